package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.project.NonProjectPropath;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * The folders and libraries whose classes the code model keeps for a project: the entries of the
 * propath of the project folder, without those under the runtime install when that lies on a
 * network share (reading it there is too slow). In the runtime install's folders only procedures
 * are read.
 */
public class ClassCacheScope
{
    private final IPath dlc;
    private final boolean dlcOnNetwork;
    private final IPath projectLocation;

    public ClassCacheScope(IPath dlc, boolean dlcOnNetwork, IPath projectLocation)
    {
        this.dlc = dlc;
        this.dlcOnNetwork = dlcOnNetwork;
        this.projectLocation = projectLocation;
    }

    public IPath[] getEntries()
    {
        List<IPath> entries = new ArrayList<IPath>();
        for (IPath entry : new NonProjectPropath(projectLocation).getPropath().getPropathEntries())
        {
            // Entries under the runtime install are dropped only when it lies on a network share.
            // With no runtime install, every entry is kept.
            if (!(dlcOnNetwork && dlc != null && dlc.isPrefixOf(entry)))
            {
                entries.add(entry);
            }
        }
        return entries.toArray(new IPath[entries.size()]);
    }

    /** Whether only procedures are read from the entry: the runtime install's own folders. */
    public boolean proceduresOnly(IPath entry)
    {
        // This is checked apart from the network test, so a local install's folders stay in the
        // scope but are read for procedures only.
        return dlc != null && dlc.isPrefixOf(entry);
    }
}

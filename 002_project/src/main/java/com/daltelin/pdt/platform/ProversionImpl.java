/*
 * The version string is kept trimmed and never null. It is split on dots each time a part is
 * needed, and each part is read from its leading digits, so a missing or non-numeric part counts
 * as 0. The executable paths are built under dlc's bin folder and are null when dlc is unknown.
 */
package com.daltelin.pdt.platform;

import org.eclipse.core.runtime.IPath;

/**
 * A runtime version read from a version string such as "12.2" or "11.7.4"; versions compare by
 * their numeric parts.
 */
public class ProversionImpl implements Proversion
{
    private String version = ""; //$NON-NLS-1$
    private IPath dlc;
    private IPath workpath;

    public ProversionImpl()
    {
    }

    public ProversionImpl(String version, IPath dlc, IPath workpath)
    {
        setVersion(version);
        this.dlc = dlc;
        this.workpath = workpath;
    }

    public void setVersion(String version)
    {
        this.version = version == null ? "" : version.trim(); //$NON-NLS-1$
    }

    @Override
    public String getVersion()
    {
        return version;
    }

    private int part(int index)
    {
        String[] parts = version.split("[.]"); //$NON-NLS-1$
        if (index >= parts.length)
        {
            return 0;
        }
        // Drops everything from the first non-digit on: "4b" becomes "4", and "b4" becomes "",
        // which reads as 0.
        String digits = parts[index].replaceAll("[^0-9].*$", ""); //$NON-NLS-1$ //$NON-NLS-2$
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    @Override
    public int getMajorVersion()
    {
        return part(0);
    }

    @Override
    public int getMinorVersion()
    {
        return part(1);
    }

    @Override
    public IPath getDLC()
    {
        return dlc;
    }

    @Override
    public IPath getWorkpath()
    {
        return workpath;
    }

    @Override
    public IPath getTTYExecutable()
    {
        return dlc == null ? null : dlc.append("bin").append("_progres"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public IPath getWindowsExecutable()
    {
        return dlc == null ? null : dlc.append("bin").append("prowin.exe"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Answers 1, 0 or -1 as this version is newer than, the same as or older than the other. */
    @Override
    public int compareTo(Proversion other)
    {
        String[] mine = version.split("[.]"); //$NON-NLS-1$
        String[] theirs = other.getVersion().split("[.]"); //$NON-NLS-1$
        // A Proversion of another kind is rebuilt from its version string, so its parts are read
        // the same way.
        ProversionImpl that = other instanceof ProversionImpl ? (ProversionImpl)other
                : new ProversionImpl(other.getVersion(), null, null);
        // Loops over the longer part count, with missing parts read as 0. So "12.2" equals
        // "12.2.0" but is older than "12.2.1" (0 against 1 at index 2).
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++)
        {
            int c = Integer.compare(part(i), that.part(i));
            if (c != 0)
            {
                return c > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof Proversion && compareTo((Proversion)obj) == 0;
    }

    @Override
    public int hashCode()
    {
        // Uses only major and minor. Versions equal by compareTo agree on these, so equal objects
        // share a hash.
        return getMajorVersion() * 31 + getMinorVersion();
    }

    @Override
    public String toString()
    {
        return version;
    }
}

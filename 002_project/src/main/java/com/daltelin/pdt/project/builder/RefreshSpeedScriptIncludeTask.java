/*
 * After a SpeedScript compile, refreshes the source's folder and looks for a file with the
 * source's name and an "i" extension in the same project-relative place. If one exists, it is
 * refreshed, marked derived, and its modification stamp is stored as a persistent property.
 */
package com.daltelin.pdt.project.builder;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Refresh the generated include-file of a SpeedScript source and mark it derived
 */
public class RefreshSpeedScriptIncludeTask implements IBuildTask
{
    private CompileUnit compileUnit = null;
    
    public RefreshSpeedScriptIncludeTask(CompileUnit compileUnit)
    {
        this.compileUnit = compileUnit;
    }
    
    /* (non-Javadoc)
     * @see com.daltelin.pdt.project.builder.IBuildTask#execute(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void execute(IProgressMonitor monitor) throws CoreException {
        
        IFile file = compileUnit.getBuildTarget().getFile();
        IContainer parent = file.getParent();

        // A depth-one refresh of the parent lets the workspace see a newly generated sibling
        // before its existence is tested.
        parent.refreshLocal(IResource.DEPTH_ONE, new SubProgressMonitor(
                monitor, IProgressMonitor.UNKNOWN));

        // The extension is swapped, for example src/web/page.html becomes src/web/page.i.
        IPath derivedPath = file.getProjectRelativePath().removeFileExtension();
        derivedPath = derivedPath.addFileExtension("i") ; 

        IProject project = file.getProject();
        IResource derivedResource = project.getFile(derivedPath);
        // getFile returns a handle even if no file exists, so existence is tested; setDerived
        // on a missing file would throw.
        if (derivedResource.exists())
        {
            derivedResource.refreshLocal(IResource.DEPTH_ZERO, new SubProgressMonitor(
                    monitor, IProgressMonitor.UNKNOWN));
            
            derivedResource.setDerived(true, monitor);
            
            // The stamp is read after the refresh and setDerived. It is saved as a decimal string
            // because persistent properties hold strings.
            long modificationStamp = derivedResource.getModificationStamp();
            
            QualifiedName name = new QualifiedName("com.daltelin.pdt.project", "modificationStamp");
            derivedResource.setPersistentProperty(name, String.valueOf(modificationStamp));
        }
    }
}

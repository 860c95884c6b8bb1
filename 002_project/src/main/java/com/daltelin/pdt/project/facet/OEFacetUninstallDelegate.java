/*
 * Runs a facet uninstall as a template. execute saves the project, facet version, configuration
 * model, working copy and faceted project in protected fields, then calls doUninstall, which is
 * empty here and can be overridden to do the actual removal. The progress monitor is optional.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.pdt.project.facet.openedge.IOEDataModelProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class OEFacetUninstallDelegate implements IDelegate, IOEDataModelProperties {
    
    protected IProject project;
    protected IProjectFacetVersion projectFacetVersion;
    protected IDataModel model;
    protected IFacetedProject facetedProject;
    protected IFacetedProjectWorkingCopy workingCopy;

    @Override
    public void execute( IProject projectArg, IProjectFacetVersion fvArg, Object configArg, IProgressMonitor moni) throws CoreException {
        
        // A null monitor is accepted; each monitor call is guarded.
        if ( moni != null )
        {
            moni.beginTask(
                "Removing " + fvArg.getProjectFacet().getLabel(), 1); //$NON-NLS-1$ 
        }
        
        this.project = projectArg;
        this.projectFacetVersion = fvArg;
        // The config object must be an IDataModel, or this cast throws.
        this.model = (IDataModel) configArg;
        // Taken from the model's working-copy property; if that property is unset, the next line
        // fails with a NullPointerException.
        this.workingCopy = getFacetedProjectWorkingCopy();
        this.facetedProject = this.workingCopy.getFacetedProject();
        
        try
        {
            // The finally block closes the monitor even when doUninstall throws.
            doUninstall(moni);
        } 
        finally
        {
            if ( moni != null )
            {
                moni.done();
            }
            
        }
        
    }

    private IFacetedProjectWorkingCopy getFacetedProjectWorkingCopy()
    {
        return (IFacetedProjectWorkingCopy)this.model.getProperty( "IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY" );
    }

    protected void doUninstall( IProgressMonitor moni) throws CoreException {
        
    }
}

/*
 * Adjusts a faceted project working copy during facet detection. If the OpenEdge facet is already
 * present, it moves that facet, and the AppServer facet when present, to their default versions.
 * Otherwise, when OEProjectUtil recognizes the project as OpenEdge, it adds the OpenEdge facet as
 * a fixed facet and switches off the propath update options in that facet's install configuration.
 */
package com.daltelin.pdt.project.facet;

import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetDetector;

public class OEProjectFacetDetector extends ProjectFacetDetector
{

  /**
   * Both facets are resolved once, when the class loads.
   */
  private static final IProjectFacet OPENEDGE_FACET = OEFacetUtil.getProjectFacet( IOpenEdgeFacetConstants.OPENEDGE_FACET_ID );
  private static final IProjectFacet APPSERVER_FACET = OEFacetUtil.getProjectFacet( IOpenEdgeFacetConstants.APPSERVER_FACET_ID );
  
  @Override
  public void detect( final IFacetedProjectWorkingCopy fpjwc,
                      final IProgressMonitor monitor ) throws CoreException
  {
    // The monitor is used without a null check, so callers must pass one.
    monitor.beginTask( "Adding/Updating OpenEdge facet", 1 );

    try
    {
      if( fpjwc.hasProjectFacet( OPENEDGE_FACET ) )
      {
        if ( fpjwc.hasProjectFacet( APPSERVER_FACET ) )
        {
           fpjwc.changeProjectFacetVersion( APPSERVER_FACET.getDefaultVersion() );
        }
        fpjwc.changeProjectFacetVersion( OPENEDGE_FACET.getDefaultVersion() );
      }
      else if( OEProjectUtil.isOpenEdgeProject( fpjwc.getProject() ) )
      {
        Set<IProjectFacet> projectFacets = fpjwc.getFixedProjectFacets();
        
        if( !projectFacets.contains( OPENEDGE_FACET ) )
        {
          // The set is copied before the facet is added, and the result is passed back through
          // setFixedProjectFacets instead of editing the returned set.
          projectFacets = new HashSet<IProjectFacet>( projectFacets );
          projectFacets.add( OPENEDGE_FACET );
          fpjwc.setFixedProjectFacets( projectFacets );

          // disable the propath updates for the detected project
          IFacetedProject.Action action = fpjwc.getProjectFacetAction( OPENEDGE_FACET );
          // With no pending action for the facet, only the fixed facet is added and the propath
          // options stay as they were.
          if( action != null )
          {
            IDataModel model = (IDataModel)action.getConfig();
            // Both options are switched off by literal key names on the action's config model.
            model.setBooleanProperty( "IOECommonDataModelProperties.UPDATE_PROPATH", false );
            model.setBooleanProperty( "IOEDataModelProperties.PROPATH_INCLUDE", false );
          }
        }
      }
    }
    finally
    {
      // Closes the monitor whether or not detection throws.
      monitor.done();
    }
  }

}

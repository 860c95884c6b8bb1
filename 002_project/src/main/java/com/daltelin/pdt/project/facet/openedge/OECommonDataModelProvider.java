/*
 * Provides the common data model that is shared across the OpenEdge project configuration. It
 * registers the common property names, starts with an empty propath-entries map and a default
 * proversion, and wraps each created model in OEDataModel. When the faceted project working copy
 * is set, it copies runtime, proversion and propath settings from the matching OpenEdge project,
 * either at once or when the project manager reports a creation. It then registers working-copy
 * listeners that nest this one model under COMMON_MODEL in the data models of OpenEdge facet
 * actions, and that keep FACET_PROJECT_NAME equal to the working copy's project name.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectListener;
import com.daltelin.pdt.project.IOpenEdgeProjectManager;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.facet.OEDataModel;
import com.daltelin.pdt.project.facet.OEFacetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectEvent;
import org.eclipse.wst.common.project.facet.core.events.IFacetedProjectListener;

/**
 * This data model provider participates in the configuration of OpenEdge specific project.
 * 
 * Data model provider for OpenEdge common model contains the set of properties, which can be
 * applied to all facets graph of the OpenEdge specific project. Each new created OpenEdge DM
 * nominates this common data model as a nested model that being shared by all next involved facets.
 */
public class OECommonDataModelProvider extends
		FacetInstallDataModelProvider implements IOECommonDataModelProperties {

	@SuppressWarnings("unchecked")
	@Override
	public Set<String> getPropertyNames()
	{
		final Set<String> names = super.getPropertyNames();
		// PROPERTIES is built from ALL_PROPERTIES, so PROVERSION from the parent interface also
		// counts as a property of this model.
		names.addAll(PROPERTIES);
		return names;
	}

	@Override
	public void init()
	{
		super.init();
		// The facet providers read this map in their initDataModel and call containsKey and put on
		// it, so it has to exist before any facet model receives COMMON_MODEL; it starts empty and
		// gains one list per facet.
		setProperty(PROPATH_ENTRIES_MAP, new HashMap<>());
		// This default comes from the platform's default Progress version; configCommonModel
		// replaces it when an existing OpenEdge project is found.
		setProperty(PROVERSION,
				PlatformPlugin.getDefault().getPlatformSupport().getProversion(
						CorePdtUtil.getDefaultProgressVersion()));
	}

	/**
	 * @return the produced new DM instance, wrapped by the OpenEdge specific model.
	 */
	@Override
	public Object create() {
        Object create = super.create ();
        if ( create instanceof IDataModel )
        {
            // The wrapper keeps a reference to this provider, which is what lets code such as
            // canAddCommonModel query an OEDataModel for its provider.
            return new OEDataModel (( IDataModel )create, this );
        }
        return create;
	}

	/**
	 * When the faceted project working copy is set, configures this model from the existing
	 * OpenEdge project (or once it is created), nests this model into the data models of the
	 * OpenEdge facets of the working copy and keeps the project name in sync.
	 */
	@Override
	public boolean propertySet(String propertyName,
			Object propertyValue) {
        // Only the working copy property triggers the wiring below; any other property goes
        // straight to the superclass at the end.
        if ( FACETED_PROJECT_WORKING_COPY.equals(
                propertyName ) ) {
            final IFacetedProjectWorkingCopy workingCopy = ( IFacetedProjectWorkingCopy )
                    propertyValue;
            final IFacetedProject facetedProject = workingCopy.getFacetedProject();
            // Without a faceted project there is no existing OpenEdge project to read from, so no
            // settings are copied and only the listeners are registered.
            if (facetedProject != null) {
                final IOpenEdgeProject openEdgeProject = OEProjectPlugin.getDefault()
                        .getOpenEdgeModel().getOpenEdgeProject(facetedProject.getProject());
                if (openEdgeProject != null) {
                    configCommonModel(openEdgeProject);
                }
                else {
                    // No OpenEdge project exists yet, so a one-shot listener waits for the next
                    // creation event and configures the model from the project it reports.
                    final IOpenEdgeProjectManager projectManager = OEProjectPlugin.getDefault()
                            .getProjectManager();
                    projectManager.addOpenEdgeProjectListener(new IOpenEdgeProjectListener() {

                        @Override
                        public void projectDeleted(IOpenEdgeProject active) {
                        }

                        @Override
                        public void projectCreated(IOpenEdgeProject active) {
                            configCommonModel(active);
                            // The listener unregisters itself after the first creation, so later
                            // project creations do not overwrite this model again.
                            projectManager.removeOpenEdgeProjectListener(this);
                        }
                    });
                }
            }

            // On each facet or preset change, every action whose config is an IDataModel receives
            // this shared model as its COMMON_MODEL when the action is on an OpenEdge facet or its
            // config passes canAddCommonModel.
            workingCopy.addListener (
                new IFacetedProjectListener ()
                {
                    @Override
                    public void handleEvent( final IFacetedProjectEvent event )
                    {
                        final IFacetedProjectWorkingCopy workingCopy = event.getWorkingCopy();
                        final Set<IFacetedProject.Action> actions = workingCopy.getProjectFacetActions();
                        boolean workingCopyContainsOpenEdgeFacets = false;
                        
                        for ( IFacetedProject.Action action : actions )
                        {
                            if ( action.getConfig() instanceof IDataModel)
                            {
	                            final IDataModel dx = ( IDataModel ) action.getConfig();
	                            if ( OEFacetUtil.isOpenEdgeFacetsAction( action ) || canAddCommonModel( dx ) ) 
	                            {
	                                // The isPropertySet guard stops a facet model that already
	                                // holds a common model from being nested a second time, so
	                                // repeated events leave it unchanged.
	                                if ( ! dx.isPropertySet(IOEDataModelProperties.COMMON_MODEL )) {
	                                    dx.addNestedModel(IOEDataModelProperties.COMMON_MODEL,
	                                            model);
	                                    dx.setProperty(IOEDataModelProperties.COMMON_MODEL,
	                                            model);
	                                }
	                                workingCopyContainsOpenEdgeFacets = true;
	                            }
                            }
                        }
                        
                        // When an event finds no qualifying action, the listener removes itself,
                        // and later facet changes will no longer get the common model from it.
                        if ( ! workingCopyContainsOpenEdgeFacets )
                        {
                            // remove the listener when there are no openedge facets
                            // in the working copy 
                            workingCopy.removeListener( this );
                        }
                    }

                    // Accepts only OEDataModel wrappers whose provider implements
                    // IOEDataModelProperties; any other data model gives false.
                    private boolean canAddCommonModel( IDataModel dx )
                    {
                        if ( dx instanceof OEDataModel )
                        {
                            final OEDataModel odx = ( OEDataModel ) dx;
                            return odx.getDataModelProvider() instanceof IOEDataModelProperties;
                        }
                        return false;
                    }
                }, 
                    
                IFacetedProjectEvent.Type.PROJECT_FACETS_CHANGED,
                IFacetedProjectEvent.Type.SELECTED_PRESET_CHANGED );
            
            // The listener ignores its event argument and reads the name straight from the working
            // copy, which is why it can be called with null below.
            final IFacetedProjectListener nameChangeListener = new IFacetedProjectListener() {
                
                @Override
                public void handleEvent(final IFacetedProjectEvent event) {
                    model.setStringProperty(FACET_PROJECT_NAME,
                            workingCopy.getProjectName());
                }
            };
            
            workingCopy.addListener(nameChangeListener,
                    IFacetedProjectEvent.Type.PROJECT_NAME_CHANGED);
            
            // Seeds FACET_PROJECT_NAME with the current name right away instead of waiting for the
            // first rename.
            nameChangeListener.handleEvent(null);
        }
        // Reached for every property, including the working copy after its listeners are
        // registered, so the superclass still stores the value.
        return super.propertySet(propertyName, propertyValue);
	}

	/**
	 * Copies the TTY flag, proversion, shared-runtime flag and propath entries from an existing
	 * project; a null project changes nothing.
	 */
	private void configCommonModel(final IOpenEdgeProject openEdgeProject) {
		if (openEdgeProject != null) {
			setBooleanProperty(IOECommonDataModelProperties.USE_TTY,
					openEdgeProject.getRuntime().isTTY());
			setProperty(IOECommonDataModelProperties.PROVERSION,
					openEdgeProject.getProversion());
			setProperty(IOECommonDataModelProperties.USE_WORKSPACE_AVM,
					openEdgeProject.getRuntime().isShared());
			// The handler's array is copied into a new ArrayList, so the property holds a growable
			// list that does not write through to that array.
			setProperty(
					IOECommonDataModelProperties.PROPATH_ENTRIES,
					new ArrayList<>(Arrays.asList(openEdgeProject
							.getPropathHandler().getPropathEntries())));
		}
	}
}

/*
 * Provides the data model for one OpenEdge facet install. Setting the working copy creates the
 * shared common model unless a qualifying OpenEdge facet action is already present. Setting the
 * facet version fills FACET_ID, looks up the project type specification and can mark the facet as
 * fixed. Receiving COMMON_MODEL seeds that facet's default propath entries, picks the TTY flag and
 * builds the propath and DB connection wizard pages once. The provider also reports the project's
 * .propath file for write-access validation, and subclasses can change behaviour through the
 * protected hooks.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.facet.IOpenEdgeFacetConstants;
import com.daltelin.pdt.project.facet.OEDataModel;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.projecttypespecification.IOEProjectTypeSpecification;
import com.daltelin.pdt.project.projecttypespecification.OEProjectTypesSpecificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.datamodel.FacetInstallDataModelProvider;
import org.eclipse.wst.common.componentcore.datamodel.properties.IFacetDataModelProperties;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * 
 * This data model provider is being responsible for default property setting when configuring an
 * OpenEdge specific project.
 * 
 * When the working copy is set, the provider creates the generally shared common model for the
 * project in case it is not supplied yet. The shared data model is set as a nested model for the
 * facet data models.
 */
public class OEDataModelProvider extends
		FacetInstallDataModelProvider
		implements OEActionConfigAdapter.IOEActionConfig {

	/**
	 * Set when FACETED_PROJECT_WORKING_COPY arrives; isProjectExists and setCurrentFacetAsFixed
	 * dereference it, so that property must be set before COMMON_MODEL, and before FACET_VERSION
	 * when the facet is marked fixed.
	 */
	protected IFacetedProjectWorkingCopy workingCopy;

	@SuppressWarnings("unchecked")
	@Override
	public Set<String> getPropertyNames()
	{
		final Set<String> names = super.getPropertyNames();
		names.add( IOEDataModelProperties.COMMON_MODEL );
		names.add( IOEDataModelProperties.CP_SPECIFIACTION );
		names.add(IOEDataModelProperties.PROPATH_INCLUDE);
		names.add(IOECommonDataModelProperties.EXPRESS_MOBILE_APP);
		return names;
	}

	/**
	 * Sets default properties
	 */
	@Override
	public void init()
	{
		setBooleanProperty( IOEDataModelProperties.PROPATH_INCLUDE, true );
	}

	/**
	 * Returns the set of files their writting access should be checked first
	 */
	@Override
	public Set<IFile> getValidateEditFiles()
	{
		// Resolves each path from getValidateEditPaths against the working copy's project and
		// keeps only files that are accessible, giving an empty set when there is no working copy,
		// no project, or the file does not exist.
		final Set<IFile> files = new HashSet<IFile>();
		final IFacetedProjectWorkingCopy workingCopy = OEFacetUtil.getWorkingCopy( model );
		if ( workingCopy != null )
		{
			final IProject project = workingCopy.getProject();
			if ( project != null )
			{
				final Set<IPath> paths = getValidateEditPaths();
				for ( IPath iPath : paths )
				{
					IFile iFile = project.getFile( iPath );
					if ( iFile.isAccessible() )
					{
						files.add( iFile );
					}
				}
				return files;
			}
		}
		return files;
	}
	
	/**
	 * Returns the set of project-relative paths of files that will be used for writing
	 * 
	 * @return the set of project-relative paths
	 */
	protected Set<IPath> getValidateEditPaths()
	{
		// Paths are relative to the project; subclasses can override this to add more files while
		// keeping getValidateEditFiles unchanged.
		final Set<IPath> paths = new HashSet<IPath>();
		paths.add( new Path( ".propath" ) );
		return paths;
	}

	/**
	 * @return the produced new DM instance, wrapped by the OpenEdge specific model.
	 */
	@Override
	public Object create() {
		  Object create = super.create ();
		  if ( create instanceof IDataModel )
		  {
		      return new OEDataModel (( IDataModel )create, this );
		  }
		  return create;
	}

	/**
	 * Handles the working copy (creating the common model if needed), the facet version (setting
	 * the facet ID and the project type specification) and the common model (initializing this
	 * data model from it).
	 */
	@Override
	public boolean propertySet( 
			final String propertyName,
			final Object propertyValue )
	{
		boolean isPropertySet = false;

		if ( IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY.equals( propertyName ) ) {
			// The field is stored first because createCommonDataModelDataProvider reads it.
			workingCopy = (IFacetedProjectWorkingCopy) propertyValue;
			createCommonDataModelDataProvider();
			isPropertySet = super.propertySet(propertyName, propertyValue);
		}
		else if ( IFacetDataModelProperties.FACET_VERSION.equals( propertyName ) 
				&& propertyValue instanceof IProjectFacetVersion ) {
			IProjectFacetVersion projectFacetVersion = ( IProjectFacetVersion )propertyValue;
			setFacetID( projectFacetVersion );
			isPropertySet = super.propertySet( propertyName, propertyValue );
		}
		else if ( IOEDataModelProperties.COMMON_MODEL.equals( propertyName ) ) {
			// The common model is stored before configDataModel and initDataModel run, so their
			// reads and writes of common properties can reach it.
			isPropertySet = super.propertySet( propertyName, propertyValue );
			// UPDATE_PROPATH is set only for a project that already exists and is accessible.
			if ( isProjectExists() )
			{
				configDataModel();
			}
			initDataModel( ( IDataModel )propertyValue );
		}
		else {
			isPropertySet = super.propertySet(propertyName, propertyValue);
		}

		return isPropertySet;
	}

	protected void initDataModel( IDataModel commonModel )
	{
		final IOEProjectTypeSpecification specification = 
				( IOEProjectTypeSpecification )getProperty( IOEDataModelProperties.CP_SPECIFIACTION );
		// The specification is present only after FACET_VERSION has been set; without it no
		// propath entries or TTY flag are written.
		if ( specification != null )
		{
			@SuppressWarnings("unchecked")
            final Map<IProjectFacet, List<PropathEntry>> propathEntries = 
					( Map<IProjectFacet, List<PropathEntry>> )getProperty( 
							IOECommonDataModelProperties.PROPATH_ENTRIES_MAP );
			IProjectFacetVersion projectFacetVersion =
					( IProjectFacetVersion )model.getProperty( IFacetDataModelProperties.FACET_VERSION );
			IProjectFacet projectFacet = projectFacetVersion.getProjectFacet();
			// The first model for a facet stores its own copy of the specification's entries; a
			// later model for the same facet leaves existing entries, including any edits,
			// unchanged.
			if ( ! propathEntries.containsKey( projectFacet ) )
			{
				propathEntries.put( projectFacet, new ArrayList<PropathEntry>( 
						Arrays.asList( specification.getPropathEntries() ) ) );
			}
			// Each initialized facet model writes USE_TTY again, so the most recently initialized
			// facet decides the value.
			model.setBooleanProperty( IOECommonDataModelProperties.USE_TTY, 
					isTTY( specification.getDefaultRuntime() ) );
		}
		// Guarded by isPropertySet, so the two wizard pages are built once and bound to the common
		// model.
		if ( ! model.isPropertySet( IOECommonDataModelProperties.PROPATH_PAGE ) )
		{
			model.setProperty( IOECommonDataModelProperties.PROPATH_PAGE, 
					new ProjectPropathWizardPage( commonModel ) );
			model.setProperty( IOECommonDataModelProperties.DB_CONNECTIONS_PAGE, 
					new ProjectDBConnectionWizardPage( commonModel ) );
		}
	}

	protected void configDataModel()
	{
		setBooleanProperty( IOECommonDataModelProperties.UPDATE_PROPATH, true );
	}

	private boolean isTTY( String runtime )
	{
		// Anything other than the exact string "GUI" counts as TTY; for example "GUI" gives false,
		// while "gui" or null gives true.
		return ! "GUI".equals( runtime );
	}

	private boolean isProjectExists()
	{
		final IProject project = workingCopy.getProject();
		if ( project != null && project.isAccessible() )
		{
			return true;
		}
		return false;
	}

	private void setFacetID( IProjectFacetVersion projectFacetVersion )
	{
		final IProjectFacet projectFacet = projectFacetVersion.getProjectFacet();
		final String facetID = projectFacet.getId();
		// The facet ID is stored before the specification lookup, so it stays set even when the
		// lookup below throws.
		super.setProperty( IFacetDataModelProperties.FACET_ID, facetID );
		if ( isCurrentFacetAsFixed() )
		{
			setCurrentFacetAsFixed( projectFacet );
		}
		final OEProjectTypesSpecificationManager specificationManager =
				OEProjectPlugin.getDefault().getProjectTypesSpecificationManager();
		final IOEProjectTypeSpecification specification = 
				specificationManager.getProjectTypeSpecification( facetID );
		// A facet with no registered project type specification makes setting FACET_VERSION fail
		// with an IllegalArgumentException naming the facet label.
		if ( specification == null )
		{
			throw new IllegalArgumentException( projectFacet.getLabel() + " project specification is missing." ); //$NON-NLS-1$
		}
		super.setProperty( IOEDataModelProperties.CP_SPECIFIACTION, specification );
	}

	private void setCurrentFacetAsFixed( IProjectFacet projectFacet )
	{
		// Adds the facet to a copy of the fixed set and writes that copy back; a facet that is
		// already fixed leaves the working copy untouched.
		Set<IProjectFacet> projectFacets = workingCopy.getFixedProjectFacets();
		if ( ! projectFacets.contains( projectFacet ) )
		{
			projectFacets = new HashSet<IProjectFacet>( projectFacets );
			projectFacets.add( projectFacet );
			workingCopy.setFixedProjectFacets( projectFacets );
		}
	}

	private void createCommonDataModelDataProvider()
	{
		boolean createCommonModel = true;
		Set<IFacetedProject.Action> actions = workingCopy.getProjectFacetActions();
		// The first OpenEdge facet action that qualifies ends the scan and no new common model is
		// created: the base OpenEdge facet counts only at its latest version, "openedge.appserver"
		// only at version "11", and any other OpenEdge facet counts at every version.
		for ( IFacetedProject.Action action : actions )
		{
			IProjectFacetVersion projectFacetVersion = action.getProjectFacetVersion();
			IProjectFacet projectFacet = projectFacetVersion.getProjectFacet();
			if ( ! OEFacetUtil.contains( IOpenEdgeFacetConstants.OE_FACETS, projectFacet.getId() ) )
			{
				continue;
			}
            if ( IOpenEdgeFacetConstants.OPENEDGE_FACET == projectFacet ) {
                if ( IOpenEdgeFacetConstants.OPENEDGE_LATEST_VERSION != projectFacetVersion ) {
                    continue;
                }
            }
            else if ( "openedge.appserver".equals(projectFacet.getId()) ) { //$NON-NLS-1$
                if ( ! "11".equals( projectFacetVersion.getVersionString() ) ) { //$NON-NLS-1$
                    continue;
                }
            }
			createCommonModel = false;
			break;
		}
		if ( createCommonModel )
		{
			// The new model is not stored here; setting the working copy on it runs
			// OECommonDataModelProvider.propertySet, which registers the working-copy listeners
			// that nest it into the facet models.
			IDataModel datamodel = DataModelFactory.createDataModel(IOECommonDataModelProperties.class);
            datamodel.setProperty(IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY,
                    workingCopy);
        }
	}

	/**
	 * Hook that returns false here; a subclass that returns true makes setFacetID add its facet to
	 * the working copy's fixed facets.
	 */
	protected boolean isCurrentFacetAsFixed()
	{
		return false;
	}
}

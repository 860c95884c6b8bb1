/*
 * Binds an OpenEdge facet wizard page to its facet data model and makes sure the shared propath
 * and database-connection pages exist in the common model and are added to the wizard. setConfig
 * must run first, since every other method reads the model it stores. Propath entries live in a
 * map keyed by project facet, held in the common model (or in this page's own model when there is
 * none), and the add and remove helpers edit this facet's list inside it. In a modify-facets
 * wizard, getNextPage sends the user from this page to the shared propath page.
 */
package com.daltelin.pdt.project.facet.openedge;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.PropathBuildEntry;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.projecttypespecification.IOEProjectTypeSpecification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage;
import org.eclipse.wst.common.project.facet.ui.ModifyFacetedProjectWizard;

/**
 * Wizard configuration page for OpenEdge facet
 * 
 */
public abstract class OEFacetWizardPage extends AbstractFacetWizardPage implements
		IOECommonDataModelProperties {
	/**
	 * Set only by setConfig; all lookups below dereference it.
	 */
	protected IDataModel model;
	protected IOEProjectTypeSpecification projectTypeConfiguration;
	protected IProjectFacet projectFacet;
	protected IProjectFacetVersion projectFacetVersion;
	/**
	 * Cleared on the first getNextPage call under OENewProjectFacetBasedWizard, so later calls
	 * there go straight to the superclass; it stays true under any other wizard.
	 */
	private boolean handleNextPage = true;
	private static final String APPSERVER_FACET_ID = "openedge.appserver"; //$NON-NLS-1$
	private static final String PASOE_WIZARD_PAGE = "openedge.pasoe.appserver.content.page"; //$NON-NLS-1$

	public OEFacetWizardPage(String name) {
		super(name);
	}

	/**
	 * Assert.isLegal throws IllegalArgumentException for a non-IDataModel config. The facet
	 * version must be non-null before projectFacet is derived from it, and page creation needs the
	 * common model to be set.
	 */
	public void setConfig(Object config) {
		Assert.isLegal(config instanceof IDataModel,
				"Config is not instanceof IDataModel."); //$NON-NLS-1$
		this.model = (IDataModel) config;

		// Read only to check that it is non-empty.
		String facetID = this.model.getStringProperty("IFacetDataModelProperties.FACET_ID"); //$NON-NLS-1$
		this.projectFacetVersion = (IProjectFacetVersion) this.model
				.getProperty("IFacetDataModelPropeties.FACET_VERSION"); //$NON-NLS-1$

		Assert.isNotNull(projectFacetVersion,
				"Project facet version should not be null."); //$NON-NLS-1$
		projectFacet = projectFacetVersion.getProjectFacet();

		Assert.isLegal(CorePdtUtil.isNotEmptyOrNull(facetID),
				"FacetID should not be null."); //$NON-NLS-1$
		this.projectTypeConfiguration = (IOEProjectTypeSpecification) this.model
				.getProperty("IOEProjectDataModelProperties.CP_SPECIFIACTION"); //$NON-NLS-1$

		// Create the propath page kept in the common model
		createPropathPage();
		// Create the database connections page kept in the common model
		createDBConnectionsPage();
		
		// Subclass hook, called after the fields are filled and both shared pages are added.
		setDefaultValues();
	}

	protected abstract void setDefaultValues();

	/**
	 * Does nothing; the setters in this class write into the data model at once.
	 */
	@Override
	public void transferStateToConfig() {
	}

	/**
	 * @return  the faceted project workingCopy
	 */
	protected IFacetedProjectWorkingCopy getFacetedProjectWorkingCopy() {
		return OEFacetUtil.getWorkingCopy(model);
	}
	

	/**
	 * Adds a new propath entry to the project propathEntries list
	 * 
	 * @param propathEntry
	 * @param index
	 */
	protected void addPropathEntry(PropathEntry propathEntry, int index) {
		// A null entry is ignored. With two entries, index 2 appends, while index 3 or a duplicate
		// entry is silently dropped.
		if (propathEntry != null) {
			List<PropathEntry> propathEntriesList = getProjectPropathEntries();
			// The entry is added only when it is not already in the list and the index lies in [0,
			// size]. An index equal to size appends the entry, which also covers an empty list.
			if (propathEntriesList != null
					&& !propathEntriesList.contains(propathEntry) && index >= 0
					&& index <= propathEntriesList.size()) {
				propathEntriesList.add(index, propathEntry);
			}
		}
	}

	/**
	 * Removes a propath entry from the project propathEntries list
	 * 
	 * @param propathEntry
	 */
	protected void removePropathEntry(PropathEntry propathEntry) {
		// Removes only the first equal entry, and does nothing when the list is unavailable or
		// lacks the entry.
		if (propathEntry != null) {
			List<PropathEntry> propathEntriesList = getProjectPropathEntries();
			if (propathEntriesList != null
					&& propathEntriesList.contains(propathEntry)) {
				propathEntriesList.remove(propathEntry);
			}
		}
	}

	/**
	 * @return the propath entries per facet, or null if not available
	 */
	@SuppressWarnings("unchecked")
	protected Map<IProjectFacet, List<PropathEntry>> getAllPropaths() {
		// The local variable shadows the field and falls back to this page's own model when no
		// common model is set.
		IDataModel model = getCommonModel();
		if (model == null) {
			model = this.model;
		}
		// isProperty tests whether the key is declared in the model, not whether it has a value;
		// an undeclared key yields null.
		if (model.isProperty("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP")) { //$NON-NLS-1$
			return (Map<IProjectFacet, List<PropathEntry>>) model
					.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES_MAP"); //$NON-NLS-1$

		}
		return null;
	}

	/**
	 * @return the propathEntries list of this facet
	 */
	protected List<PropathEntry> getProjectPropathEntries() {
		Map<IProjectFacet, List<PropathEntry>> propathEntriesMap = getAllPropaths();
		if (propathEntriesMap != null) {
			// An empty list is created and stored on first access, so callers get a live list
			// whose edits show up in the shared map.
			List<PropathEntry> propathEntriesList = propathEntriesMap
					.get(this.projectFacetVersion.getProjectFacet());
			if (propathEntriesList == null) {
				propathEntriesList = new ArrayList<PropathEntry>();
				propathEntriesMap.put(this.projectFacetVersion
						.getProjectFacet(), propathEntriesList);
			}
			return propathEntriesList;
		}
		return null;
	}

	/**
	 * @return the common model, or null if not set
	 */
	protected IDataModel getCommonModel() {
		// isPropertySet is true only when a value was explicitly set, so an unset key returns
		// null.
		if (model.isPropertySet("IOEProjectDataModelProperties.COMMON_MODEL")) { //$NON-NLS-1$
			return (IDataModel) model
					.getProperty("IOEProjectDataModelProperties.COMMON_MODEL"); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * @return the propath used to configure the project propath page
	 */
	@SuppressWarnings("unchecked")
	protected List<PropathEntry> getProPathWizardPropathEntries() {
		// Without a common model or a set value, the result is an immutable empty list, so callers
		// must not add to it.
		IDataModel masterModel = getCommonModel();
		if (masterModel != null) {
			if (masterModel.isPropertySet("IOECommonDataModelProperties.PROPATH_ENTRIES")) { //$NON-NLS-1$
				return (List<PropathEntry>) masterModel
						.getProperty("IOECommonDataModelProperties.PROPATH_ENTRIES"); //$NON-NLS-1$
			}
		}
		return Collections.<PropathEntry> emptyList();
	}


	/**
	 * Creates the propath wizard page
	 */
	protected void createPropathPage() {
		// Needs a non-null common model (or the lookup at the next statement throws) and a Wizard.
		// A stored page is reused, but if its control is null or disposed, a fresh page is built
		// that carries over the source entry, build entry and user-modified flag, and it replaces
		// the stored one.
		Wizard wizard = (Wizard) getWizard();
		IDataModel commonDataModel = getCommonModel();
		ProjectPropathWizardPage projectPropathWizardPage = (ProjectPropathWizardPage) commonDataModel
				.getProperty("IOECommonDataModelProperties.PROPATH_PAGE"); //$NON-NLS-1$
		if (projectPropathWizardPage == null) {
			projectPropathWizardPage = new ProjectPropathWizardPage(
					commonDataModel);
			commonDataModel.setProperty("IOECommonDataModelProperties.PROPATH_PAGE", projectPropathWizardPage); //$NON-NLS-1$
		} else if (projectPropathWizardPage != null) {
			Control control = projectPropathWizardPage.getControl();
			if (control == null || control.isDisposed()) {

				// Saved from the old page so the user's propath choices survive the rebuild.
				PropathEntry sourceEntry = projectPropathWizardPage
						.getPropathSourceEntry();
				PropathBuildEntry rcodeEntry = projectPropathWizardPage
						.getPropathBuildEntry();
				boolean isUserModified = projectPropathWizardPage
						.isUserModifiedPropaths();
				projectPropathWizardPage = new ProjectPropathWizardPage(
						commonDataModel);
				projectPropathWizardPage.setPropathSourceEntry(sourceEntry);
				projectPropathWizardPage.setPropathBuildEntry(rcodeEntry);
				projectPropathWizardPage.setUserModifiedPropaths(isUserModified);
				commonDataModel.setProperty("IOECommonDataModelProperties.PROPATH_PAGE", //$NON-NLS-1$
						projectPropathWizardPage);
			}
		}
		// Added on every call, whether the page was reused or new.
		wizard.addPage(projectPropathWizardPage);
	}

	/**
	 * Create a properties page to configure the database connections
	 */
	protected void createDBConnectionsPage() {
		// Same reuse-or-rebuild pattern as the propath page, but no state is carried over from a
		// stale page.
		Wizard wizard = (Wizard) getWizard();
		IDataModel commonDataModel = getCommonModel();
		ProjectDBConnectionWizardPage dbConnectionWizardPage = (ProjectDBConnectionWizardPage) commonDataModel
				.getProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE"); //$NON-NLS-1$
		if (dbConnectionWizardPage == null) {
			dbConnectionWizardPage = new ProjectDBConnectionWizardPage(
					commonDataModel);
			commonDataModel.setProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE", //$NON-NLS-1$
					dbConnectionWizardPage);
		} else if (dbConnectionWizardPage != null) {
			Control control = dbConnectionWizardPage.getControl();
			if (control == null || control.isDisposed()) {
				dbConnectionWizardPage = new ProjectDBConnectionWizardPage(
						commonDataModel);
				commonDataModel.setProperty("IOECommonDataModelProperties.DB_CONNECTIONS_PAGE", //$NON-NLS-1$
						dbConnectionWizardPage);
			}
		}
		wizard.addPage(dbConnectionWizardPage);
	}

	@Override
	public IWizardPage getNextPage() {
		if (handleNextPage) {
			IWizard wizard = getWizard();
			// Under the new-project wizard the flag is cleared, so any later call skips the scan.
			if (wizard instanceof OENewProjectFacetBasedWizard) {
				handleNextPage = false;
			}
			if (wizard instanceof ModifyFacetedProjectWizard) {
				IWizardPage[] wizardPages = wizard.getPages();
				// Pages are scanned from last to first, and only names starting with "openedge"
				// count. Reaching this page returns the propath page, and a PASOE content page met
				// earlier is disposed when the project already has the appserver facet. Any other
				// openedge page ends the scan. Example: for [this, pasoe], pasoe is checked first,
				// then this page returns the propath page; for [this, otherOpenedge], the scan
				// breaks and the superclass decides.
				for (int i = wizardPages.length - 1; i >= 0; i--) {
					IWizardPage page = wizardPages[i];
					if (page.getName().startsWith("openedge")) { //$NON-NLS-1$
						if (page == this) {
							return getProjectPropathWizardPage();
						} else if (PASOE_WIZARD_PAGE.equals(page.getName())) {
							try {
								// The project comes from the faceted working copy held in the
								// model.
								IProject project = getFacetedProjectWorkingCopy()
										.getProject();
								if (FacetedProjectFramework.hasProjectFacet(
										project, APPSERVER_FACET_ID)) {
									page.dispose();
								}
							} catch (CoreException e) {
								// A CoreException is logged and the scan goes on with the next
								// page.
								OECommonServicesPlugin
										.log(e,
												"com.daltelin.pdt.project", "Error while checking Project facet"); //$NON-NLS-1$
							}
						} else {
							break;
						}
					}
				}
			}
		}
		return super.getNextPage();
	}

	/**
	 * 
	 * @param dataModelProviderClassName
	 * @return the dataModel for specified provider
	 */
	protected IDataModel getDataModel(String dataModelProviderClassName) {
		// Searches the common model's nesting models for one whose ID equals the given name.
		// Returns null when there is no common model, the name is empty or null, or nothing
		// matches.
		IDataModel model = getCommonModel();
		if (model != null
				&& CorePdtUtil.isNotEmptyOrNull(dataModelProviderClassName)) {
			Collection col = model.getNestingModels();
			for (Iterator iterator = col.iterator(); iterator.hasNext();) {
				IDataModel dataModel = (IDataModel) iterator.next();
				if (dataModel.getID().equals(dataModelProviderClassName)) {
					return dataModel;
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @return OpenEdgeProjectModel data model property
	 */
	protected IDataModel getOpenEdgeProjectDataModel() {
		// The provider's fully qualified class name serves as the nested model ID.
		return getDataModel(OpenEdgeDataModelProvider.class.getName());
	}

	/**
	 * @return the projectPropathWizardPage
	 */
	protected ProjectPropathWizardPage getProjectPropathWizardPage() {
		// Throws if no common model is set, and returns null until createPropathPage has stored a
		// page.
		return (ProjectPropathWizardPage) getCommonModel().getProperty(
				"IOECommonDataModelProperties.PROPATH_PAGE"); //$NON-NLS-1$
	}

	/**
	 * @return the projectDBConnectionWizardPage
	 */
	protected ProjectDBConnectionWizardPage getProjectDBConnectionWizardPage() {
		return (ProjectDBConnectionWizardPage) getCommonModel().getProperty(
				"IOECommonDataModelProperties.DB_CONNECTIONS_PAGE"); //$NON-NLS-1$
	}

	/**
	 * Any runtime other than exactly "GUI", including null, selects TTY. For example, "GUI" gives
	 * false and "TTY" gives true.
	 */
	protected void setUseTTY(String runtime) {
		setTTY(isTTY(runtime));
	}

	protected void setTTY(boolean value) {
		// When the key is not declared in the model, the value is silently dropped.
		if (model.isProperty("IOECommonDataModelProperties.USE_TTY")) { //$NON-NLS-1$
			model.setBooleanProperty("IOECommonDataModelProperties.USE_TTY", value); //$NON-NLS-1$
		}
	}

	protected boolean isTTY() {
		// Reports false when the key is not declared in this page's model.
		return model.isProperty("IOECommonDataModelProperties.USE_TTY") ? model.getBooleanProperty("IOECommonDataModelProperties.USE_TTY") : false; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private boolean isTTY(String runtime) {
		return !"GUI".equals(runtime); //$NON-NLS-1$
	}
}

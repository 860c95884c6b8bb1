/*
 * Runs the new-project wizard: it loads project contributors from the extension registry, builds a
 * fixed sequence of core pages followed by each contributor's pages, and steers navigation between
 * them. All pages share one NewOEProjectCreationData, which they fill in as the user moves
 * forward. On finish, the project handle, name, location, PROPATH entries and database connections
 * are copied into that data. A NewProjectCreation runnable, given the data and the contributors,
 * then performs the creation inside a workspace operation. getNextPage picks the route depending
 * on whether version selection is enabled and whether the project is an AppServer project.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.multiver.MultipleVersionInfoManager;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IProjectContributor;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class OENewProjectWizard extends BasicNewResourceWizard implements
		INewWizard, IExecutableExtension {

	private WizardNewProjectCreationPage projectPage1;
	private OEProVersionPage proversionSelectionPage;
	private NewProjectAssistancePage assistancePage;
	private AppserverProjectWizardPage appserverContentPage;
	private ProjectPropathWizardPage propathPage;
	private ProjectDBConnectionWizardPage dbConnectionPage;
	/**
	 * Set by the platform through setInitializationData and passed to updatePerspective after a
	 * successful finish.
	 */
	private IConfigurationElement configurationElement;
	private final NewOEProjectCreationData newProjectData; 
	
	/**
	 * Contributors found at construction time; their order fixes the order of their pages in the
	 * wizard and in getNextPage.
	 */
	private ProjectContributorInfo [] contributors;

    /**
     * Only configuration elements with this name are treated as project contributors.
     */
    private static final String PROJECT_CONTRIBUTION 	= "newProjectContributor";        
                            
                            
	/**
	 * Constructor.
	 */
	public OENewProjectWizard() {
		setWindowTitle(Messages.OENewProjectWizard_wizard_window_title); 

		// Contributors are loaded before the data object exists, and initializeContributors must
		// run after that object is created, because each contributor is initialized with it.
		contributors = getProjectContributors();
		newProjectData = new NewOEProjectCreationData();

		initializeContributors ();
	}
	
	private void initializeContributors () {
		for (int i = 0; i < contributors.length; i++) {
			contributors[i].getContributor().initialize(this.newProjectData);
		}
	}

	public boolean performFinish() {
		
		// Handle, name and location are read from the first page at finish time, so edits made
		// after leaving that page still take effect.
		newProjectData.setProject (projectPage1.getProjectHandle());
		newProjectData.setProjectName(projectPage1.getProjectName());
		newProjectData.setLocation(projectPage1.getLocationPath());
		List<PropathEntry> propathEntries = null;
		List<DatabaseConnectionProfile> dbConnections = null;
		
		// PROPATH and connections come either from the workspace-shared AVM set or from the
		// project-specific set. A null PROPATH falls back to the page's initial list, and a value
		// that is still null leaves the existing value in the data untouched.
		if (newProjectData.useWorkspaceAVM()) {
			propathEntries = propathPage.getSharedAVMPropath ();
			if (propathEntries == null) {
				propathEntries = propathPage.getInitialSharedAVMPropath ();
			}
			dbConnections = dbConnectionPage.getSharedAVMConnections();
		}
		else {
			propathEntries = propathPage.getProjectPropath ();
			if (propathEntries == null) {
				propathEntries = propathPage.getInitialProjectPropath ();
			}
			dbConnections = dbConnectionPage.getProjectConnections();
		}
		if (propathEntries != null)
			newProjectData.setPropathEntries(propathEntries);
		if (dbConnections != null)
			newProjectData.setDBConnections(dbConnections);
		
		// Wrapping the runnable in a workspace-modify operation runs the creation as one batched
		// workspace change; the container runs it forked and cancelable.
		IRunnableWithProgress projectCreationOperation =
			new WorkspaceModifyDelegatingOperation (getProjectCreationRunnable());
				
		// Create the new project
		try {
			getContainer().run(true, true, projectCreationOperation);
		} catch (Exception e) {
			// Picks the most specific message: the cause's message for an
			// InvocationTargetException, else the exception's own message, else a fixed text. For
			// example, an InvocationTargetException wrapping an exception whose message is "x"
			// shows "x".
			String msg = null;
			if (e instanceof InvocationTargetException) {
				Throwable throwable = ((InvocationTargetException) e).getCause();
				if (throwable != null) 
					msg = throwable.getMessage();
			}
			if (msg == null)
				msg = e.getMessage();
			if (msg == null)
				msg = "An unexpected exception occured creating the project.  Check the log file for more details.";
			
			OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); 
			MessageDialog.openError(getShell(), Messages.OENewProjectWizard_error_title, 
					Messages.OENewProjectWizard_error_creation + "\n" + msg); 
			// Returning false keeps the wizard open so the user can change the input and try
			// again.
			return false;
		}		
		// Update the perspective
		BasicNewProjectResourceWizard.updatePerspective(configurationElement);

		// Select the new project resource
		selectAndReveal(newProjectData.getProject());

		return true;			
	}
	
	private IRunnableWithProgress getProjectCreationRunnable () {
		return new NewProjectCreation(newProjectData, contributors);
	}

	@Override
	public void addPages() {
		// Core pages are added in a fixed order, but getNextPage routes through these fields
		// rather than through the order in which pages were added.
		super.addPages();	

		projectPage1 = new OEWizardNewProjectCreationPage (newProjectData);
		projectPage1.setTitle(Messages.OENewProjectWizard_creation_page_title);
		projectPage1.setDescription(Messages.OENewProjectWizard_creation_page_description);
		addPage(projectPage1);
		
		// The version page exists only when the version action is enabled; otherwise
		// proversionSelectionPage stays null and getNextPage never routes to it.
		if (enableProjectSelection()) {
			proversionSelectionPage = new OEProVersionPage(newProjectData);
			proversionSelectionPage.setTitle(Messages.OENewProjectWizard_proversion_page_title);
			proversionSelectionPage.setDescription(Messages.OENewProjectWizard_proversion_page_description);
			addPage(proversionSelectionPage);
		}
		
		appserverContentPage = new AppserverProjectWizardPage(newProjectData, "appserver.content.page");
		addPage(appserverContentPage);
		
		propathPage = new ProjectPropathWizardPage(newProjectData, "propath.content.page");
		addPage(propathPage);
		
		dbConnectionPage = new ProjectDBConnectionWizardPage(newProjectData, "dbconnection.content.page");
		addPage (dbConnectionPage);
		
		// The assistance page and the contributor pages are added only when at least one
		// contributor exists, so assistancePage stays null otherwise.
		if (contributors.length > 0) {
			assistancePage = new NewProjectAssistancePage ("assistance", contributors);
			addPage (assistancePage);
		
			for (int i = 0; i < contributors.length; i++) {
				IWizardPage [] pages = contributors [i].getContributor().getPages();
				
				for (int j = 0; j < pages.length; j++) {
					// A contributor page with no title takes the contributor's name, and one with
					// no description takes the contributor's description when that is not null.
					if (pages [j].getTitle() == null ||
						pages [j].getTitle().equals(""))
						pages [j].setTitle(contributors [i].getName());
					if ((pages [j].getDescription() == null ||
						pages [j].getDescription().equals("")) &&
						contributors [i].getDescription() != null)
						pages [j].setDescription(contributors [i].getDescription());
					
					addPage(pages [j]);
				}
			}
		}
	}
	
	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		// Only the configuration element is kept; the property name and data are ignored.
		this.configurationElement = config;
	}
	
	/**
	 * Asks the version manager about the default version; the answer decides both whether the
	 * version page is added and whether getNextPage routes to it.
	 */
	private boolean enableProjectSelection(){
		
		return MultipleVersionInfoManager.getInstance().
			isActionEnabled(CorePdtUtil.getDefaultProgressVersion(), 
					"com.daltelin.pdt.text.enableprojectselection");
		
	}
	
	/**
	 * Reads every configuration element of the wizard extension point, keeps those named
	 * newProjectContributor, and instantiates their class attribute. An element whose class cannot
	 * be created leaves contributor null, so the instanceof check below skips it.
	 */
	private ProjectContributorInfo [] getProjectContributors () {
		IExtensionRegistry registry = Platform.getExtensionRegistry();

		IConfigurationElement [] elements = registry.getConfigurationElementsFor(
				"com.daltelin.pdt.text" +".wizard");                                  //$NON-NLS-1$
		List contributions = new ArrayList();
		
		for (int i = 0; i < elements.length; i++) {
			
			if (PROJECT_CONTRIBUTION.equals(elements[i].getName())) {
				
				Object contributor = null;
				try {
					contributor = elements [i].createExecutableExtension("class");
				} catch (CoreException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
				}
				if (contributor instanceof IProjectContributor) {
					ProjectContributorInfo info = 
						new ProjectContributorInfo ((IProjectContributor)contributor, elements [i]);
					
					contributions.add (info);
				} else {
					OECommonServicesPlugin.log(null,
											   "com.daltelin.pdt.project",
											   "New project wizard contributor element was not of type " + IProjectContributor.class.getName());  //$NON-NLS-1$
				}
			}
		}
		
		// The array keeps the order in which the registry returned the elements.
		return (ProjectContributorInfo []) contributions.toArray (
			new ProjectContributorInfo [contributions.size()]);
	}
	
	/**
	 * Route: the creation page, then the version page when it is enabled, then the AppServer page
	 * for AppServer projects, then PROPATH, database connections and assistance. Leaving the
	 * creation page also hands its name, location and directories to the PROPATH page.
	 */
	public IWizardPage getNextPage (IWizardPage page) {
		if (page.equals(projectPage1)) {
			propathPage.setProjectName(projectPage1.getProjectName());
			propathPage.setLocation(projectPage1.getLocationPath());
			if (page instanceof OEWizardNewProjectCreationPage) {
				OEWizardNewProjectCreationPage oeProjectCreationPage = 
					(OEWizardNewProjectCreationPage)page;
				propathPage.setSourceAndBuildDirectory(
						oeProjectCreationPage.getSourceDirectory(),
						oeProjectCreationPage.getBuildDirectory());
			}
		
			if(enableProjectSelection())
				return proversionSelectionPage;
			else {
				if (newProjectData.isAppserverProject()) {
					// The module name defaults to the project name unless the user has already
					// edited it on that page.
					if (!appserverContentPage.hasUserModifiedModuleName()) {
						appserverContentPage.setModuleName(projectPage1.getProjectName());
						appserverContentPage.displayModuleName();
					}
					return appserverContentPage;
				} else return propathPage;
			}
		} else if(page.equals(proversionSelectionPage)){
			if (newProjectData.isAppserverProject()) {
				if (!appserverContentPage.hasUserModifiedModuleName()) {
					appserverContentPage.setModuleName(projectPage1.getProjectName());
					appserverContentPage.displayModuleName();
				}
				return appserverContentPage;
			} else return propathPage;			
		} else if (page.equals(appserverContentPage)) {
			return propathPage;
		} else if (page.equals (propathPage)) {
			// The database page receives the name and location just before it is shown.
			dbConnectionPage.setProjectName(projectPage1.getProjectName());
			dbConnectionPage.setLocation(projectPage1.getLocationPath());
			return dbConnectionPage;
		} else if (page.equals (dbConnectionPage)) {
			return assistancePage;
		} else if (page.equals (assistancePage)) {
			// From the assistance page, goes to the first page of the first enabled contributor
			// that has pages; if none qualifies, control falls through to the lookups below.
			for (int i = 0; i < contributors.length; i++) {
				if (contributors[i].isEnabled() &&
					contributors [i].getContributor().getPages().length > 0) {
					
					return contributors [i].getContributor().getPages()[0];
				}
			}
		} 

		// For contributor pages, the next page of the same contributor comes first; the first page
		// of the following contributor is used only after a contributor's last page. For example,
		// with contributors A (a1, a2) and B (b1): a1 leads to a2, and a2 leads to b1 if B is
		// enabled, otherwise null.
		IWizardPage nextGroupPage = getFirstPageInNextGroup (page);
		IWizardPage nextPageInGroup = getNextPageInGroup (page);
		
		if (nextPageInGroup != null)
			return nextPageInGroup;
		
		return nextGroupPage;
	}
	
	/**
	 * Returns the page after the given one in its contributor's list, or null when the given page
	 * is last or belongs to no contributor.
	 */
	private IWizardPage getNextPageInGroup (IWizardPage page) {
		for (int i = 0; i < contributors.length; i++) {
			IWizardPage [] pages = contributors [i].getContributor().getPages();
			
			for (int j = 0; j < pages.length; j++) {
				if (pages [j].equals(page) &&
					pages.length > (j + 1)) {
					
					return pages [j + 1];
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Only the immediately following contributor is considered: when it is disabled or has no
	 * pages, null is returned even if a later contributor is enabled.
	 */
	private IWizardPage getFirstPageInNextGroup (IWizardPage page) {
		for (int i = 0; i < contributors.length; i++) {
			IWizardPage [] pages = contributors [i].getContributor().getPages();
			
			for (int j = 0; j < pages.length; j++) {
				if (pages [j].equals(page) &&
					contributors.length > (i + 1) &&
					contributors [i + 1].isEnabled()) {
					IWizardPage [] groupPages = 
						contributors [i + 1].getContributor().getPages();
					
					if (groupPages.length > 0) 
						return groupPages [0];
				}
			}
		}
		
		return null;
	}
}

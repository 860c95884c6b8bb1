/*
 * Holds the settings a new-project wizard gathers so that NewProjectCreation can read them while
 * it builds the project. The settings are the project handle and location, source and build folder
 * names, language version, default package, appserver module model, propath entries, database
 * connections and TTY mode. Every field has a plain getter and setter, and the constructor fills
 * in the defaults. The two lists start as null, and NewProjectCreation reads null as "nothing
 * chosen" and skips writing that part.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.connection.DatabaseConnectionProfile;
import com.daltelin.pdt.project.facet.modules.IOEModuleDataModelProperties;
import com.daltelin.pdt.project.module.ModulePath;

import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;

public class NewOEProjectCreationData {
	
	private IProject             project;
	
	private IPath                location;
	
	private boolean              createSourceDirectory;
	private String               sourceDirectoryPath;
	
	private boolean              createBuildDirectory;
	private String               buildDirectoryPath;
	
	private String               projectName;
	
	/**
	 * Filled in before the constructor body runs, by calling getDefaultProversion, so building
	 * this object needs the platform plugin's default instance to be reachable.
	 */
	private Proversion           proversion          = getDefaultProversion();
	
	/**
	 * True means sources sit in the project root; when false, NewProjectCreation writes a default
	 * propath and may put the source folder at its front.
	 */
	private boolean              useProjectRoot;
	
	private boolean              createDefaultPackage;
	
	private String               packageName;
	
	/**
	 * Stays null until NewProjectCreation.createProjectPackage runs with createDefaultPackage set.
	 */
	private IFolder              packageFolder;
	
	private boolean              makeAppserverProject;
	
	private IDataModel           appserverDataModel;
	
	private boolean              useWorkspaceAVM;
	
	/**
	 * Null means no entries were chosen; NewProjectCreation then writes a default .propath instead
	 * of these.
	 */
	private List<PropathEntry>   propathEntries;
	
	private List<DatabaseConnectionProfile> dbConnections;
	
	/**
	 * NewProjectCreation stores useTTY as "true" or "false", in the workspace store or in the
	 * project properties depending on useWorkspaceAVM.
	 */
	private boolean              useTTY;
	private boolean              hideTTY;
	
	/**
	 * The "src" and "rcode" names only take effect once the matching create flag is turned on; by
	 * default no folders and no package are created.
	 */
	public NewOEProjectCreationData() {
		createSourceDirectory = false;
		createBuildDirectory = false;
		sourceDirectoryPath = "src"; //$NON-NLS-1$
		buildDirectoryPath = "rcode"; //$NON-NLS-1$
		useProjectRoot = true;
		createDefaultPackage = false;
		packageName = ""; //$NON-NLS-1$
		// Built here even though makeAppserverProject starts false; there is no setter, so
		// getAppserverDataModel returns this one instance for the object's whole life.
		appserverDataModel = createAppserverDataModel();
		setMakeAppserverProject(false);
		setUseWorkspaceAVM(false);
		propathEntries = null;
		dbConnections = null;
	}
	
	public String getBuildDirectoryPath() {
		return buildDirectoryPath;
	}
	
	public void setBuildDirectoryPath(String buildDirectoryPath) {
		this.buildDirectoryPath = buildDirectoryPath;
	}
	
	public boolean isCreateBuildDirectory() {
		return createBuildDirectory;
	}
	
	public void setCreateBuildDirectory(boolean createBuildDirectory) {
		this.createBuildDirectory = createBuildDirectory;
	}
	
	public boolean isCreateSourceDirectory() {
		return createSourceDirectory;
	}
	
	public void setCreateSourceDirectory(boolean createSourceDirectory) {
		this.createSourceDirectory = createSourceDirectory;
	}
	
	public IProject getProject() {
		return project;
	}
	
	public void setProject(IProject project) {
		this.project = project;
	}
	
	public IPath getLocation() {
		return location;
	}
	
	public void setLocation(IPath location) {
		this.location = location;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public String getSourceDirectoryPath() {
		return sourceDirectoryPath;
	}
	
	public void setSourceDirectoryPath(String sourceDirectoryPath) {
		this.sourceDirectoryPath = sourceDirectoryPath;
	}
	
	public Proversion getProversion() {
		return proversion;
	}
	
	public void setProversion(Proversion proversion) {
		this.proversion = proversion;
	}
	
	public Proversion getDefaultProversion() {
		return PlatformPlugin.getDefault().getPlatformSupport().getProversion(CorePdtUtil.getDefaultProgressVersion());
	}
	
	public boolean isUseProjectRoot() {
		return useProjectRoot;
	}
	
	public void setUseProjectRoot(boolean useProjectRoot) {
		this.useProjectRoot = useProjectRoot;
	}
	
	public boolean isCreateDefaultPackage() {
		return createDefaultPackage;
	}
	
	public void setCreateDefaultPackage(boolean createDefaultPackage) {
		this.createDefaultPackage = createDefaultPackage;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Turns dots and backslashes into slashes for use as a folder path, e.g. "a.b\c" becomes
	 * "a/b/c"; packageName must not be null.
	 */
	public String getNormalizedPackageName() {
		return packageName.replace('.', '/').replace('\\', '/');
	}
	
	/**
	 * Goes the other way, turning slashes and backslashes into dots, e.g. "a/b\c" becomes "a.b.c".
	 */
	public String getConvertedPackageName() {
		return packageName.replace('/', '.').replace('\\', '.');
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public IFolder getPackageFolder() {
		return packageFolder;
	}
	
	public void setPackageFolder(IFolder packageFolder) {
		this.packageFolder = packageFolder;
	}
	
	public void setMakeAppserverProject(boolean makeAppserverProject) {
		this.makeAppserverProject = makeAppserverProject;
	}
	
	public boolean isAppserverProject() {
		return makeAppserverProject;
	}
	
	/**
	 * The new module model has its propath-update property set to false.
	 */
	protected IDataModel createAppserverDataModel() {
		IDataModel dataModel = DataModelFactory.createDataModel(IOEModuleDataModelProperties.class);
		dataModel.setBooleanProperty("IOECommonDataModelProperties.UPDATE_PROPATH", false); //$NON-NLS-1$
		return dataModel;
	}
	
	public IDataModel getAppserverDataModel() {
		return appserverDataModel;
	}
	
	/**
	 * Returns the path of the first ModulePath in the content definition property, or null when
	 * that property is unset, is not a ModulePath array, or is empty; any later entries are
	 * ignored.
	 */
	public String getAppServerModulePath() {
		String modulePath = null;
		Object data = appserverDataModel.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION"); //$NON-NLS-1$
		if (data instanceof ModulePath[]) {
			ModulePath[] content = (ModulePath[])data;
			if (content.length > 0) {
				modulePath = content[0].getPath();
			}
		}
		return modulePath;
	}
	
	public void setUseWorkspaceAVM(boolean useWorkspaceAVM) {
		this.useWorkspaceAVM = useWorkspaceAVM;
	}
	
	/**
	 * When true, NewProjectCreation writes the TTY mode, database connections and propath to the
	 * shared AVM rather than to the project.
	 */
	public boolean useWorkspaceAVM() {
		return useWorkspaceAVM;
	}
	
	public void setPropathEntries(List<PropathEntry> propathEntries) {
		this.propathEntries = propathEntries;
	}
	
	public List<PropathEntry> getPropathEntries() {
		return propathEntries;
	}
	
	public void setDBConnections(List<DatabaseConnectionProfile> dbConnections) {
		this.dbConnections = dbConnections;		
	}
	
	public List<DatabaseConnectionProfile> getDBConnections() {
		return dbConnections;		
	}
	
	public void setUseTTY(boolean useTTY){
		this.useTTY = useTTY;
	}
	
	public void setHideTTY(boolean hideTTY){
		this.hideTTY = hideTTY;
	} 
	
	public boolean isUseTTY(){
		return useTTY;
	}
	
	public boolean isHideTTY(){
		return hideTTY;
	} 
}

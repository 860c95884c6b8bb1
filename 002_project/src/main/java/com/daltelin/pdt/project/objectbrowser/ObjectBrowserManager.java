/*
 * Keeps one shared list of libraries for the class browser plus a library list per workspace
 * project, and keeps both in step with projects, assembly references and code model builds.
 * getInstance runs initialize once, which reads the saved XML configuration, loads core, project
 * and external libraries through OTMManager, and registers for code model and project events. Code
 * model events are queued and applied on a background thread after a 500 ms quiet spell, while
 * unloaded path libraries are filled in by an Eclipse Job. Many mutators clear m_resourcesArray so
 * that getResources rebuilds its sorted snapshot, and listeners get UPDATE events after reloads.
 */
package com.daltelin.pdt.project.objectbrowser;

import com.daltelin.core.ooabl.model.ElementInfoComparator;
import com.daltelin.core.ooabl.model.IElementInfo;
import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.ooabl.model.IPackageInfo;
import com.daltelin.core.ooabl.model.ITypeInfo;
import com.daltelin.core.otm.DotNetVersion;
import com.daltelin.core.otm.OBLibraryInfo;
import com.daltelin.core.otm.OBProjectInfo;
import com.daltelin.core.otm.OTM;
import com.daltelin.core.otm.OTMManager;
import com.daltelin.core.otm.SearchResult;
import com.daltelin.core.runtime.IAssemblyReference;
import com.daltelin.core.util.LRUCache;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformSupport;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IAssemblyChangeListener;
import com.daltelin.pdt.project.IAssemblyChangedEvent;
import com.daltelin.pdt.project.IAssemblyChangedEventExtension;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IOpenEdgeProjectListener;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.ProjectAssemblyManager;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;
import com.daltelin.pdt.project.codeinfo.ICodeModelEvent;
import com.daltelin.pdt.project.codeinfo.ICodeModelListener;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Singleton to handle Object Browser resources.
 * 
 */
final public class ObjectBrowserManager implements IAssemblyChangeListener, IOpenEdgeProjectListener,
									ICodeModelListener {
	/**
	 * File name, under the plug-in state location, of the XML that stores the browser
	 * configuration; getObjectBrowserXMLPath builds the full path from it.
	 */
	public static final String OBJECT_BROWSER_XML_FILE_NAME = "classBrowser.xml";
	
	/**
	 * Created when the class initializes, which also starts the load thread in the constructor;
	 * listener registration and data loading wait for the first getInstance call.
	 */
	private static ObjectBrowserManager m_instance = new ObjectBrowserManager();
	
	/**
	 * Libraries every project receives, added through addCoreResource; each one is also put in
	 * m_resources, and removeResources never drops one of these.
	 */
	private final List<ILibraryInfo> m_coreResources;
	/**
	 * Every library the browser knows, kept without duplicates; both lists are synchronized
	 * wrappers, and code that iterates them also holds the list's lock, as iteration needs.
	 */
	private final List<ILibraryInfo> m_resources;
	/**
	 * Sorted snapshot built by getResources. An empty array means stale, so assigning new
	 * ILibraryInfo[0] anywhere forces a rebuild on the next read; when m_resources yields no
	 * libraries at all, the rebuild runs on every call.
	 */
	private volatile ILibraryInfo[] m_resourcesArray;
	
	/**
	 * Replaced as a whole rather than changed in place, so a caller of getProjects holds a
	 * consistent array without locking.
	 */
	private volatile OBProjectInfo[] m_projects;
	/**
	 * Project name to project info lookup holding up to 10 entries; it is replaced by a new empty
	 * cache each time m_projects changes, so no entry for a removed project survives.
	 */
	private LRUCache<String, OBProjectInfo> m_obProjectCache;
	/**
	 * Filled lazily by getDLC; propath entries whose path text starts with this directory are
	 * skipped in loadResourcesFromProject.
	 */
	private IPath m_dlc;
	
	/**
	 * A copy of the last input for Object Browser
	 */
	private Object lastInput;
	
	/**
	 * A copy of elements that were expanded in the Tree viewer for the Object Browser
	 */
	private Object[] expandedBrowserElements;
	
	/**
	 * A copy of selections that were made in the Tree viewer for the Object Browser
	 */
	private Object[] browserSelection;
	
	/**
	 * A copy of elements that were expanded in the Tree viewer for the Members list
	 */
	private Object[] expandedMemberElements;
	
	/**
	 * A copy of selections that were made in the Tree viewer for the Members list
	 */
	private Object[] memberSelection;
	
	/**
	 * True until getInstance first runs initialize.
	 */
	private boolean m_initializeInstance = true;
	/**
	 * Browse mode and external library lists; starts as a default object, is replaced by the file
	 * contents in loadObjectBrowserData, and is written back to the file after each change.
	 */
	private OBConfiguration m_config;
	/**
	 * Set while an UpdateResourceJob is pending or running, so updateResources schedules at most
	 * one job at a time; the job's finally block clears it.
	 */
	private volatile boolean inUpdateResources = false;
	/**
	 * Copied from the configuration's assembly selection; when false, no assembly libraries are
	 * loaded, no assembly listeners are added and assembliesChanged returns at once.
	 */
	private boolean m_loadAssemblies = false;
	
	/**
	 * Synchronized so that initialize runs only once even when several threads call first. The
	 * flag is cleared before initialize runs, so a nested call from the same thread during
	 * initialization (getOBProject calls getInstance) returns the instance instead of starting
	 * initialize again.
	 */
	public static synchronized ObjectBrowserManager getInstance()
	{
		if (m_instance.m_initializeInstance)
		{
			m_instance.m_initializeInstance = false;
			m_instance.initialize();			
		}
		return m_instance;
	}
	
	/**
	 * Sets up empty collections and the configuration, then starts the load thread that consumes
	 * m_loadResourceQueue; that thread's loop has no exit.
	 */
	private ObjectBrowserManager()
	{
		m_coreResources = Collections.synchronizedList(new ArrayList<ILibraryInfo>());
		m_resources = Collections.synchronizedList(new ArrayList<ILibraryInfo>());
		m_projects = new OBProjectInfo[0];
		m_obProjectCache = new LRUCache<String, OBProjectInfo>(10);
		m_config = new OBConfiguration();
		m_resourcesArray = new ILibraryInfo[0];
		
		//Initialize the load resource thread
		m_loadResourceThread = new Thread("Load thread for Class Browser"){
			@Override
			public void run()
			{
				// Each pass waits for queued projects, lets events settle, then reloads each
				// queued project's libraries from the code model.
				for (;;)
				{										
					/***
					 *  Wait for at least one item in the
					 *  resource queue
					 */
					synchronized(m_loadResourceQueue)
					{
						// Waits only when the queue is empty; notify in handleEvent wakes it. An
						// interrupt or spurious wakeup simply continues to the settle loop and
						// then processes whatever is queued, which may be nothing.
						if (m_loadResourceQueue.size() == 0)
						{
							try
							{
								m_loadResourceQueue.wait();
							}
							catch(InterruptedException ie){}
						}
					}
					
					//Give time for other events to process
					long id;
					// Settle loop: handleEvent increments m_loadResourcesStamp for every event, so
					// this sleeps 500 ms at a time until a whole interval passes with no new
					// event. With events at 0, 300 and 700 ms, the checks at 500 and 1000 ms see
					// changed stamps and the loop ends at 1500 ms.
					do
					{
						id = m_loadResourcesStamp;
						try{sleep(500);} catch(InterruptedException e){}
					}while(id != m_loadResourcesStamp);
					 									
					// The queue lock is held for the whole reload, so handleEvent blocks until it
					// ends and no project can be added between processing and the clear below.
					synchronized(m_loadResourceQueue)
					{															
						for(OEProject oeProject : m_loadResourceQueue)
						{														
							// A project removed from the browser after it was queued yields null
							// here and is skipped.
							OBProjectInfo obProjectInfo = getOBProject(oeProject.getProject());
							if (obProjectInfo != null)
							{
								loadResourcesFromCodeModel(oeProject, obProjectInfo);
								// One UPDATE event is sent per reloaded project.
								sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
							}
						}
						//Clear queue
						m_loadResourceQueue.clear();
					}
				}
			}
		};
		
		//Start thread
		m_loadResourceThread.start();
	}
	
    /**
     * Registers for code model events first, loads data only when OTM reports itself available
     * (otherwise m_config stays the default object), and adds the project listener only after the
     * initial load.
     */
    private synchronized void initialize()
    {
    	m_dlc = getDLC();
    	
    	//Add listener to code model events
    	OEProjectPlugin.getDefault().getCodeModelManager().
    		addCodeModelListener(this);    	    		
    	
    	/**
    	 * Load resources (assemblies, paths and procedure libraries)
    	 */
    	if (OTM.isAvailable())
    	{
    		loadObjectBrowserData();
    	}
    	
    	/**
    	 *  Add the object browser listener to the
    	 *  project manager in order to listen to
    	 *  OpenEdge projects creation,modification and deletion.
    	 */
    	OEProjectPlugin.getDefault().getProjectManager().addOpenEdgeProjectListener(this);
    }
    
    /**
     * Returns the dlc of the default progress version
     * 
     * @return DLC for the default progress version
     */
    public synchronized IPath getDLC()
    {
    	// Computed from the Proversion of the default version; when none is found the field stays
    	// null and the lookup is tried again on the next call.
    	if (m_dlc == null)
    	{
	    	PlatformSupport platformSupport = PlatformPlugin.getDefault().getPlatformSupport();
	    	String version = CorePdtUtil.getDefaultProgressVersion();
	    	Proversion proversion = platformSupport.getProversion(version);
	    	
	    	m_dlc = proversion != null ? proversion.getDLC() : null;
    	}
    	
    	return m_dlc;
    }
    
    /**
     * Resolves a library by type and name for .NET Framework, records it as external, adds the
     * name to the matching include list and saves the configuration file. The configuration is
     * updated even when the lookup returns null. The snapshot is cleared first so the next
     * getResources call includes the new library.
     */
    public ILibraryInfo addExternalResource(ILibraryInfo.Type resourceType, String name)
    {
    	m_resourcesArray = new ILibraryInfo[0];
		
		ILibraryInfo resource = OTMManager.getInstance().getLibraryInfo(resourceType, null, name, null, DotNetVersion.NETFRAMEWORK);
		
		addResource(ResourceSource.EXTERNAL, name, resource);
				
		// Other library types leave the configuration unchanged.
		switch(resourceType)
		{
			case ASSEMBLY:m_config.includeAssembly(name);break;
			case PROCEDURE_LIBRARY:m_config.includePL(name);break;
			case PATH_ENTRY:m_config.includePath(name);break;
		}		
		
    	//Update Object Browser configuration XML file
    	writeObjectBrowserXMLFile(getObjectBrowserXMLPath().toOSString(), m_config);
    	
    	return resource;
    }
    
    /**
     * Adds a library to m_resources once and marks its origin on OBLibraryInfo instances; one
     * library can carry both the internal and the external mark, which later decides whether
     * removeExternalResources or removeResources drops it. A null library is ignored.
     */
    private void addResource(ResourceSource resourceSource, String name, ILibraryInfo resource)
    {
    	if (resource != null)
		{			
			// The contains check and add happen under the list lock, so two threads cannot both
			// add the same library.
			synchronized(m_resources)
			{
				if (m_resources.contains(resource) == false)
				{
					m_resources.add(resource);
				}
			}
			
			if (resource instanceof OBLibraryInfo)
			{
				OBLibraryInfo libraryInfo = (OBLibraryInfo)resource;
				switch(resourceSource)
				{
					case INTERNAL:libraryInfo.setIsInternalResource(true);break;
					case EXTERNAL:
						{
							libraryInfo.setIsExternalResource(true);
							// removeExternalResources uses this name to delete the entry from the
							// configuration.
							libraryInfo.setReferenceName(name);
						
						}break;
				}
			}
		}
    }
    
    /**
     * Core libraries go into both lists and are marked internal; addCoreResourcesToProject copies
     * them into each project, and removeResources keeps them. A null library is ignored.
     */
    public void addCoreResource(ILibraryInfo resource)
    {
    	if (resource != null)
		{			
			synchronized(m_coreResources)
			{
				if (m_coreResources.contains(resource) == false)
				{
					m_coreResources.add(resource);
				}
			}
			
			synchronized(m_resources)
			{
				if (m_resources.contains(resource) == false)
				{
					m_resources.add(resource);
				}
			}			
			
			if (resource instanceof OBLibraryInfo)
			{
				OBLibraryInfo libraryInfo = (OBLibraryInfo)resource;
				libraryInfo.setIsInternalResource(true);
			}
		}
    }
    
    /**
     * For path libraries whose type list is still null, this schedules a background load and
     * returns no packages for now; the job's UPDATE event lets the view ask again. Loaded but
     * empty path libraries also give no packages, and every other library answers through its own
     * getPackages.
     */
    public IPackageInfo[] getPackages(ILibraryInfo resource)
    {
    	if (resource instanceof OBLibraryInfo &&
    		resource.isPath() && 
    		resource.isAvailable())
    	{
    		OBLibraryInfo library = (OBLibraryInfo)resource;
    		List<ITypeInfo> list = library.getListTypes();
    		if (list == null)
    		{
    			updateResources(new ILibraryInfo[]{resource});
    			return new IPackageInfo[0];
    		}
    		else if (list.size() == 0)
    		{
    			return new IPackageInfo[0];
    		}
    	}    	
    	
    	return resource.getPackages();
    }
    
    /**
     * The most recently scheduled job, kept so getResources can skip libraries it is loading and
     * removeExternalResources can pass removals to it.
     */
    private UpdateResourceJob updateResourceJob = null;
    
    /**
     * Schedules a loading job only when none is pending; a request made while one runs is dropped,
     * and a later getResources call queues any library still unloaded. The null rule lets the job
     * run alongside other jobs.
     */
    private void updateResources(ILibraryInfo[] resources)
    {
    	if (this.inUpdateResources) return;
    	
    	this.inUpdateResources = true;
    	
		updateResourceJob = new UpdateResourceJob(resources, "Updating Class Browser data");
    	updateResourceJob.setRule(null);
    	updateResourceJob.schedule();    	    		
    }
    
    /**
     * Rebuilds only when the snapshot is empty. Assemblies and unavailable paths or procedure
     * libraries are kept untouched; path libraries being loaded are kept, unloaded ones are kept
     * and collected for the job, and loaded empty ones are removed. Any other library reporting
     * zero types is removed. The list is then sorted with ElementInfoComparator and copied into
     * m_resourcesArray, which is returned until something clears it.
     */
    public ILibraryInfo[] getResources()
    {    
    	if (m_resourcesArray.length == 0)
    	{
    		synchronized(m_resources)
    		{
    			List<ILibraryInfo> resourcesToUpdate = new ArrayList<ILibraryInfo>();
    			Iterator<ILibraryInfo> iter = m_resources.iterator();
    			while(iter.hasNext())
    			{
    				ILibraryInfo element = iter.next();
    				// Assemblies are never pruned here, whatever their type count.
    				if (element.isAssembly() ||
    					(element.isPath() && element.isAvailable() == false) ||
    					(element.isProcedureLibrary() && element.isAvailable() == false))
    				{    					
    					//No update required
    					//or the library is not available on-disk
    					continue;
    				}
    				else if (element instanceof OBLibraryInfo &&
    						 element.isPath())
    				{    				
    					List<ITypeInfo> list = ((OBLibraryInfo)element).getListTypes();
    					// Libraries the running job is loading are skipped, so they are neither
    					// queued again nor removed while their types are incomplete.
    					if (updateResourceJob != null && updateResourceJob.isBuilding(element))
    					{//Element is currently being loaded
    						continue;
    					}
						if (list == null)
	    				{//Add element for update
	    					resourcesToUpdate.add(element);
	    					continue;
	    				}
	    				else if (list.size() == 0)
	    				{//Remove element (empty library)
	    					iter.remove();
	    					continue;
	    				}
    				}    				
    				   		
    				// Reached for available procedure libraries, path libraries that are not
    				// OBLibraryInfo, and loaded path libraries with types; a zero-type result
    				// drops the entry from m_resources.
    				if (element.getTypes().length == 0)
    				{
    					iter.remove();
    				}
    			}
    			
    			Collections.sort(m_resources, new ElementInfoComparator());
    			
    			m_resourcesArray = m_resources.toArray(new ILibraryInfo[0]);
    			
    			//Update libraries in a separate thread
    			if (resourcesToUpdate.size() > 0)
    			{
    				// Unloaded path libraries stay in the returned snapshot; when the job finishes
    				// it clears m_resourcesArray and sends UPDATE, so they are checked again with
    				// their types loaded.
    				updateResources(resourcesToUpdate.toArray(new ILibraryInfo[0]));
    			}
    		}
    	}
    	
    	return m_resourcesArray;
    }
    
    /**
     * Returns the shared array itself, not a copy.
     */
    public OBProjectInfo[] getProjects()
    {
    	return m_projects;
    }
    
    /**
     * OBXMLParser reads the file into OBXMLHandler, which supplies the resulting configuration.
     */
    private OBConfiguration readObjectBrowserXMLFile(String path)
    {
    	OBXMLHandler handler = new OBXMLHandler();
		OBXMLParser parser = new OBXMLParser();
		parser.parse(path, handler);		
		return handler.getOBConfiguration();		
    }
    
    private void writeObjectBrowserXMLFile(String path, OBConfiguration config)
    {
    	OBConfigurationWriter writer = new OBConfigurationWriter(path, config);
		writer.write();
    }
    
    /**
     * Replaces m_config with the file contents, then loads what that configuration selects.
     */
    private void loadObjectBrowserData()
    {
    	m_config = readObjectBrowserXMLFile(getObjectBrowserXMLPath().toOSString());
    	
    	loadOBConfiguration(m_config);
    }
    
    /**
     * Loads in a fixed order: built-ins and core libraries first, so that projects loaded next
     * receive them through addCoreResourcesToProject, then projects, then external libraries.
     * Assembly libraries are loaded only when the configuration selects assemblies, both for the
     * core set and the external set.
     */
    private void loadOBConfiguration(OBConfiguration config)
    {
    	m_loadAssemblies = config.isSelectAssemblies();
    	
    	//Load Progress resources
    	if (config.isSelectCoreLibraries())
    	{
    		loadProgressBuiltIns();
    		
    		// loadProgressCoreLibraries is reached only with assemblies selected, so the dynamic
    		// libraries it adds also depend on that setting.
    		if (m_loadAssemblies)
    		{
    			loadProgressCoreLibraries();
    		}
    	}
		
    	//Load OpenEdge projects
		if (config.isSelectProjects())
		{
			loadProjects();
		}
		
		//Load external resources
		if (config.isSelectExternalResources())
		{
			if (m_loadAssemblies)
			{				
				loadAssemblies(
						ResourceSource.EXTERNAL, 
						config.getIncludedAssemblies(), 
						DotNetVersion.NETFRAMEWORK);
			}
			
			if (config.isSelectPaths())
			{
				loadPaths(ResourceSource.EXTERNAL, config.getIncludedPaths());
			}
			
			if (config.isSelectPL())
			{
				loadPLs(ResourceSource.EXTERNAL, config.getIncludedPLs());
			}
		}
    }
    
    /**  
     * Loads Progress Core libraries that should be available 
     * all the time.  
     */
    private void loadProgressCoreLibraries()
    {
    	// Adds both dynamic libraries OTMManager supplies, one of them for .NET Core, when dynamic
    	// browsing is enabled.
    	if (OTMManager.getInstance().isDynamicBrowsingEnabled())
    	{
    		addCoreResource(OTMManager.getInstance().getDynamicLibrary());
    		addCoreResource(OTMManager.getInstance().getDynamicLibraryForNetCore());
    	}
    	if (m_loadAssemblies)
    	{
    		//Automatically Loaded Assemblies
    		loadAutomaticallyLoadedAssembly(OTM.getCoreAssemblies());      
    		loadTelerikAssemblies();
    	}
    }  
    
    /**
     * Adds two fixed libraries from OTMManager as core libraries, each only when isAvailable
     * reports true.
     */
    private void loadTelerikAssemblies()
    {
    	//Telerik Assemblies
		ILibraryInfo libInfo = OTMManager.getInstance().getLibrary_TelerikWinControlsUI();
		//Check availability
		if (libInfo.isAvailable())
		{
			addCoreResource(libInfo);
		}
		
		libInfo = OTMManager.getInstance().getProgressLibrary_ProgressTelerik();	
		if (libInfo.isAvailable())
		{
			addCoreResource(libInfo);
		}
    }
    
    /**
     * Each name N becomes the file N.dll in the .NET Framework directory; nothing is loaded when
     * OTMManager reports no such directory.
     */
    private void loadAutomaticallyLoadedAssembly(String[] assemblies)
    {
    	IPath path = OTMManager.getInstance().getDotNetFrameworkDirectory();
    	
    	if (path == null)
    	{
    		return;
    	}
    	
    	//Load .NET assemblies that are loaded
    	//automatically 
    	for(String assembly : assemblies)
    	{
    		addCoreResource(OTMManager.getInstance().getLibraryInfo(
    					ILibraryInfo.Type.ASSEMBLY, 
    					null, 
    					path.append(assembly + ".dll").toOSString(), 
    					null,
    					DotNetVersion.NETFRAMEWORK));
    	}
    }
    
    /**
     * The first library is always added; the two UI assembly libraries, one per .NET version, only
     * when assemblies are selected.
     */
    private void loadProgressBuiltIns()
    {
    	addCoreResource(OTMManager.getInstance().getProgressLibrary_OpenEdge());
    	if (m_loadAssemblies)
    	{
    		addCoreResource(OTMManager.getInstance().getProgressLibrary_ProgressNetUI(DotNetVersion.NETFRAMEWORK));
    		addCoreResource(OTMManager.getInstance().getProgressLibrary_ProgressNetUI(DotNetVersion.NETCORE));
    	}
    }
    
    /**
     * The list holds names as Strings; each resolves through OTMManager for the given .NET version
     * and is added with that name as its reference name, and a null lookup result is skipped by
     * addResource.
     */
    private void loadAssemblies(ResourceSource resourceSource, List list, DotNetVersion version)
    {
    	Iterator iter = list.iterator();
    	while(iter.hasNext())
    	{
    		String name = (String)iter.next();
    		addResource(resourceSource, name, 
    					OTMManager.getInstance().getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, null, name, null, version));
    	}
    }
    
    /**
     * Each configured path becomes a PATH_ENTRY library; a null lookup result is skipped by
     * addResource.
     */
    private void loadPaths(ResourceSource resourceSource, List list)
    {
    	Iterator iter = list.iterator();
    	while(iter.hasNext())
    	{
    		String name = (String)iter.next();
    		addResource(resourceSource, name, 
    					OTMManager.getInstance().getLibraryInfo(ILibraryInfo.Type.PATH_ENTRY, name, null));
    	}
    }
    
    /**
     * Each configured name becomes a PROCEDURE_LIBRARY library; a null lookup result is skipped by
     * addResource.
     */
    private void loadPLs(ResourceSource resourceSource, List list)
    {
    	Iterator iter = list.iterator();
    	while(iter.hasNext())
    	{
    		String name = (String)iter.next();
    		addResource(resourceSource, name, 
    					OTMManager.getInstance().getLibraryInfo(ILibraryInfo.Type.PROCEDURE_LIBRARY, name, null));
    	}
    }
    
    /**
     * Drops all projects, libraries and the OTMManager state for both .NET versions, then reloads
     * from the configuration file so settings saved there take effect. Unlike initialize, it does
     * not check OTM.isAvailable first.
     */
    public synchronized void reset()
	{
		m_projects = new OBProjectInfo[0];
		clearOBProjectCache();
		m_resourcesArray = new ILibraryInfo[0];
		m_resources.clear();
		m_coreResources.clear();
		//Clear the Object Browser data and repopulate using updated settings
		OTMManager.getInstance().reset(DotNetVersion.NETFRAMEWORK);
		OTMManager.getInstance().reset(DotNetVersion.NETCORE);
		loadObjectBrowserData();
	}
    
    /**
     * Scans all accessible workspace projects with the nature id checked below and replaces
     * m_projects with them. Then, for each one the model maps to an OEProject, it registers for
     * assembly changes when assemblies are loaded and loads the project's libraries.
     */
    private void loadProjects()
    {    	
    	//Add currently referenced projects
    	IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
    	
    	//Reset Projects
    	m_projects = new OBProjectInfo[0];
    	clearOBProjectCache();
    	
    	List<OBProjectInfo> projectList = new ArrayList<OBProjectInfo>(projects.length);
    	
    	try
    	{
	    	for (IProject project : projects)
	    	{			
	    		if (project.isAccessible())
	    		{
	    			if (project.hasNature("com.daltelin.pdt.text.progressNature"))
	    			{
	    				OBProjectInfo projectInfo = new OBProjectInfo(project);		    				
	    				projectList.add(projectInfo);
	    			}
	    		}
	    	}    	    	
    	}catch(Exception e){}
    	
    	// m_projects is published before per-project loading, so getOBProject already finds these
    	// projects while their libraries load.
    	m_projects = projectList.toArray(new OBProjectInfo[projectList.size()]);
    	
    	//Processed projects
    	for (OBProjectInfo projectInfo : m_projects)
		{
			OEProject oeproject = (OEProject)OEProjectPlugin.getDefault().
				getOpenEdgeModel().getOpenEdgeProject(projectInfo.getProject());
			if (oeproject != null)
			{
				if (m_loadAssemblies)
				{
					//Add to assembly change listener
					oeproject.getAssemblyManager().addAssemblyChangeListener(this);
				}
				
				loadResourcesFromProject(projectInfo, oeproject);
			}
		}
    }
    
    /**
     * Copies every core library into the project, subject to the .NET filter in
     * addResourceToProjectInfo; the list lock is held while iterating.
     */
    private void addCoreResourcesToProject(OBProjectInfo projectInfo)
    {
    	synchronized(m_coreResources)
    	{
    		Iterator iter = m_coreResources.iterator();
    		while(iter.hasNext())
    		{
    			ILibraryInfo element = (ILibraryInfo)iter.next();
    			addResourceToProjectInfo(projectInfo, element);
    		}
    	}
    }
    
    /**
     * Fills a project's library list under the project info lock: core libraries, then referenced
     * assemblies when assemblies are loaded, then propath files with a PL extension outside the
     * DLC directory, then path entries and libraries from the code model. While the code model is
     * building, that last step is replaced by finalizeResources; the later BUILD_COMPLETE event
     * queues the code model reload.
     */
    private void loadResourcesFromProject(OBProjectInfo projectInfo, OEProject oeproject)
    {
    	if (oeproject == null)
    	{
    		return;
    	}
    	
    	
    	DotNetVersion dotNetVersion = OEProjectUtil.getDotNetVersion(oeproject.getProject());
    	
    	synchronized(projectInfo)
    	{    	    	    	
    		addCoreResourcesToProject(projectInfo);
	    	
	    	if (m_loadAssemblies)
	    	{
		    	IPath assembliesPath = null;		    	
				ProjectAssemblyManager assemblyManager = null;
				assemblyManager = oeproject.getAssemblyManager();
				if (assemblyManager != null)
				{
					IPath path = assemblyManager.getAssemblyFile();
					if (path != null)
					{
						// The assemblies path is the folder holding the assembly file; a file at
						// /p/assemblies.xml gives /p. It stays null with no manager or no file.
						assembliesPath = path.removeLastSegments(1);
					}
				}
				//Assemblies
				loadAssembliesForProject(projectInfo, oeproject.getAssemblyManager().getAssemblies(), assembliesPath, dotNetVersion);
	    	}
	    	
			//Propath resources
			//Add procedure libraries
			IPath[] path = oeproject.getPropath().getPropathEntries();
			
			IPath dlc = getDLC();
			String dlcDirectory = dlc != null ? dlc.toOSString() : null;
			
			// Directory entries are skipped here because they come from the code model step below;
			// entries whose path starts with the DLC directory are skipped too, and with no DLC
			// none are.
			for (int i = 0; i < path.length; i++)
			{
				//Don't build for PL in DLC
				if (dlcDirectory == null || 
					path[i].toOSString().startsWith(dlcDirectory) == false)
				{
					File file = new File(path[i].toOSString());
					
					if (file.isFile())
					{
						String fileExtension = path[i].getFileExtension();
						//Procedure library
						if ("PL".equalsIgnoreCase(fileExtension))
						{
							ILibraryInfo resource = OTMManager.getInstance().
								getLibraryInfo(ILibraryInfo.Type.PROCEDURE_LIBRARY, path[i].toOSString(), null);
							if (file.exists() == false)
							{
								if (resource instanceof OBLibraryInfo)
								{
									OBLibraryInfo library = (OBLibraryInfo)resource;  
									library.setIsAvailable(false);
								}
							}
							
							addResourceToProjectInfo(projectInfo, resource);
							// Each library goes into the project and into the shared list; the
							// shared entry gets no reference name.
							addResource(ResourceSource.INTERNAL, resource);
						}
					}
				}
			}
				    	
	    	/**
	    	 * Load resources from the CodeModel
	    	 * only if the CodeModel is NOT currently
	    	 * building.
	    	 */
	    	if (OEProjectPlugin.getDefault().getCodeModelManager().isModelBuilding() == false)
	    	{
	    		loadResourcesFromCodeModel(oeproject, projectInfo);
	    	}else
	    	{//Finalize resources
	    		projectInfo.finalizeResources();
	    	}
    	}
    	
    }
    
    /**
     * Drops each given library from m_resources unless it is a core library or some project in
     * m_projects still holds it. An unused library that is also external stays listed and only
     * loses its internal mark, so a library added by the user outlives its last project. Runs
     * under the manager lock, and the snapshot is cleared before and after so readers rebuild from
     * the final contents.
     */
    private void removeResources(Iterable<ILibraryInfo> iterable)
    {
    	m_resourcesArray = new ILibraryInfo[0];
    	//Check for unused resources
    	synchronized(this)
    	{
	    	for(ILibraryInfo libraryInfo : iterable)
			{
				//Make sure library is not in
				//the core resources
				boolean isCoreResource = false;
				for(ILibraryInfo coreResource : m_coreResources)
				{
					if (libraryInfo.equals(coreResource))
					{
						isCoreResource = true;
						break;
					}
				}
				
				if (!isCoreResource)
				{
					boolean isResourceUsed = false;
					
					//Check whether resource is used
					for(OBProjectInfo obProjectInfo : m_projects)
					{
						if (obProjectInfo.hasResource(libraryInfo))
						{
							isResourceUsed = true;
							break;
						}
					}
					
					if (!isResourceUsed)
					{
						if (libraryInfo instanceof OBLibraryInfo &&
							((OBLibraryInfo)libraryInfo).isExternalResource())
						{
							OBLibraryInfo resource = (OBLibraryInfo)libraryInfo;
							resource.setIsInternalResource(false);
						}
						else
						{
							//remove resource
							removeResource(libraryInfo);
						}
					}
				}
			}
			m_resourcesArray = new ILibraryInfo[0];
    	}
    }
    
    /**
     * Full reload of a project's assemblies: old assembly libraries leave the project and, when
     * unused elsewhere, the shared list; core libraries are added back; each reference is resolved
     * through OTMManager with the assemblies path set for that .NET version. With a null reference
     * array only the assemblies path is stored.
     */
    private void loadAssembliesForProject(OBProjectInfo projectInfo, IAssemblyReference[] assemblies, IPath assembliesPath, DotNetVersion dotNetVersion)
	{
		synchronized(projectInfo)
		{
			projectInfo.setAssembliesPath(assembliesPath);
			if (assemblies != null)
			{
				//Remove previous assembly resources
				List<ILibraryInfo> list = projectInfo.removeAssemblies();
				//Remove unused resources resources			
				removeResources(list);
				
				// removeResources keeps core libraries in the shared list, and this call puts them
				// back into the project after the assembly removal.
				addCoreResourcesToProject(projectInfo);			
				// OTMManager resolves the names below against this path; it is set back to null
				// after the loop so lookups made elsewhere do not use it.
				if (assembliesPath != null)
				{
					//Set assemblies path used for loading assemblies. 
					OTMManager.getInstance().otmSetAssembliesPath(assembliesPath.toOSString(), dotNetVersion);
				}
				else
				{
					OTMManager.getInstance().otmSetAssembliesPath(null, dotNetVersion);
				}
				
				//Add new resources
				for(int i=0; i < assemblies.length; i++)
				{
					ILibraryInfo resource = OTMManager.getInstance().
									getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, null, assemblies[i].getFullName(), assembliesPath, dotNetVersion);
					
					addResourceToProjectInfo(projectInfo, resource);
					addResource(ResourceSource.INTERNAL, resource);
				}					
				//Reset assemblies path
				OTMManager.getInstance().otmSetAssembliesPath(null, dotNetVersion);
				
				projectInfo.finalizeResources();
			}
		}							  		
	}
    
    /**
     * Incremental update from an assembly event: removes only the listed removals, then resolves
     * and adds only the listed additions. Both arrays must be non-null. finalizeResources runs
     * only when there are additions; removals alone clear the snapshot through removeResources.
     */
    private void loadAssembliesForProject(OBProjectInfo projectInfo, IAssemblyReference[] additions, IAssemblyReference[] removals, IPath assembliesPath)
	{
		synchronized(projectInfo)
		{
			DotNetVersion dotNetVersion = OEProjectUtil.getDotNetVersion(projectInfo.getProject());
			
			projectInfo.setAssembliesPath(assembliesPath);
			//Remove assembly resources
			List<ILibraryInfo> list = null;
			if (removals.length != 0)
			{
				list = projectInfo.removeAssemblies(removals);
				//Remove unused resources
				removeResources(list);
			}
			
			addCoreResourcesToProject(projectInfo);
			
			//Add new resources
			if (additions.length != 0)
			{
				m_resourcesArray = new ILibraryInfo[0];
				if (assembliesPath != null)
				{
					//Set assemblies path used for loading assemblies
					OTMManager.getInstance().otmSetAssembliesPath(assembliesPath.toOSString(), dotNetVersion);
				}
				else
				{
					OTMManager.getInstance().otmSetAssembliesPath(null, dotNetVersion);
				}
				
				for(int i=0; i < additions.length; i++)
				{
					ILibraryInfo resource = OTMManager.getInstance().
							getLibraryInfo(ILibraryInfo.Type.ASSEMBLY, null, additions[i].getFullName(), assembliesPath, dotNetVersion);
					addResourceToProjectInfo(projectInfo, resource);
					addResource(ResourceSource.INTERNAL, resource);
				}					
				//Reset assemblies path
				OTMManager.getInstance().otmSetAssembliesPath(null, dotNetVersion);
				
				projectInfo.finalizeResources();
			}
		}							  		
	}
    
	/**
	 * Reads the code model's libraries for the project, collects procedure library files and, for
	 * existing directories, class and interface r-code references from cached type data, then
	 * replaces the project's path and procedure library entries with these. Directories get their
	 * types through OTMManager.loadRcodeTypes and missing ones are marked unavailable. With no
	 * libraries reported, it returns without changing anything.
	 */
	public void loadResourcesFromCodeModel(OEProject oeproject, OBProjectInfo projectInfo)
	{
		com.daltelin.core.metadata.ILibraryInfo[] libraries = OEProjectPlugin.getDefault().getCodeModelManager().			
   		getLibraries(oeproject);
    	
    	if (libraries.length == 0)
    	{
    		return;
    	}
    	
		DotNetVersion dotNetVersion = OEProjectUtil.getDotNetVersion(oeproject.getProject());
    			
    	Map<String, List<OTM.ClassFileReference>> mapClasses = new HashMap<String, List<OTM.ClassFileReference>>();
		Map<String, List<OTM.ClassFileReference>> mapInterfaces = new HashMap<String, List<OTM.ClassFileReference>>();
		List<String> plList = new ArrayList<String>();
		
		for (com.daltelin.core.metadata.ILibraryInfo library : libraries)
    	{
    		// Libraries without packages are ignored, so they get no entry at all.
    		if (library.getLibraryType() == com.daltelin.core.metadata.ILibraryInfo.LibraryType.ProcedureLibrary &&
    			library.getPackages().size() != 0)
    		{
    			String filePath = library.getFullPath();
    			if (plList.contains(filePath) == false)
    			{
    				plList.add(filePath);
    			}
    			continue;
    		}
    		else if (library.getLibraryType() == com.daltelin.core.metadata.ILibraryInfo.LibraryType.PathEntry &&
	    			library.getPackages().size() != 0)
    		{
    			IPath path = new Path(library.getFullPath());
    			
    			String dirName = path.toOSString();
    			
    			File file = new File(dirName);
    			// Both maps get an entry for every existing directory, even one with no usable
    			// types, so the loop further down creates a library for it.
    			if (file.isDirectory() && file.exists())
    			{
    				List<OTM.ClassFileReference> list = mapClasses.get(dirName);
    				if (list == null)
    				{
    					list = new ArrayList<OTM.ClassFileReference>();
    					mapClasses.put(dirName, list);
    				}
    				
    				list = mapInterfaces.get(dirName);
    				if (list == null)
    				{
    					list = new ArrayList<OTM.ClassFileReference>();
    					mapInterfaces.put(dirName, list);
    				}
    				
    				Map<String, Object> typeProperties = null;
    				//Collect r-code class and interface references
    				for(com.daltelin.core.metadata.IPackageInfo packageInfo : library.getPackages())
    				{
    					for(com.daltelin.core.metadata.ITypeInfo typeInfo : packageInfo.getTypes())
    					{
    						// Types with an empty name are skipped.
    						if ("".equals(typeInfo.getName()))
    							continue;
    						
    						String rCodeFileName = null;
    						
    						// Only CachedTypeInfo supplies the r-code file path and the cached
    						// flags; other type infos contribute no reference.
    						if (typeInfo instanceof CachedTypeInfo)
    						{
    							rCodeFileName = ((CachedTypeInfo)typeInfo).getRfilePath();
    						}
    						
							if (rCodeFileName != null)
							{
								if (typeInfo instanceof CachedTypeInfo)
								{
									typeProperties = ((CachedTypeInfo)typeInfo).getPropertiesFromCache();
									
									OTM.ClassFileReference reference = new OTM.ClassFileReference(typeInfo.getFullName(), rCodeFileName);									
									// Flags are read from the cached property map by key; a
									// missing key becomes the string "null", which Boolean.valueOf
									// turns into false.
									reference.setIsFinal(Boolean.valueOf(String.valueOf(typeProperties.get("isFinal"))));
									reference.setIsAbstract(Boolean.valueOf(String.valueOf(typeProperties.get("isAbstract"))));
									reference.setIsSerializable(Boolean.valueOf(String.valueOf(typeProperties.get("isSerializable"))));
									
									// Interfaces go to mapInterfaces and skip the class list;
									// every other type is filed as a class.
									if (Boolean.valueOf(String.valueOf(typeProperties.get("isInterface"))))
									{
										list = mapInterfaces.get(dirName);
										list.add(reference);
										continue;
									}
									
									list = mapClasses.get(dirName);
									
									list.add(reference);
								}
							}										
						}					
    				}
    			}
    		}
    	}
		
		// Under the project lock the old path and procedure library entries are removed, shared
		// entries no other project uses are dropped, and the new set is added, so another updater
		// holding the same lock never sees a mix of old and new.
		synchronized(projectInfo)
		{    		
	    	//Manage Path entries
	    	List<ILibraryInfo> list = projectInfo.removePathResources();
	    	//Remove unused resources
	    	removeResources(list);
	
	    	//Manage Procedure Libraries
	    	list = projectInfo.removeProcedureLibrariesResources();
	    	//Remove unused resources
	    	removeResources(list);		
	    	
	    	// Keys are OS-form directory names. An existing directory gets its types loaded from
	    	// the collected references; a name that no longer exists is kept but marked
	    	// unavailable; a name that now exists as something other than a directory is left out.
	    	for(String path : mapClasses.keySet())
	    	{		
	    		File file = new File(path);
	    		if (file.isDirectory())
	    		{
	    			ILibraryInfo resource = OTMManager.getInstance().
								getLibraryInfo(ILibraryInfo.Type.PATH_ENTRY, path, null);
	    			
	    			addResourceToProjectInfo(projectInfo, resource);
					addResource(ResourceSource.INTERNAL, resource);
					
					// The maps are read again by the library's full path name, so types load only
					// when that name equals the key.
					List<OTM.ClassFileReference> classes = mapClasses.get(resource.getFullPathName());
					List<OTM.ClassFileReference> interfaces = mapInterfaces.get(resource.getFullPathName());
					
					if (classes != null && interfaces != null)
					{
						OTMManager.getInstance().loadRcodeTypes((OBLibraryInfo)resource, classes, interfaces, dotNetVersion);		
					}
	    		}
	    		else if (file.exists() == false)
	    		{
	    			ILibraryInfo resource = OTMManager.getInstance().
					getLibraryInfo(ILibraryInfo.Type.PATH_ENTRY, path, null);
	    			
		    		//Mark as unavailable
					if (resource instanceof OBLibraryInfo)
					{
						OBLibraryInfo library = (OBLibraryInfo)resource;  
						library.setIsAvailable(false);
					}
					
					addResourceToProjectInfo(projectInfo, resource);
					addResource(ResourceSource.INTERNAL, resource);
	    		}
	    	}
	    	
	    	//Managed procedure libraries
	    	for (String path : plList)
	    	{
	    		File file = new File(path);
	    		ILibraryInfo resource = null; 
	    		resource = OTMManager.getInstance().
						getLibraryInfo(ILibraryInfo.Type.PROCEDURE_LIBRARY, path, null);
	    		// A listed file that is missing or not a regular file is still added, marked
	    		// unavailable.
	    		if (file.exists() == false || file.isFile() == false)
	    		{		    			
		    		//Mark as unavailable
					if (resource instanceof OBLibraryInfo)
					{
						OBLibraryInfo library = (OBLibraryInfo)resource;  
						library.setIsAvailable(false);
					}
	    		}
	    		
	    		addResourceToProjectInfo(projectInfo, resource);
				addResource(ResourceSource.INTERNAL, resource);
	    	}
	    	
	    	projectInfo.finalizeResources();
    	}
    	// Runs after the project lock is released; the next getResources call rebuilds the
    	// snapshot.
    	clearResourceCache();
	}
	
	private void clearResourceCache()
	{
		//Reset resources to cause update to occur
		m_resourcesArray = new ILibraryInfo[0];
	}
	
	/**
	 * The XML sits in the plug-in state location, so each workspace keeps its own configuration.
	 */
	public IPath getObjectBrowserXMLPath()
	{
		return OEProjectPlugin.getDefault().getStateLocation().append(OBJECT_BROWSER_XML_FILE_NAME);
	}
	
	/**
	 * With no matches the shared EMPTY_OBJECT_BROWSER_RESULT constant is returned; otherwise a new
	 * result carries the matches and the exact match from OTMManager's search.
	 */
	public ObjectBrowserResult search(String text)
	{
		SearchResult searchResult = OTMManager.getInstance().search(text);
    	
		List<IElementInfo> list = searchResult.getMatchedResults();
		if (list.isEmpty())
		{
			return ObjectBrowserResult.EMPTY_OBJECT_BROWSER_RESULT;
		}
		
		ObjectBrowserResult result = new ObjectBrowserResult();
		result.setItems(list);
		result.setExcatMatches(searchResult.getExcatMatch());
		
		return result;
	}
	
	public int getBrowseMode()
    {
    	return m_config.getBrowseMode();
    }
    
    /**
     * The configuration file is written only when the mode actually changes.
     */
    public void setBrowseMode(int browseMode)
    {
    	if (browseMode != m_config.getBrowseMode())
    	{
    		m_config.setBrowseMode(browseMode);
    		writeObjectBrowserXMLFile(getObjectBrowserXMLPath().toOSString(), m_config);    		
    	}
    }
	
	/**
	 * For each library: removes its name from the matching include list when it has one, clears
	 * its external mark and name, and drops it from memory unless it still has the internal mark.
	 * Libraries that are not OBLibraryInfo are never dropped. A running update job is told first,
	 * and the configuration is saved once at the end.
	 */
	public void removeExternalResources(ILibraryInfo[] resources)
	{
		// Only a job that is currently running receives the removals.
		if (updateResourceJob != null)
		{
			if (updateResourceJob.isRunning())
			{
				updateResourceJob.setRemovedResources(resources);
			}
		}
		
		m_resourcesArray = new ILibraryInfo[0];
		
		for(int i=0; i < resources.length; i++)
		{
			boolean remove = false;
			if (resources[i] instanceof OBLibraryInfo)
			{
				OBLibraryInfo libraryInfo = (OBLibraryInfo)resources[i];
				String referenceName = libraryInfo.getReferenceName();
				if (referenceName != null)
				{
					switch(libraryInfo.getLibraryType())
					{
						case ASSEMBLY:m_config.removeIncludedAssembly(referenceName);break;
						case PROCEDURE_LIBRARY:m_config.removeIncludedPLs(referenceName);break;
						case PATH_ENTRY:m_config.removeIncludedPath(referenceName);break;
					}
				}
				
				libraryInfo.setIsExternalResource(false);
				libraryInfo.setReferenceName(null);
				
				remove = !libraryInfo.isInternalResource();
			}
			
			if (remove)
			{
				//Remove resources from memory
				removeResource(resources[i]);
			}
		}
		
		writeObjectBrowserXMLFile(getObjectBrowserXMLPath().toOSString(), m_config);
	}
	
	/**
	 * Besides the shared list, the library is removed from OTMManager's library cache.
	 */
	private void removeResource(ILibraryInfo resource)
	{
		m_resources.remove(resource);
		//Remove from library cache
		OTMManager.getInstance().removeLibrary(resource);
	}
	
	private void addResource(ResourceSource resourceSource, ILibraryInfo resource)
    {    
		addResource(resourceSource, null, resource);
    }
	
	/**
	 * Looks up by project name: the LRU cache first, then a linear scan of m_projects that caches
	 * the hit. Returns null for a null project or an unknown name; only the put is synchronized on
	 * the cache.
	 */
	public OBProjectInfo getOBProject(IProject project)
	{
		if (project == null)
		{
			return null;
		}
		
		String key = project.getName();
    	
    	OBProjectInfo projectInfo = m_obProjectCache.get(key);
    	//Look up the project in the project list if not cached
    	if (projectInfo == null)
    	{
    		// getInstance returns this same singleton, so this reads m_projects.
    		OBProjectInfo[] obProjectInfos = getInstance().getProjects();
    		if (obProjectInfos != null && obProjectInfos.length > 0)
    		{
    			for (OBProjectInfo info : obProjectInfos)
    	    	{
    	    		if (info.getName().equals(key))
    	    		{
    	    			projectInfo = info;
    	    			synchronized(m_obProjectCache)
    	    			{
    	    				m_obProjectCache.put(key, info);	
    	    			}    	    			
    	    			break;
    	    		}
    	    	}
    		}    		
    	}
    	
    	return projectInfo;
	}
	
	/**
	 * Adds a project unless one with the same name is already known. Under the manager lock it
	 * publishes a new m_projects array with the entry, resets the name cache, registers as
	 * listener and loads the project's libraries.
	 */
	private void addProjectToResources(OEProject oeproject)
    {
    	//Adds an OpenEdge project to the resource list    	
    	if (oeproject == null)
    	{
    		return;
    	}
    	
    	OBProjectInfo obProjectInfo = getOBProject(oeproject.getProject());
    	
    	if (obProjectInfo != null)
    	{
    		//Nothing to do
    		return;
    	}
    	
    	synchronized(this)
    	{    		    		
    		List<OBProjectInfo> newProjectList = new ArrayList<OBProjectInfo>();
    		for(OBProjectInfo element : m_projects)
    		{
    			newProjectList.add(element);
    		}
    		
    		OBProjectInfo projectInfo = new OBProjectInfo(oeproject.getProject()); 
    		if (newProjectList.contains(projectInfo) == false)
    		{
    			newProjectList.add(projectInfo);
    		}
    		
    		m_projects = newProjectList.toArray(new OBProjectInfo[newProjectList.size()]);
    		
    		clearOBProjectCache();
    		
    		//Add to CodeModel listener
 	    	OEProjectPlugin.getDefault().getCodeModelManager().
 	    		addCodeModelListener(this);
	    	
	    	if (m_loadAssemblies)
	    	{
	    		oeproject.getAssemblyManager().addAssemblyChangeListener(this);
	    	}
    	
	    	// Loading runs after the project is published, so getOBProject already finds it during
	    	// the load.
	    	loadResourcesFromProject(projectInfo, oeproject);
	    	
	    	m_resourcesArray = new ILibraryInfo[0];
    	}    	    	
    }
	
	/**
     * Remove an OpenEdge project from the Object Browser view.
     * 
     * @param oeproject
     *            an OpenEdge project
     */
    private void removeProjectFromResources(OEProject oeproject)
    {    	
    	// Projects the browser does not list are ignored.
    	OBProjectInfo obProjectInfo = getOBProject(oeproject.getProject());
    
    	if (obProjectInfo == null)
    	{
    		return;
    	}
    	
    	synchronized(this)
    	{
	    	if (m_loadAssemblies)
	    	{
	    		//Remove from assembly change listener
	    		oeproject.getAssemblyManager().removeAssemblyChangeListener(this);
	    	}
	    	//Remove list of projects
	    	List<OBProjectInfo> newProjectList = new ArrayList<OBProjectInfo>();		
			//Create new list of projects
			for(OBProjectInfo element : m_projects)
			{
				if (element.equals(obProjectInfo) == false)
				{
					newProjectList.add(element);
				}
			}
			
			m_projects = newProjectList.toArray(new OBProjectInfo[newProjectList.size()]);
	    	clearOBProjectCache();
	    	
	    	/**
	    	 * Check list of resources in OBProjectInfo
	    	 * to make sure that they are not in use by
	    	 * other OBProjectInfo
	    	 */
	    	List<ILibraryInfo> listResources = obProjectInfo.getResourceList();
	    	// Each of the project's libraries leaves the shared list unless it is core, external
	    	// or held by a remaining project; m_projects is already updated, so the removed
	    	// project no longer counts as a user.
	    	removeResources(listResources);    	
    	}
    	
    	sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
    }
	
    private void clearOBProjectCache()
    {
    	// A new empty cache holding up to 10 entries replaces the old one.
    	m_obProjectCache = new LRUCache<String, OBProjectInfo>(10);
    }
    
	/**
	 * @see com.daltelin.pdt.project.codeinfo.ICodeModelListener#handleEvent(ICodeModelEvent)
	 */
	public void handleEvent(ICodeModelEvent event) 
	{
		// All four event types queue the same full code model reload for the project; other event
		// types are ignored.
		switch(event.getType())
		{			
			case BUILD_COMPLETE:
			case ADDED:
			case CHANGED:
			case REMOVED:		
				{
					IOpenEdgeProject project =
						OEProjectPlugin.getDefault().getOpenEdgeModel().
							getOpenEdgeProject(event.getOEProject());
					if (project instanceof OEProject)
					{
						OEProject oeProject = (OEProject)project;
						OBProjectInfo obProjectInfo = getOBProject(oeProject.getProject());
						// Only projects the browser lists are queued.
						if (obProjectInfo != null)
						{
							synchronized(m_loadResourceQueue)
							{
								// The stamp is bumped for every event, even for a project already
								// queued, so the load thread keeps waiting while events keep
								// arriving.
								m_loadResourcesStamp++;
								if (m_loadResourceQueue.contains(oeProject) == false)
								{
									m_loadResourceQueue.add(oeProject);
								}
								m_loadResourceQueue.notify();
							}							
						}
					}
				}break;
		}
	}
	
	/**
	 * Background consumer of m_loadResourceQueue, started in the constructor.
	 */
	private Thread m_loadResourceThread;
	/**
	 * Event counter read by the load thread's settle loop; volatile so the thread sees increments
	 * made under the queue lock while it reads outside that lock.
	 */
	private volatile long m_loadResourcesStamp = 0;
	/**
	 * Projects waiting for a code model reload, each queued once; its monitor guards the list and
	 * carries the wait and notify signal.
	 */
	private List<OEProject> m_loadResourceQueue = new ArrayList<OEProject>();	
	
	/**
	 * @see com.daltelin.pdt.project.IAssemblyChangeListener#assembliesChanged(com.daltelin.pdt.project.IAssemblyChangedEvent)
	 */
	public void assembliesChanged(IAssemblyChangedEvent event)
	{
		// Ignored when assemblies are not loaded, matching loadProjects, which registers for these
		// events only in that case.
		if (m_loadAssemblies == false)
		{
			return;
		}

		OEProject oeProject = event.getOEProject();
		
		if (oeProject == null)
		{
			return;
		}
				    	    
		OBProjectInfo obProjectInfo = getOBProject(oeProject.getProject());
		if (obProjectInfo != null)
		{
			IPath assembliesPath = null;		    	
	    	ProjectAssemblyManager assemblyManager = null;
	    	if (oeProject != null)
	    	{
				assemblyManager = oeProject.getAssemblyManager();
				if (assemblyManager != null)
				{
					IPath path = assemblyManager.getAssemblyFile();
					if (path != null)
					{
						assembliesPath = path.removeLastSegments(1);
					}
				}
	    	}
			synchronized(obProjectInfo)
			{				
				//Load assemblies for project
				if (event instanceof IAssemblyChangedEventExtension && 
					assembliesPath != null && 
					assembliesPath.equals(obProjectInfo.getAssembliesPath()))
				{
					IAssemblyChangedEventExtension eventExtension = (IAssemblyChangedEventExtension)event;
					//Update with changes
					loadAssembliesForProject(obProjectInfo, eventExtension.getAdditions(), eventExtension.getRemovals(), assembliesPath);
				}
				else //Complete reset
				{
					IProject project = obProjectInfo.getProject();
					DotNetVersion dotNetVersion = OEProjectUtil.getDotNetVersion(project);
					loadAssembliesForProject(obProjectInfo, event.getAssembles(), assembliesPath, dotNetVersion);
				}
			}
			// UPDATE is sent after the project lock is released.
			sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
		}
	}
		
	//Class Browser	
	private List<IClassBrowserListener> m_listeners = 
		Collections.synchronizedList(new ArrayList<IClassBrowserListener>());
	
	public void addClassBrowserListener(IClassBrowserListener listener)
	{		
		// Null and duplicate listeners are ignored.
		if (listener != null &&
			m_listeners.contains(listener) == false)
		{
			m_listeners.add(listener);
		}
	}
	
	public void removeClassBrowserListener(IClassBrowserListener listener)
	{
		m_listeners.remove(listener);
	}
	
	public void sendClassBrowserEvent(ClassBrowserEvent.Type type)
	{
		ClassBrowserEvent event = new ClassBrowserEvent(type);
		// Listeners are copied to an array first, so a listener may add or remove listeners while
		// handling the event; each one runs on the caller's thread, which may be the load thread
		// or the update job.
		IClassBrowserListener[] listeners = 
			m_listeners.toArray(new IClassBrowserListener[m_listeners.size()]);
		
		for(int i=0; i < listeners.length; i++)
		{
			listeners[i].handleEvent(event);
		}
	}
	
	/**
	 * Callback for changes to the browser data; in this class only UPDATE events are sent.
	 */
	public interface IClassBrowserListener
	{		
		public void handleEvent(ClassBrowserEvent event);
	}
	
	/**
	 * @see IOpenEdgeProjectListener#projectCreated(IOpenEdgeProject)
	 */
	public void projectCreated(IOpenEdgeProject project)
	{
		// The cast has no check, so the project must be an OEProject.
		addProjectToResources((OEProject) project);
	}
	
	/**
	 * @see IOpenEdgeProjectListener#projectDeleted(IOpenEdgeProject)
	 */
	public void projectDeleted(IOpenEdgeProject project)
	{
		// Same cast precondition as projectCreated; projects the browser does not list are
		// ignored.
		removeProjectFromResources((OEProject)project);
	}

	/**
	 * Returns a copy of
	 * lastInput
	 * 
	 * @return
	 * 		   Returns a copy of
	 * 		   the last input
	 * 		   for ObjectBrowser.
	 */
	public Object getLastInput()
	{
		// The stored object itself is returned; this getter makes no copy.
		return lastInput;
	}

	/**
	 * Sets a new value
	 * for lastInput
	 * 
	 * @param m_lastInput
	 * 			The model that is used as input
	 * 			in the Object Browser
	 * 
	 */
	public void setLastInput(Object  m_lastInput)
	{
		this.lastInput = m_lastInput;
	}

	/**
	 * Returns a copy of
	 * expandedBrowserElements
	 * 
	 * @return
	 * 		   Returns a copy of
	 * 		   expandedBrowserElements
	 * 		   that are in the Tree viewer
	 * 		   for Object Browser
	 */
	public Object[] getExpandedBrowserElements()
	{
		// The array reference is returned as stored, so changes a caller makes to it show up here.
		return expandedBrowserElements;
	}

	/**
	 * Sets a new value
	 * for expandedBrowserElements
	 * 
	 * @param m_elements
	 * 			The new array object 
	 * 			expandedBrowserElements
	 * 			that is to be set
	 */
	public void setExpandedBrowserElements(Object[]  m_elements)
	{
		// Keeps the caller's array reference.
		this.expandedBrowserElements = m_elements;
	}
	
	/**
	 * Returns a copy of
	 * browserSelection
	 * 
	 * @return
	 * 		   Returns a copy of
	 * 		   browserSelection
	 * 		   that are in the Tree viewer
	 * 		   for Object Browser
	 */
	public Object[] getBrowserSelection()
	{
		// The array reference is returned as stored.
		return browserSelection;
	}

	/**
	 * Sets a new value
	 * for browserSelection
	 * 
	 * @param m_selection
	 * 			The new array object 
	 * 			browserSelection
	 * 			that is to be set
	 */
	public void setBrowserSelection(Object[]  m_selection)
	{
		this.browserSelection = m_selection;
	}


	/**
	 * Returns a copy of
	 * expandedMemberElements
	 * 
	 * @return
	 * 		   Returns a copy of
	 * 		   expandedMemberElements
	 * 		   that are in the Tree viewer
	 * 		   for Object Browser
	 */
	public Object[] getLastMemberElements()
	{
		// The array reference is returned as stored.
		return expandedMemberElements;
	}

	/**
	 * Sets a new value
	 * for expandedMemberElements
	 * 
	 * @param m_elements
	 * 			The new array object 
	 * 			expandedMemberElements
	 * 			that is to be set
	 */
	public void setLastMemberElements(Object[]  m_elements)
	{
		this.expandedMemberElements = m_elements;
	}
	
	/**
	 * Returns a copy of
	 * memberSelection
	 * 
	 * @return
	 * 		   Returns a copy of
	 * 		   memberSelection
	 * 		   that are in the Tree viewer
	 * 		   for Object Browser
	 */
	public Object[] getLastMemberSelection()
	{
		// The array reference is returned as stored.
		return memberSelection;
	}

	/**
	 * Sets a new value
	 * for memberSelection
	 * 
	 * @param m_selection
	 * 			The new array object 
	 * 			memberSelection
	 * 			that is to be set
	 */
	public void setLastMemberSelection(Object[]  m_selection)
	{
		this.memberSelection = m_selection;
	}

	
	/**
	 * .NET Core assemblies are skipped for projects on .NET Framework; all other libraries are
	 * added to the project.
	 */
	private void addResourceToProjectInfo(OBProjectInfo projectInfo,
			ILibraryInfo resource)
	{		
		if(!isResourceNonDotNetCoreProjectAndDotNetCoreAssembly(resource, projectInfo.getProject())) 
		{
			projectInfo.addResource(resource);			
		}
	}

	/**
	 * True only when the project is on .NET Framework and the library is an assembly for .NET
	 * Core; for example, the NETCORE UI library added with the built-ins never reaches a
	 * NETFRAMEWORK project.
	 */
	private boolean isResourceNonDotNetCoreProjectAndDotNetCoreAssembly(ILibraryInfo resource, IProject project)
	{
		//We should not add dotnetcore assembly resource to class browser for dotnet project resource
		if(OEProjectUtil.getDotNetVersion(project) == DotNetVersion.NETFRAMEWORK &&
	    		resource.isAssembly() &&
	    		resource.getDotNetVersion() == DotNetVersion.NETCORE) 
		{
			return true;
		}
		return false;
	}

	/**
	 * INTERNAL comes from projects and the built-in load, EXTERNAL from the user configuration;
	 * addResource sets the matching mark.
	 */
	private enum ResourceSource {INTERNAL, EXTERNAL}
	
	// ****************************************************
	// * Job to update class browser resources.
	// *****************************************************		
	private class UpdateResourceJob extends Job{
				
		/**
		 * Libraries this job loads; set to null when the run ends.
		 */
		private ILibraryInfo[] resources;
		/**
		 * Libraries removed while the job runs; the loop skips them.
		 */
		private volatile List<ILibraryInfo> removedResources = new ArrayList<ILibraryInfo>(); 
		private volatile boolean isRunning = false;
		/**
		 * The library being loaded now; removing this one cancels the whole job instead of
		 * skipping it.
		 */
		private volatile ILibraryInfo currentResource = null;
		
		public UpdateResourceJob(ILibraryInfo[] resources, String jobTitle)
		{
			super(jobTitle);
			this.resources = resources;
		}
		
		public void setRemovedResources(ILibraryInfo[] resources)
		{
			for(ILibraryInfo lib : resources)
			{
				if (lib.equals(currentResource))
				{
					// Job.cancel sets the running job's monitor to cancelled, and the loop checks
					// the monitor before each library, so no later library is loaded.
					super.cancel();
				}
				else
				{
					removedResources.add(lib);
				}
			}
		}
		
		public boolean isRunning()
		{
			return isRunning;
		}
		
		/**
		 * Loads each library's types with OTM reporting progress to this monitor; afterwards, also
		 * after a cancel, it clears the snapshot and sends UPDATE. The finally block resets the
		 * job's state and clears inUpdateResources so updateResources can schedule a new job.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor)
		{
			try
			{
				isRunning = true;
				OTM.setProgressMonitor(monitor);
				
				monitor.beginTask("", IProgressMonitor.UNKNOWN);
								
				for (ILibraryInfo element : resources)
				{					
					if (monitor.isCanceled())
					{
						break;
					}
					
					currentResource = element;
					if (removedResources.contains(element) == false)
					{
						if (element.isPath())
						{
							String pathName = element.getFullPathName();
							if (pathName != null)
							{
								monitor.subTask("Processing directory: " + pathName);
							}
						}
						
						if (monitor.isCanceled())
						{
							break;
						}
	
						//Load types
						element.getTypes();
						monitor.worked(1);
					}
				}
				m_resourcesArray = new ILibraryInfo[0];
				sendClassBrowserEvent(ClassBrowserEvent.Type.UPDATE);
			}finally
			{
				isRunning = false;
				inUpdateResources = false;
				removedResources = new ArrayList<ILibraryInfo>();
				resources = null;
				currentResource = null;
				OTM.setProgressMonitor(null);				
				monitor.done();
			}
			return Status.OK_STATUS;
		}
		
		/**
		 * True only while the job runs, when the element is one of its libraries and was not
		 * removed meanwhile.
		 */
		public boolean isBuilding(ILibraryInfo element)
		{
			boolean isBuilding = false;
			
			// isRunning is tested first, so resources is only scanned while the run has not yet
			// set it to null.
			if (isRunning && removedResources.contains(element) == false)
			{
				for(ILibraryInfo lib : resources)
				{
					if (lib.equals(element))
					{
						isBuilding = true;
						break;
					}
				}
			}
			return isRunning && isBuilding;
		}
	}
}

/*
 * Maintains the code model for ABL sources: it tracks which files are open in editors, builds code
 * containers for those files from their ASTs, resolves external types and procedures into a shared
 * external library, and dispatches code model events to registered listeners. The workbench window
 * and part listeners feed open editor paths into openEditorsPathSet, and getAstCodeContainer uses
 * that set to decide whether to build and cache a container in openContainers. Once an AstListener
 * is registered for a path, it keeps that cache current. Callers must run initialize before
 * initializeProjects or any editor query, because initialize creates the path set, the two maps,
 * the listeners and the build manager. dispose detaches the listeners and empties all of that
 * state.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.model.IASTListener;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.codeinfo.reader.ASTClassCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.ASTProcedureCodeReader;
import com.daltelin.pdt.project.codeinfo.reader.BuildScope;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderException;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CodeModelManager implements ICodeModelManager {

	//Turn on/off all traces for code model operations
	final protected static boolean DEBUG = "true".equalsIgnoreCase(Platform.getDebugOption("com.daltelin.pdt.text/debug/cache")); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Key under which the external library is looked up in the path library manager. Its string
	 * form also becomes the name of a library created on demand.
	 */
	private final static IPath EXTERNAL_LIBRARY = new Path("external_library"); //$NON-NLS-1$

	/**
	 * Kept as given to the constructor, and turned into a fresh Path on each getStartingPath call.
	 */
	private String startingpath;
	
	private CodeModelPathLibraryinfoManager pathLibraryinfoManager = new CodeModelPathLibraryinfoManager(this);
	/**
	 * Identity-based list, so two listeners that are equal but distinct are both kept and removal
	 * matches by reference.
	 */
	private ListenerList codeModeListenerList = new ListenerList(ListenerList.IDENTITY);
	/**
	 * Volatile because the build status is set through setModelBuilding and read through
	 * isModelBuilding, possibly from different threads.
	 */
	private volatile boolean isModelBuilding = false;
	/**
	 * Static, so this flag is shared by every CodeModelManager instance rather than held per
	 * instance.
	 */
	public volatile static boolean isBuilt = false;

	// paths of files open in editors
	private Set<String> openEditorsPathSet;
	// Code containers for files open in editors
	private Map<String, ICodeContainerInfo> openContainers;
	/**
	 * One AST listener per normalized path. An entry here means the container for that path is
	 * refreshed by AST events instead of being rebuilt on each request.
	 */
	private Map<String, AstListener> astListeners;
	private WindowListener windowListener;
	private PartListener partListener;

	private final CodeModelCacheManager cacheManager = new CodeModelCacheManager();
	
	private final CodeModelAddRemoveManager addRemoveManager = new CodeModelAddRemoveManager(this);
	/**
	 * Stays null until initialize runs, because it needs the optional DLC location passed there.
	 */
	private CodeModelBuildManager buildManager = null;
	private final CodeModelListenerManager listenerManager = new CodeModelListenerManager(this);

	
	public CodeModelManager(String statingpath) {
		this.startingpath = statingpath;
	}
	
	public void initialize() {
		this.initialize(null);
	}
	
	/**
	 * A null dlcLocation is passed through unchanged to the build manager. The collections are
	 * created here rather than at declaration, so dispose checks each of them for null.
	 */
	public void initialize(String dlcLocation) {
		openEditorsPathSet = Collections.synchronizedSet(new TreeSet<String>());
		openContainers = new ConcurrentHashMap<String, ICodeContainerInfo>();
		astListeners = new ConcurrentHashMap<String, AstListener>();

		windowListener = new WindowListener();
		partListener = new PartListener();
		// Without a running workbench no window listener is installed, so no editors are tracked
		// and isOpenInEditor returns false for every path.
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().addWindowListener(windowListener);
		}
		
		buildManager = new CodeModelBuildManager(this, dlcLocation);
	}
	
	/**
	 * Requires initialize first, since buildManager is null until then.
	 */
	public void initializeProjects() {
		listenerManager.initializeProjects();
		buildManager.initializeProjects();
	}
	
	public IPath getStartingPath() {
		return new Path(this.startingpath);
	}
	
	@Override
	public CodeModelPathLibraryinfoManager getCodeModelPathLibraryinfoManager() {
		return this.pathLibraryinfoManager;
	}
	
	public CodeModelAddRemoveManager getAddRemoveManager() {
		return this.addRemoveManager;
	}
	
	@Override
	public CodeModelBuildManager getCodeModelBuildManager() {
		return this.buildManager;
	}
	
	@Override
	public CodeModelListenerManager getCodeModelListenerManager() {
		return this.listenerManager;
	}
	
	/**
	 * First searches the external library by comparing each type's full path as an IPath, so
	 * differently formatted spellings of the same path can still match. On a miss it reads the
	 * file at partial scope and records it as a class entry. Returns null if the file is not a
	 * class or the reader fails.
	 */
	@Override
	public ITypeInfo getExternalType(String filePath) {
		if (filePath == null) {
			return null;
		}
		IPath fileIPath = new Path(filePath);
		LibraryInfo libraryInfo = getExternalLibrary();
		if (libraryInfo != null) {
			ITypeInfo type = null;
			List<ITypeInfo> typeList = libraryInfo.getAllTypes();
			for (ITypeInfo typeInfo : typeList) {
				if (fileIPath.equals(new Path(typeInfo.getFullPath()))) {
					type = typeInfo;
					break;
				}
			}
			if (type == null) {
				try {
					// A CodeReaderException is swallowed below, leaving type null. A file that
					// reads as a procedure is likewise not returned here.
					ICodeContainerInfo codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(filePath, BuildScope.PARTIAL);
					if (codeContainerInfo instanceof ITypeInfo) {
						type = (ITypeInfo) codeContainerInfo;
						libraryInfo.addClassEntry(type);
					}
				} catch (CodeReaderException e) {
				}
			}
			return type;
		} else {
			return null;
		}
	}

	/**
	 * Mirrors getExternalType for procedures. Existing procedure entries are matched by IPath
	 * equality, and a newly read procedure is recorded with addProcedureEntry.
	 */
	@Override
	public IProcedureInfo getExternalProcedure(String filePath) {
		if (filePath == null) {
			return null;
		}
		IPath fileIPath = new Path(filePath);
		LibraryInfo libraryInfo = getExternalLibrary();
		if (libraryInfo != null) {
			IProcedureInfo procedure = null;
			List<IProcedureInfo> procedureList = libraryInfo.getAllProcedures();
			for (IProcedureInfo procInfo : procedureList) {
				if (fileIPath.equals(new Path(procInfo.getFullPath()))) {
					procedure = procInfo;
					break;
				}
			}
			if (procedure == null) {
				try {
					ICodeContainerInfo codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(filePath, BuildScope.PARTIAL);
					if (codeContainerInfo instanceof IProcedureInfo) {
						procedure = (IProcedureInfo) codeContainerInfo;
						libraryInfo.addProcedureEntry(procedure);
					}
				} catch (CodeReaderException e) {
				}
			}
			return procedure;
		} else {
			return null;
		}
	}

	/**
	 * Returns the library registered under EXTERNAL_LIBRARY, or a new path-entry library with an
	 * empty path when the manager has none. The new library is created here but not handed to the
	 * manager.
	 */
	private LibraryInfo getExternalLibrary() {
		LibraryInfo libraryInfo = (LibraryInfo) pathLibraryinfoManager.getLibraryInfo(EXTERNAL_LIBRARY);
		if (libraryInfo == null) {
			libraryInfo = new LibraryInfo(ILibraryInfo.LibraryType.PathEntry, new Path(""), NamePool.getCachedValue(EXTERNAL_LIBRARY.toString())); //$NON-NLS-1$
		}
		return libraryInfo;
	}

	@Override
	public ILibraryInfo[] getLibraries(ICodeModelContext context) {
		return pathLibraryinfoManager.getLibraries(context);
	}

	/**
	 * Chooses the propath entry that is a prefix of the file and shares the most leading segments
	 * with it. For example, with entries /src and /src/app and the file /src/app/x.p, /src matches
	 * 1 segment and /src/app matches 2, so /src/app wins. Returns null for a null context or when
	 * no entry is a prefix.
	 */
	@Override
	public LibraryInfo getLibrary(ICodeModelContext context, IPath filePath) {
		if (context != null) {
			int segCount = 0;
			IPath libraryPath = null;
			for (IPath entry : context.getPropath().getPropathEntries()) {
				if (entry.isPrefixOf(filePath)) {
					int count = entry.matchingFirstSegments(filePath);
					// The strict comparison keeps the earlier entry when two entries match the
					// same number of segments.
					if (segCount < count) {
						libraryPath = entry;
						segCount = count;
					}
				}
			}
			if (libraryPath != null)
				return (LibraryInfo) pathLibraryinfoManager.getLibraryInfo(libraryPath);
		}
		return null;
	}

	@Override
	public void addCodeModelListener(ICodeModelListener listener) {
		this.codeModeListenerList.add(listener);
	}

	@Override
	public void removeCodeModelListener(ICodeModelListener listener) {
		this.codeModeListenerList.remove(listener);
	}

	void sendCodeModelEvent(ICodeModelEvent.EventType type, String oeProject, IOpenEdgeElement element) {
		sendCodeModelEvent(type, oeProject, element, null);
	}

	void sendCodeModelEvent(ICodeModelEvent.EventType type, String oeProject, IOpenEdgeElement element, List<ICodeContainerInfo> codeContainers) {
		ICodeModelEvent event = new CodeModelEvent(type, oeProject, element, codeContainers);
		sendCodeModelEvent(event);
	}

	/**
	 * Dispatches over a snapshot array of the listeners, so adding or removing a listener during
	 * dispatch does not affect the current event. Each listener runs in its own SafeRunner, so an
	 * exception is logged and the remaining listeners still receive the event.
	 */
	public void sendCodeModelEvent(final ICodeModelEvent event) {
		Object[] listeners = codeModeListenerList.getListeners();
		for (final Object object : listeners) {
			SafeRunner.run(new ISafeRunnable() {
				@Override
				public void run() throws Exception {
					((ICodeModelListener) object).handleEvent(event);
				}

				@Override
				public void handleException(Throwable exception) {
					OECommonServicesPlugin.log(exception, "com.daltelin.pdt.project"); //$NON-NLS-1$
				}
			});
		}
	}

	/**
	 * Returns the file-system path of an editor input only when its resource is accessible and its
	 * content type is ABL, and otherwise returns null. The path comes from a path input, then from
	 * a URI input, and otherwise from the location URI of an adapted IFile.
	 */
	private IPath getABLContentPath(IEditorInput input) {
		IPath path = null;

		// An inaccessible resource, such as one in a closed project or one that was deleted, is
		// rejected before any path is computed.
		IResource res = input.getAdapter(IResource.class);
		if (res != null) {
			if (!res.isAccessible())
				return null;
		} else if (input instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) input).getFile();
			if (file == null || !file.isAccessible()) {
				return null;
			}
		}

		if (input instanceof IPathEditorInput) {
			path = ((IPathEditorInput) input).getPath();
		} else if (input instanceof IURIEditorInput) {
			path = new Path(((IURIEditorInput) input).getURI().getPath());
		} else {
			IFile file = input.getAdapter(IFile.class);
			if (file != null) {
				path = new Path(file.getLocationURI().getPath());
			}
		}

		if ((path == null) || (!OEProjectUtil.isABLContentType(path.toString()))) {
			return null;
		}
		return path;
	}

	/**
	 * Seeds the open-editor set from the first window that has an active page, and attaches the
	 * shared part listener to each window that is opened or activated.
	 */
	private class WindowListener implements IWindowListener {

		/**
		 * Ensures the initial scan of editors happens at most once, no matter how many window
		 * events arrive.
		 */
		private boolean firstWindow;

		public WindowListener() {
			super();
			firstWindow = true;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.IWindowListener#windowActivated(org.eclipse.ui.IWorkbenchWindow )
		 */
		@Override
		public void windowActivated(IWorkbenchWindow window) {
			// With no active page the part listener is not attached on this activation, and
			// firstWindow stays true so a later event can still seed the editors.
			if (window.getActivePage() == null) {
				return;
			}
			addInitialEditors(window);

			IPartService ps = window.getPartService();
			if (ps != null) {
				ps.addPartListener(partListener);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.IWindowListener#windowClosed(org.eclipse.ui.IWorkbenchWindow )
		 */
		@Override
		public void windowClosed(IWorkbenchWindow window) {
			IPartService ps = window.getPartService();
			if (ps != null) {
				ps.removePartListener(partListener);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.IWindowListener#windowDeactivated(org.eclipse.ui.IWorkbenchWindow )
		 */
		@Override
		public void windowDeactivated(IWorkbenchWindow window) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.IWindowListener#windowOpened(org.eclipse.ui.IWorkbenchWindow)
		 */
		@Override
		public void windowOpened(IWorkbenchWindow window) {
			addInitialEditors(window);
			IPartService ps = window.getPartService();
			if (ps != null) {
				ps.addPartListener(partListener);
			}
		}

		/**
		 * Only the active editor of the active page is added. Other editors that are already open
		 * are not recorded here; they are only picked up through later partOpened events.
		 */
		private void addInitialEditors(IWorkbenchWindow window) {
			if (!firstWindow) {
				return;
			}
			// Cleared before the active page check, so a window without an active page still uses
			// up the single seeding attempt.
			firstWindow = false;

			final IWorkbenchPage activePage = window.getActivePage();
			if (activePage == null) {
				return;
			}

			IEditorPart visibleEditor = activePage.getActiveEditor();
			if (visibleEditor != null && visibleEditor.getEditorInput() != null) {
				IPath editorPath = getABLContentPath(visibleEditor.getEditorInput());
				if (editorPath != null)
				{
					addOpenEditor(editorPath.toString());
				}
				return;
			}
		}
	}

	/**
	 * Keeps openEditorsPathSet in step with the workbench by reacting only to editors opening and
	 * closing. The other part events are deliberately ignored.
	 */
	private class PartListener implements IPartListener2 {
		@Override
		public void partActivated(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partClosed(IWorkbenchPartReference partRef) {
			String filePath = getPath(partRef);
			if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
				removeOpenEditor(filePath);
			}
		}

		@Override
		public void partDeactivated(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partHidden(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partVisible(IWorkbenchPartReference partRef) {
		}

		@Override
		public void partOpened(IWorkbenchPartReference partRef) {
			String filePath = getPath(partRef);
			if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
				addOpenEditor(filePath);
			}
		}

		@Override
		public void partInputChanged(IWorkbenchPartReference partRef) {
		}
	}
	
	/**
	 * Resolves an editor reference to its ABL path, or returns null for views, for editors whose
	 * part is not instantiated, for missing inputs and for inputs that are not ABL.
	 */
	private String getPath(IWorkbenchPartReference partRef) {
		String filePath = null;
		if (!(partRef instanceof IEditorReference)) {
			return filePath;
		}

		final IEditorReference editorRef = (IEditorReference) partRef;

		// Passing false avoids restoring an editor that has not been created yet, so unrestored
		// editors yield null here.
		IEditorPart part = editorRef.getEditor(false);
		if (part == null) {
			return null;
		}

		try {
			IEditorInput editorInput = editorRef.getEditorInput();
			if (editorInput == null) {
				return null;
			}

			IPath path = getABLContentPath(editorInput);
			if (path == null)
				return null;
			filePath = path.toString();
		} catch (PartInitException e) {
			return null;
		}
		return filePath;
	}


	@Override
	public boolean isOpenInEditor(String filePath) {
		if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
			return (openEditorsPathSet.contains(CodeInfoUtil.normalizePath(filePath)));
		} else {
			return false;
		}
	}

	/**
	 * Copies the keys while holding the map's monitor and then filters the copy. A key is kept
	 * when the project reports that a resource exists at that path.
	 */
	private Set<String> getContainerPathsForProject(IOpenEdgeProject project) {
		Set<String> containers = new HashSet<>();
		Set<String> keySet = openContainers.keySet(); 
		String[] keys = null;
		synchronized (openContainers) {
			keys = keySet.toArray(new String[] {});
		}

		for (String key : keys) {
			IPath path = new Path(key);
			if (project.getProject().exists(path)) {
				containers.add(key);
			}
		}
		return containers;
	}

	/**
	 * Returns the code container for a file that is open in an editor, or null otherwise.
	 */
	@Override
	public ICodeContainerInfo getAstCodeContainer(String filePath, Boolean expandIncludes) {
		// The normalized key is used for all map and set lookups, while the raw filePath is what
		// gets handed to getCompilationUnit.
		String key = CodeInfoUtil.normalizePath(filePath);
		ICodeContainerInfo container = null;
		if (isOpenInEditor(key)) {
			container = openContainers.get(key);
			// If the container is cached it is returned directly. Otherwise the first request
			// registers an AST listener and caches the container it builds.
			if (container == null) {
				if (astListeners.get(key) == null) {
					IDocument document = CorePdtUtil.getDocument(key, true);
					if (document != null) {
						final AstListener listener = new AstListener(key);
						final boolean added = ASTManager.getASTManager().addASTListener(listener, document);
						if (added) {
							// The listener is stored before the container is built, so a
							// concurrent request for the same path skips registration and builds
							// an uncached container instead.
							astListeners.put(key, listener);

							// once the AST listener is registered, create and cache the code container
							final ICompilationUnit compilationUnit = OEProjectUtil.getCompilationUnit(filePath, -1, expandIncludes, true);
							container = createCodeContainer(key, compilationUnit);
							if (container != null) {
								openContainers.put(key, container);
							}
							return container;
						}
					}
				}

				// Reached when the document is unavailable, when registration fails, or when a
				// listener already exists but no container is cached yet. The container is built
				// for this call only and is not stored.
				if (container == null) {
					final ICompilationUnit compilationUnit = OEProjectUtil.getCompilationUnit(filePath, -1, expandIncludes, true);
					container = createCodeContainer(key, compilationUnit);
				}
			}
		}
		return container;
	}

	/*
	 * The AST listener of the open container source file. This listener refreshes the container info when a new AST is created
	 * and removes it when the AST is disposed.
	 */
	private class AstListener implements IASTListener {

		/**
		 * Volatile so that the null set by aboutToDispose is seen by astCreated running on another
		 * thread.
		 */
		volatile String key;

		public AstListener(String key) {
			this.key = key;
		}

		@Override
		public void aboutToDispose() {
			String tempKey = key;
			// Nulling the key first tells an astCreated call that is already in progress that it
			// must not leave a container behind.
			key = null;
			openContainers.remove(tempKey);
			astListeners.remove(tempKey);
		}

		@Override
		public void astCreated(IASTNode root) {
			String tempKey = key;
			if (tempKey == null)
			{
				return;
			}
			
			if(root == null)
			{
				return;
			}
			
			// The stale container is dropped before the rebuild. If the new root is not a
			// compilation unit, or reading fails, the path simply has no cached container
			// afterwards.
			openContainers.remove(tempKey);
			if (root instanceof ICompilationUnit) {
				ICodeContainerInfo container = createCodeContainer(tempKey, (ICompilationUnit) root);
				if (container != null) {
					openContainers.put(tempKey, container);
					// Rechecks after the put: if disposal happened while the container was being
					// built, the entry just stored is removed again.
					if (key == null)
					{
						openContainers.remove(tempKey);
					}
				}
			}
		}
	}

	// Create code container for the key with the given compilation unit
	private ICodeContainerInfo createCodeContainer(String key, final ICompilationUnit cu)
	{
		// Returns null when the reader throws a CodeReaderException.
		ICodeContainerInfo container = null;
		try
		{
			// Class files get a class reader. Every other file is read as a procedure and wrapped
			// together with the OpenEdge project of its resource, which is cast to
			// ICodeModelContext.
			if (OEProjectUtil.isClass(new Path(key)))
			{
				ASTClassCodeReader classCodeReader = new ASTClassCodeReader(cu);
				container = classCodeReader.readFileContent(new Path(key), BuildScope.FULL);
			}
			else
			{
				ASTProcedureCodeReader procedureReader = new ASTProcedureCodeReader(cu);
				container = procedureReader.readFileContent(new Path(key), BuildScope.FULL);
			
				IOpenEdgeProject project = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(OEProjectUtil.getResource(key));
				container = new ProcedureInfoWrapper((IProcedureInfo) container, (ICodeModelContext) project);
			}
		}
		catch (CodeReaderException e)
		{
		}
		return container;
	}

	private void addOpenEditor(String filePath) {
		openEditorsPathSet.add(CodeInfoUtil.normalizePath(filePath));
	}

	/**
	 * Keeps the path registered while any other editor reference on the workbench page still
	 * resolves to the same un-normalized path. Otherwise it removes the path from the open set and
	 * drops its cached container.
	 */
	private void removeOpenEditor(String filePath)
	{
		IWorkbenchPage page = OEProjectUtil.getWorkBenchPage();
		if (page != null && page.getEditorReferences() != null) {
			for (IEditorReference otherEditor : page.getEditorReferences()) {
				String otherPath = getPath(otherEditor);
				if (otherPath != null && otherPath.equals(filePath)) {
					// Another editor still has this file open, keep it registered.
					return;
				}
			}
		}

		// The AST listener for this path stays in astListeners. Its aboutToDispose call is what
		// removes it.
		String key = CodeInfoUtil.normalizePath(filePath);
		openEditorsPathSet.remove(key);
		openContainers.remove(key);
	}
	
	@Override
	public boolean isModelBuilding() {
		return this.isModelBuilding;
	}

	/**
	 * Written by collaborators that run builds and read back through isModelBuilding.
	 */
	protected void setModelBuilding(boolean isModelBuilding) {
		this.isModelBuilding = isModelBuilding;
	}
	
	/**
	 * Clean all the libraries and containers.
	 */
	public void clean() {
		// Clears libraries, cached containers and the cache manager, but keeps the open editors
		// and AST listeners. Until the next astCreated call, getAstCodeContainer for an already
		// listened path builds uncached containers.
		pathLibraryinfoManager.clean();
		openContainers.clear();
		cacheManager.clear();
	}
	
	/**
	 * Clean the containers for the given project.
	 */
	public void clean(IOpenEdgeProject oeProject) {
		// Removes only the containers of this project, but clears the whole code model cache, not
		// just this project's part of it.
		Set<String> containerKeys = getContainerPathsForProject(oeProject);
		for (String s : containerKeys) {
			openContainers.remove(s);
		}
		cacheManager.clear();
	}
	
	/**
	 * Dispose off the code model.
	 */
	public void dispose() {
		
		// Detaches the part listener from every workbench window, including windows opened after
		// the initial seeding.
		if (PlatformUI.isWorkbenchRunning()) {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			workbench.removeWindowListener(windowListener);
			for (IWorkbenchWindow workbenchWindow : workbench
					.getWorkbenchWindows()) {
				workbenchWindow.getPartService().removePartListener(
						partListener);
			}
		}
		
		// Clears state in place rather than nulling fields, so the manager can be initialized
		// again afterwards.
		if (listenerManager != null) {
			listenerManager.dispose();
		}
		if (pathLibraryinfoManager != null) {
			pathLibraryinfoManager.clean();
		}
		if (openEditorsPathSet != null) {
			openEditorsPathSet.clear();
		}
		if (openContainers != null) {
			openContainers.clear();
		}
		if (astListeners != null) {
			astListeners.clear();
		}
		if (cacheManager != null) {
			cacheManager.clear();
		}

		if (codeModeListenerList != null) {
			codeModeListenerList.clear();
		}
	}

	/**
	 * Returns the code model cache manager.
	 */
	@Override
	public CodeModelCacheManager getCodeModelCache() {
		return cacheManager;
	}


	/**
	 * Testing Purpose - for PDT trace
	 */
	@Override
	public String toString()
	{
		// Because printContent is fixed at false, only the disabled message is returned. When it
		// is true, the method lists types and procedures for each propath whose string neither
		// contains .pl (ignoring case) nor OpenEdge.
		boolean printContent = false;

		if (!printContent) {
			return "CodeModelManager --- printing of content is disabled";
		}
		StringBuffer codeModelStr = new StringBuffer("CodeModelManager Contents ... \n");
		
		IPath[] paths = pathLibraryinfoManager.getAllPropaths();
		for (IPath path : paths)
		{
			String portableString = path.toPortableString();
			if (!portableString.toLowerCase().contains(".pl") && !portableString.contains("OpenEdge")) {
				codeModelStr.append("path = " + portableString +"\n");
				LibraryInfo info = (LibraryInfo) pathLibraryinfoManager.getLibraryInfo(path);
				if (info != null)
				{
					List<ITypeInfo> typeConts = info.getAllTypes();
					for (ITypeInfo container : typeConts)
					{
						codeModelStr.append(container.getFullName() + "\t" + container.getSourceFilePath() + "\t" + container.getRfilePath()+"\n");
					}
					List<IProcedureInfo> procConts = info.getAllProcedures();
					for (IProcedureInfo container : procConts)
					{
						codeModelStr.append(container.getFullName() + "\t" + container.getSourceFilePath() + "\t" + container.getRfilePath()+"\n");
					}
				}
			}
		}
		return codeModelStr.toString();
	}
	
	/**
	 * Delegates to the add/remove manager. The return value and the effect of checkForRcodePath
	 * are determined there.
	 */
	public ICodeElementInfo addFileToLibrary(IResource resource, boolean checkForRcodePath)
	{
		return addRemoveManager.addFileToLibrary(resource, checkForRcodePath);
	}

	protected ICodeElementInfo removeFileFromLibrary(IResource resource)
	{
		return addRemoveManager.removeFileFromLibrary(resource);
	}
}

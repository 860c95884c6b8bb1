package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.util.FileVisitor;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.IPropathVariableManager;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.PlatformUI;

/**
 * Provides the driving logic for building a library.  A library is any group of code files (.r, .cls or .p) codified in
 * a particular structure.  It exposes other means by which such a library can be built whether directly using a Java IO 
 * File object through the use of a group of extensions to look for, or using  a filter by which to establish the criteria
 * for determining what files should be analysed too.  
 *
 */
public class FolderCodeReader {

	/**
	 * private constant string array for the file extensions walked by this reader.
	 */
	private static final String[] SUPPORTED_EXTENSIONS = { "r", "p", "cls", "pl", "w" };
	
	protected ILibraryInfo[] libs = null;
	
	protected String project = null;
	
	protected IPath filePath;
	
	protected boolean procOnly = false;
	

	
	 private Set<IPath> buildDestinations;
	
	
	private Map<IPath, ILibraryInfo> libraryInfos;
	
	public FolderCodeReader(String project, ILibraryInfo[] libs, IPath filePath, boolean procOnly) {
		this.project = project;
		this.filePath = filePath;
		this.procOnly = procOnly;
		this.libs = libs;
		initLibraryInfos(this.libs);

		// Source entries' build output folders are collected so the walk can skip compiled output
		// directories.
		buildDestinations = new HashSet<IPath>();
        if(PlatformUI.isWorkbenchRunning()) {
	        IOpenEdgeProject openEdgeProject = OEProjectPlugin
	                .getDefault()
	                .getOpenEdgeModel()
	                .getOpenEdgeProject(project);
	        if (openEdgeProject != null) {
	        	IPropathHandler projectPropath = ((OEProject) openEdgeProject).getPropathHandler();
	        	IPropathVariableManager varMgr = null;
	            if (projectPropath instanceof IPropathVariableManager) {
	            	varMgr = ((IPropathVariableManager)projectPropath);
	            }
	            PropathEntry[] sourcePropaths = projectPropath.getPropathEntriesByKind("src");
	            String buildPath;
	            IPath expandedPath = null;
	            
	            for(PropathEntry sourcePropath : sourcePropaths) {
	                buildPath = sourcePropath.getBuild().getPath();
	                
	                if(varMgr != null) {
	                	expandedPath = new Path(varMgr.getRealPath(buildPath)); // resolve variables in the build path
	                } else {
	                	expandedPath = new Path(buildPath);
	                }
	                buildDestinations.add(expandedPath);
	            }
	        }
        }
		
	}
	
	private void initLibraryInfos(ILibraryInfo[] libraries) {
		if(libraryInfos == null) {
			// The map is built only once; the null check stops it from being rebuilt.
			libraryInfos = new HashMap<>(libraries.length);
			
			for(ILibraryInfo libraryInfo : libraries) {
				libraryInfos.put(libraryInfo.getFullIPath(), libraryInfo);
			}
		}
	}
	
	/**
	 * Inner file visitor class to handle the parsing of file content for a visited file.
	 */
	class ReaderFileVisitor extends FileVisitor {
		
		private IProgressMonitor visitorMonitor;
		
		
		public ReaderFileVisitor(IProgressMonitor monitor) {
			this.visitorMonitor = (monitor ==  null) ? new NullProgressMonitor() : monitor;
		}
		
		@Override
		public boolean visit(String path) {
			if(!visitorMonitor.isCanceled() && project != null) {
				IPath fileIPath = new Path(path);
				String ext = fileIPath.getFileExtension();
				
				// Library archives are skipped here; they are handled by PLCodeReader.
				if(!"pl".equalsIgnoreCase(ext)) {
					try {
						CodeReaderUtil.updateTheContent(path,null, getEffectedLibraryInfos(fileIPath), true);
					}
					catch (CodeReaderException e) {		
		             	OECommonServicesPlugin.log(e,"com.daltelin.pdt.project",e.getMessage(),20040);
						
					}
				}
				
			} else {
				// The visitor returns false on every path, so its result carries no meaning.
				return false;
			}
			
			return false;
		}
	}
	
	protected boolean isBinPropathEntry(IPath filePath) {
		return buildDestinations.contains(filePath);
		
	}
	

	/**
	 * Builds the library contents.
	 * 
	 * @param monitor IProgressMonitor passed from the client to handle any cancellation or progress work
	 */
	public void buildLibrary(IProgressMonitor monitor) throws CodeReaderException {
		monitor = (monitor == null) ? new NullProgressMonitor() : monitor;
		FileFilter directoryFilter = new FileFilter() {
			public boolean accept(File file) {
				// Without a project, every directory is rejected, including the start directory,
				// so nothing is walked.
				if(project == null) {
					return false;
				}
				
				IPath path = new Path(file.getAbsolutePath());
				
				return !isBinPropathEntry(path);
	        }
		};
		
		FileWalker walker = new FileWalker(filePath.toString(), directoryFilter);
		walker.setFileExtensions(getFileExtensions());
		walker.setLibs(libs);
		walker.setMonitor(monitor);
		walker.accept(new ReaderFileVisitor(monitor));
	}
	
	private String[] getFileExtensions() {
		return SUPPORTED_EXTENSIONS;
	}

	
	protected ILibraryInfo[] getEffectedLibraryInfos(IPath path) {
		// The array holds the libraries whose root is the file's path or one of its ancestors. For
		// /a/b/x.p the candidates are /a/b/x.p, /a/b and /a, but not the root path.
		if(libs.length > 0) {
			// This local list shadows the libs field.
			List<ILibraryInfo> libs = new ArrayList<ILibraryInfo>();
			for(int i = 0; i < path.segmentCount(); i++) {
				if(libraryInfos.containsKey(path.removeLastSegments(i))) {
					libs.add(libraryInfos.get(path.removeLastSegments(i)));				
				}
			}
			return libs.toArray(new ILibraryInfo[libs.size()]);
		} else {
			return libs;
		}
	}
}

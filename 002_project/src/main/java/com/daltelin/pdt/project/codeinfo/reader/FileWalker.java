package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.util.FileVisitor;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Provides a visitor pattern (like) implementation for file tree walking.  The {@link FileVisitor#visit(String)} is invoked with the
 * absolute path name if the file owning to the directory tree has the specified extension.
 * 
 * FileWalker works with {@link FileVisitor} implementations and should usually be used for the following:
 * 
 * 1. Scan directory trees
 * 2. Run filters against the files 
 * 3. Identify the absolute paths of a group of files matching the filter or a set of extensions
 * 
 * Note that FileWalker assumes java File system. It does not take into account any other file systems. 
 * 
 * @see FileVisitor
 * 
 */
public class FileWalker {

	/**
	 * The {@link FileVisitor} implementation used to visit each file.
	 */
	private FileVisitor visitor;

	/**
	 * The start directory object to be used to start file walking from.
	 */
	private File startDir;

	/**
	 * The array of extensions to be used as filter.  Only files with these extensions will be visited. 
	 */
	private String[] allowedExtensions = new String[0];
	
	/**
	 * Optional FileFilter object with accept(File) semantics to further filter out directories from walking through.
	 */
	private FileFilter directoryValidator;
	
	IProgressMonitor monitor = null;
	
	protected ILibraryInfo[] libs = new ILibraryInfo[0];

	public ILibraryInfo[] getLibs() {
		return libs;
	}

	public void setLibs(ILibraryInfo[] libs) {
		this.libs = libs;
	}

	public FileWalker(String initialDirectory) {
		this(initialDirectory, null);
	}

	/**
	 * FileWalker constructor with the directory to be walked as well as an optional {@link FileFilter}.
	 * If the filter is non-null, its {@link FileFilter#accept(File)} is used to decide which directories to walk.
	 * 
	 * @param initialDirectory
	 */
	public FileWalker(String initialDirectory, FileFilter validator) {
		Assert.isNotNull(initialDirectory);
		startDir = new File(initialDirectory);

		directoryValidator = validator;
	}

	public void setFileExtensions(String[] fileExtensions) {
		if (fileExtensions != null)
			this.allowedExtensions = fileExtensions;
	}

	/**
	 * Walks the tree, visiting each matching file with the given FileVisitor.
	 */
	public void accept(FileVisitor visitor) {
		this.visitor = visitor;
		
		try {
			visitFile(startDir);
		} catch (IOException e) {
			OECommonServicesPlugin.log(e,"com.daltelin.pdt.project");
		}
	}
	
	/**
	 * Walks the directory tree below the given start directory.
	 */
	private void visitFile(File file) throws IOException {
		// Sorting modifies the caller's array in place. The match loop scans it linearly, so the
		// order does not matter for matching.
		Arrays.sort(allowedExtensions);
		
		Files.walkFileTree(Paths.get(file.getAbsolutePath()), new SimpleFileVisitor<Path>() {
	        @Override
	        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
	        	// monitor is used without a null check, so setMonitor must be called before
	        	// accept.
	        	monitor.setTaskName("Initializing OpenEdge tooling for propath entry -> " + dir.toAbsolutePath());
	        	
	        	if (directoryValidator != null && !directoryValidator.accept(dir.toFile())) {
	                 return FileVisitResult.SKIP_SUBTREE;
	            } else {
	            	return FileVisitResult.CONTINUE;
	            }
	        }
	        
	        public FileVisitResult visitFile(Path file, BasicFileAttributes attr) throws IOException {
	        	Path fileName = file.getFileName();
	        	if ( fileName != null ) {
		        	String name = fileName.toString();
		        	// Names without a dot are never visited. A name like ".p" yields the extension
		        	// "p".
		        	int index = name.lastIndexOf('.');
		        	if (index >= 0) {
		        		String fileExtension = name.substring(index+1);
		        		for(String allowedExtension : allowedExtensions) {
		        			// Extensions match case-insensitively and without the dot, so "X.CLS"
		        			// matches "cls".
		        			if(fileExtension.equalsIgnoreCase(allowedExtension)) {
										visitor.visit(file.toString());
					
										break;
		        			}
		        		}
		        	}
	        	}
	        	return FileVisitResult.CONTINUE;
	        }
	        
	        public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
	        	 // Progress advances by one unit only when a directory that is itself a library
	        	 // root finishes.
	        	 if(isPresentInPropathArray( libs, dir.toFile())){
	        		 monitor.worked(1);	        		 
	        	 }
	        	return super.postVisitDirectory(dir, exc);
	        }
	    });
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * Paths are compared as Eclipse paths built from the absolute directory path.
	 */
	private boolean isPresentInPropathArray(ILibraryInfo[] libs,File file){
		for(ILibraryInfo lib : libs){
			if(lib.getFullIPath().equals(new org.eclipse.core.runtime.Path(file.getAbsolutePath()))){
				return true;
			}
		}
		return false;
	}
	
}

package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.ILibraryInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.impl.CodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.LibraryInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.core.util.BufferedRandomAccessFile;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathResolver;
import com.daltelin.pdt.project.codeinfo.CachedProcedureInfo;
import com.daltelin.pdt.project.codeinfo.CachedTypeInfo;
import com.daltelin.pdt.project.dm.DMGraphManager;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

public class CodeReaderUtil {

    protected static final boolean DEBUG = "true".equalsIgnoreCase(Platform.getDebugOption("com.daltelin.pdt.text/debug/cache"));

    /**
     * Builds the library
     * 
     * @param libraryPath
     * @param libraries
     * @param monitor
     */
    public static void buildContainers(IPath libraryPath, ILibraryInfo[] libraries, String fPath, boolean procOnly,
            IProgressMonitor monitor) throws CodeReaderException {
        // Null or empty paths and a null or empty library array end the call with nothing built
        // and no library marked complete.
        if ((libraryPath == null) || libraryPath.isEmpty() || libraries == null || libraries.length <= 0) {
            return;
        }
        String fileExtension = libraryPath.getFileExtension();
        boolean buildComplete = false;
        // A .pl library is read through the first library only; any other entries in the array are
        // not passed to the reader.
        if ("pl".equalsIgnoreCase(fileExtension)) {
            PLCodeReader codeReader = new PLCodeReader(libraryPath, (LibraryInfo) libraries[0]);
            codeReader.buildLibrary(monitor);
            buildComplete = true;
        } else if (libraryPath.toFile().isDirectory()){
            // the following code is when the base path points to the physical(OS) location
            // of the
            // resource folder. Cannot use IContainer directly since calling this from Java,
            // null pointer
            // will be returned as the IResource in the workspace will not be found.
            if (PlatformUI.isWorkbenchRunning()) {
                // Inside the workbench the OS folder is mapped back to a workspace container. Only
                // an exact single, accessible match uses the resource reader; no match, several
                // matches or a closed project fall back to reading the folder from disk.
                IContainer[] containers = ResourcesPlugin.getWorkspace().getRoot()
                        .findContainersForLocation(libraryPath);
                 if (containers.length == 1 && containers[0].isAccessible()) {
                     ResourceFolderCodeReader codeReader = new ResourceFolderCodeReader(fPath, libraries, containers[0], false);
                     codeReader.buildLibrary(monitor);
                     buildComplete = true;
                 } else {
                     FolderCodeReader codeReader = new FolderCodeReader(fPath, libraries, libraryPath, procOnly);
                     codeReader.buildLibrary(monitor);
                     buildComplete = true;
                 }
             } else {
                 FolderCodeReader codeReader = new FolderCodeReader(fPath, libraries, libraryPath, procOnly);
                 codeReader.buildLibrary(monitor);
                 buildComplete = true;
             }
         }
        // Libraries are marked completely built only when a reader ran and the monitor was not
        // cancelled, so a cancelled build can be redone. A path that is neither a .pl file nor a
        // directory leaves the flag untouched.
        if (!monitor.isCanceled() && buildComplete) {
            // change the memory flag
            for (ILibraryInfo libraryinfo : libraries) {
                LibraryInfo liInfo = (LibraryInfo) libraryinfo;
                liInfo.setCompletelyBuilt(buildComplete);
            }
        }
    }
     
     /**
      * Creates code container info from a file path and RCodeObject.
      * 
      * @param filePath
      * @param rCodeObject
      * @return
      * @throws CodeReaderException 
      */
      public static ICodeContainerInfo createCodeContainerInfo(String filePath, RCodeObject rCodeObject, long offset, BuildScope buildOptions) throws CodeReaderException {
          ICodeContainerInfo codeContainerInfo = null;
          if (rCodeObject == null) {
              try {
                  // A non-zero offset means the r-code sits at that position inside a larger file,
                  // such as a procedure library, so it is read through a random-access file from
                  // the offset; offset 0 reads the file from its start.
                  if (offset != 0) {
                      BufferedRandomAccessFile randomAccessFile = new BufferedRandomAccessFile(new File(filePath),
                              "r");
                      rCodeObject = new RCodeObject(randomAccessFile, offset);
                  } else {
                      rCodeObject = new RCodeObject(new File(filePath));
                }
                if (rCodeObject.isClass()) {
                    RClassCodeReader classCodeReader = new RClassCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo = classCodeReader.readFileContent(buildOptions);
                } else {
                    RProcedureCodeReader procedureCodeReader = new RProcedureCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo = procedureCodeReader.readFileContent(buildOptions);
                }
            } catch (IOException e) {
                throw new CodeReaderException(e);
            } catch (RCodeReadException e) {
                throw new CodeReaderException(e);
            } catch(Exception e) {
                throw new CodeReaderException(e);
            } finally {
                // The object is disposed only when this method created it; an object passed in by
                // the caller is left for the caller to dispose.
                if (rCodeObject != null) {
                    rCodeObject.dispose();
                }
            }
        } else if (rCodeObject != null) {
            try {
                if (rCodeObject.isClass()) {
                    RClassCodeReader classCodeReader = new RClassCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo =  classCodeReader.readFileContent(buildOptions);
                } else {
                    RProcedureCodeReader procedureCodeReader = new RProcedureCodeReader(filePath, rCodeObject, offset);
                    codeContainerInfo = procedureCodeReader.readFileContent(buildOptions);
                }
            } catch (RCodeReadException e) {
                throw new CodeReaderException(e);
            } catch (IOException e) {
                throw new CodeReaderException(e);
            } catch(Exception e) {
                throw new CodeReaderException(e);
            }
        }
        return codeContainerInfo;
    }
      
      /**
     * Return the code container for the given absolute filepath.
     * 
     * @param filePath
     * @param scopeInfo
     * @return
     * @throws CodeReaderException 
     */
    public static ICodeContainerInfo createCodeContainerInfo(final String filePath, BuildScope scopeInfo)
            throws CodeReaderException {

        ICodeContainerInfo codeContainerInfo = null;

        if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
            IPath path = new Path(filePath);
            String fileExt = path.getFileExtension();
            // Outside the workbench an existing .r file is read directly from disk with offset 0
            // instead of going through the DM graph.
            if (!PlatformUI.isWorkbenchRunning() && "r".equalsIgnoreCase(fileExt) && path.toFile().exists()) {
                codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(filePath, null, 0, scopeInfo);
            } else if (("r".equalsIgnoreCase(fileExt) && path.toFile().exists()) || (fileExt != null && fileExt.contains("####"))) {
                // if r code and exists then use DM graph api to create code container
                codeContainerInfo = DMGraphManager.getInstance().getCodeContainerInfo(filePath, (scopeInfo == BuildScope.FULL));
            } else if ("cls".equalsIgnoreCase(fileExt)) {
                codeContainerInfo = createCodeContainerInfoForClass(filePath, scopeInfo, path);
            } else if ((!PlatformUI.isWorkbenchRunning()) || OEProjectUtil.isABLContentType(filePath) || OEProjectUtil.isSpeedScriptContentType(filePath)) {
                codeContainerInfo = createCodeContainerInfoForProc(filePath, scopeInfo, path);
            }
        }
        return codeContainerInfo;
    }

    private static ICodeContainerInfo createCodeContainerInfoForClass(String filePath, BuildScope scopeInfo, IPath path)
            throws CodeReaderException {
        ICodeContainerInfo codeContainerInfo;
        // Outside the workbench no editors exist, so the class is parsed from the file; a parse
        // that yields nothing gives null.
        if (!PlatformUI.isWorkbenchRunning()) {
            ICompilationUnit cu = OEProjectUtil.getCompilationUnit(filePath, -1, false, false);
            if (cu != null) {
                return getTypeInfoFromCU(cu, path, scopeInfo);
            }
            return null;
        }
        ICompilationUnit cu = OEProjectUtil.getCompilationUnitFromActiveEditors(filePath, true);
        // A compilation unit holding an enum declaration is not read from the AST here; the DM
        // graph is asked instead.
        if (cu != null && cu.getEnumDeclaration() == null) { // FIXME this is the hack to support enum
            codeContainerInfo = getTypeInfoFromCU(cu, path, scopeInfo);
        } else {
            codeContainerInfo = DMGraphManager.getInstance().getCodeContainerInfo(filePath, (scopeInfo == BuildScope.FULL)); 
        }
        // When neither the open editor nor the DM graph gives a result, the file is parsed from
        // disk as the last attempt, again skipping enums.
        if (codeContainerInfo == null) {
        	 cu = OEProjectUtil.getCompilationUnit(filePath, -1, false, false);
             if (cu != null && cu.getEnumDeclaration() == null) { // FIXME this is the hack to support enum
                 codeContainerInfo = getTypeInfoFromCU(cu, path, scopeInfo);
             }
        }
        return codeContainerInfo;
    }

    private static ICodeContainerInfo createCodeContainerInfoForProc(String filePath, BuildScope scopeInfo, IPath path)
            throws CodeReaderException {
        ICodeContainerInfo codeContainerInfo;
        // if the code container info is not found then try create a compilation unit
        // If editor doesn't have the compilation unit, then create compilation unit.
        if (!PlatformUI.isWorkbenchRunning()) {
            ICompilationUnit cu = OEProjectUtil.getCompilationUnit(filePath, -1, false, false);
            if (cu != null) {
                codeContainerInfo = getProcedureInfoFromCU(cu, path, scopeInfo);
                return codeContainerInfo;
            }
            
            return null;
        }
        
        // An unsaved editor buffer is preferred over the DM graph, so the result reflects what the
        // user is editing.
        ICompilationUnit cu = OEProjectUtil.getCompilationUnitFromActiveEditors(filePath);

        if (cu != null) {
            codeContainerInfo = getProcedureInfoFromCU(cu, path, scopeInfo);
        } else {
            codeContainerInfo = DMGraphManager.getInstance().getCodeContainerInfo(filePath, scopeInfo == BuildScope.FULL);
        }
        
        // Last attempt: parse the file from disk when neither the editor nor the DM graph gave a
        // container.
        if (codeContainerInfo == null) {
            cu = OEProjectUtil.getCompilationUnit(filePath, -1, false, false);
            if (cu != null) {
                codeContainerInfo = getProcedureInfoFromCU(cu, path, scopeInfo);
            }
        }
        return codeContainerInfo;
    }

    private static ICodeContainerInfo getProcedureInfoFromCU(ICompilationUnit compilationUnit, IPath path, BuildScope scopeInfo)
            throws CodeReaderException {
        final ASTProcedureCodeReader codeReader = new ASTProcedureCodeReader(compilationUnit);
        return codeReader.readFileContent(path, scopeInfo);
    }

    private static ICodeContainerInfo getTypeInfoFromCU(ICompilationUnit cu, IPath path, BuildScope scopeInfo)
            throws CodeReaderException {
        final ASTClassCodeReader classCodeReader = new ASTClassCodeReader(cu);
        return classCodeReader.readFileContent(path, scopeInfo);
    }
    
    public static ICodeContainerInfo getOrCreateCodeContainerInfo(File file, BuildScope scope, IASTContext astContext) throws CodeReaderException {
        ICodeContainerInfo codeContainerInfo = null;
        String filePath = file.getAbsolutePath();
        if (CorePdtUtil.isNotEmptyOrNull(filePath)) {
            IPath path = new Path(filePath);
            String fileExt = path.getFileExtension();
            // Only in the workbench is the editor and DM graph lookup tried; otherwise, and
            // whenever that lookup gives null, the file is parsed with the supplied AST context.
            if (PlatformUI.isWorkbenchRunning()) {
                codeContainerInfo = CodeReaderUtil.createCodeContainerInfo(filePath, scope);
            }
            if (codeContainerInfo == null) {
                ICompilationUnit cu = OEProjectUtil.getCompilationUnit(file, astContext);
                if (cu == null) {
                    return null;
                }
                // The file extension alone picks the reader: .cls is read as a class and any other
                // extension as a procedure.
                if ("cls".equalsIgnoreCase(fileExt)) {
                    codeContainerInfo = getTypeInfoFromCU(cu, new Path(file.getAbsolutePath()), scope);
                } else {
                    codeContainerInfo = getProcedureInfoFromCU(cu, new Path(file.getAbsolutePath()), scope);
                }
            }
        }
        return codeContainerInfo;
    }
    
    public static int getCorrectedExtent(int extent) {
        // The single value 32769 is mapped to -1; every other extent, including 0 and negatives,
        // is returned unchanged. Example: 32769 gives -1, 5 gives 5.
        if (extent == 32769) {
            return -1;
        }
        return extent;
    }
    
    /**
     * Return the code container for the given resource.
     * 
     * @param resource
     * @param checkForRcodePath
     * @return
     * @throws CodeReaderException 
     */
    public static ICodeContainerInfo getResourceCodeContainer(IResource resource, boolean checkForRcodePath) throws CodeReaderException {
        String sourcePath = CodeInfoUtil.normalizePath(resource.getLocationURI().getPath());
        String rCodePath = null;
        String resource2rcode = OEProjectUtil.resource2rcode(resource);
        if (resource2rcode != null) {
            rCodePath = NamePool.getCachedValue(resource2rcode);
            // The mapped r-code path is used only when that file exists on disk; otherwise the
            // container is built without an r-code path.
            if (!new File(rCodePath).exists()) {
                rCodePath = null;
            }
        }
        return getCodeContainer(sourcePath, rCodePath);
    }
    
    /**
     * Return the code container for the given path.
     * 
     * @param path
     * @param checkForRcodePath
     * @return
     * @throws CodeReaderException 
     */
    public static ICodeContainerInfo getCodeContainer(IPath path, boolean checkForRcodePath) throws CodeReaderException {
        String sourcePath = CodeInfoUtil.normalizePath(path.toOSString());
        String rCodePath = null;
        // An .r path is itself r-code, so no separate r-code path is looked up for it.
        if(checkForRcodePath && !isRFileExtension(path))  {
            IResource resource = OEProjectUtil.getResource(path);
            if((resource != null) && resource.isAccessible()) {
                if(OEProjectUtil.resource2rcode(resource) != null) {
                    rCodePath = NamePool.getCachedValue(OEProjectUtil.resource2rcode(resource));
                    if(!new File(rCodePath).exists()) {
                        rCodePath = null;
                    }
                }
            }
        }
        return getCodeContainer(sourcePath, rCodePath);
    }
    
    /**
     * Updates the code container info to a set of code libraries.
     * 
     * @param filePath The absolute file path
     * @param libraries
     * @param updateIfExists
     * @throws CodeReaderException 
     */
    public static void updateTheContent(String filePath, String rCodePath, ILibraryInfo[] libraries, boolean updateIfExists) throws CodeReaderException {
        ICodeContainerInfo currentContainer = getCodeContainer(filePath, rCodePath);
        if (currentContainer != null) {
            CodeReaderUtil.updateCodeContainerToLibrary(currentContainer, libraries, updateIfExists);
        }
    }
    
    /**
     * @param sourceFilePath
     * @param rCodePath
     * @return
     * @throws CodeReaderException 
     */
    public static ICodeContainerInfo getCodeContainer(String sourceFilePath, String rCodePath) throws CodeReaderException {
        ICodeContainerInfo currentContainer = null;
        if (sourceFilePath != null) {
            currentContainer = CodeReaderUtil.createCodeContainerInfo(sourceFilePath,
                    BuildScope.PARTIAL);
            // The r-code path is filled in only when the reader left it unset, so a path found by
            // the reader is kept; a null rCodePath sets nothing new.
            if ((currentContainer instanceof CodeContainerInfo) && (currentContainer.getRfilePath() == null)) {
                ((CodeContainerInfo) currentContainer).setRfilePath(rCodePath);
            }
        } else if (rCodePath != null) {
            // With no source path the container is read from the r-code path alone.
            currentContainer = CodeReaderUtil.createCodeContainerInfo(rCodePath, BuildScope.PARTIAL);
        }
        return currentContainer;
    }

    /**
     * Returns the source file path corresponding to the rcode resource.
     * 
     * @param resource
     * @return
     */
    public static String getSrcPathForRFile(IResource resource) {
        if (CodeReaderUtil.isRFileExtension(resource)) {
            RCodeObject rCodeObject = null;
            try {
                rCodeObject = new RCodeObject(resource.getLocation().toFile());
                // Without debug information the source name cannot be recovered, so null is
                // returned.
                if (rCodeObject.getDebug() == null) {
                    return null;
                }
                String[] includeFiles = rCodeObject.getDebug().getRelativeIncludeFiles();
                if (includeFiles != null && includeFiles.length > 0) {
                    // The first relative include file is taken as the source file name.
                    return includeFiles[0];
                }
            } catch (IOException e) {
                // Ignore
            } catch (RCodeReadException e) {
                // Ignore
            } catch(Exception e) {
            // Ignore
            } finally {
                if (rCodeObject != null) {
                    rCodeObject.dispose();
                }
            }
        }
        return null;
    }
    
    /**
     * Updates the code container info to a set of code libraries.
     * 
     * @param codeContainerInfo
     * @param libraries
     * @param updateIfExists
     */
    public static void updateCodeContainerToLibrary(ICodeContainerInfo codeContainerInfo, ILibraryInfo[] libraries, boolean updateIfExists) {
    	if ((codeContainerInfo != null)&& (libraries != null)) {
            if (codeContainerInfo instanceof IProcedureInfo) {
                IPath containerPath = new Path(codeContainerInfo.getFullPath());
    			for (ILibraryInfo lib : libraries) {
    				if (lib instanceof LibraryInfo) {
    					// A procedure is added only to libraries whose path contains its path.
    					// Each matching library gets a clone carrying the path relative to that
    					// library.
    					if (lib.getFullIPath().isPrefixOf(containerPath)) {
                            LibraryInfo libInfo = (LibraryInfo) lib;
                            String relPath = getRelativePath(codeContainerInfo, libInfo);
                            // The reassignment means a later matching library clones from this
                            // clone; the full path tested above is still the one read before the
                            // loop.
                            codeContainerInfo = ((ProcedureInfo) codeContainerInfo).clone(relPath);
                            libInfo.addProcedureEntry((IProcedureInfo) codeContainerInfo, updateIfExists);
                        }
					}
				}
            } else if(codeContainerInfo instanceof TypeInfo) {
                for (ILibraryInfo lib : libraries) {
                    if (lib instanceof LibraryInfo) {
                        LibraryInfo libInfo = (LibraryInfo) lib;
                        // Don't need to get the relative path.
                        boolean addedToLibrary = libInfo.addClassEntry((ITypeInfo) codeContainerInfo, updateIfExists);
                        if (addedToLibrary) {
                        	return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Updates the code container info to a set of code libraries.
     * 
     * @param codeContainerInfo
     * @param libraries
     * @param updateIfExists
     * @param relativePath
     */
    public static void updateCodeContainerToLibrary(ICodeContainerInfo codeContainerInfo, ILibraryInfo[] libraries, boolean updateIfExists, String relativePath) {
    	if ((codeContainerInfo != null)&& (libraries != null)) {
            if (codeContainerInfo instanceof IProcedureInfo) {
                // A procedure inside a PL is added under the caller's relativePath to every
                // LibraryInfo, with no prefix test and no clone.
                if (codeContainerInfo.isInsidePL()) {
                    for (ILibraryInfo lib : libraries) {
                        if (lib instanceof LibraryInfo) {
                            LibraryInfo libInfo = (LibraryInfo) lib;
                            libInfo.addProcedureEntry(relativePath, (IProcedureInfo) codeContainerInfo);
                        }
                    }
                    return;
                }
                IPath containerPath = new Path(codeContainerInfo.getFullPath());
                for (ILibraryInfo lib : libraries) {
                    if (lib instanceof LibraryInfo) {
                        if (lib.getFullIPath().isPrefixOf(containerPath)) {
                            LibraryInfo libInfo = (LibraryInfo) lib;
                            String relPath = getRelativePath(codeContainerInfo, libInfo);
                            codeContainerInfo = ((ProcedureInfo) codeContainerInfo).clone(relPath);
                            libInfo.addProcedureEntry((IProcedureInfo) codeContainerInfo, updateIfExists);
                        }
                    }
                }
            } else if (codeContainerInfo instanceof TypeInfo) {
                for (ILibraryInfo lib : libraries) {
                    if (lib instanceof LibraryInfo) {
                        LibraryInfo libInfo = (LibraryInfo) lib;
                        // Donot need to get the relative path.
                        boolean addedToLibrary = libInfo.addClassEntry((ITypeInfo) codeContainerInfo, updateIfExists);
                        if (addedToLibrary) {
                        	return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * @param procedureInfo
     * @param libraryInfo
     * @return
     */
    private static String getRelativePath(ICodeContainerInfo procedureInfo,
            ILibraryInfo libraryInfo) {
        String filePath = procedureInfo.getFullPath();
        
        if (filePath != null) {
            IPath fileIPath = new Path(filePath);
            IPath liPath = libraryInfo.getFullIPath();
            if (liPath.isPrefixOf(fileIPath)) {
                // The relative path is the folder part of the file below the library, with the
                // file name and device removed. Example: library /w/lib and file /w/lib/a/b/p.p
                // give "a/b". Paths outside the library, or a null path, give "".
                int segcount = fileIPath.matchingFirstSegments(liPath);
                return fileIPath.removeFirstSegments(segcount)
                            .removeLastSegments(1).setDevice(null)
                                .toString();
            }
        }
        return "";
    }
    
	//////////////////////////////////////PROPATH UTILITIES//////////////////////////////////////
	
    /**
	 * Given a file/folder path, find the top level path in the passed set of
	 * paths. For example if p1 = {..., /a, /a/b1/c, /a/b2/d, /z}, Then the
	 * top-level path of /a/b1/c will be /a and top level path of /a/b2/d will be /a.
     *
     * @param paths - the array of file/dir paths.
	 * @return Map of top level paths to the child paths that belong to them.
	 */
	public static Map<IPath, List<IPath>> getTopLevelPropaths(IPath[] paths,
			boolean addFileAsTopLevelPath) {
		// Arrays.asList wraps the caller's array, so the sort below reorders the caller's array as
		// well; the list is fixed-size and is only sorted and read here.
		final List<IPath> sortedPaths = Arrays.asList(paths);
		// Sort the paths.
		Collections.sort(sortedPaths, new Comparator<IPath>() {

			@Override
			public int compare(IPath o1, IPath o2) {
				// Ordering is by the string form, so a parent such as "/a" always sorts before its
				// children such as "/a/b1/c", because a string sorts before any longer string it
				// prefixes.
				return o1.toString().compareTo(o2.toString());
			}
		});

		final Map<IPath, List<IPath>> parents = new HashMap<IPath, List<IPath>>();
		if ((sortedPaths != null) && sortedPaths.size() > 0) {
			// the sorted list will ensure that parent path will appear first
			// before any child path.
			for (IPath path : sortedPaths) {
				// A file is made its own top-level entry only when it has an extension and
				// addFileAsTopLevelPath is set; otherwise it is grouped under a folder like any
				// other path.
				if (path.toFile().isFile() && (path.getFileExtension() != null)
						&& addFileAsTopLevelPath) {
					// if file then we don't need to process it further
					parents.put(path, new ArrayList<IPath>());
				} else {
					/*
					 * When the given path is for a folder, check if the parent
					 * already exist then add it as a child else create it as a
					 * parent folder. For the purpose of this method we are
					 * processing it as the topmost folder.
					 */
					int segCount = path.segmentCount();
					IPath currentParent = null;
					// Only directory keys can own children. Among keys that prefix this path, the
					// one with the fewest matching segments wins, so the outermost parent is
					// chosen. Example: with keys /a and /a/b, the path /a/b/c goes under /a (1
					// matching segment, fewer than 2).
					for (IPath storePath : parents.keySet()) {
						if (storePath.toFile().isDirectory()) { // we don't need
																// to check else
																// part as this
																// would have
																// been added
																// in the
																// previous
																// iteration
							if (storePath.isPrefixOf(path)) {
								int count = storePath.matchingFirstSegments(path);
								// segCount starts at the path's own segment count, so a key equal
								// to the path itself never wins; it is narrowed to each better
								// match so later keys must match fewer segments to replace it.
								if (segCount > count) {
									currentParent = storePath;
									segCount = count;
								}
							}

						}
					}

					// No enclosing directory key exists yet, so this path becomes a new top-level
					// entry; because of the sort, any later descendant will find it.
					if (currentParent == null) {
						parents.put(path, new ArrayList<IPath>());
					} else {
						// A key can map to a null list only if it was put in some other way; this
						// branch creates the list instead of failing.
						List<IPath> childPaths = parents.get(currentParent);
						if (childPaths != null) {
							childPaths.add(path);
						} else {
							childPaths = new ArrayList<IPath>();
							childPaths.add(path);
							parents.put(currentParent, childPaths);
						}
					}
				}

			}
		}
		return parents;
	}
	
	/**
	 * Returns the default propaths of a project
	 * 
	 * @param project
	 * @return
	 */
	public static Set<IPath> getDefaultPropaths(IOpenEdgeProject project) {
		// A TreeSet with a string comparator drops duplicate entries and keeps the propath entries
		// in string order rather than propath order.
		Set<IPath> paths = new TreeSet<IPath>(new Comparator<IPath>() {

			@Override
			public int compare(IPath o1, IPath o2) {
				return o1.toString().compareTo(o2.toString());
			}
		});

		Proversion pv = project.getProversion();
		IPath pwd = project.getRuntime().getConfiguration().getWorkingDirectory();
		PropathEnvironmentEntry env = new PropathEnvironmentEntry("all");
		PropathResolver pk = new PropathResolver(pv, pwd, env);
		IPropath staticPath = null;
		try {
			staticPath = pk.getDefaultPropath();
		} catch (CoreException e) {
			// A failure to resolve the default propath yields Propath.NULL_PROPATH instead of an
			// exception, so the loop below still runs and the result may be empty.
			staticPath = Propath.NULL_PROPATH;
		}
		for (IPath path : staticPath.getPropathEntries()) {
			paths.add(path);
		}
        return paths;
	}
	
	/**
	 * Returns the local file system path which are maps to the paths in workspace
	 * 
	 * @param paths
	 * @return
	 */
    public static IPath[] getLocalPaths(IPath[] paths) {
		List<IPath> localPaths = new ArrayList<>();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				// A path is kept only if the workspace maps it to at least one file or container;
				// order is preserved and a null array gives an empty result.
				if (root.findFilesForLocation(paths[i]).length > 0 || root.findContainersForLocation(paths[i]).length > 0) {
					localPaths.add(paths[i]);
				}
			}
		}
		return localPaths.toArray(new IPath[] {});
    }

	//////////////////////////////////////END//////////////////////////////////////
    /**
     * Return a cached instance of the given code container info which is used in the libraryInfo container.
     * 
     * @param codeContainerInfo
     * @param fullInfo
     * @return
     */
    public static ICodeContainerInfo getWrapperCodeContainerInfo(ICodeContainerInfo codeContainerInfo, boolean fullInfo) {
        // Only procedures and TypeInfo classes get a cached wrapper; any other container, or null,
        // gives null.
        if (!(codeContainerInfo instanceof IProcedureInfo)) {
            if (!(codeContainerInfo instanceof TypeInfo)) {
                return null;
            }
        	CachedTypeInfo cachedTypeInfo = new CachedTypeInfo();
        	TypeInfo typeInfo = (TypeInfo) codeContainerInfo;
        	cachedTypeInfo.setClassName(typeInfo.getFullName());
			cachedTypeInfo.setSourceFilePath(codeContainerInfo.getSourceFilePath());
			cachedTypeInfo.setRfilePath(codeContainerInfo.getRfilePath());
			cachedTypeInfo.setClass(true);
            IAnnotationInfo[] annotationInfos = typeInfo.getAnnotations();
            if (CorePdtUtil.isNotEmptyOrNull(annotationInfos)) {
                cachedTypeInfo.setAnnotationInfos(annotationInfos);
            }
			cachedTypeInfo.setInterface(typeInfo.isInterface());
			cachedTypeInfo.setFinal(typeInfo.isFinal());
			cachedTypeInfo.setSerializable(typeInfo.isSerializable());
			cachedTypeInfo.setAbstract(typeInfo.isAbstract());
			cachedTypeInfo.setSuperClassName(typeInfo.getSuperClassName());
			cachedTypeInfo.setInterfaceNames(typeInfo.getInterfaceNames());
			cachedTypeInfo.setImportedPackages(typeInfo.getImportedPackages());
			cachedTypeInfo.setInsidePL(codeContainerInfo.isInsidePL());
			cachedTypeInfo.setOffset(codeContainerInfo.getOffset());
        	
        	// The complete type info is attached only when fullInfo is set; otherwise only the
        	// summary copied above is kept.
        	if (fullInfo) {
        		cachedTypeInfo.setTypeInfo(typeInfo);
        	}
        	
            return cachedTypeInfo;
        }

        CachedProcedureInfo cachedProcedureInfo = new CachedProcedureInfo();
        cachedProcedureInfo.setInsidePL(codeContainerInfo.isInsidePL());
        cachedProcedureInfo.setOffset(codeContainerInfo.getOffset());
        
        String procName = codeContainerInfo.getName();
        if (procName != null) {
            // The cached procedure name drops its extension. Example: "util/run.p" becomes
            // "util/run".
            procName = new Path(procName).removeFileExtension().toString();
        }
        cachedProcedureInfo.setName(procName);
        
        cachedProcedureInfo.setSourceFilePath(codeContainerInfo.getSourceFilePath());
        //Add r code file only if its not inside a pl
        if (!codeContainerInfo.isInsidePL()) {
            cachedProcedureInfo.setRfilePath(codeContainerInfo.getRfilePath());
        }
        
        IProcedureInfo procedure = (IProcedureInfo) codeContainerInfo;
        IParameterInfo[] paramInfos = procedure.getParameters();
        if (CorePdtUtil.isNotEmptyOrNull(paramInfos)) {
            cachedProcedureInfo.setParameterInfos(paramInfos);
        }
        
        // Set the procedure info only if the full info is required.
        if (fullInfo) {
            cachedProcedureInfo.setProcedureInfo(procedure);
        }
        return cachedProcedureInfo;
    }

    /**
     * Returns the location of the code container. For a container inside a PL this is the
     * library path followed by "####" and the offset.
     * 
     * @param info
     * @return
     */
    public static String getCodeContainerLocation(ICodeContainerInfo info) {
        // A PL member whose parent is not a code folder has no library to name, so its location is
        // the empty string.
        if (info.isInsidePL()) {
            ICodeElementInfo parent = info.getParent();
            if (parent instanceof ICodeFolderInfo) {
                ICodeFolderInfo codeFolderInfo = (ICodeFolderInfo) parent;
                // The location is the library's full path, then "####", then the offset. Example:
                // library /lib/app.pl at offset 1024 gives "/lib/app.pl####1024".
                return new StringBuilder(String.valueOf(codeFolderInfo.getLibrary().getFullPath())).append("####")
                        .append(info.getOffset()).toString();
            }
            return "";
        }
        return info.getFullPath();
    }

    /**
     * Checks if the resource is an r code extension.
     * 
     * @param res
     * @return
     */
    public static boolean isRFileExtension(IResource res) {
        if (res != null) {
            IPath path = res.getFullPath();
            return isRFileExtension(path);
        }
        return false;
    }

    /**
     * Checks if the given is an r code extension.
     * 
     * @param path
     * @return
     */
    public static boolean isRFileExtension(IPath path) {
        if (path != null) {
            // The extension check ignores case, so ".R" counts as r-code; a path with no extension
            // does not.
            return "r".equalsIgnoreCase(path.getFileExtension());
        }
        return false;
    }
    
    /**
     * Check if the resource is compilable or a r code
     * 
     * @param resource
     * @return
     */
     public static boolean canAddResourceToCodeModel(IResource resource) {
         if (isRFileExtension(resource) || OEProjectUtil.isCompilable(resource)) {
             return true;
         }
         return false;
    }
    
    /**
     * Returns <code>true</code> if the code in the R file is a class. Otherwise <code>false</code>.
     * 
     * @param resource
     * @return
     */
    public static boolean isClassRFile(IResource resource) {
        if (resource != null) {
            return isClassRFile(resource.getLocation());
        }
        return false;
    }

    /**
     * Returns <code>true</code> if the code in the R file is a class. Otherwise <code>false</code>.
     * 
     * @param resource
     * @return
     */
    public static boolean isClassRFile(IPath resource) {
        // Any failure to open or read the r-code file is reported as false rather than thrown.
        if (isRFileExtension(resource)) {
            RCodeObject rCodeObject = null;
            try {
                rCodeObject = new RCodeObject(resource.toFile());
                return rCodeObject.isClass();
            } catch (IOException e) {
                // Ignore
            } catch (RCodeReadException e) {
                // Ignore
            } catch ( Exception e ) {
                // Ignore
            } finally {
                if (rCodeObject != null) {
                    rCodeObject.dispose();
                }
            }
        }
       return false;
    }
}

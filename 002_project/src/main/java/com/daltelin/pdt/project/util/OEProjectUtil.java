/*
 * Static helpers that sort workspace files by extension or content type, map file-system locations
 * to workspace resources, and fetch parsed compilation units, open editors and workbench pages.
 * The compile and include checks read comma-separated extension lists from project preferences
 * while the workbench runs and use built-in lists otherwise; the source, SpeedScript and visual
 * checks always read preferences. A compilation unit comes from the document CorePdtUtil finds for
 * a path, reusing ASTManager's cached tree when it is still synchronized and rebuilding it
 * otherwise, or else from a fresh parse of the file on disk. Other helpers read project
 * properties, the .propath file and properties files under the default runtime's DLC folder, and
 * write temporary copies of documents under the plugin state location.
 */
package com.daltelin.pdt.project.util;

import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.ooabl.model.ILibraryInfo;
import com.daltelin.core.otm.DotNetVersion;
import com.daltelin.core.otm.OTMManager;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.ast.ASTInfo;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.ConfigurationVariablesUtil;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathHandler;
import com.daltelin.pdt.project.IPropathVariableManager;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.ProjectPropath;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.StreamPropathProvider;
import com.daltelin.pdt.project.builder.ResourceBuildTarget;
import com.daltelin.pdt.project.codeinfo.reader.CodeReaderUtil;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.properties.OEProperties;
import com.daltelin.pdt.project.sharedavm.SharedAVM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProviderExtension4;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Every member is static and every field is a constant string, so no state is kept between calls;
 * each method reads the workspace, preferences or workbench when it is called.
 */
public class OEProjectUtil
{
    public static final String BUILD_CONFIG = "build.config";
    public static final String BUILD_GRADLE = "build.gradle";
    public static final String DIR_GRADLE = "gradle";
    /**
     * Resolves to "gradle/dotnet"; the FILE_ constants below join these folder names with
     * build.config and build.gradle using '/', not the platform separator.
     */
    public static final String DIR_GRADLE_DOT_NET = DIR_GRADLE + "/dotnet";
    public static final String FILE_BUILD_CONFIG = DIR_GRADLE + "/" + BUILD_CONFIG;
    public static final String FILE_DOT_NET_BUILD_CONFIG = DIR_GRADLE_DOT_NET + "/" + BUILD_CONFIG;
    public static final String FILE_BUILD_GRADLE = DIR_GRADLE + "/" + BUILD_GRADLE;
    public static final String OLD_BUILD_CONFIG = "ubpf.config";
    public static final String BUILD_CONFIG_INVALID_MESSAGE = "Project configuration file is invalid. Fix the build.config file manually.";

    /**
     * Private so the class cannot be instantiated.
     */
    private OEProjectUtil()
    {
    }

    /**
     * Key read from ide.conf by isOldConfig; a missing key is read as "false".
     */
    private static final String OLD_CONFIG = "oldConfig";
    /**
     * Built with File.separator, so the relative path is platform-specific; isOldConfig and
     * getGenoasInfo append it to the runtime's DLC path.
     */
    private static final String OEIDE_PROPERTIES_PATH = "oeide" + File.separator + "properties";
    /**
     * File name under OEIDE_PROPERTIES_PATH that isOldConfig loads as a java.util.Properties file.
     */
    private static final String CONFIG_FILE ="ide.conf";

    /**
     * Returns the IFile handle for the given location, looked up using
     * {@link IWorkspaceRoot#findFilesForLocationURI(java.net.URI)}.
     * <p>
     * IFile's are scored based on the accessibility and relativity to the suggested project.
     * 
     * @param suggestedProject
     *            The suggested resource's project, may be <code>null</code>.
     * @param location
     *            The location of the file in the local file system.
     * @return If no IFiles could be found for the location, then <code>null</code>. If a single
     *         IFile is found, then that handle is returned. If multiple IFile handles are returned
     *         by {@link IWorkspaceRoot#findFilesForLocationURI(java.net.URI)} the top scoring file
     *         is returned. A score from high to low is given as follows:
     *         <ol>
     *         <li>Is in suggested project and accessible.</li>
     *         <li>Is in suggested project and inaccessible.</li>
     *         <li>Is in another project and accessible.</li>
     *         <li>Otherwise the first file found.</li>
     *         </ol>
     * 
     */
    public static IFile findFileForLocation(IProject suggestedProject, IPath location)
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // The path is turned into a file URI; one location can map to several IFile handles when
        // linked resources or nested projects overlap it, which is why the scoring below exists.
        IFile[] foundFiles = workspace.getRoot().findFilesForLocationURI(location.toFile().toURI());
        // A single or empty result skips scoring, so a lone handle is returned even when it is
        // inaccessible.
        if (foundFiles.length == 1)
        {
            return foundFiles[0];
        }
        else if (foundFiles.length == 0)
        {
            return null;
        }

        // These remember the first inaccessible handle in the suggested project and the first
        // accessible handle in another project; they are used only if the loop finds no accessible
        // handle in the suggested project.
        IFile firstMatchedToProject = null;
        IFile firstMatch = null;
        //we got multiple file handles from eclipse.
        //better choose one that is in the same project
        for (IFile iFile : foundFiles)
        {
            boolean isAccessible = iFile.isAccessible();
            if (suggestedProject != null)
            {
                // An accessible handle in the suggested project wins at once and ends the loop.
                // Example: handles [A in another project, accessible; B in the suggested project,
                // accessible] return B even though A came first.
                if (iFile.getProject().equals(suggestedProject))
                {
                    if (isAccessible)
                    {
                        return iFile;
                    }
                    else if (firstMatchedToProject == null)
                    {
                        firstMatchedToProject = iFile;
                    }
                }
                else if (firstMatch == null && isAccessible)
                {
                    firstMatch = iFile;
                }

            }
            else if (isAccessible)
            {
                // With no suggested project, the first accessible handle in array order is
                // returned.
                return iFile;
            }
        }

        // Fallback order once the loop finds no winner: inaccessible handle in the suggested
        // project, then accessible handle in another project, then the first handle.
        if (firstMatchedToProject != null)
        {
            return firstMatchedToProject;
        }
        if (firstMatch != null)
        {
            return firstMatch;
        }
        // Reached when nothing scored, for example when no project was suggested and every handle
        // is inaccessible.
        if (foundFiles.length > 0)
        {
            // just return first file since we are in a bad situation
            return foundFiles[0];
        }

        return null;
    }

    /**
     * Returns the workspace container mapped to the location only when it exists; a null location,
     * a missing workspace or root, or no existing container all give null.
     */
    public static IContainer findContainetForLocation(Path location)
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        if (workspace == null || location == null)
            return null;

        IWorkspaceRoot root = workspace.getRoot();
        if (root != null)
        {
            // getContainerForLocation returns a handle whether or not the folder exists, hence the
            // exists check before returning it.
            IContainer container = root.getContainerForLocation(location);
            if (container != null && container.exists())
                return container;
        }
        return null;
    }

    /**
     * Refreshes the local contents of this resource with respect to the levels specified by depth,
     * unless it is already synchronized.
     * 
     * The depth parameter indicates how deep to refresh and has one of the following values: IResource.DEPTH_ZERO - refresh only this resource
     * IResource.DEPTH_ONE - refresh this resource and its children IResource.DEPTH_INFINITE - refresh this resource and all descendents
     * 
     * The caller can pass a IProgressMonitor and the operation could be cancelled.
     * 
     * @param resource
     * @param depth
     * @param monitor
     * @return true if the resource was already synchronized or has been refreshed
     */
    public static boolean refreshResource(IResource resource, int depth, IProgressMonitor monitor)
    {
        if (resource == null)
            return false;
        boolean returnVal;
        // The assignment inside the condition stores the sync state; a resource already
        // synchronized to the given depth returns true without touching the file system.
        if (returnVal = resource.isSynchronized(depth))
        {
            return returnVal;
        }
        else
        {
            try
            {
                // Any CoreException from the refresh is logged and reported as false rather than
                // thrown, so callers only see the boolean.
                resource.refreshLocal(depth, monitor);
                returnVal = true;
            }
            catch (CoreException e)
            {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Unable to refresh ", 20040);
                returnVal = false;
            }
        }
        return returnVal;
    }

    /**
     * Compares the file extension case-insensitively against a comma-separated list. Example:
     * "Main.CLS" has extension "CLS", which matches "cls" in the default list, so it is
     * compilable.
     */
    public static boolean isCompilable(IPath filePath)
    {
        String fileExt = filePath.getFileExtension();

        // A path with no extension, or one ending in a dot, is never compilable.
        if ((fileExt == null) || (fileExt.length() == 0))
        {
            return false;
        }
        // Built-in list used only when no workbench is running; inside the workbench the
        // buildableext preference replaces it entirely rather than adding to it.
        String exts = "p,w,cls,pgen,html,htm";
        // use the defaults when the workbench is not running
        if (isWorkbenchRunning())
            exts = OEProjectPreferences.getPreference("buildableext");

        // split does not trim, so a preference entry written as " w" would not match the extension
        // "w".
        String[] sourceExtensions = exts.split(",");
        for (int i = 0; i < sourceExtensions.length; i++)
        {
            String sourceExt = sourceExtensions[i];
            if (sourceExt.equalsIgnoreCase(fileExt))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the extension of the workspace full path matters, so the resource need not exist; a
     * null resource gives false.
     */
    public static boolean isCompilable(IResource resource)
    {
        if (resource != null)
        {
            return isCompilable(resource.getFullPath());
        }
        return false;
    }

    /**
     * Checks the include extensions first, then the buildable ones; either match is enough, and
     * the resource must be non-null for the include check.
     */
    public static boolean isIncludeOrCompilable(IResource resource)
    {
        return isInclude(resource) || isCompilable(resource);
    }

    /**
     * Files without the r-code extension are always code modeled. An r-code file is code modeled only
     * if it is neither derived nor in the build destination, and it does not reside in the source or
     * build folder of a source PROPATH entry.
     * 
     * @param resource
     * @return True if the file should be code modeled
     */
    public static boolean shouldRfileBeCodeModeled(IResource resource)
    {
        // Starts true so any file without the r-code extension falls through to true.
        boolean isCodeModeled = true;
        if (!CodeReaderUtil.isRFileExtension(resource))
        {
            isCodeModeled = true;
        }
        else if (!resource.isDerived() && !isBuildDestination(resource))
        {
            // check if .p or .w is in src
            OEProject oeproject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel()
                    .getOpenEdgeProject(resource.getProject());
            // A project without a model object leaves the entry array empty, so the loop below is
            // skipped and the r-code file stays code modeled.
            IPropathHandler propathHandler = oeproject != null ? oeproject.getPropathHandler() : null;
            PropathEntry[] propathEntries = new PropathEntry[0];
            if (oeproject != null)
            {
                propathEntries = propathHandler
                        .getPropathEntriesByKind("src");
            }
            PropathEntry propath;
            for (PropathEntry propathEntry : propathEntries)
            {
                propath = propathEntry;
                // The source path and its build path are both resolved through the handler's
                // variable manager into real file-system paths before they are compared with the
                // resource location.
                IPath propathSrcPath = new Path(
                        ((IPropathVariableManager) propathHandler).getRealPath(propath
                                .getPath()));
                IPath propathBuildPath = new Path(
                        ((IPropathVariableManager) propathHandler).getRealPath(propath
                                .getBuild().getPath()));

                // An r-code file anywhere under a source folder is excluded, and the first
                // matching entry decides.
                if (propathSrcPath.isPrefixOf(resource.getLocation()))
                {
                    isCodeModeled = false;
                    break;
                }
                else if (!propathBuildPath.isEmpty() && !propathBuildPath.equals(propathSrcPath))
                {
                    // The build folder is tested only when it is set and differs from the source
                    // folder, since an equal folder was already tested above.
                    if (propathBuildPath.isPrefixOf(resource.getLocation()))
                    {
                        isCodeModeled = false;
                        break;
                    }
                }
            }
        }
        else
        {
            // Derived r-code files and those under the build destination are never code modeled.
            isCodeModeled = false;
        }
        return isCodeModeled;
    }
    
    /**
     * Determine if the given project can be compiled using Gradle using the presence of a build.config file.
     * 
     * @param project
     *            to check
     * @return true if build.config file is present.
     */
    public static boolean canBuildGradle(IProject project)
    {
        // Looks for build.config directly in the project root folder, not in the gradle subfolder
        // named by FILE_BUILD_CONFIG.
        File buildConfigFile = project.getLocation().append(BUILD_CONFIG).toFile();
        if (buildConfigFile.exists())
            return true;
        return false;
    }

    /**
     * True only for a file under the build destination of a project whose root holds a
     * build.config file.
     */
    public static boolean isGradleDerivedResource(IFile resource)
    {
        if ((canBuildGradle(resource.getProject()))
                && isBuildDestination(resource))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the resource passed in resides in the destination (build) directory of the project.
     * 
     * @param resource
     *            to check
     * @return true if the resource location is within the build directory.
     */
    private static boolean isBuildDestination(IResource resource)
    {
        IProject project = resource.getProject();
        // Reads the project's bld_rcodepath property and resolves configuration variables in it
        // through the project's property store before using it.
        String buildDir = OEProperties.getProperty(project, "bld_rcodepath");

        // Resolve variables in the build directory
        buildDir = ConfigurationVariablesUtil.getResolvedPath(OEPropertyStore.getOEPropertyStore(project.getProject()),
                buildDir);

        // An unset or empty property falls back to the project's build folder; for a project at
        // /ws/proj that is /ws/proj/build.
        if (buildDir == null || "".equals(buildDir))
            buildDir = project.getLocation().append("build").toOSString();

        // Both sides are converted to OS-string form before the string prefix test, so both use
        // the platform separator.
        return resource.getLocation().toOSString().startsWith(new Path(buildDir).toOSString());
    }

    /**
     * Needs a non-null resource; only the extension of its full path is checked.
     */
    public static boolean isInclude(IResource resource)
    {
        return isInclude(resource.getFullPath());
    }

    /**
     * Same matching rules as isCompilable, but against the includeext preference, with "i" as the
     * only built-in extension when the workbench is not running.
     */
    public static boolean isInclude(IPath filePath)
    {
        String fileExt = filePath.getFileExtension();

        if ((fileExt == null) || (fileExt.length() == 0))
        {
            return false;
        }
        String exts = "i";
        // use the defaults when the workbench is not running
        if (isWorkbenchRunning())
            exts = OEProjectPreferences.getPreference("includeext");

        String[] includeExt = exts.split(",");
        for (int i = 0; i < includeExt.length; i++)
        {
            String sourceExt = includeExt[i];
            if (sourceExt.equalsIgnoreCase(fileExt))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the OS path where ResourceBuildTarget places the file's r-code, or null when the
     * project lacks the nature, the resource is inaccessible, or no r-code location is computed;
     * the resource must be a file, since it is cast to IFile.
     */
    public static String resource2rcode(IResource fileResource)
    {
        if (isOpenEdgeProject(fileResource.getProject()) && fileResource.isAccessible())
        {
            ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile) fileResource);
            IPath rcodePath = buildTarget.getRCodeLocation();
            if (rcodePath == null)
            {
                return null;
            }
            return rcodePath.toOSString();
        }
        return null;
    }

    /**
     * Only existing resources are checked, using the path part of their location URI; a null or
     * missing resource gives false.
     */
    public static boolean isABLContentType(IResource res)
    {
        boolean returnValue = false;
        if (res != null)
        {
            if (res.exists())
                returnValue = isABLContentType(res.getLocationURI().getPath());
        }
        return returnValue;
    }
    
    /**
     * Same guards as isABLContentType for resources, then delegates to the path-based SpeedScript
     * check.
     */
    public static boolean isSpeedScriptContentType(IResource res)
    {
        boolean returnValue = false;
        if (res != null)
        {
            if (res.exists())
                returnValue = isSpeedScriptContentType(res.getLocationURI().getPath());
        }
        return returnValue;
    }

    public static boolean isABLContentType(String fullPath)
    {
        // The ABL text content type is looked up on every call and used as the target of the walk
        // below.
        final IContentType ABL_CONTENT_TYPE = Platform.getContentTypeManager().getContentType(
                "com.daltelin.pdt.text.abl");
        if (fullPath != null)
        {
            IContentType type = Platform.getContentTypeManager().findContentTypeFor(fullPath);
            // Walks from the content type found for the path up through its base types, so a type
            // derived from the ABL text type also counts; a type whose base is the ABL type
            // returns true on the second step.
            while (type != null)
            {
                if (ABL_CONTENT_TYPE.equals(type))
                    return true;
                type = type.getBaseType();
            }
        }
        else
        {
            return false;
        }
        return false;
    }
    
    public static boolean isSpeedScriptContentType(String fullPath)
    {
        // Unlike isABLContentType this needs an exact match: a type derived from the SpeedScript
        // type gives false because base types are not walked.
        final IContentType SPEEDSCRIPT_CONTENT_TYPE = Platform.getContentTypeManager().getContentType(
                "com.daltelin.pdt.webspeed.speedscriptsource");
        boolean returnValue = false;
        
        if (fullPath != null)
        {
            IContentType type = Platform.getContentTypeManager().findContentTypeFor(fullPath);
            if (type != null && type.equals(SPEEDSCRIPT_CONTENT_TYPE))
            {
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Folders and projects are never runnable; files are judged by the extension of their full
     * path.
     */
    public static boolean isRunnable(IResource res)
    {
        if (!(res instanceof IFile))
        {
            return false;
        }
        return isRunnable(res.getFullPath());
    }

    /**
     * Files with the r extension are runnable regardless of preferences; every other file is
     * runnable exactly when isCompilable accepts its extension.
     */
    public static boolean isRunnable(IPath filePath)
    {
        String fileExt = filePath.getFileExtension();
        if ((fileExt == null) || (fileExt.length() == 0))
        {
            return false;
        }

        if ("r".equalsIgnoreCase(fileExt))
        {
            return true;
        }

        return isCompilable(filePath);
    }

    /**
     * Unlike isCompilable there is no built-in default: the sourceext preference is always read,
     * even outside the workbench, and matched case-insensitively without trimming.
     */
    public static boolean isSource(IPath filePath)
    {

        String fileExt = filePath.getFileExtension();
        if ((fileExt == null) || (fileExt.length() == 0))
        {
            return false;
        }
        String exts = OEProjectPreferences.getPreference("sourceext");

        String[] sourceExtensions = exts.split(",");
        for (int i = 0; i < sourceExtensions.length; i++)
        {
            String sourceExt = sourceExtensions[i];
            if (sourceExt.equalsIgnoreCase(fileExt))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A null resource gives false; otherwise only the extension of its full path is checked.
     */
    public static boolean isSource(IResource resource)
    {
        if (resource != null)
        {
            return isSource(resource.getFullPath());
        }
        return false;
    }
    
    /**
     * Matches the extension against the speedscript preference list, comparing each untrimmed
     * entry case-insensitively.
     */
    public static boolean isSpeedScript(IPath filePath)
    {

        String fileExt = filePath.getFileExtension();
        if ((fileExt == null) || (fileExt.length() == 0))
        {
            return false;
        }
        String exts = OEProjectPreferences.getPreference("speedscript");

        String[] speedscriptExtensions = exts.split(",");
        for (int i = 0; i < speedscriptExtensions.length; i++)
        {
            String sourceExt = speedscriptExtensions[i];
            if (sourceExt.equalsIgnoreCase(fileExt))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A null resource gives false; otherwise only the extension of its full path is checked.
     */
    public static boolean isSpeedScript(IResource resource)
    {
        if (resource != null)
        {
            return isSpeedScript(resource.getFullPath());
        }
        return false;
    }

    /**
     * Matches the extension against the visualext preference list with the same rules as isSource.
     */
    public static boolean isVisual(IPath filePath)
    {

        String fileExt = filePath.getFileExtension();
        if ((fileExt == null) || (fileExt.length() == 0))
        {
            return false;
        }
        String exts = OEProjectPreferences.getPreference("visualext");

        String[] visualExtensions = exts.split(",");
        for (int i = 0; i < visualExtensions.length; i++)
        {
            String sourceExt = visualExtensions[i];
            if (sourceExt.equalsIgnoreCase(fileExt))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A null resource gives false; otherwise only the extension of its full path is checked.
     */
    public static boolean isVisual(IResource resource)
    {
        if (resource != null)
        {
            return isVisual(resource.getFullPath());
        }
        return false;
    }


    /**
     * A fixed, case-insensitive check for the cls extension, independent of any preference; a null
     * path gives false.
     */
    public static boolean isClass(IPath filePath)
    {
        if (filePath != null)
        {
            return "cls".equalsIgnoreCase(filePath.getFileExtension());
        }
        return false;
    }

    public static boolean isClass(IResource resource)
    {
        if (resource != null)
        {
            return isClass(resource.getFullPath());
        }
        return false;
    }

    /**
     * Returns the <code>IContentType</code> for the specified editor.
     * 
     * @param editor
     *            the text editor
     * @return the content type for associated with the editor
     */
    public static IContentType getEditorContentType(ITextEditor editor) throws CoreException
    {

        // Passes the editor's own input and document provider to getContentType, so all the
        // fallbacks there apply.
        IEditorInput input = editor.getEditorInput();
        IDocumentProvider docProvider = editor.getDocumentProvider();

        return getContentType(input, docProvider);

    }

    /**
     * Returns the <code>IContentType</code> for the specified editor input and document provider.
     * 
     * @param input
     *            the editor input
     * @param docProvider
     *            the document provider
     * @return the content type for the specified editor input
     * @throws CoreException
     */
    public static IContentType getContentType(IEditorInput input, IDocumentProvider docProvider)
            throws CoreException
    {

        // Tries four sources in order and keeps the first non-null result: the provider's declared
        // type, the workspace file's content description, the text file buffer at the input's
        // location, and finally the ABL text type as a default.
        IContentType contentType = null;

        // Only providers implementing IDocumentProviderExtension4 can report a content type
        // directly.
        if (docProvider instanceof IDocumentProviderExtension4)
        {
            IDocumentProviderExtension4 docProv4 = (IDocumentProviderExtension4) docProvider;
            contentType = docProv4.getContentType(input);
        }
        if (null == contentType)
        {
            if (input instanceof IFileEditorInput)
            {
                IFileEditorInput finput = (IFileEditorInput) input;
                IFile file = finput.getFile();
                // getContentDescription can return null when no content type matches, which leaves
                // the next fallback to run; a CoreException from it propagates to the caller.
                IContentDescription description = file.getContentDescription();
                if (description != null)
                {
                    contentType = description.getContentType();
                }
            }
        }
        if (null == contentType)
        {

            // Inputs that are not workspace files, such as external files, are reached through an
            // ILocationProvider adapter that yields their path.
            ILocationProvider locationProvider = input
                    .getAdapter(ILocationProvider.class);
            if (locationProvider != null)
            {
                IPath path = locationProvider.getPath(input);
                if (path != null)
                {
                    contentType = FileBuffers.getTextFileBufferManager().getFileBuffer(path)
                            .getContentType();
                }
            }

        }
        if (null == contentType)
        {
            // Final default when no other source gave a type.
            IContentTypeManager contentTypeManager = Platform.getContentTypeManager();
            contentType = contentTypeManager.getContentType("com.daltelin.pdt.text.abl");
        }
        return contentType;
    }

    /**
     * This method takes in a file (String) and if it can find the resource in the workspace it will return the IResource that it found.
     * 
     * @param project
     * @param file
     * @return
     */
    public static IResource file2resource(IProject project, String file)
    {
        IResource resource = null;
        try
        {
            // The string is first treated as a path on its own, which Java resolves against the
            // working directory when it is relative; if nothing exists there it is retried
            // relative to the project location.
            File normalizeF = new File(file);
            // check if inputFile is absolute and exists
            if (!normalizeF.exists())
            {
                // Without a project there is no second location to try, so a file that does not
                // exist as given yields null.
                if (project == null)
                {
                    return null;
                }
                normalizeF = new File(project.getLocation() + File.separator + file);
                if (!normalizeF.exists())
                {
                    return null;
                }
            }
            // The canonical path removes "." and ".." segments and resolves symbolic links, so the
            // workspace lookup sees the real location.
            IPath filePath = new Path(normalizeF.getCanonicalPath());
            // use findFileForLocation because it will be quicker for correct project
            resource = findFileForLocation(project, filePath);
            // Fallbacks when no workspace file maps to the canonical path: an absolute input is
            // looked up as given, then the file is rebuilt under the project location.
            if (resource == null)
            {
                IPath thePath = new Path(file);
                if (thePath.isAbsolute())
                {
                    resource = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(thePath);
                }
                if (resource == null && project != null)
                {
                    // find a less restrictive location based on the project location

                    if (project.getLocation() == null)
                    {
                        // getLocation is null for a project that is not on the local file system,
                        // so the path part of its location URI is used instead.
                        thePath = new Path(project.getLocationURI().getPath());
                    }
                    else
                    {
                        thePath = project.getLocation();
                    }
                    // Appends the canonical path's segments past the project location's segment
                    // count to the project location. Example: project location /data/p (2
                    // segments) and canonical path /vol/x/a.p (3 segments) give /data/p/a.p, which
                    // is used only if it equals the file found earlier.
                    if (thePath != null && filePath.segmentCount() > thePath.segmentCount())
                    {
                        // the file is in the project or sub-project.
                        for (int i = thePath.segmentCount(); i < filePath.segmentCount(); i++)
                        {
                            thePath = thePath.append(filePath.segment(i));
                        }
                        // check location
                        if (normalizeF.equals(thePath.toFile()))
                        {
                            resource = ResourcesPlugin.getWorkspace().getRoot()
                                    .getFileForLocation(thePath);
                        }
                    }
                }
            }
        }
        catch (Exception e1)
        {
            // Any failure, including an IOException from getCanonicalPath, is logged and yields
            // null.
            OECommonServicesPlugin.log(e1, "com.daltelin.pdt.project");
            resource = null;
        }
        return resource;
    }

    /**
     * This method takes in a begin offset and a file handle(IFile) and returns the ASTNode that is on the "offset".
     * 
     * @param beginOffset
     * @param handle
     * @return
     */
    public static IASTNode getNodeAtOffsetFromIFile(int beginOffset, IFile handle)
    {
        // Parses with includes resolved and the dirty-editor flag set, then locates the node
        // covering one character at the offset; when no compilation unit is produced the result is
        // null.
        ICompilationUnit cu = OEProjectUtil.getCompilationUnit(handle.getLocation().toOSString(),
                -1, true, true);
        IASTNode calledNode = null;
        if (cu != null)
        {
            calledNode = cu.locateNode(beginOffset, 1, true);
        }
        return calledNode;
    }

    /**
     * this method takes in an IFile that must be a class, interface or enum and returns its type name node.
     * 
     * @param iFile
     *            the class, interface or enum file
     * 
     * @return ASTNode
     */
    public static IASTNode getTypeNodeForFile(IFile iFile)
    {

        // Parses the file with includes resolved and the dirty-editor flag set, then returns the
        // type name node when the unit has one and the enum name node otherwise.
        ICompilationUnit cu = OEProjectUtil.getCompilationUnit(iFile.getLocation().toOSString(),
                -1, true, true);
        TypeName typeName = cu.getTypeName();
        return typeName != null ? (IASTNode) typeName : (IASTNode) cu.getEnumName();

    }

    /**
     * This method will attempt to get the compilation unit from the active editors list.
     * 
     * @param absolutePath
     * @return
     */
    public static ICompilationUnit getCompilationUnitFromActiveEditors(String absolutePath)
    {
        // Uses the non-dirty variant of the document lookup.
        return getCompilationUnitFromActiveEditors(absolutePath, false);
    }

    /**
     * This method will attempt to get the compilation unit from the active editors list.
     * 
     * @param absolutePath
     * @param isDirtyEditor
     * @return
     */
    public static ICompilationUnit getCompilationUnitFromActiveEditors(String absolutePath,
            boolean isDirtyEditor)
    {
        // When CorePdtUtil finds no document for the path this returns null rather than reading
        // the file; otherwise the document is parsed with includes left unexpanded.
        IDocument doc = CorePdtUtil.getDocument(absolutePath, true, false, isDirtyEditor);
        if (doc != null)
        {
            return getCompilationUnit(-1, false, doc);
        }
        return null;
    }

    /**
     * Delegates with resolveIncludes set to false.
     */
    public static ICompilationUnit getCompilationUnit(String absolutePath, long timeout,
            boolean isDirtyEditor)
    {
        return getCompilationUnit(absolutePath, timeout, false, isDirtyEditor);
    }

    /**
     * Only existing regular files are parsed; inside the workbench the tree comes from
     * ASTManager's document-synchronized lookup, otherwise from a direct parse of the file, and
     * any other case returns null.
     */
    public static ICompilationUnit getCompilationUnit(File file, IASTContext parentProject)
    {
        ICompilationUnit compilationUnit = null;

        if (file.isFile() && file.exists())
        {
            if (isWorkbenchRunning())
            {
                compilationUnit = ASTManager.getASTManager().getDocumentSyncAST(file, true,
                        parentProject, 1, null);
            }
            else
            {
                compilationUnit = ASTManager.getASTManager().createAST(file, parentProject, null, 1, 8);
            }
        }
        return compilationUnit;
    }

    /**
     * Prefers the document CorePdtUtil finds for the path; when there is none, the file on disk is
     * parsed with an empty PROPATH context and a fresh progress monitor.
     */
    public static ICompilationUnit getCompilationUnit(String absolutePath, long timeout, Boolean resolveIncludes,
            boolean isDirtyEditor)
    {
        ICompilationUnit ret = null;
        IDocument doc = CorePdtUtil.getDocument(absolutePath, isDirtyEditor);
        if (doc != null)
        {
            ret = getCompilationUnit(timeout, resolveIncludes, doc);
        }
        else
        {
            File file = new File(absolutePath);
            ret = ASTManager.getASTManager().createAST(file,
                    new PropathASTContext(Propath.EMPTY_PROPATH), new NullProgressMonitor(),
                    resolveIncludes ? 1 : 0);
        }
        return ret;
    }

    /**
     * Reuses the cached tree for the document unless it is missing, out of sync, or built with the
     * other include setting; a null resolveIncludes skips that last test. Example: a cached tree
     * with includes expanded is rebuilt when resolveIncludes is false.
     */
    private static ICompilationUnit getCompilationUnit(long timeout, Boolean resolveIncludes, IDocument doc)
    {
        ICompilationUnit ret = ASTManager.getASTManager().getAST(doc, timeout);
        if (ret == null || !ret.isSynchronized()
                || (resolveIncludes != null && ret.includesExpanded() != resolveIncludes.booleanValue()))
        {
            // The lock object registered for the document carries the context it was parsed with,
            // so a rebuild keeps that context; with no lock, an empty PROPATH context is used.
            ASTInfo astInfo = (ASTInfo) ASTManager.getASTManager().getLock(doc);
            IASTContext astCtx = null;
            if (astInfo == null)
            {
                astCtx = new PropathASTContext(Propath.EMPTY_PROPATH);
            }
            else
            {
                astCtx = astInfo.getASTContext();
            }
            ret = ASTManager.getASTManager().createAST(doc, astCtx, new NullProgressMonitor(),
                    resolveIncludes ? 1 : 0);
        }
        return ret;
    }

    /**
     * Neither resolves includes nor uses the dirty-editor lookup.
     */
    public static ICompilationUnit getCompilationUnit(String absolutePath, long timeout)
    {
        return getCompilationUnit(absolutePath, timeout, false, false);
    }

    /**
     * Get the current window page.
     * 
     * @return
     */
    public static IWorkbenchPage getWorkBenchPage()
    {
        // Prefers the active page of the active window; getActiveWorkbenchWindow returns null when
        // no window is active or the call is not on the UI thread, which leads to the scan below.
        IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage workBenchPage = null;
        if (workbenchWindow != null)
        {
            workBenchPage = workbenchWindow.getActivePage();
            if (workBenchPage != null)
                return workBenchPage;
        }
        // Fallback: the first non-null page of any open window, in window order; null when no
        // window has a page.
        IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
        if (workbenchWindows != null && workbenchWindows.length > 0)
        {
            for (IWorkbenchWindow window : workbenchWindows)
            {
                IWorkbenchPage[] workbenchPages = window.getPages();
                if (workbenchPages != null)
                {
                    for (IWorkbenchPage page : workbenchPages)
                    {
                        if (page != null)
                            return page;
                    }
                }
            }
        }
        return null;
    }

    public static boolean saveAll(IEditorPart[] dirtyEditors)
    {
        // Delegates with confirmation switched on.
        return saveAll(dirtyEditors, true);
    }

    /**
     * The array only decides whether to save at all: saveAllEditors saves the dirty editors of the
     * whole page, not only those passed in. Returns true when the array is empty or no page
     * exists, and otherwise the page's result, which is false when the save is cancelled.
     */
    public static boolean saveAll(IEditorPart[] dirtyEditors, boolean confirm)
    {
        IWorkbenchPage page = getWorkBenchPage();
        if (page != null && dirtyEditors.length > 0)
        {

            return page.saveAllEditors(confirm);
        }

        return true;
    }

    /**
     * Get the open text editors.
     * 
     * @return
     */
    public static ITextEditor[] getOpenTextEditors()
    {
        // getEditor(false) does not restore editors that have not been materialized yet, so only
        // editors already created and implementing ITextEditor are returned.
        List<ITextEditor> editors = new ArrayList<ITextEditor>();
        List<IEditorReference> editorReferenceList = CorePdtUtil.getOpenEditorReferences();

        for (IEditorReference editorReference : editorReferenceList)
        {
            IEditorPart editor = editorReference.getEditor(false);
            if (editor instanceof ITextEditor)
                editors.add((ITextEditor) editor);
        }

        return editors.toArray(new ITextEditor[editors.size()]);
    }

    /**
     * Iterates through the open text editors and returns the first instance of the ITextEditorPart found for the passed in filePath.
     * 
     * @param filePath
     * @return
     */
    public static ITextEditor getTextEditor(String filePath)
    {
        // Compares the path part of each editor resource's location URI with the given path using
        // IPath equality; editors whose input does not adapt to IResource are skipped, and an
        // empty or null path gives null.
        if (CorePdtUtil.isNotEmptyOrNull(filePath))
        {
            IPath fileIPath = new Path(filePath);
            if (filePath != null)
            {
                ITextEditor[] textEditors = getOpenTextEditors();
                for (ITextEditor editor : textEditors)
                {
                    IResource resource = editor.getEditorInput().getAdapter(
                            IResource.class);
                    if (resource != null)
                    {
                        IPath path = new Path(resource.getLocationURI().getPath());
                        if (path.equals(fileIPath))
                        {
                            return editor;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Iterates through the open text editors and returns the first instance of the ITextEditorPart found for the passed in filePath. Returned TextEditor should not be used for saving its
     * contents. This might not be the connected document provider file buffer.
     * 
     * @param filePath
     * @return
     */
    public static ITextEditor getOETextEditor(String filePath)
    {
        // Same search as getTextEditor, but editors whose input has no resource, such as external
        // files, are matched through their IPathEditorInput path.
        if (CorePdtUtil.isNotEmptyOrNull(filePath))
        {
            IPath fileIPath = new Path(filePath);
            if (filePath != null)
            {
                ITextEditor[] textEditors = getOpenTextEditors();
                for (ITextEditor editor : textEditors)
                {
                    IEditorInput editorInput = editor.getEditorInput();
                    IResource resource = editorInput.getAdapter(IResource.class);
                    if (resource != null)
                    {
                        IPath path = new Path(resource.getLocationURI().getPath());
                        if (path.equals(fileIPath))
                        {
                            return editor;
                        }
                    }
                    else
                    {
                        // Editors whose input does not adapt to a resource are matched by their
                        // path input. A non-resource input that also does not adapt to
                        // IPathEditorInput is skipped.
                        IPathEditorInput pathInput = editorInput.getAdapter(IPathEditorInput.class);
                        IPath path = pathInput != null ? pathInput.getPath() : null;
                        if (path != null && path.equals(fileIPath))
                        {
                            return editor;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Starts from the direct location mapping; if that gives nothing or an inaccessible file, it
     * scans every handle mapped to the location and takes the first whose location equals the
     * path. If none matches, the first result, possibly null or inaccessible, is returned.
     */
    public static IResource getResource(IPath absolutePath)
    {
        if (absolutePath == null)
            return null;

        // Check if resource exists in workspace
        IResource resource = ResourcesPlugin.getWorkspace().getRoot()
                .getFileForLocation(absolutePath);

        if (resource == null || !resource.isAccessible())
        {
            // Look for workspace files mapped to this location
            IFile[] workspaceFile = ResourcesPlugin.getWorkspace().getRoot()
                    .findFilesForLocationURI(absolutePath.toFile().toURI());

            if (workspaceFile != null && workspaceFile.length > 0)
            {
                for (IFile file : workspaceFile)
                {
                    // Both sides are compared as java.nio paths built from the file-system form of
                    // each location.
                    if (absolutePath.toFile().toPath()
                            .equals(new File(file.getLocationURI().getPath()).toPath()))
                    {
                        resource = file;
                        break;
                    }
                }
            }
        }

        return resource;
    }

    /**
     * Null in, null out; otherwise the string is parsed as an IPath and handled by the IPath
     * overload.
     */
    public static IResource getResource(String absolutePath)
    {
        if (absolutePath == null)
            return null;

        return getResource(new Path(absolutePath));
    }

    /**
     * With pvm_use_workspace_avm set, the single SharedAVM instance owns the runtime; otherwise
     * the project itself does. A null project gives null.
     */
    public static IAVMOwner getAVMOwner(IOpenEdgeProject oeProject)
    {
        IAVMOwner avmOwner = null;
        if (oeProject != null)
        {
            if (OEProperties.isTrue(oeProject.getProject(), "pvm_use_workspace_avm"))
            {
                avmOwner = SharedAVM.getInstance();
            }
            else
            {
                avmOwner = oeProject;
            }
        }
        return avmOwner;
    }

    /**
     * Get the resource from the resource reference path
     * 
     * @param fullPath
     * @return
     */
    public static IResource getResourceFromReference(IPath fullPath)
    {
        // Only paths without a device are resolved; a path with a device such as C: gives null.
        IResource resource = null;
        if (fullPath.getDevice() == null)
        {
            // One segment names a project, such as /proj, and more segments name a folder, such as
            // /proj/src; both calls return handles whether or not the resource exists.
            if (fullPath.segmentCount() == 1)
            {
                // Its a project level entry
                resource = ResourcesPlugin.getWorkspace().getRoot().getProject(fullPath.segment(0));
            }
            else
            {
                // Its a folder level entry
                resource = ResourcesPlugin.getWorkspace().getRoot().getFolder(fullPath);
            }
        }
        return resource;
    }

    public static IPath getResourceSourcePath(IResource fileResource)
    {
        // The resource must be a file, since it is cast to IFile; ResourceBuildTarget computes the
        // source path.
        ResourceBuildTarget buildTarget = new ResourceBuildTarget((IFile) fileResource);
        return buildTarget.getResourceSourcePath();
    }

    public static void publishEvent(IEditorInput editorInput, String eventType)
    {
        IResource resource = null;

        // Only IFileEditorInput inputs can supply a resource; any other input type, or an
        // inaccessible file, returns without publishing.
        if (editorInput instanceof IFileEditorInput)
        {
            resource = ((IFileEditorInput) editorInput).getFile();
        }

        if (resource == null || !resource.isAccessible())
            return;

        /* Prepare file path on which event has happened */
        String sourcefile = null;
        // Files with no local location use their location URI string instead, so the event still
        // names the file.
        if (resource.getLocation() == null)
        {
            sourcefile = resource.getLocationURI().toString();
        }
        else
        {
            sourcefile = resource.getLocation().toString();
        }

        /* Get project associated with event file */
        IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel()
                .getOpenEdgeProject(resource);
        // Files that belong to no project in the project model are ignored.
        if (oeproject != null)
            oeproject.publishEvent(eventType, sourcefile, null);
    }

    public static IPath createTempFile(IFile resource, IDocument doc) throws InvocationTargetException
    {
        // The temp file mirrors the resource's source path under the state location in a folder
        // named after the project; if the source path is src/a.p in project p, the file is
        // <state>/p/src/a.p.
        IPath resourcePath = getResourceSourcePath(resource);
        IPath tempFile = OEProjectPlugin.getDefault().getStateLocation()
                .append(resource.getProject().getName()).append(resourcePath);
        // Parent folders must exist before the file is opened for writing, otherwise the write
        // fails.
        boolean folderCreated = createTempFolders(tempFile);
        if (!folderCreated)
        {
            throw new InvocationTargetException(new Exception(
                    "Failed to create temporary file " + tempFile.toOSString()));
        }

        // A null document writes an empty file.
        String text = "";
        if (doc != null)
        {
            text = doc.get();
        }

        try
        {
            // Any failure, including an unsupported charset name from getBytes, is wrapped in an
            // InvocationTargetException that names the temp file.
            writeTempFile(text, tempFile, resource.getCharset());
        }
        catch (Exception e)
        {
            throw new InvocationTargetException(e, "Failed to create temporary file "
                    + tempFile.toOSString());
        }

        return tempFile;
    }

    /**
     * Create temporary folder and its parent for the file specified by its path
     * 
     * @param tempFileName
     *            with which temporary folder has to be created
     * @return whether temporary folder hierarchy exists or not
     */
    private static boolean createTempFolders(IPath tempFileName)
    {
        // The last segment is the file name, so only the parent folders are created; a folder that
        // already exists counts as success.
        IPath tempFolder = tempFileName.removeLastSegments(1);

        // Check whether directory already created or not
        File tempDir = tempFolder.toFile();

        if (!tempDir.exists())
            return tempDir.mkdirs();
        else
            return true;
    }

    private static void writeTempFile(String text, IPath tempFile, String charSet)
            throws IOException, BadLocationException, CoreException
    {
        OutputStream tmpStream = null;
        try
        {
            // Opening the stream overwrites any earlier temp file at the same path; the stream is
            // closed in finally even when writing fails.
            tmpStream = new FileOutputStream(tempFile.toFile());
            byte[] bytes = text.getBytes(charSet);
            tmpStream.write(bytes);
        }
        catch (IOException e)
        {
            throw e;
        }
        finally
        {
            if (tmpStream != null)
                tmpStream.close();
        }
    }

    /*
     * Deletes the file named by the guid and file type from the plugin state location
     */
    public static void deleteStateLocationFile(String dbGuid, String fileType)
    {
        // The file name is the guid and file type joined by a dot, inside the plugin state
        // location; a missing file is ignored.
        File dbfile = OEProjectPlugin.getDefault().getStateLocation()
                .append(dbGuid + "." + fileType).toFile();

        if (dbfile.exists())
        {
            dbfile.delete();
        }
    }

    /**
     * Closed or missing projects are never treated as having the nature, and a CoreException from
     * the nature check also gives false.
     */
    public static boolean isOpenEdgeProject(IProject project)
    {
        if (project.isAccessible())
        {
            try
            {
                return project.hasNature("com.daltelin.pdt.text.progressNature");
            }
            catch (CoreException e)
            {
                return false;
            }
        }

        return false;
    }

    /**
     * Case-sensitive comparison with the type's full name; a null name or type gives false.
     */
    public static boolean isQualifiedNameExactMatch(String qualifiedName, ITypeInfo typeInfo)
    {
        if (qualifiedName != null && typeInfo != null)
        {
            String fullName = typeInfo.getFullName();
            return qualifiedName.equals(fullName);
        }
        return false;

    }

    /**
     * Get the OS Folder where the web generated abl can be stored.
     * 
     * @param project
     * @return
     */
    private static String getGeneratedABLDestination(IOpenEdgeProject project, String htmlPath)
    {
        // Uses the generated_abl_location property when set, resolved by ProjectPdtUtil, with
        // htmlPath appended after '/'; if the property is unset or resolving it throws
        // IOException, falls back to the plugin state location.
        String location = null;
        // A null htmlPath becomes empty so the concatenations below never see null.
        if (null == htmlPath)
            htmlPath = "";
        // check for the value in the project preference
        if (project != null)
        {
            location = OEProperties.getProperty(project.getProject(),
                    "generated_abl_location");
        }
        if (location != null && location.length() > 0)
        {
            try
            {
                location = ProjectPdtUtil.resolvePlatformResourceURI(location);
                return location.concat("/").concat(htmlPath);
            }
            catch (IOException e)
            {
                // if an ioexception get the state location
            }
        }
        String projectName = "";
        if (project != null)
        {
            // The project name gets a trailing '/' so it joins htmlPath as a folder; with no
            // project, htmlPath sits directly under the state location.
            projectName = project.getName().concat("/");
        }
        return OEProjectPlugin.getDefault().getStateLocation()
                .append(projectName + htmlPath).toString();
    }

    /**
     * Get the Location where the web generated abl will be created
     * 
     * @param oeproject
     * @param fileName
     * @return
     */

    public static String getGenerateABLLocation(IOpenEdgeProject oeproject, IFile ifile,
            String fileName)
    {
        String wfileLocation = "";
        IPath path;
        String htmlpath = "";

        // Keeps only the part after the last '/', so "web/page.html" becomes "page.html".
        if (fileName != null && fileName.contains("/"))
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);

        // A workspace file takes precedence over fileName, and its project-relative path keeps its
        // folders.
        if (null != ifile)
        {
            htmlpath = ifile.getProjectRelativePath().toString();
        }
        else
        {
            htmlpath = fileName;
        }

        wfileLocation = getGeneratedABLDestination(oeproject, htmlpath);

        path = new Path(wfileLocation);
        // Swaps the extension for w, so <dest>/web/page.html becomes <dest>/web/page.w; a name
        // without an extension simply gains .w.
        path = path.removeFileExtension().addFileExtension("w");
        return path.toString();
    }

    /**
     * Show a dialog to inform the user that while open edge property "pvm_hidetty" is set to true, they will not be able to see tty output.
     * 
     * @param oeproject
     */
    public static void undoHideTTYMsg(IOpenEdgeProject oeproject)
    {
        // Settings come from the project's own property store for a non-shared runtime, or from
        // the plugin preference store under the sharedavm key for a shared one.
        OEPropertyStore m_oePropertyStore = null;
        if (false == oeproject.getRuntime().isShared())
        {
            m_oePropertyStore = new OEPropertyStore(oeproject.getProject());
        }
        else if (oeproject.getRuntime().isShared())
        {
            m_oePropertyStore = new OEPropertyStore(OEProjectPlugin.getDefault()
                    .getPreferenceStore(), "sharedavm");
        }
        // The message appears only when both pvm_usetty and pvm_hidetty hold exactly the string
        // "true".
        if ("true".equals(m_oePropertyStore.getProperty("pvm_usetty"))
                && "true".equals(m_oePropertyStore.getProperty("pvm_hidetty")))
        {
            OEMessageUtil.messageInfo("TTY Runtime Console Is Hidden",
                    "The TTY runtime console is hidden for the selected project. Clear the Hide TTY runtime console check box on the Project properties page or the Shared AVM preference page.");
        }

    }

    /**
     * Reads the project's .propath file when it exists, else the default.propath resource bundled
     * with ProjectPropath; failures while closing the stream are ignored.
     */
    public static PropathEntry[] getExistingPropathEntries(IProject project) throws CoreException
    {
        IFile propathFile = project.getFile(".propath");

        // If the propath file exists, read the entries from its contents
        if (propathFile.exists())
        {
            // getContents throws CoreException for a file that cannot be read, which propagates to
            // the caller.
            InputStream stream = propathFile.getContents();
            PropathEntry[] entries = getPropathFromStream(stream);
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                }
            }
            return entries;
        }
        // If the propath file does not exist, read the entries from the default propath template
        InputStream stream = ProjectPropath.class.getResourceAsStream("default.propath");
        PropathEntry[] entries = getPropathFromStream(stream);
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
            }
        }
        return entries;
    }

    private static PropathEntry[] getPropathFromStream(InputStream stream) throws CoreException
    {
        // StreamPropathProvider does the parsing; the caller keeps ownership of the stream and
        // closes it.
        StreamPropathProvider provider = new StreamPropathProvider(stream);
        return provider.getPropathEntries();

    }

    /**
     * this method is used to check if the path is open in editor
     * 
     * @param filePath
     * @return true if an open editor shows the path
     */
    public static boolean isOpenInEditor(IPath filePath)
    {
        // Path inputs are matched by file-system path and storage inputs by the storage's full
        // path; editors not yet materialized are skipped, and a null filePath never matches.
        List<IEditorReference> reference = CorePdtUtil.getOpenEditorReferences();
        IEditorPart editor = null;
        for (IEditorReference editorRef : reference)
        {
            editor = editorRef.getEditor(false);
            if (editor != null)
            {
                if (editor.getEditorInput() instanceof IPathEditorInput)
                {
                    if (filePath != null && filePath.equals(((IPathEditorInput) editor.getEditorInput()).getPath()))
                    {
                        return true;
                    }
                }
                else if (editor.getEditorInput() instanceof IStorageEditorInput)
                {

                    IStorage tempStorage = null;
                    try
                    {
                        // A storage that cannot be obtained is treated as no match rather than an
                        // error.
                        tempStorage = ((IStorageEditorInput) editor.getEditorInput()).getStorage();
                    }
                    catch (CoreException e)
                    {
                        tempStorage = null;
                    }
                    if ( tempStorage != null && filePath != null && filePath.equals(tempStorage.getFullPath()))
                    {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * this method is used to get an IPath and return the IPath w.r.t. the first matching PROPATH entry
     * 
     * @param oeProject
     * @param path
     *            absolute path used to get the relative
     * @return IPath
     */
    public static IPath getProPathRelativePath(IOpenEdgeProject oeProject, IPath path)
    {
        // Strips the first PROPATH entry that is a prefix of the path and drops the device.
        // Example: entry C:/app/src (2 segments) and path C:/app/src/x/a.p give x/a.p. An entry
        // matching zero segments is passed over; with no match or no project the path comes back
        // unchanged.
        IPath relativePath = null;
        int segCount = 0;
        if (oeProject != null)
        {
            IPath[] entries = oeProject.getPropath().getPropathEntries();

            for (IPath entry : entries)
            {
                if (entry.isPrefixOf(path))
                {
                    int count = entry.matchingFirstSegments(path);
                    if (segCount < count)
                    {
                        segCount = count;
                        break;
                    }
                }
            }
        }
        if (segCount != 0)
        {
            relativePath = path.removeFirstSegments(segCount).setDevice(null);
        }
        else
        {
            relativePath = path;
        }
        return relativePath;
    }
    
    public static IFile findResourceInWorkspace(String location)
    {
        IFile f = null;
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // The string is first tried as a workspace path such as /proj/src/a.p and accepted only if
        // it names an existing file.
        IPath path = Path.fromOSString(location);

        if (location != null)
        {
            IResource resource = root.findMember(path);
            if (resource instanceof IFile)
            {
                f = (IFile) resource;
            }
        }

        if (f == null)
        {
            // Otherwise it is mapped as a file-system location, which returns a handle even for a
            // file that does not exist, and null for a location outside the workspace.
            f = root.getFileForLocation(path);
        }
        
        return f;
    }

    /**
     * Returns whether the workbench is running.
     */
    public static boolean isWorkbenchRunning()
    {
        // The extension checks use this to choose between preference lists and their built-in
        // defaults.
        return PlatformUI.isWorkbenchRunning();
    }

    public static boolean isOldConfig()
    {
        // Reads oldConfig from ide.conf under the default runtime's DLC folder; a missing runtime
        // version, missing file or read error all give false.
        String prov = CorePdtUtil.getDefaultProgressVersion();

        if (prov != null)
        {
            Proversion proversion = PlatformPlugin.getDefault().getPlatformSupport()
                    .getProversion(prov);
            if (proversion != null)
            {
                IPath dlc = proversion.getDLC();

                IPath filePath = dlc.append(OEIDE_PROPERTIES_PATH).append(CONFIG_FILE);
                File file = new File(filePath.toOSString());

                if (file.exists())
                {
                    Properties prop = new Properties();
                    InputStream inStream = null;

                    try
                    {
                        inStream = new FileInputStream(file);
                        prop.load(inStream);
                        // Boolean.parseBoolean accepts only "true", ignoring case, so any other
                        // value or a missing key reads as false.
                        String oldConfig = prop.getProperty(OLD_CONFIG, "false");
                        return Boolean.parseBoolean(oldConfig);

                    }
                    catch (IOException e)
                    {
                        OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",
                                "Error occurred while reading the oldConfig details");

                    }
                    finally
                    {
                        if (inStream != null)
                            try
                            {
                                inStream.close();
                            }
                            catch (IOException e)
                            {
                                OECommonServicesPlugin
                                        .log(e, "com.daltelin.pdt.project",
                                                "Error occurred while closing the stream while reading the oldConfig details");
                            }
                    }
                }
            }
        }
        return false;
    }

    public static IPath getGenoasInfo()
    {
        // Reads the GENOAS property from pdsoe.properties in the same DLC folder and returns it as
        // a path; null when the runtime, file or property is missing or the read fails.
        String prov = CorePdtUtil.getDefaultProgressVersion();
        if (prov != null)
        {
            Proversion proversion = PlatformPlugin.getDefault().getPlatformSupport()
                    .getProversion(prov);
            if (proversion != null)
            {
                IPath dlc = proversion.getDLC();
                IPath filePath = dlc.append(OEIDE_PROPERTIES_PATH).append("pdsoe.properties");
                File file = new File(filePath.toOSString());
                if (file.exists())
                {
                    Properties prop = new Properties();
                    InputStream inStream = null;

                    try
                    {
                        inStream = new FileInputStream(file);
                        prop.load(inStream);
                        String genoasDLCPath = prop.getProperty("GENOAS", null);
                        if (genoasDLCPath != null)
                        {
                            return new Path(genoasDLCPath);
                        }
                    }
                    catch (IOException e)
                    {
                        OECommonServicesPlugin.log(e, "com.daltelin.pdt.project",
                                "Error occurred while reading the pdsoe details");

                    }
                    finally
                    {
                        if (inStream != null)
                            try
                            {
                                inStream.close();
                            }
                            catch (IOException e)
                            {
                                OECommonServicesPlugin
                                        .log(e, "com.daltelin.pdt.project",
                                                "Error occurred while closing the stream while reading the pdsoe details");
                            }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * change the input path to a generic path using '/'.
     * @param propertyValue
     * @return propertyValue
     */
    public static String changePathSeparator(String propertyValue)
    {
        if (propertyValue != null && !"".equals(propertyValue))
        {
            // The regular expression matches one backslash, so a\b\c becomes a/b/c; null and empty
            // strings come back as given.
            return propertyValue.replaceAll("\\\\", "/");
        }
        return propertyValue;

    }

    /**
     * this method is used to fetch the temporary directory (work path) of the given or default OpenEdge version
     * 
     * @param proversion
     * @return TEMP_DIR
     */
    public static String fetchTempDir(Proversion proversion)
    {
        // Uses the given runtime's work path, else the default runtime's, and returns it with
        // forward slashes, so C:\work becomes C:/work.
        String tempdir = null;
        if (proversion != null && proversion.getWorkpath() != null)
        {
            tempdir = proversion.getWorkpath().toOSString();
        }

        if (tempdir == null)
        {
            String cDefaultProVersion = CorePdtUtil.getDefaultProgressVersion();
            Proversion defaultProversion = PlatformPlugin.getDefault().getPlatformSupport()
                    .getProversion(cDefaultProVersion);
            tempdir = defaultProversion.getWorkpath().toOSString();
        }

        return (tempdir != null) ? tempdir.replaceAll("\\\\", "/") : "";
    }
    
    /**
     * Get the dot net version associated with the project.
     * 
     * @param  project
     * @return DotNetVersion 
     */
    public static DotNetVersion getDotNetVersion(IProject project) {
        if (project == null) {
            OECommonServicesPlugin.log("com.daltelin.pdt.project", "project cannot be null");
        }
        // The property is parsed with Boolean.parseBoolean, so an unset value or anything other
        // than "true" selects NETFRAMEWORK.
        boolean isDotNetCore = Boolean.parseBoolean(OEProperties.getProperty(project, "oeide-dotnet-core"));
        return isDotNetCore ? DotNetVersion.NETCORE : DotNetVersion.NETFRAMEWORK;
    }

    
    /**
     * Check whether the given library is progress clr api.
     * 
     * @param  libraryInfo
     * @return boolean
     */
    public static boolean isProgressClrApi(ILibraryInfo libraryInfo) {
        // Compares by identity against the library objects OTMManager returns for both .NET
        // flavors, so an equal but distinct ILibraryInfo instance gives false.
        ILibraryInfo progressClrApi = OTMManager.getInstance().getProgressClrApi(DotNetVersion.NETFRAMEWORK);
        ILibraryInfo progressClrApiNetCore = OTMManager.getInstance().getProgressClrApi(DotNetVersion.NETCORE);
        
        return (libraryInfo == progressClrApi || libraryInfo == progressClrApiNetCore);
    }


}

package com.daltelin.pdt.project.util;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.ui.ExternalFileEditorInput;
import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.platform.PlatformPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathContributor;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.PropathEnvironmentEntry;
import com.daltelin.pdt.project.PropathReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class ABLLaunchUtil {
	
	private static final String FORM_BASE_CLASS = "System.Windows.Forms.Form";
	
	/**
	 * Remove a temporary class runner once the run has finished
	 * 
	 * @param classRunner
	 */
	public static void removeClassRunner(final String classRunner)
	{
		// A null runner means nothing was generated, so there is nothing to close or delete.
		if (classRunner == null) return;
		
		IPath path = new Path(classRunner);
		final File tmpFile = path.toFile();
		// The editor is closed on the UI thread after this method returns, so the file is usually
		// deleted below before the editor closes; closing with false discards edits rather than
		// prompting to save.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run() 
			{
				IWorkbenchPage page = OECommonServicesPlugin.getActivePage();
				if (page != null) 
				{
					IEditorPart editorPart = page.findEditor(new ExternalFileEditorInput(tmpFile));
					if (editorPart instanceof AbstractTextEditor) {
						
						AbstractTextEditor editor = (AbstractTextEditor) editorPart;
						editor.close(false);
					}

				}
			}
		});
		
		if (tmpFile.isFile()) {
			tmpFile.delete();
		}

		// The compiled r-code sits next to the runner with the same base name, so
		// "RunClass-Foo-123.p" also removes "RunClass-Foo-123.r".
		path = path.removeFileExtension();
		path = path.addFileExtension("r");
		File rcodeFile = path.toFile();
		if (rcodeFile.isFile())
			rcodeFile.delete();
	}
	
	/**
	 * Determine by using the IOpenEdgeProject which contains the specified
	 * class that the class is a runable form class
	 * 
	 * @param className
	 * @param oeproject
	 * @return true if the specified class is of type form, false if it is not or cannot be determined
	 */
	public static boolean isFormRunnable(String className, IOpenEdgeProject oeproject)
	{
		// A null name or project, or a class unknown to the code model, counts as not runnable
		// rather than raising an error.
		if (className != null && oeproject != null)
		{
			ICodeModel codeModel = oeproject.getCodeModel();
			ITypeInfo type = codeModel.getType(className);
			if (type != null)
			{
				return isFormRunnable(type);
			}
		}
		return false;
	}
	
	/**
	 * Determine if a specified type is a form that can be run
	 * It is done by checking to see if it inherits from the System.Windows.Forms.Form class
	 * This implies that System.Windows.Forms must be on the proprpath.
	 *  
	 * @param type
	 * @return
	 */
	public static boolean isFormRunnable(ITypeInfo type)
	{
		// Only inheritance is checked; if the .NET form base class cannot be resolved through the
		// propath, this yields false.
		return type.isInheritedFrom(FORM_BASE_CLASS);
	}
	
	/**
	 * Determin by using the IOpenEdgeProject and the type that the class
	 * being run has a public DoWait method.
	 * 
	 * @param className
	 * @param oeproject
	 * @return
	 */
	
	public static boolean hasDoWait(String className, IOpenEdgeProject oeproject)
	{
		if (className == null || oeproject == null)
			return false;
		
		ICodeModel codeModel = oeproject.getCodeModel();
		ITypeInfo type = codeModel.getType(className);
		if (type != null)
		{
			return hasDoWait(type);
		}
		return false;
	}
	
	/**
	 * Walks the type and then each superclass, so an inherited DoWait also qualifies. The name
	 * match ignores case, as ABL names do, and only a public method with no parameters counts.
	 */
	public static boolean hasDoWait(ITypeInfo waitingType)
	{
		ITypeInfo type = waitingType;
		while (type != null)
		{
			IMethodInfo[] methods = type.getMethods();
			for (IMethodInfo methodInfo : methods)
			{
				if ( "DoWait".equalsIgnoreCase(methodInfo.getName()) && 
						methodInfo.getAccessMode() == AccessMode.PUBLIC
						&& methodInfo.getParameters().length == 0)
					return true;
			}
			type = type.getSuperClass();
		}
		return false;
	}


	/**
	 * Determine by using the IOpenEdgeProject and the type that the class
	 * being run has a public ShowModalDialog method.
	 * 
	 * @param className
	 * @param oeproject
	 * @return
	 */
	public static boolean hasShowModalDialog(String className, IOpenEdgeProject oeproject)
	{
		if (className == null || oeproject == null)
			return false;
		
		ICodeModel codeModel = oeproject.getCodeModel();
		ITypeInfo type = codeModel.getType(className);
		if (type != null)
			return hasShowModalDialog(type);
		return false;
	}
	
	/**
	 * Same superclass walk as hasDoWait: a public, parameterless ShowModalDialog on the type or
	 * any ancestor qualifies, with the name compared ignoring case.
	 */
	public static boolean hasShowModalDialog(ITypeInfo modalType) {
		ITypeInfo type = modalType;
		while (type != null)
		{
			IMethodInfo[] methods = type.getMethods();
			for (IMethodInfo methodInfo : methods)
			{
				if ("ShowModalDialog".equalsIgnoreCase(methodInfo.getName()) 
						&& methodInfo.getAccessMode() == AccessMode.PUBLIC
						&& methodInfo.getParameters().length == 0)
					return true;
			}
			type = type.getSuperClass();
		}
		return false;
	}

	/**
	 * Determine by using the CodeModel and the type that has a public default constructor.
	 * The assumption is made that the type is either a form object or class type.
	 * 
	 * Test Cases:  Must have the following method NEW().
	 *              PUBLIC CONSTRUCTOR <classname> ().
	 * 
	 * @param className
	 * @param oeproject
	 * @return
	 */
	public static boolean hasDefaultContructor(String className, IOpenEdgeProject oeproject)
	{
		if (className == null || oeproject == null)
			return false;
		
		ICodeModel codeMOdel = oeproject.getCodeModel();
		ITypeInfo type = codeMOdel.getType(className);
		if (type != null)
			return hasDefaultContructor(type);
		return false;
	}	
	
	/**
	 * Only the type's own constructors are checked, with no superclass walk, because a NEW with no
	 * arguments must find a matching constructor on this class itself.
	 */
	public static boolean hasDefaultContructor(ITypeInfo type)
	{
		IMethodInfo[] constructors = type.getConstructors();
		
		for (IMethodInfo constructor : constructors)
		{
			if (constructor.getAccessMode() == AccessMode.PUBLIC 
					&& constructor.getParameters().length == 0)
				return true;
		}
		return false;
	}
	
	
	/**
	 * Creates a class runner for the specified class.
	 * The following are supported by the runable code.
	 * 
	 * WAIT-FOR
	 * DoWait
	 * ShowModalDialog
	 * 
	 * @param fullClassName
	 * @param isForm
	 * @param useWaitFor
	 * @param useDoWait
	 * @param useShowModalDialog
	 * @param generateQuitStatement
	 * @return
	 * @throws IOException 
	 */
	public static IPath createClassRunner(String fullClassName,
										  boolean isForm,
										  boolean useWaitFor, 
										  boolean useDoWait, 
										  boolean useShowModalDialog,
										  boolean generateQuitStatement) throws IOException
	{
		// The last dot segment becomes the short class name; for example "a.b.Form1" gives
		// "Form1". A name without dots yields one section, so sections is never empty here.
		String [] sections = fullClassName.split("[.]");
		String className = null;
		
		if (sections.length > 0)
			className = sections[sections.length - 1];
		else
			className = fullClassName;
		
		// The short name goes into the temp file name so the runner can be told apart, and
		// deleteOnExit is a fallback in case removeClassRunner is never called.
		File file = CorePdtUtil.createTempFile("RunClass-"+className+"-", ".p", OEProjectPlugin.getDefault());
		file.deleteOnExit();			
		
		PrintWriter writer = null;
		try 
		{
			writer = new PrintWriter(new FileOutputStream(file));
			
			// A USING line is needed only for a qualified name, so that the short name used below
			// resolves.
			if (sections.length > 1)
				writer.write("USING \"" + fullClassName +"\" FROM PROPATH.\n");
			
			if (isForm)
				writer.write("USING System.Windows.Forms.Application FROM ASSEMBLY.\n");
			
			writer.write("DEFINE VARIABLE rTemp AS CLASS " + className + " NO-UNDO.\n" ); 
			writer.write("DO ON ERROR  UNDO, LEAVE\n");
			writer.write("\tON ENDKEY UNDO, LEAVE\n");
			writer.write("\tON STOP   UNDO, LEAVE\n");
			writer.write("\tON QUIT   UNDO, LEAVE:\n");
			writer.write("\trTemp = NEW " + className + " ( ) .\n");
			if (isForm)
			{
				// For forms ShowModalDialog takes precedence over WAIT-FOR, and with neither the
				// form is just shown. For non-forms only DoWait is honoured and the other flags
				// are ignored.
				if ( useShowModalDialog )
					writer.write("\trTemp:ShowModalDialog().\n");
				else if ( useWaitFor )
					writer.write("\tWAIT-FOR System.Windows.Forms.Application:Run ( rTemp ).\n");
				else
					writer.write("\trTemp:Show().\n");
			}
			else
			{
				if (useDoWait)
					writer.write("\trTemp:DoWait() NO-ERROR.\n");
			}
			
			// AppError is caught before the general Error because ABL uses the first CATCH that
			// matches, and AppError also carries a ReturnValue to report.
			writer.write("\tDEFINE VARIABLE i AS INTEGER NO-UNDO.\n");
			// Catch all messages associated with the ABL
			writer.write("\tCATCH e1 AS Progress.Lang.AppError:\n");
			writer.write("\tDO i = 1 TO e1:NumMessages:\n");
			writer.write("\t\tMESSAGE e1:GetMessage(i) VIEW-AS ALERT-BOX BUTTONS OK TITLE \"Error\".\n");
			writer.write("\tEND.\n");
			writer.write("\tIF e1:ReturnValue > \"\" THEN\n");
			writer.write("\t\tMESSAGE e1:ReturnValue VIEW-AS ALERT-BOX BUTTONS OK TITLE \"Return Value\".\n");
			
			writer.write("\tEND CATCH.\n");
			// Catch none ABL messages
			writer.write("\tCATCH e2 AS Progress.Lang.Error:\n");
			writer.write("\t\tDO i = 1 TO e2:NumMessages:\n");
			writer.write("\t\t\tMESSAGE e2:GetMessage(i) VIEW-AS ALERT-BOX BUTTONS OK TITLE \"Error\".\n");
			writer.write("\t\tEND.\n");
			writer.write("\tEND CATCH.\n");
			writer.write("END.\n");
			// The FINALLY deletes the instance even after an error, and the optional QUIT comes
			// after it so the cleanup runs first.
			writer.write("FINALLY.\n");			
				writer.write("IF VALID-OBJECT(rTemp) THEN DELETE OBJECT rTemp NO-ERROR.\n");
			writer.write("END FINALLY.\n");
			if(generateQuitStatement)
				writer.write("QUIT.\n");
		} 
		finally
		{
			if (writer != null)
				writer.close();
			// The runner is made read-only even when writing fails, which keeps an opened runner
			// from being edited.
			file.setReadOnly();
		}
		// The canonical path is returned so it can be matched later by removeClassRunner.
		return new Path(file.getCanonicalPath());
	}
	
	/**
	 * Extracts the entries of the propath from the specfied stream.
	 * 
	 * @param input
	 * @return
	 * @throws CoreException 
	 */
	public static PropathEntry[] getPropathEntriesFromStream(InputStream input) throws CoreException
	{
		PropathReader handler = new PropathReader();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try
		{
			// Secure processing plus empty external DTD and schema access stop the parser from
			// fetching external resources while it reads the propath XML.
			factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			saxParser.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			saxParser.parse(input, handler);
		} 	
		catch (Exception e)
		{
			abort("Error reading propath stream", e);
		}
		return handler.getEntries();
	}


	/**
	 * Throw a core exception using the specified message and any throwable
	 * 
	 * @param message
	 * @param e 
	 * @throws CoreException
	 */
	public static void abort(String message, Throwable e) throws CoreException
	{
		throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, message, e));
	}	
		
	
	/**
	 * Resolve all of the paths in the propath entries that is used to generate the project dependencies into physical
	 * paths after environment and variable substitution.
	 * 
	 * @param configuration
	 * @param propathEntries
	 * @return
	 * @throws CoreException
	 */
	public static List<IPath> resolvePropathEntries(ILaunchConfiguration configuration, PropathEntry[] propathEntries) throws CoreException
	{
		List<IPath> propathPaths = new ArrayList<IPath>();
		
		for (PropathEntry propathEntry : propathEntries)
		{
			// An entry is used only when its environment (gui/tty or "all") and its platform
			// (current or "all") both match. Container children are filtered by environment only.
			if ( checkEnvironment(configuration, propathEntry.getEnvironment())
					&& checkPlatform(propathEntry)) {
			
			    // Unknown kinds are skipped silently. Project entries add that project's already
			    // resolved propath without variable substitution.
			    if ("con".equals(propathEntry.getKind())) {
				    IPropathContributor contributor = OEProjectPlugin.getDefault().getPropathContainerStorage().getContainerbyId(propathEntry.getPath());
				    if (contributor != null)
				    {
					    PropathEntry[] contribEntries = contributor.getEntries();
					    for (PropathEntry contribEntry : contribEntries) 
					    {
						    if (checkEnvironment(configuration, contribEntry.getEnvironment()))
						    {
							    IPath contribPath = new Path(substituteVariables(configuration, contribEntry.getPath()));
							    propathPaths.add(contribPath);
						    }
					    }
				    }
			    }
			    else if ("proj".equals(propathEntry.getKind())) {
			    	IOpenEdgeProject oeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(propathEntry.getPath());
			    	if (oeProject != null) {
			    		OEProject p = (OEProject) oeProject;
			    		IPropath projectPropath = p.getPropath();
			    		IPath[] projectPropathEntries = projectPropath.getPropathEntries();
			    		for (IPath path : projectPropathEntries) {
						   propathPaths.add(path);
			    		}
			    	}
			    }
			    else if ("lib".equals(propathEntry.getKind())) {
				    propathPaths.add(new Path(substituteVariables(configuration, propathEntry.getPath())));
			    }
			    else if ("dir".equals(propathEntry.getKind())) {
				    propathPaths.add(new Path(substituteVariables(configuration, propathEntry.getPath())));
			    }
			    else if ("folder".equals(propathEntry.getKind())) {
				    // A folder path with one segment names a project, so it resolves to the
				    // project's location. A path with a device is never a workspace reference and
				    // is dropped.
				    IPath location = null;
					IPath path = new Path(propathEntry.getPath());
					IResource resource = getResourceFromReference(path);
					if (resource != null)
						location = resource.getLocation();
					if (location != null) 
						propathPaths.add(location);
			    }
			    else if ("file".equals(propathEntry.getKind())) {
			       // A file entry is kept only if it maps to a local file-system location.
			       IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(propathEntry.getPath()));
			       IPath location = file.getLocation();
			       if (location != null)
			    	   propathPaths.add(location);
			    }
			}
		}
		
		return propathPaths;
	}
	
	/**
	 * Check if the propath entry platform matched the current platform.
	 * 
	 * @param propathEntry
	 * @return
	 */
	private static boolean checkPlatform(PropathEntry propathEntry)
	{
		if (!PlatformUtil.getCurrentPlatform().equalsIgnoreCase(propathEntry.getPlatformEntry().getPlatform())
			&& !"all".equalsIgnoreCase(propathEntry.getPlatformEntry().getPlatform()))
		{
			return false;
		}
		return true;		
	}

	/**
	 * Check the environment settings for GUI vs. TTy
	 * 
	 * @param configuration
	 * @param environment
	 * @return
	 * @throws CoreException 
	 */
	public static boolean checkEnvironment(ILaunchConfiguration configuration, PropathEnvironmentEntry environment) throws CoreException
	{
		// TTY is off unless the configuration sets it, so entries for "gui" apply by default.
		boolean useTTY = configuration.getAttribute("abl.client.USE_TTY",false);
		String env = useTTY ? "tty" : "gui";
		
		if (!environment.getEnvironment().equals(env) 
				&& !"all".equals(environment.getEnvironment()))
			return false;
		
		return true;
	}
	
	/**
	 * Perform any variable or environment substitutions for the contributor entry path.
	 * 
	 * @param configuration
	 * @param contribEntry
	 * @return
	 * @throws CoreException
	 */
	public static String substituteVariables(ILaunchConfiguration configuration, String contribEntry) throws CoreException
	{
		
		// The @{DLC} and @{WORK} tokens are replaced first, then Eclipse ${...} variables; either
		// step can fail with a CoreException from a missing version or working directory.
		String resolvedPath = substituteVariablesForPath(configuration, contribEntry);
		resolvedPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(resolvedPath);
		return resolvedPath;
	}

	/**
	 * Performs the following substitutions (case insensitive).
	 * 
	 * @{DLC}
	 * @{WORK}
	 * 
	 * @param configuration
	 * @param path
	 * @return
	 * @throws CoreException
	 */
	public static String substituteVariablesForPath(ILaunchConfiguration configuration, String path) throws CoreException
	{
		// Backslashes become forward slashes before substitution; the substituted values
		// themselves are not converted.
		String subst = path.replace('\\', '/');
		
		Proversion proversion = getProversionFromConfiguration(configuration);

		subst = substituteVariable("DLC", proversion.getDLC().toString(), subst);
		
		IPath workingDir = getWorkingDirectory(configuration);
		subst = substituteVariable("WORK", workingDir.toString(), subst);
		
		return subst;
	}

	/**
	 * Substitute a variable by a specified value.
	 * 
	 * @param var
	 * @param value
	 * @param path
	 * @return
	 */
	private static String substituteVariable(String var, String value, String path)
	{
		// The braces are escaped for the regex, and the value is quoted for the replacement, so
		// a "$" or "\" in it is kept as it is.
		String subst = "@\\{"+var+"\\}";
		return Pattern.compile(subst, Pattern.CASE_INSENSITIVE) 
				.matcher(path) 
				.replaceAll(Matcher.quoteReplacement(value));
	}

	/**
	 * Get any corresponding workspace resource from the specified path.
	 * 
	 * @param path
	 * @return
	 */
	private static IResource getResourceFromReference(IPath path) 
	{
		IResource resource = null;
		if (path.getDevice() == null)
		{
			if (path.segmentCount() == 1) 
			{
				resource = ResourcesPlugin.getWorkspace().getRoot().getProject(path.segment(0));
			} 
			else 
			{
				resource = ResourcesPlugin.getWorkspace().getRoot().getFolder(path);
			}
		}
		return resource;
	}
	
	/**
	 * Retrieve the OpenEdge version based on what is set in the configuration.
	 * If no valid version can be determined, an abort will be generated.
	 * 
	 * @param configuration
	 * @return
	 * @throws CoreException
	 */
	public static Proversion getProversionFromConfiguration(ILaunchConfiguration configuration) throws CoreException
	{
		String proversion = configuration.getAttribute("abl.client.PROVERSION", (String)null);
		if (proversion == null || proversion.trim().length() == 0)
			 ABLLaunchUtil.abort(MessageFormat.
					  format("The OpenEdge version for {0} was not specified.  You need to specify the OpenEdge version for this launch configuration.", 
		    				 configuration.getName()), null);

		// An unknown version falls back to the default OpenEdge version, and aborts only if that
		// also cannot be found.
		Proversion prov = PlatformPlugin.getDefault().getPlatformSupport().getProversion(proversion);
		if (prov == null)
			prov = PlatformPlugin.getDefault().getPlatformSupport().getProversion(CorePdtUtil.getDefaultProgressVersion());
		
		if (prov == null)
			 ABLLaunchUtil.abort(MessageFormat.
					  format("The specified OpenEdge version of {0} for {1} is invalid.  You need to update OpenEdge installation information for this launch configuration.", 
		    				 proversion, configuration.getName()), null);
		return prov;
	}
	
	/**
	 * Get the working directory specified in the configuration.
	 * If no working directory is specified an abort will be generated.
	 * 
	 * @param configuration
	 * @return
	 * @throws CoreException
	 */
	public static IPath getWorkingDirectory(ILaunchConfiguration configuration) throws CoreException
	{
		String wrkDir = configuration.getAttribute("abl.startup.WORKING_DIRECTORY", (String)null);
		// abort always throws, so wrkDir is not null past this point. An empty string is accepted,
		// however.
		if (wrkDir == null)
			ABLLaunchUtil.abort(MessageFormat.format("The working directory for {0} has not been specified.  You need to provide a working directory for this launch configuration.", configuration.getName()), null);
						    
	    wrkDir = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(wrkDir.trim());
	    return new Path(wrkDir);
	}	
	
}

package com.daltelin.pdt.project;

import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.core.runtime.IAVMRuntimeConfiguration;
import com.daltelin.core.runtime.IPropath;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.Proversion;
import com.daltelin.pdt.project.sharedavm.SharedAVM;
import com.daltelin.pdt.project.sharedavm.SharedAVMPropath;
import com.daltelin.pdt.project.util.OEMessageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * @see com.daltelin.pdt.project.IPropathHandler
 */

public abstract class AbstractPropathHandler implements IPropathHandler, IPropathVariableManager, IPropathStorage
{
	// Marker attribute that flags PROPATH markers
	private final static String         PROPATH_MARKER      = "com.daltelin.pdt.text.propath";                //$NON-NLS-1$
	private String version;

	// Information on the Propath
	private IPropath                    m_propath                  = Propath.NULL_PROPATH;

	// Entries in the path
	private PropathEntry[]              m_userVariables            = {};
	private PropathEntry[]              m_propathEntries           = {};

	// listeners
	private List<IPropathChangeListener> m_listeners                = new ArrayList<IPropathChangeListener>();
	private PropathEntry[]              m_old_propathEntires       = {};

	private boolean isValidPropath;

	// ***********************************************************************
	// Abstract methods
	// ***********************************************************************

	/** get config for IAVMOwner resource */
	protected abstract IOpenEdgeProjectConfiguration getAVMOwnerConfiguration();

	protected abstract IAVMRuntimeConfiguration getAVMRuntimeConfiguration();

	/** get current container for IAVMOwner resource */
	protected abstract IContainer getContainer();

	protected abstract IProject getProject();

	/** get IAVMOwner resource */
	protected abstract IAVMOwner getSource();

	/** get IFile that holds propath settings */
	protected abstract IFile getPropathFile();

	/** get IPath to propath file */
	protected abstract IPath getPropathFilePath();

	// ***********************************************************************
	// Propath Handler
	// ***********************************************************************

	/**
	 * Loads the entire content of the ".propath" text file into
	 * memory. Once the file is read, propath entries are parsed and
	 * stored.
	 */
	public void updatePropathFromFile()
	{

		IPropathContentProvider propathProvider = getPropathProvider();
		// If no provider is returned, the previous entries are kept, but the PROPATH is still
		// rebuilt and listeners are still notified.
		if (propathProvider != null)
		{
			PropathEntry[] entries = propathProvider.getPropathEntries();
			version = propathProvider.getVersion();
			// The provider is disposed once its entries and version are copied out.
			propathProvider.dispose();

			List<PropathEntry> entryVariables = new ArrayList<PropathEntry>( );
			List<PropathEntry> newEntries     = new ArrayList<PropathEntry>(  );

  			// Entries of kind "var" are user variables and everything else is a PROPATH entry.
  			// savePropathFile writes both groups back into one file.
  			for ( PropathEntry entry : entries )
  			{
  				String kind = entry.getKind();
  				if ( "var".equals( kind  )  )
  					entryVariables .add( entry );
  				else
  					newEntries .add( entry );
  			}

  			m_userVariables         =  entryVariables.toArray( new PropathEntry[ entryVariables.size() ] );
  			m_propathEntries             = newEntries.toArray( new PropathEntry[ newEntries.size() ] ) ;
		}

		updatePropath();

		firePropathChangeEvent( );

		// Snapshot the entries only after listeners are notified, so the next reload is compared
		// against this load. Each entry is cloned so later edits to the live entries do not also
		// change the snapshot.
		m_old_propathEntires = new PropathEntry[m_propathEntries.length];
		for (int i = 0; i < m_propathEntries.length; i++)
		{
			m_old_propathEntires[i] = m_propathEntries[i].clone();
		}
	}
	
	public String getVersion() {
		return this.version;
	}

	public void dispose()
	{
		m_listeners .clear();
	}

	/**
     * Set and store the propath entries
     *
     * @param propathEntries - the entries to save
     */
    public void setPropathEntries(PropathEntry[] propathEntries)
    {
    	// Stores the given array as it is and rebuilds the PROPATH. No change event is fired, and
    	// the comparison snapshot is not updated.
    	m_propathEntries = propathEntries;
    	updatePropath();
    }

    /**
     * Set and store the propath variables
     *
     * @param userVariables - the variables to save
     */
    public void setUserVariables(PropathEntry[] userVariables)
    {
    	m_userVariables = userVariables;
    	updatePropath();
    }

	/**
	 * Save the values of the propath file
	 *
	 * @param monitor
	 * @throws CoreException
	 */
	public void savePropathFile( IProgressMonitor monitor ) throws CoreException
	{
		// PROPATH entries are written before variables. Order within each group is preserved, so a
		// save followed by a reload keeps the PROPATH order.
		ArrayList<PropathEntry> mergedEntries = new ArrayList<PropathEntry>( m_userVariables.length + m_propathEntries.length );
		for (int i = 0; i < m_propathEntries. length;      i++) mergedEntries .add( m_propathEntries     [i] );
		for (int i = 0; i < m_userVariables  .length;      i++) mergedEntries .add( m_userVariables      [i] );
		PropathEntry[]   savedEntries =  mergedEntries .toArray( new PropathEntry[ mergedEntries.size() ] );
		PropathWriter pWriter;
		if (getPropathFile() == null)
			pWriter = new PropathWriter(getPropathFilePath());
		else
			pWriter = new PropathWriter(getPropathFile());
		pWriter.savePropathDefinition(savedEntries, monitor);
	}

	// ***********************************************************************
	// IPropathProvider -- reading .propath
	// ***********************************************************************

	protected IPropathContentProvider getPropathProvider()
	{
		IPropathContentProvider provider = getPropathContents();
		if (provider == null) {
			provider = getDefaultPropathContents();
		}
		return provider;
	}

	/**
	 * Attempts to find a '.propath' text file associated with
	 * the current IResource. If found the '.propath' text file
	 * will be read and a provider for it returned. Otherwise, a null
	 * value will be returned.
	 * Two possible states will cause the file to be found:
	 * 1 - The file has already been loaded by the workspace.
	 * 2 - The file exists in the workspace, but now not loaded.
	 *
	 * @return IPropathContentProvider or null if no '.propath' file is found
	 */
	protected IPropathContentProvider getPropathContents()
	{
		IFile propathFile     = getPropathFile();
		InputStream inStream  = null;
		if ( propathFile == null )
		{
			IPath propSetFile = getPropathFilePath();

			if (propSetFile.toFile().exists())
			{
				return getFileContent(propSetFile.toFile());
			}
		}
		else
		{
			if ( propathFile.exists() )
			{
				try
				{
					try
					{
						// Old problem markers are cleared before reading, so a successful read
						// leaves no stale error. A failure to clear them is ignored.
						propathFile.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
					}
					catch (CoreException ce)
					{
						// Do nothing.
					}
					inStream = propathFile .getContents();
					return new StreamPropathProvider(inStream) ;
				}
				catch (Exception e)
				{
					try
					{
						// On a read failure, a transient error marker carries the exception
						// message. It is not persisted across sessions, and null is returned so
						// the caller falls back.
						IMarker marker = propathFile.createMarker(IMarker.PROBLEM);
						marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
						marker.setAttribute(IMarker.TRANSIENT, Boolean.TRUE);
						marker.setAttribute(IMarker.PRIORITY,IMarker.PRIORITY_HIGH);
						marker.setAttribute(IMarker.MESSAGE, e.getMessage());
					}
					catch (CoreException ce)
					{
						 // Do nothing.
					}
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
					return null;
				}
			}
			else if (propathFile.getLocation() != null && propathFile.getLocation().toFile().exists())
			{
				return getFileContent(propathFile.getLocation().toFile());
			}
		}

		return null;
	}

	private IPropathContentProvider getFileContent(File file)
	{
		try
		{
			return new StreamPropathProvider(new FileInputStream(file));
		}
		catch (FileNotFoundException | IllegalArgumentException e)
		{
			// A file outside the workspace has no markers: unreadable, it gives no provider.
			return null;
		}
	}

	protected IPath getWorkingDirectory()
	{
		return null;
	}

	/**
	 * calculatePropathEntryChanges: This method will look for the tooling changes
	 * comparing the previous and the current propath Entries.
	 *
	 * @param oldEntries :The reference of the old propath entry list
	 * @param newEntries :The reference of the new propath entry list
	 * @param additions  :The reference of the list receiving additions of the tooling changes
	 * @param removals   :The reference of the list receiving removals of the tooling changes
	 */
	public void calculatePropathEntryChanges (
			List<PropathEntry> oldEntries, List<PropathEntry> newEntries,
		    List<PropathEntry> additions, List<PropathEntry> removals)
	{
		/**
		 * Iterate through the new propath entries to see if there are any changes.
		 */
		PropathEntry ppEntry = null;
		Iterator<PropathEntry> iterator = newEntries.iterator();
		while (iterator.hasNext())
		{
			ppEntry = iterator.next();
			// Membership uses equals(). An entry new to the list goes to additions when it
			// includes tooling, and to removals otherwise.
			if ( !oldEntries.contains(ppEntry) )
			{
				/**
				 * If this change is an addition to the tooling we will include it
				 * into the additionsPropathEntries.
				 */
				if ( ppEntry.getIncludeToolingEntry().isIncludeTooling() )
				{
					additions.add(ppEntry);
				}
				else
				{
					/**
					 * If this change is NOT an addition to the tooling we will include it
					 * into the removalPropathEntries.
					 */
					removals.add(ppEntry);
				}
			}
		}

		/**
		 * Iterate through the old propath entries to see if there are any changes.
		 */
		iterator = oldEntries.iterator();
		while (iterator.hasNext()) {
			ppEntry = iterator.next();
			// An entry that was present before and is now gone always counts as a removal,
			// whatever its tooling flag was.
			if ( !newEntries.contains(ppEntry) )
			{
				removals.add(ppEntry);
			}
		}
	}

	public void updatePropath()
	{
		IPath[] fullPaths = translateEntriesToPaths( m_propathEntries );

		// Keeps the first occurrence of each path and preserves the PROPATH search order.
		IPath[] noDups = eliminateDuplicates(fullPaths);

		// get PROPATH working directory
		IAVMRuntimeConfiguration runtimeConfiguration = getAVMRuntimeConfiguration();
		if (runtimeConfiguration != null)
		{
			m_propath = new Propath(runtimeConfiguration.getWorkingDirectory(), noDups);
		}
		else
		{
			m_propath = new Propath(getWorkingDirectory(), noDups);
		}
		
		// The validity flag is set synchronously here, while markers are created later in a
		// background job.
		validatePropath(m_propath);

		validatePropathEntries( m_propath );
	}

    public void handlePropathChanged()
    {
		updatePropathFromFile();
    }

    private void firePropathChangeEvent( )
    {
    	List<PropathEntry> additionsPropathEntries = new ArrayList<PropathEntry>();
    	List<PropathEntry> removalPropathEntries = new ArrayList<PropathEntry>();
    	// On the first load the snapshot is empty, so no tooling additions or removals are
    	// computed and the event carries empty lists.
    	if ( m_old_propathEntires.length > 0)
    	{
    		calculatePropathEntryChanges(
    				Arrays.asList( m_old_propathEntires ),
    				Arrays.asList( m_propathEntries ),
    				additionsPropathEntries, removalPropathEntries);
    	}

    	IAVMOwner avmOwner = getSource();
    	if (avmOwner instanceof OEProject)
    	{
    		PropathChangeEvent event = new PropathChangeEvent( (OEProject) avmOwner, m_propath );
    		event.setToolingAdditions(translateEntriesToPaths( additionsPropathEntries.toArray( new PropathEntry[additionsPropathEntries.size()]  ) ) );
    		event.setToolingRemovals(translateEntriesToPaths( removalPropathEntries.toArray( new PropathEntry[removalPropathEntries.size()]  ) ) );
    		notifyPropathChangeListeners( event );
    	}
    	else if (avmOwner instanceof SharedAVM)
    	{
    		// notify all connected projects with changes
    		IProject[] projects = SharedAVM.getProjectsUsingSharedAVM();
    		for (IProject project : projects)
    		{
    			IOpenEdgeProject oeproject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);
    			if (oeproject instanceof OEProject) {
    				PropathChangeEvent event = new PropathChangeEvent( (OEProject) oeproject, m_propath );
   		    		event.setToolingAdditions(translateEntriesToPaths( additionsPropathEntries.toArray( new PropathEntry[additionsPropathEntries.size()]  ) ) );
   		    		event.setToolingRemovals(translateEntriesToPaths( removalPropathEntries.toArray( new PropathEntry[removalPropathEntries.size()]  ) ) );
   		    		((OEProject) oeproject).getOEProjectPropathHandler().notifyPropathChangeListeners( event );
    			}
    		}

    		// fire global/shared AVM change
    		SharedAVMPropath sharedAVMPropath = SharedAVM.getInstance().getPropathHandler();
    		if (sharedAVMPropath != null)
    		{
    			sharedAVMPropath.notifyPropathChangeListeners( new PropathChangeEvent(null, m_propath ));
    		}
    	}
    }

    /**
     * Base implementation that gets the real filesystem (System) paths.
     *
     * @return
     */
    public IPropath getPropath()
    {
    	return m_propath;
    }

    private IPath[] eliminateDuplicates( IPath[] hasDups )
    {
    	List<IPath> noDups = new ArrayList<IPath>(  );
 		for ( int i = 0; i < hasDups.length; i++ )
 			if ( !noDups.contains( hasDups[i] ) )
 				noDups.add( hasDups[i] );
		return noDups.toArray( new IPath[ noDups.size() ] );
    }

	/**
	 * Returns an IPropathContentProvider for the default propath
	 */
	protected IPropathContentProvider getDefaultPropathContents()
	{
		InputStream defaultPropath = getDefaultPropathAsStream();
		return new StreamPropathProvider(defaultPropath);
	}

	/**
	 * Returns the default propath as a stream
	 *
	 * @return InputStream
	 */
	private InputStream getDefaultPropathAsStream()
	{
		// The default file is looked up relative to the ProjectPropath class's package.
		return ProjectPropath.class.getResourceAsStream("default.propath"); //$NON-NLS-1$
	}

	/**
	 * Translates entries (notion of IResource model) to IPaths.
	 * For propath container entries the current container values will be used.
	 * Any variable references are also resolved. This will transform the entries
	 * represented by ones such as <code>@{DB}/my.pf</code> to real paths
	 * (ie. <code>c:\db\my.pf</code>)
	 *
	 * @param entries entries to transform
	 *
	 * @return transformed (or translated) IPath entries
	 */
	public IPath[] translateEntriesToPaths( PropathEntry[] entries )
	{
		IAVMRuntimeConfiguration runtimeConfig = getAVMRuntimeConfiguration();
		// Without a runtime configuration, no entry can be resolved, and the PROPATH becomes
		// empty.
		if (runtimeConfig == null) return new IPath[0];

		Proversion proversion  = runtimeConfig.getProversion();
		IPath WORKDIR          = runtimeConfig.getWorkingDirectory(); // real (not '.')
		PropathEnvironmentEntry env = null;
		// The environment entry selects tty or gui variants of entries when they are resolved.
		boolean useTTY = getAVMRuntimeConfiguration().useTTY();

		if (useTTY)
		{
			env = new PropathEnvironmentEntry("tty");
		}
		else
		{
			env = new PropathEnvironmentEntry("gui");
		}

		PropathResolver propathResolver = new AVMOwnerPropathResolver( getSource(), proversion, WORKDIR, env, this );

	    List<IPath> translatedPaths = propathResolver.resolvePropathEntries( entries );
		return translatedPaths.toArray( new IPath[ translatedPaths.size() ]);
	}

	private String substituteRootPath( String subst )
	{
		IPath rootPath = new Path( subst );
		String firstSeg = rootPath.segment( 0 );
		// An @{ROOT}-prefixed path is resolved through the workspace, so it yields the member's
		// actual location. Any remaining tokens in the string are then not substituted by this
		// method.
		if ( "@{ROOT}".equalsIgnoreCase( firstSeg ) )
		{
			IResource r = getContainer().findMember( rootPath.removeFirstSegments( 1 ) );
			if ( r != null )
			{
				IPath location = r.getLocation();
				if ( location != null )
					return r.getLocation().toString();
			}
		}

		// Without a container location, @{ROOT} is left in the path unchanged.
		if (getContainer().getLocation() == null)
			return subst ;

		return substituteVariable( "ROOT" , getContainer().getLocation().toString() , subst );
	}



	/**
	 * Gives the real path by substituting the variables of the supplied
	 * virtual path (DLC, WORK, ROOT, RCODE, APP, DB and user variables).
	 *
	 * Backward slashes in the supplied path are changed to forward slashes.
	 *
	 * @param realPath path to convert
	 * @return real path
	 */
	public String getRealPath( String realPath )
	{
		String subst = null;

		// Backslashes are normalised first so the segment checks and patterns below only deal with
		// '/'.
		realPath = realPath.replace( '\\', '/' );


		IAVMRuntimeConfiguration config = getAVMRuntimeConfiguration();

		// 1. DLC
		subst = substituteVariable( "DLC" , config.getProversion().getDLC().toString(), realPath );

		// 2. WORK
		subst = substituteVariable( "WORK" , config.getWorkingDirectory().toString(), subst );

		// 3. ROOT
		if ( getProject() != null )
		{
			subst = substituteRootPath( subst );
		}

		// 4. RCODE
		IPath rcodePath = config.getRCodePath();
		if ( rcodePath != null )
		{
			String rcodeDirectory = rcodePath.toString() ;
			subst = substituteVariable( "RCODE" , rcodeDirectory, subst );
		}

		//5. APP
		IOpenEdgeProjectConfiguration projectConfig = getAVMOwnerConfiguration();

		IPath appPath = projectConfig.getApplicationPath();
		if ( appPath != null )
		{
			subst = substituteVariable( Messages.getString("APP"), appPath.toString(), subst );
		}

		//6 DB
		IPath dbPath = projectConfig.getDatabasePath();
		if (dbPath != null)
		{
			subst = substituteVariable( Messages.getString("DB"), dbPath.toString(), subst );
		}

		// Look now for the user variables
		PropathEntry[] userVars = getUserVariables();
		for ( int i = 0; i < userVars.length; i++ )
		{
			subst = substituteVariable( userVars[i].getName(), userVars[i].getPath(), subst );
		}

		return subst;
	}

	/**
	 * Gives a virtual path based on variables, resources, and so forth.
	 * that the PROPATH is relative to. If the supplied relative path cannot
	 * be converted to a virtual path, the original path is used as the real path.
	 *
	 * When using this method strings that have forward and backward slashes or
	 * are changed so that the string has forward and backward slashes in the same
	 * string. It is allowable to just use forward slash throughout.
	 *
	 * @param realPath IPath to convert
	 * @return virtual path
	 */
	public String getVirtualPath( String realPath )
	{
		String path = realPath;

		if (path == null)
			return "";
		if ("".equals(path))
			return path;

		// Backslashes become forward slashes and line breaks are dropped, so the directory
		// patterns below match one uniform form.
		path = path.replaceAll("\\\\", "\\/").replaceAll("\n", "").replaceAll("\r", "");

		// 1. DLC
		path = Pattern.compile(
				getAVMRuntimeConfiguration().getProversion().getDLC().toString(),
				Pattern.CASE_INSENSITIVE)
				.matcher(path).replaceAll("@{DLC}");

		// 1.1 WORK handling of (.)
		if (path.charAt(0) == '.')
			path = "@{WORK}" + path.substring(1);

		// 2. ROOT
		if ( getProject() != null && getProject().getLocation() != null)
		{
			String projectLocation = getProject().getLocation().toString();
			// The project location is used as a regex, so parentheses are escaped to match
			// literally. For example, C:/proj (1) becomes C:/proj \(1\).
			projectLocation = projectLocation.replaceAll("\\(", "\\\\(");
			projectLocation = projectLocation.replaceAll("\\)", "\\\\)");
			path = Pattern.compile(
					projectLocation, Pattern.CASE_INSENSITIVE)
					.matcher(path).replaceAll("@{ROOT}");
		} // end if

		// 3. WORK
		path = Pattern.compile(
				getAVMRuntimeConfiguration().getWorkingDirectory().toString(),
				Pattern.CASE_INSENSITIVE)
				.matcher(path).replaceAll("@{WORK}");

		// A relative entry after a separator becomes the working directory token. For example,
		// "a;./b" becomes "a;@{WORK}/b".
		path = Pattern.compile(";\\.", Pattern.CASE_INSENSITIVE).matcher(path).replaceAll(";@{WORK}");

		// 4. RCODE
		IPath rcodePath = getAVMRuntimeConfiguration().getRCodePath();
		if ( rcodePath != null )
		{
			String rcodeDir = rcodePath.toString() ;
			path = Pattern.compile(
					rcodeDir, Pattern.CASE_INSENSITIVE)
					.matcher(path).replaceAll("@{RCODE}");
		}

		// 5. APP
		IPath appPath = getAVMOwnerConfiguration().getApplicationPath();
		if ( appPath != null )
		{
			path = Pattern.compile(
					appPath.toString(),
					Pattern.CASE_INSENSITIVE)
					.matcher(path).replaceAll("@{App}");
		}

		// 6. DB
		IPath dbPath = getAVMOwnerConfiguration().getDatabasePath();
		if ( dbPath != null )
		{
			path = Pattern.compile(
					dbPath.toString(),
					Pattern.CASE_INSENSITIVE)
					.matcher(path).replaceAll("@{Db}");
		}

		return path;
	} // getVirtualPath

	private String substituteVariable( String var, String value, String path)
	{
		// Builds the case-insensitive regex @\{VAR\}, so @{dlc} and @{DLC} both match. The
		// variable name is inserted into the pattern as given.
		String subst = new StringBuilder("@\\{").append(var).append("\\}").toString();

		// A '$' or '\' in the replacement would be read by replaceAll as a group reference or an
		// escape, so each one is escaped. For example, the value C:/a$b becomes C:/a\$b.
		if ( value.contains( "$" ) || value.contains( "\\" ) )
		{
			String newValue = Matcher.quoteReplacement( value );
			StringBuffer sb = new StringBuffer( newValue );
			value = sb.toString();
		}

		return Pattern.compile( subst, Pattern.CASE_INSENSITIVE ).matcher( path ).replaceAll( value );
	}

	/**
	 * @return array of PathVariable entries
	 */
	public PropathEntry[] getUserVariables()
	{
		return m_userVariables;
	}

	/**
	 * Gets the propath entries for current this propath handler
	 *
	 * @return IPathEntry[]
	 */
	public PropathEntry[] getPropathEntries()
	{
		return m_propathEntries ;
	}


	/**
	 * Gets the propath entries of the given kind for this propath handler
	 *
	 * @return IPathEntry[]
	 */
	public PropathEntry[] getPropathEntriesByKind(String type)
	{
		PropathEntry[] propathEntries = getPropathEntries();
		List<PropathEntry> selectedEntries = new ArrayList<PropathEntry>();
		for( int i = 0; i < propathEntries.length; i++ )
		{
			if ( type.equalsIgnoreCase( propathEntries[i].getKind() ) ) {
				selectedEntries.add(propathEntries[i]);
			}
		} // end for

		return selectedEntries.toArray( new PropathEntry[selectedEntries.size()] );
	} // getPropathEntriesByKind(String)

	/**
	 * @param listener
	 */
	public void addPropathChangeListener( IPropathChangeListener listener )
	{
		if ( listener == null ) return;
		// Null and duplicate listeners are ignored, so each listener is notified at most once per
		// event.
		if ( !m_listeners .contains( listener ) )
			m_listeners .add( listener );
	}

	/**
	 * @param listener
	 */
	public void removePropathChangeListener( IPropathChangeListener listener )
	{
		if ( m_listeners == null ) return;
		if (  m_listeners .contains( listener ) )
			m_listeners .remove(  listener );
	}

	public void notifyPropathChangeListeners( IPropathChangedEvent event )
	{
	    // Notify a copy of the listeners list so that listeners may change
	    // the list while being notified.
		IPropathChangeListener[] notifyListeners = m_listeners.toArray(new IPropathChangeListener[m_listeners.size()]);
		for (int i = 0; i < notifyListeners.length; i++)
		{
			// A failure in one listener is logged and does not stop the others from being
			// notified.
			try
			{
				notifyListeners[i].propathChanged( event );
			}
			catch (Exception e)
			{
				OECommonServicesPlugin.log(e, "com.daltelin.pdt.project", "Error occurred while notifying listener of PROPATH change.");
			}
		}
	}

	// ***********************************************************************
	// PROPATH validation
	// ***********************************************************************
	private void validatePropathEntries(final  IPropath propath)
	{
		// Without a container there is nowhere to attach markers, so no validation job runs.
		if (getContainer() == null) return;

		Job j = new Job( "PROPATH Validation" )
		{
			protected IStatus run( IProgressMonitor monitor )
			{
				try
				{
					IPath[] pathEntries = propath .getPropathEntries();
					// One unit covers marker cleanup plus one per entry. An entry that already has
					// a matching marker adds no work, so the total may not be reached.
					monitor.beginTask( "Validate PROPATH", pathEntries .length + 1);

					// Delete previous warnings.
					monitor.subTask( "Remove old PROPATH markers" );
					IMarker[] markers = getContainer() .findMarkers( "com.daltelin.pdt.text.progressMarker", true, IResource .DEPTH_ZERO );
					for (IMarker marker : markers)
					{
						// Only markers flagged with PROPATH_MARKER are removed, so other progress
						// markers on the container survive.
						if ( marker .getAttribute( PROPATH_MARKER, false ) == Boolean .TRUE.booleanValue() )
							marker .delete();
					} // end for
					monitor.worked( 1 );

					monitor.subTask( "Create PROPATH markers" );
					IMarker marker = null;
					for (IPath path : pathEntries)
					{
						if ( !path .toFile().exists() )
						{
							 String message = "PROPATH entry " + path .toOSString() + " is missing.";
							 // Skips creating a marker when one with the same message, compared
							 // case-insensitively after trimming, already exists, which prevents
							 // duplicates across repeated runs.
							 if (!isExistingMarkers( message ))
							 {
								 marker = getContainer() .createMarker( "com.daltelin.pdt.text.progressMarker" );
								 marker .setAttribute( IMarker.MESSAGE, message );
								 marker .setAttribute( IMarker.SEVERITY, IMarker .SEVERITY_ERROR );
								 marker .setAttribute( IMarker.PRIORITY, IMarker .PRIORITY_LOW );
								 marker .setAttribute( IMarker.TRANSIENT, Boolean.TRUE );
								 marker .setAttribute( PROPATH_MARKER, Boolean .TRUE );
								 monitor .worked( 1 );
							 }
						}
						else if (path.toFile().getAbsolutePath().contains(",")) {
							String message = "PROPATH entry \"" + path.toOSString() + "\" is invalid. Commas(,) are not "
									+ "allowed in PROPATH entries.";
							if (!isExistingMarkers(message)) {
								marker = getContainer().createMarker("com.daltelin.pdt.text.progressMarker");
								marker.setAttribute(IMarker.MESSAGE, message);
								marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
								marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_LOW);
								marker.setAttribute(IMarker.TRANSIENT, Boolean.TRUE);
								marker.setAttribute(PROPATH_MARKER, Boolean.TRUE);
								monitor.worked(1);
							}
						}
						else
						{
							monitor.worked( 1 );
						}
					} // end for
				}
				catch ( CoreException e )
				{
					// Marker errors end the job quietly with an OK status, so no error is reported
					// to the user.
					return Status.OK_STATUS;
				}
				finally
				{
					monitor.done();
				}

				return Status.OK_STATUS;
			}
		};

		// A marker rule on the container serialises this job with other marker changes on the same
		// resource.
		ISchedulingRule r = ResourcesPlugin .getWorkspace() .getRuleFactory() .markerRule( getContainer() );
		j.setRule( r );
		j.setSystem( true );
		j.setPriority( Job.SHORT );
		j.schedule();
	}

	private boolean isExistingMarkers(String message) throws CoreException
	{
		IMarker[] markers= getContainer().findMarkers("com.daltelin.pdt.text.progressMarker", false, IResource.DEPTH_ZERO);
		if (markers != null && markers.length > 0)
		{
			for (IMarker m : markers) {
				if (m != null && m.getAttribute(IMarker.MESSAGE, "").trim().equalsIgnoreCase(message)) //$NON-NLS-1$
				{
					return true;
				}
			}
		}
		return false;
	}

	public IStatus validateEdit(Object context) {
		IFile propathResource = getPropathFile();
		if(propathResource != null) {
			// An inaccessible or writable file needs no checkout, so OK is returned without
			// prompting.
			if(!propathResource.isAccessible() || !propathResource.isReadOnly()) {
				return Status.OK_STATUS;
			}
			return ResourcesPlugin.getWorkspace().validateEdit(new IFile[] {propathResource}, context);
		}
		else {
			IPath propathFilePath = getPropathFilePath();
			if (propathFilePath != null) {
				File propathFile = propathFilePath.toFile();
				// A missing file has nothing to protect, and a writable one needs no prompt.
				if(!propathFile.exists() || propathFile.canWrite()) {
					return Status.OK_STATUS;
				}
				String msg = MessageFormat.format("{0} is read-only.", propathFile.getAbsolutePath()); //$NON-NLS-1$
				Shell shell = null;
				if (context instanceof IShellProvider) {
					IShellProvider shellProvider = (IShellProvider)context;
					shell= shellProvider.getShell();
				} else if (context instanceof Shell) {
					shell= (Shell) context;
				} else if (IWorkspace.VALIDATE_PROMPT.equals(context)) {
					OEMessageUtil.messageError("Read-only File Encountered", msg);
				}
				if (shell != null) {
					MessageDialog.openError(shell, "Read-only File Encountered", msg);
				}
				return new Status(IStatus.ERROR, "com.daltelin.pdt.project", msg);
			}
		}
		return Status.OK_STATUS;
	}
	
	private void validatePropath(IPropath iPropath) {
		IPath[] propaths = iPropath.getPropathEntries();
		// The flag is true only when every entry exists and contains no comma, and an empty
		// PROPATH counts as valid. noneMatch stops at the first invalid entry, so only that one is
		// logged.
		isValidPropath = Stream.of(propaths).noneMatch(path -> {
			if(!path.toFile().exists() || path.toFile().getAbsolutePath().contains(",")) {
				OECommonServicesPlugin.log("com.daltelin.pdt.project", 
						"Invalid PROPATH entry for project '"+getProject()+"': "+path, 20040);
				return true;
			}
			return false;
		});
	}
	
	public boolean isValidPropath() {
		return isValidPropath;
	}
}

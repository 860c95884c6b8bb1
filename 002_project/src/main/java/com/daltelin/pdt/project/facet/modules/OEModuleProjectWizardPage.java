package com.daltelin.pdt.project.facet.modules;

import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.PropathEntry;
import com.daltelin.pdt.project.facet.OEFacetUtil;
import com.daltelin.pdt.project.facet.openedge.OEFacetWizardPage;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.wizards.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.ServerUICore;

/**
 * Base wizard page to define module characteristics
 * 
 */
@SuppressWarnings("restriction")
public abstract class OEModuleProjectWizardPage extends OEFacetWizardPage implements Listener, IDataModelListener, 
                                           IOEModuleDataModelProperties
{

	protected CheckboxTableViewer serverTable;
	
	protected Button publishOnFinish;
	
	protected Text moduleName;
	
	protected Text contentDir;
	
	protected boolean updating;
	
	private boolean userModifiedModuleName;
	
	/**
	 * Default constructor
	 * 
	 * @param pageName a <code>String</code> representing the default name of the wizard page
	 */
	public OEModuleProjectWizardPage(String pageName)
	{
		super(pageName);		
	}
	
	@Override
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, getHelpID());
		
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		
		comp.setLayout(gl);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createModuleConfigurationSection(comp);
		createServerSelectionSection(comp);
		// The page is marked complete so the wizard can proceed while building. The real result is
		// set at the end, once validatePage has run against the initialised values.
		setPageComplete(true);
		initPage();
		setControl(comp);
		
		// Listeners are added after initPage, so the property changes made during initialisation
		// do not come back through propertyChanged.
		model.addListener(this);
		
		// The OpenEdge project data model may be absent. Its source directory changes are only
		// followed when it exists.
		IDataModel datamodel = getOpenEdgeProjectDataModel();
		if (datamodel != null)
		{
			datamodel.addListener(this);
		}
		 
		setPageComplete(validatePage());
	}
	
    /**
     * Creates the module configuration UI: the module name and the
     * content directory fields.
     * 
     * @param parent a <code>Composite</code> to which to attach the section
     */
	protected void createModuleConfigurationSection(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
				
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label l = new Label(comp, SWT.NONE);
		l.setText(getModuleLabelName());
		
		moduleName = new Text(comp, SWT.BORDER);
		moduleName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moduleName.addListener(SWT.FocusIn, this);
		moduleName.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				if (!updating)
				{
					updating = true;
					try
					{
						// Once set, this flag is never cleared here. From then on project name
						// changes no longer overwrite the module name.
						userModifiedModuleName = true;
						setModuleName(moduleName.getText());
						setPageComplete(validatePage());
					}
					finally
					{
						updating = false;
					}
				}
			}
		});
		
		l = new Label(comp, SWT.NONE);
		l.setText(getConetentDirectoryLabelName());
		
		contentDir = new Text(comp, SWT.BORDER);
		contentDir.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		contentDir.addListener(SWT.FocusIn, this);
		contentDir.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				if (!updating)
				{
					updating = true;
					try
					{
						// The modified flag is set before storing, so propertyChanged stops
						// re-rooting the directory the user typed.
						setContentDirectoryModified();
						setContentDirectory(contentDir.getText());
						setPageComplete(validatePage());
					}
					finally
					{
						updating = false;
					}
				}
			}
		});
	}
	
    @Override
    public void setVisible(boolean visible) {
    	super.setVisible(visible);
    	// forceFocus is called after the page becomes visible.
    	getControl().forceFocus();
    }
	
	/**
	 * This flag is kept in the data model rather than in a field, so hasUserModifiedContentDir
	 * reads it from there.
	 */
	protected void setContentDirectoryModified()
	{
		model.setBooleanProperty("IOEModuleDataProvider.CONTENT_DEFINITION_MODIFIED", true);
	}
	
	/**
	 * Creates the server selection area on this wizard page
	 * 
	 * @param parent a <code>Composite</code> to which to attach the server selection
	 * area
	 */
	public void createServerSelectionSection(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label l = new Label(comp, SWT.NONE);
		l.setText(Messages.ServerSelectionWizardPage_servers_table_label);
		
		serverTable = CheckboxTableViewer.newCheckList(comp, SWT.BORDER);
		serverTable.setLabelProvider(new ServerLabelProvider());
		serverTable.setContentProvider(new ServerContentProvider());
		serverTable.addCheckStateListener(new CheckStateListener());
		serverTable.getTable().addListener(SWT.FocusIn, this);
		Table table = serverTable.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableLayout tableLayout = new TableLayout();
		
		table.setHeaderVisible(true);
		table.setLayout(tableLayout);
		
		TableColumn checkColumn = new TableColumn(table, SWT.NONE);
		checkColumn.setText(""); //$NON-NLS-1$
		checkColumn.setResizable(true);
		// Column 0 holds only the checkbox. The 5/95 weights give nearly all the width to the name
		// column.
		tableLayout.addColumnData(new ColumnWeightData(5));
		
		TableColumn nameColumn = new TableColumn(table, SWT.NONE);
		nameColumn.setText(Messages.ServerSelectionWizardPage_server_name_column_label);
		nameColumn.setResizable(true);
		tableLayout.addColumnData(new ColumnWeightData(95));
	}
	
	protected void setModuleName(String moduleName)
	{
		// The text is normalised by getValidModuleName before it is stored, so the model value can
		// differ from what was typed.
		model.setProperty(getModuleNameProperty(), getValidModuleName(moduleName));
	}
	
	protected String getValidModuleName(String moduleName)
	{
		return OEFacetUtil.getValidModuleName(moduleName);
	}
	
	/**
	 * Stores the content directory and, if enabled, updates the matching
	 * propath entries with the new directory name
	 * 
	 * @param contentDirName a <code>String</code> object corresponding to the inputted
	 * content directory name
	 */
	protected void setContentDirectory(String contentDirName)
	{
		// Both lookups match entries against the content directory still held in the model. They
		// must run before storeContentDirectory, or the old entries would no longer be found.
		if (updatePropathEntry()) {
			// The wizard's propath and the project propath are updated separately. A null entry,
			// meaning no match, is skipped by updatePath.
			updatePath(getContentDirectoryPropathEntry(true), contentDirName);
			updatePath(getContentDirectoryPropathEntry(false), contentDirName);
		}
		storeContentDirectory(contentDirName);
	}
	
	/**
	 * Only called from setContentDirectory(). If need to set content directory not in propath
	 * entries then override this and return false.
	 */
	protected boolean updatePropathEntry()
	{
		return true;
	}

	/**
	 * Updates the content of the server table and selects any default servers
	 */
	public void updateServerCheckList()
	{
		serverTable.setInput(getSupportedServers());

		IServer[] defaultServers = getDefaultServerSelection();
		// All checks are cleared first, so servers checked earlier but no longer defaults end up
		// unchecked.
		serverTable.setAllChecked(false);
		if (defaultServers != null && defaultServers.length > 0)
		{
			for (IServer server : defaultServers)
			{
				serverTable.setChecked(server, true);
			}
			setTargetedServers(defaultServers);
		}
		else
		{
			// An empty array, never null, is stored when there are no defaults.
			setTargetedServers(new IServer[0]);
		}
	}
	
	/**
	 * Updates the content directory name on the project
	 * 
	 * @param contentDirName a <code>String</code> holding the content directory name
	 */
	protected void storeContentDirectory(String contentDirName)
	{
		// The content directory is stored as a one-element ModulePath array. getContentDirectory
		// reads only the first element.
		ModulePath[] paths = new ModulePath[] 
		{
			new ModulePath(contentDirName, true)
			};
		model.setProperty(getContentDirectoryProperty(), paths);
	}
	
	/**
	 * Returns the propath entry representing the appserver.content directory
	 * @param getFromMasterModel pass in true if want propath entry from the models propath
	 * else the project propath 
	 */
	private PropathEntry getContentDirectoryPropathEntry(boolean getFromMasterModel)
	{
		String appserverContent = getContentDirectory();
		List<PropathEntry> propathEntries = getFromMasterModel ? getProPathWizardPropathEntries() : getProjectPropathEntries();
		return getPropathEntry(appserverContent, propathEntries);
	}
	
	/* Only called from setContentDirectory(). Updates the path with contentDirName */
	private void updatePath(PropathEntry propathEntry, String contentDirName)
	{
		if (propathEntry != null)
		{
			String path = propathEntry.getPath();
			// Keeps everything up to and including the first separator and replaces the rest with
			// the new name. With separator "\", "proj\src\AppServer" and "web" give "proj\web".
			// With no separator, indexOf is -1, so the whole path is replaced.
			propathEntry.setPath(path.substring(0, path.indexOf(File.separator) + 1) + contentDirName);
		}
	}
	
	private PropathEntry getPropathEntry(String path, List<PropathEntry> propathEntries)
	{				
		for (PropathEntry propathEntry : propathEntries)
		{
			// On Linux backslashes become forward slashes. Elsewhere the path is converted to OS
			// form, so the suffix test below compares like separators.
			if (PlatformUtil.isLinuxPlatform())
			{
				path = path.replaceAll("\\\\", "/");
			}
			else
			{
				path = new Path(path).toOSString();
			}
			// This is a suffix match, and the first entry in list order whose path ends with the
			// content directory wins.
			if (propathEntry.getPath().endsWith(path))
			{					
				return propathEntry;
			}
		}
		return null;
	}
	
	/**
	 * Returns the module name existing on the project
	 * 
	 * @return a <code>String</code> holding the module name
	 */
	protected String getModuleName()
	{
		return (String) model.getProperty(getModuleNameProperty());
	}
	
	/**
	 * Returns the content directory name existing on the project
	 * 
	 * @return a <code>String</code> holding the content directory name
	 */
	protected String getContentDirectory()
	{
		ModulePath[] paths = (ModulePath[]) model.getProperty(getContentDirectoryProperty());
		// The property must hold a non-null array. An empty array yields "".
		if (paths.length > 0)
		{
			ModulePath path = paths[0];
			return path.getPath();	
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Validates the wizard page, and displays the error message if an error exists
	 * 
	 * @return a <code>boolean</code> true if this page validates, false otherwise
	 */
	protected boolean validatePage()
	{
		// The module name is checked first, and the content directory is validated only when the
		// name passes. Only one error is shown at a time.
		boolean valide = true;
		IStatus status = model.validateProperty(getModuleNameProperty());
		if (!status.isOK())
		{
			setErrorMessage(status.getMessage());
			valide = false;
		}
		else
		{
			status = model.validateProperty(getContentDirectoryProperty());
			if (!status.isOK())
			{
				setErrorMessage(status.getMessage());	
				valide = false;
			}
		}
		
		// Explorer problems are shown as a warning and do not make the page invalid.
		if (valide)
		{
			String errorMessage = validateOpenEdgeExplorer();
			if (errorMessage != null)
			{
				setErrorMessage(null);
				setMessage(errorMessage, IMessageProvider.WARNING);
			}
			else
			{
				// This clears any earlier error once every check has passed.
				setErrorMessage(null);
			}
		}
		return valide;
	}
	
	/**
	 * Run the validate to check if the values correct in the explorer page
	 * 
	 * @return the error message if validation fails if null then validation passed
	 */
	protected abstract String validateOpenEdgeExplorer();
	
	/**
	 * Initializes the wizard page
	 */
	protected void initPage()
	{
		// The guard is held for the whole initialisation, so setText calls in displayModuleName
		// and displayContentDir do not mark either field as user-modified.
		updating = true;
		try
		{
			if (!hasUserModifiedModuleName() && model.isPropertySet("IFacetDataModelProperties.FACET_PROJECT_NAME"))
			{
				setModuleName(model.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"));
			}
			
			if (!hasUserModifiedContentDir())
			{						
				IDataModel dataModel = getOpenEdgeProjectDataModel();
				boolean updated = false;
				if (dataModel != null && dataModel.getBooleanProperty("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY"))
				{
					// This joins the source directory path, the separator and the current content
					// directory, for example "src" + "\" + "AppServer".
					setContentDirectory(dataModel.getStringProperty("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH") + File.separator + getContentDirectory());
					updated = true;
				}
				if (!updated)
				{
					IPath sourcePath = OEFacetUtil.getMainSrcEntryFromPropath(model); 
					IPath contentDirPath = new Path(getContentDirectory());
					
					// A content directory not already under the main source entry is placed
					// beneath it. Source "src" and content "AppServer" give "src\AppServer" in OS
					// form. One already starting with "src" is left alone.
					if (!sourcePath.isPrefixOf(contentDirPath))
					{
						setContentDirectory(sourcePath.append(contentDirPath).toOSString()); 
					}
				}
			}
			
			displayModuleName();
			displayContentDir();
			serverTable.setInput(getSupportedServers());
			IServer[] defaultServers = getDefaultServerSelection();
			if (defaultServers != null && defaultServers.length > 0)
			{
				for (IServer server : defaultServers)
				{
					serverTable.setChecked(server, true);
				}
				setTargetedServers(defaultServers);
			}
			else
			{
				// Here the table is cleared only when there are no defaults, whereas
				// updateServerCheckList always clears first.
				serverTable.setAllChecked(false);
				// TARGET_SERVERS is always set to a non-null array, which CheckStateListener
				// relies on when it copies the current targets.
				setTargetedServers(new IServer[0]);
			}
		}
		finally
		{
			updating = false;
		}	
	}
	
	/**
	 * Subclasses should override this method in order to return a value
	 * for the default servers. Returns 
	 * <code>null</code> by default;
	 * 
	 * @return an array of <code>IServer</code> to use as the defaults
	 * for the server targets.
	 */
	protected IServer[] getDefaultServerSelection()
	{
		return null;
	}
	
	/**
	 * Displays the module name on the wizard page
	 */
	protected void displayModuleName()
	{
		// displayModuleName does nothing before the control is created or after it is disposed. A
		// null model value shows as an empty field.
		if (moduleName != null && !moduleName.isDisposed())
		{
			String moduleName = getModuleName();
			if (moduleName != null && this.moduleName != null && !this.moduleName.isDisposed())
			{
				this.moduleName.setText(moduleName);
			}
			else if (this.moduleName != null && !this.moduleName.isDisposed())
			{
				this.moduleName.setText(""); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Displays the content directory name on the wizard page
	 */
	protected void displayContentDir()
	{
		// Like displayModuleName, this does nothing without a live control.
		if (contentDir != null && !contentDir.isDisposed())
		{
			String appserverContent = getContentDirectory();
			if (appserverContent != null && contentDir != null && !contentDir.isDisposed())
			{
				contentDir.setText(appserverContent);
			}
			else if (contentDir != null && !contentDir.isDisposed())
			{
				contentDir.setText(""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Determines is the project should be published when finished
	 * 
	 * @return a <code>boolean</code> true to publish when finished, false otherwise
	 */
	protected boolean publishWhenFinished()
	{
		return model.getBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED");
	}

	/**
	 * Returns an array of supported servers.
	 * 
	 * @return an array of <code>IServer</code> corresponding to the supported servers.
	 */
	protected IServer[] getSupportedServers()
	{
		List<IServer> supportedServers = new ArrayList<IServer>();
		IServer[] servers = ServerCore.getServers();
		String[] ids = getSupportedServerTypeIDs();
		for (IServer server : servers)
		{
			IServerType serverType = server.getServerType();
			// Servers with no type are skipped. Only types listed by getSupportedServerTypeIDs are
			// kept.
			if (serverType != null && OEFacetUtil.contains(ids, serverType.getId()))
			{
				supportedServers.add(server);
				if (!supportedServers.contains(server))
				{
					supportedServers.add(server);
				}
			}
		}
		return supportedServers.toArray(new IServer[supportedServers.size()]);
	}
	
	/**
	 * Update publish when finished.
	 * 
	 * @param publishOnFinish
	 */
	protected void updatePublish(boolean publishOnFinish)
	{
		model.setBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED", publishOnFinish);
	}
	
	/**
	 * Returns as an array the servers selected to publish to
	 * 
	 * @return an array of <code>IServer</code> representing the selected servers
	 */
	protected IServer[] getTargetedServers()
	{
		return (IServer[]) model.getProperty("IOEModuleDataProvider.TARGET_SERVERS"); 
	}
	
	/**
	 * Sets the servers to publish to.
	 * 
	 * @param servers an array of <code>IServer</code> representing the servers specified.
	 */
	protected void setTargetedServers(IServer[] servers)
	{
		model.setProperty("IOEModuleDataProvider.TARGET_SERVERS", servers);
	}

	@Override
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.wst.common.frameworks.datamodel.IDataModelListener#propertyChanged(org.eclipse.wst.common.frameworks.datamodel.DataModelEvent)
	 */
	public void propertyChanged(DataModelEvent event)
	{	
		// The module name follows the project name only until the user types into the field.
		if (!hasUserModifiedModuleName() && "IFacetDataModelProperties.FACET_PROJECT_NAME".equals(event.getPropertyName()))
		{
			try
			{
				// The guard stops the modify listener from treating this programmatic setText as a
				// user edit and setting userModifiedModuleName.
				updating = true;
				setModuleName((String) event.getProperty());
				displayModuleName();
				setPageComplete(validatePage());
			}
			finally 
			{
				updating = false;
			}
		}
		
		// The content directory is rebuilt only while the user has not edited it. Its last segment
		// is kept so it can be re-rooted under the new source directory: "src\AppServer" gives
		// "AppServer".
		if (!hasUserModifiedContentDir())
		{
			String contentDirectory = getContentDirectory();
			int index = contentDirectory.lastIndexOf(File.separator);
			if (index != -1)
			{
				contentDirectory = contentDirectory.substring(index + 1);
			}			
			if ("IOEProjectDataModelProperties.CREATE_SOURCE_DIRECTORY".equals(event.getPropertyName()))
			{
				try
				{
					updating = true;
					// The event value must be a Boolean. When true, the directory goes under the
					// source directory path; when false, only the bare last segment is kept.
					if ((Boolean)event.getProperty())
					{
						setContentDirectory(event.getDataModel().getStringProperty("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH") + File.separator + contentDirectory);
						displayContentDir();
						setPageComplete(validatePage());
					}
					else
					{
						setContentDirectory(contentDirectory);
						displayContentDir();
						setPageComplete(validatePage());
					}
				}
				finally
				{
					updating = false;
				}
			}
			else if ("IOEProjectDataModelProperties.SOURCE_DIRECTORY_PATH".equals(event.getPropertyName()))
			{
				try 
				{
					updating = true;
					// The new source directory path comes from the event itself, joined with the
					// kept last segment.
					setContentDirectory(event.getProperty().toString() + File.separator + contentDirectory);
					displayContentDir();
					setPageComplete(validatePage());
				}
				finally
				{
					updating = false;
				}
			}
		}
	}
	
	/**
	 * Determines whether the user has modified the module name
	 * and thus whether the wizard page is to listen for changes
	 * to the project name
	 * 
	 * @return <code>true</code> if the user has modified the module
	 * name wizard page; <code>false</code> otherwise
	 */
	protected boolean hasUserModifiedModuleName()
	{
		return userModifiedModuleName;
	}
	
	/**
	 * Determines whether the user has modified the content directory name
	 * 
	 * @return <code>true</code> if the user has modified the content directory;
	 * <code>false</code> otherwise
	 */
	protected boolean hasUserModifiedContentDir()
	{
		return model.getBooleanProperty("IOEModuleDataProvider.CONTENT_DEFINITION_MODIFIED");
	}
	
	@Override
	protected void setDefaultValues()
	{
	}

	/**
	 * Returns the help context id
	 * 
	 * @return the help context id
	 */
	protected abstract String getHelpID();
	
	/**
	 * Returns the supported server runtime type ids
	 * 
	 * @return a String array of supported server runtime type ids
	 */
	protected abstract String[] getSupportedServerTypeIDs();

	/**
	 * Returns the module name data model property
	 *
	 * @return the module name data model property
	 */
	protected abstract String getModuleNameProperty();
	
	/**
	 * Returns the module name label name 
	 * 
	 * @return the label name of the module name
	 */
	protected abstract String getModuleLabelName();	
	
	/**
	 * Returns the content directory project data model property name
	 *
	 * @return the content directory data model property
	 */
	protected abstract String getContentDirectoryProperty();
	
	/**
	 * Returns the content directory label name
	 *
	 * @return the content directory label name
	 */
	protected abstract String getConetentDirectoryLabelName();	
	
	/**
	 * Checkbox contentprovider for the server selection table
	 */
	protected class ServerContentProvider implements IStructuredContentProvider
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose()
		{
			// ignore
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// ignore
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
		 */
		public Object[] getElements(Object inputElement)
		{
			// The viewer input is always the IServer array from getSupportedServers.
			return (IServer[]) inputElement;
		}		
	}
	
	/**
	 * This class adds/removes targeted server information 
	 * from the current module when servers are 
	 * checked/unchecked
	 */
	protected class CheckStateListener implements ICheckStateListener
	{
		public void checkStateChanged(CheckStateChangedEvent event)
		{
			if (!updating)
			{
				updating = true;
				try
				{
					// This expects TARGET_SERVERS to already hold an array, which initPage
					// guarantees.
					IServer[] servers = getTargetedServers();
					List<IServer> newServers = new ArrayList<IServer>();
					Collections.addAll(newServers, servers);
					
					if (event.getChecked())
					{
						// The contains checks keep the target list free of duplicates and ignore
						// removing an absent server.
						if (!newServers.contains(event.getElement()))
						{
							newServers.add((IServer)event.getElement());
						}
					}
					else
					{
						if (newServers.contains(event.getElement()))
						{
							newServers.remove(event.getElement());
						}
					}
					setTargetedServers(newServers.toArray(new IServer[newServers.size()]));
				}
				finally
				{
					updating = false;
				}
			}
		}	
	}
	
	/**
	 * This class provides the label for server elements in the checkbox list
	 */
	protected class ServerLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		private ILabelProvider parentLabelProvider;
		
		/**
		 * Create a new server table label provider.
		 */
		public ServerLabelProvider()
		{
			super();
			parentLabelProvider = ServerUICore.getLabelProvider();
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex)
		{
			// Only the name column, index 1, shows the server image.
			if (columnIndex == 1)
			{
				return ServerUICore.getLabelProvider().getImage(element);
			}	
			return null;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
		 */
		public String getColumnText(Object element, int columnIndex)
		{
			// Column 0 is the checkbox column and has no text.
			if (columnIndex == 0)
			{
				return ""; //$NON-NLS-1$
			}
			
			return parentLabelProvider.getText(element);
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.viewers.LabelProvider#dispose()
		 */
		@Override
		public void dispose()
		{
			super.dispose();
			// The provider obtained in the constructor is disposed together with this one.
			parentLabelProvider.dispose();
		}
	}
}

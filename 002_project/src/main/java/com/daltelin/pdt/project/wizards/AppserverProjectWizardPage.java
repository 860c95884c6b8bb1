/*
 * Wizard page where the user names an appserver module, gives its content directory, ticks the
 * servers to target and chooses whether to publish on finish. The widgets keep no state of their
 * own: each edit is written straight into the appserver data model held by the shared
 * NewOEProjectCreationData, and initPage fills the fields back from that model. Every change
 * listener checks the shared updating flag, so text set in code or a model refresh does not
 * re-enter the handlers and is not taken for user input. Focus events go through handleEvent to
 * show a help message for each widget.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.module.ModulePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.ServerUICore;

public class AppserverProjectWizardPage extends WizardPage implements Listener
{
	/**
	 * Holder of the appserver data model that every getter and setter on this page reads or
	 * writes; the page keeps no copy of the values itself.
	 */
	private NewOEProjectCreationData wizardData;
	private CheckboxTableViewer serverTable;
	private Button publishOnFinish;
	private Text moduleName;
	private Text appserverContentDir;
	/**
	 * Re-entry guard: it is set while a handler or a programmatic fill runs, and each change
	 * listener checks it, so widget updates made in code are ignored instead of being written back
	 * to the model.
	 */
	private boolean updating;
	/**
	 * Becomes true on the first user edit of the module name; programmatic setText runs with
	 * updating set, so it never sets this flag.
	 */
	private boolean userModifiedModuleName;

	protected AppserverProjectWizardPage(NewOEProjectCreationData newProjectData, String pageName)
	{
		super(pageName);
		this.wizardData = newProjectData;
		setTitle(Messages.AppserverProjectWizardPage_page_title);
		setDescription(Messages.AppserverProjectWizardPage_page_description);
		setImageDescriptor(SharedImages.getImageDescriptor("icons/appsrv_wiz.png")); //$NON-NLS-1$
	}

	public void createControl(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(comp, "com.daltelin.pdt.project.OEWizardNewProjectAppserverPage");
		
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		comp.setLayout(gl);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createModuleConfigurationSection(comp);
		createServerSelectionSection(comp);
		
		// The page starts complete because validatePage runs only from the text modify listeners,
		// so an empty name or directory blocks the page only after the user edits a field.
		setPageComplete(true);
		
		// Must follow the section builders, since it fills moduleName, appserverContentDir and
		// serverTable, which are null until then.
		initPage();
		
		setControl(comp);
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Runs on both show and hide and moves keyboard focus to the page's top composite rather
		// than to any field.
		getControl().forceFocus();
	}

	private void createModuleConfigurationSection(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label l = new Label(comp, SWT.NONE);
		l.setText(Messages.AppserverProjectWizardPage_module_name_label);
		
		moduleName = new Text(comp, SWT.BORDER);
		moduleName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moduleName.addListener(SWT.FocusIn, this);
		moduleName.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e)
			{
				if (!updating)
				{
					updating = true;
					try
					{
						// Reached only for real typing, because programmatic fills set updating
						// first and skip this block.
						userModifiedModuleName = true;
						// The model is updated before validation because validatePage reads the
						// values back from the model, not from the text widgets.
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
		l.setText(Messages.AppserverProjectWizardPage_content_directory_label);
		
		appserverContentDir = new Text(comp, SWT.BORDER);
		appserverContentDir.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		appserverContentDir.addListener(SWT.FocusIn, this);
		appserverContentDir.addModifyListener(new ModifyListener() {
			
			public void modifyText(ModifyEvent e)
			{
				if (!updating)
				{
					updating = true;
					try
					{
						// Replaces the whole content definition with a single path built from the
						// typed text.
						setContentDirectory(appserverContentDir.getText());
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
		// The same FocusIn handler is registered on each input widget, so handleFocusEvent can
		// choose the help text by widget identity.
		serverTable.getTable().addListener(SWT.FocusIn, this);

		Table t = serverTable.getTable();
		t.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableLayout tl = new TableLayout();
		t.setHeaderVisible(true);
		t.setLayout(tl);
	
		TableColumn checkColumn = new TableColumn(t, SWT.NONE);
		checkColumn.setText(""); // $NON-NLS-1$				
		checkColumn.setResizable(true);
		// Weights 5 and 95 give the check column 5% of the table width and the name column the
		// remaining 95%.
		tl.addColumnData(new ColumnWeightData(5));
		
		TableColumn nameColumn = new TableColumn(t, SWT.NONE);
		nameColumn.setText(Messages.ServerSelectionWizardPage_server_name_column_label);				
		nameColumn.setResizable(true);
		tl.addColumnData(new ColumnWeightData(95));
		
		publishOnFinish = new Button(comp, SWT.CHECK);
		publishOnFinish.setText(Messages.ServerSelectionWizardPage_publish_when_finished_label);
		publishOnFinish.addListener(SWT.FocusIn, this);
		publishOnFinish.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				if (!updating)
				{
					updating = true;
					try
					{
						updatePublish(publishOnFinish.getSelection());
					}
					finally
					{
						updating = false;
					}
				}	
			}
		});
		// The initial state comes from the model; SWT fires no selection event for setSelection,
		// so this line does not call updatePublish.
		publishOnFinish.setSelection(publishWhenFinished());
	}

	protected void setModuleName(String moduleName)
	{
		wizardData.getAppserverDataModel().setProperty("IOEModuleDataProvider.MODULE_NAME", moduleName);
	}
	
	protected void setContentDirectory(String contentDirName)
	{
		// Always a one-element array: the page edits one content directory, and
		// getContentDirectory reads back only element 0.
		ModulePath[] paths = new ModulePath[] { new ModulePath(contentDirName, true) };
		wizardData.getAppserverDataModel().setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths);
	}
	
	protected String getModuleName()
	{
		return (String)wizardData.getAppserverDataModel().getProperty("IOEModuleDataProvider.MODULE_NAME");
	}
	
	protected String getContentDirectory()
	{
		ModulePath[] paths = (ModulePath[])wizardData.getAppserverDataModel().getProperty("IOEModuleDataProvider.CONTENT_DEFINITION");
		// An empty array yields an empty string, which validatePage treats as a missing directory;
		// when there are several paths, only the first is shown.
		if (paths.length > 0)
		{
			ModulePath path = paths[0];
			return path.getPath();
		}
		
		return "";
	}
	
	private boolean validatePage()
	{
		String moduleName = getModuleName();
		// Whitespace-only names count as missing, e.g. "  " trims to length 0. The name check runs
		// first, so its error wins when both values are empty.
		if (moduleName == null || moduleName.trim().length() == 0)
		{
			setErrorMessage(Messages.AppserverProjectWizardPage_module_name_missing_error);
			return false;
		}
		
		String contentDir = getContentDirectory();
		if (contentDir == null || contentDir.trim().length() == 0)
		{
			setErrorMessage(Messages.AppserverProjectWizardPage_content_directory_missing_error);
			return false;
		}
		
		// Clearing the error lets handleFocusEvent show help messages again.
		setErrorMessage(null);
		return true;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event)
	{
		// Only FocusIn is registered on the widgets; other event types are ignored.
		if (event.type == SWT.FocusIn)
			handleFocusEvent(event);
	}

	private void handleFocusEvent(Event event)
	{
		String msg = ""; //$NON-NLS-1$
		WizardMessages.setWizardName(Messages.AppserverProjectWizardPage_0);

		// Widgets are matched by identity; a focus event from any other widget leaves msg empty,
		// which clears the message line.
		if (event.widget.equals(moduleName))
		    msg = Messages.AppserverProjectWizardPage_module_name_message;
		else if (event.widget.equals(appserverContentDir))
		    msg = Messages.AppserverProjectWizardPage_content_directory_message;
		else if (event.widget.equals(serverTable.getTable()))
		    msg = Messages.AppserverProjectWizardPage_server_selection_message;
		else if (event.widget.equals(publishOnFinish))
		    msg = Messages.AppserverProjectWizardPage_publish_on_finish_message;

        // Help text never overwrites a validation error: while an error is set, the message line
        // stays as it is.
        if (getErrorMessage() == null)
        	setMessage(msg);
	}
	
	protected void initPage()
	{
		updating = true;
		try
		{
			displayModuleName();
			displayContentDir();
			serverTable.setInput(getSupportedServers());
		}
		finally
		{
			updating = false;
		}
	}
	
	protected void displayModuleName()
	{
		// Set here as well as in initPage, so calling this method alone also keeps the modify
		// listener from counting the fill as user input; the finally block clears the flag even
		// when called from initPage.
		updating = true;
		try
		{
			String moduleName = getModuleName();
			if (moduleName != null)
				this.moduleName.setText(moduleName);
			else
				this.moduleName.setText("");
		}
		finally
		{
			updating = false;
		}
	}
	
	protected void displayContentDir()
	{
		updating = true;
		try
		{
			String appserverContent = getContentDirectory();
			if (appserverContent != null)
				appserverContentDir.setText(appserverContent);
			else
				appserverContentDir.setText("");
		}
		finally
		{
			updating = false;
		}
	}
	
	protected boolean publishWhenFinished()
	{
		return wizardData.getAppserverDataModel().getBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED");
	}
	
	/**
	 * Keeps the servers whose runtime type lists the id from getSupportedModuleType and skips
	 * servers without a runtime. The contains check adds a server once even if its runtime type
	 * lists the id twice, and the order follows ServerCore.getServers().
	 */
	protected IServer[] getSupportedServers()
	{
		List<IServer> supportedServers = new ArrayList<IServer>();
		IServer[] servers = ServerCore.getServers();
		for (IServer server: servers)
		{
			IRuntime runtime = server.getRuntime();
			if (runtime != null)
			{
				IRuntimeType runtimeType = runtime.getRuntimeType();
				IModuleType[] moduleTypes = runtimeType.getModuleTypes();
				for (IModuleType moduleType: moduleTypes)
				{
					if (moduleType.getId().equals(getSupportedModuleType()))
					{
						if (!supportedServers.contains(server))
        					supportedServers.add(server);
					}
				}
			}
		}
	    
	    return supportedServers.toArray(new IServer[supportedServers.size()]);
	}
	
	/**
	 * Subclasses can override this id to reuse the page's server filtering for another module
	 * type.
	 */
	protected String getSupportedModuleType()
	{
		return "openedge.appserver"; // $NON-NLS-1$
	}

	protected void updatePublish(boolean publishOnFinish)
	{
		wizardData.getAppserverDataModel().setBooleanProperty("IOEModuleDataProvider.PUBLISH_WHEN_FINISHED", publishOnFinish);
	}
	
	protected IServer[] getTargetedServers()
	{
		return (IServer[])wizardData.getAppserverDataModel().getProperty("IOEModuleDataProvider.TARGET_SERVERS");
	}

	protected void setTargetedServers(IServer[] servers)
	{
		wizardData.getAppserverDataModel().setProperty("IOEModuleDataProvider.TARGET_SERVERS", servers);
	}
	
	/**
	 * Keeps TARGET_SERVERS in step with the check marks. The stored array is copied into a list,
	 * the toggled server is added or removed, and a new array is written back. For example,
	 * targets [A] plus checking B gives [A, B], and then unchecking A gives [B].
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
					IServer[] servers = getTargetedServers();
					List<IServer> newServers = new ArrayList<IServer>();
					Collections.addAll(newServers, servers);

					if (event.getChecked())
					{
						// The contains checks keep the array free of duplicates and make a
						// repeated event harmless.
						if (!newServers.contains(event.getElement()))
							newServers.add((IServer)event.getElement());
					}
					else
					{
						if (newServers.contains(event.getElement()))
							newServers.remove(event.getElement());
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
	
	protected class ServerContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			// The input is the array from getSupportedServers, returned as is.
			return (IServer[])inputElement;
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
		}
	}
	
	/**
	 * Two columns: column 0 holds only the check box, and column 1 holds the server's name and
	 * icon from the server UI label provider.
	 */
	protected class ServerLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		private  ILabelProvider parentLabelProvider;
		
		public ServerLabelProvider()
		{
			parentLabelProvider = ServerUICore.getLabelProvider();
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			if (columnIndex == 1)
				return ServerUICore.getLabelProvider().getImage(element);
			
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			if (columnIndex == 0)
				return ""; // $NON-NLS-1$
			
			return parentLabelProvider.getText(element);
		}

		/**
		 * Disposes the provider fetched in the constructor along with this one.
		 */
		public void dispose()
		{
			super.dispose();
			
			parentLabelProvider.dispose();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wst.common.frameworks.datamodel.IDataModelListener#propertyChanged(org.eclipse.wst.common.frameworks.datamodel.DataModelEvent)
	 */
	public void propertyChanged(DataModelEvent event)
	{
		// Runs through exec so the viewer is touched only on the UI thread. It is skipped before
		// createControl has built the table or while another handler holds updating.
		Runnable r = new Runnable() {
			public void run()
			{
				if (serverTable != null && !updating)
				{
					updating = true;
					try
					{
						serverTable.update(getSupportedServers(), new String[0]);
					}
					finally
					{
						updating = false;
					}
				}
			}
		};
		
		exec(r);
	}
	
	protected void exec(Runnable r)
	{
		// getCurrent is null off the UI thread, so the work is posted asynchronously to the
		// default display; on the UI thread it runs at once, before exec returns.
		Display display = Display.getCurrent();
		if (display == null)
			Display.getDefault().asyncExec(r);
		else
			r.run();
	}
	
	/**
	 * Lets callers tell a name the user typed from one filled in from the model.
	 */
	protected boolean hasUserModifiedModuleName()
	{
		return userModifiedModuleName;
	}
}

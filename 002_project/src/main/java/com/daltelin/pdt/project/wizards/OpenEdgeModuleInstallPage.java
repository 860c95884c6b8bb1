/*
 * Wizard facet page where the user types a module name and ticks project folders in a checkbox
 * tree, with both kept in an IDataModel handed over through setConfig. Edits to the text store the
 * name in the model. Each check change rebuilds the full ModulePath array from the checked
 * containers. Model property events come back through propertyChanged, which redraws the widgets
 * from the model. The shared updating flag stops the widget-to-model-to-widget loop. setConfig has
 * to run before anything that reads wizardData, because those methods dereference that field
 * directly.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.module.ModulePath;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.wst.common.frameworks.datamodel.DataModelEvent;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelListener;
import org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage;

/**
 * Subclasses supply the help id and the information texts shown on focus. The page listens both to
 * the data model (propertyChanged) and to SWT focus events (handleEvent).
 */
public abstract class OpenEdgeModuleInstallPage extends  AbstractFacetWizardPage implements IDataModelListener,  Listener
    {
        // the wizard data model, supplied through setConfig
        private IDataModel wizardData;

        // controls
        private Text moduleNameTxt;
        /**
         * Checked elements are IContainer instances, either the project itself or its folders. A
         * checked container stands for its whole subtree, and its children are then hidden by the
         * filter.
         */
        private CheckboxTreeViewer moduleContentViewer;
          
        // Flag indicating when we're programmatically updating the UI, to avoid
        // repercussive events and processing
        private boolean updating = false;
        /**
         * Becomes true on the first edit made in the name text and is never reset. After that,
         * project name changes no longer overwrite the module name.
         */
        private boolean userChangedModuleName;
        
        public OpenEdgeModuleInstallPage(String pageName)
        {
            super(pageName);
        }
        public OpenEdgeModuleInstallPage()
        {
            // Delegates with a fixed page name, so both constructors end in the same superclass
            // call.
            this ("module.content.page");
        }

        /**
     * Creates the controls for this facet page.
     * 
     * @param parent the parent composite to which this page should be added
     */
    public void createControl(Composite parent)
    {
        // main composite        
        Composite comp = new Composite(parent, SWT.NONE);
        // Two columns. The inner composite spans both of them and carries its own two-column grid,
        // with the label beside the text.
        comp.setLayout(new GridLayout(2, false));
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));

        // The help context id comes from the subclass and is attached to the parent composite.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,getHelpID());
        
        Composite topComp = new Composite(comp,SWT.NONE);
        topComp.setLayout(new GridLayout(2,false));
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan=2;
        topComp.setLayoutData(gridData);
        
        Label label = new Label(topComp,SWT.NONE);
        label.setText(getModuleLabelName());
        
        moduleNameTxt = new Text(topComp, SWT.BORDER);
        moduleNameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Focus events reach handleEvent, which shows this field's information message.
        moduleNameTxt.addListener(SWT.FocusIn, this);
        moduleNameTxt.addModifyListener(new ModifyListener()
            {
                public void modifyText(ModifyEvent e)
                {
                    // The flag is true while displayWizardData calls setText. Programmatic
                    // refreshes are therefore not written back to the model and do not count as a
                    // user edit.
                    if (!updating)
                    {
                        updating=true;
                        try // avoid circular updates (text -> model -> text)
                        {
                            // update the wizard data model.
                            // event will be sent back to this object.
                            userChangedModuleName = true; 
                            // Setting the property fires propertyChanged on this page. On the UI
                            // thread exec runs the redisplay at once, but it sees updating set and
                            // skips, so the caret and text are left alone.
                            storeModuleName(moduleNameTxt.getText());
                            validate();
                            // updateButtons makes the container ask isPageComplete again, so
                            // Next/Finish follow the name just typed.
                            getWizard().getContainer().updateButtons();
                        }
                        finally
                        {
                            updating=false;
                        }
                    }
                }
                
            });
        
        Composite listComp = new Composite(topComp, SWT.NONE);
        listComp.setLayout(new GridLayout());
        gridData = new GridData(GridData.FILL_BOTH);
        gridData.horizontalSpan=2;
        listComp.setLayoutData(gridData);
        
        // components that go into the tree
        label = new Label(listComp, SWT.NONE);
        label.setText(Messages.OpenEdgeModuleInstallPage_folders_selection_label);
        
        moduleContentViewer = new CheckboxTreeViewer(listComp,
                                           SWT.BORDER);
        moduleContentViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        // The provider roots the tree at the project named in the data model and hands out
        // container members as children.
        moduleContentViewer.setContentProvider(new ModuleContentProvider());
        moduleContentViewer.setLabelProvider(new WorkbenchLabelProvider());
        // The filter hides files and anything under a checked container, so only folders can be
        // picked.
        moduleContentViewer.addFilter(new ModuleResourceFilter());
        moduleContentViewer.addCheckStateListener(new CheckStateListener());
        // A level of -1 means all levels, so the folder tree opens fully expanded whenever its
        // input is set.
        moduleContentViewer.setAutoExpandLevel(-1);
 
        moduleContentViewer.getTree().addListener(SWT.FocusIn, this);

        // update viewer with a pointer to the ProjectDataModel
        updating = true;
        // The flag is raised here so that filling the text does not trigger the modify handler,
        // which would mark the name as user-changed.
        displayWizardData();
        updating = false;
        setControl(comp);
    }

    protected IProject getProject()
    {
        // A blank or missing project name yields null. displayWizardData then leaves the tree
        // empty instead of resolving a project.
        String projectName = wizardData.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
        if (projectName!=null && projectName.trim().length()>0)
            return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        else return null;
    }
    
    protected abstract String getHelpID();
    protected String getModuleLabelName() { return Messages.OpenEdgeModuleInstallPage_module_name_label; }
    
    /**
     * Get the selected module paths
     * @return
     */
    protected ModulePath[] getModulePaths()
    {
        // This is the raw model property. It stays null until storeModulePaths has run or the
        // model was preset, so callers check for null.
        return (ModulePath[]) wizardData.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION"); //$NON-NLS-1$
    }

    protected String getModuleName ()
    {
        return wizardData.getStringProperty("IOEModuleDataProvider.MODULE_NAME"); //$NON-NLS-1$
    }
    
    protected void displayWizardData()
    {
        // the project - and therefore the content tree - may change so always update
        if (getProject() != null)
        {
            if (moduleContentViewer!=null)
            {
                // The input is the data model itself, and getElements turns it into the single
                // project root.
                moduleContentViewer.setInput(wizardData);
                ModulePath[] paths = getModulePaths();
                if (paths!=null)
                {
                    IContainer[]selections = new IContainer[paths.length];
                    for (int i=0;i<paths.length; i++)
                    {
                        String path = paths[i].getPath();
                        IPath ipath = new Path (path);
                       // "/" or an empty path selects the project itself. Any other path is
                       // resolved as a folder under the project; for example, "src/" selects the
                       // project's src folder.
                       if (ipath.equals(new Path("/"))|| ipath.isEmpty()) //$NON-NLS-1$
                           selections[i]=getProject();
                        else
                            selections[i]=getProject().getFolder(ipath);
                    }
                    
                    // This replaces every existing check with the stored selection. The refresh
                    // then re-runs the filter and hasChildren against the new check state.
                    moduleContentViewer.setCheckedElements(selections);
                    moduleContentViewer.refresh();
                }
            }
        }
        // The text is left untouched while the model has no name, so a null is never passed to
        // setText.
        if (moduleNameTxt!=null && getModuleName()!=null)
            moduleNameTxt.setText(getModuleName());
    }
    
    
    protected class ModuleContentProvider implements ITreeContentProvider
    {

        public Object[] getChildren(Object parentElement)
        {
            if (parentElement instanceof IContainer)
            {
                IContainer c = (IContainer) parentElement;
                
                try
                {
                    // A closed or missing container reports no children and is not asked for
                    // members.
                    if (c.isAccessible())
                        return ((IContainer)parentElement).members();
                }
                catch (CoreException e)
                {
                    // A failure to list members is logged, and the container is then treated as
                    // empty.
                    OECommonServicesPlugin.log(e,"com.daltelin.pdt.project"); //$NON-NLS-1$
                }
            }
            return new Object[0];
        }

        public Object getParent(Object element)
        {
            if (element instanceof IProject)
                return null;
            if (element instanceof IResource)
                return ((IResource)element).getParent();
            
            return null;
        }

        public boolean hasChildren(Object element)
        {
            List<IResource> selectedList = getSelectedResources();
            // A container that is stored in the model or checked in the viewer reports no
            // children. Its subtree folds away, which matches the filter hiding its members.
            if (selectedList.contains(element))
                return false;
            if (moduleContentViewer.getChecked(element))
                return false;
            
            if (getChildren(element).length>0) return true;
            return false;
        }

        public Object[] getElements(Object inputElement)
        {
            // get the data model
            IDataModel wizardData = (IDataModel) inputElement;
            String projectName= wizardData.getStringProperty("IFacetDataModelProperties.FACET_PROJECT_NAME"); //$NON-NLS-1$
            // get the project
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            return new Object[]{project};
        }

        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

    }
    
    protected class ModuleResourceFilter extends ViewerFilter
    {
        public boolean select(Viewer viewer, Object parentElement, Object element)
        {
            // Files are never shown. Only projects and folders can be checked and stored as module
            // paths.
            if (element instanceof IFile) return false;
            CheckboxTreeViewer treeViewer = (CheckboxTreeViewer)viewer;
            // if the parent element has been checked return false.
            if (treeViewer.getChecked(parentElement)) return false;
            // show folders and projects.
            return true;
        }
    }
    
    @Override
    public boolean isPageComplete()
    {
        // if the inherited status is ok check that a module name has been
        // selected
        boolean ok = super.isPageComplete();
        if (ok)
        {
            // A null or whitespace-only module name makes the page incomplete even when the
            // inherited state is complete.
            if (getModuleName()==null || getModuleName().trim().length()==0)
                ok = false;
            // the module paths must be set
            ModulePath[] modulePaths = getModulePaths();
            // Only null fails here. Unchecking everything stores an empty array, and that still
            // counts as set.
            if (modulePaths==null)
                ok=false;
        }
        return ok;
    }

    protected class CheckStateListener implements ICheckStateListener
    {
        public void checkStateChanged(CheckStateChangedEvent event)
        {
            // Check events raised while a model-driven update is running are ignored.
            if (updating) return; // ignore event going to model
            updating = true;
            try
            {
                // if the event is checked, then uncheck all this elements children
                if (event.getChecked ())
                {
                    IContentProvider contentProvider = moduleContentViewer.getContentProvider();
                    if (contentProvider instanceof ITreeContentProvider)
                    {
                        ITreeContentProvider treeProvider=(ITreeContentProvider)contentProvider;
                        // Checking a container unchecks its direct children, since the parent now
                        // stands for them.
                        Object[] children = treeProvider.getChildren(event.getElement());
                        for (Object child : children)
                        {
                            moduleContentViewer.setChecked(child,false);
                        }
                    }
                }
                
                // get all checked paths
                Object[] checkedElements =moduleContentViewer.getCheckedElements();
                
                List<ModulePath> paths = new ArrayList<ModulePath>();

                for (Object object: checkedElements)
                {
                    if (object instanceof IContainer)
                    {
                        IContainer container =(IContainer)object;
                        // Each path is project-relative with a trailing separator. For example,
                        // folder src in the project is stored as "src/".
                        paths.add( new ModulePath(container.getProjectRelativePath().addTrailingSeparator().toString(),true));
                    }
                }
                
                // The whole array is replaced on every change, so the model always mirrors the
                // current set of checked containers.
                storeModulePaths(paths.toArray(new ModulePath[paths.size()]));
                
                Object element = event.getElement();
                if (element instanceof IContainer)
                    moduleContentViewer.refresh(element);
                getWizard().getContainer().updateButtons();
            }
            finally
            {
                updating = false;
            }
        }

    }
    

    protected void storeModulePaths(ModulePath[] paths)
    {
        wizardData.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths); //$NON-NLS-1$
    }
    
    protected void storeModuleName(String moduleName)
    {
        wizardData.setStringProperty("IOEModuleDataProvider.MODULE_NAME", moduleName); //$NON-NLS-1$
    }
    
    protected List<IResource> getSelectedResources()
    {
        // Paths map to resources the same way as in displayWizardData, with "/" or empty giving
        // the project and anything else giving a folder.
        ModulePath[] paths = getModulePaths();
        List<IResource> selectedResources = new ArrayList<IResource>();
        // getModulePaths returns the raw model property, which is null until module paths
        // have been stored; the list is then empty.
        for (int i=0;paths!=null && i<paths.length; i++)
        {
            String path = paths[i].getPath();
            IPath ipath = new Path (path);
            if (ipath.equals(new Path("/")) || ipath.isEmpty()) //$NON-NLS-1$
                selectedResources.add(getProject());
            else
                selectedResources.add(getProject().getFolder(ipath));
        }
        return selectedResources;
    }
    
    public void propertyChanged(DataModelEvent event)
    {
        // Until the user edits the name, the module name follows the project name, and each
        // project rename is copied into it.
        if (!userChangedModuleName && "IFacetDataModelProperties.FACET_PROJECT_NAME".equals(event.getPropertyName()) ) //$NON-NLS-1$
        {
            String propertyValue = (String) event.getProperty();
            storeModuleName(propertyValue);
        }
        
        // since this isn't guaranteed to be in the same thread that created the
        // swt widget,
        // execute the update in the swt update thread
        Runnable runnable = new Runnable()
        {
            public void run()
            {
                if (!updating)
                {
                    updating = true;
                    displayWizardData();
                    updating = false;
                }
            }
        };
        exec(runnable);
    }
        
    protected void exec(Runnable runnable)
    {
        // getCurrent is non-null only on a UI thread, where the update runs synchronously. Other
        // threads queue it with asyncExec, and it runs later on the default display.
        Display d = Display.getCurrent();
        if (d != null)
        {
            runnable.run();
        }
        else
        {
            d = Display.getDefault();
            d.asyncExec(runnable);
        }
    }


    
    @Override
    public void setConfig(Object config)
    {
        wizardData = ((IDataModel)config);
        // The page is registered before the first display, so property changes made from now on
        // reach propertyChanged.
        wizardData.addListener(this);
        
        if (!updating)
        {
            updating = true;
            displayWizardData();
            updating = false;
        }
    }
    
    @Override
    public void transferStateToConfig()
    {
        // The override only delegates. Name and paths are already written to the model as the user
        // edits them.
        super.transferStateToConfig();
    }
    
    protected IStatus validate()
    {
        // we must have a non-empty module name
        if (getModuleName()!=null && getModuleName().trim().length() !=0)
        {
            // the module paths must be set
            ModulePath[] modulePaths = getModulePaths();
            if (modulePaths==null)
            {
                String msg = Messages.OpenEdgeModuleInstallPage_null_module_paths_error;
                setMessage(msg,IMessageProvider.ERROR);
                return new Status (IStatus.ERROR,"com.daltelin.pdt.project",msg); //$NON-NLS-1$
            }
            else
            {
                // Passing null clears any error message left by an earlier failed check.
                setMessage(null,IMessageProvider.ERROR);
                return Status.OK_STATUS;
            }
        }
        String msg = Messages.OpenEdgeModuleInstallPage_module_name_missing_error;
        setMessage(msg,IMessageProvider.ERROR);
        return new Status (IStatus.ERROR, "com.daltelin.pdt.project",msg); //$NON-NLS-1$
    }
    
    public void handleEvent(Event event)
    {
        if (event.type == SWT.FocusIn)
            handleFocusEvent(event);
    }
    
    protected void handleFocusEvent (Event event)
    {
        String msg = null;
        
        // Widgets other than the name text and the tree leave msg null, and that clears the
        // information message.
        if (event.widget.equals(moduleNameTxt))
        {
            msg= getInformationForModuleNameText ();
        }
        else if (event.widget.equals(moduleContentViewer.getTree()))
        {
            msg = getInformationForModuleContentTree();
        }
    // The text is shown at information level, as guidance rather than an error.
    setMessage(msg,IMessageProvider.INFORMATION);
    }
    
    protected abstract String getInformationForModuleNameText ();
    
    protected abstract String getInformationForModuleContentTree ();
    
}

/*
 * Shows a project's server modules in a three-level tree (module type, module, content path), lets
 * the user edit one module's name and content paths in a wizard, and applies the edits to the
 * workspace and servers when OK is pressed. createContents builds the viewer and calls
 * initializeValues, which builds the moduleTypes array, attaches every loaded module reference to
 * its type and drops types with no modules. The Modify button leads through modifyModule to
 * openModulePathDialog, which fills an IDataModel from the reference, runs
 * OpenEdgeModuleUpdateWizard and copies the returned name and paths back into the reference. The
 * moduleTypes array and the modified flag are shared by the UI side and performOk. performOk only
 * schedules background work when modified is set; that work walks every module reference in
 * moduleTypes.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.facet.IUpdateModulePathsDataModelProperties;
import com.daltelin.pdt.project.module.IOpenEdgeModule;
import com.daltelin.pdt.project.module.ModulePath;
import com.daltelin.pdt.project.module.OEModuleUtil;
import com.daltelin.pdt.project.module.OpenEdgeModule;
import com.daltelin.pdt.project.module.StaticWebModule;
import com.daltelin.pdt.project.ui.IResourceFilter;
import com.daltelin.pdt.project.wizards.AppserverFacetInstallPage;
import com.daltelin.pdt.project.wizards.StaticWebFacetInstallPage;
import com.daltelin.pdt.project.wizards.WebspeedFacetInstallPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.internal.util.ComponentUtilities;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualFolder;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.frameworks.datamodel.IDataModelOperation;
import org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.util.ProjectModule;
import org.eclipse.wst.web.internal.deployables.StaticWebDeployable;

/**
 * Holds the tree input in moduleTypes, the Modify button whose enabled state follows the tree
 * selection, and the modified flag that decides whether performOk does any work.
 */
public class OpenEdgeModulePropertyPage extends PropertyPage
{
    /**
     * Root node of the tree: one server module type plus the module references attached to it by
     * initializeValues. It is static, so it keeps no link to the page.
     */
    protected static class OpenEdgeModuleTypeReference
    {
        private final IModuleType moduleTye;

        /**
         * Changed only through addModule and removeModule; getModules hands out copies, so the
         * viewer never holds this list itself.
         */
        public final List<OpenEdgeModuleReference> modules;

        public OpenEdgeModuleTypeReference(final IModuleType moduleTye)
        {
            this.moduleTye = moduleTye;
            this.modules = new ArrayList<OpenEdgeModuleReference>();
        }

        public IModuleType getModuleType()
        {
            return moduleTye;
        }

        /**
         * Skips null and any reference already present. Because OpenEdgeModuleReference.equals
         * compares only the wrapped module, two references to the same module collapse to one
         * entry.
         */
        public void addModule(final OpenEdgeModuleReference module)
        {
            if(module != null && !modules.contains(module))
            {
                modules.add(module);
            }
        }

        public void removeModule(final OpenEdgeModuleReference module)
        {
            modules.remove(module);
        }

        /**
         * Returns a fresh array on each call; getChildren and hasChildren both rely on it, so the
         * child count and the children always come from the same list.
         */
        public OpenEdgeModuleReference[] getModules()
        {
            return modules.toArray(new OpenEdgeModuleReference[modules.size()]);
        }

    }

    /**
     * Editable copy of one module's state: a name override and a replaceable array of path
     * references. Edits stay here until performOk writes them out, and equality depends only on
     * the wrapped module.
     */
    protected class OpenEdgeModuleReference
    {
        private final IOpenEdgeModule module;

        private String moduleName;

        /**
         * Starts as one reference per path of the wrapped module and is replaced as a whole after
         * the dialog or a removal, never changed in place.
         */
        private ModulePathReference pathRefs[];

        private boolean publishSource;

        private boolean publishRCode;

        /**
         * Builds the path references in the order the module reports its paths. Each one points
         * back to this object, so the content provider can find a leaf's parent.
         */
        public OpenEdgeModuleReference(final IOpenEdgeModule module)
        {
            this.module = module;
            final List<ModulePathReference> refs = new ArrayList<ModulePathReference>();
            for(final ModulePath path : module.getModulePaths())
            {
                refs.add(new ModulePathReference(this, path));
            }
            this.pathRefs = refs.toArray(new ModulePathReference[refs.size()]);
        }

        public void setModulePathReferences(final ModulePathReference[] pathRefs)
        {
            this.pathRefs = pathRefs;
        }

        public ModulePathReference[] getModulePathReferences()
        {
            return pathRefs;
        }

        public IOpenEdgeModule getModule()
        {
            return this.module;
        }

        /**
         * moduleName stays null until setModuleName is called, so the module's own name shows
         * until the dialog returns; after that the override is used even if it equals the
         * original.
         */
        public String getModuleName()
        {
            if(this.moduleName != null)
            {
                return this.moduleName;
            }
            return module.getName();
        }

        public void setModuleName(final String moduleName)
        {
            this.moduleName = moduleName;
        }

        /**
         * Identity is the wrapped module only, so a changed name or changed paths keep the object
         * equal to itself. modifyModule relies on this to refresh and reselect the same node after
         * an edit.
         */
        @Override
        public boolean equals(final Object obj)
        {
            if(obj instanceof OpenEdgeModuleReference)
            {
                return ((OpenEdgeModuleReference)obj).getModule().equals(module);
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return module.hashCode();
        }

        public void setPublishSource(final boolean publishSource)
        {
            this.publishSource = publishSource;
        }

        public boolean isPublishSource()
        {
            return publishSource;
        }

        public void setPublishRCode(final boolean publishRCode)
        {
            this.publishRCode = publishRCode;
        }

        public boolean isPublishRCode()
        {
            return publishRCode;
        }

    }

    /**
     * Leaf node: one content path belonging to a module reference. It keeps its owner, so
     * getParent and modifyModule can climb back from a selected path.
     */
    protected class ModulePathReference
    {
        private final OpenEdgeModuleReference moduleReference;

        private final ModulePath modulePath;

        public ModulePathReference(final OpenEdgeModuleReference moduleReference, final ModulePath modulePath)
        {
            this.moduleReference = moduleReference;
            this.modulePath = modulePath;
        }

        public OpenEdgeModuleReference getModuleReference()
        {
            return moduleReference;
        }

        public ModulePath getModulePath()
        {
            return modulePath;
        }

        /**
         * Two path references are equal when they belong to equal module references and their path
         * strings match. For example, two references with path "src" under the same module are
         * equal even when they wrap different ModulePath objects; removeModulePathReference relies
         * on this through List.remove.
         */
        @Override
        public boolean equals(final Object obj)
        {
            if(obj instanceof ModulePathReference)
            {
                ModulePathReference objRef = (ModulePathReference)obj;
                if(objRef.getModuleReference().equals(moduleReference) &&
                   objRef.getModulePath().getPath().equals(modulePath.getPath()))
                {
                    return true;
                }
                return false;
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return modulePath.hashCode();
        }
    }

    /**
     * Decides which resources a folder chooser may offer for one module: containers only, only the
     * module's own project, no names starting with a dot, and no folder that is already one of the
     * module's paths. For a module with path "src", the folder "src" is rejected, "web" is
     * accepted and ".settings" is rejected.
     */
    protected class ModuleResourceFilter implements IResourceFilter
    {
        private OpenEdgeModuleReference moduleReference;

        public ModuleResourceFilter(final OpenEdgeModuleReference moduleReference)
        {
            this.moduleReference = moduleReference;
        }

        public boolean include(final IResource resource)
        {
            // Files are always rejected, so only projects and folders pass.
            if(resource.getType() == IResource.FILE)
            {
                return false;
            }
            if(resource.getType() == IResource.PROJECT)
            {
                return resource.equals(moduleReference.getModule().getProject());
            }
            // The pattern has to match the whole name, so it catches any name that begins with a
            // dot, such as ".settings".
            if(resource.getName().matches("\\..*"))
            {
                return false;
            }
            // Compares IPath values, not strings. IPath equality ignores trailing separators, so a
            // module path stored as "src/" still rejects the folder "src".
            for(final ModulePathReference modulePathRef : moduleReference.getModulePathReferences())
            {
                final IPath mp = new Path(modulePathRef.getModulePath().getPath());
                final IPath rp = resource.getProjectRelativePath();
                if(mp.equals(rp))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Owns every image it creates in its constructor and releases them in dispose, which JFace
     * calls when the viewer it is set on is disposed. It also uses a WorkbenchLabelProvider for
     * resource icons and text.
     */
    protected class ModuleReferenceLabelProvider extends LabelProvider
    {
        private ILabelProvider workbenchLabelProvider;

        private Image appserverModuleImage;

        private Image appserverImage;

        private Image webspeedImage;

        private Image webspeedModuleImage;

        private Image webspeedStaicModuleImage;

        private Image ablAppserverModuleImage;

        private Image ablAppserverImage;

        public ModuleReferenceLabelProvider()
        {
            workbenchLabelProvider = new WorkbenchLabelProvider();
            appserverModuleImage = SharedImages.getImageDescriptor("icons/16/appservermodule.png").createImage();
            appserverImage = SharedImages.getImageDescriptor("icons/16/appserver.png").createImage();

            webspeedImage = SharedImages.getImageDescriptor("icons/16/webspeed.gif").createImage();
            webspeedModuleImage = SharedImages.getImageDescriptor("icons/16/webspeedmodule.gif").createImage();
            webspeedStaicModuleImage = SharedImages.getImageDescriptor("icons/16/webspeedStaticWebModule.gif").createImage();
            
            // Uses the same icon file as appserverModuleImage but is a separate Image, so both are
            // disposed on their own.
            ablAppserverModuleImage = SharedImages.getImageDescriptor("icons/16/appservermodule.png").createImage();
            ablAppserverImage = SharedImages.getImageDescriptor("icons/16/abl_appserver.png").createImage();
        }

        /**
         * Root nodes are matched by type id: "openedge.appserver" and "pasoe.appserver" get their
         * own images, and every other id, including "openedge.staticweb", gets webspeedImage.
         * Module nodes are checked in a fixed order, and a type that matches none falls through to
         * the superclass, which returns null. Path leaves use the workbench icon of the matching
         * project member.
         */
        @Override
        public Image getImage(Object element)
        {
            if(element instanceof OpenEdgeModuleTypeReference)
            {
                if ("openedge.appserver".equals(((OpenEdgeModuleTypeReference) element).moduleTye.getId()))
                {
                    return appserverImage;
                }
                else if ("pasoe.appserver".equals(((OpenEdgeModuleTypeReference) element).moduleTye.getId()))
                {
                    return ablAppserverImage;
                }
                return webspeedImage;
            }
            else if(element instanceof OpenEdgeModuleReference)
            {
                if(isAppServerModule((OpenEdgeModuleReference)element))
                {
                    return appserverModuleImage;
                }
                if(isWebSpeedDynamicModule((OpenEdgeModuleReference)element))
                {
                    return webspeedModuleImage;
                }
                if(isABLAppServerModule((OpenEdgeModuleReference)element))
                {
                    return ablAppserverModuleImage;
                }
                if (isWebSpeedStaticModule((OpenEdgeModuleReference) element))
                {
                    return webspeedStaicModuleImage;
                }
            }
            else if(element instanceof ModulePathReference)
            {
                ModulePathReference modulePathRef = (ModulePathReference)element;
                // getProject is the page's method, reached because this is an inner class; a path
                // that no longer exists in the project yields null and falls through to the
                // superclass image.
                IResource resource = getProject().findMember(modulePathRef.getModulePath().getPath());
                if(resource != null)
                {
                    return workbenchLabelProvider.getImage(resource);
                }
            }
            return super.getImage(element);
        }

        private boolean isWebSpeedDynamicModule(final OpenEdgeModuleReference element)
        {
            return isWebSpeedDynamicModule(element.module.getModule().getModuleType());
        }

        private boolean isWebSpeedDynamicModule(final IModuleType moduleType)
        {
            return "openedge.webspeed".equals(moduleType.getId()); //$NON-NLS-1$
        }

        private boolean isABLAppServerModule(final OpenEdgeModuleReference element)
        {
            return isABLAppServerModule(element.module.getModule().getModuleType());
        }

        private boolean isABLAppServerModule(final IModuleType moduleType)
        {
            return "pasoe.appserver".equals(moduleType.getId()); //$NON-NLS-1$
        }

        private boolean isWebSpeedStaticModule(final OpenEdgeModuleReference element)
        {
            return isWebSpeedStaticModule(element.module.getModule().getModuleType());
        }

        private boolean isWebSpeedStaticModule(final IModuleType element)
        {
            return "openedge.staticweb".equals(element.getId()); //$NON-NLS-1$
        }

        private boolean isAppServerModule(final OpenEdgeModuleReference element)
        {
            return isAppServerModule(element.module.getModule().getModuleType());
        }

        private boolean isAppServerModule(final IModuleType element)
        {
            return "openedge.appserver".equals(element.getId());
        }

        /**
         * Root nodes get fixed labels for three type ids and the type's own name otherwise, so
         * "pasoe.appserver" shows IModuleType.getName. Every module node is labelled with
         * getModuleName, so a name changed in the dialog appears after refresh.
         */
        @Override
        public String getText(final Object element)
        {
            if(element instanceof OpenEdgeModuleTypeReference)
            {
                final IModuleType moduleType = ((OpenEdgeModuleTypeReference)element).getModuleType();
                if(isAppServerModule(moduleType))
                {
                    return "OpenEdge AppServer";
                }
                if(isWebSpeedDynamicModule(moduleType))
                {
                    return "OpenEdge WebSpeed";
                }
                if (isWebSpeedStaticModule(moduleType))
                {
                    return "Static Web";
                }
                return moduleType.getName();
            }
            if(element instanceof OpenEdgeModuleReference)
            {
                final OpenEdgeModuleReference moduleReference = (OpenEdgeModuleReference)element;
                if(isWebSpeedDynamicModule(moduleReference) ||
                   isWebSpeedStaticModule(moduleReference))
                {
                    return moduleReference.getModuleName();
                }
                return moduleReference.getModuleName();
            }
            if(element instanceof ModulePathReference)
            {
                final ModulePathReference modulePathRef = (ModulePathReference)element;
                IPath path = new Path(modulePathRef.getModulePath().getPath());
                // A path with no segments would print as nothing once trimmed, so it gets a
                // separator for a visible label. Other paths lose any trailing separator and use
                // the platform separator, so "web/static/" shows as "web\static" on Windows.
                if(path.segmentCount() == 0)
                {
                    return path.addTrailingSeparator().toOSString();
                }
                return path.removeTrailingSeparator().toOSString();
            }
            return workbenchLabelProvider.getText(element);
        }


        /**
         * Releases each image made in the constructor, then the workbench provider; skipping any
         * of these would leak native image handles.
         */
        @Override
        public void dispose()
        {
            workbenchLabelProvider.dispose();
            appserverModuleImage.dispose();
            appserverImage.dispose();
            webspeedImage.dispose();
            webspeedModuleImage.dispose();
            webspeedStaicModuleImage.dispose();
            ablAppserverModuleImage.dispose();
            ablAppserverImage.dispose();
            super.dispose();
        }
    }

    /**
     * Serves the three-level tree: the input array gives the roots, type roots give their modules,
     * and modules give their path references. getParent goes back up so the viewer can reveal a
     * selected node.
     */
    protected class ModuleContentProvider implements ITreeContentProvider
    {
        public Object[] getElements(Object inputElement)
        {
            // Assumes the input is the moduleTypes array, which createContents and performDefaults
            // always pass.
            return (Object[])inputElement;
        }

        public void dispose()
        {

        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {

        }

        public Object[] getChildren(Object parentElement)
        {
            if(parentElement instanceof OpenEdgeModuleTypeReference)
            {
                final OpenEdgeModuleTypeReference moduleType = (OpenEdgeModuleTypeReference)parentElement;
                return moduleType.getModules();
            }
            else if(parentElement instanceof OpenEdgeModuleReference)
            {
                final OpenEdgeModuleReference moduleReference = (OpenEdgeModuleReference)parentElement;
                return moduleReference.getModulePathReferences();
            }
            return new Object[0];
        }

        /**
         * A module's parent is found by looking up its IModuleType in the page's current
         * moduleTypes. A path leaf returns its stored owner, and roots and unknown elements return
         * null.
         */
        public Object getParent(Object element)
        {
            if(element instanceof OpenEdgeModuleReference)
            {
                final OpenEdgeModuleReference moduleRef = (OpenEdgeModuleReference)element;
                return getOpenEdgeModuleType(moduleRef.getModule().getModule().getModuleType());
            }
            else if(element instanceof ModulePathReference)
            {
                return ((ModulePathReference)element).getModuleReference();
            }
            return null;
        }

        /**
         * Uses the same arrays as getChildren, so an expand arrow appears exactly when children
         * exist.
         */
        public boolean hasChildren(Object element)
        {
            if(element instanceof OpenEdgeModuleTypeReference)
            {
                final OpenEdgeModuleTypeReference moduleType = (OpenEdgeModuleTypeReference)element;
                if(moduleType.getModules().length > 0)
                {
                    return true;
                }
                return false;
            }
            else if(element instanceof OpenEdgeModuleReference)
            {
                final OpenEdgeModuleReference moduleReference = (OpenEdgeModuleReference)element;
                if(moduleReference.getModulePathReferences().length > 0)
                {
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Enables Modify only when the first selected element is a module reference; selecting a type
     * root or a path leaf disables it. A selection that is not structured leaves the button as it
     * was.
     */
    protected class ModuleSelectionChangeListener implements ISelectionChangedListener
    {
        public void selectionChanged(SelectionChangedEvent event)
        {
            ISelection selection = event.getSelection();
            if(selection instanceof IStructuredSelection)
            {
                IStructuredSelection ssel = (IStructuredSelection)selection;
                Object element = ssel.getFirstElement();
                if(element instanceof OpenEdgeModuleReference)
                {
                    modifyModule.setEnabled(true);
                }
                else
                {
                    modifyModule.setEnabled(false);
                }
            }
        }
    }

    /**
     * One-page wizard around the facet install page that fits the module type id stored in the
     * data model. The page reads its starting values from the data model and writes its results
     * back on finish, and openModulePathDialog then reads them from the same model.
     */
    protected class OpenEdgeModuleUpdateWizard extends Wizard
    {
        private final IDataModel dataModel;

        private AbstractFacetWizardPage modulePage;

        public OpenEdgeModuleUpdateWizard(final IDataModel dataModel)
        {
            this.dataModel = dataModel;
            setNeedsProgressMonitor(false);
            setWindowTitle(getWindowTitleString());
        }

        /**
         * The page is added first and then given the data model, from which it takes its starting
         * name and paths.
         */
        @Override
        public void addPages()
        {
            super.addPages();
            modulePage = getModulePage();
            addPage(modulePage);
            modulePage.setConfig(dataModel);
        }

        /**
         * Copies the page fields into the data model, which is where openModulePathDialog looks
         * for the new name and paths. Returning true lets the dialog close with Window.OK.
         */
        @Override
        public boolean performFinish()
        {
            modulePage.transferStateToConfig();
            return true;
        }

        /**
         * Ties the OK button to the page's own validation.
         */
        @Override
        public boolean canFinish()
        {
            return modulePage.isPageComplete();
        }

        /**
         * Both appserver ids get AppserverFacetInstallPage, so "pasoe.appserver" edits through the
         * same page as "openedge.appserver". WebSpeed and static web ids get their own pages.
         */
        private AbstractFacetWizardPage getModulePage()
        {
            String moduleTypeID = dataModel.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID");
            if("openedge.appserver".equals(moduleTypeID))
            {
                return new AppserverFacetInstallPage();
            }
            else if("pasoe.appserver".equals(moduleTypeID))
            {
                return new AppserverFacetInstallPage();
            }
            else if("openedge.webspeed".equals(moduleTypeID))
            {
                return new WebspeedFacetInstallPage();
            }
            else if("openedge.staticweb".equals(moduleTypeID))
            {
                return new StaticWebFacetInstallPage();
            }
            return null;
        }

        /**
         * Only three ids have titles; any other id, "pasoe.appserver" among them, gets an empty
         * window title.
         */
        private String getWindowTitleString()
        {
            final String moduleTypeID = dataModel.getStringProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID");
            if("openedge.appserver".equals(moduleTypeID))
            {
                return "Modify OpenEdge AppServer Module";
            }
            else if("openedge.webspeed".equals(moduleTypeID))
            {
                return "Modify OpenEdge WebSpeed Dynamic Module";
            }
            else if("openedge.staticweb".equals(moduleTypeID))
            {
                return "Modify Static Web Module";
            }
            return "";
        }

    }

    private TreeViewer moduleTreeViewer;

    private Button modifyModule;

    /**
     * The tree input. initializeValues replaces it with a new array, and getOpenEdgeModuleType and
     * performOk read whatever array is current.
     */
    private OpenEdgeModuleTypeReference[] moduleTypes;
    
    /**
     * Set to true by openModulePathDialog when an edit changes the name or the paths; performOk
     * does nothing beyond returning true while it is false.
     */
    private boolean modified = false;

    /**
     * Providers and auto-expansion are set before setInput so the first display is fully expanded.
     * initializeValues must run before setInput, because the content provider's getParent looks up
     * moduleTypes. Selecting the first root at the end also fires the selection listener, which
     * disables Modify.
     */
    @Override
    protected Control createContents(final Composite parent)
    {
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
                                                          "com.daltelin.pdt.project.AppserverModulePropertiesPage");
        // Hides Restore Defaults and Apply, so edits are written only through OK.
        noDefaultAndApplyButton();

        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout(2, false));
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));

        moduleTreeViewer = new TreeViewer(comp, SWT.SINGLE | SWT.BORDER);
        moduleTreeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        // One column weighted 100 takes the full tree width; the TreeColumn created below is that
        // column.
        TableLayout layout = new TableLayout();
        layout.addColumnData(new ColumnWeightData(100, false));
        moduleTreeViewer.getTree().setLayout(layout);
        moduleTreeViewer.setContentProvider(new ModuleContentProvider());
        moduleTreeViewer.setLabelProvider(new ModuleReferenceLabelProvider());
        moduleTreeViewer.addSelectionChangedListener(new ModuleSelectionChangeListener());
        moduleTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
        new TreeColumn(moduleTreeViewer.getTree(), SWT.NONE);
        
        Composite buttonComp = new Composite(comp, SWT.NONE);
        buttonComp.setLayout(new GridLayout());
        buttonComp.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        
        modifyModule = new Button(buttonComp, SWT.PUSH);
        modifyModule.setText("Modify...");
        setButtonLayoutData(modifyModule);
        modifyModule.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                OpenEdgeModulePropertyPage.this.modifyModule();
            }
        });

        Composite optionsComp = new Composite(comp, SWT.NONE);
        optionsComp.setLayout(new GridLayout(2, false));
        optionsComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        initializeValues();
        moduleTreeViewer.setInput(moduleTypes);
        // When no type has any module, the tree is empty and nothing is selected.
        if(moduleTypes.length > 0)
        {
            moduleTreeViewer.setSelection(new StructuredSelection(moduleTypes[0]));
        }

        return comp;
    }

    /**
     * Linear search using IModuleType.equals. It returns null for a type not in the current array,
     * and initializeValues then drops that module.
     */
    protected OpenEdgeModuleTypeReference getOpenEdgeModuleType(final IModuleType moduleType)
    {
        for(final OpenEdgeModuleTypeReference openedgeModuleType : moduleTypes)
        {
            if(openedgeModuleType.getModuleType().equals(moduleType))
            {
                return openedgeModuleType;
            }
        }
        return null;
    }

    /**
     * Builds new type roots and module references on each call, so any unsaved edits in earlier
     * references are lost. Afterwards only types with at least one module remain, in their
     * original order: types [A, B, C] with modules only under A and C give [A, C]. With no
     * project, every type stays, and all are empty.
     */
    protected void initializeValues()
    {
        moduleTypes = loadModuleTypes();

        IProject project = getProject();
        if(project != null)
        {
            OpenEdgeModuleReference moduleReferences[] = loadModuleReferences(project);
            for(final OpenEdgeModuleReference moduleReference : moduleReferences)
            {
                OpenEdgeModuleTypeReference moduleType = getOpenEdgeModuleType(moduleReference.getModule().getModule().getModuleType());
                if(moduleType != null)
                {
                    moduleType.addModule(moduleReference);
                }
            }
            final List<OpenEdgeModuleTypeReference> moduleTypeReferencesList = new ArrayList<OpenEdgeModulePropertyPage.OpenEdgeModuleTypeReference>();
            for(final OpenEdgeModuleTypeReference moduleTypeReference : moduleTypes)
            {
                OpenEdgeModuleReference[] modules = moduleTypeReference.getModules();
                if(modules != null && modules.length > 0)
                {
                    moduleTypeReferencesList.add(moduleTypeReference);
                }
            }
            moduleTypes = moduleTypeReferencesList.toArray(new OpenEdgeModuleTypeReference[moduleTypeReferencesList.size()]);
        }
    }

    protected OpenEdgeModuleTypeReference[] loadModuleTypes()
    {
        final List<OpenEdgeModuleTypeReference> moduleTypeReferences = new ArrayList<OpenEdgeModuleTypeReference>();
        for(final IModuleType moduleType : OEModuleUtil.getOpenEdgeModuleTypes())
        {
            moduleTypeReferences.add(new OpenEdgeModuleTypeReference(moduleType));
        }
        return moduleTypeReferences.toArray(new OpenEdgeModuleTypeReference[moduleTypeReferences.size()]);
    }

    /**
     * Each module is first adapted to OpenEdgeModule. If that fails, it is kept only when its
     * ProjectModule adapter is a StaticWebDeployable, which is wrapped in a StaticWebModule.
     * Modules matching neither are left out. The NullProgressMonitor reports no progress and is
     * never cancelled.
     */
    protected OpenEdgeModuleReference[] loadModuleReferences(final IProject project)
    {
        final IModule[] modules = OEModuleUtil.getOpenEdgeModules(project);
        final List<OpenEdgeModuleReference> moduleRefs = new ArrayList<OpenEdgeModuleReference>();
        IProgressMonitor monitor = new NullProgressMonitor();
        for(final IModule module : modules)
        {
            final OpenEdgeModule oeModule = (OpenEdgeModule)module.loadAdapter(OpenEdgeModule.class, monitor);
            if(oeModule != null)
            {
                final OpenEdgeModuleReference moduleRef = new OpenEdgeModuleReference(oeModule);
                moduleRefs.add(moduleRef);
            }
            else
            {
                ProjectModule projectModule = (ProjectModule)module.loadAdapter(ProjectModule.class, monitor);
                if(projectModule instanceof StaticWebDeployable)
                {
                    StaticWebDeployable staticWeb = (StaticWebDeployable)projectModule;
                    StaticWebModule staticWebModule = new StaticWebModule(staticWeb.getComponent(), staticWeb.getModule(), staticWeb.getModule().getId(), staticWeb);
                    final OpenEdgeModuleReference moduleReference = new OpenEdgeModuleReference(staticWebModule);
                    moduleRefs.add(moduleReference);
                }
            }
        }
        return moduleRefs.toArray(new OpenEdgeModuleReference[moduleRefs.size()]);
    }

    /**
     * Accepts either a selected module or a selected path leaf, using the leaf's owner. A
     * CoreException from building the data model is logged. The node is still refreshed and
     * reselected with reveal, so any new name and paths show and the selection stays on the
     * module.
     */
    protected void modifyModule()
    {
        OpenEdgeModuleReference moduleReference = null;
        ISelection selection = moduleTreeViewer.getSelection();
        if(selection instanceof IStructuredSelection)
        {
            IStructuredSelection ssel = (IStructuredSelection)selection;
            Object element = ssel.getFirstElement();
            if(element instanceof ModulePathReference)
            {
                ModulePathReference pathRef = (ModulePathReference)element;
                moduleReference = pathRef.getModuleReference();
            }
            else if(element instanceof OpenEdgeModuleReference)
            {
                moduleReference = (OpenEdgeModuleReference)element;
            }
        }
        if(moduleReference != null)
        {
            try
            {
                openModulePathDialog(moduleReference);
            }
            catch(final CoreException e)
            {
                OECommonServicesPlugin.log(e, "com.daltelin.pdt.project"); //$NON-NLS-1$
            }
            moduleTreeViewer.refresh(moduleReference);
            moduleTreeViewer.setSelection(new StructuredSelection(moduleReference), true);
        }
    }

    /**
     * The data model is built from the reference's current state, so a second edit starts from the
     * first one's result. Cancel leaves the reference untouched. On OK the name and path
     * references are always replaced, but modified is set only when the name differs or
     * Arrays.equals finds the path arrays different. Arrays.equals compares elements in order, so
     * the same paths in a new order count as a change.
     */
    protected void openModulePathDialog(final OpenEdgeModuleReference moduleReference) throws CoreException
    {
        IDataModel dataModel = null;
        dataModel = createDataModelFromModuleReference(moduleReference);
        IWizard wizard = new OpenEdgeModuleUpdateWizard(dataModel);
        // Relabels Finish as OK; the button only exists after the superclass has created the
        // default buttons.
        WizardDialog dialog = new WizardDialog(getShell(), wizard) {
            @Override
            protected void createButtonsForButtonBar(Composite parent)
            {
                super.createButtonsForButtonBar(parent);
                Button finishButton = getButton(IDialogConstants.FINISH_ID);
                finishButton.setText(IDialogConstants.OK_LABEL);
            }
        };
        
        // Read before the dialog opens, because the wizard writes its results into this same data
        // model.
        final String oldName = dataModel.getStringProperty("IOEModuleDataProvider.MODULE_NAME");
        final ModulePath[] oldPaths = (ModulePath[]) dataModel.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION");

        int result = dialog.open();
        if(result == Window.OK)
        {
            String moduleName = dataModel.getStringProperty("IOEModuleDataProvider.MODULE_NAME");
            ModulePath paths[] = (ModulePath[])dataModel.getProperty("IOEModuleDataProvider.CONTENT_DEFINITION");
            //find the changes
            moduleReference.setModuleName(moduleName);
            // Each new path reference is owned by the edited module reference, so getParent and
            // equality keep working for the new leaves.
            List<OpenEdgeModulePropertyPage.ModulePathReference> pathRefs = new ArrayList<OpenEdgeModulePropertyPage.ModulePathReference>();
            for(ModulePath modulePath : paths)
            {
                pathRefs.add(new OpenEdgeModulePropertyPage.ModulePathReference(moduleReference, modulePath));
            }
            moduleReference.setModulePathReferences(pathRefs.toArray(new ModulePathReference[pathRefs.size()]));
            
            if(!oldName.equals(moduleName))
            {
                modified = true;
            }
            
            if(!Arrays.equals(oldPaths, paths))
            {
                modified = true;
            }
        }
    }

    /**
     * Removes the selected leaf from its owner's array by List.remove, which uses
     * ModulePathReference.equals (same owner and path string). It then drops only that node from
     * the viewer instead of refreshing the whole tree.
     */
    protected void removeModulePathReference()
    {
        ISelection selection = moduleTreeViewer.getSelection();
        if(selection instanceof IStructuredSelection)
        {
            IStructuredSelection ssel = (IStructuredSelection)selection;
            Object sel = ssel.getFirstElement();
            if(sel instanceof ModulePathReference)
            {
                ModulePathReference modulePathRef = (ModulePathReference)sel;
                OpenEdgeModuleReference moduleRef = modulePathRef.getModuleReference();
                ModulePathReference[] modulePathRefs = moduleRef.getModulePathReferences();
                List<OpenEdgeModulePropertyPage.ModulePathReference> paths = new ArrayList<OpenEdgeModulePropertyPage.ModulePathReference>();
                Collections.addAll(paths, modulePathRefs);
                paths.remove(modulePathRef);
                moduleRef.setModulePathReferences(paths.toArray(new ModulePathReference[paths.size()]));
                moduleTreeViewer.remove(moduleRef, new Object[] { modulePathRef });
            }
        }
    }

    /**
     * Delegates to ComponentCore.createComponent for the given project.
     */
    protected IVirtualComponent getComponent(IProject project)
    {
        return ComponentCore.createComponent(project);
    }

    /**
     * Fills a data model, keyed by property name strings, from the reference's current edited
     * state: paths, project name, module type id, display name and module id. The wizard uses the
     * type id to choose its page and title, and performOk runs this model's default operation.
     */
    protected IDataModel createDataModelFromModuleReference(final OpenEdgeModuleReference moduleRef) throws CoreException
    {
        IDataModel model = DataModelFactory.createDataModel(IUpdateModulePathsDataModelProperties.class);
        final ModulePath paths[] = getModulePaths(moduleRef);
        model.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths);
        model.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", moduleRef.getModule().getProject().getName());
        model.setProperty("IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID", moduleRef.getModule().getModule().getModuleType().getId());
        model.setProperty("IOEModuleDataProvider.MODULE_NAME", moduleRef.getModuleName());
        model.setProperty("IUpdateModulePathsDataModelProperties.MODULE_ID", moduleRef.getModule().getId());
        model.setProperty("IFacetDataModelProperties.FACET_PROJECT_NAME", moduleRef.getModule().getProject().getName());
        return model;
    }

    /**
     * Unwraps the path references in order; an empty reference array gives an empty path array.
     */
    protected ModulePath[] getModulePaths(final OpenEdgeModuleReference moduleRef)
    {
        final List<ModulePath> modulePaths = new ArrayList<ModulePath>();
        for(final ModulePathReference pathRef : moduleRef.getModulePathReferences())
        {
            modulePaths.add(pathRef.getModulePath());
        }
        return modulePaths.toArray(new ModulePath[modulePaths.size()]);
    }

    /**
     * Builds one reference per OpenEdgeModule adapter of the component's project; unlike
     * loadModuleReferences it adds no static web modules.
     */
    protected OpenEdgeModuleReference[] getModuleReferences(final IVirtualComponent component, final IProgressMonitor monitor)
    {
        OpenEdgeModule[] oemodules = getOpenEdgeModules(component.getProject(), monitor);
        OpenEdgeModuleReference moduleRefs[] = new OpenEdgeModuleReference[oemodules.length];
        for(int i = 0; i < oemodules.length; i++)
        {
            final OpenEdgeModule oeModule = oemodules[i];
            moduleRefs[i] = new OpenEdgeModuleReference(oeModule);
        }
        return moduleRefs;
    }

    /**
     * Modules without an OpenEdgeModule adapter are skipped.
     */
    protected OpenEdgeModule[] getOpenEdgeModules(final IProject project, final IProgressMonitor monitor)
    {
        final IModule[] modules = OEModuleUtil.getOpenEdgeModules(project);
        List<OpenEdgeModule> oemodules = new ArrayList<OpenEdgeModule>();
        for(final IModule module : modules)
        {
            final OpenEdgeModule oeModule = (OpenEdgeModule)module.loadAdapter(OpenEdgeModule.class, monitor);
            if(oeModule != null)
            {
                oemodules.add(oeModule);
            }
        }
        return oemodules.toArray(new OpenEdgeModule[oemodules.size()]);
    }

    /**
     * Resolves the page element to a project: an IProject directly, otherwise the project of its
     * IResource adapter. A selected folder therefore gives its project, and an element with no
     * resource adapter gives null.
     */
    protected IProject getProject()
    {
        IAdaptable adaptable = getElement();
        if(adaptable == null)
        {
            return null;
        }
        if(adaptable instanceof IProject)
        {
            return (IProject)adaptable;
        }
        IResource resource = adaptable.getAdapter(IResource.class);
        if(resource != null)
        {
            if(resource.getType() == IResource.PROJECT)
            {
                return (IProject)resource;
            }
            else
            {
                return resource.getProject();
            }
        }
        return null;
    }

    /**
     * With nothing modified it returns true at once, skipping the superclass and the job.
     * Otherwise the job is scheduled and this method returns before the job finishes, so the page
     * closes while servers are still being updated. CoreException and ExecutionException both
     * become ERROR statuses, which the Jobs framework reports.
     */
    @Override
    public boolean performOk()
    {
        if(!modified)
        {
            return true;
        }
        
        boolean ok = super.performOk();
        if(ok)
        {
            final IProject project = getProject();
            // The current array is captured at OK time, so the job works on the references as they
            // stood when the page closed.
            final OpenEdgeModuleTypeReference[] moduleTypesInternal = moduleTypes;

            Job j = new Job(com.daltelin.pdt.project.ui.Messages.OpenEdgeModulePropertyPage_update_modules_job_name) {
                @Override
                protected IStatus run(IProgressMonitor monitor)
                {
                    try
                    {
                        performOk(project, moduleTypesInternal, monitor);
                    }
                    catch(final CoreException e)
                    {
                        return new Status(Status.ERROR, "com.daltelin.pdt.project", e.getMessage(), e); //$NON-NLS-1$
                    }
                    catch(final ExecutionException e)
                    {
                        return new Status(Status.ERROR, "com.daltelin.pdt.project", e.getMessage(), e); //$NON-NLS-1$
                    }
                    return Status.OK_STATUS;
                }

            };
            j.schedule(); // start as soon as possible

        }
        return ok;
    }

    /**
     * Walks every type and applies every module reference, edited or not.
     */
    protected void performOk(final IProject project, final OpenEdgeModuleTypeReference[] moduleTypes, final IProgressMonitor monitor) throws CoreException, ExecutionException
    {
        for(final OpenEdgeModuleTypeReference moduleType : moduleTypes)
        {
            performOk(project, moduleType.getModules(), monitor);
        }
    }

    /**
     * Appserver, ABL appserver and WebSpeed modules are taken off each server that holds them,
     * rebuilt by the data model's default operation, then added back and marked for a full
     * publish. Static web modules have their web root links replaced by the edited paths and their
     * context root set to the module name. Modules of any other kind are left alone.
     */
    protected void performOk(final IProject project, final OpenEdgeModuleReference[] moduleReferences, final IProgressMonitor monitor) throws CoreException, ExecutionException
    {
        for(final OpenEdgeModuleReference moduleRef : moduleReferences)
        {
            final IModule module = moduleRef.getModule().getModule();
            if(OEModuleUtil.isAppserverModule(module) ||
               OEModuleUtil.isABLAppserverModule(module) ||
               OEModuleUtil.isWebSpeedModule(module))
            {
                IDataModel model = createDataModelFromModuleReference(moduleRef);
                final ModulePath paths[] = getModulePaths(moduleRef);
                model.setProperty("IOEModuleDataProvider.CONTENT_DEFINITION", paths);
                IDataModelOperation defaultOperation = model.getDefaultOperation();
                // The server list is read before removal, because after removal the module is no
                // longer found on those servers and the list is needed to add it back.
                final IServer[] servers = ServerUtil.getServersByModule(module, monitor);
                for(final IServer server : servers)
                {
                    final IModule[] remove = new IModule[] { module };
                    // Each server is changed through a working copy that must be saved for the
                    // removal to take effect.
                    final IServerWorkingCopy wc = server.createWorkingCopy();
                    wc.modifyModules(null, remove, monitor);
                    wc.save(true, monitor);
                }
                final IStatus status = defaultOperation.execute(monitor, null);
                // Servers get the module back only after the operation returns Status.OK_STATUS;
                // otherwise it stays removed from them.
                if(status == Status.OK_STATUS)
                {
                    for(final IServer server : servers)
                    {
                        IModule newModule = null;
                        // The operation may replace the IModule object, so the project's modules
                        // are searched by id, and the first one whose id equals the old module's
                        // id is added back.
                        final IModule[] modules = ServerUtil.getModules(project);
                        for(final IModule iModule : modules)
                        {
                            if(iModule.getId().equals(module.getId()))
                            {
                                newModule = iModule;
                                break;
                            }
                        }
                        final IModule[] add = new IModule[] { newModule };
                        final IServerWorkingCopy wc = server.createWorkingCopy();
                        wc.modifyModules(add, null, monitor);
                        wc.save(true, monitor);
                        ((Server)server).setModulePublishState(add, IServer.PUBLISH_STATE_FULL);
                    }
                }
            }
            else if(OEModuleUtil.isStaticWebModule(module))
            {
                final IVirtualComponent c = ComponentCore.createComponent(project, false);
                final IVirtualFolder webroot = c.getRootFolder();
                // Every folder currently linked under the web root is unlinked first, so only the
                // edited paths remain linked afterwards.
                for (final IContainer container : webroot.getUnderlyingFolders()) {
                	webroot.removeLink(container.getProjectRelativePath(), 0x0200, monitor);
                }
                for (final ModulePath modulePath : getModulePaths(moduleRef)) {
                	// Paths become absolute by adding a leading "/": a module path "web" is linked
                	// as "/web".
                	webroot.createLink(new Path("/" + modulePath.getPath()), 0x0100, monitor);
                }
                // The module's display name becomes the server context root; a module renamed
                // "shop" is served under "shop".
                ComponentUtilities.setServerContextRoot(project, moduleRef.getModuleName());
            }
        }
    }

    /**
     * Rebuilds the tree from the project, throwing away edits held in the old references, and
     * selects the first root again as createContents does.
     */
    @Override
    protected void performDefaults()
    {
        initializeValues();
        moduleTreeViewer.setInput(moduleTypes);
        if(moduleTypes.length > 0)
        {
            moduleTreeViewer.setSelection(new StructuredSelection(moduleTypes[0]));
        }
    }

}

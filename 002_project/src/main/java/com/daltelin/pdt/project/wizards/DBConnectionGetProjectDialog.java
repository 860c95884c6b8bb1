/*
 * Modal dialog that lists the open workspace projects carrying the nature in NATURE_ID and lets
 * the user pick one. createDialogArea fills a list viewer from getProjectResources and preselects
 * the first entry. Double-clicking an entry or pressing OK goes through buttonPressed, which
 * stores the first selected project and closes the dialog. Callers then read the choice from
 * getProjectSelected, which stays null after Cancel or when nothing was selected.
 */
package com.daltelin.pdt.project.wizards;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

public class DBConnectionGetProjectDialog extends TitleAreaDialog {    
    private List list;
    private ListViewer listViewer = null;    
    /**
     * Null until OK is pressed with a selection; it is set only in buttonPressed.
     */
    private IProject projectSelected;
   
    private static final String NATURE_ID = "com.daltelin.pdt.text.progressNature";

    public DBConnectionGetProjectDialog(Shell parentShell) {
        super(parentShell);
        // Adds resizing to the default dialog shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }    
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout();
        area.setLayout(gridLayout);
        setTitle("Test Connection");
        listViewer = new ListViewer(area, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);        
        list = listViewer.getList();
        GridData grid = new GridData(GridData.FILL_BOTH);
        // Gives the list a preferred height of 150 pixels instead of sizing it to its contents.
        grid.heightHint = 150;
        list.setLayoutData(grid);             
        listViewer.getList().addMouseListener(new MouseListener() {
            @Override
            public void mouseDoubleClick(MouseEvent e) {
                // A double-click takes the same path as the OK button, so the clicked entry,
                // already selected by the mouse press, becomes the result.
                buttonPressed(IDialogConstants.OK_ID);                
            }
            @Override
            public void mouseDown(MouseEvent e) {                
            }
            @Override
            public void mouseUp(MouseEvent e) {               
            }
        });
        
        try {
            listViewer.setContentProvider(new IStructuredContentProvider() { 
                public Object[] getElements(Object inputElement) {
                    // The input is always the ArrayList from getProjectResources.
                    return ((java.util.List) inputElement).toArray();
                }
                public void dispose() {
                    
                }
                public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
                    
                }
            });
            
            listViewer.setLabelProvider(new LabelProvider() {
                public String getText(Object element) {                    
                    String fileDetail = "";
                    // Elements that are not resources get an empty label; a project named demo
                    // located at /ws/demo shows as " Project: demo (/ws/demo) ".
                    if (element instanceof IResource) {
                        IResource resource = (IResource) element;
                        fileDetail = new StringBuilder(" Project: ").append(resource.getProject().getName()).
                                     append(" (").append(resource.getLocation().toOSString()).append(") ").toString();
                    }	               
                    return fileDetail;
                }                
            });                        
                        
            ArrayList list = getProjectResources();            
            // With no matching projects, setInput is skipped, the list stays empty, and OK leaves
            // projectSelected null.
            if (list != null && list.size() > 0) {
                listViewer.setInput(list);
                // Preselecting the first row lets OK work without a click.
                listViewer.getList().select(0);
            }
        }catch(Exception ex) {
            OECommonServicesPlugin.log(ex, "com.daltelin.pdt.core");
        }      
        setMessage("Select the project from which to test the connection");
        return area;
    }
    
    private ArrayList getProjectResources() {
        ArrayList projectList = new ArrayList();
        
        try {
            IProject  [] projects  = ResourcesPlugin.getWorkspace().getRoot().getProjects();
            for (int i = 0; i < projects.length; i++) {                
                // isAccessible is checked before isNatureEnabled, which throws for a project that
                // is closed or missing; the short-circuit && keeps that call from running in those
                // cases.
                if ((projects[i] != null) && (projects[i].isAccessible()) && projects[i].isNatureEnabled(NATURE_ID)) {                    
                    projectList.add(projects[i]);
                }
            }
        } catch (Throwable t) {
            OECommonServicesPlugin.log(t, "com.daltelin.pdt.core");  
        }
        return projectList;
    }
     
    protected void createButtonsForButtonBar (Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }    
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Select project");
    }    
    protected void buttonPressed(int buttonId) {
        // Cancel closes without touching projectSelected.
        if(buttonId == IDialogConstants.CANCEL_ID) {
            close();
        }
        if(buttonId == IDialogConstants.OK_ID) {            
            try {
                IStructuredSelection selection = (IStructuredSelection)listViewer.getSelection();
                if (!selection.isEmpty()) {
                    // Only the first selected element is kept; the viewer was created without
                    // SWT.MULTI, so it allows a single selection.
                    projectSelected = (IProject)selection.getFirstElement();
                }                
            }catch(Exception ex) {
                OECommonServicesPlugin.log(ex, "com.daltelin.pdt.core");
            }            
            // Closes even when the selection was empty or the cast failed, leaving projectSelected
            // unchanged.
            close();
        }
    }
    public org.eclipse.core.resources.IProject getProjectSelected() {
        return projectSelected;
    }         
}

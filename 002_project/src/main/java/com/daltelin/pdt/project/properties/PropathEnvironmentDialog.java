/*
 * Lets the user choose one PROPATH environment (all, gui, tty or web) from a read-only combo. A
 * value passed to setEnvironment before opening is shown as the starting choice; otherwise "all"
 * is shown and stored. Each combo selection updates env at once, so getEnvironment returns the
 * latest choice.
 */
package com.daltelin.pdt.project.properties;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class PropathEnvironmentDialog extends TrayDialog {

	private Combo environments;
	private String env;
	/**
	 * Fixed choices, with index 0 as the default.
	 */
	private String[] environmentList = new String[] {"all", "gui", "tty", "web" };
	
	public PropathEnvironmentDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createContents(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.daltelin.pdt.project.PropathEnvironmentDialog"); //$NON-NLS-1$
		
		Composite area = (Composite)super.createDialogArea(parent);
		Composite comp = new Composite(area, SWT.NONE);
		getShell().setText("PROPATH Environment");					
		comp.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 300;
		comp.setLayoutData(gd);
		
		Label l = new Label(comp, SWT.NONE);
		l.setText("Environment:");
		
		environments = new Combo(comp, SWT.DROP_DOWN|SWT.READ_ONLY);
		environments.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		environments.setItems(environmentList);
		// Applies a value set before the widgets existed.
		if (env !=null){
			environments.setText(env);
		} else{
			// The combo shows "all" by default, and env holds the same value so that
			// getEnvironment returns it after OK.
			environments.setText(environmentList[0]);
			env = environmentList[0];
		}
		
		environments.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Saved on every selection, not only on OK, so getEnvironment returns the last
				// pick even after Cancel.
				env = environments.getText();
			}
			
		});
		
		return super.createContents(area);
	}
	
	public String getEnvironment(){
		return env;
	}
	
	public void setEnvironment(String environment){
		this.env = environment;
		
		// The combo is null until createContents runs, so an early call only stores the value;
		// later calls also update the shown text.
		if (environments != null){
			environments.setText(environment);
		}
	}
}

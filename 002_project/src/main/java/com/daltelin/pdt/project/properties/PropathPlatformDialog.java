/*
 * Lets the user pick the platform for a PROPATH entry (All, Linux or Windows) from a read-only
 * combo. A value passed to setPlatform before opening becomes the shown choice; otherwise "All" is
 * shown and stored. Each selection writes platform at once, so getPlatform gives the latest pick.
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

public class PropathPlatformDialog extends TrayDialog {
	
	private Combo platforms;
	private String platform;
	/**
	 * These strings are the same ones the label provider compares when it picks platform icons,
	 * with index 0 as the default.
	 */
	private String[] platformList = new String[] {"All", "Linux", "Windows" };
	
	public PropathPlatformDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createContents(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.daltelin.pdt.project.PropathPlatformDialog"); //$NON-NLS-1$
		
		Composite area = (Composite)super.createDialogArea(parent);
		Composite comp = new Composite(area, SWT.NONE);
		getShell().setText("Platform");					
		comp.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 300;
		comp.setLayoutData(gd);
		
		Label l = new Label(comp, SWT.NONE);
		l.setText("Platform:");
		
		platforms = new Combo(comp, SWT.DROP_DOWN|SWT.READ_ONLY);
		platforms.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		platforms.setItems(platformList);
		// Applies a value set before the widgets existed.
		if (platform !=null){
			platforms.setText(platform);
		} else{
			// The combo shows "All", and platform takes that value so getPlatform matches the display.
			platforms.setText(platformList[0]);
			platform = platformList[0];
		}
		
		platforms.addSelectionListener(new SelectionAdapter(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Updated on each selection, so Cancel does not undo an earlier pick.
				platform = platforms.getText();
			}
			
		});
		
		return super.createContents(area);
	}
	
	public String getPlatform(){
		return platform;
	}
	
	public void setPlatform(String platform){
		this.platform = platform;
		
		// The combo is null until createContents runs, so an early call only stores the value for
		// the combo to show later.
		if (platforms != null){
			platforms.setText(platform);
		}
	}
}

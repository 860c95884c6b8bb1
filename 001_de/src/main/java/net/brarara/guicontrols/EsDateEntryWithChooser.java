/*
 * Panel that places an EsDateEntry beside a button with its text cleared. The button opens a modal
 * month-view dialog and, on OK, writes the chosen date back into the entry. Date access, focus
 * events and layout hints are forwarded to the inner entry, which holds the panel's date state.
 */
package net.brarara.guicontrols;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.brarara.util.GenAction;
import net.brarara.util.GenDate;
import net.brarara.util.GenLog;
import net.brarara.util.GuiUtil;

/**
 * 
 * Optional argument is format
 *
 */
public class EsDateEntryWithChooser extends JPanel {

	private transient static ResourceBundle res =
		ResourceBundle.getBundle("net.brarara.guicontrols.Res");
		
	private EsDateEntry dateEntry = null;
	private GenAction button = null;
    	
	public EsDateEntryWithChooser(String initialText, Object args[]) {
		// The action must exist before the button is created from it below.
		initAction();
		
		setLayout(new BorderLayout(10,0));

		dateEntry = new EsDateEntry((initialText != null) ? initialText : "23.06.2006", null);
		JButton bt = button.createButton(true);
		bt.setText("");

		// Margins are narrowed and the button height is matched to the entry's so both line up in
		// one row.
		Insets insets = bt.getMargin();
		insets.left = 2;
		insets.right = 2;
		bt.setMargin(insets);

		Dimension dimLeft = dateEntry.getPreferredSize();
		Dimension dimRight = bt.getPreferredSize();
		dimRight = new Dimension(
							(int) dimRight.getWidth(),
							(int) dimLeft.getHeight());
		
		bt.setPreferredSize(dimRight);

		add(dateEntry, BorderLayout.CENTER);
		add(bt, BorderLayout.EAST);
	}

	public void focusGained(FocusEvent e) {
		// distribute events
		dateEntry.focusGained(e);
	}	
	
	public void focusLost(FocusEvent e) {
		// distribute events
		dateEntry.focusLost(e);
	}	
    
	public GenDate getDate() {
		return dateEntry.getDate();
		
	}

	public void setDate(GenDate date) throws Exception {
		dateEntry.setDate(date);
	}

	private void initAction() {
		button = new GenAction("SelectDate", res) {
			public void actionPerformed(ActionEvent e) {
				buttonPressed();							
			}
		};
	}
    
	public long getLayoutHint() {
		return dateEntry.getLayoutHint();
	}

	public void setLayoutHint(long layoutHint) {
		dateEntry.setLayoutHint(layoutHint);
		
	}
	
	/**
	 * Seeds the chooser with the entry's date, or a new default GenDate when the text is blank
	 * (getDate returns null) or invalid (getDate throws). The entry changes only if the dialog
	 * reports saved data; a failure writing it back is logged, not shown.
	 */
	private void buttonPressed() {

		EsPanelDummy esPanel =
										new EsPanelDummy(null, null, EsBorderFactory.NO_BORDER_TITLE_HIDDEN);
		
		GenDate currentDate = null;
		try {
			currentDate = new GenDate();
			currentDate = dateEntry.getDate();
		} catch (Exception e) {
			// ignore
		}
		CcMonthView dateChooser = new CcMonthView(
								currentDate == null ? new GenDate() : currentDate);
			
		esPanel.add(dateChooser);
				
		// open dialog
		EsDialog d = new EsDialog(GuiUtil.getAppRootFrame(),
													true, esPanel);
				
		d.addActions(new GenAction[]
							{d.getDefaultOkAction(), d.getDefaultCancelAction()});
			
		d.processDialog(false);
			
		if (d.dataSaved() == true) {
			try {
				dateEntry.setDate(dateChooser.getSelectedDate());
			} catch (Exception e1) {
				GenLog.dumpException(e1);
			}
		}
	}
}

package com.daltelin.pdt.project.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The OE product message pop up. Pressing Ctrl+C while it is open copies
 * the title, message and button labels of the dialog to the clipboard.
 * 
 */
public class OEMessageDialog extends MessageDialog {
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator");
	private Display m_display = null;
	private Listener m_listener = null;
	private String m_data = null;
	private String m_title;
	private String m_message;
	private String[] m_buttonLabels;

	/**
	 * @param parentShell
	 * @param dialogTitle
	 * @param dialogTitleImage
	 * @param dialogMessage
	 * @param dialogImageType
	 * @param dialogButtonLabels
	 * @param defaultIndex
	 */
	public OEMessageDialog(Shell parentShell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage,
				dialogImageType, dialogButtonLabels, defaultIndex);

		m_title = dialogTitle;
		m_message = dialogMessage;
		m_buttonLabels = dialogButtonLabels;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#open()
	 */
	public int open() {
		int returnCode = super.open();
		if (m_display != null && m_listener != null) {
			m_display.removeFilter(SWT.KeyUp, m_listener);
		}
		return returnCode;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Control dialogArea = super.createDialogArea(parent);

		if (parent != null) {
			m_display = parent.getDisplay();
			m_listener = new Listener() {
				public void handleEvent(Event event) {
					// Ctrl+C
					if (event.character == '\u0003'
							&& event.stateMask == SWT.CTRL) {
						if (m_data == null) {
							m_data = getClipboardText();
						}

						Clipboard cb = new Clipboard(m_display);
						cb.setContents(new Object[] { m_data },
								new Transfer[] { TextTransfer.getInstance() });
						cb.dispose();
					}
				}
			};
			m_display.addFilter(SWT.KeyUp, m_listener);
		}

		return dialogArea;
	}

	private String getClipboardText() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("---------------------------");
		buffer.append(LINE_SEPARATOR);

		String tmp = m_title.replaceAll(LINE_SEPARATOR, "\n");
		tmp = tmp.replaceAll("\n", LINE_SEPARATOR);
		buffer.append(tmp);

		buffer.append(LINE_SEPARATOR);
		buffer.append("---------------------------");
		buffer.append(LINE_SEPARATOR);

		tmp = m_message.replaceAll(LINE_SEPARATOR, "\n");
		tmp = tmp.replaceAll("\n", LINE_SEPARATOR);
		buffer.append(tmp);

		buffer.append(LINE_SEPARATOR);
		buffer.append("---------------------------");
		buffer.append(LINE_SEPARATOR);

		for (int i = 0; i < m_buttonLabels.length; i++) {
			buffer.append(m_buttonLabels[i].replaceAll("&", ""));
			buffer.append("   ");
		}

		buffer.append(LINE_SEPARATOR);
		buffer.append("---------------------------");
		return buffer.toString();
	}

	/**
	 * Convenience method to open a simple confirm (OK/Cancel) dialog.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title
	 * @param message
	 *            the message
	 * @return <code>true</code> if the user presses the OK button,
	 *         <code>false</code> otherwise
	 */
	public static boolean openConfirm(Shell parent, String title,
			String message) {
		OEMessageDialog dialog = new OEMessageDialog(parent, title, null, // accept
																			// the
																			// default
																			// window
																			// icon
				message, QUESTION, new String[] { IDialogConstants.OK_LABEL,
						IDialogConstants.CANCEL_LABEL }, 0); // ok is the default
		return dialog.open() == 0; // 0 is the OK button
	}

	/**
	 * Convenience method to open a standard error dialog with an OK button.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title, or <code>null</code> if none
	 * @param message
	 *            the message
	 */
	public static void openError(Shell parent, String title, String message) {
		OEMessageDialog dialog = new OEMessageDialog(parent, title, null, // accept
																			// the
																			// default
																			// window
																			// icon
				message, ERROR, new String[] { IDialogConstants.OK_LABEL }, 0); // ok
																				// is
																				// the
																				// default
		dialog.open();
	}

	/**
	 * Convenience method to open a simple Information dialog.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title, or <code>null</code> if none
	 * @param message
	 *            the message
	 */
	public static void openInformation(Shell parent, String title,
			String message) {
		OEMessageDialog dialog = new OEMessageDialog(parent, title, null, // accept
																			// the
																			// default
																			// window
																			// icon
				message, INFORMATION, new String[] { IDialogConstants.OK_LABEL },
				0); // ok is the default
		dialog.open();
	}

	/**
	 * Convenience method to open a standard yes/no question dialog.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title, or <code>null</code> if none
	 * @param message
	 *            the message
	 * @return <code>true</code> if the user presses the Yes button,
	 *         <code>false</code> otherwise
	 */
	public static boolean openQuestion(Shell parent, String title,
			String message) {
		OEMessageDialog dialog = new OEMessageDialog(parent, title, null, // accept
																			// the
																			// default
																			// window
																			// icon
				message, QUESTION, new String[] { IDialogConstants.YES_LABEL,
						IDialogConstants.NO_LABEL }, 0); // yes is the default
		return dialog.open() == 0; // yes is the first button
	}

	/**
	 * Convenience method to open a yes/no question dialog with a warning icon.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title, or <code>null</code> if none
	 * @param message
	 *            the message
	 * @return <code>true</code> if the user presses the Yes button,
	 *         <code>false</code> otherwise
	 */
	public static boolean openQuestionWarning(Shell parent, String title,
			String message) {
		OEMessageDialog dialog = new OEMessageDialog(parent, title, null, // accept
																			// the
																			// default
																			// window
																			// icon
				message, WARNING, new String[] { IDialogConstants.YES_LABEL,
						IDialogConstants.NO_LABEL }, 0); // yes is the default
		return dialog.open() == 0; // yes is the first button
	}

	/**
	 * Convenience method to open a standard warning dialog with an OK button.
	 * 
	 * @param parent
	 *            the parent shell of the dialog, or <code>null</code> if none
	 * @param title
	 *            the dialog's title, or <code>null</code> if none
	 * @param message
	 *            the message
	 */
	public static void openWarning(Shell parent, String title, String message) {
		OEMessageDialog dialog = new OEMessageDialog(parent, title,
				null, // accept the default window icon
				message, WARNING, new String[] { IDialogConstants.OK_LABEL }, 0); // ok
																					// is
																					// the
																					// default
		dialog.open();
	}
}

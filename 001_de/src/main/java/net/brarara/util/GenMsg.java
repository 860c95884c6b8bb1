package net.brarara.util;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Kommuniziert direkt mit dem Benutzer
 */
public abstract class GenMsg {
	// Erlaubte Dialogtypen
	public static final int INFO = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int QUESTION = 3;

	// Resourcedefinitionen (Untermenge der wichtigsten)
	public static final String SERVER_NOT_AVAILABLE_1 = "SERVER_NOT_AVAILABLE_1";
	public static final String RMI_REGISTRY_NOT_STARTED_0 = "RMI_REGISTRY_NOT_STARTED_0";
	public static final String CONFIRM_DELETE_1 = "CONFIRM_DELETE_1"; 

	private static GenMsg defaultInstance = null;			// Instanz der Klasse

	// Resources intern
	private static transient ResourceBundle resIntern =	ResourceBundle.getBundle("net.brarara.util.Res");

	//Der Resource-Bundle fuer Texte aus Stringtable
	protected ResourceBundle res = null;

	/**
	 * Privater Einstieg
	 */
	private GenMsg() {
	}

	/**
	 * GenMsg Constructor comment.
	 */
	protected GenMsg(ResourceBundle prmRes) {
		res = prmRes;
	}

	/**
	 * The synchronized lazy init makes every caller share one instance; it uses the private
	 * constructor, so res stays null and only the internal bundle is used.
	 */
	public synchronized static GenMsg getDefaultInstance() {
		if (defaultInstance == null) {
			// An empty anonymous subclass is needed because GenMsg is abstract.
			defaultInstance = new GenMsg() {
			}; // einziges Object erzeugen
		}
		return defaultInstance;
	}

	/**
	 * Titles always come from the internal bundle, even when a subclass supplies its own res.
	 */
	protected String getTitelInfo() {
		return StringUtil.getStringFromResource(resIntern, "TitelInfo");
	}

	protected String getTitelWarning() {
		return StringUtil.getStringFromResource(resIntern, "TitelWarnung");
	}

	protected String getTitelError() {
		return StringUtil.getStringFromResource(resIntern, "TitelFehler");
	}

	protected String getTitelFrage() {
		return StringUtil.getStringFromResource(resIntern, "TitelFrage");
	}

	/**
	 * Display Dialog for information, warning or error message. This methods present the message as text referenced by the given key.
	 * The referenced text can have up to 4 placeholders (e.g. {0}{1}...) 
	 * which is replaced with the given values
	 * @param      iWarnungsTyp The type of dialogWindow.
	 * @param      key The key for text .
	 * @see Res
	 */
	public void show(int iWarnungsTyp, String key) {
		show(null, iWarnungsTyp, key);
	}

	/**
	 * Display Dialog for information, warning or error message. This methods present the message as text referenced by the given key.
	 * The referenced text can have up to 4 placeholders (e.g. {0}{1}...) 
	 * which is replaced with the given values
	 * @param      iWarnungsTyp The type of dialogWindow.
	 * @param      key The key for the text.
	 * @param      arg1 The content for placeholder 0.
	 * @see Res
	 */
	public void show(int iWarnungsTyp, String key, String arg1) {
		// Each fixed-arity overload wraps its arguments in an array, and a null argument is still
		// passed on as a null element.
		Object[] args = new Object[] { arg1 };
		show(args, iWarnungsTyp, key);
	}

	/**
	 * Display Dialog for information, warning or error message. This methods present the message as text referenced by the given key.
	 * The referenced text can have up to 4 placeholders (e.g. {0}{1}...) 
	 * which is replaced with the given values
	 * @param      iWarnungsTyp The type of dialogWindow.
	 * @param      key The key for the text.
	 * @param      arg1 The content for placeholder 0.
	 * @param      arg2 The content for placeholder 1.
	 * @see Res
	 */
	public void show(int iWarnungsTyp, String key, String arg1, String arg2) {
		Object[] args = new Object[] { arg1, arg2 };
		show(args, iWarnungsTyp, key);
	}

	/**
	 * Display Dialog for information, warning or error message. This methods present the message as text referenced by the given key.
	 * The referenced text can have up to 4 placeholders (e.g. {0}{1}...) 
	 * which is replaced with the given values
	 * @param      iWarnungsTyp The type of dialogWindow.
	 * @param      key The key for the text.
	 * @param      arg1 The content for placeholder 0.
	 * @param      arg2 The content for placeholder 1.
	 * @param      arg3 The content for placeholder 2.
	 * @see Res
	 */
	public void show(int iWarnungsTyp, String key, String arg1,	String arg2, String arg3) {
		Object[] args = new Object[] { arg1, arg2, arg3 };
		show(args, iWarnungsTyp, key);
	}

	/**
	 * Display Dialog for information, warning or error message. This methods present the message as text referenced by the given key.
	 * The referenced text can have up to 4 placeholders (e.g. {0}{1}...) 
	 * which is replaced with the given values
	 * @param      iWarnungsTyp The type of dialogWindow.
	 * @param      key The key for the text.
	 * @param      arg1 The content for placeholder 0.
	 * @param      arg2 The content for placeholder 1.
	 * @param      arg3 The content for placeholder 2.
	 * @param      arg4 The content for placeholder 3.
	 * @see Res
	 */
	public void show(int iWarnungsTyp, String key, String arg1,
			String arg2, String arg3, String arg4) {
		Object[] args = new Object[] { arg1, arg2, arg3, arg4 };
		show(args, iWarnungsTyp, key);
	}

	/**
	 * Display Dialog for information, warning or error message. This methods present the message as text referenced by the given key.
	 * The referenced text can have up to 4 placeholders (e.g. {0}{1}...) 
	 * which is replaced with the given argument values
	 * @param      iWarnungsTyp The type of dialogWindow.
	 * @param      key The key for text.
	 * @param      args The arguments for the given placeholders
	 * @see Res
	 */
	public void show(Object[] args, int iWarnungsTyp, String key) {
		// "@NA" is only a starting value; on any failure the key itself is shown, so a missing
		// resource still shows something readable.
		String resString = "@NA";
		String text = null;

		// Zusammenbauen der Warnung

		try {
			resString = getStringResource(key);
			// MessageFormat doubles as escaping, so a literal apostrophe in a resource text must
			// be written as two.
			text = MessageFormat.format(resString, args);
		} catch (Exception ex) {
			text = (key != null ? key : resString);
		}

		// The text is converted once here, so showFormattedMessage gets text that is already
		// converted.
		showFormattedMessage(iWarnungsTyp,StringUtil.convertConsoleToWinString(text));
	}

	/**
	 * Display Dialog for information, warning or error message with an already formatted text.
	 * @param      iWarnungsTyp The type of dialogWindow.
	 * @param      text The message window text.
	 */
	public void showFormattedMessage(
		int iWarnungsTyp,
		String text) {
		String warnungsText = null;
		// An unknown type leaves the title null and the message type 0, which is
		// JOptionPane.ERROR_MESSAGE.
		int iMessageType = 0;

		// Zusammenbauen der Warnung

		switch (iWarnungsTyp) {
			case INFO :
				warnungsText = getTitelInfo();
				iMessageType = JOptionPane.INFORMATION_MESSAGE;
				break;
			case WARNING :
				warnungsText = getTitelWarning();
				iMessageType = JOptionPane.WARNING_MESSAGE;
				break;
			case ERROR :
				warnungsText = getTitelError();
				iMessageType = JOptionPane.ERROR_MESSAGE;
				break;
			case QUESTION :
				warnungsText = getTitelFrage();
				iMessageType = JOptionPane.QUESTION_MESSAGE;
				break;
			default :
				; // No Message !
		}

		// Without image support the message goes only to the log, so these show calls never block
		// in a headless run.
		if (GuiUtil.genImageIsEnabled()) {
			JOptionPane.showMessageDialog(
				GuiUtil.getAppRootFrame(),
				text,
				warnungsText,
				iMessageType);
		} else {
			GenLog.dumpMessage(text);
		}
	}

	/**
	 * Zeigt eine Dialogbox mit der Exception.getMessage-Information. Falls das Object eine GenMsgException ist, wird
	 * deren eigener Dialog angezeigt.
	 * Wenn die Exception keinen Text hat, wird die ClassName Information dargestellt
	 * @param e Exception the root exception for this message display.
	 */
	public void showException(Exception e) {
		if (e instanceof InvocationTargetException) {
			try {
				// The exception that was wrapped is shown instead of the reflection wrapper; a
				// target that is an Error cannot be cast, and then the wrapper is kept.
				e = (Exception) ((InvocationTargetException) e).getTargetException();
			} catch (Exception ie) {
			}
		}
		if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
			GenLog.dumpException(e, "", false, false);
		}
		if (e instanceof GenMsgException) {
			((GenMsgException) e).showMessageDialog();
		} else {
			String msgText = e.getMessage();
			if (msgText == null) {
				msgText = e.getClass().getName();
			}
			// The exception message is used as a resource key, so a message that is also a key is
			// shown as its translated text.
			show(ERROR, msgText);
		}
	} // end showException

	/**
	 * Confirm delete of a data object. The confirmation text is taken from the resource CONFIRM_DELETE_1 and contains one place holder for the object name.
	 * @param key    name of the object to delete
	 * @return boolean whether delete should occur
	 */

	public boolean confirmDelete(String key) {
		int option = 0;
		String confirmMsg = "";
		String objectText = key;

		String titel = getTitelFrage();
		try {
			// This overload ignores any key-specific text and always formats CONFIRM_DELETE_1 with
			// the given name; if that fails the raw name is shown.
			objectText = MessageFormat.format(getStringResource(CONFIRM_DELETE_1),	key);
		} catch (Exception ex) {
			// do nothing
		}

		// Text is formatted before this check, but confirmation needs a dialog, so a run without
		// images throws instead of silently answering yes or no.
		if (GuiUtil.genImageIsDisabled()) {
			throw new RuntimeException("GuiUtil.genImageIsDisabled. GenMsg.confirmDelete not allowed");
		}

		option = JOptionPane.showConfirmDialog(GuiUtil.getAppRootFrame(), objectText, titel, JOptionPane.YES_NO_OPTION);

		if (option == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Confirm delete of a data object. The given key points to the resource bundle text. The confirmation text dialog contains one place holder for the object name.
	 * @param key    key into the resource bundle
	 * @param name   name of the delete Object
	 * @return boolean whether delete should occur
	 */

	public boolean confirmDelete(String key, String name) {
		return confirmDelete(key, new Object[] { name });
	}

	/**
	 * Confirm delete of a data object. The given key points to the resource bundle text. The confirmation text dialog contains two place holder for the object name.
	 * @param key    key into the resource bundle
	 * @param name1  name1 of the delete Object
	 * @param name2  name2 of the delete Object
	 * @return boolean whether delete should occur
	 */

	public boolean confirmDelete(String key, String name1, String name2) {
		return confirmDelete(key, new Object[] { name1, name2 });
	}

	/**
	 * Confirm delete of a data object. The given key points to the resource bundle text. The confirmation text dialog contains three place holder for the object name.
	 * @param key    key into the resource bundle
	 * @param name1  name1 of the delete Object
	 * @param name2  name2 of the delete Object
	 * @param name3  name3 of the delete Object
	 * @return boolean whether delete should occur
	 */

	public boolean confirmDelete(String key, String name1, String name2, String name3) {
		return confirmDelete(key, new Object[] { name1, name2, name3 });
	}
	/**
	 * Confirm delete of a data object. The given key points to the resource bundle text. The confirmation text dialog contains four place holder for the object name.
	 * @param key    key into the resource bundle
	 * @param name1  name1 of the delete Object
	 * @param name2  name2 of the delete Object
	 * @param name3  name3 of the delete Object
	 * @param name4  name4 of the delete Object
	 * @return boolean whether delete should occur
	 */

	public boolean confirmDelete(String key, String name1, String name2, String name3,	String name4) 
	{
		return confirmDelete(key, new Object[] { name1, name2, name3, name4 });
	}

	/**
	 * Confirm delete of a data object. The given key points to the resource bundle text. The confirmation text dialog contains place holder for the objects name.
	 * @param key    key into the resource bundle
	 * @param names   array of names for the delete Object
	 * @return boolean whether delete should occur
	 */

	public boolean confirmDelete(String key, Object[] names) {
		String confirmMsg = "";
		String objectText = "";

		String titel = getTitelFrage();
		try {
			// A missing key shows the key itself as the question.
			objectText = MessageFormat.format(getStringResource(key),	names);
		} catch (Exception ex) {
			objectText = key;
		}

		if (GuiUtil.genImageIsDisabled()) {
			throw new RuntimeException("GuiUtil.genImageIsDisabled. GenMsg.confirmDelete not allowed");
		}

		if (JOptionPane.showConfirmDialog(
						GuiUtil.getAppRootFrame(),
						objectText,
						titel,
						JOptionPane.YES_NO_OPTION)	== JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	private String getStringResource(String key) {
		try {
			// The subclass bundle is tried first and the internal bundle after it, so the internal
			// texts act as defaults; a key missing from both throws to the caller.
			return (res != null ? res : resIntern).getString(key);
		} catch (Exception ex) {
			return resIntern.getString(key);
		}
	}

	/**
	 * Asks the user to confirm the given message.
	 * @param confirmMsg    Message
	 * @return boolean whether Confirm  should occur
	 */

	public boolean confirmMsg(String confirmMsg) {
		String titel = getTitelFrage();

		if (GuiUtil.genImageIsDisabled()) {
			throw new RuntimeException("GuiUtil.genImageIsDisabled. GenMsg.confirmMsg not allowed");
		}

		if (JOptionPane.showConfirmDialog(
			GuiUtil.getAppRootFrame(),
			confirmMsg,
			titel,
			JOptionPane.YES_NO_OPTION)
			== JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 *  Builds and returnes a new GenMsgException the type @param in which the message text will be dipsleayed 
	 *  depending on a message ID (pointing into the Res.property data. This method does not present the Exception to the user !
	 * @param iWarnungsTyp
	 * @param key
	 * @return
	 */
	public GenMsgException createException(int iWarnungsTyp, String key) {
		return createException(iWarnungsTyp, key, null);
	}

	/**
	 *  Builds and returnes a new GenMsgException the type @param in which the message text will be dipsleayed 
	 *  depending on a message ID (pointing into the Res.property data. This method does not present the Exception to the user !
	 * @param iWarnungsTyp
	 * @param key
	 * @param arg1
	 * @return
	 */
	public GenMsgException createException(int iWarnungsTyp, String key, String arg1) {
		return createException(new Object[] { arg1 }, iWarnungsTyp, key);
	}

	/**
	 *  Builds and returnes a new GenMsgException the type @param in which the message text will be dipsleayed 
	 *  depending on a message ID (pointing into the Res.property data. This method does not present the Exception to the user !
	 * @param iWarnungsTyp
	 * @param key
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public GenMsgException createException(int iWarnungsTyp, String key, String arg1, String arg2) {
		return createException(new Object[] { arg1, arg2 }, iWarnungsTyp, key);
	}

	/**
	 *  Builds and returnes a new GenMsgException the type @param in which the message text will be dipsleayed 
	 *  depending on a message ID (pointing into the Res.property data. This method does not present the Exception to the user !
	 * @param iWarnungsTyp
	 * @param key
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @return
	 */
	public GenMsgException createException(int iWarnungsTyp, String key, String arg1, String arg2, String arg3) {
		return createException(new Object[] { arg1, arg2, arg3 }, iWarnungsTyp, key);
	}

	/**
	 *  Builds and returnes a new GenMsgException the type @param in which the message text will be dipsleayed 
	 *  depending on a message ID (pointing into the Res.property data. This method does not present the Exception to the user !
	 * @param iWarnungsTyp
	 * @param key
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg4
	 * @return
	 */
	public GenMsgException createException(int iWarnungsTyp, String key, String arg1, String arg2, String arg3, String arg4) {
		return createException(new Object[] { arg1, arg2, arg3, arg4 }, iWarnungsTyp, key);
	}

	/**
	 *  Builds and returnes a new GenMsgException the type @param in which the message text will be dipsleayed 
	 *  depending on a message ID (pointing into the Res.property data. This method does not present the Exception to the user !
	 * @param args the arguments for the placeholders of the text
	 * @param iWarnungsTyp the icontype of the modal dialog fro exception
	 * @param key the resource key for exceptin text
	 * @return
	 */
	public GenMsgException createException(Object[] args, int iWarnungsTyp, String key) 
	{
		String resString = "@NA";
		String text = null;

		// Zusammenbauen der Warnung

		try 
		{
			resString = getStringResource(key);
			text = MessageFormat.format(resString, args);
		} 
		catch (Exception ex) 
		{
			// The exception is still built with the raw key as its text when lookup or formatting
			// fails.
			text = key;
		}
		return new GenMsgException(iWarnungsTyp, text);
	} // end createException

} // end class GenMsg

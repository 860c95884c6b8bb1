package net.brarara.util;

import java.io.Serializable;

/**
 Diese Klasse dient zum Wrappen der Exceptions
 */
public final class GenMsgException extends Exception implements Serializable {
  static final public long   serialVersionUID = 200208280101001L;

	private int		type;									// Art der Information
	private String		msgText;								//Text

	private GenMsgException() {
	}
	/**
	 * GenMsgException constructor comment.
	 */
	public GenMsgException(int iWarnungsTyp, String text) {
		type = iWarnungsTyp;
		msgText = text;
	}

	/**
	 * Shows the message text in a dialog of the stored type.
	 */
	public void showMessageDialog() 
	{
    // At trace level 4 or higher a stack trace is logged before the dialog is shown.
    if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))   GenLog.dumpException(this,"This Panel is only shown in Debug Mode !!!!!",false,true);
		GenMsg.getDefaultInstance().showFormattedMessage(type, msgText);
	}

	/**
	 * Gibt den im Konstruktor konstruierten Text zurueck
	 */
	@Override
	public String getMessage() 
	{
	  // The stored text is converted on every call; a failure returns a fixed marker instead of
	  // throwing from getMessage.
	  String result = "";
	  try
	  {
  		result = StringUtil.convertConsoleToWinString(msgText);
	  }
	  catch(Exception ex)
	  {
	  	result = "@ERROR during GenMsgException.getMessage()";
	  }
	  return result;
	} // end getMessage
} // enf class GenMsgException

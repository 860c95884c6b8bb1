/*
 * Message source for this package, backed by the Res resource bundle, which is loaded once when
 * the class is initialized.
 */
package de.elbevia.base.parameterpool;

import java.util.ResourceBundle;

import net.brarara.util.GenMsg;

public class CcMsg extends GenMsg {
	protected static transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.base.parameterpool.Res");
	private static CcMsg instance = null;
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still produce a single instance.
	 */
	public static final synchronized CcMsg getInstance() {
	    if (instance == null) {
	      instance = new CcMsg();
	    }
	    return instance;
	  }
	
	private CcMsg() {
		super(res);
	}

}

package de.elbevia.base.net;

import java.util.ResourceBundle;

import net.brarara.util.GenMsg;

/**
 * Zentrales Messagefile
 *
 */

public class CcMsg
    extends GenMsg {


// Konstanten

   // Resource-Bundle fuer die Messages
   private static final transient ResourceBundle res =
       ResourceBundle.getBundle("de.elbevia.base.net.Res");

   public static final String ERROR_NOT_DEEPER_THAN_ROOT_DIR = "NOT_DEEPER_THAN_ROOT_DIR";


// Instanzfelder

   // Msg-Instanz
   private static CcMsg instance = null;


/**
 * Singleton-Zugriff: Es soll nur eine Fehlermessage-Instanz geben.
 */
public static final synchronized CcMsg getInstance() {
   // Created on first use; synchronized so parallel first calls produce only one instance.
   if (instance == null) instance = new CcMsg();
   return instance;
}

private CcMsg() {
  super(res);
}

}

/*
 * German variant of ResUtil, chosen by ResourceBundle lookup for a locale whose language is "de".
 */
package net.brarara.util;

import java.util.ListResourceBundle;

/*==========================================================================*
ResUtil_de.java
static mesages and Labels. 
*==========================================================================*/
public class ResUtil_de extends ListResourceBundle {
	 static final Object[][] contents = { 
		{ "Error", "Anwendungsfehler"}}; 
	 
		/**
		 * Returns the one-row static table unchanged.
		 */
		@Override
		public Object[][] getContents() { return contents; }
}

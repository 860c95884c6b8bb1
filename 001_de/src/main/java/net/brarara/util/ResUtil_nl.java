/*
 * Dutch variant of ResUtil, chosen by ResourceBundle lookup for a locale whose language is "nl".
 */
package net.brarara.util;

import java.util.ListResourceBundle;

/*==========================================================================*
ResUtil_nl.java
static mesages and Labels. 
*==========================================================================*/
public class ResUtil_nl extends ListResourceBundle {
	 static final Object[][] contents = { 
		{ "Error", "Applicatiefout"}}; 
	 
		/**
		 * Returns the one-row static table unchanged.
		 */
		@Override
		public Object[][] getContents() { return contents; }
}

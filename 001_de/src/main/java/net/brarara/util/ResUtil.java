/*
 * English fallback bundle for the single key "Error", found through standard ResourceBundle lookup
 * under the base name ResUtil.
 */
package net.brarara.util;

import java.util.ListResourceBundle;

/*==========================================================================*
ResUtil.java
static mesages and Labels. 
*==========================================================================*/
public class ResUtil extends ListResourceBundle {
	 static final Object[][] contents = { 
		{ "Error", "Applicationerror"}}; 
	 
		/**
		 * Hands the shared static array to ListResourceBundle.
		 */
		@Override
		public Object[][] getContents() { return contents; }
}

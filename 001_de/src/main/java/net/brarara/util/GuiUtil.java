package net.brarara.util;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JMenu;

/**
 * Utility functions for GUI processing.
 */
public class GuiUtil {
	
	private static JApplet appAppletRoot = null;
	private static JApplet appApplet = null;
	private static Frame appRootFrame = null;
	private static boolean isApplet = false;
	private static int lockCounter = 0;
	/**
	 * Used as the monitor for the hour-glass state. The literal is interned, so any other code
	 * that locks the same string shares this monitor.
	 */
	private static String sync = "SYNC_HOUR_GLASS";
	private static Component rootComponent = null;
	private static int showHourGlassCount = 0;
	private static Cursor savedCursor = null;

	private static boolean GEN_IMAGE_IS_DISABLED = false;

	
	static {
		
		try {
			// Only the presence of the system property matters, not its value. A
			// SecurityException, for example in an applet sandbox, leaves the flag false.
			GEN_IMAGE_IS_DISABLED = (System.getProperty("GEN_IMAGE_IS_DISABLED") != null);
			
		} catch (Exception ign) {}
	
	}
	
	private GuiUtil() {
	}
	
	public static void setAppAppletRoot(JApplet appApp) {
		appAppletRoot = appApp;
	}

	public static AppletContext getAppletContext() {
		return ((appAppletRoot != null) ?  appAppletRoot.getAppletContext() : null);
	}

	public static boolean isAppApplet() {
		return isApplet;
	}

	public static JApplet getRootApplet() {
		return appApplet;
	}
	
	/**
	 * Sets the application root component which should be a subcomponent which
	 * is handled by application frame like created instances of class 
	 * <code>GuiFrame</code>or <code>GuiApplet</code>. The root frame is 
	 * retrieved by tracing the parents up to the root frame.  
	 */
	public static void setAppRootFrame(Component appframe) {
		

		// For an applet, the walk to the root starts at its content pane, and the applet becomes
		// the source of the AppletContext.
		if (appframe instanceof JApplet) {
			isApplet = true;
			appApplet = ((JApplet)appframe);
			appAppletRoot = appApplet;
			appframe = appApplet.getContentPane();
		}

		/**
		 * Search the root frame of the application
		 */
		Component comp = appframe;
		
		// Walks up to the top-level container. The cast below throws ClassCastException if that
		// container is not a Frame, for example a Window or an applet without a frame.
		while (comp.getParent() != null) {

			comp = comp.getParent();

		}
		
		appRootFrame = (Frame)comp;
		

	}

	/**
	 * Retrieves the application root frame.
	 * 
	 * @return root frame. This methods returns <code>null</code>
	 * if the root frame was not registered with the method
	 * setAppRootFrame().
	 */
	public static Frame getAppRootFrame() {

		return appRootFrame;
	}
	
	
	/**
	 * Call to lock the root frame component of the current Java GUI
	 * application for input.
	 * @param doLock <code>true</code> if the root root frame should 
	 *        locked.
	 */
	public static void lockRootFrame(boolean doLock) {
		
		Frame root = getAppRootFrame();
		
		if (doLock) {

			if (lockCounter==0) {

				if (root != null && isApplet) {
					root.setEnabled(false);
				}
				
			}
			

			lockCounter++;

		} else {
			
			lockCounter--;

			if (lockCounter == 0) {

				if (root != null && isApplet) {
 
					getAppRootFrame().setEnabled(true);
				}
				
			}
		}
		
	}

	
	/**
	 * Sets the root component which should drawn as a hour glas if a long running
	 * dialog or update request enabled by a call of <code>showHourGlass()</code>
	 * and reseted to the default cursor by call of the method <code>hideHourGlass</code>.
	 * The program has usually to be called like this to activate the change operation.
	 * <br/>
	 * 	<code>
	 * 		GuiUtil.showHourGlass();
	 * 		...   // long running operation
	 * 		GuiUtil.hideHourGlass();
	 * 	</code>
	 *  <p>
	 *  If the method showHourGlass is nested inside another call of showHourGlass only the outer call
	 *  changes the cursor, so nesting if he methods can be easily done like
	 *  
	 * <br/>
	 *  	<code>
	 * 		GuiUtil.showHourGlass();
	 *      ...
	 * 		GuiUtil.showHourGlass();
	 *      ...
	 * 		GuiUtil.showHourGlass();
	 * 
	 * 		...   // long running operation
	 * 		GuiUtil.hideHourGlass();
	 * 		...   // long running operation
	 *      ...
	 * 		GuiUtil.hideHourGlass();
	 * 		...   // long running operation
	 *      ...
	 * 		GuiUtil.hideHourGlass();
	 * 	</code>
	 * <br>
	 *  This method should called for all application directly after
	 *  the initialization of the application frame.
	 *  
	 * @param rootComp Component which is painted with a hour glass cursor if the method
	 *                      showHourGlass is called.   
	 */
	public static void setHourGlassRootComponent(Component rootComp) {
		
		synchronized(sync) {

			rootComponent = rootComp;
			// Resets nesting, so a change of root while the hour glass is shown leaves the old
			// component with the wait cursor.
			showHourGlassCount = 0;
			savedCursor = null;

		}
	}

	
	/**
	 * Changes the cursor of the root frame from the current cursor to a hour glass. 
	 * If the cursor was changed to the hour glass cursor this method does increments
	 * a finite use count. All using code should make sure that the method is 
	 * ended by the method hideHourGlass() which decements the use count.
	 *   
	 */
	public static final void showHourGlass(){
		
		synchronized(sync) {

			if (rootComponent != null) { 
				// Only the outermost call saves the cursor and switches to WAIT_CURSOR. Inner
				// calls only count.
				if (showHourGlassCount==0){
					savedCursor = rootComponent.getCursor();
					rootComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				showHourGlassCount ++;
			}
		}
	}

	/**
	 * Changes the cursor of the root frame from the cursor to the previous
	 * cursor saved by the call of showHourGlass().
	 * Each call decrements a finite use count used for nesting this method.
	 * 
	 * @see showHourGlass()
	 */
	public static final void hideHourGlass(){

		synchronized(sync) {

			// Extra hide calls, or calls made without a root component, are ignored, so the count
			// never goes negative.
			if (rootComponent != null && showHourGlassCount > 0) {

				if (showHourGlassCount == 1) {
					rootComponent.setCursor(savedCursor);
					savedCursor = null;
				}
				showHourGlassCount --;
			}
			
		}
		
	}

	/**
	 * Clears all static attributes and sets all initial values.
	 *
	 */
	public static void clearAll() {
	
		appAppletRoot = null;
		appApplet = null;
		appRootFrame = null;
		isApplet = false;
		lockCounter = 0;
		// Reassigns the monitor; a thread already inside a synchronized(sync) block still holds
		// the lock on the same interned instance.
		sync = "SYNC_HOUR_GLASS";
		rootComponent = null;
		showHourGlassCount = 0;
		savedCursor = null;

	}
	
	/**
	 * Nifty helper function for creating menu objects from a resource bundle.
	 */
	public static JMenu jMenuFactory(String key, ResourceBundle rsc) {

		JMenu menu;
		
		try {
			
			menu = new JMenu(rsc.getString(key + ".Menu"));
			
			try {
				
				// Only the first character of the mnemonic string is used. An empty string throws,
				// and that exception is ignored.
				menu.setMnemonic(rsc.getString(key + ".Mnemonic").charAt(0));
				
			} catch (Exception ign) {}
			
			try {

				menu.setToolTipText(rsc.getString(key + ".ToolTip"));
				
			} catch (Exception ign) {}
			
		} catch (Exception e) {
			
			menu = new JMenu("@ResErr:" + key);
			
		}
		
		return menu;
		
	}
	
	/**
	 * Retrieves a resource from a resource bundle. The method
	 * tries the default key and alternativ key. If no resources
	 * was found the default value is returned.
	 * 
	 * @param r resouce bundle
	 * @param baseId the main key identifying a resource
	 * @param altId an optional alternat id for a 
	 *  resource specific to one
	 *  kind of main icon
	 * @param suffix suffix  added to main ID and alternativ id
	 *  which identifies the kind (quality) of the icon  
	 * @param def defaultvalue which is returned if no
	 *  resource is found 
	 *  
	 * @return resource fomr file or default value.
	 */
	public final static Object getResource(ResourceBundle r, String baseId, String altId, String suffix, Object def) {
		
		Object ret = null;
		
		try {
			
			// altId + suffix is tried only if the lookup of baseId + suffix throws, for example
			// with MissingResourceException.
			ret = r.getObject(baseId + suffix);

		} catch (Exception ouch) {
			
			try {
				
				if (altId != null) {

					ret = r.getObject(altId + suffix);

				}

			} catch (Exception ouch2) {
				
			}
		}
		
		if (ret == null) {
			ret = def;
		} else if (ret instanceof GenImageIconArrayFactory) {
			ret = ((GenImageIconArrayFactory)ret).getImageIcons();
		}
		return ret;
		
	}

	/**
	 * Retrieves a raw resource from a resource bundle. The method
	 * tries the default key and alternativ key. If no resources
	 * was found <code>null</code> is returned.
	 * 
	 * @param r resouce bundle
	 * @param baseId the main key identifying a resource
	 * @param altId an optional alternat id for a 
	 *  resource specific to one
	 *  kind of main icon
	 * @param suffix suffix  added to main ID and alternativ id
	 *  which identifies the kind (quality) of the icon  
	 *  
	 * @return resource from file or <code>null</code>.
	 */
	public final static Object getRawResource(ResourceBundle r, String baseId, String altId, String suffix) {
		
		Object ret = null;
		
		try {
			
			ret = r.getObject(baseId + suffix);

		} catch (Exception ouch) {
			
			try {
				
				if (altId != null) {

					ret = r.getObject(altId + suffix);

				}

			} catch (Exception ouch2) {
				
			}
		}
		
		return ret;
		
	}

	
	
	/**
	 * Checks if the use of GEN-Images is disabled.
	 * @return true if set global disable flag for GEN-Images.
	 */
	public final static boolean genImageIsDisabled() {

		return (GEN_IMAGE_IS_DISABLED);

	}
	
	/**
	 * Checks if the use of GEN-Images is enabled.
	 * @return true if the global disable flag for GEN-Images is not set.
	 */
	public final static boolean genImageIsEnabled() {
		
		return ! GEN_IMAGE_IS_DISABLED;
		
	}
	


	public static void setImageIsDisabled(boolean disabled) {

		GEN_IMAGE_IS_DISABLED = disabled;

	}

	
	public static void setAlwaysOnTopIfAvailable(Window w, boolean state) {

		Class windowClass = null;

		// Calls Window.setAlwaysOnTop reflectively, so the code still runs on JREs that lack it.
		// On failure the call does nothing, and is logged at trace level 4.
		try {

			windowClass = Class.forName("java.awt.Window");
			Method method = windowClass.getMethod("setAlwaysOnTop", new Class[] { boolean.class } );
			method.invoke(w, new Object[] { new Boolean(state)});

		} catch (Exception ign) {

			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {

				GenLog.dumpDebugMessage("Window.setAlwaysOnTop not Implemented.");

			}
		}
	}

	public static void setUndecoratedIfAvailable(Window w, boolean state) {

		Class windowClass = null;

		try {

			// Uses the runtime class so that setUndecorated is found on any Window subclass that
			// declares it publicly, such as Frame or Dialog.
			windowClass = w.getClass();

			Method method = windowClass.getMethod("setUndecorated", new Class[] { boolean.class } );
			method.invoke(w, new Object[] { new Boolean(state) });

		} catch (Exception ign) {

			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {

				GenLog.dumpDebugMessage("Window.setUndecorated not Implemented.");

			}
		}
	}

	
	public static void setModalExlusionApplExludeIfAvailable(Window w) {
		
		Class windowClass    = null;
		Class modalityClass  = null;
		
		try {

			// Dialog.ModalExclusionType is looked up by name, and the APPLICATION_EXCLUDE constant
			// is passed reflectively. If either is absent the call does nothing.
			modalityClass  = Class.forName("java.awt.Dialog$ModalExclusionType");
			windowClass = w.getClass();

			Method method = windowClass.getMethod("setModalExclusionType", new Class[] { modalityClass });
			Field field = modalityClass.getField("APPLICATION_EXCLUDE");
			
			method.invoke(w, new Object[] { field.get(null) });

		} catch (Exception ign) {

			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {

				GenLog.dumpDebugMessage("Window.setModalExlusionApplExludeIfAvailable not Implemented.");

			}
		}

		
	}
	

	/**
	 * volatile so that a flag set on one thread is visible to others without locking.
	 */
	private static volatile boolean guiAppl = false;
	
	public static void setGuiAppl(boolean guiAppl) {
		GuiUtil.guiAppl = guiAppl;
	}

	/**
	 * Flag which indicates if the running program has a GUI 
	 * @return true if the program has a GUI
	 */
	public static boolean isGuiAppl() {
		return guiAppl;
	}

	
	
}

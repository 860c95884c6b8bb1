/*
 * Compares each base resource bundle with its language variant and counts the problems it finds.
 * addClassToCheck builds the language class name and calls loadMaps, which creates both classes by
 * reflection, calls getContents on each, and files every entry into one of two sorted maps under
 * the shared key "baseClass/key". check then walks the base keys in sorted order and counts three
 * kinds of problem: missing or null values, values of different classes, and Strings equal to the
 * base text. At the end it prints the totals. All bundles must be added before check runs, and
 * nothing resets the maps or counters, so a second check counts everything again. Keys that exist
 * only in the language bundle are never reported, because check iterates over the base map alone.
 */
package net.brarara.util;

import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

/*
 * Prüft Ressourcen auf Vollständigkeit und auf übersetzten Inhalt
 */
public class ResourceChecker {
	/**
	 * Keys carry the base class name as a prefix, so equal keys from different bundles stay apart.
	 */
	private TreeMap mapOriginal = new TreeMap();
	private TreeMap mapLanguage = new TreeMap();
	private Locale locale = null;
	/**
	 * Holds the class names of all compared values, sorted and without duplicates, for the class
	 * list in dumpStatistik.
	 */
	private TreeSet valueClasses = new TreeSet();
	
	/**
	 * Counts the base entries of bundle pairs whose loading failed. When the base class itself
	 * cannot be loaded, nothing is added here.
	 */
	private int anzEntrysInMissingFiles = 0;
	private int anzChecked = 0;
	private int anzError = 0;
	private int anzNulls = 0;
	private int anzClassError = 0;
	private int anzNotTranslated = 0;

	public ResourceChecker(Locale locale) {
		super();
		this.locale = locale;
	}

	public void loadMaps(String orginalClassname, String languageClassname) {
		
		int i;
		Class clsOriginal = null;
		Class clsLanguage = null;
		Object objOriginal = null;
		Object objLanguage = null;
		Object[][] aOriginal = null;
		Object[][] aLanguage = null;
		String key;

		try {
			clsOriginal = Class.forName(orginalClassname);
			objOriginal = clsOriginal.newInstance();

			// Passing null as the parameter types finds the no-argument getContents, and passing
			// null as the arguments calls it with none.
			aOriginal = (Object[][])clsOriginal.getMethod("getContents",null).invoke(objOriginal,null);
			
			clsLanguage = Class.forName(languageClassname);
			objLanguage = clsLanguage.newInstance();
			
			// Both tables are read before any entry is stored. If the language class fails to
			// load, neither bundle reaches the maps, so check never sees its keys.
			aLanguage = (Object[][])clsLanguage.getMethod("getContents",null).invoke(objLanguage,null);

			for (i=0;i<aOriginal.length;i++) {
				key = orginalClassname + "/" + aOriginal[i][0];
				mapOriginal.put(key, aOriginal[i][1] );
				if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
					GenLog.dumpInfoMessage("Lade: " + key);
				}
			}
			
			for (i=0;i<aLanguage.length;i++) {
				// The language entry is prefixed with the base class name on purpose, so its keys
				// match the ones in mapOriginal.
				key = orginalClassname + "/" + aLanguage[i][0];
				mapLanguage.put(key, aLanguage[i][1] );
				if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
					GenLog.dumpInfoMessage("Lade: " + key + "_" + locale.getLanguage()  );
				}
			}
			
			String msg = orginalClassname + " <-> " + languageClassname + " = " + aOriginal.length + " <-> " + aLanguage.length;
			// Only the row counts are compared here. Equal lengths do not prove that the keys
			// match; check finds the key differences.
			if (aOriginal.length==aLanguage.length) {
				GenLog.dumpFormattedMessage(msg);
			} else {
				GenLog.dumpErrorMessage(msg);
			}
		} catch (Exception e) {
			GenLog.dumpExceptionError("Resource invalid or missing",e);
			anzEntrysInMissingFiles = anzEntrysInMissingFiles + (aOriginal == null ? 0 : aOriginal.length);
		}
	}

	/**
	 * The language bundle is expected at the base name plus "_" plus the locale language, for
	 * example net.brarara.util.Res_nl for Dutch.
	 */
	public void addClassToCheck(String classname) {
		// With Locale.ENGLISH, as in main, "net.brarara.util.Res" is paired with
		// "net.brarara.util.Res_en".
		loadMaps(classname,classname + "_" + locale.getLanguage());
	}
	
	public void dumpStatistik() {
		GenLog.dumpMessage("Resource Checker Statistik");
		GenLog.dumpMessage("Num missingFiles  = " + anzEntrysInMissingFiles );
		GenLog.dumpMessage("Num checked       = " + anzChecked );
		GenLog.dumpMessage("Num errors        = " + anzError );
		GenLog.dumpMessage("Num NULLS         = " + anzNulls );
		GenLog.dumpMessage("Num class errors  = " + anzClassError );
		GenLog.dumpMessage("Num not translated= " + anzNotTranslated );

		GenLog.dumpMessage("Classlist");
		GenLog.dumpMessage("=========");
		Iterator it = valueClasses.iterator();
		while (it.hasNext()) {
			GenLog.dumpMessage("     " + it.next().toString());
		}
		
	}
	
	public void check() {
		String key;
		Object objOriginal;
		Object objLanguage;
		
		String class1;
		String class2;
		
		GenLog.dumpFormattedMessage("Start checking ResFiles");

		Iterator it = mapOriginal.keySet().iterator();
		while (it.hasNext()) {
			key = it.next().toString();
			// Every base key counts as checked, including those that later fail on null or class.
			anzChecked++;
			
			objOriginal = mapOriginal.get(key);
			objLanguage = mapLanguage.get(key);
			
			// The key always exists in mapOriginal, so null here means a null value was stored. On
			// the language side, null covers both a missing key and a stored null.
			if (objOriginal==null) {
				GenLog.dumpErrorMessage(key + " original value = NULL");
				anzNulls++;
				anzError++;
				continue;
			} else if (objLanguage==null) {
				GenLog.dumpErrorMessage(key + " language value = NULL");
				anzNulls++;
				anzError++;
				continue;
			}
			
			class1 = objOriginal.getClass().getName();
			class2 = objLanguage.getClass().getName();
			
			// Class names are only recorded for pairs where both values are present.
			valueClasses.add(class1);
			valueClasses.add(class2);

			if (class1.equals(class2)) {
				// Prüfung ob nicht übersetzt
				if ( (objOriginal instanceof String) && ((String)objOriginal).equals((String)objLanguage)  ) {
					GenLog.dumpErrorMessage(key + " not Translated");
					anzNotTranslated++;
					anzError++;
				}
			} else {
				GenLog.dumpErrorMessage(key + " different classes " + class1 + " <-> " + class2);
				anzClassError++;
				anzError++;
				continue;
			}
		}
		
		dumpStatistik();
	}

	public static void main(String[] args) {
		try {
			GenLog.setLogFile("D:/TEMP/ResCheck.Log");
			ResourceChecker rc = new ResourceChecker( Locale.ENGLISH);
			
			rc.addClassToCheck("de.elbevia.dta.Res");
			rc.addClassToCheck("de.elbevia.base.parameterpool.Res.java");
			rc.addClassToCheck("de.elbevia.svgutils.Res.java");
			rc.addClassToCheck("net.brarara.guicontrols.Res");
			rc.addClassToCheck("net.brarara.httpserver.Res");
			rc.addClassToCheck("net.brarara.mail.Res");
			rc.addClassToCheck("net.brarara.util.Res");
			rc.addClassToCheck("net.brarara.videostore.Res");
			
			rc.addClassToCheck("net.brarara.pegasus.action.Res");
			rc.addClassToCheck("net.brarara.pegasus.base.Res");
			rc.addClassToCheck("net.brarara.pegasus.driver.bankom.Res");
			rc.addClassToCheck("net.brarara.pegasus.driver.gen.Res");
			rc.addClassToCheck("net.brarara.pegasus.driver.gsc.Res");
			rc.addClassToCheck("net.brarara.pegasus.driver.unicomp.Res");
			rc.addClassToCheck("net.brarara.pegasus.driver.sf8.Res.java");
			rc.addClassToCheck("net.brarara.pegasus.gui.Res");
			rc.addClassToCheck("net.brarara.pegasus.gui.ResFields");
			rc.addClassToCheck("net.brarara.pegasus.messages.Res");
			rc.addClassToCheck("net.brarara.pegasus.Res");
			rc.addClassToCheck("net.brarara.pegasus.tools.Res");
			
			rc.check();
			
		} catch (Exception e) {
			GenLog.dumpException(e);
		}	
	}
}

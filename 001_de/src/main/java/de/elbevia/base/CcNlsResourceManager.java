/*
 * Keeps a process-wide singleton that loads translation XML files from a directory and supplies
 * per-language key/value maps to registered CcResourceBundle instances. `initialize` creates the
 * singleton and reads the files; bundles registered earlier are queued and attached afterwards.
 * Changing the language pushes the matching map to every bundle and resets the Swing option-pane
 * button texts. `updateNlsFiles` regenerates each bundle's XML file by merging class defaults with
 * existing translations and writes an error log. Static state is guarded by `loaderSem`.
 */
package de.elbevia.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.UIManager;

import net.brarara.util.FileUtil;
import net.brarara.util.GenDate;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;
import net.brarara.util.WildCardFileFilter;

import sun.awt.AppContext;

/**
 * Klasse CcNlsResourceManager.
 */
public class CcNlsResourceManager {
  /**
   * Built-in GUI bundle for the option pane button texts, loaded in setUIDefaults for the requested locale.
   */
  private static transient ResourceBundle res = null;

  /**
   * Bundles registered before `initialize`; they are replayed once the singleton exists.
   */
  private static ArrayList ccResourcesBeforeInit = new ArrayList();  
  /**
   * Lock for the singleton, the pending list and the language switch.
   */
  private static Object         loaderSem = new Object();
  
  /**
   * The singleton; it stays null until `initialize` runs.
   */
  private static CcNlsResourceManager ccNlsResourceManager = null; 

  /**
   * Registered bundles keyed by class name, so registering a second instance of the same class
   * replaces the first.
   */
  private HashMap ccResourceBundleMap = new HashMap();
  /**
   * Maps a language code to a map from bundle name to the key/value map read from its file. The
   * code "" holds files without a language suffix.
   */
  private HashMap languageMap         = new HashMap();
  /**
   * Directory of the XML files; it can be overridden by the cc.nls.path system property when
   * `init` runs.
   */
  private String  defaultDirectory    = "." + File.separator + "nls";
  private Locale  currentLocale       = Locale.getDefault();
  
  private static Locale  baseLocale   = new Locale("en","","");


  //--------------------------------------------------------------------
  // call if resource files has changed
  //--------------------------------------------------------------------
  private boolean init() {
    // Returns true when at least one file failed to load.
    boolean retval = false;
    try {
      defaultDirectory = System.getProperty("cc.nls.path", defaultDirectory);
    } catch (Exception gex) {
      if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        GenLog.dumpException(gex);
      } else {
        GenLog.dumpExceptionError("CcNlsResourceManager.init", gex);
      }
    }
    // Detaches every bundle's map before the reload. The forced `changeLanguage` call at the end
    // attaches the fresh ones.
    for (Iterator it = ccResourceBundleMap.values().iterator(); it.hasNext();) {
        CcResourceBundle ccResourceBundle = (CcResourceBundle) it.next();
        ccResourceBundle.setCcNlsMap(null);
    }
    File fdir = new File(defaultDirectory);
    // Creates the directory if needed, so a first run finds an empty folder instead of failing.
    fdir.mkdirs();
    ArrayList arlist = FileUtil.getFileList2(fdir, new WildCardFileFilter("*.xml"), false);
    languageMap.clear();
    for (int ix=0; ix<arlist.size(); ix++) {
      File f = null;
      String fileName = "@NA";
      try {
        f = (File)arlist.get(ix);
        fileName = f.getAbsolutePath();
        // A file without usable entries returns null and is skipped.
        Map values = loadFile(f);
        if (values != null) {
          createMapEntry(f, values);
        }
      } catch (Exception ex) {
        // A failing file is logged and flagged, and loading continues with the next file.
        retval = true;
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpException(ex);
        } else {
          GenLog.dumpExceptionError("CcNlsResourceManager.init:" + fileName, ex);
        }
      }
    }
    // The force flag re-pushes maps to all bundles even though the language is unchanged.
    changeLanguage(currentLocale.getLanguage(), true);
    return retval;
  }

  //--------------------------------------------------------------------
  private Map loadFile(File f) throws Exception {
    // Keeps only entries that have both a key and a value; when a key repeats, the later entry
    // wins.
    HashMap retval = null;
    List bundleEntrys = CcResourceBundleEntry.loadResBundleEntrysFromXmlFile(f);
    if ((bundleEntrys != null) && (bundleEntrys.size() > 0)) {
      retval = new HashMap();
      CcResourceBundleEntry bundleEntry = null;
      for (Iterator it = bundleEntrys .iterator(); it.hasNext();) {
        bundleEntry = (CcResourceBundleEntry) it.next();
        if (bundleEntry.getKey() != null) {
          if (bundleEntry.getValue() != null) {
            retval.put(bundleEntry.getKey(), bundleEntry.getValue());
          }
        }
      }
    }
    return retval;
  }

  //--------------------------------------------------------------------
  public void changeLanguage(String languageCode, boolean forceChang) {
    synchronized (loaderSem) {
        // A null or blank code falls back to the JVM default locale; " de " becomes a Locale for
        // "de".
        Locale loc = Locale.getDefault();
        if (languageCode != null) {
          if (languageCode.trim().length() > 0) {
            try {
              loc = new Locale(languageCode.trim(), "", "");
            } catch (Exception gee) {
              if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(gee);
              } else {
                GenLog.dumpExceptionError("CcNlsResourceManager.changeLanguage", gee);
              }
            }
          }
        }
        // Compares only the language part, so switching from "de" to "de" does nothing unless
        // forced.
        if ((currentLocale.getLanguage().equals(loc.getLanguage()) == false) || (forceChang)) {
          currentLocale = loc;
            for (Iterator it = ccResourceBundleMap.values().iterator(); it.hasNext();) {
              CcResourceBundle ccResourceBundle = (CcResourceBundle) it.next();
              changeLanguage(ccResourceBundle);
            }
          setUIDefaults(loc);
        }
    }
  }
  
  //--------------------------------------------------------------------
  private static void setUIDefaults(Locale loc) {
    try {
        // Reloads the GUI bundle only when the requested locale differs from the loaded bundle's
        // locale.
        if ((res == null) || (!loc.equals(res.getLocale()))) {
          res = ResourceBundle.getBundle("net.brarara.guicontrols.Res", loc);
        }
        // Sets the default locale used for Swing components in this application context.
        AppContext.getAppContext().put("JComponent.defaultLocale", loc);
        // A missing key throws MissingResourceException, which the catch below logs, leaving later
        // defaults unchanged.
        UIManager.getDefaults().put("OptionPane.yesButtonText",res.getString("Ja"));
        UIManager.getDefaults().put("OptionPane.yesButtonMnemonic",res.getString("Ja.Mnemonic"));
        UIManager.getDefaults().put("OptionPane.noButtonText",res.getString("Nein"));
        UIManager.getDefaults().put("OptionPane.noButtonMnemonic",res.getString("Nein.Mnemonic"));
        UIManager.getDefaults().put("OptionPane.cancelButtonText",res.getString("Abbrechen"));
        UIManager.getDefaults().put("OptionPane.cancelButtonMnemonic",res.getString("Abbrechen.Mnemonic"));
        UIManager.getDefaults().put("OptionPane.okButtonText",res.getString("Ok"));
        UIManager.getDefaults().put("OptionPane.okButtonMnemonic",res.getString("Ok.Mnemonic"));
    } catch (Exception gex) {
      GenLog.dumpException(gex);
    }
  }

  //--------------------------------------------------------------------
  public void changeLanguage(CcResourceBundle ccResourceBundle) {
      // The map may be null when no file matches, which leaves the bundle without translations.
      Map map = getExistingEntryMap(ccResourceBundle.getClass().getName(), currentLocale.getLanguage());
      ccResourceBundle.setCcNlsMap(map);
  }


  /**
   * Before `initialize`, the bundle is only queued. Afterwards it is registered by class name and
   * immediately given the map for the current language.
   */
  public static final void addCcResourceBundle(CcResourceBundle ccResourceBundle) {
    synchronized (loaderSem) {
      if (ccNlsResourceManager != null) {
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
          GenLog.dumpInfoMessage("CcNlsResourceManager.addCcResourceBundle: " + ccResourceBundle.getClass().getName());
        }
        ccNlsResourceManager.ccResourceBundleMap.put(ccResourceBundle.getClass().getName(), ccResourceBundle);
        ccNlsResourceManager.changeLanguage(ccResourceBundle);
      } else {
        ccResourcesBeforeInit.add(ccResourceBundle);
      }
    }
  }
  
  //--------------------------------------------------------------------
  public static final boolean initialize() {
    boolean retval = false;
    synchronized (loaderSem) {
        if (ccNlsResourceManager == null) {
            ccNlsResourceManager = new CcNlsResourceManager();
            retval = ccNlsResourceManager.init();
            // Swaps in a fresh list before replaying. The replayed calls take the registered
            // branch because the singleton is already set, and loaderSem is reentrant for this
            // thread.
            ArrayList bak = ccResourcesBeforeInit;
            ccResourcesBeforeInit = new ArrayList();
            for (Iterator it = bak.iterator(); it.hasNext();) {
                CcResourceBundle ccResourceBundle = (CcResourceBundle) it.next();
                addCcResourceBundle(ccResourceBundle);
            }
        }
        // Runs on every call and resets the option-pane texts to the JVM default locale, not the
        // current language.
        CcNlsResourceManager.setUIDefaults(Locale.getDefault());
    }
    // True only when this call created the singleton and a file failed to load.
    return retval;
  }

  //--------------------------------------------------------------------
  public static final void setCurrentLanguage(String lang) {
    try {
        synchronized (loaderSem) {
            if (ccNlsResourceManager != null) {
              // Does nothing before `initialize`; unforced, so the same language is ignored.
              ccNlsResourceManager.changeLanguage(lang, false);
            }
        }
    } catch (Throwable tr) {
      GenLog.dumpException(tr);
    }
  }

  //--------------------------------------------------------------------
  public static final String getCurrentLanguage() {
    try {
        synchronized (loaderSem) {
            if (ccNlsResourceManager != null) {
                // Returns null before `initialize`.
                return ccNlsResourceManager.getCurrentLocale().getLanguage();
            }
        }
    } catch (Throwable tr) {
      GenLog.dumpException(tr);
    }    
    return null;
  }

  //--------------------------------------------------------------------
  synchronized public Locale getCurrentLocale() {
      // Synchronized on the instance rather than on loaderSem.
      return currentLocale;
  }
  
  //--------------------------------------------------------------------
  public static final void reloadNlsFiles() {
    synchronized (loaderSem) {
      if (ccNlsResourceManager != null) {
        ccNlsResourceManager.init();
      }
    }
  }
  
  //--------------------------------------------------------------------
  public static final void updateNlsFiles(String lang, String defaultLanguage) {
    // Writes <lang>.log in the NLS directory. Every ResourceBundle class found with one of the
    // listed simple names is checked. CcResourceBundle classes get their XML file regenerated, and
    // any other class counts as one error.
    synchronized (loaderSem) {
        int resultAll = 0;
        PrintWriter logWriter = null;
        if (ccNlsResourceManager != null) {
          try {
              new File(ccNlsResourceManager.defaultDirectory).mkdirs();
              File logFile = new File(ccNlsResourceManager.defaultDirectory + File.separator + lang + ".log");
              logWriter = new PrintWriter(new FileWriter(logFile));
              logWriter.println(logFile.getAbsolutePath() + " created " + (new GenDate()).toTimestampString());
              logWriter.println("use status=\"nocheck\" in the xml file to turn off checking for a property");
              logWriter.println();
              @SuppressWarnings("unchecked")
              Class clar[] = CcUtils.findClassesFromClassPathAndManifest(java.util.ResourceBundle.class, new String[] {"Res", "ResFields", "SsdDescriptorRes", "SsdEventRes", "ResReports", "ResUser"});
              for (int clix=0; clix<clar.length; clix++) {
                  if (CcResourceBundle.class.isAssignableFrom(clar[clix])) {
                      File f = new File(ccNlsResourceManager.defaultDirectory + File.separator + clar[clix].getName() +"_" + lang + ".xml");
                      GenLog.dumpFormattedMessage("CcNlsResourceManager.updateNlsFiles: " + f.getAbsolutePath());
                      int result = 0;
                      // Returns the number of errors for this file, which are summed into
                      // resultAll.
                      result = updateNlsFile(clar[clix], f, lang, logWriter, defaultLanguage);
                      if (result > 0) {
                          GenLog.dumpErrorMessage("CcNlsResourceManager.updateNlsFiles: " + f.getAbsolutePath() + " terminted with " + result + " error.");
                      }
                      resultAll += result;
                      logWriter.println("Update Nls-File: " + f.getAbsolutePath() + ((result == 0) ? " OK" : " terminated with " + result + " errors"));
                  } else {
                      GenLog.dumpErrorMessage("Deprecated Resource in classpath: " + clar[clix].getName());
                      logWriter.println("Deprecated Resource in classpath: " + clar[clix].getName());
                      resultAll++;
                  }
              }
              logWriter.println();
              logWriter.println("" + resultAll + " errors occured in " + logFile.getAbsolutePath() + " terminated " + (new GenDate()).toTimestampString());
              String resultMsg = "For results see " + logFile.getAbsolutePath() + " created with " + resultAll + " errors.";
              if (resultAll > 0) {
                  GenLog.dumpErrorMessage(resultMsg);
              } else {
                  GenLog.dumpFormattedMessage(resultMsg);
              }
          } catch (Exception ex) {
              GenLog.dumpException(ex);
          } finally {
              if (logWriter != null) {try {logWriter.close();} catch (Exception e) {}}
          }
        }
      
    }
  }
  
  
  //--------------------------------------------------------------------
  private static int updateNlsFile(Class cl, File f, String lang, PrintWriter logWriter, String defaultLanguage) {
    // Returns the number of entries with error status, plus one if an exception aborts the file.
    int retval = 0;
    PrintWriter fileWriter = null;
    ResourceBundle defBundle = null;
    if (defaultLanguage != null) {
        // Only the nullness of defaultLanguage matters here: the class's own bundle is loaded for
        // the JVM default locale.
        defBundle = ResourceBundle.getBundle(cl.getName());
    }
    try {
      CcResourceBundle ccResourceBundle = (CcResourceBundle)cl.newInstance();
      TreeMap map = ccResourceBundle.getNlsRelevantEntrysForCheck();
      if (defBundle != null) {
        Collection col = map.values();
        CcResourceBundleEntry bundleEntry = null;
        String defaultValue = null;
        for (Iterator it = col.iterator(); it.hasNext();) {
            bundleEntry = (CcResourceBundleEntry)it.next();
            // A key missing from that bundle throws, which ends the file at the catch below with
            // one error.
            defaultValue = defBundle.getString(bundleEntry.getKey());
            if (defaultValue != null) {
              bundleEntry.setValue(defaultValue);
            }
        }
      }
      // Merges the existing XML file. Keys the class does not know are kept with their default
      // cleared; known keys take the XML value and status.
      List xmlList = CcResourceBundleEntry.loadResBundleEntrysFromXmlFile(f);
      if (xmlList != null) {
        CcResourceBundleEntry xmlBundleEntry = null;
        CcResourceBundleEntry classBundleEntry = null;
        for (Iterator it = xmlList.iterator(); it.hasNext();) {
          xmlBundleEntry = (CcResourceBundleEntry) it.next();
          classBundleEntry = (CcResourceBundleEntry)map.get(xmlBundleEntry.getKey());
          if (classBundleEntry == null) {
              xmlBundleEntry.clearDefaultValue();
            map.put(xmlBundleEntry.getKey(), xmlBundleEntry);
          } else {
            classBundleEntry.setValue(xmlBundleEntry.getValue(), xmlBundleEntry.getStatusInXml());
          }
        }
      }
      String userName = "unknown";
      try {
        userName = System.getProperty("user.name", userName);
      } catch (Exception gex) {}
      // Overwrites the file as UTF-8; the TreeMap writes entries in sorted key order.
      fileWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
      fileWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      fileWriter.println("<!--");
      fileWriter.println("    File generated by acme CcNlsResourceManeger (c) 2005 Acme Ltd");
      fileWriter.println("    Created " + userName + ": " + StringUtil.translateForXml((new GenDate()).toTimestampString()));
      fileWriter.println("    Possible values for status=ok, err, nocheck (used if no translation is required)");
      fileWriter.println("-->");
      fileWriter.println();
      fileWriter.println("<cc:properties version=\"1.0\" xmlns:cc=\"http://www.vendor.example/2005/base/properties\">");
      Collection col = map.values();
      CcResourceBundleEntry bundleEntry = null;
      for (Iterator it = col.iterator(); it.hasNext();) {
        bundleEntry = (CcResourceBundleEntry)it.next();
        if (bundleEntry.mustBeWritten()) {
          if (bundleEntry.isStatusError()) {
            retval++;
            // The file header is written to the log only before the first error.
            if (retval == 1) {
                logWriter.println();
                logWriter.println("Errors in " + f.getAbsolutePath());
            }
             logWriter.println("Error in " + bundleEntry.getKey() + " " + bundleEntry.getDefaultValue() + " ---> " + bundleEntry.getValue());

          }
          bundleEntry.toXml(fileWriter);
        }
      }
      fileWriter.println();
      fileWriter.println("</cc:properties>");
    } catch (Exception ex) {
        retval++;
        logWriter.println(ex.toString());
        GenLog.dumpException(ex);
    } finally {
        if (fileWriter != null) {try {fileWriter.close();} catch (Exception e) {}}
    }
    return retval;
  }


  //--------------------------------------------------------------------
  private void createMapEntry(File f, Map values) {
    try {
      String bundleName = null;
      String language   = null;
      String nlsResourceId  = null;
      String fileName   = f.getName();
      // Splits at the first underscore: "pkg.Res_de.xml" gives bundle "pkg.Res" and language "de",
      // while "pkg.Res.xml" gives language "".
      if (fileName.indexOf('_') != -1) {
        bundleName = fileName.substring(0, fileName.indexOf('_'));
        language   = fileName.substring(fileName.indexOf('_')+1, fileName.lastIndexOf('.'));
      } else {
          bundleName = fileName.substring(0, fileName.lastIndexOf('.'));
          language   = "";
      }
      Map langMap = (Map)languageMap.get(language);
      if (langMap == null) {
        langMap = new HashMap();
        languageMap.put(language, langMap);
        if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
          GenLog.dumpInfoMessage("CcNlsResourceManager.createMapEntryMap:" + language);
        }
      }
      langMap.put(bundleName, values);
    } catch (Exception gex) {
      // Any parsing failure becomes a RuntimeException, which `init` catches and counts as a
      // failed file.
      throw new RuntimeException("Invalid language file(name): " + f.getAbsolutePath());
    }
  }
  
  //--------------------------------------------------------------------
  private Map getExistingEntryMap(String ccResourceBundleClassName, String language) {
      Map map = null;
      Map lngMap = (Map) languageMap.get(language);
      // Falls back to the files without a language suffix only when the language has no files at
      // all.
      if (lngMap == null) {lngMap = (Map) languageMap.get("");}
      if (lngMap != null) {
          // Cuts the class name at its first underscore, so class "pkg.Res_de" looks up the
          // "pkg.Res" entry.
          int ix = ccResourceBundleClassName.indexOf("_");
          if (ix >= 0) {
              ccResourceBundleClassName = ccResourceBundleClassName.substring(0,ix);
          }
          map = (Map) lngMap.get(ccResourceBundleClassName);
      }
      return map;
  }
  

  //--------------------------------------------------------------------
  public static void dumpNlsTable() {
    try {
      synchronized (loaderSem) {
        if (ccNlsResourceManager != null) {
          GenLog.dumpFormattedMessage("Default language:" + Locale.getDefault().getLanguage());
          GenLog.dumpFormattedMessage("Current language:" + ccNlsResourceManager.currentLocale.getLanguage());
          GenLog.dumpFormattedMessage("Current NLS path:" + (new File(ccNlsResourceManager.defaultDirectory)).getAbsolutePath());
          String lang = null;
          Map langMap = null;
          Set langSet = null;
          CcResourceBundle ccResourceBundle;
          // In this loop, `lang` holds bundle class names rather than language codes.
          for (Iterator it = ccNlsResourceManager.ccResourceBundleMap.keySet().iterator(); it.hasNext();) {
            lang = (String)it.next();
            ccResourceBundle = (CcResourceBundle) ccNlsResourceManager.ccResourceBundleMap.get(lang);
            GenLog.dumpFormattedMessage("Bundle " + lang + " has NLS map " + ccResourceBundle.hasNlsMap());
          }
          for (Iterator it = ccNlsResourceManager.languageMap.keySet().iterator(); it.hasNext();) {
            lang = (String)it.next();
            GenLog.dumpFormattedMessage("Language:" + lang);
            langMap = (Map)ccNlsResourceManager.languageMap.get(lang);
            langSet = langMap.keySet();
            for (Iterator it2 = langSet.iterator(); it2.hasNext();) {
              String s = (String)it2.next();
              GenLog.dumpFormattedMessage("         " + lang + " ---> " + s);
            }
          }
        }
      }
    } catch (Throwable tr) {
      GenLog.dumpException(tr);
    }
  }

}

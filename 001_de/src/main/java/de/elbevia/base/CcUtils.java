/*
 * Provides static helpers that detect the host operating system, compare the running Java version
 * with a requested one, and find class path classes that extend or implement a given base type.
 * Class discovery goes through each class path entry. Jar files are read entry by entry, and
 * directories are searched recursively for .class and .wibu files. Each resulting dotted class
 * name goes through addClassToMap, which filters by suffix, loads the class and keeps it when it
 * is assignable. Results are gathered in a HashMap keyed by class name, so a class found in
 * several entries appears once; findClassesFromClassPathAndManifest first expands the class path
 * with getClassPath to include jars named in manifest Class-Path attributes.
 */
package de.elbevia.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;
import net.brarara.util.WildCardFileFilter;

/**
 * CcUtils sind statische Funktionen.
 */

public class CcUtils {

    /**
     * Lazily filled caches for isWindows and isLinux; null means not yet computed, and after the
     * first successful call the cached answer is returned without reading os.name again.
     */
    private static Boolean windows = null;
    private static Boolean linux = null;

    /**
     * The private constructor keeps the class from being instantiated outside itself; every member
     * is static.
     */
    private CcUtils() { //NOPMD
    }
    // ============== isWindows() ==============================
    /**
     * isWindows
     * @return  boolean
     */
    public static final boolean isWindows() {
        // The match is a case-insensitive prefix test: os.name "Windows 10" lowers to "windows
        // 10", which starts with "windows", so the result is true. A missing os.name throws
        // IllegalArgumentException and leaves the cache null.
        if (windows == null) {
            final String os = System.getProperty("os.name");
            if (os == null) {
                throw new IllegalArgumentException("unknown os !");
            }
            windows = new Boolean(os.toLowerCase().startsWith("Windows".toLowerCase()));
        }
        return windows;
    }

    // ============== isLinux() ==============================
    /**
     * isLinux
     * @return  boolean
     */
    public static final boolean isLinux() {
        if (linux == null) {
            final String os = System.getProperty("os.name");
            if (os == null) {
                throw new IllegalArgumentException("unknown os !");
            }
            // Same prefix test as isWindows: "Linux" gives true, "Mac OS X" gives false, and both
            // flags can be false on other systems.
            linux = new Boolean(os.toLowerCase().startsWith("Linux".toLowerCase()));
        }
        return linux;
    }

    // ============== findClasses() ===============================================
    public static final Class[] findClasses(final Class baseClass, final String[] suffixes) {
        // Stays an empty array when nothing matches, so callers get an empty result rather than
        // null.
        Class[] ret = new Class[0];
        final HashMap map = new HashMap();
        try {
            final String classPath = System.getProperty("java.class.path");
            // Splits the class path on the platform separator, ';' on Windows and ':' elsewhere.
            // Only tokens ending in .jar, ignoring case, are opened as archives; all others are
            // treated as directories.
            final StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
            while (st.hasMoreTokens()) {
                String strElem = st.nextToken().trim();
                if (strElem.toLowerCase().endsWith(".jar")) {
                    try {
                    final JarFile jf = new JarFile(strElem);
                    final Enumeration enEntries = jf.entries();
                    while (enEntries.hasMoreElements()) {
                        final JarEntry je = (JarEntry) enEntries.nextElement();
                        // Only .class and .wibu entries are considered; other resources in the jar
                        // are skipped.
                        if (!je.getName().toLowerCase().endsWith(".class")
                                && !je.getName().toLowerCase().endsWith(".wibu")) {
                            continue;
                        }
                        // Any name containing '$' is skipped, which drops nested and anonymous
                        // classes, so only top-level classes are loaded.
                        if (je.getName().indexOf("$") >= 0) {
                            // Inner Class überspringen
                            continue;
                        }
                        // Turns the entry path into a class name: "de/elbevia/base/CcUtils.class"
                        // becomes "de.elbevia.base.CcUtils.class", and cutting at the last dot
                        // then drops the extension.
                        String strCl = StringUtil.substString(je.getName(),
                                new String[]{"\\", "/"},
                                new String[]{".", "."});
                        strCl = strCl.substring(0, strCl.lastIndexOf("."));
                        addClassToMap(map, baseClass, strCl, suffixes);
                    }
                    } catch (Exception e) {
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpException(e);
                        } else {
                            GenLog.dumpExceptionError("CcUtils.findClasses", e);
                        }
                    }
                } else {
                    try {
                        final File fDir = new File(strElem);
                        // The absolute directory path is the prefix cut off each found file to
                        // leave the package-relative path.
                        final String strAbsPath = fDir.getAbsolutePath();
                        // Klassendateien ermitteln
                        ArrayList alClasses = FileUtil.getFileList2(fDir, new WildCardFileFilter("*.class"), true);
                        // WIBU-Klassendateien ermitteln
                        alClasses.addAll(FileUtil.getFileList2(fDir, new WildCardFileFilter("*.wibu"), true));
                        // Jede Klasse mit addClassToMap analysieren
                        final Iterator itParse = alClasses.iterator();
                        while (itParse.hasNext()) {
                            final File fClass = (File) itParse.next();
                            // The +1 also removes the separator after the directory: for directory
                            // /app/classes and file /app/classes/de/x/A.class the remainder is
                            // "de/x/A.class", which becomes "de.x.A".
                            String strCl = StringUtil.substString(fClass.getAbsolutePath().substring(strAbsPath.length() + 1),
                                    new String[]{"\\", "/"},
                                    new String[]{".", "."});
                            strCl = strCl.substring(0, strCl.lastIndexOf("."));
                            addClassToMap(map, baseClass, strCl, suffixes);
                        }
                    } catch (Exception e) {
                        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                            GenLog.dumpException(e);
                        } else {
                            GenLog.dumpExceptionError("CcUtils.findClasses", e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("CcNlsResourceManager.getAllResourceBundles", e);
            }
        }
        // map.values() holds one Class per name, and the order of the returned array follows the
        // HashMap, so it is not defined.
        if (map.size() > 0) {
            ret = new Class[map.size()];
            ret = (Class[]) map.values().toArray(ret);
        }
        return ret;
    }

    // ============== addClassToMap() ===============================================

    private static void addClassToMap(final HashMap map, final Class baseClass,
                                      final String strCl, final String[] suffixes) {
        // suffixes == null accepts every class. Each entry is matched against
        // the end of the class name, so "Plugin" matches "x.y.MyPlugin".
        try {
            if (suffixes != null) {
                boolean blMatches = false;
                for (int i = 0; i < suffixes.length; i++) {
                    if (strCl.endsWith(suffixes[i])) {
                        blMatches = true;
                        break;
                    }
                }
                if (!blMatches) {
                    return;
                }
            }
            // Class.forName uses the caller's class loader and initializes the class, so static
            // initializers run for every name that passes the suffix filter, even if the class is
            // then rejected.
            final Class cl = Class.forName(strCl);
            // isAssignableFrom is true for baseClass itself, for its subclasses and, when
            // baseClass is an interface, for its implementers; a later class with the same name
            // replaces the earlier map value.
            if (baseClass.isAssignableFrom(cl)) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpDebugMessage("CcUtils.addClassToMap: " + cl.getName());
                }
                map.put(cl.getName(), cl);
            }
        } catch (Throwable t) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpExceptionError("CcUtils.addClassToMap " + strCl, t);
            }
        }
    }

    /**
     * Collects the canonical paths of all existing class path entries, following
     * the Class-Path attribute of jar manifests recursively.
     */
    public static void getClassPath(final Set files, final String classPath, final String classParentDirectory) {

        // Relative entries resolve against classParentDirectory, which is the jar's own folder for
        // manifest entries. A Set is needed because recursion revisits shared jars; already-added
        // jars are not read again, so cyclic manifests are followed only once.
        StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
        String strFile = null;
        File fl = null;
        while (st.hasMoreTokens()) {
            strFile = st.nextToken().trim();
            fl = new File(strFile);
            // A relative token is resolved against classParentDirectory, and absolute tokens are
            // used unchanged.
            if (!fl.isAbsolute()) {
                // Von Parent Directory ausgehen
                fl = new File(classParentDirectory + File.separator + strFile);
            }
            // The extension test uses the raw token, not the resolved file; entries that do not
            // exist are ignored in both branches.
            if (strFile.toLowerCase().endsWith(".jar")) {
                if (fl.exists()) {
                    try {
                        // Using the canonical path makes "./lib/a.jar" and "lib/a.jar" count as
                        // the same entry.
                        if (!files.add(fl.getCanonicalPath())) {
                            continue;
                        }
                        JarFile jf = new JarFile(fl);
                        // The upper-case name is the usual location; the lower-case one is tried
                        // next because jar entry names are case-sensitive.
                        ZipEntry zeManifest = jf.getEntry("META-INF/MANIFEST.MF");
                        if (zeManifest == null) {
                            zeManifest = jf.getEntry("META-INF/manifest.mf");
                        }
                        if (zeManifest != null) {
                            // Ab hier ist es nur Manifest
                            StringBuffer sbManifestClassPath = new StringBuffer();
                            BufferedReader brManifest = new BufferedReader(new InputStreamReader(jf.getInputStream(zeManifest)));
                            boolean blClassPathFound = false;
                            String strManifestLine = null;
                            while ((strManifestLine = brManifest.readLine()) != null) {
                                if (!blClassPathFound) {
                                    // "Class-Path:" has 11 characters, and the extra 1 skips the
                                    // space after the colon, so "Class-Path: a.jar" yields
                                    // "a.jar". Only the first line containing the header starts
                                    // collecting.
                                    int iSep = strManifestLine.indexOf("Class-Path:");
                                    if (iSep >= 0) {
                                        sbManifestClassPath.append(strManifestLine.substring(iSep + 11 + 1));
                                        blClassPathFound = true;
                                    }
                                } else if (strManifestLine.length() > 0 && strManifestLine.charAt(0) == ' ') {
                                    sbManifestClassPath.append(strManifestLine.substring(1));
                                } else {
                                    break;
                                }
                            }
                            // Recurses with the jar's own folder as the base for relative names;
                            // without a Class-Path line the string is empty and the call adds
                            // nothing.
                            getClassPath(files, sbManifestClassPath.toString(), fl.getParent());
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                // Non-jar entries such as class directories are recorded as canonical paths and
                // not read further.
                if (fl.exists()) {
                    try {
                        files.add(fl.getCanonicalPath());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    // ============== findClassesFromClassPathAndManifest() ===============================================
    public static final Class[] findClassesFromClassPathAndManifest(final Class baseClass, final String[] suffixes) {
        HashSet hsFiles = new HashSet();
        // Passing "." as parent directory makes relative class path tokens resolve against the
        // current working directory; the set then holds only canonical paths of existing entries.
        getClassPath(hsFiles, System.getProperty("java.class.path"), ".");

        // Analyse aller Dateien aus java.class.Path
        final HashMap map = new HashMap();
        final Iterator itModules = hsFiles.iterator();
        while (itModules.hasNext()) {
            final String strElem = (String) itModules.next();
            // Scans the same way as findClasses, but over the expanded set, so jars reachable only
            // through manifests are searched too.
            if (strElem.toLowerCase().endsWith(".jar")) {
                try {
                    final JarFile jf = new JarFile(strElem);
                    final Enumeration enEntries = jf.entries();
                    while (enEntries.hasMoreElements()) {
                        final JarEntry je = (JarEntry) enEntries.nextElement();
                        if (!je.getName().toLowerCase().endsWith(".class")
                                && !je.getName().toLowerCase().endsWith(".wibu")) {
                            continue;
                        }
                        if (je.getName().indexOf("$") >= 0) {
                            // Inner Class überspringen
                            continue;
                        }
                        String strCl = StringUtil.substString(je.getName(),
                                new String[]{"\\", "/"},
                                new String[]{".", "."});
                        strCl = strCl.substring(0, strCl.lastIndexOf("."));
                        addClassToMap(map, baseClass, strCl, suffixes);
                    }
                } catch (Exception e) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(e);
                    } else {
                        GenLog.dumpExceptionError("CcUtils.findFullClasses.jar", e);
                    }
                }
            } else {
                try {
                    File fDir = new File(strElem);
                    String strAbsPath = fDir.getAbsolutePath();
                    // Klassendateien ermitteln
                    ArrayList alClasses = FileUtil.getFileList2(fDir, new WildCardFileFilter("*.class"), true);
                    // WIBU-Klassendateien ermitteln
                    alClasses.addAll(FileUtil.getFileList2(fDir, new WildCardFileFilter("*.wibu"), true));
                    // Jede Klasse mit addClassToMap analysieren
                    final Iterator itParse = alClasses.iterator();
                    while (itParse.hasNext()) {
                        final File fClass = (File) itParse.next();
                        String strCl = StringUtil.substString(fClass.getAbsolutePath().substring(strAbsPath.length() + 1),
                                new String[]{"\\", "/"},
                                new String[]{".", "."});
                        strCl = strCl.substring(0, strCl.lastIndexOf("."));
                        addClassToMap(map, baseClass, strCl, suffixes);
                    }
                } catch (Exception e) {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpException(e);
                    } else {
                        GenLog.dumpExceptionError("CcUtils.findFullClasses.dir", e);
                    }
                }
            }
        }
        // return all unique Classes
        return (Class[]) map.values().toArray(new Class[map.size()]);
    }

    /**
     * True only when every property is strictly above version in major and minor terms, so "1.8"
     * on a 1.8 runtime gives false.
     */
    public static final boolean isJavaVersionGreaterAs(String version) {
        return isJavaVersionEqualsOrGreaterAs(version, false);
    }

    /**
     * Also accepts equal major and minor numbers, so version "1.8" passes on any 1.8.x runtime.
     */
    public static final boolean isJavaVersionEqualsOrGreaterAs(String version) {
        return isJavaVersionEqualsOrGreaterAs(version, true);
    }

    /**
     * Only the first three characters of each property are used, and their leading number parts
     * are compared by value with those of version: "1.8.0_201" becomes "1.8". All three properties
     * must pass; a missing property counts as false. The ccDisable* system properties exclude a
     * value they equal after normalization.
     */
    private static final boolean isJavaVersionEqualsOrGreaterAs(String version, boolean andEqual) {
        try {
            // A null version gives false instead of an exception.
            if (version == null) {
                return false;
            }
            String runtime = System.getProperty("java.runtime.version");
            String spec = System.getProperty("java.specification.version");
            String java = System.getProperty("java.version");
            // Each flag stays false when its property is null or excluded by its ccDisable
            // property, and the final AND then fails.
            boolean retRuntime = false;
            boolean retSpec = false;
            boolean retJava = false;
            // java.runtime.version
            if (runtime != null
                    && !System.getProperty("ccDisableJavaRuntimeVersion", "").equals(StringUtil.normalize(runtime, 77))) {
                // Number parts are compared by value, so "11." ranks above "9.0" and "1.8".
                if (runtime.length() > 3) {
                    // For example "17.0.2" is cut to "17.", which parses to major 17 and minor 0.
                    runtime = runtime.substring(0, 3);
                }
                if (andEqual) {
                    if (compareVersion(runtime, version) >= 0) {
                        retRuntime = true;
                    }
                } else {
                    if (compareVersion(runtime, version) > 0) {
                        retRuntime = true;
                    }
                }
            }
            // java.specification.version
            if (spec != null
                    && !System.getProperty("ccDisableJavaSpecVersion", "").equals(StringUtil.normalize(spec, 77))) {
                if (spec.length() > 3) {
                    spec = spec.substring(0, 3);
                }
                if (andEqual) {
                    if (compareVersion(spec, version) >= 0) {
                        retSpec = true;
                    }
                } else {
                    if (compareVersion(spec, version) > 0) {
                        retSpec = true;
                    }
                }
            }
            // java.version
            if (java != null
                    && !System.getProperty("ccDisableJavaVersion", "").equals(StringUtil.normalize(java, 77))) {
                if (java.length() > 3) {
                    java = java.substring(0, 3);
                }
                if (andEqual) {
                    if (compareVersion(java, version) >= 0) {
                        retJava = true;
                    }
                } else {
                    if (compareVersion(java, version) > 0) {
                        retJava = true;
                    }
                }
            }
            // Example: with properties "17.0.2", "17" and "17.0.2", a request for "1.8" compares
            // major 17 against 1 three times, and the result is true.
            return retRuntime && retSpec && retJava;
        } catch (Throwable t) {
            GenLog.dumpExceptionError("System.getProperty (CcUtils)", t);
            // Any Throwable from reading the properties, such as a SecurityException, is logged
            // and answered with false.
            return false;
        }
    }

    /**
     * Parses up to two dot-separated decimal numbers into major and minor. Missing parts stay 0,
     * and the first character that is neither a digit nor a dot ends parsing. So "1.8" gives {1,
     * 8}, "9-e" gives {9, 0}, "1.8.0" stops at the second dot with {1, 8}, and an empty string
     * gives {0, 0}.
     */
    private static int[] versionNumbers(final String s) {
        final int[] ret = new int[2];
        int part = 0;
        for (int i = 0; i < s.length() && part < ret.length; i++) {
            final char c = s.charAt(i);
            if (c == '.') {
                part++;
            } else if (c >= '0' && c <= '9') {
                ret[part] = ret[part] * 10 + (c - '0');
            } else {
                break;
            }
        }
        return ret;
    }

    private static int compareVersion(final String a, final String b) {
        final int[] va = versionNumbers(a);
        final int[] vb = versionNumbers(b);
        // Only the sign is used by callers: majors decide first and minors only break a tie, so
        // "17." against "1.8" gives 17 - 1 = 16, which is positive.
        return va[0] != vb[0] ? va[0] - vb[0] : va[1] - vb[1];
    }

}

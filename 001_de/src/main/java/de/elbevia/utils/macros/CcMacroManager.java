/*
 * Runs Groovy macro scripts from one directory through a single lazily created manager and gives
 * those scripts helper actions. init prepares a Robot, the macro directory, a compiler
 * configuration and a GroovyShell over one shared Binding. runMacro stops the current executor,
 * puts the parameters, the output directory and the new MacroExecutor into that Binding, and then
 * starts the executor. The helpers capture the screen as JPEG, check a fingerprint hash, and read
 * or write the focused component's text. saveScreenToFile(String, ...) and checkFingerPrint read
 * "outDir" from the Binding, so they expect runMacro to have set it first.
 */
package de.elbevia.utils.macros;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;

import net.brarara.util.FileUtil;
import net.brarara.util.GenImage;
import net.brarara.util.GenLog;

import org.codehaus.groovy.control.CompilationFailedException;
import org.codehaus.groovy.control.CompilerConfiguration;

public class CcMacroManager {
    private static CcMacroManager instance = null;
    private final RecordPlayIndicator indicator = new RecordPlayIndicator(GenImage.iconFactory("16-LedGreen-Blink.gif"));

	private CompilerConfiguration conf;
    private Robot robot;

    private boolean isInitialized = false;
    private GroovyShell shell;
    private Binding binding;
    private MacroExecutor executor = null;
    private String makropath;

    /**
     * Synchronized so that threads calling this at the same time for the first time still share
     * one instance.
     */
    public static synchronized CcMacroManager getInstance() {
	if (instance == null) {
	    instance = new CcMacroManager();
	}
	return instance;
    }

    private CcMacroManager() {
	init();
    }

    private void init() {

	// Any failure here, such as a Robot that cannot be created, is only logged, so isInitialized
	// stays false and runMacro then throws IllegalStateException.
	try {
	    robot = new Robot();
	    // The system property overrides the default "./ccMacros", and mkdirs creates the directory
	    // if it is missing.
	    File f = new File(System.getProperty("CcMacroManager.Path", "." + File.separator + "ccMacros"));
	    makropath = f.getAbsolutePath();
	    f.mkdirs();

	    conf = new CompilerConfiguration();
	    // Every script compiled by the shell extends this base class.
	    conf.setScriptBaseClass("de.elbevia.utils.macros.CcMacroScript");
	    conf.setSourceEncoding("UTF-8");
	    initBinding();
	    isInitialized = true;
	    GenLog.dumpFormattedMessage("CcMacromanager created for path " + makropath);
	} catch (Exception e) {
	    GenLog.dumpException(e);
	}
    }

    /**
     * A new Binding drops all variables from earlier runs and keeps only "robot"; the shell is
     * rebuilt because it holds the Binding.
     */
    private void initBinding() {
	binding = new Binding();
	binding.setVariable("robot", robot);
	shell = new GroovyShell(binding, conf);
    }

    public void clearBinding() {
	initBinding();
    }

    public synchronized void stopScriptExecution() {
	if (executor != null) {
	    executor.stop();
	}
    }


    /**
     * runMacro passes the name with its extension, so "demo" ends up as
     * <makropath>/demo.groovy.out.
     */
    public File getOutDirForMacro(String scriptname) {
	File outDir = new File(makropath + File.separator + scriptname + ".out");
	outDir.mkdirs();
	return outDir;
    }

 

 

    public void runMacro(String scriptname) throws IllegalStateException,
	    CompilationFailedException, IOException {
	runMacro(scriptname, null);

    }

    public synchronized void runMacro(String scriptname, Map params)
	    throws IllegalStateException, CompilationFailedException,
	    IOException {
	// A null name is silently ignored and does not count as an error.
	if (scriptname == null) {
	    return;
	}
	if (!(isInitialized)) {
	    throw new IllegalStateException(
		    "CcMacroManager not initialized.");
	}

	    // The previous executor is stopped first, so only the latest macro started here keeps
	    // running.
	    stopScriptExecution();

	    // For example, "Test" becomes "Test.groovy", while "A.GROOVY" is kept because the check
	    // ignores case.
	    if (!(scriptname.toLowerCase().endsWith(".groovy"))) {
		scriptname = scriptname + ".groovy";
	    }

	    File script = new File(makropath + File.separator + scriptname);

	    File outDir = getOutDirForMacro(scriptname);

	    // Parameters go into the shared Binding and stay visible to later runs until clearBinding
	    // is called.
	    if (params != null) {
		for (Object s : params.keySet()) {
		    binding.setVariable(s.toString(), params.get(s));
		}
	    }
	    binding.setVariable("outDir", outDir);

	    GenLog.dumpFormattedMessage("CcMacroManager.runMacro: "
		    + script.getAbsolutePath());
		
	    // create new MacroExecutor instance
	    executor = new MacroExecutor(this,indicator, shell, script, robot);
		// Scripts get the executor that runs them through the "executor" variable.
		binding.setVariable("executor",executor);
		
		// start it:
		executor.start();

	
	
    }

    public String getMacroPath() {
	return makropath;
    }

    public String[] getMacroList() throws Exception {
	// Only files with the .groovy extension directly in the macro directory are listed.
	String pattern = makropath + File.separator + "*.groovy";
	return FileUtil.getFileList(pattern);
    }

    public void saveScreenToFile(String filename, boolean onlyActive,
	    final float quality) throws Exception {

	File outDir = (File) binding.getVariable("outDir");
	final File f = new File(outDir.getAbsolutePath() + File.separator
		+ filename);

	// The extra thread only schedules the capture on the Swing event thread; the sleep below waits
	// a fixed 500 ms and does not wait for the capture to finish.
	new Thread() {
	    public void run() {
		try {
		    SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

			    try {
				saveScreenToFile(f, onlyActive, quality);
			    } catch (Exception e) {
				GenLog.dumpException(e);
			    }

			}

		    });
		} catch (Exception e) {

		    GenLog.dumpException(e);
		}

	    }
	}.start();

	Thread.sleep(500);
    }

    // FIXME: does not work with multiscreen, hopefully not the case
    public void saveScreenToFile(File f, boolean onlyActive, float quality)
	    throws Exception {
	// By default the whole primary screen is captured, which also covers the case where no window
	// is active.
	Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize(); // needed
									   // if
									   // onlyActive=false
									   // or
									   // activeWindow=null;
	Rectangle rec = new Rectangle(dimension);

	if (onlyActive) {
	    Window activeWindow = FocusManager.getCurrentManager()
		    .getActiveWindow();
	    if (activeWindow != null) {
		Point loc = activeWindow.getLocation();
		Dimension d = activeWindow.getSize();
		rec = new Rectangle(loc, d);
		if (activeWindow.getParent() != null) {
		    SwingUtilities.convertRectangle(activeWindow, rec,
			    activeWindow.getParent());
		}

	    }
	}

	// The quality value goes straight to the JPEG encoder, and the bytes are written to f.
	FileUtil.writeBytesToFile(GenImage
		.encode2JPEG(robot.createScreenCapture(rec), quality), f);
	if (GenLog.isTracelevel(GenLog.TRACE_INFO))
	    GenLog.dumpInfoMessage("CcMacroManager.saveScreenToFile:" + f.getAbsolutePath());
    }

    public void handleScriptException(Throwable e, File scriptFile) {

	// An interrupted script, for example one stopped by stopScriptExecution, is logged as a
	// warning, not as an exception.
	if (e instanceof InterruptedException) {
	    GenLog.dumpWarningMessage("Script interrupted.");
	} else {
	    GenLog.dumpException(e, "Exception in Script: "
		    + scriptFile.getAbsolutePath(), false, true);
	}
    }

 
    public void checkFingerPrint(String name, String hash) throws Exception {
	FingerPrint fp = new FingerPrint();
	String hash_calculated = fp.getHashString();
	// If the locally computed hash differs from the expected one, the fingerprint details go to
	// <hash>.err in outDir, and FingerprintException is thrown even when writing that file fails.
	if (!fp.getHashString().equals(hash)) {
	    try {// write info to file and trigger FingerprintException
		File outDir = (File) binding.getVariable("outDir");
		File f = new File(outDir.getAbsolutePath() + File.separator
			+ hash + ".err");
		FileUtil.writeBytesToFile(fp.toString().getBytes("UTF-8"), f);
	    } catch (Exception e) {
		GenLog.dumpException(e);
	    }
	    // if expception occures here lets trigger FingerprintException
	    throw new FingerprintException(name, hash, hash_calculated);
	}
    }

    public String getText() 
    		throws SecurityException, NoSuchMethodException, IllegalArgumentException, 
    				IllegalAccessException, InvocationTargetException {
	Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager()
        .getFocusOwner();
	// Reflection lets this work with any focused component that has a public no-argument getText;
	// other components cause NoSuchMethodException.
	return (String) c.getClass().getMethod("getText",(Class[]) null).invoke(c, (Object[])null);
	}
    
    public void setText(String s) 
    		throws SecurityException, NoSuchMethodException, IllegalArgumentException, 
    				IllegalAccessException, InvocationTargetException {
	Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager()
        .getFocusOwner();
	 // Like getText, this works only when the focused component has a public setText(String).
	 c.getClass().getMethod("setText",String.class).invoke(c, s);
	}
    
}

/*
 * Runs one Groovy macro file on its own background thread. The play indicator is shown while the
 * script runs. Afterwards it reports success in a dialog or passes any Throwable to the macro
 * manager on the event dispatch thread. stop sets a flag that the scripts poll, interrupts the
 * thread, and waits for it. Modifier keys are released after every run so none stay pressed.
 */
package de.elbevia.utils.macros;

import groovy.lang.GroovyShell;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.brarara.util.GenLog;

/**
 * Execute a defined MacroScript.
 * 
 * @see CcMacroManager
 */
public class MacroExecutor implements Runnable
{

	private volatile Thread      thread                = null;
	private RecordPlayIndicator  indicator;
	private GroovyShell          shell;
	private File                 script;
	private CcMacroManager       macroManager;
	/**
	 * Polled by running scripts through isInterruptRequested; nothing shown here sets it back to
	 * false.
	 */
	private volatile boolean     interruptRequested    = false;
	private java.awt.Robot       robot;

	public MacroExecutor(CcMacroManager macroManager, RecordPlayIndicator indicator, GroovyShell shell, File script, Robot robot)
	{
		this.shell = shell;
		this.script = script;
		this.macroManager = macroManager;
		this.indicator = indicator;
		this.robot = robot;
	}

	protected void finalize() throws Throwable
	{
		stop();
		super.finalize();
	}

	public void init()
	{
	}

	public void start()
	{
		// Starting a new thread only when none is stored prevents two runs at once; run clears the
		// field at its end, which allows a later start.
		if (thread == null)
		{
			thread = new Thread(this, "CcMacroExecutor");
			thread.start();
		}
	}

	public void stop()
	{
		try
		{
			if (thread != null)
			{
				interruptRequested = true;
				thread.interrupt();
				// Waits at most 30 seconds; the field is cleared in finally even if the script
				// thread is still alive.
				thread.join(30000);
				GenLog.dumpInfoMessage("CcMacroExecutor aborted.");
			}
		} catch (Exception e)
		{
			GenLog.dumpException(e);
		} finally
		{
			thread = null;
		}
	}

	public void run()
	{
		try		
		{
			indicator.showIndicator(true);
			shell.evaluate(this.script);
			indicator.showIndicator(false);
			resetKeybordStates();
			
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					JOptionPane.showMessageDialog(null,
									"Script " + script.getAbsolutePath() + " terminated successfully.",
									"CcMacroExecutor", JOptionPane.INFORMATION_MESSAGE);
				}
			});
		} catch (final Throwable t)
		{
			indicator.showIndicator(false);
			resetKeybordStates();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					macroManager.handleScriptException(t, script);
				}
			});
		}
		thread = null;
		GenLog.dumpInfoMessage("CcMacroExecutor ended.");
	}	

	/**
	 * Releases SHIFT, ALT and CONTROL with short pauses, in case the script ended while holding
	 * them; failures are ignored.
	 */
	private void resetKeybordStates()
	{
		try
		{
			robot.delay(50);
		      
			robot.keyRelease(KeyEvent.VK_SHIFT);
			robot.delay(50);
			robot.keyRelease(KeyEvent.VK_ALT);
			robot.delay(50);
			robot.keyRelease(KeyEvent.VK_CONTROL);
			robot.delay(50);
			
		} catch (Exception e)
		{
			// empty by intention
		}
	}
	
	/**
	 * 
	 * @return true, when the current MacroExecution has been aborted.
	 */
	public boolean isInterruptRequested()
	{
		return interruptRequested;
	}
}

/*
 * Records keyboard and mouse input of the running Swing application as lines of a Groovy macro
 * script, and adds Ctrl+Shift hotkeys for fingerprints, text checks, screenshots and for starting,
 * stopping and playing macros. getInstance creates the single instance and pushes it onto the
 * system event queue, so every AWT event passes through dispatchEvent. dispatchEvent first runs a
 * matching hotkey action; otherwise, while recording, it turns key and mouse events into script
 * lines before normal dispatch. startRecording opens the writer and writes a header, and
 * stopRecording writes any pending key press and closes it. The writer, pending press, skip marker
 * and image counter are instance fields shared by the event path and the hotkey actions.
 */
package de.elbevia.utils.macros;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.brarara.util.FileUtil;
import net.brarara.util.GenAction;
import net.brarara.util.GenActionDescriptor;
import net.brarara.util.GenDate;
import net.brarara.util.GenImage;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

/**
 * Extends EventQueue so that, once pushed, its dispatchEvent sees each event first and can consume
 * it or pass it on through super.dispatchEvent.
 */
public class CcMacroRecorder extends EventQueue {

	// ==============================================================================================================================================================================================

	private static CcMacroRecorder instance = null;

	private final CcMacroManager ccMacroManager = CcMacroManager.getInstance();

	/**
	 * Hotkey lookup has two steps: this map goes from KeyStroke to an action name, and actions
	 * goes from that name to the Action run by dispatchEvent.
	 */
	private final InputMap keyStrokes = new InputMap();
	private final ActionMap actions = new ActionMap();

	/**
	 * Shown while recording and hidden again by stopRecording.
	 */
	private final RecordPlayIndicator indicator = new RecordPlayIndicator(GenImage.iconFactory("16-LedRed-Blink.gif"));
	/**
	 * Set to true only after the writer exists, and cleared before the writer is nulled, so code
	 * that checks it can use pw.
	 */
	private boolean isRecording = false;
	/**
	 * When true, record, the mouse branch, captureFingerprint, testText and handleHotKeyRelease
	 * write nothing.
	 */
	private boolean isPaused = false; // if recoding paused
	/**
	 * Settings of the current recording; its makroFile name selects the output directory for
	 * fingerprints and screenshots.
	 */
	private Parameter params = null;
	private PrintWriter pw = null;

	/**
	 * Key code of the last KEY_PRESSED seen while recording, used to drop auto-repeated presses of
	 * held modifier keys; 0 means none.
	 */
	private int lastKeyCodePressed = 0;
	/**
	 * Press that has not been written yet, as a "VK_..." name; it becomes a "type" line if the
	 * same key is released next, or a "press" line once another key event arrives.
	 */
	private String lastKeyPressed = null;

	/**
	 * Key name whose next recorded keystroke is dropped; hotkey actions set it so that the release
	 * of their letter key is not written.
	 */
	private String skipNextKeyRelease = null;

	/**
	 * Numbers the screenshots of one recording; startRecording resets it to 0.
	 */
	private int imageCounter = 0;

	// defaults, replaced by the KeyEvent values in init() if available
	private int VK_WINDOWS = 0x20C;
	private int VK_CONTEXT_MENU = 0x20D;

	// ==============================================================================================================================================================================================

	public static class Parameter {
		public boolean recordKeys = true;
		public boolean recordMouse = true;
		public boolean generateWaits = false;
		/**
		 * Target script file; the default is a relative path, so it resolves against the working
		 * directory.
		 */
		public File makroFile = new File("CcMacroFile.groovy");
	}

	// ==============================================================================================================================================================================================

	/**
	 * Singelton
	 */
	private CcMacroRecorder() {
		// Registers the hotkeys before getInstance pushes the queue, so the map is complete before
		// the first event arrives.
		init();
	}

	// ==============================================================================================================================================================================================

	public synchronized static CcMacroRecorder getInstance() {
		// Lazy creation under the class lock; later calls return the same queue without pushing it
		// again.
		if (instance == null) {
			instance = new CcMacroRecorder();
			// Replaces the system queue, so from here on each AWT event goes through this class's
			// dispatchEvent.
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(instance);
			GenLog.dumpFormattedMessage("CcMacroRecorder created.");
		}
		return instance;
	}

	// ==============================================================================================================================================================================================

	private void init() {
		// get the VK_WINDOWS and VK_CONTEXT_MENU fields by reflection
		try {
			// Reads the two key constants by reflection; if that fails, the exception is logged
			// and the defaults above stay in use.
			Class<?> c = Class.forName("java.awt.event.KeyEvent");
			Field f = c.getField("VK_WINDOWS");
			VK_WINDOWS = (Integer) f.get(null);
			f = c.getField("VK_CONTEXT_MENU");
			VK_CONTEXT_MENU = (Integer) f.get(null);
		} catch (Exception e) {
			GenLog.dumpException(e);
		}

		// Each hotkey is a KEY_PRESSED stroke with Ctrl and Shift. Actions that write into the
		// script mark their letter key so that its release is not recorded afterwards.
		addHotkeyAction("FingerPrint", KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				Toolkit.getDefaultToolkit().beep();
				captureFingerprint();
				skipNextKeyRelease("VK_F");
			}
		});
		addHotkeyAction("TestText", KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				Toolkit.getDefaultToolkit().beep();
				testText();
				skipNextKeyRelease("VK_T");
			}
		});
		addHotkeyAction("RunMacro", KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handleHotKeyRelease(); // record the release of the hotkey modifiers before the dialog opens
				runMacroWithSelection();
			}
		});
		addHotkeyAction("StartStopMacro", KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handleHotKeyRelease(); // record the release of the hotkey modifiers before the dialog opens
				startStopMacroWithSelection();
			}
		});
		addHotkeyAction("ScreenShotDesktop", KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doScreenShot(false);
				skipNextKeyRelease("VK_S");
			}
		});
		addHotkeyAction("ScreenShotWindow", KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK), new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doScreenShot(true);
				skipNextKeyRelease("VK_W");
			}
		});
	}

	// ==============================================================================================================================================================================================

	protected void skipNextKeyRelease(String keyReleaseToSkip) {
		// Only one key can be pending; a second call replaces the first before it is used.
		skipNextKeyRelease = keyReleaseToSkip;
	}

	// ==============================================================================================================================================================================================

	private void addHotkeyAction(String key, KeyStroke stroke, Action action) {
		// Putting the same KeyStroke again replaces its name, so a stroke maps to at most one
		// action.
		keyStrokes.put(stroke, key);
		actions.put(key, action);
	} // addHotkeyAction

	// ==============================================================================================================================================================================================

	@Override
	protected void dispatchEvent(AWTEvent event) {
		// Hotkeys are checked for every key event, whether or not recording is on.
		if (event instanceof KeyEvent) {
			KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent((KeyEvent) event);
			String key = (String) keyStrokes.get(keyStroke);
			if (key != null) {
				GenLog.dumpFormattedMessage("CcMacroRec.ActionKey=" + key);
				Action action = actions.get(key);
				// A disabled or missing action falls through, and the event is then recorded and
				// dispatched like any other key.
				if (action != null && action.isEnabled()) {
					action.actionPerformed(new ActionEvent(event.getSource(), event.getID(), key, ((KeyEvent) event).getModifiers()));
					// The hotkey press is consumed here: it is neither recorded nor passed to the
					// application.
					return;
				}
			}
		}
		if (isRecording) {
			if (event instanceof KeyEvent) {
				KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent((KeyEvent) event);
				// Any event type other than KEY_PRESSED, typed as well as released, goes to the
				// else branch and clears lastKeyCodePressed.
				if (keyStroke.getKeyEventType() == KeyEvent.KEY_PRESSED) {
					// Auto-repeat sends repeated KEY_PRESSED events while a key is held; for the
					// listed modifier keys, a press with the same code as the previous press is
					// dispatched but not recorded. Other keys are recorded each time they repeat.
					if ((keyStroke.getKeyCode() == KeyEvent.VK_CONTROL
							|| keyStroke.getKeyCode() == KeyEvent.VK_SHIFT
							|| keyStroke.getKeyCode() == KeyEvent.VK_CAPS_LOCK
							|| keyStroke.getKeyCode() == VK_WINDOWS
							|| keyStroke.getKeyCode() == KeyEvent.VK_ALT
							|| keyStroke.getKeyCode() == KeyEvent.VK_ALT_GRAPH
							|| keyStroke.getKeyCode() == VK_CONTEXT_MENU)
							&& keyStroke.getKeyCode() == lastKeyCodePressed) { // ignore repeated keys because of pressing keys for a while
						super.dispatchEvent(event);
						return;
					}
					lastKeyCodePressed = keyStroke.getKeyCode();
				} else { // resetting keyCode when release to allow next press before release
					lastKeyCodePressed = 0;
				}
				// Key events are recorded whether or not they are then dispatched normally.
				record(keyStroke);
			} else if (event instanceof MouseEvent) {
				MouseEvent mouseEvent = (MouseEvent) event;
				// Clicks are recorded only for events with a click count above 0 and a real
				// button, so moves and drags without a count are left out.
				if (mouseEvent.getClickCount() > 0 && !isPaused) {
					if (mouseEvent.getButton() > 0) {
						// MouseEvent.getPoint is relative to the source component of the event, so
						// the script stores component coordinates.
						Point p = mouseEvent.getPoint();
						// Both coordinates are formatted by StringUtil.createFixedLengthString
						// with length 4 and a space fill, so the generated lines line up.
						String x = StringUtil.createFixedLengthString(new Integer(p.x).toString(), 4, true, ' ');
						String y = StringUtil.createFixedLengthString(new Integer(p.y).toString(), 4, true, ' ');

						if (mouseEvent.getID() == MouseEvent.MOUSE_CLICKED)
							if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
								GenLog.dumpDebugMessage("Clicked ----> " + p.x + ", " + p.y + " clickcount:" + mouseEvent.getClickCount() + " Button:" + mouseEvent.getButton());

						if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
							if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
								GenLog.dumpDebugMessage("Pressed ----> " + p.x + ", " + p.y + " clickcount:" + mouseEvent.getClickCount() + " Button:" + mouseEvent.getButton());
							// Only press and release are written; MOUSE_CLICKED is logged and
							// nothing more, because a press plus release already replays the
							// click.
							pw.println("mousePress   (" + x + "," + y + ", mouse.BUTTON" + mouseEvent.getButton() + "_MASK)");
						}

						if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
							if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
								GenLog.dumpDebugMessage("Released----> " + p.x + ", " + p.y + " clickcount:" + mouseEvent.getClickCount() + " Button:" + mouseEvent.getButton());
							pw.println("mouseRelease (" + x + "," + y + ", mouse.BUTTON" + mouseEvent.getButton() + "_MASK)");
						}
					}
				}
			}
		}

		super.dispatchEvent(event);
	}

	// ==============================================================================================================================================================================================

	protected void captureFingerprint() {
		// Fingerprints are written only while recording and not paused; otherwise the hotkey only
		// beeps.
		if (isRecording && !isPaused) {
			FingerPrint fp = new FingerPrint();
			String fpHashCode = fp.getHashString();
			// The script line is written before the file is saved, so a failure while saving
			// leaves the line in the script and only logs the exception.
			pw.println("fingerprint  ('" + fp.getName() + "', '" + fpHashCode + "')");
			try {
				File outDir = ccMacroManager.getOutDirForMacro(params.makroFile.getName());
				// The fingerprint text is stored as UTF-8 in the macro's output directory, in a
				// file named after its hash with the suffix ".recorded".
				File outFile = new File(outDir.getAbsolutePath() + File.separator + fpHashCode + ".recorded");
				FileUtil.writeBytesToFile(fp.toString().getBytes("UTF-8"), outFile);
			} catch (Exception e1) {
				GenLog.dumpException(e1);
			}
		}
	}

	// ==============================================================================================================================================================================================

	private void record(KeyStroke keyStroke) {
		// Writing keys is delayed by one event: each press is held in lastKeyPressed until the
		// next key event decides how it is written. Example: Ctrl down, C down, C up, Ctrl up
		// gives "press VK_CONTROL", "type VK_C", "release VK_CONTROL".
		if (!isPaused) {
			try {
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
					GenLog.dumpDebugMessage("CcMacroRec.KeyStroke=" + keyStroke + " code=" + keyStroke.getKeyCode());
				// KEY_TYPED strokes have key code 0, so this branch handles press and release
				// only.
				if (keyStroke.getKeyCode() > 0) {
					String temp = keyStroke.toString();
					// KeyStroke.toString ends with the key name after the last space, such as
					// "ctrl pressed C", which gives "VK_C".
					String key = "VK_" + temp.substring(temp.lastIndexOf(' ') + 1);
					// This check comes before the event type is tested, so the next press or
					// release of the marked key is dropped, and the marker is cleared.
					if (skipNextKeyRelease != null && skipNextKeyRelease.endsWith(key)) {
						skipNextKeyRelease = null;
						return;
					}
					// A press first writes the press that is still pending, because a second key
					// is now down, and then becomes the pending press itself.
					if (keyStroke.getKeyEventType() == KeyEvent.KEY_PRESSED) {
						if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
							GenLog.dumpMessage("----------> recording press " + key);
						if (lastKeyPressed != null) {
							pw.println("press        key." + lastKeyPressed);
						}
						lastKeyPressed = key;
					} else { // RELEASE
						if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
							GenLog.dumpMessage("----------> recording release " + key);
						if (keyStroke.getKeyEventType() == KeyEvent.KEY_RELEASED) {
							// No pending press means the key went down earlier and was already
							// written, such as a modifier held during another key, so only the
							// release is written.
							if (lastKeyPressed == null) {
								pw.println("release      key." + key); // single key
							} else {
								// Press directly followed by release of the same key collapses
								// into a single "type" line.
								if (lastKeyPressed.equals(key)) {
									pw.println("type         key." + key); // single key
								} else {
									// A release of a different key than the pending one writes the
									// pending press first, to keep the order in which the events
									// happened.
									pw.println("press        key." + lastKeyPressed);
									pw.println("release      key." + key);
								}
								lastKeyPressed = null;
							}
						}
					}
				} else { // keyCode == 0
					// Typed characters are written only for the listed ones, through numKeyInput;
					// for all other characters the press and release lines already describe the
					// input.
					if (keyStroke.getKeyEventType() == KeyEvent.KEY_TYPED) {
						// Writes the pending press first, so the numKeyInput line follows it in
						// event order.
						if (lastKeyPressed != null) {
							pw.println("press        key." + lastKeyPressed);
							lastKeyPressed = null;
						}
						// Each listed character is written with its shown display text and numeric
						// code string; any character not listed writes nothing here.
						switch (keyStroke.getKeyChar()) {
							case '\\':
								numKeyInput("Backslash", "92");
								break;
							case '?':
								numKeyInput("?", "63");
								break;
							case '\u00E4':
								numKeyInput("ä", "0228");
								break;
							case '\u00F6':
								numKeyInput("ö", "0246");
								break;
							case '\u00FC':
								numKeyInput("ü", "0252");
								break;
							case '\u00C4':
								numKeyInput("Ä", "0196");
								break;
							case '\u00D6':
								numKeyInput("Ö", "0214");
								break;
							case '\u00DC':
								numKeyInput("Ü", "0220");
								break;
							case '\u00DF':
								numKeyInput("ß", "0223");
								break;
						}
					}
				}
			} catch (Exception e) {
				GenLog.dumpException(e);
			}
		}
	}

	// ==============================================================================================================================================================================================

	private void numKeyInput(String displayValue, String keyValue) {
		// The display value follows a "//", so it stays readable in the script without being part
		// of the call.
		pw.println("numKeyInput  '" + keyValue + "' // " + displayValue);
	}

	// ==============================================================================================================================================================================================

	public synchronized void startRecording(Parameter params) throws Exception {
		// Closes any recording still open first, so each start writes to a fresh writer.
		stopRecording();
		this.params = params;
		try {
			// FileOutputStream truncates an existing file of the same name, so a new recording
			// overwrites an older script.
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(params.makroFile), "UTF-8"));
			GenLog.dumpInfoMessage("Start Macro recording to " + params.makroFile.getAbsolutePath());
			writeHeader();
		} catch (Exception e) { // if something failed cleanup
			stopRecording();
			throw e;
		}
		// State is reset only after the header was written; if opening or writing fails, the
		// exception is thrown before recording is switched on.
		isRecording = true;
		isPaused = false;
		lastKeyCodePressed = 0;
		lastKeyPressed = null;
		skipNextKeyRelease = null;
		imageCounter = 0;
		indicator.showIndicator(true);
	}

	// ==============================================================================================================================================================================================

	private void writeHeader() {
		// The header holds one active setting, the robot's auto wait for idle; the other settings
		// are written as commented-out lines for editing by hand.
		pw.println("//****************************************************************************************************");
		pw.println("//* Auto generated macro file (c)Acme Corp");
		pw.println("//* Created: " + new GenDate().toTimestampString());
		pw.println("//* Please note that macros are not executed in the GUI context");
		pw.println("//****************************************************************************************************");
		pw.println("");
		pw.println("robot.setAutoWaitForIdle(true)");
		pw.println("// clearOutput()");
		pw.println("// robot.setAutoDelay(10)");
		pw.println("// setSleepAfterMouseUp(400)");
		pw.println("// setSleepBeforeFingerprint(500)");
		pw.println("");
	}

	// ==============================================================================================================================================================================================

	private void handleHotKeyRelease() {
		// Called only by the RunMacro and StartStopMacro hotkeys, which both call stopRecording
		// right afterwards, so these are the last lines before the file is closed.
		if (isRecording) {
			if (!isPaused) {
				if (lastKeyPressed != null) {
					pw.println("press        key." + lastKeyPressed);
					lastKeyPressed = null;
				}
				// The hotkey press itself was consumed, so only the releases of the two modifiers
				// are added to balance the recorded presses.
				pw.println("release      key.VK_CONTROL");
				pw.println("release      key.VK_SHIFT");
			}
		}
	}

	// ==============================================================================================================================================================================================

	public synchronized void stopRecording() throws IOException {
		// Does nothing when not recording, so it can be called before each start and by each
		// hotkey.
		if (isRecording) {
			GenLog.dumpInfoMessage("Stop Macro recording");
			indicator.showIndicator(false);
			isRecording = false;
			if (pw == null) {
				return;
			}
			// The finally block clears the writer and the pending press even if writing or closing
			// throws.
			try {
				if (lastKeyPressed != null) {
					pw.println("press        key." + lastKeyPressed);
				}
				pw.close();
			} finally {
				pw = null;
				lastKeyPressed = null;
			}
		}
	}

	// ==============================================================================================================================================================================================

	protected void doScreenShot(boolean captureWindow) {
		// Recording takes an automatic name and adds a capture line to the script; outside a
		// recording the user is asked for a name and the image goes to ScreenCaptures under the
		// macro path.
		try {
			String filename = null;
			File outDir = null;
			if (isRecording) {
				imageCounter++;
				// StringUtil.createFixedLengthString gets the counter with length 4 and fill '0',
				// so names stay the same length within a recording.
				filename = "Capture" + StringUtil.createFixedLengthString(new Integer(imageCounter).toString(), 4, true, '0');
				outDir = ccMacroManager.getOutDirForMacro(params.makroFile.getName());
			} else {
				filename = inputString("Please enter an image name");
				outDir = new File(ccMacroManager.getMacroPath() + File.separator + "ScreenCaptures");
			}
			// A null name, from a cancelled or blank input dialog, takes no screenshot.
			if (filename != null) {
				filename += ".jpg";
				outDir.mkdirs();
				if (isRecording) {
					// The script line is written on the event thread now, while the image itself
					// is saved later by the thread below.
					pw.println((captureWindow ? "captureWindow('" : "captureScreen('") + filename + "', 1.0f)");
				}
				final File out = new File(outDir.getAbsolutePath() + File.separator + filename);
				// The 500 ms wait runs on a separate thread, so the event thread keeps dispatching
				// meanwhile. The capture itself is then handed back to the event thread with
				// invokeLater.
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(500);
							Toolkit.getDefaultToolkit().beep();
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									try {
										ccMacroManager.saveScreenToFile(out, captureWindow, 1.0f);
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
			}
		} catch (Exception e) {
			GenLog.dumpException(e);
		}
	}

	// ==============================================================================================================================================================================================

	protected void testText() {
		if (isRecording && !isPaused) {
			try {
				// Escapes tab, newline, carriage return, backslash and both quote characters so
				// that the text fits into a single-quoted script literal; for example a'b becomes
				// a\'b.
				String txt = StringUtil.substString(CcMacroManager.getInstance().getText(),
						new String[] { "\t", "\n", "\r", "\\", "\"", "'" }, new String[] { "\\t", "\\n", "\\r", "\\\\", "\\\"", "\\'" });
				// An exception from getText or the escaping writes the marker line instead, so the
				// script still has a testText step.
				pw.println("testText     '" + txt + "'");
			} catch (Exception e) {
				// Macro must have a getText() method for this option, otherwise processed text is not known.
				pw.println("testText     '@NA no getTextMethod()'");
			}
		}
	}

	// ==============================================================================================================================================================================================

	public void startStopMacroWithSelection() {
		// Toggles recording: if a recording was running it is only stopped, otherwise a name is
		// asked for and a new recording starts. A running script is stopped first in both cases.
		try {
			ccMacroManager.stopScriptExecution();
			boolean wasRecording = isRecording;
			stopRecording(); // beendet aktuelle Aufnahme
			if (!wasRecording) { // Stop, ansonsten neu starten
				String filename = inputString("Please enter a script name");
				if (filename != null) {
					// The script file is the entered name plus ".groovy" in the macro path;
					// cancelling or entering a blank name starts nothing.
					Parameter params = new Parameter();
					params.makroFile = new File(ccMacroManager.getMacroPath() + File.separator + filename + ".groovy");
					startRecording(params); // neu starten
				}
			}
		} catch (Exception e) {
			GenLog.dumpException(e, "startStopMacroWithSelection()", false, true);
		}
	}

	// ==============================================================================================================================================================================================

	private String inputString(String message) {
		// Returns the trimmed input, or null when the dialog is cancelled or the text is blank;
		// for example "  login " gives "login".
		String txt = JOptionPane.showInputDialog(message);
		if (txt != null) {
			txt = txt.trim();
			if (txt.length() > 0) {
				return txt;
			}
		}
		return null;
	}

	// ==============================================================================================================================================================================================

	public void runMacroWithSelection() {
		try {
			// Any running script and the current recording are stopped before the choice, so
			// playing never runs while recording is on.
			ccMacroManager.stopScriptExecution();
			stopRecording();
			String[] macroList = ccMacroManager.getMacroList();
			// A null or empty macro list shows a warning instead of the selection dialog.
			if (macroList != null && macroList.length >= 1) {
				// The first macro is preselected; cancelling returns null and runs nothing.
				String macro = (String) JOptionPane.showInputDialog(null, "Please select macro to start", "Start Macro", JOptionPane.QUESTION_MESSAGE, null, macroList, macroList[0]);
				if (macro != null) {
					ccMacroManager.runMacro(macro);
				}
			} else {
				JOptionPane.showMessageDialog(null, "No macros found in " + ccMacroManager.getMacroPath(), "Start Macro", JOptionPane.WARNING_MESSAGE);
			}
		} catch (Exception e) {
			GenLog.dumpException(e, "runMacroWithSelection()", false, true);
		}
	}

	// ==============================================================================================================================================================================================

	public static void main(String[] args) {
		try {
			// Pushes the recording queue before the frame exists, so all events of the demo window
			// pass through it.
			getInstance();
			// Demo window with common Swing components for trying out recording and playback;
			// closing it ends the program.
			JFrame j = new JFrame();
			j.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			FlowLayout fl = new FlowLayout();
			fl.setAlignment(FlowLayout.TRAILING);
			JPanel p = new JPanel(new FlowLayout());
			j.getContentPane().add(p);
			p.add(new JScrollPane(new JTextArea("This is a text area\n1\n2\n")));
			p.add(new JLabel("My Label"));
			p.add(new JTextField("My Textfield                          "));
			p.add(new JScrollPane(new JList(new String[] { "Line 1", "Line 2", "Line 3" })));
			p.add(new JComboBox(new String[] { "Line 1", "Line 2", "Line 3" }));
			p.add(new JCheckBox("My checkbox"));
			p.add(new JRadioButton("My radiobutton"));
			GenActionDescriptor gbd = new GenActionDescriptor(null, "Button1");
			p.add(new GenAction("Button 1", null) {
				@Override
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(null, "A Message");
				}
			}.createButton());

			p.add(new JScrollPane(new JTable(new String[][] { { "Line 1", "Col 2", "Col 3" }, { "Line 2", "Col 2", "Col 3" }, { "Line 3", "Col 2", "Col 3" } },
					new String[] { "Tilte 1", "Title 2", "Title 3" })));
			p.add(new JScrollPane(new JTree(new String[] { "Tree 1", "Tree 2", "Tree 3" })));
			j.pack();
			j.setVisible(true);
		} catch (Exception e) {
			GenLog.dumpException(e);
		}
	}

	// ==============================================================================================================================================================================================

}

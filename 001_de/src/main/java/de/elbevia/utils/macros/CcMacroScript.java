package de.elbevia.utils.macros;

import groovy.lang.Binding;
import groovy.lang.Script;

import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;

import net.brarara.util.FileUtil;
import net.brarara.util.GenLog;

/**
 * This class provides the functionality to control a virtual Human being.
 * This class provides the Interface to the MacroScript in Groovy.
 * 
 */
public abstract class CcMacroScript extends Script {
   /**
    * Maps a one-character string to the virtual key that types it. Characters missing from the map
    * are skipped silently by type(String).
    */
   private static HashMap keyMap = new HashMap();

   static {
      keyMap.put("0", new Integer(KeyEvent.VK_0));
      keyMap.put("1", new Integer(KeyEvent.VK_1));
      keyMap.put("2", new Integer(KeyEvent.VK_2));
      keyMap.put("3", new Integer(KeyEvent.VK_3));
      keyMap.put("4", new Integer(KeyEvent.VK_4));
      keyMap.put("5", new Integer(KeyEvent.VK_5));
      keyMap.put("6", new Integer(KeyEvent.VK_6));
      keyMap.put("7", new Integer(KeyEvent.VK_7));
      keyMap.put("8", new Integer(KeyEvent.VK_8));
      keyMap.put("9", new Integer(KeyEvent.VK_9));

      // Add small-letter-VKey-Codes, because VK codes for letters are
      // uppercase
      // and for case sensitive virtual typing this is not enough.
      keyMap.put("a", new Integer(KeyEvent.VK_A));
      keyMap.put("b", new Integer(KeyEvent.VK_B));
      keyMap.put("c", new Integer(KeyEvent.VK_C));
      keyMap.put("d", new Integer(KeyEvent.VK_D));
      keyMap.put("e", new Integer(KeyEvent.VK_E));
      keyMap.put("f", new Integer(KeyEvent.VK_F));
      keyMap.put("g", new Integer(KeyEvent.VK_G));
      keyMap.put("h", new Integer(KeyEvent.VK_H));
      keyMap.put("i", new Integer(KeyEvent.VK_I));
      keyMap.put("j", new Integer(KeyEvent.VK_J));
      keyMap.put("k", new Integer(KeyEvent.VK_K));
      keyMap.put("l", new Integer(KeyEvent.VK_L));
      keyMap.put("m", new Integer(KeyEvent.VK_M));
      keyMap.put("n", new Integer(KeyEvent.VK_N));
      keyMap.put("o", new Integer(KeyEvent.VK_O));
      keyMap.put("p", new Integer(KeyEvent.VK_P));
      keyMap.put("q", new Integer(KeyEvent.VK_Q));
      keyMap.put("r", new Integer(KeyEvent.VK_R));
      keyMap.put("s", new Integer(KeyEvent.VK_S));
      keyMap.put("t", new Integer(KeyEvent.VK_T));
      keyMap.put("u", new Integer(KeyEvent.VK_U));
      keyMap.put("v", new Integer(KeyEvent.VK_V));
      keyMap.put("w", new Integer(KeyEvent.VK_W));
      keyMap.put("x", new Integer(KeyEvent.VK_X));
      keyMap.put("y", new Integer(KeyEvent.VK_Y));
      keyMap.put("z", new Integer(KeyEvent.VK_Z));

      // Upper-case letters map to the same codes as lower case; type(String) adds SHIFT around
      // them.
      keyMap.put("A", new Integer(KeyEvent.VK_A));
      keyMap.put("B", new Integer(KeyEvent.VK_B));
      keyMap.put("C", new Integer(KeyEvent.VK_C));
      keyMap.put("D", new Integer(KeyEvent.VK_D));
      keyMap.put("E", new Integer(KeyEvent.VK_E));
      keyMap.put("F", new Integer(KeyEvent.VK_F));
      keyMap.put("G", new Integer(KeyEvent.VK_G));
      keyMap.put("H", new Integer(KeyEvent.VK_H));
      keyMap.put("I", new Integer(KeyEvent.VK_I));
      keyMap.put("J", new Integer(KeyEvent.VK_J));
      keyMap.put("K", new Integer(KeyEvent.VK_K));
      keyMap.put("L", new Integer(KeyEvent.VK_L));
      keyMap.put("M", new Integer(KeyEvent.VK_M));
      keyMap.put("N", new Integer(KeyEvent.VK_N));
      keyMap.put("O", new Integer(KeyEvent.VK_O));
      keyMap.put("P", new Integer(KeyEvent.VK_P));
      keyMap.put("Q", new Integer(KeyEvent.VK_Q));
      keyMap.put("R", new Integer(KeyEvent.VK_R));
      keyMap.put("S", new Integer(KeyEvent.VK_S));
      keyMap.put("T", new Integer(KeyEvent.VK_T));
      keyMap.put("U", new Integer(KeyEvent.VK_U));
      keyMap.put("V", new Integer(KeyEvent.VK_V));
      keyMap.put("W", new Integer(KeyEvent.VK_W));
      keyMap.put("X", new Integer(KeyEvent.VK_X));
      keyMap.put("Y", new Integer(KeyEvent.VK_Y));
      keyMap.put("Z", new Integer(KeyEvent.VK_Z));

      // Satzzeichen und Spezialzeichen
      keyMap.put(" ", new Integer(KeyEvent.VK_SPACE));
      keyMap.put(".", new Integer(KeyEvent.VK_PERIOD));
      keyMap.put(",", new Integer(KeyEvent.VK_COMMA));
      keyMap.put("-", new Integer(KeyEvent.VK_MINUS));
      keyMap.put("/", new Integer(KeyEvent.VK_SLASH));
      keyMap.put("#", new Integer(KeyEvent.VK_NUMBER_SIGN));
      keyMap.put("*", new Integer(KeyEvent.VK_MULTIPLY));
      keyMap.put("+", new Integer(KeyEvent.VK_PLUS));
      // "/" is put twice, so this VK_DIVIDE entry replaces the VK_SLASH entry above and "/" types
      // the numpad divide key.
      keyMap.put("/", new Integer(KeyEvent.VK_DIVIDE));
      keyMap.put("^", new Integer(KeyEvent.VK_CIRCUMFLEX));
   }

   private Robot robot = null;
   private MacroExecutor executor = null;

   /**
    * A placeholder event built only so scripts can name key and mouse constants through a field,
    * such as key.VK_ENTER or mouse.BUTTON1_MASK.
    */
   protected KeyEvent key = new KeyEvent(new Container(), 0, 0, 0, 0);
   protected InputEvent mouse = key;
   protected int sleepAfterMouseUp = 400;
   protected int sleepBeforeFingerprint = 500;

   /**
    * Fetched lazily from the Groovy binding, because the binding is only set after the script
    * object is constructed. The variable "robot" must be bound before the first key or mouse call.
    */
   protected Robot robot() {
      if (robot == null) {
         Binding binding = getBinding();
         robot = (Robot)binding.getVariable("robot");
      }
      return robot;
   }

   /**
    * Fetched lazily from the binding variable "executor". testInterrupted() depends on it, so
    * every guarded call fails when it is not bound.
    */
   private MacroExecutor getExecutor() {
      if (executor == null) {
         Binding binding = getBinding();
         executor = (MacroExecutor)binding.getVariable("executor");
      }
      return executor;
   }

   public int getSleepBeforeFingerprint() {
      return sleepBeforeFingerprint;
   }

   public void setSleepBeforeFingerprint(int sleepBeforeFingerprint) {
      this.sleepBeforeFingerprint = sleepBeforeFingerprint;
   }

   public int getSleepAfterMouseUp() {
      return sleepAfterMouseUp;
   }

   public void setSleepAfterMouseUp(int sleepAfterMouseUp) {
      this.sleepAfterMouseUp = sleepAfterMouseUp;
   }

   /**
    * The calling thread waits for the given milliseconds.
    * @param millis
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    * 
    */
   protected void sleep(int millis) throws InterruptedException {
      testInterrupted();
      Thread.sleep(millis);
   }

   /**
    * Empties the directory in the binding variable "outDir" by deleting and recreating it.
    * Failures are logged and not thrown, so the script goes on.
    */
   protected void clearOutput() throws InterruptedException {
      testInterrupted();
      try {
         Binding binding = getBinding();
         File outDir = (File)binding.getVariable("outDir");
         FileUtil.deleteDir(outDir);
         outDir.mkdirs();
      } catch (Exception e) {
         GenLog.dumpException(e);
      }
   }

   /**
    * Types all the given Characters. For each character the controlled
    * keyboard hits the appropriate keys.
    * 
    * @param text the text to be typed.
    * 
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    */
   protected void type(String text) throws InterruptedException {
      testInterrupted();
      if (text != null) {
         for (int i = 0; i < text.length(); i++) {
            char uc = text.charAt(i);
            // SHIFT is held only around characters Java counts as upper case. Shifted symbols such
            // as "#" or "*" are sent with their plain key codes.
            if (Character.isUpperCase(uc)) {
               press(KeyEvent.VK_SHIFT);
            }
            try {
               String key = new String(new char[] { uc });
               Integer keyCode = (Integer)keyMap.get(key);

               if (keyCode != null) {
                  press(keyCode.intValue());
                  release(keyCode.intValue());
               }
            } finally {
               // The same test as above releases SHIFT, so it is released even when the character
               // has no key code or the macro stops.
               if (Character.isUpperCase(uc)) {
                  robot().keyRelease(KeyEvent.VK_SHIFT);
               }
            }
         }
      }
   }

   /**
    * Presses and releases the given key.
    * 
    * @param keyCode the code for the pressed key. See
    * {@link java.awt.event.KeyEvent}
    * 
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    */
   protected void type(int keyCode) throws InterruptedException {
      testInterrupted();
      press(keyCode);
      release(keyCode);
   }

   // Types the digits as an Alt + numpad key sequence.
   protected void numKeyInput(String wert) throws InterruptedException {
      int DEFAULTKEYDELAY = 10;

      // SHIFT, ALT and CONTROL are released first so modifiers left held by earlier steps don't
      // change the code being entered.
      robot().keyRelease(KeyEvent.VK_SHIFT);
      // The field is used directly here; this is safe only because robot() on the line above has
      // already filled it.
      robot.delay(DEFAULTKEYDELAY);
      robot().keyRelease(KeyEvent.VK_ALT);
      robot.delay(DEFAULTKEYDELAY);
      robot().keyRelease(KeyEvent.VK_CONTROL);
      robot.delay(DEFAULTKEYDELAY);

      robot().keyPress(KeyEvent.VK_ALT);
      robot.delay(DEFAULTKEYDELAY);

      for (int i=0; i < wert.length(); i++) {
         int ziffer = wert.charAt(i);
         ziffer = (ziffer - '0') + KeyEvent.VK_NUMPAD0;
         robot().keyPress(ziffer);
         robot.delay(DEFAULTKEYDELAY);
         robot().keyRelease(ziffer);
         robot.delay(DEFAULTKEYDELAY);
      }

      robot().keyRelease(KeyEvent.VK_ALT);
      robot.delay(DEFAULTKEYDELAY);
   }

   /**
    * Press the given key.
    * 
    * @param keyCode the code for the pressed key. See
    * {@link java.awt.event.KeyEvent}
    * 
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    */
   protected void press(int keyCode) throws InterruptedException {
      testInterrupted();
      // A failed key press is logged and ignored, so the script goes on without the key.
      try {
         robot().keyPress(keyCode);
      } catch (Exception e) {
         GenLog.dumpErrorMessage("CcMacroScript.press: Keycode=" + keyCode);
      }
   }

   /**
    * @param keyCode the code of a key. See
    * {@link java.awt.event.KeyEvent}
    * 
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    */
   protected void release(int keyCode) throws InterruptedException {
      try {
         robot().keyRelease(keyCode);
      } catch (Exception e) {
         GenLog.dumpErrorMessage("CcMacroScript.release: Keycode=" + keyCode);
      }
      testInterrupted();
   }

   /**
    * The Mouse is moved to the x,y position.
    * The coordinates are relative to the active Window.
    * 
    * @param x X coordinate
    * @param y Y coordinate
    * 
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    */
   protected void mouseMove(int x, int y) throws InterruptedException {
      testInterrupted();
      Point p = new Point(x, y);
      try {
         // x and y are taken relative to the active window and turned into screen coordinates. If
         // no window is active, the conversion fails and the move is only logged.
         SwingUtilities.convertPointToScreen(p,
            FocusManager.getCurrentManager().getActiveWindow());
         robot().mouseMove(p.x, p.y);
      } catch (Exception e) {
         GenLog.dumpErrorMessage("CcMacroScript.mouseMove: Point="
            + p.x + "," + p.y);
      }
   }

   /**
    * Presses the given button on the mouse.
    * A special combination of buttons is not possible.
    * 
    * @param button
    * Button which is to be pressed.
    * E.g. {@link InputEvent#BUTTON1_MASK}
    * 
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    */
   protected void mousePress(int x, int y, int button)
      throws InterruptedException
   {
      testInterrupted();

      try {
         // The move runs first so the button acts at the given point. An interruption raised by
         // the move is caught and logged below, not passed on.
         mouseMove(x, y);
         robot().mousePress(button);
      } catch (Exception e) {
         GenLog.dumpErrorMessage("CcMacroScript.press: mousePress Button" + button);
      }
   }

   /**
    * Releases the given button on the mouse.
    * 
    * @param button
    * Button which is to be released.
    * E.g. {@link InputEvent#BUTTON1_MASK}
    * 
    * @throws InterruptedException thrown, when macro execution has
    * been aborted.
    */
   protected void mouseRelease(int x, int y, int button)
      throws InterruptedException
   {
      testInterrupted();
      try {
         mouseMove(x, y);
         robot().mouseRelease(button);
         // Gives the application time to respond to the click. Because this sleep sits inside the
         // try, an interruption here is also swallowed and only logged.
         sleep(sleepAfterMouseUp);
      } catch (Exception e) {
         GenLog.dumpErrorMessage("CcMacroScript.press: mouseRelease Button"
            + button);
      }
   }

   /**
    * Checks if the current screen matches the expected hashcode.
    * @see CcMacroManager#checkFingerPrint
    * 
    * @param name name of the fingerprint
    * @param hashcode fingerprint hashcode as MD5 value.
    * 
    * @throws Throwable any exception raised by the fingerprint check
    */
   protected void fingerprint(final String name, final String hashcode)
      throws Throwable
   {
      final FingerprintException fpe = new FingerprintException();
      sleep(sleepBeforeFingerprint);
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run() {
            try {
               CcMacroManager.getInstance().checkFingerPrint(name, hashcode);
            } catch (Throwable t) {
               fpe.setThrowable(t);
            }
         }
      });
      fpe.fireExceptionIfOccured();
   }

   /**
    * 
    * @param fileName Name of the file, where image should be stored.
    * @param scale Scale of image.
    */
   protected void captureScreen(String fileName, float scale) throws Exception {
      testInterrupted();
      CcMacroManager.getInstance().saveScreenToFile(fileName, false, scale);
   }

   /**
    * 
    * Or see {@link #captureScreen(String, float)
    * }
    * @param fileName Name of the file, where image should be stored.
    * @param scale Scale of image.
    */
   protected void captureWindow(String fileName, float scale) throws Exception {
      testInterrupted();
      CcMacroManager.getInstance().saveScreenToFile(fileName, true, scale);
   }

   /**
    * @return the text provided by the macro manager.
    * @throws Throwable any exception raised while retrieving the text.
    */
   protected String getText() throws Throwable {
      final TextAccessException tae = new TextAccessException();
      final StringBuffer sb = new StringBuffer();
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run() {
            try {
               sb.append(CcMacroManager.getInstance().getText());
            } catch (Throwable t) {
               tae.setThrowable(t);
            }
         }
      });
      tae.fireExceptionIfOccured();
      return sb.toString();
   }

   /**
    * Sets the text through the macro manager.
    * @param text Text to be set.
    * @throws Throwable any exception raised while setting the text.
    */
   protected void setText(final String text) throws Throwable {
      final TextAccessException tae = new TextAccessException();
      SwingUtilities.invokeAndWait(new Runnable() {
         public void run() {
            try {
               CcMacroManager.getInstance().setText(text);
            } catch (Throwable t) {
               tae.setThrowable(t);
            }
         }
      });
      tae.fireExceptionIfOccured();
   }

   /**
    * Compares the text retrieved by {@link #getText()} with the expected text.
    * @param expected this text is compared with the retrieved text.
    * @throws Throwable thrown, if retrieving the text fails or text does not match.
    */
   protected void testText(String expected) throws Throwable {
      String gefunden = getText();
      if (!expected.equals(gefunden)) {
         throw new TextAccessException("TestText", expected, gefunden);
      }
   }

   /**
    * Stops the macro when the thread was interrupted or stop() was requested. The executor flag is
    * needed because the Thread.sleep call in sleep() clears the interrupt status it throws on.
    */
   private void testInterrupted() throws InterruptedException {
      if (Thread.currentThread().isInterrupted() || getExecutor().isInterruptRequested()) {
         throw new InterruptedException("Macro Execution has been interrupted.");
      }
   }
}

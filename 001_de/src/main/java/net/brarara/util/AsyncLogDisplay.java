/*
 * Shows log text in a Swing list that any thread can feed. addLines puts each array on a FIFO
 * queue; a fill thread, started in the constructor, takes arrays one at a time and passes them
 * through invokeAndWait to the event dispatch thread. On that thread, addLineInternal splits the
 * text at line breaks, appends the rows, scrolls to the end and trims the oldest rows. The
 * renderer colors rows by their leading text, and a popup menu offers clear, copy and an
 * autoscroll toggle. close stops the fill thread.
 */
package net.brarara.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.brarara.guicontrols.EsPopupListener;

/**
 * Log display that is filled from its own update thread.
 * Lines are queued and added to the list on the event dispatch thread.<br><br>
 *
 */
public final class AsyncLogDisplay implements ClipboardOwner {
  /**
   * Passed to every GenAction of the popup menu.
   */
  private static transient ResourceBundle res   = ResourceBundle.getBundle("net.brarara.util.Res"); 

  private JList jList            = null;
  private DefaultListModel listModel      = null;
  private DefaultListCellRenderer cellRenderer = null;
  /**
   * When the row count reaches this value, addLineInternal removes rows from the top.
   */
  private int maxLines           = 1000;
  /**
   * Kept at a tenth of maxLines, at least 1, by setMaxLines; the defaults 1000 and 100 already
   * match that rule.
   */
  private int numLinesToClear    = 100;
  private boolean autoscroll     = true;
  /**
   * A null array turns off coloring, icons and padding in the renderer, since hasColors tests only
   * this field.
   */
  private GenLogAttribute[] logAttributes = GenLog.getLogAttributes();
  /**
   * Given to matched rows that have no icon of their own, so their text lines up with rows that
   * do.
   */
  private Icon dummyIcon                 = GenImage.iconFactory("16-Empty.gif");
  private JPopupMenu popupMenue = null;
  private JCheckBoxMenuItem autoscrollCheckBox = null;
  private GenAction copyAction = null;
  private GenAction clearAction = null;

  /**
   * Shared by the producer threads in addLines and by the fill thread, which is its only consumer.
   */
  private GenFIFOQueue queue;
  private AsyncLogDisplayFillThread fillThread; // Fills the list from the queue

  /**
   * Standard constructor.
   */
  public AsyncLogDisplay() {
    super();
    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("AsyncLogDisplay.AsyncLogDisplay: START...");
    // Init the Queue and the fill Thread
    queue = new GenFIFOQueue(1024);
    // The thread runs until close interrupts it.
    fillThread = new AsyncLogDisplayFillThread("AsyncLogDisplayFillThread");
    fillThread.start();

    init();
  }

  /**
   * Stops the fill thread.
   */
  public void close() {
    // Interrupting ends the run loop, through either the isInterrupted check or a caught
    // InterruptedException; the wait gives up after 15 seconds.
    try {
      if (fillThread != null) {
        fillThread.interrupt();
        fillThread.join(15000); // max 15 sec wait
      }
    }
    catch (Throwable e) {
      GenLog.dumpException(e);
    }
    finally {
      // Cleared even if join fails, so a second close does nothing.
      fillThread = null;
    }

    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("AsyncLogDisplay.close:");
  }

  @Override
  protected void finalize() throws Throwable
  {
    if (GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("AsyncLogDisplay.finalize:");
    super.finalize();
  }
  /*--------------------------------------------------+
  |                                                   |
  |   I m p l e m e n t a t i o n   ClipboardOwner    |
  |                                                   |
  +--------------------------------------------------*/
  public void lostOwnership(Clipboard clipboard, Transferable contents)
  { 
  }

  /* --------------------------------------------------+
  |   get/set methods                                  |
  +--------------------------------------------------*/
  public boolean isAutoscroll() {
    return autoscroll;
  }
  
  public void setAutoscroll(boolean doAutoscroll) {
    autoscroll = doAutoscroll;
  }

  
  /* --------------------------------------------------+
  |   PRIVATE METHODS                                  |
  +--------------------------------------------------*/

  /**
   * Create GUI components.
   */
  private void init() {
    listModel = new DefaultListModel();
    jList = new JList(listModel);   
    // Only the family changes to monospaced; the list's current style and size are kept.
    jList.setFont(new Font("Monospaced",jList.getFont().getStyle(),jList.getFont().getSize()));
    cellRenderer = new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
      {
        // The super call sets text, colors and icon from the value and the selection;
        // applyAttribute then overrides them.
        super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
        if (hasColors()) applyAttribute(this);
        return this;
      }
    };
    jList.setCellRenderer(cellRenderer);
    popupMenue = new JPopupMenu();

    // Both actions are also returned by getters, so other menus can reuse them.
    clearAction = new GenAction("Clear",res) {
      public void actionPerformed(ActionEvent e) {
        clearListbox(); // clear JList component
      }
    };
    popupMenue.add(clearAction);

    copyAction = new GenAction("CopyToClipboard",res) {
      public void actionPerformed(ActionEvent e) {
        copyContentToClipboard(); // OS Specific ****************************
      }
    };
    popupMenue.add(copyAction);

    autoscrollCheckBox = new JCheckBoxMenuItem(new GenAction("ToggleAutoscroll",res) {
      public void actionPerformed(ActionEvent e) {
        // The menu item has already changed its state when the action fires, so the field just
        // copies it.
        autoscroll = autoscrollCheckBox.getState(); // Toggle
      }
    });
    // Start the check box in step with the field's initial value.
    autoscrollCheckBox.setSelected(autoscroll);
    popupMenue.add(autoscrollCheckBox);

    jList.addMouseListener(new EsPopupListener(popupMenue));

    // Leaves the model holding one empty row.
    clearListbox();
  }

  /**
   * Returns the copyAction.
   * @return GenAction
   */
  public GenAction getCopyAction() {
    return copyAction;
  }


  /**
   * Returns the clearAction.
   * @return GenAction
   */
  public GenAction getClearAction() {
    return clearAction;
  }


  /**
   * Clear the List list box.
   */
  public void clearListbox() {
    listModel.clear();
    listModel.addElement(""); // Needed to make empty lines visible
  }


  /**
   * Copy the list boxe contents into clipboard.
   * No reformating of data. 
   */
  public void copyContentToClipboard() {
    // Writes every row on its own line, using println's line separator; the empty placeholder row
    // from clearListbox comes out as a leading blank line until trimming removes it.
    StringWriter stringWriter = null;
    PrintWriter printWriter   = null;
    try {
      // Get Clipboard instance
      Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();  //--- OS Specific code   

      // write JList content into clipboard 
      stringWriter = new StringWriter(10000);
      printWriter  = new PrintWriter(stringWriter);
      for (int i = 0; i < listModel.getSize(); i++) {
        printWriter.println(listModel.getElementAt(i).toString());
      }
                         
      // The display registers itself as owner, and its lostOwnership does nothing.
      clip.setContents(new StringSelection(stringWriter.toString()), this);    

    } catch (Throwable e) {
      GenLog.dumpException(e);
    }
    finally {
      try {
        if (printWriter != null) {
          // Closing the PrintWriter also closes the StringWriter under it, so the reference is
          // cleared to skip the second close.
          printWriter.close(); stringWriter = null;
        }
      } catch (Exception e) {
      }
      try {
        if (stringWriter != null) stringWriter.close();
      } catch (Exception e) {
      }
    }
  }  



  /*------------------------------------------------------------------------------------+
  |   Custom code                                                                        | 
  +-------------------------------------------------------------------------------------*/  
  private void applyAttribute(DefaultListCellRenderer renderer) {
    // Tests attributes in array order, skipping null entries; the first whose match is a prefix of
    // the text sets color and icon. If none matches, or there are no attributes, ten spaces stand
    // in for the icon's width.
    boolean bfound = false;
    String text = renderer.getText();
    if (hasColors() && text != null) {
      for (int i = 0; i < logAttributes.length; i++) {
       if (logAttributes[i] != null && text.startsWith(logAttributes[i].match)) {
          renderer.setForeground(logAttributes[i].color);
          if (logAttributes[i].icon != null) {
            renderer.setIcon(logAttributes[i].icon);
          }
          else {
            renderer.setIcon(dummyIcon);
          }
          bfound = true;
          break;
       }
      }
    }
              
    if (bfound == false) {
      // shift text to have an fake icon position
      renderer.setText("          " + text);
    }
  }


  /**
   * Check if the settings has any colors for log vievs
   */
  private boolean hasColors() { 
    return (logAttributes != null);
  }

  
  /**
   * Set the maximal number of lines in the display window.
   * (Default 1000)
   */
  public void setMaxLines(int maxLines) {
    // Values below 1 are ignored. The clear count is maxLines / 10, at least 1: 25 gives 2, and 5
    // gives 1.
    if (maxLines >= 1) {      
      this.maxLines = maxLines;
      numLinesToClear = Math.max(this.maxLines / 10, 1);
    }
  }
  
  
  /**
   * Wait until the queue has been emptied by the fill thread.
   */
  public void waitUtilQueueIsEmpty() throws InterruptedException {
    // Blocks the caller and lets InterruptedException pass up.
    if (queue != null) queue.waitUntilEmpty();
  }  
 

  /* --------------------------------------------------+
   |   Method to add some lines                         |
   +--------------------------------------------------*/  
  public void addLines(String[] lines) {
    try {
      // A null array is ignored; if the add is interrupted, the lines are dropped without a log
      // entry.
      if (lines != null) queue.add(lines);
    }
    catch (InterruptedException e) {
    }
    catch (final Exception e) {
      GenLog.dumpException(e);
    }
  }
  
  /* --------------------------------------------------+
   |   Get information from queue (look for data loss)  |
   +--------------------------------------------------*/
  private void addLinesFromQueue (String[] lines)
    throws InterruptedException {
    if (lines != null) {
      try {
        // invokeAndWait throws an Error when called on the event dispatch thread, so that case
        // runs directly. Waiting for the GUI keeps arrays reaching the list in queue order.
        if (!SwingUtilities.isEventDispatchThread()) {
          SwingUtilities.invokeAndWait(new DispatchAddLineToGuiThread(this, lines));
        }
        else {
          (new DispatchAddLineToGuiThread(this, lines)).run();
        }
      }
      catch (InterruptedException e) {
        // Rethrown so the fill thread sees it and leaves its loop.
        throw e;
      }
      catch (final Exception e) {
        // Other failures, such as an exception thrown inside the Runnable, get a full dump only at
        // debug trace level.
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
          GenLog.dumpException(e);
        }
        else {
          GenLog.dumpExceptionError("AsyncLogDisplay.addLines", e);
        }
      }
    }
  }

  public void addLine(String line) {
    addLines(new String[] {line});
  }
  
  /**
   * Carries one array to the event dispatch thread; ald is always the enclosing display.
   */
  final class DispatchAddLineToGuiThread implements Runnable {
    AsyncLogDisplay ald      = null;
    String[] lines = new String[0];

    DispatchAddLineToGuiThread(AsyncLogDisplay ald, String[] lines) {
      this.ald   = ald;
      this.lines = lines;
    }

    public void run() {
      ald.addLineInternal(lines);
    }
  }

  /*------------------------------------------------------------+
   | Adds the lines to the list, splitting them at line breaks, |
   | and trims old lines when the maximum is reached.           |
   +------------------------------------------------------------*/
  private void addLineInternal(String[] lines) {
    try {
      // StringTokenizer drops empty tokens, so text with breaks loses its blank lines: "a\r\n\nb"
      // becomes the rows "a" and "b", and a text of only "\n" adds nothing.
      for (int i = 0; i < lines.length; i++) {
        if (lines[i] != null) {
          if (lines[i].indexOf("\n") < 0 && lines[i].indexOf("\r") < 0) {
            listModel.addElement(lines[i]);
          }
          else {
            // Split lines 
            StringTokenizer tokenizer = new StringTokenizer(lines[i], "\n\r");
            while (tokenizer.hasMoreTokens()) {
              listModel.addElement(tokenizer.nextToken());
            }
          }

          // autoscroll ?
          if (autoscroll) {
            // Make the last line visible
            int lastIndex = listModel.getSize() - 1;
            // Scrolling and trimming run once per array element, after all of its rows have been
            // added.
            jList.ensureIndexIsVisible(lastIndex);
          }

          // Delete old lines when reached threshold
          if (listModel.getSize() >= maxLines) {
            // removeRange includes both ends, so it removes numLinesToClear + 1 rows. With the
            // defaults, a list of 1000 rows drops 101 and keeps 899. The first trim also removes
            // the empty placeholder row.
            listModel.removeRange(0, numLinesToClear);
          }
        }
      }
    }
    catch (Throwable th) {     
       // A failure skips the rest of this array; the error is only logged, so the caller's
       // invokeAndWait returns normally.
       GenLog.dumpException(th,"",false,false);
    }   
  }

  /**
   * Return the component to display
   */
  public JComponent getDisplayComponent() {
    // A component has one parent, so each call moves the same list into the new scroll pane.
    return new JScrollPane(jList); // OK for standard applications
  } 


  public JComponent getJList() {
    return jList;
  } 


  /**
   * Same as getDisplayComponent, but the scroll pane gets a zero-width border.
   */
  public JComponent getDisplayComponentWithoutBorder() {
    JScrollPane scrollPane = new JScrollPane(jList);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    return scrollPane; // OK for standard applications
  }


  /**
   * Demo: three test threads log into a frame while the console prints memory figures.
   */
  public static void main(String[] args) { 
    try {
      final AsyncLogDisplay logDisplay = new AsyncLogDisplay();

      final JFrame frame = new JFrame("TestAsyncLogDisplay");
      frame.getContentPane().add(logDisplay.getDisplayComponent());
      frame.pack();
      frame.show();

      // Make the infoDisplay to the external logger of the program
      GenLog.setExternalLogger(new GenLog.ExternalLogger() {    
        public void log(String[] lines) { 
          logDisplay.addLines(lines);
        }
        public void terminateLogging() {
            frame.dispose();
        }
      });

      // Start three threads producing log output
      TestThreadLog log = new TestThreadLog("Test 1",logDisplay);
      TestThreadLog log1 = new TestThreadLog("Test 2",logDisplay);
      TestThreadLog log2 = new TestThreadLog("Test 3",logDisplay);
      log.start();
      log1.start();
      log2.start();

      // Show the regulary available memory within Java vm
      while (true) {

        System.gc();
        System.out.println("FreeMem  "+Runtime.getRuntime().freeMemory() + " ***********************************************");
        System.out.println("TotalMem "+Runtime.getRuntime().totalMemory()+ " ***********************************************");
        System.in.read();
      }

    } catch (Throwable e) {
      e.printStackTrace(System.out);
    }

  }
  /*============ Private inner class ==========================*/
  private class AsyncLogDisplayFillThread extends Thread {
    public AsyncLogDisplayFillThread(String name) {
      super(name);
    }

    public void run() {
      // Takes one array at a time and blocks while the GUI adds it; errors other than interruption
      // are logged and the loop goes on.
      while (!isInterrupted()) {
        try {
          String[] lines = (String[])queue.remove();
          addLinesFromQueue(lines);
        }
        catch (InterruptedException e) {
          break;
        }
        catch (Throwable e) {
          GenLog.dumpException(e);
        }
      }
    }
  
  }  
}

/*
 * Swing window that shows log lines and sends commands to a handler. The constructor builds the
 * layout at once and shows the frame. Macro buttons and the command box both go through
 * sendCommandToHandler, and log() appends lines to an AsyncLogDisplay. Closing the window closes
 * the display and notifies the handler unless terminateLogging has cleared notifyDispose first.
 */
package net.brarara.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;

import net.brarara.guicontrols.EsEditableComboBox;

/**
 * Logger monitor. 
 * 1: User creates a new instance with a MonitorCommandHandler reference. 
 * 2: MonitorCommandHandler.handleCommand() is called when a command is entered in the input-commandbox or 
 *    a button is pressed.
 * 3: As soon as an objects implementing ExternalLogger calls log(), the lines of text are displayed in the 
 *    output window.
 * 4: If the Monitor is closed by the user, MonitorCommandHandler.notifyGenLogMonitorClosed() is called
 * 5: User can call terminateLogging(). This closes the window without a call of notifyGenLogMonitorClosed().
 *   
 */
public class GenLogMonitor extends JFrame implements GenLog.ExternalLogger
  {
    /**
     * Loaded once when the class loads and passed to the RunCommand action.
     */
    private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.util.Res");
    
    /**
     * Parallel arrays: the mnemonic at index i belongs to the macro name at index i, and the
     * button's action command is what gets sent.
     */
    private static final String[] MACROS = {"Version","Trace Error","Trace Warning","Trace Info","Trace Debug","SysProps","Gc","Help"};
    private static final String[] MACROS_MNEMONICS = {"V","E","W","I","D","S","G","H"};
  
    private MonitorCommandHandler monitorCommandHandler = null;
    private JPanel panelButtons = null;
    private JPanel panelCmdInput = null;
    private JPanel panelMain = null;
    private JPanel panelLogger = null;
    private AsyncLogDisplay logDisplay = null;
    
    private EsEditableComboBox cmdEntry = null;
    
    /**
     * Read by the window-closing listener; false suppresses notifyGenLogMonitorClosed.
     */
    private volatile boolean notifyDispose = true;
    private boolean commandsDisabled = false;

    private GenLogMonitor() {
      this(null);
    }
    
    public GenLogMonitor(MonitorCommandHandler monitorCommandHandler) {
      this(null, monitorCommandHandler, false);
    }
    
    public GenLogMonitor(String title, MonitorCommandHandler monitorCommandHandler, boolean commandsDisabled) {
      super(title!=null?title:"Cc-GenLogMonitor");
      this.monitorCommandHandler=monitorCommandHandler;
      this.commandsDisabled = commandsDisabled;
      init();
    }
    
    private void init() {
      try { 
        logDisplay = new AsyncLogDisplay();
        // A 2x5 grid fits the eight macro buttons plus the copy and clear buttons.
        panelButtons = new JPanel(new GridLayout(2,5));
        for(int i=0; i<MACROS.length; i++) panelButtons.add(new GenAction(MACROS[i],"Run macro: "+MACROS[i], MACROS_MNEMONICS[i],null) {public void actionPerformed(ActionEvent e){sendCommandToHandler(e.getActionCommand());}}.createButton(true));
        panelButtons.add(logDisplay.getCopyAction().createButton(true));
        panelButtons.add(logDisplay.getClearAction().createButton(true));
        cmdEntry = new EsEditableComboBox(new Object[0]);
        cmdEntry.setEditable(true);
        GenAction a = new GenAction("RunCommand",res) {
          public void actionPerformed(ActionEvent p1) {
            sendCommandToHandler(cmdEntry.getText().trim());
          }
        };
        // Binds the action's keyboard accelerator to the combo box editor, so the key runs the
        // command from the text field.
        a.setKeybordAcceleratorToComponent(cmdEntry.getEditor().getEditorComponent());
        panelCmdInput = new JPanel(new BorderLayout());
        panelCmdInput.add(panelButtons, BorderLayout.NORTH);
        // With commands disabled, the entry box and run button are left out, but the macro buttons
        // still send commands.
        if(!commandsDisabled) {
          panelCmdInput.add(cmdEntry, BorderLayout.CENTER);
          panelCmdInput.add(a.createButton(true), BorderLayout.EAST);
        }
        panelMain = new JPanel(new BorderLayout());
        panelLogger = new JPanel(new BorderLayout());
        panelLogger.add(logDisplay.getDisplayComponent(), BorderLayout.CENTER);
        panelMain.add(panelLogger, BorderLayout.CENTER);
        panelMain.add(panelCmdInput, BorderLayout.NORTH);
        setContentPane(panelMain);
        setIconImage(GenImage.iconFactory("16-SchraubenSchluessel.gif").getImage());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);      
        addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {  
            // on close the log display is closed and the handler is notified
            try {
            // Each step has its own try, so a failure closing the display still lets the handler
            // be notified.
            if(logDisplay!=null) logDisplay.close();
            }
            catch(Throwable t) {GenLog.dumpException(t);}
            try {
            if(notifyDispose && monitorCommandHandler!=null) {
              if(GenLog.isTracelevel(GenLog.TRACE_INFO)) GenLog.dumpInfoMessage("GenLogMonitor.notifyDispose on window closing");
              monitorCommandHandler.notifyGenLogMonitorClosed();
            }
            }
            catch(Exception ex) {GenLog.dumpException(ex);}
          }    
        } );
       
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The window takes 80% of each screen dimension and is centred; for example, 1920x1080
        // gives 1536x864 at x=(1920-1536)/2=192.
        setSize((int)(dim.getWidth()/10.*8.), (int)(dim.getHeight()/10.*8.));
        setLocation((dim.width-getSize().width)/2, (dim.height-getSize().height)/2);
        setVisible(true);
        show();
        setFocusToComponent();
      }
      catch(Exception e) {GenLog.dumpException(e);}
    } 
    
    public void log(String[] s) {
      // Lines go straight to the display; no filtering happens here.
      logDisplay.addLines(s);
    }
    
    public void terminateLogging() {
      try { 
        notifyDispose = false;
        dispose();
      }
      catch(Exception e) {GenLog.dumpException(e);}
    }
    
    private void sendCommandToHandler(String s) {
      try {
        if(monitorCommandHandler!=null) monitorCommandHandler.handleCommand(s);
        // The command goes to the top of the history only after the handler returns normally. If
        // the handler throws, the text stays in the box, and the error is logged in full only at
        // debug trace level.
        cmdEntry.insertItemAt(s,0);
        cmdEntry.setText("");
        setFocusToComponent();
      }
      catch(Throwable e) {
        if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(e);
        else GenLog.dumpErrorMessage(e.getLocalizedMessage());
        setFocusToComponent();
      }
    }
    
    private void setFocusToComponent() {
      // Focus goes to the command box, or to the log list when there is no command box.
      if(!commandsDisabled)  cmdEntry.requestFocus();
      else logDisplay.getJList().requestFocus();
    }
    
    /**
     *  Interface for handling incoming commands
     */
    public interface MonitorCommandHandler
      {
        /**
         * Exceptions from handleCommand are caught in sendCommandToHandler and logged.
         */
        void handleCommand(String cmd) throws Exception;
        void notifyGenLogMonitorClosed() throws Exception;
      }
    
    public static void main(String[] p) {
      try {
        new CommandHandler("Test GenLogMonitor").handleCommands();
      }
      catch(Exception e) {GenLog.dumpException(e);}
    }

  }

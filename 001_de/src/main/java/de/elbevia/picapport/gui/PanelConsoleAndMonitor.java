/*
 * Swing panel that shows log output and sends monitor commands to a handler. Logged lines arrive
 * through log and are appended to an asynchronous log display. Commands come either from a grid of
 * macro buttons or from an editable combo box with a run button. Both paths end in
 * sendCommandToHandler, which passes the command on, adds it to the history list, clears the entry
 * and moves the focus. When commands are disabled, only the macro buttons and the log are shown.
 */
package de.elbevia.picapport.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import net.brarara.guicontrols.EsEditableComboBox;
import net.brarara.util.AsyncLogDisplay;
import net.brarara.util.GenAction;
import net.brarara.util.GenLog;
import net.brarara.util.GenLogMonitor;

/**
 * Panel mit Logausgabe und Makro-Buttons. Listet alle Logausgaben auf und
 * ermöglicht die Eingabe von Monitorbefehlen.
 */
public class PanelConsoleAndMonitor extends JPanel implements GenLog.ExternalLogger {

    static private final transient ResourceBundle res         = ResourceBundle
            .getBundle("de.elbevia.picapport.Res");

    
    /**
     * Untranslated macro names, which are also the commands actually sent; each index pairs with
     * the same index in MACROS_MNEMONICS, so both arrays must keep the same length and order.
     */
    private static final String[] MACROS = { 
        "Help",
        "Version",
        "Status",
        "Startcrawler",
        "Startfetchmail",
        "Reloadqueries",
        "UpdateClientCache",
        "ToggleOnlineOffline",
        "Trace Error",
        "Trace Warning",
        "Trace Info",
        "Trace Debug"
    };
    
    private static final String[] MACROS_MNEMONICS = {
        "H", "V", "S", "C", "M", "Q","U", "T","E","W","I","D" 
    };
    
    
    private GenLogMonitor.MonitorCommandHandler monitorCommandHandler = null;

    private JPanel                     panelMain      = null;
    private JPanel                     panelButtons   = null;
    private JPanel                     panelCmdInput  = null;
    private JPanel                     panelLogger    = null;

    private AsyncLogDisplay            logDisplay     = null;
    private EsEditableComboBox         cmdEntry       = null;
    private volatile boolean           notifyDispose  = true;
    
    private boolean                    commandsDisabled = false;
    /**
     * Maps each button label read from the resource bundle to its untranslated macro name; a name
     * with no bundle entry maps to itself.
     */
    private HashMap                    translatedMacros = new HashMap();


    public PanelConsoleAndMonitor(GenLogMonitor.MonitorCommandHandler commandHandler, boolean commandsDisabled) {
        this.monitorCommandHandler = commandHandler;
        this.commandsDisabled = commandsDisabled;
        init();
    }


    private void init() {
        try {
            logDisplay = new AsyncLogDisplay();
            // 3 rows by 5 columns give 15 cells, enough for the 12 macro buttons plus the copy and
            // clear buttons added after the loop.
            panelButtons = new JPanel(new GridLayout(3, 5));
            String toolTipPrefix = "Run macro:";
            // A missing bundle key keeps the English text and is only logged at debug level.
            try{
                toolTipPrefix = res.getString(toolTipPrefix);
            }catch(Exception e){
                if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
                    GenLog.dumpDebugMessage("PanelConsoleAndMonitor.init:"+e.getLocalizedMessage());
                }
            }
            for (int i = 0; i < MACROS.length; i++) {
                final String mac = MACROS[i];
                
                String macRes = MACROS[i];
                try{
                    macRes = res.getString(mac);
                }catch(Exception e){
                    if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
                        GenLog.dumpDebugMessage("PanelConsoleAndMonitor.init:"+e.getLocalizedMessage());
                    }
                }
                
                if(translatedMacros == null){
                    translatedMacros = new HashMap();
                }
                // If a later macro has the same translated label as an earlier one, it overwrites
                // that entry.
                translatedMacros.put(macRes,mac);
                
                GenAction macroAction = new GenAction(mac,toolTipPrefix+" "+mac,MACROS_MNEMONICS[i],null) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The action command is looked up in translatedMacros so the handler
                        // receives the untranslated macro name; for example, the translated label
                        // of "Status" is sent as "Status".
                        String commandToSend = e.getActionCommand();
                        String realCommand = e.getActionCommand();
                        try{
                            if(translatedMacros != null){
                                realCommand = (String)translatedMacros.get(commandToSend);
                                GenLog.dumpDebugMessage("PanelConsoleAndMonitor.init().new GenAction() {...} commandToSend:"+ realCommand);
                            }
                        }catch(Exception ex){
                            if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(ex);
                        }
                        
                        sendCommandToHandler(realCommand);
                    }
                };
                panelButtons.add(macroAction.createButton(true));
            }
            panelButtons.add(logDisplay.getCopyAction().createButton(true));
            panelButtons.add(logDisplay.getClearAction().createButton(true));
            cmdEntry = new EsEditableComboBox(new Object[0]);
            cmdEntry.setEditable(true);
            GenAction action = new GenAction("ActionRunCommand",res) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    sendCommandToHandler( cmdEntry.getText().trim() );
                }
            };
            // Binds the run action's keyboard accelerator to the combo box editor, so a key press
            // there runs the typed command.
            action.setKeybordAcceleratorToComponent(cmdEntry.getEditor().getEditorComponent());

            this.panelCmdInput = new JPanel(new BorderLayout());
            this.panelCmdInput.add(panelButtons,BorderLayout.NORTH);
            // With commands disabled, the entry field and run button are never added, although
            // both objects are still created and cmdEntry is still updated by
            // sendCommandToHandler.
            if(!commandsDisabled){
                panelCmdInput.add(cmdEntry,BorderLayout.CENTER);
                panelCmdInput.add(action.createButton(true),BorderLayout.EAST);
            }
            this.setLayout(new BorderLayout());
            
            // Logpanel:
            this.panelLogger = new JPanel(new BorderLayout());
            panelLogger.add(logDisplay.getDisplayComponent(), BorderLayout.CENTER);
            
            // into mainpanel:
            this.add(panelLogger, BorderLayout.CENTER);
            // Buttons and command input sit above the log, which fills the remaining centre space.
            this.add(panelCmdInput, BorderLayout.NORTH);

        }
        catch (Exception e) {
            GenLog.dumpException(e);
        }
    }


    /**
     * Closes the log display.
     */
    public void close() {
        if (logDisplay != null) {
            logDisplay.close();
        }
    }

    @Override
    public void log(String[] data){
        logDisplay.addLines( data );
    }
    
    
    @Override
    public void terminateLogging(){
        try{
            notifyDispose = false;
        }catch(Exception e){
            GenLog.dumpException(e);
        }
    }
    
    
    /**
     * Sends the entered command to the monitor command handler. 
     */
    private void sendCommandToHandler(String cmd) {
        // Without a handler the command is not sent, but it is still recorded at the top of the
        // history and the entry is cleared.
        try {
            if (this.monitorCommandHandler != null) {
                this.monitorCommandHandler.handleCommand( cmd );
            }
            cmdEntry.insertItemAt(cmd, 0);
            cmdEntry.setText( "" );
            setFocusToComponent();
        }
        catch (Throwable t) {
            // Throwable is caught so a failing command never escapes the button or key action; at
            // debug level the full stack trace is logged, otherwise only the message, and focus is
            // restored in both cases.
            if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) {
                GenLog.dumpException( t );
            }
            else { // append error message (without stack) to log
                GenLog.dumpErrorMessage( t.getLocalizedMessage() );
            }
            setFocusToComponent();
        }
    }
    
    
    /**
     * Set focus to the command input component, or to the log list if commands are disabled.
     */
    private void setFocusToComponent() {
        // Focus returns to the entry field for the next command, or to the log list when the field
        // is not shown.
        if(!commandsDisabled){
            cmdEntry.requestFocus();
        }else{
            logDisplay.getJList().requestFocus(); 
        }
    
    }
}

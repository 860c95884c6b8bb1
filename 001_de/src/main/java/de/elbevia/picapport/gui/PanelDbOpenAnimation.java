/*
 * Undecorated, screen-centred frame that shows a title, a database check message and an
 * indeterminate progress bar while a database opens. createPanelAsync and destroyPanelAsync both
 * queue their work on the Swing event thread, so a destroy requested after a create always runs
 * after the frame has been built. The frame is only shown once a two-second timer fires, so if
 * destroy runs first the window never appears.
 */
package de.elbevia.picapport.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

public class PanelDbOpenAnimation extends JFrame {

    // Timerdelay [ms]
    private static final int      INITIAL_DELAY = 2000;

    static private final transient ResourceBundle res = java.util.ResourceBundle.getBundle("de.elbevia.picapport.Res");

    /**
     * Current frame or null; it is set and cleared only inside invokeLater tasks on the event
     * thread.
     */
    private static volatile PanelDbOpenAnimation panelAnimation = null;

    Timer timer = null;

    public synchronized static void createPanelAsync() {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panelAnimation = new PanelDbOpenAnimation();
                panelAnimation.init();
            }
        });
    }


    public synchronized static void destroyPanelAsync() {
    	
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
            	
            	// The null check makes a destroy with no frame, or a repeated destroy, do nothing.
            	if( null != panelAnimation ) {
            		panelAnimation.destroy();   
            		panelAnimation = null;
            	}
            }
        });
    }

    protected void init() {

        // Close requests are ignored, so only destroyPanelAsync removes the window.
        this.setDefaultCloseOperation( javax.swing.JFrame.DO_NOTHING_ON_CLOSE );
        this.setUndecorated( true );

        // Hauptpanel mit grauem Rand verschönern
        JPanel panel = new JPanel(new BorderLayout( 4, 4 ));
        panel.setBackground( Color.white );
        panel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( Color.GRAY, 1 ),
                                                             BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) ) );
        getContentPane().add( panel, BorderLayout.CENTER );

        // Warning-Icon zeigen
        final Icon icnWarning = UIManager.getIcon( "OptionPane.warningIcon" );
        JLabel lblWarning = new JLabel( icnWarning );
        panel.add( lblWarning, BorderLayout.WEST );

        // Textbereich in weiß mit Titelzeile und Infoanzeige füllen
        JPanel panelTxt = new JPanel(new BorderLayout( 4, 4 ));
        panelTxt.setBackground( Color.white );
        JLabel lblTitle = new JLabel( res.getString( "Programmname" ) );
        lblTitle.setFont( PicApportGui.FONT_BIG );
        lblTitle.setForeground( Color.DARK_GRAY );
        panelTxt.add( lblTitle, BorderLayout.NORTH );
        JLabel lblDescription = new JLabel( res.getString( "MsgCheckDB" ) );
        lblDescription.setFont( PicApportGui.FONT_BIG );
        lblDescription.setForeground( Color.GRAY );
        panelTxt.add( lblDescription, BorderLayout.SOUTH );
        panel.add( panelTxt, BorderLayout.CENTER );

        // Fortschrittsanzeige (ohne %-Anzeige)
        final JProgressBar progessBar = new JProgressBar();
        progessBar.setIndeterminate( true );

        // Fortschrittsanzeige unten anhängen
        panel.add( progessBar, BorderLayout.SOUTH );
        
        // Timer zum verzögerten Anzeigen des fertigen Dialogs:
        timer = new Timer(INITIAL_DELAY, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Swing timers repeat by default, so the first tick stops the timer to show the
                // window exactly once.
                timer.stop();
            	showCenter();
            }
        });
        // Starts the INITIAL_DELAY countdown; the window stays hidden until the timer fires.
        timer.restart();
    }

    /**
     * resizes window and centers to the center of the display
     */
    private synchronized void showCenter(){

        // Größe nach Inhalt einstellen
        this.pack();

        // Dialog bildschirmmittig positionieren
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getSize().width;
        int h = this.getSize().height;
        // Centres the window on the screen: a 1920x1080 screen and a 400x120 window give x 760 and
        // y 480.
        int x = (d.width - w) / 2;
        int y = (d.height - h) / 2;
        this.setLocation( x, y );
        this.setVisible( true );
    }

    private synchronized void destroy(){
        
    	// Stopping the timer first keeps a pending tick from showing the frame after it has been
    	// disposed.
    	timer.stop();
    	timer = null;
        this.setVisible( false );
        this.dispose();
    }
}

/*
 * Builds a throwaway JFrame around a given component so a panel can be shown on its own: the frame
 * gets a menu bar holding a GenSystemMenu, ends the whole JVM when its window is closed, and is
 * shown before being returned.
 */
package net.brarara.util;

import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class Test
{
  
  private Test()
  {
    // utility class
  }
  
  /**
   * Creates a Frame for testing Panels.
   */ 
  public static final JFrame createPanelTester(String title, JComponent panel)
  {
    JFrame frame = new JFrame(title);
    
    // add system menu
    javax.swing.JMenuBar jMenuBar1 = new javax.swing.JMenuBar();
    frame.setJMenuBar( jMenuBar1);
    jMenuBar1.add(new GenSystemMenu());
    
    // add close listener
    frame.addWindowListener(
      new java.awt.event.WindowAdapter() 
      {
        public void windowClosing(WindowEvent e) 
        {
          System.exit(0);
        }
      }
    );
    
    frame.getContentPane().add(panel);
    // pack sizes the frame to the panel's preferred size, so it has to follow the add above.
    frame.pack();
    frame.show();
    
    return frame;
  }
 
}

/*
 * Runs a command-line test that sets the system look and feel and opens the parameter editor
 * through CcParameterPoolConnection.edit for one XML description and properties file. It exits
 * with status 0 when edit returns, or with 1 after logging any exception.
 */
package de.elbevia.base.parameterpool;

import javax.swing.UIManager;

import net.brarara.util.GenLog;

public class CcTestClient {

  public CcTestClient() {
  }

  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel((UIManager.getSystemLookAndFeelClassName()));
      CcParameterPoolConnection.edit(
                              "Q:/Quellcodes/java/Base/ParameterPool/data/GenProp.xml",
                              "Anlage G1",
                              null,
                              "Q:/Quellcodes/java/Base/ParameterPool/data/",
                              "G3.properties",
                              null,
                              null,
                              null);
      System.exit(0);
    }
    catch (Exception e) {
      GenLog.dumpException(e);
      System.exit(1);
    }

  }
}

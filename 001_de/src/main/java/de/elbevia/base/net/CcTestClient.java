/*
 * Test program for the remote-object guard that keeps calling a remote directory listing and logs
 * whether it works. The class is also the guard listener: its callbacks log disconnect and
 * reconnect events together with the name given at creation. main registers three such listeners
 * with the same name for the same server object, then lists the root directory once per second in
 * an endless loop and logs a running counter.
 */
package de.elbevia.base.net;

import java.io.File;
import java.rmi.Remote;

import javax.swing.UIManager;

import net.brarara.util.GenLog;

/**
 * Diese Klasse ist ein Test um die Remoteobjektverbindung zu testen. 
 * 
 * 
 * @see CcTestServer
 * 
 */
public class CcTestClient implements CcRemoteObjectGuardListener, CcRemoteObjectWithoutRegistryGuardListener {
  
  private final String name;
  
  public CcTestClient(String name) {
    this.name = name;
  }

  /* (non-Javadoc)
   * @see de.elbevia.base.net.CcRemoteObjectGuardListener#remoteObjectDisconnected()
   */
  @Override
  public void remoteObjectDisconnected() {
    GenLog.dumpFormattedMessage("CcTestClient.remoteObjectDISconnected Name="+this.name);
  }

  /* (non-Javadoc)
   * @see de.elbevia.base.net.CcRemoteObjectGuardListener#remoteObjectReconnected(java.rmi.Remote)
   */
  @Override
  public void remoteObjectReconnected(Remote reconnectedRemoteObject) {
    GenLog.dumpFormattedMessage("CcTestClient.remoteObjectReconnected Name="+this.name+" : "+reconnectedRemoteObject);
  }
  
  /**
   * Mainmethode startet den TestClient
   * 
   */
  public static void main(String args[]) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      int count = 0;
      CcRemoteObjectGuard.getInstance();
      try {
        // A first listing is tried and any failure is ignored, so the program goes on to register
        // listeners even if the server cannot be reached yet.
        CcNetUtilConnection.getFileListForDir(new CcRemoteFileDesc(new File("C:\\")));
      } catch (Exception ex) {
      }
      // Three listeners with the same name are registered for the same server object, so any event
      // delivered to each of them shows up three times in the log.
      CcRemoteObjectGuard.getInstance().addRemoteObjectGuardListener(
          (CcRmiServer)CcNetUtilConnection.getInstance().getServerInstanceForGuard(), new CcTestClient("CcNetUtilServer"));
      CcRemoteObjectGuard.getInstance().addRemoteObjectGuardListener(
          (CcRmiServer)CcNetUtilConnection.getInstance().getServerInstanceForGuard(), new CcTestClient("CcNetUtilServer"));
      CcRemoteObjectGuard.getInstance().addRemoteObjectGuardListener(
          (CcRmiServer)CcNetUtilConnection.getInstance().getServerInstanceForGuard(), new CcTestClient("CcNetUtilServer"));
      while(true) {
        try {
          CcNetUtilConnection.getFileListForDir(new CcRemoteFileDesc(new File("C:\\")));
          GenLog.dumpMessage("ok ... "+(count++));
        } catch (Exception ex) {
          GenLog.dumpException(ex);
          // After a failure the loop waits 3 s plus the usual 1 s, so the next attempt comes 4 s
          // later.
          Thread.sleep(3000);
        }
        Thread.sleep(1000);
      }
    } catch(Exception ex) {
      GenLog.dumpException(ex);
      // Only errors outside the inner catch get here, such as an interrupted sleep, and they end
      // the process with status 1.
      System.exit(1);
    }
  }
}

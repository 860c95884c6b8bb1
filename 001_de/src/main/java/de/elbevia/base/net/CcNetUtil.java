package de.elbevia.base.net;

import de.elbevia.base.CcUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;

import net.brarara.util.GenLog;

/**
 * Netzwerk-Hilfsmethoden
 *
 */

public class CcNetUtil {


private CcNetUtil() { }


/**
 * Liefert alle MAC-Adressen des Rechners zurueck. Die Adressen sind Strings in der Form
 * XX-XX-XX-XX-XX-XX bzw. XX:XX:XX:XX:XX:XX. Jede MAC-Adresse gibt es nur einmal, d.h. die
 * MAC-Adressen sind eindeutig.
 */
public static final String[] getMacAddresses()
    throws Exception {

  // Set, damit jede Adresse nur einmal vorkommt
  HashSet result = new HashSet();

  String cmd = null;
  // The adapter addresses are read from the output of the system network tool, so only Windows and
  // Linux are supported.
  if (CcUtils.isWindows()) cmd = "cmd.exe /c ipconfig /all";
  else if (CcUtils.isLinux()) cmd = "ifconfig";
  else throw new IllegalArgumentException("not supported os: " + System.getProperty("os.name"));
  Process p = Runtime.getRuntime().exec(cmd);

  BufferedReader ret = null;
  try {

    ret = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String s;
    int pos;
    while ((s = ret.readLine()) != null) {

        // Windows
        if (CcUtils.isWindows()) {
           // The check needs a position above 0, so a line starting with the marker is skipped;
           // the value is taken from two characters after the first colon.
           if ((pos = s.indexOf("Physi")) > 0) {
              pos = s.indexOf(":") + 2;
              result.add(s.substring(pos).trim());
           }
        }

        // Linux
        else if (CcUtils.isLinux()){

           // Text after the 6-character marker, trimmed, is taken as the address.
           pos = s.indexOf("HWaddr");
           if (pos > 0) {
              result.add(s.substring(pos + 6).trim());
           }
        }
    } // while

  }
  finally {
     // Only the reader is closed; the process itself is not waited for or destroyed.
     if (ret != null) ret.close();
  }
  // The set drops duplicates, so an address seen on several lines is returned once; the order is
  // that of the HashSet.
  return (String[]) result.toArray(new String[]{});
} // getMacAddresses


/**
 * Den naechsten freien Port ermitteln.
 * Gebunden wird an die Adresse aus der System-Property BindAddress bzw. an den lokalen Rechner.
 * Es wird der Port zurueckgegeben, der die niedrigste Nummer besitzt.
 *
 * @param startPort int
 * @param endPort int Sollte groesser als startPort sein, sonst werden die Grenzen vertauscht
 * @return int Der naechste Port, der zur Bindung des Clients/Servers genutzt werden kann
 *         bzw. -1, wenn kein freier Port im Bereich gefunden wurde.
 */
public final static int getNextFreePort(int startPort, int endPort) {

    // Swapping the bounds lets the search still run upward from the lower port, e.g. (9010, 9000)
    // scans 9000 to 9010.
    if (startPort > endPort) {
       int tmp = startPort;
       startPort = endPort;
       endPort = tmp;
    }

    InetAddress localHost = null;
    for (int i = startPort; i <= endPort; i++) {
        try {

            // Lokal oder entfernt zugreifen?
            String ba = System.getProperty("BindAddress");
            // The bind address is read again for each port, so a change in the system property
            // during the scan takes effect.
            localHost = (ba != null)? InetAddress.getByName(ba) : InetAddress.getLocalHost();
            // Binding and closing at once only shows the port was free just now; another process
            // can take it before the caller binds it.
            new ServerSocket(i,50,localHost).close();
            if (GenLog.isTracelevel(GenLog.TRACE_INFO))
                GenLog.dumpInfoMessage("CcNetUtil.getNextFreePort: port=" + i);
            return i;

        } catch (IOException e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
                GenLog.dumpExceptionError("CcNetUtil.getNextFreePort host=" + localHost + "  port=" + i, e);
        }
    }

    // Also the result if no port in the range could be bound.
    return -1;
} // getNextFreePort


/**
 * Prueft, ob der Port port auf dem lokalen Rechner gerade frei ist.
 *
 * @param port int
 * @return boolean
 */
public final static boolean isFreePort(int port) {

    try {
        // Binds on all local addresses, unlike getNextFreePort, which honors BindAddress.
        new ServerSocket(port).close();
        return true;
    } catch (IOException ex) {
    }
    return false;
} // isFreePort


/**
 * Gebe evtl. verfuegbarer lokale Netzwerke aus
 */
public static void printNetworkStatus() {
    try {
        Enumeration<NetworkInterface> nics =
            NetworkInterface.getNetworkInterfaces();
        while (nics.hasMoreElements()) {
            NetworkInterface nic = (NetworkInterface) nics.nextElement();
            String s = "Network: " + nic.getDisplayName();
            boolean first = true;
            for (Enumeration<InetAddress> inetAddresses =
                 nic.getInetAddresses(); inetAddresses.hasMoreElements();)  {
                InetAddress inetAddress =
                    (InetAddress) inetAddresses.nextElement();
                // The adapter name is written only before its first address, so adapters with no
                // address are not listed.
                if (first) {
                    GenLog.dumpFormattedMessage(s);
                    first = false;
                }
                GenLog.dumpFormattedMessage("            InetAddress: " + inetAddress);
            }
        }
    } catch (Exception e) {
        if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
            GenLog.dumpException(e);
        else GenLog.dumpExceptionError("CcNetUtil.printNetworkStatus", e);
    }
}


/**
 * Testmain
 */
public static void main(String[] args) {

  try {


     // MAC
       String[] macs = CcNetUtil.getMacAddresses();
       for (int i = 0; i < macs.length; i++) {
          GenLog.dumpMessage("Adr" + (i+1) + ": <" + macs[i] + ">");
       }

       // Test welche Ports frei sind
       for(int i = 0; i < 10; i++){
           boolean free = CcNetUtil.isFreePort(75+i);
           GenLog.dumpFormattedMessage("CcNetUtil.main: port=" + (75+i) + "  free=" + free);
       }

       // Test welche Ports frei sind
       ArrayList l1 = new ArrayList();
       for (int j = 0; j < 2; j++) {
         GenLog.dumpFormattedMessage("-----------------------------------------------------------------------------------");
         for (int i = 0; i < 10; i++) {
           boolean free = CcNetUtil.isFreePort(75 + i);
           GenLog.dumpFormattedMessage("CcNetUtil.main: port=" + (75 + i) + " free=" + free);
           try {
             // The sockets are kept open in l1 so the second isFreePort check and the second pass
             // see these ports as taken.
             l1.add(new ServerSocket(75 + i));
           }
           catch (Exception ex) {}
           free = CcNetUtil.isFreePort(75 + i);
           GenLog.dumpFormattedMessage("CcNetUtil.main: port=" + (75 + i) + " free=" + free);
         }
       }
           // Netzwerkstatus ausgeben
           printNetworkStatus();

  }
  catch (Exception ex) {
    GenLog.dumpException(ex);
  }


}


} // CcNetUtil

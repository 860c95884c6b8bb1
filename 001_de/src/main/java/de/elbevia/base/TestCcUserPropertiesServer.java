package de.elbevia.base;

import java.rmi.registry.LocateRegistry;

import net.brarara.util.GenLog;
import net.brarara.util.RmiUtilLoader;

/**
 * Test-Klasse Server.
 */
public class TestCcUserPropertiesServer
{
    /**
     * Startet einen Testserver für die Laufzeit des Rechners.
     */
    public static void main(String[] args)
    {
        // Eventuell eine Registry anlegen
        try
        {
            // Fails if a registry already runs on that port; the exception is only logged so the
            // server still registers.
            LocateRegistry.createRegistry(RmiUtilLoader.getRmiPort());
        }
        catch (Exception e)
        {
            //Sicherlich schon eine vorhanden, oder Fehler
            GenLog.dumpException(e);
        }
        // Und ein Objekt anmelden.
        try
        {
            CcUserPropertiesDataStore dataStore = new CcUserPropertiesDataStore("c:\\Datastore.eos");
            new CcUserPropertiesServerImpl("CcUserPropertiesServer",dataStore);
            GenLog.dumpMessage("Bitte Taste drücken...");

            // Blocks until a key is pressed so the server object stays available.
            System.in.read();
        }
        catch (Exception e)
        {
            GenLog.dumpException(e);
        }
        GenLog.dumpMessage("Ende.");
        System.exit(0);
    }
}

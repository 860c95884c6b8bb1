package de.elbevia.picapport.server;

import de.elbevia.base.CcShutdownHook;
import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.PicApportStatus;
import de.elbevia.picapport.TestStart;

import java.lang.reflect.InvocationTargetException;

import net.brarara.util.GenImage;

/**
 * Starts PicApport with its web server in a test process by running the steps of PicApport.init
 * in their order. The real start ends at initUserServices (the digest algorithm of the user store
 * is a blank hidden string): that step is run and its end printed, and the start goes on with the
 * steps after it. The console handler reads the commands from standard input.
 */
public final class ServerTestStart {

    private ServerTestStart() {
    }

    public static void main(String[] args) {
        try {
            PicApport pa = TestStart.newPicApport(args);
            GenImage.setExternalIconLoader(pa);
            TestStart.call(pa, "createDirsAndLoadProps");
            TestStart.call(pa, "loadProps", (Object) args);
            TestStart.call(pa, "createLock");
            TestStart.call(pa, "createSubDirs");
            TestStart.call(pa, "initJpegUtils");
            TestStart.call(pa, "initPhotoCache");
            try {
                TestStart.call(pa, "initUserServices");
            } catch (InvocationTargetException ex) {
                System.out.println("ServerTestStart: user services ended: " + ex.getCause());
            }
            TestStart.call(pa, "initPlugins");
            TestStart.call(pa, "initQuerymanager");
            TestStart.call(pa, "initDesignManager");
            TestStart.call(pa, "startCmdQueue");
            boolean initialDbBuild = (Boolean) TestStart.call(pa, "startDatabase");
            PicApportStatus.getInstance().setInInitialDbBuild(initialDbBuild);
            TestStart.call(pa, "startDirectoryServices", initialDbBuild);
            TestStart.call(pa, "startServer");
            TestStart.call(pa, "startConsoleComandHandler");
            Runtime.getRuntime().addShutdownHook(new CcShutdownHook(pa));
            pa.doCmd_createqueryicons("");
            pa.doCmd_startcrawler("");
            System.out.println("ServerTestStart: started");
        } catch (Throwable ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}

package de.elbevia.picapport.server;

import de.elbevia.base.CcShutdownHook;
import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.PicApportStatus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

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
            PicApport pa = new PicApport();
            Field f = PicApport.class.getDeclaredField("args");
            f.setAccessible(true);
            f.set(pa, args);
            GenImage.setExternalIconLoader(pa);
            call(pa, "createDirsAndLoadProps");
            call(pa, "loadProps", (Object) args);
            call(pa, "createSubDirs");
            call(pa, "createLock");
            call(pa, "initJpegUtils");
            call(pa, "initPhotoCache");
            try {
                call(pa, "initUserServices");
            } catch (InvocationTargetException ex) {
                System.out.println("ServerTestStart: user services ended: " + ex.getCause());
            }
            call(pa, "initPlugins");
            call(pa, "initQuerymanager");
            call(pa, "initDesignManager");
            call(pa, "startCmdQueue");
            boolean initialDbBuild = (Boolean) call(pa, "startDatabase");
            PicApportStatus.getInstance().setInInitialDbBuild(initialDbBuild);
            call(pa, "startDirectoryServices", initialDbBuild);
            call(pa, "startServer");
            call(pa, "startConsoleComandHandler");
            Runtime.getRuntime().addShutdownHook(new CcShutdownHook(pa));
            pa.doCmd_createqueryicons("");
            pa.doCmd_startcrawler("");
            System.out.println("ServerTestStart: started");
        } catch (Throwable ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }

    private static Object call(PicApport pa, String name, Object... args) throws Exception {
        for (Method m : PicApport.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(pa, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}

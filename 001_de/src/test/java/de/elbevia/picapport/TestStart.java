package de.elbevia.picapport;

import de.elbevia.base.CcShutdownHook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts PicApport in a test process by running the steps of PicApport.init in their order. The
 * real start ends at initUserServices (the digest algorithm of the user store is a blank hidden
 * string), so this start leaves that step out; the GUI is off (-pgui.enabled=false) and the web
 * server, which is not part of the program's jobs tested here, is not started. The console
 * handler reads the commands from standard input.
 */
public final class TestStart {

    private TestStart() {
    }

    public static void main(String[] args) {
        try {
            start(args);
        } catch (Throwable ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }

    private static void start(String[] args) throws Exception {
        PicApport pa = newPicApport(args);
        call(pa, "createDirsAndLoadProps");
        call(pa, "loadProps", (Object) args);
        call(pa, "createLock");
        call(pa, "createSubDirs");
        call(pa, "initJpegUtils");
        call(pa, "initPhotoCache");
        call(pa, "initPlugins");
        call(pa, "initQuerymanager");
        call(pa, "initDesignManager");
        call(pa, "startCmdQueue");
        boolean initialDbBuild = (Boolean) call(pa, "startDatabase");
        PicApportStatus.getInstance().setInInitialDbBuild(initialDbBuild);
        call(pa, "startDirectoryServices", initialDbBuild);
        call(pa, "startConsoleComandHandler");
        call(pa, "startTimerService");
        Runtime.getRuntime().addShutdownHook(new CcShutdownHook(pa));
        pa.doCmd_createqueryicons("");
        pa.doCmd_startcrawler("");
        pa.statusMessage("TestStart: services started");
    }

    /** A PicApport holding the command line, as PicApport.main makes it. */
    public static PicApport newPicApport(String[] args) throws Exception {
        PicApport pa = new PicApport();
        Field f = PicApport.class.getDeclaredField("args");
        f.setAccessible(true);
        f.set(pa, args);
        return pa;
    }

    /** Runs one of PicApport's private start steps. */
    public static Object call(PicApport pa, String name, Object... args) throws Exception {
        for (Method m : PicApport.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(pa, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}

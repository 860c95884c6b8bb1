/*
 * Runs text commands one at a time on a background thread against a PicApport object. The static
 * helpers reach the single instance registered by start and put commands on an unbounded queue.
 * The consumer thread takes them in arrival order and, through reflection, calls the public method
 * doCmd_ plus the first word, passing the rest of the text. Commands sent before start or after
 * stopQueue are logged and dropped.
 */
package de.elbevia.picapport;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

import net.brarara.util.GenLog;

public class PicApportCmdQueue {

    private static volatile PicApportCmdQueue instance;
    private PicApport picApport;
    private LinkedBlockingQueue<String> cmdQueue = new LinkedBlockingQueue<String>();
    private CommandConsumer commandConsumer;


    /**
     * Throws once start has registered an instance.
     */
    public PicApportCmdQueue(){
        if (instance != null) {
            throw new RuntimeException("Only one instance allowed.");
        }
    }
    /**
     * The first registered instance stays; later calls leave it unchanged.
     */
    private static void setInstance(PicApportCmdQueue PicApportCmdQueue) {
        if (instance==null) {
            instance = PicApportCmdQueue;
        }
    }


    public static void executeCommand(String c) {
        if (instance != null ) {
            instance.executeCommandIntern(c);
        }else {
            GenLog.dumpErrorMessage("PicApportCmdQueue not initialized.");
        }
    }

    public static void statusMessage(String msg) {
        executeCommand("statusmessage " + msg);
    }

    public static void crawlerMessage(String msg) {
        executeCommand("crawlermessage " + msg);
    }

    /**
     * Stops the consumer thread, waiting up to 30 seconds, then clears the instance so later
     * commands are dropped with an error log.
     */
    public static void stopQueue() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }else if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            GenLog.dumpErrorMessage("PicApportCmdQueue not initialized.");
        }
    }

    /**
     * A null command throws at once instead of reaching the consumer; an interrupt while queuing
     * is logged and the command is lost.
     */
    private void executeCommandIntern(String c) {
        if (c == null) {
            throw new NullPointerException("command");
        }else {
            try {
                    if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                        GenLog.dumpDebugMessage("PicApportCmdQueue.queueCmd: "+c);
                    }
                    cmdQueue.put(c);
            }catch (InterruptedException ex) {
                GenLog.dumpExceptionError("PicApportCmdQueue.executeCommandIntern", ex );
            }
        }
    }



    public void start(PicApport _picApport) {
        PicApportCmdQueue.setInstance(this);
        picApport = _picApport;
        commandConsumer = new CommandConsumer();
        commandConsumer.start();
    }

    public void stop() {
        if (commandConsumer != null ) {
            commandConsumer.stop();
        }
    }

    /**
     * Splits at the first space of the trimmed text: "statusmessage  Ready now" calls
     * doCmd_statusmessage("Ready now"), and a command without a space passes "". The name part is
     * lowercased, so target methods need a lowercase suffix.
     */
    private void consumeCommand(String command) {
        String methodName = "";
        try {
            String methodArg = command.trim().toLowerCase();
            String methodParam = "";

            int pos = methodArg.indexOf(' ');
            if (pos > 0) {
                methodArg = command.trim().substring(0, pos).trim().toLowerCase();
                methodParam = command.trim().substring(pos+1).trim();
            }

            methodName = "doCmd_"+methodArg;
            // getMethod finds only public methods, inherited ones included; exceptions thrown by
            // the command arrive wrapped in InvocationTargetException and are logged by the
            // general catch.
            Method method = picApport.getClass().getMethod(methodName, new Class[]{String.class});
            if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                GenLog.dumpInfoMessage("PicApportCmdQueue.execCmd: " + methodName + "(" + methodParam +")");
            }
            method.invoke(picApport, methodParam);
        } catch (NoSuchMethodException ex) {
            GenLog.dumpErrorMessage("PicApportCmdQueue.execCmd: Methodname not found: " + methodName);
        } catch (Exception ex) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(ex);
            }else {
                GenLog.dumpExceptionError("PicApportCmdQueue.consumeCommand", ex);
            }
        }
    }


    private class CommandConsumer implements Runnable {
        private volatile Thread t = null;
        private volatile boolean bMustTerminate = false;
        private final boolean mustTerminate() {
            return t.isInterrupted() || bMustTerminate;
        }

        @Override
        public void run() {
            // The outer loop restarts the take loop after any Throwable other than an interrupt,
            // so one failing command does not end the thread.
            while (!mustTerminate()) {
                try {
                    String nextCmd;
                    while (!mustTerminate()) {
                        nextCmd = PicApportCmdQueue.this.cmdQueue.take();
                        consumeCommand(nextCmd);
                    }

                }catch (InterruptedException ex) {
                    break;
                }catch (Throwable ex) {
                    GenLog.dumpException(ex);
                }
            }
            GenLog.dumpInfoMessage("PicApportCmdQueue.CommandConsumer terminated");
        }

        public void start() {
            if (t == null) {
                t = new Thread(this, "PicApportCmdQueue.CommandConsumer");
                t.start();
            }
        }

        /**
         * The flag plus the interrupt wakes a thread blocked in take; clearing t in finally lets
         * start create a new thread later.
         */
        public void stop() {
            try {
                if (t != null ) {
                    bMustTerminate = true;
                    t.interrupt();
                    t.join(30000);
                }
            }catch (InterruptedException ex) {
            }catch (Exception ex) {
                GenLog.dumpException(ex);
            }finally {
                t = null;
            }

        }
        @Override
        protected void finalize() throws Throwable {
            stop();
            super.finalize();
        }


    }

}

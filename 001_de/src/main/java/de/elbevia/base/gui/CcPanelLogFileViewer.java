/*
 * Shows the lines of a text file in a scrolling list backed by an AsyncLogDisplay capped at 10000
 * lines. showFile stops any running load, clears the list, and then takes one of two paths: a file
 * of at most 1000 bytes is read in one call on the caller's thread, and a larger one is handed to
 * a LoaderThread that reads through a Swing progress monitor in batches of 100 lines. The
 * loaderThread field acts as the cancel token shared by the caller and the loader: showFile and
 * close null it and interrupt the old thread, which stops adding output once it is no longer
 * current. Autoscroll stays off while loading and is switched on, together with an "<EOF>" marker
 * line, when a load finishes.
 */
package de.elbevia.base.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.SwingUtilities;

import net.brarara.util.AsyncLogDisplay;
import net.brarara.util.GenLog;
import net.brarara.util.StringUtil;

public class CcPanelLogFileViewer
    extends CcPanelFileViewer.ViewerEnabledPanel {

    private JScrollPane scrollPane = null;
    private AsyncLogDisplay asyncLogDisplay = null;
    /**
     * Volatile because the loader thread reads it on every loop pass while the caller's thread
     * replaces it; a loader compares it with itself to learn whether it is still current.
     */
    private volatile LoaderThread loaderThread = null;

    public CcPanelLogFileViewer() {
        asyncLogDisplay = new AsyncLogDisplay();
        asyncLogDisplay.setMaxLines(10000);
    }

    public void close() {
        // The field is nulled before the interrupt so the old thread's "loaderThread == this"
        // checks fail even if it is blocked in readLine, which an interrupt does not wake on a
        // FileInputStream.
        LoaderThread running = loaderThread;
        loaderThread = null;
        if (running != null) {
            running.interrupt();
        }
        if (asyncLogDisplay != null) {
            asyncLogDisplay.close();
        }
    }


    public void showFile(File file) {
        LoaderThread running = loaderThread;
        loaderThread = null;
        if (running != null) {
            running.interrupt();
        }
        // Ausgabe löschen
        asyncLogDisplay.clearListbox();
        // Autoscroll ausschalten
        asyncLogDisplay.setAutoscroll(false);

        // Worked case: an 800-byte file is loaded synchronously right here, while a 5000-byte file
        // goes to a LoaderThread.
        if (file.length() > 1000) {
            // Ladevorgang im aparten Thread mit
            // ProgressBar durchführen
            loaderThread = new LoaderThread(file);
            // start runs after the field assignment, so the new thread already sees itself as
            // current when its loop first checks loaderThread.
            loaderThread.start();

        } else {
            // kleine Dateien am Stück auslesen
            String[] lines = StringUtil.loadStringArrayFromFile(file);
            asyncLogDisplay.addLines(lines);
            // Autoscroll einschalten
            asyncLogDisplay.setAutoscroll(true);
            // Dateiende kennzeichnen
            asyncLogDisplay.addLine("<EOF>");

        }
    }

    public void clear() {
        asyncLogDisplay.clearListbox();
    }


    /**
     * Created lazily and then reused on every call; the loader also passes this pane as the parent
     * of its progress monitor.
     */
    public JComponent getViewerComponent() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(asyncLogDisplay.getJList());
        }
        return scrollPane;
    }


    /**
     * Reads the file on its own thread, handing lines to the display in batches and giving up as
     * soon as it is interrupted or replaced.
     */
    private class LoaderThread
        extends Thread {
        File file;
        FileInputStream fis = null;
        ProgressMonitorInputStream pmi = null;
        BufferedReader br = null;

        public LoaderThread(File file) {
            super("CcPanelLogFileViewer.LoaderThread");
            this.file = file;
        }

        public void run() {
            int lineCount = 0;
            try {
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage("LoaderThread.run:"+
                        file.getAbsolutePath());
                }

                fis = new FileInputStream(file);
                // The ProgressMonitorInputStream builds Swing components, so it is made on the
                // event thread; invokeAndWait blocks until pmi is set, which the next lines need.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        pmi = new ProgressMonitorInputStream(
                            getViewerComponent(),
                            file.getAbsolutePath(), fis);
                    }
                });
                br = new BufferedReader(
                    new InputStreamReader(pmi));
                // Progressbar-Stufe erzwingen
                pmi.getProgressMonitor().setMillisToPopup(0);
                pmi.getProgressMonitor().setMillisToDecideToPopup(0);

                int bufferCount = 0;
                String[] lines = new String[100];
                // The loop ends in one of three ways: an interrupt, this thread no longer being
                // current, or readLine returning null at end of file.
                while (!isInterrupted() && loaderThread == this) {
                    String line = br.readLine();
                    if (line != null) {
                        lines[bufferCount] = line;
                        lineCount++;
                        bufferCount++;
                        // When 100 lines are collected the batch is passed on and a new array is
                        // started, so the array just handed over is never written to again.
                        if (bufferCount >= lines.length) {
                            asyncLogDisplay.addLines(lines);
                            lines = new String[100];
                            // Warten, bis der Thread 
                            // die Ausgabe aufgearbeitet
                            // hat
                            asyncLogDisplay.waitUtilQueueIsEmpty();
                            bufferCount = 0;
                            // CPU für andere Threads freigeben
                            this.yield();
                        }
                    }
                    else {
                        // Last partial batch: for 250 lines, two full batches go out in the loop
                        // and then this array holds 50 lines, with its other 50 slots still null.
                        if (bufferCount > 0) {
                            asyncLogDisplay.addLines(lines);
                            // Warten, bis der Thread 
                            // die Ausgabe aufgearbeitet
                            // hat
                            asyncLogDisplay.waitUtilQueueIsEmpty();
                        }
                        break;
                    }
                } // end while

                // The marker and autoscroll are applied only if the load was neither interrupted
                // nor replaced by a newer one.
                if (!isInterrupted() && loaderThread == this) {
                    // Autoscroll einschalten
                    asyncLogDisplay.setAutoscroll(true);
                    // Dateiende kennzeichnen
                    asyncLogDisplay.addLine("<EOF>");
                }
            }
            catch (Throwable e) {
                // Any failure ends the load, including an InterruptedIOException from the stream
                // when the progress dialog is cancelled.
                GenLog.dumpException(e);
                // The list is cleared only while this thread is still current, so output of a
                // newer load is not wiped.
                if (loaderThread == this) {
                    asyncLogDisplay.clearListbox();
                }
            }
            finally {
                // Each close sits in its own try block, so a failure in one, or a null reader when
                // opening failed early, does not skip the others.
                try {
                    br.close();
                }
                catch (Exception ex1) {
                }
                try {
                    // Closing the progress stream also closes its monitor dialog, so this runs on
                    // the event thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                pmi.close();
                                pmi = null;
                            }
                            catch (Exception ex) {
                            }
                        }
                    });
                }
                catch (Exception ex) {
                }
                try {
                    fis.close();
                }
                catch (Exception ex1) {
                }

                // lineCount counts every line read, including those of a batch not handed over
                // because the load was stopped.
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
                    GenLog.dumpInfoMessage(
                        "CcPanelLogFileViewer.LoaderThread terminated"
                        + "."+
                        "  "+lineCount+" lines loaded."
                        );
                }
            } // end finally

        }
    }

}

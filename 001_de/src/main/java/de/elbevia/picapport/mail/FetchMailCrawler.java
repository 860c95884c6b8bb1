package de.elbevia.picapport.mail;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import net.brarara.util.GenLog;

/**
 * The FetchMailCrawler takes mail account definitions from a queue and
 * receives all mails of each account into a temporary directory.
 *
 *
 */
public class FetchMailCrawler implements Runnable {

    /**
     * Thread for this Crawler
     */
    private volatile Thread thread = null;

    /**
     * set to true to terminate the thread at the next possibility.
     */
    private volatile boolean bMustTerminate = false;

    /**
     * queue of the mail accounts which are waiting to be fetched
     */
    private final LinkedBlockingQueue<MailAccountDefinition> mailAccountQueue = new LinkedBlockingQueue<>();

    /**
     * the mail transport folder name
     */
    private final File tempDir;

    /**
     * return true if the thread must terminate as soon as possible.
     *
     * @return true if the thread is interrupted, no longer this crawler's thread, or bMustTerminate
     */
    private final boolean mustTerminate() {
        // A thread that is no longer this crawler's thread (its stop timed out before a new start)
        // ends as well; isInterrupted does not clear the interrupt flag, unlike Thread.interrupted.
        Thread current = Thread.currentThread();
        return thread != current || current.isInterrupted() || this.bMustTerminate;
    }

    /**
     * The Constructor gets the temporary directory where the received mails
     * will be written to.
     *
     */
    public FetchMailCrawler() {
        this.tempDir = MailAccountDefinition.getMailTempDirectory();
    }

    /**
     * starts this CrawlerThread
     */
    public void start() {
        if (this.thread == null) {
            this.bMustTerminate = false;
            this.thread = new Thread(this, "PicApport.Fetchmail");
            this.thread.start();
        }
    }

    /**
     * This is the main CrawlerThread loop. It waits for queued mail accounts
     * and fetches them until the thread must terminate.
     */
    @Override
    public void run() {
        GenLog.dumpInfoMessage("FetchMailCrawler started.");
        // The outer loop lets the crawler survive a failing account: any Throwable from consume is
        // logged and waiting on the queue resumes.
        while (!mustTerminate()) {
            try {
                while (!mustTerminate()) {
                    // take blocks while the queue is empty; an interrupt from stop ends the wait
                    // with InterruptedException.
                    consume(this.mailAccountQueue.take());
                }
            } catch (InterruptedException ex) {
                //Führt zum rausspringen aus der while Schleife, als wenn
                //das Terminate Flag gesetzt wäre
                break;
            } catch (Throwable t) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpException(t);
                } else {
                    GenLog.dumpExceptionError("FetchMailCrawler.run",t);
                }
            }
        }
        GenLog.dumpInfoMessage("FetchMailCrawler terminated.");
    }

    /**
     * Accounts are fetched one after another on this single thread, so two accounts never download
     * at the same time.
     */
    private void consume(MailAccountDefinition mailAccount) {
        mailAccount.receiveAll(tempDir);
    }

    /**
     * stops this CrawlerThread
     */
    public void stop() {
        try {
            // The flag is set before the interrupt so that a thread busy inside receiveAll also
            // ends at its next mustTerminate check.
            if (this.thread != null) {
                this.bMustTerminate = true;
                this.thread.interrupt();
                // Waits at most 30 seconds (1000 * 30 ms); if receiveAll is still running the
                // thread is left to finish on its own.
                this.thread.join(1000 * 30);
            }
        } catch (Exception e) {
            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                GenLog.dumpException(e);
            } else {
                GenLog.dumpExceptionError("PicApport.FetchmailCrawler.stop", e);
            }
        } finally {
            // Cleared even on failure, so a later start creates a new thread.
            this.thread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        stop();
        super.finalize();
    }

    public void addMailAccoutForCrawling(MailAccountDefinition mailAccountDef) {
        if (mailAccountDef != null) {
            this.mailAccountQueue.add(mailAccountDef);
        }
    }

    public boolean isFetching() {
        // True while accounts are still queued; the account currently being fetched has already
        // been taken, so the last one reads as not fetching.
        return !mailAccountQueue.isEmpty();
    }

}

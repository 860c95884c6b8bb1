/*
 * Wraps one FetchMailCrawler with a start and stop life cycle. start creates and starts a new
 * crawler, startFetchMail queues every POP account definition onto it, and stop stops and drops
 * it. All methods except isFetching are synchronized. isFetching stays unsynchronized and relies
 * on the volatile field.
 */
package de.elbevia.picapport.mail;

import de.elbevia.picapport.PicApportProperties;

import java.io.IOException;
import java.util.List;

import net.brarara.util.GenLog;

public class FetchmailService {

    private PicApportProperties props;

    private volatile FetchMailCrawler fetchMailCrawler;

    public synchronized void start(PicApportProperties picApportProperties) {
        props = picApportProperties;
        fetchMailCrawler = new FetchMailCrawler();
        fetchMailCrawler.start();
    }

    public synchronized void stop() {
        if (fetchMailCrawler != null) {
            fetchMailCrawler.stop();
            fetchMailCrawler = null;
        }
    }

    /**
     * Does nothing when start has not been called or stop has already cleared the crawler, so no
     * accounts are queued then.
     */
    public synchronized void startFetchMail() throws IOException {
        if (fetchMailCrawler != null) {
            List<MailAccountDefinition> mailAccounts = MailAccountDefinition.getAllPopDefinitions();
            for (MailAccountDefinition mailAccountDef : mailAccounts) {
                if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {GenLog.dumpInfoMessage("FetchmailService.startFetchMail: "+mailAccountDef.getName());}
                fetchMailCrawler.addMailAccoutForCrawling(mailAccountDef);
            }
        }
    }
    
    public boolean isFetching(){       
        // Reads the volatile field once into a local, so a concurrent stop cannot null it between
        // the check and the call.
        FetchMailCrawler crawler = fetchMailCrawler;
        return crawler != null && crawler.isFetching();
    }

}

/*
 * Declares the lifecycle, root-folder management and crawl control of a directory service,
 * exposing root folders as a map sorted by String key.
 */
package de.elbevia.picapport;

import de.elbevia.picapport.directoryservices.RelativeFolder;
import de.elbevia.picapport.directoryservices.RootFolder;

public interface IPicApportDirectoryServices {

    void start(PicApportProperties ppp);

    void stop();


    java.util.SortedMap<String, RootFolder> getAllRootFolders();

    RelativeFolder getFolder(String absPath, String relPath);


    void removeRoot(String absPath) throws Exception;

    void addRoot(RootFolder rootFolderToAdd) throws Exception;

    void startCrawl();


    boolean isCrawlerRunning();



}

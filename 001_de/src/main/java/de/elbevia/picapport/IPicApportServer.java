/*
 * Declares starting a server with properties and a directory-service delegate, and terminating it.
 */
package de.elbevia.picapport;

public interface IPicApportServer {


    void startServer(final PicApportProperties ppp, final IPicApportDirectoryServices directoryServicesDelegate) throws Exception;

    void terminateServer();
}

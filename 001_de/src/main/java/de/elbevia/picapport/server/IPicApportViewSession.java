package de.elbevia.picapport.server;

import de.elbevia.picapport.PicApportFotoList;
import de.elbevia.picapport.directoryservices.PhotoInFileSystem;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * A view of a user: the result of one query, numbered by its vid, from which the servlets take
 * images, files and map markers.
 */
public interface IPicApportViewSession {

    int getVid();

    String getQuery();

    long getTimeStampCreated();

    long getTimeStampLastUsage();

    void setTimeStampLastUsage(long pLong);

    /**
     * The files of the photos selected by a delimited list of indexes.
     */
    PicApportFotoList getFilteredFileList(String pDelimitedString);

    PhotoInFileSystem getPhotoFile(int pImageId);

    void writeImageToStream(OutputStream pOut, int pImageId, int pMaxWidth, int pMaxHeight, int pSquaredThumb) throws Exception;

    void writeMarkerToStream(Writer pWriter, boolean pUseDefaultIcon) throws IOException;

    /**
     * The index in this view of the photo at pSourceIndex in pSourceSession, or -1.
     */
    int mapIndex(IPicApportViewSession pSourceSession, int pSourceIndex);
}

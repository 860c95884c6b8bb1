/*
 * Contract for choosing a target directory, mapping an origin file there, and removing it.
 */
package de.elbevia.picapport.directoryservices;

import java.io.File;
import java.io.IOException;

public interface ICcFileMapper {

    void init(File targetPath) throws IOException;

    File mapFile(File origin) throws IOException;

    String remove(File origin);


}

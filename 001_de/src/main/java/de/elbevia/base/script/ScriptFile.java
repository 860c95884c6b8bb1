package de.elbevia.base.script;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

/**
 * Beschreibt ein als Datei oder URL vorhandenes Java Groovy Script.
 */
public class ScriptFile implements Serializable
{
    private final File file;
    private final URL url;
    private final String root;

    /**
     * Kreiert ein ScriptFile.
     *
     * @param fileOrURL File oder URL
     * @param root      Root fuer URL
     */
    public ScriptFile(Object fileOrURL, String root)
    {
        // Anything that is not a File is cast to URL, so any other type causes a
        // ClassCastException here.
        if (fileOrURL instanceof File)
        {
            this.file = (File) fileOrURL;
            this.url = null;
            this.root = root;
        }
        else
        {
            this.file = null;
            this.url = (URL) fileOrURL;
            this.root = root;
        }
    }


    /**
     * Kreiert ein ScriptFile.
     *
     * @param file File
     * @param root Root fuer URL
     */
    public ScriptFile(File file, String root)
    {
        this.file = file;
        this.url = null;
        this.root = root;
    }

    /**
     * Kreiert ein ScriptFile.
     *
     * @param url  URL
     * @param root Root fuer URL
     */
    public ScriptFile(URL url, String root)
    {
        this.file = null;
        this.url = url;
        this.root = root;
    }


    /**
     * Method isFile
     *
     * @return
     */
    public boolean isFile()
    {
        return null != this.file;
    }

    /**
     * Method getFile
     *
     * @return
     */
    public File getFile()
    {
        return file;
    }

    /**
     * Method getUrl
     *
     * @return
     */
    public URL getUrl()
    {
        return url;
    }


    /**
     * Method getAbsolutePath
     *
     * @return
     */
    public String getAbsolutePath()
    {
        if (this.isFile())
        {
            return this.file.getAbsolutePath();
        }
        else
        {
            try
            {
                String filePath = this.getCanonicalPath();
                String rootPath = new File(this.root).getCanonicalPath();

                // The URL path is shown relative to root: the canonical root is cut off the front
                // and root is put back unchanged, e.g. root "lib" with canonical /w/lib and path
                // /w/lib/x.groovy gives "lib/x.groovy".
                return this.root + filePath.substring(rootPath.length());
            }
            catch (IOException exc)
            {
                // If resolving the canonical path fails, the raw URL path is used instead.
                return this.url.getPath();
            }
        }
    }


    /**
     * Liefert den Dateinamen.
     *
     * @return
     */
    public String getName()
    {
        if (this.isFile())
        {
            return this.file.getName();
        }
        else
        {
            return this.getAbsolutePath();
        }
    }

    /**
     * Method getPath
     *
     * @return
     */
    public String getPath()
    {
        if (this.isFile())
        {
            return this.file.getPath();
        }
        else
        {
            return this.getAbsolutePath();
        }
    }


    /**
     * Method getCanonicalPath
     *
     * @return
     * @throws java.io.IOException
     */
    public String getCanonicalPath() throws java.io.IOException
    {
        if (this.isFile())
        {
            return this.file.getCanonicalPath();
        }
        else
        {
            String path = this.url.getPath();

            path.indexOf('!');

            // Pfad hinter dem '!' (Archiv-Eintrag) relativ zum Arbeitsverzeichnis
            return new File(".").getCanonicalPath() + File.separator +
                    path.substring(path.indexOf('!') + 2).replaceAll("[/]", "\\" + File.separator);
        }
    }
}

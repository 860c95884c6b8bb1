/*
 * Maps normalised file extensions to MimeType entries in a sorted map and resolves a file name to
 * its entry, returning the default entry when nothing matches.
 */
package net.brarara.httpserver;

import java.io.File;
import java.util.Iterator;
import java.util.TreeMap;

import net.brarara.util.GenLog;

/**
* Map fuer Mime-Types
*/
public class MimeTypeMap extends TreeMap {

  /**
   * Returned for a name without a known extension: text/html, served from the HTML root.
   */
  private static MimeType DEFAULT_MIMETYPE = new MimeType("*", "text/html", HttpServer.ROOT_PATH_HTML);

  private MimeTypeMap() {
  }

  public MimeTypeMap(MimeType[] mimeTypes) {
    addTypes(mimeTypes);
  }

  public void addTypes(MimeType[] mimeTypes) {
    for (int i = 0; i < mimeTypes.length; i++) {
      // If two entries share a key, the one added later replaces the earlier one.
      put(mimeTypes[i].getKey(), mimeTypes[i]);
    }
  }

  public final MimeType getMimeType(String filename) {
    MimeType result = null;
    try {
      String key;
      // Only the text after the last dot counts: "a.tar.GZ" looks up ".gz". In "dir.d/file" the
      // key is ".d/file", which matches nothing, so the default is returned.
      int index = filename.lastIndexOf('.');
      if (index >= 0) {
        key = filename.substring(index).trim().toLowerCase();
        result = (MimeType)get(key);
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        	GenLog.dumpDebugMessage("MimeType for Extension " + key + ": " + (result == null ? "null" : result.getContentType()));
      }
    } catch (Exception ex) {
				// A null filename throws here, and the default type is returned instead.
				if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
        	GenLog.dumpException(ex, "", false, false);
    }
    return (result != null ? result : DEFAULT_MIMETYPE);
  }

	public void dump() {
		// Entries are listed in the TreeMap's sorted key order.
		Iterator iter = keySet().iterator();
		MimeType mimeType;
		String key;
    while (iter.hasNext()) {
    	key = (String) iter.next();
      mimeType = (MimeType)get(key);
    	GenLog.dumpMessage(mimeType.getFileExtension() + " " + mimeType.getContentType() + " " + (new File(mimeType.getRootPath())).getAbsolutePath());
    }
	}
}

/*
 * Holds one file-extension mapping: the content type and the directory that files of this type are
 * served from. All three values are required and may not be null.
 */
package net.brarara.httpserver;

/**
* Beschreibt eine Mime-Type-Instanz
*/
public final class MimeType {

  String fileExtension;
  String key;
  String contentType;
  String rootPath;

  private MimeType() {
  }

  public MimeType(String fileExtension, String contentType, String rootPath) {
    if (fileExtension == null || contentType == null || rootPath == null) {
      throw new IllegalArgumentException("null as parameter not allowed");
    } else {
      this.fileExtension = fileExtension;
      // The lookup key is trimmed and lower-cased, so " .JPG" becomes ".jpg"; fileExtension keeps
      // the value as given, for display.
      this.key = fileExtension.trim().toLowerCase();
      this.contentType = contentType;
      this.rootPath = rootPath;
    }
  }

  public String getFileExtension() {
    return fileExtension;
  }

  public String getKey() {
    return key;
  }

  public String getContentType() {
    return contentType;
  }

  public String getRootPath() {
    return rootPath;
  }
}

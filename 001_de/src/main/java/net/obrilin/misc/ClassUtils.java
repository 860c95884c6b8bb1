package net.obrilin.misc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Some class related utilities.
 *
 */
public final class ClassUtils {


  /**
   * Checks whether a class directly implements the given interface, or is
   * the given class or one of its subclasses.
   * @param loadedClass the class to check.
   * @param superclassInterface Expected superclass/interface.
   * @return true, if the check has been successful, else false.
   */
  public static boolean check (Class loadedClass, Class superclassInterface) {
    Class superC;
    superC = loadedClass;
    // For an interface only the directly listed interfaces of loadedClass are checked, not those
    // of its superclasses or superinterfaces.
    if (superclassInterface.isInterface ()) {
      Class[] impl = loadedClass.getInterfaces();
      for (int i = 0; i < impl.length; i++) {
        if (impl[i] == superclassInterface) {
          return true;
        }
      }
    }
    // Walks up the superclass chain; loadedClass itself equal to superclassInterface returns true
    // at once, and reaching the top without a match returns false.
    while (superclassInterface != superC) {
      superC = superC.getSuperclass();
      if (superC == null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Opens a stream to a ressource. The ressource needs to be in the following
   * format ressourcename. For example: "configuration/coreentity.properties".
   * No absolute path needs to start the ressource name.
   * @param c the header class with the ressource, usually "this"
   * @param ressourceName the name and path to the ressource
   * @return an InputStream to the ressource, or null, if it was not found
   * @throws java.io.IOException if the stream could not be opened
   */
  public static InputStream openRessource (Class c, String ressourceName)
        throws IOException

  {
    InputStream io = null;
    URL url = c.getResource (ressourceName);
    if (url != null) {
      // getContent returns a stream for ordinary file and jar resources; the cast fails with
      // ClassCastException for a URL whose content handler yields another type.
      io = (InputStream) url.getContent();
    }
    return io;
  }
}

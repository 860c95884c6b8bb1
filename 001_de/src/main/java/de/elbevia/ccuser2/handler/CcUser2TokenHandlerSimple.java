/*
 * Token handler with empty init and shutdown that, unlike the log and password handlers, answers
 * true from requiresFilesystem, declaring that it needs filesystem access.
 */
package de.elbevia.ccuser2.handler;

import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;

public class CcUser2TokenHandlerSimple implements ICcUser2TokenHandler {

  @Override
  public void init(CcUser2ManagerModel model, Object configParams) throws CcUser2Exception {
    // Nothing to do here
  }

  @Override
  public void shutdown() throws CcUser2Exception {
    // Nothing to do here
  }

  @Override
  public boolean requiresFilesystem() {
    return true;
  }


}

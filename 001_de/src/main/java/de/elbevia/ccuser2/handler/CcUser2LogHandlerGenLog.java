/*
 * Log handler whose init and shutdown do nothing and whose requiresFilesystem reports that it
 * needs no filesystem access, so it carries no state.
 */
package de.elbevia.ccuser2.handler;

import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;

public class CcUser2LogHandlerGenLog implements ICcUser2LogHandler {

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
    return false;
  }

}

/*
 * Password validation handler that keeps no state: init ignores the model and configuration,
 * shutdown does nothing, and requiresFilesystem returns false to report no filesystem need.
 */
package de.elbevia.ccuser2.handler;

import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;

public class CcUser2PasswordValidationHandlerSimple implements ICcUser2PasswordValidationHandler {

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

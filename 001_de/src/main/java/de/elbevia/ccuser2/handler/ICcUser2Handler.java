/*
 * Common lifecycle for log, password-validation and token handlers: init with the manager model
 * and settings, shutdown, and a filesystem-need query.
 */
package de.elbevia.ccuser2.handler;

import de.elbevia.ccuser2.CcUser2ManagerModel;
import de.elbevia.ccuser2.exceptions.CcUser2Exception;

public interface ICcUser2Handler {

  public void init(CcUser2ManagerModel model, Object configParams) throws CcUser2Exception;

  public void shutdown() throws CcUser2Exception;

  public boolean requiresFilesystem();
}

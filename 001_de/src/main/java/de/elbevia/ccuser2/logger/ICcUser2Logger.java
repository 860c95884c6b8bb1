/*
 * Logging contract: one plain message method and one method per severity, each taking text.
 */
package de.elbevia.ccuser2.logger;

public interface ICcUser2Logger {


  public void LogMessage(String message);

  public void LogInfoMessage(String message);

  public void LogWarningMessage(String message);

  public void LogErrorMessage(String message);

  public void LogDebugMessage(String message);
}

package de.elbevia.ccuser2.logger;

import net.brarara.util.GenLog;

/**
 * Writes every message to GenLog with the configured prefix glued directly in front.
 */
public class CcUser2Logger implements ICcUser2Logger {


  /**
   * This default applies only until the constructor runs, and the only constructor replaces it,
   * even with null.
   */
  private String prefix = "Plugin:";

  /**
   * Constructor
   */
  public CcUser2Logger(String prefix) {
    this.prefix = prefix;
  }

  /**
   * No separator is added, so prefix "Plugin:" and message "x" give "Plugin:x"; a null prefix
   * yields "nullx".
   */
  private String getPluginMessage(String message) {
    return this.prefix + message;
  }


  /**
   * Write the given message to the GenLog
   *
   * @param message log message
   */
  @Override
  public void LogMessage(String message) {
    GenLog.dumpFormattedMessage(getPluginMessage(message));
  }

  /**
   * Write the given message to the GenLog as Info message
   *
   * @param message log message
   */
  @Override
  public void LogInfoMessage(String message) {
    GenLog.dumpInfoMessage(getPluginMessage(message));
  }

  /**
   * Write the given message to the GenLog as Warning message
   *
   * @param message log message
   */
  @Override
  public void LogWarningMessage(String message) {
    GenLog.dumpWarningMessage(getPluginMessage(message));
  }

  /**
   * Write the given message to the GenLog as Error message
   *
   * @param message log message
   */
  @Override
  public void LogErrorMessage(String message) {
    GenLog.dumpErrorMessage(getPluginMessage(message));
  }

  /**
   * Write the given message to the GenLog as Debug message
   *
   * @param message log message
   */
  @Override
  public void LogDebugMessage(String message) {
    GenLog.dumpDebugMessage(getPluginMessage(message));
  }


}

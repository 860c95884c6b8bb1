/*
 * Looks up wizard strings in the resource bundle named after this class, prefixing each key with
 * the current wizard name, and formats arguments with MessageFormat.
 */
package com.daltelin.pdt.project.wizards;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WizardMessages
{
  private static final String RESOURCE_BUNDLE = WizardMessages.class.getName();
  /**
   * Loaded once at class initialisation; if the bundle is missing, getBundle throws and the class
   * fails to initialise.
   */
  private static ResourceBundle fgResourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE);
  /**
   * Holds the name plus a trailing dot; call setWizardName before any lookup, or string
   * concatenation turns the null into a literal "null" prefix.
   */
  private static String wizardName;

  private WizardMessages() {
  }

  public static String getString(String key) {
    try {
      return fgResourceBundle.getString(wizardName + key);
    } catch (MissingResourceException e) {
      return '!' + wizardName + key + '!';
    }
  }

  public static String getFormattedString(String key, Object arg) {
    return MessageFormat.format(getString(key), arg);
  }

  public static String getFormattedString(String key, Object[] args) {
    return MessageFormat.format(getString(key), args);
  }

  /**
   * Sets the wizardName.
   * @param wizardName The wizardName to set
   */
  public static void setWizardName(String wizardName) {
    WizardMessages.wizardName = wizardName + ".";
  }
}

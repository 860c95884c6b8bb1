/*
 * Marker type for password validation handlers; adds nothing to the lifecycle.
 */
package de.elbevia.ccuser2.handler;

public interface ICcUser2PasswordValidationHandler extends ICcUser2Handler {


}

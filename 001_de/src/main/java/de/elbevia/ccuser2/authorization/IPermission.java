/*
 * Contract for permissions that decide whether they cover another.
 */
package de.elbevia.ccuser2.authorization;

public interface IPermission {
  public boolean implies(IPermission permission);
}

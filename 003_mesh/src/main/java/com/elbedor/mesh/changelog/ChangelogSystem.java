/*
 * Interface with no members, implemented by ChangelogSystemImpl.
 */
package com.elbedor.mesh.changelog;

public interface ChangelogSystem {
}

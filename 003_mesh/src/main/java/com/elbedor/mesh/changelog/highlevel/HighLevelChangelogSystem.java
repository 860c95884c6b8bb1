/*
 * Interface with no members, implemented by HighLevelChangelogSystemImpl.
 */
package com.elbedor.mesh.changelog.highlevel;

public interface HighLevelChangelogSystem {
}

/*
 * Declares no methods; WriteLockImpl implements it, and the component exposes it as globalLock().
 */
package com.elbedor.mesh.core.verticle.handler;

public interface WriteLock {
}

/*
 * Interface with no members, implemented by BulkActionContextImpl.
 */
package com.elbedor.mesh.context;

public interface BulkActionContext {
}

/*
 * Declares an empty interface type with no methods of its own.
 */
package com.elbedor.mesh.core.endpoint.node;

public interface BinaryUploadHandler {
}

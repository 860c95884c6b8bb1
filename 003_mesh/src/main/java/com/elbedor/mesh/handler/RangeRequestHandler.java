/*
 * Interface with no methods, implemented by RangeRequestHandlerImpl.
 */
package com.elbedor.mesh.handler;

public interface RangeRequestHandler {
}

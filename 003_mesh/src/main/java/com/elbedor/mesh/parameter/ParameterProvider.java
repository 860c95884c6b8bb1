/*
 * Interface with no methods, used as the varargs type of local client calls.
 */
package com.elbedor.mesh.parameter;

public interface ParameterProvider {
}

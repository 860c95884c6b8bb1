/*
 * Declares no methods, so implementing it imposes no obligations on a class.
 */
package com.elbedor.mesh.rest.client;

public interface MeshRestClient {
}

/*
 * Holds no state, yet many services here take it by injection.
 */
package com.elbedor.mesh.etc.config;

public class MeshOptions {
}

/*
 * Empty marker interface for the mesh as a whole; it declares no members.
 */
package com.elbedor.mesh;

public interface Mesh {
}

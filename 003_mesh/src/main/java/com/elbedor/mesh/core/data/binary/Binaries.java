/*
 * Interface with no members; ExtractPlainText receives an instance of it by injection.
 */
package com.elbedor.mesh.core.data.binary;

public interface Binaries {
}

/*
 * Declares no methods; WebRootLinkReplacerImpl implements it, and the component exposes it.
 */
package com.elbedor.mesh.core.link;

public interface WebRootLinkReplacer {
}

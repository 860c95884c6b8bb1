/*
 * Stateless injectable singleton, created through its empty constructor.
 */
package com.elbedor.mesh.search.index.tag;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagTransformer {

	@Inject
	public TagTransformer() {
	}
}

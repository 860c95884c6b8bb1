/*
 * Stateless injectable singleton built through its empty constructor.
 */
package com.elbedor.mesh.search.index.tagfamily;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagFamilyTransformer {

	@Inject
	public TagFamilyTransformer() {
	}
}

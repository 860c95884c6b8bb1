package com.elbedor.mesh.dagger;

/**
 * Search provider a component may be built with; none given means Elasticsearch.
 */
public enum SearchProviderType {
	/**
	 * Only constant. SearchProviderModule does not consult the given type when choosing a
	 * provider.
	 */
	ELASTICSEARCH
}

/*
 * Singleton that holds the options, the webroot link replacer and the micronode field type
 * provider. The micronode provider takes this class directly, so it is held behind Lazy here.
 * Dagger builds this class first and resolves the micronode provider on the first get().
 */
package com.elbedor.mesh.graphql.type.field;

import com.elbedor.mesh.core.link.WebRootLinkReplacerImpl;
import com.elbedor.mesh.etc.config.MeshOptions;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FieldDefinitionProvider {

	protected final MeshOptions options;
	protected final Lazy<MicronodeFieldTypeProvider> micronodeFieldTypeProvider;
	protected final WebRootLinkReplacerImpl linkReplacer;

	@Inject
	public FieldDefinitionProvider(MeshOptions options, Lazy<MicronodeFieldTypeProvider> micronodeFieldTypeProvider, WebRootLinkReplacerImpl linkReplacer) {
		this.options = options;
		this.micronodeFieldTypeProvider = micronodeFieldTypeProvider;
		this.linkReplacer = linkReplacer;
	}
}

package com.daltelin.pdt.project;

/**
 * The propath of a project from before .propath files, which kept no entries of its own
 * ("pvm_propath" blank): the default propath.
 */
public class LegacyPropathProvider extends StreamPropathProvider {

	public LegacyPropathProvider(OEProject oeproject) {
		// Looked up in ProjectPropath's package; if the resource is absent the stream is null,
		// which gives no entries.
		super(ProjectPropath.class.getResourceAsStream("default.propath")); //$NON-NLS-1$
	}
}

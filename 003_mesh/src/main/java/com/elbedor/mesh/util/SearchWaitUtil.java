/*
 * Singleton keeping the event sender and the options in final fields; it holds no other state.
 */
package com.elbedor.mesh.util;

import com.elbedor.mesh.etc.config.MeshOptions;
import com.elbedor.mesh.event.MeshEventSender;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SearchWaitUtil {

	protected final MeshEventSender sender;
	protected final MeshOptions options;

	@Inject
	public SearchWaitUtil(MeshEventSender sender, MeshOptions options) {
		this.sender = sender;
		this.options = options;
	}
}

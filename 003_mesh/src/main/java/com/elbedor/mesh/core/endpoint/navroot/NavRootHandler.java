/*
 * Handler built from the concrete webroot service implementation and the shared handler utilities;
 * it is unscoped, so each injection may receive its own instance.
 */
package com.elbedor.mesh.core.endpoint.navroot;

import com.elbedor.mesh.core.data.service.WebRootServiceImpl;
import com.elbedor.mesh.core.verticle.handler.HandlerUtilities;

import javax.inject.Inject;

public class NavRootHandler {

	protected final WebRootServiceImpl webrootService;
	protected final HandlerUtilities utils;

	@Inject
	public NavRootHandler(WebRootServiceImpl webrootService, HandlerUtilities utils) {
		this.webrootService = webrootService;
		this.utils = utils;
	}
}

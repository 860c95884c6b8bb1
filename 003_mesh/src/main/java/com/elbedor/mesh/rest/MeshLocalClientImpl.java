/*
 * Singleton client that works on the server's own handlers. Dagger calls the empty constructor,
 * then fills each handler field and Vert.x through field injection, so nothing may read these
 * fields inside the constructor. The only mutable state is the user that setUser stores.
 */
package com.elbedor.mesh.rest;

import com.elbedor.mesh.core.data.user.MeshAuthUser;
import com.elbedor.mesh.core.endpoint.admin.AdminHandler;
import com.elbedor.mesh.core.endpoint.auth.AuthenticationRestHandler;
import com.elbedor.mesh.core.endpoint.admin.plugin.PluginHandler;
import com.elbedor.mesh.core.endpoint.branch.BranchCrudHandler;
import com.elbedor.mesh.core.endpoint.group.GroupCrudHandler;
import com.elbedor.mesh.core.endpoint.microschema.MicroschemaCrudHandler;
import com.elbedor.mesh.core.endpoint.node.BinaryUploadHandlerImpl;
import com.elbedor.mesh.core.endpoint.node.NodeCrudHandler;
import com.elbedor.mesh.core.endpoint.project.ProjectCrudHandler;
import com.elbedor.mesh.core.endpoint.role.RoleCrudHandlerImpl;
import com.elbedor.mesh.core.endpoint.schema.SchemaCrudHandler;
import com.elbedor.mesh.core.endpoint.tag.TagCrudHandler;
import com.elbedor.mesh.core.endpoint.tagfamily.TagFamilyCrudHandler;
import com.elbedor.mesh.core.endpoint.user.UserCrudHandler;
import com.elbedor.mesh.core.endpoint.utility.UtilityHandler;
import com.elbedor.mesh.core.endpoint.webroot.WebRootHandler;
import com.elbedor.mesh.core.endpoint.webrootfield.WebRootFieldHandler;
import com.elbedor.mesh.core.rest.node.NodeResponse;
import com.elbedor.mesh.parameter.ParameterProvider;
import com.elbedor.mesh.rest.client.MeshRequest;
import com.elbedor.mesh.search.index.AdminIndexHandler;

import io.vertx.core.Vertx;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Local client over the handlers of this server. Its binary upload is a stand-in: the upload
 * handler it would hand the request to holds no upload logic here, so the call is refused.
 */
@Singleton
public class MeshLocalClientImpl implements MeshLocalClient {

	/**
	 * The injected fields stay non-private and non-final because Dagger field injection cannot set
	 * private or final fields. Each is null until injection has finished.
	 */
	@Inject
	protected UserCrudHandler userCrudHandler;
	@Inject
	protected RoleCrudHandlerImpl roleCrudHandler;
	@Inject
	protected GroupCrudHandler groupCrudHandler;
	@Inject
	protected SchemaCrudHandler schemaCrudHandler;
	@Inject
	protected MicroschemaCrudHandler microschemaCrudHandler;
	@Inject
	protected TagCrudHandler tagCrudHandler;
	@Inject
	protected TagFamilyCrudHandler tagFamilyCrudHandler;
	@Inject
	protected ProjectCrudHandler projectCrudHandler;
	@Inject
	protected NodeCrudHandler nodeCrudHandler;
	/**
	 * The binary upload handler, stored under the name fieldAPIHandler.
	 */
	@Inject
	protected BinaryUploadHandlerImpl fieldAPIHandler;
	@Inject
	protected WebRootHandler webrootHandler;
	@Inject
	protected WebRootFieldHandler webrootFieldHandler;
	@Inject
	protected AdminHandler adminHandler;
	@Inject
	protected AdminIndexHandler adminIndexHandler;
	@Inject
	protected AuthenticationRestHandler authRestHandler;
	@Inject
	protected UtilityHandler utilityHandler;
	@Inject
	protected BranchCrudHandler branchCrudHandler;
	@Inject
	protected PluginHandler pluginHandler;
	@Inject
	protected Vertx vertx;

	/**
	 * This field is not injected, so it stays null until setUser runs. Because the client is a
	 * singleton, one value is shared by everyone who holds it, and the last setUser call wins.
	 */
	protected MeshAuthUser user;

	@Inject
	public MeshLocalClientImpl() {
	}

	@Override
	public void setUser(MeshAuthUser user) {
		this.user = user;
	}

	/**
	 * Throws UnsupportedOperationException on every call before it reads any argument, so no
	 * request is built and neither the body nor the stored user is used.
	 */
	@Override
	public MeshRequest<NodeResponse> updateNodeBinaryField(String projectName, String nodeUuid, String languageTag, String nodeVersion,
		String fieldName, byte[] body, String filename, String contentType, ParameterProvider... parameters) {
		throw new UnsupportedOperationException("binary upload through the local client");
	}
}

package com.elbedor.mesh.rest;

import com.elbedor.mesh.core.data.user.MeshAuthUser;
import com.elbedor.mesh.core.rest.node.NodeResponse;
import com.elbedor.mesh.parameter.ParameterProvider;
import com.elbedor.mesh.rest.client.MeshRequest;
import com.elbedor.mesh.rest.client.MeshRestClient;

/**
 * Extends the REST client contract with a user setter for edge authentication and a binary field
 * upload that takes the whole body as one byte array.
 */
public interface MeshLocalClient extends MeshRestClient {

	/**
	 * Sets the user that should be used for the edge authentication request.
	 * 
	 * @param user
	 */
	void setUser(MeshAuthUser user);

	/**
	 * Upload the binary data for the given node and field.
	 * @param projectName
	 * @param nodeUuid
	 * @param languageTag
	 * @param nodeVersion
	 * @param fieldName
	 * @param body
	 * @param filename
	 * @param contentType
	 * @param parameters
	 * @return
	 */
	MeshRequest<NodeResponse> updateNodeBinaryField(String projectName, String nodeUuid, String languageTag, String nodeVersion,
		String fieldName, byte[] body, String filename, String contentType, ParameterProvider... parameters);
}

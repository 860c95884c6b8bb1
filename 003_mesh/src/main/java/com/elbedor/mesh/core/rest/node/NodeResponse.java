/*
 * Empty class whose only trait is implementing RestModel, so it fits RestModel-typed slots.
 */
package com.elbedor.mesh.core.rest.node;

import com.elbedor.mesh.core.rest.common.RestModel;

public class NodeResponse implements RestModel {
}

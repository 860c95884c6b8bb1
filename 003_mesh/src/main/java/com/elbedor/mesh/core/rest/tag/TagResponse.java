/*
 * Empty class whose only trait is implementing RestModel, like NodeResponse.
 */
package com.elbedor.mesh.core.rest.tag;

import com.elbedor.mesh.core.rest.common.RestModel;

public class TagResponse implements RestModel {
}

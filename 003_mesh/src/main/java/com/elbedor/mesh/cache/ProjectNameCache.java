/*
 * Declares the cache type that maps project names to HibProject entries.
 */
package com.elbedor.mesh.cache;

import com.elbedor.mesh.core.data.project.HibProject;

public interface ProjectNameCache extends MeshCache<String, HibProject> {
}

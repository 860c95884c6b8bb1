/*
 * Index handler contract for HibProject, implemented by ProjectIndexHandlerImpl.
 */
package com.elbedor.mesh.search.index.project;

import com.elbedor.mesh.core.data.project.HibProject;
import com.elbedor.mesh.core.data.search.IndexHandler;

public interface ProjectIndexHandler extends IndexHandler<HibProject> {
}

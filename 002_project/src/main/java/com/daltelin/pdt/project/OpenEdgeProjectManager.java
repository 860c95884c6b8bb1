package com.daltelin.pdt.project;

import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * Keeps the model of the workspace's projects that have the tools' nature. A project joins the
 * model when it is first asked for (the builder asks for its project) or when the projects are
 * initialized; it leaves it when it is closed, deleted or loses the nature. Listeners are told of
 * both.
 */
public class OpenEdgeProjectManager implements IOpenEdgeProjectManager {
	/** The nature of the projects in the model. */
	public static final String NATURE_ID = "com.daltelin.pdt.text.progressNature"; //$NON-NLS-1$

	private final OpenEdgeModel model = new OpenEdgeModel();
	private final List<IOpenEdgeProjectListener> projectListeners = new CopyOnWriteArrayList<IOpenEdgeProjectListener>();
	private final List<IOpenEdgeProjectChangeListener> changeListeners = new CopyOnWriteArrayList<IOpenEdgeProjectChangeListener>();
	private final IResourceChangeListener resourceListener = new ProjectChangeListener();
	private boolean listening;

	@Override
	public IOpenEdgeModel getOpenEdgeModel() {
		return model;
	}

	/** Adds every open project with the nature and follows the workspace from then on. */
	public void initializeProjects() {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			model.getOpenEdgeProject(project);
		}
		startListening();
	}

	private synchronized void startListening() {
		if (!listening) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceListener,
					IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_CLOSE | IResourceChangeEvent.PRE_DELETE);
			listening = true;
		}
	}

	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceListener);
		for (IOpenEdgeProject project : model.getOpenEdgeProjects()) {
			((OEProject)project).dispose();
		}
		model.clear();
	}

	@Override
	public void addOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
		projectListeners.add(listener);
	}

	@Override
	public void removeOpenEdgeProjectListener(IOpenEdgeProjectListener listener) {
		projectListeners.remove(listener);
	}

	@Override
	public void addOpenEdgeProjectChangeListener(IOpenEdgeProjectChangeListener listener) {
		changeListeners.add(listener);
	}

	@Override
	public void removeOpenEdgeProjectChangeListener(IOpenEdgeProjectChangeListener listener) {
		changeListeners.remove(listener);
	}

	private static boolean hasNature(IProject project) {
		try {
			return project.isOpen() && project.hasNature(NATURE_ID);
		} catch (CoreException e) {
			return false;
		}
	}

	/** Drops a project from the model; closed tells the change listeners it was closed, else deleted. */
	private void remove(IProject project, boolean closed) {
		OEProject oeProject = model.remove(project);
		if (oeProject == null) {
			return;
		}
		for (IOpenEdgeProjectChangeListener listener : changeListeners) {
			if (closed) {
				listener.projectClosed(oeProject);
			} else {
				listener.projectDeleted(oeProject);
			}
		}
		for (IOpenEdgeProjectListener listener : projectListeners) {
			listener.projectDeleted(oeProject);
		}
		oeProject.dispose();
	}

	/** The model of the projects with the nature. */
	private class OpenEdgeModel implements IOpenEdgeModel {
		private final Map<String, OEProject> projects = new LinkedHashMap<String, OEProject>();

		@Override
		public IOpenEdgeProject[] getOpenEdgeProjects() {
			synchronized (projects) {
				return projects.values().toArray(new IOpenEdgeProject[projects.size()]);
			}
		}

		@Override
		public IOpenEdgeProject getOpenEdgeProject(IProject project) {
			if (project == null || !hasNature(project)) {
				return null;
			}
			OEProject oeProject;
			synchronized (projects) {
				oeProject = projects.get(project.getName());
				if (oeProject != null) {
					return oeProject;
				}
				oeProject = new OEProject(this, project);
				projects.put(project.getName(), oeProject);
			}
			oeProject.initialize();
			OECommonServicesPlugin.log("com.daltelin.pdt.project", "Add project: " + project.getName(), 20020); //$NON-NLS-1$ //$NON-NLS-2$
			for (IOpenEdgeProjectListener listener : projectListeners) {
				listener.projectCreated(oeProject);
			}
			return oeProject;
		}

		@Override
		public IOpenEdgeProject getOpenEdgeProject(String projectName) {
			return getOpenEdgeProject(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
		}

		@Override
		public IOpenEdgeProject getOpenEdgeProject(IResource resource) {
			return resource == null ? null : getOpenEdgeProject(resource.getProject());
		}

		OEProject remove(IProject project) {
			synchronized (projects) {
				return projects.remove(project.getName());
			}
		}

		void clear() {
			synchronized (projects) {
				projects.clear();
			}
		}

		@Override
		public String getName() {
			return "OpenEdge Model"; //$NON-NLS-1$
		}

		@Override
		public IOpenEdgeElement getParent() {
			return null;
		}

		@Override
		public int getElementType() {
			return 1555;
		}

		@Override
		public void accept(IOpenEdgeElementVisitor visitor) {
			if (!visitor.visit(this) || visitor.isDone()) {
				return;
			}
			for (IOpenEdgeProject project : getOpenEdgeProjects()) {
				project.accept(visitor);
				if (visitor.isDone()) {
					return;
				}
			}
		}
	}

	/** Follows projects being opened, closed, deleted and given or losing the nature. */
	private class ProjectChangeListener implements IResourceChangeListener {
		@Override
		public void resourceChanged(IResourceChangeEvent event) {
			if (event.getType() == IResourceChangeEvent.PRE_CLOSE || event.getType() == IResourceChangeEvent.PRE_DELETE) {
				if (event.getResource() instanceof IProject) {
					remove((IProject)event.getResource(), event.getType() == IResourceChangeEvent.PRE_CLOSE);
				}
				return;
			}
			IResourceDelta delta = event.getDelta();
			if (delta == null) {
				return;
			}
			List<IProject> changed = new ArrayList<IProject>();
			for (IResourceDelta child : delta.getAffectedChildren()) {
				if ((child.getFlags() & (IResourceDelta.OPEN | IResourceDelta.DESCRIPTION)) != 0
						|| child.getKind() == IResourceDelta.ADDED) {
					changed.add((IProject)child.getResource());
				}
			}
			for (IProject project : changed) {
				if (hasNature(project)) {
					model.getOpenEdgeProject(project);
				} else {
					remove(project, !project.isOpen());
				}
			}
		}
	}
}

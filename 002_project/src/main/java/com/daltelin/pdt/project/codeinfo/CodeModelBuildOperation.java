package com.daltelin.pdt.project.codeinfo;

import com.daltelin.pdt.project.IOpenEdgeProject;
import com.daltelin.pdt.project.IPropathChangedEvent;
import com.daltelin.pdt.project.OEProjectPlugin;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * A change for the code model build manager to work in: what happened (operation) to what kind of
 * thing (resource type) — a workspace file, folder or project, a project's configuration, or a
 * project's propath (given by its change event).
 */
public class CodeModelBuildOperation
{
    /** What happened. */
    public enum Operation
    {
        ADD, UPDATE, REMOVE, CLOSE, REFRESH
    }

    /** What it happened to. */
    public enum ResourceType
    {
        FILE, FOLDER, PROJECT, PROPATH, CONFIG_FILE
    }

    private final Operation operation;
    private final ResourceType resourceType;
    private final IResource resource;
    private IOpenEdgeProject openEdgeProject;
    private IPropathChangedEvent event;
    /**
     * Defaults to true, so r-code is read unless a caller turns it off.
     */
    private boolean checkforRcode = true;

    public CodeModelBuildOperation(Operation operation, ResourceType resourceType, IResource resource)
    {
        this.operation = operation;
        this.resourceType = resourceType;
        this.resource = resource;
    }

    public CodeModelBuildOperation(Operation operation, ResourceType resourceType, IOpenEdgeProject project)
    {
        // The resource is the project itself. The project object is kept so it need not be looked
        // up later.
        this(operation, resourceType, project.getProject());
        this.openEdgeProject = project;
    }

    public CodeModelBuildOperation(Operation operation, ResourceType resourceType, IPropathChangedEvent event)
    {
        // The project comes from the event. The event is kept for its propath details.
        this(operation, resourceType, event.getOEProject());
        this.event = event;
    }

    public Operation getOperation()
    {
        return operation;
    }

    public ResourceType getResourceType()
    {
        return resourceType;
    }

    public IResource getResource()
    {
        return resource;
    }

    /** The file system path of an operation without a workspace resource: every operation made here has one, so none. */
    public IPath getPath()
    {
        return null;
    }

    /** The project of the operation (the model's, looked up for a workspace resource). */
    public IOpenEdgeProject getOpenEdgeProject()
    {
        // Looked up once and then cached. It stays null when there is neither a project nor a
        // resource.
        if (openEdgeProject == null && resource != null)
        {
            openEdgeProject = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(resource);
        }
        return openEdgeProject;
    }

    /** The name of the operation's project. */
    public String getProject()
    {
        // Needs a resource. For a file or folder, this is the project that contains it.
        return resource.getProject().getName();
    }

    public IPropathChangedEvent getEvent()
    {
        return event;
    }

    /** Whether the file's r-code is read too (the default). */
    public boolean isCheckforRcode()
    {
        return checkforRcode;
    }

    public void setCheckforRcode(boolean checkforRcode)
    {
        this.checkforRcode = checkforRcode;
    }

    @Override
    public String toString()
    {
        // Needs a resource, e.g. "UPDATE FILE /proj/src/Order.cls".
        return operation + " " + resourceType + " " + resource.getFullPath(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}

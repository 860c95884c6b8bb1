package com.daltelin.pdt.project;

import com.daltelin.core.metadata.ICodeModel;
import com.daltelin.core.metadata.IOpenEdgeElement;
import com.daltelin.core.runtime.IAVMOwner;
import com.daltelin.pdt.platform.Proversion;

import org.eclipse.core.resources.IProject;

/**
 * A workspace project with the tools' nature: its configuration, propath, runtime and code model.
 */
public interface IOpenEdgeProject extends IAVMOwner, IOpenEdgeElement
{
    IProject getProject();

    IOpenEdgeProjectConfiguration getConfiguration();

    IPropathHandler getPropathHandler();

    ICodeModel getCodeModel();

    /**
     * The runtime version whose DLC and executables the project uses.
     */
    Proversion getProversion();

    /**
     * Whether the project runs on the shared runtime instead of its own.
     */
    boolean useWorkspaceAVM();

    boolean publishEvent(String eventName, String programName, String eventData);
}

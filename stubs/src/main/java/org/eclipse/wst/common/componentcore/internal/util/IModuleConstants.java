// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.internal.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.common.componentcore.internal.StructureEdit;

/**
 * Paths of the component core.
 */
public interface IModuleConstants
{
	IPath COMPONENT_FILE_PATH = new Path(StructureEdit.MODULE_META_FILE_NAME);
}

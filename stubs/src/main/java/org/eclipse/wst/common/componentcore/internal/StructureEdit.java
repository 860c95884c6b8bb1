// Stand-in for outside code that no registry serves (the WTP component core): only the members
// that 002_project calls, written from its callers.
package org.eclipse.wst.common.componentcore.internal;

/**
 * Where a project keeps its component description.
 */
public class StructureEdit
{
	public static final String MODULE_META_FILE_NAME = ".settings/org.eclipse.wst.common.component";
}

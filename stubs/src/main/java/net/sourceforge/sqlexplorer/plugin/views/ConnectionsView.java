// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.plugin.views;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The view of connections and their sessions.
 */
public class ConnectionsView extends ViewPart
{
	private TreeViewer treeViewer;

	@Override
	public void createPartControl(Composite parent)
	{
		treeViewer = new TreeViewer(parent);
	}

	@Override
	public void setFocus()
	{
		treeViewer.getControl().setFocus();
	}

	public TreeViewer getTreeViewer()
	{
		return treeViewer;
	}
}

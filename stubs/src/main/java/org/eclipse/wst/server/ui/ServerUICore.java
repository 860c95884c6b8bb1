// Stand-in for outside code that no registry serves (the WTP server UI): only the member that
// 002_project calls, written from its callers.
package org.eclipse.wst.server.ui;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IModuleType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;

/**
 * Labels of servers, server types, modules and module types: their names.
 */
public final class ServerUICore
{
	private ServerUICore()
	{
	}

	public static ILabelProvider getLabelProvider()
	{
		// Names only: this stub gives no images, unlike WTP's label provider, which shows icons.
		return new LabelProvider()
		{
			@Override
			public String getText(Object element)
			{
				if (element instanceof IServer)
					return ((IServer) element).getName();
				if (element instanceof IServerType)
					return ((IServerType) element).getName();
				if (element instanceof IModule)
					return ((IModule) element).getName();
				if (element instanceof IModuleType)
					return ((IModuleType) element).getName();
				return super.getText(element);
			}
		};
	}
}

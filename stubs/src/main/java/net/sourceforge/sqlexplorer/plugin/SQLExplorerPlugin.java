// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.plugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.sqlexplorer.sessiontree.model.SessionTreeModel;
import net.sourceforge.squirrel_sql.fw.sql.SQLDriverManager;

/**
 * SQL Explorer: its aliases, drivers, open sessions and preferences, kept for the session.
 */
public class SQLExplorerPlugin
{
	public static final String PLUGIN_ID = "net.sourceforge.sqlexplorer";

	private static final SQLExplorerPlugin DEFAULT = new SQLExplorerPlugin();

	public final SessionTreeModel stm = new SessionTreeModel();

	private final AliasModel aliasModel = new AliasModel();

	private final DriverModel driverModel = new DriverModel();

	private final SQLDriverManager driverManager = new SQLDriverManager();

	/**
	 * A PreferenceStore made without a file name keeps its values only in memory, so this stub
	 * saves no preferences across sessions.
	 */
	private final IPreferenceStore preferenceStore = new PreferenceStore();

	public static SQLExplorerPlugin getDefault()
	{
		return DEFAULT;
	}

	public AliasModel getAliasModel()
	{
		return aliasModel;
	}

	public DriverModel getDriverModel()
	{
		return driverModel;
	}

	public SQLDriverManager getSQLDriverManager()
	{
		return driverManager;
	}

	public IPreferenceStore getPreferenceStore()
	{
		return preferenceStore;
	}

	public IWorkbench getWorkbench()
	{
		return PlatformUI.getWorkbench();
	}

	public static void error(String message, Throwable t)
	{
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, message, t);
		if (Platform.isRunning())
			Platform.getLog(SQLExplorerPlugin.class).log(status);
		else
			System.err.println(status);
	}
}

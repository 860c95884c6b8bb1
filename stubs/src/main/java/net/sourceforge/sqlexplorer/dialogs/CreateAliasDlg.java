// Stand-in for outside code that no registry serves (the SQL Explorer plug-in): only the members
// that 002_project calls, written from its callers.
package net.sourceforge.sqlexplorer.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import net.sourceforge.sqlexplorer.AliasModel;
import net.sourceforge.sqlexplorer.DriverModel;
import net.sourceforge.squirrel_sql.fw.persist.ValidationException;
import net.sourceforge.squirrel_sql.fw.sql.ISQLAlias;

/**
 * Creates (type 1) or edits (type 2) an alias: its name, URL and user.
 */
public class CreateAliasDlg extends TitleAreaDialog
{
	private final ISQLAlias alias;

	private Text name;

	private Text url;

	private Text user;

	/**
	 * Unlike SQL Explorer's dialog, which offers a choice of drivers, this stub ignores
	 * driverModel, type and aliasModel, and only edits the given alias in place.
	 */
	public CreateAliasDlg(Shell parentShell, DriverModel driverModel, int type, ISQLAlias alias, AliasModel aliasModel)
	{
		super(parentShell);
		this.alias = alias;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite area = new Composite((Composite) super.createDialogArea(parent), SWT.NONE);
		area.setLayout(new GridLayout(2, false));
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		name = field(area, "Name", alias.getName());
		url = field(area, "URL", alias.getUrl());
		user = field(area, "User", alias.getUserName());
		return area;
	}

	private static Text field(Composite area, String label, String value)
	{
		new Label(area, SWT.NONE).setText(label);
		Text text = new Text(area, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(value == null ? "" : value);
		return text;
	}

	@Override
	protected void okPressed()
	{
		try
		{
			alias.setName(name.getText());
			alias.setUrl(url.getText());
			alias.setUserName(user.getText());
		}
		catch (ValidationException e)
		{
			setErrorMessage(e.getMessage());
			return;
		}
		super.okPressed();
	}
}

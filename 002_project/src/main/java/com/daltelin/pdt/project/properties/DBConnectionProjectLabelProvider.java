/*
 * Labels database connection rows: column 0 is blank, column 1 also shows the connect icon, and
 * column n shows profile value n-1, leaving the first column free for a check box.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.project.SharedImages;
import com.daltelin.pdt.project.connection.DatabaseConnectionReference;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DBConnectionProjectLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 1)
			return SharedImages.IMAGE_DB_CONNECT;
		else
			return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		if (columnIndex == 0) 
			return "";			

		if (element instanceof DatabaseConnectionReference) {
			return ((DatabaseConnectionReference) element).getConnectionProfile().getValue(columnIndex - 1);
		}

		return "";
	}
}

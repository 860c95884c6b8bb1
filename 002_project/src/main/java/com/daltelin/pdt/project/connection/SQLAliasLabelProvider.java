package com.daltelin.pdt.project.connection;

import net.sourceforge.sqlexplorer.SqlexplorerImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Table label provider that takes text from the alias model and shows the connection icon in
 * column 0 only.
 */
public class SQLAliasLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	SQLAliasModel sam;
	
	public SQLAliasLabelProvider(SQLAliasModel sam) {
		super();
		this.sam = sam;
	}

	public Image getColumnImage(Object element,
			int columnIndex) {

		if (columnIndex == 0) {

			// A new Image is created on every call, and dispose here does not release it.
			return ImageDescriptor.createFromURL(
					SqlexplorerImages.getConnectionProfileIcon())
					.createImage();
		} else {
			return null;
		}

	}

	public java.lang.String getColumnText(Object element, int columnIndex) {
        String columnText = sam.getValue(element, columnIndex);
        return columnText;
	}

	public void dispose() {
	}

}

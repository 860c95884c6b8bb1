/*
 * Supplies table-viewer cells for SQL aliases: column 0 shows one connection icon shared by all
 * rows, each column's text comes from the model's getValue, and dispose frees the icon.
 */
package com.daltelin.pdt.project.connection;

import net.sourceforge.sqlexplorer.SqlexplorerImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class SQLAliasLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	SQLAliasModel sam;
	
	private Image connectionImage;
	
	public SQLAliasLabelProvider(SQLAliasModel sam) {
		super();
		this.sam = sam;
	}

	public Image getColumnImage(Object element,
			int columnIndex) {

		// Only the first column has an image; the others get null.
		if (columnIndex == 0) {

			// The Image is created once, kept here, and released in dispose.
			if (connectionImage == null) {
				connectionImage = ImageDescriptor.createFromURL(
						SqlexplorerImages.getConnectionProfileIcon())
						.createImage();
			}
			return connectionImage;
		} else {
			return null;
		}

	}

	public java.lang.String getColumnText(Object element, int columnIndex) {
        return sam.getValue(element, columnIndex);
	}

	/**
	 * The field is cleared after disposing, so a later getColumnImage creates a fresh image
	 * instead of returning a disposed one.
	 */
	public void dispose() {
		if (connectionImage != null) {
			connectionImage.dispose();
			connectionImage = null;
		}
	}

}

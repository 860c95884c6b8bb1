/*
 * Labels a two-column server table by delegating to the server UI label provider: column 0, the
 * check column, gets empty text, column 1 gets the server's image, and every column other than 0
 * gets the provider's text.
 */
package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.server.ui.ServerUICore;

public class ServerLabelProvider extends LabelProvider implements
    ITableLabelProvider {

  private ILabelProvider parentLabelProvider;

  public ServerLabelProvider() {
    super();
    parentLabelProvider = ServerUICore.getLabelProvider();
  }
  
  public Image getColumnImage(Object element, int columnIndex) {
    if (columnIndex == 1) {
     return  ServerUICore.getLabelProvider().getImage(element);
    }
    return null;
  }

  public String getColumnText(Object element, int columnIndex) {
    if (columnIndex == 0) {
      return "";
    }
    return parentLabelProvider.getText(element);
  }

  /**
   * Also disposes the provider obtained in the constructor.
   */
  public void dispose() {
    super.dispose();
    parentLabelProvider.dispose();
  }
}

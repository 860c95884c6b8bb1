/*
 * Supplies table rows by casting the viewer input to a server array, so the input must be an
 * IServer array or the cast throws ClassCastException, and a null input yields null.
 */
package com.daltelin.pdt.project.wizards;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.wst.server.core.IServer;

public class ServerContentProvider implements IStructuredContentProvider {
  public Object[] getElements(Object inputElement) {
    return (IServer[]) inputElement;
  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }
}

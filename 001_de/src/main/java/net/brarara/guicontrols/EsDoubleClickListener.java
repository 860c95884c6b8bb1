/*
 * Mouse listener that runs the given Swing Action on a click whose count is exactly 2, passing an
 * ActionEvent with the action as source and "DoubleClick" as command.
 */
package net.brarara.guicontrols;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

public final class EsDoubleClickListener extends MouseAdapter
{
  private Action action = null;

  public EsDoubleClickListener(Action action)
  {
    this.action = action;
  }

  public void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      action.actionPerformed(new ActionEvent(action, 0, "DoubleClick"));
    }
  }
}

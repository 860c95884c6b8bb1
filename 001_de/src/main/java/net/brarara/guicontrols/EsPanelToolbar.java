package net.brarara.guicontrols;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import net.brarara.util.GenAction;
import net.brarara.util.GenActionDescriptor;
import net.brarara.util.GenButton;
import net.brarara.util.GenImage;
import net.brarara.util.GenLog;

/**
 * ToolBar, which shows the given actions in a simple way.
 *
 */
public class EsPanelToolbar extends JToolBar {

  // Alpha value from gradient colors
  private static final Color COLOR_DARK = new Color(255,255,255,16);
  private static final Color COLOR_LIGHT = new Color(255,255,255,128);

  /**
   * Maps action icon names to larger icon resource names; the map is static, so entries apply to
   * all toolbars.
   */
  private static HashMap bigIconMap = new HashMap();

  /**
   * Maps a icon name to a big icon.
   * @param key           Key name
   * @param bigIconName   icon name in the resources
   */
  public static void addIconMapEntry(String key, String bigIconName) {
    bigIconMap.put(key, bigIconName);
  }

  /**
   * Creates a new empty toolbar.
   *
   * @see #addButton(AbstractButton)
   */
  public EsPanelToolbar() {
    super();

    setFloatable(false);
  }

  /**
   * Adds a submenu creating a button, which shows the given submenu
   * on it's action. The button is also added to the toolbar.
   */
  public void addSubMenu(GenActionDescriptor descriptor, JPopupMenu subMenu) {
    SubMenuAction subMenuAction = new SubMenuAction(descriptor, subMenu);

    addButtonInternal(subMenuAction.getIconName(), subMenuAction.getButton());
  }

  /**
   * Adds a submenu creating a button, which shows the given submenu
   * on it's action. The submenu will be requested from the given provider.
   * The button is also added to the toolbar.
   */
  public void addSubMenu(GenActionDescriptor descriptor, SubMenuProvider provider) {
    SubMenuAction subMenuAction = new SubMenuAction(descriptor, provider);

    addButtonInternal(subMenuAction.getIconName(), subMenuAction.getButton());
  }

  /**
   * Adds a GenAction to the toolbar.
   */
  public void addGenAction(GenAction action) {
    if (action != null) {
      JButton btn = action.createButton();
      addButtonInternal(action.getIconName(), btn);
    }
  }

  /**
   * Without a mapping the button keeps its own icon; the miss is logged only at trace level 3.
   */
  private void addButtonInternal(String iconName, JButton btn) {
    if (iconName != null) {
      String bigIconName = (String)bigIconMap.get(iconName);
      if (bigIconName != null) {
        btn.setIcon(GenImage.iconFactory(bigIconName));
      }
      else if (GenLog.isTracelevel(GenLog.TRACE_INFO)) {
        GenLog.dumpInfoMessage("EsPanelToolbar.addGenAction: "+iconName+" could not be mapped.");
      }
    }
    addButton(btn);
  }

  /**
   * Adds a list of GenActions to the toolbar.
   */
  public void addGenActions(GenAction[] actions) {
    if (actions != null) {
      for (int i=0; i<actions.length; i++) {
        addGenAction(actions[i]);
      }
    }
  }

  /**
   * Text is centred below the icon; the button is not opaque so the gradient shows through.
   */
  public void addButton(AbstractButton btn) {
    btn.setHorizontalTextPosition(AbstractButton.CENTER);
    btn.setVerticalTextPosition(AbstractButton.BOTTOM);
    if (btn instanceof GenButton) {
      ((GenButton)btn).setIconTextGap13(0);
    }
    btn.setOpaque(false);
    add(btn);
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;

    // The background is painted by super first, so the translucent gradient and line lie over it.
    super.paintComponent(g);

    // The cyclic gradient reaches its lightest at half height and repeats toward the bottom.
    g2d.setPaint(new GradientPaint(0, 0, COLOR_DARK, 0, getHeight()/2, COLOR_LIGHT, true));
    g2d.fillRect(0, 0, getWidth(), getHeight());
    g2d.setColor(new Color(255,255,255,128));
    g2d.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
  }

  /**
   * Internal GenAction for providing submenus.
   */
  private class SubMenuAction extends GenAction {

    private JButton button;
    private JPopupMenu submenu;
    private SubMenuProvider subMenuProvider;

    /**
     * Creates a new instance of SubMenuAction.
     */
    public SubMenuAction(GenActionDescriptor descriptor, SubMenuProvider provider) {
      super(descriptor);

      subMenuProvider = provider;
      createButtonWithArrow();
    }

    /**
     * Creates a new instance of SubMenuAction.
     */
    public SubMenuAction(GenActionDescriptor descriptor, JPopupMenu _submenu) {
      super(descriptor);

      submenu = _submenu;
      createButtonWithArrow();
    }

    /**
     * Creates the button to be shown for this action.
     */
    private void createButtonWithArrow() {
      button = createButton();
    }

    public void actionPerformed(ActionEvent e) {
      if (subMenuProvider != null) {
        submenu = subMenuProvider.getPopupMenu();
      }
      // Shows the menu under the button and then restores the previous invoker, so the menu is not
      // left bound to the toolbar.
      if (submenu != null) {
        Point btnLocation = button.getLocation();
        btnLocation.y += button.getHeight();
        submenu.setLocation(btnLocation);
        Component oldInvoker = submenu.getInvoker();
        submenu.show(EsPanelToolbar.this, btnLocation.x, btnLocation.y);
        submenu.setInvoker(oldInvoker);
      }
    }

    public JButton getButton() {
      return button;
    }

    public JPopupMenu getSubmenu() {
      return submenu;
    }
  }

  /**
   * This provider will be responsible for returning a menu, when it's time to show it.
   */
  public interface SubMenuProvider {

    /**
     * Returns a popup menu for the current status.
     *
     * @return the menu
     */
    public JPopupMenu getPopupMenu();

  }
}

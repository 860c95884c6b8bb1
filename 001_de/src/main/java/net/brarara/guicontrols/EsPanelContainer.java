/*
 * Lays out child EsPanels in a GridBagLayout and forwards each data-lifecycle call (copyIn2Out,
 * undo, saveFieldsInObject, close notification, consistency check) to every child in component
 * order. Each forwarding loop casts its children to EsPanel without checking, so only EsPanels may
 * be added. normalizeFirstColumn gives the label column of all EsPanelFieldInput children one
 * shared width so their fields line up.
 */
package net.brarara.guicontrols;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class EsPanelContainer extends EsPanel {

   private String titel = null;

   public EsPanelContainer(String esPanelTitel, ResourceBundle dialogRes, EsBorderFactory borderFactory) {
     super(esPanelTitel, dialogRes, borderFactory);
     setLayout(new GridBagLayout());
   }

	/**
	 * Defaults to filling both directions with weights 1.0.
	 */
	public EsPanelContainer addPanel (EsPanel actPanel,
	 	int gridx, int gridy,
	 	int gridwidth, int gridheight) {

	 	return addPanel(actPanel, gridx, gridy, gridwidth,gridheight, GridBagConstraints.BOTH,
	 	  	1.0,1.0);
	}

  public EsPanelContainer addPanel (EsPanel actPanel,
    int gridx, int gridy,
    int gridwidth, int gridheight,
    Insets inset) {
    return addPanel(actPanel, gridx, gridy, gridwidth,gridheight, GridBagConstraints.BOTH,
        1.0,1.0, inset);
  }

	public EsPanelContainer addPanel (EsPanel actPanel,
		int gridx, int gridy,
		int gridwidth, int gridheight,
		int fill,
	 	double weightx,double weighty) {
		// Default spacing of 2 pixels on every side.
		Insets insets = new Insets(2,2,2,2);
		return addPanel(actPanel, gridx, gridy, gridwidth,gridheight, fill, weightx,weighty, insets);

	}

	public EsPanelContainer addPanel (EsPanel actPanel,
		int gridx, int gridy,
		int gridwidth, int gridheight,
		int fill,
	 	double weightx,double weighty, Insets insets) {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = insets;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.fill = fill;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		// Pins the minimum size to the current preferred size so GridBagLayout does not shrink the
		// child below it; later growth of the preferred size is not reflected.
		actPanel.setMinimumSize(actPanel.getPreferredSize());
		add(actPanel, gbc);

		return this;
	}

  public void copyIn2Out() throws Exception {
		for (int i = 0; i < this.getComponentCount(); i++) {
			((EsPanel)this.getComponent(i)).copyIn2Out();
		}
	}

	/**
	 * The first child that throws stops the loop, leaving later children untouched.
	 */
	public void undo() throws Exception{
		for (int i = 0; i < this.getComponentCount(); i++) {
			((EsPanel)this.getComponent(i)).undo();
		}
	}

  public void saveFieldsInObject() throws Exception {
		for (int i = 0; i < this.getComponentCount(); i++) {
			((EsPanel)this.getComponent(i)).saveFieldsInObject();
		}
	}

	public boolean isUndoable() {
		// True only if every child is undoable; with no children the result stays true.
		boolean result = true;
		for (int i = 0; i < this.getComponentCount(); i++) {
			if (!((EsPanel)this.getComponent(i)).isUndoable()) {
				result = false;
			}
		}
		return result;
	}

	public boolean isDisposeAllowed() {
       for (int i = 0; i < this.getComponentCount(); i++) {
           // Stops at the first child that refuses disposal.
           if (!((EsPanel)this.getComponent(i)).isDisposeAllowed()) {
               return false;
           }
       }
       return true;
   }

  public void closeDialogIsComming() throws Exception {
    // The container's own handler runs first; an exception from it or any child stops the loop and
    // reaches the dialog.
    super.closeDialogIsComming();
    for (int i = 0; i < this.getComponentCount(); i++) {
      ((EsPanel)this.getComponent(i)).closeDialogIsComming();
    }
  }


  protected void checkDataWithOldDataAfterSaveFromComponent() throws Exception {
    // Checks this panel's dataOut first, then each child's; the shared GUI info map keeps a data
    // object used by several panels from being checked twice.
    super.checkDataWithOldDataAfterSaveFromComponent();
    for (int i = 0; i < this.getComponentCount(); i++) {
      ((EsPanel)this.getComponent(i)).checkDataWithOldDataAfterSaveFromComponent();
    }
  }


	public void normalizeFirstColumn() {
    int maxWidth = 0;
    // container to remember the first JlabelComponent = column 0 in a EsPanelFieldInput
    JComponent collComps[] = new JComponent[getComponentCount()];

		for (int actPanId = 0; actPanId  < getComponentCount(); actPanId++) {
			EsPanel panel = (EsPanel)getComponent(actPanId);

			if (panel instanceof EsPanelFieldInput) {
        JPanel innerPanel = ((EsPanelFieldInput)panel).getInnerPanel();
        LayoutManager lm = innerPanel.getLayout();
        if (lm instanceof GridBagLayout) {
          GridBagLayout inPanelLayout = (GridBagLayout)lm;

           // the EsPanelFieldInput has one main column
           // for the label, so what is searched for is only the max width
           // of the component, so the labels have not the same text but the same width.

          for (int ii = 0; ii < innerPanel.getComponentCount(); ii++) {
            GridBagConstraints act = inPanelLayout.getConstraints(innerPanel.getComponent(ii));
            // Cells in column 0 spanning one column count as labels; all of them feed the maximum,
            // but only the first per panel is resized.
            if (act.gridx == 0 && act.gridwidth == 1) {

              // remember the first value
              if (collComps[actPanId] == null) {
                collComps[actPanId] = (JComponent)innerPanel.getComponent(ii);
              }

              // Uses the maximum size width, not the preferred width.
              maxWidth = Math.max(maxWidth,(int)innerPanel.getComponent(ii).getMaximumSize().getWidth() );
            }
          }
        }
      }
		}

    Dimension min, pref;

    for (int actPanId = 0; actPanId  < getComponentCount(); actPanId++) {
      if (collComps[actPanId]!=null) {
        min = collComps[actPanId].getMinimumSize();
        pref = collComps[actPanId].getPreferredSize();

        // Both sizes get the common width; e.g. label widths 80 and 120 make both first labels 120
        // wide.
        min.width = maxWidth;
        pref.width = maxWidth;

        collComps[actPanId].setMinimumSize(min);
        collComps[actPanId].setPreferredSize(pref);

      }
    }


  }


}

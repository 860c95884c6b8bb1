package net.brarara.guicontrols;

import de.elbevia.base.CheckDataObjectConsistenceErrorException;
import de.elbevia.base.CheckDataObjectConsistenceForChangeEnabled;
import de.elbevia.base.CheckDataObjectConsistenceWarningException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.brarara.util.GenLog;
import net.brarara.util.GenMsg;

/**
 *<pre>
 * - an optional parent EsDialog, which receives all
 *   calls similar the method addToGuiInfoMap. Nested panels without
 *   an own parent EsDialog use the one of another EsPanel below the
 *   outermost EsPanel.
 * - virtual method setParentEsDialog(EsDialog dlg), to set the owner
 *   of the EsPanel.
 * - virtual method closeDialogIsComming to tell the EsPanels, that
 *   the owning EsDialog will be closed.
 * - check for duplicate calls to checkDataWithOldDataAfterSaveFromComponent
 *   with the same Data object (for nested panels)
 *</pre>
 *
 */


public abstract class EsPanel extends JPanel {
	
	
	protected Object dataIn = null;
	protected Object dataOut = null;
	
	protected EsBorderFactory borderFactory = null;
	
	protected String titel = null;
	
	

  private EsDialog parentEsDialog = null;


  /**
   * Resolves the title through the bundle first, then builds the border from the resolved text; a
   * null borderFactory is replaced by a default one before use.
   */
  protected EsPanel(String panelEsPanelTitel, ResourceBundle dialogRes, EsBorderFactory borderFactory) {
		super();
		if (borderFactory == null) {
			borderFactory = new EsBorderFactory();
		}
		
		this.borderFactory = borderFactory;
				
		// Any lookup failure, including a missing key or a null bundle, falls back to using the
		// key itself as the title, so construction never fails on the title.
		try {
			this.titel = dialogRes.getString(panelEsPanelTitel);
		} catch (Exception e) {
			this.titel = panelEsPanelTitel;
		}
		
	
		// Runs after titel is set, because the border is built from the resolved title rather than
		// the key.
		setBorder(borderFactory.createBorder(this, this.titel));
	}
	
	
	
	public boolean isDisposeAllowed() {
		return true;
	}
	
	public String getEsPanelTitel() {
		return this.titel;
	}
	
	/**
	 * Default for subclasses that do not support the in/out copy cycle; callers get an exception
	 * instead of a silent no-op.
	 */
	public void copyIn2Out() throws Exception {
		throw new Exception("copyIn2Out not implemented");
	}
	
	public void undo() throws Exception{
		throw new Exception("undo not Implemented");
	}
	
	public void saveFieldsInObject() throws Exception {
		throw new Exception("saveFieldsInObject() not Implemented");
	}
	
	public void reloadSavedFields() throws Exception {
		throw new Exception("reloadSavedFields() not Implemented");
	}
	
	
  public boolean isUndoable() {
		return false;
	}



  public void setParentEsDialog(EsDialog esDialog) {
    this.parentEsDialog = esDialog;
  }


  /**
   * Default accepts the close; subclasses veto it by throwing.
   */
  public void closeDialogIsComming() throws Exception {
    /**
     * is called, if the owning EsDialog is about to be closed.
     * Can throw an exception, to tell the owning EsDialog, that it should not close the dialog.
     */
  }


  /**
   * get the outermost EsPanel among the parent containers of a nested panel,
   * to transit all the dialogs status calls to it
   * @return EsPanel
   */
  private EsPanel getParentEsPanelComponent() {
    // Keeps overwriting myParent while climbing, so the result is the outermost EsPanel ancestor,
    // not the nearest one; this panel itself when no ancestor is an EsPanel.
    EsPanel myParent = this;
    Container cand = this.getParent();

    while (cand != null) {
       if (cand instanceof EsPanel) {
         myParent = (EsPanel)cand;
       }
       cand = cand.getParent();
    }
    return myParent;
  }


  /**
   * compute all direct and indirect child componente for a container.
   * this is useful, if we have to search for items inside a specificly arranged nested set of panels.
   * @param comp Component: the container component, whose child elements will be returned.
   * @return Component[]
   */
  private Component[] getAllChildComponents(EsPanel comp) {
    // Breadth is grown to a fixed point: each pass adds the children of every container already in
    // the set, and the loop stops once a pass adds nothing new. The HashSet keeps each component
    // once, so shared or revisited containers do not loop forever.
    Set actSet = new HashSet();
    actSet.add(comp);
    actSet.addAll(Arrays.asList(comp.getComponents()));
    int actSize;
    Component actArray[];
    do {
      actSize = actSet.size();
      // Snapshot into an array because the set is modified while its members are visited.
      actArray = (Component[])actSet.toArray(new Component[actSet.size()]);
      for (int i = 0; i < actArray.length; i++) {
        if (actArray[i] instanceof Container) {
          actSet.addAll(Arrays.asList(((Container)actArray[i]).getComponents()));
        }
      }
    } while (actSet.size() != actSize);
    return (Component[])actSet.toArray(new Component[actSet.size()]);
  }


   /**
    * get alle direct and indirect connected EsPanels inside of the outermost parent EsPanel
    * @return List
    */
   protected List<EsPanel> getAllPanels() {
    List<EsPanel> result = new ArrayList<EsPanel>();
    // Collects every EsPanel under the outermost EsPanel ancestor, including that ancestor itself.
    // With no EsPanel ancestor this panel itself is used as the root.
    Component actComp[] = getAllChildComponents (getParentEsPanelComponent() );
    for (int i = 0; i < actComp.length; i++) {
      if (actComp[i] instanceof EsPanel) {
        result.add ( (EsPanel)actComp[i]);
      }
    }
    return result;
  }


  /**
   * used by nested panels - to assign
   * the call to addToGuiInfoMap to the EsDialog of another panel.
   *
   */
	private void computeParent() {

		// Only searches while no dialog is known; the first panel in the tree that has one is
		// adopted and kept, so later calls reuse it. HashSet order means the choice among several
		// owning panels is not fixed.
		if (this.parentEsDialog == null) {
			// search all container for a esDialog

			Iterator nestedIterator = getAllPanels().iterator();
			EsPanel nestedEntry ;

			while (nestedIterator.hasNext()) {
				nestedEntry =  (EsPanel)nestedIterator.next();
					if (nestedEntry.parentEsDialog != null) {
						this.parentEsDialog = nestedEntry.parentEsDialog;
						break;
					}
			}
		}

	}


	///////////////////////////////////////////////////////////////////////////////////////////
	// Methods to use a Feedback-Mechanism between nested EsPanels and Containing Dialog
	///////////////////////////////////////////////////////////////////////////////////////////


	/**
	 * Remember the given Object (e.g dataOut for checkMechanism.
	 * It will be called by nested EsPanels and asks the EsDialog, if this Object was already used.
	 *
	 * @param dataObject Object
	 */
	public void addToGuiInfoMap(Object dataObject) {
		// Panels without a dialog of their own delegate to the one found in the panel tree; if
		// none is found the call is ignored.
		this.computeParent();
		if (this.parentEsDialog != null) {
			this.parentEsDialog.addToGuiInfoMap(dataObject);
		}
	}

	/**
	 * Clear the GuiInfoMap from previously stored Objects
	 */
	public void clearGuiInfoMap() {
		this.computeParent();
		if (this.parentEsDialog != null) {
			this.parentEsDialog.clearGuiInfoMap();
		}
	}

	/**
	 * Ask the EsDialog, if the given Object is used as dataOut-Object.
	 * Useful, in nested EsPanels, to prohibit multiple check-Running
	 * @param dataObjekt Object
	 * @return boolean
	 */
	public boolean containsInfo(Object dataObjekt) {
		// Without any reachable dialog every object counts as unseen, so checks are not
		// suppressed.
		this.computeParent();
		if (this.parentEsDialog != null) {
			return this.parentEsDialog.containsInfo(dataObjekt);
		} else {
			return false;
		}
	}

	




  public void esDialogIsDisposing() {
    /**
     * this method is called, if parentEsDialog is disposing and the closing is not canceled
     */
    return;
  }


  /**
   * A ESPanel can run code which propagates actions insiede of the panel as itself.
   *
   * this works in 3 main steps:
   *   1. the actual data are getting from the gui into the dataOut data model (saveFieldsInObject)
   *   2. then the data get transfered into the trigger function of the data class.
   *   3. then the changed data get from the data model into the gui (reloadSavedFields)
   *
   * @param dataDescriptor EsDataDescriptor: describes the trigger function of the data class
   * @param dataItem Object: the item passed to the trigger function
   */
  public void excecuteComponentTrigger(EsDataDescriptor dataDescriptor, Object dataItem) {

    try {

      // The trigger writes into dataOut, so it must be a separate buffer from dataIn; otherwise
      // the original data would be modified in place.
      if (dataOut == null || dataOut == dataIn) {
        throw new RuntimeException("Invalid DataOut-buffer for Triggered Action.");
      }

      // Order matters: GUI values must be in dataOut before the trigger reads them, and the GUI is
      // reloaded only after the trigger has changed them.
      saveFieldsInObject(); //1

      // invoke trigger function with the changed Parameter
      dataDescriptor.invokeTriggerMethod(dataOut, dataItem); //2

      reloadSavedFields(); // 3

    } catch (Exception ex) {
      // Any failure in the three steps is reported through the dialog handler and not rethrown, so
      // a failed trigger leaves the fields as they were after step 1 or 2.
      EsDialog.handleExceptions(ex);

    }
  }


  public boolean shouldTriggerRun(FocusEvent evt, JComponent jcomp) {
    /**
     * it is possible to override this method:
     * to decide, if for a focuschange the trigger event should run.
     */

    // per default the trigger action is allowed on every focus lost.
    return true;
  }


    /**
     * Grows the preferred size to at least w by h, never below the minimum size, and never shrinks
     * it; nothing happens when both dimensions are already large enough.
     */
    public void setPreferedWidthAtLeastTo (int w, int h) {
      Dimension actPref = getPreferredSize();
      Dimension minSize = getMinimumSize();
      if (actPref.width < w || actPref.height < h) {
        actPref.width = Math.max(Math.max(w,minSize.width),actPref.width);
        actPref.height = Math.max(Math.max(h,minSize.height),actPref.height);
        setPreferredSize(actPref);
      }
    }


  ///////////////////////////////////////////////////////////////////////////////////////////
  // Methods to check data integrity
  ///////////////////////////////////////////////////////////////////////////////////////////

  /**
   * checks the consistence of dataOut against dataIn after saving the fields
   *
   */
  protected void checkDataWithOldDataAfterSaveFromComponent() throws Exception {
	  GenLog.dumpInfoMessage("EsPanel.checkDataWithOldDataAfterSaveFromComponent: this="+this.dataOut+
			  "  hash="+(this.dataOut != null ? Integer.toHexString(this.dataOut.hashCode()) : "null"));
		
		// Runs the check only once per data object: nested panels sharing the same dataOut see it
		// in the map and skip it.
		if ((this.dataOut instanceof CheckDataObjectConsistenceForChangeEnabled)  &&
				(!containsInfo(this.dataOut))) {  
			try {
				/**
			   * Remember the new data item (this.dataOut), so that it is not checked again,
			   * if it was already used for a previous check (e.g. in nested panels with the same data object).
			   */
			  
	      addToGuiInfoMap(this.dataOut);

	      ((CheckDataObjectConsistenceForChangeEnabled)this.dataOut).checkConsistence
	              ((CheckDataObjectConsistenceForChangeEnabled)this.dataIn);
			} catch (CheckDataObjectConsistenceWarningException chke) {
				GenLog.dumpExceptionError("CheckDataObjectConsistenceWarningException", chke);
				// A declined warning clears the map so the next save rechecks everything, and
				// throws an exception meant to suppress the error dialog; an accepted warning
				// leaves the object marked as checked.
				if (!GenMsg.getDefaultInstance().confirmMsg(chke.getMessage())) {
	        clearGuiInfoMap();
	        throw new EsDialogDoNotShowExceptionDialogException();
	      }
	    } catch (CheckDataObjectConsistenceErrorException chke) {
	      GenLog.dumpExceptionError("CheckDataObjectConsistenceErrorException", chke);
	       
	      // Errors also clear the map before being rethrown, so a later attempt checks again.
	      clearGuiInfoMap();
	      throw chke;
	    } 
    }
  }


  public static final Object createParam(EsDataDescriptor dataDescriptor) throws Exception,
      InstantiationException, IllegalAccessException {
    Object ret = null;
    // Primitive parameter types get a zero or false wrapper value; an unlisted primitive such as
    // char returns null. Non-primitive classes need an accessible no-argument constructor.
    if (dataDescriptor.getDataClass().isPrimitive()) {
      Class actClass = dataDescriptor.getDataClass();
      if (actClass == Integer.TYPE) {
        ret = new Integer(0);
      } else if (actClass == Double.TYPE) {
        ret = new Double(0.0);
      } else if (actClass == Boolean.TYPE) {
        ret = new Boolean(false);
      } else if (actClass == Byte.TYPE) {
				ret = new Byte((byte)0);
			} else if (actClass == Short.TYPE) {
				ret = new Short((short)0);
			} else if (actClass == Long.TYPE) {
				ret = new Long((long)0);
			} else if (actClass == Float.TYPE) {
				ret = new Float((float)0);
			} 
    }
    else {
      ret = dataDescriptor.getDataClass().newInstance();
    }
    return ret;
  }




}

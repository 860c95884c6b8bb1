package net.brarara.guicontrols;

import java.util.TreeMap;

/**
 * <p>Titel: EsSelectable</p>
 * <p>Beschreibung:I formulate a selectable item for EsSelectTree.
 * I provide kind of a tree structure.
 * </p>
 */
public interface EsSelectable extends Cloneable {

  /**
   * What text has to be shown on the selection node
   * @return String
   */
  public String getText() ;

  /**
   * Gets a technical description, if the getText() value is not sufficient
   * @return String
   */
  public String getTooltip();




  /**
   * An object of this class represents a node in the select tree. From
   * a technical standpoint it is totally irrelevant, which class the
   * child trees do implement. Hence we have to access via the EsSelectable
   * interface.
   * @return TreeMap
   */
  public TreeMap getChildren();
}

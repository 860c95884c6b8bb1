package net.brarara.util;

/**
 * <p>Title: StringAsObjectArray</p>
 * <p>Description: Treats a string as a datatype.</p>
 */
public class StringAsObjectArray implements GenObjectArrayEnabled {

  public String stringAsObjectArray = new String();

  /**
   * Standard Constructor
   */
  public StringAsObjectArray() {
  }

  /**
   * Constructor with parameter
   * @param strObjArr the object to treat as a string
   */
  public StringAsObjectArray(String strObjArr) {
    stringAsObjectArray = strObjArr;
  }

  /**
   * asks wether "this" has an edit panel
   * @param arrayOwner The caller object.
   * @return true/false
   */
  public boolean hasOwnEditPanel(Object arrayOwner) {
    return false;
  }

  /**
   * edits the referenced object inside an own edit panel
   * @param arrayOwner The caller object.
   * @return the referenced object
   * @throws Exception if method is invoked on an object that not supports this (check before with hasOwnEditPanel)
   */
  public GenObjectArrayEnabled editTheDataObject(Object arrayOwner) throws Exception {
    // we should never get here !
    throw new RuntimeException("editDataObject not supported !!!");
  }

  /**
   * Formats the object to a string.
   * @return the referenced object as string representation
   */
  public String toString() {
    return this.stringAsObjectArray;
  }

  /**
   * object cloneing
   *
   * @throws CloneNotSupportedException
   * @return Object
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }


}

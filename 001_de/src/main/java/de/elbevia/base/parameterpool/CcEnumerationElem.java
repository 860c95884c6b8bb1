/*
 * Definition of an enumeration: how it is shown (list, combo, editable combo, button or checkbox),
 * whether several items may be chosen, and its ordered CcEnumItem entries. The attributes "typ"
 * and "mode" set the first two, and addElement appends items. clone copies the item list deeply so
 * the copies share no items.
 */
package de.elbevia.base.parameterpool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import net.brarara.util.GenLog;

public class CcEnumerationElem implements CcElement, Cloneable, Serializable {
    private static final         String      ATTR_TYP            = new String ("typ");
    private static final		  String		 ATTR_MODE 			= new String	("mode");
	private static final         String      TYP_TEXT_LIST       = "List";
	private static final         String      TYP_TEXT_COMBO      = "Combo";
	private static final         String      TYP_TEXT_EDIT_COMBO = "EditCombo";
	private static final         String      TYP_TEXT_BUTTON     = "Button";
	private static final         String      TYP_TEXT_CHECKBOX     = "Checkbox";
	private static final         String		 MODE_TEXT_MULTI		= "multi";

    /**
     * Distinct powers of two, but typ holds only one of them at a time.
     */
    public static final          int         TYP_LIST        = 1;
    public static final          int         TYP_COMBO       = 2;
    public static final          int         TYP_EDIT_COMBO  = 4;
    public static final          int         TYP_BUTTON      = 8;
    public static final          int         TYP_CHECKBOX    = 16;

	public static final long serialVersionUID = 200206010500001L;

    /**
     * Stays 0, which matches no TYP_ constant, if no typ attribute or an unknown one arrives.
     */
    private         int                     typ;
	private 			boolean					multiSelection;

	private ArrayList								enumItems	= new ArrayList();


	public CcEnumerationElem() {
	}

	public Object clone() throws CloneNotSupportedException {
		CcEnumerationElem copy = (CcEnumerationElem)super.clone();
		// Each item is cloned so changes to the copy's items leave the original unchanged.
		copy.enumItems = new ArrayList( enumItems.size() );
		for( Iterator enumItemIter = enumItems.iterator(); enumItemIter.hasNext(); ) {
			CcEnumItem enumItem = (CcEnumItem)enumItemIter.next();
			copy.enumItems.add( enumItem.clone() );
		}
		
		return(copy);
	}

	public void setTyp( int typ ) {
		this.typ = typ;
	}

	public int getTyp() {
		return this.typ;
	}

	public void setMultiSelection(boolean multi) {
		this.multiSelection = multi;
	}

	public boolean isMultiSelection() {
		return this.multiSelection;
	}



	public void addAttribute( String name, String value ) {
        if( GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
            GenLog.dumpDebugMessage( "CcEnumerationElem.add: name="+name + " ; value="+value);
        }

        // Matching ignores case, so "combo" gives TYP_COMBO (2); an unknown text leaves typ
        // unchanged, and a null value throws NullPointerException.
        if( name.equals(ATTR_TYP) ) {
			if (value.equalsIgnoreCase( TYP_TEXT_LIST) ) {
				setTyp( TYP_LIST );
			}
			if (value.equalsIgnoreCase( TYP_TEXT_COMBO) ) {
				setTyp( TYP_COMBO );
			}
			if (value.equalsIgnoreCase( TYP_TEXT_EDIT_COMBO) ) {
				setTyp( TYP_EDIT_COMBO );
			}
			if (value.equalsIgnoreCase( TYP_TEXT_BUTTON) ) {
				setTyp( TYP_BUTTON );
			}
			if (value.equalsIgnoreCase( TYP_TEXT_CHECKBOX) ) {
				setTyp( TYP_CHECKBOX );
			}
        }

        if( name.equals(ATTR_MODE) ) {
			// Only "multi", in any case, turns the flag on; any other mode such as "single" turns
			// it off.
			if (value.equalsIgnoreCase( MODE_TEXT_MULTI) ) {
				setMultiSelection( true );
			}
			else {
				setMultiSelection( false );
			}
        }

	}

	public void addElement(CcElement elem) {
		if( elem instanceof CcEnumItem) {
			addEnumItem( (CcEnumItem)elem );
		}
		else {
			// Only CcEnumItem children are allowed; anything else ends the build with this
			// exception.
			throw( new IllegalArgumentException("element not instance of CcEnumItem"));
		}
	}

	public int getCountEnumItems() {
		return( enumItems.size());
	}

	public void addEnumItem( CcEnumItem element) {
		enumItems.add( element );
	}

	public CcEnumItem getEnumItem( int idx) {
		// idx must be in 0..getCountEnumItems()-1, otherwise the list throws
		// IndexOutOfBoundsException.
		return( (CcEnumItem)enumItems.get( idx ));
	}

	public String dump() {
		StringBuffer ret = new StringBuffer();

		ret.append("CcEnumerationElem:\n");

		// typ is printed as its number, e.g. 4 for EditCombo.
		ret.append("TYP  = ").append(this.typ).append('\n');
		ret.append("MODE = ").append(this.multiSelection).append('\n');

		for (int i=0; i< getCountEnumItems(); i++) {
			ret.append(getEnumItem(i).dump()).append('\n');
		}

		return(ret.toString());
	}
}

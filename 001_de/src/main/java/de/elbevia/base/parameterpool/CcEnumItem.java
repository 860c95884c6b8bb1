/*
 * One entry of an enumeration: a value, a display name, a comma-separated list of ids to disable
 * when it is chosen, and a description. It is filled through addAttribute by attribute name and
 * accepts no child elements. getValue falls back to the name, and the name falls back to an empty
 * string.
 */
package de.elbevia.base.parameterpool;

import java.io.Serializable;
import java.util.StringTokenizer;

import net.brarara.util.GenLog;

public class CcEnumItem implements CcElement, Cloneable, Serializable {

	private static final String ATTR_VALUE					= new String("value");
	private static final String ATTR_NAME						= new String("name");
	private static final String ATTR_ON_SELECT_DISABLE	= new String("onselect-disable");
	/**
	 * The description arrives as an ordinary attribute under this key.
	 */
	private static final String ELEM_DESCRIPTION			= new String("Description");

	public static final long serialVersionUID = 200206010500001L;

	private String value 									= null;
	private String name 										= null;
	private String onSelectDisableIds 					= null;
	private String description 							= null;

	public CcEnumItem() {
	}

	public Object clone() throws CloneNotSupportedException {
		return( super.clone() );
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		// With the name "Red" and no value, this returns "Red"; with neither set, it returns "".
		return( value==null ? getName() : value );
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return( this.name==null ? new String() : this.name );
	}

	public void setDescription(String value) {
		description = value;
	}

	public String getDescription() {
		return( description );
	}
	
	public boolean hasDescription() {
		return( getDescription()!=null );
	}
	
	public String getOnSelectDisableIds() {
		return( onSelectDisableIds );
	}

	public String[] getOnSelectDisableIdsAsArray() {
		// Check hasOnSelectDisableIds first: a null string makes StringTokenizer throw. For "a,
		// b,,c" the result is [a, b, c], because empty tokens are skipped and spaces are trimmed.
		StringTokenizer st = new StringTokenizer( onSelectDisableIds, ",", false );
		String[] ret = new String[st.countTokens()];
		for( int i=0; i<ret.length; i++ ) {
			ret[i] = st.nextToken().trim();

		}
		return( ret );
	}
	
	public void setOnSelectDisableIds(String ids) {
		onSelectDisableIds = ids;
	}

	public boolean hasOnSelectDisableIds() {
		return( onSelectDisableIds != null );
	}
	
	public void addAttribute( String name, String value ) {
        if( GenLog.isTracelevel(GenLog.TRACE_DEBUG) ) {
            GenLog.dumpDebugMessage( "CcEnumItem.add: name="+name + " ; value="+value);
        }
		// Names are compared case-sensitively, unknown names are ignored, and a repeated name
		// overwrites the earlier value.
		if( name.equals(ATTR_NAME)) {
			setName( value );
		}
		if( name.equals(ATTR_VALUE)) {
			setValue( value );
		}
		if( name.equals(ATTR_ON_SELECT_DISABLE)) {
			setOnSelectDisableIds( value );
		}
		if( name.equals(ELEM_DESCRIPTION)) {
			setDescription( value );
		}
	}

	public void addElement(CcElement elem) {
		// Every child element is rejected.
		throw( new IllegalArgumentException("CcEnumItem hat keine Elemente !!!"));
	}

	public String dump() {
		StringBuffer ret = new StringBuffer();

		ret.append("CcEnumItem:\n");

		// Prints raw fields, so unset ones show as null rather than their fallbacks; the
		// description is not included.
		ret.append("VALUE = ").append(this.value).append('\n');
		ret.append("NAME  = ").append(this.name).append('\n');
		ret.append("ON-SELECT-DISABLE = ").append(this.onSelectDisableIds).append('\n');

		return(ret.toString());
	}

}

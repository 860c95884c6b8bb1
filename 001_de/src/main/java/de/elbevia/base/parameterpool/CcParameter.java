/*
 * Holds the definition of one configurable parameter and moves its value between a string property
 * store and a typed varpool. The definition is built from attributes and child elements passed to
 * addAttribute and addElement. fillVarpool must run first: it fixes the member name as group
 * prefix plus id, records metadata, and loads the stored property into the varpool, converting it
 * to the parameter's type. updateProperties later converts the varpool value back to a string,
 * checks it, writes it back and notifies the shared static change listener. evaluateGui and
 * checkGuiValues use one small expression language of &&-joined comparisons to hide the field or
 * to reject its value.
 */
package de.elbevia.base.parameterpool;

import de.elbevia.base.CcEasyNormalize;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import net.obrilin.varpool.VarpoolException;
import net.brarara.guicontrols.EsComponentFactory;
import net.brarara.util.GenDate;
import net.brarara.util.GenLog;
import net.brarara.util.GenMsgException;

/**
 * equals and compareTo compare the current varpool values of two parameters, not their
 * definitions, so the result changes as the varpool changes.
 */
public class CcParameter extends CcBaseElement implements CcElement, Cloneable, Comparable, Serializable
{
	/**
	 * addAttribute matches these attribute names exactly, so case and hyphens must agree with the
	 * XML.
	 */
	static private final String ATTR_ID				= new String("id");
	static private final String ATTR_TYPE			= new String("type");
	static private final String ATTR_READONLY		= new String("readonly");
	static private final String ATTR_MINLEN			= new String("minlen");
	static private final String ATTR_MAXLEN			= new String("maxlen");
	static private final String ATTR_MINVALUE		= new String("minvalue");
	static private final String ATTR_MAXVALUE		= new String("maxvalue");
	static private final String ATTR_DEFAULTVALUE	= new String("defaultvalue");
	static private final String ATTR_MASK			= new String("mask");
	static private final String ATTR_FIXED_MASK		= new String("fixed-mask");
	static private final String ATTR_PATTERN		= new String("pattern");
	static private final String ATTR_REMOVE_IF_EMPTY = new String("remove-if-empty");
	static private final String ATTR_VISIBLE 		= new String("visible");
	static private final String ATTR_LIST_FORMAT 	= new String("list-format");
	static private final String ATTR_GUI_CLASS 		= new String("gui-control-class");
	static private final String ATTR_GUI_PARAMS 	= new String("gui-control-params");
	static private final String ATTR_IGNORE_VALUE 	= new String("ignore-value");
	static private final String ATTR_LIST_MASK 		= new String("list-mask");
	static private final String ATTR_CHECK_DATA_CLASS 	= new String("check-data-class");
	static private final String ATTR_REGEX  			= new String("regex");
	static private final String ATTR_FORMAT				= new String("format");
	static private final String ATTR_VISIBLE_COND		= new String("visible-condition");
	static private final String ATTR_CHECK_VALUE_EXPR	= new String("check-value-condition");
	static private final String ATTR_CHECK_VALUE_TEXT	= new String("check-value-error-text");
	static private final String ATTR_TRIM_VALUE			= new String("trim-value");
	static private final String ATTR_TEMPLATE_IDS   	= new String("template-ids");
	static private final String ATTR_CHECK_VALUE_NVIS	= new String("check-value-if-not-visible");
	static private final String ATTR_UPDATE_GUI			= new String("update-gui-for-visible-condition");
	static private final String ATTR_CRYPT_PW			= new String("crypt-password");
	static private final String ATTR_CHECK_IF_VISIBLE	= new String("check-whether-field-visible");

	/**
	 * Child element texts arrive through addAttribute under these names, just as attributes do.
	 */
	static private final String ELEM_NAME			= new String("Name");
	static private final String ELEM_DESCRIPTION	= new String("Description");
	static private final String ELEM_SEPARATOR		= new String("Separator");
	static private final String ELEM_SHORT_DESCR	= new String("ShortDescr");

	/**
	 * addAttribute matches these type names ignoring case, so "string" and "STRING" both select
	 * TYPE_STRING.
	 */
	static private final String TYPE_TEXT_STRING		= "String";
	static private final String TYPE_TEXT_TEXT			= "Text";
	static private final String TYPE_TEXT_INTEGER		= "Integer";
	static private final String TYPE_TEXT_DECIMAL		= "Decimal";
	static private final String TYPE_TEXT_BOOLEAN		= "Boolean";
	static private final String TYPE_TEXT_BOOLEANASNUM	= "BooleanAsNum";
	static private final String TYPE_TEXT_DATE			= "Date";
	static private final String TYPE_TEXT_TIME			= "Time";
	static private final String TYPE_TEXT_STRINGARRAY	= "StringArray";
	static private final String TYPE_TEXT_PASSWORD		= "Password";

	/**
	 * A value of 0 means no type attribute matched; the type switches in setVarpoolMember and
	 * getGuiControl then throw RuntimeException.
	 */
	public static final int TYPE_STRING			= 1;
	public static final int TYPE_TEXT			= 2;
	public static final int TYPE_INTEGER		= 3;
	public static final int TYPE_DECIMAL		= 4;
	public static final int TYPE_BOOLEAN		= 5;
	public static final int TYPE_BOOLEANASNUM	= 6;
	public static final int TYPE_DATE			= 7;
	public static final int TYPE_TIME			= 8;
	public static final int TYPE_STRINGARRAY	= 9;
	public static final int TYPE_PASSWORD		= 10;

	/**
	 * Fallback mask for GUI controls when neither a mask nor a fixed mask is set.
	 */
	private static final String DEFAULT_MASK = "123456789012";
	/**
	 * Its length of 16 is the minimum width of the zero mask built for single-selection combos and
	 * radio groups.
	 */
	private static final String DEFAULT_COMBO_MASK = "1234567890123456";

    public final static long serialVersionUID = 200206010500001L;
    /**
     * Static and volatile, so one listener serves every instance; fireChangeEvent reads it once
     * into a local to act on a consistent value.
     */
    private static volatile CcParameterChangedListener paramChangedListener = null;

	private String  id;
	private int		type;
	private boolean	readonly			= false;
	/**
	 * Integer.MAX_VALUE means no limit; checkValue and createInputFieldDesc skip the length check
	 * and the MaxInputLen entry for it.
	 */
	private int		maxlen				= Integer.MAX_VALUE;
	private int		minlen				= 0;
	private long	minvalue			= 0;
	/**
	 * Passed to the integer entry control after a cast to int, so a maxvalue beyond the int range
	 * wraps.
	 */
	private long	maxvalue			= Integer.MAX_VALUE;
	private String	defaultvalue;
	/**
	 * Kept separately because setDefaultValue(null) still counts as having a default.
	 */
	private boolean hasDefaultValue		= false;
	private String  mask				= null;
	private String  fixedMask			= null;
	private String  pattern				= null;
	private String  listFormat			= null;
	private boolean removeifempty		= false;
	private boolean visible				= true;
	private boolean ignoreValue			= false;
	private String	listMask			= null;
	private String checkDataClass		= null;
	private String regex				= null;

	private String name					= null;
	private String description			= null;
	private CcEnumerationElem enumeration = null;
	/**
	 * Entries may be null, since addSeparatorText stores null for blank text to keep separator
	 * positions.
	 */
	private List	separatorText		= new ArrayList();
	/**
	 * Group prefix plus id, set by fillVarpool; it stays null until then, and most varpool and
	 * resource keys depend on it.
	 */
	private String	vpMemberName		= null;
	/**
	 * False when the property was absent at load; with remove-if-empty, updateProperties uses this
	 * to avoid writing values the user never set.
	 */
	private boolean filled				= true;
	/**
	 * String form of the varpool value just after loading; updateProperties compares against it to
	 * detect an untouched value.
	 */
	private String initValue			= null;
    private String userDefinedGuiControlClassName = null;
    private String userDefinedGuiControlParams = null;
    private boolean displayIdAtTooltip = false;
    /**
     * Raw property string before the default, trimming or conversion; the change event reports
     * changes relative to it.
     */
    private String loadValue = null;
    private String shortDescription = null;
    /**
     * Cached lazily, and shared by loading, formatting back and the time control, so the first
     * format chosen wins for later calls.
     */
    private DateFormat timeFormat = null;
    private String format = null;
    private String showParamExpression = null;
    private String checkValueExpression = null;
    /**
     * Starts as "" so the check exception always has non-null text; setCheckValueErrorText ignores
     * null.
     */
    private String checkValueErrorText = "";
    private boolean trimValue = true;
    private String  templateIds = null;
    private boolean  checkValueIfNotVisible = true;
    private boolean  updateGuiForVisibleCondition = false;
    private boolean  cryptPassword = false;
    private boolean  checkWhetherFieldIsVisible = true;

	/**
	 * Built lazily from listFormat, or replaced by an index-based enum formatter in fillVarpool
	 * when no list format is set.
	 */
	private Format formatter = null;

	public CcParameter()
	{
		super();
	}

	public CcParameter(CcParameterDefinition root)
	{
		super(root);
	}

	/**
	 * Only the enumeration is replaced by its own clone here; every other field keeps whatever
	 * super.clone produced.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		CcParameter ret = (CcParameter)super.clone();

		ret.enumeration	= (CcEnumerationElem)((enumeration != null)
											? enumeration.clone()
											: null);

		return ret;
	}

	public void setId(String id) { this.id = id; }
	public String getId() { return id; }

	public void setType(int type) { this.type = type; }
	public int getType() { return type; }

	public void setReadOnly(boolean readonly) { this.readonly = readonly; }
	public boolean isReadOnly() { return readonly; }

	public void setMaxLen(int maxlen) { this.maxlen = maxlen; }
	public int getMaxLen() { return maxlen; }

	public void setMinLen(int minlen) { this.minlen = minlen; }
	public int getMinLen() { return minlen; }

	public void setMinValue(long minvalue) { this.minvalue = minvalue; }
	public long getMinValue() { return minvalue; }

	public void setMaxValue(long maxvalue) { this.maxvalue = maxvalue; }
	public long getMaxValue() { return maxvalue; }

	/**
	 * The flag is set even for null, so a null default still counts as present when
	 * setVarpoolMember falls back to it.
	 */
	public void setDefaultValue(String defaultvalue)
	{
		this.defaultvalue		= defaultvalue;
		this.hasDefaultValue	= true;
	}

	public String getDefaultValue()		{ return defaultvalue; }
	public boolean hasDefaultValue()	{ return hasDefaultValue; }

	public void setMask(String mask) { this.mask = mask; }
	/**
	 * A fixed mask takes priority; the plain mask is returned only when no fixed mask is set.
	 */
	public String getMask()
	{
		String fM = getFixedMask();
		if( fM != null ) return fM;
		return mask;
	}

	public void setFixedMask(String mask) { this.fixedMask = mask; }
	public String getFixedMask() { return fixedMask; }

	public String getListMask()			{ return listMask; }
	public void setListMask(String mask){ this.listMask = mask; }

	public void setPattern(String pattern) { this.pattern = pattern; }
	public String getPattern() { return pattern; }

	public void setRegex(String regex) { this.regex = regex; }
	public String getRegex() { return regex; }

	public void setListFormat(String format) { this.listFormat = format; }
	/**
	 * Creates the DecimalFormat once; later setListFormat calls do not rebuild it.
	 */
	public Format getFormatter()
	{
		if(	(this.formatter == null) && (this.listFormat != null))
			this.formatter = new DecimalFormat(this.listFormat);

		return this.formatter;
	}

	public void setFormat(String format) { this.format = format; }

	public void setShowParamExpression(String s) { this.showParamExpression = s; }
	/**
	 * Trimmed so the StringTokenizer in checkGuiValues does not see leading or trailing blanks.
	 */
	public void setCheckValueExpression(String s) {
		if (s != null) {
			s = s.trim();
		}
		this.checkValueExpression = s;
	}
	public void setCheckValueErrorText(String s) {
		if (s != null) {
			this.checkValueErrorText = s;
		}
	}
	private void setCheckValueIfNotVisible(boolean c) { this.checkValueIfNotVisible = c; }
	public void setUpdateGuiForVisibleCondition(boolean c) { this.updateGuiForVisibleCondition = c; }
	private boolean shouldCheckValueIfNotVisible() { return this.checkValueIfNotVisible; }
	public boolean isUpdateGuiForVisibleCondition() { return this.updateGuiForVisibleCondition; }

	public void setRemoveIfEmpty(boolean b) { this.removeifempty = b; }
	public boolean getRemoveIfEmpty() { return this.removeifempty; }

	public String getUserDefinedGuiControl() { return this.userDefinedGuiControlClassName; }
	public void setUserDefinedGuiControl(String s) { this.userDefinedGuiControlClassName = s; }
	public boolean hasUserDefinedGuiControl() { return (this.userDefinedGuiControlClassName != null); }

	public String getUserDefinedGuiControlParams() { return this.userDefinedGuiControlParams; }
	public void setUserDefinedGuiControlParams(String s) { this.userDefinedGuiControlParams = s; }

	private String getCheckDataClass() { return this.checkDataClass; }
	private void setCheckDataClass(String s) { this.checkDataClass = s; }

	/**
	 * A null or blank value keeps the default of true; otherwise only a case-insensitive "true"
	 * enables trimming.
	 */
	private void setTrimValue(String s) {
		if ((s != null)&&(s.trim().length()>0)) {
			this.trimValue = Boolean.valueOf(s).booleanValue();
		}
	}
	/**
	 * Same rule as setTrimValue: blank input keeps the current setting of false.
	 */
	private void setCryptPassword(String s) {
		if ((s != null)&&(s.trim().length()>0)) {
			this.cryptPassword = Boolean.valueOf(s).booleanValue();
		}
	}
	/**
	 * Blank input keeps the default of true; any other text that is not "true" turns the
	 * visibility check off.
	 */
	public void setCheckWhetherFieldIsVisible(String s) {
		if ((s != null)&&(s.trim().length()>0)) {
			this.checkWhetherFieldIsVisible = Boolean.valueOf(s).booleanValue();
		}
	}
	public boolean shouldCheckWhetherFieldIsVisible()   { return this.checkWhetherFieldIsVisible; }
	public boolean shouldTrimValue()					{ return this.trimValue; }

	public void setVisible(boolean visible)	{ this.visible = visible; }
	public boolean isVisible()				{ return visible; }

	public boolean isIgnoreValue()				{ return this.ignoreValue; }
	public void setIgnoreValue(boolean b)		{ this.ignoreValue = b; }

	public boolean isDisplayIdAtTooltip()			{ return this.displayIdAtTooltip; }
	public void setDisplayIdAtTooltip(boolean b)	{ this.displayIdAtTooltip = b; }

	public void setName(String name)				{ this.name = name; }
	public String getName()							{ return this.name; }

	public void setDescription(String description)	{ this.description = description; }
	public String getDescription()					{ return this.description; }

	public void setShortDescription(String description)	{ this.shortDescription = description; }
	public String getShortDescription()					{ return this.shortDescription; }

	public void setTemplateIds(String templateIds)	{ this.templateIds = templateIds; }
	public String getTemplateIds()					{ return this.templateIds; }

	public Object[] getSeparatorText()
	{
		return separatorText.toArray(new Object[0]);
	}

	public boolean hasSeparatorText() { return (separatorText.size() > 0); }
	/**
	 * A null or blank separator is stored as null instead of being dropped, so hasSeparatorText is
	 * true even for a blank separator.
	 */
	public void addSeparatorText(Object s) {
		if ((s == null)||(s.toString().trim().length()<1)) {
			this.separatorText.add(null);
		}else {
			this.separatorText.add(s);
		}
	}


	public void setEnumeration(CcEnumerationElem enumeration)	{ this.enumeration = enumeration; }
	public CcEnumerationElem getEnumeration()					{ return this.enumeration; }
	public boolean hasEnumeration()								{ return (this.enumeration != null); }

    public String getFullName() {
        return vpMemberName;
    }

	/**
	 * Runs before any other varpool-related call, since it sets vpMemberName and loads the value.
	 * A null group becomes the empty prefix; e.g. group "pre." and id "port" give member
	 * "pre.port". A parameter without an id is skipped entirely.
	 */
	public void fillVarpool(String group, Map infoMap) throws Exception
	{
		if (group == null)
			group = new String();

		String longName = this.getId();

		if ((longName != null) && (longName.length() > 0)) {
			longName = group+longName;
			this.vpMemberName = longName;
			setVarpoolMember(this.vpMemberName );
			// infoMap must already contain "NAMES" and "DESCS" maps, and "TEMPLATE_IDS" when
			// template ids are set, because the helpers cast and use them without null checks.
			if (infoMap != null){
				String templateIds = this.getTemplateIds();
				if ((templateIds != null)&&(templateIds.trim().length()>0)) {
					this.fillMetaDatas(infoMap, templateIds, this.vpMemberName );
				}
				this.fillMetaDatasWithDescs( infoMap, this.vpMemberName );
			}
			// The short description wins over the full one as the description stored with the
			// properties.
			if (this.getShortDescription() != null) {
				this.getProperties().addDescription(this.vpMemberName ,this.getShortDescription());
			}else if (this.getDescription() != null) {
				this.getProperties().addDescription(this.vpMemberName ,this.getDescription());
			}

			// ------------------------------------------------------------
			// beim idx based enum und list mask ist name die auszugebende spalte
			// ------------------------------------------------------------
			if( this.isIndexBased() && (this.getFormatter() == null) )
			{
				CcIndexBasedEnumFormatter formatter = new CcIndexBasedEnumFormatter();
				for( int i=0; i < this.enumeration.getCountEnumItems(); ++i )
					formatter.addNameForIndex( i, this.enumeration.getEnumItem(i).getName() );

				this.formatter = (Format)formatter;
			}
		}
	}
	/**
	 * Splits on commas and trims each id; e.g. "a, b" adds paramId to the sets for "a" and "b",
	 * creating a set on first use. HashSet ignores a repeated id.
	 */
	private void fillMetaDatas(Map infoMap, String templateIds, String paramId)
	{
		StringTokenizer tt = new StringTokenizer(templateIds,",",false);
		while(tt.hasMoreTokens()) {
			String templ = tt.nextToken().trim();
			Map templIdMap = (Map)infoMap.get( "TEMPLATE_IDS" );
			Set paramIds = null;
			if (templIdMap.containsKey(templ)) {
				paramIds = (Set)templIdMap.get(templ);
			}else{
				paramIds = new HashSet();
				templIdMap.put(templ,paramIds);
			}
			paramIds.add(paramId);
		}
	}

	/**
	 * Stores the name and long description under the full member name; nulls are stored as they
	 * are.
	 */
	private void fillMetaDatasWithDescs(Map infoMap, String paramId)
	{
		Map names = (Map)infoMap.get( "NAMES" );
		names.put(paramId, this.getName());
		Map desc = (Map)infoMap.get( "DESCS" );
		desc.put(paramId, this.getDescription());
	}
	// ------------------------------------------------------------
	// falls die checkbedingung nicht erfuellt ist, wird im contol die visiblebedinung gesetzt
	// ------------------------------------------------------------
	public void evaluateGui() {
		// Registers this parameter under its member name, so that later visibility checks naming
		// it find its visible flag.
		CcParameterDefinition rootInstance = this.getCcParameterDefinitionRootElement();
		rootInstance.putCcParameter(vpMemberName,this);

		try {
			if (this.showParamExpression != null) {
				// StringTokenizer treats each '&' as a delimiter, so "a == 1 && b == 2" yields "a
				// == 1 " and " b == 2"; a single '&' inside an operand splits it too.
				StringTokenizer tt = new StringTokenizer(this.showParamExpression,"&&",false);
				while(tt.hasMoreTokens()) {
					String ss = tt.nextToken().trim();
					// The four-character operators " == ", " != ", " lt ", " gt ", " bw " and " nb
					// " need no extra offset; the eight-character " tOrXor " and " fOrXor " set it
					// to 4.
					int comparePos = 0;
					int pos = ss.indexOf(" == ");
					if (pos==-1) {
						pos = ss.indexOf(" != ");
					}
					if (pos==-1) {
						pos = ss.indexOf(" lt ");
					}
					if (pos==-1) {
						pos = ss.indexOf(" gt ");
					}
					// For bw and nb the right side is a range "from to", turned into a
					// BetweenComparator instead of a value lookup.
					boolean calculateRight = false;
					if (pos==-1) {
						pos = ss.indexOf(" bw ");
						if (pos>-1) {
							calculateRight = true;
						}
					}
					if (pos==-1) {
						pos = ss.indexOf(" nb ");
						if (pos>-1) {
							calculateRight = true;
						}
					}
					if (pos==-1) {
						comparePos = 4;
						pos = ss.indexOf(" tOrXor ");
					}
					if (pos==-1) {
						comparePos = 4;
						pos = ss.indexOf(" fOrXor ");
					}
					// pos must be above 0, so an operand is needed left of the operator; the
					// operator character is the first letter after the leading blank. E.g. "x.y gt
					// 3": pos 3, operator 'g', varL "x.y", varR "3".
					if (pos>0) {
						char operator = ss.charAt(pos+1);
						String varL = ss.substring(0,pos).trim();
						String varR = ss.substring(pos+4+comparePos,ss.length()).trim();
						// A ".?." placeholder in either operand is replaced by this parameter's
						// own member name when the outer parts match.
						varL = this.substArrayIndex(varL,this.vpMemberName);
						varR = this.substArrayIndex(varR,this.vpMemberName);
						Comparable leftObj = null;
						Comparable rightObj = null;
						try {
							leftObj = this.getValueForExpr(varL,false);
							rightObj = this.getValueForExpr(varR,calculateRight,false);
						}catch( CcParameterIsNotVisibleException ee) {
							GenLog.dumpExceptionError("evaluateGui",ee);
							return;
						}
						switch (operator) {
							case '=':
								// Every failing comparison only ever sets visible to false;
								// nothing here sets it back to true.
								if (!leftObj.equals(rightObj)) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" == "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							case '!':
								if (leftObj.equals(rightObj)) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" != "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							case 'g':
								if (leftObj.compareTo(rightObj) <= 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							case 'l':
								if (leftObj.compareTo(rightObj) >= 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" < "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							case 'b':
								// The BetweenComparator on the right returns 0 when the left value
								// lies within the range; e.g. "age bw 18 65" with age 70 gives 1,
								// so the field is hidden.
								if (rightObj.compareTo(leftObj) != 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							case 'n':
								if (rightObj.compareTo(leftObj) == 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							case 't':
								// tOrXor hides the field only when both sides are equal and not
								// both true, i.e. when both are false; mixed values keep it
								// visible.
								if ((leftObj.compareTo(Boolean.TRUE)==0)&&(rightObj.compareTo(Boolean.TRUE) == 0)) {
								}else if (leftObj.compareTo(rightObj) == 0){
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							case 'f':
								// fOrXor mirrors tOrXor: the field is hidden only when both sides
								// are true.
								if ((leftObj.compareTo(Boolean.FALSE)==0)&&(rightObj.compareTo(Boolean.FALSE) == 0)) {
								}else if (leftObj.compareTo(rightObj) == 0){
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									this.setVisible(false);
								}
								break;
							default:
								GenLog.dumpErrorMessage("invalid showParamExpression: "+ss);
						}
					}else {
						GenLog.dumpErrorMessage("invalid showParamExpression: "+ss);
					}
				}
			}
		}catch (Exception ee) {
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(ee);
			}else {
				GenLog.dumpExceptionError("CcParameter.evaluateGui",ee);
			}
		}
	}
	/**
	 * With a null group the full member name from fillVarpool is used; otherwise group plus id,
	 * which stays null without an id. Uses the same expression language as evaluateGui but throws
	 * instead of hiding, and it is skipped for hidden fields when check-value-if-not-visible is
	 * false.
	 */
	public void checkGuiValues(String group, ArrayList toDisable) throws Exception {
		String myVpMemberName = null;
	try{
		if (group == null) {
			myVpMemberName = this.vpMemberName;
		}else {
			String longName = this.getId();
			if ( longName != null ) {
				myVpMemberName = group+longName;
			}
		}

		if (this.checkValueExpression != null) {
			if ((this.shouldCheckValueIfNotVisible()) || (this.isVisible())) {
				StringTokenizer tt = new StringTokenizer(this.checkValueExpression,"&&",false);
				while(tt.hasMoreTokens()) {
					String ss = tt.nextToken().trim();
					int comparePos = 0;
					int pos = ss.indexOf(" == ");
					if (pos==-1) {
						pos = ss.indexOf(" != ");
					}
					if (pos==-1) {
						pos = ss.indexOf(" lt ");
					}
					if (pos==-1) {
						pos = ss.indexOf(" gt ");
					}
					boolean calculateRight = false;
					if (pos==-1) {
						pos = ss.indexOf(" bw ");
						if (pos>-1) {
							calculateRight = true;
						}
					}
					if (pos==-1) {
						pos = ss.indexOf(" nb ");
						if (pos>-1) {
							calculateRight = true;
						}
					}
					if (pos==-1) {
						comparePos = 4;
						pos = ss.indexOf(" tOrXor ");
					}
					if (pos==-1) {
						comparePos = 4;
						pos = ss.indexOf(" fOrXor ");
					}
					if (pos>0) {
						char operator = ss.charAt(pos+1);
						String varL = ss.substring(0,pos).trim();
						String varR = ss.substring(pos+4+comparePos,ss.length()).trim();
						varL = this.substArrayIndex(varL,myVpMemberName );
						varR = this.substArrayIndex(varR,myVpMemberName );
						Comparable leftObj = null;
						Comparable rightObj = null;
						try {
							// Unlike evaluateGui, both operands are checked for visibility here,
							// so a hidden referenced field aborts the check without an error.
							leftObj = this.getValueForExpr(varL,true);
							rightObj = this.getValueForExpr(varR,calculateRight,true);
						}catch( CcParameterIsNotVisibleException ee) {
							GenLog.dumpExceptionError("checkGuiValues",ee);
							return;
						}
						switch (operator) {
							case '=':
								if (!leftObj.equals(rightObj)) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.checkGuiValues: "+leftObj+" == "+rightObj);
									}
									// The exception carries the configured error text; the catch
									// block at the end turns it into a user message.
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							case '!':
								if (leftObj.equals(rightObj)) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.checkGuiValues: "+leftObj+" != "+rightObj);
									}
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							case 'g':
								if (leftObj.compareTo(rightObj) <= 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.checkGuiValues: "+leftObj+" > "+rightObj);
									}
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							case 'l':
								if (leftObj.compareTo(rightObj) >= 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.checkGuiValues: "+leftObj+" < "+rightObj);
									}
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							case 'b':
								if (rightObj.compareTo(leftObj) != 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							case 'n':
								if (rightObj.compareTo(leftObj) == 0) {
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							case 't':
								if ((leftObj.compareTo(Boolean.TRUE)==0)&&(rightObj.compareTo(Boolean.TRUE) == 0)) {
								}else if (leftObj.compareTo(rightObj) == 0){
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							case 'f':
								if ((leftObj.compareTo(Boolean.FALSE)==0)&&(rightObj.compareTo(Boolean.FALSE) == 0)) {
								}else if (leftObj.compareTo(rightObj) == 0){
									if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
										GenLog.dumpInfoMessage("CcParameter.evaluateGui: "+leftObj+" > "+rightObj);
									}
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName );
								}
								break;
							default:
								GenLog.dumpErrorMessage("invalid checkValueExpression: "+ss);
						}
					}else {
						// Forms without a comparison operator: "filledLike X" fails when exactly
						// one of X and this field is empty; "filledDifferentFrom X" fails when
						// both are empty or both are filled.
						pos = ss.indexOf("filledLike ");
						boolean like = true;
						if (pos==-1) {
							pos = ss.indexOf("filledDifferentFrom ");
							like = false;
						}
						if (pos>=0) {
							String varR = ss.substring(pos+(like==true?"filledLike ".length():"filledDifferentFrom ".length()),ss.length()).trim();
							// The other member is read with this parameter's type conversion,
							// through getValueInVarpool.
							String valL = this.getValueInVarpool(varR);
							String valR = this.getValueInVarpool(myVpMemberName );
							try {
								// Visibility failures are only logged here, so the fill rule is
								// enforced even against hidden fields.
								this.checkIfParamIsVisible(varR);
								this.checkIfParamIsVisible(myVpMemberName);
							}catch(CcParameterIsNotVisibleException ee) {
								GenLog.dumpException(ee);
							}
							if (like) {
								if ((((valL!=null)&&(valR==null)))||((valL==null)&&(valR!=null)))
								{
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName);
								}
							}else {
								if (((valL==null)&&(valR==null))||((valL!=null)&&(valR!=null)))
								{
									throw new CcParameterPoolCheckGuiValuesException(this.checkValueErrorText,this.vpMemberName,this.getId(),myVpMemberName);
								}
							}
						}else {
							GenLog.dumpErrorMessage("invalid checkValueExpression: "+ss);
						}
					}
				}
			}
		}
		}catch( CcParameterPoolCheckGuiValuesException ee ) {
			// When no group-based name exists, the message falls back to the name set by
			// fillVarpool.
			if ((myVpMemberName == null)||(myVpMemberName.trim().length()<1)) {
				myVpMemberName = this.vpMemberName;
			}
			// Shows the localized error dialog, then rethrows a new exception carrying the dialog
			// text with the original member data.
			GenMsgException ex = CcMsg.getInstance().createException( CcMsg.ERROR , "VARPOOL_VALUE_ERROR_2", myVpMemberName , ee.getMessage());
			ex.showMessageDialog();
			ee = new CcParameterPoolCheckGuiValuesException( ex.getMessage() , ee.getVpMemberName(), ee.getId(), ee.getMemberName() );
			if (GenLog.isTracelevel(GenLog.TRACE_INFO) ) {
				GenLog.dumpInfoMessage("CcParameter.checkGuiValues: "+ee.getMessage());
			}
			throw ee;
		}
	}
	/**
	 * Returns vpMemberName whole when it fits the pattern around ".?.". E.g. s "rows.?.sum" with
	 * member "rows.3.sum" gives "rows.3.sum"; with a non-matching member or no placeholder, s is
	 * returned unchanged. A null member name throws inside the try and is only logged.
	 */
	private String substArrayIndex(String s, String vpMemberName)
	{
		try {
			int len = ".?.".length();
			int pos = s.indexOf(".?.");
			if (pos > -1) {
				String part1 = s.substring(0,pos);
				String part2 = s.substring(pos+len);
				if (vpMemberName.startsWith(part1) && vpMemberName.endsWith(part2)) {
					return vpMemberName;
				}
			}
		}catch(Exception ee) {
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(ee);
			}else {
				GenLog.dumpExceptionError("CcParameter.substArrayIndex",ee);
			}
		}
		return s;
	}

	private Comparable getValueForExpr(String expr, boolean checkVisibility) throws CcParameterIsNotVisibleException {
		return getValueForExpr(expr, false, checkVisibility);
	}

	/**
	 * In range mode the text before the first blank is the lower bound and the rest the upper
	 * bound; without a blank it throws RuntimeException, which the callers' outer catch handles.
	 */
	private Comparable getValueForExpr(String expr, boolean calculateRight, boolean checkVisibility) throws CcParameterIsNotVisibleException {
		Comparable ret;
		if (calculateRight) {
			int pos = expr.indexOf(" ");
			if (pos > -1) {
				String from = expr.substring(0,pos).trim();
				String to = expr.substring(pos+1,expr.length()).trim();
				ret = new BetweenComparator(from,to);
			}else {
				throw new RuntimeException("unvalid between expression: <"+expr+">");
			}
		}else {
			Object obj = null;
			// The varpool lookup runs before the visibility check, so a missing variable is
			// ignored silently, while a hidden parameter still raises.
			try {
				obj = this.getVarpool().getValue(expr);

				if (checkVisibility) {
					checkIfParamIsVisible(expr);
				}
			}catch(VarpoolException ee) {
			}

			// Literal fallbacks when the name is not a varpool value: true/false become a Boolean,
			// or 1/0 for a BooleanAsNum parameter; "\"\"" becomes ""; "\"ab\"" becomes ab; "12"
			// becomes Integer 12; anything else stays the raw string.
			if (obj == null) {
				if (("true".equalsIgnoreCase(expr))||("false".equalsIgnoreCase(expr))) {
					if (this.expectBooleanValue()) {
						ret = new Boolean(expr);
					}else {
						ret = new Boolean(expr).booleanValue()?new Integer(1):new Integer(0);
					}
				}else {
					if (expr.startsWith("\"")&&expr.endsWith("\"")&&(expr.length()>=2)) {
						if (expr.length()==2) {
							ret = "";
						}else {
							ret = expr.substring(1,expr.length()-1);
						}
					}else {
						try{
							ret = new Integer(expr);
						}catch(Exception exx) {
							ret = expr;
						}
					}
				}
			}else {
				ret = (Comparable)obj;
			}
		}
		return ret;
	}

    /**
     * The check only covers names registered with the root definition; unknown names and
     * parameters with check-whether-field-visible set to false always pass.
     */
    public void checkIfParamIsVisible(String expr) throws CcParameterIsNotVisibleException {
        CcParameterDefinition rootInstance = this.getCcParameterDefinitionRootElement();
        if( rootInstance != null )
        {
            CcParameter varParam =  (CcParameter)rootInstance.getCcParameter(expr);

            if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
        		GenLog.dumpDebugMessage("CcParameter.getValueForExpr: expr="+expr+" ccParameter="+varParam);
        	}

            if( varParam != null )
            {
            	if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
            		GenLog.dumpDebugMessage("CcParameter.getValueForExpr: expr="+expr+" shouldCheckWhetherFieldIsVisible="+
            				(varParam.shouldCheckWhetherFieldIsVisible())+" isVisible="+
            				(varParam.isVisible()));
            	}
                if( varParam.shouldCheckWhetherFieldIsVisible() &&
                	(varParam.isVisible() == false) )
                {

                    throw new CcParameterIsNotVisibleException(expr);
                }
            }
        }
    }

    /**
     * Depends on this parameter's type, not on the compared variable, so under a BooleanAsNum
     * parameter true and false literals compare as Integer 1 and 0.
     */
    private boolean expectBooleanValue() {
		return (this.getType() != CcParameter.TYPE_BOOLEANASNUM);
	}

    /**
     * Read-only and ignored parameters never write back; since read-only ones were not removed at
     * load, their original property stays. The value is read from the load-time member name but
     * stored under longName.
     */
    public void updateProperties( String group, ArrayList toEnable )
	{
		String longName = null;
		if (group == null)
			longName = vpMemberName;
     	else {
			String s1 = this.getId();
			if ( s1 != null )
				longName = group+s1;
      }

      if (longName != null) {

            if (this.isReadOnly()) {
            	return;
            }

			try
			{
				if( this.isIgnoreValue() )
					return;

				// With remove-if-empty, a property that was absent at load stays absent unless the
				// varpool value now differs from its loaded string form.
				if( this.getRemoveIfEmpty() && !this.filled )
				{
					Object val = this.getVarpool().getValue(this.vpMemberName);
					if (val == null) {
						return;
					}else if (val.toString().trim().equals(this.initValue)) {
						return;
					}
				}

                String value = getPropertyMemberValue( vpMemberName );
                if (value != null) {
					// A length violation raises CcParameterPoolCheckException, which the first
					// catch rethrows so the caller can stop.
					this.checkValue( value );
					this.getProperties().setProperty( longName, value );

					if( toEnable != null )
						toEnable.add( longName );
                }
				// Runs even when the value is null, so removing a value can still notify the
				// listener.
				fireChangeEvent(longName,value);
			}
			catch( CcParameterPoolCheckException ex )
			{
				throw ex;
			}
			catch( Exception e )
			{
	            GenMsgException ex =
	                CcMsg.getInstance().createException(
			CcMsg.ERROR, "VARPOOL_VALUE_ERROR_2", this.name , e.getMessage());
            	ex.showMessageDialog();
			}
        }else {
        	throw new RuntimeException("updateProperties: parameter name is null !");
        }
	}

	/**
	 * Only the maximum length is enforced here. E.g. maxlen 5 and "abcdef" throw with "name:
	 * MaxLen=5 , Len=6".
	 */
	private void checkValue( String value )
	{
		if( (maxlen != Integer.MAX_VALUE) && (value != null) &&
			(value.length() > maxlen) )
		{
			throw new CcParameterPoolCheckException( name + ": MaxLen=" + maxlen + " , Len=" + value.length() );
		}
	}

	/**
	 * Publishes the label, control, read-only flag, tooltip, length limits, enumeration listener,
	 * check class and regex under keys formed from vpMemberName, so fillVarpool must have run
	 * first.
	 */
	public void createInputFieldDesc(CcParameterResFields rsc)
	{
		String				descr = getName();
		String				fld;

		fld = this.getId();

		if ((fld != null) && (fld.length() > 0))
		{
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				GenLog.dumpDebugMessage(
						"createInputFieldDesc: Name=" + this.vpMemberName);

			rsc.add(this.vpMemberName, descr != null ? descr : fld);

			rsc.add(this.vpMemberName + ".Component",
					this.getGuiControl());

			if(this.isReadOnly()) {
				rsc.add(this.vpMemberName + ".ReadOnly",
						new Boolean(true));
			}

			// Falls back to the id when there is no description. With the id display on, member
			// "pre.port" and description "Port" give "( pre.port ) Port".
			String toTooltip= (this.getDescription() == null ? fld : this.getDescription());
			if (this.isDisplayIdAtTooltip()) {
				StringBuffer sb = new StringBuffer(32);
				sb.append("( ").append(this.vpMemberName ).append(" ) ").append(toTooltip);
				toTooltip = sb.toString();
			}

			rsc.add(this.vpMemberName + ".ToolTip",
					toTooltip);

			if (this.getMinLen() > 0)
			{
				rsc.add(this.vpMemberName + ".MinInputLen",
						new Integer(this.getMinLen()));
			}

			if (this.getMaxLen() != Integer.MAX_VALUE)
			{
				rsc.add(this.vpMemberName + ".MaxInputLen",
						new Integer(this.getMaxLen()));
			}

			// For single-selection enumerations, maps each item index to the ids it disables when
			// selected; items without such ids are left out of the map.
			if (this.hasEnumeration() && !this.getEnumeration().isMultiSelection())
			{
				HashMap			listenerParms;

				listenerParms = new HashMap();
				CcEnumerationElem enume = this.getEnumeration();

				for (int idx = 0; idx < enume.getCountEnumItems(); idx++)
				{
					CcEnumItem elem = enume.getEnumItem(idx);

					if (elem.hasOnSelectDisableIds())
					{
						listenerParms.put(new Integer(idx),
											elem.getOnSelectDisableIdsAsArray());
					}
				}

				CcEnumerationListener dcl = new CcEnumerationListener(listenerParms);
				rsc.addEnum(this.vpMemberName, dcl);
			}

			String checkClass = getCheckDataClass();
			if (checkClass != null)
			{
				rsc.add(this.vpMemberName + ".CheckDataClass",
						checkClass);
			}
			if (this.getRegex() != null)
			{
				rsc.add(this.vpMemberName + ".Regex",
						this.getRegex());
			}
		}
	}

	public void createFieldDescs(Map fieldInfos)
	{
		fieldInfos.put(this.vpMemberName, createJavaType());
	}

	/**
	 * STRING, TEXT, PASSWORD and STRINGARRAY all fall to "java.lang.String".
	 */
	private Object createJavaType()
	{
		switch( this.getType() )
		{
			case CcParameter.TYPE_DATE:
			case CcParameter.TYPE_TIME:
				return "java.util.Calendar";

			case CcParameter.TYPE_DECIMAL:
				return "double";

			case CcParameter.TYPE_INTEGER:
            case CcParameter.TYPE_BOOLEANASNUM:
				return "int";

        	case CcParameter.TYPE_BOOLEAN:
				return "boolean";
		}
		return "java.lang.String";
	}

	public void addAttribute( String name, String value )
	{
		if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
			GenLog.dumpDebugMessage("CcParameter.add: name="+name+" ; value="+value);
		}
		// Every name is tested against each constant in turn; an unknown name changes nothing.
		if( name.equals( CcParameter.ATTR_ID ) ) setId(value);
		// A type text that matches none of the names leaves the type unchanged.
		if( name.equals( CcParameter.ATTR_TYPE ) )
		{
			if( value.equalsIgnoreCase( TYPE_TEXT_STRING ) )		setType( CcParameter.TYPE_STRING          );
			if( value.equalsIgnoreCase( TYPE_TEXT_TEXT ) )	    	setType( CcParameter.TYPE_TEXT       	  );
			if( value.equalsIgnoreCase( TYPE_TEXT_INTEGER ) )		setType( CcParameter.TYPE_INTEGER         );
			if( value.equalsIgnoreCase( TYPE_TEXT_DECIMAL ) )		setType( CcParameter.TYPE_DECIMAL         );
			if( value.equalsIgnoreCase( TYPE_TEXT_BOOLEAN ) )		setType( CcParameter.TYPE_BOOLEAN         );
			if( value.equalsIgnoreCase( TYPE_TEXT_BOOLEANASNUM ) )	setType( CcParameter.TYPE_BOOLEANASNUM    );
			if( value.equalsIgnoreCase( TYPE_TEXT_DATE ) )	        setType( CcParameter.TYPE_DATE            );
			if( value.equalsIgnoreCase( TYPE_TEXT_TIME ) )	        setType( CcParameter.TYPE_TIME            );
			if( value.equalsIgnoreCase( TYPE_TEXT_STRINGARRAY ) )	setType( CcParameter.TYPE_STRINGARRAY     );
			if( value.equalsIgnoreCase( TYPE_TEXT_PASSWORD ) )	    setType( CcParameter.TYPE_PASSWORD        );
		}
		if( name.equals( CcParameter.ATTR_READONLY ) )
			if( value.equalsIgnoreCase( "true" ) ) setReadOnly( true );
			else                                   setReadOnly( false );
		// Numeric attributes throw NumberFormatException from parseInt or parseLong on non-numeric
		// text, and it propagates to the caller.
		if( name.equals( CcParameter.ATTR_MINLEN )         )  setMinLen( Integer.parseInt(value) );
		if( name.equals( CcParameter.ATTR_MAXLEN )         )  setMaxLen( Integer.parseInt(value) );
		if( name.equals( CcParameter.ATTR_MINVALUE )       )  setMinValue(Long.parseLong(value));
		if( name.equals( CcParameter.ATTR_MAXVALUE )       )  setMaxValue(Long.parseLong(value));
		if( name.equals( CcParameter.ATTR_DEFAULTVALUE )   )  setDefaultValue( value) ;
		if( name.equals( CcParameter.ATTR_MASK )           )  setMask( value );
		if( name.equals( CcParameter.ATTR_FIXED_MASK )     )  setFixedMask( value );
		if( name.equals( CcParameter.ATTR_LIST_MASK )      )  setListMask( value );
		if( name.equals( CcParameter.ATTR_PATTERN )        )  setPattern( value );
		if( name.equals( CcParameter.ATTR_REGEX )          )  setRegex( value );
		if( name.equals( CcParameter.ATTR_LIST_FORMAT )    )  setListFormat( value );
		if( name.equals( CcParameter.ATTR_FORMAT )         )  setFormat( value );
		if( name.equals( CcParameter.ATTR_VISIBLE_COND )   )  setShowParamExpression( value );
		if( name.equals( CcParameter.ATTR_CHECK_VALUE_EXPR)){  setCheckValueExpression( value );
															}
		if( name.equals( CcParameter.ATTR_CHECK_VALUE_TEXT)){  setCheckValueErrorText( value );
															}
		// Boolean flags here become true only for a case-insensitive "true"; any other text sets
		// them false.
		if( name.equals( CcParameter.ATTR_CHECK_VALUE_NVIS)){
																setCheckValueIfNotVisible( value.equalsIgnoreCase("true") );
															}
		if( name.equals( CcParameter.ATTR_UPDATE_GUI)){
																setUpdateGuiForVisibleCondition( value.equalsIgnoreCase("true") );
															}
		if( name.equals( CcParameter.ATTR_REMOVE_IF_EMPTY))
																 setRemoveIfEmpty(value.equalsIgnoreCase("true"));
		if( name.equals( CcParameter.ATTR_VISIBLE)     )      setVisible( value.equalsIgnoreCase("true") );
		if( name.equals( CcParameter.ATTR_IGNORE_VALUE)       ) setIgnoreValue( value.equalsIgnoreCase("true") );
		if( name.equals( CcParameter.ATTR_GUI_CLASS)          ) setUserDefinedGuiControl( value );
		if( name.equals( CcParameter.ATTR_GUI_PARAMS)         ) setUserDefinedGuiControlParams( value );
		if( name.equals( CcParameter.ATTR_CHECK_DATA_CLASS )  ) setCheckDataClass(value);
		if( name.equals( CcParameter.ATTR_TRIM_VALUE )  )       setTrimValue(value);
		if( name.equals( CcParameter.ATTR_CRYPT_PW )  )         setCryptPassword(value);
		if( name.equals( CcParameter.ATTR_CHECK_IF_VISIBLE )  ) setCheckWhetherFieldIsVisible(value);

		if( name.equals( CcParameter.ATTR_TEMPLATE_IDS )   )  setTemplateIds( value );

		if( name.equals( CcParameter.ELEM_NAME )         )  setName(value);
 		if( name.equals( CcParameter.ELEM_DESCRIPTION )  )  setDescription(value);
 		if( name.equals( CcParameter.ELEM_SHORT_DESCR )  )  setShortDescription(value);
		if( name.equals( CcParameter.ELEM_SEPARATOR ) )     addSeparatorText(value);
	}

	/**
	 * Only an enumeration is accepted as a child, and only once; a second one or any other element
	 * throws IllegalArgumentException.
	 */
	public void addElement( CcElement e )
	{
		if( e instanceof CcEnumerationElem )
		{
			if (this.enumeration == null) {
				this.enumeration = (CcEnumerationElem)e;
			}else {
				throw new IllegalArgumentException( "enumeration already set" );
			}
		}
		else
			throw new IllegalArgumentException( "element not instance of EnumerationrElem" );
	}

	/**
	 * Two parameters whose members are both missing or null are equal; if only one is present they
	 * are unequal; otherwise the values' own equals decides.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof CcParameter) {
			Object objVal = null;
			CcParameter ccP = (CcParameter)obj;
			CcParameterVarpool vp = ccP.getVarpool();
			String vpMem = ccP.getFullName ();
			if ((vp != null)&&(vpMem!=null)&&(vp.existVar(vpMem))) {
				try {
					objVal = vp.getValue( vpMem );
				}catch(Exception ee) {
					objVal = null; //nothing to do, var is not in varpool
				}
			}
			Object myVal = null;
			vp = this.getVarpool();
			vpMem = this.getFullName();
			if ((vp != null)&&(vpMem!=null)&&(vp.existVar(vpMem))) {
				try {
					myVal = vp.getValue( vpMem );
				}catch(Exception ee) {
					myVal = null; //nothing to do, var is not in varpool
				}
			}
			if ((myVal == null)&&(objVal == null)) {
				return true;
			}else if ((myVal != null)&&(objVal != null)) {
				return myVal.equals(objVal);
			}
		}
		return false;
	}
	/**
	 * Returns 0 when either value is missing; equal runtime classes compare naturally, or by
	 * toString if not Comparable; different classes throw ClassCastException. A null argument
	 * fails at obj.getClass().
	 */
	public int compareTo(Object obj){
		Object objVal = null;
		if (obj instanceof CcParameter) {
			CcParameter ccP = (CcParameter)obj;
			CcParameterVarpool vp = ccP.getVarpool();
			String vpMem = ccP.getFullName ();
			if ((vp != null)&&(vpMem!=null)&&(vp.existVar(vpMem))) {
				try {
					objVal = vp.getValue( vpMem );
				}catch(Exception ee) {
					objVal = null; //nothing to do, var is not in varpool
				}
			}
		}else {
			throw new ClassCastException(obj.getClass().toString()+"not instanceof CcParameter!");
		}
		Object myVal = null;
		CcParameterVarpool vp = this.getVarpool();
		String vpMem = this.getFullName();
		if ((vp != null)&&(vpMem!=null)&&(vp.existVar(vpMem))) {
			try {
				myVal = vp.getValue( vpMem );
			}catch(Exception ee) {
				myVal = null; //nothing to do, var is not in varpool
			}
		}
		if ((myVal == null)||(objVal == null)) {
			return 0;
		}else if (myVal.getClass().getName().equals(objVal.getClass().getName())) {
			if ((myVal instanceof Comparable)&&(objVal instanceof Comparable)) {
				return ((Comparable)myVal).compareTo(objVal);
			}else {
				return myVal.toString().compareTo(objVal.toString());
			}
		}else {
			throw new ClassCastException(myVal.getClass().toString()+"!="+objVal.getClass().toString());
		}
	}

	/**
	 * Lists the core definition fields, with the enumeration's own dump nested inside.
	 */
	public String dump()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "CcParameter:" ).append("\n");
		sb.append( "ID              = " ).append( id ).append("\n");
		sb.append( "TYPE            = " ).append( type ).append("\n");
		sb.append( "READONLY        = " ).append( readonly ).append("\n");
		sb.append( "MAXLEN          = " ).append( maxlen ).append("\n");
		sb.append( "MINVALUE        = " ).append( minvalue ).append("\n");
		sb.append( "MAXVALUE        = " ).append( maxvalue ).append("\n");
		sb.append( "DEFAULTVALUE    = " ).append( defaultvalue ).append("\n");
		sb.append( "MASK            = " ).append( mask ).append("\n");
		sb.append( "FIXED MASK      = " ).append( fixedMask ).append("\n");
		sb.append( "PATTERN         = " ).append( pattern ).append("\n");
		sb.append( "LISTFORMAT      = " ).append( listFormat ).append("\n");
		sb.append( "REMOVE IF EMPTY = " ).append( removeifempty ).append("\n");
		sb.append( "DESCRIPTION     = " ).append( description ).append("\n");
		sb.append( "ENUMERATION     = " ).append( enumeration != null ? enumeration.dump() : null ).append("\n");
		return sb.toString();
	}

	/**
	 * True for enumerations whose varpool value is the selected item's index, i.e. single
	 * selection that is neither an editable combo nor a checkbox.
	 */
	private boolean isIndexBased()
	{
		if( this.hasEnumeration() )
		{
			CcEnumerationElem enumItems = this.getEnumeration();

			if( enumItems.isMultiSelection() ||
				(enumItems.getTyp() == CcEnumerationElem.TYP_EDIT_COMBO) ||
				(enumItems.getTyp() == CcEnumerationElem.TYP_CHECKBOX) )
				return false;
			else return true;
		}

		return false;
	}

	/**
	 * Returns null for null or blank input, which leaves date and time members null. Dates are
	 * parsed with one GenDate format and re-rendered with GenDate's date instance.
	 */
	private String createGenDateStringFromIsoString(String val, boolean dateOnly) throws ParseException {
		if (val!=null && val.trim().length()>=1) {
			if (dateOnly) {
				Date dd =  GenDate.getDateFormat(0).parse(val);
				return GenDate.getDateInstance().format(dd);
			}else {
				if (this.timeFormat == null) {
					this.timeFormat = GenDate.getDateFormat(2);
				}
				Date dd = null;
				// If the cached time format cannot parse the value, the alternative format is
				// tried and then kept, so it also formats the result and later values.
				try {
					dd = this.timeFormat.parse(val);
				}catch (ParseException ee) {
					this.timeFormat = GenDate.getDateFormat(1);
					dd = this.timeFormat.parse(val);
				}
				return this.timeFormat.format(dd);
			}
		}
		return null;
	}
    /**
     * Order matters: the raw property is captured, the default is applied only when missing, and
     * the key is removed unless read-only so updateProperties decides whether it comes back.
     */
    private void setVarpoolMember(String vpMember) throws Exception {
        String val;
        val = this.getProperties().getProperty( vpMember );
        this.loadValue = val;
            if (val == null)
            {
                this.filled = false;
                val = this.getProperties().getProperty( vpMember,
					(this.hasDefaultValue ? this.getDefaultValue() : null) );
            }
            else
                this.filled = true;

            if (!this.isReadOnly())
                this.getProperties().remove( vpMember );

            // Trimming happens after the default is applied, so defaults are trimmed too.
            if (val != null && this.trimValue) {
                val = val.trim();
            }
            // ------------------------------------------------------------
			// enumeration has indexbased valuelist
			// ------------------------------------------------------------
            if( this.hasEnumeration() && isIndexBased() )
            {
                CcEnumerationElem enumItems = this.getEnumeration();
                int idx = 0;

                // The last item whose value matches wins, and 0 is used when none does. E.g.
                // values A, B, C and "B" store index 1 and initValue "1".
                for( int i=0; i < enumItems.getCountEnumItems(); ++i )
	                if( enumItems.getEnumItem(i).getValue().equals( val ) )
                    {
		                idx = i;
                    }

                this.getVarpool().setInt(vpMember, idx);
                this.initValue = Integer.toString(idx);
                return;
            }
            else
            {
			    switch( this.getType() )
			    {
				    case CcParameter.TYPE_STRING:
				    case CcParameter.TYPE_TEXT:
				    	try
						{
							this.getVarpool().setValue(vpMember, (val != null ? val : new String()) );
					}
					catch( Exception e ) {
						GenMsgException ex =
							CcMsg.getInstance().createException(
								CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , (this.getType()==CcParameter.TYPE_PASSWORD?"****":val), e.getMessage());
						ex.showMessageDialog();
						this.getVarpool().setValue(vpMember,new String());
					}
					break;

					// Encoded passwords are decoded first by extractPassword; the error message
					// masks the value as "****".
					case CcParameter.TYPE_PASSWORD:
					try
					{
							this.getVarpool().setValue(vpMember,
														       (val != null ? this.extractPassword(val) : new String()) );
					}
					catch( Exception e ) {
						GenMsgException ex =
							CcMsg.getInstance().createException(
								CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , (this.getType()==CcParameter.TYPE_PASSWORD?"****":val), e.getMessage());
						ex.showMessageDialog();
						this.getVarpool().setValue(vpMember,new String());
					}
					break;

				    // A missing value becomes 0; unparsable text shows a dialog and also stores 0.
				    case CcParameter.TYPE_INTEGER:
					    try
					    {
						    this.getVarpool().setInt(vpMember,
							    (val != null ? Integer.parseInt( val ) : 0));
					    }
					    catch( Exception e )
					    {
			                GenMsgException ex =
			                    CcMsg.getInstance().createException(
				    CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , val, e.getMessage());
				            ex.showMessageDialog();
                            this.getVarpool().setInt(vpMember,0);
					    }
					    break;

				    case CcParameter.TYPE_DECIMAL:
					    try
					    {
						    this.getVarpool().setDouble(vpMember,
							    (val != null ? Double.parseDouble(val) : 0.0));
					    }
					    catch( Exception e )
					    {
			                GenMsgException ex =
			                    CcMsg.getInstance().createException(
				    CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , val, e.getMessage());
				            ex.showMessageDialog();
                            this.getVarpool().setDouble(vpMember,0.0);
					    }
					    break;
				    case CcParameter.TYPE_DATE:
						    try
						    {
							// The converted string is reused for the error message, so a parse
							// failure reports the value as converted so far.
							val = this.createGenDateStringFromIsoString(val,true);
							this.getVarpool().setGenDate(vpMember,
								    (val != null ? new GenDate( val )
									     : (GenDate)null));
						    }
						    catch( Exception e )
						    {
							this.getVarpool().setGenDate(vpMember,
									     (GenDate)null);
			                GenMsgException ex =
			                    CcMsg.getInstance().createException(
				    CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , val, e.getMessage());
				            ex.showMessageDialog();
						    }
						    break;
				    case CcParameter.TYPE_TIME:
						    try
						    {
							val = this.createGenDateStringFromIsoString(val,false);
							this.getVarpool().setGenDateAsTime(vpMember,
								    (val != null ? new GenDate(val,false) : (GenDate)null));
						    }
						    catch( Exception e )
						    {
							this.getVarpool().setGenDateAsTime(vpMember,
									     (GenDate)null);
			     		    GenMsgException ex =
			                    CcMsg.getInstance().createException(
									CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , val, e.getMessage());
				            ex.showMessageDialog();
						    }
						    break;
                    // A missing or non-numeric value lands in the catch, which reports it and
                    // clears val; 0 gives "false" and any other number "true". There is no break,
                    // so the BOOLEAN case below stores the result.
                    case CcParameter.TYPE_BOOLEANASNUM:
                        try
                        {
                            if( Integer.parseInt(val) == 0 ) val = Boolean.FALSE.toString();
                            else                             val = Boolean.TRUE.toString();
                        }
                        catch( Exception e )
                        {
                 		    GenMsgException ex =
                            CcMsg.getInstance().createException(
                    CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , val, e.getMessage());
                            ex.showMessageDialog();

                            val = null;
                        }

				    case CcParameter.TYPE_BOOLEAN:
                        // null becomes false, and any text other than true or false is reported
                        // and also becomes false.
                        if( val == null )
                            val = "false";
	                    if( !val.equalsIgnoreCase("true") && !val.equalsIgnoreCase("false") )
                        {
 		                    GenMsgException ex =
	                        CcMsg.getInstance().createException(
							CcMsg.ERROR, "PROPERTY_VALUE_ERROR_3", vpMember , val, "not true or false");
	            	        ex.showMessageDialog();
                            val = "false";
                        }
                        if( val.equalsIgnoreCase("true") )
						    this.getVarpool().setBoolean(vpMember,true);
					    else
						    this.getVarpool().setBoolean(vpMember,false);
					    break;
  					default:
					    throw new RuntimeException("unknown parameter type : "+this.getType());
			    }
            }
            // Records the value as stored after conversion, for the remove-if-empty comparison in
            // updateProperties.
            Object value = this.getVarpool().getValue(vpMember);
            this.initValue =(value == null?null:value.toString());
    }

	/**
	 * For index-based enumerations the stored index is turned back into its item value; e.g. index
	 * 1 over A, B, C gives "B".
	 */
	private String getPropertyMemberValue( String vpMember ) throws Exception {
		String	value = null;
        // ------------------------------------------------------------
		// enumeration has indexbased valuelist
		// ------------------------------------------------------------
		if( this.hasEnumeration() && isIndexBased() )
		{
			CcEnumerationElem enumItems = this.getEnumeration();
			int idx = this.getVarpool().getInt(vpMember);
			value = enumItems.getEnumItem(idx).getValue();
		}
		else
			value = getValueInVarpool(vpMember);

		return value;
	}
	private String getValueInVarpool(String vpMember) throws Exception {
		String				value =null;
		switch (this.getType()) {
			case CcParameter.TYPE_STRING:
			case CcParameter.TYPE_TEXT:
			case CcParameter.TYPE_PASSWORD:
				value = this.getVarpool().getString(vpMember);
				// With crypt-password set, the stored plain password is encoded with
				// CcEasyNormalize before it is written back.
				if (value != null && this.cryptPassword && (this.getType()==CcParameter.TYPE_PASSWORD)) {
					value = CcEasyNormalize.doWork(value,true,3);
				}
				break;
			case CcParameter.TYPE_INTEGER:
				value = Integer.toString(this.getVarpool().getInt(vpMember));
				break;
			case CcParameter.TYPE_DECIMAL:
				value = Double.toString(this.getVarpool().getDouble(vpMember));
				break;
			case CcParameter.TYPE_DATE:
				// A missing or null date yields a null value, which updateProperties then does not
				// write.
				if ((this.getVarpool().existVar(vpMember)) && (this.getVarpool().getGenDate(vpMember)!=null)) {
					GenDate dd = this.getVarpool().getGenDate(vpMember);
					if (dd != null) {
						value = GenDate.getDateFormat(0).format(dd.getTime());
					}
				}
				break;
			case CcParameter.TYPE_TIME:
				if ((this.getVarpool().existVar(vpMember)) && (this.getVarpool().getGenDateAsTime(vpMember)!=null)) {
					GenDate dd = this.getVarpool().getGenDateAsTime(vpMember);
					if (dd != null) {
						// The format attribute is used only when no time format was cached at
						// load; otherwise the format from loading is reused.
						if (this.timeFormat == null) {
							if (this.format != null) {
								this.timeFormat = new SimpleDateFormat(this.format);
							}else {
								this.timeFormat = GenDate.getDateFormat(2);
							}
						}
						value = this.timeFormat.format(dd.getTime());
					}
				}
				break;
			case CcParameter.TYPE_BOOLEAN:
				value = new Boolean(this.getVarpool().getBoolean(vpMember)).toString();
				break;
			case CcParameter.TYPE_BOOLEANASNUM:
				value = (this.getVarpool().getBoolean(vpMember) ? "1" : "0" );
				break;
			default:
				throw new RuntimeException("unknown parameter type : "+this.getType());
		}
		return value;
	}

	/**
	 * Decoding applies only when crypt-password is set and the value starts with "<X" and ends
	 * with ":]"; other values pass through unchanged.
	 */
	private String extractPassword(String s) {
		String value = s;
		if (value != null && this.cryptPassword) {
			if (value.startsWith("<X")&&value.endsWith(":]")) {
				value = CcEasyNormalize.doWork(value,false,3);
			}
		}
		return value;
	}

	/**
	 * Priority order: a user-defined control class, then the enumeration kind, then the parameter
	 * type.
	 */
	private Object getGuiControl()
	{
		Object guiControl;

		if (this.hasUserDefinedGuiControl())
		{
            try {
                guiControl = new EsComponentFactory( Class.forName(this.getUserDefinedGuiControl()),
                                                     this.getUserDefinedGuiControlParams(),
                                                     this.getMask() != null ? this.getMask()
						: CcParameter.DEFAULT_MASK);
            } catch(Exception e) {
                // The load failure is logged and rethrown as a RuntimeException naming the class.
                GenLog.dumpException(e, "CcParameter.getGuiControl", false, true);

                throw new RuntimeException("CcParameter.getGuiControl: " +
										   "Class=" + this.getUserDefinedGuiControl() +
                                           " ; Msg=" + e.getLocalizedMessage() );
            }
		}
		else if (this.hasEnumeration())
		{
			CcEnumerationElem enume = this.getEnumeration();
			Object[] entries = new Object[enume.getCountEnumItems()];
			if (enume.isMultiSelection())
			{
				// Each multi-selection row is value, name and tooltip text, using the item
				// description or else the parameter description.
				Object[] row;
				int idx;

				for (idx = 0; idx < enume.getCountEnumItems(); idx++)
				{
					row = new Object[3];

					CcEnumItem elem = enume.getEnumItem(idx);
					row[0] = elem.getValue();
					row[1] = elem.getName();
					if (elem.hasDescription())
						row[2] = elem.getDescription();
					else row[2] = this.getDescription();
					entries[idx] = row;
				}

				guiControl = new EsComponentFactory(EsComponentFactory.ES_LIST_SELECTION,
					this.getMask() != null ? this.getMask() : CcParameter.DEFAULT_MASK,
					entries)
					.setSelectionStyles(18);
			}
			else
			{
                // The zero mask is as wide as the longest item name, but at least 16 characters;
                // e.g. a longest name of 20 gives 20 zeros and one of 5 gives 16.
                int maxlen = 0;

				for (int idx = 0; idx < enume.getCountEnumItems(); idx++)
				{
					CcEnumItem elem = enume.getEnumItem(idx);
					entries[idx] = elem.getName();
					int len = elem.getName().length();
					if (len > maxlen) maxlen = len;
				}

				if (maxlen < CcParameter.DEFAULT_COMBO_MASK.length() )
					maxlen = CcParameter.DEFAULT_COMBO_MASK.length();

				StringBuffer sb = new StringBuffer(maxlen);
				for (int idx=0; idx < maxlen; idx++)
				{
                    sb.insert(idx, '0');
				}

				if (enume.getTyp() == CcEnumerationElem.TYP_COMBO)
				{
					guiControl = new EsComponentFactory(EsComponentFactory.ES_INTEGER_COMBO,
						this.getMask() != null ? this.getMask() : sb.toString(),
						entries);
				}
				else if (enume.getTyp() == CcEnumerationElem.TYP_EDIT_COMBO)
				{
					guiControl = new EsComponentFactory(EsComponentFactory.ES_EDITABLE_COMBO,
									this.getMask() != null ? this.getMask() : sb.toString(),
									entries);
				}
				else
				{
					// Enumerations that are neither combo nor editable combo become boxed radio
					// buttons, with item descriptions as tooltips where present.
					Object[] 	tooltops = new Object[enume.getCountEnumItems()];

					for (int idx = 0; idx < enume.getCountEnumItems(); idx++)
					{
						if (enume.getEnumItem(idx).hasDescription())
							tooltops[idx] = enume.getEnumItem(idx).getDescription();
						else tooltops[idx] = this.getDescription();
					}
					guiControl = new EsComponentFactory(EsComponentFactory.ES_RADIO_BUTTON_BOXED,
						this.getMask() != null ? this.getMask() : CcParameter.DEFAULT_MASK,
						entries)
						.setToolTipList(tooltops);
				}
			}
		}
		else
		{
    		String mask;

			switch (this.getType())
			{
                case CcParameter.TYPE_PASSWORD:
                    guiControl = new EsComponentFactory(EsComponentFactory.ES_PASSWORD_FIELD);

                    // Without a fixed mask the field stretches horizontally.
                    if( this.getFixedMask() == null )
                        ((EsComponentFactory)guiControl).setLayoutHint(EsComponentFactory.LAYOUTHINT_FILLHORIZONTAL);
                    break;

                case CcParameter.TYPE_BOOLEAN:
				case CcParameter.TYPE_BOOLEANASNUM:
					guiControl = new EsComponentFactory(EsComponentFactory.ES_CHECK_BOX);
					break;

				case CcParameter.TYPE_INTEGER:
                    mask = this.getMask() != null ? this.getMask()
                                                           : CcParameter.DEFAULT_MASK;
					// Minimum and maximum values are cast to int for the entry bounds.
					guiControl = new EsComponentFactory(EsComponentFactory.ES_INTEGER_ENTRY,
                                                            mask,
							                                new Object[] { new Integer((int)this.getMinValue()),
									                                           new Integer((int)this.getMaxValue()) } );
					((EsComponentFactory)guiControl).setNumberFormat(new DecimalFormat("##########"));
					break;

				case CcParameter.TYPE_DECIMAL:
                    mask = this.getMask() != null ? this.getMask()
                                                           : CcParameter.DEFAULT_MASK;
					guiControl = new EsComponentFactory(EsComponentFactory.ES_DOUBLE_ENTRY,
							                            mask,
							                            new Object[] { new Double(this.getMinValue()),
									                                       new Double(this.getMaxValue())} );
					break;
				case CcParameter.TYPE_DATE:
                    mask = this.getMask() != null ? this.getMask()
                                                           : CcParameter.DEFAULT_MASK;
					guiControl = new EsComponentFactory(EsComponentFactory.ES_DATE_ENTRY,
							                            mask );
					break;
				case CcParameter.TYPE_TIME:
                    mask = this.getMask() != null ? this.getMask()
                                                           : CcParameter.DEFAULT_MASK;
					// The time pattern is passed only when the cached time format is a
					// SimpleDateFormat; otherwise null is passed.
					guiControl = new EsComponentFactory(EsComponentFactory.ES_TIME_ENTRY,
							                            mask,
							                            new Object[] {(this.timeFormat instanceof SimpleDateFormat ? ((SimpleDateFormat)this.timeFormat).toPattern() : null)} );
					break;
                case CcParameter.TYPE_STRING:
					mask = this.getMask() != null ? this.getMask()
                                                           : CcParameter.DEFAULT_MASK;
					guiControl = new EsComponentFactory(EsComponentFactory.ES_TEXT_FIELD,
                                                            mask);
					if( this.getFixedMask() == null )
						((EsComponentFactory)guiControl).setLayoutHint(EsComponentFactory.LAYOUTHINT_FILLHORIZONTAL);
					break;

				case CcParameter.TYPE_TEXT:
					guiControl = new EsComponentFactory(EsComponentFactory.ES_TEXT_AREA);
					if( this.getFixedMask() == null )
						((EsComponentFactory)guiControl).setLayoutHint(EsComponentFactory.LAYOUTHINT_FILLHORIZONTAL);
					break;

				// STRINGARRAY without an enumeration or a user-defined control reaches this
				// default and throws.
				default:
					throw new RuntimeException("unknown parameter type : "+this.getType());
			}
		}

		return guiControl;
	}

    public static void setParamChangedListener(CcParameterChangedListener listener) {
        paramChangedListener = listener;
    }

    public static CcParameterChangedListener getParamChangedListener() {
        return paramChangedListener;
    }

    public String getLoadValue() {
        return this.loadValue;
    }
    /**
     * Fires only when the loaded and new values differ. The reference test handles both null, and
     * equals handles equal strings: "a" to "a" is silent, null to "x" fires.
     */
    private void fireChangeEvent(String fullName,String propValue) {
        CcParameterChangedListener listener = paramChangedListener;
        if ((listener !=null)&&(this.loadValue != propValue)) {
            if ((this.loadValue != null)&&(propValue != null) && (this.loadValue.equals(propValue))) {
                return;
            }
            listener.parameterChanged(fullName,this.loadValue,propValue);
        }
    }

	public DateFormat getTimeFormat() {
		return this.timeFormat;
	}

	public String getFormat() {
		return this.format;
	}
	public String getDump(){
		String ret = super.toString();
		StringBuffer sb = new StringBuffer(64);
		sb.append(ret).
		   append(" id=").append(this.getId()).
		   append(" n=").append(this.getName()).
		   append(" fn=").append(this.getFullName()).
		   append(" t=").append(this.getType());
		return sb.toString();
	}
    /**
     * Right-hand operand of bw and nb: compareTo returns 0 when the other value lies within the
     * inclusive range.
     */
    public class BetweenComparator implements Comparable{
        private int from;
        private int to;
        public BetweenComparator(Object f, Object t) {
            from = Integer.parseInt(f.toString());
            to = Integer.parseInt(t.toString());
            // Reversed bounds are swapped, so "5 1" and "1 5" give the same range 1 to 5.
            if (this.from > this.to) {
                int dd = this.from;
                this.from = this.to;
                this.to = dd;
            }
        }
        public int compareTo(Object oo){
            try {
                // E.g. with range 1 to 5, "0" gives -1, "3" gives 0 and "6" gives 1; non-numeric
                // input becomes a ClassCastException.
                int myInt = Integer.parseInt(oo.toString());
                if (myInt < this.from) {
                    return -1;
                }else if (myInt <= to) {
                    return 0;
                }else{
                    return 1;
                }
            }catch(Exception ee) {
                if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
                    GenLog.dumpExceptionError("CcParameter.BetweenComparator.compareTo",ee);
                }
                throw new ClassCastException("objectToCompare="+oo);
            }
        }
        public String toString(){
            StringBuffer sb = new StringBuffer(128);
            sb.append(super.toString()).append(" from=").append(this.from).append(" to=").append(this.to);
            return sb.toString();
        }
    }
}

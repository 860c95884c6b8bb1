package net.brarara.util;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 *
 * <p>Title: GenMatcherMemberMatcher</p>
 * <p>Description: </p>
 * <p>Class which is responsible for matching of a single member in a object</p>
 *  Matching is based on the many useful methods in String and 
 * StringBuffer.
 */
public class GenMatcherMemberMatcher {
	
	/* Resource bundle with the operator texts */
	private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.util.Res");
	
	/* constant defintions for matchType */
	/** matching type for calling .equals */
	public static final int	MATCH_EQUALS						= 1;
	/** matching type for calling .startsWith */
	public static final int MATCH_FROM_BEGIN				= 2;
	/** matching type for calling .indexOf(matchString) >= 0 */
	public static final int MATCH_CONTAINS					= 3;
	/** matching type for calling .compareTo(x)  > 0 */
	public static final int	MATCH_GREATER_THAN			= 4;
	/**  matching type for calling .compareTo(x)  < 0 */
	public static final int MATCH_LESS_THAN					= 5;
	
	/**
	 * Maps the external operator names to the MATCH_ constants; getOperatorFromText depends on
	 * these exact keys.
	 */
	public static final HashMap			operatorMap			= new HashMap();	
	
	static
	{
		operatorMap.put("equals",new Integer(MATCH_EQUALS));
		operatorMap.put("from-begin",new Integer(MATCH_FROM_BEGIN));
		operatorMap.put("contains",new Integer(MATCH_CONTAINS));
		operatorMap.put("greater-than",new Integer(MATCH_GREATER_THAN));
		operatorMap.put("less-than",new Integer(MATCH_LESS_THAN));
		
	}
	/*
	 * class Properties
	 */
	private String 						memberName;
	private Class							clazz;
	private int 							matchType;
	private boolean						ignoreCase;
	private boolean						negate;
	private Object 						matchValue;
	private boolean 					isInitialized		= false; 
	private String 						methodParam			= null;
	private boolean						accessInitialized   = false;
	private Field							dataField 			= null;
	private Method 						dataGetterMethod    = null;

	/**
	 * No default constructor 
	 */
	private GenMatcherMemberMatcher() 
	{
	}

	/* 
	 * Constructor
	 */
	/**
	 * @param     memberName    Name of the data member 
	 * @param     clazz Class   Class in which the member must be found. 
	 * @param     matchType     The matchType as one of the static constant defined in this class
	 * @param     ignoreCase    ignore case sensitivity
	 * @param     negate        negate the result
	 * @param     matchValue    the mach value for a result 
	 * @param     methodParam   additional string parameter for getter Method (MultiLanguage_
	 */
	public GenMatcherMemberMatcher(	String memberName, 
																	Class clazz, 
																 	int matchType, 
																	boolean ignoreCase,
																	boolean negate,
																	Object matchValue,
																	String methodParam) throws Exception 
	{
		// Both memberName and clazz are required, because member lookup reflects on clazz using
		// memberName.
		if (memberName != null && clazz != null) 
		{
			this.memberName = memberName;
			this.clazz = clazz;
			this.matchType = matchType;
			this.ignoreCase = ignoreCase;
			this.negate = negate;
			this.matchValue = matchValue;
			this.methodParam = methodParam;	
			initializeMemberAccess();			
				
		} 
		else 
		{
			throw new java.lang.NullPointerException(
				"Null for memberName and Class not allowed");
		}
	}
	/* 
	 * Class Methods 
	 */
	/**
	 * Initialize method for getting values from instances of the given Class. This 
	 * Method gets the getter Method or the member Field reflection object
	 * from the given class or its superclasses for future access.
	 * @throws Exception								if an error occured during member access
	 */
	private void initializeMemberAccess() throws Exception
	{	
		Exception ex = null;
		Class traverseClass = clazz;
		StringBuffer fieldNameBuffer = new StringBuffer(memberName);
		// The field name is memberName with its first letter lower-cased, while the getter keeps
		// it as given: "Price" looks up getPrice and then field price. An empty memberName throws
		// here.
		fieldNameBuffer.setCharAt(0,Character.toLowerCase(fieldNameBuffer.charAt(0)));
		String getterName = "get"+memberName;
		String fieldName = fieldNameBuffer.toString();
		while( traverseClass != null)
		{
			try
			{
				// A getter is tried before a public field at each class level; with a methodParam
				// the getter must take one String argument.
				dataGetterMethod = traverseClass.getMethod(getterName,((methodParam != null) ? new Class[] {String.class}:null));
				if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) 
					GenLog.dumpDebugMessage("MemberMatcher Getter found:<"+getterName+"> Type:<"+dataGetterMethod.getReturnType()+">");					
				break;
			}
			catch( Exception e)
			{
				// Only the first failure is kept, so the exception finally thrown comes from the
				// getter lookup on clazz itself.
				if( ex == null)
				{
					ex = e;
				}
			}
			try
			{
				dataField = traverseClass.getField(fieldName);			
				if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) 
				GenLog.dumpDebugMessage("MemberMatcher Field found:<"+fieldName+"> Type:<"+dataField.getType()+">");		
				break;
			}
			catch( Exception e)
			{
				// getMethod and getField already search public inherited members, so walking up
				// the superclasses repeats the same lookup.
				traverseClass = traverseClass.getSuperclass();
				// When the top of the hierarchy is reached without a getter or a field, the saved
				// getter exception is thrown to the constructor.
				if( traverseClass == null && ex != null)
				{
					throw ex;
				}
			}
		}
	} // end initializeMemberAccess
	
	/**
	 * Getter method for accessing a member in an object. Reads the member from the given object. 
	 * @param	o  The object for which the member will be accesed.
	 */ 
	private Object getMember(Object o)
	{
		Object member = null;		
		// Any access failure yields null, which matchObject then treats as an empty string.
		try
		{
			if( dataField != null)
				member = dataField.get(o);
			else
			{
				member = dataGetterMethod.invoke(o,((methodParam != null) ? new Object[] {methodParam}: null));
			}
		}
		catch(Exception ex)
		{
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpException(ex);				
		}
		return member;
	}
	
	/**
	 * Compare member of given object with the member stored in the matchDefinition object
	 * and retuns the comparison result.
	 * @param o		The object for which the member will be compared
	 * @return   true							if the given object matches this matchDefinition 
	 */
	public boolean matchObject(Object o) {
		return matchObject(o, this.matchType, this.ignoreCase, this.negate);
	} // matchObject	
	
	/**
	 * Compare member of given object with the member stored in the matchDefinition object
	 * and retuns the comparison result.
	 * @param o		The object for which the member will be compared
	 * @param matchType int which type of match to do ( equals, begins, contains ...)
	 * @param ignoreCase boolean wether case matching is required or not
	 * @param negate boolean wether negation after matching is required or not
	 * @return   true							if the given object matches this matchDefinition 
	 */
	public boolean matchObject(Object o, int matchType, boolean ignoreCase, boolean negate)
	{
		boolean result = false;
		try
		{
			Object mMatchValue = this.matchValue;
			Object member = getMember(o);
			// A missing member value is compared as "", so equals against "" succeeds and contains
			// against a non-empty value fails.
			if( member == null)
					member = "";

			if( member != null && mMatchValue != null)	
			{
				try
				{
					if(member instanceof GenDate)
					{
						((GenDate)member).clearTimeFields();
						
						// Convert the match value to a GenDate once
						if( !isInitialized  ) 	
						{
							isInitialized = true;
							mMatchValue = this.matchValue = new GenDate(this.matchValue.toString());
							((GenDate)mMatchValue).clearTimeFields();	
						}
					}
					if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) 
						GenLog.dumpDebugMessage("Compare "+mMatchValue.toString()+" with "+member.toString());
					if( member != null) 	
					{
						// Lower-casing applies only when the member is a String; a date or number
						// is compared with its original case.
						if(ignoreCase && member instanceof String) 
						{
							member = ((String)member).toLowerCase(); 
							mMatchValue = mMatchValue.toString().toLowerCase(); 
						}
						switch(matchType)	
						{
							case MATCH_EQUALS :
								result = member.toString().equals(mMatchValue.toString());
							break;
							case MATCH_FROM_BEGIN:
								result = member.toString().startsWith(mMatchValue.toString());
							break;
							case MATCH_CONTAINS:
								result = member.toString().indexOf(mMatchValue.toString()) >= 0;
							break;
							// Ordering needs the member and match value to be mutually Comparable;
							// a String member against a non-String value throws and the result
							// stays false.
							case MATCH_GREATER_THAN:
								result = ((Comparable)member).compareTo(mMatchValue != null ? (Comparable)mMatchValue:(Comparable)mMatchValue) > 0;
							break;
							case MATCH_LESS_THAN:
								result = ((Comparable)member).compareTo(mMatchValue != null ? (Comparable)mMatchValue:(Comparable)mMatchValue) < 0;
							break;
							default:
								;
						} // end switch matchType
							
						// Negation is applied after the switch, so an unknown matchType with
						// negate set gives true.
						result ^= negate;
						if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) GenLog.dumpDebugMessage("Matching <"+member+"> with <"+mMatchValue+"> of type "+matchType+":"+negate+" returned "+result);
					} // end member != null
				}
				catch( Exception e)
				{
					if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) 
						GenLog.dumpException(e);				
					else
						GenLog.dumpExceptionError("GenMatcherMemberMatcher.matchObject",e);		
				}			
			}
		}
		catch(Throwable th)
		{
			GenLog.dumpException(th);
		}
		return result;
	} // end matchObject
	

	/**
	 * Getting operator string from current matchType
	 * @return String
	 */
	public String getOperatorText()
	{
		return getOperatorText(matchType,negate);		
	}
	
	
	/**
	 *  Returns the operator text of the specified matchType.
	 * 
	 * @param matchType
	 * @return String The operator text
	 */
	public static String getOperatorText(int matchType)
	{
		return getOperatorText(matchType, false);
	}
	
	
	/**
	 * Returns the operator text of the specified matchTyp and negate
	 * 
	 * @param matchType
	 * @param bNegate
	 * @return String The operator text
	 */
	public static String getOperatorText(int matchType, boolean bNegate)
	{
		String operatorText;
		try 
		{
			switch(matchType)	
			{
				case MATCH_EQUALS :
					operatorText = res.getString(bNegate? "OpUngleich" : "OpGleich");
				break;
				case MATCH_FROM_BEGIN:
					operatorText = res.getString(bNegate? "OpBeginntNichtMit" : "OpBeginntMit");
				break;
				case MATCH_CONTAINS:
					operatorText = res.getString(bNegate? "OpEnthaeltNicht" : "OpEnthaelt");
				break;
				case MATCH_GREATER_THAN:
					// The negated text of greater-than is "less or equal" and that of less-than is
					// "greater or equal", matching the XOR negation in matchObject.
					operatorText = res.getString(bNegate? "OpKleinerOderGleich" : "OpGroesserAls");
				break;
				case MATCH_LESS_THAN:
					operatorText = res.getString(bNegate? "OpGroesserOderGleich" : "OpKleinerAls");
				break;
				default:
					operatorText = "@NA";
			}
		}
		catch( Exception ex) 
		{
			// A key missing from the bundle gives the same "@NA" text as an unknown matchType.
			operatorText = "@NA";
		}	
		
		return operatorText;
	} // end getOperatorText

	/**
	 * @param operatorString
	 * @return constant value of operator
	 */
	public static int getOperatorFromText(String operatorString)
	{		
		Integer intOperator = (Integer)operatorMap.get(operatorString);
		if( intOperator == null ) 
			throw new RuntimeException( "Oerator " + operatorString + " not supported."); 
		return intOperator.intValue();
	}
	
	/* write this QueryField as XML element to the printwriter.
	 * @param pw PrintWriter
	 */
	public void toXML(PrintWriter pw, ResourceBundle resources)
	{
				
		// The value is escaped, while the name comes from the resource bundle unescaped.
		pw.println("<QueryField name=\""+StringUtil.getStringFromResource(resources,this.memberName)+"\" comparator=\""+getOperatorText()+"\" value=\""+escapeXml(this.matchValue) +"\" />");
	}

	/* Escapes the characters that are not allowed inside an XML attribute value */
	private static String escapeXml(Object value)
	{
		String text = String.valueOf(value);
		// "&" is replaced first; otherwise the ampersands added by the other replacements would be
		// escaped a second time.
		return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
	}
} // end class GenMatcherMemberMatcher

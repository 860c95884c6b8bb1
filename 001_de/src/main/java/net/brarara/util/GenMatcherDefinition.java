package net.brarara.util;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Map;
import java.util.ResourceBundle;

public class GenMatcherDefinition  implements  GenDokumentParameterProvider, Serializable
{
	static final public long	 serialVersionUID = 200307030600001L;
	

	private String 		 clazzName = null;
	public  String memberName[] = null;
	public  int    matchType[]  = null;
	public  boolean  negate[]   = null;
	public  Object matchValues[] = null;
	public  boolean allMustMatch = true;
	public  boolean ignoreCase    = true;
	public  int    max          = 200;
	public  int    offset    = 0;
	
	private static final String TAG_CLASS_NAME   = "className";
	private static final String TAG_MEMBER_NAME  = "memberName";
	private static final String TAG_MATCH_TYPE   = "matchType";
	private static final String TAG_NEGATE       = "negate";
	private static final String TAG_MATCH_VALUES = "matchValues";
	private static final String TAG_ALL_MATCH    = "allMatch";
	private static final String TAG_IGNORE_CASE  = "ignoreCase";

	
	
	/** 
	 *  Create a new Definition.
	 *  @param String clazzName The name of the class defining member attribute metadata.  
	**/
	public GenMatcherDefinition(String clazzName)
	{
		this.clazzName = clazzName;
	}
	
	/** 
	 *  Create a new Definition from a map with parameters.
	**/
	public GenMatcherDefinition(java.util.Map parameterMap)
	{

		// Initialize the arrays and datastructures	

		String values[] = (String[])parameterMap.get(TAG_CLASS_NAME);
		// Only the first className value is used; a missing key leaves clazzName to whatever the
		// parameter helper returns for null.
		clazzName = GenParameterUtils.getStringFromParameter(values != null ? values[0] : null);
		// The four arrays are read independently, so nothing here checks that they have the same
		// length; createMemberMatcher indexes all of them by the memberName index.
		memberName = GenParameterUtils.getStringArrayFromParameter((String[])parameterMap.get(TAG_MEMBER_NAME));
		matchType  = GenParameterUtils.getIntArrayFromParameter((String[])parameterMap.get(TAG_MATCH_TYPE));	
		negate = GenParameterUtils.getBooleanArrayFromParameter((String[])parameterMap.get(TAG_NEGATE));	
		matchValues   = GenParameterUtils.getStringArrayFromParameter((String[])parameterMap.get(TAG_MATCH_VALUES));
		// allMatch and ignoreCase keep their field defaults (true) when the key is absent or has
		// no values.
		values = (String[])parameterMap.get(TAG_ALL_MATCH);
		if( values != null && values.length > 0)		
			allMustMatch = GenParameterUtils.getBoolFromParameter(values[0]);		
		values = (String[])parameterMap.get(TAG_IGNORE_CASE);
		if( values != null && values.length > 0)		
			ignoreCase    = GenParameterUtils.getBoolFromParameter(values[0]);
	}

	/** 
	 *  Create the MemberMatchers from the given defintion.
	 *  @returns GenMatcherMemberMatcher[] the newly created matchers, or null on error
	**/
	public GenMatcherMemberMatcher[] createMemberMatcher()
	{
		
		GenMatcherMemberMatcher[] result;
		// Without member names there is nothing to match, so null is returned rather than an empty
		// array.
		if( memberName == null )
			return null;
		result = new GenMatcherMemberMatcher[memberName.length];
		for( int i = 0; i < result.length; i++)
		{
			try
			{
				// Class.forName runs once per member; a missing class, a short array or an unknown
				// member throws here and aborts the whole set.
				result[i] = new GenMatcherMemberMatcher(memberName[i],Class.forName(clazzName), matchType[i],ignoreCase, negate[i],matchValues[i], null);			
			}
			catch( Exception e)
			{
				GenLog.dumpException(e,"instantiate GenMatcherMemberMatcher",false,true);
				// One failing member discards all matchers built so far, so callers see null, not
				// a partial array.
				return null;
			}
			
		}
		return result;
	}
	
	/** 
	 *  Returns the match values of the definition.
	 *  @returns Object[] the match values
	**/
	public Object[] createMatchValues()
	{
		return matchValues;
	}

	/**
	 *  Gets the allMustMatch attribute of the GenMatcherDefinition object
	 */
	public boolean allMustMatch()
	{
		return allMustMatch;
	}

	/** 
	 *  Return all data from the definition encoded as parameter strings.
	 *  @param  dokument
	 */
	public String getDokumentParameter( GenDokument dokument )
	{
		// The tags written here are the ones the map constructor reads back, so renaming a TAG
		// constant breaks round-tripping of stored parameters.
		StringBuffer result = new StringBuffer();
		GenParameterUtils.convertToParameter(result, TAG_CLASS_NAME, clazzName);
		GenParameterUtils.convertToParameter(result, TAG_MEMBER_NAME, memberName);
		GenParameterUtils.convertToParameter(result, TAG_MATCH_TYPE, matchType);
		GenParameterUtils.convertToParameter(result, TAG_NEGATE, negate);
		GenParameterUtils.convertToParameter(result, TAG_MATCH_VALUES, matchValues);
		GenParameterUtils.convertToParameter(result, TAG_ALL_MATCH, allMustMatch);
		GenParameterUtils.convertToParameter(result, TAG_IGNORE_CASE, ignoreCase);
		
		return result.toString();
	}
	
	/**
	 *  Write the query elements as XML to the provided writer
	 *  
	 * @param pw
	 */
	public void toXML(PrintWriter pw, ResourceBundle resources)
	{
		pw.println("<Parameter allMustMatch=\""+allMustMatch+"\" ignoreCase=\""+ignoreCase+"\">");
		// Matchers are rebuilt from the current definition on every call; if building fails, the
		// Parameter element is written with no children.
		GenMatcherMemberMatcher[] matchers = createMemberMatcher();
		if( matchers != null)
		{
			for( int i = 0; i < matchers.length;i++)
			{
				matchers[i].toXML(pw,resources);
			}
		}
		pw.println("</Parameter>");		
		
	}	
	
	/*
	 * Setter and Getter
	 */
	
	/**
	 * @return Returns the max rows from a result.
	 */
	public int getMaxResult() {
		return max;
	}
	/**
	 * @param max The upper limit of rows in a result to set.
	 */
	public void setMaxResult(int max) {
		this.max = max;
	}
	/**
	 * @return Returns the offset of a result set.
	 */
	public int getOffset() {
		return offset;
	}
	/**
	 * @param offset The offset of a result set to set.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
} // end GenMatcherDefinition

/*
 * Matches objects of one configured class against a set of Matcher rules read from XML, and
 * returns the rules that fit. Parsing goes through GenSaxObjectFactory and the descriptors below,
 * and the nested classes register themselves with their parents as they are built. MatcherMap
 * instances index matchers by the result of a no-argument getter. MustBeInMap entries file a
 * Matcher under keys in such a map, and Match entries become member checks in a Matcher's all-must
 * or at-least-one list. At lookup, getMatcher asks each map, in the order the maps were added, for
 * candidates keyed by the object's getter value, then falls back to matchers that sit in no map;
 * each candidate is confirmed by its own checks and an optional script.
 */
package net.brarara.util;

import de.elbevia.base.ScriptParams;
import de.elbevia.base.script.CcCallScriptEngine;
import de.elbevia.base.script.CcCallScriptEngineContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

/**
 * The GenObjectMatcher is a more generic object matcher.<br>
 * Each GenObjectMatcher instance is designed to match for
 * a single class (interface or base class) of objects.
 * A GenObjectMatcher can have GenObjectMatcherentries
 * to match subclasses
 * Each GenObjectMatcherentries can have+	these
 * <ol>
 * <li>A reference to one or more GenObjectMatcherMaps</li>
 * <li>A list of GenObjectMatcherEntries, that must match</li>
 * <li>A list of GenObjectMatcherEntries, one of which must match</li>
 * </ol>
 * The GenObjectMatcherEntries in the Maps as well in the Match Lists
 * can be matched, by accessing members/getters of the object to match
 * and compare the value with a given expression/value.
 *
 * <code>
 * <?xml version="1.0"?>
 * <xml-sax-object>
 * <cc:object-matcher class-to-match="de.elbevia.sf.task.api.form.SfFlowFormComponentData">
 *         <cc:map id="ObjectTypeMatcher" class-map="java.util.HashMap" class-key="java.lang.String"
 *			   method="getFormXmlTagName"/>
 *         <cc:map id="ComponentIdMatcher" class-map="java.util.HashMap" class-key="java.lang.String"
 *			   method="getComponentId"/>
 *         <cc:matcher id="OneMatcherId" name="Die Beschreibung für den Matcher">
 *	           <cc:must-be-in-map id="ObjectTypeMatcher" values="Person"/>
 *	           <cc:match fieldname="myDataElement" operator="equals" value="MyValue" ignore-case="TRUE" negate="FALSE"/>
 *         </cc:matcher>
 * </cc:object-matcher>
 * </xml-sax-object>
 * </code>
 * After declaration of the matcher it is used like that.
 * <code>
 *    GenObjectMatcher myMatcher=GenObjectMatcher
 *  	 .createObjectMatcherFromFile(new File("myMatcher.xml"));
 *
 *    de.elbevia.sf.task.api.form.SfFlowFormComponentData data
 *                     =new de.elbevia.sf.task.api.form.SfFlowFormComponentData();
 *
 *    Matcher[] m=myMatcher.getAllMatcher(data);
 *
 *    --> m.length is 1
 *
 *    And in this example there is an object of the class
 *    "de.elbevia.sf.task.api.form.SfFlowFormComponentData" with
 *    member "myDataElement" == "MyValue" and "getFormXmlTagName"
 *    returns "Person"
 * </code>
 */
public class GenObjectMatcher implements GenSaxEnabled {
	/**
	 * Maps keyed by their id, used by addKeysForMap to resolve a must-be-in-map reference; a later
	 * map with the same id replaces the earlier one here.
	 */
	private HashMap matcherMaps=new HashMap();
	/**
	 * The same maps in insertion order; getMatcher queries them in this order, and a map whose id
	 * was repeated stays in this list twice.
	 */
	private ArrayList matcherMapsList=new ArrayList();
	/**
	 * Counts every non-null matcher passed to addMatcher, including those that sit in a map.
	 */
	private int matcherCount=0;
	/**
	 * Matchers registered in no map; getMatcher tests them only when no map candidate matched.
	 */
	private ArrayList matcherWithoutMap=new ArrayList();
	/**
	 * Set only by the String constructor; maps and member checks read it while the XML is being
	 * built, so it must be set before any child element is processed.
	 */
	private Class		classToMatchFor=null;

	public static GenObjectMatcher createObjectMatcherFromXmlString(
		String xmlMatcherString) 
	throws
	SecurityException, 
     NoSuchMethodException,
     SAXException, IOException
	{
		GenObjectMatcher m=null;
		List l=null;
		// The factory is seeded with an empty instance, and the first object in the parsed list is
		// taken as the result.
		l=new GenSaxObjectFactory(new GenObjectMatcher()).parse(xmlMatcherString);
		m=(GenObjectMatcher)l.get(0);
		m.dumpInfo();
		return(m);
	}

	public static GenObjectMatcher createObjectMatcherFromFile(
		File matcherFile)
	throws
	SecurityException, 
           NoSuchMethodException,
           SAXException, IOException
	{
		FileInputStream is=new FileInputStream(matcherFile);
		try
		{
			return(createObjectMatcherFromStream(is));
		}
		finally
		{
			if(is!=null)is.close();
		}
	}
	
	public static GenObjectMatcher createObjectMatcherFromStream(
		InputStream matcherStream)
	throws
	SecurityException, 
    NoSuchMethodException,
    SAXException, IOException
	{
		try
		{
			GenObjectMatcher m=null;
			List l=null;
			// The stream is closed in the finally block even when parsing fails, so the caller
			// can't read from it afterwards.
			l=new GenSaxObjectFactory(new GenObjectMatcher()).parse(matcherStream);
			m=(GenObjectMatcher)l.get(0);
			m.dumpInfo();
			return(m);
		}
		finally
		{
			matcherStream.close();
		}
	}

	public GenObjectMatcher()
	{
		super();
	}

	public GenObjectMatcher(String classNameToMatch) 
	throws ClassNotFoundException
	{
		super();
		// An unknown class name throws ClassNotFoundException here rather than leaving the class
		// unset.
		this.classToMatchFor=Class.forName(classNameToMatch);
		if(GenLog.isTracelevel(GenLog.TRACE_INFO))
		{
			GenLog.dumpInfoMessage("GenObjectMatcher.GenObjectMatcher created for:"
									+this.classToMatchFor.getName());
		}
	}

	public GenSaxDescriptor getGenSaxDescriptor() 
    	   throws SecurityException, NoSuchMethodException
	{
		GenSaxDescriptor sax=
           new GenSaxDescriptor("cc:object-matcher",
                                this.getClass(),
                                new String[]
                                    {
		                               "class-to-match",
							                      });
		// cc:map children are passed to addMatcherMap, while a Matcher adds itself through its own
		// genSaxIsinitialized call to addMatcher.
		sax.addElement(new MatcherMap(), "addMatcherMap");
		sax.addElement(new Matcher());
		return(sax);
	}
	
	private void dumpInfo()
	{
		if(GenLog.isTracelevel(GenLog.TRACE_INFO))
		{
			GenLog.dumpInfoMessage("GenObjectMatcher.dumpInfo: "
							   + "ClassToMatch=" + this.classToMatchFor.getName()
							   + " NumMaps=" + this.matcherMaps.size()
							   + " NumMatcher=" + this.getMatcherCount()
							   + " NumMatcherWithoutMap=" + this.matcherWithoutMap.size());
		}
	}

	public Class getClassToMatchFor()
	{
		return(this.classToMatchFor);
	}
	
	public int getMatcherCount()
	{
		return(this.matcherCount);
	}
	
	public void addMatcherMap(MatcherMap m)
	{
		try
		{
			this.matcherMaps.put(m.getId(), m);
			this.matcherMapsList.add(m);
		}
		catch(Exception e)
		{
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			{
				GenLog.dumpException(e);
			}
			else
			{
				GenLog.dumpExceptionError("GenObjectMatcher.addMatcherMap", e);
			}
		}
	}


	public void addKeysForMap
    	(Matcher m, 
    	 String keyId, 
    	 String values)
	{
		// The map must already have been added when a matcher refers to it, so cc:map elements
		// have to come before the cc:matcher elements that use them; an unknown id is only logged
		// and the keys are dropped.
		MatcherMap map = (MatcherMap)this.matcherMaps.get(keyId);
		if(map!=null)
		{
			map.addKeyValues(m, values);
		}
		else
		{
			GenLog.dumpErrorMessage("GenObjectMatcher.addKeysForMap mapId not found:"+keyId);
		}
	}

	public void addMatcher(Matcher m)
	{
		if(m!=null)
		{
			this.matcherCount++;
			if(GenLog.isTracelevel(GenLog.TRACE_INFO))
			{
				GenLog.dumpInfoMessage("GenObjectMatcher.addMatcher: "
								   + "m=" + m.getId());
			}
			// Matchers that are in a map are counted but not stored here; the map that holds them
			// is their only route into getMatcher.
			if(!m.isInMap())
			{
				this.matcherWithoutMap.add(m);
			}
		}
	}

	public void addGenObjectMatcher(GenObjectMatcher m)
	{
		if(m!=null)
		{
			// The other matcher's class must be this class or a subtype of it; for example, a
			// matcher for Object can absorb one for String, but not the reverse.
			if(this.classToMatchFor.isAssignableFrom(m.classToMatchFor))
			{
				// Alle Einträge in Maps übertragen.
				this.matcherMaps.putAll(m.matcherMaps);
				// The MatcherMap objects are shared, not copied, and their getters belong to the
				// other class, so for objects of other types the reflective call fails and that
				// map yields no candidates.
				this.matcherMapsList.addAll(m.matcherMapsList);
				
				// Alle Matcher ohne Maps hinzufügen
				for(Object o: m.matcherWithoutMap)
				{
					if(o instanceof Matcher)
					{
						// Going through addMatcher raises matcherCount, but matchers reachable
						// only through the absorbed maps are not counted.
						this.addMatcher((Matcher)o);
					}
				}
			}
			else
			{
				throw(new IllegalArgumentException
					(this.classToMatchFor + " is not assignable from " 
					+ m.classToMatchFor));
			}
		}
	}

	public Matcher[] getAllMatcher(Object o)
	{
		// Collects matching matchers until one whose continue flag is false has matched.
		return(this.getMatcher(o, true));
	}
	
	public Matcher getFirstMatcher(Object o)
	{
		Matcher[] m=null;
		// With allMatcher false, MatchObject stops at the first hit, so the array holds at most
		// one entry.
		m=this.getMatcher(o, false);
		if((m!=null) && (m.length>0))return(m[0]);
		else return(null);
	}
	
	private Matcher[] getMatcher(Object o, boolean allMatcher)
	{
		Matcher[] m=null;
		try
		{
			// Accumulates candidates from every map visited so far, so each evaluation also
			// rechecks earlier maps' candidates, in map order.
			List l=new ArrayList();
			if(o!=null)
			{
				// Schnelle Suche über alle aktuellen Maps
				for(int i=0;i<this.matcherMapsList.size();i++)
				{
					// Becomes true only if every matcher in this map's list has the continue flag;
					// the first one without it sets it to false and ends the scan, and an empty
					// list leaves it false.
					boolean shouldContinue=false;
					MatcherMap mm=(MatcherMap)this.matcherMapsList.get(i);
					List el=mm.getAllMatcherForObject(o);
					if(el!=null)
					{
						if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
						{
							GenLog.dumpDebugMessage("GenObjectMatcher.getFirstMatcher: "
												   + " Object:" + o.toString()
							                       + " Found in Map:" + mm.getId());
						}
						for(Object em: el)
						{
							if(em instanceof Matcher)
							{
								if(!((Matcher)em).shouldContinue())
								{
									shouldContinue=false;
									break;
								}
								shouldContinue=true;
							}
						}
						l.addAll(el);
						// If a candidate lacks the continue flag, everything collected so far is
						// evaluated now, and the first map that gives a hit ends the search.
						// Example: maps M1 and M2 give [A] and [B]; if A has continue set, nothing
						// is evaluated after M1, and [A, B] are evaluated together after M2.
						if(!shouldContinue)
						{
							m=this.MatchObject(o, l, allMatcher);
							if(m!=null)break; // Ein Treffer reicht.
						}
					}
				}
				// Covers the case where every map's candidates carried the continue flag, so
				// nothing was evaluated inside the loop.
				if((m==null)&&(l.size()>0))
				{
					m=this.MatchObject(o, l, allMatcher);
				}
				if(m==null)
				{
					// Matchers outside any map are tried only when no map candidate matched.
					m=this.MatchObject(o, this.matcherWithoutMap, allMatcher);
				}
			}
		}
		catch(Exception e)
		{
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			{
				GenLog.dumpException(e);
			}
			else
			{
				GenLog.dumpExceptionError("GenObjectMatcher.getFirstMatcher", e);
			}
			// Any failure during matching is logged and reported as no match.
			m=null;
		}
		if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
		{
			String oname="null";
			if(o!=null)oname=o.getClass().getName();
			if(m!=null)for(int i=0;i<m.length;i++)
			{
					GenLog.dumpDebugMessage("GenObjectMatcher.getMatcher: "
										  + oname
										  + " found in "
										  + m[i].getId()+"-"+m[i].getName());
			}
			else
			{
				GenLog.dumpDebugMessage("GenObjectMatcher.getFirstMatcher: "
									  + oname
									  + " not found in "
									  + this.getClassToMatchFor().getName());
			}
		}		
		return(m);
	}
	
	/**
	 * Walks the list in order and records each hit, stopping at the first hit unless allMatcher is
	 * set and that matcher's continue flag is true. Example: with A (continue), B and C all
	 * matching, getAllMatcher gives [A, B]. Returns null, not an empty array, when nothing
	 * matched.
	 */
	private Matcher[] MatchObject(Object o, List l, boolean allMatcher)
	{
		ArrayList lr=new ArrayList();
		for(int i=0; i < l.size(); i++)
		{
			Matcher m=this.MatchObject(o, l.get(i));
			if(m!=null)
			{
				lr.add(m);
				if(allMatcher && m.shouldContinue())continue;
				else break;
			}
		}
		return((lr.size()>0)?(Matcher[])lr.toArray(new Matcher[lr.size()]):null);
	}

	private Matcher MatchObject(Object o, Object oMatcher)
	{
		Matcher m=null;
		// The cast relies on the lists being filled only through addMatcher and
		// MatcherMap.addKeyValues, which both store Matchers.
		Matcher cm=(Matcher)oMatcher;
		if(cm.matchObject(o))m=cm;
		return(m);
	}
	
	/**
	 * One cc:match element; it holds the raw settings until createMemberMatcher turns them into a
	 * check against the class being matched.
	 */
	private static class Match implements GenSaxEnabled
	{
		String					fieldName=null;
		int						operator=0;
		String					value=null;
		boolean					negate=false;
		boolean					ignorecase=false;
		String					param=null;
		
		public Match()
		{
			super();
		}

		public Match(String fieldName, String operator,
							 String value, String negate, String ignorecase, String param)
		{
			super();
			this.fieldName=fieldName;
			// The operator text is converted once here into GenMatcherMemberMatcher's operator
			// code.
			this.operator=GenMatcherMemberMatcher.getOperatorFromText(operator);
			this.value=value;
			// Boolean parses only the text true, in any letter case, as true; any other text gives
			// false, and a missing attribute keeps the false default.
			this.ignorecase=(ignorecase!=null)?new Boolean(ignorecase).booleanValue():
											   this.ignorecase;
			this.negate=(negate!=null)?new Boolean(negate).booleanValue():
									   this.negate;
			this.param=param;
		}

		public GenSaxDescriptor getGenSaxDescriptor() 
    	   throws SecurityException, NoSuchMethodException
		{
			GenSaxDescriptor sax=
             new GenSaxDescriptor("cc:match",
                                  this.getClass(),
                                  new String[]
                                      {
			                                  "fieldname",
			                                  "operator",
     			                          "value",
     			                          "negate",
     			                          "ignore-case",
				                          "param"
							                              });
			return(sax);
		}
		/**
		 * Any exception from building the check is logged and null is returned, and both add
		 * methods in Matcher then skip the entry.
		 */
		public GenMatcherMemberMatcher createMemberMatcher(
			Class memberClass)
		{
			GenMatcherMemberMatcher e=null;
			try
			{
				e=new GenMatcherMemberMatcher
   					(this.fieldName, memberClass, this.operator, this.ignorecase, 
   					 this.negate, this.value, this.param);
			}
			catch(Exception ee)
			{
				if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				{
					GenLog.dumpException(ee);
				}
				else
				{
					GenLog.dumpExceptionError("Match.createMemberMatcher", ee);
				}
			}
			return(e);
		}
	}

	/**
	 * Collects the cc:match children of a cc:match-all element and forwards each into the
	 * enclosing Matcher's all-must-match list.
	 */
	private static class MatchAllMustMatch implements GenSaxEnabled
	{
		Matcher		parent;
		
		public MatchAllMustMatch()
		{
			super();
		}

		public MatchAllMustMatch(GenSaxEnabled sax)
		{
			super();
			// The parent is cast to Matcher, so this element fails with a ClassCastException
			// anywhere but inside cc:matcher.
			this.parent=(Matcher)sax;
		}
		
		public GenSaxDescriptor getGenSaxDescriptor()
        throws SecurityException, NoSuchMethodException
		{
			GenSaxDescriptor sax=
				new GenSaxDescriptor
                         ("cc:match-all", 
	                          this.getClass(),
	                          new String[]{});
	
			sax.addElement(new Match(), "addMatch");
			return(sax);
		}
		
		public void addMatch(Match m)
		{
			this.parent.addAnAllMustMatch(m);
		}
	}

	/**
	 * Works like MatchAllMustMatch, but forwards to the list of which at least one check must
	 * succeed.
	 */
	private static class MatchAtLeastOne implements GenSaxEnabled
	{
		Matcher		parent;
		
		public MatchAtLeastOne()
		{
			super();
		}

		public MatchAtLeastOne(GenSaxEnabled sax)
		{
			super();
			this.parent=(Matcher)sax;
		}
		
		public GenSaxDescriptor getGenSaxDescriptor()
        	throws SecurityException, NoSuchMethodException
		{
			GenSaxDescriptor sax=
				new GenSaxDescriptor
              ("cc:match-at-least-one", 
	                          this.getClass(),
	                          new String[]
                                     {
								     		        });
	
			sax.addElement(new Match(), "addMatch");
			return(sax);
		}
		
		public void addMatch(Match m)
		{
			this.parent.addAnAtLeastOneMatch(m);
		}
	}

	private static class MustBeInMap	implements GenSaxEnabled
	{
		private Matcher		parent;
		private String		mapId;
		private String		keyValues;
		
		public MustBeInMap()
		{
			super();
		}

		public MustBeInMap(GenSaxEnabled sax, String id, String values)
		{
			super();
			this.parent=(Matcher)sax;
			this.mapId=id;
			this.keyValues=values;
			// Registration happens in the constructor, so the map named by id must already have
			// been added to the GenObjectMatcher at this point.
			this.parent.addMustBeInMap(this);
		}

		public String getMapId()
		{
			return(this.mapId);
		}

		public String getKeyValues()
		{
			return(this.keyValues);
		}
		
		public GenSaxDescriptor getGenSaxDescriptor() 
    	   throws SecurityException, NoSuchMethodException
		{
			GenSaxDescriptor sax=
              new GenSaxDescriptor("cc:must-be-in-map",
		                                   this.getClass(),
					                              new String[]
		                                   {
			                                   "id",
			                                   "values"});
			return(sax);
		}
		
	}
	
	/**
	 * One named rule that can sit in maps, hold all-must and at-least-one member checks, and carry
	 * a script that may veto a positive result; its continue flag lets getAllMatcher keep
	 * collecting after it.
	 */
	public static class Matcher implements GenSaxEnabled
	{
		private	List		allMustMatchList=null;
		private	List		atLeastOneMustMatchList=null;
		private	String		script=null;
		private GenObjectMatcher parent;
		private	String								id;
		private	String								name;
		private	String								alternateId;
		private	boolean			shouldContinue=false;
		private	boolean			isInMap=false;
		
		public	Matcher()
		{
			super();
		}
		
		public	Matcher(GenSaxEnabled sax, String id, 
						String name, String alternateId, String shouldContinue)
		{
			super();
			this.parent=(GenObjectMatcher)sax;
			this.id=id;
			this.name=name;
			this.alternateId=alternateId;
			if(shouldContinue!=null)
			{
				// Boolean.valueOf gives true only for the text true in any letter case; without
				// the attribute the flag stays false, and the matcher then ends collection in
				// getAllMatcher.
				this.shouldContinue=Boolean.valueOf(shouldContinue);
			}
		}

		public GenSaxDescriptor getGenSaxDescriptor() 
    throws SecurityException, NoSuchMethodException
		{
			// The attribute order id, name, alternate-id, continue matches the order of the
			// constructor's String parameters after the parent.
			GenSaxDescriptor sax=new GenSaxDescriptor(
                 "cc:matcher", 
                 this.getClass(),
                 new String[]
                     {"id", "name", "alternate-id","continue"});
             sax.addElement(new MustBeInMap());
			sax.addElement(new MatchAtLeastOne());
			sax.addElement(new MatchAllMustMatch());
			sax.addElement("cc:match-script", "setScript");
			return(sax);
		}
		
		public void genSaxIsinitialized()
		{
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			{
				GenLog.dumpDebugMessage("Matcher.Isinitialized: "
									+ "id=" + this.getId()
									+ " altId=" + this.getAlternateId()
									+ " isInMap=" + this.isInMap()
									+ " NumAllMustMatch=" + (allMustMatchList!=null?allMustMatchList.size():0)
									+ " NumAtLestOneMustMatch=" + (atLeastOneMustMatchList!=null?atLeastOneMustMatchList.size():0)
									+ " name=" + this.getName());
			}
			
			// addMatcher reads isInMap during this call, so any must-be-in-map registration has to
			// happen before it; otherwise the matcher would also land in the without-map list.
			this.parent.addMatcher(this);
		}
		
		public	String		getAlternateId()
		{
			return(this.alternateId);
		}
		
		public	String		getId()
		{
			return(this.id);
		}
		
		public	String		getName()
		{
			return(this.name);
		}
		
		public boolean shouldContinue()
		{
			return(this.shouldContinue);
		}
		
		public boolean isInMap()
		{
			return(this.isInMap);
		}
		
		/**
		 * The lists are created only when a first check is added, so a non-null list always has at
		 * least one entry.
		 */
		public boolean hasListsToCheck()
		{
			return(this.allMustMatchList!=null || 
			       this.atLeastOneMustMatchList!=null);
		}

		public void addMustBeInMap(MustBeInMap mustBeInMap)
		{
			this.parent.addKeysForMap(this, 
									  mustBeInMap.getMapId(), 
									  mustBeInMap.getKeyValues());
			// Set even when addKeysForMap found no map with that id.
			this.isInMap=true;
		}

		public void addAnAtLeastOneMatch(Match m)
		{
			GenMatcherMemberMatcher e=
				m.createMemberMatcher(this.parent.classToMatchFor);
			if(e!=null)
			{
				if(this.atLeastOneMustMatchList==null)
					this.atLeastOneMustMatchList=new ArrayList();
				this.atLeastOneMustMatchList.add(e);
			}
		}
		
		public void addAnAllMustMatch(Match m)
		{
			GenMatcherMemberMatcher e=
				m.createMemberMatcher(this.parent.classToMatchFor);
			if(e!=null)
			{
				if(this.allMustMatchList==null)
					this.allMustMatchList=new ArrayList();
				this.allMustMatchList.add(e);
			}
		}
		
		public void setScript(String s)
		{
			if(s!=null)
			{
				// The text is trimmed, and checkScript skips the script if nothing is left.
				this.script=s.trim();
				if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				{
					GenLog.dumpDebugMessage("Matcher.setScript: "+this.script);
				}
				else if(GenLog.isTracelevel(GenLog.TRACE_INFO))
				{
					GenLog.dumpInfoMessage("Matcher.setScript: len="+this.script.length());
				}
			}
		}
		
		public boolean matchObject(Object o)
		{
			// The script is consulted only after the member checks succeed.
			return(this.checkScript(o, this.matchObjectInternal(o)));
		}
		
		private boolean checkScript(Object o, boolean m)
		{
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
			{
				GenLog.dumpDebugMessage("Matcher.matchObject: obj="+o+"  ; result="+m);
			}
			// Runs only for a positive result and a non-empty script, so a script can turn a match
			// into a non-match or confirm it, but never turn a failure into a match.
			if(m && (this.script!=null) && (this.script.length()>0))
			{
				CcCallScriptEngine sc = CcCallScriptEngineContainer.getScriptEngine();
				if(sc!=null)
				{
					try
					{
						ScriptParams sp = new ScriptParams();
						// The object under test is passed to the script as objectToMatch.
						sp.addParam("objectToMatch", o);
						Map<String,Object> r=sc.runGroovyScriptCode
							(this.script, sp, "SysObjMatcher", 1, false).getResults();
						if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
						{
							for(String k: r.keySet())
							{
								GenLog.dumpDebugMessage("Matcher.matchObject: key="+k+"  value="+r.get(k));
							}
						}
						// Only a Boolean under the key return replaces the result; any other
						// value, a missing key, an exception or a missing engine keeps the
						// positive result.
						Object rv = r.get("return");
						if(rv instanceof Boolean)
						{
							m = (Boolean)rv;
							GenLog.dumpDebugMessage("Matcher.checkScript: result="+m);
						}
					}
					catch(Exception e)
					{
						if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
						{
							GenLog.dumpException(e);
						}
						else
						{
							GenLog.dumpExceptionError("Matcher.matchObject", e);
						}
					}
				}
				else
				{
					GenLog.dumpErrorMessage("Script available but CcCallScriptEngine is null !");
				}
			}
			return(m);
		}
		
		
		/**
		 * Das Match prüft in der Grundeinstellung immer zuerst die <code>allMustMatchList</code>,
		 * danach die <code>atLeastOneMustMatchList</code> und danach optional die normale Aufnahme in
		 * eine Map.<br>
		 * 
		 * Folgende Bedingungen müssen erfüllt werden, damit das Object als gematcht angezeigt wird :
		 * <ul>
		 * <li>Alle dieser Checks liefern "true" zurück, die zum Match benötigt werden</li>
		 * <li>Von diesen Checks muss mindestens einer vorhanden sein</li>
		 * </ul>
		 */
		private boolean matchObjectInternal(Object o)
		{
			// Starts from map membership: a matcher in a map with no checks matches any object its
			// map delivered, while one outside every map with no checks never matches.
			boolean		m = this.isInMap();

			if(this.hasListsToCheck())
			{
				if(this.allMustMatchList!=null)
				{
					// Prüfe im allMustMatch einen nicht erfüllt.
					for(int i=0; i < this.allMustMatchList.size(); i++)
					{
						// The first failing check rejects at once; passing all of them makes the
						// result true even for a matcher outside any map.
						if(!match(o, this.allMustMatchList.get(i)))return(false);
					}
					m=true;
				}
				if(this.atLeastOneMustMatchList!=null)
				{
					// When this list exists it decides alone: the result is true only if one of
					// its checks passes, whatever the map membership or the all-must result.
					// Example: a map matcher whose all-must check x passes but whose at-least-one
					// checks y and z both fail returns false.
					m=false;
					for(int i=0; i < this.atLeastOneMustMatchList.size(); i++)
					{
						if(match(o, this.atLeastOneMustMatchList.get(i)))
						{
							// Hier sofort ok.
							return(true);
						}
					}
				}
			}
			return(m);
		}
		
		private boolean match(Object o, Object oEntry)
		{
			GenMatcherMemberMatcher e=(GenMatcherMemberMatcher)oEntry;
			return(e.matchObject(o));
		}
	}
	
	/**
	 * Indexes matchers by a key derived from the matched object: the key class's String
	 * constructor turns configured values into keys, and the named getter supplies the object's
	 * key at lookup. Each key holds its matchers in registration order.
	 */
	public  static class MatcherMap	implements GenSaxEnabled
	{
		private GenObjectMatcher						parent;
		private String									id;
		private Map										map;
		private Class									classKey;
		private Constructor								constructorKey;
		private Method									method;
		
		public MatcherMap()
		{
			super();
		}

		public MatcherMap(GenSaxEnabled sax, 
						  String id, String methodName, String mapClass, String keyClass)
		   throws Exception
		{
			super();
			this.parent=(GenObjectMatcher)sax;
			this.id=id;
			try
			{
				// The map class is created through its no-argument constructor; a failure is
				// logged and rethrown, which aborts this element.
				this.map=(Map)Class.forName(mapClass).newInstance();
			}
			catch(Exception e)
			{
				GenLog.dumpException(e, "MatcherMap.Map:"+mapClass, false, false);
				throw(e);
			}

			try
			{
				this.classKey=Class.forName(keyClass);
			}
			catch(Exception e)
			{
				GenLog.dumpException(e, "MatcherMap.Key:"+keyClass, false, false);
				throw(e);
			}
			// The key class must declare a constructor taking one String, as String and Integer
			// do; otherwise NoSuchMethodException aborts construction.
			this.constructorKey=this.classKey.getDeclaredConstructor(new Class[]{String.class});
			
			// getDeclaredMethod finds only methods declared directly in the class to match, not
			// inherited ones, and the getter must take no arguments.
			this.method=this.parent.getClassToMatchFor().getDeclaredMethod(methodName, new Class[]{});
			if(GenLog.isTracelevel(GenLog.TRACE_INFO))
			{
				GenLog.dumpInfoMessage
					("ObjectMatcherMap.ObjectMatcherMap: "
					+ "ID=" + id
					+ " mapType=" + this.map.getClass().getName()
					+ " class-key=" + this.classKey.getName()
					+ " method=" + this.method.getName());
			}
		}

		public GenSaxDescriptor getGenSaxDescriptor() 
    	   throws SecurityException, NoSuchMethodException
		{
			GenSaxDescriptor sax=
				new GenSaxDescriptor("cc:map", 
	                                 this.getClass(),
	                                 new String[]
                                     {
			                               "id",
			                               "method",
								                              "class-map",
								                              "class-key"});
	
			return(sax);
		}
		
		public String getId()
		{
			return(this.id);
		}
		
		public void addKeyValues(Matcher m, String values)
		{
			if(values!=null)
			{
				// Values are split on semicolons and trimmed, and empty pieces are skipped; for
				// example, "Person; ;Employee" with String keys files this matcher under Person
				// and Employee.
				StringTokenizer st=new StringTokenizer(values, ";");
				while(st.hasMoreTokens())
				{
					String s = st.nextToken().trim();
					if(s.length()>0)
					{
						try
						{
							// A value the key constructor rejects is logged and skipped without
							// affecting the other values.
							Object o=this.constructorKey.newInstance(new Object[]{s});
							if(o!=null)
							{
								List l=(List)this.map.get(o);
								if(l==null)
								{
									l=new ArrayList();
									this.map.put(o, l);
								}
								// A value repeated in the list adds the matcher twice under that
								// key.
								l.add(m);
								if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
								{
									GenLog.dumpDebugMessage
									("MatcherMap.addKeyValues:"
									+" Matcher:" + this.id
									+" key=" + o);
								}
							}
						}
						catch(Exception e)
						{
							if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
							{
								GenLog.dumpException(e);
							}
							else
							{
								GenLog.dumpExceptionError("MatcherMap.addKeyValues", e);
							}
						}
					}
				}
			}
		}

		public List getAllMatcherForObject(Object o)
		{
			List l=null;
			try
			{
				// The getter's result is the lookup key, so it has to equal a key built from the
				// configured values; a missing key or a failed invocation yields null, which
				// getMatcher treats as no candidates.
				l=(List)this.map.get(this.method.invoke(o, new Object[]{}));
			}
			catch(Exception e)
			{
				if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
				{
					GenLog.dumpException(e);
				}
				else
				{
					GenLog.dumpExceptionError("MatcherMap.getAllMatcherForObject", e);
				}
			}
			return(l);
		}
	}
}

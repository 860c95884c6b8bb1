/*
 * Rebuilds the cross-file edges of one file-level vertex for a single processing phase. A
 * subclass's doGenerate walks the vertex and queues edges through addEdge. generate then deletes
 * the vertex's edges for this phase, writes the queued edges tagged with the phase, and records
 * the phase on the vertex, trying this up to ten times. Helper methods resolve a referenced class
 * name to a class-level vertex of the same project. They use a fully qualified name, the file's
 * using declarations or the default package, with an optional shared cache from lowercase names to
 * vertex ids.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.IGraphNodeGenerator;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.Order;
import org.apache.tinkerpop.gremlin.process.traversal.P;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.__;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public abstract class AbstractCrossFileGenerator implements IGraphNodeGenerator
{    
    
    /**
     * MDC key under which the fully qualified name chosen from a using declaration is recorded, so
     * later log lines carry it.
     */
    public static final String RESOLVED_FQTN = "resolved-fqtn";
    /**
     * Sentinel cached for names the graph lookup did not find. It is compared by identity, so a
     * later lookup of the same name returns null without querying again.
     */
    protected static final Object EMPTY_OBJECT_KEY = new Object();
    private final Marker marker = MarkerFactory.getMarker("vertex-abstract-post-processor");
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * When true, generate commits the transaction itself after writing edges; when false the
     * commit is left to the caller, though a failed attempt is still rolled back here.
     */
    private boolean multiThreaded  = true;
    protected DependencyGraph dg;
    private Vertex fileVertex;
    private Graph graph;  
    private String projectName;
    /**
     * May be null, in which case every name lookup goes to the graph. Keys are lowercased names
     * and values are vertex ids or EMPTY_OBJECT_KEY.
     */
    private final LRUConcurrentCache<String, Object> cacheMap;
    /**
     * Tags every edge this generator writes and selects which existing edges generate deletes and
     * which phase it records on the file vertex.
     */
    protected final int phase;
    
    /**
     * One edge queued by addEdge and written only when generate runs; properties alternate key and
     * value.
     */
    private static class EdgeClass{
    	private String edgeLabel;
    	private Vertex fromVertex;    
		private Vertex toVertex;    
		private List<Object> properties;    
		public EdgeClass(String edgeLabel,Vertex fromVertex,Vertex toVertex,List<Object> properties) {
			this.edgeLabel = edgeLabel;
			this.fromVertex = fromVertex;
			this.toVertex = toVertex;
			this.properties = properties;
		}
    }
    
    /**
     * Filled by addEdge during doGenerate and replayed in full on every attempt in generate;
     * nothing here clears it.
     */
    private List<EdgeClass> allEdges = new ArrayList<>();
    
    /**
     * Rejects null arguments, then re-reads the file vertex by id through a traversal of the given
     * graph. Any failure there, including the vertex not existing, surfaces as
     * IllegalArgumentException. cacheMap is not checked and may be null.
     */
    public AbstractCrossFileGenerator(int phase,DependencyGraph dg,Vertex fileVertex,Graph graph,String projectName,LRUConcurrentCache<String, Object> cacheMap) {
    	if(dg == null) {
    		throw new IllegalArgumentException("dg can't be null");
    	}
    	
    	if(fileVertex == null) {
    		throw new IllegalArgumentException("fileVertex can't be null");
    	}
    	
    	if(graph == null) {
    		throw new IllegalArgumentException("Can't open graph");
    	}
    	
    	if(projectName == null) {
    		throw new IllegalArgumentException("projectName can't be null");
    	}
    	
    	this.phase = phase;
        this.dg = dg;
        this.projectName = projectName;
        this.graph = graph; 
        
        try(GraphTraversalSource g = this.getGraph().traversal()){
        	this.fileVertex = g.V(fileVertex.id()).tryNext().orElse(null);
        	if(this.getFileVertex() == null) {
        		throw new IllegalArgumentException("Computed fileVertex can't be null");
        	}        	
        }catch(Exception e) {
        	throw new IllegalArgumentException(e);
        }        
        
        this.cacheMap = cacheMap;
    }
    
    /**
     * Returns the file vertex even when all ten attempts fail, because the final exception is only
     * logged. It returns null only if the thread is interrupted before an attempt.
     */
    @Override
    public Vertex generate() 
    {
    	try 
    	{
    		String vertexDetails = List.of("type:" + getFileVertex().label(), "name:" + GraphUtil.getVertexName(getFileVertex())).toString();
    		// Tags every log line during generation, including those from the lookup helpers, with
    		// the vertex type and name; removed in finally.
    		MDC.put("Vertex", vertexDetails);
    		logger.debug(marker,"Started generate");        	    		
    		// doGenerate must run first because it fills allEdges through addEdge; the vertex it
    		// returns is not used here.
    		TimeIt.printTimeDebug("Post processing of vertex", () -> {
    			return doGenerate(getFileVertex());
    		});
        
    		// Retry the edge update up to 10 times
    		for (int index = 0; index < 10 ; index++)
    		{
    			// Checked before each attempt so a cancelled task stops without touching the
    			// graph.
    			if (Thread.currentThread().isInterrupted())
    			{
    				logger.info("Cancel requested, Existing from {}", getClass().getName());
    				return null;
    			}

    			try 
    			{      
    				// Remove all existing edges for given phase
    				GraphUtil.deleteExistingEdgesForGivenPhase(false, getFileVertex(), phase);
    				for (EdgeClass edge : allEdges) 
    				{
    					GraphUtil.addEdge(edge.edgeLabel, edge.fromVertex, edge.toVertex, edge.properties.toArray());
    				}
    				// Recorded only after all edges are added, so an attempt that throws while
    				// adding edges never reaches this step.
    				GraphUtil.updatePhaseForNode(false, getFileVertex(), phase);
    				if (isMultiThreaded())
    				{
    					this.graph.tx().commit();
    				}
    				if (index > 1)
    				{
    					logger.info("Committed in {} round", index);            			
    				}
    				break;
    			}
    			catch (Exception e)
    			{
    				// Undoes the partial attempt before the next one.
    				this.graph.tx().rollback();
    				// Sleeps 0 ms after the first failure, rising to 9 ms after the tenth, for 45
    				// ms in all across ten failures.
    				Thread.sleep(index); // Back off by the retry index in milliseconds
    				if (index == 9)
    				{
    					logger.error("Deleting edges for phase : {}, for the vertex {} failed", phase, fileVertex, e);
    					// Rethrown to the outer catch, which only logs it, so generate still
    					// returns the file vertex.
    					throw e;
    				}
    			}
    		}    	
    	} catch (Exception e) 
    	{
    		logger.error(e.getMessage(), e);
    	}finally {
    		logger.debug(marker, "Finished generate");
    		MDC.remove("Vertex");
    	}
		return this.getFileVertex();
	}
    
    
    /**
     * Inspects v and queues edges through addEdge; generate ignores its return value.
     */
    protected abstract Vertex doGenerate(Vertex v);
        
    /**
     * Reads the Usings property of v itself, or of its parent when v is not a file-level node. The
     * parent is the source of the incoming edge whose label NODE_VERTEX_MAP gives for v's label.
     * Returns null when no parent is found or the property is absent or not a List;
     * getVerterxOfFQTNFromReferenceMetadata then also returns null.
     */
    protected List<String> getUsings(Vertex v) {
    	logger.debug(marker,"Started getUsings");
        List<String> usings = null;
        Vertex fileLevelVertex = null;
        
        if(!GraphDBConstants.FILE_LEVEL_NODES.contains(v.label())) {            
            fileLevelVertex = TimeIt.printTimeDebug("GraphDB: Get parent class or procedure",() -> {
            	Vertex vertex =  null;
            	try (GraphTraversalSource g = this.getGraph().traversal()){
            		vertex = g
    	                    .V(v.id())
    	                    .inE(GraphDBConstants.NODE_VERTEX_MAP.get(v.label()))
    	                    .outV()
    	                    .tryNext().orElse(null);
            	}catch(Exception e) {
            		logger.error(marker, "error closing traversal", e);
            	}
            	return vertex;
            });
            
            if(fileLevelVertex == null) {
            	logger.error(marker,"Unable to find parent class or procedure for vertex of type = {}, name = {}" , v.label() , GraphUtil.getVertexName(v));
                return usings;
            }
            logger.debug(marker,"Parent class or procedure vertex is of type = {}, name = {}" , v.label() , GraphUtil.getVertexName(fileLevelVertex));                  
        }

        if(fileLevelVertex == null) {
        	fileLevelVertex = v;
        }
        
        if((fileLevelVertex.property("Usings").isPresent()) && (fileLevelVertex.property("Usings").value() instanceof List)) {
        	// Element types are not checked here; getVertexOfFQTNInaPackage skips entries that are
        	// not strings.
        	usings = (List)fileLevelVertex.property("Usings").value();
        }
        logger.debug(marker,"Usings found are {}", usings);
        logger.debug(marker,"Finished getUsings");
        return usings;
    }
    
    /**
     * A non-empty fqtn on the reference is looked up directly; otherwise the reference name is
     * resolved through the using declarations. Both paths yield null when nothing matches.
     */
    protected Vertex getVerterxOfFQTNFromReferenceMetadata(ReferenceMetadata reference,List<?> usings) {
    	logger.debug(marker,"Started getVerterxOfFQTNFromReferenceMetadata");
    	// Null usings returns null even when the reference carries its own fqtn.
    	if((reference == null) || (usings == null)) {
    		return null;
    	}
    	
    	String fqtn = reference.getFqtn();    	
        Vertex vertex = null;
        if((fqtn != null) && (!fqtn.isEmpty())) {
        	logger.debug(marker,"Using the fqtn as part of reference metetata");
        	vertex = getVertexFromFQTN(fqtn);
        }else {
        	vertex = getVertexOfFQTNFromUsingDeclarations(reference.getRefName(), usings);
        }        
        
        logger.debug(marker,"Finished getVerterxOfFQTNFromReferenceMetadata");
        return vertex;
    }
    
    /**
     * Lookups ignore case: for Acme.Util.Logger the cache key is acme.util.logger. A miss queries
     * the graph and caches either the vertex id or EMPTY_OBJECT_KEY. A hit re-reads the vertex by
     * id, returning null if it no longer exists, while the cached id stays.
     */
    private Vertex getVertexFromFQTN(String className) {
    	String mdcKey = "FQTNToVertex"; 
    	// Removed in finally so the key does not leak into unrelated log lines on this thread.
    	MDC.put(mdcKey,className);
    	try {
	    	logger.debug(marker,"Started getVertexFromFQTN");
	    	if(className == null) {
	    		return null;
	    	}
	    	
	    	if(cacheMap == null) {
	    		logger.debug(marker,"Cache is not used, returning vertex from graph db");
	    		return getVertexFromFQTNFromGraphDB(className);
	    	}
	    	
	    	String normalizedClassName = className;
	    	normalizedClassName = className.toLowerCase();      
	        Object vertexId = cacheMap.get(normalizedClassName);
	        
	        if(vertexId == null) {
	        	logger.debug(marker,"Vertex id not found in the cache");
	        	Vertex vertex = getVertexFromFQTNFromGraphDB(className);
	        	if(vertex != null) {
	        		logger.debug(marker,"Vertex found, adding id to cache");
	        		cacheMap.put(normalizedClassName, vertex.id());
					return vertex;
	        	}else {
	        		logger.debug(marker,"Vertex not found in graph db, adding empty id to cache");
	        		cacheMap.put(normalizedClassName, EMPTY_OBJECT_KEY);
	        		return vertex;
	        	}
	        }else if(vertexId == EMPTY_OBJECT_KEY) {
	        	logger.debug(marker,"Empty id from cache, returning null");
	        	return null;
	        }
	        
	        // Only the id is cached, so each hit resolves it through a fresh traversal.
	        return TimeIt.printTimeDebug("Ruturing vertex using the id from cache", () -> {
	        	Vertex vertex = null;
            	try (GraphTraversalSource g = this.getGraph().traversal()){
            		vertex = g.V(vertexId)
    	                    .tryNext().orElse(null);
            	}catch(Exception e) {
            		logger.error(marker, "error closing traversal", e);
            	}
            	return vertex;
            });
    	} finally {
    		logger.debug(marker,"Finished getVertexFromFQTN");
    		MDC.remove(mdcKey);
    	}
    }
    
    /**
     * Only names accepted by GraphUtil.isValidQualifiedName are queried. Candidates are
     * class-level vertices of this project whose LowerCaseName equals the lowercased name.
     */
    private Vertex getVertexFromFQTNFromGraphDB(String className) {

    	logger.debug(marker,"Started getVertexFromFQTNFromGraphDB");
        String message = MessageFormat.format("GraphDB: Finding class for className {0} projectName {1}", className, projectName);
        if(!GraphUtil.isValidQualifiedName(className)) {
        	logger.debug("Invalid ClassName: {}",className);
        	return null;
        }
        Vertex vertex = TimeIt.printTimeDebug(message,() -> {            
            Vertex v = null;
            try(GraphTraversalSource traversal = this.getGraph().traversal()){
            	List<Vertex> potentialClsNodes = new ArrayList<>();
            	potentialClsNodes = traversal.V()
            			.hasLabel(P.within(GraphDBConstants.CLS_FILE_LEVEL_NODES.toArray(new String[0])))
            			.has("LowerCaseName",className.toLowerCase())
            			.has("Project",projectName)
            			.toList();
            	if (potentialClsNodes.size() == 1) {
            		v = potentialClsNodes.get(0);
            	}else if(potentialClsNodes.size() > 1) {
            		potentialClsNodes = traversal
            				.V(potentialClsNodes.toArray())
					.order()
            				.by(__.coalesce(
            						__.in("HasClass", "HasInterface", "HasEnum").values("PropathOrderNumber"),
							__.constant(Integer.MAX_VALUE)
            						), Order.asc)
            				.toList();
            		v = potentialClsNodes.get(0);
            	}
            }catch(Exception e) {
            	logger.error(marker, "error closing traversal", e);
            }
            return v;
        });
        
        logger.debug(marker,"Finished getVertexFromFQTNFromGraphDB");
        return vertex;
    }
    
    /**
     * A fully qualified name is looked up as given; otherwise the using declarations are tried,
     * then the bare name as a class in the default package.
     */
    protected Vertex getVertexOfFQTNFromUsingDeclarations(String className, List<?> usings) {
        logger.debug(marker,"Finished getVertexOfFQTNFromUsingDeclarations");
        if(GraphUtil.isFullyQualifiedName(className)) {
            return getVertexFromFQTN(className);
        }
        
        Vertex vertex = getVertexOfFQTNInaPackage(className, usings);
        if(vertex != null) {
        	logger.debug(marker,"Found vertex from the using declarations");
            return vertex;
        }

        logger.debug(marker,"Searching for className in the default package");
        vertex = getVertexFromFQTN(className);
        logger.debug(marker,"Finished getVertexOfFQTNFromUsingDeclarations");
        return vertex;
    }
    
    
    /**
     * Exact declarations are tried in list order during one pass and win over any wildcard
     * regardless of position. The first one whose last dot-separated segment equals className,
     * ignoring case, decides the result, even if that lookup returns null.
     */
    private Vertex getVertexOfFQTNInaPackage(String className, List<?> usings) {
    	logger.debug(marker,"Started getVertexOfFQTNInaPackage");
        List<String> packageDeclarations = new ArrayList<>();
        for(Object obj : usings) {
            if(!(obj instanceof String)) {
                continue;
            }
            
            String declaration = (String) obj;
            // Wildcard declarations are deferred until every exact one has been checked.
            if(declaration.indexOf('*') != (-1)) { 
                packageDeclarations.add(declaration);
            }else {
                String [] declarationClass = declaration.split("\\.");
                if(declarationClass[declarationClass.length - 1].equalsIgnoreCase(className)) {
                	logger.debug(marker,"ClassName: {} matched with exact using declaration: {}",className, declaration);
	                    MDC.put(RESOLVED_FQTN, declaration);
	                    return getVertexFromFQTN(declaration);
                }
            }
        }
        
        logger.debug("Package declarations : {} ",packageDeclarations);
        for(String declaration : packageDeclarations) {
            int index = declaration.indexOf('*');
            // Drops the star and the character before it. For Acme.Util.* and Logger, '*' is at
            // index 10 and substring(0, 9) is Acme.Util, giving Acme.Util.Logger. A '*' at index 0
            // makes substring throw.
            String classNameToFind = declaration.substring(0, index-1) + "." + className;
            logger.debug("Checking if vertex exits for className : {}",classNameToFind);
            Vertex vertex = getVertexFromFQTN(classNameToFind);
            if(vertex != null) {              	
            	logger.debug(marker,"Vertex found for className: {} matched with .* using declaration: {}",classNameToFind, declaration);
                // Set only when a wildcard candidate actually exists, so the logged name is the
                // one used.
                MDC.put(RESOLVED_FQTN, classNameToFind);
                return vertex;
            }
        }
    	logger.debug(marker,"Finished getVertexOfFQTNInaPackage");
        return null;
    }
    
    public Graph getGraph() 
    {
		return graph;
	}

	public String getProjectName() 
	{
		return projectName;
	}

	public Vertex getFileVertex() 
    {
		return fileVertex;
	}
	public boolean isMultiThreaded() 
	{
		return multiThreaded;
	}
	/**
	 * Must be set before generate runs to decide whether that call commits.
	 */
	public void setMultiThreaded(boolean multiThread) 
	{
		this.multiThreaded = multiThread;
	}
	
	public String addEdge(String relationShipName,Vertex fromVertex,Vertex toVertex) {
		return addEdge(relationShipName, fromVertex, toVertex, null);
	}
	/**
	 * Only queues the edge; nothing reaches the graph until generate runs after doGenerate. Caller
	 * properties are copied, then completed-phase and this phase are appended, so props must hold
	 * key-value pairs. The returned string is always Done.
	 */
	public String addEdge(String relationShipName,Vertex fromVertex,Vertex toVertex, List<Object> props)
	{		
		List<Object> properties = new ArrayList<>();
		
		if(props != null) {
			properties.addAll(props);
		}
		properties.add("completed-phase");
		properties.add(phase);
		
		allEdges.add(new EdgeClass(relationShipName, fromVertex, toVertex, properties));
		return "Done";
	}
}

/*
 * Resolves dotted (qualified) references into Refers edges in a dependency graph, link by link.
 * For a node, and for the class members or procedure children reached over given edge types, it
 * reads the JSON "QualifiedReferenceMetadata" property and resolves each chain. The first link is
 * resolved from using declarations, THIS-OBJECT, SUPER, local symbols, constructors or methods.
 * Each result becomes a QualifiedReferenceContext whose type vertex supplies the members for the
 * next link: symbols advance to their SymbolDataType target and methods to their MethodReturnType
 * target. A chain stops when no parent context is left or a parent is an event. MDC keys are set
 * and removed around each step to tag log lines.
 */
package com.galletro.openedge.dependencymodule.generate.crossfile;

import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.QualifiedReferenceMetaData;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * 
 * Adds refers edges for qualified references using QualifiedReferenceMetaData.
 * 
 */
public class QualifiedReferenceMetaDataGenerator extends AbstractReferenceMetaDataGenerator {

    private final Marker marker = MarkerFactory.getMarker( "vertex-post-processor" );
    private final Logger logger = LoggerFactory.getLogger( getClass() );

    /**
     * Member lists found in type hierarchies, kept for up to 100 keys and shared by the method and
     * symbol lookups across every node this generator handles.
     */
    private final LRUConcurrentCache<String, List<Vertex>> vertexMemberCache = new LRUConcurrentCache<>( 100 );

    public QualifiedReferenceMetaDataGenerator( DependencyGraph dg, Vertex fileVertex, Graph graph,
            String projectName, LRUConcurrentCache<String, Object> cacheMap ) {
        // Runs as phase 6 of the base generator.
        super( GraphDBConstants.PHASE_NUMBER_6, dg, fileVertex, graph, projectName, cacheMap );
    }

    @Override
    protected Vertex doGenerate( Vertex node ) {
        try {
            logger.debug( marker, "Started doGenerate" );
            super.doGenerate( node );
            List<?> usings = getUsings( node );
            addEdgesFromQualifiedReferenceMetaData( node, usings );
            // Only class file-level labels and NodeProcedure get their children processed; other
            // labels resolve just their own metadata.
            if ( GraphDBConstants.CLS_FILE_LEVEL_NODES.contains( node.label() ) ) {
                processQualifiedReferenceMetadataForAllInternalNodes( node, usings, GraphDBConstants.CLS_FILE_EDGETYPES );
            }
            else if ( "NodeProcedure".equals( node.label() ) ) {
                processQualifiedReferenceMetadataForAllInternalNodes( node, usings, GraphDBConstants.PROCEDURE_EDGETYPES );
            }
        }
        finally {
            logger.debug( marker, "Finished doGenerate" );
        }
        return node;
    }

    private void processQualifiedReferenceMetadataForAllInternalNodes( Vertex node, List<?> usings, String[] edgeTypes ) {
        logger.debug( marker, "Started processQualifiedReferenceMetadataForAllInternalNodes" );
        // The traversal source is closed by try-with-resources; the catch also takes exceptions
        // thrown while resolving children, so a failing child ends the loop and is logged instead
        // of thrown.
        try (GraphTraversalSource g = getGraph().traversal()) {
            final GraphTraversal<Vertex, Vertex> traversal = g.V( node ).outE( edgeTypes ).inV();
            while ( traversal.hasNext() ) {
                // Children are fetched in batches of up to 10 and each is handled in turn.
                List<Vertex> childNodes = traversal.next( 10 );
                childNodes.forEach( ( Vertex v ) -> {
                    processRefersForInternalNode( v, usings, "QualifiedReferenceMetadata" );
                } );
            }
        }
        catch ( Exception e ) {
            logger.error( marker, "exception while closing traversal", e );
        }
        logger.debug( marker, "Finished processQualifiedReferenceMetadataForAllInternalNodes" );
    }

    private void processRefersForInternalNode( Vertex node, List<?> usings, String metadataType ) {
        try {
            // Each child gets its own correlation id and label/name tags, removed in finally so
            // they don't leak into later log lines on this thread.
            MDC.put( "m", GraphUtil.generateUUID() );
            final String vertexDetails = List.of( "type:" + node.label(), "name:" + GraphUtil.getVertexName( node ) ).toString();
            MDC.put( "VertexChild", vertexDetails );
            logger.debug( marker, "Started processRefersForInternalNode" );
            // Any other metadata type does nothing.
            if ( "QualifiedReferenceMetadata".equals( metadataType ) ) {
                addEdgesFromQualifiedReferenceMetaData( node, usings );
            }
        }
        finally {
            logger.debug( marker, "Finished processRefersForInternalNode" );
            MDC.remove( "VertexChild" );
            MDC.remove( "m" );
        }
    }

    /**
     * Resolution for each ref is individual.
     */
    private void addEdgesFromQualifiedReferenceMetaData( final Vertex node, List<?> usings ) {
        // A missing property defaults to "[]", so missing and empty metadata both return here
        // without parsing.
        String qrRefMetadata = ( String ) node.property( "QualifiedReferenceMetadata" ).orElse( "[]" );
        if ( qrRefMetadata == null || qrRefMetadata.equals( "[]" ) ) {
            logger.debug( marker, "No qualified reference metadata" );
            return;
        }
        // The JSON array is parsed into one entry per qualified reference, and each is resolved
        // independently.
        QualifiedReferenceMetaData[] qrRefs = GraphUtil.getGenericGson().fromJson( qrRefMetadata, QualifiedReferenceMetaData[].class );
        if ( logger.isDebugEnabled() ) {
            logger.debug( marker, "All Qualified Reference metadata = {}, count : {} ", Arrays.toString( qrRefs ), qrRefs.length );
        }

        /** each qr ref process */
        for ( QualifiedReferenceMetaData qrRef : qrRefs ) {
            MDC.put( "QualifiedReferenceMetadata", qrRef.toString() );
            try {
                List<ReferenceMetadata> referenceMetadatas = qrRef.getChildReferenceMetadata();
                // Every entry is expected to have at least one child; an empty list makes get(0)
                // throw.
                ReferenceMetadata firstRef = referenceMetadatas.get( 0 );
                boolean isLocal = qrRef.getDeclaredScopeOfFirstChild() == QualifiedReferenceMetaData.DeclarationScope.LOCAL;
                // Collecting into a Set drops contexts that equals treats as the same, which
                // ignores the edge vertex.
                Set<QualifiedReferenceContext> parentContexts = Stream
                        .of( processFirstChildOfQualifiedRef( isLocal, node, firstRef, usings, qrRef.getTypeNameOfFirstChild() ) )
                        .collect( Collectors.toSet() );
                // Index 0 was resolved above, so the loop starts at 1; for a chain a:b:c, b is
                // looked up in a's type contexts and c in b's.
                for ( int i = 1; i < referenceMetadatas.size(); i++ ) {
                    if ( parentContexts == null || parentContexts.isEmpty() ) {
                        logger.error( marker, "Parent type is not known for qr child index : {}", i );
                        break;
                    }
                    final ReferenceMetadata refMeta = referenceMetadatas.get( i );
                    MDC.put( "ReferenceMetadata", refMeta.toString() );
                    MDC.put( "QualifiedReferenceParents", parentContexts.toString() );
                    // An event parent ends the chain, so no link after an event member is
                    // resolved.
                    boolean eventMethods = handleEventMethodsInQRRef( refMeta, parentContexts );
                    if ( eventMethods ) {
                        break;
                    }
                    // Any count of -1 or less marks a variable, property or event, not a method
                    // call.
                    if ( refMeta.getMethodParamCount() <= -1 ) {
                        // variable or property or event
                        Vertex[] symbolVetex = null;
                        // The first parent whose lookup returns a result wins; the remaining
                        // parents are not searched.
                        for ( QualifiedReferenceContext parentNode : parentContexts ) {
                            symbolVetex = addVariableOrPropertyOrEventInQRRefers( parentNode, node, refMeta );
                            if ( symbolVetex != null )
                                break;
                        }
                        // When nothing resolves, parentContexts is not replaced, so the next link
                        // is searched in the same parents.
                        if ( symbolVetex != null ) {
                            parentContexts = Stream.of( symbolVetex ).map( ( Vertex v ) -> {
                                Vertex typeVertex = getDataTypeOfVariablePropertyEvent( v );
                                return getQualifiedReferenceContexForType( typeVertex, v );
                            } ).filter( Objects::nonNull ).collect( Collectors.toSet() );
                        }
                        else {
                            logger.debug( marker, "couldn't resolve symbol type" );
                        }
                    }
                    else {
                        // method types
                        List<Vertex> parentNodesList = new ArrayList<Vertex>();
                        for ( QualifiedReferenceContext parentContext : parentContexts ) {
                            Vertex[] symbolVetex = addMethodNameInQRRefers( parentContext, node, refMeta );
                            if ( symbolVetex != null ) {
                                parentNodesList.addAll( Arrays.asList( symbolVetex ) );
                            }
                        }
                        // Methods without a MethodReturnType edge give null contexts and are
                        // filtered out; if none remain, the next iteration logs and stops.
                        parentContexts = parentNodesList.stream()
                                .map( ( Vertex x ) -> getQualifiedReferenceContexForType( getReturnTypeOfMethodVertex( x ), x ) )
                                .filter( Objects::nonNull ).collect( Collectors.toSet() );
                    }
                    MDC.remove( "ReferenceMetadata" );
                    MDC.remove( "QualifiedReferenceParents" );
                }
            }
            finally {
                MDC.remove( "QualifiedReferenceMetadata" );
                // The finally block repeats the per-link removals so they also happen when the
                // loop exits by break or exception.
                MDC.remove( "resolved-fqtn" );
                MDC.remove( "ReferenceMetadata" );
                MDC.remove( "QualifiedReferenceParents" );
            }
        }

    }

    /**
     * Returns true if any parent's edge vertex is an event, whether or not the call is recognised;
     * subscription and PUBLISH calls pass silently, anything else is only logged.
     */
    private boolean handleEventMethodsInQRRef( final ReferenceMetadata refMeta, final Set<QualifiedReferenceContext> parentContexts ) {
        boolean eventType = false;
        if ( parentContexts != null ) {
            for ( QualifiedReferenceContext parentContext : parentContexts ) {
                if ( parentContext == null ) {
                    logger.error( marker, "Parent context is null" );
                    continue;
                }
                Vertex edgeVertex = parentContext.getEdgeVertex();
                if ( edgeVertex == null ) {
                    continue;
                }
                if ( "NodeEvent".equals( edgeVertex.label() ) ) {
                    eventType = true;
                    if ( refMeta.getMethodParamCount() > -1 ) {
                        String methodName = refMeta.getRefName();
                        if ( GraphUtil.isEventSubscriptionMethodName( methodName ) ) {
                            continue;
                        }
                        else if ( "PUBLISH".equalsIgnoreCase( methodName ) ) {
                            logger.debug( marker, "publish event method call" );
                            continue;
                        }
                        logger.error( marker, "Unknown event method call : {}", methodName );
                    }
                    else {
                        logger.error( marker, "Unknown AST node in event. It should be only method call : {}", refMeta );
                    }
                }
            }
        }
        return eventType;
    }

    private QualifiedReferenceContext[] processFirstChildOfQualifiedRef( boolean isLocal, final Vertex node,
            final ReferenceMetadata refMeta, final List<?> usings, String typeNameOfFirstChild ) {
        List<QualifiedReferenceContext> contexts;
        MDC.put( "ReferenceMetadata", refMeta.toString() );
        // For a locally declared first child, only its type name is used, resolved against the
        // using declarations.
        if ( isLocal ) {
            // With no type name, an empty result makes the caller stop at the next link.
            if ( typeNameOfFirstChild == null ) {
                return new QualifiedReferenceContext[0];
            }
            Vertex typeVertex = getVertexOfFQTNFromUsingDeclarations( typeNameOfFirstChild, usings );
            // The resolved type serves as both the type and the edge vertex.
            QualifiedReferenceContext context = getQualifiedReferenceContexForType( typeVertex, typeVertex );
            if ( context != null ) {
                return new QualifiedReferenceContext[] { context };
            }
            return new QualifiedReferenceContext[0];
        }
        else {
            contexts = new ArrayList<QualifiedReferenceContext>();
            final String refName = refMeta.getRefName();
            // THIS-OBJECT resolves to the file's own vertex, allowing five access codes directly
            // and three of them through the hierarchy.
            if ( "THIS-OBJECT".equalsIgnoreCase( refName ) ) {
                QualifiedReferenceContext context = new QualifiedReferenceContext();
                context.setTypeVertex( getFileVertex() );
                context.setAllowedAccessTypes( new Integer[] { 311, 312, 472, 473, 310 } );

                context.setAllowedAccessTypeFromHierarchy( new Integer[] { 311, 312, 472 } );
                contexts.add( context );
            }
            else if ( "SUPER".equalsIgnoreCase( refName ) ) {
                Vertex nodeFileVertex = getFileVertex();
                Iterator<Edge> edges = nodeFileVertex.edges( Direction.OUT, "Inherits" );
                if ( edges.hasNext() ) {
                    Edge edge = edges.next();
                    Vertex superVertex = edge.inVertex();
                    QualifiedReferenceContext context = new QualifiedReferenceContext();
                    context.setTypeVertex( superVertex );
                    context.setAllowedAccessTypes( new Integer[] { 311, 312, 472 } );
                    context.setAllowedAccessTypeFromHierarchy( context.getAllowedAccessTypes() );
                    contexts.add( context );
                }
            }
            else if ( refMeta.getMethodParamCount() == -1 ) { // variable or property or event
                Vertex[] symbolOrTypeNameVertex = addDeclarableMemberOrTypeNameRefers( node, usings, refMeta );

                if ( symbolOrTypeNameVertex != null ) {
                    // A single file-level vertex means the name was a type name, so the type
                    // itself becomes the context; otherwise each symbol is mapped to its data
                    // type.
                    if ( symbolOrTypeNameVertex.length == 1
                            && GraphDBConstants.COMPILABLE_FILE_LEVEL_NODES.contains( symbolOrTypeNameVertex[0].label() ) ) {
                        QualifiedReferenceContext context = getQualifiedReferenceContexForType( symbolOrTypeNameVertex[0],
                                symbolOrTypeNameVertex[0] );
                        if ( context != null ) {
                            contexts.add( context );
                        }
                    }
                    else {
                        Stream.of( symbolOrTypeNameVertex ).forEach( ( Vertex v ) -> {
                            QualifiedReferenceContext context = getQualifiedReferenceContexForType( getDataTypeOfVariablePropertyEvent( v ),
                                    v );
                            if ( context != null ) {
                                contexts.add( context );
                            }
                        } );
                    }
                }
            }
            else if ( refMeta.isConstructorCall() ) {
                // A constructor call adds both the type-name edge and constructor refers, and the
                // chain continues from the constructed type.
                Vertex typeVertex = addTypeNameEdge( node, usings, refMeta );
                addConstructorRefers( node, usings, refMeta );
                QualifiedReferenceContext context = getQualifiedReferenceContexForType( typeVertex, typeVertex );
                if ( context != null ) {
                    contexts.add( context );
                }
            }
            else if ( refMeta.getMethodParamCount() > -1 ) { // method call
                // A null result means no declared method matched, which is treated as a built-in
                // function.
                Vertex[] methodNameRefers = addMethodNameRefers( node, refMeta );
                if ( methodNameRefers != null ) {
                    List<QualifiedReferenceContext> methodNameContexts = Stream.of( methodNameRefers ).map( ( Vertex x ) -> getQualifiedReferenceContexForType( getReturnTypeOfMethodVertex( x ), x ) ).filter( Objects::nonNull ).collect( Collectors.toList() );
                    contexts.addAll( methodNameContexts );
                }
                else {
                    logger.debug( marker, "Inbuilt function. Ignoring" );
                }
            }
        }
        MDC.remove( "ReferenceMetadata" );
        return contexts.toArray( new QualifiedReferenceContext[0] );
    }

    private QualifiedReferenceContext getQualifiedReferenceContexForType( Vertex typeVertex, Vertex edgeVertex ) {
        // A null type is accepted only when the edge vertex is an event, so event parents survive
        // for the event check; any other null type gives null.
        if ( typeVertex == null && ( edgeVertex == null || !"NodeEvent".equals( edgeVertex.label() ) ) ) {
            return null;
        }
        QualifiedReferenceContext context = new QualifiedReferenceContext();
        context.setTypeVertex( typeVertex );
        context.setEdgeVertex( edgeVertex );
        // Access codes are filled from the current file vertex and the target type.
        GraphUtil.populateAllowedAccessTypesInContext( getFileVertex(), typeVertex, context );
        return context;
    }

    /**
     * Returns the target of the first outgoing Refers edge carrying a MethodReturnType property,
     * or null if none does.
     */
    private Vertex getReturnTypeOfMethodVertex( Vertex methodVertex ) {
        Iterator<Edge> edges = methodVertex.edges( Direction.OUT, "Refers" );
        if ( edges != null ) {
            while ( edges.hasNext() ) {
                Edge next = edges.next();
                if ( next.property( "MethodReturnType" ).isPresent() ) {
                    return next.inVertex();
                }
            }
        }
        return null;
    }

    /**
     * Same search as for return types, but for the SymbolDataType property that links a symbol to
     * its data type.
     */
    private Vertex getDataTypeOfVariablePropertyEvent( Vertex symbolVertex ) {
        Iterator<Edge> edges = symbolVertex.edges( Direction.OUT, "Refers" );
        if ( edges != null ) {
            while ( edges.hasNext() ) {
                Edge next = edges.next();
                if ( next.property( "SymbolDataType" ).isPresent() ) {
                    return next.inVertex();
                }
            }
        }
        return null;
    }

    /**
     * Adds refers edges for a method call on the parent context and returns the matching methods, whose return types
     * become the parents for the next child.
     */
    private Vertex[] addMethodNameInQRRefers( QualifiedReferenceContext context, final Vertex node, final ReferenceMetadata ref ) {

        logger.debug( marker, "Started addMethodNameInQRRefers to vertex" );
        try (GraphTraversalSource traversal = getGraph().traversal()) {
            // Collects the HasMethod members of the parent type and its hierarchy, reusing the
            // shared cache.
            Vertex[] allMethodOrConstructorsInHierarcy = GraphUtil.getAllMembersInHierarchy( traversal, getFileVertex(),
                    context.getTypeVertex(), true, vertexMemberCache,
                    "HasMethod" );
            Vertex[] potentialMethods = GraphUtil.getPotentialMethodMatchesInHierarchy( ref, allMethodOrConstructorsInHierarcy );
            // No candidates returns null, so the caller skips this parent.
            if ( potentialMethods == null ) {
                return null;
            }

            // if more than 1 potential matches, we can't determine exact one now.
            return addRefersEdgeForMatchingResults( node, ref, Arrays.asList( potentialMethods ) );

        }
        catch ( Exception e ) {
            // Errors are logged and give null, which the caller treats as no match for this
            // parent.
            logger.error( marker, "Error in addMethodNameInQRRefers", e );
            logger.debug( marker, "Finished addMethodNameInQRRefers to vertex" );
            return null;
        }
    }

    private Vertex[] addVariableOrPropertyOrEventInQRRefers( QualifiedReferenceContext context, final Vertex node,
            final ReferenceMetadata ref ) {
        logger.debug( marker, "Started addVariableOrPropertyOrEventInQRRefers to vertex" );
        try (GraphTraversalSource traversal = getGraph().traversal()) {
            // Symbols include variables, properties, events, enum items, temp-tables and buffers
            // from the whole hierarchy.
            Vertex[] allSymbolsInHierarchy = GraphUtil.getAllMembersInHierarchy( traversal, getFileVertex(), context.getTypeVertex(),
                    true, vertexMemberCache,
                    "HasVariable", "HasProperty",
                    "HasEvent", "HasEnumItem",
                    "HasTempTable", "HasBuffer" );
            if ( allSymbolsInHierarchy != null ) {
                // Candidates are filtered by name only, so several same-named members from the
                // hierarchy can all get edges and all be returned.
                List<Vertex> potentialSymbols = Stream.of( allSymbolsInHierarchy )
                        .filter( x -> GraphUtil.isSameNameSymbol( ref, x, false ) )
                        .collect( Collectors.toList() );
                return addRefersEdgeForMatchingResults( node, ref, potentialSymbols );
            }
        }
        catch ( Exception e ) {
            logger.error( marker, "Error in addVariableOrPropertyOrEventInQRRefers", e );
        }
        logger.debug( marker, "Finished addVariableOrPropertyOrEventInQRRefers to vertex" );
        return null;
    }

}

/*
 * Turns one compiled R-code object, either a standalone file on disk or an entry inside a library,
 * into a root graph vertex with child vertices for its members. generate() gets the RCodeObject,
 * then sends classes and interfaces to processClassOrInterface and everything else to
 * processProcedure. Each branch reads in two passes: a PARTIAL read names and describes the root
 * vertex, then a FULL read supplies the children, each linked by an edge tagged with the phase. If
 * a read fails after the root exists, the root and its subgraph are deleted before the exception
 * reaches generate(), which logs it and returns null.
 */
package com.galletro.openedge.dependencymodule.generate.singlefile;

import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.reflect.LibraryEntry;
import com.daltelin.core.reflect.RCodeObject;
import com.daltelin.core.reflect.RCodeReadException;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.IGraphNodeGenerator;
import com.galletro.openedge.dependencymodule.helper.CodeModelGraphUtil;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;
import com.galletro.openedge.dependencymodule.helper.reader.BuildScope;
import com.galletro.openedge.dependencymodule.helper.reader.CodeReaderException;
import com.galletro.openedge.dependencymodule.helper.reader.RClassCodeReader;
import com.galletro.openedge.dependencymodule.helper.reader.RProcedureCodeReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class RCodeNodeGenerator implements IGraphNodeGenerator
{
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final Marker marker = MarkerFactory.getMarker("rcode");

    /**
     * Set only by the file-path constructor and stays null when the generator is built from a
     * library entry.
     */
    private DependencyGraph dg;
    private final Graph graph;
    private final String projectName;
    private final String path;
    /**
     * Non-null only when built from a library entry; isInsidePL() and the Location suffix depend
     * on it.
     */
    private final LibraryEntry entry;

    /**
     * Constructor.
     * 
     * @param dg
     *            - Dependency graph data.
     * @param graph
     *            - Graph object
     * @param projectName
     *            - String; project name
     * @param path
     *            - String; path of the R-Code file to process.
     */
    public RCodeNodeGenerator(DependencyGraph dg, Graph graph, String projectName, String path)
    {
        if (dg == null) throw Graph.Exceptions.argumentCanNotBeNull("dg");
        if (graph == null) throw Graph.Exceptions.argumentCanNotBeNull("Graph");
        if (projectName == null) throw Graph.Exceptions.argumentCanNotBeNull("projectName");
        if (path == null) throw Graph.Exceptions.argumentCanNotBeNull("path");
        this.dg = dg;
        this.graph = graph;
        this.projectName = projectName;
        // The normalized path is both the file opened by generate() and the Location property
        // written on the root vertex.
        this.path = GraphUtil.getNormalizedPathString(path);
        // A null entry selects standalone-file mode, where generate() opens path itself and a
        // checksum is recorded.
        this.entry = null;
    }

    /**
     * Library-entry constructor: path becomes the library file, and the entry supplies the
     * RCodeObject and its offset; dg is left null.
     */
    public RCodeNodeGenerator(String projectName, LibraryEntry entry, Graph graph)
    {
        if (projectName == null) throw Graph.Exceptions.argumentCanNotBeNull("projectName");
        if (entry == null) throw Graph.Exceptions.argumentCanNotBeNull("entry");
        if (graph == null) throw Graph.Exceptions.argumentCanNotBeNull("Graph");
        this.projectName = projectName;
        this.entry = entry;
        // Checked before getFile() is called; a missing library or file is reported as a null
        // "path" argument.
        if (entry.getLibrary() == null || entry.getLibrary().getFile() == null)
        {
            throw Graph.Exceptions.argumentCanNotBeNull("path");
        }
        this.path = GraphUtil.getNormalizedPathString(entry.getLibrary().getFile());
        this.graph = graph;
    }


    @Override
    public Vertex generate()
    {
        RCodeObject rCodeObject = null;
        try
        {
            // -1 is the offset passed to the readers for a standalone file; a library entry
            // supplies its own offset instead.
            long offset = -1;

            if (entry != null)
            {
                rCodeObject = entry.getRCodeObject();
                offset = entry.getOffset();
            }
            // Also reached when an entry returns no RCodeObject, in which case the object is read
            // from path.
            if (rCodeObject == null)
            {
                File rFile = new File(path);
                // A missing file is logged and yields null before any vertex is created.
                if (!rFile.exists())
                {
                    logger.error(marker, "file doesn't exist : {}", path);
                    return null;
                }
                rCodeObject = new RCodeObject(rFile);

            }

            // Interfaces take the class path but get NodeInterface as their vertex type.
            if (rCodeObject.isClass() || rCodeObject.isInterface())
            {
                return processClassOrInterface(rCodeObject, offset);
            }
            else
            {
                return processProcedure(rCodeObject, offset);
            }
        }
        catch(IOException | RCodeReadException | CodeReaderException e)
        {
            // The entry and path are both logged so a failing library member can be told apart;
            // null tells the caller no vertex was made.
            logger.error(marker, "Unable to process rcode entry: {}, path: {} ", entry, path, e);
            return null;
        }
        finally
        {
            // Disposed on every exit, including success, a null return and the case where the
            // object came from the library entry.
            if (rCodeObject != null) rCodeObject.dispose();
        }

    }

    /**
     * Builds a NodeProcedure root with parameter, internal procedure and function children; a
     * CodeReaderException removes any partly built root and is rethrown.
     */
    private Vertex processProcedure(RCodeObject rCodeObject, long offset)
            throws CodeReaderException
    {
        RProcedureCodeReader procReader = new RProcedureCodeReader(path, rCodeObject, offset);
        Vertex rootNode = null;
        try
        {
            // The partial read is enough to name and describe the root vertex before the full read
            // is done.
            ICodeContainerInfo codeInfo = procReader.readFileContent(BuildScope.PARTIAL);
            // A result that is not procedure info yields null with no vertex created.
            if (!(codeInfo instanceof IProcedureInfo))
            {
                return null;
            }
            IProcedureInfo procInfo = (IProcedureInfo) codeInfo;
            String procName = procInfo.getName();
            // For a library entry with a name, the entry name passed through removeExtension
            // replaces the name read from the code; the cast assumes the ProcedureInfo
            // implementation, and both name and relative path are overwritten so the serialized
            // Info matches.
            if (entry != null)
            {
                if (entry.getName() != null)
                {
                    procName = entry.getName();
                    procName = GraphUtil.removeExtension(procName);
                    ProcedureInfo procedureInfo = (ProcedureInfo) procInfo;
                    procedureInfo.setName(procName);
                    procedureInfo.setRelativePath(procName);
                }
            }

            rootNode = createRootNode("NodeProcedure");

            GraphUtil.setProperties(rootNode, "Name", procName, "LowerCaseName",
                    procName.toLowerCase());

            // Info is the JSON of the partial-scope data with any overwritten name, written before
            // the full read replaces procInfo.
            GraphUtil.setProperties(rootNode, "Info", GraphUtil.getGson().toJson(procInfo));

            // And then process entire code
            procInfo = (IProcedureInfo) procReader.readFileContent(BuildScope.FULL);

            // Children come from the full-scope object, not the partial one serialized into Info.
            addParameters(procInfo, rootNode);
            addInternalProcedures(procInfo, rootNode);
            addFunctions(procInfo, rootNode);
            return rootNode;
        }
        catch(CodeReaderException cre)
        {
            // Removes the half-built root and what hangs off it so the graph is not left with a
            // root lacking its children; the original exception is then rethrown.
            if (rootNode != null) deleteInvalidFileVertex(rootNode);
            throw cre;
        }
    }

    /**
     * Builds a NodeClass or NodeInterface root named by the fully qualified type name, with
     * SuperClass and Interfaces properties and member children; read failures remove the partly
     * built root and are rethrown.
     */
    private Vertex processClassOrInterface(RCodeObject rCodeObject, long offset)
            throws IOException, CodeReaderException, RCodeReadException
    {
        RClassCodeReader clsReader = new RClassCodeReader(path, rCodeObject, offset);
        Vertex rootNode = null;
        try
        {
            ICodeContainerInfo codeInfo = clsReader.readFileContent(BuildScope.PARTIAL);
            // The check is against the TypeInfo implementation class, so other ITypeInfo results
            // yield null without a vertex.
            if (!(codeInfo instanceof TypeInfo))
            {
                return null;
            }
            TypeInfo typeInfo = (TypeInfo) codeInfo;
            String nodeType = "NodeClass";
            if (rCodeObject.isInterface())
            {
                nodeType = "NodeInterface";
            }
            rootNode = createRootNode(nodeType);

            // The fully qualified type name is used as the node name.
            String fqtn = typeInfo.getFullName();
            GraphUtil.setProperties(rootNode, "Name", fqtn, "LowerCaseName", fqtn.toLowerCase());

            GraphUtil.setProperties(rootNode, "Info", GraphUtil.getGson().toJson(typeInfo));

            // SuperClass is written only when a super class name is present.
            if (typeInfo.getSuperClassName() != null)
            {
                GraphUtil.setProperties(rootNode, "SuperClass", typeInfo.getSuperClassName());
            }
            String[] interfaces = typeInfo.getInterfaceNames();
            if (interfaces != null && interfaces.length > 0)
            {
                // Interface names are joined with commas, e.g. {"A", "B"} becomes "A,B"; a null or
                // empty array writes no Interfaces property.
                String interfacestr = Arrays.stream(interfaces).collect(Collectors.joining(","));
                GraphUtil.setProperties(rootNode, "Interfaces", interfacestr);
            }
            // The full read replaces typeInfo; the root's Info property still holds the
            // partial-scope JSON.
            typeInfo = (TypeInfo) clsReader.readFileContent(BuildScope.FULL);

            addConstructors(typeInfo, rootNode);
            addMethods(typeInfo, rootNode);
            addVariables(typeInfo, rootNode);
            addProperties(typeInfo, rootNode);
            addEvents(typeInfo, rootNode);
            addTempTables(typeInfo, rootNode);
            addBuffers(typeInfo, rootNode);

            return rootNode;
        }
        catch(IOException | CodeReaderException | RCodeReadException c)
        {
            if (rootNode != null) deleteInvalidFileVertex(rootNode);
            throw c;
        }
    }


    /**
     * Deletes the root vertex and its subgraph through a traversal closed by try-with-resources;
     * any exception, from the delete or the close, is only logged at debug level so the caller's
     * original exception is the one rethrown.
     */
    private void deleteInvalidFileVertex(Vertex rootNode)
    {
        try (GraphTraversalSource gt = graph.traversal())
        {
            GraphUtil.deleteByFileVertexId(gt, rootNode);
        }
        catch(Exception e)
        {
            logger.debug(
                    "Error closing the traversal when deleting the incomplete rcode vertex for rcode");
        }

    }

    /**
     * Adds one NodeParameter vertex and HasParameter edge per parameter; a null or empty array
     * adds nothing.
     */
    private void addParameters(IProcedureInfo procInfo, Vertex rootVertex)
    {
        IParameterInfo[] parameters = procInfo.getParameters();
        if (parameters != null && parameters.length > 0)
        {
            for(IParameterInfo parameter: parameters)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeParameter", graph);
                setChildNodeProperties(childVertex, parameter);
                addEdge("HasParameter", rootVertex, childVertex);
            }
        }
    }

    /**
     * Adds one NodeInternalProcedure vertex per internal procedure; each vertex is new, so nothing
     * is merged with existing nodes.
     */
    private void addInternalProcedures(IProcedureInfo procInfo, Vertex rootVertex)
    {
        IProcedureInfo[] internalProcedures = procInfo.getInternalProcedures();
        if (internalProcedures != null && internalProcedures.length > 0)
        {
            for(IProcedureInfo internalProcedure: internalProcedures)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeInternalProcedure", graph);
                setChildNodeProperties(childVertex, internalProcedure);
                addEdge("HasInternalProcedure", rootVertex, childVertex);
            }
        }
    }

    private void addFunctions(IProcedureInfo procInfo, Vertex rootVertex)
    {
        IFunctionInfo[] functions = procInfo.getFunctions();
        if (functions != null && functions.length > 0)
        {
            for(IFunctionInfo function: functions)
            {
                // Prototype declarations are skipped, so only functions with a body become
                // NodeFunction vertices.
                if (function.isProtoType()) continue;
                Vertex childVertex = GraphUtil.addVertex("NodeFunction", graph);
                setChildNodeProperties(childVertex, function);
                addEdge("HasFunction", rootVertex, childVertex);
            }
        }
    }

    /**
     * Constructors, methods, variables, properties, events, buffers and temp-tables below all
     * follow the same pattern: one fresh vertex per element, properties from the code model, and
     * an edge from the root.
     */
    private void addConstructors(ITypeInfo typeInfo, Vertex rootVertex)
    {
        IMethodInfo[] constructors = typeInfo.getConstructors();
        if (constructors != null && constructors.length > 0)
        {
            for(IMethodInfo constructor: constructors)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeConstructor", graph);
                setChildNodeProperties(childVertex, constructor);
                addEdge("HasConstructor", rootVertex, childVertex);
            }
        }
    }

    private void addMethods(ITypeInfo typeInfo, Vertex rootVertex)
    {
        IMethodInfo[] methods = typeInfo.getMethods();
        if (methods != null && methods.length > 0)
        {
            for(IMethodInfo method: methods)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeMethod", graph);
                setChildNodeProperties(childVertex, method);
                addEdge("HasMethod", rootVertex, childVertex);
            }
        }
    }

    private void addVariables(ITypeInfo typeInfo, Vertex rootVertex)
    {
        IVariableInfo[] variables = typeInfo.getVariables();
        if (variables != null && variables.length > 0)
        {
            for(IVariableInfo variable: variables)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeVariable", graph);
                setChildNodeProperties(childVertex, variable);
                addEdge("HasVariable", rootVertex, childVertex);
            }
        }
    }

    private void addProperties(ITypeInfo typeInfo, Vertex rootVertex)
    {
        IPropertyInfo[] properties = typeInfo.getProperties();
        if (properties != null && properties.length > 0)
        {
            for(IPropertyInfo property: properties)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeProperty", graph);
                setChildNodeProperties(childVertex, property);
                addEdge("HasProperty", rootVertex, childVertex);
            }
        }
    }

    private void addEvents(ITypeInfo typeInfo, Vertex rootVertex)
    {
        IEventInfo[] events = typeInfo.getEvents();
        if (events != null && events.length > 0)
        {
            for(IEventInfo event: events)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeEvent", graph);
                setChildNodeProperties(childVertex, event);
                addEdge("HasEvent", rootVertex, childVertex);
            }
        }
    }

    private void addBuffers(ITypeInfo typeInfo, Vertex rootVertex)
    {
        IBufferInfo[] buffers = typeInfo.getBuffers();
        if (buffers != null && buffers.length > 0)
        {
            for(IBufferInfo buffer: buffers)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeBuffer", graph);
                setChildNodeProperties(childVertex, buffer);
                addEdge("HasBuffer", rootVertex, childVertex);
            }
        }
    }

    private void addTempTables(ITypeInfo typeInfo, Vertex rootVertex)
    {
        ITempTableInfo[] tempTables = typeInfo.getTempTables();
        if (tempTables != null && tempTables.length > 0)
        {
            for(ITempTableInfo tempTable: tempTables)
            {
                Vertex childVertex = GraphUtil.addVertex("NodeTempTable", graph);
                setChildNodeProperties(childVertex, tempTable);
                addEdge("HasTempTable", rootVertex, childVertex);
            }
        }
    }


    /**
     * The code model is flattened into alternating key and value entries, which are passed as
     * varargs to GraphUtil.setProperties.
     */
    private void setChildNodeProperties(Vertex childVertex, ICodeElementInfo info)
    {
        List<Object> props = CodeModelGraphUtil.getPropertiesFromCodeModelInfoObject(info);
        GraphUtil.setProperties(childVertex, props.toArray());
    }


    /**
     * The root gets Location, Project and, for standalone files, Checksum before the caller adds
     * its name and Info.
     */
    private Vertex createRootNode(String nodeType)
    {
        Vertex rootNode = GraphUtil.addVertex(nodeType, graph);
        setCommonProperties(rootNode);
        return rootNode;
    }


    /**
     * Runs inside a timing helper; for a library entry Location is the library path plus "####"
     * plus the entry offset, e.g. "/lib/app.pl####1024" for an entry at offset 1024.
     */
    private void setCommonProperties(Vertex rootNode)
    {
        logger.debug(marker, "Started setCommonProperties");
        TimeIt.printTimeDebug("GraphDB: Setting common properties", () -> {
            String location = path;
            if (isInsidePL())
            {
                location = location + "####" + entry.getOffset();
            }
            GraphUtil.setProperties(rootNode, "Location", location, "Project", projectName);
            // No checksum is taken for a library entry, since path is the whole library file; a
            // null checksum leaves the property unset.
            if (!isInsidePL())
            {
                String checksumForFile = GraphUtil.getChecksumForFile(path);
                if (checksumForFile != null)
                    GraphUtil.setProperties(rootNode, "Checksum", checksumForFile);
            }
            return "Done";
        });
        logger.debug(marker, "Finished setCommonProperties");
    }


    public Graph getGraph()
    {
        return graph;
    }


    /**
     * True exactly when the library-entry constructor was used.
     */
    public boolean isInsidePL()
    {
        return entry != null;
    }

    public String getPath()
    {
        return path;
    }

    public String getProjectName()
    {
        return projectName;
    }

    /**
     * Each edge this generator creates carries completed-phase set to PHASE_NUMBER_1.
     */
    public Edge addEdge(String relationShipName, Vertex fromVertex, Vertex toVertex)
    {
        List<Object> props = new ArrayList<Object>();
        props.add("completed-phase");
        props.add(GraphDBConstants.PHASE_NUMBER_1);
        return GraphUtil.addEdge(relationShipName, fromVertex, toVertex, props.toArray());
    }
}

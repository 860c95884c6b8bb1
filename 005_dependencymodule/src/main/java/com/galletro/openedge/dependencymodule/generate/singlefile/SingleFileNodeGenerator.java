/*
 * Sends one source file to the matching node generator by its extension and by the "dm-build-mode"
 * configuration value, and returns the vertex that generator builds. Class files, configured
 * procedure extensions, configured include extensions and ".r" files are tested in that order, and
 * the first match wins. generate() tags every log line with the file's location through the MDC
 * and removes the tag on every exit. Failures and unmatched extensions are logged and give null
 * instead of an exception.
 */
package com.galletro.openedge.dependencymodule.generate.singlefile;

import com.daltelin.pdt.core.ast.model.IASTContext;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.IGraphNodeGenerator;
import com.galletro.openedge.dependencymodule.generate.ProcedureOnlyModeNodeGenerator;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.nio.file.Path;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class SingleFileNodeGenerator implements IGraphNodeGenerator
{
    private final Marker marker = MarkerFactory.getMarker("SingleFileNodeGenerator");
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Supplies the configuration for the extension lists and the build mode, and is passed on to
     * every delegate generator.
     */
    private DependencyGraph dg;
    private final Graph graph;
    private final IASTContext astContext;
    private final Path filePath;
    private final PropathDetails[] propathDetails;
    

    /**
     * Constructor.
     * 
     * @param dg
     *            - Dependency graph data.
     * @param graph
     *            - Graph object
     * @param filePath
     *            - Path; path of the file to process.
     * @param propathDetails
     *            - PropathDetails[]; Propath details.
     * @param astContext
     *            - IASTContext; AST context data.
     */
    public SingleFileNodeGenerator(DependencyGraph dg, Graph graph, Path filePath,
            PropathDetails[] propathDetails, IASTContext astContext)
    {
        if (dg == null) throw Graph.Exceptions.argumentCanNotBeNull("dg");
        if (graph == null) throw Graph.Exceptions.argumentCanNotBeNull("graph");
        if (filePath == null) throw Graph.Exceptions.argumentCanNotBeNull("filePath");
        // Only an existing regular file is accepted; a directory or missing path fails at
        // construction.
        if (!filePath.toFile().isFile())
            throw new IllegalArgumentException("filepath must exist : " + filePath);
        if (propathDetails == null)
            throw Graph.Exceptions.argumentCanNotBeNull("propathDetails");
        if (astContext == null) throw Graph.Exceptions.argumentCanNotBeNull("astContext");

        this.dg = dg;
        this.graph = graph;
        this.filePath = filePath;
        this.propathDetails = propathDetails;
        this.astContext = astContext;
    }

    @Override
    public Vertex generate()
    {
        // to set the location to differentiate which file is failing and for what reason
        MDC.put("Location", filePath.toString());
        Vertex vertex = null;
        try
        {
            logger.debug(marker, "Started generate");
            // processFile catches its own exceptions, so the finally block below mainly covers
            // errors raised while logging.
            vertex = processFile();
            logger.debug(marker, "Finished generate");
        }
        finally
        {
            // remove the mdc after use
            MDC.remove("Location");
        }
        return vertex;
    }

    /**
     * Classifies the type of the file and choose the appropriate generator to generate node.
     */
    private Vertex processFile()
    {
        logger.debug(marker, "Started processFile");
        // Both extension lists are read from the configuration on each call, so they reflect its
        // current values.
        Configuration configuration = this.dg.getConfiguration();
        List<Object> procFileExtensions =
                configuration.getList("procedure-file-extensions");
        List<Object> inclFileExtensions =
                configuration.getList("include-file-extensions");
        try
        {
            String filePathStr = filePath.toString();
            // ".cls" is tested before the configured lists, so a class file goes to the class
            // generator even if its extension is also configured; ".r" is tested last, only when
            // neither list matched.
            if (filePathStr.endsWith(".cls"))
            {
                return addClassNodes();
            }
            else if (GraphUtil.endsWithExtension(filePathStr, procFileExtensions))
            {
                return addProcedureNodes();
            }
            else if (GraphUtil.endsWithExtension(filePathStr, inclFileExtensions))
            {
                return addIncludeNodes();
            }
            else if (filePathStr.endsWith(".r"))
            {
                return addRFileNodes();
            }
            // An unmatched extension falls through to the null return.
            logger.debug(marker, "Ignoring file {} ", filePathStr);
        }
        catch(Exception e)
        {
            // Any exception from a delegate generator, including runtime exceptions, is logged
            // here and turned into a null result.
            logger.error(marker,"Error in class/procedure node generation", e);
        }
        logger.debug(marker, "Finished processFile");
        return null;

    }

    private Vertex addClassNodes()
    {
        // In ProcedureOnlyMode class files are skipped entirely and give null.
        if ("ProcedureOnlyMode"
            .equals(dg.getConfiguration().getProperty("dm-build-mode")))
        {
            logger.info(marker, "Class file would not be processed for DM Build Mode - {}",
                    "ProcedureOnlyMode");
            return null;
        }
        logger.debug(marker, "Started addClassNodes");
        IGraphNodeGenerator clsGenerator = new ClassNodeGenerator(dg, graph, propathDetails, astContext,
                filePath);
        Vertex typeNode = clsGenerator.generate();
        logger.debug(marker, "Finished addClassNodes");
        return typeNode;
    }

    private Vertex addProcedureNodes()
    {
        Vertex procNode = null;
        logger.debug(marker, "Started addProcedureNodes");
        // Both ProcedureOnlyMode and ProcedureLexClassFullMode use the lighter generator, which
        // takes no propath; any other value, including an unset property, uses the full
        // ProcedureNodeGenerator.
        if ("ProcedureOnlyMode"
                .equals(dg.getConfiguration().getProperty("dm-build-mode"))
            || "ProcedureLexClassFullMode"
                    .equals(dg.getConfiguration().getProperty("dm-build-mode")))
        {
            IGraphNodeGenerator procOnlyGenerator = new ProcedureOnlyModeNodeGenerator(dg, graph,
                    astContext, filePath);
            procNode = procOnlyGenerator.generate();
        }
        else
        {
            IGraphNodeGenerator procGenerator = new ProcedureNodeGenerator(dg, graph,
                    propathDetails, astContext, filePath);
            procNode = procGenerator.generate();
        }
        logger.debug(marker, "Finished addProcedureNodes");
        return procNode;
    }

    private Vertex addIncludeNodes()
    {
        logger.debug(marker, "Started addIncludeNodes");
        Vertex includeFileNode = null;
        // The same mode test as for procedures applies, so in these modes an include file gets a
        // procedure-style file node.
        if ("ProcedureOnlyMode"
                .equals(dg.getConfiguration().getProperty("dm-build-mode"))
            || "ProcedureLexClassFullMode"
                    .equals(dg.getConfiguration().getProperty("dm-build-mode")))
        {
            // create File node of type proc
            IGraphNodeGenerator procOnlyGenerator = new ProcedureOnlyModeNodeGenerator(dg, graph,
                    astContext, filePath);
            includeFileNode = procOnlyGenerator.generate();
        }
        else
        {
            IGraphNodeGenerator includeGenerator = new IncludeNodeGenerator(dg, graph, propathDetails,
                    astContext, filePath);
            includeFileNode = includeGenerator.generate();
        }
        logger.debug(marker, "Finished addIncludeNodes");
        return includeFileNode;
    }

    private Vertex addRFileNodes()
    {
        logger.debug(marker, "Started addRFileNodes");
        // The project name comes from the AST context, and the file-path constructor is used, so
        // the R-code node has no library entry, gets a checksum, and has the absolute path as its
        // Location.
        IGraphNodeGenerator rFileGenerator = new RCodeNodeGenerator(dg, graph,
                GraphUtil.getProjectName(astContext), filePath.toAbsolutePath().toString());

        Vertex rFileNode = rFileGenerator.generate();
        logger.debug(marker, "Finished addRFileNodes");
        return rFileNode;
    }

}

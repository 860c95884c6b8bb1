/*
 * Builds the graph node for an include file. preGenerate sets the node type to NodeInclude,
 * createCU parses the file with ASTManager under the generator's AST context, and postGenerate
 * names the root vertex after the bare file name.
 */
package com.galletro.openedge.dependencymodule.generate.singlefile;

import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.DependencyGraphConfiguration;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;

import java.nio.file.Path;

import org.apache.tinkerpop.gremlin.structure.Graph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class IncludeNodeGenerator extends AbstractIncludeNodeGenerator {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final Marker includeMarker = MarkerFactory.getMarker("Include");

    public IncludeNodeGenerator(DependencyGraph dg, Graph graph, PropathDetails[] propathDetails,
            IASTContext astContext, Path filePath) {
        super(dg, graph, propathDetails, astContext, filePath, "Include");
    }

    @Override
    protected boolean preGenerate() {
        setNodeType("NodeInclude");
        return super.preGenerate();
    }

    @Override
    protected boolean postGenerate() {
        super.postGenerate();
        String fileName = getFilePath().getFileName().toString();
        GraphUtil.setProperties(getRootVertex(), "Name", fileName, "LowerCaseName", fileName.toLowerCase());
        return true;
    }
    @Override
    protected void debugLog(String message, Object... args) {
        getLogger().debug(includeMarker, message, args);
    }
    @Override
    protected Logger getLogger() {
        return logger;
    }
    @Override
    protected ICompilationUnit createCU() {
        ICompilationUnit cUnit = TimeIt.printTimeDebug("Generating AST",
                () -> ASTManager.getASTManager().createAST(getFilePath().toFile(), getAstContext(), null,
                        1, 1, DependencyGraphConfiguration.DM_ENABLE_INCLUDE_CACHING));

        if (cUnit != null) {
            debugLog("Successfully genereated AST for propath = {} ", getAstContext().getPropath());
        } else {
            getLogger().error("Couldn't create compilation Unit for propath = {} ", getAstContext().getPropath());
        }

        return cUnit;
    }
}

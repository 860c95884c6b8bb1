/*
 * Runs as phase 7 of the cross-file generation over graph vertices. For a class-level vertex it
 * visits the linked method, variable and property vertices and rewrites the JSON in each one's
 * Info property, replacing short data type names with fully qualified type names. Names are
 * resolved through the vertex's using declarations, fetched once per doGenerate and passed down to
 * every member. A type is replaced only when a vertex for its name is found, and Info is written
 * back only when at least one type changed.
 */
package com.galletro.openedge.dependencymodule.generate;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.impl.MethodInfo;
import com.daltelin.core.metadata.impl.ParameterInfo;
import com.daltelin.core.metadata.impl.PropertyInfo;
import com.daltelin.core.metadata.impl.ReturnValueInfo;
import com.daltelin.core.metadata.impl.VariableInfo;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.generate.crossfile.AbstractCrossFileGenerator;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.LRUConcurrentCache;

import java.util.List;

import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversal;
import org.apache.tinkerpop.gremlin.process.traversal.dsl.graph.GraphTraversalSource;
import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class TypeNameResolver extends AbstractCrossFileGenerator {

	private final Marker marker = MarkerFactory.getMarker("vertex-post-processor");
	private final Logger logger = LoggerFactory.getLogger(getClass());

	public TypeNameResolver(DependencyGraph dg, Vertex node, Graph graph, String projectName, LRUConcurrentCache<String, Object> cacheMap) {
		super(GraphDBConstants.PHASE_NUMBER_7, dg, node, graph, projectName, cacheMap);
	}

	/***
	 * For class-level nodes, visits the members reached over 'HasMethod', 'HasVariable' and 'HasProperty'
	 * and rewrites the data types in their info (variable/property type, method return type and parameters)
	 * in FQTN format.
	 */
	@Override
	protected Vertex doGenerate(Vertex node) {

		try {
			logger.debug(marker, "Started doGenerate");
			List<?> usings =  getUsings(node);

			// Vertices whose label is not in CLS_FILE_LEVEL_NODES are returned untouched, though
			// their usings are still fetched.
			if ( GraphDBConstants.CLS_FILE_LEVEL_NODES.contains(node.label()) ) {
				processFQTNOfAllInternalMembers(node, usings, "HasMethod", "HasVariable", "HasProperty");
			}
		} finally {
			logger.debug(marker, "Finished doGenerate");
		}

		return node;
	}

	private void processFQTNOfAllInternalMembers (Vertex node, List<?> usings, String ... edgeTypes) {

		logger.debug(marker, "Started processFQTNOfAllInternalMethods");

		// Try-with-resources closes the traversal source. Any exception, including one thrown
		// while handling a member, ends the loop and is only logged, so the remaining members of
		// that vertex keep their stored types.
		try (GraphTraversalSource g = getGraph().traversal()) {
			GraphTraversal<Vertex, Vertex> traversal = g.V(node).out(edgeTypes);
			List<Vertex> childNodes;

			while (traversal.hasNext()) {
				// Members are pulled ten at a time; the last batch may be smaller.
				childNodes = traversal.next(10);

				childNodes.forEach( v -> {
					// Members with any other label are skipped.
					if ( ("NodeMethod").equals(v.label()) ) {
						processFQTNOfMethodNode(v, usings);
					} else if ( ("NodeProperty").equals(v.label()) ) {
						processFQTNOfVariableAndPropertyNode(v, usings, PropertyInfo.class);
					} else if ( ("NodeVariable").equals(v.label()) ) {
						processFQTNOfVariableAndPropertyNode(v, usings, VariableInfo.class);
					}
				});
			}
		} catch (Exception e) {
			logger.error(marker, "exception while closing traversal", e);
		}

		logger.debug(marker, "Finished processFQTNOfAllInternalMethods");
	}

	private void processFQTNOfVariableAndPropertyNode(Vertex v, List<?> usings, Class<? extends VariableInfo> variableOrPropertyInfoClass) {
		// A missing Info property reads as "[]", the same marker as an empty one, so such vertices
		// are skipped.
		String propInfo = (String)v.property("Info").orElse("[]");
		VariableInfo unresolvedVariableInfo;
		String resolvedVariableInfo;

		if ( ( propInfo != null) && !propInfo.equals("[]") ) {
			// The passed class decides whether the JSON is read as PropertyInfo or VariableInfo.
			unresolvedVariableInfo = GraphUtil.getGenericGson().fromJson(propInfo, variableOrPropertyInfoClass);
			if (logger.isDebugEnabled())
				logger.debug(marker, "VariableInfo / PropertyInfo = {}", unresolvedVariableInfo);

			IDataType dataType = unresolvedVariableInfo.getDataType();

			// ABL primitive types need no qualification and are left as stored.
			if ( DataTypes.isABLPrimitive( dataType.getDataTypeName() )  ) {
				return;
			}

			IDataType fqtnDataType = getFQTNDataType(dataType, usings);

			// getFQTNDataType returns the very same instance when nothing is found, so unresolved
			// names cause no write.
			if ( !dataType.equals(fqtnDataType) ) {
				unresolvedVariableInfo.setDataType(fqtnDataType);
				resolvedVariableInfo = GraphUtil.getGenericGson().toJson(unresolvedVariableInfo);

				// update
				GraphUtil.setProperties( v, "Info", resolvedVariableInfo);
			}
		} else {
			logger.debug(marker, "No variableInfo / propertyInfo");
		}
	}

	private void processFQTNOfMethodNode(Vertex node, List<?> usings) {

		try {
			// Tags log lines for this method vertex with a fresh id and with its label and name;
			// both keys are removed in finally so later members are not tagged with them.
			MDC.put("m", GraphUtil.generateUUID());
			String vertexDetails = List.of("type:" + node.label(), "name:" + GraphUtil.getVertexName(node)).toString();
			MDC.put("VertexChild", vertexDetails);

			logger.debug(marker, "Started processFQTNOfMethodNode");
			updateFQTNFromMethodInfo(node, usings);
		} finally {
			logger.debug(marker, "Finished processFQTNOfMethodNode");

			MDC.remove("VertexChild");
			MDC.remove("m");
		}

	}

	private void updateFQTNFromMethodInfo(Vertex node, List<?> usings) {
		MethodInfo unresolvedMethodInfo;
		String resolvedMethodInfo;
		boolean isUpdated = false;

		logger.debug(marker, "Started updateFQTNFromMethodInfo");
		String propInfo = (String)node.property("Info").orElse("[]");

		if ( (propInfo != null) && !propInfo.equals("[]") ) {
			unresolvedMethodInfo = GraphUtil.getGenericGson().fromJson(propInfo, MethodInfo.class);
			if (logger.isDebugEnabled())
				logger.debug(marker, "MethodInfo = {}, methodParamCount: {} ", unresolvedMethodInfo, unresolvedMethodInfo.getParameters().length);

			ReturnValueInfo returnValue = (ReturnValueInfo) unresolvedMethodInfo.getReturnType();
			// The extent is read before the return type is replaced, so setReturnType keeps the
			// original extent.
			int extent = returnValue.getExtent();

			IDataType returnValueDataType = returnValue.getDataType();
			IDataType fqtnReturnDataType = getFQTNDataType(returnValueDataType, usings);

			//return type
			isUpdated = !returnValueDataType.equals(fqtnReturnDataType);
			unresolvedMethodInfo.setReturnType(fqtnReturnDataType, extent);
			IParameterInfo[] parameterInfo = unresolvedMethodInfo.getParameters();

			//parameters
			for (IParameterInfo parameter: parameterInfo) {
				IDataType parameterDataType = parameter.getDataType();
				IDataType fqtnParameterDataType = getFQTNDataType(parameterDataType, usings);
				isUpdated |= !parameterDataType.equals(fqtnParameterDataType);

				((ParameterInfo)parameter).setDataType(fqtnParameterDataType);
			}

			// The JSON is built each time but stored only when something changed.
			resolvedMethodInfo = GraphUtil.getGenericGson().toJson(unresolvedMethodInfo);

			// update
			if ( isUpdated ) {
				GraphUtil.setProperties( node, "Info", resolvedMethodInfo);
			}

			logger.debug(marker, "Finished updateFQTNFromMethodInfo");
		} else {
			logger.debug(marker, "No methodInfo");
		}
	}

	/**
	 * Example: for a data type named Customer, if the using lookup finds a vertex named
	 * pkg.Customer, a new data type is created from pkg.Customer. If nothing is found, the same
	 * instance passed in is returned.
	 */
	private IDataType getFQTNDataType(IDataType dataType, List<?> usings) {
		String dataTypeName, fqtn = null;
		Vertex vertex;

		dataTypeName = dataType.getDataTypeName();
		vertex = getVertexOfFQTNFromUsingDeclarations(dataTypeName, usings);
		if( vertex != null ) {
			fqtn = GraphUtil.getVertexName(vertex);
			return DataTypes.createDataType( fqtn );
		} else {
			return dataType;
		}
	}

}

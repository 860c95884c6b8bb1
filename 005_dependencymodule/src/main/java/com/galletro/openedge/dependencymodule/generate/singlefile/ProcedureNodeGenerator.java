/*
 * Builds the graph vertex for one procedure file by walking its syntax tree: visit methods collect
 * type references, database table names and internal procedures, and postVisit on the compilation
 * unit writes the collected data as properties on the root vertex. Table names gathered from
 * SchemaReference and TableName nodes into dbTables are used at the end to drop references whose
 * name, or whose prefix before the first dot, matches a table. Each internal procedure gets its
 * own vertex between preVisit and postVisit and is linked to the root by a HasInternalProcedure
 * edge. Function declarations of the unit are cached by lowercase name, so that a call matching a
 * local function's parameter count is not added as a method call.
 */
package com.galletro.openedge.dependencymodule.generate.singlefile;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.ProgramName;
import com.daltelin.pdt.core.ast.QualifiedReference;
import com.daltelin.pdt.core.ast.SchemaReference;
import com.daltelin.pdt.core.ast.TableName;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.QualifiedReferenceMetaData;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.ast.ASTCodeReader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.tinkerpop.gremlin.structure.Graph;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/*
 * Implements Procedure Graph Generation
 * 
 */
public class ProcedureNodeGenerator extends AbstractGraphNodeGenerator {
	/**
	 * Returned by getLogger; debugLog sends through it with procedureMarker attached.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final Marker procedureMarker = MarkerFactory.getMarker("Procedure");

	/**
	 * Maps a lowercase function name to its declaration. It stays null until the first method call
	 * reaches the lookup, and is then filled once from that call's compilation unit; with
	 * duplicate names the last declaration wins.
	 */
	private Map<String, IASTNode> functionDeclrNames = null;
	// db table names
	private Set<String> dbTables = new TreeSet<>();
	
	/**
	 * Constructor to initialize Object
	 * 
	 * @param dg
	 * @param graph
	 * @param propathDetails
	 * @param astContext
	 * @param procedureFilePath
	 */
	public ProcedureNodeGenerator(DependencyGraph dg, Graph graph, PropathDetails[] propathDetails, IASTContext astContext,Path procedureFilePath) {
		super(dg, graph, propathDetails, astContext, procedureFilePath, "Procedure");
	}

	/**
	 * @see {@link AbstractGraphNodeGenerator#preGenerate()}
	 * @return boolean
	 */
	@Override
	protected boolean preGenerate() {
		// The node type is set before delegating, so it is already in place when the base
		// preGenerate runs.
		setNodeType("NodeProcedure");
		return super.preGenerate();
	}

	/**
	 * handle visit method when node type is type name
	 * @param {@link TypeName}
	 * @return boolean
	 */
	public boolean visit(TypeName node) {
		int parentType = node.getParent().getType();
		switch (parentType) {
			// primitive type
			case 148:
				// Only non-primitive names are recorded; a name for which isABLPrimitive returns
				// true is skipped.
				if (!DataTypes.isABLPrimitive(node.getName())) {
					addReference(new ReferenceMetadata(node));
				}
				break;
			// table type
			case 159:
				// When the grandparent has type 173 nothing is recorded; otherwise both the parent
				// node and the type name itself are added as two separate references.
				if (node.getParent().getParent() != null 
							&& node.getParent().getParent().getType() == 173) {
					// ignore it....
				} else {
					addReference(new ReferenceMetadata(node.getParent()));
					addReference(new ReferenceMetadata(node));
				}
				break;
			// with alterantive name, don't need qualifiedreference
			// i.e. "find db1.customer as alt-name-customer. "
			case 173:
				// ignore it....
				break;
			// otherwise
			default:
				// For any other parent type, the name is recorded only if isUserDefinedTypeName
				// accepts it.
				if (isUserDefinedTypeName(node)) {
					addReference(new ReferenceMetadata(node));
				}
		}
		return false;
	}
	

	@Override
	protected boolean shouldVisitQR(QualifiedReference node) {
		// A qualified reference is handled only if it is a dataset reference, or if its first
		// child is a TypeName whose prefix names a temp table of this unit.
		return (datasetReference(node) || tempTableReference(node.getFirstChild1()));
	}
	
	/*
	 * tempTableReference check whether TypeName contains
	 * temp table name
	 */
	private boolean tempTableReference(IASTNode node) {
		// Example: "ttOrder.qty" gives dotIndex 7 and prefix "ttOrder", which is compared
		// case-insensitively with the unit's temp table names; a name without a dot is never
		// treated as a temp table reference here.
		if (node instanceof TypeName && node.getName().indexOf('.') != -1) {
			int dotIndex = node.getName().indexOf('.');
			String possibleTTName = node.getName().substring(0, dotIndex);
			return node.getCompilationUnit().getTempTables()
					.stream().anyMatch( child -> child.getName().equalsIgnoreCase(possibleTTName));
		}
		return false;
	}
	
	/*
	 * check qualified reference is a dataset reference
	 */
	private boolean datasetReference(IASTNode node) {
		IASTNode firstChild = node.getFirstChild1();

		// Matches a first child of type 203 whose own first child has the text DATASET, in any
		// case, and whose next sibling is an Identifier.
		if (firstChild.getType() == 203) {
			IASTNode datasetNode = firstChild.getFirstChild1();
			if (datasetNode != null && "DATASET".equalsIgnoreCase(datasetNode.getText())) {
				IASTNode identifierNode = datasetNode.getNextSibling1();
				if (identifierNode instanceof Identifier) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @see {@link AbstractGraphNodeGenerator#inCurrentScope(IASTNode)}
	 * @param {@link IASTNode}
	 * @return boolean
	 */
	@Override
	protected boolean inCurrentScope(IASTNode node) {
		// Widens the base scope check: a node also counts as in scope when a matching declaration
		// exists at compilation-unit level.
		return (super.inCurrentScope(node) || inCurrentProcedure(node));
	}

	/**
	 * table name of schema reference
	 * @param node
	 * @return
	 */
	public boolean visit(SchemaReference node) {
		String tableName = node.getFirstChild1().getName();
		if(tableName == null) {
			logger.debug("Table name is null, {} ", node);
		} else {
			// Names are stored in lowercase so that the later removal, which lowercases each
			// reference name, matches regardless of case; the TreeSet keeps each table name only
			// once.
			dbTables.add(tableName.toLowerCase());	
		}
		return false;
	}

	/**
	 * visit table name
	 * 
	 * @param node
	 * @return
	 */
	public boolean visit(TableName node) {
		String tableName = node.getName();
		if(tableName == null) {
			logger.debug("Table name is null, {} ", node);
		} else {
			// TableName nodes feed the same set as schema references, so a table named either way
			// is filtered out.
			dbTables.add(tableName.toLowerCase());	
		}
		return false;
	}

	/**
	 * @see {@link AbstractGraphNodeGenerator#postVisit(CompilationUnit)}
	 * @param {@link IASTNode}
	 * @return boolean
	 */
	@Override
	public boolean postVisit(CompilationUnit node) {
		ProcedureInfo pinfo = ASTCodeReader.getCuLevelProcedureInfo(getFilePath(), node);
		String procInfoData = GraphUtil.getGson().toJson(pinfo);
		// Holds alternating key and value entries, which are passed as one array to setProperties.
		List<Object> properties = new ArrayList<>();

		// Removal runs before serialization so the stored metadata excludes table names; when the
		// unit is not eligible, neither ReferenceMeta nor QualifiedReferenceMetadata is written at
		// all.
		if (isEligibleForPhase2()) {
			logger.debug("dbTables : {} ", dbTables);

			removeTableReferencesFromReferenceMetadata();
			removeTableReferencesFromQualifiedReferenceMetadata();

			properties.add("ReferenceMeta");
			properties.add(GraphUtil.getSerializedText(rootReferences));

			properties.add("QualifiedReferenceMetadata");
			properties.add(GraphUtil.getSerializedText(rootQualifiedReferences));
		}

		String name = pinfo.getName();

		properties.add("Name");
		properties.add(name);

		properties.add("LowerCaseName");
		properties.add(name.toLowerCase());

		properties.add("Info");
		properties.add(procInfoData);

		properties.add("Usings");
		properties.add(usingDec);

		// Name, LowerCaseName, Info and Usings are written whether or not the phase-2 properties
		// were added.
		GraphUtil.setProperties(getRootVertex(), properties.toArray());
		
		
		return super.postVisit(node);
	}

	
	/*
	 * remove references of table name
	 */
	private void removeTableReferencesFromQualifiedReferenceMetadata() {
		int ignoreCount = 0;
		Iterator<QualifiedReferenceMetaData> iter = rootQualifiedReferences.iterator();
		while (iter.hasNext()) {
			// Only the first child reference metadata of each qualified reference decides whether
			// it is removed.
			ReferenceMetadata m = iter.next().getChildReferenceMetadata().get(0);
			final String refName = m.getRefName().toLowerCase();
			// Example: with dbTables {customer}, "Customer.Name" becomes "customer.name", its
			// prefix "customer" matches and the entry is removed through the iterator; a name
			// without a dot must equal a table name exactly.
			int idx = refName.indexOf('.');
			if (idx != -1) {
				String tblName = refName.substring(0, idx);
				if (dbTables.contains(tblName)) {
					ignoreCount++;
					iter.remove();
				}
			} else {
				if (dbTables.contains(refName)) {
					iter.remove();
					ignoreCount++;
				}
			}
		}
		// The size is logged after removal, so it counts the entries that were kept.
		logger.debug("ignore QRM count : {}, QRMSize: {} ", ignoreCount, rootQualifiedReferences.size());		
	}

	/*
	 * remove references of table name
	 */
	private void removeTableReferencesFromReferenceMetadata() {
		int ignoreCount = 0;
		// Applies the same prefix-or-exact rule as the qualified version, but to each reference's
		// own name.
		Iterator<ReferenceMetadata> iter = rootReferences.iterator();
		while (iter.hasNext()) {
			ReferenceMetadata m = iter.next();
			final String refName = m.getRefName().toLowerCase();
			int idx = refName.indexOf('.');
			if (idx != -1) {
				String tblName = refName.substring(0, idx);
				if (dbTables.contains(tblName)) {
					ignoreCount++;
					iter.remove();
				}
			} else {
				if (dbTables.contains(refName)) {
					iter.remove();
					ignoreCount++;
				}
			}
		}
		logger.debug("ignore RM count : {}, RMSize: {} ", ignoreCount, rootReferences.size());
	}

	/**
	 * @see {@link AbstractGraphNodeGenerator#preVisit(ProcedureDeclaration)}
	 * @param {@link IASTNode}
	 * @return boolean
	 */
	@Override
	public boolean preVisit(ProcedureDeclaration node) {
		// Creates a vertex for the internal procedure and clears innerReferences, so references
		// from a previous procedure do not carry over into this one.
		addVertex("NodeInternalProcedure", node);
		innerReferences.clear();
		return super.preVisit(node);
	}

	/**
	 * @see {@link AbstractGraphNodeGenerator#postVisit(ProcedureDeclaration)}
	 * @param {@link IASTNode}
	 * @return boolean
	 */
	@Override
	public boolean postVisit(ProcedureDeclaration node) {
		// The procedure's info is serialized to JSON and stored on the current vertex before the
		// edge from the root is added.
		String interProcInfoData = GraphUtil.getGson().toJson(ASTCodeReader.createProcedureInfo(node));
		
		setCurrentVtxProperties(node, interProcInfoData);
		
		addEdge("HasInternalProcedure", getRootVertex(), currentVertex);
		// Cleared so that later nodes are not attributed to the finished procedure's vertex.
		currentVertex = null;
		
		return super.postVisit(node);
	}

	/**
	 * @see {@link AbstractGraphNodeGenerator#visit(ProgramName)}
	 * @param {@link IASTNode}
	 * @return boolean
	 */
	@Override
	public boolean visit(ProgramName node) {
		// Only delegates to the base implementation.
		return super.visit(node);
	}

	/*
	 * Handle for inner procedure reference
	 * 
	 */
	private boolean inCurrentProcedure(IASTNode node) {
		// Checks the node against declarations of the whole compilation unit through
		// sameDeclarationExists.
		IASTNode parent = node.getCompilationUnit();
		return sameDeclarationExists(node, parent);
	}

	@Override
	protected void debugLog(String message, Object... args) {
		// Messages carry the Procedure marker so they can be filtered apart from other generators'
		// logs.
		getLogger().debug(procedureMarker, message, args);
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}


	/**
	 * @see {@link AbstractGraphNodeGenerator#isFileLevelMember(IASTNode)}
	 * @param {@link IASTNode}
	 * @return boolean
	 */
	@Override
	protected boolean isFileLevelMember(IASTNode firstChild) {
		// A null first child is never treated as a file-level member.
		if (firstChild != null) {
			return sameDeclarationExists(firstChild, getCu());
		}
		return false;

	}

	@Override
	protected boolean shouldAddMethodCall(MethodCall node) {
		// The local-function check applies when the parent is not of type 173, or when the call is
		// that parent's first child; every other call goes straight to the base decision.
		if (node.getParent().getType() != 173
		|| (node.getParent().getType() == 173
		&& node.getParent().getFirstChild1().equals(node))) {
			if (functionDeclrNames == null) {
				setFunctionDeclrNameMap(node.getCompilationUnit().getFunctionImpls());
			}
			IASTNode funcDeclr = functionDeclrNames.get(node.getName().toLowerCase());
			if (funcDeclr instanceof FunctionDeclaration) {
				// A call that names a local function with the same parameter count, for example
				// two arguments to a two-parameter function, is not added; a different count or an
				// unknown name falls through to the base.
				if (((FunctionDeclaration)funcDeclr).getParameters().size() == node.getParameters().length) {
					return false;
				}
			}
		}
		return super.shouldAddMethodCall(node);
	}
	
	private void setFunctionDeclrNameMap(List<FunctionDeclaration> functionImpls) {
		// The map is created on first use, and an entry for an existing key is overwritten.
		if (functionDeclrNames == null) {
			functionDeclrNames = new HashMap<>();
		}
		for (FunctionDeclaration declr : functionImpls) {
			functionDeclrNames.put(declr.getName().toLowerCase(), declr);
		}		
	}
}

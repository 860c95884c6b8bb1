/*
 * Builds graph vertices and reference edges for a parsed source file while a visitor walks its
 * syntax tree. The visit methods collect type, call, identifier and qualified references as
 * metadata. These go to the root lists when no vertex is current, or to the inner lists of
 * currentVertex, which setCurrentVtxProperties serializes onto that vertex and then clears. Each
 * vertex is created by addVertex, which also records it in astNodeToVertex. After the inherited
 * generation step succeeds, internalGenerate uses that map to add "Refers" edges from the code
 * that uses a file-level member to that member's vertex.
 */
package com.galletro.openedge.dependencymodule.generate.singlefile;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.pdt.core.ast.AbstractDeclaration;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.CallableDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.Parameter;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.QualifiedReference;
import com.daltelin.pdt.core.ast.SimpleToken;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UIDeclaration;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.ISymbol;
import com.daltelin.pdt.core.ast.model.ISymbolDeclaration;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.GraphDBConstants;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.QualifiedReferenceMetaData;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.CodeModelGraphUtil;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;
import com.galletro.openedge.dependencymodule.helper.ast.ASTUtils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;

public abstract class AbstractGraphNodeGenerator extends AbstractIncludeNodeGenerator {

    /**
     * Vertex most recently created by addVertex; while non-null, addReference and
     * addQualifiedReference send metadata to the inner lists instead of the root lists.
     */
    protected Vertex currentVertex;
    /**
     * References collected while no vertex is current, plus every non-wildcard using type, which
     * visit(UsingDeclaration) adds here directly whatever currentVertex holds.
     */
    protected final List<ReferenceMetadata> rootReferences = new ArrayList<>();
    /**
     * Pending references for currentVertex; both setCurrentVtxProperties overloads serialize this
     * list and then empty it.
     */
    protected final List<ReferenceMetadata> innerReferences = new ArrayList<>();
    /**
     * Qualified references collected while no vertex is current, filled through
     * addQualifiedReference.
     */
    protected final List<QualifiedReferenceMetaData> rootQualifiedReferences = new ArrayList<>();
    /**
     * Pending qualified references for currentVertex, serialized and cleared together with
     * innerReferences.
     */
    protected final List<QualifiedReferenceMetaData> innerQualifiedReferences = new ArrayList<>();
    /**
     * Name of every using declaration visited, wildcards included, in visit order.
     */
    protected final List<String> usingDec = new ArrayList<>();
    /**
     * Maps AST nodes to their vertices in insertion order; the compilation unit maps to the root
     * vertex, and handleMemberDeclarationReferences looks up both ends of each Refers edge here.
     */
    protected final Map<IASTNode, Vertex> astNodeToVertex = new LinkedHashMap<>();
    
    /**
     * Upper-case names compared after toUpperCase in isDataSetTempTableInParameter, so "dataset"
     * or "Table" also match.
     */
    private static final Set<String> matchTypes = Set.of("DATASET", "TABLE");
    
    protected AbstractGraphNodeGenerator(DependencyGraph dg, Graph graph, PropathDetails[] propathDetails,
            IASTContext astContext, Path filePath, String fileType) {
        super(dg, graph, propathDetails, astContext, filePath, fileType);
    }

    /**
     * Returns false only when the inherited step fails; otherwise returns true, even when the file
     * is not eligible for phase 2 and no edges are added.
     */
    @Override
    protected boolean internalGenerate() {
        boolean includeGenerate = super.internalGenerate();
        if (!includeGenerate)  
            return false;
    
        if(isEligibleForPhase2()) {
        	ICompilationUnit cu = getCu();
	        // The root vertex is registered before any member is linked so that references outside
	        // every mapped outline node can fall back to it.
	        astNodeToVertex.put(cu, getRootVertex());
	        // Parameters, variables, buffers, temp-tables and datasets are linked only for paths
	        // ending in ".cls" (case-sensitive); properties are linked for every file type.
	        if (getFilePath().toString().endsWith(".cls")) {
		        addParameterReferences(cu);
		        addVariableReferences(cu);
		        addBufferReferences(cu);
		        addTempTableReferences(cu);
		        addDatasetReferences(cu);
	        }
	        addPropertyReferences(cu);
        }
        return true;
    }
    
    /**
     * A null or an empty dataset list both log "No Dataset"; the other add helpers log only on
     * null and simply iterate nothing when the list is empty.
     */
    private void addDatasetReferences(ICompilationUnit cu) {
        if (cu.getDatasets() != null && !cu.getDatasets().isEmpty()) {
            for (DatasetDeclaration dataset : cu.getDatasets()) {
                handleMemberDeclarationReferences(dataset);
            }
        } else
            getLogger().debug("No Dataset");
    }

    /**
     * Each of these add helpers sends every declaration the compilation unit returns through
     * handleMemberDeclarationReferences.
     */
    private void addTempTableReferences(ICompilationUnit cu) { 
		if (cu.getTempTables() == null) {
			getLogger().debug("No TempTable");
			return;
		}
		for (TemptableDeclaration tempTable : cu.getTempTables()) {
			handleMemberDeclarationReferences(tempTable);
		}
	}
		
	private void addBufferReferences(ICompilationUnit cu) {
		if (cu.getBuffers() == null) {
			getLogger().debug("No Buffer");
			return;
		}
		for (BufferDeclaration buffer : cu.getBuffers()) {
			handleMemberDeclarationReferences(buffer);
		}
		
	}
	
	private void addVariableReferences(ICompilationUnit cu) {
		if (cu.getVariables() == null) {
			getLogger().debug("No Variable");
			return;
		}
		for (VariableDeclaration variable : cu.getVariables()) {
			handleMemberDeclarationReferences(variable);
		}		
	}
	
	private void addParameterReferences(ICompilationUnit cu) {
		if (cu.getParameters() == null) {
			getLogger().debug("No Parameters");
			return;
		}
		for (ParameterDeclaration variable : cu.getParameters()) {
			handleMemberDeclarationReferences(variable);
		}
		
	}
	
	/**
	 * Links every usage of a file-level member to that member's vertex with a "Refers" edge; for
	 * example, a class-level variable used inside method M gets an edge from M's vertex to the
	 * variable's vertex, carrying the usage's name and offset.
	 */
	private void handleMemberDeclarationReferences(AbstractDeclaration member) {
		// Unsupported member kinds are logged as errors and get no edges.
		if (!GraphUtil.isSupportedDeclarableMember(member)) {
			getLogger().error("Member declaration of type {} is not supported yet.", member.getClass());
			return;
		}
		
		// Only members declared directly under the compilation unit or a type declaration qualify;
		// declarations nested inside callables are skipped silently.
		IASTNode parent = member.getParent();
		if (!(parent instanceof ICompilationUnit || parent instanceof TypeDeclaration))
			return;
		
		// The member must already have a vertex through addVertex, or no edge can be made.
		Vertex toVertex = astNodeToVertex.get(member);
		if (toVertex == null) {
			getLogger().error("Outvertex is null for the file level member : {}", member.getName());
			return;
		}
		
		// Usages removed by filterForFirstPhase produce no edge.
		Stream.of(member.getReferencingNodes())
			.filter(this::filterForFirstPhase)
			.forEach(reference -> {
				// The source vertex is the vertex of the outline node containing the usage; if
				// that node was never mapped, the root vertex stored under the compilation unit is
				// used.
				Vertex fromVertex = astNodeToVertex.get(ASTUtils.getContainingOutlineNode(reference));
				if (fromVertex == null) {
					getLogger().debug("Using cu to get the inVertex");
					fromVertex = astNodeToVertex.get(getCu());		
				}
				// A usage inside the member's own vertex is skipped, so Refers edges never loop;
				// self loops come only from addSelfRefersEdge.
				if (fromVertex == null) {
					getLogger().error("Invertex is null for the reference : {}", reference.getName());
					return;
				}
				else if (fromVertex.equals(toVertex))
					return;
				// The edge gets the same property layout as a SelfRefers edge, computed from the
				// usage node.
				List<Object> properties = getSelfRefersEdgeProperties(reference);		
				addEdge("Refers", fromVertex, toVertex, properties);
		});		
	}
	
	/**
	 * Rejects usages whose parent node has type 173, the same test that shouldAddMethodCall
	 * applies, as well as dataset identifiers matched by isDatasetIdentInQR; every other usage
	 * passes.
	 */
	private boolean filterForFirstPhase(IASTNode x) {
		if (x.getParent().getType() == 173)
			return false;
		else if(isDatasetIdentInQR(x)) {
			return false;
		}
		else {
			return true;
		}
	}
    
    /**
     * Override properties are skipped here; visit(Identifier) records their uses as plain
     * references instead.
     */
    private void addPropertyReferences(ICompilationUnit cu) {
        if (cu.getProperties() == null) {
            getLogger().debug("No properties");
            return;
        }
        for (PropertyDeclaration property : cu.getProperties()) {
            // Ignore override property 
            if (property.isOverride())
                continue;
            handleMemberDeclarationReferences(property);                
        }
    }

    /**
     * The child of type 199 gives the type reference. A name containing '*' adds no reference but
     * still goes into usingDec; for example, "pkg.Util" is added to both, while "pkg.*" goes only
     * into usingDec.
     */
    @Override
    public boolean visit(UsingDeclaration node) {
        IASTNode tNode = node.getChild(199);
        // Wildcard usings are not added as references.
        if (node.getName().indexOf('*') == -1) {
            rootReferences.add(getReferenceMetaData(tNode));
        }
        usingDec.add(node.getName());
        return super.visit(node);
    }

    /**
     * Constructor calls are always recorded. A built-in function handled by processInBuiltFunction
     * returns false, so its children are not visited again; an unhandled built-in adds nothing but
     * is still descended. Any other call is recorded when shouldAddMethodCall allows it.
     */
    @Override
    public boolean visit(MethodCall node) {
        String name = node.getName();
        boolean isReferenceAdded = false;
        if (GraphUtil.isConstructorCall(node)) {
            setReference(node);
        } else if (GraphUtil.isInBuiltFunction(name)) {
            isReferenceAdded = processInBuiltFunction(node, name);
            if (isReferenceAdded)
                return false;
        } else if (shouldAddMethodCall(node)) {
            setReference(node);
        }
        return super.visit(node);
    }
    
    /**
     * Overridable hook; this class excludes calls whose parent node has type 173.
     */
    protected boolean shouldAddMethodCall(MethodCall node) {
        return node.getParent().getType() != 173;
    }

    /**
     * For GET-CLASS with exactly one argument, the reference is the argument's value node, or that
     * node's first child when it is a SimpleToken. For CAST with exactly two arguments, the second
     * argument is recorded as the type, and the first is visited with this visitor so its own
     * references are still collected; e.g. CAST(obj, pkg.Foo) records pkg.Foo and then walks obj.
     * Any other argument count returns false.
     */
    private boolean processInBuiltFunction(MethodCall node, String name) {
        if ("get-class".equalsIgnoreCase(name)) {
            Parameter[] parameters = node.getParameters();
            if (parameters != null && parameters.length == 1) {
                Parameter firstArg = parameters[0];
                IASTNode valueNode = firstArg.getValueNode();
                if (valueNode instanceof SimpleToken) {
                    valueNode = valueNode.getFirstChild1();
                }
                setReference(valueNode);
                return true;
            }
        } else if ("cast".equalsIgnoreCase(name)) {
            Parameter[] parameters = node.getParameters();
            if (parameters != null && parameters.length == 2) {
                Parameter secondArg = parameters[1];
                setReference(secondArg.getValueNode());

                Parameter firstArg = parameters[0];
                if (firstArg != null && firstArg.getValueNode() != null)
                    firstArg.getValueNode().accept(this);

                return true;
            }
        }
        return false;
    }

    /**
     * Null metadata from getReferenceMetaData is dropped; anything else is routed by addReference.
     */
    public void setReference(IASTNode referNode) {
        ReferenceMetadata refMeta = getReferenceMetaData(referNode);
        // Defensive check to handle undefined preprocessor tokens.
        if (refMeta != null)
            addReference(refMeta);
    }

    /**
     * Yields null for a null node, a blank name, or a name starting with "{{" or "{&"; for example
     * "{&Table}" is ignored with a debug log, while "pkg.Foo" yields metadata.
     */
    private ReferenceMetadata getReferenceMetaData(IASTNode referNode) {
        if(referNode == null)
            return null;
        
        String refName = referNode.getName();
        if (refName.isBlank() || refName.startsWith("{{")
                || refName.startsWith("{&")) {
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("Ignoring unresolved preprocessor token: {}", refName);
            }
            return null;
        }
        return new ReferenceMetadata(referNode);
    }

    /**
     * In some cases there are TYPE_NAME nodes in AST which can't be a user defined type, like SampleUtil in the
     * below line, which represents as Primitive Data type. <br>
     * DEFINE PRIVATE TEMP-TABLE ttSample XML-NODE-NAME 'ttSample' REFERENCE-ONLY SampleUtil
     * "sample.util.ISampleUtil"; <br>
     * We need to skip such references.
     * 
     * @param node
     *            TypeName node
     * @return If true the reference will be added, false otherwise
     */
    protected boolean isUserDefinedTypeName(TypeName node) {
        // Under a variable declaration or a qualified reference, only the type name decides:
        // "CHARACTER" or "blob" gives false, "pkg.Foo" gives true.
        IASTNode parent = node.getParent();
        if (parent instanceof VariableDeclaration || parent instanceof QualifiedReference) {
            String typeName = node.getName();
            return !isABLDatatype(typeName);
        }
        // Climbs to the nearest MethodCall ancestor; when there is none, parent ends as null and
        // the TYPE-OF test below fails.
        while (parent != null) {
            if (parent instanceof MethodCall) {
                break;
            }
            parent = parent.getParent();
        }
        // Any type name inside a TYPE-OF call (matched case-insensitively) is treated as user
        // defined.
        if (parent instanceof MethodCall && parent.getName().equalsIgnoreCase("TYPE-OF"))
            return true;

        // Everything else falls to the schema check, and rejected names are logged with their
        // line.
        boolean shouldProcess = isPossibleSchemaRefernece(node);
        if (!shouldProcess)
            getLogger().debug("Ignoring the typename node : {} at line number : {}", node.getName(), node.getLine());
        return shouldProcess;
    }

    /**
     * ABL primitives as judged by DataTypes, plus CLOB and BLOB in any letter case.
     */
    private boolean isABLDatatype(String typeName) {
        return DataTypes.isABLPrimitive(typeName) || "CLOB".equalsIgnoreCase(typeName)
                || "BLOB".equalsIgnoreCase(typeName);
    }

    /**
     * Rejects a name whose parent type is 152, 374 or 372, whose first child resolves in local
     * scope, or whose first child is reported by isFileLevelMember.
     */
    private boolean isPossibleSchemaRefernece(TypeName node) {
        int parentType = node.getParent().getType();
        Set<Integer> ignoredType = Set.of(152, 374, 372);

        return !ignoredType.contains(parentType) && !inLocalScope(node.getFirstChild1())
                && !isFileLevelMember(node.getFirstChild1());
    }
    
    /**
     * Overridable hook; returning false here means only subclasses can make this clause reject
     * anything.
     */
    protected boolean isFileLevelMember(IASTNode firstChild1) {
        return false;
    }

    @Override
    public boolean visit(QualifiedReference node) {
        /* No QR metadata is created when the first child of the QR is a node of type 203
           whose own first child is of type 347; the children are visited as usual.
        */
        if (node.getFirstChild1() != null && node.getFirstChild1().getType() == 203 
                && node.getFirstChild1().getFirstChild1().getType() == 347 )
            return super.visit(node);
        
        // Skip qualified references that were already handled, e.g. DATASET references.
        if (shouldVisitQR(node))
            return false;
        // Any other QR that getQRMetaData accepts is recorded, and its children are then visited.
        QualifiedReferenceMetaData qrMetaData = getQRMetaData(node);
        if (qrMetaData != null)
            addQualifiedReference(qrMetaData);
        return super.visit(node);
    }

    /**
     * Whether the current QR node is already handled and should not be visited further
     * 
     * @param node
     *            QR node to check
     * @return true if the node should be skipped, false otherwise
     */
    protected boolean shouldVisitQR(QualifiedReference node) {
        // True means the dataset identifier was already recorded, and visit(QualifiedReference)
        // stops descending; subclasses can override this to add further cases.
        return handleDatasetInQR(node);

    }

    /**
     * Gives QualifiedReferenceMetaData for the input node. Returns null if no QualifiedReferenceMetaData can be created
     * (including ignoring some scenario)
     * 
     * @param node
     *            QR node to resolve
     * @return QR metadata or null
     */
    protected QualifiedReferenceMetaData getQRMetaData(QualifiedReference node) {
        // Returns null for a null node and for the cases checked below; any QR that passes all
        // checks gets metadata.
        if(node == null)
            return null;
        
        IASTNode topFirstChild = node.getFirstChild1();
        
        // Defensive check for scenario where first child of qualified reference is symbol with UI declaration.
        if (topFirstChild instanceof ISymbol) {
            ISymbolDeclaration declrNode = ((ISymbol) topFirstChild).getDeclaration();
            if (declrNode instanceof UIDeclaration) {
                return null;
            }
        }
        // A QR starting with a built-in function name is not recorded.
        if (GraphUtil.isInBuiltFunction(topFirstChild.getName()))
            return null;
        
		/*
		 * "event:ITEM-ENTRY[1]:NEW" - here ITEM-ENTRY is an UI declaration, so no QR
		 * is created for it. Member-name first children referring to UI are also
		 * handled here.
		 */
        
        if (topFirstChild.getType() == 203 && topFirstChild.getChildren().size() == 2) {
            // The child of type 149 is cast to Identifier, so this check assumes that child type
            // is always an Identifier.
            IASTNode childIdentifier = topFirstChild.getChild(149);
            if (childIdentifier != null && ((Identifier)childIdentifier).getDeclaration() instanceof UIDeclaration) {
                return null;
            }
            
        }
        // An identifier declared by a variable of an ABL primitive type yields null, while one
        // declared with a class type, or with no data type, still yields metadata.
        if (topFirstChild instanceof Identifier) {
            ISymbolDeclaration declrNode = ((Identifier) topFirstChild).getDeclaration();
            if (declrNode instanceof VariableDeclaration) {
                TypeName dataType = ((VariableDeclaration) declrNode).getDataType();
                if (dataType != null && DataTypes.isABLPrimitive(dataType.getName())) {
                    return null;
                }
            }
        }
        return new QualifiedReferenceMetaData(node);
    }

    /**
     * When the first child has type 203, its own first child reads "DATASET" in any case, and the
     * next sibling is an Identifier, that identifier is recorded as a reference and true is
     * returned; e.g. "DATASET dsOrder" records dsOrder.
     */
    protected boolean handleDatasetInQR(IASTNode qrNode) {
        IASTNode firstChild = qrNode.getFirstChild1();
        if (firstChild.getType() == 203) {
            IASTNode child1 = firstChild.getFirstChild1();
            if (child1 != null && "DATASET".equalsIgnoreCase(child1.getText())) {
                IASTNode child2 = child1.getNextSibling1();
                if (child2 instanceof Identifier) {
                    setReference(child2);
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public boolean visit(Identifier node) {
        // Identifiers under these parent types, under any declaration, or inside an event
        // subscription call are recorded only when they name a dataset or table parameter.
        Set<Integer> ignoredParentTypes = Set.of(158, 173, 206, 261, 203);
        ISymbolDeclaration declaration = node.getDeclaration();
       
        if (ignoredParentTypes.contains(node.getParent().getType()) || node.getParent() instanceof AbstractDeclaration
                || isEventMethod(node)) {
            if (isDataSetTempTableInParameter(node)) {
                setReference(node);
            }
        } else {
            // Elsewhere, unresolved identifiers are recorded, and so are identifiers declared by
            // override properties; identifiers with any other declaration add nothing here.
            // Children are visited in every case.
            if (declaration == null) {
                setReference(node);
            }
            else if (declaration instanceof PropertyDeclaration) {
                // Add references to override properties
                if (((PropertyDeclaration)declaration).isOverride())
                    setReference(node);
            }
        }
        
        return super.visit(node);
    }

	/**
	 * True when the previous sibling is a TypeName named DATASET or TABLE in any case, so the
	 * identifier that follows is recorded.
	 */
	private boolean isDataSetTempTableInParameter(Identifier node) {
		return node.getPrevSibling() instanceof TypeName
				&& matchTypes.contains(node.getPrevSibling().getName().toUpperCase());
	}

    /**
     * True only when the parent has type 203, the previous sibling is named DATASET in any case,
     * and the grandparent has type 173; a missing parent, grandparent or previous sibling gives
     * false.
     */
    private boolean isDatasetIdentInQR(IASTNode node) {
		if (node == null || node.getParent() == null || node.getParent().getParent() == null
				|| node.getPrevSibling() == null)
            return false;
        else
            return node.getParent().getType() == 203
                            && "DATASET"
                            .equalsIgnoreCase(node.getPrevSibling().getName())
                            && node.getParent().getParent() != null
                            && node.getParent().getParent().getType() == 173;
    }

    /**
     * Climbs to the nearest ancestor of type 158. The result is true only if GraphUtil treats that
     * ancestor's name as an event subscription method and the ancestor's parent has type 173; with
     * no such ancestor it is false.
     */
    private boolean isEventMethod(Identifier node) {
        if (node != null) {
            IASTNode parent = node.getParent();
            while (parent != null && parent.getType() != 158) {
                parent = parent.getParent();
            }
            if (parent != null) {
                String methodName = parent.getName();
                if (GraphUtil.isEventSubscriptionMethodName(methodName)) {
                    return parent.getParent() != null && parent.getParent().getType() == 173;
                }
            }
        }
        return false;
    }

    /**
     * Overridable hook; this class delegates to the local-scope check.
     */
    protected boolean inCurrentScope(IASTNode node) {
        return inLocalScope(node);
    }
    
    /**
     * A symbol that has a resolved declaration counts as local right away. Otherwise the nearest
     * enclosing CallableDeclaration, or null when there is none, is checked for a same-named
     * declaration.
     */
    private boolean inLocalScope(IASTNode node) {
        if (node instanceof ISymbol && ((ISymbol) node).getDeclaration() != null) {
            return true;
        }
        IASTNode parent = node.getParent();
        while (parent != null) {
            if (parent instanceof CallableDeclaration) {
                break;
            }
            parent = parent.getParent();
        }
        
        return sameDeclarationExists(node, parent);
    }

    /**
     * Reads the compilation unit's own using list rather than usingDec. It compares the last
     * dot-separated segment case-insensitively, so "pkg.util.Helper" matches an identifier named
     * "helper"; wildcard usings are skipped.
     */
    protected boolean inUsingDeclaration(Identifier node) {
        List<UsingDeclaration> usingDeclarations = node.getCompilationUnit().getUsingDeclarations();
        String[] name;
        for (UsingDeclaration declaration : usingDeclarations) {
            String declarationClassName = declaration.getName();
            if (declarationClassName.indexOf('*') != -1) {
                // ignore any wildcard using declarations here.
                continue;
            }
            name = declarationClassName.split("\\.");
            if (name[name.length - 1].equalsIgnoreCase(node.getName()))
                return true;
        }
        return false;
    }
    
    /**
     * Matches the callable's parameters and the parent's direct AbstractDeclaration children by
     * case-insensitive name; nested declarations are not searched, and a null parent gives false.
     */
    protected boolean sameDeclarationExists(IASTNode node, IASTNode parent) {
        boolean sameDeclaration = false;
        if (parent instanceof CallableDeclaration) {
            sameDeclaration = ((CallableDeclaration) parent).getParameters()
                    .stream()
                    .anyMatch(param -> param.getName().equalsIgnoreCase(node.getName()));
        }
        if (parent != null) {
            sameDeclaration |= parent.getChildren()
                            .stream().anyMatch(child -> ((child instanceof AbstractDeclaration)
                            && (child.getName().equalsIgnoreCase(node.getName()))));
        }
        return sameDeclaration;
    }
    
    /**
     * Builds alternating key/value pairs for currentVertex; reference metadata is written only
     * when the file is eligible for phase 2. Both inner lists are cleared either way, so
     * references collected for a vertex are dropped when the file is not eligible.
     */
    protected void setCurrentVtxProperties(IASTNode node, String info) {

    	TimeIt.printTimeDebug("GraphDB: Setting refMetadata, codemodel info and node name", () -> { 
	        String refMetaList = GraphUtil.getSerializedText(innerReferences);
	        String qrMedataList = GraphUtil.getSerializedText(innerQualifiedReferences);
	        List<Object> properties = new ArrayList<>();
	        if(isEligibleForPhase2()) {
	            properties.add("ReferenceMeta");
	            properties.add(refMetaList);
	            properties.add("QualifiedReferenceMetadata");
	            properties.add(qrMedataList);  
	        }
	        properties.add("Info");
	        properties.add(info);
	        // Declarations add their access modifier; callables also add their signature and
	        // parameter count.
	        if (node instanceof AbstractDeclaration) {
	            AbstractDeclaration abstractDeclaration = (AbstractDeclaration) node;
	            properties.add("member-access-modifier");
	            properties.add(abstractDeclaration.getAccessModifier());
	        }
	        if (node instanceof CallableDeclaration) {
	            CallableDeclaration callableDeclaration = (CallableDeclaration) node;
	            properties.add("Signature");
	            properties.add(callableDeclaration.getSignature());
	            
	            properties.add("member-param-count");
	            properties.add(callableDeclaration.getParameters().size());
	        }
	        // A callable with an empty or null name is named by its signature, and LowerCaseName
	        // holds that same value in lower case.
	        String name = node.getName();
	        if((name == null || name.length() == 0) && node instanceof CallableDeclaration)
	        	name = ((CallableDeclaration)node).getSignature();
	        properties.add("LowerCaseName");
	        properties.add(name.toLowerCase());
	        GraphUtil.setProperties(currentVertex , "Name", name, properties.toArray());
	        innerReferences.clear();
	        innerQualifiedReferences.clear();
	        return "Done";
	    });
    }
    
    /**
     * Unlike the overload above, this one always writes both kinds of reference metadata. Its
     * other properties come from the code-model info object, and it sets no Name itself.
     */
    protected void setCurrentVtxProperties(ICodeElementInfo node) {
    	TimeIt.printTimeDebug("GraphDB: Setting refMetadata, codemodel info and node name", () -> { 
	        List<Object> properties = new ArrayList<>();
	        String refMetaList = GraphUtil.getSerializedText(innerReferences);
	        properties.add("ReferenceMeta");
	        properties.add(refMetaList);
	        String qrMedataList = GraphUtil.getSerializedText(innerQualifiedReferences);
	        properties.add("QualifiedReferenceMetadata");
	        properties.add(qrMedataList);
	        properties.addAll(CodeModelGraphUtil.getPropertiesFromCodeModelInfoObject(node));
	        GraphUtil.setProperties(currentVertex, properties.toArray());
	        innerReferences.clear();
	        innerQualifiedReferences.clear();
	        return "Done";
	    });
    }

    /**
     * Sends a reference to the current vertex's pending list, or to the root list when no vertex
     * exists yet.
     */
    protected void addReference(ReferenceMetadata refMeta) {
        if (currentVertex != null)
            innerReferences.add(refMeta);
        else
            rootReferences.add(refMeta);
    }

    /**
     * Uses the same routing as addReference, for qualified references.
     */
    protected void addQualifiedReference(QualifiedReferenceMetaData refMeta) {
        if (currentVertex != null)
            innerQualifiedReferences.add(refMeta);
        else
            rootQualifiedReferences.add(refMeta);
    }

    /**
     * The new vertex becomes current, so references collected from now on belong to it until
     * setCurrentVtxProperties flushes them. The map entry is what
     * handleMemberDeclarationReferences later looks up.
     */
    protected Vertex addVertex(String label, IASTNode node) {
        currentVertex = GraphUtil.addVertex(label, getGraph());
        addSelfRefersEdge(node, currentVertex);
        astNodeToVertex.put(node, currentVertex);
        return currentVertex;
    }
    
    /**
     * Looks for a first-level child of type 149, then 168, then 199, and finally uses the node
     * itself when its own type is 199. With no name node found, no loop edge is added.
     */
    protected void addSelfRefersEdge(IASTNode node, Vertex vertex) {
        if(node == null)
            return;
        IASTNode symbolNameNode = node.getChildFirstLevel(149);
        if(symbolNameNode == null) {
            symbolNameNode = node.getChildFirstLevel(168);
        }
        if (symbolNameNode == null)
            symbolNameNode = node.getChildFirstLevel(199);
        if(symbolNameNode == null && node.getType() == 199) {
            symbolNameNode = node;
        }
        
        if (symbolNameNode != null) {
            List<Object> properties = getSelfRefersEdgeProperties(symbolNameNode);
            addEdge("SelfRefers", vertex, vertex, properties);
        }
    }

    /**
     * Builds the property list used by both SelfRefers and Refers edges; ReferenceExactMatch is
     * always true, and the signature is added only when non-blank.
     */
    protected List<Object> getSelfRefersEdgeProperties(IASTNode symbolNameNode) {
        List<String> includeOffsetHierarchy = GraphUtil.getIncludeOffsetHierarchy(symbolNameNode, 
                getFilePath().toString());
        List<Object> properties = new ArrayList<>();
        properties.add("ReferenceText");
        properties.add(symbolNameNode.getName());
        properties.add("ReferenceExactMatch");
        properties.add(true);
        IASTNode outNode = ASTUtils.getContainingOutlineNode(symbolNameNode);
        String signature = ASTUtils.getSignatureForASTNode(outNode);
        if(signature!= null && !signature.isBlank()) {
            properties.add("ReferenceSignature");
            properties.add(signature);
        }
        IASTNode fnName = symbolNameNode.getChild(168);
        
        // The offset comes from a child of type 168 when one exists, otherwise from the node
        // itself. Inside an include, the helper's main-file offset replaces it when non-null; e.g.
        // a position of 120 with no include stays 120, while an include mapping to 45 gives 45.
        int startPosition = (fnName == null) ? symbolNameNode.getStartPosition() : fnName.getStartPosition();
        if(!includeOffsetHierarchy.isEmpty()) {
            properties.add("ReferenceIncludeOffsetHierarchy");
            properties.add(includeOffsetHierarchy);
            Integer offsetInMainFile = GraphUtil.getOffsetInMainFileForIncludeHierarchy(includeOffsetHierarchy);
            startPosition = offsetInMainFile != null ? offsetInMainFile : startPosition;
        }
        // ReferenceOffset and ReferenceHighLightOffset always carry the same value, and every edge
        // is marked with the phase 1 constant.
        properties.add("ReferenceOffset");
        properties.add(startPosition);
        properties.add("ReferenceHighLightOffset");
        properties.add(startPosition);
        properties.add("completed-phase");
        properties.add(GraphDBConstants.PHASE_NUMBER_1);
        return properties;
    }
    
}

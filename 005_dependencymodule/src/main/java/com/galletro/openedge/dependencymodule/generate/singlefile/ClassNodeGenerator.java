/*
 * Builds the dependency-graph vertices for one class, interface or enum source file. preGenerate
 * rejects the file unless its declared qualified name, turned into a relative path, resolves
 * through some propath entry to exactly this file, then picks the root node type. During the AST
 * walk, preVisit callbacks add a vertex per member and postVisit callbacks fill it with JSON info
 * from ASTCodeReader and link it from the root vertex. visit(TypeName) sorts referenced type names
 * into the inherited reference lists and the superClasses/interfaces lists, which
 * postVisit(TypeDeclaration) serializes onto the root vertex; postGenerate adds the Name
 * properties.
 */
package com.galletro.openedge.dependencymodule.generate.singlefile;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DestructorDeclaration;
import com.daltelin.pdt.core.ast.EnumDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorItem;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.galletro.openedge.dependencymodule.DependencyGraph;
import com.galletro.openedge.dependencymodule.PropathDetails;
import com.galletro.openedge.dependencymodule.generate.ReferenceMetadata;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;
import com.galletro.openedge.dependencymodule.helper.TimeIt;
import com.galletro.openedge.dependencymodule.helper.ast.ASTCodeReader;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.tinkerpop.gremlin.structure.Graph;
import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class ClassNodeGenerator extends AbstractGraphNodeGenerator {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final Marker classMarker = MarkerFactory.getMarker("Class");

    // Lists which needs to be re-initialized per generator.
    private List<ReferenceMetadata> superClasses = new ArrayList<>();
    /**
     * Filled by visit(TypeName) for parent types 870 and 877 and serialized in
     * postVisit(TypeDeclaration).
     */
    private List<ReferenceMetadata> interfaces = new ArrayList<>();

    public ClassNodeGenerator(DependencyGraph dg, Graph graph, PropathDetails[] propathDetails, IASTContext astContext,
            Path classFilePath) {
        super(dg, graph, propathDetails, astContext, classFilePath, "NodeClass");
    }

    /**
     * A class or interface type name takes precedence over an enum name; null when neither exists,
     * which postGenerate treats as failure.
     */
    private String getFQTNOfClassOrEnum(ICompilationUnit cu) {
        if (cu.getTypeName() != null)
            return cu.getTypeName().getName();
        else if (cu.getEnumName() != null)
            return cu.getEnumName().getName();
        else
            return null;
    }

    /**
     * Checked in order: an enum name gives NodeEnum, an interface declaration gives NodeInterface,
     * anything else NodeClass.
     */
    private String getNodeTypeForClsFile(ICompilationUnit cu) {
        if (cu.getEnumName() != null)
            return "NodeEnum";
        else if (cu.getTypeDeclaration().isInterface())
            return "NodeInterface";
        else
            return "NodeClass";
    }
    
    @Override
    protected boolean preGenerate() {
        ICompilationUnit cu = getCu();
        if (cu == null) {
            getLogger().error("Compilation Unit is null");
            return false;
        }

        if(!canFileBeAdded(cu))
            return false;

        setNodeType(getNodeTypeForClsFile(cu));
        return super.preGenerate();
    }

    /**
     * Example: a class declared as pkg.Sub.Foo must live in a file named Foo.cls, and some propath
     * entry P must satisfy P.resolve("pkg/Sub/Foo.cls") equal to the file path.
     */
    private boolean canFileBeAdded(ICompilationUnit cu) {
        Path filePath = getFilePath(); 
        String classInterfaceEnumName = "";
        String simpleClassInterfaceEnumName = "";
        TypeName typeNameNode = null;
        // Type declarations are tried before enum declarations; if neither exists both names stay
        // empty and the blank check below rejects the file.
        if(cu.getTypeDeclaration() != null) {
            typeNameNode = cu.getTypeName(); 
            simpleClassInterfaceEnumName = cu.getTypeDeclaration().getClassName() + ".cls";
        }else if(cu.getEnumDeclaration() != null) {
            // 199 is the type name child of the declaration
            typeNameNode = (TypeName)cu.getEnumDeclaration().getChild(199);
            simpleClassInterfaceEnumName = cu.getEnumName().getClassName() + ".cls";
        }
        if(typeNameNode != null)
            classInterfaceEnumName = typeNameNode.getQualifiedName(); 

        // Also catches a declaration whose type name node yields an empty qualified name.
        if(classInterfaceEnumName.isBlank()) {
            getLogger().error("Type name is empty for class/enum/interface");
            return false;
        }

        String fileName = getFilePath().getFileName().toString();
        // The file name comparison ignores case, while the propath comparison below uses
        // Path.equals.
        if(!fileName.equalsIgnoreCase(simpleClassInterfaceEnumName)) {
            getLogger().error("Class name {} is not same as file name {}", simpleClassInterfaceEnumName,
                    fileName);
            return false;
        }
        // Dots of the qualified name become path separators, e.g. pkg.Sub.Foo becomes
        // pkg/Sub/Foo.cls.
        classInterfaceEnumName = classInterfaceEnumName.replace('.', '/') + ".cls";
        //now check if file can be resolved via propath.

        for(PropathDetails propathDetail : getPropathDetails()) {
            Path resolvedPath = propathDetail.getPath().resolve(classInterfaceEnumName);
            if(resolvedPath.equals(filePath))
                    return true;
        }

        getLogger().error("File cannot be added, not aplicable to any of the propath");
        return false;
    }
    @Override
    public boolean postGenerate() {

        debugLog("Started postGenerate");

        // Add a new property to the root vertex
        String fqtnOfTheFile = getFQTNOfClassOrEnum(getCu());

        if (fqtnOfTheFile != null) {

            TimeIt.printTimeDebug("GraphDB: Adding name property to rootVertext", () -> {
                GraphUtil.setProperties(getRootVertex(), "Name", fqtnOfTheFile, "LowerCaseName",
                        fqtnOfTheFile.toLowerCase());
                return "Done";
            });

            boolean superPostGenerate = super.postGenerate();
            debugLog("Finished postGenerate");

            return superPostGenerate;
        } else {
            getLogger().error("TypeDeclaration not found in CU");
            return false;
        }
    }

    /**
     * Routes each type name by the type of its parent node: some kinds always become inner
     * references, some are skipped, and the super class and interface kinds become root references
     * as well.
     */
    public boolean visit(TypeName node) {

        int parentType = node.getParent().getType();
        switch (parentType) {
            case 112:
            case 121:
                innerReferences.add(new ReferenceMetadata(node));
                break;
            case 157:
                // Primitive ABL type names are not recorded as references.
                if (!DataTypes.isABLPrimitive(node.getName()))
                    innerReferences.add(new ReferenceMetadata(node));
                break;
            case 159:
                // Skipped when the grandparent is of type 173; otherwise both the parent node and
                // the name itself are recorded.
                if (node.getParent().getParent() != null && node.getParent().getParent().getType() == 173)
                    break;
                innerReferences.add(new ReferenceMetadata(node.getParent()));
                innerReferences.add(new ReferenceMetadata(node));
                break;
            // Type names under these parent kinds are never recorded.
            case 173:
            case 374:
            case 599:
                break;
            case 870:
                // super class of the type
                ReferenceMetadata superData = new ReferenceMetadata(node);
                // Kept in both lists: rootReferences feeds ReferenceMeta, superClasses feeds the
                // SuperClass property.
                rootReferences.add(superData);
                superClasses.add(superData);
                break;
            case 877:
                // implemented interface of the type
                ReferenceMetadata interfaceData = new ReferenceMetadata(node);
                rootReferences.add(interfaceData);
                interfaces.add(interfaceData);
                break;
            default:
                // Any other placement counts only when the name is a user-defined type.
                if (isUserDefinedTypeName(node)) {
                    innerReferences.add(new ReferenceMetadata(node));
                }
                break;
        }
        return false;
    }

    @Override
    protected boolean inCurrentScope(IASTNode node) {
        return super.inCurrentScope(node) || inCurrentClass(node);
    }

    private boolean inCurrentClass(IASTNode node) {
        // Compares against the type declaration child when it exists, otherwise against the
        // compilation unit itself.
        IASTNode parent = node.getCompilationUnit();
        IASTNode typeNode = null;
        // 198 is the type declaration child of the compilation unit
        if (parent.getChild(198) != null)
            typeNode = parent.getChild(198);

        return sameDeclarationExists(node, typeNode == null ? parent : typeNode);
    }

    @Override
    public boolean preVisit(ConstructorDeclaration node) {
        // Only static constructors get callable-isStatic, stored as the string "true"; instance
        // constructors carry no such property.
        Vertex constructor = addVertex("NodeConstructor", node);
        if (node.isStatic()) {
            GraphUtil.setProperties(constructor, "callable-isStatic", "true");
        }
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(ConstructorDeclaration node) {
        // The method info of the constructor is serialized to JSON and stored on currentVertex,
        // which is then linked from the root vertex by HasConstructor.
        String methodInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getMethodInfo(node));
        setCurrentVtxProperties(node, methodInfoData);
        addEdge("HasConstructor", getRootVertex(), currentVertex);
        return super.postVisit(node);
    }

    @Override
    public boolean preVisit(DestructorDeclaration node) {
        addVertex("NodeDestructor", node);
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(DestructorDeclaration node) {
        String consInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getMethodInfo(node));
        setCurrentVtxProperties(node, consInfoData);
        addEdge("HasDestructor", getRootVertex(), currentVertex);
        return super.postVisit(node);
    }

    @Override
    public boolean preVisit(MethodDeclaration node) {
        addVertex("NodeMethod", node);
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(MethodDeclaration node) {
        // Same pattern as constructors: JSON method info on currentVertex plus a HasMethod edge
        // from the root vertex.
        String methodInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getMethodInfo(node));
        setCurrentVtxProperties(node, methodInfoData);
        addEdge("HasMethod", getRootVertex(), currentVertex);
        return super.postVisit(node);
    }

    @Override
    public boolean postVisit(TypeDeclaration node) {
        // set the Type info in the vertex
        TypeInfo tinfo = ASTCodeReader.getBasicTypeInfo(getFilePath(), getCu());
        String typeInfoData = GraphUtil.getGson().toJson(tinfo);
        List<Object> properties = new ArrayList<>();

        // References are only stored when the file is eligible for phase 2
        if (isEligibleForPhase2()) {
            properties.add("ReferenceMeta"); // key
            properties.add(GraphUtil.getSerializedText(rootReferences)); // value

            properties.add("QualifiedReferenceMetadata"); // key
            properties.add(GraphUtil.getSerializedText(rootQualifiedReferences)); // value
        }

        properties.add("Info"); // key
        properties.add(typeInfoData); // value

        ICompilationUnit cu = getCu();
        // A class with no explicit super class is given Progress.Lang.Object; interfaces and enums
        // keep an empty SuperClass list.
        if (superClasses.isEmpty() && cu != null && getNodeTypeForClsFile(cu).equals("NodeClass"))
            superClasses.add(ReferenceMetadata.getInbuiltClassMetadata("Progress.Lang.Object"));
        properties.add("SuperClass"); // key
        properties.add(GraphUtil.getSerializedText(superClasses)); // value

        properties.add("Interfaces"); // key
        properties.add(GraphUtil.getSerializedText(interfaces)); // value

        properties.add("Usings"); // key
        properties.add(usingDec); // value
        GraphUtil.setProperties(getRootVertex(), properties.toArray());

        // Child 199 is the type name node, so the self-reference edge is tied to the declared
        // name.
        addSelfRefersEdge(node.getChild(199), getRootVertex());

        return super.postVisit(node);
    }

    @Override
    public boolean preVisit(VariableDeclarationStatement node) {
        // Only variables whose direct parent is the type declaration (198) become NodeVariable
        // vertices; variables nested deeper are not turned into vertices here.
        if (node.getParent().getType() == 198) {
            addVertex("NodeVariable", node);
        }
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(VariableDeclarationStatement node) {
        if (node.getParent().getType() == 198) {
            String varInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getVariableInfo(node, null));
            setCurrentVtxProperties(node, varInfoData);
            addEdge("HasVariable", getRootVertex(), currentVertex);
        }
        return super.postVisit(node);
    }

    @Override
    public boolean preVisit(PropertyDeclaration node) {
        // For class-level properties, innerReferences is cleared so that references gathered
        // afterwards start from an empty list.
        if (198 == node.getParent().getType()) {
            addVertex("NodeProperty", node);
            innerReferences.clear();
        }
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(PropertyDeclaration node) {
        if (198 == node.getParent().getType()) {
            String propInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getClassPropertyInfo(node, null));
            setCurrentVtxProperties(node, propInfoData);
            addEdge("HasProperty", getRootVertex(), currentVertex);
        }
        return super.postVisit(node);
    }

    @Override
    public boolean preVisit(EventDeclaration node) {
        // Same class-level filter and reference reset as for properties, producing a NodeEvent
        // vertex.
        if (198 == node.getParent().getType()) {
            addVertex("NodeEvent", node);
            innerReferences.clear();
        }
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(EventDeclaration node) {
        if (198 == node.getParent().getType()) {
            String propInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getEventInfo(node, null));
            setCurrentVtxProperties(node, propInfoData);
            addEdge("HasEvent", getRootVertex(), currentVertex);
        }
        return super.postVisit(node);
    }

    /**
     * Adds one EnumItem vertex per enumerator and returns the result of the base visit for the
     * item.
     */
    public boolean preVisit(EnumeratorItem node) {
        addVertex("EnumItem", node);
        return super.visit(node);
    }

    @Override
    public boolean postVisit(EnumDeclaration node) {
        // set the Type info in the vertex
        TypeInfo tinfo = ASTCodeReader.getEnumTypeInfo(getFilePath(), node);
        String typeInfoData = GraphUtil.getGson().toJson(tinfo);
        List<Object> properties = new ArrayList<>();

        properties.add("Info"); // key
        properties.add(typeInfoData); // value

        properties.add("Usings"); // key
        properties.add(usingDec); // value
        GraphUtil.setProperties(getRootVertex(), properties.toArray());
        addSelfRefersEdge(node.getChild(199), getRootVertex());
        return super.postVisit(node);
    }

    /**
     * After the HasEnumItem edge, currentVertex is reset to null.
     */
    public boolean postVisit(EnumeratorItem node) {
        String propInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getPropertyInfoFromEnumItem(node, null));
        setCurrentVtxProperties(node, propInfoData);
        addEdge("HasEnumItem", getRootVertex(), currentVertex);
        currentVertex = null;
        return super.visit(node);
    }

    @Override
    public boolean preVisit(BufferDeclaration node) {
        // Class-level buffers get a NodeBuffer vertex; innerReferences is cleared as for the other
        // data members.
        if (198 == node.getParent().getType()) {
            addVertex("NodeBuffer", node);
            innerReferences.clear();
        }
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(BufferDeclaration node) {
        // After linking the buffer, currentVertex is reset to null, as for temp-tables and
        // datasets.
        if (198 == node.getParent().getType()) {
            String propInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getBufferInfo(node, null));
            setCurrentVtxProperties(node, propInfoData);
            addEdge("HasBuffer", getRootVertex(), currentVertex);
            currentVertex = null;
        }

        return super.postVisit(node);
    }

    @Override
    public boolean preVisit(TemptableDeclaration node) {
        if (198 == node.getParent().getType()) {
            addVertex("NodeTempTable", node);
            innerReferences.clear();
        }
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(TemptableDeclaration node) {
        // Class-level temp-tables get JSON temp-table info and a HasTempTable edge from the root
        // vertex.
        if (198 == node.getParent().getType()) {
            String propInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getTempTableInfo(node, null));
            setCurrentVtxProperties(node, propInfoData);
            addEdge("HasTempTable", getRootVertex(), currentVertex);
            currentVertex = null;
        }

        return super.postVisit(node);
    }

    @Override
    public boolean preVisit(DatasetDeclaration node) {
        if (198 == node.getParent().getType()) {
            addVertex("NodeDataset", node);
            innerReferences.clear();
        }
        return super.preVisit(node);
    }

    @Override
    public boolean postVisit(DatasetDeclaration node) {
        // Class-level datasets get JSON dataset info and a HasDataset edge from the root vertex.
        if (198 == node.getParent().getType()) {
            String propInfoData = GraphUtil.getGson().toJson(ASTCodeReader.getDatasetInfo(node, null));
            setCurrentVtxProperties(node, propInfoData);
            addEdge("HasDataset", getRootVertex(), currentVertex);
            currentVertex = null;
        }
        return super.postVisit(node);
    }
    @Override
    protected void debugLog(String message, Object... args) {
        logger.debug(classMarker, message, args);
    }
    
    @Override
    protected Logger getLogger() {
        return logger;
    }
}

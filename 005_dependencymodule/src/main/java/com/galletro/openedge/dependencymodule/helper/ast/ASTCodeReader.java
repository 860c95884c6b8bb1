/*
 * Converts the AST of one parsed compilation unit into the metadata info objects of the core
 * metadata library: types, enums, methods, functions, procedures, properties, events, variables,
 * temp-tables, datasets, buffers, data sources, queries and streams. Static builders each turn one
 * declaration node into one info object. They read child nodes by numeric kind and reuse a known
 * data type when the lookup finds one, creating a new one otherwise. getElementInfo picks a
 * builder by the node's exact runtime class. An instance reads a single file: readFileContent
 * stores the path, readInfo asks the subclass for the container, cu is parsed lazily when none was
 * supplied, and a FULL read fills the container with the unit's declarations. Because cu is only
 * created while it is null, every later read through the same instance works on that first unit.
 */
package com.galletro.openedge.dependencymodule.helper.ast;

import com.daltelin.core.metadata.AccessMode;
import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.IColumnInfo;
import com.daltelin.core.metadata.IDataRelationInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFieldPairInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IProcedureInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.OOABLUtil;
import com.daltelin.core.metadata.ParameterMode;
import com.daltelin.core.metadata.ParameterType;
import com.daltelin.core.metadata.impl.AnnotationAttributeInfo;
import com.daltelin.core.metadata.impl.AnnotationInfo;
import com.daltelin.core.metadata.impl.BufferInfo;
import com.daltelin.core.metadata.impl.CodeContainerInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.Column;
import com.daltelin.core.metadata.impl.DataRelation;
import com.daltelin.core.metadata.impl.DataSourceInfo;
import com.daltelin.core.metadata.impl.DataType;
import com.daltelin.core.metadata.impl.DatasetInfo;
import com.daltelin.core.metadata.impl.EventInfo;
import com.daltelin.core.metadata.impl.FieldPairInfo;
import com.daltelin.core.metadata.impl.FunctionInfo;
import com.daltelin.core.metadata.impl.Index;
import com.daltelin.core.metadata.impl.IndexEntry;
import com.daltelin.core.metadata.impl.MethodInfo;
import com.daltelin.core.metadata.impl.ParameterInfo;
import com.daltelin.core.metadata.impl.ProcedureInfo;
import com.daltelin.core.metadata.impl.PropertyInfo;
import com.daltelin.core.metadata.impl.QueryInfo;
import com.daltelin.core.metadata.impl.ReturnValueInfo;
import com.daltelin.core.metadata.impl.StreamInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.TypeInfo;
import com.daltelin.core.metadata.impl.VariableInfo;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.Annotation;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.CallableDeclaration;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.EnumDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorItem;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.FieldDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.IndexDeclaration;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.PropertyMethod;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.SchemaReference;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.TableName;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IIndex;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.model.IStatement;
import com.galletro.openedge.dependencymodule.helper.reader.BuildScope;
import com.galletro.openedge.dependencymodule.helper.reader.CodeReaderException;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply only getCodeContainerInfo; the static builders can also be used on their own,
 * without an instance.
 */
public abstract class ASTCodeReader {
    
    /**
     * Created by the subclass inside readInfo and filled by readFullInfo; readFileContent returns
     * it, and it stays null until a PARTIAL or FULL read has run.
     */
    protected ICodeContainerInfo codeContainerInfo = null;
    /**
     * Set by readFileContent before any parsing, so that the error message in checkCompilationUnit
     * can print it.
     */
    protected Path filePath = null;
    /**
     * Either given to the constructor or created on the first read; once non-null it is never
     * replaced.
     */
    protected ICompilationUnit cu = null;
    protected IASTContext astContext = null;
    
    protected int astExpandLevel = -1;

    /**
     * A null unit is allowed; the file is then parsed on demand by createCompilationUnit during
     * the first read.
     */
    public ASTCodeReader(ICompilationUnit cu) 
    {
        this.cu = cu;
    }

    /**
     * Builds the TypeInfo for an enum declaration: name, source path, annotations, fixed class
     * traits, base class and using imports. A null declaration returns an empty TypeInfo rather
     * than null.
     */
    public static TypeInfo getEnumTypeInfo(Path filePath, EnumDeclaration declaration) 
    {
        TypeInfo typeInfo = new TypeInfo();
        if (declaration == null) 
        {
            return typeInfo;
        }
        // Child 199 is read as the enum's TypeName; when it is absent, the class name and source
        // path stay unset, but the fixed traits and base class below are still applied.
        TypeName node = (TypeName) declaration.getChild(199);
        if (node != null) 
        {
            String qualifiedName = node.getQualifiedName();
            // The qualified name is preferred; the short class name is only used when the node
            // yields no qualified name.
            if (qualifiedName != null) 
            {
                typeInfo.setClassName(qualifiedName);
            } 
            else 
            {
                typeInfo.setClassName(node.getClassName());
            }
            
            // An explicit file path wins over the node's own path, and either one goes through
            // NamePool.getCachedValue; if neither exists, the source path stays unset.
            if (filePath != null) 
            {
                typeInfo.setSourceFilePath(NamePool.getCachedValue(filePath.toString()));
            } 
            else 
            {
                String path = null;
                if (node.getPath() != null) 
                {
                    path = node.getPath().toFile().getAbsolutePath();
                }
                if (path != null) 
                {
                    typeInfo.setSourceFilePath(NamePool.getCachedValue(path));
                }
            }
        }
        IAnnotationInfo[] annotation = getAnnotationInfos(declaration, typeInfo);
        typeInfo.setAnnotationInfos(annotation);
        // Enums are always reported as final, serializable classes, whatever modifiers appear in
        // the source.
        typeInfo.setClass(true);
        typeInfo.setFinal(true);
        typeInfo.setSerializable(true);
        IASTNode flagsNode = declaration.getChild(373);
        // Presence of child 373 alone selects the base class: for example an enum with that child
        // gets Progress.Lang.FlagsEnum, and any other gets Progress.Lang.Enum.
        if (flagsNode == null) 
        {
            typeInfo.setSuperClassName("Progress.Lang.Enum");
        } 
        else 
        {
            typeInfo.setSuperClassName("Progress.Lang.FlagsEnum");
        }
        // The using list is copied and only the names are kept, in declaration order; with no
        // using statements setImportedPackages is never called.
        List<UsingDeclaration> usingList = new ArrayList<UsingDeclaration>(declaration.getCompilationUnit()
                .getUsingDeclarations());
        if (!usingList.isEmpty()) 
        {
            String[] usingDeclaration = new String[usingList.size()];
            for (int i = 0; i < usingList.size(); i++) 
            {
                usingDeclaration[i] = usingList.get(i).getName();
            }
            typeInfo.setImportedPackages(usingDeclaration);
        }
        return typeInfo;
    }

    /**
     * Builds the two static GetEnum lookups that every enum gets, returned in this order: one
     * taking the member name as CHARACTER and one taking the numeric value as INT64. The return
     * type comes from typeInfo.getName(), so the TypeInfo must already carry its name, for example
     * from getEnumTypeInfo.
     */
    public static IMethodInfo[] getDefaultMethodInfosForEnum(TypeInfo typeInfo) 
    {
        MethodInfo methodInfoChar = getDefaultMethodInfoForEnum("enumMemberName", DataTypes.CHARACTER, typeInfo);
        MethodInfo methodInfoInt = getDefaultMethodInfoForEnum("value", DataTypes.INT64, typeInfo);
        return new IMethodInfo[] { methodInfoChar, methodInfoInt };
    }

    /**
     * Both overloads are identical except for the name and type of their single INPUT variable
     * parameter; the return type is created from the enum type's name with extent 0.
     */
    private static MethodInfo getDefaultMethodInfoForEnum(String paramName, IDataType paramDataType, TypeInfo info) 
    {
        MethodInfo methodInfo = new MethodInfo(info);
        methodInfo.setName("GetEnum");
        methodInfo.setConstructor(false);
        methodInfo.setStatic(true);
        methodInfo.setAccessMode(AccessMode.PUBLIC);
        IDataType dataType = DataTypes.createDataType(info.getName());
        methodInfo.setReturnType(dataType, 0);
        methodInfo.setFinal(false);
        methodInfo.setOverride(false);
        methodInfo.setAbstract(false);
        ParameterInfo parameter = new ParameterInfo(methodInfo);
        parameter.setName(paramName);
        parameter.setDataType(paramDataType);
        parameter.setParameterMode(ParameterMode.INPUT);
        parameter.setParameterType(ParameterType.VARIABLE);
        ParameterInfo[] parameters = new ParameterInfo[] { parameter };
        methodInfo.setParameters(parameters);
        return methodInfo;
    }

    /**
     * Each enum member becomes a public static property that can be read publicly but whose setter
     * is private and cannot write, typed as the enum itself. Returns null for a null item or for
     * one named "<Non-standard name>", so callers must check the result.
     */
    public static IPropertyInfo getPropertyInfoFromEnumItem(EnumeratorItem declaration, ICodeContainerInfo cci) 
    {
        PropertyInfo propertyInfo = null;
        if (declaration != null && !"<Non-standard name>".equals(declaration.getName())) 
        {
            propertyInfo = new PropertyInfo(cci);
            propertyInfo.setName(declaration.getName());

            // get data type
            TypeName typeName = (TypeName) declaration.getCompilationUnit().getEnumDeclaration().getChild(199);
            IDataType dataType = null;
            if (typeName != null) 
            {
                // The type name comes from the unit's enum declaration, not from the item. The
                // known-type lookup is skipped for type kind 374, so those names always get a
                // created data type; a missing TypeName gives VOID.
                if (typeName.getTypeKind() != 374) 
                {
                    dataType = DataTypes.getDataType(typeName.getQualifiedName());
                }
                if (dataType == null) 
                {
                    dataType = DataTypes.createDataType(typeName.getQualifiedName());
                }
            } 
            else 
            {
                dataType = DataTypes.VOID;
            }
            propertyInfo.setDataType(dataType);
            propertyInfo.setStatic(true);
            propertyInfo.setAccessMode(AccessMode.PUBLIC);
            propertyInfo.setCanRead(true);
            propertyInfo.setGetAccessMode(AccessMode.PUBLIC);
            propertyInfo.setCanWrite(false);
            propertyInfo.setSetAccessMode(AccessMode.PRIVATE);
        }
        return propertyInfo;
    }

    /**
     * Fills class-level facts from the unit's type declaration: name and source path, annotations,
     * interface, final, serializable and abstract flags, super class, interfaces and using
     * imports. A unit without a type declaration yields an empty TypeInfo.
     */
    public static TypeInfo getBasicTypeInfo(Path filePath, ICompilationUnit cu) 
    {
        TypeInfo typeInfo = new TypeInfo();
        
        TypeDeclaration declaration = cu.getTypeDeclaration();
        if (declaration == null)
            return typeInfo;
        
        // The TypeName is looked for as first-level child 199 of the declaration, then under
        // first-level child 374, or 599 when 374 is missing; each step checks first-level children
        // only.
        TypeName node = (TypeName) declaration.getChildFirstLevel(199);
        if (node == null) 
        {
            IASTNode classNode = declaration.getChildFirstLevel(374);
            if (classNode == null) 
            {
                classNode = declaration.getChildFirstLevel(599);
            }
            if (classNode != null) 
            {
                node = (TypeName) classNode.getChildFirstLevel(199);
            }
        }
        if (node != null) 
        {
            String qualifiedName = node.getQualifiedName();
            if (qualifiedName != null) 
            {
                typeInfo.setClassName(qualifiedName);
            } else 
            {
                typeInfo.setClassName(node.getClassName());
            }
            
            if (filePath != null) 
            {
                typeInfo.setSourceFilePath(NamePool.getCachedValue(filePath.toString()));
            } else 
            {
                String path = null;
                if (node.getPath() != null) 
                {
                    path = node.getPath().toFile().getAbsolutePath();
                }
                if (path != null) 
                {
                    typeInfo.setSourceFilePath(NamePool.getCachedValue(path));
                }
            }
        }
        // Set for every declaration, even when isInterface() below is true; the interface flag is
        // recorded separately.
        typeInfo.setClass(true);
        IAnnotationInfo[] annotation = getAnnotationInfos(cu, typeInfo);
        typeInfo.setAnnotationInfos(annotation);

        typeInfo.setInterface(declaration.isInterface());
        typeInfo.setFinal(declaration.isFinal());
        typeInfo.setSerializable(declaration.isSerializable());
        typeInfo.setAbstract(declaration.isAbstract());

        // The super class is stored by qualified name, whereas the interface names below use
        // getName().
        TypeName inherits = declaration.getInherits();
        if (inherits != null) 
        {
            typeInfo.setSuperClassName(inherits.getQualifiedName());
        }
        TypeName[] interfaces = declaration.getImplements();
        if (interfaces != null) 
        {
            String[] interfaceNames = new String[interfaces.length];
            for (int i = 0; i < interfaces.length; i++) 
            {
                interfaceNames[i] = interfaces[i].getName();
            }
            typeInfo.setInterfaceNames(interfaceNames);
        }

        // For interfaces, the super-interface names are passed after the implements list, so the
        // second setInterfaceNames call supplies what the interface extends.
        if (declaration.isInterface()) 
        {
            interfaces = declaration.getSuperInterfaces();
            if (interfaces != null) 
            {
                String[] interfaceNames = new String[interfaces.length];
                for (int i = 0; i < interfaces.length; i++) 
                {
                    interfaceNames[i] = interfaces[i].getName();
                }
                typeInfo.setInterfaceNames(interfaceNames);
            }
        }

        List<UsingDeclaration> usingList = new ArrayList<UsingDeclaration>(cu.getUsingDeclarations());
        if (!usingList.isEmpty()) 
        {
            String[] usingDeclaration = new String[usingList.size()];
            for (int i = 0; i < usingList.size(); i++) 
            {
                usingDeclaration[i] = usingList.get(i).getName();
            }
            typeInfo.setImportedPackages(usingDeclaration);
        }
        return typeInfo;
    }

    /**
     * Converts a method or constructor declaration into a MethodInfo with no parent container.
     * Null input and the "<Non-standard name>" placeholder both return null; a null or empty name
     * falls back to the declaration's signature.
     */
    public static IMethodInfo getMethodInfo(CallableDeclaration declaration) 
    {
        if (declaration == null) 
        {
            return null;
        }
        MethodInfo methodInfo = null;
        String name = declaration.getName();
        if ("<Non-standard name>".equals(name)) 
        {
            return methodInfo;
        }
        methodInfo = new MethodInfo(null);
        if (name == null || name.isEmpty()) 
        {
            name = declaration.getSignature();
        }
        methodInfo.setName(name);
        // Only ConstructorDeclaration instances are flagged as constructors; every other
        // CallableDeclaration counts as a method.
        methodInfo.setConstructor(declaration instanceof ConstructorDeclaration);
        methodInfo.setStatic(declaration.isStatic());
        methodInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
        // return data type
        String returnType = declaration.getReturnType();
        IDataType dataType = null;
        // A known data type is reused when the lookup finds the return-type string, otherwise one
        // is created from it; a missing return type means VOID. The declaration's extent is passed
        // along with the return type.
        if (returnType != null) 
        {
            dataType = DataTypes.getDataType(returnType);
            if (dataType == null) 
            {
                dataType = DataTypes.createDataType(returnType);
            }
        } else 
        {
            dataType = DataTypes.VOID;
        }
        methodInfo.setReturnType(dataType, declaration.getExtent());
        methodInfo.setFinal(isFinal(declaration));
        methodInfo.setOverride(declaration.isOverride());
        // Abstract is decided by the presence of first-level child 380, not by a flag on the
        // declaration.
        methodInfo.setAbstract(declaration.getChildFirstLevel(380) != null);
        List<IParameterInfo> parameterInfoList = new ArrayList<IParameterInfo>();
        List<IParameter> paramterList = declaration.getParameters();
        // Type names are compared against this set exactly and case-sensitively; a parameter
        // without a TypeName is compared as the empty string, which is never in the set.
        final Set<String> specialTypes = Set.of("BUFFER", "DATASET-HANDLE", "TABLE-HANDLE", "TABLE", "DATASET");
        
        if (paramterList != null && !paramterList.isEmpty()) 
        {
            int paramNumber = 0;
            for (IParameter parameter : paramterList) 
            {
                IParameterInfo parameterInfo = OOABLUtil.getParameterInfo(parameter, methodInfo, paramNumber, null);
                TypeName typeName = parameter.getDataType();
                String typeNameStr = "";
                if(typeName != null) {
                        typeNameStr = typeName.getName();
                }
                if(!specialTypes.contains(typeNameStr)) {
                        ((ParameterInfo) parameterInfo).setDataType(dataType);
                }
                parameterInfoList.add(parameterInfo);
                paramNumber++;
            }
        }
        // The parameters stored on the method are built by OOABLUtil.getParameterInfos from a copy
        // of the declared list.
        methodInfo.setParameters(OOABLUtil.getParameterInfos(new ArrayList<>(paramterList), methodInfo, null));
        methodInfo.setAnnotationInfos(getAnnotationInfos(declaration, methodInfo));
        return methodInfo;
    }

    /**
     * Builds a VariableInfo under the given parent. It returns null for null input or the
     * "<Non-standard name>" placeholder, and getVariableInfos drops those nulls.
     */
    public static IVariableInfo getVariableInfo(VariableDeclarationStatement declaration, ICodeElementInfo parentCodeElementInfo) 
    {
        VariableInfo variableInfo = null;
        if (declaration != null && !"<Non-standard name>".equals(declaration.getName())) 
        {
            variableInfo = new VariableInfo(parentCodeElementInfo);
            variableInfo.setName(declaration.getName());

            // get data type
            TypeName typeName = declaration.getDataType();
            IDataType dataType = null;
            if (typeName != null) 
            {
                // Lookup by qualified name is skipped for type kind 374, so those names always get
                // a created data type; any other name the lookup does not know is created too.
                if (typeName.getTypeKind() != 374) 
                {
                    dataType = DataTypes.getDataType(typeName.getQualifiedName());
                }
                if (dataType == null) 
                {
                    dataType = DataTypes.createDataType(typeName.getQualifiedName());
                }
            } 
            else 
            {
                dataType = DataTypes.VOID;
            }
            variableInfo.setDataType(dataType);

            variableInfo.setLike(declaration.getLike());
            variableInfo.setStatic(declaration.getChildFirstLevel(346) != null);
            
            // The first-level children 532, 228 and 309 select at most one sharing mode: all three
            // give global, 228 and 309 without 532 give new-shared, and 309 alone gives shared.
            // Any other mix, such as 532 with 309 but no 228, leaves all three flags false.
            boolean isGlobal = declaration.getChildFirstLevel(532) != null;
            boolean isNew = declaration.getChildFirstLevel(228) != null;
            boolean isShared = declaration.getChildFirstLevel(309) != null;
            variableInfo.setGlobal(isGlobal && isNew && isShared);
            variableInfo.setNewShared(!isGlobal && isNew && isShared);
            variableInfo.setShared(!isGlobal && !isNew && isShared);

            variableInfo.setExtent(declaration.getExtent());
            variableInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
            variableInfo.setNoUndo(declaration.getChild(530) != null);
        }
        return variableInfo;
    }

    /**
     * Maps the parser's access-modifier codes to AccessMode; any code not listed, including 0,
     * yields PUBLIC.
     */
    protected static AccessMode getAccessMode(int accessModifier) 
    {
        switch (accessModifier) 
        {
        case 310:
            return AccessMode.PRIVATE;
        case 312:
            return AccessMode.PROTECTED;
        case 472:
            return AccessMode.PACKAGE_PROTECTED;
        case 473:
            return AccessMode.PACKAGE_PRIVATE;
        default:
            return AccessMode.PUBLIC;
        }
    }

    /**
     * True only when the node has first-level child 379; a null node counts as not final.
     */
    protected static boolean isFinal(IASTNode node) 
    {
        if (node == null) 
        {
            return false;
        } 
        else 
        {
            return node.getChildFirstLevel(379) != null;
        }
    }

    /**
     * Converts each annotation on the statement in list order, using the given info as parent. A
     * null statement, or one without annotations, gets the shared
     * CodeInfoUtil.EMPTY_ANNOTATIONINFOS array, so callers must not write into the result.
     */
    protected static IAnnotationInfo[] getAnnotationInfos(IStatement declaration, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IAnnotationInfo> annotationInfos = null; 
        if (declaration != null && !declaration.getAnnotations().isEmpty()) 
        {
            List<Annotation> annotations = declaration.getAnnotations();
            annotationInfos = new ArrayList<IAnnotationInfo>(annotations.size());
            for (Annotation annotation : annotations) 
            {
                annotationInfos.add(getAnnotationInfo(annotation, parentCodeElementInfo));
            }
            return annotationInfos.toArray(new IAnnotationInfo[annotationInfos.size()]);
        }

        return CodeInfoUtil.EMPTY_ANNOTATIONINFOS;
    }

    /**
     * Name, scope, policy and attributes are all copied; the attributes are parented to the new
     * AnnotationInfo, not to the element it annotates.
     */
    private static AnnotationInfo getAnnotationInfo(Annotation annotation, ICodeElementInfo parentCodeElementInfo) 
    {
        AnnotationInfo annotationInfo = new AnnotationInfo(annotation.getName(), parentCodeElementInfo);
        annotationInfo.setScope(getAnnotationScope(annotation));
        annotationInfo.setPolicy(getAnnotationPolicy(annotation));
        annotationInfo.setProperties(getAnnotationAttributeInfos(annotation, annotationInfo));

        return annotationInfo;
    }

    /**
     * Code 251 maps to FILE and 252 to STATEMENT; every other code falls back to UNIT.
     */
    private static IAnnotationInfo.AnnotationScope getAnnotationScope(Annotation annotation) 
    {
        switch (annotation.getScopeType()) 
        {
        case 251:
            return IAnnotationInfo.AnnotationScope.FILE;
        case 252:
            return IAnnotationInfo.AnnotationScope.STATEMENT;
        default:
            return IAnnotationInfo.AnnotationScope.UNIT;
        }
    }

    /**
     * Only code 253 means COMPILE; every other code gives RUN.
     */
    private static IAnnotationInfo.AnnotationPolicy getAnnotationPolicy(Annotation annotation) 
    {
        switch (annotation.getPolicy()) 
        {
        case 253:
            return IAnnotationInfo.AnnotationPolicy.COMPILE;
        default:
            return IAnnotationInfo.AnnotationPolicy.RUN;
        }
    }

    /**
     * Creates one AnnotationAttributeInfo per map entry, in the map's iteration order; a null
     * annotation or empty attributes give the shared empty constant.
     */
    private static IAnnotationAttributeInfo[] getAnnotationAttributeInfos(Annotation annotation, ICodeElementInfo parent) 
    {
        List<IAnnotationAttributeInfo> attributeInfos = null;
        if (annotation != null && !annotation.getAttributes().isEmpty()) 
        {
            Map<String, String> annotationAttributes = annotation.getAttributes();
            attributeInfos = new ArrayList<IAnnotationAttributeInfo>(annotationAttributes.size());
            AnnotationAttributeInfo attributeInfo;
            for (Map.Entry<String, String> entry : annotationAttributes.entrySet()) 
            {
                attributeInfo = new AnnotationAttributeInfo(parent);
                attributeInfo.setName(entry.getKey());
                attributeInfo.setValue(entry.getValue());
                attributeInfos.add(attributeInfo);
            }
        }

        return attributeInfos == null ? CodeInfoUtil.EMPTY_ANNOTATIONATTRIBUTEINFOS : attributeInfos.toArray(new IAnnotationAttributeInfo[attributeInfos.size()]);
    }

    /**
     * Builds a FunctionInfo with no parent, holding its access mode, parameters, return value and
     * annotations. The declaration must not be null, since it is used at once. The return value
     * reuses a known data type or creates one from the return-type string, and carries the
     * declaration's extent.
     */
    public static IFunctionInfo getFuntionInfo(FunctionDeclaration declaration) {
        FunctionInfo functionInfo = new FunctionInfo(null);
        functionInfo.setName(declaration.getName());
        functionInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
        functionInfo.setParameterInfos(OOABLUtil.getParameterInfos(new ArrayList<>(declaration.getParameters()), functionInfo, null));
        ReturnValueInfo functionReturnType = new ReturnValueInfo(functionInfo);
        IDataType dataType = DataTypes.getDataType(declaration.getReturnType());
        if (dataType == null) 
        {
            dataType = DataTypes.createDataType(declaration.getReturnType());
        }
        functionReturnType.setDataType(dataType);
        functionReturnType.setExtent(declaration.getExtent());
        functionInfo.setReturnValueInfo(functionReturnType);
        functionInfo.setAnnotationInfos(getAnnotationInfos(declaration, functionInfo));
        return functionInfo;
    }

    /**
     * Describes the whole file as one procedure. The name is the file name as returned by
     * ASTUtils.getFileNameWithoutExtension, the path is made absolute, and the annotations come
     * from the unit itself. filePath must not be null.
     */
    public static ProcedureInfo getCuLevelProcedureInfo(Path filePath, ICompilationUnit cu) 
    {
        ProcedureInfo pinfo = new ProcedureInfo();
        pinfo.setName(ASTUtils.getFileNameWithoutExtension(filePath));
        pinfo.setSourceFilePath(filePath.toAbsolutePath().toString());
        pinfo.setAnnotationInfos(getAnnotationInfos(cu, pinfo));

        return pinfo;
    }

    /**
     * Procedures built here are always marked internal; their parameters are numbered from 0 in
     * declaration order by getParameterInfos.
     */
    public static IProcedureInfo createProcedureInfo(ProcedureDeclaration declaration) 
    {
        ProcedureInfo procedureInfo = new ProcedureInfo();
        procedureInfo.setParameterInfos(getParameterInfos(new ArrayList<>(declaration.getParameters()), procedureInfo));
        procedureInfo.setInternal(true);
        procedureInfo.setName(declaration.getName());
        procedureInfo.setAnnotationInfos(getAnnotationInfos(declaration, procedureInfo));
        return procedureInfo;
    }

    /**
     * Numbers the parameters in list order starting at 0, so a list of three parameters yields
     * infos numbered 0, 1 and 2. A null or empty list returns a new empty array.
     */
    protected static IParameterInfo[] getParameterInfos(List<? extends IParameter> parameterList, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IParameterInfo> parameterInfoList = new ArrayList<IParameterInfo>();
        if (parameterList != null && !parameterList.isEmpty()) 
        {
            int paramNumber = 0;
            for (IParameter parameter : parameterList) 
            {
                parameterInfoList.add(OOABLUtil.getParameterInfo(parameter, parentCodeElementInfo, paramNumber, null));
                paramNumber++;
            }
        }

        return parameterInfoList.toArray(new IParameterInfo[parameterInfoList.size()]);
    }

    /**
     * Builds a class property, returning null for null input or the "<Non-standard name>"
     * placeholder. Data types are resolved by the same rule as in getVariableInfo, and getter and
     * setter access come from the property's accessor children.
     */
    public static IPropertyInfo getClassPropertyInfo(PropertyDeclaration declaration, ICodeContainerInfo cci) 
    {
        PropertyInfo propertyInfo = null;
        if (declaration != null && !"<Non-standard name>".equals(declaration.getName())) 
        {
            propertyInfo = new PropertyInfo(cci);
            propertyInfo.setName(declaration.getName());

            // get data type
            TypeName typeName = declaration.getDataType();
            IDataType dataType = null;
            if (typeName != null) 
            {
                if (typeName.getTypeKind() != 374) 
                {
                    dataType = DataTypes.getDataType(typeName.getQualifiedName());
                }
                if (dataType == null) 
                {
                    dataType = DataTypes.createDataType(typeName.getQualifiedName());
                }
            } 
            else 
            {
                dataType = DataTypes.VOID;
            }
            propertyInfo.setDataType(dataType);

            // Static and global depend only on first-level children 346 and 532 here, unlike
            // getVariableInfo, where global also needs 228 and 309.
            propertyInfo.setStatic(declaration.getChildFirstLevel(346) != null);
            propertyInfo.setGlobal(declaration.getChildFirstLevel(532) != null);
            propertyInfo.setExtent(declaration.getExtent());
            propertyInfo.setAccessMode(getAccessMode(declaration.getAccessModifier()));
            propertyInfo.setNoUndo(declaration.getChild(530) != null);
            propertyInfo.setAbstract(declaration.isAbstract());
            propertyInfo.setOverride(declaration.isOverride());
            propertyInfo.setFinal(isFinal(declaration));
            setSetterGetterMethod(declaration, propertyInfo);
            propertyInfo.setAnnotationInfos(getAnnotationInfos(declaration, propertyInfo));
        }
        return propertyInfo;
    }

    /**
     * Scans the property's direct children for PropertyMethod nodes named get or set, ignoring
     * case. An accessor can read or write when OOABLUtil.getAccessModifier returns a non-zero code
     * for it. A property with no get or set child leaves the matching flags at PropertyInfo's
     * defaults.
     */
    private static void setSetterGetterMethod(PropertyDeclaration declaration, PropertyInfo propertyInfo) 
    {
        List<IASTNode> cNodes = new ArrayList<IASTNode>(declaration.getChildren());
        for (IASTNode node : cNodes) 
        {
            if (node instanceof PropertyMethod) 
            {
                PropertyMethod method = (PropertyMethod) node;
                if ("get".equalsIgnoreCase(method.getName())) 
                {
                    propertyInfo.setCanRead(OOABLUtil.getAccessModifier(method.getAccessModifier()) != 0);
                    propertyInfo.setGetAccessMode(getAccessMode(method.getAccessModifier()));
                } 
                else if ("set".equalsIgnoreCase(method.getName())) 
                {
                    propertyInfo.setCanWrite(OOABLUtil.getAccessModifier(method.getAccessModifier()) != 0);
                    propertyInfo.setSetAccessMode(getAccessMode(method.getAccessModifier()));
                }
            }
        }
    }

    /**
     * Builds an event in the shape of a method, holding parameters, static flag, access mode,
     * return type with extent, final, override and abstract flags, plus signature and delegate
     * data. Returns null for null input or the placeholder name.
     */
    public static IEventInfo getEventInfo(EventDeclaration element, ICodeContainerInfo cci) 
    {
        EventInfo eventInfo = null;
        if (element != null && !"<Non-standard name>".equals(element.getName())) 
        {
            eventInfo = new EventInfo(cci);
            eventInfo.setParameters(getParameterInfos(new ArrayList<>(element.getParameters()), eventInfo));
            eventInfo.setConstructor(false);
            eventInfo.setStatic(element.isStatic());
            eventInfo.setName(element.getName());
            eventInfo.setAccessMode(getAccessMode(element.getAccessModifier()));

            // return data type
            String returnType = element.getReturnType();
            IDataType dataType = null;
            if (returnType != null) 
            {
                dataType = DataTypes.getDataType(returnType);
                if (dataType == null) 
                {
                    dataType = DataTypes.createDataType(returnType);
                }
            } else 
            {
                dataType = DataTypes.VOID;
            }
            eventInfo.setReturnType(dataType, element.getExtent());
            eventInfo.setFinal(isFinal(element));
            eventInfo.setOverride(element.isOverride());
            eventInfo.setAbstract(element.isAbstract());
            eventInfo.setSignature(element.isSignature());
            eventInfo.setDelegate(element.isDelegate());
            String delegateName = element.getDelegateName();
            // A delegate data type is created only for a non-empty delegate name; otherwise it
            // stays unset.
            if (delegateName != null && delegateName.length() != 0) 
            {
                IDataType delegateDataType = DataTypes.createDataType(delegateName);
                eventInfo.setDelegateDataType(delegateDataType);
            }
        }
        return eventInfo;
    }

    /**
     * Instance variant that getBufferInfos resolves to, because its parent is typed only as
     * ICodeElementInfo; it builds the same BufferInfo as the static overload below.
     */
    private IBufferInfo getBufferInfo(BufferDeclaration element, ICodeElementInfo parentCodeElementInfo) 
    {
        // skip declarations without the expected child node
        if (element.getChild(347) == null) 
        {
            return null;
        }
        BufferInfo bufferInfo = new BufferInfo(parentCodeElementInfo);
        bufferInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        bufferInfo.setName(element.getName());
        // The buffer is flagged as a temp-table buffer when child 348 exists; the table name stays
        // unset when getTableName() returns null.
        bufferInfo.setForTempTable(element.getChild(348) != null);
        TableName tableName = element.getTableName();
        if (tableName != null) 
        {
            bufferInfo.setTableName(tableName.getName());
        }
        return bufferInfo;
    }

    /**
     * Static overload that getElementInfo resolves to from its static context with a container
     * parent. Like the instance variant, it returns null when child 347 is missing.
     */
    public static IBufferInfo getBufferInfo(BufferDeclaration node, ICodeContainerInfo cci) 
    {
        // skip declarations without the expected child node
        if (node.getChild(347) == null) 
        {
            return null;
        }
        BufferInfo bufferInfo = new BufferInfo(cci);
        bufferInfo.setAccessMode(getAccessMode(node.getAccessModifier()));
        bufferInfo.setName(node.getName());
        bufferInfo.setForTempTable(node.getChild(348) != null);
        TableName tableName = node.getTableName();
        if (tableName != null) 
        {
            bufferInfo.setTableName(tableName.getName());
        }
        return bufferInfo;
    }

    /**
     * Builds a temp-table with its columns, indexes, like-table, serialize name, before-table and
     * annotations. fromInclude is true when the declaring token lies outside the main file, and
     * the include path comes from getFileName().
     */
    public static ITempTableInfo getTempTableInfo(TemptableDeclaration declaration, ICodeElementInfo parentCodeElementInfo) 
    {
        TempTableInfo table = new TempTableInfo(parentCodeElementInfo);
        table.setName(declaration.getTableName());
        table.setLikeTableName(declaration.getLikeTable());
        table.setAccessMode(getAccessMode(declaration.getAccessModifier()));
        // Columns and indexes are built from copies of the declaration's lists and are parented to
        // the new table.
        table.setColumns(getColumns(new ArrayList<IField>(declaration.getColumns()), table));
        IIndexInfo[] indexs = getIndexs(new ArrayList<IIndex>(declaration.getIndexes()), declaration.getUseIndexes(), table);
        table.setIndexs(indexs);
        table.setFromInclude(!declaration.isTokenInMainFile());
        table.setIncludeFilePath(declaration.getFileName());
        table.setSerializeName(declaration.getSerializeName());
        table.setBeforeTableName(declaration.getBeforeTable());
        table.setAnnotationInfos(getAnnotationInfos(declaration, table));
        return table;
    }

    /**
     * Creates one column per field, keeping the declaration's order.
     */
    private static IColumnInfo[] getColumns(List<IField> fieldList, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IColumnInfo> columnList = new ArrayList<IColumnInfo>(fieldList.size());
        for (IField field : fieldList) 
        {
            columnList.add(getColumn(field, parentCodeElementInfo));
        }

        return columnList.toArray(new IColumnInfo[columnList.size()]);
    }

    /**
     * FieldDeclaration fields take extent and type from their resolved values through
     * setFieldDataToColumn; any other IField uses its raw extent and the type's short name. In
     * both branches an unknown type name becomes a new DataType, and a missing type leaves the
     * column's type unset. Labels are copied for every field.
     */
    private static IColumnInfo getColumn(IField element, ICodeElementInfo parentCodeElementInfo) 
    {
        Column column = new Column(parentCodeElementInfo);
        column.setName(element.getName());
        if (element instanceof FieldDeclaration) 
        {
            FieldDeclaration field = (FieldDeclaration) element;
            setFieldDataToColumn(field, column);
        } else 
        {
            column.setExtent(element.getExtent());

            // get data type
            TypeName typeName = element.getDataType();
            Object columnType = null;
            if (typeName != null) 
            {
                columnType = DataTypes.getDataType(typeName.getName());
            }
            if (columnType == null && typeName != null) 
            {
                columnType = new DataType(typeName.getName());
            }
            if (columnType != null) 
            {
                column.setDataType((IDataType) columnType);
            }
        }
        column.setLabel(element.getLabel());
        column.setColumnLabel(element.getColumnLabel());

        return column;
    }

    /**
     * A like reference given as a schema reference takes precedence over the plain like string;
     * with neither, no like field name is recorded.
     */
    private static void setFieldDataToColumn(FieldDeclaration field, Column column) 
    {
        SchemaReference schemaReference = field.getLikeSchemaReference();
        if (schemaReference != null) 
        {
            column.setLikeFieldName(schemaReference.getName());
        } 
        else {
            String likeField = field.getLike();
            if (likeField != null) 
            {
                column.setLikeFieldName(likeField);
            }
        }

        String initialValue = field.getInitial();
        column.setInitialValue(initialValue);
        // The cast to Object lets this instanceof compile even if the two class types are
        // unrelated at compile time; the unknown-initial flag is copied only when the field is
        // also a VariableDeclaration.
        if (((Object) field) instanceof VariableDeclaration) 
        {
            column.setUnknownInitialValue(field.isUnknownIntial());
        }
        column.setSerializeName(field.getSerializeName());
        column.setSerializeHidden(field.isSerializeHidden());

        // Extent and type use the resolved values. A known type name reuses its data type, an
        // unknown one becomes a new DataType, and a null name leaves the type unset.
        column.setExtent(field.getResolvedExtent());
        String typeName = field.getResolvedTypeName();
        Object columnType = null;
        if (typeName != null) 
        {
            columnType = DataTypes.getDataType(typeName);
            if (columnType == null) 
            {
                columnType = new DataType(typeName);
            }
        }
        if (columnType != null) 
        {
            column.setDataType((IDataType) columnType);
        }
    }

    /**
     * Declared indexes come first, then one entry per use-index name. For example, two declared
     * indexes and one use-index name give three infos, the last one flagged useIndex and without
     * entries.
     */
    private static IIndexInfo[] getIndexs(List<IIndex> indexList, List<String> useIndexes, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IIndexInfo> indexInfoList = new ArrayList<IIndexInfo>(indexList.size());
        for (IIndex index : indexList) 
        {
            indexInfoList.add(getIndex(index, parentCodeElementInfo));
        }
        for (String indexName : useIndexes) 
        {
            indexInfoList.add(getIndex(indexName, parentCodeElementInfo));
        }

        return indexInfoList.toArray(new IIndexInfo[indexInfoList.size()]);
    }

    private static IIndexInfo getIndex(IIndex element, ICodeElementInfo parentCodeElementInfo) 
    {
        Index index = new Index(parentCodeElementInfo);
        index.setName(element.getName());
        index.setPrimary(element.isPrimary());
        index.setUnique(element.isUnique());
        index.setWordIndex(element.isWordIndex());
        index.setIndexEntries(getIndexEntries(new ArrayList<IndexDeclaration.IndexColumn>(element.getColumnList()), index));

        return index;
    }

    /**
     * A use-index reference carries only its name and the useIndex flag.
     */
    private static IIndexInfo getIndex(String element, ICodeElementInfo parentCodeElementInfo) 
    {
        Index index = new Index(parentCodeElementInfo);
        index.setName(element);
        index.setUseIndex(true);
        return index;
    }

    /**
     * Entries keep the column order. Ascending is true only when getAsc() equals ASCENDING,
     * ignoring case; null or any other value gives false.
     */
    private static IIndexEntryInfo[] getIndexEntries(List<IndexDeclaration.IndexColumn> indexColumnList, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IIndexEntryInfo> indexEntryList = new ArrayList<IIndexEntryInfo>();
        for (IndexDeclaration.IndexColumn column : indexColumnList) 
        {
            IndexEntry entry = new IndexEntry(parentCodeElementInfo);
            entry.setName(column.getName());
            entry.setAscending("ASCENDING".equalsIgnoreCase(column.getAsc()) ? true : false);
            indexEntryList.add(entry);
        }

        return indexEntryList.toArray(new IIndexEntryInfo[indexEntryList.size()]);
    }

    /**
     * Builds a dataset with access mode, name, static flag from child 346, include origin,
     * serialize settings, member buffer names and relations.
     */
    public static IDatasetInfo getDatasetInfo(DatasetDeclaration element, ICodeElementInfo parentCodeElementInfo) 
    {
        DatasetInfo datasetInfo = new DatasetInfo(parentCodeElementInfo);
        datasetInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        datasetInfo.setName(element.getName());
        datasetInfo.setStatic(element.getChild(346) != null);
        datasetInfo.setFromInclude(!element.isTokenInMainFile());
        datasetInfo.setIncludeFilePath(element.getFileName());
        datasetInfo.setSerializeName(element.getSerializeName());
        datasetInfo.setSerializeHidden(element.isSerializeHidden());

        // buffers
        List<String> bufferNames = new ArrayList<String>();
        // The table list is raw-typed, so each entry is tested. Temp-table and buffer declarations
        // with a non-null name add that name in list order, and anything else is skipped.
        List tables = new ArrayList(element.getTables());
        for (Object table : tables) 
        {
            if (table instanceof TemptableDeclaration) 
            {
                TemptableDeclaration tt = (TemptableDeclaration) table;
                if (tt.getName() != null) 
                {
                    bufferNames.add(tt.getName());
                }
            } 
            else if (table instanceof BufferDeclaration) 
            {
                BufferDeclaration buf = (BufferDeclaration) table;
                if (buf.getName() != null) 
                {
                    bufferNames.add(buf.getName());
                }
            }
        }
        datasetInfo.setBufferNames(bufferNames.toArray(new String[bufferNames.size()]));

        // relations
        ArrayList<DatasetDeclaration.Relation> list = new ArrayList<DatasetDeclaration.Relation>(element.getRelations());
        IDataRelationInfo[] dataRelations = getDataRelations(list, datasetInfo);
        datasetInfo.setDataRelations(dataRelations);
        return datasetInfo;
    }

    /**
     * Creates one DataRelation per relation, parented to the dataset. The parent buffer comes from
     * table1 and the child buffer from table2, but the child is recorded only when table1 is also
     * present.
     */
    private static IDataRelationInfo[] getDataRelations(List<DatasetDeclaration.Relation> list, ICodeElementInfo parent) 
    {
        List<IDataRelationInfo> dataRelationList = new ArrayList<IDataRelationInfo>();
        for (DatasetDeclaration.Relation relation : list) 
        {
            DataRelation dataRelation = new DataRelation(parent);
            dataRelation.setName(relation.getName());

            TemptableDeclaration table1 = relation.getTable1();
            TemptableDeclaration table2 = relation.getTable2();
            if (table1 != null) 
            {
                dataRelation.setParentBufferName(table1.getName());
                dataRelation.setParentBufferSerName(table1.getSerializeName());
                if (table2 != null) 
                {
                    dataRelation.setChildBufferName(table2.getName());
                    dataRelation.setChildBufferSerName(table2.getSerializeName());
                }
            }
            dataRelation.setRecursive(relation.isRecursive());
            dataRelation.setNested(relation.isNested());
            List<IFieldPairInfo> fieldPairs = new ArrayList<IFieldPairInfo>();
            // The relation columns alternate parent and child field and are read in pairs. For
            // example [custNum, custNum, region, regionCode] gives the pairs (custNum, custNum)
            // and (region, regionCode). The list must have even length, since get(i + 1) is read
            // at every even index. Each field's serialize name is looked up in its own table.
            List<Object> relationColumns = new ArrayList<Object>(relation.getRelationColumnList());
            for (int i = 0; i < relationColumns.size(); i = i + 2) 
            {
                Object parentField = relationColumns.get(i);
                Object childField = relationColumns.get(i + 1);
                FieldPairInfo fieldPair = new FieldPairInfo(dataRelation, parentField.toString(), childField.toString());
                fieldPair.setParentFieldSerName(getFieldSerName(table1, parentField.toString()));
                fieldPair.setChildFieldSerName(getFieldSerName(table2, childField.toString()));
                fieldPairs.add(fieldPair);
            }
            dataRelation.setFieldPairInfos(fieldPairs.toArray(new IFieldPairInfo[fieldPairs.size()]));
            dataRelationList.add(dataRelation);
        }
        return dataRelationList.toArray(new IDataRelationInfo[dataRelationList.size()]);
    }

    /**
     * Returns the serialize name of the first column whose name equals fieldName exactly
     * (case-sensitive) and which is a FieldDeclaration with a non-null serialize name; otherwise,
     * and for a null table, returns fieldName itself.
     */
    @SuppressWarnings("unchecked")
    private static String getFieldSerName(TemptableDeclaration table, String fieldName) 
    {
        if (table == null) 
        {
            return fieldName;
        }
        List<IField> columns = table.getColumns();
        for (IField field : columns) 
        {
            if (field.getName().equals(fieldName) && field instanceof FieldDeclaration && ((FieldDeclaration) field).getSerializeName() != null) 
            {
                return ((FieldDeclaration) field).getSerializeName();
            }
        }
        return fieldName;
    }

    /**
     * Keys are exact runtime classes, so getElementInfo matches a node only when getClass() equals
     * one of them; subclass instances are not found. Map.ofEntries makes the map immutable.
     */
    private static final Map<Class<?>, String> classToInfoMap = Map.ofEntries(
            Map.entry(VariableDeclaration.class, "NodeVariable"),
            Map.entry(ParameterDeclaration.class, "NodeParameter"),
            Map.entry(PropertyDeclaration.class, "NodeProperty"),
            Map.entry(MethodDeclaration.class, "NodeMethod"),
            Map.entry(EventDeclaration.class, "NodeEvent"),
            Map.entry(FunctionDeclaration.class, "NodeFunction"),
            Map.entry(ProcedureDeclaration.class, "NodeInternalProcedure"),
            Map.entry(DatasetDeclaration.class, "NodeDataset"),
            Map.entry(TemptableDeclaration.class, "NodeTempTable"),
            Map.entry(BufferDeclaration.class, "NodeBuffer")
    );

    /**
     * Returns an info for variable, parameter, function, internal procedure, dataset, temp-table
     * and buffer nodes. Property, method and event nodes are in the map but fall through to
     * default and return null, as does any unmapped class, so callers must handle null.
     */
    public static ICodeElementInfo getElementInfo(IASTNode outNode, ICodeContainerInfo parent) 
    {
        String nodeType = classToInfoMap.get(outNode.getClass());

        if (nodeType == null) 
        {
            return null;
        }

        switch (nodeType) 
        {
            // Parameter nodes share the variable builder and are cast to
            // VariableDeclarationStatement like variables.
            case "NodeVariable", "NodeParameter" ->
            {
                return getVariableInfo((VariableDeclarationStatement) outNode, parent);
            }
            case "NodeFunction" ->
            {
                return getFuntionInfo((FunctionDeclaration) outNode);
            }
            case "NodeInternalProcedure" ->
            {
                return createProcedureInfo((ProcedureDeclaration) outNode);
            }
            case "NodeDataset" ->
            {
                return getDatasetInfo((DatasetDeclaration) outNode, parent);
            }
            case "NodeTempTable" ->
            {
                return getTempTableInfo((TemptableDeclaration) outNode, parent);
            }
            case "NodeBuffer" ->
            {
                return getBufferInfo((BufferDeclaration) outNode, parent);
            }
            default -> {}
        }

        return null;
    }

    /**
     * Both supported scopes have the subclass create the container first, because readFullInfo
     * writes into codeContainerInfo after parsing. For any other scope nothing is read and
     * codeContainerInfo keeps its previous value.
     */
    private void readInfo(IASTContext astcontext, String filepath, BuildScope scopeInfo) throws CodeReaderException {

        switch (scopeInfo) 
        {
        case PARTIAL:
            codeContainerInfo = getCodeContainerInfo(scopeInfo);
            readPartialInfo(astcontext, filepath);
            break;
        case FULL:
            codeContainerInfo = getCodeContainerInfo(scopeInfo);
            readFullInfo(astcontext, filepath);
            break;
        default:
            break;
        }
    }

    /**
     * Hook for subclasses that returns the container to fill for the given scope. readFullInfo
     * fills it only when it is a CodeContainerInfo; any other implementation is returned unfilled.
     */
    protected abstract ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo);

    /**
     * The partial read only makes sure cu exists; subclasses can override it to read more.
     */
    protected void readPartialInfo(IASTContext astcontext, String filepath) throws CodeReaderException 
    {
        checkCompilationUnit(astcontext, filepath);
    }

    /**
     * After making sure cu exists, calls readPartialInfo, so a subclass override of the partial
     * step also runs during a full read; the second cu check inside it does nothing. Each list
     * from cu is copied before conversion, and each setter receives either converted infos or a
     * shared empty constant.
     */
    protected void readFullInfo(IASTContext astcontext, String filepath) throws CodeReaderException 
    {
        checkCompilationUnit(astcontext, filepath);
        readPartialInfo(astcontext, filepath);
        if (cu != null && codeContainerInfo instanceof CodeContainerInfo) 
        {
            CodeContainerInfo containerInfo = (CodeContainerInfo) codeContainerInfo;
            containerInfo.setVariableInfos(getVariableInfos(new ArrayList<VariableDeclarationStatement>(cu.getVariables()), containerInfo));
            containerInfo.setTempTableInfos(getTempTableInfos(new ArrayList<TemptableDeclaration>(cu.getTempTables()), containerInfo));
            containerInfo.setDatasetInfos(getDatasetInfos(new ArrayList<DatasetDeclaration>(cu.getDatasets()), containerInfo));
            containerInfo.setBufferInfos(getBufferInfos(new ArrayList<BufferDeclaration>(cu.getBuffers()), containerInfo));
            containerInfo.setDataSourceInfos(getDataSourceInfos(new ArrayList<DatasourceDeclaration>(cu.getDatasources()), containerInfo));
            containerInfo.setQueryInfos(getQueryInfos(new ArrayList<QueryDeclaration>(cu.getQueries()), containerInfo));
            containerInfo.setStreamInfos(getStreamInfos(new ArrayList<StreamDeclaration>(cu.getStreams()), containerInfo));
        }
    }

    /**
     * Stores the path before reading, because checkCompilationUnit uses it in its error message.
     * Returns the container, which is null if the scope was neither PARTIAL nor FULL and no
     * earlier read set one.
     */
    public ICodeContainerInfo readFileContent(IASTContext astcontext, String filePath, BuildScope scopeInfo) throws CodeReaderException 
    {
        this.filePath = Paths.get(filePath);
        readInfo(astcontext, filePath, scopeInfo);
        return codeContainerInfo;
    }

    /**
     * Parses the file only when no unit is present, then computes bindings on the new unit; a
     * failed parse leaves cu null for the caller to detect.
     */
    protected void createCompilationUnit(IASTContext astcontext, String filepath) 
    {
        if (cu == null) 
        {
            cu = ASTManager.getASTManager().createAST(new File(filepath), astcontext, null, 1, 8);
            if (cu != null) 
            {
                cu.computeBindings();
            }
        }
    }

    /**
     * After this returns, cu is non-null; otherwise a CodeReaderException is thrown that names the
     * path held in the filePath field.
     */
    private void checkCompilationUnit(IASTContext astcontext, String filepath) throws CodeReaderException 
    {
        if (cu == null) 
        {
            createCompilationUnit(astcontext, filepath);
            if (cu == null) 
            {
                throw new CodeReaderException("Unable to create AST for " + filePath.toString());
            }
        }
    }

    /**
     * Converts each statement through getVariableInfo and skips the nulls it returns for
     * placeholder names. Null or empty input gives the shared empty constant, while a non-empty
     * list whose entries all return null gives a new empty array.
     */
    protected IVariableInfo[] getVariableInfos(List<VariableDeclarationStatement> variables, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IVariableInfo> variableInfos = null;
        if (variables != null && !variables.isEmpty()) 
        {
            variableInfos = new ArrayList<IVariableInfo>(variables.size());
            for (VariableDeclarationStatement element : variables) 
            {
                IVariableInfo variableInfo = getVariableInfo(element, parentCodeElementInfo);
                if (variableInfo != null) 
                {
                    variableInfos.add(variableInfo);
                }
            }
        }

        return variableInfos == null ? CodeInfoUtil.EMPTY_VARIABALEINFOS : variableInfos.toArray(new IVariableInfo[variableInfos.size()]);
    }

    /**
     * getTempTableInfo always returns an object, so each declaration yields one entry; null or
     * empty input gives the shared empty constant.
     */
    protected ITempTableInfo[] getTempTableInfos(List<TemptableDeclaration> tempTables, ICodeElementInfo parentCodeElementInfo) 
    {
        List<ITempTableInfo> tempTableInfos = null;
        if (tempTables != null && !tempTables.isEmpty()) 
        {
            tempTableInfos = new ArrayList<ITempTableInfo>(tempTables.size());
            for (TemptableDeclaration element : tempTables) 
            {
                ITempTableInfo tempTableInfo = getTempTableInfo(element, parentCodeElementInfo);
                if (tempTableInfo != null) 
                {
                    tempTableInfos.add(tempTableInfo);
                }
            }
        }

        return tempTableInfos == null ? CodeInfoUtil.EMPTY_TEMPTABLEINFOS : tempTableInfos.toArray(new ITempTableInfo[tempTableInfos.size()]);
    }

    /**
     * Data sources are reduced to name and access mode; null or empty input gives the shared empty
     * constant.
     */
    protected IDataSourceInfo[] getDataSourceInfos(List<DatasourceDeclaration> dataSources, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IDataSourceInfo> dataSourceInfoList = null;
        if (dataSources != null && !dataSources.isEmpty()) 
        {
            dataSourceInfoList = new ArrayList<IDataSourceInfo>(dataSources.size());
            for (DatasourceDeclaration element : dataSources) 
            {
                IDataSourceInfo dataSource = this.getDataSourceInfo(element, parentCodeElementInfo);
                if (dataSource != null) 
                {
                    dataSourceInfoList.add(dataSource);
                }
            }
        }

        return dataSourceInfoList == null ? CodeInfoUtil.EMPTY_DATASOURCEINFOS : dataSourceInfoList.toArray(new IDataSourceInfo[dataSourceInfoList.size()]);
    }

    /**
     * Only access mode and name are copied; the data source's other settings are not read.
     */
    private IDataSourceInfo getDataSourceInfo(DatasourceDeclaration element, ICodeElementInfo parentCodeElementInfo) 
    {
        DataSourceInfo dataSourceInfo = new DataSourceInfo(parentCodeElementInfo);
        dataSourceInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        dataSourceInfo.setName(element.getName());
        return dataSourceInfo;
    }

    /**
     * Resolves to the private instance getBufferInfo because the parent is typed as
     * ICodeElementInfo. Declarations without child 347 return null and are left out, so the result
     * can be shorter than the input.
     */
    protected IBufferInfo[] getBufferInfos(List<BufferDeclaration> buffers, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IBufferInfo> bufferInfoList = null;
        if (buffers != null && !buffers.isEmpty()) 
        {
            bufferInfoList = new ArrayList<IBufferInfo>(buffers.size());
            for (BufferDeclaration element : buffers) 
            {
                IBufferInfo buffer = getBufferInfo(element, parentCodeElementInfo);
                if (buffer != null) 
                {
                    bufferInfoList.add(buffer);
                }
            }
        }

        return bufferInfoList == null ? CodeInfoUtil.EMPTY_BUFFERINFOS : bufferInfoList.toArray(new IBufferInfo[bufferInfoList.size()]);
    }

    /**
     * getDatasetInfo always returns an object, so each dataset yields one entry; null or empty
     * input gives the shared empty constant.
     */
    protected IDatasetInfo[] getDatasetInfos(List<DatasetDeclaration> datasets, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IDatasetInfo> datasetInfoList = null;
        if (datasets != null && !datasets.isEmpty()) 
        {
            datasetInfoList = new ArrayList<IDatasetInfo>(datasets.size());
            for (DatasetDeclaration element : datasets) 
            {
                IDatasetInfo datasetInfo = getDatasetInfo(element, parentCodeElementInfo);
                if (datasetInfo != null) 
                {
                    datasetInfoList.add(datasetInfo);
                }
            }
        }

        return datasetInfoList == null ? CodeInfoUtil.EMPTY_DATASETINFOS : datasetInfoList.toArray(new IDatasetInfo[datasetInfoList.size()]);
    }

    /**
     * Same pattern for queries: each declaration becomes one QueryInfo, and null or empty input
     * gives the shared empty constant.
     */
    protected IQueryInfo[] getQueryInfos(List<QueryDeclaration> queries, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IQueryInfo> queryInfoList = null;
        if (queries != null && !queries.isEmpty()) 
        {
            queryInfoList = new ArrayList<IQueryInfo>(queries.size());
            for (QueryDeclaration element : queries) 
            {
                IQueryInfo query = this.getQueryInfo(element, parentCodeElementInfo);
                if (query != null) 
                {
                    queryInfoList.add(query);
                }
            }
        }

        return queryInfoList == null ? CodeInfoUtil.EMPTY_QUERYINFOS : queryInfoList.toArray(new IQueryInfo[queryInfoList.size()]);
    }

    /**
     * Only access mode and name are copied from the query declaration.
     */
    private IQueryInfo getQueryInfo(QueryDeclaration element, ICodeElementInfo parentCodeElementInfo) 
    {
        QueryInfo queryInfo = new QueryInfo(parentCodeElementInfo);
        queryInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        queryInfo.setName(element.getName());
        return queryInfo;
    }

    /**
     * Same pattern for streams: each declaration becomes one StreamInfo, and null or empty input
     * gives the shared empty constant.
     */
    protected IStreamInfo[] getStreamInfos(List<StreamDeclaration> streamDeclarations, ICodeElementInfo parentCodeElementInfo) 
    {
        List<IStreamInfo> streams = null;
        if (streamDeclarations != null && !streamDeclarations.isEmpty()) 
        {
            streams = new ArrayList<IStreamInfo>(streamDeclarations.size());
            for (StreamDeclaration element : streamDeclarations) 
            {
                IStreamInfo stream = this.getStreamInfo(element, parentCodeElementInfo);
                if (stream != null) 
                {
                    streams.add(stream);
                }
            }
        }

        return streams == null ? CodeInfoUtil.EMPTY_STREAMINFOS : streams.toArray(new IStreamInfo[streams.size()]);
    }

    /**
     * Only access mode and name are copied from the stream declaration.
     */
    private IStreamInfo getStreamInfo(StreamDeclaration element, ICodeElementInfo parentCodeElementInfo) 
    {
        StreamInfo stream = new StreamInfo(parentCodeElementInfo);
        stream.setAccessMode(getAccessMode(element.getAccessModifier()));
        stream.setName(element.getName());
        return stream;
    }
}

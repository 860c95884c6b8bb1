/*
 * Builds metadata about code elements for one source file from its parsed syntax tree. A caller
 * passes a path and a build scope to readFileContent, and the subclass supplies the container
 * object. The compilation unit is parsed from the file's text buffer only when none was given to
 * the constructor. For the full scope, each declaration list of the unit (variables, temp-tables,
 * datasets, buffers, data sources, queries and streams) is converted into info objects attached to
 * that container. The AST context, expand level and progress monitor are read lazily while
 * parsing, so they must be set before the first read to take effect.
 */
package com.daltelin.pdt.project.codeinfo.reader;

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
import com.daltelin.core.metadata.IFieldPairInfo;
import com.daltelin.core.metadata.IIndexEntryInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IParameterInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.OOABLUtil;
import com.daltelin.core.metadata.ParameterMode;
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
import com.daltelin.core.metadata.impl.FieldPairInfo;
import com.daltelin.core.metadata.impl.Index;
import com.daltelin.core.metadata.impl.IndexEntry;
import com.daltelin.core.metadata.impl.PropertyInfo;
import com.daltelin.core.metadata.impl.QueryInfo;
import com.daltelin.core.metadata.impl.StreamInfo;
import com.daltelin.core.metadata.impl.TempTableInfo;
import com.daltelin.core.metadata.impl.VariableInfo;
import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.ast.ASTManager;
import com.daltelin.pdt.core.ast.Annotation;
import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.FieldDeclaration;
import com.daltelin.pdt.core.ast.IndexDeclaration;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.SchemaReference;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.TableName;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.VariableDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.model.IField;
import com.daltelin.pdt.core.ast.model.IIndex;
import com.daltelin.pdt.core.ast.model.IParameter;
import com.daltelin.pdt.core.ast.model.IStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.filebuffers.LocationKind;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.IDocument;

/**
 * Subclasses supply only getCodeContainerInfo, and the rest of the reading is shared. An instance
 * keeps state across calls: the parsed unit, the last path and the last container. Once cu is set
 * it is never cleared, so a later readFileContent call with a different path still reads that same
 * unit.
 */
public abstract class ASTCodeReader
{
    
    /**
     * Result of the last readInfo call. It is replaced on each PARTIAL or FULL read and left
     * unchanged for any other scope value.
     */
    protected ICodeContainerInfo codeContainerInfo = null;
    
    /**
     * Path last passed to readFileContent. It is used to open the text buffer when the unit must
     * be parsed, and in the error message when parsing yields nothing.
     */
    protected IPath filePath = null;
    
    /**
     * Parsed unit that every declaration list is read from. It is null until given to the
     * constructor or produced by createCompilationUnit.
     */
    protected ICompilationUnit cu = null;
    
    /**
     * Context handed to the parser. When none was set, getAstContext creates one with an empty
     * propath on first use.
     */
    protected IASTContext astContext = null;
    
    /**
     * Passed unchanged to the parser as the expand level; it stays -1 unless set otherwise.
     */
    protected int astExpandLevel = -1;
    
    /**
     * Monitor used for buffer connect, buffer disconnect and parsing. When it is null, a
     * NullProgressMonitor replaces it on first use.
     */
    protected IProgressMonitor progressMonitor = null;
    
    /**
     * The unit may be null; in that case it is parsed from the file path on the first read.
     */
    public ASTCodeReader(ICompilationUnit cu)
    {
        super();
        this.cu = cu;
    }
    
    /**
     * Both known scopes first ask the subclass for a container built for that scope and only then
     * read, because readFullInfo fills the container stored here. Any other scope value does no
     * parsing and leaves the previous container in place.
     */
    private void readInfo(BuildScope scopeInfo) throws CodeReaderException
    {
        switch (scopeInfo)
        {
            case PARTIAL:
                this.codeContainerInfo = getCodeContainerInfo(scopeInfo);
                readPartialInfo();
                break;
            
            case FULL:
                this.codeContainerInfo = getCodeContainerInfo(scopeInfo);
                readFullInfo();
                break;
            default:
                break;
        
        }
    }
    
    /**
     * Reads only basic infos about code file.
     * 
     * @throws CodeReaderException
     */
    protected void readPartialInfo() throws CodeReaderException
    {
        // Ensures a parsed unit exists and throws CodeReaderException if one cannot be built. An
        // override that reads from cu should keep this call before its own reading.
        checkCompilationUnit();
    }
    
    /**
     * Reads all possible infos about code file.
     * 
     * @throws CodeReaderException
     */
    protected void readFullInfo() throws CodeReaderException
    {
        // Running the check here means cu is set before readPartialInfo runs, whether or not a
        // subclass override performs the check itself.
        checkCompilationUnit();
        readPartialInfo();
        // Full details can only be stored on the concrete CodeContainerInfo type, which has the
        // setters. Any other container returned by the subclass keeps just its partial data.
        if (cu == null || !(codeContainerInfo instanceof CodeContainerInfo))
            return;
        CodeContainerInfo codeInfo = (CodeContainerInfo) codeContainerInfo;
        // Each declaration list from the unit is copied into a new list before conversion, and
        // every resulting info gets the container as its parent. The seven kinds are converted
        // independently of one another.
        codeInfo.setVariableInfos(getVariableInfos(new ArrayList<VariableDeclarationStatement>(cu.getVariables()),
                codeInfo));
        codeInfo.setTempTableInfos(getTempTableInfos(new ArrayList<TemptableDeclaration>(cu.getTempTables()),
                codeInfo));
        codeInfo.setDatasetInfos(getDatasetInfos(new ArrayList<DatasetDeclaration>(cu.getDatasets()), codeInfo));
        codeInfo.setBufferInfos(getBufferInfos(new ArrayList<BufferDeclaration>(cu.getBuffers()), codeInfo));
        codeInfo.setDataSourceInfos(getDataSourceInfos(new ArrayList<DatasourceDeclaration>(cu.getDatasources()),
                codeInfo));
        codeInfo.setQueryInfos(getQueryInfos(new ArrayList<QueryDeclaration>(cu.getQueries()), codeInfo));
        codeInfo.setStreamInfos(getStreamInfos(new ArrayList<StreamDeclaration>(cu.getStreams()), codeInfo));
    }
    
    /**
     * Called once per PARTIAL or FULL read, before any data is read, to obtain the object that the
     * read fills and returns.
     */
    protected abstract ICodeContainerInfo getCodeContainerInfo(BuildScope scopeInfo);
    
    /**
     * Reads information about specified file.
     * 
     * @param filePath to read from, cannot be <code>null</code>
     * @param scopeInfo building scope info
     * @return requested infos
     * @throws CodeReaderException if no AST can be created for the file
     */
    public ICodeContainerInfo readFileContent(IPath filePath, BuildScope scopeInfo) throws CodeReaderException
    {
        // The path is stored before reading because parsing and the error text depend on it. It
        // has no effect on parsing when a unit already exists.
        this.filePath = filePath;
        readInfo(scopeInfo);
        // Returns the container produced by this call. If the scope matched neither PARTIAL nor
        // FULL, it returns whatever container a previous call left.
        return this.codeContainerInfo;
    }
    
    /**
     * Does nothing when a unit already exists. Otherwise it connects the file buffer for the path,
     * parses the buffer's document into cu and disconnects again. A failed connect is ignored, and
     * cu stays null if no buffer or document is then available.
     */
    protected void createCompilationUnit()
    {
        if (cu == null)
        {
            ITextFileBufferManager textFileBufferManager = FileBuffers.getTextFileBufferManager();
            try
            {
                // Connecting makes the buffer available to getTextFileBuffer; the disconnect in
                // the finally block below releases it again.
                textFileBufferManager.connect(filePath, LocationKind.NORMALIZE, getProgressMonitor());
            }
            catch (CoreException e)
            {
                // ignore
            }
            ITextFileBuffer textFileBuffer = textFileBufferManager.getTextFileBuffer(filePath, LocationKind.NORMALIZE);
            // With no buffer there is nothing to parse, and the disconnect is not attempted.
            if (textFileBuffer != null)
            {
                IDocument document = textFileBuffer.getDocument();
                try
                {
                    if (document != null)
                    {
                        // Parsing uses the lazily created context and monitor and the stored
                        // expand level. Setters for these must therefore be called before the
                        // first read to have any effect.
                        this.cu = ASTManager.getASTManager().createAST(document, getAstContext(),
                                getProgressMonitor(), getAstExpandLevel(), 1);
                    }
                }
                finally
                {
                    // Runs in finally so the buffer connected above is released even if parsing
                    // throws. A failed disconnect is ignored.
                    if (textFileBufferManager != null)
                    {
                        try
                        {
                            textFileBufferManager.disconnect(filePath, LocationKind.NORMALIZE, getProgressMonitor());
                        }
                        catch (CoreException e)
                        {
                            // ignore
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Parses only when no unit exists yet. A unit that is still null afterwards means the file
     * could not be read or parsed, and the exception names the path in operating-system form.
     */
    private void checkCompilationUnit() throws CodeReaderException
    {
        if (cu == null)
        {
            createCompilationUnit();
            if (cu == null)
                throw new CodeReaderException("Unable to create AST for " + filePath.toOSString());
        }
    }
    
    /**
     * Maps the declaration's numeric modifier code to an access mode. Only the four listed codes
     * yield restricted modes. Every other value, including zero, yields PUBLIC, so a declaration
     * without a recognised code is treated as public.
     */
    protected AccessMode getAccessMode(int accessModifier)
    {
        switch (accessModifier)
        {
            case 310:
            {
                return AccessMode.PRIVATE;
            }
            case 312:
            {
                return AccessMode.PROTECTED;
            }
            case 472:
            {
                return AccessMode.PACKAGE_PROTECTED;
            }
            case 473:
            {
                return AccessMode.PACKAGE_PRIVATE;
            }
        }
        return AccessMode.PUBLIC;
    }
    
    /**
     * Returns 0 when the node has no child of the first looked-up type. Returns -1 when that child
     * has no size child or the size child's name is not an integer. Otherwise returns the parsed
     * size, so a size child named "5" gives 5. Callers can thus tell an absent extent (0) from one
     * whose size could not be read (-1).
     */
    protected int getExtent(IASTNode node)
    {
        IASTNode child = node.getChild(840);
        if (child == null)
        {
            return 0;
        }
        
        IASTNode sizeChild = child.getChild(160);
        if (sizeChild == null)
        {
            return -1;
        }
        
        int i = -1;
        try
        {
            i = Integer.parseInt(sizeChild.getName());
        }
        catch (NumberFormatException e)
        {
            // ignore
        }
        return i;
    }
    
    /**
     * True only when the node has a direct child of the checked type; deeper descendants are not
     * examined. A null node counts as not final.
     */
    protected boolean isFinal(IASTNode node)
    {
        if (node == null)
        {
            return false;
        }
        if (node.getChildFirstLevel(379) != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Converts each annotation of the declaration in list order, with the given element as parent.
     * A null declaration, or one without annotations, yields the CodeInfoUtil empty constant
     * instead of a new array.
     */
    protected IAnnotationInfo[] getAnnotationInfos(IStatement declaration, ICodeElementInfo parentCodeElementInfo)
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
        return annotationInfos == null ? CodeInfoUtil.EMPTY_ANNOTATIONINFOS : annotationInfos
                .toArray(new IAnnotationInfo[annotationInfos.size()]);
    }
    
    private AnnotationInfo getAnnotationInfo(Annotation annotation, ICodeElementInfo parentCodeElementInfo)
    {
        // Scope, policy and attributes are set on the new info. The attributes take this
        // annotation info as their parent, not the outer element.
        AnnotationInfo annotationInfo = new AnnotationInfo(annotation.getName(), parentCodeElementInfo);
        annotationInfo.setScope(getAnnotationScope(annotation));
        annotationInfo.setPolicy(getAnnotationPolicy(annotation));
        annotationInfo.setProperties(getAnnotationAttributeInfos(annotation, annotationInfo));
        return annotationInfo;
    }
    
    /**
     * Only policy code 253 maps to COMPILE; every other code maps to RUN.
     */
    protected IAnnotationInfo.AnnotationPolicy getAnnotationPolicy(Annotation annotation)
    {
        switch (annotation.getPolicy())
        {
            case 253:
            {
                return IAnnotationInfo.AnnotationPolicy.COMPILE;
            }
            default:
                return IAnnotationInfo.AnnotationPolicy.RUN;
        }
    }
    
    /**
     * Codes 251 and 252 map to FILE and STATEMENT; any other code falls back to UNIT.
     */
    protected IAnnotationInfo.AnnotationScope getAnnotationScope(Annotation annotation)
    {
        switch (annotation.getScopeType())
        {
            case 251:
            {
                return IAnnotationInfo.AnnotationScope.FILE;
            }
            case 252:
            {
                return IAnnotationInfo.AnnotationScope.STATEMENT;
            }
            default:
                return IAnnotationInfo.AnnotationScope.UNIT;
        }
    }
    
    /**
     * Creates one attribute info per key, in the key order of the annotation's map. Each info
     * holds the key as its name and the mapped value as its value. A null annotation, or one with
     * no attributes, gives the CodeInfoUtil empty constant.
     */
    protected IAnnotationAttributeInfo[] getAnnotationAttributeInfos(Annotation annotation, ICodeElementInfo parent)
    {
        List<IAnnotationAttributeInfo> attributeInfos = null;
        if (annotation != null && !annotation.getAttributes().isEmpty())
        {
            Map<String, String> annotationAttributes = annotation.getAttributes();
            
            attributeInfos = new ArrayList<IAnnotationAttributeInfo>(annotationAttributes.size());
            AnnotationAttributeInfo attributeInfo = null;
            for (String key : annotationAttributes.keySet())
            {
                attributeInfo = new AnnotationAttributeInfo(parent);
                attributeInfo.setName(key);
                attributeInfo.setValue(annotationAttributes.get(key));
                attributeInfos.add(attributeInfo);
            }
        }
        return attributeInfos == null ? CodeInfoUtil.EMPTY_ANNOTATIONATTRIBUTEINFOS : attributeInfos
                .toArray(new IAnnotationAttributeInfo[attributeInfos.size()]);
    }
    
    /**
     * Unlike most builders here, this always returns a new array, which is empty for null or empty
     * input. Parameters are numbered from zero in list order, so a list of three gets numbers 0, 1
     * and 2.
     */
    protected IParameterInfo[] getParameterInfos(List<? extends IParameter> parameterList,
            ICodeElementInfo parentCodeElementInfo)
    {
        List<IParameterInfo> parameterInfoList = new ArrayList<IParameterInfo>();
        if (parameterList != null && !parameterList.isEmpty())
        {
            int paramNumber = 0;
            for (IParameter parameter : parameterList)
            {
                parameterInfoList.add(getParameterInfo(parameter, parentCodeElementInfo, paramNumber));
                paramNumber++;
            }
        }
        return parameterInfoList.toArray(new IParameterInfo[parameterInfoList.size()]);
    }
    
    private IParameterInfo getParameterInfo(IParameter parameter, ICodeElementInfo parentCodeElementInfo,
            int paramNumber)
    {
        return OOABLUtil.getParameterInfo(parameter, parentCodeElementInfo, paramNumber, null);
    }
    
    /**
     * Codes 542 and 248 map to INPUT_OUTPUT and OUTPUT; any other value is treated as INPUT.
     */
    protected ParameterMode getParameterMode(int parameterMode)
    {
        switch (parameterMode)
        {
            case 542:
            {
                return ParameterMode.INPUT_OUTPUT;
            }
            case 248:
            {
                return ParameterMode.OUTPUT;
            }
        }
        return ParameterMode.INPUT;
    }
    
    /**
     * Converts each declaration in order and skips those for which getVariableInfo returns null.
     * The result can therefore be shorter than the input, and it is the CodeInfoUtil empty
     * constant for null or empty input.
     */
    protected IVariableInfo[] getVariableInfos(List<VariableDeclarationStatement> variables,
            ICodeElementInfo parentCodeElementInfo)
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
        return variableInfos == null ? CodeInfoUtil.EMPTY_VARIABALEINFOS : variableInfos
                .toArray(new IVariableInfo[variableInfos.size()]);
    }
    
    protected IVariableInfo getVariableInfo(VariableDeclarationStatement variableDeclaration,
            ICodeElementInfo parentCodeElementInfo)
    {
        VariableInfo variableInfo = null;
        // A declaration carrying the literal non-standard-name placeholder produces no info and
        // returns null; getVariableInfos filters that null out.
        if (variableDeclaration != null && !"<Non-standard name>".equals(variableDeclaration.getName()))
        {
            variableInfo = new VariableInfo(parentCodeElementInfo);
            variableInfo.setName(variableDeclaration.getName());
            // dataTypeInfo
            TypeName typeName = variableDeclaration.getDataType();
            IDataType dataType = null;
            if (typeName != null)
            {
                // For type kind 374 the lookup among known types is skipped, so a new type is
                // always created from the qualified name. Other kinds try the known type first and
                // create a new one only when the lookup returns null.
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
                // no type name means a void type
                dataType = DataTypes.VOID;
            }
            variableInfo.setDataType(dataType);
            // like field name info
            variableInfo.setLike(variableDeclaration.getLike());
            
            // These flags come only from whether direct child nodes of the listed types are
            // present; the contents of those nodes are not read.
            variableInfo.setStatic(variableDeclaration.getChildFirstLevel(346) != null);
            
            boolean isGlobal = variableDeclaration.getChildFirstLevel(532) != null;
            boolean isNew = variableDeclaration.getChildFirstLevel(228) != null;
            boolean isShared = variableDeclaration.getChildFirstLevel(309) != null;
            /*
             * Global is always new and shared. New shared is not global. Plain shared is neither new nor global.
             */
            variableInfo.setGlobal(isGlobal && isNew && isShared);
            // A combination not covered by the three rules, for example global and shared without
            // new, leaves all three flags false.
            variableInfo.setNewShared(!isGlobal && isNew && isShared);
            variableInfo.setShared(!isGlobal && !isNew && isShared);
            
            // The extent is taken as the declaration reports it, not computed through getExtent.
            variableInfo.setExtent(variableDeclaration.getExtent());
            variableInfo.setAccessMode(getAccessMode(variableDeclaration.getAccessModifier()));
            // Unlike the modifier flags above, no-undo is detected with getChild rather than
            // getChildFirstLevel.
            variableInfo.setNoUndo(variableDeclaration.getChild(530) != null);
        }
        return variableInfo;
    }
    
    /**
     * Builds a property info in the same way as a variable info and returns null for a null
     * declaration or the placeholder name. Unlike variables, global is set from one child type
     * alone, without the new/shared combination. The abstract and override flags are taken
     * directly from the declaration.
     */
    protected IPropertyInfo getPropertyInfo(PropertyDeclaration propertyDeclaration,
            ICodeElementInfo parentCodeElementInfo)
    {
        PropertyInfo propertyInfo = null;
        if (propertyDeclaration != null && !"<Non-standard name>".equals(propertyDeclaration.getName()))
        {
            propertyInfo = new PropertyInfo(parentCodeElementInfo);
            propertyInfo.setName(propertyDeclaration.getName());
            
            // dataTypeInfo
            TypeName typeName = propertyDeclaration.getDataType();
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
                // no type name means a void type
                dataType = DataTypes.VOID;
            }
            
            propertyInfo.setDataType(dataType);
            
            propertyInfo.setStatic(propertyDeclaration.getChildFirstLevel(346) != null);
            propertyInfo.setGlobal(propertyDeclaration.getChildFirstLevel(532) != null);
            
            propertyInfo.setExtent(propertyDeclaration.getExtent());
            propertyInfo.setAccessMode(getAccessMode(propertyDeclaration.getAccessModifier()));
            propertyInfo.setNoUndo(propertyDeclaration.getChild(530) != null);
            propertyInfo.setAbstract(propertyDeclaration.isAbstract());
            propertyInfo.setOverride(propertyDeclaration.isOverride());
        }
        return propertyInfo;
    }
    
    /**
     * Queries, data sources, buffers and streams share this pattern. Null or empty input gives the
     * matching CodeInfoUtil constant; otherwise infos are built in declaration order and null
     * results are dropped.
     */
    protected IQueryInfo[] getQueryInfos(List<QueryDeclaration> queries, ICodeElementInfo parentCodeElementInfo)
    {
        List<IQueryInfo> queryInfoList = null;
        if (queries != null && !queries.isEmpty())
        {
            queryInfoList = new ArrayList<IQueryInfo>(queries.size());
            for (QueryDeclaration element : queries)
            {
                IQueryInfo query = getQueryInfo(element, parentCodeElementInfo);
                if (query != null)
                {
                    queryInfoList.add(query);
                }
            }
        }
        return queryInfoList == null ? CodeInfoUtil.EMPTY_QUERYINFOS : queryInfoList.toArray(new IQueryInfo[queryInfoList
                .size()]);
    }
    
    /**
     * Each data source becomes an info with only access mode and name, so the result has one entry
     * per declaration.
     */
    protected IDataSourceInfo[] getDataSourceInfos(List<DatasourceDeclaration> dataSources,
            ICodeElementInfo parentCodeElementInfo)
    {
        List<IDataSourceInfo> dataSourceInfoList = null;
        if (dataSources != null && !dataSources.isEmpty())
        {
            dataSourceInfoList = new ArrayList<IDataSourceInfo>(dataSources.size());
            for (DatasourceDeclaration element : dataSources)
            {
                IDataSourceInfo dataSource = getDataSourceInfo(element, parentCodeElementInfo);
                if (dataSource != null)
                {
                    dataSourceInfoList.add(dataSource);
                }
            }
        }
        return dataSourceInfoList == null ? CodeInfoUtil.EMPTY_DATASOURCEINFOS : dataSourceInfoList
                .toArray(new IDataSourceInfo[dataSourceInfoList.size()]);
    }
    
    /**
     * Buffers are the kind here whose converter can return null, so the result may be shorter than
     * the declaration list.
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
        return bufferInfoList == null ? CodeInfoUtil.EMPTY_BUFFERINFOS : bufferInfoList
                .toArray(new IBufferInfo[bufferInfoList.size()]);
    }
    
    /**
     * Datasets are converted in declaration order. getDatasetInfo always builds a new info, so the
     * output has one entry per input.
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
        return datasetInfoList == null ? CodeInfoUtil.EMPTY_DATASETINFOS : datasetInfoList
                .toArray(new IDatasetInfo[datasetInfoList.size()]);
    }

    /**
     * Collects the name, flags, member buffer names and relations of one dataset. The include flag
     * is the negation of whether the token lies in the main file. The include path is copied from
     * the declaration's file name in either case.
     */
    private IDatasetInfo getDatasetInfo(DatasetDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        DatasetInfo datasetInfo = new DatasetInfo(parentCodeElementInfo);

        datasetInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        datasetInfo.setName(element.getName());
        datasetInfo.setStatic(element.getChild(346) != null);
        datasetInfo.setFromInclude(!element.isTokenInMainFile());
        datasetInfo.setIncludeFilePath(element.getFileName());

        datasetInfo.setSerializeName(element.getSerializeName());
        datasetInfo.setSerializeHidden(element.isSerializeHidden());

        List<String> bufferNames = new ArrayList<String>();

        // Members are held as plain objects because the table list may mix temp-table and buffer
        // declarations. Members of any other kind, and members with a null name, are left out of
        // the buffer names.
        List tables = new ArrayList<>(element.getTables());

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

        // Relations are built with the new dataset info as their parent, after its buffer names
        // have been set.
        ArrayList<DatasetDeclaration.Relation> list = new ArrayList<DatasetDeclaration.Relation>(element.getRelations());

        IDataRelationInfo[] dataRelations = getDataRelations(list, datasetInfo);

        datasetInfo.setDataRelations(dataRelations);

        return datasetInfo;
    }

    /**
     * Builds one relation info per declared relation, in order, and always returns a new array.
     * Parent buffer names are set only when the first table exists. Child buffer names are set
     * only when both tables exist.
     */
    private IDataRelationInfo[] getDataRelations(List<DatasetDeclaration.Relation> list, ICodeElementInfo parent)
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

            // parent and child field names alternate in the relation column list
            List<Object> relationColumns = new ArrayList<Object>(relation.getRelationColumnList());

            // Columns are read in pairs, parent field then child field. For example, a list [a, b,
            // c, d] gives the pairs (a, b) and (c, d), with each value turned into text by
            // toString.
            for (int i = 0; i < relationColumns.size(); i += 2)
            {

                Object parentField = relationColumns.get(i);
                Object childField = relationColumns.get(i + 1);

                FieldPairInfo fieldPair = new FieldPairInfo(dataRelation, parentField.toString(), childField.toString());

                // Each side's serialize name is looked up in its own table. When the table is
                // null, or has no serialize name for the field, the plain field name is used.
                fieldPair.setParentFieldSerName(getFieldSerName(table1, parentField.toString()));
                fieldPair.setChildFieldSerName(getFieldSerName(table2, childField.toString()));

                fieldPairs.add(fieldPair);
            }

            dataRelation.setNested(relation.isNested());
            dataRelation.setNotActive(relation.isNotActive());
            dataRelation.setRecursive(relation.isRecursive());

            dataRelation.setFieldPairInfos(fieldPairs.toArray(new IFieldPairInfo[fieldPairs.size()]));

            dataRelationList.add(dataRelation);

        }

        return dataRelationList.toArray(new IDataRelationInfo[dataRelationList.size()]);
    }

    /**
     * Scans the table's columns for an exact, case-sensitive name match and returns the first
     * matching FieldDeclaration's non-null serialize name. Matching columns of other types, or
     * with a null serialize name, do not stop the scan. If nothing qualifies, the field name
     * itself is returned.
     */
    private String getFieldSerName(TemptableDeclaration table, String fieldName)
    {

        if (table == null)
        {
            return fieldName;
        }

        List<IField> columns = table.getColumns();

        for (IField field : columns)
        {
            if (field.getName().equals(fieldName))
            {
                if (field instanceof FieldDeclaration)
                {
                    if (((FieldDeclaration) field).getSerializeName() != null)
                    {
                        return ((FieldDeclaration) field).getSerializeName();
                    }
                }
            }
        }

        return fieldName;
    }

    /**
     * A buffer without the required child node yields null, which getBufferInfos drops. The
     * for-temp-table flag reflects whether a direct child of another type is present. The table
     * name is set only when the declaration has one.
     */
    private IBufferInfo getBufferInfo(BufferDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        if (element.getChild(347) == null)
        {
            return null;
        }
        
        BufferInfo bufferInfo = new BufferInfo(parentCodeElementInfo);
        bufferInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        bufferInfo.setName(element.getName());
        
        bufferInfo.setForTempTable(element.getChild(348) != null);
        TableName tableName = element.getTableName();
        if (tableName != null)
        {
            bufferInfo.setTableName(tableName.getName());
        }
        
        return bufferInfo;
    }
    
    /**
     * Data sources, queries and streams carry only access mode and name here; nothing else from
     * the declaration is read.
     */
    private IDataSourceInfo getDataSourceInfo(DatasourceDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        DataSourceInfo dataSourceInfo = new DataSourceInfo(parentCodeElementInfo);
        
        dataSourceInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        dataSourceInfo.setName(element.getName());
        
        return dataSourceInfo;
    }
    
    private IQueryInfo getQueryInfo(QueryDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        QueryInfo queryInfo = new QueryInfo(parentCodeElementInfo);
        
        queryInfo.setAccessMode(getAccessMode(element.getAccessModifier()));
        queryInfo.setName(element.getName());
        
        return queryInfo;
    }
    
    /**
     * Each temp-table becomes one info, in declaration order. Null or empty input gives the
     * CodeInfoUtil empty constant.
     */
    protected ITempTableInfo[] getTempTableInfos(List<TemptableDeclaration> tempTables,
            ICodeElementInfo parentCodeElementInfo)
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
        return tempTableInfos == null ? CodeInfoUtil.EMPTY_TEMPTABLEINFOS : tempTableInfos
                .toArray(new ITempTableInfo[tempTableInfos.size()]);
    }
    
    /**
     * Builds columns and indexes with the new table info as their parent, then copies include,
     * serialize and before-table data. The name is taken from getTableName rather than getName.
     */
    private ITempTableInfo getTempTableInfo(TemptableDeclaration declaration, ICodeElementInfo parentCodeElementInfo)
    {
        TempTableInfo table = new TempTableInfo(parentCodeElementInfo);
        table.setName(declaration.getTableName());
        
        table.setLikeTableName(declaration.getLikeTable());
        table.setAccessMode(getAccessMode(declaration.getAccessModifier()));
        
        // Compose column info
        List<IField> columns = new ArrayList<IField>(declaration.getColumns());
        table.setColumns(getColumns(columns, table));
        
        // Compose index info
        List<IIndex> indexes = new ArrayList<IIndex>(declaration.getIndexes());
        IIndexInfo[] indexs = getIndexs(indexes, declaration.getUseIndexes(), table);
        table.setIndexs(indexs);
        
        table.setFromInclude(!declaration.isTokenInMainFile());
        table.setIncludeFilePath(declaration.getFileName());
        table.setSerializeName(declaration.getSerializeName());
        
        table.setBeforeTableName(declaration.getBeforeTable());

        // Annotations get the element that owns the table as their parent, not the table info,
        // because the outer parent is passed here.
        table.setAnnotationInfos(getAnnotationInfos(declaration, parentCodeElementInfo));

        return table;
    }
    
    /**
     * Creates one column per field, in order, and always returns a new array.
     */
    private IColumnInfo[] getColumns(List<IField> fieldList, ICodeElementInfo parentCodeElementInfo)
    {
        List<IColumnInfo> columnList = new ArrayList<IColumnInfo>(fieldList.size());
        for (IField field : fieldList)
        {
            columnList.add(getColumn(field, parentCodeElementInfo));
        }
        return columnList.toArray(new IColumnInfo[columnList.size()]);
    }
    
    /**
     * Declared indexes come first, in order, followed by one name-only entry per use-index name.
     * For example, two declared indexes and a use-index list [x] give three entries, the last one
     * named x with useIndex set.
     */
    private IIndexInfo[] getIndexs(List<IIndex> indexList, List<String> useIndexes, ICodeElementInfo parentCodeElementInfo)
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
    
    private IIndexInfo getIndex(IIndex element, ICodeElementInfo parentCodeElementInfo)
    {
        Index index = new Index(parentCodeElementInfo);
        index.setName(element.getName());
        index.setPrimary(element.isPrimary());
        index.setUnique(element.isUnique());
        index.setWordIndex(element.isWordIndex());
        
        List<IndexDeclaration.IndexColumn> columns = new ArrayList<IndexDeclaration.IndexColumn>(element.getColumnList());
        index.setIndexEntries(getIndexEntries(columns, index));
        return index;
    }

    /**
     * A use-index entry gets only its name and the use flag. Primary, unique, word-index and
     * entries stay at whatever the Index constructor sets.
     */
    private IIndexInfo getIndex(String element, ICodeElementInfo parentCodeElementInfo)
    {
        Index index = new Index(parentCodeElementInfo);
        index.setName(element);
        index.setUseIndex(true);
        
        return index;
    }
    
    /**
     * An entry is ascending only when the column's direction text equals ASCENDING, ignoring case.
     * Any other text, including null, makes it not ascending.
     */
    private IIndexEntryInfo[] getIndexEntries(List<IndexDeclaration.IndexColumn> indexColumnList,
            ICodeElementInfo parentCodeElementInfo)
    {
        List<IIndexEntryInfo> indexEntryList = new ArrayList<IIndexEntryInfo>();
        
        for (IndexDeclaration.IndexColumn indexColumn : indexColumnList)
        {
            IndexEntry entry = new IndexEntry(parentCodeElementInfo);
            entry.setName(indexColumn.getName());
            entry.setAscending("ASCENDING".equalsIgnoreCase(indexColumn.getAsc()));
            indexEntryList.add(entry);
        }
        
        return indexEntryList.toArray(new IIndexEntryInfo[indexEntryList.size()]);
    }
    
    /**
     * Field declarations get their type and extent from resolved values in setFieldDataToColumn.
     * Other fields use their declared extent and type name: the name is looked up among known
     * types and otherwise wrapped in a new DataType. A field with no type name leaves the column
     * type unset. Labels are copied for both kinds.
     */
    private IColumnInfo getColumn(IField element, ICodeElementInfo parentCodeElementInfo)
    {
        Column column = new Column(parentCodeElementInfo);
        column.setName(element.getName());
        Object dataType = null;
        
        if (element instanceof FieldDeclaration)
        {
            FieldDeclaration field = (FieldDeclaration) element;
            setFieldDataToColumn(field, column);
        }
        else
        {
            column.setExtent(element.getExtent());
            TypeName typeName = element.getDataType();
            if (typeName != null)
                dataType = DataTypes.getDataType(typeName.getName());
            if (dataType == null && typeName != null)
                dataType = new DataType(typeName.getName());
        }
        if (dataType != null)
            column.setDataType((IDataType) dataType);
        
        column.setLabel(element.getLabel());
        column.setColumnLabel(element.getColumnLabel());
        
        return column;
    }
    
    /**
     * Copies like field, initial value, serialize, extent and data type info of the field to the column.
     */
    private void setFieldDataToColumn(FieldDeclaration field, Column column)
    {
        {
            // A schema reference takes precedence over the plain like text. When both are null,
            // the like field name is left unset.
            SchemaReference schemaReference = field.getLikeSchemaReference();
            
            if (schemaReference != null)
            {
                column.setLikeFieldName(schemaReference.getName());
            }
            else
            {
                String likeField = field.getLike();
                if (likeField != null)
                {
                    column.setLikeFieldName(likeField);
                }
            }
        }
        // Initial value info
        {
            String initialValue = field.getInitial();
            // The initial value is copied even when it is null.
            column.setInitialValue(initialValue);
            // The unknown-initial flag is copied only when the field object is also a
            // VariableDeclaration; otherwise the column keeps its default.
            if ((Object) field instanceof VariableDeclaration)
            {
                column.setUnknownInitialValue(field.isUnknownIntial());
            }
            
        }
        
        // Serialize info
        {
            column.setSerializeName(field.getSerializeName());
            column.setSerializeHidden(field.isSerializeHidden());
        }
        // Extent info
        column.setExtent(field.getResolvedExtent());
        
        // DataTypeInfo
        String typeName = field.getResolvedTypeName();
        
        // A resolved type name that is not among the known types is wrapped in a new DataType. A
        // null name leaves the column type unset.
        Object dataType = null;
        if (typeName != null)
        {
            dataType = DataTypes.getDataType(typeName);
            if (dataType == null)
                dataType = new DataType(typeName);
        }
        
        if (dataType != null)
            column.setDataType((IDataType) dataType);
    }
    
    /**
     * Built like the other simple lists. getStreamInfo always returns an info, so each stream
     * declaration gives one entry.
     */
    protected IStreamInfo[] getStreamInfos(List<StreamDeclaration> streamDeclarations,
            ICodeElementInfo parentCodeElementInfo)
    {
        List<IStreamInfo> streams = null;
        if (streamDeclarations != null && !streamDeclarations.isEmpty())
        {
            streams = new ArrayList<IStreamInfo>(streamDeclarations.size());
            for (StreamDeclaration element : streamDeclarations)
            {
                IStreamInfo stream = getStreamInfo(element, parentCodeElementInfo);
                if (stream != null)
                {
                    streams.add(stream);
                }
            }
        }
        return streams == null ? CodeInfoUtil.EMPTY_STREAMINFOS : streams.toArray(new IStreamInfo[streams.size()]);
    }
    
    private IStreamInfo getStreamInfo(StreamDeclaration element, ICodeElementInfo parentCodeElementInfo)
    {
        StreamInfo stream = new StreamInfo(parentCodeElementInfo);
        
        stream.setAccessMode(getAccessMode(element.getAccessModifier()));
        stream.setName(element.getName());
        
        return stream;
    }
    
    public void dispose()
    {
        // no resources to dispose
    }
    
    /**
     * Created lazily with an empty propath, so parsing uses that empty propath unless a context is
     * set before the first read that has to parse.
     */
    public IASTContext getAstContext()
    {
        if (astContext == null)
        {
            astContext = new PropathASTContext(Propath.EMPTY_PROPATH);
        }
        return astContext;
    }
    
    /**
     * Passing null makes the next getAstContext call create a fresh context with an empty propath.
     */
    public void setAstContext(IASTContext astContext)
    {
        this.astContext = astContext;
    }
    
    public int getAstExpandLevel()
    {
        return astExpandLevel;
    }
    
    /**
     * Only affects reads that still have to parse the file, because an existing unit is reused.
     */
    public void setAstExpandLevel(int astExpandLevel)
    {
        this.astExpandLevel = astExpandLevel;
    }
    
    /**
     * Never returns null: when no monitor is set, a NullProgressMonitor is created, kept and
     * returned.
     */
    public IProgressMonitor getProgressMonitor()
    {
        if (progressMonitor == null)
        {
            progressMonitor = new NullProgressMonitor();
        }
        return progressMonitor;
    }
    
    /**
     * Passing null makes the next getProgressMonitor call create a NullProgressMonitor.
     */
    public void setProgressMonitor(IProgressMonitor progressMonitor)
    {
        this.progressMonitor = progressMonitor;
    }
    
}

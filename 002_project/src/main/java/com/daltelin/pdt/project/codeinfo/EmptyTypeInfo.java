/*
 * Supplies an ITypeInfo whose own members are all empty. It reads name, package, parent and
 * superclass through getName, getPackageName, getParent and getSuperClass, which it calls but does
 * not define. The member getters without a flag return a shared empty array from CodeInfoUtil or a
 * new empty one. The getters taking includeInherited hand the whole answer to getSuperClass() when
 * the flag is set and a superclass exists. getAllMembers, getAllVariables and accept are built on
 * those getters, so overriding one getter also changes their results. The path getters throw
 * NotImplementedException, and getDescription depends on getFullPath, so both need a subclass
 * override before use.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBrowseInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.ICodeElementInfo;
import com.daltelin.core.metadata.ICodeFolderInfo;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IElementDescriptor;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFrameInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IMemberInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IOpenEdgeElementVisitor;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITriggerInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.IWidgetInfo;
import com.daltelin.core.metadata.IWorkTableInfo;
import com.daltelin.core.metadata.impl.CodeInfoUtil;
import com.daltelin.core.metadata.impl.ElementDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.wst.sse.core.internal.NotImplementedException;

public abstract class EmptyTypeInfo implements ITypeInfo {

    private static final long serialVersionUID = 1L;

    @Override
    public IFunctionInfo[] getFunctionPrototypes() {
        // Returns the shared empty constant, so no array is allocated per call.
        return CodeInfoUtil.EMPTY_FUNTIONINFOS;
    }

    /**
     * Pattern shared by every includeInherited getter in this class: with the flag set and a
     * superclass present, the superclass's answer is returned as is, and that answer follows its
     * own chain. Own members are empty here, so nothing is merged. Example: getHandles(true) on a
     * type whose superclass has two handles returns those two, while getHandles(false) returns the
     * empty constant.
     */
    @Override
    public IHandleInfo[] getHandles(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getHandles(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_HANDLEINFOS;
    }

    @Override
    public ITypeInfo[] getInterfaces() {
        return CodeInfoUtil.EMPTY_TYPEINFOS;
    }

    /**
     * Same superclass delegation as getHandles(boolean), for queries.
     */
    @Override
    public IQueryInfo[] getQueries(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getQueries(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_QUERYINFOS;
    }

    /**
     * Same superclass delegation, for temp-tables.
     */
    @Override
    public ITempTableInfo[] getTempTables(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getTempTables(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
    }

    @Override
    public IAnnotationInfo[] getAnnotations() {
        return CodeInfoUtil.EMPTY_ANNOTATIONINFOS;
    }

    @Override
    public IBrowseInfo[] getBrowses() {
        return CodeInfoUtil.EMPTY_BROWSEINFOS;
    }

    @Override
    public IBufferInfo[] getBuffers() {
        return CodeInfoUtil.EMPTY_BUFFERINFOS;
    }

    @Override
    public IDataSourceInfo[] getDataSources() {
        return CodeInfoUtil.EMPTY_DATASOURCEINFOS;
    }

    @Override
    public IStreamInfo[] getDataStreams() {
        return CodeInfoUtil.EMPTY_STREAMINFOS;
    }

    @Override
    public IDatasetInfo[] getDatasets() {
        return CodeInfoUtil.EMPTY_DATASETINFOS;
    }

    @Override
    public IFrameInfo[] getFrames() {
        return CodeInfoUtil.EMPTY_FRAMEINFOS;
    }

    /**
     * Own handles only; the flagged variant above is the one that follows the superclass.
     */
    @Override
    public IHandleInfo[] getHandles() {
        return CodeInfoUtil.EMPTY_HANDLEINFOS;
    }

    @Override
    public IQueryInfo[] getQueries() {
        return CodeInfoUtil.EMPTY_QUERYINFOS;
    }

    @Override
    public ITempTableInfo[] getTempTables() {
        return CodeInfoUtil.EMPTY_TEMPTABLEINFOS;
    }

    @Override
    public ITriggerInfo[] getTriggers() {
        return CodeInfoUtil.EMPTY_TRIGGERINFOS;
    }

    @Override
    public IWidgetInfo[] getWidgets() {
        return CodeInfoUtil.EMPTY_WIDGETINFOS;
    }

    @Override
    public IWorkTableInfo[] getWorkTables() {
        return CodeInfoUtil.EMPTY_WORKTABLEINFOS;
    }

    @Override
    public int getType() {
        // Fixed code 6 for every instance unless overridden; getAncestor selects ancestors by
        // comparing these codes.
        return 6;
    }

    /**
     * Gathers ten member kinds in a fixed order: handles, variables, buffers, datasets, data
     * sources, methods, properties, events, queries, temp-tables. With includeInherited false each
     * getter returns empty here, so the result is empty unless a subclass overrides them. With
     * true, each slice comes from the superclass chain.
     */
    public IMemberInfo[] getAllMembers(boolean includeInherited) {

        List<IMemberInfo> memberInfoList = new ArrayList<IMemberInfo>();
        Collections.addAll(memberInfoList, getHandles(includeInherited));
        Collections.addAll(memberInfoList, getVariables(includeInherited));
        Collections.addAll(memberInfoList, getBuffers(includeInherited));
        Collections.addAll(memberInfoList, getDatasets(includeInherited));
        Collections.addAll(memberInfoList, getDataSources(includeInherited));
        Collections.addAll(memberInfoList, getMethods(includeInherited));
        Collections.addAll(memberInfoList, getProperties(includeInherited));
        Collections.addAll(memberInfoList, getEvents(includeInherited));
        Collections.addAll(memberInfoList, getQueries(includeInherited));
        Collections.addAll(memberInfoList, getTempTables(includeInherited));

        return memberInfoList.toArray(new IMemberInfo[memberInfoList.size()]);
    }

    @Override
    public boolean isFinal() {
        return false;
    }

    @Override
    public boolean isInterface() {
        return false;
    }

    @Override
    public boolean isProcedure() {
        return false;
    }

    @Override
    public boolean isAbstract() {
        return false;
    }

    @Override
    public boolean isSerializable() {
        return false;
    }

    @Override
    public IElementDescriptor getDescription() {
        // String.valueOf turns a null name into the text null. Example: name Customer and package
        // app.data give the label Customer - app.data.
        StringBuilder label = new StringBuilder(String.valueOf(getName())).append(" - ").append(getPackageName());
        // getFullPath throws in this class, so this only works in a subclass that overrides it.
        String fullDescription = getFullPath();
        return new ElementDescriptor(label.toString(), fullDescription);
    }

    /**
     * Visits one level: the type itself, then each of its own members, not inherited ones, in
     * getAllMembers order.
     */
    public void accept(IOpenEdgeElementVisitor visitor) {
        // isDone is checked before the visit, after it and before each member, so a visitor can
        // stop the walk at any point. A false result from visit skips the members.
        if (visitor.isDone())
            return;
        boolean visitChildren = visitor.visit(this);

        if (visitChildren) {
            if (!visitor.isDone()) {

                IMemberInfo[] memberInfos = getAllMembers();
                for (IMemberInfo info : memberInfos) {
                    if (visitor.isDone())
                        return;
                    info.accept(visitor);
                }
            }
        }
    }

    /**
     * Same superclass delegation, for buffers.
     */
    @Override
    public IBufferInfo[] getBuffers(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getBuffers(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_BUFFERINFOS;
    }

    @Override
    public IMethodInfo[] getConstructors() {
        return CodeInfoUtil.EMPTY_METHODINFOS;
    }

    /**
     * Same superclass delegation, for data sources.
     */
    @Override
    public IDataSourceInfo[] getDataSources(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getDataSources(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_DATASOURCEINFOS;
    }

    /**
     * Same superclass delegation, for datasets.
     */
    @Override
    public IDatasetInfo[] getDatasets(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getDatasets(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_DATASETINFOS;
    }

    @Override
    public String getFullName() {
        // Expects a non-null package. Example: package app.data and name Customer give
        // app.data.Customer, while an empty package gives Customer alone.
        String packageName = getPackageName();
        if (packageName.length() > 0) {
            return getPackageName() + "." + getName();
        }
        return getName();
    }

    @Override
    public IMemberInfo[] getAllMembers() {
        // Own members only; callers that want inherited ones use getAllMembers(true).
        return getAllMembers(false);
    }

    @Override
    public ICodeElementInfo[] findMembers(String name, int type) {
        // Finds nothing for any name or type unless overridden.
        return new ICodeElementInfo[0];
    }

    @Override
    public ICodeElementInfo[] findMembers(String name) {
        // Forwards with -1 as the type, so overriding the two-argument form also covers this one.
        return findMembers(name, -1);
    }

    public IVariableInfo[] getAllVariables(boolean includeInherited) {

        List<IVariableInfo> variables = new ArrayList<IVariableInfo>();
        // Variables come first, followed by properties; with includeInherited, both come from the
        // superclass chain.
        variables.addAll(Arrays.asList(getVariables(includeInherited)));

        // add Properties as well, since they are represented as Variables
        variables.addAll(Arrays.asList(getProperties(includeInherited)));

        return variables.toArray(new IVariableInfo[variables.size()]);
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public String getFullPath() {
        // The path getters are left to subclasses. Calling any of them here throws
        // NotImplementedException, and getDescription passes that exception on.
        throw new NotImplementedException();
    }

    @Override
    public String getRfilePath() {
        throw new NotImplementedException();
    }

    @Override
    public String getSourceFilePath() {
        throw new NotImplementedException();
    }

    @Override
    public ICodeElementInfo getAncestor(int type) {

        // Walks the parent chain recursively. Example: a parent with a different code defers to
        // its own getAncestor, and reaching a null parent returns null.
        ICodeElementInfo parent = getParent();

        if (parent == null) {
            return null;
        }

        if (parent.getType() == type) {
            return parent;
        }

        return parent.getAncestor(type);
    }

    @Override
    public boolean isInheritedFrom(String qualifiedName) {

        // Compares each superclass's full name with exact, case-sensitive equals. Example: for C
        // extends B extends A, isInheritedFrom("A") on C fails on B, then recurses into B, whose
        // superclass A matches. The type's own name is never compared, and a type with no
        // superclass gives false.
        ITypeInfo baseType = getSuperClass();
        if (baseType == null) {
            return false;
        }

        if (baseType.getFullName().equals(qualifiedName)) {
            return true;
        }

        return baseType.isInheritedFrom(qualifiedName);
    }

    @Override
    public IVariableInfo[] getVariables() {
        return CodeInfoUtil.EMPTY_VARIABALEINFOS;
    }

    @Override
    public IPropertyInfo[] getProperties() {
        return CodeInfoUtil.EMPTY_PROPERTYINFOS;
    }

    /**
     * Same superclass delegation, for properties.
     */
    @Override
    public IPropertyInfo[] getProperties(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getProperties(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_PROPERTYINFOS;
    }

    @Override
    public IMethodInfo[] getMethods() {
        return CodeInfoUtil.EMPTY_METHODINFOS;
    }

    /**
     * Same superclass delegation, for methods.
     */
    @Override
    public IMethodInfo[] getMethods(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getMethods(includeInherited);
            }
        }

        return CodeInfoUtil.EMPTY_METHODINFOS;
    }

    @Override
    public IEventInfo[] getEvents() {
        return CodeInfoUtil.EMPTY_EVENTSINFOS;
    }

    /**
     * Same superclass delegation, for events.
     */
    @Override
    public IEventInfo[] getEvents(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getEvents(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_EVENTSINFOS;
    }

    @Override
    public String[] getImportedPackages() {
        // A new empty array on each call, unlike the shared constants above.
        return new String[0];
    }

    /**
     * Same superclass delegation, for variables.
     */
    @Override
    public IVariableInfo[] getVariables(boolean includeInherited) {
        if (includeInherited) {
            ITypeInfo superType = getSuperClass();
            if (superType != null) {
                return superType.getVariables(includeInherited);
            }
        }
        return CodeInfoUtil.EMPTY_VARIABALEINFOS;
    }

    @Override
    public boolean isGeneric() {
        return false;
    }


    @Override
    public boolean isConstructedType() {
        return false;
    }

    @Override
    public IDataType[] getGenericArguments() {
        return new IDataType[0];
    }

    @Override
    public int getArrayRank() {
        return 0;
    }

    @Override
    public String getRelativePath() {
        // Returns null, not an empty string, so callers have to handle a missing relative path.
        return null;
    }

    @Override
    public boolean isInsidePL() {
        return false;
    }

    @Override
    public long getOffset() {
        return 0;
    }

    @Override
    public ICodeFolderInfo getCodeFolderInfoWrapper() {
        return null;
    }
}

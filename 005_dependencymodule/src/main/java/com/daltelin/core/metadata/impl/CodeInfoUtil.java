/*
 * Holds one zero-length array per metadata interface, for code that must return an array but has
 * nothing to put in it. It also has a helper that turns file paths into comparable keys. A
 * zero-length array has no slots to change, so one instance of each can be handed to every caller
 * without copying; `CodeElementInfo.getAnnotations` returns `EMPTY_ANNOTATIONINFOS` this way. All
 * members are static and the class cannot be instantiated.
 */
package com.daltelin.core.metadata.impl;

import com.daltelin.core.metadata.IAnnotationAttributeInfo;
import com.daltelin.core.metadata.IAnnotationInfo;
import com.daltelin.core.metadata.IBrowseInfo;
import com.daltelin.core.metadata.IBufferInfo;
import com.daltelin.core.metadata.IBufferReferenceInfo;
import com.daltelin.core.metadata.IDataSourceInfo;
import com.daltelin.core.metadata.IDatasetInfo;
import com.daltelin.core.metadata.IEventInfo;
import com.daltelin.core.metadata.IFieldPairInfo;
import com.daltelin.core.metadata.IForeignKeyRefInfo;
import com.daltelin.core.metadata.IFrameInfo;
import com.daltelin.core.metadata.IFunctionInfo;
import com.daltelin.core.metadata.IHandleInfo;
import com.daltelin.core.metadata.IIndexInfo;
import com.daltelin.core.metadata.IMethodInfo;
import com.daltelin.core.metadata.IPropertyInfo;
import com.daltelin.core.metadata.IQueryInfo;
import com.daltelin.core.metadata.IStreamInfo;
import com.daltelin.core.metadata.ITempTableInfo;
import com.daltelin.core.metadata.ITriggerInfo;
import com.daltelin.core.metadata.ITypeInfo;
import com.daltelin.core.metadata.IVariableInfo;
import com.daltelin.core.metadata.IWidgetInfo;
import com.daltelin.core.metadata.IWorkTableInfo;

import java.io.File;
import java.util.Locale;

/**
 * Shared empty arrays for elements that have none of a kind.
 */
public final class CodeInfoUtil {
    /**
     * Returning these instead of null lets callers iterate directly. Test emptiness by length, not
     * by identity with these fields: classes such as `MethodInfo` and `DataRelation` start from
     * empty arrays of their own.
     */
    public static final IAnnotationAttributeInfo[] EMPTY_ANNOTATIONATTRIBUTEINFOS = new IAnnotationAttributeInfo[0];
    public static final IAnnotationInfo[] EMPTY_ANNOTATIONINFOS = new IAnnotationInfo[0];
    public static final IBufferInfo[] EMPTY_BUFFERINFOS = new IBufferInfo[0];
    public static final IBufferReferenceInfo[] EMPTY_BUFFERREFERENCEINFOS = new IBufferReferenceInfo[0];
    public static final IDatasetInfo[] EMPTY_DATASETINFOS = new IDatasetInfo[0];
    public static final IDataSourceInfo[] EMPTY_DATASOURCEINFOS = new IDataSourceInfo[0];
    public static final IFieldPairInfo[] EMPTY_FIELDPAIRINFOINFOS = new IFieldPairInfo[0];
    public static final IIndexInfo[] EMPTY_INDEXINFOS = new IIndexInfo[0];
    public static final IQueryInfo[] EMPTY_QUERYINFOS = new IQueryInfo[0];
    public static final IStreamInfo[] EMPTY_STREAMINFOS = new IStreamInfo[0];
    public static final ITempTableInfo[] EMPTY_TEMPTABLEINFOS = new ITempTableInfo[0];
    public static final IVariableInfo[] EMPTY_VARIABALEINFOS = new IVariableInfo[0];

    public static final IBrowseInfo[] EMPTY_BROWSEINFOS = new IBrowseInfo[0];
    public static final IEventInfo[] EMPTY_EVENTSINFOS = new IEventInfo[0];
    public static final IFrameInfo[] EMPTY_FRAMEINFOS = new IFrameInfo[0];
    public static final IFunctionInfo[] EMPTY_FUNTIONINFOS = new IFunctionInfo[0];
    public static final IHandleInfo[] EMPTY_HANDLEINFOS = new IHandleInfo[0];
    public static final IMethodInfo[] EMPTY_METHODINFOS = new IMethodInfo[0];
    public static final IPropertyInfo[] EMPTY_PROPERTYINFOS = new IPropertyInfo[0];
    public static final ITriggerInfo[] EMPTY_TRIGGERINFOS = new ITriggerInfo[0];
    public static final ITypeInfo[] EMPTY_TYPEINFOS = new ITypeInfo[0];
    public static final IWidgetInfo[] EMPTY_WIDGETINFOS = new IWidgetInfo[0];
    public static final IWorkTableInfo[] EMPTY_WORKTABLEINFOS = new IWorkTableInfo[0];
    public static final IForeignKeyRefInfo[] EMPTY_FOREIGNKEYREFINFOS = new IForeignKeyRefInfo[0];

    /**
     * Private, so the class is used only through its static members.
     */
    private CodeInfoUtil() {
    }

    /**
     * A file path as a cache key: forward slashes, and lower case where file names ignore case
     * (Windows).
     */
    public static String normalizePath(String path) {
        // A null path comes back as null instead of throwing, so callers may pass a missing path.
        if (path == null) {
            return null;
        }
        // Backslashes become forward slashes on every platform, so "src\a.p" and "src/a.p" give
        // the same key.
        String normalized = path.replace('\\', '/');
        // Lower-cases only when the platform separator is a backslash, and `Locale.ROOT` keeps the
        // result independent of the default locale. On Windows "C:\Src\A.p" becomes "c:/src/a.p";
        // elsewhere it becomes "C:/Src/A.p" and keeps its case.
        return File.separatorChar == '\\' ? normalized.toLowerCase(Locale.ROOT) : normalized;
    }
}

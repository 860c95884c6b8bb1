package com.daltelin.pdt.core.ast.model;

import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DatasourceDeclaration;
import com.daltelin.pdt.core.ast.EnumDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.ParameterDeclaration;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.QueryDeclaration;
import com.daltelin.pdt.core.ast.StreamDeclaration;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclaration;

import java.util.List;

/**
 * The tree of one source file. The declaration lists hold the file-level declarations: those of
 * the procedure or of the type, not those inside a method or internal procedure.
 */
public interface ICompilationUnit extends IASTNode, IStatement {
    /**
     * Binds each name used in the file to its declaration in the file, where there is one.
     */
    void computeBindings();

    /**
     * Paired with getTypeName; getEnumDeclaration and getEnumName form the same pair for an enum.
     */
    TypeDeclaration getTypeDeclaration();

    TypeName getTypeName();

    EnumDeclaration getEnumDeclaration();

    TypeName getEnumName();

    List<UsingDeclaration> getUsingDeclarations();

    /**
     * Like every list below, this is file-level only, so a variable declared inside a method or
     * internal procedure is not here and scanning these lists alone misses local declarations.
     */
    List<VariableDeclaration> getVariables();

    /**
     * Parameters of the file itself; parameters of a method or function belong to that member's
     * declaration and are not listed here.
     */
    List<ParameterDeclaration> getParameters();

    List<PropertyDeclaration> getProperties();

    List<BufferDeclaration> getBuffers();

    List<TemptableDeclaration> getTempTables();

    List<DatasetDeclaration> getDatasets();

    List<DatasourceDeclaration> getDatasources();

    List<QueryDeclaration> getQueries();

    List<StreamDeclaration> getStreams();

    /**
     * Functions with a body; forward declarations are left out.
     */
    List<FunctionDeclaration> getFunctionImpls();

    /**
     * The innermost node spanning the given range (in the main file only, when asked), or null.
     */
    IASTNode locateNode(int offset, int length, boolean mainFileOnly);

    /**
     * Whether the tree still matches its document (always, for a tree read from a file).
     */
    boolean isSynchronized();

    /**
     * Whether include files were read into the tree.
     */
    boolean includesExpanded();
}

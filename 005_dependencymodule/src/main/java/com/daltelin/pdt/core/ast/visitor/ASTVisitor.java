/*
 * Base class for syntax-tree walks. A subclass overrides only the callbacks for the node kinds it
 * needs and inherits true for the rest, so by default the walk descends everywhere. Name and
 * reference nodes get a single visit callback. Declarations get a preVisit and postVisit pair, so
 * state opened for a declaration can be closed once its children are done. What a postVisit result
 * means is left to the walker; here it is always true.
 */
package com.daltelin.pdt.core.ast.visitor;

import com.daltelin.pdt.core.ast.BufferDeclaration;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.ConstructorDeclaration;
import com.daltelin.pdt.core.ast.DatasetDeclaration;
import com.daltelin.pdt.core.ast.DestructorDeclaration;
import com.daltelin.pdt.core.ast.EnumDeclaration;
import com.daltelin.pdt.core.ast.EnumeratorItem;
import com.daltelin.pdt.core.ast.EventDeclaration;
import com.daltelin.pdt.core.ast.FunctionDeclaration;
import com.daltelin.pdt.core.ast.Identifier;
import com.daltelin.pdt.core.ast.IncludeReference;
import com.daltelin.pdt.core.ast.MethodCall;
import com.daltelin.pdt.core.ast.MethodDeclaration;
import com.daltelin.pdt.core.ast.NewInstance;
import com.daltelin.pdt.core.ast.ProcedureDeclaration;
import com.daltelin.pdt.core.ast.ProgramName;
import com.daltelin.pdt.core.ast.PropertyDeclaration;
import com.daltelin.pdt.core.ast.QualifiedReference;
import com.daltelin.pdt.core.ast.SchemaReference;
import com.daltelin.pdt.core.ast.TableName;
import com.daltelin.pdt.core.ast.TemptableDeclaration;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.UsingDeclaration;
import com.daltelin.pdt.core.ast.VariableDeclarationStatement;

/**
 * Walks a syntax tree. A visit or preVisit that returns true goes on into the node's children;
 * postVisit follows the children of a declaration. Every method does nothing here.
 */
public class ASTVisitor {

    /**
     * An include reference reaches a visitor as a node of its own, so include handling can be
     * overridden apart from the declarations around it.
     */
    public boolean visit(IncludeReference node) {
        return true;
    }

    public boolean visit(UsingDeclaration node) {
        return true;
    }

    public boolean visit(MethodCall node) {
        return true;
    }

    public boolean visit(NewInstance node) {
        return true;
    }

    /**
     * Plain identifiers, qualified references, type, schema, table and program names are reported
     * through separate callbacks, so a subclass can collect one kind of name without sorting nodes
     * itself.
     */
    public boolean visit(Identifier node) {
        return true;
    }

    public boolean visit(QualifiedReference node) {
        return true;
    }

    public boolean visit(TypeName node) {
        return true;
    }

    public boolean visit(SchemaReference node) {
        return true;
    }

    public boolean visit(TableName node) {
        return true;
    }

    public boolean visit(ProgramName node) {
        return true;
    }

    /**
     * EnumeratorItem has both a visit and a preVisit/postVisit pair. A subclass that overrides
     * only one form sees only the calls made to that form.
     */
    public boolean visit(EnumeratorItem node) {
        return true;
    }

    /**
     * The compilation unit is the outermost pair. Returning false from this preVisit stops the
     * walk from going into any child of the file.
     */
    public boolean preVisit(CompilationUnit node) {
        return true;
    }

    /**
     * This runs after every child of the file, so it is the place to finish results gathered
     * during the walk.
     */
    public boolean postVisit(CompilationUnit node) {
        return true;
    }

    /**
     * Type, enum, method, constructor, destructor, procedure and function declarations each have
     * their own pair. This lets a visitor track which enclosing declaration the current node is
     * in.
     */
    public boolean preVisit(TypeDeclaration node) {
        return true;
    }

    public boolean postVisit(TypeDeclaration node) {
        return true;
    }

    public boolean preVisit(EnumDeclaration node) {
        return true;
    }

    public boolean postVisit(EnumDeclaration node) {
        return true;
    }

    public boolean preVisit(EnumeratorItem node) {
        return true;
    }

    public boolean postVisit(EnumeratorItem node) {
        return true;
    }

    /**
     * A preVisit that returns false skips the method body and its parameters, but a postVisit for
     * that method still follows according to the class comment.
     */
    public boolean preVisit(MethodDeclaration node) {
        return true;
    }

    public boolean postVisit(MethodDeclaration node) {
        return true;
    }

    public boolean preVisit(ConstructorDeclaration node) {
        return true;
    }

    public boolean postVisit(ConstructorDeclaration node) {
        return true;
    }

    public boolean preVisit(DestructorDeclaration node) {
        return true;
    }

    public boolean postVisit(DestructorDeclaration node) {
        return true;
    }

    public boolean preVisit(ProcedureDeclaration node) {
        return true;
    }

    public boolean postVisit(ProcedureDeclaration node) {
        return true;
    }

    public boolean preVisit(FunctionDeclaration node) {
        return true;
    }

    public boolean postVisit(FunctionDeclaration node) {
        return true;
    }

    /**
     * Variable, property, event, buffer, temp-table and dataset declarations also come in pairs,
     * because their children, such as type names and table names, are visited too.
     */
    public boolean preVisit(VariableDeclarationStatement node) {
        return true;
    }

    public boolean postVisit(VariableDeclarationStatement node) {
        return true;
    }

    public boolean preVisit(PropertyDeclaration node) {
        return true;
    }

    public boolean postVisit(PropertyDeclaration node) {
        return true;
    }

    public boolean preVisit(EventDeclaration node) {
        return true;
    }

    public boolean postVisit(EventDeclaration node) {
        return true;
    }

    public boolean preVisit(BufferDeclaration node) {
        return true;
    }

    public boolean postVisit(BufferDeclaration node) {
        return true;
    }

    /**
     * Returning false here keeps the walk out of the temp-table's own fields and indexes while
     * still visiting the rest of the file.
     */
    public boolean preVisit(TemptableDeclaration node) {
        return true;
    }

    public boolean postVisit(TemptableDeclaration node) {
        return true;
    }

    public boolean preVisit(DatasetDeclaration node) {
        return true;
    }

    public boolean postVisit(DatasetDeclaration node) {
        return true;
    }
}

/*
 * Root of one file's tree, made with no token, that also keeps the file-level declarations and the
 * type or enum declaration for direct lookup. The lists start empty and are handed out live for
 * the parser to fill. Type names are resolved against the USING list and class files are searched
 * on the context's propath. Bindings are made once, on first request, by ABLParser.bind. The unit
 * records the document and modification stamp it was built from, so isSynchronized can tell a
 * stale tree, and locateNode finds the innermost node over a text range.
 */
package com.daltelin.pdt.core.ast.internal;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.pdt.core.ast.ABLParser;
import com.daltelin.pdt.core.ast.ASTNode;
import com.daltelin.pdt.core.ast.Annotation;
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
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.IASTNode;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;
import com.daltelin.pdt.core.ast.visitor.ASTVisitor;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

/**
 * The tree of one file, as the stand-in parser builds it. The declaration lists are filled while
 * parsing and hold the declarations of the file and of its type.
 */
public class CompilationUnit extends ASTNode implements ICompilationUnit {
	private final IASTContext context;
	private TypeDeclaration typeDeclaration;
	private EnumDeclaration enumDeclaration;
	private final List<UsingDeclaration> usings = new ArrayList<>();
	private final List<VariableDeclaration> variables = new ArrayList<>();
	private final List<ParameterDeclaration> parameters = new ArrayList<>();
	private final List<PropertyDeclaration> properties = new ArrayList<>();
	private final List<BufferDeclaration> buffers = new ArrayList<>();
	private final List<TemptableDeclaration> tempTables = new ArrayList<>();
	private final List<DatasetDeclaration> datasets = new ArrayList<>();
	private final List<DatasourceDeclaration> datasources = new ArrayList<>();
	private final List<QueryDeclaration> queries = new ArrayList<>();
	private final List<StreamDeclaration> streams = new ArrayList<>();
	private final List<FunctionDeclaration> functionImpls = new ArrayList<>();
	/**
	 * Set only after bind returns, so later computeBindings calls do nothing.
	 */
	private boolean bound;
	private IDocument document;
	private long documentStamp;
	/**
	 * True unless setIncludesExpanded(false) is called.
	 */
	private boolean includesExpanded = true;

	public CompilationUnit(IASTContext context) {
		super(COMPILATION_UNIT, null);
		this.context = context;
	}

	@Override
	public synchronized void computeBindings() {
		if (!bound) {
			ABLParser.bind(this);
			bound = true;
		}
	}

	/**
	 * A name with a dot, or of a built-in type, is taken as written. Otherwise a USING of that
	 * type, then a USING package.* whose package holds a class file of that name on the propath.
	 */
	public String resolveTypeName(String name) {
		// Null returns null; a dotted name such as shapes.Circle or a built-in type name returns
		// unchanged without looking at USING.
		if (name == null || name.indexOf('.') >= 0 || DataTypes.isABLPrimitive(name)) {
			return name;
		}
		// First pass, explicit USING only: USING shapes.Circle matches the name circle, as the
		// last part is compared ignoring case, and gives shapes.Circle.
		for (UsingDeclaration using : usings) {
			String used = using.getName();
			if (!used.endsWith("*") && used.substring(used.lastIndexOf('.') + 1).equalsIgnoreCase(name)) {
				return used;
			}
		}
		// Second pass, reached only when no explicit USING matched; the first wildcard USING in
		// list order whose candidate class file exists wins.
		for (UsingDeclaration using : usings) {
			String used = using.getName();
			// Dropping only the asterisk keeps the dot: USING shapes.* with Circle gives
			// shapes.Circle, kept if shapes/Circle.cls is found on the propath.
			if (used.endsWith(".*") && findClassFile(used.substring(0, used.length() - 1) + name) != null) {
				return used.substring(0, used.length() - 1) + name;
			}
		}
		// A name no USING resolves comes back as written.
		return name;
	}

	public Path findClassFile(String qualifiedName) {
		if (qualifiedName == null || context == null || context.getPropath() == null) {
			return null;
		}
		// Dots become slashes and .cls is appended, so shapes.Circle is searched as
		// shapes/Circle.cls.
		IPath path = context.getPropath().search(qualifiedName.replace('.', '/') + ".cls", false);
		return path == null ? null : path.toFile().toPath();
	}

	public void setTypeDeclaration(TypeDeclaration typeDeclaration) {
		this.typeDeclaration = typeDeclaration;
	}

	public void setEnumDeclaration(EnumDeclaration enumDeclaration) {
		this.enumDeclaration = enumDeclaration;
	}

	@Override
	public TypeDeclaration getTypeDeclaration() {
		return typeDeclaration;
	}

	@Override
	public TypeName getTypeName() {
		// Null both for a file without a type and for a type whose CLASS or INTERFACE child is
		// missing.
		return typeDeclaration == null ? null : typeDeclaration.getTypeName();
	}

	@Override
	public EnumDeclaration getEnumDeclaration() {
		return enumDeclaration;
	}

	@Override
	public TypeName getEnumName() {
		return enumDeclaration == null ? null : enumDeclaration.getTypeName();
	}

	@Override
	public List<UsingDeclaration> getUsingDeclarations() {
		// The live list in the order USINGs were added; resolveTypeName's passes depend on that
		// order.
		return usings;
	}

	@Override
	public List<VariableDeclaration> getVariables() {
		return variables;
	}

	@Override
	public List<ParameterDeclaration> getParameters() {
		return parameters;
	}

	@Override
	public List<PropertyDeclaration> getProperties() {
		return properties;
	}

	@Override
	public List<BufferDeclaration> getBuffers() {
		return buffers;
	}

	@Override
	public List<TemptableDeclaration> getTempTables() {
		return tempTables;
	}

	@Override
	public List<DatasetDeclaration> getDatasets() {
		return datasets;
	}

	@Override
	public List<DatasourceDeclaration> getDatasources() {
		return datasources;
	}

	@Override
	public List<QueryDeclaration> getQueries() {
		return queries;
	}

	@Override
	public List<StreamDeclaration> getStreams() {
		return streams;
	}

	@Override
	public List<FunctionDeclaration> getFunctionImpls() {
		return functionImpls;
	}

	@Override
	public List<Annotation> getAnnotations() {
		// No annotations at file level; the list is empty and immutable.
		return List.of();
	}

	@Override
	public void accept(ASTVisitor visitor) {
		if (visitor.preVisit(this)) {
			acceptChildren(visitor);
		}
		visitor.postVisit(this);
	}

	/**
	 * Marks the tree as made from the document as it was at the given modification stamp.
	 */
	public void setDocument(IDocument document, long documentStamp) {
		// Pairs the document with the stamp so isSynchronized can later compare against the
		// document's current stamp.
		this.document = document;
		this.documentStamp = documentStamp;
	}

	public void setIncludesExpanded(boolean includesExpanded) {
		this.includesExpanded = includesExpanded;
	}

	@Override
	public boolean isSynchronized() {
		// A tree with no document, or a document without modification stamps, always counts as in
		// sync; otherwise any edit since setDocument changes the stamp and makes this false.
		return document == null || !(document instanceof IDocumentExtension4)
				|| ((IDocumentExtension4) document).getModificationStamp() == documentStamp;
	}

	@Override
	public boolean includesExpanded() {
		return includesExpanded;
	}

	@Override
	public IASTNode locateNode(int offset, int length, boolean mainFileOnly) {
		// Stays null if no top-level child contains the range, so a null result means nothing
		// matched.
		IASTNode found = null;
		List<IASTNode> nodes = getChildren();
		boolean descended = true;
		// Descends one level per pass, each time into the first child containing the range, and
		// stops when no child of the last match contains it.
		while (descended) {
			descended = false;
			for (IASTNode node : nodes) {
				// The range must fit inside the node: for offset 10 and length 5 a node needs
				// start at most 10 and start plus length at least 15. With mainFileOnly, nodes
				// from include files are skipped along with everything below them.
				if ((!mainFileOnly || node.isTokenInMainFile()) && node.getStartPosition() <= offset
						&& offset + length <= node.getStartPosition() + node.getLength()) {
					found = node;
					nodes = node.getChildren();
					descended = true;
					// Only the first matching sibling is taken; later siblings that also contain
					// the range are never checked.
					break;
				}
			}
		}
		return found;
	}
}

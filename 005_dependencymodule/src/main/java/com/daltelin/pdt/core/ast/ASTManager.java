package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import com.daltelin.pdt.core.ast.model.IASTListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;

/**
 * Builds syntax trees with the stand-in lexer and parser, of files and of editor documents. The
 * last tree of each document is kept, with the parse context it was made with (its lock), and the
 * document's listeners are told of each new tree.
 */
public class ASTManager {
	private static final ASTManager INSTANCE = new ASTManager();

	/** How deep include files are read when a tree expands them. */
	private static final int INCLUDE_LEVELS = 8;

	/**
	 * Weak keys let an entry go once its document is no longer referenced elsewhere. The
	 * synchronized wrappers make each single call atomic, computeIfAbsent included.
	 */
	private final Map<IDocument, ICompilationUnit> documentTrees = Collections.synchronizedMap(new WeakHashMap<>());
	private final Map<IDocument, ASTInfo> documentLocks = Collections.synchronizedMap(new WeakHashMap<>());
	private final Map<IDocument, List<IASTListener>> documentListeners = Collections.synchronizedMap(new WeakHashMap<>());

	private ASTManager() {
	}

	public static ASTManager getASTManager() {
		return INSTANCE;
	}

	public ICompilationUnit createAST(File file, IASTContext context, Reader contents, int firstLevel, int lastLevel) {
		return createAST(file, context, contents, firstLevel, lastLevel, false);
	}

	/**
	 * Parses the file, or the given contents in its place. Include files are read from the
	 * file's own level (firstLevel) down to lastLevel; references deeper than that are kept but
	 * not read. Null when the file cannot be read.
	 */
	public ICompilationUnit createAST(File file, IASTContext context, Reader contents, int firstLevel, int lastLevel,
			boolean useCache) {
		ASTInfo info = new ASTInfo(file);
		info.setASTContext(context);
		info.setCachingEnabled(useCache);
		OELexer lexer = new OELexer(info);
		// Depth is the count of levels read: levels 1 to 8 give 8, and 1 to 0 gives 0, so no
		// include file is read.
		lexer.setMaxIncludeDepth(lastLevel - firstLevel + 1);
		// A reader passed in as contents is closed here as well.
		try (Reader reader = contents != null ? contents
				: new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			lexer.load(reader);
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on success and on failure, so the info never keeps the context after loading.
			info.dispose();
		}
		// Parsing starts only after the reader is closed; the lexer already holds every token.
		CompilationUnit cu = new CompilationUnit(context);
		new ABLParser(lexer.getTokens(), cu).parse();
		// Every nested include is added as a reference, including those deeper than the read
		// depth.
		ABLParser.addIncludeReferences(cu, lexer.getAllNestedIncludes());
		return cu;
	}

	/**
	 * Parses the file; with expandLevel 0 include files are not read into the tree.
	 */
	public ICompilationUnit createAST(File file, IASTContext context, IProgressMonitor monitor, int expandLevel) {
		// Any positive expandLevel reads the same 8 levels; only zero versus positive matters.
		ICompilationUnit cu = createAST(file, context, null, 1, expandLevel > 0 ? INCLUDE_LEVELS : 0);
		// The type check also passes over a null tree from an unreadable file.
		if (cu instanceof CompilationUnit) {
			((CompilationUnit) cu).setIncludesExpanded(expandLevel > 0);
		}
		return cu;
	}

	/**
	 * The tree of the file as an editor would show it; without an open document, read from the
	 * file.
	 */
	public ICompilationUnit getDocumentSyncAST(File file, boolean expandIncludes, IASTContext context, int expandLevel,
			IProgressMonitor monitor) {
		return createAST(file, context, monitor, expandIncludes ? expandLevel : 0);
	}

	public ICompilationUnit createAST(IDocument document, IASTContext context, IProgressMonitor monitor, int expandLevel) {
		return createAST(document, context, monitor, expandLevel, 1);
	}

	/**
	 * Parses the document's text; the tree is kept as the document's latest, and the document's
	 * listeners get it. Include files are found through the context's propath.
	 */
	public ICompilationUnit createAST(IDocument document, IASTContext context, IProgressMonitor monitor, int expandLevel,
			int syncLevel) {
		// The stamp is taken before the text. An edit made in between leaves the tree with an
		// older stamp than its text, never a newer one. Documents without IDocumentExtension4 get
		// 0.
		long stamp = document instanceof IDocumentExtension4 ? ((IDocumentExtension4) document).getModificationStamp() : 0;
		// Every document is parsed under the same file name, document.p in the working directory.
		// The text comes from the document.
		ICompilationUnit cu = createAST(new File("document.p").getAbsoluteFile(), context,
				new StringReader(document.get()), 1, expandLevel > 0 ? INCLUDE_LEVELS : 0);
		if (cu instanceof CompilationUnit) {
			((CompilationUnit) cu).setDocument(document, stamp);
			((CompilationUnit) cu).setIncludesExpanded(expandLevel > 0);
		}
		// Each parse puts a new lock object. A caller holding the lock from before this parse has
		// a different object from one that asks after it.
		ASTInfo lock = new ASTInfo(null);
		lock.setASTContext(context);
		documentLocks.put(document, lock);
		// A null tree replaces the earlier one, but listeners hear only of non-null trees.
		documentTrees.put(document, cu);
		List<IASTListener> listeners = documentListeners.get(document);
		if (listeners != null && cu != null) {
			// A copy is iterated, so a listener may add listeners while it is being called.
			for (IASTListener listener : new ArrayList<>(listeners)) {
				listener.astCreated(cu);
			}
		}
		return cu;
	}

	/**
	 * The document's latest tree, or null when it has none. The wait time is not used: trees are
	 * made on the caller's thread.
	 */
	public ICompilationUnit getAST(IDocument document, long timeout) {
		return documentTrees.get(document);
	}

	public ICompilationUnit getAST(IDocument document, long timeout, int expandLevel) {
		ICompilationUnit cu = documentTrees.get(document);
		// A tree counts only when its expanded state matches the request; expandLevel 0 wants an
		// unexpanded tree.
		return cu != null && cu.includesExpanded() == expandLevel > 0 ? cu : null;
	}

	/**
	 * The document's parse lock (an ASTInfo with the context of its latest tree), or null.
	 */
	public Object getLock(IDocument document) {
		return documentLocks.get(document);
	}

	public boolean addASTListener(IASTListener listener, IDocument document) {
		// Always true. Adding the same listener twice makes it hear each tree twice.
		documentListeners.computeIfAbsent(document, d -> Collections.synchronizedList(new ArrayList<>())).add(listener);
		return true;
	}
}

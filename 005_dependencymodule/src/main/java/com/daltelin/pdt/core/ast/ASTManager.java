package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTContext;
import com.daltelin.pdt.core.ast.model.ICompilationUnit;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Builds syntax trees with the stand-in lexer and parser.
 */
public class ASTManager {
	private static final ASTManager INSTANCE = new ASTManager();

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
		lexer.setMaxIncludeDepth(lastLevel - firstLevel + 1);
		try (Reader reader = contents != null ? contents
				: new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			lexer.load(reader);
		} catch (IOException e) {
			return null;
		} finally {
			info.dispose();
		}
		CompilationUnit cu = new CompilationUnit(context);
		new ABLParser(lexer.getTokens(), cu).parse();
		ABLParser.addIncludeReferences(cu, lexer.getAllNestedIncludes());
		return cu;
	}
}

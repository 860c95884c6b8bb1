package com.daltelin.pdt.core.ast;

import com.daltelin.pdt.core.ast.model.IASTContext;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Stand-in lexer for ABL source: it splits a file into words, strings, numbers and punctuation,
 * drops comments and preprocessor lines, and expands include references {file args} found on the
 * propath, up to a nesting depth. It is not the product's lexer and knows no more of the language
 * than the dependency module looks at.
 */
public class OELexer {
	/**
	 * Token types for OEToken; INCLUDE tokens go only into the include lists, never into the token
	 * list.
	 */
	public static final int WORD = 4;
	public static final int STRING = 5;
	public static final int NUMBER = 6;
	public static final int PERIOD = 7;
	public static final int BLOCK_COLON = 8;
	public static final int MEMBER_COLON = 9;
	public static final int LPAREN = 10;
	public static final int RPAREN = 11;
	public static final int COMMA = 12;
	public static final int PUNCT = 13;
	public static final int INCLUDE = 14;

	private final ASTInfo info;
	/**
	 * Depth 1 is the file itself, so the default reads include files up to seven levels down.
	 */
	private int maxIncludeDepth = 8;
	private final List<OEToken> tokens = new ArrayList<>();
	private final List<OEToken> fileLevelIncludes = new ArrayList<>();
	private final List<OEToken> allIncludes = new ArrayList<>();
	/**
	 * Files being read, innermost on top; an include of any of them is listed but not read again,
	 * which stops include cycles.
	 */
	private final Deque<String> openFiles = new ArrayDeque<>();

	public OELexer(ASTInfo info) {
		this.info = info;
	}

	/**
	 * Include references nested deeper than this are listed but not read.
	 */
	public void setMaxIncludeDepth(int maxIncludeDepth) {
		this.maxIncludeDepth = maxIncludeDepth;
	}

	public void load(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[8192];
		for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
			text.append(buffer, 0, n);
		}
		// Normalized like resolved include paths, so the cycle check compares like with like.
		String file = info.getFile().getAbsoluteFile().toPath().normalize().toString();
		openFiles.push(file);
		lex(text.toString(), file, null, 1);
	}

	/**
	 * Tokens of the file and of the include files read into it, in source order, without the
	 * include references themselves.
	 */
	public List<OEToken> getTokens() {
		return tokens;
	}

	/**
	 * Include references written in the file itself.
	 */
	public List<OEToken> getFileLevelIncludes() {
		return fileLevelIncludes;
	}

	/**
	 * Include references of the file and of every include file read into it.
	 */
	public List<OEToken> getAllNestedIncludes() {
		return allIncludes;
	}

	private void lex(String text, String file, OEToken includeToken, int depth) {
		// Lines count from 1 in each file; lineStart is true while only whitespace has been seen
		// since a newline, the only place where & starts a preprocessor line.
		int line = 1;
		boolean lineStart = true;
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			char next = i + 1 < n ? text.charAt(i + 1) : '\0';
			if (Character.isWhitespace(c)) {
				if (c == '\n') {
					line++;
					lineStart = true;
				}
				i++;
				continue;
			}
			int start = i;
			int startLine = line;
			if (c == '/' && next == '*') {
				int nesting = 0;
				while (i < n) {
					if (text.startsWith("/*", i)) {
						nesting++;
						i += 2;
					} else if (text.startsWith("*/", i)) {
						nesting--;
						i += 2;
						if (nesting == 0) {
							break;
						}
					} else {
						if (text.charAt(i) == '\n') {
							line++;
						}
						i++;
					}
				}
				continue;
			}
			if ((c == '/' && next == '/') || (c == '&' && lineStart)) {
				// The newline is left for the whitespace branch, which counts the line and sets
				// lineStart again.
				while (i < n && text.charAt(i) != '\n') {
					i++;
				}
				continue;
			}
			lineStart = false;
			if (c == '{') {
				int end = matchBrace(text, i);
				String ref = text.substring(i, end);
				// Newlines inside the reference still count, so tokens after it keep their line
				// numbers.
				for (char ch : ref.toCharArray()) {
					if (ch == '\n') {
						line++;
					}
				}
				include(ref, file, start, startLine, includeToken, depth);
				i = end;
				continue;
			}
			int type;
			if (c == '"' || c == '\'') {
				i = endOfString(text, i, c);
				type = STRING;
			} else if (Character.isDigit(c)) {
				i++;
				// A dot joins the number only before a digit: 1.5 is one token, while in 1. the
				// dot ends the statement.
				while (i < n && (Character.isDigit(text.charAt(i))
						|| (text.charAt(i) == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1))))) {
					i++;
				}
				type = NUMBER;
			} else if (isNameStart(c)) {
				i++;
				while (i < n) {
					char ch = text.charAt(i);
					char after = i + 1 < n ? text.charAt(i + 1) : '\0';
					// A dot before a name character or * stays in the word, so shapes.Circle and
					// shapes.* are single words.
					if (isNamePart(ch) || (ch == '.' && (isNamePart(after) || after == '*'))
							|| (ch == '*' && text.charAt(i - 1) == '.')) {
						i++;
					} else {
						break;
					}
				}
				type = WORD;
			} else if (c == '.' && (next == '\0' || Character.isWhitespace(next))) {
				i++;
				type = PERIOD;
			} else if (c == ':') {
				i++;
				// A colon before a name is member access, as in obj:Name; otherwise it ends a
				// block header.
				type = isNameStart(next) ? MEMBER_COLON : BLOCK_COLON;
			} else {
				i++;
				type = c == '(' ? LPAREN : c == ')' ? RPAREN : c == ',' ? COMMA : PUNCT;
			}
			tokens.add(new OEToken(type, text.substring(start, i), file, start, startLine, includeToken));
		}
	}

	private void include(String ref, String file, int offset, int line, OEToken includeToken, int depth) {
		// The closing brace may be missing when the reference runs to the end of the text.
		String inner = ref.substring(1, ref.endsWith("}") ? ref.length() - 1 : ref.length()).strip();
		// Names of the form &name, digits and * refer to preprocessor values or arguments, which
		// are not known here.
		if (inner.isEmpty() || inner.startsWith("&") || Character.isDigit(inner.charAt(0)) || inner.startsWith("*")) {
			// preprocessor name or argument reference: its value is not known here
			return;
		}
		// Only the first word, with quotes removed, names the file; the rest are arguments.
		String name = inner.split("\\s+")[0].replace("\"", "");
		OEToken token = new OEToken(INCLUDE, ref, file, offset, line, includeToken);
		String resolved = resolve(name);
		// An include not found on the propath keeps the name as written.
		token.setFilename(resolved != null ? resolved : name);
		allIncludes.add(token);
		if (depth == 1) {
			fileLevelIncludes.add(token);
		}
		if (resolved != null && depth < maxIncludeDepth && !openFiles.contains(resolved)) {
			try {
				String text = new String(Files.readAllBytes(Paths.get(resolved)), StandardCharsets.UTF_8);
				// Pushed only after the file was read, so a failed read leaves openFiles
				// unchanged.
				openFiles.push(resolved);
				lex(text, resolved, token, depth + 1);
				openFiles.pop();
			} catch (IOException e) {
				// an unreadable include adds no tokens
			}
		}
	}

	private String resolve(String name) {
		IASTContext context = info.getASTContext();
		if (context == null || context.getPropath() == null) {
			return null;
		}
		IPath path = context.getPropath().search(name, false);
		return path == null || path.isEmpty() ? null : path.toFile().toPath().normalize().toString();
	}

	private static int matchBrace(String text, int i) {
		int nesting = 0;
		for (int j = i; j < text.length(); j++) {
			if (text.charAt(j) == '{') {
				nesting++;
			} else if (text.charAt(j) == '}' && --nesting == 0) {
				return j + 1;
			}
		}
		// An unclosed brace takes the rest of the text.
		return text.length();
	}

	/**
	 * A doubled quote or a tilde escapes the quote; an attribute such as :U that follows belongs to
	 * the string.
	 */
	private static int endOfString(String text, int i, char quote) {
		int n = text.length();
		i++;
		while (i < n) {
			char ch = text.charAt(i);
			if (ch == '~') {
				// Skips the escaped character too; at the end of the text this can pass n, which
				// the final min corrects.
				i += 2;
			} else if (ch == quote && i + 1 < n && text.charAt(i + 1) == quote) {
				i += 2;
			} else if (ch == quote) {
				i++;
				break;
			} else {
				i++;
			}
		}
		// A colon, one letter and any digits, such as :U, right after the closing quote become
		// part of the string token.
		if (i + 1 < n && text.charAt(i) == ':' && Character.isLetter(text.charAt(i + 1))) {
			i += 2;
			while (i < n && Character.isDigit(text.charAt(i))) {
				i++;
			}
		}
		return Math.min(i, n);
	}

	private static boolean isNameStart(char c) {
		return Character.isLetter(c) || c == '_';
	}

	private static boolean isNamePart(char c) {
		return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '#' || c == '$' || c == '%'
				|| c == '&' || c == '/' || c == '\\';
	}
}

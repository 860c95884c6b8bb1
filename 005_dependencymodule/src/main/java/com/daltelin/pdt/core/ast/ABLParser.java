/*
 * Builds an AST for one ABL file from its token list, then links names to what they declare.
 * parse() first scans all tokens for PROCEDURE at a statement start, so RUN can recognise internal
 * procedures declared later in the file. It then reads the tokens with one shared cursor, pos, one
 * statement at a time, where a statement ends at a period or block colon outside parentheses. A
 * statement ending in a block colon makes its handler read nested statements up to a matching END.
 * Declarations made directly in the file or its type are also listed on the compilation unit. The
 * static bind() then walks the finished tree and connects each identifier to a declaration found
 * in the enclosing scopes.
 */
package com.daltelin.pdt.core.ast;

import static com.daltelin.pdt.core.ast.OELexer.BLOCK_COLON;
import static com.daltelin.pdt.core.ast.OELexer.COMMA;
import static com.daltelin.pdt.core.ast.OELexer.LPAREN;
import static com.daltelin.pdt.core.ast.OELexer.MEMBER_COLON;
import static com.daltelin.pdt.core.ast.OELexer.PERIOD;
import static com.daltelin.pdt.core.ast.OELexer.PUNCT;
import static com.daltelin.pdt.core.ast.OELexer.RPAREN;
import static com.daltelin.pdt.core.ast.OELexer.WORD;

import com.daltelin.pdt.core.ast.internal.CompilationUnit;
import com.daltelin.pdt.core.ast.model.IASTNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in parser for ABL source, not the product's parser. It reads statement by statement and
 * builds nodes for what the dependency module looks for: USING; CLASS, INTERFACE and ENUM headers
 * with INHERITS and IMPLEMENTS; methods, constructors, destructors, internal procedures and
 * functions with their parameters; DEFINE of variables, parameters, properties, events, buffers,
 * temp-tables, datasets, data-sources, queries and streams; RUN; and in other statements the names,
 * calls, NEW and member chains (a:b:c). Everything else is skipped.
 */
public final class ABLParser {
	/**
	 * Access words and their modifiers; when several appear, the last one wins, and 0 means none
	 * was given, so define() and callable() pick a default by kind.
	 */
	private static final Map<String, Integer> ACCESS = Map.of("PUBLIC", ASTNode.PUBLIC, "PRIVATE", ASTNode.PRIVATE,
			"PROTECTED", ASTNode.PROTECTED, "PACKAGE-PROTECTED", ASTNode.PACKAGE_PROTECTED, "PACKAGE-PRIVATE",
			ASTNode.PACKAGE_PRIVATE);
	/**
	 * Modifier words kept as SimpleToken children; callable() ignores NEW and SHARED, and type()
	 * reads only ABSTRACT and FINAL from this map.
	 */
	private static final Map<String, Integer> FLAGS = Map.of("STATIC", ASTNode.STATIC, "NEW", ASTNode.NEW, "GLOBAL",
			ASTNode.GLOBAL, "SHARED", ASTNode.SHARED, "ABSTRACT", ASTNode.ABSTRACT, "FINAL", ASTNode.FINAL);
	private static final Set<String> MODES = Set.of("INPUT", "OUTPUT", "INPUT-OUTPUT", "RETURN");
	/**
	 * A parameter starting with one of these words has that word as its type; its name follows,
	 * optionally after FOR.
	 */
	private static final Set<String> TABLE_PARAMETERS = Set.of("TABLE", "TABLE-HANDLE", "DATASET", "DATASET-HANDLE",
			"BUFFER");
	/**
	 * In expressions, one of these words followed by a non-keyword name forms a keyword reference,
	 * as in BUFFER Customer:HANDLE.
	 */
	private static final Set<String> QUALIFIERS = Set.of("DATASET", "BUFFER", "TEMP-TABLE", "TABLE");
	/** Words of statements and options, which name nothing. */
	private static final Set<String> KEYWORDS = Set.of("DO", "END", "IF", "THEN", "ELSE", "FOR", "EACH", "FIRST",
			"LAST", "NEXT", "PREV", "WHERE", "BY", "REPEAT", "WHILE", "TO", "ASSIGN", "DISPLAY", "MESSAGE", "VIEW-AS",
			"ALERT-BOX", "INFORMATION", "QUESTION", "WARNING", "BUTTONS", "YES-NO", "RETURN", "LEAVE", "UNDO", "RETRY",
			"ON", "ERROR", "NO-ERROR", "FIND", "CREATE", "DELETE", "OBJECT", "AND", "OR", "NOT", "EQ", "NE", "GT", "LT",
			"GE", "LE", "BEGINS", "MATCHES", "CONTAINS", "CATCH", "FINALLY", "THROW", "AS", "CLASS", "NO-UNDO", "INPUT",
			"OUTPUT", "INPUT-OUTPUT", "RUN", "PERSISTENT", "SET", "IN", "VALUE", "TRUE", "FALSE", "YES", "NO", "SKIP",
			"WITH", "FRAME", "TRANSACTION", "BLOCK-LEVEL", "ROUTINE-LEVEL", "PUT", "UNFORMATTED", "EXCLUSIVE-LOCK",
			"SHARE-LOCK", "NO-LOCK", "NO-WAIT", "OF", "IS", "CASE", "WHEN", "OTHERWISE", "QUIT", "STOP", "PAUSE",
			"EMPTY", "USE-INDEX", "BREAK", "EXTENT", "INITIAL", "FORMAT", "LABEL", "COLUMN-LABEL", "APPEND",
			"BY-REFERENCE", "BY-VALUE", "BIND", "PRIVATE", "PUBLIC", "PROTECTED", "STATIC", "ABSTRACT", "OVERRIDE",
			"FINAL", "DEFINE", "VARIABLE", "INTO", "FROM", "USING", "NEW", "VOID", "SUPER-PROCEDURE", "NO-PAUSE");

	private final List<OEToken> tokens;
	private final CompilationUnit cu;
	/**
	 * Upper-cased names of the internal procedures, filled by the first pass of parse() before any
	 * RUN statement is read.
	 */
	private final Set<String> internalProcedures = new HashSet<>();
	/**
	 * Index of the next unread token; all readers share it and only move it forward.
	 */
	private int pos;

	public ABLParser(List<OEToken> tokens, CompilationUnit cu) {
		this.tokens = tokens;
		this.cu = cu;
	}

	public void parse() {
		// The loop stops one token early, so the name after PROCEDURE always exists; a PROCEDURE
		// that is the very last token is ignored.
		for (int i = 0; i + 1 < tokens.size(); i++) {
			boolean statementStart = i == 0 || tokens.get(i - 1).getType() == PERIOD
					|| tokens.get(i - 1).getType() == BLOCK_COLON;
			if (statementStart && is(tokens.get(i), "PROCEDURE")) {
				internalProcedures.add(upper(tokens.get(i + 1)));
			}
		}
		statements(cu, false);
	}

	/**
	 * Include references go under the compilation unit, nested ones under the reference of the file
	 * that holds them; the list is in the order the lexer met them.
	 */
	public static void addIncludeReferences(CompilationUnit cu, List<OEToken> includes) {
		// Nodes are kept by their token so that a nested include can find the node of the include
		// it sits in; that include must come earlier in the list, otherwise the nested one falls
		// back to the compilation unit.
		Map<OEToken, IncludeReference> nodes = new HashMap<>();
		for (OEToken include : includes) {
			// Removes one leading brace and one trailing brace. For { "inc/a.i" &x=1 } the first
			// whitespace-separated field is "inc/a.i", and removing the quotes leaves inc/a.i as
			// the name.
			String text = include.getText().replaceAll("^\\{|\\}$", "").strip();
			IncludeReference node = new IncludeReference(include, text.split("\\s+")[0].replace("\"", ""));
			nodes.put(include, node);
			ASTNode parent = include.getIncludeToken() == null ? cu : nodes.get(include.getIncludeToken());
			(parent == null ? cu : parent).add(node);
		}
	}

	/**
	 * With untilEnd, reads the statements of a block and also consumes its END statement,
	 * including anything such as END METHOD up to the period. Without untilEnd, or if the END is
	 * missing, it reads to the end of the tokens.
	 */
	private void statements(ASTNode parent, boolean untilEnd) {
		while (pos < tokens.size()) {
			if (untilEnd && is(tokens.get(pos), "END")) {
				readStatement();
				return;
			}
			statement(parent);
		}
	}

	/**
	 * Takes tokens up to and including the first period or block colon outside parentheses, so a
	 * period inside f(a.b) does not end the statement. A stray ')' can make depth negative, and <=
	 * 0 still counts as outside. The list is empty only once pos has reached the end.
	 */
	private List<OEToken> readStatement() {
		List<OEToken> statement = new ArrayList<>();
		int depth = 0;
		while (pos < tokens.size()) {
			OEToken token = tokens.get(pos++);
			statement.add(token);
			if (token.getType() == LPAREN) {
				depth++;
			} else if (token.getType() == RPAREN) {
				depth--;
			} else if (depth <= 0 && (token.getType() == PERIOD || token.getType() == BLOCK_COLON)) {
				break;
			}
		}
		return statement;
	}

	private void statement(ASTNode parent) {
		List<OEToken> s = readStatement();
		if (s.isEmpty()) {
			return;
		}
		// A block colon means a body follows, which the handler reads by calling statements(...,
		// true).
		boolean block = s.get(s.size() - 1).getType() == BLOCK_COLON;
		switch (upper(s.get(0))) {
		case "USING" -> using(s, parent);
		case "CLASS", "INTERFACE" -> type(s, parent, block);
		case "ENUM" -> enumType(s, parent, block);
		case "DEFINE", "DEF" -> define(s, parent, block);
		case "METHOD", "CONSTRUCTOR", "DESTRUCTOR", "PROCEDURE", "FUNCTION" -> callable(s, parent, block);
		case "RUN" -> run(s, parent);
		default -> {
			// Any other statement becomes a STATEMENT node. Its expressions are scanned from the
			// first token, so the target x of an assignment such as x = 1. is captured.
			ASTNode node = parent.add(new ASTNode(ASTNode.STATEMENT, s.get(0)));
			expressions(s, 0, s.size(), node);
			if (block) {
				statements(node, true);
			}
		}
		}
	}

	private void using(List<OEToken> s, ASTNode parent) {
		if (s.size() > 1 && s.get(1).getType() == WORD) {
			// add returns the node it was given, so the same declaration goes into the tree and
			// into the unit's USING list.
			cu.getUsingDeclarations().add(parent.add(new UsingDeclaration(s.get(0), s.get(1))));
		}
	}

	private void type(List<OEToken> s, ASTNode parent, boolean block) {
		if (s.size() < 2 || s.get(1).getType() != WORD) {
			return;
		}
		boolean isInterface = is(s.get(0), "INTERFACE");
		TypeDeclaration type = parent.add(new TypeDeclaration(s.get(0), isInterface));
		// Only the first type declared in the file becomes the unit's type declaration.
		if (cu.getTypeDeclaration() == null) {
			cu.setTypeDeclaration(type);
		}
		// The TypeName goes under the CLASS or INTERFACE keyword node, not directly under the
		// type.
		type.add(new SimpleToken(isInterface ? ASTNode.INTERFACE : ASTNode.CLASS, s.get(0))).add(new TypeName(s.get(1)));
		for (int i = 2; i < s.size(); i++) {
			String word = upper(s.get(i));
			if (word.equals("INHERITS") || word.equals("IMPLEMENTS")) {
				// On an interface, INHERITS is recorded as IMPLEMENTS and may list several names;
				// a class takes a single name after INHERITS.
				boolean superClass = word.equals("INHERITS") && !isInterface;
				ASTNode list = type.add(new SimpleToken(superClass ? ASTNode.INHERITS : ASTNode.IMPLEMENTS, s.get(i)));
				// Reads name, comma, name… For CLASS A INHERITS B IMPLEMENTS I1, I2: the INHERITS
				// node holds B, then the IMPLEMENTS node holds I1 and I2, and the loop ends at the
				// block colon.
				while (i + 1 < s.size() && s.get(i + 1).getType() == WORD) {
					list.add(new TypeName(s.get(++i)));
					if (superClass || i + 1 >= s.size() || s.get(i + 1).getType() != COMMA) {
						break;
					}
					i++;
				}
			} else if (word.equals("ABSTRACT") || word.equals("FINAL")) {
				type.add(new SimpleToken(FLAGS.get(word), s.get(i)));
			} else if (word.equals("SERIALIZABLE")) {
				type.setSerializable(true);
			}
		}
		if (block) {
			statements(type, true);
		}
	}

	private void enumType(List<OEToken> s, ASTNode parent, boolean block) {
		if (s.size() < 2 || s.get(1).getType() != WORD) {
			return;
		}
		EnumDeclaration enumDeclaration = parent.add(new EnumDeclaration(s.get(0)));
		// Unlike type(), each ENUM header replaces the unit's enum declaration, so the last one
		// wins.
		cu.setEnumDeclaration(enumDeclaration);
		enumDeclaration.add(new TypeName(s.get(1)));
		// FLAGS counts only when it comes right after the enum name.
		if (s.size() > 2 && is(s.get(2), "FLAGS")) {
			enumDeclaration.add(new SimpleToken(ASTNode.FLAGS, s.get(2)));
		}
		if (block) {
			statements(enumDeclaration, true);
		}
	}

	private void define(List<OEToken> s, ASTNode parent, boolean block) {
		int i = 1;
		int access = 0;
		boolean override = false;
		String mode = null;
		List<SimpleToken> flags = new ArrayList<>();
		// The first word that is not a modifier is taken as the kind of definition, and
		// SERIALIZABLE and NON-SERIALIZABLE are passed over. For DEFINE PRIVATE STATIC VARIABLE x
		// AS INTEGER NO-UNDO., access is PRIVATE, the flags hold STATIC, the kind is VARIABLE, the
		// name is x and the options start at AS.
		for (; i < s.size() && s.get(i).getType() == WORD; i++) {
			String word = upper(s.get(i));
			if (ACCESS.containsKey(word)) {
				access = ACCESS.get(word);
			} else if (FLAGS.containsKey(word)) {
				flags.add(new SimpleToken(FLAGS.get(word), s.get(i)));
			} else if (MODES.contains(word)) {
				mode = word;
			} else if (word.equals("OVERRIDE")) {
				override = true;
			} else if (!word.equals("SERIALIZABLE") && !word.equals("NON-SERIALIZABLE")) {
				break;
			}
		}
		// A name word must follow the kind; otherwise nothing is built.
		if (i + 1 >= s.size() || s.get(i + 1).getType() != WORD) {
			return;
		}
		String kind = upper(s.get(i));
		OEToken name = s.get(i + 1);
		int rest = i + 2;
		// Inside a class, a missing access word defaults to PRIVATE for variables, buffers,
		// temp-tables and datasets, and to PUBLIC for properties and events; outside a class it
		// stays 0.
		boolean inClass = inClass(parent);
		AbstractDeclaration declaration;
		switch (kind) {
		case "VARIABLE", "VAR" -> {
			VariableDeclaration variable = new VariableDeclaration(s.get(0));
			declaration = variable;
			declare(variable, name, flags);
			variableOptions(variable, s, rest);
			top(parent, cu.getVariables(), variable);
			access = access == 0 && inClass ? ASTNode.PRIVATE : access;
		}
		case "PARAMETER", "PARAM" -> {
			// Parsing starts again at the name word so that TABLE, BUFFER and similar forms are
			// recognised; the mode seen among the modifiers, or INPUT, is passed in.
			ParameterDeclaration parameter = parameter(s, i + 1, s.size(), mode == null ? "INPUT" : mode);
			if (parameter == null) {
				return;
			}
			declaration = parameter;
			// A parameter inside a method or procedure body is listed on that callable, and one
			// directly in the file is listed on the unit. One in a type outside any callable is
			// only added to the tree.
			CallableDeclaration callable = enclosingCallable(parent);
			if (callable != null) {
				callable.getParameters().add(parameter);
			} else if (parent == cu) {
				cu.getParameters().add(parameter);
			}
		}
		case "PROPERTY" -> {
			PropertyDeclaration property = new PropertyDeclaration(s.get(0));
			declaration = property;
			property.setOverride(override);
			declare(property, name, flags);
			// The header's accessor position is found first because variableOptions stops at GET
			// or SET and does not read it.
			int accessors = rest;
			while (accessors < s.size() && !isAccessor(s, accessors)) {
				accessors++;
			}
			variableOptions(property, s, rest);
			top(parent, cu.getProperties(), property);
			access = access == 0 && inClass ? ASTNode.PUBLIC : access;
			property.setAccessModifier(access);
			// Properties return early and skip the shared ending, so access and attachment are
			// done here.
			parent.add(property);
			accessor(property, s, accessors, block);
			// Later statements that are accessors belong to this property. For DEFINE PUBLIC
			// PROPERTY P AS INTEGER GET. PRIVATE SET., the GET comes from the header and PRIVATE
			// SET. is read here.
			while (pos < tokens.size() && isAccessor(tokens, pos)) {
				List<OEToken> next = readStatement();
				accessor(property, next, 0, next.get(next.size() - 1).getType() == BLOCK_COLON);
			}
			return;
		}
		case "EVENT" -> {
			EventDeclaration event = new EventDeclaration(s.get(0));
			declaration = event;
			event.setOverride(override);
			declare(event, name, flags);
			for (int j = rest; j < s.size(); j++) {
				if (is(s.get(j), "DELEGATE") && j + 1 < s.size()) {
					// The delegate name is the word after DELEGATE, or after DELEGATE CLASS.
					event.setDelegateName(s.get(is(s.get(j + 1), "CLASS") ? j + 2 : j + 1).getText());
				} else if (s.get(j).getType() == LPAREN) {
					parameters(s, j, event, event.getParameters());
					break;
				}
			}
			access = access == 0 && inClass ? ASTNode.PUBLIC : access;
		}
		case "BUFFER" -> {
			BufferDeclaration buffer = new BufferDeclaration(s.get(0));
			declaration = buffer;
			declare(buffer, name, flags);
			// Stops one token short so the token after FOR exists. For DEFINE BUFFER b FOR
			// TEMP-TABLE tt., the buffer gets FOR and TEMP_TABLE tokens and tt as its table name.
			for (int j = rest; j < s.size() - 1; j++) {
				if (is(s.get(j), "FOR")) {
					buffer.add(new SimpleToken(ASTNode.FOR, s.get(j)));
					if (is(s.get(j + 1), "TEMP-TABLE")) {
						buffer.add(new SimpleToken(ASTNode.TEMP_TABLE, s.get(++j)));
					}
					buffer.setTableName(buffer.add(new TableName(s.get(j + 1))));
					break;
				}
			}
			top(parent, cu.getBuffers(), buffer);
			access = access == 0 && inClass ? ASTNode.PRIVATE : access;
		}
		case "TEMP-TABLE" -> {
			TemptableDeclaration table = new TemptableDeclaration(s.get(0));
			declaration = table;
			declare(table, name, flags);
			tempTable(table, s, rest);
			top(parent, cu.getTempTables(), table);
			access = access == 0 && inClass ? ASTNode.PRIVATE : access;
		}
		case "DATASET" -> {
			DatasetDeclaration dataset = new DatasetDeclaration(s.get(0));
			declaration = dataset;
			declare(dataset, name, flags);
			dataset(dataset, s, rest);
			top(parent, cu.getDatasets(), dataset);
			access = access == 0 && inClass ? ASTNode.PRIVATE : access;
		}
		case "DATA-SOURCE" -> {
			// Data-sources, queries and streams keep only their name and flags; their options are
			// not read.
			declaration = declare(new DatasourceDeclaration(s.get(0)), name, flags);
			top(parent, cu.getDatasources(), (DatasourceDeclaration) declaration);
		}
		case "QUERY" -> {
			declaration = declare(new QueryDeclaration(s.get(0)), name, flags);
			top(parent, cu.getQueries(), (QueryDeclaration) declaration);
		}
		case "STREAM" -> {
			declaration = declare(new StreamDeclaration(s.get(0)), name, flags);
			top(parent, cu.getStreams(), (StreamDeclaration) declaration);
		}
		case "ENUM" -> {
			// An ENUM definition inside an enum body adds its members straight to the parent and
			// no declaration node, so any access word is dropped.
			enumMembers(s, i + 1, parent);
			return;
		}
		// Unknown kinds, such as DEFINE FRAME, add nothing.
		default -> {
			return;
		}
		}
		declaration.setAccessModifier(access);
		parent.add(declaration);
	}

	/**
	 * The name is also added as an Identifier child; bind() skips identifiers whose parent is a
	 * declaration, so a declaration does not bind its own name.
	 */
	private <T extends AbstractDeclaration> T declare(T declaration, OEToken name, List<SimpleToken> flags) {
		declaration.setName(name.getText());
		declaration.add(new Identifier(name));
		flags.forEach(declaration::add);
		return declaration;
	}

	/**
	 * Declarations directly in the file or its type are listed on the compilation unit.
	 */
	private <T extends AbstractDeclaration> void top(ASTNode parent, List<T> list, T declaration) {
		// Only the direct parent is checked, so a declaration inside a DO block at file level is
		// not listed.
		if (parent == cu || parent instanceof TypeDeclaration) {
			list.add(declaration);
		}
	}

	/**
	 * Reads options from the given index to the end of the list. A later AS replaces an earlier
	 * one. EXTENT gets 0 when no size follows or the size is not an integer. The scan stops at GET
	 * or SET, so property accessors are not read as options.
	 */
	private void variableOptions(VariableDeclarationStatement variable, List<OEToken> s, int from) {
		for (int j = from; j < s.size(); j++) {
			String word = upper(s.get(j));
			if (word.equals("AS") && j + 1 < s.size()) {
				// Skips a CLASS word, so AS CLASS Foo gives the type Foo.
				j = is(s.get(j + 1), "CLASS") ? j + 1 : j;
				if (j + 1 < s.size() && s.get(j + 1).getType() == WORD) {
					variable.setDataType(variable.add(new TypeName(s.get(++j))));
				}
			} else if (word.equals("LIKE") && j + 1 < s.size()) {
				variable.setLike(s.get(++j).getText());
			} else if (word.equals("EXTENT")) {
				variable.setExtent(j + 1 < s.size() ? number(s.get(j + 1)) : 0);
			} else if (word.equals("NO-UNDO")) {
				variable.add(new SimpleToken(ASTNode.NO_UNDO, s.get(j)));
			} else if (word.equals("GET") || word.equals("SET")) {
				return;
			}
		}
	}

	/**
	 * True when the token at i, optionally after one access word, is GET or SET followed by a
	 * period, block colon or '('. It is used both on a single statement and on the whole token
	 * list at pos.
	 */
	private static boolean isAccessor(List<OEToken> s, int i) {
		int j = i < s.size() && ACCESS.containsKey(upper(s.get(i))) ? i + 1 : i;
		return j < s.size() && (is(s.get(j), "GET") || is(s.get(j), "SET"))
				&& j + 1 < s.size() && (s.get(j + 1).getType() == PERIOD || s.get(j + 1).getType() == BLOCK_COLON
						|| s.get(j + 1).getType() == LPAREN);
	}

	private void accessor(PropertyDeclaration property, List<OEToken> s, int i, boolean block) {
		if (i >= s.size() || !isAccessor(s, i)) {
			return;
		}
		// Access is 0 when no access word comes before GET or SET. The node is named get or set in
		// lower case, and a block body is read beneath it.
		int access = ACCESS.getOrDefault(upper(s.get(i)), 0);
		OEToken keyword = s.get(access == 0 ? i : i + 1);
		PropertyMethod method = property.add(new PropertyMethod(keyword, access));
		method.setName(keyword.getText().toLowerCase(Locale.ROOT));
		if (block) {
			statements(method, true);
		}
	}

	/**
	 * Parses the tokens in [from, to) as one parameter, and returns null when no word follows the
	 * optional mode. OUTPUT TABLE FOR ttX gives mode OUTPUT, type TABLE and name ttX; x AS INTEGER
	 * gives name x and type INTEGER.
	 */
	private ParameterDeclaration parameter(List<OEToken> s, int from, int to, String mode) {
		int i = from;
		if (i < to && MODES.contains(upper(s.get(i)))) {
			mode = upper(s.get(i++));
		}
		if (i >= to || s.get(i).getType() != WORD) {
			return null;
		}
		ParameterDeclaration parameter = new ParameterDeclaration(s.get(i), mode);
		String word = upper(s.get(i));
		if (TABLE_PARAMETERS.contains(word)) {
			parameter.setDataType(parameter.add(new TypeName(s.get(i))));
			int nameIndex = i + 1 < to && is(s.get(i + 1), "FOR") ? i + 2 : i + 1;
			if (nameIndex < to && s.get(nameIndex).getType() == WORD) {
				parameter.setName(s.get(nameIndex).getText());
				parameter.add(new Identifier(s.get(nameIndex)));
			}
			return parameter;
		}
		parameter.setName(s.get(i).getText());
		parameter.add(new Identifier(s.get(i)));
		// Passing a sub-list that ends at to keeps variableOptions from reading into the next
		// parameter.
		variableOptions(parameter, s.subList(0, to), i + 1);
		return parameter;
	}

	/**
	 * Parameters in parentheses, starting at the opening one.
	 */
	private void parameters(List<OEToken> s, int open, ASTNode owner, List<com.daltelin.pdt.core.ast.model.IParameter> list) {
		// Depth counts parentheses; each comma at depth 1, and the ')' that closes the list, ends
		// a slice [start, j). In (INPUT a AS INTEGER, OUTPUT b AS CHARACTER), the comma ends a and
		// the closing ')' ends b and returns.
		int depth = 0;
		int start = open + 1;
		for (int j = open; j < s.size(); j++) {
			int type = s.get(j).getType();
			if (type == LPAREN) {
				depth++;
			} else if ((type == RPAREN && --depth == 0) || (type == COMMA && depth == 1)) {
				ParameterDeclaration parameter = parameter(s, start, j, "INPUT");
				if (parameter != null) {
					list.add(owner.add(parameter));
				}
				start = j + 1;
				if (depth == 0) {
					return;
				}
			}
		}
	}

	/**
	 * Goes over the tokens once. field and index record which clause is open, so later options go
	 * to it, and starting a FIELD closes an INDEX and the other way round. next is the following
	 * token with its quotes removed.
	 */
	private void tempTable(TemptableDeclaration table, List<OEToken> s, int from) {
		FieldDeclaration field = null;
		IndexDeclaration index = null;
		for (int j = from; j < s.size(); j++) {
			// Tokens that are not words become "", which the switch passes over.
			String word = s.get(j).getType() == WORD ? upper(s.get(j)) : "";
			String next = j + 1 < s.size() ? unquote(s.get(j + 1).getText()) : null;
			switch (word) {
			case "FIELD" -> {
				index = null;
				field = table.add(new FieldDeclaration(s.get(j)));
				field.setName(next);
				// The field name is added as a TOKEN node, and j moves past it.
				field.add(new SimpleToken(ASTNode.TOKEN, s.get(++j)));
				table.getColumns().add(field);
			}
			case "INDEX" -> {
				field = null;
				index = table.add(new IndexDeclaration(s.get(j)));
				index.setName(next);
				table.getIndexes().add(index);
				j++;
			}
			case "AS" -> {
				if (field != null && next != null) {
					j = is(s.get(j + 1), "CLASS") ? j + 1 : j;
					field.setDataType(field.add(new TypeName(s.get(++j))));
				}
			}
			case "LIKE" -> {
				if (field != null) {
					field.setLike(next);
				} else {
					// A LIKE before any FIELD or INDEX applies to the table.
					table.setLikeTable(next);
				}
				j++;
			}
			case "EXTENT" -> {
				if (field != null && next != null) {
					field.setExtent(number(s.get(j + 1)));
				}
			}
			case "INITIAL" -> {
				if (field != null) {
					field.setInitial(next);
				}
				j++;
			}
			case "LABEL" -> {
				if (field != null) {
					field.setLabel(next);
				}
				j++;
			}
			case "COLUMN-LABEL" -> {
				if (field != null) {
					field.setColumnLabel(next);
				}
				j++;
			}
			case "SERIALIZE-NAME" -> {
				if (field != null) {
					field.setSerializeName(next);
				} else {
					table.setSerializeName(next);
				}
				j++;
			}
			case "SERIALIZE-HIDDEN" -> {
				if (field != null) {
					field.setSerializeHidden(true);
				}
			}
			case "BEFORE-TABLE" -> {
				table.setBeforeTable(next);
				j++;
			}
			case "USE-INDEX" -> {
				table.getUseIndexes().add(next);
				j++;
			}
			case "PRIMARY" -> {
				if (index != null) {
					index.setPrimary(true);
				}
			}
			case "UNIQUE" -> {
				if (index != null) {
					index.setUnique(true);
				}
			}
			case "WORD-INDEX" -> {
				if (index != null) {
					index.setWordIndex(true);
				}
			}
			case "", "IS", "ASCENDING", "DESCENDING", "ASC", "DESC" -> {
				// punctuation, or read with the field before it
			}
			// Inside an INDEX clause, any other word is a column, descending if the next token
			// starts with DESC. INDEX ix IS PRIMARY UNIQUE custNum DESCENDING name marks the index
			// primary and unique, with custNum descending and name ascending.
			default -> {
				if (index != null) {
					boolean descending = next != null && next.toUpperCase(Locale.ROOT).startsWith("DESC");
					index.getColumnList().add(new IndexDeclaration.IndexColumn(s.get(j).getText(),
							descending ? "DESCENDING" : "ASCENDING"));
				}
			}
			}
		}
	}

	/**
	 * Reads in three parts: options before FOR, table names after FOR, then each DATA-RELATION.
	 * For DATASET ds FOR ttA, ttB DATA-RELATION r1 FOR ttA, ttB RELATION-FIELDS (id, id) NESTED.,
	 * the tables are ttA and ttB, and relation r1 links parent ttA to child ttB on id and id and
	 * is nested.
	 */
	private void dataset(DatasetDeclaration dataset, List<OEToken> s, int from) {
		int j = from;
		for (; j < s.size() && !is(s.get(j), "FOR"); j++) {
			if (is(s.get(j), "SERIALIZE-NAME") && j + 1 < s.size()) {
				dataset.setSerializeName(unquote(s.get(++j).getText()));
			} else if (is(s.get(j), "SERIALIZE-HIDDEN")) {
				dataset.setSerializeHidden(true);
			}
		}
		// j++ moves past FOR; commas are not words and are skipped.
		for (j++; j < s.size() && s.get(j).getType() != PERIOD && !is(s.get(j), "DATA-RELATION"); j++) {
			if (s.get(j).getType() == WORD) {
				dataset.getTableNames().add(s.get(j).getText());
			}
		}
		while (j < s.size() && is(s.get(j), "DATA-RELATION")) {
			int forIndex = j + 1;
			// The relation name is optional; forIndex ends on FOR, so parent and child lie 1 and 3
			// tokens after it.
			String relationName = forIndex < s.size() && !is(s.get(forIndex), "FOR") ? s.get(forIndex++).getText() : null;
			if (forIndex + 3 >= s.size()) {
				return;
			}
			DatasetDeclaration.Relation relation = dataset.addRelation(relationName, s.get(forIndex + 1).getText(),
					s.get(forIndex + 3).getText());
			for (j = forIndex + 4; j < s.size() && !is(s.get(j), "DATA-RELATION"); j++) {
				if (is(s.get(j), "NESTED")) {
					relation.setNested(true);
				} else if (is(s.get(j), "RECURSIVE")) {
					relation.setRecursive(true);
				} else if (is(s.get(j), "NOT-ACTIVE")) {
					relation.setNotActive(true);
				} else if (is(s.get(j), "RELATION-FIELDS")) {
					// j += 2 moves past RELATION-FIELDS and '(' and then collects words until ')'.
					for (j += 2; j < s.size() && s.get(j).getType() != RPAREN; j++) {
						if (s.get(j).getType() == WORD) {
							relation.getRelationColumnList().add(s.get(j).getText());
						}
					}
				}
			}
		}
	}

	/**
	 * Every word is a member, and after '=' the value is skipped, including a comma-joined list.
	 * In Read Write ReadWrite = Read, Write., the members are Read, Write and ReadWrite.
	 */
	private void enumMembers(List<OEToken> s, int from, ASTNode parent) {
		for (int j = from; j < s.size(); j++) {
			if (s.get(j).getType() == WORD) {
				EnumeratorItem item = parent.add(new EnumeratorItem(s.get(j)));
				item.add(new SimpleToken(ASTNode.NAME, s.get(j)));
			} else if (s.get(j).getType() == PUNCT && s.get(j).getText().equals("=")) {
				j++;
				while (j + 2 < s.size() && s.get(j + 1).getType() == COMMA) {
					j += 2;
				}
			}
		}
	}

	private void callable(List<OEToken> s, ASTNode parent, boolean block) {
		String keyword = upper(s.get(0));
		int i = 1;
		int access = 0;
		boolean override = false;
		List<SimpleToken> flags = new ArrayList<>();
		// The same modifier scan as define(), except that NEW and SHARED end it.
		for (; i < s.size() && s.get(i).getType() == WORD; i++) {
			String word = upper(s.get(i));
			if (ACCESS.containsKey(word)) {
				access = ACCESS.get(word);
			} else if (FLAGS.containsKey(word) && !word.equals("NEW") && !word.equals("SHARED")) {
				flags.add(new SimpleToken(FLAGS.get(word), s.get(i)));
			} else if (word.equals("OVERRIDE")) {
				override = true;
			} else {
				break;
			}
		}
		if (i >= s.size() || s.get(i).getType() != WORD) {
			return;
		}
		CallableDeclaration callable;
		OEToken returnType = null;
		if (keyword.equals("METHOD")) {
			// For METHOD, an optional CLASS, the return type and an optional EXTENT [n] come
			// before the name. In METHOD PUBLIC CHARACTER EXTENT 3 GetNames ():, the size 3 is not
			// a word and is skipped; with EXTENT GetNames only EXTENT is skipped.
			i = is(s.get(i), "CLASS") ? i + 1 : i;
			returnType = s.get(i++);
			if (i < s.size() && is(s.get(i), "EXTENT")) {
				i += s.get(i + 1).getType() == WORD ? 1 : 2;
			}
			if (i >= s.size() || s.get(i).getType() != WORD) {
				return;
			}
			callable = new MethodDeclaration(s.get(0));
		} else if (keyword.equals("CONSTRUCTOR")) {
			callable = new ConstructorDeclaration(s.get(0));
		} else if (keyword.equals("DESTRUCTOR")) {
			callable = new DestructorDeclaration(s.get(0));
		} else if (keyword.equals("PROCEDURE")) {
			callable = new ProcedureDeclaration(s.get(0));
		} else {
			callable = new FunctionDeclaration(s.get(0));
			// Functions read their name at i, then an optional RETURNS and CLASS, then the return
			// type.
			int type = i + 1 < s.size() && is(s.get(i + 1), "RETURNS") ? i + 2 : i + 1;
			type = type < s.size() && is(s.get(type), "CLASS") ? type + 1 : type;
			returnType = type < s.size() && s.get(type).getType() == WORD ? s.get(type) : null;
			((FunctionDeclaration) callable).setForward(!block);
		}
		OEToken name = s.get(i);
		callable.setName(name.getText());
		callable.add(new Identifier(name));
		if (returnType != null) {
			callable.setReturnType(returnType.getText());
			callable.add(new TypeName(returnType));
		}
		flags.forEach(callable::add);
		callable.setOverride(override);
		// In a class, methods, constructors, destructors and functions default to PUBLIC;
		// procedures, and anything outside a class, keep 0.
		boolean member = inClass(parent) && !(callable instanceof ProcedureDeclaration);
		callable.setAccessModifier(access == 0 && member ? ASTNode.PUBLIC : access);
		// The parameter list is the first '(' after the name, so for a function it comes after the
		// return type.
		for (int j = i + 1; j < s.size(); j++) {
			if (s.get(j).getType() == LPAREN) {
				parameters(s, j, callable, callable.getParameters());
				break;
			}
		}
		parent.add(callable);
		// Only function bodies at file or type level are listed as implementations; forward
		// declarations are not.
		if (callable instanceof FunctionDeclaration function && block && (parent == cu || parent instanceof TypeDeclaration)) {
			cu.getFunctionImpls().add(function);
		}
		if (block) {
			statements(callable, true);
		}
	}

	/**
	 * RUN of an internal procedure of the file is a call of it; RUN of anything else names a
	 * procedure file.
	 */
	private void run(List<OEToken> s, ASTNode parent) {
		ASTNode node = parent.add(new ASTNode(ASTNode.STATEMENT, s.get(0)));
		// RUN VALUE(...), or a target that is not a word, has the rest scanned as expressions.
		if (s.size() < 2 || s.get(1).getType() != WORD || is(s.get(1), "VALUE")) {
			expressions(s, 1, s.size(), node);
			return;
		}
		OEToken target = s.get(1);
		// Names are compared upper-cased, so RUN sub matches PROCEDURE SUB.
		if (!internalProcedures.contains(upper(target))) {
			node.add(new ProgramName(target));
			expressions(s, 2, s.size(), node);
			return;
		}
		// For an internal procedure, only the first parenthesised list is read as arguments, and
		// tokens after it are not scanned.
		MethodCall call = node.add(new MethodCall(target));
		for (int j = 2; j < s.size(); j++) {
			if (s.get(j).getType() == LPAREN) {
				arguments(s, j, s.size(), call);
				break;
			}
		}
	}

	/**
	 * Scans the words in [from, to) and leaves everything else. Each branch returns the index
	 * after what it consumed, so a name is never read twice.
	 */
	private void expressions(List<OEToken> s, int from, int to, ASTNode parent) {
		int i = from;
		while (i < to) {
			OEToken token = s.get(i);
			if (token.getType() != WORD) {
				i++;
				continue;
			}
			String word = upper(token);
			boolean nameFollows = i + 1 < to && s.get(i + 1).getType() == WORD;
			// In BUFFER Customer:HANDLE, the keyword reference holds BUFFER and Customer, and
			// chain() continues with :HANDLE.
			if (QUALIFIERS.contains(word) && nameFollows && !KEYWORDS.contains(upper(s.get(i + 1)))) {
				ASTNode reference = new ASTNode(ASTNode.KEYWORD_REFERENCE, token);
				reference.add(new SimpleToken(ASTNode.TOKEN, token));
				reference.add(new Identifier(s.get(i + 1)));
				i = chain(s, i + 2, to, reference, parent);
			} else if (word.equals("NEW") && nameFollows) {
				NewInstance instance = parent.add(new NewInstance(token, s.get(i + 1)));
				i += 2;
				if (i < to && s.get(i).getType() == LPAREN) {
					i = arguments(s, i, to, instance);
				}
			} else if (word.equals("AS") && nameFollows) {
				i = is(s.get(i + 1), "CLASS") ? i + 1 : i;
				if (i + 1 < to && s.get(i + 1).getType() == WORD) {
					parent.add(new TypeName(s.get(i + 1)));
				}
				i += 2;
			} else if (KEYWORDS.contains(word)) {
				i++;
			} else {
				i = chain(s, i, to, null, parent);
			}
		}
	}

	/**
	 * A name or call, and the members reached from it with ':'. A dotted name before ':' is a type
	 * (a static reference).
	 */
	private int chain(List<OEToken> s, int i, int to, ASTNode first, ASTNode parent) {
		// With first given, the chain starts from that keyword reference. Otherwise the word is a
		// call if '(' follows, a type if it contains a dot after its first character and ':'
		// follows, and a plain identifier otherwise.
		ASTNode element = first;
		if (element == null) {
			OEToken token = s.get(i++);
			if (i < to && s.get(i).getType() == LPAREN) {
				MethodCall call = new MethodCall(token);
				i = arguments(s, i, to, call);
				element = call;
			} else if (i < to && s.get(i).getType() == MEMBER_COLON && token.getText().indexOf('.') > 0) {
				element = new TypeName(token);
			} else {
				element = new Identifier(token);
			}
		}
		// A member needs a token after ':'. Util.Strings:Trim(x) gives a qualified reference of
		// TypeName Util.Strings and a call Trim with the argument x; a:b:c gives identifiers a, b
		// and c.
		if (i + 1 < to && s.get(i).getType() == MEMBER_COLON) {
			QualifiedReference reference = new QualifiedReference(s.get(i));
			reference.add(element);
			while (i + 1 < to && s.get(i).getType() == MEMBER_COLON && s.get(i + 1).getType() == WORD) {
				OEToken member = s.get(i + 1);
				i += 2;
				if (i < to && s.get(i).getType() == LPAREN) {
					MethodCall call = new MethodCall(member);
					i = arguments(s, i, to, call);
					reference.add(call);
				} else {
					reference.add(new Identifier(member));
				}
			}
			parent.add(reference);
		} else {
			parent.add(element);
		}
		return i;
	}

	/**
	 * Arguments in parentheses, starting at the opening one; returns the index after the closing one.
	 */
	private int arguments(List<OEToken> s, int open, int to, ASTNode call) {
		// Works like parameters(), but each argument is a Parameter node named by its first token,
		// with its expressions beneath it. Empty slices, as in f(), add nothing. In f(a, g(b)) the
		// arguments are a and g(b), and g's own argument is nested. Without a closing ')', it
		// returns to.
		int depth = 0;
		int start = open + 1;
		for (int j = open; j < to; j++) {
			int type = s.get(j).getType();
			if (type == LPAREN) {
				depth++;
			} else if ((type == RPAREN && --depth == 0) || (type == COMMA && depth == 1)) {
				if (start < j) {
					Parameter argument = call.add(new Parameter(s.get(start)));
					expressions(s, start, j, argument);
				}
				start = j + 1;
				if (depth == 0) {
					return j + 1;
				}
			}
		}
		return to;
	}

	/**
	 * Binds each name of the file to the declaration it refers to: the nearest declaration of that
	 * name in the enclosing method or procedure, then the type, then the file. A dotted name not
	 * found whole is looked up by its part before the dot (a table and its field). Call names bind
	 * to the file's functions and internal procedures.
	 */
	public static void bind(CompilationUnit cu) {
		Map<IASTNode, Map<String, AbstractDeclaration>> scopes = new HashMap<>();
		Map<String, CallableDeclaration> callables = new HashMap<>();
		List<Identifier> names = new ArrayList<>();
		collect(cu, scopes, callables, names);
		for (Identifier name : names) {
			IASTNode parent = name.getParent();
			// Only the first element of a qualified reference is bound; in a:b, only a is.
			if (parent instanceof AbstractDeclaration
					|| (parent instanceof QualifiedReference && parent.getFirstChild1() != name)) {
				continue;
			}
			if (parent instanceof MethodCall) {
				// Call names bind case-insensitively to a function or internal procedure of the
				// file, or to null; no reference is recorded on the callable.
				name.setDeclaration(callables.get(upper(name.getName())));
				continue;
			}
			AbstractDeclaration declaration = lookup(scopes, name, upper(name.getName()));
			int dot = name.getName().indexOf('.');
			// ttOrder.OrderNum, when not declared whole, binds to the declaration of TTORDER.
			if (declaration == null && dot > 0) {
				declaration = lookup(scopes, name, upper(name.getName().substring(0, dot)));
			}
			if (declaration != null) {
				name.setDeclaration(declaration);
				declaration.addReferencingNode(name);
			}
		}
	}

	private static void collect(IASTNode node, Map<IASTNode, Map<String, AbstractDeclaration>> scopes,
			Map<String, CallableDeclaration> callables, List<Identifier> names) {
		// Goes depth-first. Callables are gathered into one file-wide map, and other named
		// declarations into the scope of the nearest enclosing callable, type or unit.
		for (IASTNode child : node.getChildren()) {
			if (child instanceof Identifier identifier) {
				names.add(identifier);
			} else if (child instanceof FunctionDeclaration || child instanceof ProcedureDeclaration) {
				CallableDeclaration callable = (CallableDeclaration) child;
				// A forward function is stored only if its name is not yet taken, while a body
				// always replaces the entry, so a body wins over its forward declaration whichever
				// comes first.
				if (!(callable instanceof FunctionDeclaration function && function.isForward())
						|| !callables.containsKey(upper(callable.getName()))) {
					callables.put(upper(callable.getName()), callable);
				}
			} else if (child instanceof AbstractDeclaration declaration && !(child instanceof CallableDeclaration)
					&& declaration.getName() != null) {
				// Starts at the declaration's parent, so a declaration inside a DO block belongs
				// to the enclosing method.
				IASTNode owner = node;
				while (!(owner instanceof CallableDeclaration || owner instanceof TypeDeclaration
						|| owner instanceof CompilationUnit)) {
					owner = owner.getParent();
				}
				// The first declaration of a name in a scope is kept.
				scopes.computeIfAbsent(owner, k -> new HashMap<>()).putIfAbsent(upper(declaration.getName()),
						declaration);
			}
			collect(child, scopes, callables, names);
		}
	}

	private static AbstractDeclaration lookup(Map<IASTNode, Map<String, AbstractDeclaration>> scopes, IASTNode name,
			String key) {
		// Only callable, type and unit nodes have scopes, so the nearest enclosing one that has
		// the name wins: method before type before file.
		for (IASTNode node = name.getParent(); node != null; node = node.getParent()) {
			Map<String, AbstractDeclaration> scope = scopes.get(node);
			if (scope != null && scope.containsKey(key)) {
				return scope.get(key);
			}
		}
		return null;
	}

	/**
	 * True when the node itself or any ancestor is a type declaration.
	 */
	private static boolean inClass(ASTNode parent) {
		for (IASTNode node = parent; node != null; node = node.getParent()) {
			if (node instanceof TypeDeclaration) {
				return true;
			}
		}
		return false;
	}

	private static CallableDeclaration enclosingCallable(ASTNode parent) {
		for (IASTNode node = parent; node != null; node = node.getParent()) {
			if (node instanceof CallableDeclaration callable) {
				return callable;
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the token is not an integer, such as a variable used as a size.
	 */
	private static int number(OEToken token) {
		try {
			return Integer.parseInt(token.getText());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Cuts at the last quote of the same kind, so 'x':U gives x and "abc" gives abc. Without a
	 * closing quote, only the opening quote is removed.
	 */
	private static String unquote(String text) {
		if (text.length() > 1 && (text.charAt(0) == '"' || text.charAt(0) == '\'')) {
			int end = text.lastIndexOf(text.charAt(0));
			return text.substring(1, end > 0 ? end : text.length());
		}
		return text;
	}

	/**
	 * Only word tokens can match, so punctuation never equals a keyword.
	 */
	private static boolean is(OEToken token, String word) {
		return token.getType() == WORD && token.getText().equalsIgnoreCase(word);
	}

	private static String upper(OEToken token) {
		return upper(token.getText());
	}

	/**
	 * Locale.ROOT keeps the case folding the same whatever the default locale is.
	 */
	private static String upper(String text) {
		return text.toUpperCase(Locale.ROOT);
	}
}

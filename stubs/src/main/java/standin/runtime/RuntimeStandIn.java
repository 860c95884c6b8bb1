/*
 * Stand-in for the language runtime that the plug-in of 002_project starts for a project
 * ($DLC/bin/_progres -p <the plug-in's runtime/_server.p>), which cannot be had. A `_progres` script
 * in a DLC folder starts it. It connects back to the plug-in on 127.0.0.1 at the port OEA_PORT,
 * names itself by ECLIPSE_PROJECT, and answers the commands that come (the plug-in's
 * com.daltelin.core.runtime.AVMConnection tells the framing) until "quit", which ends it. It runs no
 * programs of the language: a compile (the plug-in's runtime/_idecompile.p) reads the FILE with the
 * dependency module's parser stand-in (com.daltelin.pdt.core.ast) and reports as errors at their
 * lines what that lexer's statements show: a statement not ended by a period or colon, an END with
 * no block open, a block not ended, a parenthesis closed too often; and for a class, an inherited
 * class not found on the propath or one that has such errors itself. Without errors and with SAVE
 * it writes <SAVEINTO>/<name>.r (a class into the folders of its package). No database is ever
 * connected.
 */
package standin.runtime;

import com.daltelin.core.runtime.Propath;
import com.daltelin.pdt.core.ast.ABLParser;
import com.daltelin.pdt.core.ast.ASTInfo;
import com.daltelin.pdt.core.ast.OELexer;
import com.daltelin.pdt.core.ast.OEToken;
import com.daltelin.pdt.core.ast.PropathASTContext;
import com.daltelin.pdt.core.ast.TypeDeclaration;
import com.daltelin.pdt.core.ast.TypeName;
import com.daltelin.pdt.core.ast.internal.CompilationUnit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RuntimeStandIn {
    private static final char COMMAND_SEPARATOR = 3;
    private static final char OPTION_SEPARATOR = 4;
    private static final int DONE = 1;
    private static final int FAILED = 2;
    private static final String DATABASE_SCOPE = "com.daltelin.pdt.project.database.scope";
    private static final String NO_DATABASE = "No database is connected.";
    /** Single words before a colon that open a block; any other single word there is a label. */
    private static final Set<String> BLOCK_WORDS = Set.of("DO", "REPEAT", "FINALLY");

    private final String dlc;
    private String propath = "";
    private PrintWriter log;

    private RuntimeStandIn(String dlc) {
        this.dlc = dlc;
    }

    /** An answer to one command: its status (1 done, 2 failed) and text. */
    private static final class Answer {
        final int status;
        final String text;

        Answer(int status, String text) {
            this.status = status;
            this.text = text;
        }
    }

    public static void main(String[] args) throws IOException {
        String program = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if ("-p".equals(args[i])) {
                program = args[i + 1];
            }
        }
        String port = System.getenv("OEA_PORT");
        if (program == null || port == null) {
            System.err.println("The runtime stand-in only serves the tools: it needs -p <program> and OEA_PORT.");
            System.exit(1);
        }
        RuntimeStandIn runtime = new RuntimeStandIn(System.getenv("DLC"));
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port.trim()))) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            writeText(out, System.getenv("ECLIPSE_PROJECT"));
            out.flush();
            while (true) {
                int id;
                try {
                    id = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                String command = readText(in);
                String parameters = readText(in);
                String scope = readText(in);
                Answer answer = runtime.run(command, parameters == null ? "" : parameters, scope);
                runtime.log((command + " " + parameters.replace(COMMAND_SEPARATOR, ' ').replace(OPTION_SEPARATOR, '='))
                        .trim() + " -> " + answer.status);
                out.writeInt(id);
                out.writeInt(answer.status);
                writeText(out, answer.text);
                out.flush();
                if ("quit".equals(command)) {
                    break;
                }
            }
        }
        runtime.log("ended");
        System.exit(0);
    }

    private Answer run(String command, String parameters, String scope) {
        if (DATABASE_SCOPE.equals(scope)) {
            // the list of connected databases is empty; anything else asked of one has none
            return new Answer(DONE, "ExportDatabaseSchema".equals(command) ? "" : NO_DATABASE);
        }
        if ("EXTERNAL".equals(scope)) {
            String name = new File(command).getName();
            if (name.equals("_idecompile.p")) {
                return compile(parameters);
            }
            if (name.equals("_getsuperprocedure.p")) {
                return new Answer(DONE, "");
            }
            return new Answer(FAILED, "The runtime stand-in runs no programs: " + command);
        }
        switch (command) {
        case "quit":
        case "RegisterScope":
        case "UnRegisterScope":
        case "pingProgressSession":
        case "PublishIDEEvent":
        case "ReloadAssemblies":
            return new Answer(DONE, "");
        case "OpenLogFile":
            return openLog(parameters);
        case "propath":
            propath = parameters;
            return new Answer(DONE, "");
        case "proversion":
            return proversion();
        case "getWindowThreadId":
            // no window of its own
            return new Answer(DONE, "0");
        default:
            return new Answer(FAILED, "The runtime stand-in does not know the command " + command);
        }
    }

    private Answer openLog(String file) {
        try {
            log = new PrintWriter(new FileWriter(file, StandardCharsets.UTF_8, true), true);
            return new Answer(DONE, "");
        } catch (IOException e) {
            return new Answer(FAILED, e.toString());
        }
    }

    private void log(String line) {
        if (log != null) {
            log.println(line);
        }
    }

    /** The version number of $DLC/version. */
    private Answer proversion() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dlc, "version")), StandardCharsets.UTF_8);
            Matcher matcher = Pattern.compile("\\d+(\\.\\d+)*").matcher(text);
            return matcher.find() ? new Answer(DONE, matcher.group()) : new Answer(FAILED, "No version in " + dlc);
        } catch (IOException | RuntimeException e) {
            return new Answer(FAILED, "No version file in " + dlc);
        }
    }

    /**
     * Compiles or checks the FILE (a syntax check of the editor's copy reads TEMPFILE); answers
     * status, class name, message count and the messages, as the plug-in's compile result reads
     * them.
     */
    private Answer compile(String parameters) {
        Map<String, String> options = new HashMap<>();
        for (String option : parameters.split(String.valueOf(COMMAND_SEPARATOR))) {
            int at = option.indexOf(OPTION_SEPARATOR);
            if (at > 0) {
                options.put(option.substring(0, at).toUpperCase(Locale.ROOT), option.substring(at + 1));
            }
        }
        File file = new File(options.getOrDefault("FILE", ""));
        String temp = options.get("TEMPFILE");
        if ("TRUE".equalsIgnoreCase(options.get("CHECKSYNTAX")) && temp != null && new File(temp).isFile()) {
            file = new File(temp);
        }
        List<String> messages = new ArrayList<>();
        CompilationUnit cu = parse(file, messages);
        String className = "";
        if (cu != null) {
            TypeDeclaration type = cu.getTypeDeclaration();
            if (type != null) {
                className = type.getTypeName().getQualifiedName();
                checkInherited(type, file, messages);
            }
        }
        if (messages.isEmpty() && "true".equalsIgnoreCase(options.get("SAVE"))) {
            try {
                saveRCode(file, className, options.get("SAVEINTO"));
            } catch (IOException e) {
                messages.add(message(file.getPath(), 0, "Could not save the r-code: " + e.getMessage()));
            }
        }
        StringBuilder answer = new StringBuilder();
        answer.append(messages.isEmpty() ? 0 : 2).append(COMMAND_SEPARATOR).append(className)
                .append(COMMAND_SEPARATOR).append(messages.size());
        for (String message : messages) {
            answer.append(COMMAND_SEPARATOR).append(message);
        }
        return new Answer(DONE, answer.toString());
    }

    /** Reads the file with the parser stand-in; its errors go into the messages. */
    private CompilationUnit parse(File file, List<String> messages) {
        ASTInfo info = new ASTInfo(file);
        PropathASTContext context = new PropathASTContext(
                new Propath(new File(".").getAbsolutePath(), propath.isEmpty() ? new String[0] : propath.split(",")));
        info.setASTContext(context);
        OELexer lexer = new OELexer(info);
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            lexer.load(reader);
        } catch (IOException e) {
            messages.add(message(file.getPath(), 0, "Could not read " + file.getPath() + "."));
            return null;
        } finally {
            info.dispose();
        }
        CompilationUnit cu = new CompilationUnit(context);
        new ABLParser(lexer.getTokens(), cu).parse();
        checkStatements(lexer.getTokens(), messages);
        return cu;
    }

    /** Statements end with a period or a colon; a colon opens a block that an END statement ends. */
    private static void checkStatements(List<OEToken> tokens, List<String> messages) {
        Deque<OEToken> blocks = new ArrayDeque<>();
        List<OEToken> statement = new ArrayList<>();
        int depth = 0;
        for (OEToken token : tokens) {
            statement.add(token);
            if (token.getType() == OELexer.LPAREN) {
                depth++;
            } else if (token.getType() == OELexer.RPAREN && --depth < 0) {
                messages.add(message(token, "Parenthesis closed that was not opened."));
                depth = 0;
            } else if (depth == 0 && (token.getType() == OELexer.PERIOD || token.getType() == OELexer.BLOCK_COLON)) {
                OEToken first = statement.get(0);
                String word = first.getText().toUpperCase(Locale.ROOT);
                if (word.equals("END")) {
                    if (blocks.isEmpty()) {
                        messages.add(message(first, "END with no block to end."));
                    } else {
                        blocks.pop();
                    }
                } else if (token.getType() == OELexer.BLOCK_COLON
                        && (statement.size() > 2 || BLOCK_WORDS.contains(word))) {
                    blocks.push(first);
                }
                statement.clear();
            }
        }
        if (!statement.isEmpty()) {
            messages.add(message(statement.get(0), "Statement is not ended by a period or a colon."));
        }
        for (OEToken block : blocks) {
            messages.add(message(block, "Block begun by " + block.getText() + " is not ended by an END statement."));
        }
    }

    /** The inherited class must be found on the propath and read without errors. */
    private void checkInherited(TypeDeclaration type, File file, List<String> messages) {
        Set<Path> seen = new HashSet<>();
        seen.add(file.toPath().toAbsolutePath().normalize());
        for (TypeName parent = type.getInherits(); parent != null;) {
            Path parentFile = parent.getPath();
            if (parentFile == null) {
                messages.add(message(file.getPath(), parent.getLine(),
                        "Could not find class or interface " + parent.getQualifiedName() + "."));
                return;
            }
            if (!seen.add(parentFile.toAbsolutePath().normalize())) {
                return;
            }
            List<String> parentMessages = new ArrayList<>();
            CompilationUnit parentUnit = parse(parentFile.toFile(), parentMessages);
            if (!parentMessages.isEmpty()) {
                messages.add(message(file.getPath(), parent.getLine(),
                        "Inherited class " + parent.getQualifiedName() + " has errors."));
                return;
            }
            TypeDeclaration parentType = parentUnit.getTypeDeclaration();
            parent = parentType == null ? null : parentType.getInherits();
        }
    }

    /**
     * A class goes into the folders of its package below SAVEINTO, a procedure right into it;
     * without SAVEINTO the r-code goes beside the source.
     */
    private static void saveRCode(File file, String className, String saveInto) throws IOException {
        boolean into = saveInto != null && !saveInto.isEmpty();
        File folder = into ? new File(saveInto) : file.getAbsoluteFile().getParentFile();
        String name = file.getName().replaceAll("\\.[^.]*$", "");
        if (into && !className.isEmpty()) {
            name = className.replace('.', File.separatorChar);
        }
        File rcode = new File(folder, name + ".r");
        rcode.getParentFile().mkdirs();
        // The .r file holds one line of text naming the source, not compiled code that a runtime
        // could run.
        Files.write(rcode.toPath(), ("r-code of " + file.getAbsolutePath() + ", written by the runtime stand-in\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String message(OEToken token, String text) {
        return message(token.getSourceFile(), token.getLine(), text);
    }

    /** An error message: file, line, column, text, number and type (1, an error). */
    private static String message(String file, int line, String text) {
        // Column and message number are always 0 here; a real compile reports both.
        return String.join(String.valueOf(OPTION_SEPARATOR), file, String.valueOf(line), "0", text, "0", "1");
    }

    private static String readText(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeText(DataOutputStream out, String text) throws IOException {
        if (text == null) {
            out.writeInt(-1);
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}

/*
 * Extracts header facts from a class or interface source file in one character scan: the type
 * name, the interface, final and abstract flags, the super class, interface names and USING
 * imports. The constructor reads and scans the file at once, so the getters only report stored
 * fields. A state machine skips block comments and splits words on whitespace and line breaks.
 * Each keyword sets the state that decides where the following words go. Scanning ends at the
 * header's colon or at a FINAL or ABSTRACT word.
 */
package com.daltelin.pdt.project.codeinfo.reader;

import com.daltelin.pdt.core.OECommonServicesPlugin;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassHeaderScanner {
	private static int REGULAR = 0;
	private static int COMMENT = 1;
	private static int STRING = 3;
	private static int NAME = 4;
	private static int SKIP_STATEMENT = 5;
	private static int STMT_USING = 6;
	private static int STMT_INTERFACE = 7;
	private static int STMT_CLASS = 8;
	private static int STMT_INHERITS = 9;
	private static int STMT_IMPLEMENTS = 10;

	private static char COLON = ':';
	private static char STAR = '*';
	private static char DOT = '.';
	private static char QUOTE = '"';
	private static char SLASH = '/';
	private static char BACK_SLASH = '\\';
	private static char AT = '@';

	static String[] DELIMITERS = { "\n", "\r", "\r\n" };
	String path;

	String className = null;
	String superName = null;
	List<String> interfaceNames = new ArrayList<String>();
	List<String> usings = new ArrayList<String>();

	boolean finalClass = false;
	boolean isAbstract = false;

	boolean typeInterface = false;

	/**
	 * All parsing happens here; a file that does not exist or holds fewer than two characters
	 * leaves every field at its default, so getClassName returns an empty string.
	 */
	public ClassHeaderScanner(String path) throws CodeReaderException {
		this.path = path;
		read();
	}

	private void read() throws CodeReaderException {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		char[] buffer = new char[(int) file.length()];
		FileReader reader = null;
		try {
			reader = new FileReader(file);
			reader.read(buffer);
			reader.close();
		} catch (IOException e) {
			throw new CodeReaderException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					OECommonServicesPlugin.log(e, "com.daltelin.pdt.core");
				}
			}
		}
		if (buffer.length == 0 || buffer.length < 2) {
			return; // nothing to do
		}

		read(buffer);
		return; // nothing todo
	}

	private void read(char[] buf) {
		final int LEN = buf.length;
		int pos = -1;
		int nextPos = -1;

		int state = REGULAR;
		int lastState = REGULAR;

		StringBuilder debugString = new StringBuilder(" ");

		StringBuilder wordBuf = new StringBuilder();

		// pos starts at -1 and is advanced first, so each pass examines buf[pos] and peeks at
		// buf[nextPos] for two-character tokens such as the comment markers and CR LF.
		while (pos < LEN - 1) {
			pos++;
			nextPos = pos + 1;

			// handle comments
			if (state == COMMENT) {
				if (buf[pos] == STAR && buf[nextPos] == SLASH) {
					pos++;
					state = lastState;
				}
				continue;
			} else if (buf[pos] == SLASH && buf[nextPos] == STAR) {
				pos++;
				lastState = state;
				state = COMMENT;
				continue;
			}

			boolean hbreak = false;
			// A colon only ends the scan while inside a header statement, so colons elsewhere are
			// kept as ordinary word characters.
			if (state == STMT_CLASS || state == STMT_INTERFACE || state == STMT_INHERITS || state == STMT_IMPLEMENTS) {
				if (buf[pos] == COLON) {
					hbreak = true;
				}
			}

			boolean lineBreak = false;
			if (buf[pos] == '\n') {
				lineBreak = true;
			}

			else if (buf[pos] == '\r') {
				if (buf[nextPos] == '\n') {
					pos++;
				}
				lineBreak = true;
			}

			if (!lineBreak) {
				// Inside a skipped statement, characters are dropped until the terminating period;
				// line breaks fall through, but with an empty word they just continue.
				if (state == SKIP_STATEMENT) {
					if (buf[pos] != DOT) {
						continue;
					}
					state = REGULAR;
					continue;
				}

			}

			boolean wordBreak = lineBreak;
			if (!wordBreak) {
				wordBreak = Character.isWhitespace(buf[pos]);
			}
			if (!wordBreak && !hbreak) {
				wordBuf.append(buf[pos]);

			} else {
				if (wordBuf.length() == 0) {
					if (hbreak) {
						return;
					}
					continue;
				}

				String w = wordBuf.toString();

				// The first matching word decides the state; keywords compare case-insensitively,
				// while the @ and ROUTINE-LEVEL prefix checks are case-sensitive.
				if (w.startsWith(AT + "")) {
					state = SKIP_STATEMENT;
				} else if (w.startsWith("ROUTINE-LEVEL")) {
					state = SKIP_STATEMENT;
				} else if (w.equalsIgnoreCase("USING")) {
					state = STMT_USING;
				} else if (w.equalsIgnoreCase("CLASS")) {
					state = STMT_CLASS;
				} else if (w.equalsIgnoreCase("INTERFACE")) {
					state = STMT_INTERFACE;
					typeInterface = true;
				} else if (w.equalsIgnoreCase("INHERITS")) {
					state = STMT_INHERITS;
				} else if (w.equalsIgnoreCase("IMPLEMENTS")) {
					state = STMT_IMPLEMENTS;
				}

				else if (w.equalsIgnoreCase("USE-WIDGET-POOL")) {
					// skip statement
				}

				else if (w.equalsIgnoreCase("FINAL")) {
					finalClass = true;
					return; // stop parsing as we have all infos
				} else if (w.equalsIgnoreCase("ABSTRACT")) {
					isAbstract = true;
					return; // stop parsing as we have all infos
				} else {
					// For USING Foo.Bar.*. the word Foo.Bar.*. ends with a period, so Foo.Bar.* is
					// stored and the state returns to REGULAR; for USING Foo.Bar FROM PROPATH. the
					// name Foo.Bar is stored whole and the rest of the statement is skipped.
					if (state == STMT_USING) {
						if (!w.endsWith(".")) {
							state = SKIP_STATEMENT; // weird case
							usings.add(w);

						} else {
							state = REGULAR;
							if (w.length() > 1) {
								usings.add(w.substring(0, w.length() - 1));
							}

						}
					} else if (state == STMT_INTERFACE) {
						className = w;
					} else if (state == STMT_CLASS) {
						className = w;
					} else if (state == STMT_INHERITS) {
						// For an interface, INHERITS lists parent interfaces, so the names go to
						// interfaceNames and superName stays null.
						if (typeInterface) {
							for (String intName : w.split(",")) {
								interfaceNames.add(intName);
							}
						} else {
							superName = w;
						}
					} else if (state == STMT_IMPLEMENTS) {
						// Comma lists are split per word: in IMPLEMENTS A, B: the word A, splits
						// to A, then B ends at the colon and is added too.
						for (String intName : w.split(",")) {
							interfaceNames.add(intName);
						}
					} else {
						debugString.append(w);
						debugString.append("|");
					}
				}

				// reset wordBuf
				wordBuf.setLength(0);
				// Once the word before the colon is stored the scan ends, so nothing in the class
				// body is ever examined.
				if (hbreak) {
					return;
				}
				continue;

			}

		}
	}

	String[] getImports() {
		return usings.toArray(new String[] {});
	}

	String getPackageName() {
		return "";
	}

	String getClassName() {
		return className == null ? "" : className;
	}

	boolean isInterface() {
		return typeInterface;
	}

	boolean isFinal() {
		return finalClass;
	}

	boolean isAbstract() {
		return isAbstract;
	}

	String getSuperClass() {
		return superName;
	}

	String[] getInterfaceNames() {
		return interfaceNames.toArray(new String[] {});
	}

	public void printDebug() {
		System.out.println("Scanning source from location: " + path);
		System.out.println("PackageName: " + getPackageName());
		System.out.println("Name of interface/class:" + getClassName());
		System.out.println("is interface:" + isInterface());
		System.out.println("is final:" + isFinal());
		System.out.println("Super class name:" + getSuperClass());
		for (String s : getInterfaceNames()) {
			System.out.println("implemented interface :" + s);
		}
		for (String s : getImports()) {
			System.out.println("imported package :" + s);
		}
	}

}

package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.core.util.CorePdtUtil;
import com.daltelin.pdt.project.util.OEBuildUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Represents the result of compilation for ABL Command Line compiler
 */
public class ABLCommandCompileResult extends CompilerResult {
	
	/**
	 * Control characters separate the top-level fields of the raw response; OPTION_SEPARATOR
	 * separates the six fields inside one message.
	 */
	private static final char COMMAND_SEPARATOR = 3;
	private static final char OPTION_SEPARATOR = 4;
	private static final int UNKNOWN_MESSAGE_TYPE = -1;
	private static final int COMPILE_OK = 0;
	private static final int COMPILE_WARNING = 1;
	private static final int COMPILE_ERROR = 2;
	/**
	 * Status values are bit flags, so a status of 6 has both the COMPILE_ERROR and COMPILE_FAILURE
	 * bits set.
	 */
	private static final int COMPILE_FAILURE = 4;
	// TODO: Do we really need this value for COMPILE_STOPPED?
	private static final int COMPILE_STOPPED = 8;
	// TODO: Do we really need this value for COMPILE_MESSAGES?
	private static final int COMPILE_MESSAGES = 16;
	/**
	 * Messages with this number are always reported as preprocessor info, whatever type field they
	 * carry.
	 */
	private static final int MESSAGE_IDENTIFIER = 4345;
	
	private final CompileUnit compileUnit;
	
	/**
	 * Constructs the compilation result from the raw compile response.
	 * @param compileUnit the compile unit that was just compiled
	 * @param compilerResult raw compiler response
	 * @throws CoreException is thrown if the compiler response is missing or invalid
	 */
	public ABLCommandCompileResult(final CompileUnit compileUnit, String compilerResult) throws CoreException {
		this.compileUnit = compileUnit;
		ICompilerMessage[] cmessages = processCompilerResult(compilerResult);
	    setCompilerMessages(cmessages);
	}

	/**
	 * Retrieves a resource that represents this file
	 * @return IResource
	 */
	private IResource getResource() {
		return compileUnit.getFile();
	}
	
	/**
	 * Parses the raw compiler output into compiler messages.
	 * @param compilerOutput the raw compiler output
	 * @return the compiler messages
	 * @throws CoreException is thrown if the compiler response is missing or invalid
	 */
	private CompilerMessage[] processCompilerResult(final String compilerOutput) throws CoreException {
		List<CompilerMessage> compilerMessages = new ArrayList<CompilerMessage>();

		if (compilerOutput == null) {
			String msg = new StringBuilder("An unexpected error occurred during compile.\n")
				.append("Resource:").append(getResource().getFullPath()).append("\n")
				// FIXME: translatable
				.append("Compiler Response was null").toString();
			
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
					0, msg, null));
		}
		
		// An empty response signifies a Success
		if ("".equals(compilerOutput)) {
			// No status, class name or message count is parsed here, so the class name stays
			// unset.
			return new CompilerMessage[0];
		}

		// The response must hold at least three fields (status, class name, count); fewer makes
		// the indexing below throw ArrayIndexOutOfBoundsException rather than CoreException.
		final String[] s = compilerOutput.split(String.valueOf(COMMAND_SEPARATOR));

		final String compilerStatus = s[0];
		setClassName(s[1]);
		
		/*
		 * s[0] compiler status
		 * s[1] className
		 * s[2] messages count
		 * s[3] - s[n] messages
		 * 
		 * s[3] = <FILE NAME><OPTION SEPARATOR><LINE NO><OPTION SEPARATOR><COLUMN NO>
		 * 			<OPTION SEPARATOR><MESSAGE TEXT><OPTION SEPARATOR><MESSAGE NO><OPTION SEPARATOR><TYPE NUMBER>
		 */
		
		final int messagesCount = Integer.parseInt(s[2]);
		// The array is sized from the declared count, but the copy uses the actual field count; if
		// more messages arrive than declared, arraycopy throws, and if fewer arrive, the trailing
		// slots stay null and split fails on them.
		final String[] messages = new String[messagesCount];
		System.arraycopy(s, 3, messages, 0, s.length - 3);
		
		int compileStatus = COMPILE_OK;

		try {
			compileStatus = Integer.parseInt(compilerStatus);
		} catch (NumberFormatException e) {
			String msg = new StringBuilder("An unexpected error occurred during compile.\n")
					.append("Resource:").append(getResource().getFullPath()).append("\n")
					// FIXME: translatable
					.append("Compiler status response was invalid.").toString();
			throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null));
		}

		for (int i = 0; i < messages.length; i++) {
			final String[] message = messages[i].split(String.valueOf(OPTION_SEPARATOR));
			if (message.length != 6) {
				String msg = new StringBuilder("An unexpected error occurred during compile.\n")
					.append("Resource:").append(getResource().getFullPath()).append("\n")
					// FIXME: translatable
					.append("Response:").append(Arrays.toString(message)).toString();
				throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project", 0, msg, null));
			}

			String fileName = message[0];
			String row = message[1];
			String column = message[2];
			String msg = message[3];
			String errorNo = message[4];
			String messageType = message[5];
			
			int errorNumber = 0;
			int messageLine = 0;
			int messageColumn = 0;
			int type = 0;
			
			// A blank message number falls back to the number in trailing parentheses of the text,
			// e.g. "Unknown field (201)" gives "201".
			if (errorNo.trim().length() == 0) {
				errorNo = getErrorNumber(msg);
			}
			
			try {
				// Unparsable numeric fields silently stay 0, and the message is still reported.
				errorNumber = Integer.parseInt(errorNo);
			} catch (NumberFormatException e) { 
				// FIXME: why swallowed?
			}

			try {
				messageLine = Integer.parseInt(row);
			} catch (NumberFormatException e) { 
				// FIXME: why swallowed?
			}
			
			try {
				messageColumn = Integer.parseInt(column);
			} catch (NumberFormatException e) { 
				// FIXME: why swallowed?
			}
		
			try {
				type = Integer.parseInt(messageType);
			} catch (NumberFormatException e) { 
				// FIXME: why swallowed?
			}
			
			String startupParameters = null;

			// Message 15090 is ignored when the runtime is started with -sw
			if (errorNumber == 15090
					&& CorePdtUtil.isNotEmptyOrNull(startupParameters = compileUnit.getOpenEdgeProject()
							.getRuntime().getConfiguration().getStartupParameters())
					&& startupParameters.contains("-sw")) {
				// Message 15090 is dropped only when the runtime startup parameters contain "-sw".
				continue;
			}
			
			int severity = 0;
			CompilerMessage.MessageType mType;
			if (errorNumber == MESSAGE_IDENTIFIER) {
				severity = IMarker.SEVERITY_INFO;
				mType = CompilerMessage.MessageType.PREPROCESSOR;
			} else {
				// With no per-message type, severity is derived from the overall status bits;
				// error and failure take precedence over warning.
				if (type == UNKNOWN_MESSAGE_TYPE) {
					if ((compileStatus & COMPILE_ERROR) == COMPILE_ERROR || 
							(compileStatus & COMPILE_FAILURE) == COMPILE_FAILURE) {
						severity = IMarker.SEVERITY_ERROR;
						mType = CompilerMessage.MessageType.ERROR;
					} else if ((compileStatus & COMPILE_WARNING) == COMPILE_WARNING) {
						severity = IMarker.SEVERITY_WARNING;
						mType = CompilerMessage.MessageType.WARNING;
					} else {
						severity = IMarker.SEVERITY_INFO;
						mType = CompilerMessage.MessageType.UNKNOWN;
					}
				} else {
					if (type == CompilerMessage.MessageType.ERROR.value()) {
						severity = IMarker.SEVERITY_ERROR;
						mType = CompilerMessage.MessageType.ERROR;
					} else if (type == CompilerMessage.MessageType.WARNING.value()) {
						severity = IMarker.SEVERITY_WARNING;
						mType = CompilerMessage.MessageType.WARNING;
					} else if (type == CompilerMessage.MessageType.PREPROCESSOR.value()) {
						severity = IMarker.SEVERITY_INFO;
						mType = CompilerMessage.MessageType.PREPROCESSOR;
					} else {
						// Any unrecognised type number is reported as a warning.
						severity = IMarker.SEVERITY_WARNING;
						mType = CompilerMessage.MessageType.WARNING;
					}
				}
			}
			
			CompilerMessage ce = new CompilerMessage();
			IPath tempFile = compileUnit.getTempFileName();
			// Messages about the temporary compile file are attributed to the real resource; for
			// SpeedScript, the generated .w or .i name counts as well.
			if (tempFile != null && tempFile.equals(new Path(fileName))) {
				// Set the temp file name to the file name of this resource
				ce.setFileName(getResource().getLocation());
			} else if (tempFile != null && OEBuildUtil.isSpeedScriptFile(getResource())) {
				// check if processed file name is remapped w or i file
				if (fileName.endsWith(tempFile.removeFileExtension().addFileExtension("w").toOSString()) ||
					fileName.endsWith(tempFile.removeFileExtension().addFileExtension("i").toOSString()) ) {
					// Set the temp file name to the file name of this resource
					ce.setFileName(getResource().getLocation());
				} else {
					ce.setFileName(new Path(fileName));
				}
			} else {
			    // Messages about any other file keep their own file name.
			    ce.setFileName(new Path(fileName));
			}
			
			// Fake message depending on temporary file name
			if (compileUnit.getTempFileName() != null)  {
				// Only the first occurrence of the temp file path in the text is replaced with the
				// resource location.
				int index = msg.indexOf(compileUnit.getTempFileName().toOSString());
				if (index > -1) {
					StringBuilder newMsg = new StringBuilder(msg.substring(0, index));
					newMsg.append(getResource().getLocation().toOSString());
					newMsg.append(msg.substring(index + compileUnit.getTempFileName().toOSString().length()));
					ce.setFakeMessage(newMsg.toString());
				}
			}

			ce.setMessage(msg);
			ce.setMessageNumber(errorNumber);
			ce.setMessageLine(messageLine);
			ce.setSeverity(severity);
			ce.setMessageType(mType);
			ce.setMessageColumn(messageColumn);
			
			compilerMessages.add(ce);
		}
		
		return compilerMessages.toArray(new CompilerMessage[compilerMessages.size()]);
	}

	/**
	 * @param errorMessage
	 * @return the error number for the given message 
	 */
	private String getErrorNumber(String errorMessage) {
		// The whole message must end in "(digits)"; an empty "()" yields "", which later parses to
		// 0.
		Pattern messagePattern = Pattern.compile("(.*)\\((\\d*)\\)");
		Matcher matcher = messagePattern.matcher(errorMessage);
		if ( matcher.matches() ) {
			return matcher.group(2);
		} else {
			// Here we return empty string. Otherwise, when we parse the string to 
			// an integer we will get NumberFormatException. 
			return "";
		}
	}


}

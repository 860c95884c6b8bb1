/*
 * Turns a JSON compile-result file from an external build into compiler messages for one project.
 * The constructor reads the file with Gson into a CompilerBuildMessage, turns each error and then
 * each warning MessageDetail into a CompilerMessage, and passes the array to the inherited
 * setCompilerMessages. While turning errors into messages it also collects ErrorFile entries, one
 * per distinct error file path, which callers read afterwards through getErrorFiles. All parsing
 * happens during construction, so an unreadable file or a null parse result reaches the caller as
 * a CoreException thrown by the constructor.
 */
package com.daltelin.pdt.project.builder;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class GradleCommandBuildResult extends CompilerResult {

    /**
     * Holds the JSON file read once during construction.
     */
    private File compileResultFile = null;

    private IProject project;

    /**
     * Filled only while error details are processed in the constructor, so it is complete by the
     * time getErrorFiles can be called.
     */
    private Set<ErrorFile> errorFiles = new HashSet<ErrorFile>();

    public GradleCommandBuildResult(String compileResultFile, IProject project) throws CoreException {
        this(new File(compileResultFile), project);
    }

    /**
     * The project must be set before processCompilerResult runs, because both the error text and
     * the path-to-resource mapping use it.
     */
    public GradleCommandBuildResult(File compileResultFile, IProject project) throws CoreException {
        super();
        this.compileResultFile = compileResultFile;
        this.project = project;
        ICompilerMessage[] compilerMessages = processCompilerResult();
        this.setCompilerMessages(compilerMessages);
    }

    // Reads the JSON result file and returns all collated compiler messages
    private ICompilerMessage[] processCompilerResult() throws CoreException {
        List<CompilerMessage> ptMessages = new ArrayList<>();

        CompilerBuildMessage resultMessage = getCompilerJSONMessage();

        // A null parse result is treated as a build failure rather than as "no messages", so the
        // caller never gets an empty result for a file that held nothing usable.
        if (resultMessage == null) {
            StringBuilder msg = new StringBuilder("An unexpected error occurred during building.\n");
            msg.append("Project: ").append(project.getName())
                .append("\n").append("Compiler Response was null");
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                                               IStatus.OK, msg.toString(), null));
        }

        // The check uses the JSON errorFiles count and whether the warnings array is present. With
        // a zero count and no warnings key, an empty array is returned.
        if (!resultMessage.hasErrorOrWarning()) {
            return new CompilerMessage[0];
        }

        // Errors are added before warnings, so in the resulting array every error comes ahead of
        // every warning.
        processErrorMessage(resultMessage.getErrors(), ptMessages);

        processWarningMessage(resultMessage.getWarnings(), ptMessages);

        return ptMessages.toArray(new CompilerMessage[ptMessages.size()]);
    }

    public Set<ErrorFile> getErrorFiles() {
        return errorFiles;
    }

    private void processErrorMessage(MessageDetail[] errorDetails, List<CompilerMessage> ptMessages) {
        if (errorDetails == null || errorDetails.length == 0) {
            return;
        }

        for (int i = 0; i < errorDetails.length; i++) {

            // When the error path does not map to a project resource, no ErrorFile entry is
            // recorded, but the error message is still added below.
            IResource mainFile = OEProjectUtil.file2resource(project, errorDetails[i].getMainFile());
            IResource errorFile = OEProjectUtil.file2resource(project, errorDetails[i].getFile());

            if (errorFile != null) {
                errorFiles.add(new ErrorFile(errorFile.getProjectRelativePath().toOSString(), mainFile));
            }

            CompilerMessage ce = new CompilerMessage();
            ce.setFileName(new Path(errorDetails[i].getFile()));
            ce.setMessage(errorDetails[i].getMessage());
            // Errors take their number from the message text, while warnings use the JSON msgNum
            // field.
            ce.setMessageNumber(getMessageNumber(errorDetails[i].getMessage()));
            ce.setMessageLine(errorDetails[i].getMessgeLine());
            ce.setSeverity(IMarker.SEVERITY_ERROR);
            ce.setMessageType(CompilerMessage.MessageType.ERROR);
            ce.setMessageColumn(errorDetails[i].getColumn());
            ptMessages.add(ce);
        }
    }

    /**
     * Reads the number inside the last pair of parentheses, e.g. "Unknown field (196)" gives 196,
     * while "bad (x)" or text without parentheses gives 0.
     */
    private int getMessageNumber(String message) {
        int startIndex = message.lastIndexOf('(');
        int endIndex = message.lastIndexOf(')');
        // This also rejects a ")" that comes before the last "(", e.g. "a) b(" returns 0.
        if (startIndex == -1 || endIndex == -1 || startIndex >= endIndex) {
            return 0;
        }
        String number = message.substring(startIndex + 1, endIndex);
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void processWarningMessage(MessageDetail[] warningDetails, List<CompilerMessage> ptMessages) {
        if (warningDetails == null || warningDetails.length == 0) {
            return;
        }

        for (int i = 0; i < warningDetails.length; i++) {
            CompilerMessage ce = new CompilerMessage();
            ce.setFileName(new Path(warningDetails[i].getFile()));
            ce.setMessage(warningDetails[i].getMessage());
            ce.setMessageNumber(warningDetails[i].getMessageNumber());
            ce.setMessageLine(warningDetails[i].getMessgeLine());
            ce.setSeverity(IMarker.SEVERITY_WARNING);
            ce.setMessageType(CompilerMessage.MessageType.WARNING);
            ce.setMessageColumn(warningDetails[i].getColumn());
            ptMessages.add(ce);
        }
    }

    private class CompilerBuildMessage {
        @SerializedName("ttProjectErrors")
        private MessageDetail[] errors;

        @SerializedName("ttProjectWarnings")
        private MessageDetail[] warnings;

        @SerializedName("compiledFiles")
        private int compiledFiles;

        @SerializedName("errorFiles")
        private int errorFiles;

        /**
         * Builds a new array on each call, splitting any multi-line error into one detail per line
         * so that each line becomes its own compiler message.
         */
        public MessageDetail[] getErrors() {
            List<MessageDetail> errorDetails = new ArrayList<>();
            if (errors != null) {
                for (MessageDetail messageDetail : errors) {
                    if (messageDetail.getMessage().contains("\n")) {
                        errorDetails.addAll(getCopiedMessage(messageDetail));
                    } else {
                        errorDetails.add(messageDetail);
                    }
                }
            }
            return errorDetails.toArray(new MessageDetail[errorDetails.size()]);
        }

        private List<MessageDetail> getCopiedMessage(MessageDetail messageDetail) {
            List<MessageDetail> copiedMessages = new ArrayList<>();
            // String.split drops trailing empty pieces, so "a\nb\n" gives two copies with messages
            // "a" and "b", both keeping the original file, line, column and number.
            String[] msgs = messageDetail.getMessage().split("\\n");
            for (String msg : msgs) {
                MessageDetail copy = new MessageDetail(messageDetail);
                copy.setMessage(msg);
                copiedMessages.add(copy);
            }
            return copiedMessages;
        }

        public MessageDetail[] getWarnings() {
            return warnings;
        }

        public boolean hasErrorOrWarning() {
            // A present warnings array counts even when it is empty, and processWarningMessage
            // then adds nothing.
            return errorFiles > 0 || warnings != null;
        }

    }

    private class MessageDetail {
        @SerializedName("fileName")
        private String fileName;

        @SerializedName("mainFileName")
        private String mainFile;

        @SerializedName("colNum")
        private int colNum;

        @SerializedName("rowNum")
        private int lineNum;

        @SerializedName("msgNum")
        private int msgNum;

        @SerializedName("msg")
        private String message;

        /**
         * Copies every field, so split lines keep the source position of the original entry.
         */
        MessageDetail(MessageDetail messageDetail) {
            this.fileName = messageDetail.fileName;
            this.mainFile = messageDetail.mainFile;
            this.colNum = messageDetail.colNum;
            this.lineNum = messageDetail.lineNum;
            this.msgNum = messageDetail.msgNum;
            this.message = messageDetail.message;
        }

        public String getFile() {
            return fileName;
        }

        public String getMainFile() {
            return mainFile;
        }

        public int getMessageNumber() {
            return msgNum;
        }

        public int getColumn() {
            return colNum;
        }

        public int getMessgeLine() {
            return lineNum;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String str) {
            message = str;
        }
    }

    private CompilerBuildMessage getCompilerJSONMessage() throws CoreException {
        CompilerBuildMessage resultMessage = null;
        // Create Gson object
        Gson gson = new Gson();

        // Read Result File in JSON format and convert it into CompilerBuildMessage
        try (FileReader reader = new FileReader(compileResultFile)) {
            // Gson fills the private fields by name through the annotations, and keys that are
            // missing stay null or 0.
            resultMessage = gson.fromJson(reader, CompilerBuildMessage.class);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.daltelin.pdt.project",
                                               IStatus.OK, e.getMessage(), null));
        }
        return resultMessage;
    }

    /*
     * A class to hold compile errors
     */
    class ErrorFile {
        private String errFile;

        private IResource mainFile;

        /**
         * Set from the error file path, so ErrorFile entries are distinct per error file.
         */
        private String mainFileName;

        /**
         * Only mainFileName takes part in hashing and equality, so two entries with the same error
         * path but different main resources are equal, and the HashSet keeps the first one added.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mainFileName == null) ? 0 : mainFileName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ErrorFile other = (ErrorFile)obj;
            if (mainFileName == null) {
                if (other.mainFileName != null)
                    return false;
            } else if (!mainFileName.equals(other.mainFileName))
                return false;
            return true;
        }

        /**
         * mainFileName is copied from the error path and not from mainFile, which makes error-path
         * deduplication the rule.
         */
        public ErrorFile(String errorFile, IResource mainFile) {
            super();
            this.errFile = errorFile;
            this.mainFile = mainFile;
            this.mainFileName = errorFile;
        }

        public String getErrorFile() {
            return errFile;
        }

        public IResource getMainFile() {
            return mainFile;
        }

    }
}

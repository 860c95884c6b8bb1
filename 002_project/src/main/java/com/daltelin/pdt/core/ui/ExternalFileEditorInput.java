package com.daltelin.pdt.core.ui;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.ui.ide.FileStoreEditorInput;

/**
 * The editor input of a file outside the workspace; inputs of the same file are equal, so the
 * editor showing it can be found.
 */
public class ExternalFileEditorInput extends FileStoreEditorInput
{
    public ExternalFileEditorInput(File file)
    {
        // Equality comes from the file store, so two inputs on one local file are equal.
        super(EFS.getLocalFileSystem().fromLocalFile(file));
    }
}

package com.daltelin.pdt.project.codeinfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Set;

/**
 * File helpers of the code model.
 */
final class FileUtil
{
    /** File system types of network mounts. */
    private static final Set<String> NETWORK_TYPES = Set.of("nfs", "nfs4", "cifs", "smbfs", "smb3", "fuse.sshfs", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            "sshfs", "afs", "9p", "webdav", "davfs"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    private FileUtil()
    {
    }

    /**
     * Whether the file lies on a network share (a UNC path, or a network file system mount),
     * where reading many small files is slow.
     */
    static boolean isSlowDevice(File file)
    {
        // UNC paths (\\server\share or //server/share) count as network without asking the file
        // system.
        if (file.getPath().startsWith("\\\\") || file.getPath().startsWith("//")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            return true;
        }
        try
        {
            FileStore store = Files.getFileStore(file.toPath());
            // Lowercased with the root locale so the match does not depend on the user's locale.
            return NETWORK_TYPES.contains(store.type().toLowerCase(Locale.ROOT));
        }
        catch (IOException e)
        {
            // When the file store cannot be read, the file counts as local.
            return false;
        }
    }
}

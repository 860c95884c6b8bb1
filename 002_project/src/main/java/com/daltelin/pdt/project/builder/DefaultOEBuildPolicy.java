package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.preferences.IProjectPreferences;
import com.daltelin.pdt.project.preferences.OEProjectPreferences;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The build policy of the preferences: compilable and include files by their extensions, r-code
 * (".r") and class (".cls") files, static files filtered by the comma-separated name patterns of
 * the static filter (such as "*.bak,*.tmp") and by the project's own filters (project-relative
 * paths of files or folders, such as ".settings"), and the number of failures that stops a build
 * (0 for no limit).
 */
public class DefaultOEBuildPolicy implements IBuildPolicy
{
    private IPath staticFilePath;

    private String[] staticPathFilters = new String[0];

    @Override
    public int getMaxBuildFailures()
    {
        return OEProjectPreferences.getInt(IProjectPreferences.P_MAX_BUILD_FAILURES);
    }

    @Override
    public boolean isCheckRCodeTimestamp()
    {
        return true;
    }

    @Override
    public boolean isBuildable(IFile file)
    {
        return OEProjectUtil.isCompilable(file);
    }

    @Override
    public String getStaticFileFilter()
    {
        return OEProjectPreferences.getPreference(IProjectPreferences.P_STATICFILTER);
    }

    @Override
    public boolean isFiltered(IFile file)
    {
        // Project filters match by whole path segments: ".settings" filters ".settings/a.prefs"
        // but not ".settingsx/a.prefs".
        for (String path : staticPathFilters)
        {
            if (new Path(path).isPrefixOf(file.getProjectRelativePath()))
            {
                return true;
            }
        }
        String filter = getStaticFileFilter();
        if (filter == null || filter.trim().isEmpty())
        {
            return false;
        }
        // Blank patterns, such as those from "a,,b" or a trailing comma, are skipped.
        for (String pattern : filter.split(",")) //$NON-NLS-1$
        {
            String glob = pattern.trim();
            if (!glob.isEmpty())
            {
                PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + glob); //$NON-NLS-1$
                // Only the file name is matched, never its folder, so "*.bak" also filters
                // "src/x.bak".
                if (matcher.matches(Paths.get(file.getName())))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isInclude(IFile file)
    {
        return OEProjectUtil.isInclude(file);
    }

    @Override
    public IPath getStaticFilePath()
    {
        return staticFilePath;
    }

    public void setStaticFilePath(IPath staticFilePath)
    {
        this.staticFilePath = staticFilePath;
    }

    public void setStaticPathFilters(String[] staticPathFilters)
    {
        this.staticPathFilters = staticPathFilters;
    }

    @Override
    public boolean isRCode(IFile file)
    {
        // Extensions are compared ignoring case, so "A.R" is r-code; a file with no extension is
        // neither r-code nor a class.
        return "r".equalsIgnoreCase(file.getFileExtension()); //$NON-NLS-1$
    }

    @Override
    public boolean isClass(IFile file)
    {
        return "cls".equalsIgnoreCase(file.getFileExtension()); //$NON-NLS-1$
    }
}

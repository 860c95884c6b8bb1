package com.daltelin.pdt.platform;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Path;

/**
 * Operating system services: the platform, its environment and the runtime installs. A runtime
 * install is a folder named by the DLC environment variable (or the system property DLC) holding a
 * "version" file such as "OpenEdge Release 12.2 as of ...".
 */
public class PlatformSupport
{
    /**
     * The first dotted number of the text: "OpenEdge Release 12.2 as of ..." gives "12.2".
     */
    private static final Pattern VERSION = Pattern.compile("(\\d+(\\.\\d+)*)"); //$NON-NLS-1$

    public static final int WINDOWS_32 = 0;
    public static final int LINUX = 1;
    public static final int UNIX = 2;
    public static final int WINDOWS_64 = 4;

    /** The platform number: 0 and 4 are 32- and 64-bit Windows, 1 Linux, 2 other systems. */
    public int getPlatform()
    {
        // For example, 64-bit Windows gives 4, Linux 1, and other Unix systems 2.
        if (PlatformUtil.isWindowsPlatform())
        {
            return PlatformUtil.isWindows64Platform() ? WINDOWS_64 : WINDOWS_32;
        }
        return PlatformUtil.isLinuxPlatform() ? LINUX : UNIX;
    }

    public String getOSEnv(String name)
    {
        // A system property overrides the environment variable of the same name.
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }

    public Properties getEnvironment()
    {
        Properties environment = new Properties();
        for (Map.Entry<String, String> entry : System.getenv().entrySet())
        {
            environment.setProperty(entry.getKey(), entry.getValue());
        }
        return environment;
    }

    public Proversion[] getProversions()
    {
        List<Proversion> result = new ArrayList<Proversion>();
        String dlc = getOSEnv("DLC"); //$NON-NLS-1$
        // At most one install is found, the one DLC names.
        if (dlc != null && !dlc.isEmpty())
        {
            File versionFile = new File(dlc, "version"); //$NON-NLS-1$
            try
            {
                // The whole version file is read. A text without a number gives no install.
                String text = new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8);
                Matcher matcher = VERSION.matcher(text);
                if (matcher.find())
                {
                    String workpath = getOSEnv("WRKDIR"); //$NON-NLS-1$
                    // The work folder falls back to the JVM's current folder.
                    if (workpath == null || workpath.isEmpty())
                    {
                        workpath = System.getProperty("user.dir"); //$NON-NLS-1$
                    }
                    result.add(new ProversionImpl(matcher.group(1), new Path(dlc), new Path(workpath)));
                }
            }
            catch (IOException e)
            {
                // no readable install there
            }
        }
        return result.toArray(new Proversion[result.size()]);
    }

    /**
     * Answers the install of the given version, matched on major.minor, or null when there is none.
     */
    public Proversion getProversion(String version)
    {
        if (version == null)
        {
            return null;
        }
        ProversionImpl wanted = new ProversionImpl(version, null, null);
        for (Proversion proversion : getProversions())
        {
            // Only major and minor are compared, so any patch level of the wanted version matches.
            if (proversion.getMajorVersion() == wanted.getMajorVersion()
                    && proversion.getMinorVersion() == wanted.getMinorVersion())
            {
                return proversion;
            }
        }
        return null;
    }

    /** The UI controls library of the Windows runtime is not present on other systems. */
    public boolean isUltraControlsAvailable()
    {
        return false;
    }

    public String getUltraControlVersion(String version)
    {
        return null;
    }

    /** The command that runs a program in a shell window of its own, with the given title. */
    public String[] getShellProgram(String title, boolean waitForApplication)
    {
        if (PlatformUtil.isWindowsPlatform())
        {
            if (waitForApplication)
            {
                // start takes its first quoted argument as the window title, so the title is
                // quoted. /wait blocks until the program ends.
                return new String[] {"cmd.exe", "/c", "start", "/wait", "\"" + title + "\""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            }
            return new String[] {"cmd.exe", "/c", "start", "\"" + title + "\""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        }
        // elsewhere the program runs directly, with no shell window of its own
        return new String[0];
    }
}

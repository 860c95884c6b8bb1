/*
 * Holds one platform value that must be exactly "Linux", "Windows" or "All", checked when
 * constructed and on each set. equals ignores case, and hashCode uses the stored value.
 */
package com.daltelin.pdt.project;

public class PropathPlatformEntry
{
    private String platform;

    public PropathPlatformEntry(String platform)
    {
        this.setPlatform(platform);
    }

    public String getPlatform()
    {
        return platform;
    }

    public void setPlatform(String platform)
    {
        if (platform == null)
            throw new IllegalArgumentException("platform cannot be null");

        // The match is exact, so "linux" or "all" throws IllegalArgumentException.
        if (PropathConstants.PLATFORM_LINUX.equals(platform) ||
            PropathConstants.PLATFORM_WINDOWS.equals(platform) ||
            PropathConstants.ALL_PLATFORMS.equals(platform)) {
            this.platform = platform;
        } else {
            throw new IllegalArgumentException("platform is not of supported type");
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof PropathPlatformEntry) {
           PropathPlatformEntry env = ((PropathPlatformEntry)obj);
           // Compares case-insensitively, although the setter admits only the exact spellings.
           return (env.getPlatform().equalsIgnoreCase(platform));
        }
       return false;
    }

    @Override
    public int hashCode()
    {
       return platform.hashCode();
    }
}

/*
 * Holds one environment value that must be exactly "gui", "tty", "web" or "all", checked when
 * constructed and on each set. equals ignores case, and hashCode uses the stored value.
 */
package com.daltelin.pdt.project;

public class PropathEnvironmentEntry
{
    private String environment;

    public PropathEnvironmentEntry(String environment)
    {
        this.setEnvironment(environment);
    }

    public String getEnvironment()
    {
        return environment;
    }

    public void setEnvironment(String environment)
    {
        if (environment == null)
            throw new IllegalArgumentException("environment cannot be null");

        // An exact match is required, so "GUI" throws even though equals would treat it as equal
        // to "gui".
        if (PropathConstants.GUI_ENVIRONMENT.equals(environment) ||
            PropathConstants.TTY_ENVIRONMENT.equals(environment) ||
            PropathConstants.WEB_ENVIRONMENT.equals(environment) ||
            PropathConstants.ALL_ENVIRONMENTS.equals(environment))
            this.environment = environment;
        else
            throw new IllegalArgumentException("environment is not of supported type");
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof PropathEnvironmentEntry) {
            PropathEnvironmentEntry env = ((PropathEnvironmentEntry)obj);
            // Compares case-insensitively; the setter's lowercase-only rule means stored values
            // differ only when their text differs.
            return (env.getEnvironment().equalsIgnoreCase(environment));
         }
        return false;
    }

    @Override
    public int hashCode()
    {
        return environment.hashCode();
    }
}

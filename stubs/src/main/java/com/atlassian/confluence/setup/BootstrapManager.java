// Stand-in for the host web application's bootstrap manager (the host is not served): a plain class
// whose home folder comes from the system property "confluence.home" (default: the working directory).
package com.atlassian.confluence.setup;

import java.io.File;

public class BootstrapManager {

    public static final String HOME_PROPERTY = "confluence.home";

    public String getApplicationHome() {
        return System.getProperty(HOME_PROPERTY, System.getProperty("user.dir"));
    }

    public File getLocalHome() {
        return new File(getApplicationHome());
    }
}

/*
 * Holds localized UI strings for the project plugin: NLS fills each public static String field
 * from the matching key in the project message bundle.
 */
package com.daltelin.pdt.project;

import org.eclipse.osgi.util.NLS;

/**
 * Static class for internationalization
 */
public final class ResourceHandler extends NLS {
    
    private static final String BUNDLE_NAME = "project"; //$NON-NLS-1$

    private ResourceHandler() {
    }
    
    static {
        // Runs when the class loads, so every field is filled before any code can read it.
        NLS.initializeMessages(BUNDLE_NAME, ResourceHandler.class);
    }

    public static String OpenEdgeProjectCreationWizard_Wizard_Title;
    public static String OpenEdgeProjectWizardBasePage_Page_Description;
    public static String OpenEdgeSettingsPropertiesPage_Web_Content_Label;
    public static String StaticContextRootComposite_Context_Root_Label;
    public static String OpenEdgeProjectWizardBasePage_Page_Title;
    public static String OpenEdgeSettingsPropertiesPage_Not_available_for_closed_projects;
    public static String TargetRuntime;
    public static String NewDotDotDot;
    public static String InvalidServerTarget;
    public static String ConfigureSettings;

}

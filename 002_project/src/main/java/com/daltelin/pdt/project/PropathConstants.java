/*
 * Shared string constants for PROPATH handling: ids of the standard library containers, platform
 * and environment values, display names, entry kinds, path variables and the default file name.
 * PropathEntry, PropathEnvironmentEntry and PropathPlatformEntry validate their input against
 * these values with exact, case-sensitive matches. PropathReader matches entry paths against the
 * library ids to fill in missing display names, and it uses the path variables to choose a default
 * platform.
 */
package com.daltelin.pdt.project;

public interface PropathConstants {
    /**
     * The ids are built from this base, so GUI_LIBRARIES is "com.daltelin.pdt.text.GUI_LIBRARIES".
     * PropathReader compares an entry's path against these ids, ignoring case, to assign a display
     * name.
     */
    public final static String LIBRARIES_BASE          = "com.daltelin.pdt.text";
    public final static String GUI_LIBRARIES           = LIBRARIES_BASE + ".GUI_LIBRARIES";
    public final static String TTY_LIBRARIES           = LIBRARIES_BASE + ".TTY_LIBRARIES";
    public final static String WEB_LIBRARIES           = LIBRARIES_BASE + ".WEB_LIBRARIES";
    public final static String DLC_PATHS               = LIBRARIES_BASE + ".DLC_PATHS";
    public final static String DYNAMICS_LIBRARIES      = LIBRARIES_BASE + ".DYNAMICS_LIBRARIES";

    /**
     * PropathPlatformEntry accepts only these two values and ALL_PLATFORMS, matched
     * case-sensitively.
     */
    public final static String PLATFORM_LINUX   = "Linux";
    public final static String PLATFORM_WINDOWS = "Windows";

    /**
     * PropathReader assigns the GUI, TTY, Web and DLC names by path. No code here assigns
     * DYNAMICS_PATHS_NAME.
     */
    public final static String GUI_LIBRARIES_NAME      = "Standard GUI Libraries";
    public final static String TTY_LIBRARIES_NAME      = "Standard TTY Libraries";
    public final static String WEB_LIBRARIES_NAME      = "Standard Web Libraries";
    public final static String DLC_PATHS_NAME          = "Standard DLC Paths";
    public final static String DYNAMICS_PATHS_NAME     = "Standard Progress Dynamics Libraries";

    /**
     * PropathEntry.setKind accepts only these strings, compared case-sensitively. "res" and
     * "includeTooling" are not listed, so an entry cannot be built with those as its kind.
     */
    public final static String PROPATH_ENTRY_KINDS[] = {
        "con", //$NON-NLS-1$
        "src", //$NON-NLS-1$
        "var", //$NON-NLS-1$
        "lib", //$NON-NLS-1$
        "output", //$NON-NLS-1$
        "dir", //$NON-NLS-1$
        "proj", //$NON-NLS-1$
        "folder", //$NON-NLS-1$
        "file",
        "ini"
    };

    /*
     * OpenEdge propath handling (i.e. for .propath files)
     */
    public final static String CONTAINER               = "con";
    /**
     * The attribute value that PropathReader reads is spelled out literally there, not taken from
     * this constant.
     */
    public final static String INCLUDE_TOOLING         = "includeTooling";
    public final static String SOURCE_DIRECTORY        = "src";
    public final static String VARIABLE_DEFINITION     = "var";
    public final static String PROCEDURE_LIBRARY       = "lib";
    public final static String BUILD_DIRECTORY         = "output";
    public final static String PROPATH_DIRECTORY       = "dir"; 
    public final static String PROJECT_REFERENCE       = "proj";
    public final static String RESOURCE_REFERENCE      = "res";
    public final static String INI_REFERENCE			= "ini";
    public final static String FOLDER_REFERENCE        = "folder";
    public final static String FILE_REFERENCE          = "file";

    /**
     * These four lowercase values are the only ones PropathEnvironmentEntry accepts.
     */
    public final static String GUI_ENVIRONMENT       = "gui"; //$NON-NLS-1$
    public final static String TTY_ENVIRONMENT       = "tty"; //$NON-NLS-1$
    public final static String WEB_ENVIRONMENT       = "web"; //$NON-NLS-1$
    public final static String ALL_ENVIRONMENTS      = "all"; //$NON-NLS-1$

    /**
     * Capitalised "All" is the platform value, unlike the lowercase environment "all"; each check
     * is case-sensitive, so the two are not interchangeable.
     */
    public final static String ALL_PLATFORMS         = "All"; //$NON-NLS-1$

    /*
     * Path variables
     */
    public final static String ROOT_VARIABLE = "@{ROOT}";
    /**
     * For a "dir" entry with no platform attribute, PropathReader picks all platforms when the
     * path equals this variable (ignoring case) or contains ROOT_VARIABLE.
     */
    public final static String WORKING_DIRECTORY_VARIABLE = "@{WORK}";
    
    /*
     * Default Propath Name
     */
    public final static String PROPATH_NAME = ".propath";
}

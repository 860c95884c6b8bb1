/*
 * Turns a Properties set into the dependency generator's settings, validating or defaulting each
 * value as it is stored. The constructor hands everything to setOptionsValues, which reads ten
 * keys and calls one setter per key in a fixed order. A missing dlcHome or projectLocation, or a
 * propath file or output parent folder that does not exist, throws IOException and aborts
 * construction. An unparsable number only logs a warning and leaves its field at the Java default.
 */
package com.galletro.openedge.dependencymodule;

import com.daltelin.pdt.platform.util.SSoTPdtUtil;
import com.galletro.openedge.dependencymodule.helper.GraphUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DMGeneratorOptions {
  public static final Logger logger = LoggerFactory.getLogger(DMGeneratorOptions.class);

  String dlcHome;
  String projectLocation;
  String pdsProjectName;
  String dmOutputLocation;
  String workspaceLocation;
  String propathFileLocation;
  /**
   * Null unless dmBuildMode parses to 1, 2 or 3.
   */
  String dmBuildMode;
  Set<String> procedureFileExtensions;
  Set<String> includeFileExtensions;
  /**
   * Stays 0 when defaultPoolSize is missing or not an integer; any parsed value, zero or negative
   * included, is stored as is.
   */
  int defaultPoolSize;

  public DMGeneratorOptions(Properties properties) throws IOException {
    setOptionsValues(properties);
  }

  private void setOptionsValues(Properties properties) throws IOException {
    String dlcHome = properties.getProperty("dlcHome");
    String projectLocation = properties.getProperty("projectLocation");
    String pdsProjectName = properties.getProperty("pdsProjectName");
    String workspaceLocation = properties.getProperty("workspaceLocation");
    String dmOutputLocation = properties.getProperty("dmOutputLocation");
    String propathFileLocation = properties.getProperty("propathFileLocation");
    String procedureFileExtensions = properties.getProperty("procedureFileExtensions");
    String includeFileExtensions = properties.getProperty("includeFileExtensions");
    String defaultPoolSize = properties.getProperty("defaultPoolSize");
    String dmBuildMode = properties.getProperty("dmBuildMode");

    // Order matters: setWorkspaceLocation and setPropathLocation default from the project location
    // stored just above. setDmOutputLocation reads projectLocation, pdsProjectName and
    // workspaceLocation, so it must run after all three.
    setDlcHome(dlcHome);
    setProjectLocation(projectLocation);
    setProjectName(pdsProjectName);
    setWorkspaceLocation(workspaceLocation);
    setPropathLocation(propathFileLocation);
    setDmOutputLocation(dmOutputLocation);
    setDefaultPoolSize(defaultPoolSize);
    setProcedureFileExtensions(procedureFileExtensions);
    setIncludeFileExtensions(includeFileExtensions);
    setDmBuildMode(dmBuildMode);
  }

  private void setDmBuildMode(String dmBuildMode) {
    if (dmBuildMode != null) {
      try {
        int buildMode = Integer.parseInt(dmBuildMode);
        // Other integers, such as 0 or 4, are ignored without a warning, so the field stays null.
        if (buildMode == 1) {
          this.dmBuildMode = GraphDBConstants.DM_BUILD_MODE_ONE;
        }
        else if (buildMode == 2) {
          this.dmBuildMode = GraphDBConstants.DM_BUILD_MODE_TWO;
        }
        else if (buildMode == 3) {
          this.dmBuildMode = GraphDBConstants.DM_BUILD_MODE_THREE;
        }
      }
      catch (NumberFormatException e) {
        logger.warn("Using default value for 'dmBuildMode'. " + e.getMessage());
      }
    }
  }

  private void setIncludeFileExtensions(String includeFileExtensions) {
    if (includeFileExtensions != null) {
      this.includeFileExtensions = getSetFromCommaSeparatedString(includeFileExtensions);
    }
  }

  private void setProcedureFileExtensions(String procedureFileExtensions) {
    if (procedureFileExtensions != null) {
      this.procedureFileExtensions = getSetFromCommaSeparatedString(procedureFileExtensions);
    }
  }

  private void setDefaultPoolSize(String defaultPoolSize) {
    if (defaultPoolSize != null) {
      try {
        int poolSize = Integer.parseInt(defaultPoolSize);
        this.defaultPoolSize = poolSize;
      }
      catch (NumberFormatException e) {
        logger.warn("Using default value for 'defaultPoolSize'. " + e.getMessage());
      }
    }
  }

  private void setDmOutputLocation(String dmOutputLocation) throws IOException {
    if (dmOutputLocation == null) {
      logger.info("'dmOutputLocation' not provided. Trying to use workspace location");
      // Example: with projectLocation /ws/proj and no workspace or project name given, this yields
      // /ws/.metadata/.plugins/com.daltelin.pdt.project/proj/ followed by
      // GraphUtil.getBase64urlSafeString("proj").
      dmOutputLocation = getDmOutputLocationRelativeToWorkspace();
      File dmDbLocationParent = new File(dmOutputLocation).getParentFile();
      // Only the parent, the per-project folder, must exist; the final folder is not checked. An
      // explicitly given location skips both the derivation and this check.
      if (!dmDbLocationParent.exists()) {
        throw new IOException("The location " + dmDbLocationParent
                + " doesn't exist. Provide correct 'dmOutputLocation' or 'workspaceLocation' using -D option");
      }
    }
    this.dmOutputLocation = dmOutputLocation;
  }

  private void setPropathLocation(String propathFileLocation) throws IOException {
    // projectLocation is already non-null here, so an absent value defaults to <project>/.propath;
    // a given or derived path must exist.
    if (propathFileLocation == null && projectLocation != null) {
      propathFileLocation = Paths.get(projectLocation, ".propath").toString();
    }
    if (!new File(propathFileLocation).exists()) {
      throw new IOException("The location " + propathFileLocation
              + " doesn't exist. Provide correct 'propathFileLocation' using -DpropathFileLocation");
    }
    this.propathFileLocation = propathFileLocation;
  }

  private void setWorkspaceLocation(String workspaceLocation) {
    if (workspaceLocation == null && projectLocation != null) {
      // Defaults to the parent of the absolute project path; for example, a relative "proj"
      // resolved against /home/u gives /home/u.
      workspaceLocation = new File(projectLocation).getAbsoluteFile().getParent();
    }
    this.workspaceLocation = workspaceLocation;
  }

  private void setProjectLocation(String projectLocation) throws IOException {
    if (projectLocation == null) {
      throw new IOException("Provide 'projectLocation' using -DprojectLocation");
    }
    File projectLocationFile = new File(projectLocation);
    if (!projectLocationFile.exists()) {
      throw new IOException("Provided 'projectLocation' doesn't exist: " + projectLocation);
    }
    this.projectLocation = projectLocation;
  }

  private void setProjectName(String pdsProjectName) {
    // An empty name counts as missing, so the output path falls back to the project directory
    // name.
    if (pdsProjectName != null && !pdsProjectName.isEmpty()) {
      this.pdsProjectName = pdsProjectName;
    }
  }

  private void setDlcHome(String dlcHome) throws IOException {
    if (dlcHome == null) {
      throw new IOException("Provide 'dlcHome' using -DdlcHome");
    }

    // Receives the module name and this class's name along with the path; nothing here catches
    // what it throws, so any exception leaves the constructor.
    SSoTPdtUtil.validateDLCForSSot(dlcHome,
            GraphDBConstants.MODULE_NAME,
            DMGeneratorOptions.class.getName());

    this.dlcHome = dlcHome;
  }

  /**
   * Builds <workspace>/.metadata/.plugins/com.daltelin.pdt.project/<name>/<encoded name>. Returns
   * null unless both the project and workspace locations are known.
   */
  private String getDmOutputLocationRelativeToWorkspace() throws IOException {
    if (projectLocation != null && workspaceLocation != null) {
      String projectDirName = new File(projectLocation).getName();
      String projectName = pdsProjectName == null ? projectDirName : pdsProjectName;

      Path dmDbLocationPath = Paths.get(workspaceLocation,
              ".metadata/.plugins/com.daltelin.pdt.project",
              projectName,
              GraphUtil.getBase64urlSafeString(projectName));

      return dmDbLocationPath.toString();
    }

    return null;
  }

  private Set<String> getSetFromCommaSeparatedString(String inputS) {
    // Splits on commas and trims each piece into an unordered set, so " .p, .w,.p " gives {".p",
    // ".w"}. Trailing empty pieces are dropped by split, but an inner one, as in ".p,,.w", adds an
    // empty string.
    return Stream.of(inputS.split(","))
            .map(x -> x.trim())
            .collect(Collectors.toSet());
  }
}

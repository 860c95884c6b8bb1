/*
 * Mutable bean for a project's graph record. Setters fill it field by field and nothing is
 * checked, so any field may be null until it is set.
 */
package com.galletro.openedge.dependencymodule;

/**
 * A project as the graph stores it: name, location, runtime version and propath.
 */
public class ProjectDetails {
	private String projectName;
	private String projectPath;
	private String proVersion;
	/**
	 * The setter keeps the caller's array itself, so later changes to that array show here.
	 */
	private PropathDetails[] propathDetails;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	public String getProVersion() {
		return proVersion;
	}

	public void setProVersion(String proVersion) {
		this.proVersion = proVersion;
	}

	public PropathDetails[] getPropathDetails() {
		return propathDetails;
	}

	public void setPropathDetails(PropathDetails[] propathDetails) {
		this.propathDetails = propathDetails;
	}

	@Override
	public String toString() {
		// Only the name and path are printed; the runtime version and the propath stay out of the
		// text.
		return "ProjectDetails [projectName=" + projectName + ", projectPath=" + projectPath + "]";
	}
}

package com.daltelin.pdt.project;

/**
 * A named path variable of a project configuration (such as APP or DB) and its location.
 */
public class ConfigurationVariable {
	private final String name;
	private final String location;

	/**
	 * Both values are kept as given; the location is not resolved here.
	 */
	public ConfigurationVariable(String name, String location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}
}

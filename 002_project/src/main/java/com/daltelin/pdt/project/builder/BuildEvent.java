package com.daltelin.pdt.project.builder;

import com.daltelin.pdt.project.IOpenEdgeProject;

/**
 * Event describing a build state change of a compile unit or an OpenEdge project.
 *
 */
public class BuildEvent {
	
	private final CompileJobManager.BuildEventType eventType;
	private final CompileUnit compileUnit;
	private final IOpenEdgeProject oeProject;

	
	/**
	 * Constructs a new build event for the specified compile unit.
	 * @param compileUnit compile unit for which the event is constructed
	 * @param eventType - type of event
	 * @throws IllegalArgumentException is thrown if <code>compileUnit</code> is null
	 */
	public BuildEvent(CompileUnit compileUnit, CompileJobManager.BuildEventType eventType) {
		// Exactly one of compile unit or project is non-null in an event.
		if (compileUnit == null)
			throw new IllegalArgumentException();
		
		this.eventType = eventType;
		this.compileUnit = compileUnit;
		this.oeProject = null;
	}

	/**
	 * Constructs a new build event for the specified OpenEdge project.
	 * @param oeProject OpenEdge project for which the event is constructed
	 * @param eventType - type of event
	 * @throws IllegalArgumentException is thrown if <code>oeProject</code> is null
	 */
	public BuildEvent(IOpenEdgeProject oeProject, CompileJobManager.BuildEventType eventType) {
		if (oeProject == null)
			throw new IllegalArgumentException();
		
		this.eventType = eventType;
		this.compileUnit = null;
		this.oeProject = oeProject;
	}

	/**
	 * Returns OpenEdge project for which the event is occurred.
	 * @return OpenEdge project
	 */
	public IOpenEdgeProject getOpenEdgeProject() {
		// For unit events, the project is taken from the unit rather than stored.
		if (compileUnit != null)
			return compileUnit.getOpenEdgeProject();
		else
			return oeProject;
	}

	/**
	 * Returns build event type.
	 * @return build event type*/
	public CompileJobManager.BuildEventType getEventType() {
		return eventType;
	}

	/**
	 * Returns compile unit for which the event is constructed.
	 * @return compile unit
	 */
	public CompileUnit getCompileUnit() {
		return compileUnit;
	}
}

/*
 * Describes one code model change: its type, the project name, the element involved and the code
 * containers it affects.
 */
package com.daltelin.pdt.project.codeinfo;

import com.daltelin.core.metadata.ICodeContainerInfo;
import com.daltelin.core.metadata.IOpenEdgeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CodeModelEvent implements ICodeModelEvent {
	
	private EventType type;
	private String oeproject;
	private IOpenEdgeElement element;
	private List<ICodeContainerInfo> codeContainers;
	
	public CodeModelEvent(EventType type, String oeproject, IOpenEdgeElement element) {
		// Leaves the container list to be derived from the element on first request.
		this(type, oeproject, element, null);
	}
	
	public CodeModelEvent(EventType type, String oeproject, IOpenEdgeElement element, List<ICodeContainerInfo> codeContainers) {
		this.type = type;
		this.oeproject = oeproject;
		this.element = element;
		this.codeContainers = codeContainers;
	}
	
	@Override
	public EventType getType() {
		return type;
	}

	@Override
	public String getOEProject() {
		return oeproject;
	}

	@Override
	public IOpenEdgeElement getOpenEdgeElement() {
		return element;
	}

	@Override
	public List<ICodeContainerInfo> getCodeContainers() {
		// The list is built once from the element and kept, so later calls return the same list.
		// An element that is not a container gets an empty immutable list, which is not stored, so
		// the element is checked again on every call.
		if (codeContainers == null) {
			if (!(element instanceof ICodeContainerInfo)) {
				return Collections.emptyList();
			}
			codeContainers = new ArrayList<>();
			codeContainers.add((ICodeContainerInfo)element);
		}
		return codeContainers;
	}
}

package com.daltelin.pdt.project.properties;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the propath containers of an array input as the rows of a table.
 */
public class PropathContainerContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		// Only an array input gives rows, and that array itself is returned.
		return inputElement instanceof Object[] ? (Object[])inputElement : new Object[0];
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}

package com.daltelin.pdt.project.connection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Gives the SQL aliases of an alias model as the rows of a table.
 */
public class SQLAliasContentProvider implements IStructuredContentProvider
{
    @Override
    public Object[] getElements(Object inputElement)
    {
        // Any other input, null included, gives no rows instead of an error.
        return inputElement instanceof SQLAliasModel ? ((SQLAliasModel) inputElement).getElements() : new Object[0];
    }

    /**
     * Nothing to release; the rows are taken from the input each time.
     */
    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}

/*
 * Install delegate for the ChUI facet; its doInstall hook is empty, so installing this facet does
 * no extra work of its own here.
 */
package com.daltelin.pdt.project.facet.chui;

import com.daltelin.pdt.project.facet.AbstractOEFacetInstallDelegate;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class OEChUIFacetInstallDelegate extends AbstractOEFacetInstallDelegate implements IOEChUIDataModelProperties
{

	@Override
	protected void doInstall(IProgressMonitor monitor) throws CoreException
	{
	}
	
}

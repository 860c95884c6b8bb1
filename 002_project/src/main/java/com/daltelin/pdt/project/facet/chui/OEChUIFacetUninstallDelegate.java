/*
 * Uninstall delegate for the ChUI facet that reuses the inherited uninstall behaviour unchanged.
 */
package com.daltelin.pdt.project.facet.chui;

import com.daltelin.pdt.project.facet.OEFacetUninstallDelegate;

public class OEChUIFacetUninstallDelegate extends OEFacetUninstallDelegate
{

}

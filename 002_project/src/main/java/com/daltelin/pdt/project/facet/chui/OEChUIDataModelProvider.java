/*
 * Data model provider for the ChUI facet that keeps all inherited behaviour unchanged.
 */
package com.daltelin.pdt.project.facet.chui;

import com.daltelin.pdt.project.facet.openedge.OEDataModelProvider;

public class OEChUIDataModelProvider extends OEDataModelProvider implements IOEChUIDataModelProperties
{

}

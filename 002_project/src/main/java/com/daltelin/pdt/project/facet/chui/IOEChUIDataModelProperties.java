/*
 * Marks ChUI facet data-model properties and adds no keys beyond the inherited ones.
 */
package com.daltelin.pdt.project.facet.chui;

import com.daltelin.pdt.project.facet.openedge.IOEDataModelProperties;

public interface IOEChUIDataModelProperties extends IOEDataModelProperties
{
    
}

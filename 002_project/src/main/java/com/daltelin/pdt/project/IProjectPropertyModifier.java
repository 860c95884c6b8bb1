package com.daltelin.pdt.project;

/**
 * Something that edits project properties: reads them in and writes them back.
 */
public interface IProjectPropertyModifier
{
    void refreshValues();

    void storeValues();
}

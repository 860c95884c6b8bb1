package com.daltelin.pdt.project;

/**
 * Finds the propath containers by id.
 */
public interface IPropathContainerStorage
{
    IPropathContributor getContainerbyId(String containerId);

    IPropathContributor[] getSystemContainers();
}

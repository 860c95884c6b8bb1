package com.daltelin.pdt.project;

/**
 * Keeps the configuration of the application servers (PAS for OpenEdge) of the workspace. The
 * plug-in creates it at start; none of its callers asks it for anything yet.
 */
public class PASOEConfigManager {
}

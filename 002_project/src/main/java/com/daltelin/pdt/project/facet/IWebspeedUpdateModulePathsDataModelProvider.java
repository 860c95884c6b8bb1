/*
 * Names the WebSpeed module-path data model's provider class and sets its default module name to
 * "WebSpeed", on top of the inherited property keys.
 */
package com.daltelin.pdt.project.facet;

public class IWebspeedUpdateModulePathsDataModelProvider implements IUpdateModulePathsDataModelProperties {

    public static Class _provider_class = WebspeedUpdateModulePathsDataModelProvider.class;

    public static final String DEFAULT_MODULE_NAME = "WebSpeed";
}

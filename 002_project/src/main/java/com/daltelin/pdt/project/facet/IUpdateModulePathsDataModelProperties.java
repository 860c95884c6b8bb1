package com.daltelin.pdt.project.facet;

/**
 * Property names are plain strings that double as keys into the data model, so the string values
 * must stay as they are for stored or shared models to match.
 */
public interface IUpdateModulePathsDataModelProperties {
   /**
    * Referencing the provider class here ties this property set to its provider; a subtype can
    * declare its own field of the same name to hide this one.
    */
   public static Class _provider_class = UpdateModulePathsDataModelProvider.class;

   /**
    * Defines the name of the openedge project.
    * <p>
    * Type: <code>String</code>
    * </p>
    * <p>
    * Valid Values: this value is the name of the openedge_appserver project that is being modified.
    * </p>
    */
   public static final String PROJECT_NAME = "IFacetDataModelProperties.FACET_PROJECT_NAME";

   /**
    * Denotes which content is being modified.
    * <p>
    * Type: Object of type <code>Content</code>
    * </p>
    * <p>
    * Valid Values: An instance of <code>Content</code>
    * </p>
    * <p>
    * The module to update this path for.
    * </p>
    */
   public static final String CONTENT_DEFINITION = "IOEModuleDataProvider.CONTENT_DEFINITION";

   /**
    * Defines which <code>Content</code> TypeId is being used.
    * <p>
    * Type: <code>String</code>
    * </p>
    * <p>
    * Valid Values: this value represents the TypeId of the container being modified
    * </p>
    * 
    * @see #MODULE_ID
    * @see #MODULE_VERSION
    */
   public static final String MODULE_TYPE_ID = "IUpdateModulePathsDataModelProperties.MODULE_TYPE_ID";

   /**
    * Defines the module to update this path for.
    * <p>
    * Type: <code>String</code>
    * </p>
    * <p>
    * Valid Values: this value represents the id of the module for rest for example "rest"
    * </p>
    */
   public static final String MODULE_ID = "IUpdateModulePathsDataModelProperties.MODULE_ID";

   /**
    * Defines the OE Content source definition ID.
    * <p>
    * Type: String
    * </p>
    * <p>
    * Valid Values: The source definition id from the sourceContainer extension point.
    * </p>
    */
   public static final String MODULE_NAME = "IOEModuleDataProvider.MODULE_NAME";

   /**
    * Defines the OE Content source container version.
    * <p>
    * Type: OEVersion
    * </p>
    * <p>
    * Valid Values: the currently installed version of the OE content.
    * </p>
    * <p>
    * The version of the module that is currently installed.
    * </p>
    * 
    * @see #CONTENT_DEFINITION
    */
   public static final String MODULE_VERSION = "IUpdateModulePathsDataModelProperties.MODULE_VERSION";
}

/*
 * Holds bundle-relative paths for the plugin's icons, plus images built once from some of them
 * when the class is initialized. getImageDescriptor resolves a path against the OEProjectPlugin
 * bundle. If any exception occurs during that lookup, it returns the JFace missing-image
 * descriptor, so the static Image fields are still created. Path constants with no Image field
 * here, such as the wizard paths, are usable only through getImageDescriptor.
 */
package com.daltelin.pdt.project;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class SharedImages {

	public static final String OPENEDGE_LOGO = "icons/16/oelogo16.gif";

	public static final String BUILD_FOLDER = "icons/16/builddirectory.gif";

	public static final String DATABASE_CONNECT = "icons/16/Database-connct.gif";

	public static final String SOURCE_FOLDER = "icons/16/sourcedirectory.gif";
	
	public static final String PROPATH_ENVIRONMENT = "icons/16/sourceenvironment.gif";
	
	public static final String PROPATH_EXCLUDED = "icons/16/excludednode.gif";
	
	public static final String PLATFORM_ALL = "icons/16/AllPlatforms.gif";
	
	public static final String PLATFORM_WINDOWS = "icons/16/WindowsPlatform.gif";
	
	public static final String PLATFORM_LINUX = "icons/16/LinuxPlatform.gif";
	
	public static final String APPSERVER_MODULE = "icons/16/appservermodule.png";
	
	public static final String APPSERVER = "icons/16/appserver.png";
	
	public static final String PASOE_APPSERVER = "icons/16/abl_appserver.png";
	
	public static final String WEBSPEED_DYNAMIC_MODULE = "icons/16/webspeedmodule.gif";
	
	public static final String WEBSPEED_STATIC_MODULE = "icons/16/webspeedStaticWebModule.gif";
	
	public static final String WEBSPEED = "icons/16/webspeed.gif";
	
	/**
	 * Wizard icon paths sit directly under icons rather than icons/16, and none of them gets a
	 * prebuilt Image below.
	 */
	public static final String APPSERVER_WIZARD = "icons/appsrv_wiz.png";
	
	public static final String PASOE_APPSERVER_WIZARD = "icons/abl_appsrv_wiz.png";
	
	public static final String CONNECTION_WIZARD = "icons/connection_wiz.png";

	public static final String PROPATH_WIZARD = "icons/propath_wiz.gif";
	
	public static final String PROJECT_CONFIGURATION_WIZARD = "icons/projectconfiguration_wiz.gif";
	
	public static final String WEBSPEED_DYNAMIC_MODULE_WIZARD = "icons/webSpeeddynamic_wiz.gif";
	
	public static final String STATIC_WEB_WIZARD = "icons/staticweb_wiz.gif";
	
	public static final String DYNAMICS_WIZARD = "icons/dynamicsproject_wiz.gif";
	
	public static final String IMAGE_CHECKED_TYPE = "icons/16/checked_enabled.gif";
	
	public static final String IMAGE_UN_CHECKED_TYPE= "icons/16/unchecked_enabled.gif";
	
	public static final String IMAGE_PARTIAL_CHECKED_TYPE = "icons/16/partial_checked.gif";
	
	public static final String CHECK_TYPE= "icons/16/check.gif";
	
	public static final String CROSS_TYPE= "icons/16/cross.gif";
	
	/**
	 * Every Image field is created eagerly during class initialization. The first real use of the
	 * class (the String constants are inlined and do not count) therefore builds all of these
	 * images at once. They are held for the life of the class.
	 */
	public static final Image IMAGE_BUILD_FOLDER = getImageDescriptor(BUILD_FOLDER).createImage();
	
	public static final Image IMAGE_DB_CONNECT = getImageDescriptor(DATABASE_CONNECT).createImage();

	public static final Image IMAGE_SOURCE_FOLDER = getImageDescriptor(SOURCE_FOLDER).createImage();
	
	public static final Image IMAGE_PROPATH_ENVIRONMENT = getImageDescriptor(PROPATH_ENVIRONMENT).createImage();
	
	public static final Image IMAGE_PROPATH_EXCLUDED = getImageDescriptor(PROPATH_EXCLUDED).createImage();
	
	public static final Image IMAGE_PROPATH_PLATFORM_ALL = getImageDescriptor(PLATFORM_ALL).createImage();
	
	public static final Image IMAGE_PROPATH_PLATFORM_WINDOWS = getImageDescriptor(PLATFORM_WINDOWS).createImage();

	public static final Image IMAGE_PROPATH_PLATFORM_LINUX = getImageDescriptor(PLATFORM_LINUX).createImage();
	
	public static final Image IMAGE_CHECKED= getImageDescriptor(IMAGE_CHECKED_TYPE).createImage();
	
	public static final Image IMAGE_UN_CHECKED= getImageDescriptor(IMAGE_UN_CHECKED_TYPE).createImage();
	
	public static final Image IMAGE_PARTIAL_CHECKED= getImageDescriptor(IMAGE_PARTIAL_CHECKED_TYPE).createImage();
	
	public static final Image CHECK = getImageDescriptor(CHECK_TYPE).createImage(); 
	
	public static final Image CROSS = getImageDescriptor(CROSS_TYPE).createImage(); 
	
	/**
	 * Resolves imageName as a path from the plugin bundle root; for example, BUILD_FOLDER gives
	 * the entry icons/16/builddirectory.gif. The broad catch also covers a null result from
	 * getDefault(), which would throw a NullPointerException on the next call. Any such failure
	 * yields the missing-image descriptor rather than an exception, so the static initializers
	 * above do not fail on a lookup error.
	 */
	public static ImageDescriptor getImageDescriptor(String imageName) {
		
		try {
			URL url = OEProjectPlugin.getDefault().getBundle().getEntry(imageName);
			return ImageDescriptor.createFromURL(url);
		} catch (Exception ex) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
}

/*
 * Keeps a project's build and runtime settings as a map of named sections, and moves them between
 * an XML file and an OEPropertyStore. The file is read with java.beans.XMLDecoder, but only after
 * a DOM pass accepts it as nested HashMap put calls on plain values; it is written with
 * XMLEncoder. importProperties reads the file and copies values into the store, choosing each key
 * from the current platform's section, the other platform's section, the common section or a flat
 * section. exportProperties goes the other way: it rebuilds the common and current-platform
 * sections from the store, keeps the other platform's section, then writes the file and refreshes
 * the workspace. An instance is bound either to a project, whose file is project.xml, or to a bare
 * file location with a preference-backed store.
 */
package com.daltelin.pdt.project.properties;

import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.platform.PlatformUtil;
import com.daltelin.pdt.project.Messages;
import com.daltelin.pdt.project.OEProject;
import com.daltelin.pdt.project.OEProjectPlugin;
import com.daltelin.pdt.project.OEPropertyStore;
import com.daltelin.pdt.project.util.OEMessageUtil;
import com.daltelin.pdt.project.util.OEProjectUtil;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.osgi.framework.Bundle;

/**
 * Instance state is the decoded top-level map plus the file it came from; the static import and
 * export methods do their work on an instance built by one of the two constructors.
 */
public class OEProjectInfo {
    /**
     * Set only by the project constructor. Null means the instance was built from a location,
     * which makes importProperties copy raw values and makes write use a location-based refresh.
     */
    protected IProject  project = null;
    /**
     * Set only by the location constructor; it is used afterwards to find the workspace file to
     * refresh and to gate the shared AVM import.
     */
    protected IPath location;
    /**
     * Resolved lazily by getFile for projects, or set directly by the location constructor or by
     * setFile for named profiles.
     */
    private File projectInfoFile;

    /**
     * Package-visible so the static import and export methods can reach the store of the instance
     * they are given.
     */
    OEPropertyStore oePropertyStore;
    /**
     * Top-level map read from and written to the file; its keys are section names such as
     * COMMON_FIELDS, each mapping to an inner map of property name to string value. A successful
     * read replaces it whole.
     */
    private Map export = new HashMap();
    /**
     * Set at the start of read, before any check, so it records an attempt even when the read
     * fails.
     */
    private boolean hasRead = false;
    
    public static final String PROXYGEN_PROPERTIES = "proxygen";
    /**
     * Key of a flat section that import uses as its last fallback and that export removes before
     * writing.
     */
    public static final String PROJECT_PROPERTIES = "properties";
    
    /**
     * Section keys in the top-level map; each maps to a HashMap of property name to value.
     */
    public static final String COMMON_FIELDS = "Common Fields";
    public static final String WINDOWS_FIELDS = "Windows Fields";
    public static final String LINUX_FIELDS = "Linux Fields";
    
    public static final String XCODE_PROPERTIES = "xcode";
    public static final String DATABASE_CONNECTIONS = "databases";
    
    /**
     * Names that export stores unconverted in the current platform's section, while import on a
     * project still passes them through getRealPath.
     */
    private static String[] PROPS_EXPORT_ABSOLUTE = new String[] {
        "bld_customapppath",
        "bld_customdbpath",
        "export_path"
    };
    /**
     * Names that export copies into the common section.
     */
    private static String[] COMMON_PROPERTIES = new String[] {
        "pvm_devconfig",
        "pvm_connections",
        "bld_writexrefxml",
        "web_broker_url",
        "pvm_startup",
        "bld_rcodesave",
        "pvm_xcode_session_key",
        "web_use_remote_webserver",
        "bld_buildnew",
        "pvm_use_workspace_avm",
        "web_aliases",
        "bld_gen_esboe_key",
        "bld_xcode",
        "generated_abl_location",
        "webspeed_source_location",
        "generate_w_file",
        "static_source_location"
        
    };
    /**
     * Names that export writes to the Windows section; pvm_config_path_variables here also expands
     * into one entry per listed variable.
     */
    private static String[] WINDOWS_PROPERTIES = new String[] {  
        "pvm_dynsesstype",
        "pvm_autostartab",
        "pvm_tempdir",
        "bld_staticpath",
        "pvm_usedynamics",
        "pvm_assemblies_directory",
        "ve_use_global_toolbox",
        "pvm_usetty",
        "pvm_hidetty",
        "bld_xrefxmlpath",
        "bld_esboe_key",
        "pvm_dynconfig",
        "pvm_autostartrestrict",
        "pvm_use_default_assemblies_directory",
        "pvm_useabview",
        "bld_rcodepath",
        "pvm_workdir",
        "pvm_config_path_variables"
    };
    /**
     * Names that export writes to the Linux section when running on Linux.
     */
    private static String[] LINUX_PROEPRTIES = new String[] {  
        "pvm_tempdir",
        "bld_staticpath",
        "bld_xrefxmlpath",
        "bld_esboe_key",
        "pvm_dynconfig",
        "bld_rcodepath",
        "pvm_workdir",
        
    };
    /**
     * Names that import looks up and writes into the store; export uses the common and
     * per-platform lists instead.
     */
    private static String[] PROPS_EXPORT_VIRTUAL = new String[] {
        "pvm_devconfig",
        "pvm_tempdir",
        "bld_rcodesave",
        "bld_buildnew",
        "pvm_usetty",
        "pvm_hidetty",
        "pvm_connections",
        "web_aliases",
        "bld_xcode",
        "pvm_xcode_session_key",
        "bld_staticpath",
        "pvm_startup",
        "web_use_remote_webserver",
        "pvm_usedynamics",
        "pvm_dynconfig",
        "pvm_dynsesstype",
        "bld_writexrefxml",
        "bld_xrefxmlpath",
        "pvm_autostartab",
        "pvm_autostartrestrict",
        "bld_gen_esboe_key",
        "bld_esboe_key",
        "pvm_use_workspace_avm",
        "pvm_use_default_assemblies_directory",
        "pvm_assemblies_directory",
        "ve_use_global_toolbox",
        "pvm_useabview",
        "bld_rcodepath",
        "web_broker_url",
        "pvm_autostartab",
        "pvm_autostartrestrict",
        "generated_abl_location",
        "webspeed_source_location",
        "generate_w_file",
        "static_source_location",
        "pvm_config_path_variables",
    };

    /**
     * Names that import copies only for a location-based instance, with no common-section
     * fallback.
     */
    private static String[] PROPS_EXPORT_SHAREDAVM = new String[] {
        "pvm_workdir",
        "pvm_tempdir",
    };

    public static final QualifiedName P_DO_XCODE = new QualifiedName("com.daltelin.pdt.project", "proxygen");
    public static final QualifiedName P_DO_PROXYGEN = new QualifiedName("com.daltelin.pdt.project", "xcode");
        

    /**
     * @param project
     * @throws IllegalArgumentException
     */
    @SuppressWarnings("boxing")
    public OEProjectInfo(IProject project)
        throws IllegalArgumentException, CoreException {
        super();
        
        // The checks run in this order so that hasNature, which can throw CoreException, is only
        // reached for a non-null, open project.
        if (project == null) {
            throw new IllegalArgumentException("Project cannot be null");
        }
        
        if (!project.isAccessible()) {
            throw new IllegalArgumentException("Project must be open");
        }

        if (!project.hasNature("com.daltelin.pdt.text.progressNature")) {
            throw new IllegalArgumentException("Project must be an OpenEdge project");
        }
        
        this.project = project;
        // The store is bound to the project; the file itself is not resolved until getFile is
        // first called.
        oePropertyStore = new OEPropertyStore(project);
    }

    /**
     * Constructor for a non-OE project properties
     * @param location
     * @throws IllegalArgumentException
     */
    public OEProjectInfo(IPath location)
        throws IllegalArgumentException {
        super();
        
        if (location == null) {
            throw new IllegalArgumentException("Location cannot be null");
        }
        
        this.location = location;
        // The location is the file itself, so getFile never has to derive it.
        setFile(location.toFile());
        // With no project, settings live in the plugin preference store under the sharedavm
        // qualifier rather than in a project store.
        oePropertyStore =
            new OEPropertyStore(
                OEProjectPlugin.getDefault().getPreferenceStore(), "sharedavm");
    }
    

    /**
     * @return true if the read succeeds. You can check hasRead()
     * to see if an attempt to read was made.
     */
    public boolean read() {
        // Returns false when the project has closed, the file is missing, the whitelist check
        // rejects the file, or decoding fails; in each of these cases export keeps its previous
        // contents.
        hasRead = true;
        if (project != null && !project.isAccessible()) return false;
        
        File file = getFile();
        
        if (!file.exists()) {
            return false;
        }
        
        try {
            // The DOM check runs first, so XMLDecoder only sees files made of HashMap construction
            // and put calls on plain values.
            if (!isSafeBeanXml(file)) {
                return false;
            }
            
        	// A null owner and a null exception listener give the decoder its default handling,
        	// and this class's loader resolves the classes the file names; try-with-resources
        	// closes the decoder and its stream.
        	try ( XMLDecoder decoder =
                new XMLDecoder(
                    new BufferedInputStream(new FileInputStream(file.getAbsolutePath())), 
                    null, 
                    null, 
                    getClass().getClassLoader())) {
        
        		// Any exception is logged under the plugin id and yields false, including a
        		// ClassCastException when the top-level object is not a Map.
        		export = (Map) decoder.readObject();
        	}
            
        } catch (Exception e) {
            OECommonServicesPlugin.log(e, "com.daltelin.pdt.project");
            return false;
        }
        
        return true;
    }

    /*
     * Returns true if the file only describes nested HashMaps of plain values
     */
    private static boolean isSafeBeanXml(File file) {
        try {
            // Any parse failure is caught at the end and returns false, including a DOCTYPE
            // declaration rejected by the disallow-doctype-decl feature.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = factory.newDocumentBuilder().parse(file);
            // XMLEncoder output has java as its root element, and a file with any other root is
            // refused.
            if (!"java".equals(doc.getDocumentElement().getTagName())) return false;
            // getElementsByTagName("*") on the document lists every element in document order, so
            // the root sits at index 0 and each nested element follows it.
            NodeList nodes = doc.getElementsByTagName("*");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                String tag = e.getTagName();
                // Attributes that make XMLDecoder read or set bean properties, fields or array
                // slots are refused outright. A method attribute is allowed only on void elements.
                if (e.hasAttribute("property") || e.hasAttribute("field") || e.hasAttribute("index")
                        || (e.hasAttribute("method") && !"void".equals(tag))) return false;
                if ("object".equals(tag)) {
                    // An object element must either create a java.util.HashMap or refer back to an
                    // earlier object by idref. For example, an object with class java.util.HashMap
                    // passes, while one with class java.io.File fails.
                    if (e.hasAttribute("class") ? !"java.util.HashMap".equals(e.getAttribute("class"))
                            : !e.hasAttribute("idref")) return false;
                } else if ("void".equals(tag)) {
                    // void elements may only call put on the enclosing object, so nested maps can
                    // be filled but no other method runs.
                    if (e.hasAttribute("class") || !"put".equals(e.getAttribute("method"))) return false;
                } else if ("java".equals(tag)) {
                    // A second java element anywhere below the root is refused.
                    if (i != 0) return false;
                } else if (!Arrays.asList("string", "char", "null", "boolean", "int").contains(tag)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*
     * Returns true if an attempt to read this to file was made
     */
    public boolean hasRead() {
        return hasRead;
    }
    
    public File getFile() {
        // For a project instance the path is project.xml at the project's filesystem location. It
        // is cached after the first call, and setFile can replace it.
        if (projectInfoFile == null && project != null) {
            projectInfoFile =
                project.getFile("project.xml").getLocation().toFile();
        }
        return projectInfoFile;
    }

    public void setFile(File file) {
        // Lets the profile import and export point an instance at a file in the plugin state
        // location instead of at project.xml.
        projectInfoFile = file;
    }

    public boolean write() {
        // Writes to whatever getFile resolves, including a file given through setFile.
        return write(getFile());
    }

    public boolean write(File file) {
        try {
        	// The encoder is closed before the refresh, so the bytes are on disk when the
        	// workspace rereads the file.
        	try ( XMLEncoder encoder =
	                new XMLEncoder(
	                    new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()))
	                )
	            ) {
	        	encoder.writeObject(export);
        	}
			
			// sync up local filesystem with IProject
			if (project != null) {
				// Only an existing matching IFile is refreshed, at depth zero; if no such file
				// exists, the refresh is skipped.
				IFile ifile = project.getFile(file.getCanonicalPath());
				
				if (ifile.exists()) {				    
				    ifile.refreshLocal(IFile.DEPTH_ZERO, null);
				}
			}
			else
				if (location != null) {
					// For a location instance, the workspace file at that location, if any, is
					// refreshed one level deep. A failed refresh still counts as a successful
					// write.
					IFile resource = OEProjectUtil.findFileForLocation(null, location);
					if (resource != null && resource.exists())
						try {
							resource.refreshLocal(IResource.DEPTH_ONE, null);
						} catch (CoreException e) {
							// couldn't refresh; no never mind
						}
				}

            return true;
        } catch (Exception e) {
            // I/O errors, and refresh errors from the project branch, are logged and reported as
            // false; when the refresh step is what failed, the file has already been written.
            OECommonServicesPlugin.log(e,"com.daltelin.pdt.project");
            return false;
        }
    }

    public void put(String key, Object o) {
        // Changes only the in-memory map; nothing reaches disk until write is called.
        export.put(key,o);
    }

    public void remove(String key) {
        export.remove(key);
    }
    
    /**
     * Return null if key not found
     */
    public Object get(String key) {
        // An absent key and a key mapped to null both give null.
        if (export.containsKey(key)) return export.get(key);
        return null;
    }

	public static boolean importProperties(OEProjectInfo oepj) {
        // Nothing is copied unless read succeeds; once it does, the method always returns true.
        if (!oepj.read()) return false;

        // Flags for the running platform. On a system that is neither Windows nor Linux, both stay
        // false and only the common and flat sections are consulted.
        boolean win_prop = false;
        boolean lx_prop = false;
        boolean win_empty = false;
        boolean lx_empty = false;  
		OEPropertyStore props = null;
                // The three section maps; each is null when its key is absent from the file.
                Map commonmap = (Map) oepj.get(COMMON_FIELDS);
                Map winmap = (Map) oepj.get(WINDOWS_FIELDS);
                Map lxmap = (Map) oepj.get(LINUX_FIELDS);
        if(PlatformUtil.isWindowsPlatform())
            win_prop = true;
		if (PlatformUtil.isLinuxPlatform())
			lx_prop = true;

                // A flat map of property values, used only as the last fallback.
                Map export_file = (Map) oepj.get(PROJECT_PROPERTIES);
 		props = oepj.oePropertyStore;

            // Without a common section, both platform sections count as empty, so each platform
            // falls back to the other platform's section.
            if(commonmap == null){
              win_empty = true;
              lx_empty = true;              
            }else{
                // When the current platform's section is empty, that platform's values are taken
                // from the other platform's section.
                if(winmap.isEmpty())
                    win_empty = true;
                if(lxmap.isEmpty())
                    lx_empty = true;
            }
        // Paths are converted with getRealPath only when the instance has a project that the model
        // knows; otherwise values are copied exactly as stored.
        OEProject oep = (OEProject)OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(oepj.project);
        if((oepj.project != null) && (oep != null)) {
        // Each key takes its value from the first source that has it: this platform's section if
        // non-empty, the other platform's section when this one is empty, the common section, then
        // the flat section. For example, on Windows with Windows Fields empty and Linux Fields
        // holding pvm_tempdir, the Linux value is used. Keys found nowhere leave the store
        // unchanged.
        for (String string : PROPS_EXPORT_VIRTUAL) {
            // The variable list is comma-separated. Each listed name's value is read from
            // pvm_config_path_variables_ plus the name, except the two names from Messages, which
            // copy bld_customapppath and bld_customdbpath instead. The general chain below still
            // runs for this key afterwards.
            if(string.equals("pvm_config_path_variables") && winmap != null && winmap.get(string) != null){
                props.setProperty(string, (String)winmap.get(string));
            	String [] pathVariables = ((String)winmap.get(string)).split(",");
            	for(String variable : pathVariables){
            		if(variable.equals(Messages.getString("APP"))) //$NON-NLS-1$
            			props.setProperty("bld_customapppath", (String)winmap.get("bld_customapppath"));
            		else if(variable.equals(Messages.getString("DB"))) //$NON-NLS-1$
            			props.setProperty("bld_customdbpath", (String)winmap.get("bld_customdbpath"));
            		else
                    	props.setProperty("pvm_config_path_variables"+"_"+variable, (String)winmap.get("pvm_config_path_variables"+"_"+variable));
            	}
            }
			if (win_prop && !win_empty && winmap != null
					&& winmap.containsKey(string)){
					props.setProperty(string, oep.getRealPath((String)winmap.get(string)));
			}
            else
                if(win_prop && win_empty && (lxmap != null) && lxmap.containsKey(string)) {
    					props.setProperty(string, oep.getRealPath((String)lxmap.get(string)));
                }else if(lx_prop && !lx_empty && (lxmap != null) && lxmap.containsKey(string)) {
    					props.setProperty(string, oep.getRealPath((String)lxmap.get(string)));
                }else
                    if(lx_prop && lx_empty && (winmap != null) && winmap.containsKey(string)) {
        					props.setProperty(string, oep.getRealPath((String)winmap.get(string)));
            }else
                        if((commonmap != null) && commonmap.containsKey(string)) {
    					props.setProperty(string, oep.getRealPath((String)commonmap.get(string)));
                        }else
                         if((export_file != null) && export_file.containsKey(string)) {
    					props.setProperty(string, oep.getRealPath((String)export_file.get(string)));
                        }
		}
        // The same source order applies to the absolute-path keys, and their values are also
        // converted with getRealPath.
        for (String string : PROPS_EXPORT_ABSOLUTE) {
			if (win_prop && !win_empty && winmap != null
					&& winmap.containsKey(string))
				props.setProperty(string, oep.getRealPath((String)winmap.get(string)));
            else
                if(win_prop && win_empty && (lxmap != null) && lxmap.containsKey(string)) 
    					props.setProperty(string, oep.getRealPath((String)lxmap.get(string)));
            else if(lx_prop && !lx_empty && (lxmap != null) && lxmap.containsKey(string)) 
    					props.setProperty(string, oep.getRealPath((String)lxmap.get(string)));
                    else
                        if(lx_prop && lx_empty && (winmap != null) && winmap.containsKey(string)) 
        					props.setProperty(string, oep.getRealPath((String)winmap.get(string)));
                        else if((commonmap != null) && commonmap.containsKey(string)) {
    					props.setProperty(string, oep.getRealPath((String)commonmap.get(string)));
                        }else
                         if((export_file != null) && export_file.containsKey(string)) {
    					props.setProperty(string, oep.getRealPath((String)export_file.get(string)));
                        }
		}
 
                    } else {
      // Without a known project, the same source order applies but values are stored exactly as
      // read, and the path-variable expansion is not done.
      for (String string : PROPS_EXPORT_VIRTUAL) {
			if (win_prop && !win_empty && winmap != null
					&& winmap.containsKey(string)){
				props.setProperty(string, (String)winmap.get(string));
			}
            else
                if(win_prop && win_empty && (lxmap != null) && lxmap.containsKey(string)) {
					props.setProperty(string, (String)lxmap.get(string));
                }
            else if(lx_prop && !lx_empty && (lxmap != null) && lxmap.containsKey(string)) {
				props.setProperty(string, (String)lxmap.get(string));
            }
                    else
                        if(lx_prop && lx_empty && (winmap != null) && winmap.containsKey(string)) {
					props.setProperty(string, (String)winmap.get(string));
                        }
                        else if((commonmap != null) && commonmap.containsKey(string)) {
					props.setProperty(string, (String)commonmap.get(string));
                        }else
                         if((export_file != null) && export_file.containsKey(string)){
                         		props.setProperty(string, (String)export_file.get(string));
                         }
		}
        // The absolute-path keys, again copied as stored.
        for (String string : PROPS_EXPORT_ABSOLUTE) {
			if (win_prop && !win_empty && winmap != null
					&& winmap.containsKey(string))
				props.setProperty(string, (String)winmap.get(string));
            else
                if(win_prop && win_empty && (lxmap != null) && lxmap.containsKey(string)) {
					props.setProperty(string, (String)lxmap.get(string));
                }
            else if(lx_prop && !lx_empty && (lxmap != null) && lxmap.containsKey(string)) {
					props.setProperty(string, (String)lxmap.get(string));
                }
                    else
                        if(lx_prop && lx_empty && (winmap != null) && winmap.containsKey(string)) {
					props.setProperty(string, (String)winmap.get(string));
                        }
                        else if((commonmap != null) && commonmap.containsKey(string)) {
					props.setProperty(string, (String)commonmap.get(string));
                        }else
                         if((export_file != null) && export_file.containsKey(string)){
                         		props.setProperty(string, (String)export_file.get(string));
                         }
		}
    }   
    // Only location instances get the shared AVM work and temp directories. Unlike the loops
    // above, this chain has no common-section step and goes straight from the platform sections to
    // the flat section.
    if(oepj.location != null){
      for (String string : PROPS_EXPORT_SHAREDAVM) {
			if (win_prop && !win_empty && winmap != null
					&& winmap.containsKey(string))
				props.setProperty(string, (String)winmap.get(string));
     else
         if(win_prop && win_empty && (lxmap != null) && lxmap.containsKey(string)) {
					props.setProperty(string, (String)lxmap.get(string));
         }
     else if(lx_prop && !lx_empty && (lxmap != null) && lxmap.containsKey(string)) {
					props.setProperty(string, (String)lxmap.get(string));
         }
             else
                 if(lx_prop && lx_empty && (winmap != null) && winmap.containsKey(string)) {
					props.setProperty(string, (String)winmap.get(string));
    }
    else
						if ((export_file != null) && export_file.containsKey(string))
    	                         props.setProperty(string, (String)export_file.get(string));
			}
		}

        return true;
    }

    /**
     * Imports the shared AVM properties stored at the given location.
     * @param location
     * @return true if the properties could be read
     */
	public static boolean importSharedAVMProperties(IPath location) {
		// The location constructor gives no project, so the shared AVM values are copied raw into
		// the preference-backed store.
		OEProjectInfo oep = new OEProjectInfo(location);
		return importProperties(oep);
	}

	@SuppressWarnings("boxing")
    public static boolean importProperties(IProject p, String name) {
		OEProjectInfo oep = null;
		try {
			oep = new OEProjectInfo(p);
			// A non-null name selects a profile file, name plus .xml, in the plugin state location
			// instead of project.xml.
			if (name != null)
				oep.setFile(OEProjectPlugin.getDefault().getStateLocation()
						.append(name + ".xml").toFile());
		} catch (CoreException e) {
		}
		// A CoreException from the constructor leaves oep null, so the method returns false; an
		// IllegalArgumentException is not caught here and propagates.
		if (oep != null)
			return OEProjectInfo.importProperties(oep);
		return false;
	}

	public static IPath[] getProfileLocations() {
		// Profiles are the XML files in the plugin state location, the same folder that named
		// imports and exports use.
		return getProfilesFromLocation(OEProjectPlugin.getDefault().getStateLocation());
	}
	
    public static IPath[] getProfilesFromLocation(IPath location) {		
		List<IPath> paths = new ArrayList<>();
		// The result keeps whatever order listFiles returns; a file that throws is skipped by the
		// empty catch below.
		for (File f : location.toFile().listFiles()) {
			try {
				IPath pt = new Path(f.getCanonicalPath());
				// Only files with an xml extension, compared case-insensitively, are opened.
				if ("xml".equalsIgnoreCase(pt.getFileExtension())) { //$NON-NLS-1$
					XMLDecoder decoder = null;
					InputStream is = null;
					Bundle bundle = Platform.getBundle("com.daltelin.pdt.project"); //$NON-NLS-1$
					try {
						is = new BufferedInputStream(new FileInputStream(f));
						// The listener swallows decoding problems so they do not stop the scan;
						// readObject can still throw, and the outer catch then skips the file.
						decoder =
				                new XMLDecoder(
				                    is,
				                    null,
				                    new ExceptionListener() {
										@Override
										public void exceptionThrown(Exception arg0) {
											// decoding errors are ignored
										}
				                    },
				                    bundle.getClass().getClassLoader());
						Object obj = decoder.readObject();
						// A file counts as a profile only if its top-level object is a Map with a
						// non-null Common Fields entry, so a file holding only the flat section is
						// left out.
						if (obj instanceof Map) {
							Map map = (Map)obj;
							Object commonFields = map.get(COMMON_FIELDS);
							if (commonFields != null)
				    			paths.add(pt);
						}
					}
					finally {
						// The nested finally blocks close the stream even when closing the decoder
						// throws.
						try {
							if(decoder != null)
								decoder.close();
						}
						finally {
							if (is != null)
								is.close();
						}
					}
				}
	        } catch (Exception e) {
			}
		}
		
        return paths.toArray(new IPath[paths.size()]);
		
    }

	public static void exportProperties(OEProjectInfo oepj) {
		// The read result is ignored; the read loads the existing file so the other platform's
		// section can be kept, and if it fails that section starts empty.
		oepj.read();
		Map commonmap = new HashMap();
		Map winmap = new HashMap();
		Map lxmap = new HashMap();
		boolean win_prop = PlatformUtil.isWindowsPlatform();
		boolean lx_prop = PlatformUtil.isLinuxPlatform();
        // For example, exporting on Windows keeps the file's Linux Fields untouched and rebuilds
        // Windows Fields and Common Fields from the store; on a platform that is neither, both
        // platform sections are written empty.
        if(win_prop){
            if((Map)oepj.get(LINUX_FIELDS) != null)             
            lxmap = (Map)oepj.get(LINUX_FIELDS);
        }
		else if (lx_prop){
            if((Map)oepj.get(WINDOWS_FIELDS) != null)
            winmap = (Map)oepj.get(WINDOWS_FIELDS);
        }
        // The model project is looked up only when the instance has a project; location instances
        // store raw values.
        OEProject oep = null;
        if(oepj.project != null)
        	oep = (OEProject)OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(oepj.project);

	        // Absolute-path keys go into the current platform's section as stored, without
	        // getVirtualPath.
	        for (String string : PROPS_EXPORT_ABSOLUTE) {
                if(win_prop)
                	winmap.put(string, oepj.oePropertyStore.getProperty(string));
                else if(lx_prop)
                    	lxmap.put(string,oepj.oePropertyStore.getProperty(string));
                }
        if(win_prop){
            // For project instances each value passes through getVirtualPath before it is stored;
            // for location instances it is stored as read.
            for (String string : WINDOWS_PROPERTIES) {
            	// Stores one entry per listed variable, skipping the two names from Messages
            	// because their values are the bld_customapppath and bld_customdbpath properties,
            	// then stores the list itself. Nothing is stored when the list is null.
            	if(string.equals("pvm_config_path_variables")){
            		String pathVariables = oepj.oePropertyStore.getProperty("pvm_config_path_variables");
            		if(pathVariables != null){
                    	String [] pathVariablesNames = pathVariables.split(",");
                    	for(String variable : pathVariablesNames){
                    		if(!variable.equals(Messages.getString("APP")) && !variable.equals(Messages.getString("DB")))//$NON-NLS-1$ //$NON-NLS-2$
            				winmap.put("pvm_config_path_variables"+"_"+variable, oepj.oePropertyStore.getProperty("pvm_config_path_variables"+"_"+variable));	                    	
                    	}
                    	winmap.put("pvm_config_path_variables", oepj.oePropertyStore.getProperty("pvm_config_path_variables"));
            		}
            	}
            	else
					if(oepj.project != null)
            			winmap.put(string, oep.getVirtualPath(oepj.oePropertyStore.getProperty(string)));
					else 
						winmap.put(string, oepj.oePropertyStore.getProperty(string));
            	}
        }
                
        if(lx_prop){
            for (String string : LINUX_PROEPRTIES) {
					if(oepj.project != null)
            			lxmap.put(string, oep.getVirtualPath(oepj.oePropertyStore.getProperty(string)));
					else
						lxmap.put(string, oepj.oePropertyStore.getProperty(string));
            	}
        }
        
	        // Common values follow the same rule: converted for projects, raw for locations.
	        for (String string : COMMON_PROPERTIES) {
					if(oepj.project != null)
            			commonmap.put(string, oep.getVirtualPath(oepj.oePropertyStore.getProperty(string)));
					else
						commonmap.put(string,oepj.oePropertyStore.getProperty(string));

	        }

            // These sections replace any previous ones, and other top-level keys read from the
            // file survive, except the flat section removed below.
            oepj.put(COMMON_FIELDS,commonmap);
            oepj.put(LINUX_FIELDS, lxmap);
            oepj.put(WINDOWS_FIELDS, winmap);
            // Removing the flat section stops a later import from falling back to older values
            // kept in it.
            if(oepj.export.containsKey(PROJECT_PROPERTIES))
                oepj.remove(PROJECT_PROPERTIES);
                // A failed write shows a message to the user instead of returning a status.
                if(!oepj.write())
                    OEMessageUtil.message("Cannot write to the property file.  Please check the permissions.");

      		// sync up local filesystem with IProject
			if (oepj.project != null) {
				// The project is refreshed one level deep, on top of the single-file refresh that
				// write already did.
				try {
					oepj.project.refreshLocal(IResource.DEPTH_ONE, null);
				} catch (CoreException e) {
					// couldn't refresh; no never mind
				}
			} else if (oepj.location != null) {
				// For a location instance, the matching workspace file, if it exists, is
				// refreshed; a refresh failure is ignored.
				IFile resource = OEProjectUtil.findFileForLocation(null, oepj.location);
				if (resource != null && resource.exists())
		            try {
		            	resource.refreshLocal(IResource.DEPTH_ONE, null);
		            }
		            catch (CoreException e) {
		                // couldn't refresh; no never mind
		            }
}
	 }
	
	public static void exportSharedAVMProperties(IPath location) {
		// A location instance, so the shared AVM values go from the preference-backed store to the
		// file without path conversion.
		OEProjectInfo oep = new OEProjectInfo(location);
		exportProperties(oep);			
	 }
	 
	@SuppressWarnings("boxing")
    public static void exportProperties(IProject p, String name){
		OEProjectInfo oep = null;
		try {
			oep = new OEProjectInfo(p);

			// Mirrors the named import: a non-null name exports to name plus .xml in the plugin
			// state location, and a CoreException from the constructor skips the export without
			// notice.
			if(name != null)
				oep.setFile(OEProjectPlugin.getDefault().getStateLocation().append(name + ".xml").toFile());
		} catch (CoreException e) {
		}
	if(oep != null)
		OEProjectInfo.exportProperties(oep);
	}
    	
}

/*
 * Names the vertex types (NODETYPE_), edge labels (EDGETYPE_), stored property keys (PROP_), file
 * types, option keys and build-mode names the graph code works with as plain strings, and groups
 * some of them into arrays, sets and a map. Several distinct constants share one string value, so
 * changing one leaves the other as it was. The grouped members are built during static
 * initialization, and the private constructor keeps the class from being instantiated.
 */
package com.galletro.openedge.dependencymodule;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GraphDBConstants {
    public static final String INBUILT_OPENEDGE = "InbuildOpenedge";

    public static final String REFERENCE_METADATA = "ReferenceMetadata";
    public static final String INCLUDE_REFERENCE_METADATA = "IncludeReferenceMetadata";

    public static final String QUALIFIED_REFERENCE_METADATA = "QualifiedReferenceMetadata";
    public static final String QUALIFED_REFERENCE_PARENTS = "QualifiedReferenceParents";

    public static final String VERTEX = "Vertex";
    public static final String VERTEX_CHID = "VertexChild";

    /**
     * Only .cls and .r live here; procedure and include extensions are sets in
     * DependencyGraphConfiguration.
     */
    public static final String CLS_FILE_EXTENSION = ".cls";
    public static final String R_FILE_EXTENSION = ".r";

    public static final String FILE_TYPE = "FileType";

    public static final String ADDED = "ADDED";
    public static final String CHANGED = "CHANGED";
    public static final String REMOVED = "REMOVED";

    public static final String PL_LOCATION_OFFSET_DELIM = "####";

    public static final String ERROR_CLOSING_TRAVERSAL = "error closing traversal";
    public static final String ERROR_CLOSING_GRAPH = "error closing graph";
    
    public static final String PARENT_CORELATION_ID = "p";
    public static final String CHILD_CORELATION_ID = "c";
    public static final String CHILD_MEMBER_CORELATION_ID = "m";
    
    /**
     * Hyphenated key spellings. DMGeneratorOptions reads its own camel-case keys
     * (procedureFileExtensions, includeFileExtensions, dmBuildMode) instead, and
     * DependencyGraphConfiguration.PROCEDURE_FILE_EXTENSIONS is a set of extensions rather than
     * this key.
     */
    public static final String PROCEDURE_FILE_EXTENSIONS = "procedure-file-extensions";
    public static final String INCLUDE_FILE_EXTENSIONS = "include-file-extensions";
    public static final String DM_BUILD_MODE = "dm-build-mode";

    //Procedure only mode. Doesn't parse any Class files.
    public static final String DM_BUILD_MODE_ONE = "ProcedureOnlyMode";

    //Parses Procedure File fully and Class files for references. Member level details captured only for leaf classes.
    public static final String DM_BUILD_MODE_TWO = "ProcedureLexClassFullMode"; // Default

    //Fully parses Procedure and Class files.
    public static final String DM_BUILD_MODE_THREE = "ProcedureFullClassFullMode";

    //Parses Procedure File fully and Class files for references. Member level details captured only for impacted classes.
    public static final String DM_BUILD_MODE_FOUR = "ProcedureSmartClassFullMode";

    public static final String DEEP_SCAN_COMPLETED_STATUS = "deep-scan-status";

    /**
     * System property keys that DependencyGraphConfiguration reads once. A non-numeric or
     * non-positive value there falls back to that class's computed default.
     */
    public static final String DM_MAX_POOL_HEAP_SIZE_PROPERTY = "dm-max-pool-heap-size";
    public static final String DM_INITIAL_SCAN_MAX_POOL_SIZE_PROPERTY = "dm-initial-scan-max-pool-size";
    public static final String DM_DEEP_SCAN_MAX_POOL_SIZE_PROPERTY = "dm-deep-scan-max-pool-size";
    public static final String PROP_CLASS_READ = "@class";
    public static final String PROP_CLASS_WRITE = "class:";
    public static final String PROP_NAME = "Name";
    public static final String PROP_LOWERCASE_NAME = "LowerCaseName";
    public static final String PROP_LOCATION = "Location";
    public static final String PROP_CHECKSUM = "Checksum";
    public static final String PROP_PROPATH_ORDER_NUMBER = "PropathOrderNumber";
    
    //Project Level Nodes Props
    public static final String PROP_PROJECT = "Project";
    public static final String PROP_PROVERSION = "Proversion";
    public static final String PROP_PROPATHS = "Propaths";
    /**
     * Same string as NODETYPE_PROPATHENTRY but a separate constant, so the property key and the
     * vertex type can change independently.
     */
    public static final String PROP_PROPATHENTRY = "PropathEntry";
    public static final String PROP_PROPATHKIND = "PropathKind";
    public static final String PROP_PROPATH_OUTPUT_LOCATION = "PropathOutputLocation";
    
    //Procedure Level Node Props
    public static final String PROP_TYPENAME = "TypeName";
    public static final String PROP_PROCNAME = "ProcedureName";
    public static final String PROP_INFO = "Info";
    
    /**
     * These hold the same values as QUALIFIED_REFERENCE_METADATA and INCLUDE_REFERENCE_METADATA
     * above. PROP_REF_METADATA, by contrast, is "ReferenceMeta", which differs from
     * REFERENCE_METADATA's "ReferenceMetadata".
     */
    public static final String PROP_QUALIFIED_REFERENCE_METADATA = "QualifiedReferenceMetadata";
    public static final String PROP_REF_METADATA = "ReferenceMeta";
    public static final String PROP_INCLUDE_REF_METADATA = "IncludeReferenceMetadata";
    
    //Class Level Props
    public static final String PROP_SUPERCLS = "SuperClass";
    public static final String PROP_INTERFACES = "Interfaces";
    public static final String PROP_USINGS = "Usings";
    
    //Callable Level Props
    public static final String PROP_SIGNATURE = "Signature";
    
    //Class Member Level Props
    public static final String PROP_METHOD_PARAM_COUNT = "member-param-count";
    public static final String PROP_ACCESS_MODIFIER = "member-access-modifier";
    public static final String PROP_IS_STATIC = "callable-isStatic";

    //Class and Procedure Level Props
    public static final String PROP_INITIAL_BUILD_STATUS = "initial-build-status";
    public static final String PROP_IGNORED_FILES = "ignored-files";
    public static final String PROP_ALL_NESTED_INCLUDES_WITH_HASH = "all-nested-includes-with-hash";
    public static final String PROP_COMPLETED_PHASE = "completed-phase";
    public static final String PROP_IMPACTED_FILES = "impacted-files";
    public static final String PROP_PL_RCODE_LAST_OFFSET = "PLRcodeLastOffset";

    // IncludeReferenceMetadata Props
    public static final String PROP_REF_TEXT = "ReferenceText";

    //ReferenceMetadata Props
    public static final String PROP_REF_SIGNATURE = "ReferenceSignature";
    
    //Common Reference Props expect includes
    public static final String PROP_REF_TEXT_LENGTH = "ReferenceTextLength";
    public static final String PROP_REF_OFFSET = "ReferenceOffset";
    public static final String PROP_INCLUDE_OFFSET_HIERARCHY = "ReferenceIncludeOffsetHierarchy";
    public static final String PROP_REF_HIGHLIGHT_OFFSET = "ReferenceHighLightOffset";
    public static final String PROP_REF_NODE_TYPE = "ReferenceNodeType";
    public static final String PROP_REF_EXACT_MATCH = "ReferenceExactMatch";
    
    public static final String PROP_METHOD_RETURN_TYPE = "MethodReturnType";

    //Enum Level Props
    public static final String PROP_SYMBOL_DATA_TYPE = "SymbolDataType";

    public static final String FILE_TYPE_CLASS = "Class";
    public static final String FILE_TYPE_PROCEDURE = "Procedure";
    public static final String FILE_TYPE_INCLUDE = "Include";

    /**
     * Five of these (class, interface, enum, include and procedure) make up FILE_LEVEL_NODES
     * below. NODETYPE_ENUM_ITEM and every type declared after it are exactly the keys of
     * NODE_VERTEX_MAP; the project and propath-entry types belong to neither.
     */
    public static final String NODETYPE_OEPROJECT     = "OpenEdgeProject";
    public static final String NODETYPE_PROPATHENTRY  = "PropathEntry";
    public static final String NODETYPE_CLASS     = "NodeClass";
    public static final String NODETYPE_INTERFACE = "NodeInterface";
    public static final String NODETYPE_ENUM      = "NodeEnum";
    public static final String NODETYPE_INCLUDE   = "NodeInclude";
    public static final String NODETYPE_PROCEDURE = "NodeProcedure";
    public static final String NODETYPE_ENUM_ITEM = "EnumItem";
    
    public static final String NODETYPE_METHOD = "NodeMethod";
    public static final String NODETYPE_CONSTRUCTOR = "NodeConstructor";
    public static final String NODETYPE_DESTRUCTOR = "NodeDestructor";
    public static final String NODETYPE_VARIABLE = "NodeVariable";
    
    //Callable Section
    public static final String NODETYPE_PARAMETER = "NodeParameter";
    public static final String NODETYPE_FUNCTION = "NodeFunction";
    public static final String NODETYPE_PROPERTY = "NodeProperty";
    public static final String NODETYPE_EVENT  = "NodeEvent";
    public static final String NODETYPE_BUFFER = "NodeBuffer";
    public static final String NODETYPE_TEMPTABLE = "NodeTempTable";
    public static final String NODETYPE_DATASET = "NodeDataset";
    public static final String NODETYPE_INTERNALPROC = "NodeInternalProcedure";

    // OpenEdge Project Level Edges
    public static final String EDGETYPE_HASPROPATH = "HasPropath";

    //Propath Entry Edge
    public static final String EDGETYPE_HASCLASS     = "HasClass";
    public static final String EDGETYPE_HASINTERFACE = "HasInterface";
    public static final String EDGETYPE_HASENUM      = "HasEnum";
    public static final String EDGETYPE_HASPROCEDURE = "HasProcedure";
    public static final String EDGETYPE_HASINCLUDE   = "HasInclude";

    //Procedure Edges - Includes, Variables & Procedure Level Callables Edges
    public static final String EDGETYPE_HASVARIABLE = "HasVariable";
    public static final String EDGETYPE_INCLUDESFILE   = "Includes";
    
    //Includes & Procedure Level Callables
    public static final String EDGETYPE_HASBUFFER = "HasBuffer";
    public static final String EDGETYPE_HASTEMPTABLE = "HasTempTable";
    public static final String EDGETYPE_HASDATASET = "HasDataset";

    // ClassFile Edges - Inherits & Implements & Overrides
    public static final String EDGETYPE_HASCONSTRUCTOR = "HasConstructor";
    public static final String EDGETYPE_HASDESTRUCTOR = "HasDestructor";
    public static final String EDGETYPE_HASMETHOD = "HasMethod";
    public static final String EDGETYPE_HASPROPERTY = "HasProperty";
    public static final String EDGETYPE_HASEVENT = "HasEvent";
    public static final String EDGETYPE_IMPLEMENTS   = "Implements";
    public static final String EDGETYPE_INHERITS = "Inherits";
    public static final String EDGETYPE_OVERRIDES = "Overrides";
    public static final String EDGETYPE_HASENUM_ITEM = "HasEnumItem";

    /**
     * Child edge labels of a class-file vertex, in a fixed order. HasVariable, HasBuffer,
     * HasTempTable and HasDataset also appear in PROCEDURE_EDGETYPES.
     */
    public static final String[] CLS_FILE_EDGETYPES = { EDGETYPE_HASCONSTRUCTOR, EDGETYPE_HASDESTRUCTOR, EDGETYPE_HASMETHOD, 
            EDGETYPE_HASVARIABLE, EDGETYPE_HASPROPERTY, EDGETYPE_HASEVENT, EDGETYPE_HASENUM_ITEM, EDGETYPE_HASBUFFER, EDGETYPE_HASTEMPTABLE, EDGETYPE_HASDATASET};

    public static final String EDGETYPE_HASINTERNALPROC = "HasInternalProcedure";
    public static final String EDGETYPE_HASFUNCTION = "HasFunction";
    public static final String EDGETYPE_HASPARAMETER = "HasParameter";

    /**
     * Child edge labels of a procedure vertex. It must stay above ALL_CHILD_EDGETYPES, which reads
     * it during static initialization.
     */
    public static final String[] PROCEDURE_EDGETYPES = { EDGETYPE_HASINTERNALPROC, EDGETYPE_HASFUNCTION, EDGETYPE_HASPARAMETER, EDGETYPE_HASVARIABLE,
            EDGETYPE_HASBUFFER, EDGETYPE_HASTEMPTABLE, EDGETYPE_HASDATASET};
    
    /**
     * Concatenates the procedure labels and then the class-file labels; the LinkedHashSet drops
     * repeats while keeping first-seen order. The 7 procedure labels plus the 6 class-file labels
     * not already present give 13 entries, the same labels as the values of NODE_VERTEX_MAP.
     */
    public static final String[] ALL_CHILD_EDGETYPES = Stream.of(PROCEDURE_EDGETYPES, CLS_FILE_EDGETYPES)
                                                        .flatMap(Stream::of)
                                                        .collect(Collectors.toCollection(LinkedHashSet::new))
                                                        .toArray(new String[0]);

    public static final String EDGETYPE_REFERS = "Refers";
    public static final String EDGETYPE_SELF_REFERS = "SelfRefers";
    /**
     * These are boxed Integers, so a comparison with == checks identity and only works while both
     * sides come from the Integer cache.
     */
    public static final Integer PHASE_NUMBER_0 = 0;
    public static final Integer PHASE_NUMBER_1 = 1;
    public static final Integer PHASE_NUMBER_2 = 2;
    public static final Integer PHASE_NUMBER_3 = 3;
    public static final Integer PHASE_NUMBER_4 = 4;
    public static final Integer PHASE_NUMBER_5 = 5;
    public static final Integer PHASE_NUMBER_6 = 6;
    public static final Integer PHASE_NUMBER_7 = 7;
    public static final Integer PHASE_NUMBER_8 = 8;
    /**
     * 0x80 is 128, above every numbered phase 0 to 8 and just past the -128..127 range that
     * Integer.valueOf must cache, so compare it with equals or after unboxing.
     */
    public static final Integer PHASE_NUMBER_ALL_DONE = 0x80; // Leave this value at the end of the list

    /**
     * Maps each child vertex type to the edge label that joins it to its parent. Each value is a
     * literal equal to the matching EDGETYPE_ constant, so renaming that constant alone leaves
     * this map unchanged.
     */
    public static final Map<String, String> NODE_VERTEX_MAP = new HashMap<>();
    static {
        NODE_VERTEX_MAP.put(NODETYPE_CONSTRUCTOR,"HasConstructor");
        NODE_VERTEX_MAP.put(NODETYPE_DESTRUCTOR,"HasDestructor");
        NODE_VERTEX_MAP.put(NODETYPE_METHOD,"HasMethod");
        NODE_VERTEX_MAP.put(NODETYPE_VARIABLE,"HasVariable");
        NODE_VERTEX_MAP.put(NODETYPE_PROPERTY,"HasProperty");
        NODE_VERTEX_MAP.put(NODETYPE_EVENT,"HasEvent");
        NODE_VERTEX_MAP.put(NODETYPE_ENUM_ITEM,"HasEnumItem");
        NODE_VERTEX_MAP.put(NODETYPE_FUNCTION,"HasFunction");
        NODE_VERTEX_MAP.put(NODETYPE_INTERNALPROC,"HasInternalProcedure");
        NODE_VERTEX_MAP.put(NODETYPE_PARAMETER,"HasParameter");
        NODE_VERTEX_MAP.put(NODETYPE_BUFFER,"HasBuffer");
        NODE_VERTEX_MAP.put(NODETYPE_TEMPTABLE,"HasTempTable");
        NODE_VERTEX_MAP.put(NODETYPE_DATASET,"HasDataset");
    }

    /**
     * Set.of rejects duplicate and null elements, so adding a value already present here or in the
     * sets below makes the class fail to initialize. CLS_FILE_LEVEL_EDGES holds the Has edge for
     * each of these three types.
     */
    public static final Set<String> CLS_FILE_LEVEL_NODES = Set.of(NODETYPE_CLASS, NODETYPE_INTERFACE, NODETYPE_ENUM);
    public static final Set<String> CLS_FILE_LEVEL_EDGES = Set.of(EDGETYPE_HASCLASS, EDGETYPE_HASINTERFACE, EDGETYPE_HASENUM);

    /**
     * The five file vertex types; FILE_LEVEL_EDGES holds the Has edge from a propath entry to each
     * of them.
     */
    public static final Set<String> FILE_LEVEL_NODES = Set.of(NODETYPE_CLASS, NODETYPE_INTERFACE, NODETYPE_ENUM,
            NODETYPE_PROCEDURE, NODETYPE_INCLUDE);
    public static final Set<String> FILE_LEVEL_EDGES = Set.of(EDGETYPE_HASCLASS, EDGETYPE_HASINTERFACE, EDGETYPE_HASENUM,
            EDGETYPE_HASPROCEDURE, EDGETYPE_HASINCLUDE);

    /**
     * FILE_LEVEL_NODES without NODETYPE_INCLUDE.
     */
    public static final Set<String> COMPILABLE_FILE_LEVEL_NODES = Set.of(NODETYPE_CLASS, NODETYPE_INTERFACE, NODETYPE_ENUM,
            NODETYPE_PROCEDURE);

    /**
     * DMGeneratorOptions.setDlcHome passes this, together with that class's name, to its dlcHome
     * validation call.
     */
    public static final String MODULE_NAME = "DependencyModule";

    private GraphDBConstants() {
    }
}

package com.daltelin.pdt.project.properties;

/**
 * A collection of static strings that represent properties in a configuration
 * file
 * 
 * 
 */
public final class ConfigFileProperties {
	/**
	 * Private constructor to prevent this class from being instantiated
	 */
	private ConfigFileProperties() {
	}

	/** DLC Home Directory */
	public static final String DLC_HOME = "dlcHome";

	/** Build Directory */
	public static final String BUILD_DIR = "buildDir";

	/** IDE Use Shared AVM at design time */
	public static final String IDE_USE_SHARED_AVM = "oeide.useSharedAVM";

	/** IDE Listen for Events */
	public static final String IDE_EVENTS = "oeide.oeideEvents";

	/** IDE Use Global Toolbox */
	public static final String IDE_USE_GLOBAL_TOOLBOX_VD = "oeide.useGlobalToolboxVD";

	/** IDE Add Default Run Parameters */
	public static final String IDE_ADD_DEFAULT_PARAMS = "oeide.addDefaultParams";

	/** IDE Hide 4GL Message window */
	public static final String IDE_HIDE_TTY = "oeide.hideTTYConsole";
	/** IDE Save R-Code */
	public static final String IDE_SAVE_RCODE = "oeide.saveRCode";
	/** IDE Use Project Compiler Settings */
	public static final String IDE_PROJECT_COMPILER_SETTINGS = "oeide.useProjectCompilerSettings";
	/** IDE XREF XML Directory */
	public static final String IDE_XREF_XML_DIR = "oeide.xrefXmlDir";
	/** IDE Precompile Callback Routine */
	public static final String IDE_PPRECOMPILE_CALLBACK_ROUTINE = "oeide.preCompileCallbackRoutine";

	/** Enable dot net core for development time */
	public static final String IDE_DOTNET_CORE = "oeide.dotNetCore";
	
	/** IDE OpenEdge tooling initialization mode **/
	public static final String IDE_DM_BUILD_MODE = "oeide.initializeOpenEdgeTooling.mode";

	/** AVM Server wrkDir */
	public static final String AVM_WORKDIR = "avm.wrkDir";
	/** AVM Startup Temporary Directory */
	public static final String AVM_TEMPDIR = "avm.avmOptions.tmpDir";
	/** AVM TTY Enabled */
	public static final String AVM_TTY = "avm.avmOptions.tty.enabled";
	/** AVM Parameter */
	public static final String AVM_STARTUP_PARAMETERS = "avm.avmOptions.startupParameters";

	/** Assembly Directory */
	public static final String AVM_ASSEMBLY_DIR = "avm.avmOptions.assembliesDir";

	/** AVM Database Connection string */
	public static final String AVM_DB_CONN = "avm.database.connectionDetails";

	/** AVM Parameter file */
	public static final String AVM_PARAMETER_FILE = "avm.avmOptions.parameterFile";

	/** AVM XCODE session key */
	public static final String AVM_XCODE_SESSION_KEY = "avm.avmOptions.xcodeSessionKey";

	/** Compilable File Extensions */
	public static final String C_FILE_EXTENTION = "compile.compilableFileExtensions";

	/** Compile Options - Strict Required Full Name */
	public static final String C_STRICT_FULL_NAME = "compile.compileOptions.strictOptions.requireFullNames";
	/** Compile Options - Strict Required Field Qualifiers */
	public static final String C_STRICT_FIELDQ = "compile.compileOptions.strictOptions.requireFieldQualifiers";
	/** Compile Options - Strict Required Full Key Words */
	public static final String C_STRICT_FULL_KEYWORDS = "compile.compileOptions.strictOptions.requireFullKeywords";
	/** Compile Options - Strict Required Return Value */
	public static final String C_STRICT_RETURN_VALUE = "compile.compileOptions.strictOptions.requireReturnValues";
	/** Compile Options - X-Code Key */
	public static final String C_XCODE_KEY = "compile.compileOptions.xcodeKey";
	
	/** Compile Options - XREF XML Enabled */
	public static final String C_XREF_XML = "compile.compileOptions.xrefXml.enabled";
	/** Compile Options - Multi-Compile */
	public static final String C_MULTICOMPILE = "compile.compileOptions.multiCompile.enabled";
	/** Compile Options - Stream-IO */
	public static final String C_STREAM_IO = "compile.compileOptions.streamIO.enabled";
	/** Compile Options - Minimize File Size */
	public static final String C_MIN_SIZE = "compile.compileOptions.minSize.enabled";
	/** Compile Options - String Constants Languages List */
	public static final String C_LANGUAGES_LIST = "compile.compileOptions.languages.list";
	/** Compile Options - String Constants Text Segment Grow factor */
	public static final String C_TEXT_SEG_GROW = "compile.compileOptions.languages.textSegGrow";
	/** Compile Options - Save Attribute Space */
	public static final String C_ATTR_SPACE = "compile.compileOptions.attrSpace.enabled";
	/** Compile Options - Save XREF Enabled */
	public static final String C_XREF = "compile.compileOptions.xref.enabled";
	/** Compile Options - Save Listing Enabled */
	public static final String C_LISTING = "compile.compileOptions.listing.enabled";
	/** Compile Options - Save XREF String Enabled */
	public static final String C_XREF_STRING = "compile.compileOptions.xrefString.enabled";
	/** Compile Options - Save XREF String Append */
	public static final String C_XREF_STRING_APPEND = "compile.compileOptions.xrefString.append";
	/** Compile Options - Debug Listing File */
	public static final String C_DEBUG_LIST = "compile.compileOptions.debugList.enabled";
	/** Compile Options - Preprocess Enabled */
	public static final String C_PREPROCESS = "compile.compileOptions.preprocess.enabled";
	/** Compile Options - V6 Frame Option for Windows Messages */
	public static final String C_V6FRAME = "compile.compileOptions.v6Frame.enabled";
	/** Compile Options - Use Reverse Video */
	public static final String C_USE_REV_VIDEO = "compile.compileOptions.v6Frame.useRevVideo";
	/** Compile Options - Use Underline */
	public static final String C_USE_UNDERLINE = "compile.compileOptions.v6Frame.useUnderline";
}

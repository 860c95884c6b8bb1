package com.daltelin.pdt.project.launch;

public interface ABLLaunchConstants
{
    /**
     * Launch configuration type identifier for ABL launch delegate
     */
    public static final String ABL_LAUNCH_TYPE = "abl.launchType"; //$NON-NLS-1$
    
    /**
     * Identifier for ABL project launch runtime
     */
    public static final String ABL_LAUNCH_RUNTIME = "abl.project.launchruntime"; //$NON-NLS-1$
    
    /**
     * File name used for the conversion map when no other name is configured; the actual lookup
     * location is decided by whoever reads this constant.
     */
    public static final String DEFAULT_CONVMAP_FILE_NAME = "convmap.cp"; //$NON-NLS-1$
    /**
     * Parameter file name used for startup options when none is configured.
     */
    public static final String DEFAULT_STARTUP_PF = "startup.pf"; //$NON-NLS-1$
	
	// Launch attributes
	
	public static final String ATTR_ABL_PROJECT_NAME = "abl.debug.ATTR_ABL_PROJECT_NAME"; //$NON-NLS-1$

	/**
	 * This key uses the "abl.project." prefix, unlike the "abl.debug." prefix of the project name
	 * key, so the two cannot be read under one shared prefix.
	 */
	public static final String ATTR_ABL_RUNTIME_IDENTIFIER = "abl.project.ATTR_ABL_RUNTIME_IDENTIFIER"; //$NON-NLS-1$
	
    /**
     * Key under which a launch configuration stores the program to run; it is distinct from the
     * ABL_PROGRAM environment variable name declared further down.
     */
    public static final String ATTR_ABL_PROGRAM = "abl.debug.ABL_PROGRAM"; //$NON-NLS-1$
	
	/** The ABL launch attribute storing the proversion to use. */
	public static final String ATTR_ABL_PROVERSION = "abl.client.PROVERSION"; //$NON-NLS-1$
	
	/** The ABL launch attribute indicating if the configuration is started together with the IDE. */
	public static final String ATTR_CLIENT_PRESTART_CONFIG = "abl.client.PRESTART_CONFIG"; //$NON-NLS-1$
	
	/** The ABL launch attribute indicating if the configuration is started again when it terminates. */
	public static final String ATTR_CLIENT_RESTART_CONFIG = "abl.client.RESTART_CONFIG"; //$NON-NLS-1$
	
	/** The ABL launch attribute storing PROPATH. */
	public static final String ATTR_ABL_PROPATH = "abl.debug.PROPATH"; //$NON-NLS-1$
	
	/** The ABL launch attribute identifying whether to append default PROPATH. */
	public static final String ATTR_ABL_PROPATH_USE_DEFAULT = "abl.debug.PROPATH_USE_DEFAULT"; //$NON-NLS-1$
	
	/** The ABL launch attribute storing STARTUP parameters. */
	public static final String ATTR_ABL_STARTUP_PARAMETERS = "abl.startup.STARTUP_PARAMETERS"; //$NON-NLS-1$
	
	/** The ABL launch attribute storing the working directory. */
	public static final String ATTR_ABL_WORKING_DIRECTORY = "abl.startup.WORKING_DIRECTORY"; //$NON-NLS-1$
	
	/** The ABL launch attribute indicating if we print StackTrace on all errors*/
	public static final String ATTR_ABL_ERROR_STACK_TRACE = "abl.startup.ERROR_STACK_TRACE"; //$NON-NLS-1$

	/** The ABL launch attribute storing the client type*/
	public static final String ATTR_ABL_CLIENT_TYPE = "abl.client.CLIENT_TYPE"; //$NON-NLS-1$
	
	/** The ABL launch attribute indicating use of batch mode*/
	public static final String ATTR_CLIENT_USE_BATCH = "abl.client.USE_BATCH"; //$NON-NLS-1$
	
	/** The ABL launch attribute indicating use debug alert */
	public static final String ATTR_ABL_USE_DEBUG_ALERT = "abl.abl.USE_DEBUG_ALERT"; //$NON-NLS-1$
	
    /** The ABL launch attribute indicating use system alert */
    public static final String ATTR_ABL_USE_SYSTEM_ALERT = "abl.abl.USE_SYSTEM_ALERT"; //$NON-NLS-1$

    /** The ABL launch attribute indicating use application alert */
    public static final String ATTR_ABL_USE_APPLICATION_ALERT = "abl.abl.USE_APPLICATION_ALERT"; //$NON-NLS-1$
    
	/** The ABL launch attribute indicating use hard limit */
	public static final String ATTR_STARTUP_USE_HARD_LIMIT = "abl.startup.USE_HARD_LIMIT"; //$NON-NLS-1$
	
    /** The ABL launch attribute indicating use reread no lock */
    public static final String ATTR_ABL_USE_REREAD_NOLOCK = "abl.abl.REREAD_NO_LOCK"; //$NON-NLS-1$

	/** The ABL launch attribute indicating use widget id */
	public static final String ATTR_ABL_USE_WIDGET_IDS = "abl.abl.USE_WIDGET_IDS"; //$NON-NLS-1$
    
	/** The ABL launch attribute indicating use dictionary expressions */
    public static final String ATTR_ABL_USE_DICTIONARY_EXP = "abl.abl.USE_DITIONARY_EXP"; //$NON-NLS-1$

    /** The ABL launch attribute indicating forget file */
    public static final String ATTR_ABL_KEYWORD_FORGET_FILE = "abl.abl.KEYWORD_FORGET_FILE"; //$NON-NLS-1$

    /** The ABL launch attribute indicating use expand browse */
    public static final String ATTR_ABL_USE_EXPAND_BROWSE = "abl.abl.USE_EXPAND_BROWSE"; //$NON-NLS-1$

    /** The ABL launch attribute indicating use filter OCX */
    public static final String ATTR_ABL_USE_FILTER_OCX = "abl.abl.USE_EXPAND_FILTER_OCX"; //$NON-NLS-1$

    /** The ABL launch attribute indicating  statement tokens */
    public static final String ATTR_ABL_STATEMENT_TOKENS = "abl.abl.STATEMENT_TOKENS"; //$NON-NLS-1$
    
    /** The ABL launch attribute indicating nested blocks */
    public static final String ATTR_ABL_NESTED_BLOCKS = "abl.abl.NESTED_BLOCKS"; //$NON-NLS-1$

    /** The ABL launch attribute indicating statemet input chars */
    public static final String ATTR_ABL_STATEMENT_INPUT_CHARS = "abl.abl.STATEMENT_INPUT_CHARS"; //$NON-NLS-1$

    /** The ABL launch attribute indicating statemet special names */
    public static final String ATTR_ABL_STATEMENT_SPECIAL_NAMES = "abl.abl.STATEMENT_SPECIAL_NAMES"; //$NON-NLS-1$

    /** The ABL launch attribute indicating use no lock */
    public static final String ATTR_ABL_USE_NO_LOCK = "abl.abl.USE_NO_LOCK"; //$NON-NLS-1$

    /** The ABL launch attribute indicating max database connections */
    public static final String ATTR_ABL_MAX_DATABASE_CONNECTIONS = "abl.abl.MAX_DATABASE_CONNECTIONS"; //$NON-NLS-1$

	/** The ABL launch attribute indicating USER_PARAMS */
	public static final String ATTR_STARTUP_SESSION_PARAM = "abl.startup.USER_PARAMS"; //$NON-NLS-1$

    /** The ABL launch attribute storing the selected databases to run against. */
    public static final String ATTR_ABL_DATABASES = "abl.databases.ABL_DATABASES"; //$NON-NLS-1$

    /** The ABL launch attribute indicating if we use runtime databases */
    public static final String ATTR_ABL_USE_PROJECT_DATABASES = "abl.databases.USE_PROJECT";
    
    /** The ABL launch attribute identifying if TTY should be used.*/
	public static final String ATTR_CLIENT_USE_TTY = "abl.client.USE_TTY"; //$NON-NLS-1$
	
    /** The ABL launch attribute identifying if hide TTY should be used.*/
	public static final String ATTR_CLIENT_HIDE_TTY = "abl.client.HIDE_TTY"; //$NON-NLS-1$

	/** The ABL Dynamics launch attribute identifying ICFPARAM should be used for externalized session params.*/
	public static final String ATTR_DYNAMICS_USE_ICFPARAM = "abl.debug.USE_ICFPARAM"; //$NON-NLS-1$
	
    /** The ABL Dynamics launch attribute storing config file.*/
	public static final String ATTR_DYNAMICS_CONFIG_FILE = "abl.dynamics.CONFIG_FILE"; //$NON-NLS-1$

    /** The ABL Dynamics launch attribute storing session type.*/
	public static final String ATTR_DYNAMICS_SESSION_TYPE = "abl.dynamics.SESSION_TYPE"; //$NON-NLS-1$

    /** The ABL Debug launch attribute indicating if a launcher program is generated.*/
	public static final String ATTR_DEBUG_GENERATE_LAUNCHER_PROGRAM = "abl.debug.GENERATE_LAUNCHER_PROGRAM"; //$NON-NLS-1$

    /** The ABL Debug attribute for the port to use for the debugger */
    public static final String ATTR_DEBUG_DEBUG_PORT = "abl.debug.DEBUG_PORT"; //$NON-NLS-1$
    
    /** The ABL Debug attribute for setting the OEA port to use for the debugger */
    public static final String ATTR_DEBUG_SET_OEA_PORT = "abl.debug.SET_OEA_PORT"; //$NON-NLS-1$
	
	/** The ABL Logging attribute indicating if logging should be performed.*/
	public static final String ATTR_LOGGING_ENABLED = "abl.logging.LOGGING_ENABLED"; //$NON-NLS-1$

	/** The ABL Logging attribute indicating an integer logging level.*/
	public static final String ATTR_LOGGING_LEVEL = "abl.logging.LOGGING_LEVEL"; //$NON-NLS-1$

	/** 
	 * The ABL Logging attribute indicating an integer size as the logging threshold.
	 * Min value 500000, max value 2147483647
	 */
	public static final String ATTR_LOGGING_THRESHOLD = "abl.logging.LOGGING_THRESHOLD"; //$NON-NLS-1$
	/**
	 * Smallest logging threshold accepted, so a configured value below 500000 is out of range.
	 */
	public static final int LOGGING_THRESHOLD_MINIMUM_SIZE = 500000;
	/**
	 * Equal to Integer.MAX_VALUE, so any non-negative int at or above the minimum is in range and
	 * no int can exceed it.
	 */
	public static final int LOGGING_THRESHOLD_MAXIMUM_SIZE = 2147483647;

	/** The ABL Logging attribute storing the name of the log file to use.*/
	public static final String ATTR_ABL_LOGGING_CLIENT_LOG = "abl.logging.CLIENT_LOG"; //$NON-NLS-1$

	/** 
	 * The ABL Logging attribute indicating if the log file, if any, should be 
	 * appended to or replaced.
	 */
	public static final String ATTR_LOGGING_APPEND_LOG = "abl.logging.APPEND_LOG"; //$NON-NLS-1$

	/** 
	  * The ABL Logging attribute indicating if the existing log file, if any, should  
	  * be cleared before starting a new session.
	  */
	public static final String ATTR_LOGGING_CLEAR_LOG = "abl.logging.CLEAR_LOG"; //$NON-NLS-1$
	
	/**
	 * Client runtime kinds stored as bytes; the values 0 to 3 are distinct and must stay stable
	 * because they are compared as numbers rather than by name.
	 */
	public static final byte RUNTIME_FULL_CLIENT                = 0;
	/**
	 * Query client kind, value 1.
	 */
	public static final byte RUNTIME_QUERY_CLIENT               = 1;
	/**
	 * Limited client kind, value 2.
	 */
	public static final byte RUNTIME_LIMITED_CLIENT             = 2;
	/**
	 * Encrypted compile client kind, value 3; a new kind needs a value not already used here.
	 */
	public static final byte RUNTIME_ENCRYPTED_COMPILE_CLIENT   = 3;

	/** The ABL Logging attribute indicating the number of log files.*/
	public final static String ATTR_LOGGING_FILE_COUNT = "abl.logging.FILE_COUNT"; //$NON-NLS-1$
	
	/** The ABL Logging attribute specifying which logging options to enable.*/
	public final static String ATTR_LOGGING_ENABLED_TYPES = "logging.LOGGING_ENABLED_TYPES"; //$NON-NLS-1$

    /** The ABL Startup attribute storing the name of the ini file to use.*/
	public static final String ATTR_STARTUP_INI_FILE = "abl.startup.INI_FILE"; //$NON-NLS-1$

	/** The ABL Startup attribute storing the base ade.*/
	public static final String ATTR_STARTUP_BASE_ADE = "abl.startup.BASE_ADE"; //$NON-NLS-1$

	/** The ABL Startup attribute storing paths to preload.*/
	public static final String ATTR_STARTUP_ASSEMBLIES_PATH = "abl.startup.ASSEMBLIES_PATH"; //$NON-NLS-1$

    /** 
     * The ABL Startup attribute indicating if the workspace selection should override
     * any AVM (-assemblies) values.
     */
	public static final String ATTR_STARTUP_USE_WORKSPACE_SELECTION = "abl.startup.USE_WORKSPACE_SELECTION"; //$NON-NLS-1$

    /** 
     * The ABL Startup attribute indicating if the project -assemblies values are set in the 
     * project properties and use that value.
     */
    public static final String ATTR_STARTUP_USE_PROJECT_AVM = "abl.startup.USE_PROJECT_AVM"; //$NON-NLS-1$

    /** The ABL Startup attribute indicating if the CLR should be preloaded.*/
    public static final String ATTR_STARTUP_PRELOAD_CLR = "abl.startup.PRELOAD_CLR"; //$NON-NLS-1$

    /** The ABL Startup attribute indicating if the CLR options should use defaults.*/
    public static final String ATTR_STARTUP_CLR_USE_DEFAULTS = "abl.startup.clr.USE_DEFAULTS"; //$NON-NLS-1$

    /** The ABL Internationalization attribute indicating if -inp values default to -cpinternal and -cpstream.*/
	public static final String ATTR_I18N_USE_DEFAULTS = "abl.i18n.USE_DEFAULTS"; //$NON-NLS-1$

    /** The ABL Internationalization attribute indicating use of 4 digit years.*/
	public static final String ATTR_I18N_USE_4_DIGIT_YEAR = "abl.i18n.USE_4_DIGIT_YEAR"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the century year offset.*/
	public static final String ATTR_I18N_CENTURY_YEAR_OFFSET = "abl.i18n.CENTURY_YEAR_OFFSET"; //$NON-NLS-1$
    
    /**
     * Default century year offset; held in a short, which fits because 1950 is well under
     * Short.MAX_VALUE of 32767.
     */
    public static final short YEAR_OFFSET_DEFAULT 	= 1950;

    /**
     * Default date format, as a three-letter order string.
     */
    public static final String DATE_FORMAT_DEFAULT = "mdy";
    
    /** The ABL Internationalization attribute storing the cpcoll value.*/
	public static final String ATTR_I18N_COLLATION_TABLE = "abl.i18n.COLLATION_TABLE"; //$NON-NLS-1$
    
	/** The ABL Internationalization attribute storing the cpcase value.*/
	public static final String ATTR_I18N_CASE_TABLE = "abl.i18n.CASE_TABLE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the conversion map file.*/
	public static final String ATTR_I18N_CONVERSION_MAP_FILE = "abl.i18n.CONVERSION_MAP_FILE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the cpintern value.*/
	public static final String ATTR_I18N_INTERNAL_CODE_PAGE = "abl.i18n.INTERNAL_CODE_PAGE"; //$NON-NLS-1$

	/** The ABL Internationalization attribute storing the cplog value.*/
	public static final String ATTR_I18N_LOGGING_CODE_PAGE = "abl.i18n.LOGGING_CODE_PAGE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the cpprint value.*/
	public static final String ATTR_I18N_PRINTING_CODE_PAGE = "abl.i18n.PRINTING_CODE_PAGE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the cprcodein value.*/
	public static final String ATTR_I18N_RCODE_IN_CODE_PAGE = "abl.i18n.RCODE_IN_CODE_PAGE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the cprcodeout value.*/
	public static final String ATTR_I18N_RCODE_OUT_CODE_PAGE = "abl.i18n.RCODE_OUT_CODE_PAGE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the cpstream value.*/
	public static final String ATTR_I18N_STREAM_CODE_PAGE = "abl.i18n.STREAM_CODE_PAGE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the cpterm value.*/
	public static final String ATTR_I18N_TERMINAL_CODE_PAGE = "abl.i18n.TERMINAL_CODE_PAGE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute indicating use of the OS locale.*/
	public static final String ATTR_I18N_USE_OS_LOCALE = "abl.i18n.USE_OS_LOCALE"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the date format value.*/
	public static final String ATTR_I18N_DATE_FORMAT = "abl.i18n.DATE_FORMAT"; //$NON-NLS-1$

    /** The ABL Internationalization attribute storing the language value.*/
	public static final String ATTR_I18N_LANGUAGE = "abl.i18n.LANGUAGE"; //$NON-NLS-1$
	
    /** The ABL Internationalization attribute storing the numeric fractional separator value.*/
	public static final String ATTR_I18N_FRACTIONAL_SEP = "abl.i18n.FRACTIONAL_SEP"; //$NON-NLS-1$
	
    /** The ABL Internationalization attribute storing the numeric thousands separator value.*/
	public static final String ATTR_I18N_THOUSANDS_SEP = "abl.i18n.THOUSANDS_SEP"; //$NON-NLS-1$

    /** The ABL Internationalization indicating use of European format values.*/
	public static final String ATTR_I18N_USE_EUROPEAN_FORMAT = "abl.i18n.USE_EUROPEAN_FORMAT"; //$NON-NLS-1$

    /** The ABL performance attribute indicating if the performance options should use defaults.*/
    public static final String ATTR_PERFORMANCE_USE_DEFAULTS = "abl.performance.USE_DEFALTS"; //$NON-NLS-1$

    /** The ABL performance attribute storing the -basize value.*/
	public static final String ATTR_PERFORMANCE_ASYNC_QUEUE_SIZE = "abl.performance.ASYNC_QUEUE_SIZE"; //$NON-NLS-1$

	/**
	 * The lowest allowable value for how large the asynchronous queue can be (in messages).
	 */
	public static final short ASYNC_QUEUE_SIZE_MIN              = 1;
	/**
	 * The highest allowable value for how large the asynchronous queue can be (in messages).
	 */
	public static final int ASYNC_QUEUE_SIZE_MAX                = Integer.MAX_VALUE;

	/** The ABL performance attribute storing the BTOS location value.*/
	public static final String ATTR_PERFORMANCE_TEMP_DIRECTORY = "abl.performance.TEMP_DIRECTORY"; //$NON-NLS-1$

    /** The ABL performance attribute storing the nobtos indicator.*/
	public static final String ATTR_PERFORMANCE_SAVE_TEMP_FILES = "abl.performance.SAVE_TEMP_FILES"; //$NON-NLS-1$

    /** The ABL performance attribute storing the maximum temp-table buffer pool size.*/
	public static final String ATTR_PERFORMANCE_TT_BUFFER_POOL = "abl.performance.TT_BUFFER_POOL"; //$NON-NLS-1$

    /** The ABL performance attribute storing the temp-table buffer pool size.*/
	public static final String ATTR_PERFORMANCE_TT_BUFFER_SIZE = "abl.performance.TT_BUFFER_SIZE"; //$NON-NLS-1$

    /**
	 * The lowest allowable temp-table buffer pool size, expressed in the number of buffers.
	 */
	public static final short TEMP_TABLE_BUFFER_POOL_SIZE_MIN   = 10;
	/**
	 * The largest allowable temp-table buffer pool size, expressed in the number of buffers.
	 */
	public static final int TEMP_TABLE_BUFFER_POOL_SIZE_MAX     = 50000;

	/** The ABL performance attribute storing the directory size.*/
	public static final String ATTR_PERFORMANCE_DIRECTORY_SIZE = "abl.performance.DIRECTORY_SIZE"; //$NON-NLS-1$

	/**
	 * The lowest allowable directory size.
	 */
	public static final short DIRECTORY_SIZE_MIN                = 5;
	/**
	 * The highest allowable directory size.
	 */
	public static final short DIRECTORY_SIZE_MAX                = 500;

    /** The ABL performance attribute storing the field cache size.*/
	public static final String ATTR_PERFORMANCE_FIELD_CACHE_SIZE = "abl.performance.FIELD_CACHE_SIZE"; //$NON-NLS-1$

    /** The ABL performance attribute storing the local buffer size.*/
	public static final String ATTR_PERFORMANCE_LOCAL_BUFFER_SIZE = "abl.performance.LOCAL_BUFFER_SIZE"; //$NON-NLS-1$

	/** The lowest allowable local buffer size, expressed in bytes. */
	public static final short LOCAL_BUFFER_SIZE_MIN             = 1;

	/**
	 * Highest allowable local buffer size, equal to Integer.MAX_VALUE, so the only real bound is
	 * the minimum of 1.
	 */
	public static final int LOCAL_BUFFER_SIZE_MAX               = Integer.MAX_VALUE;

	/** The ABL performance attribute storing the record buffer size.*/
	public static final String ATTR_PERFORMANCE_RECORD_BUFFER_SIZE = "abl.performance.RECORD_BUFFER_SIZE"; //$NON-NLS-1$

    /** 
     * The lowest allowable local record buffer size.
     */
	public static final short RECORD_BUFFER_SIZE_MIN            = 120;
    /** 
     * The largest allowable local record buffer size.
     */
	public static final short RECORD_BUFFER_SIZE_MAX            = 32000;

    /** The ABL performance attribute storing the no automatic result list.*/
	public static final String ATTR_PERFORMANCE_NO_AUTO_RESULT_LIST = "abl.performance.NO_AUTO_RESULT_LIST"; //$NON-NLS-1$
    
    /** The ABL performance attribute storing the prolib memory setting.*/
	public static final String ATTR_PERFORMANCE_PROLIB_MEMORY = "abl.performance.PROLIB_MEMORY"; //$NON-NLS-1$
    
    /** The ABL performance attribute storing the prolib swap setting.*/
	public static final String ATTR_PERFORMANCE_PROLIB_SWAP = "abl.performance.PROLIB_SWAP"; //$NON-NLS-1$
    
    /** The ABL performance attribute storing the maximum memory.*/
	public static final String ATTR_PERFORMANCE_MAXIMUM_MEMORY = "abl.performance.MAXIMUM_MEMORY"; //$NON-NLS-1$

    /**
	 * The lowest allowable value for the maximum memory
	 */
	public static final short MAXIMUM_MEMORY_MIN                = 1;
	/**
	 * The highest allowable value for the maximum memory
	 */
	public static final int MAXIMUM_MEMORY_MAX                  = 65534;

	/** The ABL performance attribute indicating use of stack size.*/
	public static final String ATTR_PERFORMANCE_STACK_SIZE = "abl.performance.STACK_SIZE"; //$NON-NLS-1$

	/**
	 * The lowest allowable value for the size of procedure stack.
	 */
	public static final short STACK_SIZE_MIN                    = 9;

	/**
	 * The highest allowable value for the size of procedure stack.
	 */
	public static final int STACK_SIZE_MAX                      = 52428781; 

    /** The ABL performance attribute indicating use of stash area.*/
	public static final String ATTR_PERFORMANCE_STASH_AREA = "abl.performance.STASH_AREA"; //$NON-NLS-1$

	/**
	 * Lowest possible value for stash area size
	 */
	public static final short STASH_AREA_SIZE_MIN                    = 1;

	/**
	 * Highest possible value for stash area size
	 */
	public static final short STASH_AREA_SIZE_MAX                  = 31;
	
    /** The ABL performance attribute indicating use speed sort.*/
	public static final String ATTR_PERFORMANCE_SPEED_SORT = "abl.performance.SPEED_SORT"; //$NON-NLS-1$

	/**
	 * Lowest possible value for sort block size
	 */
	public static final short SPEED_SORT_BLOCK_SIZE_MIN                    = 1;

	/**
	 * Highest possible value for sort block size
	 */
	public static final short SPEED_SORT_BLOCK_SIZE_MAX                  = 31;

	/** The ABL performance attribute indicating use of merge number.*/
	public static final String ATTR_PERFORMANCE_MERGE_NUMBER = "abl.performance.MERGE_NUMBER"; //$NON-NLS-1$

	/**
	 * Lowest possible value for merge number
	 */
	public static final short MERGE_NUMBER_MIN                    = 1;

	/**
	 * Highest possible value for merge number
	 */
	public static final short MERGE_NUMBER_MAX                  = 32;


    /** The ABL launch attribute indicating Windows dialog for exit.*/
	public static final String ATTR_ABL_WINDOWS_EXIT_NO_DIALOG = "abl.abl.WINDOWS_EXIT_NO_DIALOG"; //$NON-NLS-1$
	
    /** The ABL Profiler attribute storing the profiler enable value.*/
	public static final String ATTR_PROFILER_ENABLE = "abl.profiling.ENABLE_PROFILING"; //$NON-NLS-1$

    /** The ABL Profiler attribute storing the profiler description value.*/
	public static final String ATTR_PROFILER_DESCRIPTION = "abl.profiling.PROFILER_DESCRIPTION"; //$NON-NLS-1$

    /** The ABL Profiler attribute storing the profiler directory value.*/
	public static final String ATTR_PROFILER_DIRECTORY = "abl.profiling.PROFILER_DIRECTORY"; //$NON-NLS-1$

    /** The ABL Profiler attribute storing the profiler enable listing value.*/
	public static final String ATTR_PROFILER_LISTING = "abl.profiling.ENABLE_LISTING"; //$NON-NLS-1$

	/** The ABL Profiler attribute storing the profiler enable tracing value.*/
	public static final String ATTR_PROFILER_TRACING = "abl.profiling.ENABLE_TRACING"; //$NON-NLS-1$

    /** The ABL Profiler attribute storing the profiler use relative path value.*/
	public static final String ATTR_PROFILER_USE_RELATIVE_PATH = "abl.profiling.USE_RELATIVE_PATH"; //$NON-NLS-1$

	/**
	 * Names of environment variables passed to a launched session; changing a value breaks any
	 * consumer that reads the old name.
	 */
	public static final String ENV_PROGRESS_DYNAMICS = "ABL_PROGRESS_DYNAMICS"; //$NON-NLS-1$
	/**
	 * Carries the launch mode of the session.
	 */
	public static final String ENV_ABL_LAUNCH_MODE	= "ABL_LAUNCH_MODE"; //$NON-NLS-1$
	/**
	 * Carries the program to run.
	 */
	public static final String ENV_ABL_PROGRAM = "ABL_PROGRAM"; //$NON-NLS-1$
	/**
	 * Carries the class to run.
	 */
	public static final String ENV_ABL_CLASS = "ABL_CLASS"; //$NON-NLS-1$
	/**
	 * Carries the runner used for a class launch.
	 */
	public static final String ENV_ABL_CLASS_RUNNER = "ABL_CLASS_RUNNER"; //$NON-NLS-1$
	/**
	 * Carries the PROPATH for the session.
	 */
	public static final String ENV_ABL_PROPATH = "ABL_PROPATH"; //$NON-NLS-1$
	/**
	 * Carries the databases for the session.
	 */
	public static final String ENV_ABL_DATABASES = "ABL_DATABASES"; //$NON-NLS-1$
	/**
	 * Carries the runtime directory.
	 */
	public static final String ENV_ABL_RUNTIME_DIR = "ABL_RUNTIME_DIR"; //$NON-NLS-1$
	/**
	 * Carries the system alert setting.
	 */
	public static final String ENV_SYSTEM_ALERT = "ABL_SYSTEM_ALERT"; //$NON-NLS-1$
	/**
	 * Carries the context file.
	 */
	public static final String ENV_CONTEXT_FILE = "ABL_CONTEXT"; //$NON-NLS-1$
    /**
     * Carries the application alert setting.
     */
    public static final String ENV_APPLICATION_ALERT = "ABL_APP_ALERT"; //$NON-NLS-1$
	/**
	 * Carries the output file used when running in batch mode.
	 */
	public static final String ENV_OUT_FILE_FOR_BATCH_MODE = "ABL_OUT_FILE_FOR_BATCH_MODE"; //$NON-NLS-1$
	
	/**
	 * Default debugger port; 9999 fits in a short, but ports above 32767 would not.
	 */
	public static final short DEBUG_PORT_DEFAULT = 9999;

	/**
	 * Range for the number of database connections, 1 to 240 inclusive.
	 */
	public static final short DATABASES_MIN = 1;
	public static final short DATABASES_MAX = 240;

	/**
	 * Range for nested blocks, 20 to 20000; both ends fit in a short.
	 */
	public static final short NESTED_BLOCKS_MIN = 20;
	public static final short NESTED_BLOCKS_MAX = 20000;

	/**
	 * Range for input characters, 1 to 32000; the maximum is near Short.MAX_VALUE of 32767, so a
	 * larger bound would need an int.
	 */
	public static final short INPUT_CHARACTERS_MIN = 1;
	public static final short INPUT_CHARACTERS_MAX = 32000;
}

package com.daltelin.pdt.project.connection;

import com.daltelin.core.metadata.DataTypes;
import com.daltelin.core.metadata.IDataType;
import com.daltelin.core.runtime.IDatabaseIndexField;
import com.daltelin.core.runtime.IDatabaseSchemaReference;
import com.daltelin.pdt.core.NamePool;
import com.daltelin.pdt.core.OECommonServicesPlugin;
import com.daltelin.pdt.core.util.CorePdtUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DatabaseSchemaReader {

    private static final String _FOREIGNKEY = "_foreignkey";
	public static final String SCHEMA_CACHE_HEADER = "PSC-SchemaCache";
	public static final String SCHEMA_CACHE_HEADER_VERSION = "11.7.0.00";

    /**
     * Loads a database schema cache file
     */
    public IDatabaseSchemaReference loadDatabaseSchema(String dbName,
            String schemaFile) throws CoreException {
    	
    	System.out.println("Reading Schema file: " + schemaFile);

        if (!CorePdtUtil.isNotEmptyOrNull(dbName)) {
            throw new IllegalArgumentException(
                    "Invalid database name, cannot be null or empty.");
        }

        UUID uuid = UUID.randomUUID();
        String guid = uuid.toString();

        try {

            NamePool namePool = NamePool.getInstance();
            File dbfile = new File(schemaFile);

            if (!dbfile.exists()) {
                // a missing schema file is not treated as an error
                return null;
            }

            DatabaseKeyword dbkeyword = null;
            InputStream dbStream = null;

            BufferedReader reader = null;
            String timeStamp = null;
            try {
                dbStream = new FileInputStream(dbfile);
                reader = new BufferedReader(new InputStreamReader(dbStream));
                
                // read cache header and time stamp
                String line = reader.readLine();
                if(line != null){
                	if(line.startsWith(SCHEMA_CACHE_HEADER)){
                		timeStamp = line.split("\\|")[1];
                	}
                	
                	line = reader.readLine();
                }
                
                
                DatabaseTableKeyword tableKeyword = null;
                if(timeStamp != null){        	
                	dbkeyword = new DatabaseKeyword(dbName);
                }
                
                while (line != null) {
                	
                    String[] tokens = line.split("\u0001");// \u0001 delimits data values
                    if (tokens.length > 1) {
                        if (tokens[1].equals("table")) {
                            tableKeyword = new DatabaseTableKeyword(dbkeyword,
                                    tokens[0]);
                        } else if (tokens[1].equals("index")) {
                            String[] name = tokens[0].split("\\.");
                            String index = name[1];
                            Boolean iSUnique = Boolean.parseBoolean(tokens[2]);
                            Boolean isPrimary = Boolean.parseBoolean(tokens[3]);
                            try {
                            	if (tokens.length > 4) {
									Integer.parseInt(tokens[4]);
                            	}
							} catch (NumberFormatException e) {
								OECommonServicesPlugin.log(e,
										"com.daltelin.pdt.project",
										"Invalid Index format of cache, Refresh Database Cache.");
							}
                            
                           
                            DatabaseTableKeyword dbTableKeyword = (DatabaseTableKeyword) dbkeyword
                                    .getTable(name[0]);
                            
                            if(dbTableKeyword == null) {
                            	line = reader.readLine();
                            	continue;
                            }
                            
                            List<IDatabaseIndexField> indexFields = new ArrayList<IDatabaseIndexField>();
                            for (int i = 5; i < tokens.length - 1; i += 2) {
                                String fieldName = namePool.lookup(tokens[i]);
                                Boolean isAscending = Boolean
                                        .parseBoolean(tokens[i + 1]);
                                indexFields
                                        .add(new DatabaseIndexFieldKeyword(
                                                dbTableKeyword, index, fieldName,
                                                isAscending));
                            }

                            dbTableKeyword.getIndexes().add(
                                    new DatabaseIndexKeyword(dbTableKeyword,
                                            namePool.lookup(index),
                                            indexFields
                                                    .toArray(new DatabaseIndexFieldKeyword[indexFields
                                                            .size()]),
                                            iSUnique.booleanValue(),
                                            isPrimary.booleanValue()));

                        }
                        else if (tokens[1].equals(_FOREIGNKEY)) {
                            String[] name = tokens[0].split("\\.");
                            String tableName = name[0];
                            String refCnstrName = name[1];
                            int fieldCount = 0;
                            
                            try {
                            	if (tokens.length > 2) {
                            		fieldCount =  Integer.parseInt(tokens[2]);
                            	}
							} catch (NumberFormatException e) {
								OECommonServicesPlugin.log(e,
										"com.daltelin.pdt.project",
										"Invalid ForeignKey format of cache, Refresh Database Cache.");
							}
                            
                            if (fieldCount > 0 && tokens.length >= (4 + 2 * fieldCount)) {

                                List<String> fields = new ArrayList<String>();
                                for(int i=0;i<fieldCount;i++) {
                                	fields.add( tokens[3+i]); 
                                }

                                List<String> pfields = new ArrayList<String>();
                                for(int i=0;i<fieldCount;i++) {
                                	pfields.add( tokens[4+fieldCount+i]); 
                                }
                               
                                DatabaseTableKeyword dbTableKeyword = (DatabaseTableKeyword) dbkeyword
                                        .getTable(name[0]);
                                
                                if(dbTableKeyword == null) {
                                	line = reader.readLine();
                                	continue;
                                }
                                
                                dbTableKeyword.getForeignKeyReferences()
                                        .add(new DatabaseForeignKeyReference(dbTableKeyword, refCnstrName,tableName,
                                        		fields ,tokens[3+fieldCount], pfields));
                            }
                        }
                        
                        else {

                            String[] name = tokens[0].split("\\.");
                            String field = name[1];

                            String extent = tokens[1];
                            String datatype = tokens[2];

                            String lable = "";
                            if (tokens.length >= 4) {
                                lable = getUnEscapedString(tokens[3]);
                            }
                            String initValue = null;
                            if (tokens.length >= 5) {
                                initValue = ((tokens[4] == null) || "?".equals(tokens[4])) ? null
                                        : tokens[4]; // ? returned for null value
                            }
                            int dtype = -1;
                            try {
                                dtype = Integer.parseInt(datatype);
                            } catch (NumberFormatException e) {
                                OECommonServicesPlugin.log(e,
                                        "com.daltelin.pdt.project", e
                                                .getMessage(),
                                        20040);
                                
                                dtype = 0;
                            }
                            int fieldExtent = 0;
                            try {
                                fieldExtent = Integer.parseInt(extent);
                            } catch (NumberFormatException e) {
                                OECommonServicesPlugin.log(e,
                                        "com.daltelin.pdt.project", e
                                                .getMessage(),
                                        20040);
                            }

                            boolean mandatory = false;
                            if (tokens.length >= 6) {
                                mandatory = "1".equals(tokens[5].trim());
                            }

                            int order = -1;
                            if (tokens.length >= 7) {
                                try {
                                    order = Integer.parseInt(tokens[6].trim());
                                } catch (NumberFormatException e) {
                                    OECommonServicesPlugin.log(e,
                                            "com.daltelin.pdt.project", e
                                                    .getMessage(),
                                            20040);
                                }
                            }

                            IDataType fieldType = DataTypes
                                    .dTypeToDataType(dtype);
                            tableKeyword.getFields().add(
                                    new DatabaseFieldKeyword(tableKeyword, namePool
                                            .lookup(field), fieldType,
                                            namePool.lookup(lable), fieldExtent,
                                            initValue, mandatory,order));
                        }
                    } else {
                        
                            System.err.println("Error in line:" + line);
                        
                    }

                    line = reader.readLine();
                }
                
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            
            if(dbkeyword == null)
            	return null;

            String key = createDatabaseKey(dbName, guid);
            return new DatabaseSchemaCache(key, dbName, guid,timeStamp, dbkeyword);
        } catch (Exception e) {
            throw new CoreException(new Status(IStatus.ERROR,
                    "com.daltelin.pdt.project", e.getMessage(), e));
        }

    }

    private String getUnEscapedString(String escString) {
        if (escString != null) {
            return escString.replaceAll("\\\\n", "\n").replaceAll("\\\\r",
                    "\r");
        } else {
            return null;
        }
    }

    private String createDatabaseKey(String dbName, String guid) {
        return new StringBuilder().append(dbName.toUpperCase()).append('\uFFFD')
                .append(guid).toString();

    }

}

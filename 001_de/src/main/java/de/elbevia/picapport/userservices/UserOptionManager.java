/*
 * Keeps a fixed table of per-user display options, each with an ordered list of allowed values
 * whose first entry counts as the default, and turns "pasetoption:name=value" command strings into
 * changes on a JSONObject the caller supplies. A default value is stored by removing its key, so
 * the JSON holds only non-default choices; writeToFile deletes the file once nothing is left, and
 * readFromFile treats a missing file as an empty object. init must fill the table before commands
 * are parsed; UserManager.init does this.
 */
package de.elbevia.picapport.userservices;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.brarara.util.StringUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserOptionManager {

    protected static final transient ResourceBundle res = ResourceBundle.getBundle("de.elbevia.picapport.Res");
    /**
     * Keys are the option ids from init, all lowercase, which matters because lookups lowercase
     * the input first.
     */
    Map<String, UserOption> map= new HashMap<String, UserOption>();
    
    
    protected void init() {
        add(new UserOption("home.group.options", new String[]{"normal", "open"}));
        add(new UserOption("home.group.dyn.collections", new String[]{"normal", "open"}));
        add(new UserOption("home.group.local.collections", new String[]{"normal", "open"}));
        add(new UserOption("home.group.folders", new String[]{"normal", "open"}));
        add(new UserOption("home.group.upload", new String[]{"normal", "open"}));
    }
    
    private void add(UserOption opt) {
        map.put(opt.id, opt);
    }
    
    private class UserOption {
        private final String id;
        private final List<String> values;

        private UserOption(String id,  String[] values) {
            this.id= id;
            // At least two values guarantee a default at index 0 plus one alternative.
            if(values.length<2) throw new IllegalArgumentException("Option must at least have 2 values");
            this.values= Arrays.asList(values);
        }

        /**
         * Returns -1 when absent; the match is case-sensitive, so values must be lowercase to
         * match the lowercased input.
         */
        public int indexOf(String value) {
            return values.indexOf(value);
        }
        
    }
    
    public String setOptionFromCmdString(JSONObject useroptions, String value) throws IllegalArgumentException {
        value= value.trim().toLowerCase();
        // 15 is the 12 characters of "pasetoption:" plus the shortest possible "a=b".
        if(value.length()<15 || !value.startsWith("pasetoption:"))
            throw new IllegalArgumentException(UserOptionManager.res.getString("OptionHint"));
        value= value.substring("pasetoption:".length());
        // A value containing another "=" fails the length check, and "name=" also fails because
        // split drops the trailing empty string, leaving one element.
        String[] splt= value.split("=");
        if(splt.length!=2) throw new IllegalArgumentException(res.getString("OptionHint"));
        
        String optionname= splt[0].trim().toLowerCase();
        UserOption opt= map.get(optionname);
        if(opt==null) throw new IllegalArgumentException(StringUtil.getFormattedString(res, "OptionDoesNotExist", optionname));
        
        String optionvalue= splt[1].trim().toLowerCase();
        int index= opt.indexOf(optionvalue);
        if(index<0) throw new IllegalArgumentException(StringUtil.getFormattedString(res, "InvalidValueForOption", optionname, optionvalue));
        // Index 0 is the default: "pasetoption:home.group.upload=normal" removes the key, while
        // "=open" stores "open".
        if(index==0) {
            useroptions.remove(optionname);
            // keep optionvalue for return value
        } else
            useroptions.put(optionname, optionvalue);
        
        return StringUtil.getFormattedString(res, "OptionSet", optionname, optionvalue);
    }

    public void writeToFile(File useroptionFile, JSONObject json) throws FileNotFoundException, IOException {
        // An empty object deletes the file instead of writing "{}"; the result of delete is not
        // checked.
        if(json.length()>0) {
            try (OutputStream outfile = new FileOutputStream(useroptionFile);
                    BufferedOutputStream buffile = new BufferedOutputStream(outfile);
                    OutputStreamWriter writer = new OutputStreamWriter(buffile,"UTF-8");) {
                // Overwrites any existing file with UTF-8 JSON indented by two spaces.
                writer.write(json.toString(2));     
            }   
        } else {
            useroptionFile.delete();    // remove file if no options are stored.
        }
    }
    
    public JSONObject readFromFile(File useroptionFile) throws FileNotFoundException, IOException {
        // A missing file reads as no options, which matches the deletion in writeToFile.
        if(!useroptionFile.exists()) return new JSONObject();
        try (InputStream filein= new FileInputStream(useroptionFile);
                  BufferedInputStream buffin= new BufferedInputStream(filein);
                  InputStreamReader in= new InputStreamReader(buffin,"UTF-8");) {
            JSONTokener tokener= new JSONTokener(in);
            return new JSONObject(tokener);
        }
    }
}

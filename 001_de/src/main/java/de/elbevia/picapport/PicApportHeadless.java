package de.elbevia.picapport;

import java.util.Arrays;

/**
 * Entry point for starting PicApport in headless mode.
 *
 */
public class PicApportHeadless extends PicApport {



    /**
     * Start PicApport in headless mode.
     *
     * @param args parameter for starting PicApport
     */
    public static void main(String[] args) {

        // Set only when the option was not given on the command line, so an explicit -D value
        // always wins.
        if (System.getProperty("memory.useUnsafe")== null ) {
            System.setProperty("memory.useUnsafe", "false");
            System.out.println("PicApport headless set default option -Dmemory.useUnsafe=false");
        }
        // The headless flag goes last, after all of the caller's arguments.
        args = Arrays.copyOf(args, args.length + 1);
        args[args.length - 1] = "-pgui.enabled=false";
        PicApport.main(args);
    }
}

/*
 * Gathers the shared constants of the varpool package: variable type codes with short type names,
 * content type codes, an array append marker and a map from codes to classes.
 */
package net.obrilin.varpool;

import net.obrilin.basetypes.SpecializedMaps;

/**
 * Type identifiers and content type constants of the varpool package.
 */ 
 
public interface VarpoolConsts
{
    /**
     * Indexed by type code from 0 to 15, so TYPENAMES[INTEGER] is "i" and TYPENAMES[DATE] is "d".
     * UNKNOWN (-1) has no entry here.
     */
    public static final String[] TYPENAMES={ "",
						    "",
						    "B",
						    "",
						    "i",
						    "f",
						    "b",
						    "",
						    "",
						    "",
						    "dt",
						    "d",
						    "t",
						    "s",
						    "",
						    ""} ;

    public static final int UNKNOWN=-1;
    public static final int VPTYPE_NONE=0;
    public static final int VPTYPE_HANDLE=1;
    public static final int BLOB=2;
    public static final int VPTYPE_STRING=3;
    public static final int INTEGER=4;
    public static final int FP=5;
    public static final int BOOLEAN=6;
    public static final int VARPOOL=7;
    public static final int VPTYPE_NAME=8;
    public static final int VPTYPE_BITMAP=9;
    public static final int DT=10;
    public static final int DATE=11;
    public static final int TIME=12;
    public static final int STRING=13;
    public static final int ARRAY=14;
    public static final int VPTYPE_ENUM=15;

    public static final int WIN_X86_EXE=0x0001;
    public static final int WIN_X86_OBJ=0x0002;
    public static final int WIN_X86_DLL=0x0003;
    public static final int OS2_EXE=0x0005;
    public static final int LINUX_X86_EXE=0x000a;
    public static final int SOLARIS_SPARC_EXE=0x0014;
    public static final int SOLARIS_X86_EXE=0x0015;

    /**
     * Each group of content codes starts at a multiple of 100: 0x0064 is 100, 0x00c8 is 200,
     * 0x012c is 300 and 0x0190 is 400. The earlier codes all sit below 100.
     */
    public static final int GIF=0x0064;
    public static final int JPEG=0x0065;
    public static final int BMP=0x0066;
    public static final int TIFF=0x0067;

    public static final int AU=0x00c8;
    public static final int MP3=0x00c9;
    public static final int RA=0x00ca;
    public static final int WAV=0x00cb;

    public static final int MPEG2=0x012c; 
    public static final int MPEG4=0x012d; 

    public static final int PDF=0x0190; 
    public static final int PS=0x0191; 

    /**
     * Being negative, it lies outside every real array index.
     */
    public static final int APPEND_AT_END_OF_ARRAY=-2;

    public static final SpecializedMaps.IntClassMap CLASS_MAP=new ClassMap();
}

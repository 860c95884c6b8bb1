/*
 * Command-line tool that checks an EsSimpleObjectStore file and, on request, repairs it, logging a
 * notice first and any failure at the end.
 */
package net.brarara.objectstore;

import net.brarara.util.GenLog;

public class CheckEOS
{

  public CheckEOS()
  {

  }

  public static void main(String[] args)
  {
    try {
      GenLog.dumpMessage( "----------------------------------------------" );
      GenLog.dumpMessage( "EXAMPLECORP INTERNAL USE ONLY." );
      GenLog.dumpMessage( "NO WARRATY IF DAMAGE ON EO FILES OCCUR!!!" );
      GenLog.dumpMessage( "" );
      GenLog.dumpMessage( "EXAMPLECORP NUR INTERNE BENUTZUNG." );
      GenLog.dumpMessage( "KEINE GARANTIE FUER EVTL ZERSTOERTE DATEIEN!!!" );
      GenLog.dumpMessage( "----------------------------------------------" );

      // First argument
      if ( args.length == 0 ) {
        // With no arguments it prints the usage and exits with status 0.
        GenLog.dumpMessage( "usage: checkeos FileName [repair] [forceRead]" );
        GenLog.dumpMessage( "       if the word repair is not present the EOS-file will be checked only." );
        System.exit( 0 );
      }

      boolean  myCheckOnly   = true;

      String   myFileName                 = args[ 0 ];

      // With exactly two arguments, the second one selects repair mode or forced reading after
      // errors; any other count keeps check-only mode.
      if ( args.length == 2 ) {

        if ( "repair".equals( args[ 1 ] ) ) {
          myCheckOnly   = false;
        }

        // Sets a static flag on EsSimpleObjectStore, so it has to be set before repair runs.
        if ( "forceRead".equals( args[ 1 ] ) )
          EsSimpleObjectStore.setForceReadAfterError( true );

      }

      GenLog.dumpFormattedMessage( "Start checkeos " + myFileName + " checkOnly=" + myCheckOnly  );
      EsSimpleObjectStore.repair( myFileName, myCheckOnly );
      GenLog.dumpFormattedMessage( "repaireos terminated checkOnly=" + myCheckOnly );

    }
    catch ( Exception aEx ) {
      // Errors are logged, and main then returns normally.
      GenLog.dumpException( aEx );
    }
  }
}

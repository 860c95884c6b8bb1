/*
 * Stress thread that feeds an AsyncLogDisplay and GenLog together: over 10000 rounds it appends a
 * numbered line, timing the addLine call and reporting that time in the next line, then emits one
 * message of each GenLog kind plus a hex dump. Every 20th round, starting with round 0, it raises
 * and logs a deliberate RuntimeException; rounds are 10 ms apart.
 */
package net.brarara.util;

class TestThreadLog extends Thread
{
  AsyncLogDisplay logDisplay;

  TestThreadLog(String id, AsyncLogDisplay logDisplay)
  {
    super(id);
    this.logDisplay = logDisplay;
  }
  
  private void throwEx()
  {
    throw new RuntimeException("Test Exception nur so zumm spass");
  }
  
  public void run()
  {
    long lastInsertDur = 0L;
    
    for (int i = 0; i < 10000; i++)
    {
      String entry = new String(this.getName() + "Set String at Position " + i + " last InsertTime was " + lastInsertDur + " millis");
      long start   = System.currentTimeMillis();
      logDisplay.addLine(entry);
      lastInsertDur = System.currentTimeMillis() - start;
      
      GenLog.dumpFormattedMessage("Hallo Nachricht");
      GenLog.dumpInfoMessage("Hallo Nachricht");
      GenLog.dumpVersionMessage("Version 0.1");
      GenLog.dumpDebugMessage("Debug Code");
      GenLog.dumpHexByte("Hex","Dasiakjsfh kjafhksd flskjh flkjs dh".getBytes());
      if(i%20 == 0)
      {
        try
        {
          throwEx();
        }
        catch( Exception e)
        {
          GenLog.dumpException(e);
        }
      }
      
      try
      {
        Thread.sleep(10L);
      }
      catch( Exception e)
      {}
    }
    // Reached only after all 10000 rounds, since every exception inside the loop is caught.
    System.out.println("Thread ENDE ******************** " + this.getName());
  }

}

/*
 * Load thread for a LogBuffer: it adds one numbered line per second, up to a million lines, each
 * reporting how many milliseconds the previous add call took.
 */
package net.brarara.util;

class TestThread extends Thread
{
  LogBuffer logBuffer;

  TestThread(String id, LogBuffer logBuffer)
  {
    super(id);
    this.logBuffer = logBuffer;
  }
  
  public void run()
  {
    long lastInsertDur = 0L;
    
    for (int i = 0; i < 1000000; i++)
    {
      String entry = new String(this.getName() + " Insert String at Position " + i + " last InsertTime was " + lastInsertDur + " millis");
      long start   = System.currentTimeMillis();
      logBuffer.add(entry);
      lastInsertDur = System.currentTimeMillis() - start;
      try
      {
        // Interrupts are swallowed here, so they do not end the loop.
        Thread.sleep(1000L);
      }
      catch( Exception e)
      {}
    }
  }

}

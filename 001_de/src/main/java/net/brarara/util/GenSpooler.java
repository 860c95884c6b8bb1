package net.brarara.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

/** <p>
* Generic Spooler class which makes data stored within it persistent with help of a spool file
</p><p>
* The spooled entrys will be processed by a thread created by the spooler object which also owns the spool file.
* The spooler references a Business Layer object (called processor in this class)
* The processor should implement a method which is able to process the data (write data to
* an other process like remote proxy / miniserver) and give feedback
* RetrySpoolException indicating malfunction or termination of spooling process.
* Same should be done withExceptions other than RetrySpoolException which indicate that
* the data can not be sent at all (format error) and the spool entry should be accepted
* (removed from the spool file)
* </p><p>
* Each entry in the spool file is written with a leading and trailing boundary.
* Therefore it is possible to get a corrupted spool file back alive.
 </p><p>
* An append operation to the spool file is not transaction safe therefore a trailer is written to
* the file which marks the end of spool file. Only after this has been written the pointer to the
* end of file is updated. So only if the last data written is lost the spool file will get partially corrupted.
* </p>
*/

public class GenSpooler implements Runnable
{
  //is used for Debugging only
  private static int threadCount = 1 ;

      public static final int DEFAULT_SPOOL_FILE_SIZE = 500000 ;

  /** valid for {@link #setSpoolMode(int)}: Indicates that spooler shall not overwrite any data which is not processed
   * yet. If the spool file is full an exception (RuntimException) will be thrown.
   * The calling Thread should then TRY AGAIN LATER
   */
      public static final int SPOOL_MODE_ERROR_IF_FULL = 0 ;

  /** valid for {@link #setSpoolMode(int)}: Indicates that spooler shall overwrite oldest entrys
   * if spool file is full and no more space is available because data is not processed fast enough
   * or no connection to the remote server is available.
   * If the spool thread can not discard entrys (not started, paused or no entrys left) a SpoolerFullException is thrown.
   */
      public static final int SPOOL_MODE_OVERWRITE = 1 ;

      private Boolean spoolThreadSemaphor = new Boolean(false) ;
      private Boolean externalWriteSemaphor = new Boolean(false) ;
      private Boolean fileUpdateSemaphor = new Boolean(false) ;
      private Boolean processSpoolSemaphor = new Boolean(false) ;

  /** the file name which is used to store the spool data */
      private File spoolFileName = null ;

  /** the open random access file object associated with the fileName or null if file is closed */
      private RandomAccessFile spoolFile = null ;

  /** persistent field indicating the spool file size in bytes */
      private volatile int spoolFileSize = DEFAULT_SPOOL_FILE_SIZE ;

  /** persistent field indicating the current read (from spool file) position in bytes */
      private volatile int readPos = 0 ;

  /** persistent field indicating the current write (to spool file) position in bytes */
      private volatile int writePos = 0 ;

      private volatile int currentEntryCount = 0 ;

      private SpoolProcessor processor = null;

      private Thread spoolThread = null ;

      private Thread shutDownHookThread = null ;

      private byte[] nextSpoolData = null ;
      private Object nextSpoolDataObject = null;

      private ByteArrayOutputStream convertOutputStream = null ;

      /** If spool is full: how many bytes needed at end of spool to either write new spool entry
       * or wrap correctly.
       * Only for internal use during spool process - no need to initialize.
       */
      private volatile int bytesNeededAtSpoolEnd = 0 ;

      /** cached buffer to write data to file (only group after group to avoid each single data transaction)
       * This buffer is first filled with the Header, then the data itself, then the part of the boundary
       * following the data and finally the trailer.
       * Only after this has been written the writePointer is increased.
       */
      private byte[] writeBuffer = new byte[128] ;

      /** Milliseconds the thread shall wait between 2 spool attempts after having an exception
       * Can be changed at any time - default=10 seconds
       */
      private int retryIntervallOnErrorMs = 10*1000 ;

      /** Milliseconds the thread shall wait between 2 spool attempts after there is no more data
       * Can be changed at any time - default=0
       */
      private int collectIntervalMS = 0 ;

      private int spoolMode = SPOOL_MODE_ERROR_IF_FULL ;

      /** flag indicating wether LAZY WRITE is wanted:
       * <br> - The data is only written to a spool file if an exception occurs during initial transfer
       * <br> - This ensures that no unnecessary spooling is done but increases overhead due to processor
       * has to schedule 2 different writes.
       */
      private boolean lazyWrite = false ;

      /** flag for transferthread to leave spooler thread in paused mode.
       * This can be used for application initialisation purpose avoiding the
       * simultanous execution of the spool process.
       */
      private volatile boolean paused = false;

      private byte[] HEADER;
      private static final int LEN_VERSION=23;
      private static final int HEADER_FIELD_READ = 28 ;
      private static final int HEADER_FIELD_SIZE = 61 ;
      private static final int RECORD_HEAD_LEN = 2+10+1 ;
      private static final byte[] RECORD_HEAD_BYTES = new byte[] {'@','B'} ;
      private static final byte[] RECORD_HEAD_OBJECT = new byte[] {'@','O'} ;
      private static final byte[] RECORD_HEAD_END = new byte[] {':'} ;
      private static final byte[] RECORD_TAIL = new byte[] {'@','\r'} ;
      private static final byte[] RECORD_WRAP = new byte[] {'@','W'} ;
      private static final byte[] RECORD_END = new byte[] {'@','E'} ;

      private GenSpooler()
      {
        super() ; /* prevent default constructor */
      }

  /**
   * Constructs a new GenSpooler object working on the specified disk file with specified size
   * @param  spoolFileName  the spool file of the associated disk file
   * @param  spoolFileSize  the size of the spool file in bytes
   * @throws NullPointerException if the specified file name is <code>null</code>
   * @throws Exception if spoolFileSize parameter is < 1000
   */

      public GenSpooler(File spoolFileName, int spoolFileSize) throws Exception
      {
        if(spoolFileName == null) { throw new NullPointerException("FileName null not allowed") ; }
        if(spoolFileSize < 1000) { throw new Exception("At least 1000 bytes for spoolFileSize required") ; }
        if(GenLog.isTracelevel(GenLog.TRACE_INFO)) { GenLog.dumpInfoMessage("GenSpooler.GenSpooler: "+spoolFileName.getAbsolutePath()) ; }

        this.spoolFileName = spoolFileName ;
        this.spoolFileSize = spoolFileSize ;

  //open file and initialize values
        spoolFile = new RandomAccessFile(spoolFileName,"rwd") ;
        init() ;  /* may throw if the file can not be used as spool file */

  //register shutDown Handler (on shutdown the data on external media needs to be written with valid data
        shutDownHookThread = new Thread("GenSpooler.ShutDownHookThread")
        {
          public void run()
          {
            try{close() ;}
            finally
            { GenLog.dumpDebugMessage("GenSpooler.shutdownInitiated") ; }
          }
        };
        Runtime.getRuntime().addShutdownHook(shutDownHookThread) ;
      }

  /** closes the spool file and thereby all resources associated with this object. The file can not not longer be used and can only be FINALIZED
   * Attention: Due to synchonisation issues any trial to call this method from within the processor will be denied. Since the caller of the spoolFileCorrupted will be a
   * Thread out of the spool processor a dead lock situiation will result if a close call is initiated from within this Thread
   * @throws RuntimeException if the current thread is the spool processor
   */
        public void close()
        {
          if(Thread.currentThread() == spoolThread)
          {
            throw new RuntimeException("GenSpooler.SpoolProcessor is not allowed to call close()") ;
          }
          synchronized(processSpoolSemaphor)
          {
            synchronized(fileUpdateSemaphor)
            {
              synchronized(spoolThreadSemaphor)
              {
                try
                {
                  try{if(GenLog.isTracelevel(GenLog.TRACE_INFO)) { GenLog.dumpInfoMessage("GenSpooler.close:") ; }}catch(Exception e){ e.printStackTrace() ; }
                  if(spoolFile != null)
                  {
                    try{spoolFile.close() ;}
                    catch(Exception e) { try{GenLog.dumpException(e) ;}catch(Exception e2){ e.printStackTrace() ; e2.printStackTrace() ;}  }
                  }
                  if(shutDownHookThread != null)
                  {
                    try{Runtime.getRuntime().removeShutdownHook(shutDownHookThread) ;}
                    catch(Exception e1){ }
                  }
                }
                finally
                {
                  spoolFile = null ;
                  spoolThreadSemaphor.notifyAll() ; //notify if thread is waiting on semaphor
                  spoolThread = null ;
                  shutDownHookThread = null ;
                }
              }
            }
          }
        }

  /** This methods starts the spooling process. It needs to be called once by the client code and
   * then the queue is up. Future entrys added with addSpoolEntry will be transparently written to
   * spooler file and immediately processed.
   * Please note that due to the asynchronous nature of the operation no returncode will indicate the success
   * of the operation. In case of an error the spoolFileCorrupted() method of the endpoint will be called with
   * the reason (throwable object).
   * @param proc is the processor object which will process the spooled data
   * @throws NullPointerException if the specified proc is <code>null</code> or the spooler is already closed
   */
        public void startSpooling(SpoolProcessor proc)
        {
          if(proc == null) { throw new NullPointerException("Null for processor not allowed") ; }
          if(spoolFile == null) { throw new NullPointerException("Already closed") ; }
          processor = proc ;
          spoolThread = new Thread(this,"Spool "+(threadCount++)) ;
          spoolThread.start() ;
        }


  /** This methods stores the given object by java serialization mechanism on the spooler file
   * The next time the Spooler runs the processSpooledData(Object) must be able to re-create the object from
   * only its serialized form.
   * @param  obj serializable object to be stored or null if record shall not be stored.
   * @exception  IOException  if an error occurred while writing on the disk file
   * @exception  SpoolerFullException if the spooler is full and SpoolMode = SPOOL_MODE_ERROR_IF_FULL or no running, not paused spool thread can discard old entrys
   * @exception  InterruptedException if thread is interrupted while waiting for a bit of file to free up.
   * @exception  RecursionDetectedException if the current thread is the spool processor
   */
    public void addSpoolEntry(Object obj) throws SpoolerFullException,IOException,InterruptedException
    {
      if(Thread.currentThread() == spoolThread)
      {
      throw new RecursionDetectedException("GenSpooler.SpoolProcessor is not allowed to call addSpoolEntry(obj)");
      }
      synchronized(externalWriteSemaphor)
      {
        if(obj != null)
        {
          if(lazyWrite && !hasSpoolEntrysPending())
          {
      //try direct transfer from foreground
            try
            {
              processor.processSpooledData(obj ,true) ; return ;  //no spooling for immediate - case
            }
            catch(DoNotSpoolException dns)
            {
              try{processor.discardSpooledData(obj,null,true) ;}catch(Exception ex){}catch(Throwable t){}
              return ; //no spooling either
            }
            catch(Exception e)
            {
              if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) { GenLog.dumpExceptionError("GenSpooler.addSpoolEntry",e) ; }
            }
          }
          if(convertOutputStream == null) { convertOutputStream = new ByteArrayOutputStream() ;  }
          convertOutputStream.reset() ;
          ObjectOutputStream oos = new ObjectOutputStream(convertOutputStream) ;
          oos.writeObject(obj) ;
          oos.flush() ;
          addSpoolEntry(convertOutputStream.toByteArray(),true,false) ;
        }
      }
    }

  /** Same as the addSpoolEntry(Object) - method except that the data is only stored in byte array form and will
   * not be converted to an other object by the serialisation mechanism
   * @param  data  the data to be stored
   * @exception  IOException  if an error occurred while writing on the disk file
   * @exception  SpoolerFullException if the spooler is full and SpoolMode = SPOOL_MODE_ERROR_IF_FULL or no running, not paused spool thread can discard old entrys
   * @exception  InterruptedException if thread is interrupted while waiting for a bit of file to free up.
   * @exception  RecursionDetectedException if the current thread is the spool processor
   */
    public void addSpoolEntry(byte[] data) throws SpoolerFullException,IOException,InterruptedException
    {
      if(Thread.currentThread() == spoolThread)
      {
      throw new RecursionDetectedException("GenSpooler.SpoolProcessor is not allowed to call addSpoolEntry(byte[])");
      }
      synchronized(externalWriteSemaphor)
      {
        addSpoolEntry(data,false,true) ;
      }
    }


  /** This methods stores the given record on the spooler file
   * The next time the Spooler runs the processSpooledData(byte[]) will be used for processing.
   * If the data was processed successfully during this call (lazy scheme) nothing will be done here and the
   * call will return immediately without affecting the outstanding jobs.
   * @param  data  the data to be stored (there is no size limit for data except spool file disk size
   * @exception  IOException  if an error occurred while writing on the disk file
   * @exception  InterruptedException if thread is interrupted while waiting for a bit of file to free up.
   * @exception  SpoolerFullException if the spooler is full and SpoolMode = SPOOL_MODE_ERROR_IF_FULL or no running, not paused spool thread can discard old entrys
   */
        private void addSpoolEntry(byte[] data,boolean isObject,boolean isFreePath) throws IOException, SpoolerFullException, InterruptedException
        {
          if(lazyWrite && !hasSpoolEntrysPending() && isFreePath)
          {
            try
            {
              processor.processSpooledData(data,true) ;
              return ; //spooling not needed
            }
            catch(DoNotSpoolException dns)
            {
              try{processor.discardSpooledData(null,data,true) ;}catch(Exception ex){}catch(Throwable t){}
              return ; //no spooling either
            }
            catch(RetrySpoolException rse)
            {
              if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
              {
                GenLog.dumpExceptionError("GenSpooler.addSpoolEntry.RetrySpoolException",rse) ;
                GenLog.dumpDebugMessage("GenSpooler.addSpoolEntry.sleep: ",Integer.toString(rse.getDelay())) ;
              }
              try{Thread.sleep(rse.getDelay()) ;}catch(InterruptedException intExc){ }
            }
            catch(Exception e)
            {
              if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) { GenLog.dumpExceptionError("GenSpooler.addSpoolEntry",e) ; }
            }
          }
          try
          {
            addSpoolEntry(data,isObject ? RECORD_HEAD_OBJECT : RECORD_HEAD_BYTES) ;
          }
          catch(IOException e)//signal the corruption as soon as it has been found
          {
            signalSpoolfileCorrupted(e) ;
            throw e ;
          }
      if(collectIntervalMS == 0 || lazyWrite) { forceSpoolProcessing() ; }
    }

    private void addSpoolEntry(byte[] data,byte[] recordHead) throws IOException,SpoolerFullException,InterruptedException
    {
      int totalDataLen = RECORD_HEAD_LEN + data.length + RECORD_TAIL.length + RECORD_END.length ;
      byte[] recordHeadToUse = new byte[] {recordHead[0],recordHead[1],'0','0','0','0','0','0','0','0','0','0',RECORD_HEAD_END[0] };
      fastIntToBuf(recordHeadToUse,11,data.length) ; //last digit of the length field is at index 11 (0 based)
      while(true)
      {
  //write pointer >= read pointer - we have sufficient space at end of queue or need to wrap
        if(writePos >= readPos && writePos+totalDataLen >= spoolFileSize )
        {
    //if write pointer at start of file we always make room since we then have the full queue.
    //we may have data at end of queue but the read pointer can not be MOVED 1 position if its less than  +1
          if(readPos <= HEADER.length+totalDataLen+1) { makeRoomForNewEntry(totalDataLen) ; }
          else
          {
      //we can write the new spool entry and wrap
            synchronized(fileUpdateSemaphor)
            {
              writeToPos(writePos,RECORD_WRAP) ; //should this sequence to be made transaction secure we should not call makeRoomForNewEntry inbetween
              writePos = HEADER.length ;
              writeSpoolEntry(recordHeadToUse,data) ;
            }
            return ;
          }
        }
        else
        {
  //write pointer < read pointer - immediately write data but check overwrites
    //if there is enough space we will write the whole data otherwise need room
          if(writePos >= readPos) { writeSpoolEntry(recordHeadToUse,data) ; return ; }
          else if( (writePos+totalDataLen) < readPos) { writeSpoolEntry(recordHeadToUse,data) ; return ; }
          else { makeRoomForNewEntry(totalDataLen) ; }
        }
      }
    }

        private void makeRoomForNewEntry(int bytesNeededAtSpoolEnd)throws InterruptedException
        {
          if(spoolMode == SPOOL_MODE_ERROR_IF_FULL) { throw new SpoolerFullException("NumEntrys="+currentEntryCount+" FileSize="+spoolFileSize) ; }
          this.bytesNeededAtSpoolEnd = bytesNeededAtSpoolEnd ;
          do
          {
            synchronized(fileUpdateSemaphor)  //only a running, not paused spool thread with entrys left can discard old entrys
            {
              if(this.bytesNeededAtSpoolEnd > 0 && (spoolThread == null || paused || !hasSpoolEntrysPending()))
              { this.bytesNeededAtSpoolEnd = 0 ; throw new SpoolerFullException("NumEntrys="+currentEntryCount+" FileSize="+spoolFileSize) ; }
            }
            forceSpoolProcessing() ;
            Thread.sleep(0) ;    //give the spool thread a chance to discard old entrys
          }while(this.bytesNeededAtSpoolEnd > 0) ;
        }

        private void setCurrentEntryCount(int newEntryCount)
        {
          if(newEntryCount != currentEntryCount)
          {
            currentEntryCount = newEntryCount ;
            if(processor != null)
            {
              try
              { processor.numEntrysChanged(newEntryCount) ; }
              catch(Exception e)
              {
                if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))	{ GenLog.dumpException(e) ; }
		else { GenLog.dumpExceptionError("GenSpooler.setCurrentEntryCount",e) ; }
              }
            }
          }
        }

        private void setReadPos(int newReadPos) throws IOException
        {
          readPos = newReadPos ;
          updateHeaderField(HEADER_FIELD_READ,readPos) ;
        }

        private void writeSpoolEntry(byte[] headToUse,byte[] data) throws IOException
        {
    //wrapping has been done, write spool entry bytes and tail
          synchronized(fileUpdateSemaphor)
          {
            spoolFile.seek(writePos) ;
            int writePartLen = RECORD_HEAD_LEN+data.length+RECORD_TAIL.length ;
            int totalLen = writePartLen+RECORD_END.length ;
            if(writeBuffer.length < totalLen) { writeBuffer = new byte[totalLen] ; } //expand buffer
            System.arraycopy(headToUse,0,writeBuffer,0,headToUse.length) ;
            System.arraycopy(data,0,writeBuffer,RECORD_HEAD_LEN,data.length) ;
            System.arraycopy(RECORD_TAIL,0,writeBuffer,RECORD_HEAD_LEN+data.length,RECORD_TAIL.length) ;
            System.arraycopy(RECORD_END,0,writeBuffer,writePartLen,RECORD_END.length) ;
            spoolFile.write(writeBuffer,0,totalLen) ; //write this data AND the end mark after the "real" data (overwritten by next write)
            writePos += writePartLen ;  //now adjust the writepos to the correct position (overwrite the end mark)
            flushFile() ;
            setCurrentEntryCount(currentEntryCount+1) ;
          }
        }

  /** Forces the spooler to check fo new entrys to be spooled immediately. This call can be made cyclically after
   * a first call to addEntry has initated the spooling cycle. However in most cases this is not needed and should only be
   * called if delayed spooling (delayed = collectIntervalMs ) is too slow. Please note that after the data has been spooled a pause
   * or retry interval will be in effect so this the calling thread may do some wait() cycles before the data is
   * actually transmitted.
   * The method can not be called from the spool thread itself.
   */
        public void forceSpoolProcessing()
        {
          if(Thread.currentThread() == spoolThread)
          {
            throw new RuntimeException("GenSpooler.SpoolProcessor is not allowed to call forceSpoolProcessing()") ;
          }
          synchronized(spoolThreadSemaphor)
          {
            spoolThreadSemaphor.notifyAll() ;
          }
        }

        protected void finalize() throws Throwable
        {
          super.finalize() ;
          close() ;
        }

        private void init() throws IOException
        {
          HEADER = "ccSpoolFileVersion:1.0;read=0123456789;write=xxxxxxxxxx;size=0123456789;\rGENERATED DATA DO NOT EDIT\r".getBytes("US-ASCII");
          if(spoolFile.length() < HEADER.length)
          {
            createSpoolFile() ;
          }
          spoolFile.seek(0);
          byte[] header = new byte[HEADER.length];
          spoolFile.read(header);
        //verify header
          for(int i=0 ; i < LEN_VERSION; i++)
          {
            if(HEADER[i] != header[i])
            {
              throw new IOException("Fileheader corrupted");
            }
          }
          setReadPos(fastBufToInt(header,HEADER_FIELD_READ)) ;
          writePos = 0;    /* set correctly by checkSpoolFileIntegrity() */
          int fileSize = fastBufToInt(header,HEADER_FIELD_SIZE);
          if(fileSize > spoolFileSize)
          {
            spoolFileSize = fileSize ; //adjust the spool file size if larger than default or desired
          }
          if(spoolFileSize != spoolFile.length())
          {
            spoolFileSize = (int)Math.max(spoolFileSize,spoolFile.length()) ; //adjust file length to the spool file size
            spoolFile.setLength(spoolFileSize) ;
          }
          updateHeaderField(HEADER_FIELD_SIZE,spoolFileSize);
          checkSpoolFileIntegrity() ; //set the endOfSpool Pointer correctly
          flushFile() ;
          if(GenLog.isTracelevel(GenLog.TRACE_INFO)) { GenLog.dumpInfoMessage("GenSpooler.init OK: NumEntrys="+currentEntryCount+" Read="+readPos+" write="+writePos+" size="+spoolFileSize) ; }
        }

        private void createSpoolFile() throws IOException
        {
          synchronized(fileUpdateSemaphor)
          {
            spoolFile.setLength(0);
            spoolFile.seek(0);     //the above operation ensures we start on empty ground for sure :-)
            spoolFile.write(HEADER) ;
            spoolFile.write(RECORD_END) ;
            spoolFile.setLength(spoolFileSize) ;
            writePos = HEADER.length ;
            setReadPos(HEADER.length) ;
            updateHeaderField(HEADER_FIELD_SIZE,spoolFileSize);
            if(GenLog.isTracelevel(GenLog.TRACE_INFO)) { GenLog.dumpInfoMessage("GenSpooler.createSpoolFile: "+spoolFileName.getAbsolutePath()) ; }
          }
        }

        private void readFromPos(int readPos,byte[] buf) throws IOException
        {
          synchronized(fileUpdateSemaphor)
          {
            spoolFile.seek(readPos) ;
            spoolFile.read(buf) ;
          }
        }

        private void writeToPos(int writePos,byte[] buf) throws IOException
        {
          synchronized(fileUpdateSemaphor)
          {
            spoolFile.seek(writePos) ;
            spoolFile.write(buf) ;
          }
        }

        private void checkSpoolFileIntegrity() throws IOException
        {
          boolean twiceExecuted = false;
          byte[] typeBuf = new byte[2];  //first byte = '@' second byte = type
          byte[] lenBuf = new byte[10];
          int filePosition = readPos;
          setCurrentEntryCount(0);
          while(true)
          {
            readFromPos(filePosition, typeBuf);
            if(typeBuf[0] != '@')
            {
              throw new IOException("Spoolfile corrupted: Invalid read pointer. FP="+filePosition) ;
            }
      //process the type info
            switch(typeBuf[1])
            {
              case 'B': /* not break ! */
              case 'O':
                spoolFile.read(lenBuf);
                //adjust the file pointer to new record position
                filePosition += RECORD_HEAD_LEN + fastBufToInt(lenBuf,0) + RECORD_TAIL.length;
                setCurrentEntryCount(currentEntryCount + 1);
                break;
              case 'W':
                if(twiceExecuted)
                {
                  throw new IOException("Spoolfile corrupted: Endless wrapping");
                }
                twiceExecuted=true;
                filePosition = HEADER.length;
                break;
              case 'E':
                writePos = filePosition;
                break;
              default:
                throw new IOException("Spoolfile corrupted: Invalid field:"+typeBuf[1]+" FP="+filePosition) ;
            }
            if(typeBuf[1]=='E')//end of spool detected
            {
              break;
            }
          }
        }

        private void updateHeaderField(int fieldPos,int fieldValue) throws IOException
        {
          if(fieldValue<0)
          {
            throw new IllegalArgumentException("Illegal value:"+fieldValue);
          }
          byte[] dataField = new byte[] {'0','0','0','0','0','0','0','0','0','0'};
          fastIntToBuf(dataField,dataField.length-1,fieldValue);
          writeToPos(fieldPos,dataField);
        }

        private void fastIntToBuf(byte[] buf,int bufPointer,int value)
        {
          //bufPointer is the position of the last digit
          buf[bufPointer]=(byte)('0'+value % 10);
          if(value>=10)
          {
            fastIntToBuf(buf,bufPointer-1,value/10);
          }
        }

        private int fastBufToInt(byte[] buf,int startPos)
        {
          int val          = 0;
          int digit        = 1;
          int lastPos      = startPos + 10 - 1;
          int currentPos   = lastPos;
          while(currentPos>=startPos)
          {
      //a parse method would also work fine (but more time consuming) but
      //we include error checking here since we can not be sure if the spool file is not corrupted so far
            if(buf[currentPos]<'0' || buf[currentPos]>'9') //not a decimal digit
            {
              throw new RuntimeException("GenSpooler.parse: Invalid digit");
            }
            val+= (buf[currentPos]-'0')*digit;
            --currentPos;
            digit*=10;
          }
          return val;
        }

        private void flushFile() throws IOException
        {
    //intentionally empty: the file is opened in "rwd" mode
        }

        public void run()
        {
          try
          {
          GenLog.dumpInfoMessage("GenSpooler.run()") ;
            while(true)
            {
              try
              {
                synchronized(spoolThreadSemaphor)
                {
                  while(true)
                  {
                    if(paused)
                    {
                      if(spoolFile == null)
                      {
                        break;  /* objectviously close has been called - time to leave */
                      }
                      spoolThreadSemaphor.wait(100) ;
                      continue;   /* wait for leaving paused mode */
                    }
                    break;    /* paused flag is false - go on processing */
                  }
                  if(spoolFile == null) { break ; }  /* objectviously close has been called - time to leave */
                }
                try
                {
                  synchronized(processSpoolSemaphor) { spoolData() ; }
                }
                catch(Throwable t)
                {
                  if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) { GenLog.dumpException(t) ; }
                  else if(GenLog.isTracelevel(GenLog.TRACE_INFO)) { GenLog.dumpExceptionError("GenSpooler.run",t) ; }
                }
                synchronized(spoolThreadSemaphor)
                {
                  if(spoolFile == null)  //again a close check (close called during spooldata ?)
                  {
                    break ;  /* objectviously close has been called - time to leave */
                  }
                  int waitMs = collectIntervalMS ;
                  if(hasSpoolEntrysPending()) { waitMs = retryIntervallOnErrorMs ; }
                  if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) { GenLog.dumpDebugMessage("GenSpooler.run: sleep "+waitMs) ; }
                  spoolThreadSemaphor.wait(waitMs) ;
                }
              }
              catch(Throwable t)
              {
                if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) { GenLog.dumpException(t) ; }
                else { GenLog.dumpExceptionError("GenSpooler.run",t) ; }
              }
            }
          }
          finally
          {
          GenLog.dumpInfoMessage("********************************** GenSpooler.run() terminated") ;
          }
        }

        private void spoolData()
        {
          while(hasSpoolEntrysPending() && spoolFile != null)
          {
            if(nextSpoolData == null)
            {
              readNextSpoolData() ;  /* retrieve rec. from file */
            }
            try
            {
              if(bytesNeededAtSpoolEnd > 0)
              {
                try{processor.discardSpooledData(nextSpoolDataObject,nextSpoolData,false) ;}catch(Exception e){}
              }
              else
              {
                try
                {
                  if(nextSpoolData != null)
                  {
                    if(nextSpoolDataObject != null)
                    {
                      processor.processSpooledData(nextSpoolDataObject,false) ;
                    }
                    else
                    {
                      processor.processSpooledData(nextSpoolData,false) ;
                    }
                  }
                }
                catch(DoNotSpoolException dns)
                {
                  try{processor.discardSpooledData(nextSpoolDataObject,nextSpoolData,true) ;}catch(Exception e){}
                }
              }
            }
            catch(RetrySpoolException rse)
            {
              if(GenLog.isTracelevel(GenLog.TRACE_DEBUG))
              {
                GenLog.dumpExceptionError("GenSpooler.spoolData.RetrySpoolException",rse) ;
                GenLog.dumpDebugMessage("GenSpooler.spoolData.sleep: ",Integer.toString(rse.getDelay())) ;
              }
              try{Thread.sleep(rse.getDelay()) ;}catch(InterruptedException intExc){ }
              return ;
            }
            catch(Exception e)
            {
              if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) { GenLog.dumpExceptionError("GenSpooler.spoolData",e) ; }
              return ;
            }
            try
            {
              synchronized(fileUpdateSemaphor)
              {
                int recordLen = RECORD_HEAD_LEN+nextSpoolData.length+RECORD_TAIL.length;
                nextSpoolData = null;
                nextSpoolDataObject = null;
        //move pointer to next entry - may result in wrapping
                setReadPos(readPos+recordLen) ;
                setCurrentEntryCount(currentEntryCount - 1) ;
        //Reading end of spool should never be possible. If so signal error !
                if(readPos == writePos && currentEntryCount != 0)
                {
                  throw new IOException("GenSpooler: Invalid value for currentEntryCount (!=0).") ;
                }
        //read in next type bytes
                spoolFile.seek(readPos) ;
                byte[] typeBuf = new byte[2] ;
                spoolFile.read(typeBuf) ;
        //if wrapping move to start
          	if(typeBuf[0] != '@')
                {
          	  throw new IOException("Spoolfile corrupted: Invalid read pointer[0]. FP="+readPos+" val="+typeBuf[0]) ;
                }
          	else if(typeBuf[1] == RECORD_WRAP[1])
                {
          	  setReadPos(HEADER.length) ;
                  if(readPos == writePos && currentEntryCount != 0)
                  {
                   throw new IOException("GenSpooler: Invalid value for currentEntryCount(!=0 after wrap).") ;
                  }
                }
          	else if(typeBuf[1] != RECORD_HEAD_BYTES[1] && typeBuf[1] != RECORD_HEAD_OBJECT[1] && typeBuf[1] != RECORD_END[1])
                {
          	  throw new IOException("Spoolfile corrupted: Invalid read pointer[0]. FP="+readPos+" val="+typeBuf[1]) ;
                }
                if(currentEntryCount < 1 && readPos != writePos)
                {
                  throw new IOException("GenSpooler: Invalid value for currentEntryCount( < 1).") ;
                }
                flushFile() ;
                if(bytesNeededAtSpoolEnd > 0)
                {
                  bytesNeededAtSpoolEnd -= recordLen ;
                }
              }
            }
            catch(Exception e)
            {
              signalSpoolfileCorrupted(e) ;
              return ;
            }
          }
        }

        private void readNextSpoolData()
        {
          try
          {
            byte[] headBuf= null ;
            synchronized(fileUpdateSemaphor)
            {
              headBuf = new byte[RECORD_HEAD_LEN] ;
      //the next few lines ensure correct read/write concept for the whole ring buffer concept of the spoolfile
              spoolFile.seek(readPos) ;
              spoolFile.read(headBuf) ;
              if(headBuf[0] == RECORD_WRAP[0] && headBuf[1] == RECORD_WRAP[1])
              {
                setReadPos(HEADER.length) ;   //simple wrap around
                flushFile() ;
                spoolFile.seek(readPos) ;  //since wrap we need to read the REAL record data !
                spoolFile.read(headBuf) ;
              }
              if(headBuf[0] != '@')
              {
                throw new IOException("Spoolfile corrupted: Invalid read pointer[0]. FP="+readPos+" val="+headBuf[0]) ;
              }
              else if( (headBuf[1] != RECORD_HEAD_BYTES[1]) && (headBuf[1] != RECORD_HEAD_OBJECT[1]) )
              {
                throw new IOException("Spoolfile corrupted: Invalid read pointer[1]. FP="+readPos+" val="+headBuf[1]) ;
              }
        //VALID RECORD FOUND. GET LENGTH, READ DATA
              nextSpoolData = new byte[fastBufToInt(headBuf,2)] ;
              spoolFile.read(nextSpoolData) ;
            }
            if(headBuf[1] == RECORD_HEAD_OBJECT[1])
            {
              ByteArrayInputStream bis = new ByteArrayInputStream(nextSpoolData) ;
              ObjectInputStream ois = new ObjectInputStream(bis) ;
              nextSpoolDataObject = ois.readObject() ;
              ois.close() ;      //releases the bytearrayinputstream resource also since wrapped
            }
            else
            {
              nextSpoolDataObject = null ;
            }
          }
          catch(Exception e)
          {
            signalSpoolfileCorrupted(e) ;
          }
        }

        private void signalSpoolfileCorrupted(Throwable reason)
        {
          if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)) { GenLog.dumpException(reason) ; }
          else { GenLog.dumpExceptionError("GenSpooler.readNextSpoolData",reason) ; }
          new ErrorSignaller(reason).start() ;
        }

        public boolean hasSpoolEntrysPending()
        {
          return currentEntryCount > 0 ;
        }

        public int getCurrentEntryCount()
        {
          return currentEntryCount ;
        }

  /** Returns the spool mode which will be in effect if the spool file is full.
   * By default the spooler will throw a SpoolerFullException if file is full.
   * This can be changed by client code to overwrite old spool entrys (if not transmitted fast enough or remote is not
   * available)
   * @return  {@link #SPOOL_MODE_ERROR_IF_FULL} or {@link #SPOOL_MODE_OVERWRITE}
   * @see        #setSpoolMode(int)
   */
        public int getSpoolMode()
        {
          return spoolMode ;
        }

        public void setSpoolMode(int spoolMode)
        {
          if(spoolMode != SPOOL_MODE_OVERWRITE && spoolMode != SPOOL_MODE_ERROR_IF_FULL)
          { throw new RuntimeException("Invalid spoolmode "+spoolMode) ; }
          this.spoolMode = spoolMode ;
        }

        public boolean isLazyWrite()
        {
          return lazyWrite ;
        }

        public void setLazyWrite(boolean doLazyWrite)
        {
          lazyWrite = doLazyWrite ;
        }

        public int getCollectIntervalMS()
        {
          return collectIntervalMS ;
        }

        public int getRetryIntervallOnErrorMs()
        {
          return retryIntervallOnErrorMs ;
        }

        public void setCollectIntervalMS(int intervalMs)
        {
          collectIntervalMS = intervalMs ;
        }

        public void setRetryIntervallOnErrorMs(int intervalMs)
        {
          retryIntervallOnErrorMs = intervalMs ;
        }

        public boolean isPaused(){return paused;}

        public void setPaused(boolean paused){this.paused=paused;}

/** This class defines the interface to the Business tier.
 * <p>
 * The business tier is the ultimate sink for the data to be transferred via this spool queue.
 * Its primar role is to provide a processSpooledData(byte[] data) - method.
*/

  //--------------------------internal class--------------------------

    public interface SpoolProcessor
    {
      public void processSpooledData(byte[] data,boolean isFirstProcessAttempt) throws Exception,DoNotSpoolException ;
      public void processSpooledData(Object obj,boolean isFirstProcessAttempt) throws Exception,DoNotSpoolException ;
      public void discardSpooledData(Object obj, byte[] data,boolean isFirstProcessAttempt) ;
      public void spoolFileCorrupted(Throwable reason ) ;
      public void numEntrysChanged(int count) ;
    }

  /** This thread is part of the closing process. Since the loss of data is enormous in the case the spoolFile can not be used
   * (the cause of action of this thread) it is wise to deregister the shutdownhook. BUT: The spooler client should be informed
   * of the problem first before othe data is destroyed
   */
    private class ErrorSignaller extends Thread
    {
      Throwable reason = null ;

      public ErrorSignaller(Throwable reason)
      {
        super("ErrorSignaller") ;
        this.reason = reason ;
      }

      public void run()
      {
        close() ; //done before callback in case callback does something like throwing an exception avoiding undefined behaviour of shiutdownhook
        processor.spoolFileCorrupted(reason) ;
      }
    }
  //--------------------------internal class--------------------------

    public static class RetrySpoolException extends Exception
    {
      private final int delay ;
      public RetrySpoolException(int delay)
      {
        super() ;
        this.delay = delay ;
      }

      public int getDelay()
      {
        return delay ;
      }
    }

    public static class DoNotSpoolException extends RuntimeException
    {
      public DoNotSpoolException(String reason)
      {
        super(reason) ;
      }
      public DoNotSpoolException(String reason,Throwable exc)
      {
        super(reason,exc) ;
      }
    }

    public static class SpoolerFullException extends RuntimeException
    {
      public SpoolerFullException(String reason)
      {
        super(reason) ;
      }
    }

    public static class RecursionDetectedException extends RuntimeException
    {
      public RecursionDetectedException(String reason)
      {
        super(reason) ;
      }
    }

  //--------------------------internal class--------------------------

}

package de.elbevia.base;

import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.util.Calendar;

import net.brarara.util.GenLog;

/**
 * <p>Persistente Zeitstatistik Klasse / Blockorientiere Random-Access Datei</p>
 * Summen je Jahr, Monat, Tag und Stunde werden in Jahres-Datensätzen abgelegt.
 */
public class CcDateBasedPersistentCounter {
	private File fileName=null;
	private boolean fileExists=false;
	private boolean isInitialized=false;
	private Descriptor descriptorHeader=null;
	private RandomAccessFile randomAccessFile=null;
	private YearRecord readBuffer=null;
	private YearRecord writeBuffer=null;
	
	/**
	 * @throws NullPointerException Übergebener String von file == null
	 * @throws FileNotFoundException Datei nicht beschreibbar
	 */
	public CcDateBasedPersistentCounter(File file) throws FileNotFoundException {
		// Default width is 4 bytes per counter field.
		this(file, 4);
	}
	
	public CcDateBasedPersistentCounter(File file, int defaultElementSize) throws FileNotFoundException {
		super();
		if (file == null) {
			throw new NullPointerException("Filename == null");
		}
		
		fileName=file;
		fileExists=fileName.exists();
		
		// A descriptor with the given element size is built only when the file does not exist yet.
		if (! fileExists) {
			descriptorHeader=new Descriptor(defaultElementSize);
			
			init();
		}
	}
	
	
	/**
	 * Liefere Descriptor mit abgelegten attributen zurück
	 * @return HeaderDescriptor
	 */
	public synchronized Descriptor getDescriptor() throws CloneNotSupportedException {
		// Returns a copy, including its own NumberFormat clone, so callers cannot change the
		// header in place.
		return (Descriptor) descriptorHeader.clone();
	}
	
	
	/**
	 * update descriptor Object
	 * @param descriptor neue Werte. Paramter != null
	 */
	public synchronized void updateDescriptor(Descriptor descriptor) {
		// Only descriptive properties are taken over. Year range, header size and element size are
		// kept, and a null argument changes nothing.
		descriptorHeader.update(descriptor);
	}
	
	private synchronized void init() {
		
	}
	
	
	private synchronized void insertSpaceAfterHeader(int addBytes) {
		
	}
	
	
	/**
	 * Liefere den Datensatz eines Jahres
	 * @param year Jahr
	 * @return Datensatz des Jahres
	 */
	private synchronized YearRecord getYearRecord(int year) {
		return getYearRecord(year,false);
	}
	
	private synchronized YearRecord getYearRecord(int year, boolean force) {
		return null;
	}
	
	public synchronized int getMinYear() {
		return descriptorHeader.getMinYear();
	}
	
	public synchronized int getMaxYear() {
		return descriptorHeader.getMaxYear();
	}
	
	public synchronized void increment(Calendar timestamp) throws IOException {
		addValue(timestamp,1);
	}
	
	public synchronized void decrement(Calendar timestamp) throws IOException {
		addValue(timestamp,-1);
	}
	
	/**
	 * @param timestamp Zieldatum
	 * @param addThis Addiere diesen Wert
	 * @throws IOException Falls Objekt nicht geschrieben werden konnte
	 */
	public synchronized void addValue(Calendar timestamp, int addThis)  throws IOException {
			// A null timestamp is ignored. The year of the timestamp picks the record.
			if(timestamp != null) {
				getYearRecord(timestamp.get(Calendar.YEAR),true).addValue(timestamp,addThis);
			}
	}
	
	public synchronized void closeFile() {
		if(randomAccessFile != null && GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
			GenLog.dumpDebugMessage( new StringBuffer("CcDateBasedCounter.closeFile:")
			.append(fileName.getAbsolutePath()).toString());
		}
		
		try {
			// Close errors are only logged. The finally block drops the handle and both buffers,
			// so the next access reopens the file.
			if(randomAccessFile!= null)randomAccessFile.close();
		} catch(Exception e) { GenLog.dumpException(e); } finally{
			randomAccessFile=null;
			writeBuffer=readBuffer=null;
		}
	}
	
	
	@Override
	public void finalize() {
		closeFile();
	}
	
	//=== private methoden ===
	private RandomAccessFile getRandomAccessFile() throws FileNotFoundException {
		if(randomAccessFile == null) {
			// "rwd" makes every content write reach the storage device before write returns.
			randomAccessFile=new RandomAccessFile(fileName,"rwd");
		}
		return randomAccessFile;
	}
	
	
	private int getElementSize(){
		return descriptorHeader.elementSize;
	}
	
	//=== innere Klasse ===
	public final class YearRecord {
		//=== globale fields ===
		/** Auf dieser Position liegt die Jahreszahl */
		private final int OFFSET_YEAR=0;
		/** Auf dieser Position liegt die Summe des ganzen Jahres */
		private final int OFFSET_TOTAL_YEAR=OFFSET_YEAR+getElementSize();
		/** Index für die Summe der Januars bis Dezember */
		private final int OFFSET_TOTAL_MONTHS=OFFSET_TOTAL_YEAR+getElementSize();
		/** Index für die Summe aller Tage auch Schalttage und 0 für 1.1 */
		private final int OFFSET_TOTAL_DAYS=OFFSET_TOTAL_MONTHS+12*getElementSize();
		/** Index für die Summe aller Zeiten Hour of Day und 0 für 0-1 */
		private final int OFFSET_TOTAL_HOURS=OFFSET_TOTAL_DAYS+372*getElementSize();
		
		/** Größe eines Datensatzes in Bytes */
		public final int RECORD_SIZE=OFFSET_TOTAL_HOURS+24*getElementSize();
		/** aktuelles Jahr des records */
		private int year=0;
		/** Position des Datensatzes in der Random Access File */
		private int fileOffset=0;
		/** Nutzdaten */
		private byte[] record=new byte[RECORD_SIZE];
		
		/**
		 * lese einen Datensatz von Position und pufere im Speicher
		 */
		private YearRecord(int offset) throws IOException {
			// lese einen Datensatz
			this.fileOffset=offset;
			// Reads up to RECORD_SIZE bytes from this record's offset. A short read at end of file
			// leaves the rest of the buffer zero.
			getRandomAccessFile().seek(offset);
			getRandomAccessFile().read(record);
			year=getInt(record,OFFSET_YEAR);
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
				GenLog.dumpDebugMessage(
				new StringBuffer("YearRecord.YearRecord from file:")
				.append(fileName.getAbsolutePath()).append(" year=").append(getYear())
				.append(" offset=").append(getOffset()).toString()
				);
			}
		}
		
		/**
		 * Erzeuge neuer Datensatz und Synchronisiere mit Random Access File
		 * @param year Jahr
		 * @param offset Position von Year im RAF
		 * @throws IOException Datei nicht beschreibbar
		 */
		private YearRecord(int year, int offset) throws IOException {
			// lege einen neuen record an
			this.year=year;
			this.fileOffset=offset;
			putInt(record,OFFSET_YEAR,year);
			// Written at once, so the slot holds the year and zero totals.
			updateFile();
		}
		
		/** 
		 * Erzwinge, daß der aktuelle Datensatz in der Datei aktualisiert wird
		 * @throws IOException Datei nicht beschreibbar
		 */
		private void updateFile() throws IOException {
			// Seek before every write, because all records share one RandomAccessFile and its
			// position may have moved.
			getRandomAccessFile().seek(fileOffset);
			getRandomAccessFile().write(record);
			if(GenLog.isTracelevel(GenLog.TRACE_DEBUG)){
				GenLog.dumpDebugMessage(
				new StringBuffer("YearRecord.update:")
				.append(fileName.getAbsolutePath()).append(" year=")	.append(getYear())
				.append(" offset=").append(getOffset()).toString()
				);
			}
		}
		
		/**
		 * Lese ein Datenfeld aus dem record Byte Array.
		 * @param offset Bytes Offset im record byte array
		 * @param fieldIndex Field nummer
		 */
		private long getDataFieldFromRecord(int offset, int fieldIndex) {
			// Layout with element size 4: year at 0, year total at 4, months at 8, days at 56,
			// hours at 1544, RECORD_SIZE 1640. Day index 59 lies at 56 + 59*4 = 292.
			int byteIndex=offset+fieldIndex*getElementSize();
			// Fields are big-endian and element-size bytes wide, with the sign in the top bit of
			// the first byte. Must mirror setDataFieldToRecord: 300 is stored as 00 00 01 2C and
			// read back as 256 + 44.
			long signBit=(record[byteIndex+0]&0x80)<<56;
			int shiftCount=(getElementSize() - 1) << 3;
			int idx=0;
			long resultValue=(record[byteIndex+0]&0x7f)<<shiftCount;
			shiftCount-=8;
			for (idx=1 ; shiftCount>=0; idx++) {
				resultValue += (record[byteIndex+idx] & 0xff)<<shiftCount;
				shiftCount -= 8;
			}
			resultValue |= signBit;
			
			return resultValue;
		}
		
		
		/**
		 * Addiere einen Wert auf ein Datenfeld und schreibe es in das record Byte Array zurück.
		 * @param addThis Addiere diesen Wert
		 * @param offset im record-Byte-Array
		 * @param fieldIndex Field number
		 * @return neuer Wert des Feldes
		 */
		private long addFieldValue(long addThis, int offset, int fieldIndex) {
			// Changes only the in-memory record. The file is updated when the caller calls
			// updateFile.
			long longValue= getDataFieldFromRecord(offset,fieldIndex)+addThis;
			setDataFieldToRecord(longValue,offset,fieldIndex);
			
			return longValue;
		}
		
		private void setDataFieldToRecord(long longValue, int offset, int fieldIndex) {
			int byteIndex=offset+fieldIndex*getElementSize();
			int byteValue=0x0;
			
			// The sign bit is cleared first and set on the first byte after the loop, because the
			// loop overwrites that byte.
			if(longValue<0) {
				longValue &= 0x7fffffffffffffffL; // reset VZ Bit
				byteValue=0x80;
			}
			// Writes the lowest element-size bytes, most significant first; for size 4, shifts 24,
			// 16, 8, 0. Higher bits are dropped.
			for (int i=(getElementSize() - 1) * 8, j = 0 ; i>=0; j++) {
				record[byteIndex+j]=(byte)((longValue >>> i) & 0xff);
				i -= 8;
			}
			record[byteIndex] |=byteValue;
		}
		
		/**
		 * Position dieses Datensatzes
		 * @return Position im RAF
		 */
		private int getOffset() {
			return fileOffset;
		}
		
		private void setNewOffset(int toPosition) throws IOException {
			// The record is written at the new position. The old position is not cleared here.
			fileOffset=toPosition;
			updateFile();
		}
		
		private void increment(Calendar currDate) throws IOException {
			addValue(currDate,1);
		}
		
		private void decrement(Calendar currDate) throws IOException {
			addValue(currDate,-1);
		}
		
		/**
		 * Addiere eine Zahl auf Jahres-, Monats-, Tages- und Stundensumme
		 * @param currDate Zeitpunkt
		 * @param addThis Addiere diesen Wert
		 * @throws IOException Datei wurde nicht beschrieben
		 */
		private void addValue(Calendar currDate, int addThis) throws IOException {
			// All four totals are updated in memory, then the record is written once.
			// Calendar.MONTH is 0 to 11, day of year minus 1 maps 1 January to 0, and hour is 0 to
			// 23.
			if(currDate != null) {
				addFieldValue(addThis,OFFSET_TOTAL_YEAR,0);
				addFieldValue(addThis,OFFSET_TOTAL_MONTHS,currDate.get(Calendar.MONTH));
				addFieldValue(addThis,OFFSET_TOTAL_DAYS,currDate.get(Calendar.DAY_OF_YEAR)-1);
				addFieldValue(addThis,OFFSET_TOTAL_HOURS,currDate.get(Calendar.HOUR_OF_DAY));
				updateFile();
			}
		}
		
		
		/**
		 * Liefere das Jahr dieses Datensatzes
		 * @return Jahr
		 */
		public int getYear() { return year; }
		public long getTotalYear() { return getDataFieldFromRecord(OFFSET_TOTAL_YEAR,0);  }
		
		public long getTotalMonth(int month) {
			if(month >= 0 && month <= 11) return getDataFieldFromRecord(OFFSET_TOTAL_MONTHS,month);
			else throw new IllegalArgumentException("Invalid value "+month+ " for month field");
		}
		public long getTotalDay(int day) {
			// 372 day slots are reserved, while addValue produces at most index 365.
			if(day >= 0 && day < 372) return getDataFieldFromRecord(OFFSET_TOTAL_DAYS,day);
			else throw new IllegalArgumentException("Invalid value "+day+ " for day field");
		}
		public long getTotalHour(int hour) {
			if(hour >= 0 && hour <= 23) return getDataFieldFromRecord(OFFSET_TOTAL_HOURS,hour);
			else throw new IllegalArgumentException("Invalid value "+hour+ " for hour field");
		}
		
	};
	
	/**
	 * Deskriptor für die Gesamte RAF
	 */
	public final class Descriptor implements Externalizable, Cloneable {
		// === variablen ===
		@SuppressWarnings("unused")
		private int minYear=0;
		@SuppressWarnings("unused")
		private int maxYear=0;
		@SuppressWarnings("unused")
		private int headerSize=1024;
		private int elementSize=4;
		// === descriptive properties ===
		@SuppressWarnings("unused") private String name=null;
		@SuppressWarnings("unused") private String description=null;
		@SuppressWarnings("unused") private Double multiplicatorRead=null;
		@SuppressWarnings("unused") private boolean doubleIsPreferred=false;
		@SuppressWarnings("unused") private String unit=null;
		@SuppressWarnings("unused") private NumberFormat numberFormat=null;
		
		public Descriptor(){}
		
		/**
		 * @param size Größe eines einzelnen Feldes im YearRecord in Bytes (default = 4 bytes (int))
		 */
		public Descriptor(int size){ elementSize=size; }
		
		/**
		 * Übernehme die beschreibenden Eigenschaften aus descriptor, null wird ignoriert.
		 */
		private void update(){update(null);}
		/**
		 * The NumberFormat is cloned so that later changes to the caller's format do not reach
		 * this descriptor.
		 */
		private void update(Descriptor descriptor){
			if(descriptor != null){
				doubleIsPreferred=descriptor.doubleIsPreferred;
				name=descriptor.name;
				description=descriptor.description;
				multiplicatorRead=descriptor.multiplicatorRead;
				unit=descriptor.unit;
				numberFormat=(descriptor.numberFormat != null)?(NumberFormat)descriptor.numberFormat.clone():null;
			}
		}
		
		//////////////////////////////////////////////////////////////
		public String getDescription() { 
			// Falls back to the file path when no description is set.
			return (description != null)?description:fileName.getAbsolutePath(); 
		}
		public void setDescription(String str){ description=str; }
		//////////////// r /////////////////////////////////////////////////
		public boolean isDoubleIsPreferred() { return doubleIsPreferred;}
		public void setDoubleIsPreferred(boolean v) {doubleIsPreferred=v;}
		//////////////// r /////////////////////////////////////////////////
		public int getElementSize() { return elementSize; }
		/**
		 * Element size, year range and header size can only be changed from inside this class.
		 */
		private void setElementSize(int v) {elementSize=v;}
		//////////////// r /////////////////////////////////////////////////
		public int getMaxYear() { return maxYear; }
		private void setMaxYear(int v) { maxYear=v; }
		//////////////// r /////////////////////////////////////////////////
		public int getMinYear() { return minYear;	}
		private void setMinYear(int v) { minYear=v; }
		//////////////// r /////////////////////////////////////////////////
		public Double getMultiplicatorRead() { return multiplicatorRead; }
		public void setMultiplicatorRead(Double v) { multiplicatorRead=v; }
		//////////////// r /////////////////////////////////////////////////
		public String getName() { return (name != null)?name:fileName.getName();}
		public void setName (String v) { name=v; }
		//////////////// r /////////////////////////////////////////////////
		public NumberFormat getNumberFormat() { return numberFormat; }
		public void setNumberFormat(NumberFormat v) { numberFormat=v; }
		//////////////// r /////////////////////////////////////////////////
		public String getUnit() { return unit; }
		public void setUnit(String v) { unit=v;}
		/////////////// r //////////////////////////////////////////////////
		public int getHeaderSize() { return headerSize; }
		private void setHeaderSize(int v) {headerSize=v; }
		
		/**
		 * Liefere eine Kopie des Descriptors, das NumberFormat wird mitkopiert.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {
			// super.clone already copies every field. The explicit copy that matters is
			// numberFormat, which gets its own clone.
			Descriptor hd=(Descriptor)super.clone();
			hd.minYear=minYear;
			hd.maxYear=maxYear;
			hd.headerSize=headerSize;
			hd.elementSize=elementSize;
			hd.doubleIsPreferred=doubleIsPreferred;
			
			hd.name=name;
			hd.description=description;
			hd.multiplicatorRead=multiplicatorRead;
			hd.unit=unit;
			hd.numberFormat=(numberFormat != null)?(NumberFormat)numberFormat.clone():null;
			
			return hd;
		}
		
		//////////////// readExternal /////////////////////////////////////////////
		public void writeExternal(ObjectOutput out) throws IOException {
		}
		public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
		}
	};
	
	/**
	 * Big-endian 4-byte int, the same order as putInt: 01 02 03 04 reads as 16909060.
	 */
	private static int getInt(byte[] record, int offset){
		return  ((record[offset+3]&0xff)<<0) 
		+ ((record[offset+2]&0xff)<<8) 
		+ ((record[offset+1]&0xff)<<16) 
		+ ((record[offset+0]&0xff)<<24);
	}
	
	private static void putInt(byte[] out, int offset, int longValue){
		out[offset+3]=(byte)(longValue >>> 0);
		out[offset+2]=(byte)(longValue >>> 8);
		out[offset+1]=(byte)(longValue >>> 16);
		out[offset+0]=(byte)(longValue >>> 24);
	}
}

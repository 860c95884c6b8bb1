package net.brarara.util;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Class to provide a ring buffer of log lines
 * to display log lines within the GUI. The class
 * implements the methods of the <code>ListModel</code>
 * interface. Internally the class uses an array of 
 * Strings of fixed size to store the log strings.
 * If the ring buffer is
 * filled the oldest threshold lines are removed and the new 
 * line is appended and the ringbuffer maintains the same
 * buffer area without moving old strings.
 * <PRE> 
 *   |  :                 :
 *   |  :                 :
 *   |  :-----------------:  --  reusable remove area
 *   |  :                 :   \
 *   |  :                 :    \
 *   |  :                 :     \ removable area
 *   |  :                 :     /
 *   |  :                 :    /
 *   |  :                 :   / 
 *   ^  :-----------------:  --
 *   |  :                 :
 *   |  :                 :
 *   |  :   unsed area    :
 *   |  :                 :
 *   |  :                 :
 *   |  :                 :
 *   |  :_________________: -- 
 * </PRE>
 * 
 */
public final class LogBuffer extends AbstractListModel {

	/** Buffer used for storage of all strings.*/
	private String logstrings[];
	
	/** Current number of strings inserted into the buffer.*/ 
	private int currentCount = 0;
	
	/** Current position off the next insertion.*/ 
	private int currentInsertPos = 0;
	
	/** Offset of the start element of the modelled list.*/
	private int startoffset = 0;
	/**
	 * Capacity of the ring. threshold lines are dropped at once when the ring becomes full.
	 */
	private int size;
	private int threshold;
	
	public LogBuffer() {
		this(500, 50);
	}
	
	/**
	 * threshold must be between 1 and size. Otherwise the removed interval and the offsets go
	 * wrong.
	 */
	public LogBuffer(int size, int threshold) {
		
		this.size = size;
		this.threshold = threshold;
		logstrings = new String[ size ];
		
	}
	
	/**
	 * Retrieves the current number of lines
	 * stored into the log buffer.
	 */
	public final int getSize()
	{
		return currentCount;
	}

	/**
	 * Retrieves the line at a certain virtual offset.
	 * An offset of zero corresponds to the first
	 * visible list line.
	 */
	public final Object getElementAt(int virtualRow)
	{
		// Maps a list row to an array slot. Example: size 500, startoffset 450, row 60 maps to
		// slot 10.
		int realRow = virtualRow + startoffset;
		if (realRow >= size) realRow -= size;
		
		return logstrings[realRow];
	}
	
	/**
	 * Adds a string to the log buffer.
	 * The insertion is always dispatched to the GUI thread,
	 * so this method may be called from any thread.
	 */
	public final void add( String newitem )
	{
		// The insert is deferred to the event dispatch thread. getSize may lag behind add calls
		// made from other threads.
		SwingUtilities.invokeLater(
		   new DispatchInsertToGuiThread(this, newitem));
	}
	
	/**
	 * Runs only on the event dispatch thread, so the counters need no locking.
	 */
	private void addInternal( String newitem )
	{
		logstrings[currentInsertPos] = newitem;
		currentInsertPos++;
		currentCount++;
		if (currentInsertPos == size) {
			currentInsertPos = 0;
		}
		// When the ring fills, the oldest threshold lines are hidden, not cleared. Example: 500/50
		// keeps rows at 450, and new lines overwrite the hidden slots.
		if (currentCount == size) {
			currentCount -= threshold;
			startoffset += threshold;
			if (startoffset >= size) startoffset -= size;
			// The removal must be fired before the addition, so that listeners see row indexes
			// shift before the new last row appears.
			fireIntervalRemoved(this, 0, threshold - 1);
		}
		fireIntervalAdded(this, currentCount - 1, currentCount - 1);
	}
	
	/**
	 * This class redispatches the add request to handle
	 * the storage of strings of multible sources correct.
	 */
	final class DispatchInsertToGuiThread implements Runnable {

		LogBuffer logBuffer;
		String text;
		private DispatchInsertToGuiThread() {
		}
		
		DispatchInsertToGuiThread(LogBuffer logBuffer, String text) {
			this.logBuffer = logBuffer;
			this.text = text;
		}
		
		public void run() {
			logBuffer.addInternal(text);
		}
	}
	
	public JList getJList() {
		return (new JList(this));
	}
	
	public JComponent getDisplayComponent() {
		
		return (new JScrollPane(new JList(this)));
	}
	
	public static void main(String[] args) {
		try {
		LogBuffer t = new LogBuffer();
		JFrame frame = new JFrame("TestLogbuffer");
		frame.getContentPane().add(t.getDisplayComponent());
		frame.pack();
		frame.show();
		
		TestThread w1 = new TestThread("Test 1", t);
		TestThread w2 = new TestThread("Test 2", t);
		
		w1.start();
		w2.start();
		} catch(Throwable th) {
			th.printStackTrace(System.out);
		}
	}
}

/*
 * Sends text or a caller-supplied Printable to the print service whose name exactly matches the
 * configured one. After a job is submitted, the code waits timeToWaitPerCopy times copies
 * milliseconds and then reads the service's QueuedJobCount. Any job still queued counts as a
 * failure and sets state to 4, or raises an exception for caller Printables. Plain text is printed
 * on the Swing event thread, followed by a PauseThread that runs the delayed check. The fields
 * printService, state and pauseThread are therefore shared between the calling thread, the event
 * thread and that thread, and getState reads them.
 */
package de.elbevia.extdevice.printer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.print.CancelablePrintJob;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.QueuedJobCount;
import javax.swing.SwingUtilities;

import net.brarara.util.GenLog;

/**
 * Prints plain text or a given Printable on a named print service.
 */

public class Java2DPrinter {
	private String name = null;
	/**
	 * Volatile so that the double-checked lookup in queryPrintService publishes the found service
	 * to other threads. Once set, it is never cleared.
	 */
	private volatile PrintService printService = null;
	private float width = 0.0f;
	private float height = 0.0f;
	private int copies = 1;
	/**
	 * Milliseconds per copy. For example, the default 2000 with 3 copies gives a wait of 6000 ms
	 * before the queue is checked.
	 */
	private int timeToWaitPerCopy = 2000;
	private boolean shouldPrintLines = true;
	// 1 while printing works, 4 after a job stayed in the queue or failed
	private int state = 1;
	private PauseThread pauseThread = null;

	/**
	 * A null name throws at once. A failed lookup is only logged, so the object still exists, and
	 * later calls to print, getState or PauseThread repeat the lookup and throw from there.
	 */
	public Java2DPrinter( String name ) {

		this.name = name;

		if ( this.name == null ) throw new RuntimeException( "printer name is not configured" );

		try {
			queryPrintService();

		} catch ( Exception e ) {
			GenLog.dumpExceptionError( "Java2DPrinter", e );
		}

		if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) GenLog.dumpInfoMessage( "Java2DPrinter.Java2DPrinter: created with " + this.name );
	}

	/**
	 * Double-checked locking: the service is looked up once. The name must equal the service name
	 * exactly (compareTo == 0, case-sensitive), otherwise a RuntimeException is thrown.
	 */
	private void queryPrintService() {

		if ( printService == null ) {

			synchronized ( this ) {

				if ( printService == null ) {

					PrintService[] services = PrinterJob.lookupPrintServices();

					if ( GenLog.isTracelevel( GenLog.TRACE_INFO ) ) GenLog.dumpInfoMessage( "Java2DPrinter.queryPrintService: " + ( services != null ? services.length : "null" ) );

					if ( services == null )

						throw new RuntimeException(
								"no print services available! Job.lookupPrintServices() is null! name=" + name );

					for ( int i = 0; i < services.length; i++ ) {

						if ( ( services[ i ] != null ) && ( name.compareTo( services[ i ].getName() ) == 0 ) ) {

							printService = services[ i ];
							break;
						}
					}

					if ( printService != null ) {

						// do nothing

					} else {

						throw new RuntimeException( "printer " + name + " does not exist" );
					}
				}
			}
		}
	}

	public void setWidth( float width ) {

		this.width = width;
	}

	public void setHeight( float height ) {

		this.height = height;
	}

	public void setShouldPrintLines( boolean shouldPrintLines ) {

		this.shouldPrintLines = shouldPrintLines;
	}

	public void setCopies( int copies ) {

		this.copies = copies;
	}

	public void setTimeToWaitPerCopy( int timeToWaitPerCopy ) {

		this.timeToWaitPerCopy = timeToWaitPerCopy;
	}

	public void print( final String text2Print, Printable printable ) throws Exception {

		queryPrintService();

		if ( printable == null ) {

			// Text path: the job is created and submitted later on the event thread, so print
			// returns before anything is sent. A PrintException here only sets state to 4.
			SwingUtilities.invokeLater( new Runnable() {

				@Override
				public void run() {

					DocPrintJob job = printService.createPrintJob();
					MyPrintable textPrintable = new MyPrintable( text2Print, copies );

					SimpleDoc doc = new SimpleDoc( textPrintable, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null );

					PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();

					attributes.add( new Copies( copies ) );
					// Width and height are read as inches. The printable area covers the whole
					// sheet from its origin.
					attributes.add( MediaSize.findMedia( width, height, javax.print.attribute.Size2DSyntax.INCH ) );
					attributes.add( new MediaPrintableArea( 0f, 0f, width, height,
							javax.print.attribute.Size2DSyntax.INCH ) );

					try {
						job.print( doc, attributes );

					} catch ( PrintException e ) {

						state = 4;
					}

					// Starts the delayed queue check. While it runs, getState returns the current
					// state without querying the service.
					pauseThread = new PauseThread();
					pauseThread.start();
				}
			} );

		} else {

			DocPrintJob job = printService.createPrintJob();

			if ( printable == null ) {

				printable = new MyPrintable( text2Print, copies );
			}

			SimpleDoc doc = new SimpleDoc( printable, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null );

			PrintRequestAttributeSet set = new HashPrintRequestAttributeSet();

			set.add( new Copies( copies ) );
			set.add( MediaSize.findMedia( width, height, javax.print.attribute.Size2DSyntax.INCH ) );
			set.add( new MediaPrintableArea( 0f, 0f, width, height, javax.print.attribute.Size2DSyntax.INCH ) );

			job.print( doc, set );

			if ( !( printable instanceof MyPrintable ) ) {

				try {

					// For example, 2000 ms × 2 copies blocks the caller for 4000 ms. An interrupt
					// ends the sleep early and the queue check still runs.
					Thread.sleep( timeToWaitPerCopy * copies );

				} catch ( InterruptedException e ) {
					// do nothing
				}

				// QueuedJobCount counts every job queued on the service, not just this one.
				QueuedJobCount count = ( QueuedJobCount ) printService.getAttributes().get( QueuedJobCount.class );

				if ( ( count != null ) && ( count.getValue() > 0 ) ) {

					if ( job instanceof CancelablePrintJob ) {
					}

					// Caller-supplied Printables report a still-queued job by throwing rather than
					// by setting state.
					throw new Exception( "printing failed" );
				}

			} else {

				try {
					Thread.sleep( timeToWaitPerCopy * copies );

				} catch ( InterruptedException ex ) {
					// do nothing
				}

				QueuedJobCount count = ( QueuedJobCount ) printService.getAttributes().get( QueuedJobCount.class );

				if ( ( count != null ) && ( count.getValue() > 0 ) ) {

					state = 4;
				}
			}
		}
	}

	/**
	 * When no PauseThread is pending and the state is not 1, the queue is read again. The state
	 * returns to 1 once the queue is empty and stays at 4 while jobs remain.
	 */
	public int getState() {

		queryPrintService();

		if ( pauseThread != null ) {
			// do nothing

		} else {

			if ( state != 1 ) {

				QueuedJobCount count = ( QueuedJobCount ) printService.getAttributes().get( QueuedJobCount.class );

				if ( ( count != null ) && ( count.getValue() > 0 ) )

					state = 4;

				else {

					state = 1;
				}
			}

			if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) GenLog.dumpDebugMessage( "Java2DPrinter.getState: " + state );
		}

		return state;
	}

	class PauseThread extends Thread {

		public PauseThread() {

			super( "Java2DPrinter.PauseThread" );
		}

		@Override
		public void run() {

			try {
				Thread.sleep( timeToWaitPerCopy * copies );

			} catch ( InterruptedException ex ) {

				// An interrupt ends the thread here without checking the queue and without
				// clearing pauseThread.
				return;
			}

			queryPrintService();

			QueuedJobCount count = ( QueuedJobCount ) printService.getAttributes().get( QueuedJobCount.class );

			if ( ( count != null ) && ( count.getValue() > 0 ) ) {

				state = 4;
			}

			if ( GenLog.isTracelevel( GenLog.TRACE_DEBUG ) ) GenLog.dumpDebugMessage( "java2DPrinter.PauseThread.run : " + count + "state = " + state );

			// Clearing this field lets getState resume its own queue checks.
			pauseThread = null;
		}
	}

	/**
	 * Turns the text into an array of lines, headed by three dash rows, and lays them out page by
	 * page using the font height.
	 */
	class MyPrintable implements java.awt.print.Printable {
		private String source = null;
		private int[] pageBreaks = null;
		private String[] textLines = null;

		public MyPrintable( String source, int copies ) {

			this.source = source;
			Vector<String> strings = new Vector<>();

			strings.add(
					"-----------------------------------------------------------------------------------------------------------------------------------------------------" );
			strings.add(
					"-----------------------------------------------------------------------------------------------------------------------------------------------------" );
			strings.add(
					"-----------------------------------------------------------------------------------------------------------------------------------------------------" );

			int start = 0;
			int len = 0;

			// Lines ending in '\n' are kept with their '\n', and text after the last newline is
			// kept as a final line.
			while ( ( len = this.source.indexOf( '\n', start ) ) >= 0 ) {

				strings.add( this.source.substring( start, len + 1 ) );
				start = len + 1;
			}

			// For example, "a\nb" yields "a\n" and "b", so with the dash rows textLines has 5
			// entries.
			if ( start < this.source.length() ) strings.add( this.source.substring( start ) );

			textLines = new String[ strings.size() ];
			textLines = strings.toArray( textLines );
		}

		@Override
		public int print( Graphics g, java.awt.print.PageFormat pf, int pi ) throws java.awt.print.PrinterException {

			int linesPerPage = 0;
			FontMetrics fm = g.getFontMetrics( new Font( "Serif", Font.PLAIN, 10 ) );
			int fontHeight = fm.getHeight();

			if ( pageBreaks == null ) {

				linesPerPage = ( int ) ( pf.getImageableHeight() / fontHeight );

				int nobreaks = ( textLines.length - 1 ) / linesPerPage;

				pageBreaks = new int[ nobreaks ];

				for ( int b = 0; b < pageBreaks.length; b++ ) {

					pageBreaks[ b ] = ( b + 1 ) * linesPerPage;
				}
			}

			// A page index past the last break ends the job, because the printing system stops
			// asking once NO_SUCH_PAGE is returned.
			if ( pi > pageBreaks.length ) {

				return java.awt.print.Printable.NO_SUCH_PAGE;
			}

			/* User (0,0) is typically outside the imageable area, so we must
			 * translate by the X and Y values in the PageFormat to avoid clipping.
			 */
			Graphics2D g2d = ( Graphics2D ) g;

			g2d.translate( pf.getImageableX(), pf.getImageableY() );

			/* Now we perform our rendering */
			int y = 0;
			int start = ( pi == 0 ) ? 0 : pageBreaks[ pi - 1 ];
			// The last page runs to the end of textLines. Every other page ends at its own break.
			int end = ( pi == pageBreaks.length ) ? textLines.length : pageBreaks[ pi ];

			for ( int line = start; line < end; line++ ) {

				y += fontHeight;

				// Colours are set only on page 0. Later pages draw in whatever colour the Graphics
				// already has.
				if ( pi == 0 ) {

					if ( line == 0 ) {
						g.setColor( Color.CYAN );

					} else if ( line == 1 ) {
						g.setColor( Color.MAGENTA );

					} else if ( line == 2 ) {
						g.setColor( Color.YELLOW );

					} else {
						g.setColor( Color.BLACK );
					}
				}

				// y is advanced before drawing, so the first baseline sits one font height below
				// the top of the imageable area.
				g.drawString( textLines[ line ], 0, y );
			}

			/* tell the caller that this page is part of the printed document */
			return Printable.PAGE_EXISTS;
		}
	}
}

package net.brarara.util;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A class for displaying html text.  It can be used inside
 * a GUI program to display changing html content.  It provides
 * a JComponent that can then be added to a JFrame.  Then the
 * text (String instance) value of this component can be changed
 * dynamically..  The text, though, should be an html string
 * (i.e. start with &lt;html&gt;).  If the text does not start
 * with and &lt;, the string is automatically converted to
 * html.
 * The text can be changed by the Swing thread or any other
 * thread.  An instance of <code>DispatchSetTextToGuiThread</code>
 * will be used to forward to the Swing thread.  Thus this
 * class can be used in a multithreaded environment.
 *
 */
public class AsyncHtmlDisplay {
    /**
     * A single shared dispatcher carries the latest text, so quick successive calls may all
     * display the last value set.
     */
    DispatchSetTextToGuiThread dispatcher = null;
	JLabel htmlLabel = null;
	public AsyncHtmlDisplay() {
		dispatcher = new DispatchSetTextToGuiThread(this);
		htmlLabel = new HtmlLabel();
		htmlLabel.setHorizontalAlignment(JLabel.LEFT);
		htmlLabel.setVerticalAlignment(JLabel.TOP);
		htmlLabel.setBackground(Color.white);
	}
	/**
	 * changes the html text value of this componet to that of
	 * passed in text string.  If this text does not start
	 * with the html tag, &lt;, then it will be wrapped
	 * in &lt;html&gt; and replace any newline,tab, or
	 * carriage returns with appropriate html tags. This should
	 * be called inmost cases instead of the <code>setTextInternal</code>
	 * method since that method may be called by only the Swing
	 * event thread.  This method can be called by any thread.
	 * @param text: the new text to be used.  If this text starts
	 * with the html tag, &lt;, then it is taken as an html source.
	 * Otherwise the text is converted to html.
	 */
	public void setText(String text) {
		// Null becomes an empty string, which lacks a leading "<" and so is wrapped as HTML.
		String htmlText = text != null ? text : "";
		// Only the first character is tested. Any text starting with "<" is passed through
		// unchanged, even if it is not HTML.
		if(!htmlText.startsWith("<")) {
			htmlText = konvertToHtmlString(htmlText);
		}
		dispatcher.setText(htmlText);
		// The label is updated only on the Swing event thread. The runnable reads the dispatcher's
		// text when it runs, not when it is queued.
		SwingUtilities.invokeLater(dispatcher);
	}
	private String konvertToHtmlString(String text) {
		// Newlines become <BR>, and carriage returns and tabs are dropped. Other HTML special
		// characters in the text are not escaped.
		return "<html><body style=\"font-family: sans-serif,Arial; font-size: 12pt\">"+StringUtil.substString(text, new String[]{"\n","\r","\t"}, new String[]{"<BR>","",""})+"</body></html>";
	}
	private void setTextInternal(String htmlText) {
		try {
			htmlLabel.setText(htmlText);
		}
		catch(Exception e) {
			// Rendering failures are logged and swallowed, so a bad HTML string leaves the old
			// content in place.
			GenLog.dumpException(e,"",false,false);
		}
	}
	public JComponent getTextComponent() {
		return htmlLabel;
	}
	/**
	 * Each call wraps the same label in a new scroll pane. A Swing component has only one parent,
	 * so adding a second one moves the label.
	 */
	public JComponent getDisplayComponent() {
		return new JScrollPane(htmlLabel);
	}
	public JComponent getDisplayComponentWithoutBorder() {
		JScrollPane scrollPane = new JScrollPane(htmlLabel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		return scrollPane;
	}
	/**
	 * Demo: three threads each push rendered text from a local HTML file every two seconds.
	 */
	public static void main(String []args) {
		try{
			AsyncHtmlDisplay htmlLabel = new AsyncHtmlDisplay();
			JFrame f = new JFrame("TestAsyncHtmlDisplay");
			f.getContentPane().add(htmlLabel.getDisplayComponent());
			f.pack();
			f.show();
			TestThreadHtml a = new TestThreadHtml("Test 1",htmlLabel);
			TestThreadHtml b = new TestThreadHtml("Test 2",htmlLabel);
			TestThreadHtml c = new TestThreadHtml("Test 3",htmlLabel);
			a.start();
			b.start();
			c.start();
		} catch( Throwable t ) {
			t.printStackTrace(System.out);
		}
	}
	static class TestThreadHtml extends Thread {
		AsyncHtmlDisplay htmlDisplay;
		TestThreadHtml(String name,AsyncHtmlDisplay htmlDisplay) {
			super(name);
			this.htmlDisplay = htmlDisplay;
		}

		public void run() {
			try {
				long before = 0;
				long duration = 0;
				String text = new String(FileUtil.readBytesFromFile(new File("E:/temp/mist/Screensaver.html")));
				long cycleCounter = 1000000;
				long eventCounter = 0;
				String textForRender = null;
				while(eventCounter < cycleCounter) {
					// The "$datetime$" placeholder in the file is replaced by the thread name and
					// the current time.
					textForRender = StringUtil.substString(text,"$datetime$",getName()+" "+(new GenDate()).toString()+" "+Long.toString(System.currentTimeMillis()));
					before = System.currentTimeMillis();
					htmlDisplay.setText(textForRender);
					duration = System.currentTimeMillis() - before;
					try{Thread.sleep(2000);}catch(Exception e){}
					eventCounter++;
				}
			}
			catch(Exception e) {
				GenLog.dumpException(e,"",true,true);
			}
		}
	}
	public class HtmlLabel extends JLabel {
		public HtmlLabel() {
			super();
		}
		/**
		 * Fills the whole area white first, because a JLabel is not opaque by default and the
		 * background set in the constructor would not be painted.
		 */
		public void paint(Graphics g) {
			g.setColor(Color.white);
			g.fillRect(0,0,getWidth(),getHeight());
			super.paint(g);
		}
	}
	/**
	 * A Runnable that moves setText calls onto the Swing thread. The text field is not volatile
	 * and is written from any thread.
	 */
	final class DispatchSetTextToGuiThread implements Runnable {
		AsyncHtmlDisplay asyncHtmlDisplay;
		String text;
		DispatchSetTextToGuiThread(AsyncHtmlDisplay asyncHtmlDisplay) {
			this(asyncHtmlDisplay,"");
		}
		private DispatchSetTextToGuiThread() {
		}
		private DispatchSetTextToGuiThread(AsyncHtmlDisplay asyncHtmlDisplay, String text) {
			this.asyncHtmlDisplay = asyncHtmlDisplay;
			this.text = text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public void run() {
			asyncHtmlDisplay.setTextInternal(this.text);
		}
	}
}

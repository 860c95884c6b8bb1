/*
 * An on-screen touch keyboard shown in an undecorated, always-on-top window that never takes
 * focus. One global instance is built by enableGlobalKeyboard. registerComponent attaches a click
 * activator and a shared focus listener to a component. A click calls showKeyboard, which makes
 * the target the current listener, places the window and shows the card named by the target's
 * getPreferredKeyboard. Key buttons route through typeString to the listener's charTyped, and the
 * backspace and OK buttons go to backspacePressed and hideKeyBoard. All cards are built once in
 * init from resource-bundle key tables and placed with absolute bounds in four rows.
 */
package net.brarara.guicontrols;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.brarara.util.GenLog;
import net.brarara.util.GenProperties;
import net.brarara.util.GuiUtil;

public class CcKeyboard extends JFrame {

	/**
	 * Only one implementor is current at a time: it receives keyboardOpened when it becomes
	 * current and keyboardClosed when another target replaces it or the keyboard hides.
	 */
	public static abstract interface IccKeyboardListener {
		/**
		 * A character is pressed on Keyboard.
		 * @param _charcater
		 */
		public void charTyped(String _charcater);
		
		/**
		 * The Keyboard has opened
		 *
		 */
		public void keyboardOpened();
		
		/**
		 * The Keyboard has closed.
		 *
		 */
		public void keyboardClosed();
		
		/**
		 * The backspace is pressed
		 *
		 */
		public void backspacePressed();
		
		/**
		 * The Keyboard comes up at this position on the screen<br>
		 * If you don't want to position the keyboard return null.
		 * @return the fixed keyboard position
		 */
		public Point getKeyboardLocation();
		
		/**
		 * Shoul be one of:
		 * {@link CcKeyboard#ALPHA_KEYBOARD}, {@link CcKeyboard#NUMERIC_BIG_KEYBORD}, 
		 * {@link CcKeyboard#NUMERIC_SMALL_KEYBORD}, {@link CcKeyboard#DATE_KEYBORD},
		 * {@link CcKeyboard#COUNTRY_KEYBORD}
		 * @return the Keyboard to display when this field comes up
		 */
		public String getPreferredKeyboard();
	}

	/**
	 * Supplies both translated labels (getString) and key layouts stored as String[][] objects
	 * (getObject); if the bundle is missing, loading this class fails.
	 */
	private static transient ResourceBundle res = ResourceBundle.getBundle("net.brarara.guicontrols.Res");

	/**
	 * Card names are used both to add panels to the CardLayout in init and to show them in
	 * selectKeyboard, so getPreferredKeyboard must return one of these strings exactly.
	 */
	static final String ALPHA_KEYBOARD = "Alpha Keyboard";
	static final String NUMERIC_BIG_KEYBORD = "Big Numeric Keyboard";
	static final String SPECIAL_CHAR_KEYBORD = "Special Keyboard";
	static final String NUMERIC_SMALL_KEYBORD = "Small Numeric Keyboard";
	static final String DATE_KEYBORD = "Date Keyboard";
	static final String COUNTRY_KEYBORD = "Country Keyboard";

	// statics ****************************************************************
	private static CcKeyboard instance = null;
	
	/**
	 * Only the first call builds the window and its cards; later calls are ignored, even if they
	 * pass another prefix or other properties.
	 */
	public synchronized static void enableGlobalKeyboard(String _prefix, net.brarara.util.GenProperties _props) {
		if (instance == null) {
			instance = new CcKeyboard(_prefix, _props);
			GenLog.dumpInfoMessage("CcKeyboard.enableGlobalKeyboard - Touchkeyboard activated.");
		}
	}
	
	/**
	 * @return the backbone instance of this Keyboard
	 */
	public static CcKeyboard getInstance() {
		// Stays null until enableGlobalKeyboard has run.
		return instance;
	}
	
	public static boolean isGlobalKeyboardIsEnabled() {
		return instance != null;
	}
	
    /**
     * Does nothing unless the global keyboard exists and the component itself implements the
     * listener; the shared activator then takes the target from the event source.
     */
    public static void registerComponent(JComponent _component) {
    	if (isGlobalKeyboardIsEnabled() && _component instanceof IccKeyboardListener) {
			_component.addMouseListener(instance.mouseClickActivator);
			_component.addFocusListener(instance.focusListener);
		} 
    }
    
    /**
     * For a component that does not implement the listener itself, each call creates its own
     * activator bound to the given listener, while the focus listener stays the shared one.
     */
    public static void registerComponent(IccKeyboardListener _listener, JComponent _component) {
    	if (isGlobalKeyboardIsEnabled()) {
			_component.addMouseListener(new MouseClickActivator(_listener));
			_component.addFocusListener(instance.focusListener);;
		} 
    }
    
    /**
     * Opens the keyboard on click; the event source takes precedence over the bound listener, so
     * the shared no-argument instance reacts only to sources that implement the interface.
     */
    public static class MouseClickActivator implements MouseListener {
    	private IccKeyboardListener keyboardListener = null;
    	public MouseClickActivator() {
    	}
    	public MouseClickActivator(IccKeyboardListener _listener) {
    		keyboardListener = _listener;
    	}
		public void mouseClicked(MouseEvent _e) {
			Object src = _e.getSource();
			if (src instanceof IccKeyboardListener) {
				// Reached only after enableGlobalKeyboard, because both registerComponent
				// overloads check that the instance exists.
				instance.showKeyboard((IccKeyboardListener) src);
			} else if (keyboardListener != null) {
				instance.showKeyboard(keyboardListener);
			}
		}
		public void mouseEntered(MouseEvent _e) { }
		public void mouseExited(MouseEvent _e) { }
		public void mousePressed(MouseEvent _e) { }
		public void mouseReleased(MouseEvent _e) { }
    }
    
    /**
     * Stock charTyped for text components: any selection is removed first, then the text is
     * inserted at the caret read after the removal. With the default caret, "abcd" with "bc"
     * selected and "X" typed gives "aXd". Null text is ignored, and document errors are logged,
     * not thrown.
     */
    public static void defaultCharTyped(JTextComponent _listener, String _charcater) {
		if (_charcater != null) {
			try {
				if (_listener.getSelectionStart() < _listener.getSelectionEnd()) {
					_listener.getDocument().remove(_listener.getSelectionStart()
							, _listener.getSelectionEnd() - _listener.getSelectionStart());				
				} 
				_listener.getDocument().insertString(_listener.getCaretPosition(), _charcater, null);
			} catch (Exception e) {
				GenLog.dumpException(e);
			}
		}
	}
	/**
	 * Deletes the selection if there is one, otherwise the one character before the caret. For
	 * example, "abc" with the caret at 3 calls remove(2, 1) and gives "ab"; with the caret at 0
	 * and no selection, nothing changes.
	 */
	public static void defaultBackspacePressed(JTextComponent _listener) {
		try {
			if (_listener.getSelectionStart() < _listener.getSelectionEnd()) {
				_listener.getDocument().remove(_listener.getSelectionStart()
						, _listener.getSelectionEnd() - _listener.getSelectionStart());				
			} else if (_listener.getCaretPosition() > 0) {
				_listener.getDocument().remove(_listener.getCaretPosition() - 1, 1);
			}
		} catch (Exception e) {
			GenLog.dumpException(e);
		}
	}
	
	// statics ****************************************************************

	private MouseClickActivator mouseClickActivator = new MouseClickActivator();
    /**
     * A single instance is added to every registered component; as an inner class it acts on this
     * keyboard's current listener.
     */
    private HideOnFocusListener focusListener = new HideOnFocusListener();
	
	/**
	 * The target that receives keys; showKeyboard, changeKeyBoardIfVisible and hideKeyBoard use
	 * null here as the "keyboard closed" state.
	 */
	private IccKeyboardListener currentListener = null;
	
	/**
	 * outerGap is the empty border around each card and innerGap the spacing between keys and
	 * rows; init can override both.
	 */
	private int outerGap = 2;
	private int innerGap = 4;
	/**
	 * A null color keeps the look-and-feel default, because the button constructors apply only
	 * non-null colors.
	 */
	private Color backgroundColorPanel = null;
	
	private Color backgroundColorButton = null;
	private Color foregroundColorButton = null;
	
	private Color backgroundColorSpecialButton = null;
	private Color foregroundColorSpecialButton = null;
	
	private Font fontButton;
	
	/**
	 * Defaults that init replaces with configured values or the same defaults.
	 */
	private Color backgroundColorShiftOn = new Color(100, 50, 50);
	private Color foregroundColorShiftOn = Color.WHITE;

	
	/**
	 * Set in init so that four rows plus their gaps fill the window height.
	 */
	private int buttonHeight; 
	
	/**
	 * Assigned by the ShiftButton constructor so that shiftOn and shiftOff can recolor it.
	 */
	private JButton shiftButton = null;
	private boolean shiftIsOn = false;
	
	/**
	 * Created when the big numeric card is built; showKeyboard shows it only for JTextArea
	 * targets, where a typed "\n" starts a new line.
	 */
	private KeyButton newLineButton = null;
	
	/**
	 * Translucent overlay that CcKeyButton paints over a pressed key; init replaces its color and
	 * alpha.
	 */
	private java.awt.Color pressedColor = new Color(1.0f, 0f, 0f, 0.5f);
	
	/**
	 * Use {@link #getInstance()} to get an instance of {@link CcKeyboard}
	 */
	private CcKeyboard() {
		
	}

	/**
	 * Use {@link #getInstance()} to get an instance of {@link CcKeyboard}
	 */
	public CcKeyboard(String _prefix, net.brarara.util.GenProperties _props) {
		// init reads the size and style settings before building the cards, because every layout
		// computation uses the window size and the button constructors copy the colors and font.
		this.init(_prefix, _props);
	}
	
	/**
	 * Null hides the keyboard. On first open the target becomes current, gets keyboardOpened, the
	 * window is positioned, shift is reset and the preferred card is shown. Switching to another
	 * target closes the old one and selects the new card, but keeps the window position and shift
	 * state. Passing the current target again only updates the newline key.
	 */
	public void showKeyboard(IccKeyboardListener _parent) {
		if (_parent != null) {
			if (_parent instanceof JTextArea) {
				newLineButton.setVisible(true);;
			} else {
				newLineButton.setVisible(false);;
			}
			if (currentListener == null) {
				currentListener = _parent;
				currentListener.keyboardOpened();
				calculatePositionByListener();
				shiftOff();
				selectKeyboard(_parent.getPreferredKeyboard());
				this.setVisible(true);
			} else {
				if (currentListener != _parent) {
					currentListener.keyboardClosed();
					currentListener = _parent;
					currentListener.keyboardOpened();
					selectKeyboard(_parent.getPreferredKeyboard());
					this.setVisible(true);
				}
				
			}
		} else {
			CcKeyboard.this.hideKeyBoard();
		}
		
	}
	
	
	/**
	 * Follows focus only while the keyboard is open, so a closed keyboard stays closed when focus
	 * moves.
	 */
	public void changeKeyBoardIfVisible(IccKeyboardListener _parent) {
		if (currentListener != null) {
			this.showKeyboard(_parent);
		}
	}
	
	/**
	 * A location from the listener wins. Otherwise x is 0 and y is the bottom edge (screen height
	 * minus window height). If the target's lower edge would be covered, y becomes 0 instead.
	 * Example: screen 1080, window 360, so the offset is 720; a field at y 700 with height 30
	 * reaches 730 > 720, so the keyboard moves to the top.
	 */
	private void calculatePositionByListener() {
		if (currentListener != null) {
			Point preferedPos = currentListener.getKeyboardLocation();
			int screenoffset = Toolkit.getDefaultToolkit().getScreenSize().height - getHeight();
			if (preferedPos != null) {
				setLocation(preferedPos);
			} else {
				if (currentListener instanceof JTextArea) {
					// For a text area only the caret line, one font height tall, is tested rather
					// than the whole area; any failure is logged and the bottom position is kept.
					try {
						Point p = ((JTextArea) currentListener).modelToView(((JTextArea) currentListener).getCaretPosition()).getLocation();
						SwingUtilities.convertPointToScreen(p, (JTextArea) currentListener);
						int textAreaHeight = ((JTextArea) currentListener).getFontMetrics(((JTextArea) currentListener).getFont()).getHeight();
						if (p.y + textAreaHeight > screenoffset) {
							screenoffset = 0;
						}
					} catch (Exception e) {
						GenLog.dumpExceptionError("CcKeyboard.calculatePositionByListener", e);
					}
				} else if (currentListener instanceof JComponent) {
					Rectangle p = ((JComponent) currentListener).getBounds();
					Point loc = ((JComponent) currentListener).getLocationOnScreen();
					if (loc.y + p.height > screenoffset) {
						screenoffset = 0;
					}
				}
				setLocation(0, screenoffset);
			}
		} 
	}
	
	/**
	 * Does nothing when already closed, so a focus loss after OK does not send keyboardClosed a
	 * second time.
	 */
	private void hideKeyBoard() {
		if (currentListener != null) {
			currentListener.keyboardClosed();
			currentListener = null;
			this.setVisible(false);
		}
	}
	
	private void backspace() {
		if (currentListener != null) {
			currentListener.backspacePressed();
		}
	}
	
	/**
	 * Shift is one-shot: typeString turns it off after a single key, and showKeyboard resets it on
	 * first open.
	 */
	private void toggleShift() {
		if (shiftIsOn) {
			shiftOff();
		} else {
			shiftOn();
		}
	}
	
	private void shiftOff() {
		shiftIsOn = false;
		if (shiftButton != null) {
			shiftButton.setBackground(backgroundColorSpecialButton);
			shiftButton.setForeground(foregroundColorSpecialButton);
		}
		
	}
	
	private void shiftOn() {
		shiftIsOn = true;
		if (shiftButton != null) {
			shiftButton.setBackground(backgroundColorShiftOn);
			shiftButton.setForeground(foregroundColorShiftOn);
			
		}
	}
	
	/**
	 * Order matters: the inputs are normalized, the window flags and size are set, and the gaps,
	 * colors and font are read before any button exists. Then buttonHeight is derived from the
	 * final height, and only then are the cards built.
	 */
	private void init(String _prefix, net.brarara.util.GenProperties _props) {
		if (_props == null) {
			_props = new GenProperties();
		}
		// With a null prefix no prefix is used. A prefix of "kiosk" becomes "kiosk.", giving keys
		// like "kiosk.CcKeyboard.Width". A blank prefix trims to "." of length 1 and is dropped.
		if (_prefix == null) {
			_prefix = "";
		} else {
			_prefix = _prefix.trim() + ".";
			if (_prefix.length() < 2) {
				_prefix = "";
			}
		}
		
		setVisible(false);
		GuiUtil.setAlwaysOnTopIfAvailable(this, true);
		GuiUtil.setUndecoratedIfAvailable(this, true);
		GuiUtil.setModalExlusionApplExludeIfAvailable(this);
		
		// Keeping the window non-focusable means tapping a key does not move focus away from the
		// target, which would trigger focusLost and hide the keyboard.
		setFocusable(false);
		setFocusableWindowState(false);;
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Defaults to the full screen width and a third of its height, e.g. 1920x360 on a
		// 1920x1080 screen.
		setSize(_props.getOptionalInt(_prefix + "CcKeyboard.Width", screenSize.width), 
				_props.getOptionalInt(_prefix + "CcKeyboard.Height", screenSize.height / 3));
		
		outerGap = _props.getOptionalInt(_prefix + "CcKeyboard.OuterGap", outerGap);
		innerGap = _props.getOptionalInt(_prefix + "CcKeyboard.InnerGap", innerGap);
		backgroundColorPanel = _props.getColor(_prefix + "CcKeyboard.BackgroundColorPanel", null);
		
		backgroundColorButton = _props.getColor(_prefix + "CcKeyboard.BackgroundColorButton", null);
		foregroundColorButton = _props.getColor(_prefix + "CcKeyboard.ForegroundColorButton", null);
		
		backgroundColorSpecialButton = _props.getColor(_prefix + "CcKeyboard.BackgroundColorSpecialButton", Color.DARK_GRAY);
		foregroundColorSpecialButton = _props.getColor(_prefix + "CcKeyboard.ForegroundColorSpecialButton", Color.WHITE);
		
		pressedColor = _props.getColor(_prefix + "CcKeyboard.ColorPressedButton", pressedColor);
		// Keeps the configured RGB but replaces the alpha with this value (default 0.5), narrowed
		// from double to float.
		double alf = _props.getOptionalDouble(_prefix + "CcKeyboard.ColorPressedButtonAlpha", 0.5);
		float[] old = pressedColor.getColorComponents(null);
		pressedColor = new Color(old[0], old[1], old[2], new Float(alf).floatValue());
		
		String fontName = _props.getOptionalString(_prefix + "CcKeyboard.FontName", "SansSerif");
		int fontType = _props.getOptionalInt(_prefix + "CcKeyboard.FontType", Font.PLAIN);
		int fontSize = _props.getOptionalInt(_prefix + "CcKeyboard.FontSize", 24);
		fontButton = new Font(fontName, fontType, fontSize);
		
		backgroundColorShiftOn = _props.getColor(_prefix + "CcKeyboard.BackgroundColorShiftOn", new Color(100, 50, 50));
		foregroundColorShiftOn = _props.getColor(_prefix + "CcKeyboard.ForegroundColorShiftOn", Color.WHITE);
		
		// The height holds four rows, three inner gaps and two outer gaps: with 360, 2 and 4 this
		// gives (360 - 4 - 12) / 4 = 86.
		buttonHeight = (getHeight() - 2 * outerGap - 3 * innerGap) / 4; 
		
		// One card per keyboard; each card is a null-layout panel whose buttons carry absolute
		// bounds.
		JPanel contentPanel = new JPanel(new CardLayout());
		if (backgroundColorPanel != null) {
			contentPanel.setBackground(backgroundColorPanel);;
		}
		contentPanel.setBorder(BorderFactory.createEmptyBorder(outerGap, outerGap, outerGap, outerGap));;
		
		contentPanel.add(createAlphaKeyboard(), ALPHA_KEYBOARD);
		contentPanel.add(createBigNumericKeyboard(), NUMERIC_BIG_KEYBORD);
		contentPanel.add(createSpecialKeyboard(), "Special Keyboard");
		contentPanel.add(createSmallNumericKeyboard(), NUMERIC_SMALL_KEYBORD);
		contentPanel.add(createDateKeyboard(), DATE_KEYBORD);
		contentPanel.add(createCountryKeyboard(), COUNTRY_KEYBORD);
		
		
		setContentPane(contentPanel);
	}
	
	/**
	 * An empty panel; selectKeyboard never shows it because it maps the date name to the big
	 * numeric card.
	 */
	private JPanel createDateKeyboard() {
		return createDefaultPanel();
	}
	
	
	/**
	 * Keys are 1.5 times the row height wide (86 gives 129), and rows 0 to 2 are centered. In row
	 * 3 the first resource key spans two columns plus a gap, followed by the locale's decimal
	 * separator. A double-width column of navigation, backspace and OK keys starts after three key
	 * columns from row 1's left edge.
	 */
	private JPanel createSmallNumericKeyboard() {
		JPanel panel = createDefaultPanel();
		JButton[] line0Buttons = createKeyButtonsFromRes(panel, "CcKeybord.Num.Line0");
		int btnWidth = buttonHeight * 3 / 2;
		int keyboardWidth = btnWidth * line0Buttons.length + (innerGap * line0Buttons.length - 1);
		centerButtonsOnLine(0, line0Buttons, btnWidth, 0);
		
		int line1X = centerButtonsOnLine(1, createKeyButtonsFromRes(panel, "CcKeybord.Num.Line1"), btnWidth, 0);
		centerButtonsOnLine(2, createKeyButtonsFromRes(panel, "CcKeybord.Num.Line2"), btnWidth, 0);
		
		JButton[] line3Buttons = createKeyButtonsFromRes(panel, "CcKeybord.Num.Line3");
		
		// The default locale's decimal separator, e.g. ',' in German or '.' in US English, is both
		// the label and the typed text.
		String decimalSeparator = new String(new char[] {new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator()});
		
		addButton(3, line1X, btnWidth * 2 + innerGap, panel, line3Buttons[0]);
		addButton(3, line1X + ((btnWidth + innerGap) * 2), btnWidth, panel, new KeyButton(decimalSeparator, decimalSeparator));
		int nbrKeyBaseX = line1X + ((btnWidth + innerGap) * 3);
		
		addButton(1, nbrKeyBaseX, 2 * btnWidth, panel, new NavigationButton("123", NUMERIC_BIG_KEYBORD));
		addButton(2, nbrKeyBaseX, 2 * btnWidth, panel, new BackspaceButton());
		addButton(3, nbrKeyBaseX, 2 * btnWidth, panel, new OkButton());
		
		return panel;
	}

	private JPanel createSpecialKeyboard() {
		return createBigKeyboard("CcKeybord.Special", new NavigationButton("123", NUMERIC_BIG_KEYBORD), new NavigationButton("ABC", ALPHA_KEYBOARD));
	}

	private JPanel createBigNumericKeyboard() {
		return createBigKeyboard("CcKeybord.BigNum", new NavigationButton("#+=", "Special Keyboard"), new NavigationButton("ABC", ALPHA_KEYBOARD));
	}

	private JPanel createAlphaKeyboard() {
		return createBigKeyboard("CcKeybord.Alpha", new ShiftButton(), new NavigationButton("123 " 
				+ res.getString("CcKeybord.String.Country"), NUMERIC_BIG_KEYBORD));
	}
	
	private JPanel createCountryKeyboard() {
		return createBigKeyboard("CcKeybord.Country", new NavigationButton("123", NUMERIC_BIG_KEYBORD), 
				new NavigationButton("ABC", ALPHA_KEYBOARD));
	}

	
	/**
	 * Key width comes from the row 0 count: width 1920, gaps 2 and 4 and ten keys give (1920 - 4 -
	 * 36) / 10 = 188. Rows 0 to 2 use that width centered. line2Btnwidth divides before
	 * multiplying, so 188 gives 235. line3Btnwidth is 2 * 188 + 4 = 380.
	 */
	private JPanel createBigKeyboard(String _keybordprefix, JButton _line2Button1, JButton _line3Button1) {
		JPanel mainkeyboardPanel = createDefaultPanel();
		JButton[] line0Buttons = createKeyButtonsFromRes(mainkeyboardPanel, _keybordprefix + ".Line0");
		int btnWidth = (getWidth() - (2 * outerGap) - ((line0Buttons.length - 1) * innerGap)) / line0Buttons.length;
		int keyboardWidth = btnWidth * line0Buttons.length + (innerGap * line0Buttons.length - 1);
		centerButtonsOnLine(0, line0Buttons, btnWidth, 0);
		centerButtonsOnLine(1, createKeyButtonsFromRes(mainkeyboardPanel, _keybordprefix + ".Line1"), btnWidth, 0);
		
		int line2Btnwidth = btnWidth / 4 * 5;
		int line3Btnwidth = 2 * btnWidth + innerGap;
		centerButtonsOnLine(2, createKeyButtonsFromRes(mainkeyboardPanel, _keybordprefix + ".Line2"), btnWidth, 2 * line2Btnwidth + 4 * innerGap);
		
		// A width of 0 makes centerButtonsOnLine size the space key from the room left after the
		// two wide buttons and their gaps: (1920 - 4 - 768) / 1 = 1148.
		centerButtonsOnLine(3, createKeyButtonsFromRes(mainkeyboardPanel, "CcKeybord.Space"), 0, 2 * line3Btnwidth + 2 * innerGap);
		
		int line2x = (getWidth() - keyboardWidth - 2 * outerGap) / 2;
		// The right-hand edge buttons are placed by mirroring the left margin from the window's
		// right side.
		int line2RightX = getWidth() - line2x;
		addButton(2, line2x, line2Btnwidth, mainkeyboardPanel, _line2Button1);
		addButton(2, line2RightX - line2Btnwidth, line2Btnwidth, mainkeyboardPanel, new BackspaceButton());
		// Only the big numeric card gets the country key and the newline key beside the edge
		// buttons; the newline key starts hidden until showKeyboard sees a JTextArea.
		if ("CcKeybord.BigNum".equals(_keybordprefix)) {
			NavigationButton country = new NavigationButton(res.getString("CcKeybord.String.Country"), COUNTRY_KEYBORD);
			addButton(2, line2x + line2Btnwidth + innerGap, line2Btnwidth, mainkeyboardPanel, country);
			newLineButton = new KeyButton("<\u2518", "\n");
			if (foregroundColorSpecialButton != null) {
				newLineButton.setForeground(foregroundColorSpecialButton);
			}
			if (backgroundColorSpecialButton != null) {
				newLineButton.setBackground(backgroundColorSpecialButton);
			}
			addButton(2, line2RightX - line2Btnwidth - line2Btnwidth - innerGap, line2Btnwidth, mainkeyboardPanel, newLineButton);
			newLineButton.setVisible(false);
 		}
		addButton(3, line2x, line3Btnwidth, mainkeyboardPanel, _line3Button1);
		addButton(3, line2RightX - line3Btnwidth, line3Btnwidth, mainkeyboardPanel, new OkButton());
		
		return mainkeyboardPanel;
	}

	/**
	 * The panel has no layout manager, so these bounds are final.
	 */
	private void addButton(int _line, int _x, int _width, JPanel _mainkeyboardPanel, JButton _button) {
		int y = claculateLineY(_line);
		_mainkeyboardPanel.add(_button);
		_button.setBounds(_x, y, _width, buttonHeight);
	}
	
	/**
	 * A positive override width is used as is; otherwise the width left after the gaps and
	 * rightFreeSpace is split evenly. The row is centered on the window width, and the first x is
	 * returned so callers can line up extra keys.
	 */
	private int centerButtonsOnLine(int _line, JButton[] _buttons, int _btnWidthOveride, int _rightFreeSpace) {
		int y = claculateLineY(_line);
		int btnWidth = (_btnWidthOveride > 0) 
				? _btnWidthOveride 
				: (getWidth() - (2 * outerGap) - _rightFreeSpace - ((_buttons.length - 1) * innerGap)) / _buttons.length; 
		int keyboardWidth = btnWidth * _buttons.length + (innerGap * (_buttons.length - 1));
		int x = (getWidth() / 2) - (keyboardWidth / 2);
		int firstBtnX = x;
		for (int i = 0; i < _buttons.length; i++) {
			_buttons[i].setBounds(x, y, btnWidth, buttonHeight);
			x += btnWidth + innerGap;
		}
		return firstBtnX;
	}

	/**
	 * Row n starts below n rows and n gaps: with height 86 and gaps 2 and 4, row 2 is at 2 + 172 +
	 * 8 = 182.
	 */
	private int claculateLineY(int _line) {
		return outerGap + _line * buttonHeight + _line * innerGap;
	}

	/**
	 * Each entry is {label, typed text}: index 0 is shown and index 1 is sent to the listener.
	 * Callers set the bounds afterwards.
	 */
	private JButton[] createKeyButtonsFromRes(JPanel _keyboardPanel, String _line) {
		String[][] keys = getKeyArray(_line);
		JButton[] buttons = new JButton[keys.length];
		for (int i = 0; i < keys.length; i++) {
			buttons[i] = new KeyButton(keys[i][0], keys[i][1]);
			_keyboardPanel.add(buttons[i]);
		}
		return buttons;
	}
	
	
	/**
	 * The resource under this key must be a String[][]; any other type fails the cast.
	 */
	private String[][] getKeyArray(String _key) {
		return (String[][]) res.getObject(_key);
	}
	
	private JPanel createDefaultPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(null);
		return panel;
	}

	/**
	 * The date name falls back to the big numeric card, since the date card is empty.
	 */
	private void selectKeyboard(String _keyboardName) {
		CardLayout layout = (CardLayout) getContentPane().getLayout();
		if (DATE_KEYBORD.equals(_keyboardName)) {
			_keyboardName = NUMERIC_BIG_KEYBORD;
		}
		layout.show(getContentPane(), _keyboardName );
	}

	/**
	 * Shift upper-cases the whole string (default locale) and then switches off; without a current
	 * listener the key does nothing.
	 */
	private void typeString(String _string) {
		if (_string != null && currentListener != null) {
			
			if (shiftIsOn) {
				currentListener.charTyped(_string.toUpperCase());
				shiftOff();
			} else {
				currentListener.charTyped(_string);
			}		
		}
	}
	
	/**
	 * Stores itself in shiftButton so that shift state changes recolor it.
	 */
	private class ShiftButton extends CcKeyButton {
		public ShiftButton() {
			super();
			this.setAction(new AbstractAction(res.getString("CcKeybord.String.Shift")) {
				public void actionPerformed(ActionEvent e) {
					toggleShift();
				}
			});
			if (foregroundColorSpecialButton != null) {
				this.setForeground(foregroundColorSpecialButton);
			}
			if (backgroundColorSpecialButton != null) {
				this.setBackground(backgroundColorSpecialButton);
			}
			shiftButton = this;
		}
	}
	
	/**
	 * Switches only the visible card; the target and shift state stay unchanged.
	 */
	private class NavigationButton extends CcKeyButton {
		public NavigationButton(String _label, final String _navigateTo) {
			super();
			this.setAction(new AbstractAction(_label) {
				public void actionPerformed(ActionEvent e) {
					selectKeyboard(_navigateTo);
				}
			});
			if (foregroundColorSpecialButton != null) {
				this.setForeground(foregroundColorSpecialButton);
			}
			if (backgroundColorSpecialButton != null) {
				this.setBackground(backgroundColorSpecialButton);
			}

		}
	}

	private class BackspaceButton extends CcKeyButton {
		public BackspaceButton() {
			super();
			this.setAction(new AbstractAction(res.getString("CcKeybord.String.Backspace")) {
				public void actionPerformed(ActionEvent e) {
					backspace();
				}
			});
			if (foregroundColorSpecialButton != null) {
				this.setForeground(foregroundColorSpecialButton);
			}
			if (backgroundColorSpecialButton != null) {
				this.setBackground(backgroundColorSpecialButton);
			}
		}
	}

	/**
	 * Labelled from the resource key "Return", but it closes the keyboard through hideKeyBoard.
	 */
	private class OkButton extends CcKeyButton {
		public OkButton() {
			super();
			this.setAction(new AbstractAction(res.getString("CcKeybord.String.Return")) {
				public void actionPerformed(ActionEvent e) {
					hideKeyBoard();
				}
			});
			if (foregroundColorSpecialButton != null) {
				this.setForeground(foregroundColorSpecialButton);
			}
			if (backgroundColorSpecialButton != null) {
				this.setBackground(backgroundColorSpecialButton);
			}
		}
	}

	private class KeyButton extends CcKeyButton {
		public KeyButton(String _label, final String _charSequence) {
			super();
			this.setAction(new AbstractAction(_label) {
				public void actionPerformed(ActionEvent e) {
					typeString(_charSequence);
				}
			});
			if (foregroundColorButton != null) {
				this.setForeground(foregroundColorButton);
			}
			if (backgroundColorButton != null) {
				this.setBackground(backgroundColorButton);
			}
		}
	}

	/**
	 * Every key applies the configured font and stays non-focusable so presses leave focus on the
	 * target; each construction also re-asserts that the window cannot take focus.
	 */
	private class CcKeyButton extends JButton {
		public CcKeyButton() {
			if (fontButton != null) {
				this.setFont(fontButton);
			}
			this.setFocusable(false);
			CcKeyboard.this.setFocusableWindowState(false);;
		}

		/**
		 * The overlay is drawn after normal painting while the key is pressed, so the translucent
		 * color tints the key without hiding its label.
		 */
		@Override
		public void paint(java.awt.Graphics _g) {
			super.paint(_g);
			if (getModel().isPressed()) {
				_g.setColor(pressedColor);
				_g.fillRect(0, 0, getWidth(), getHeight());
			}
		}
	}
	
	 /**
	  * When focus moves to another listener the keyboard switches to it, but only if already open.
	  * Any other opposite component, including null when focus leaves the application, hides the
	  * keyboard.
	  */
	 public class HideOnFocusListener implements java.awt.event.FocusListener {

		public void focusGained(java.awt.event.FocusEvent _e) {
		}
		public void focusLost(java.awt.event.FocusEvent _e) {
			if (_e.getOppositeComponent() instanceof IccKeyboardListener) {
				CcKeyboard.this.changeKeyBoardIfVisible((IccKeyboardListener) _e.getOppositeComponent());
			} else {
				CcKeyboard.this.hideKeyBoard();
			}
		}
		
	}
	
}

/*
 * Builds a fixed start screen on a black background: a title, a logo image, a rule line, several
 * text lines and a start button, stacked and centred between glue in a vertical BoxLayout. It acts
 * as a PageHost with no pages, so the navigation methods do nothing and getPainter returns null.
 * accessLoadContent exposes the private loadContent to helper classes; loadContent looks up the
 * first entry of the id column and announces it to SelectionListeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import app.dbf.Matcher;
import app.dbf.Options;

class WelcomePanel extends JPanel implements PageHost {

	Font titleFont;

	Font italicFont;

	Font bodyFont;

	Font headingFont;

	Font smallFont;
	
	JEditorPane editorPane;
	public JButton startButton;

	private Vector listeners = new Vector();

	/**
	 * Opens the primary handler's id column, and if the parser finds a first entry, fires kind 3
	 * with the parsed index as the count and 0 as the index; the column is then cached. An
	 * IOException silently skips the rest, including the caching.
	 */
	private final void loadContent() {
		try {
			Matcher matcher = Settings.primaryHandler.openColumn("id");
			CitationLine parser = new CitationLine();
			if (matcher.findFirst(parser))
				fireEvent(3, parser.index, 0);
			Settings.primaryHandler.cacheColumn(matcher);
		} catch (IOException e) {
		}
	}

	private final void addTitle(String text) {
		this.addLabel(text, titleFont);
	}

	/**
	 * Centres both the text and the component in the box. The foreground is read from the panel at
	 * call time, so the panel's colours must be set before labels are added.
	 */
	private final void addLabel(String text, Font font) {
		JLabel label = new JLabel(text);
		label.setFont(font);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setAlignmentX(0.5f);
		label.setForeground(getForeground());
		add(label);
	}

	private final void addBody(String text) {
		this.addLabelWithFont(text, bodyFont);
	}

	private final void addLabelWithFont(String text, Font font) {
		JLabel label = new JLabel(text);
		label.setFont(font);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setAlignmentX(0.5f);
		label.setForeground(getForeground());
		add(label);
	}

	/**
	 * Works like addLabel, but uses the body font and an explicit colour instead of the panel's
	 * foreground.
	 */
	private final void addColoredLabel(String text, Color color) {
		JLabel label = new JLabel(text);
		label.setFont(bodyFont);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setAlignmentX(0.5f);
		label.setForeground(color);
		add(label);
	}

	/**
	 * Resolves the image name relative to this class's package on the classpath.
	 */
	private final void addImage(String name) {
		Image img = Toolkit.getDefaultToolkit().getImage(
				getClass().getResource(name));
		JLabel label = new JLabel(new ImageIcon(img));
		label.setAlignmentX(0.5f);
		add(label);
	}

	private final void addSpacer(int height) {
		add(Box.createVerticalStrut(height));
	}

	/**
	 * Unlike addLabel, leaves the horizontal text alignment at its default and centres only the
	 * component.
	 */
	private final void addHeading(String text) {
		JLabel label = new JLabel(text);
		label.setFont(headingFont);
		label.setForeground(getForeground());
		label.setAlignmentX(0.5f);
		add(label);
	}

	/**
	 * Wraps long lines and copies the panel's colours. Word wrapping stays off, so line breaks may
	 * fall inside words.
	 */
	private final void addTextArea(String text) {
		JTextArea area = new JTextArea(text);
		area.setFont(bodyFont);
		area.setBackground(getBackground());
		area.setForeground(getForeground());
		area.setAlignmentX(0.5f);
		area.setLineWrap(true);
		add(area);
	}

	public void showNext() {
	}

	public void showPrevious() {
	}

	public void refresh() {
		startButton.requestFocus();
	}

	public void onReset() {
	}

	public void onState(ResultTableModel model) {
	}

	public void setPage(int number) {
	}

	public boolean tryOpen(String id) {
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		if (id.equals(decode("")))
			return true;
		return false;
	}

	/**
	 * Returns the same Tag every time, because the panel has no position to report.
	 */
	public Tag getCurrentEntry() {
		return new Tag(0, 0, 0,
				decode(""));
	}

	public void addListener(SelectionListener listener) {
		listeners.addElement(listener);
	}

	public void removeListener(SelectionListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Uses the same dispatch as ListPanel.fireEvent, except that the debug check tests the
	 * enumeration instead of the vector. Listeners still run in registration order.
	 */
	public void fireEvent(int kind, int count, int index) {
		SelectionEvent event = new SelectionEvent(this, kind, count, index);
		Enumeration i = listeners.elements();
		// In debug mode the first element, if there is one, is taken without a further check
		boolean skipCheck = Settings.debugMode && i.hasMoreElements();
		while (true) {
			if (!skipCheck && !i.hasMoreElements())
				return;
			skipCheck = false;
			((SelectionListener) i.nextElement()).onSelected(event);
		}
	}

	public PageSource getPainter() {
		return null;
	}

	// Static accessor for helper classes
	static void accessLoadContent(WelcomePanel panel) {
		panel.loadContent();
	}

	/**
	 * Font sizes scale from Settings: title and italic use rowHeight, body and heading use
	 * fontSize, and small uses 70% of rowHeight with integer division, so rowHeight 30 gives 21.
	 */
	public WelcomePanel() {
		boolean debug=Settings.debugMode;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		titleFont = new Font(decode(""), Font.BOLD,
				Settings.rowHeight);
		italicFont = new Font(decode(""),
				Font.ITALIC, Settings.rowHeight);
		bodyFont = new Font(decode(""), Font.PLAIN,
				Settings.fontSize);
		headingFont = new Font(decode(""), Font.BOLD,
				Settings.fontSize);
		smallFont = new Font(decode(""), Font.PLAIN,
				(Settings.rowHeight * 7) / 10);
		// The colours are set before any add call because the label, text and rule helpers copy
		// getForeground and getBackground at the moment they run.
		setForeground(Color.white);
		setBackground(Color.black);
		Dimension wsize = Toolkit.getDefaultToolkit().getScreenSize();
		add(Box.createGlue());
		TriFontLabel titleLabel = new TriFontLabel(Settings.rowHeight);
		titleLabel.setAlignmentX(0.5f);
		add(titleLabel);
		// The spacing around the logo is dropped on screens 500 pixels tall or less.
		if (wsize.height > 500)
			addSpacer(20);
		addImage("logo.png");
		if (wsize.height > 500)
			addSpacer(20);
		addLabel(decode(""), smallFont);
		// Fixing the minimum, preferred and maximum sizes at 400x2 stops BoxLayout from resizing
		// this panel, so it draws as a thin rule in the foreground colour.
		int wide2 = 400;
		JComponent line = new JPanel();
		line.setMinimumSize(new Dimension(wide2, 2));
		line.setPreferredSize(new Dimension(wide2, 2));
		line.setMaximumSize(new Dimension(wide2, 2));
		line.setBackground(getForeground());
		add(line);
		addSpacer(2);
		addBody(decode(""));
		addSpacer(10);
		addBody(decode(""));
		addBody(decode(""));
		addBody(decode(""));
		addSpacer(2);
		addBody(decode(""));
		addSpacer(10);
		startButton = new JButton(decode(""));
		startButton.setBackground(getBackground());
		startButton.setForeground(getForeground());
		startButton.setAlignmentX(0.5f);
		startButton.setDefaultCapable(true);
	    ActionDispatcher dispatcher=new ActionDispatcher(this);
	    startButton.addActionListener(dispatcher);
	    ConfirmKeyListener keyListener=new ConfirmKeyListener(this);
	    startButton.addKeyListener(keyListener);
	    // The button sits in its own panel with the same background, so it stays centred at its
	    // preferred size.
	    JPanel panel=new JPanel();
	    panel.add(startButton);
	    panel.setBackground(getBackground());
	    add (panel);
		add(Box.createGlue());
		// In debug mode each construction toggles the global Options.debug flag, so building two
		// panels restores its earlier value.
		if (debug)
			Options.debug = !Options.debug;
	}

	// Decodes an obfuscated string literal
	private static String decode(String text) {
		// Uses the same XOR scheme as ListPanel.decode with a different five-value cycle, and it
		// is likewise its own inverse.
		char[] tmp = text.toCharArray();
		for (int i = 0; i < tmp.length; i++) {
			int read;
			switch (i % 5) {
			case 0:
				read = 80;
				break;
			case 1:
				read = 49;
				break;
			case 2:
				read = 74;
				break;
			case 3:
				read = 75;
				break;
			default:
				read = 86;
			}
			tmp[i] ^= read;
		}
		return new String(tmp);
	}
}

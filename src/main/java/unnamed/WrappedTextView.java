package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JComponent;

class WrappedTextView extends JComponent implements ToggleListener {

  /**
   * Constants.
   */
  private static Color textColor = Color.black;
  private static Color highlightColor = Settings.orangeColor;

  /**
   * Holds the data - for convenience.
   */
  private WidthTable model;

  /**
   * Measurements.
   */
  private int columnWidth;

  /**
   * Use Leading in drawing metrics or not?
   */

  private boolean useLeading;

  /**
   * Decides which entries are highlighted.
   */
  private ColorScheme filter;

  /** Stores some metrics. */
  private transient int lineHeight;

  /**
   * Current y - where to display so far.
   */
  private transient int lineY;

  /**
   * Stores the clickable regions of the entries.
   */
  private Vector hitRegions;

  /**
   * Sets the highlighter.
   */
  public void setFilter(ColorScheme f) {
    this.filter = f;
  }

  /**
   * Recomputes the column width; the metrics are not used.
   */
  private final void updateColumnWidth(FontMetrics fm) {
    columnWidth = Settings.textIndent
        + ((getWidth() - Settings.textIndent) * 38) / 100;
  }

  /* (non-Javadoc)
   * @see java.awt.Component#setFont(java.awt.Font)
   */
  public void setFont(Font f) {
    super.setFont(f);
    FontMetrics m = getFontMetrics(f);
    model.computeWidths(m);
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getPreferredSize()
   */
  public Dimension getPreferredSize() {
    int H = 0;

    FontMetrics m = getFontMetrics(getFont());
    updateColumnWidth(m);

    lineHeight = m.getHeight() * Settings.lineHeightPercent / 100;

    if (useLeading) {
      lineHeight -= m.getLeading() + Settings.stepSize;
    }

    for (int i = 0; i < model.size(); i++) {
      Listing l = (Listing) model.elementAt(i);

      // Hack to allow handling line wraps.
      int wrapped = 1;

      if (l.author.length() > 0) {
        wrapped = drawWrappedLine(null, m, 0, l.author, false);
        // Following entries without an author share the wrapped lines.
        int j = i;
        while (wrapped > 1) {
          j++;
          if (j >= model.size()
              || ((Listing) model.elementAt(j)).author.length() > 0) {
            break;
          }
          --wrapped;
        }
      }

      H += wrapped;
    }

    return new Dimension(getWidth(), lineHeight * H + 7);
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMaximumSize()
   */
  public Dimension getMaximumSize() {
    Dimension d = getPreferredSize();
    d.width = 1500;
    return d;
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  public void paintComponent(Graphics g) {
    // Clear...
    hitRegions.removeAllElements();

    FontMetrics m = g.getFontMetrics();
    updateColumnWidth(m);

    int x = Settings.leftMargin;
    lineY = 0;
    lineHeight = m.getHeight() * Settings.lineHeightPercent / 100;

    if (useLeading) {
      lineHeight -= m.getLeading() + Settings.stepSize;
    }
    int y = m.getLeading() + m.getAscent() * Settings.lineHeightPercent / 100;

    if (useLeading) {
      y -= m.getLeading();
    }

    // Blank...
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(getForeground());

    for (int i = 0; i < model.size(); i++) {
      Listing l = (Listing) model.elementAt(i);

      // Hack to allow handling line wraps.
      int wrapped = 1;

      // Title
      if (l.title.length() > 0) {
        g.drawString(l.title, x, y);
      }

      if (l.author.length() > 0) {
        boolean flag = false;
        if (filter != null) {
          flag = filter.accepts(String.valueOf(l.level));
        }
        wrapped = drawWrappedLine(g, m, y, l.author, flag);
        hitRegions.addElement(new Region(new Rectangle(Settings.textIndent,
            lineY, columnWidth - Settings.textIndent - 2, wrapped * lineHeight),
            l.level, model.getVolume()));

        // Following entries without an author share the wrapped lines.
        int j = i;
        while (wrapped > 1) {
          j++;
          if (j >= model.size()
              || ((Listing) model.elementAt(j)).author.length() > 0) {
            break;
          }
          --wrapped;
        }
      }

      if (l.note.length() > 0) {
        drawTokens(g, m, model, l.note, columnWidth, y);
      }

      y += lineHeight * wrapped;
      lineY += lineHeight * wrapped;
    }
  }

  /**
   * Draws a line word by word, wrapping it at the column width; text in
   * brackets is kept together. Without graphics it only measures.
   * Returns the number of lines used.
   */
  private final int drawWrappedLine(Graphics g, FontMetrics m, int y,
      String str, boolean mark) {

    // Process word by word
    int numLines = 1;

    int startX = Settings.textIndent;
    int startY = lineY;

    if (startX + m.stringWidth(str) <= columnWidth - 2) {
      if (g != null) {
        if (mark) {
          Color saved = g.getColor();
          g.setColor(highlightColor);
          g.fillRect(Settings.textIndent, startY, m.stringWidth(str), lineHeight);
          g.setColor(textColor);
          g.drawString(str, Settings.textIndent, y);
          g.setColor(saved);
        } else {
          g.drawString(str, Settings.textIndent, y);
        }
      }
      return 1;
    }

    // The wrapped rows of this line step without the leading; the shared height stays.
    int lineHeight = this.lineHeight;
    if (useLeading) {
      lineHeight -= m.getLeading();
    }

    // Leading spaces indent the continuation lines.
    int indent = 0;
    for (int i = 0; i < str.length() && str.charAt(i) == ' '; i++) {
      indent++;
    }

    int wrappedLineStartPos = 0;
    while (wrappedLineStartPos < str.length()) {
      boolean inBrackets = false;
      int wordEnd = str.length();
      for (int j = wrappedLineStartPos; j < str.length(); j++) {
        char ch = str.charAt(j);
        if (ch == '(' || ch == '[') {
          inBrackets = true;
        }
        if (ch == ')' || ch == ']') {
          inBrackets = false;
          wordEnd = j + 1;
          break;
        }
        if (!inBrackets && ch == ' ') {
          wordEnd = j + 1;
          break;
        }
      }

      String word = str.substring(wrappedLineStartPos, wordEnd);

      // Too long even for a fresh line: cut at the first space.
      if (Settings.textIndent + (indent + 6) * m.charWidth(' ')
          + m.stringWidth(word) > columnWidth - 2) {
        for (int j = wrappedLineStartPos + 1; j < str.length(); j++) {
          if (str.charAt(j) == ' ') {
            wordEnd = j;
            break;
          }
        }
        word = str.substring(wrappedLineStartPos, wordEnd);
      }

      if (startX + m.stringWidth(word) > columnWidth - 2) {
        startX = Settings.textIndent + (indent + 6) * m.charWidth(' ');
        y += lineHeight;
        startY += lineHeight;
        numLines++;
      }

      if (g != null) {
        if (mark) {
          Color saved = g.getColor();
          g.setColor(highlightColor);
          g.fillRect(startX, startY, m.stringWidth(word), lineHeight);
          g.setColor(textColor);
          g.drawString(word, startX, y);
          g.setColor(saved);
        } else {
          g.drawString(word, startX, y);
        }
      }

      startX += m.stringWidth(word);
      wrappedLineStartPos = wordEnd;
    }

    return numLines;
  }

  /**
   * Draws the tokens of a note, separated by two or more spaces, at the
   * positions given by the width table.
   */
  private final int drawTokens(Graphics g, FontMetrics m, WidthTable model,
      String str, int xBase, int paraY) {

    for (int i = 0; i < str.length(); i++) {

      if (str.charAt(i) == ' ') {
        continue;
      }

      int start = i;
      int spaceCount = 0;
      while (true) {
        if (i >= str.length()) {
          g.drawString(str.substring(start, i), xBase + model.widthAt(start),
              paraY);
          break;
        }
        char ch = str.charAt(i);
        if (ch == ' ') {
          if (++spaceCount > 1) {
            g.drawString(str.substring(start, i), xBase + model.widthAt(start),
                paraY);
            break;
          }
        } else {
          spaceCount = 0;
        }
        i++;
      }
    }

    return 1;
  }

  /**
   * Toggles metrics.
   */
  public void onToggled(boolean toggleOn) {
    this.useLeading = toggleOn;
  }

  /**
   * Returns the region containing the point, or null.
   */
  public Region hitTest(Point pt) {
    for (int i = 0; i < hitRegions.size(); i++) {
      Region hit = (Region) hitRegions.elementAt(i);
      if (hit.bounds.contains(pt)) {
        return hit;
      }
    }

    return null;
  }

  /**
   * Snaps a y coordinate to the start of its line.
   */
  public int snapToLine(int y) {
    Font f = this.getFont();
    Toolkit tk = Toolkit.getDefaultToolkit();
    FontMetrics m = tk.getFontMetrics(f);

    lineHeight = m.getHeight() * Settings.lineHeightPercent / 100;

    int effY = 0;

    if (useLeading) {
      lineHeight -= m.getLeading() + Settings.stepSize;
    } else {
      effY = m.getLeading();
    }

    return (y - effY) / lineHeight * lineHeight + effY;
  }

  /**
   * Constructor for WrappedTextView.
   */
  public WrappedTextView(WidthTable data, int w) {
    this.model = data;
    this.setForeground(Color.black);

    this.useLeading = true;
    this.filter = null;

    hitRegions = new Vector();
  }
}

/*
 * Draws a one-line title strip in orange 24-point text on black, reading the text from the
 * BaseWorker on every paint. The size methods fix the height to the font's line height and let
 * layouts stretch the width from 350 up to 2000 pixels, but never vertically.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

class TitleBar extends JComponent {

  /** Local copy of the font data.	*/
  private Font font;

  /**
   * Pointer to the source data object.
   */
  private BaseWorker source;

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getPreferredSize()
   */
  public Dimension getPreferredSize() {
    FontMetrics fm = getFontMetrics(font);
    return new Dimension(350, fm.getHeight());
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMinimumSize()
   */
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#getMaximumSize()
   */
  public Dimension getMaximumSize() {
    Dimension d = getPreferredSize();
    d.width = 2000;
    return d;
  }

  /* (non-Javadoc)
   * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
   */
  public void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(getForeground());

    g.setFont(font);
    FontMetrics m = g.getFontMetrics();
    // Fetched at paint time rather than cached, so a repaint picks up any new title from the
    // source.
    String title = source.getTitle();

    // A baseline at leading plus ascent keeps the glyph tops at the component's top edge; the text
    // begins 20 pixels in.
    g.drawString(
        title,
        20,
        m.getLeading() + m.getAscent());
  }

  /**
   * Constructor for TitleBar.
   */
  public TitleBar(BaseWorker record) {
    this.source = record;
    this.setBackground(Color.black);
    this.setForeground(Settings.orangeColor);
    font = new Font(unscramble(""), Font.PLAIN, 24);
  }

  /**
   * Decodes an obfuscated string.
   */
  private static String unscramble(String s) {
    char[] chs = s.toCharArray();

    // XORs each character with one of five keys cycling by position, so passing the output through
    // again restores the input.
    for (int i = 0; i < chs.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 31;
        break;
      case 1:
        key = 47;
        break;
      case 2:
        key = 11;
        break;
      case 3:
        key = 33;
        break;
      default:
        key = 37;
        break;
      }
      chs[i] = (char) (chs[i] ^ key);
    }
    return new String(chs);
  }
}

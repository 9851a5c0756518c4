/*
 * Fixed-size black label that draws three white strings side by side on one baseline: the first
 * and third in bold italic, the middle in bold, both at the constructor's size. getMaximumSize
 * measures with the same spacing paint uses, and minimum and preferred size return that same
 * value, so layouts neither stretch nor shrink it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

class TriFontLabel extends JComponent {
    int fontSize;
    Font italicFont;
    Font boldFont;

    public Dimension getMinimumSize() {
        return this.getMaximumSize();
    }

    public Dimension getPreferredSize() {
        return this.getMaximumSize();
    }

    public Dimension getMaximumSize() {
        // Width is the three string widths plus 10 after the first, 4 after the second and 12 of
        // trailing room; widths 50, 80 and 40 give 196. Height is the italic font's line height.
        FontMetrics boldMetrics = this.getFontMetrics(this.boldFont);
        FontMetrics italicMetrics = this.getFontMetrics(this.italicFont);
        int width = 0;
        width += italicMetrics.stringWidth(decrypt(""));
        width += 10;
        width += boldMetrics.stringWidth(decrypt(""));
        width += 4;
        width += italicMetrics.stringWidth(decrypt(""));
        width += 12;
        return new Dimension(width, italicMetrics.getHeight());
    }

    public void paint(Graphics g) {
        g.setColor(Color.black);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(Color.white);

        // x advances in the same steps as getMaximumSize, so the drawing fits the reported width
        // with 12 pixels to spare.
        int x = 0;
        g.setFont(this.italicFont);
        FontMetrics italicMetrics = g.getFontMetrics(this.italicFont);
        // All three strings share the italic font's ascent as their baseline.
        int y = italicMetrics.getAscent();
        g.drawString(decrypt(""), x, y);
        x += italicMetrics.stringWidth(decrypt(""));
        x += 10;

        g.setFont(this.boldFont);
        FontMetrics boldMetrics = g.getFontMetrics(this.boldFont);
        g.drawString(decrypt(""), x, y);
        x += boldMetrics.stringWidth(decrypt(""));
        x += 4;

        g.setFont(this.italicFont);
        g.drawString(decrypt(""), x, y);
    }

    public TriFontLabel(int fontSize) {
        this.fontSize = fontSize;
        this.boldFont = new Font(decrypt(""), Font.BOLD, fontSize);
        // italicFont combines BOLD and ITALIC, so both fonts are bold and differ only in slant.
        this.italicFont = new Font(decrypt(""), Font.BOLD | Font.ITALIC, fontSize);
    }

    /**
     * XORs each character with the key character at position i mod 5; the same call encodes and
     * decodes.
     */
    private static String decrypt(String string) {
        char[] a = string.toCharArray();
        int n = a.length;
        for (int i = 0; i < n; i++) {
            a[i] ^= ("1+aj]".toCharArray())[i % 5];
        }
        return new String(a);
    }

}

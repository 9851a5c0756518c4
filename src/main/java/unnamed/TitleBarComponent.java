/*
 * Title bar that centers the title of a ResultTableModel, followed by its region in
 * Settings.yellowColor when the region is non-empty, over a 4-pixel gray strip along the bottom,
 * on a background that starts black. Printing takes a separate path: a caption in a 14-point font
 * at Settings.leftMargin and the combined title in 24-point bold on the same baseline, centered
 * but never overlapping the caption. Font names and fixed text come from decrypt.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

class TitleBarComponent extends JComponent {
    private ResultTableModel source;
    private Font font;

    public Dimension getPreferredSize() {
        FontMetrics metrics = this.getFontMetrics(this.font);
        // Width is fixed at 660; the extra 4 pixels of height hold the bottom strip.
        Dimension size = new Dimension(660, metrics.getHeight() + 4);
        return size;
    }

    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        Dimension d = this.getPreferredSize();
        // A 6000 cap lets layouts stretch it sideways.
        d.width = 6000;
        return d;
    }

    public void paint(Graphics g) {
        g.setColor(this.getBackground());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        g.setColor(this.getForeground());
        g.setFont(this.font);
        FontMetrics metrics = g.getFontMetrics();

        String title = source.getTitle();
        String secondary = null;
        String region = source.getRegion();

        // Title and region are measured as one line with a space between so the pair is centered
        // together; at width 660 and combined width 300, x is 180.
        int width = metrics.stringWidth(title);
        if (region.length() > 0) {
            secondary = "" + region + "";
            width += metrics.charWidth(' ') + metrics.stringWidth(secondary);
        }
        int x = (this.getWidth() - width) / 2;
        // Text wider than the bar starts at 2 rather than at a negative x.
        if (x < 2) {
            x = 2;
        }
        int y = metrics.getLeading() + metrics.getAscent();
        g.drawString(title, x, y);
        if (region.length() > 0) {
            // The region starts one space width after the end of the title.
            int secondaryX = x + metrics.stringWidth(title) + metrics.charWidth(' ');
            g.setColor(Settings.yellowColor);
            g.drawString(secondary, secondaryX, y);
        }

        g.setColor(Color.gray);
        // The rectangle runs past the bottom, but painting is clipped to the component, so only
        // the last 4 rows show.
        g.fillRect(0, this.getHeight() - 4, getWidth(), getHeight());
    }

    public void print(Graphics g) {
        g.setColor(Color.black);
        Font font = new Font(decrypt(""), Font.BOLD, 24);
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        // The baseline comes from the 24-point bold font, so the smaller caption drawn next shares
        // the title's baseline.
        int ulx = metrics.getLeading();
        int y = ulx + metrics.getAscent();
        g.setFont(new Font(decrypt(""), Font.PLAIN, 14));
        g.drawString(decrypt(""), Settings.leftMargin, y);
        // x marks the caption's right end, the leftmost point where the title may start.
        int x = Settings.leftMargin + g.getFontMetrics().stringWidth(decrypt(""));

        String title = source.getTitle();
        String region = source.getRegion();
        if (region.length() > 0) {
            title = title + decrypt("") + region + "";
        }
        g.setFont(font);
        // metrics still belongs to the 24-point bold font fetched before switching to 14 point,
        // matching the title's font; with width 660 and title 400 the centered x is 130, but a
        // caption ending at 200 pushes it to 200.
        g.drawString(title, Math.max(x, (this.getWidth() - metrics.stringWidth(title)) / 2), y);
    }

    public TitleBarComponent(ResultTableModel source) {

        this.source = source;
        this.setBackground(Color.black);
        this.setForeground(Color.white);
        // The screen uses a plain 24-point font, while printing uses bold.
        this.font = new Font(decrypt(""), Font.PLAIN, 24);
    }

    /**
     * XORs each character with the key character at position i mod 5; applying it twice returns
     * the input.
     */
    private static String decrypt(String string) {
        char[] a = string.toCharArray();
        int n = a.length;
        for (int i = 0; i < n; i++) {
            a[i] ^= ("\u0016JY(L".toCharArray())[i % 5];
        }
        return new String(a);
    }

}

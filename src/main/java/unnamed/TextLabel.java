/*
 * Bold text label drawn on its own background whose height follows the font scaled by
 * Settings.lineHeightPercent, with a compact mode set through onToggled that lowers both the
 * height and the baseline by the font leading plus Settings.stepSize. Width is whatever the layout
 * gives it; the text starts at one third of that width unless it would overrun the right edge, in
 * which case it shifts left.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

class TextLabel extends JComponent implements ToggleListener {
    private String text;
    private boolean compact;
    private ColorScheme handler;

    public void setHandler(ColorScheme handler) {
        this.handler = handler;
    }

    public Dimension getPreferredSize() {
        FontMetrics metrics = this.getFontMetrics(this.getFont());
        int fontHeight = metrics.getHeight();
        // A 16-pixel font at 150 percent gives 24 + 2 = 26 pixels.
        fontHeight = fontHeight * Settings.lineHeightPercent / 100 + 2;
        if (this.compact) {
            // Compact mode takes leading plus step off; with leading 2 and step 3, 26 becomes 21.
            fontHeight -= metrics.getLeading() + Settings.stepSize;
        }

        // Preferred width is the current width, so the label never asks for more room than it has.
        Dimension size = new Dimension(this.getWidth(), fontHeight);
        return size;
    }

    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    public Dimension getMaximumSize() {
        Dimension d = this.getPreferredSize();
        // A 7000 cap lets layouts stretch it sideways while the height stays fixed.
        d.width = 7000;
        return d;
    }

    public void paintComponent(Graphics g) {
        g.setColor(this.getBackground());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        g.setColor(this.getForeground());
        g.setFont(this.getFont());
        FontMetrics metrics = g.getFontMetrics();

        // With width 300 a text of 80 would start at 220 and is capped to 100; one of 280 starts
        // at 20; one of 320 would give -20 and is clamped to 1.
        int x = this.getWidth() - metrics.stringWidth(this.text);
        if (x > this.getWidth() / 3) {
            x = this.getWidth() / 3;
        }
        if (x < 1) {
            x = 1;
        }

        // Only the ascent is scaled by the percentage, not the leading.
        int y = metrics.getLeading() + metrics.getAscent() * Settings.lineHeightPercent / 100;
        if (this.compact) {
            y -= metrics.getLeading() + Settings.stepSize;
        }

        g.drawString(this.text, x, y);
    }

    public void onToggled(boolean compact) {
        // Only the flag changes here; size and baseline use it the next time they are queried or
        // painted.
        this.compact = compact;
    }

    /**
     * Any font set here is replaced by the bold face of the same name and size.
     */
    public void setFont(Font font) {
        super.setFont(
                new Font(
                        font.getName(),
                        Font.BOLD, font.getSize()
                )
        );
    }

    public TextLabel(String text, int width) {

        this.text = text;
        this.setForeground(new Color(0x63, 0x63, 0x9D));
    }

}

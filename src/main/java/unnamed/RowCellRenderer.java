package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each ListEntry row in three columns: left text right-aligned to end just before 30% of
 * the width, main text from 30%, right text from 80%, on alternating light gray and white stripes.
 * getListCellRendererComponent only stores the row state and returns this same component, which
 * paintComponent then reads; a selected row gets a rectangle around its left and main text, blue
 * when focused and black otherwise.
 */
class RowCellRenderer extends JComponent implements ListCellRenderer {
    int row;
    ListEntry item;
    boolean selected;
    boolean focused;

    public Component getListCellRendererComponent(JList list, Object value, int row, boolean selected, boolean focused) {

        this.row = row;
        this.item = (ListEntry) value;
        this.selected = selected;
        this.focused = focused;
        return this;
    }

    protected void paintComponent(Graphics g) {
        boolean debug = Settings.debugMode;
        // Columns scale with width: at 500 pixels the main text starts at 150 and the right text
        // at 400.
        int x1 = this.getWidth() * 3 / 10;
        int x2 = this.getWidth() * 8 / 10;

        // checkX is where the selection rectangle starts; without left text it stays at the main
        // column.
        int checkX = x1;

        if (!debug) {
            // Odd rows are gray and even rows white, giving the striping.
            if (this.row % 2 == 1) {
                g.setColor(Settings.lightGrayColor);
            } else {
                g.setColor(Settings.whiteColor);
            }
        }

        g.fillRect(0, 0, getWidth(), this.getHeight());

        g.setColor(this.getForeground());
        FontMetrics metrics = g.getFontMetrics();
        // Baseline sits one leading plus one ascent below the top.
        int y = metrics.getLeading() + metrics.getAscent();
        int length1 = this.item.leftText.length();
        if (!debug) {
            if (length1 > 0) {
                // the left text ends just before the main column
                checkX = x1 - metrics.stringWidth(this.item.leftText) - metrics.charWidth(' ') * 2;
                // Clamps so long left text starts at 1 instead of off the left edge; with x1 150,
                // text width 200 and space width 4, 150 - 200 - 8 gives -58, drawn at 1.
                if (checkX < 1) {
                    checkX = 1;
                }
                g.drawString(this.item.leftText, checkX, y);
            }

            g.drawString(this.item.text, x1, y);
            length1 = this.item.rightText.length();
        }

        if (!debug) {
            if (length1 > 0) {
                g.drawString(this.item.rightText, x2, y);
            }
            // From here length1 is a flag: zero means unselected, and the method returns before
            // drawing the rectangle.
            length1 = this.selected ? 1 : 0;
        }
        if (length1 == 0) {
            return;
        }

        length1 = this.focused ? 1 : 0;
        if (length1 != 0) {
            g.setColor(Color.blue);
            if (debug) {
                g.setColor(Color.black);
            }
        } else {
            g.setColor(Color.black);
        }
        // The rectangle starts 3 pixels left of checkX and ends 2 past the main text; with checkX
        // 100, x1 150 and text width 60 it spans x 97 with width 115, reaching 212.
        g.drawRect(checkX - 3, 1, x1 - checkX + metrics.stringWidth(this.item.text) + 5, metrics.getHeight() - 3);
    }

}

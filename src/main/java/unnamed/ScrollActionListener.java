/*
 * Maps action command strings to moves of an AbstractGridPanel's scroll pane. The "left" and
 * "right" commands page the panel itself, while the paging, line, home and end commands shift the
 * viewport's view position. Each command is tested with independent string comparisons, so an
 * unrecognised command does nothing. Vertical moves are clamped so the view never goes above the
 * top or past the scroll bar's maximum.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JViewport;

class ScrollActionListener
        implements ActionListener {

    ScrollActionListener(AbstractGridPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        JViewport viewport = panel.scrollPane.getViewport();
        Point viewPosition = viewport.getViewPosition();
        Rectangle bounds = panel.scrollPane.getViewportBorderBounds();
        int visibleHeight = bounds.height;
        int visibleWidth = bounds.width;
        int maxHeight = viewport.getView().getSize().height;

        // Left and right are handled before the fit test below, so they still act when the whole
        // content is visible.
        if (command.equals("right")) panel.showNext();
        if (command.equals("left")) panel.showPrevious();

        // Nothing to scroll when the content fits in the visible area.
        if (panel.scrollPane.contentList.getSize().height <= visibleHeight) return;

        if (command.equals("pagedown")) {
            JScrollBar scrollBar = panel.scrollPane.getVerticalScrollBar();
            viewPosition.y += scrollBar.getBlockIncrement(1);
            // Clamps so the visible area ends at the scroll bar maximum. For example, with maximum
            // 1000 and height 300, y 650 plus a block of 200 gives 850; 850 + 300 exceeds 1000, so
            // y becomes 700.
            if (viewPosition.y + visibleHeight > scrollBar.getMaximum()) {
                viewPosition.y = scrollBar.getMaximum() - visibleHeight;
            }
            viewport.setViewPosition(viewPosition);
        }

        if (command.equals("pageup")) {
            JScrollBar scrollBar = panel.scrollPane.getVerticalScrollBar();
            // Moving up only needs the lower clamp at zero, because subtracting cannot pass the
            // maximum.
            viewPosition.y -= scrollBar.getBlockIncrement(-1);
            if (viewPosition.y < 0) {
                viewPosition.y = 0;
            }
            viewport.setViewPosition(viewPosition);
        }

        if (command.equals("down")) {
            JScrollBar scrollBar = panel.scrollPane.getVerticalScrollBar();
            // Uses the same clamping as page down, but moves by one unit increment instead of a
            // block.
            viewPosition.y += scrollBar.getUnitIncrement(1);
            if (viewPosition.y + visibleHeight > scrollBar.getMaximum()) {
                viewPosition.y = scrollBar.getMaximum() - visibleHeight;
            }
            viewport.setViewPosition(viewPosition);
        }

        if (command.equals("up")) {
            JScrollBar scrollBar = panel.scrollPane.getVerticalScrollBar();
            viewPosition.y -= scrollBar.getUnitIncrement(-1);
            if (viewPosition.y < 0) {
                viewPosition.y = 0;
            }
            viewport.setViewPosition(viewPosition);
        }

        if (command.equals("home")) {
            Point topOfTable = new Point(0, 0);
            viewport.setViewPosition(topOfTable);
        }

        if (command.equals("end")) {
            ((PageView) viewport.getView()).layoutFor(visibleWidth, visibleHeight);
            // The view height is read again because layoutFor runs just before this, and the value
            // taken at the start of the method predates that call.
            maxHeight = viewport.getView().getSize().height;

            // Setting y to the full height minus the visible height puts the end of the view at
            // the bottom of the viewport.
            Point bottomOfTable = new Point(0,
                    maxHeight - visibleHeight);
            viewport.setViewPosition(bottomOfTable);
        }
    }

    private final AbstractGridPanel panel;

    private static String decodeLiteral(String input) {
        char[] chars = input.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char char2 = KEY_2[i % 5];
            char char1 = (char) (chars[i] ^ char2);
            chars[i] = char1;
        }
        input = new String(chars);
        return input;
    }

    /* XOR mask applied cyclically to string literals. */
    private final static char[] KEY_2 = {86, 67, 116, 54, 48};
}

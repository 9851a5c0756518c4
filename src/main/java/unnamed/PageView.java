/*
 * Stacks an optional text panel and up to five components per item of a BaseWorker in a vertical
 * BoxLayout, and records in rowStart where each item's components begin. Heights come from
 * measure, which sizes every component to the target width before reading its preferred height, so
 * wrapped text reports its height at that width; layoutFor then applies the bounds at once.
 * rowStart links positions to items and back (getPageExtent, getRowAt). computePage and paintPage
 * cut the same layout into printed pages.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * The scrolled content of a ContentScrollPane: an optional text panel on top,
 * then the components of every item of the model, stacked vertically.
 */
class PageView extends JPanel {

    /**
     * Stack the optional text and the views of all items, laid out for the given width.
     * @param owner The model providing the items.
     * @param source Text shown above the items, or null for none.
     * @param pageSize The initial width.
     */
    PageView(BaseWorker owner, TextLinesPanel source, int pageSize) {
        this.owner = owner;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Settings.whiteColor);

        if (source != null) {
            add(source);
        }

        // One start index per item plus an end entry. Example: with a text panel and items of 2, 1
        // and 2 components, rowStart is {1, 3, 4, 6}.
        rowStart = new int[owner.getMaxIndex() + 1];
        for (int row = 0; row < owner.getMaxIndex(); row++) {
            rowStart[row] = getComponentCount();

            // title, description, subtitle, value table, text lines
            for (int type = 0; type < 5; type++) {
                Component view = owner.getItem(row).createComponent(type);
                // A null view adds nothing, so an item with no views gets the same start index as
                // the next item.
                if (view != null) {
                    add(view);
                }
            }
        }
        rowStart[owner.getMaxIndex()] = getComponentCount();

        // Laid out right away with height 0, so the panel starts exactly as tall as its content.
        layoutFor(pageSize, 0);
    }

    /**
     * As wide as the viewport, as high as the components need at that width.
     */
    public Dimension getPreferredSize() {
        // Uses the viewport's width once it has one, and falls back to the panel's own width
        // before the first layout.
        int width = getParent().getWidth() > 0 ? getParent().getWidth() : getWidth();
        return new Dimension(width, measure(width));
    }

    /**
     * Give every component the width the layout will give it, and add up
     * the heights they then need.
     */
    private int measure(int width) {
        int height = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            Component view = getComponent(i);
            // The width is capped at the component's maximum width and the current height is kept;
            // this must come before getPreferredSize so wrapping text reports its height for this
            // width.
            view.setSize(Math.min(width, view.getMaximumSize().width), view.getHeight());
            height += view.getPreferredSize().height;
        }
        return height;
    }

    /**
     * Lay the components out at once for the given width; the panel gets
     * at least the given height.
     */
    public void layoutFor(int width, int height) {
        // The requested height can make the panel taller than its content, for example to fill a
        // viewport, but never shorter.
        setBounds(getX(), getY(), width, Math.max(height, measure(width)));
        invalidate();
        // Laying out now rather than later keeps the component y values read by getPageExtent,
        // getRowAt and computePage up to date.
        doLayout();
    }

    /**
     * Resizing (also through setSize) lays the components out for the new size.
     */
    public void resize(int width, int height) {
        layoutFor(width, height);
    }

    /**
     * Pass the flag on to every component and lay them out again.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
        // Every child, including the text panel, must implement ToggleListener, otherwise the cast
        // throws.
        for (int i = 0; i < getComponentCount(); i++) {
            ((ToggleListener) getComponent(i)).onToggled(flag);
        }
        // Height 0 lets the panel shrink or grow to the new content height.
        layoutFor(getWidth(), 0);
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Scroll the viewport to the given view position.
     */
    public void setOffset(int x, int y) {
        ((JViewport) getParent()).setViewPosition(new Point(x, y));
    }

    /**
     * The top of the item with the given number, or null if there is none.
     */
    public Point getRowPosition(int number) {
        // findSlot turns the number into an index; an index out of range gives null through
        // getPageExtent.
        return getPageExtent(owner.findSlot(number));
    }

    /**
     * The top of the item at the given index, or null if there is none.
     */
    public Point getPageExtent(int row) {
        // The last entry of rowStart is the end marker, so valid rows run from 0 to
        // rowStart.length - 2.
        if (row < 0 || row >= rowStart.length - 1) {
            return null;
        }
        return new Point(0, getComponent(rowStart[row]).getY());
    }

    /**
     * The index of the item shown at the given position; -1 above the first item.
     */
    public int getRowAt(Point position) {
        // Scans upwards from the last item to the first one whose top is at or above the y of the
        // position. With tops 0, 100 and 250, y = 120 gives row 1, and a negative y gives -1.
        int row = rowStart.length - 2;
        while (row >= 0 && getComponent(rowStart[row]).getY() > position.y) {
            row--;
        }
        return row;
    }

    public ListItem itemAt(int x, int y) {
        return owner.getItem(getRowAt(new Point(x, y)));
    }

    /**
     * Find where a printed page starting at from ends: at the last component
     * or table line that fits above to, printing no further than count items
     * from the item top.
     * @return The end of the page; not above from when nothing is left.
     */
    public int computePage(int from, int to, int top, int count) {
        // The page also stops at the top of item top + count if that item exists; for example, top
        // 2 and count 3 limit it to the start of item 5.
        if (top + count < rowStart.length - 1) {
            to = Math.min(to, getComponent(rowStart[top + count]).getY());
        }

        int end = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            Component view = getComponent(i);
            // The first component that crosses the limit decides the end; all earlier ones fit
            // whole.
            if (view.getY() + view.getHeight() > to) {
                if (view instanceof WrappedTextView) {
                    // Text is cut at a line boundary inside it. Example: text from 300 to 700 with
                    // to = 500 ends where snapToLine(200) puts the last whole line, such as 480.
                    // Other components end the page at the bottom of the previous component.
                    end = view.getY() + ((WrappedTextView) view).snapToLine(to - view.getY());
                }
                // a component higher than the page is cut at the page end
                return end > from ? end : to;
            }
            end = view.getY() + view.getHeight();
        }
        // When everything fits, the page ends at the bottom of the last component, or at 0 when
        // there are none.
        return end;
    }

    /**
     * Print the content from the given position on.
     */
    public void paintPage(Graphics g, int from) {
        // Shifts the content up so that position from is drawn at the top of the page.
        g.translate(0, -from);
        print(g);
    }

    /**
     * The model providing the items.
     */
    private BaseWorker owner;

    /**
     * Index of the first component of each item; the last entry is the component count.
     */
    private int[] rowStart;

    /**
     * The flag passed on to the components.
     */
    private boolean flag;
}

package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * Layout manager that wraps components in rows within a given container width.
 */
class WrapLayout implements LayoutManager {

    private int hgap;       // horizontal gap between components
    private int vgap;       // vertical gap between rows
    private int defaultWidth = 0;

    // Required interface methods (no-op)
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}

    /**
     * Arrange components in rows to fit container width.
     */
    public void layoutContainer(Container target) {
        // 1) Get components and container info
        Component[] comps = target.getComponents();
        Dimension containerSize = target.getSize();
        Dimension d = new Dimension();

        // 2) Initial placement coordinates
        int maxWidth = containerSize.width;
        int x = hgap;
        int y = vgap;
        int rowHeight = 0;
        int rowStart = 0;

        // 3) Position each component
        for (int i = 0; i < comps.length; i++) {
            Dimension pref = comps[i].getPreferredSize();
            // Wrap to next row if it exceeds width
            if (x + hgap + pref.width > maxWidth) {
                // Vertically center previous row
                for (int j = rowStart; j < i; j++) {
                    d = comps[j].getSize();
                    if (d.height != rowHeight) {
                        int diff = (rowHeight - d.height) / 2;
                        Point p = comps[j].getLocation();
                        p.y = y + diff;
                        comps[j].setLocation(p);
                    }
                }
                // Move to new row
                x = hgap;
                y += rowHeight;
                rowHeight = 0;
                rowStart = i;
            }
            // Place component at current position
            comps[i].setBounds(x, y, pref.width, pref.height);
            x += hgap + pref.width;
            // Track tallest component in this row
            if (pref.height > rowHeight)
                rowHeight = pref.height;
        }
        // 4) Center the last row vertically
        for (int j = rowStart; j < comps.length; j++) {
            d = comps[j].getSize();
            if (d.height != rowHeight) {
                int diff = (rowHeight - d.height) / 2;
                Point p = comps[j].getLocation();
                p.y = y + diff;
                comps[j].setLocation(p);
            }
        }
    }

    /**
     * Minimum layout size: fixed width of 100 and the tallest component's current height.
     */
    public Dimension minimumLayoutSize(Container target) {
        int rowHeight = 0;
        Component[] comps = target.getComponents();
        for (int i = 0; i < comps.length; i++) {
            rowHeight = Math.max(rowHeight, comps[i].getHeight());
        }
        return new Dimension(100, rowHeight);
    }

    /**
     * Preferred layout size based on container width or default.
     */
    public Dimension preferredLayoutSize(Container target) {
        Component comps[] = target.getComponents();
        int maxWidth = target.getSize().width;
        Dimension d;
        // Use defaultWidth if container width is unset
        if (maxWidth == 0) maxWidth = defaultWidth;

        int rowWidth = 0;
        int rowHeight = 0;
        Dimension size = new Dimension(0, vgap);
        for (int i = 0; i < comps.length; i++) {
            d = comps[i].getPreferredSize();
            rowWidth += hgap + d.width;
            // wrap if too wide
            if (maxWidth > 0 && rowWidth > maxWidth) {
                size.height += rowHeight + vgap;
                rowHeight = vgap;
                rowWidth = hgap + d.width;
            }
            // track tallest component in row
            if (d.height > rowHeight)
                rowHeight = d.height;
        }
        size.height += rowHeight + vgap;
        if (maxWidth > 0) {
            size.width = maxWidth;
            return size;
        }
        size.width = rowWidth + hgap;
        return size;
    }

    /** Default constructor */
    public WrapLayout(){
        hgap = vgap = 0;
    }
    /** Constructor with gaps */
    public WrapLayout(int h, int v){
        hgap = h;
        vgap = v;
    }
    /** Constructor with default width */
    public WrapLayout(int h, int v, int defWidth){
        hgap = h; vgap = v;
        defaultWidth = defWidth;
    }
}

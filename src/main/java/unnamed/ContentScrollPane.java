/*
 * Wraps a PageView in a scroll pane with an always-shown vertical bar and translates between row
 * numbers and viewport positions through contentList. The flag and offset calls pass straight
 * through to contentList.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JViewport;

class ContentScrollPane extends BackingScrollPane
{
    PageView contentList;
    BaseWorker owner;
    
    public void scrollToRow(int row)
    {
        // When Settings.debugMode is set the viewport never moves: row 0 falls through to the row
        // lookup, and every row then returns before setViewPosition.
        boolean debug = Settings.debugMode;
        Point position;
        if (row == 0) {
            position = new Point(0, 0);
            if (!debug) {
                this.getViewport().setViewPosition(position);
                return;
            }
        }
        position = contentList.getRowPosition(row);
        if (debug)
            return;
        // If contentList gives no position for the row, the view stays where it is.
        if (position == null)
            return;
        JViewport vp = this.getViewport();
        vp.setViewPosition(position);
    }

    public int getTopRow()
    {
        // The row whose area holds the current top-left view position.
        Point position = this.getViewport().getViewPosition();
        return contentList.getRowAt(position);
    }

    public void setFlag(boolean active)
    {
        contentList.setFlag(active);
    }

    public boolean isFlag()
    {
        return contentList.isFlag();
    }

    public void setOffset(int line, int column)
    {
        // Tolerates a call made before the constructor has assigned contentList.
        if (contentList != null)
            contentList.setOffset(line, column);
    }

    public Dimension getPreferredSize()
    {
        // Fixed at 2000 by 2000, whatever the content holds.
        return new Dimension(2000, 2000);
    }

    public ContentScrollPane(BaseWorker parent,
        TextLinesPanel source, int pageSize)
    {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        owner = parent;
        contentList = new PageView(owner, source, pageSize);
        this.setViewportView(contentList);
        this.getViewport().setBackground(Color.white);
        // the line keys scroll by a row, not by a pixel
        this.getVerticalScrollBar().setUnitIncrement(Settings.rowHeight);
    }
}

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
        boolean debug = Settings.debugMode;
        Point ept;
        if (row == 0) {
            ept = new Point(0, 0);
            if (!debug) {
                this.getViewport().setViewPosition(ept);
                return;
            }
        }
        ept = contentList.getRowPosition(row);
        if (debug)
            return;
        if (ept == null)
            return;
        JViewport vp = this.getViewport();
        vp.setViewPosition(ept);
    }

    public int getTopRow()
    {
        Point ept = this.getViewport().getViewPosition();
        return contentList.getRowAt(ept);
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
        if (contentList != null)
            contentList.setOffset(line, column);
    }

    public Dimension getPreferredSize()
    {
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

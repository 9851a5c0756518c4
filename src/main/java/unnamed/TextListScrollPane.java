/*
 * Shows an EntryList in a scroll pane and turns keyboard paging and jumps by key or index into
 * scroll bar moves plus a matching selection. It also sends selection events to registered
 * listeners and prints by painting the list. Each constructor runs initView, which creates the
 * listener vector and caches the viewport the paging methods use. getPrintStart records topRow for
 * findPageEnd, so it must be called before findPageEnd. The static helpers let the key and mouse
 * listeners reach the private list and paging methods.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JViewport;

class TextListScrollPane extends BackingScrollPane
        implements PageHost, PageSource
{
    /**
     * Initialized only after the superclass constructor, so list is null while that constructor
     * runs.
     */
    private EntryList list = new EntryList();
    private JViewport viewport;
    private Vector listeners;
    /**
     * Top row for printing, set by getPrintStart and read by findPageEnd.
     */
    private int topRow;

    // Initialize the display list and its key and mouse listeners.
    private final void initView()
    {
        listeners = new Vector();

        setViewportView(list);
        ResultKeyListener keys = new ResultKeyListener(this);
        list.addKeyListener(keys);
        ListDoubleClickAdapter dbl = new ListDoubleClickAdapter(this);
        list.addMouseListener(dbl);
        // Taken after setViewportView, so it is the viewport holding list.
        viewport = getViewport();
    }

    public int getSelectedId()
    {
        // No selection gives -1; otherwise the id of the selected BookmarkRow.
        BookmarkRow entry = (BookmarkRow)list.getSelectedValue();
        if (entry == null)
            return -1;
        else
            return entry.id;
    }

    private final void scrollPageDown()
    {
        Point pt = viewport.getViewPosition();
        Dimension dim = viewport.getExtentSize();
        int height = list.getFixedCellHeight();
        // Pages down by as many whole rows as the viewport shows, capped at the last row. Example:
        // y 95, extent 200, cell height 20 gives row 14 and y 280, which is pulled back to 200 if
        // the view is only 400 high.
        int offset = (pt.y / height) + (dim.height / height);
        if (offset >= list.getModel().getSize())
            offset = list.getModel().getSize() - 1;
        pt.y = offset * height;
        if (pt.y + dim.height > viewport.getViewSize().height)
            pt.y = viewport.getViewSize().height - dim.height;
        list.setSelectedIndex(offset);
        viewport.setViewPosition(pt);
    }

    private final void scrollPageUp()
    {
        Point pt = viewport.getViewPosition();
        Dimension dim = viewport.getExtentSize();
        int height = list.getFixedCellHeight();
        // Pages up by one viewport of rows, not below 0. Example: y 300, extent 200, cell height
        // 20 gives row 5 and y 100.
        int offset = (pt.y / height) - (dim.height / height);
        if (offset < 0)
            offset = 0;
        pt.y = offset * height;
        list.setSelectedIndex(offset);
        viewport.setViewPosition(pt);
    }

    public void scrollToMatch(String key, String name)
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        int offset = list.lookup(key, name);
        // Row times cell height as the scroll value brings the matched row to the top.
        scroll.setValue(offset * list.getFixedCellHeight());
        list.setSelectedIndex(offset);
    }

    public void scrollToIndex(int index)
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        // The list maps the index to a row.
        int row = list.toIndex(index);
        scroll.setValue(row * list.getFixedCellHeight());
        list.setSelectedIndex(row);
    }

    public void showNext()
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        // Uses the scroll bar's unit increment for each direction.
        int incr = scroll.getUnitIncrement(1);
        scroll.setValue(scroll.getValue() + incr);
    }

    public void showPrevious()
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        int incr = scroll.getUnitIncrement(-1);
        scroll.setValue(scroll.getValue() - incr);
    }

    public void refresh()
    {
        this.getViewport().getView().requestFocus();
    }

    public void onSelectionChanged(ResultTableModel sel)
    {
    }

    public void setPage(int index)
    {
        // Ignore this request.
    }

    public boolean tryOpen(String filename)
    {
        if (filename.equals(decode("")))
            return true;
        if (filename.equals(decode("")))
            return true;
        if (filename.equals(decode("")))
            return true;
        if (filename.equals(decode("")))
            return true;
        if (filename.equals(decode("")))
            return true;
        return false;
    }

    public Tag getCurrentEntry()
    {
        // Carries the selected id, -1 when nothing is selected.
        return new Tag(4, this.getSelectedId(),
            0, decode(""));
    }

    /**
     * Updates this component font.
     * @param font the <tt>Font</tt> to use
     */
    public void setFont(Font font)
    {
        super.setFont(font);
        // Swing can call setFont from the superclass constructor before list exists.
        if (list != null)
            list.setFont(font);
    }

    /**
     * Adds a selection listener.
     * @param view the listener to add
     */
    public void addViewListener(SelectionListener view)
    {
        listeners.addElement(view);
    }

    /**
     * Removes a selection listener.
     * @param view the listener to remove
     */
    public void removeViewListener(SelectionListener view)
    {
        listeners.removeElement(view);
    }

    public void notifyListeners(int kind, int id, int depth)
    {
        SelectionEvent event = new SelectionEvent(this, kind, id, depth);
        Enumeration elements = listeners.elements();
        // in debug mode the first listener, when there is one, is taken before checking for more
        boolean skipCheck = Settings.debugMode && !listeners.isEmpty();
        while (skipCheck || elements.hasMoreElements()) {
            skipCheck = false;
            SelectionListener next = (SelectionListener) elements.nextElement();
            next.onSelected(event);
        }
    }

    public PageSource getPainter()
    {
        return new PageListPainter(list,
                getVerticalScrollBar(), decode(""));
    }
    
    public int getPrintStart()
    {
        int top = getVerticalScrollBar().getValue();
        int rowSpan = list.getFixedCellHeight();
        // Rounds down to a whole row and logs it. Example: value 130 and cell height 20 give
        // topRow 6 and 120.
        topRow = top / rowSpan;
        System.err.println(decode("") + topRow +
                decode("") + rowSpan);
        return topRow * rowSpan;
    }
    
    public int findPageEnd(int pageTop, int maxY, int maxPages)
    {
        int rowSpan = list.getFixedCellHeight();
        int topOffset = topRow * rowSpan;
        // Any page starting past the top row's offset ends at 0.
        if (pageTop > topOffset)
            return 0;
        // Whole rows within maxY, capped at one less than the model size, then logged. Example:
        // maxY 500, cell height 20 and 10 entries give 9 rows, so the result is 180.
        int pageRows = maxY / rowSpan;
        if (pageRows >= list.getModel().getSize())
            pageRows = list.getModel().getSize() - 1;
        System.err.println(decode("") + pageRows +
                decode("") + topRow);
        return pageRows * rowSpan;
    }
    
    public void print(Graphics page)
    {
        // Prints by painting the whole list into the page graphics.
        list.paint(page);
    }
    
    public int printHeader(Graphics page)
    {
        // Plain 24-point font, baseline at height minus descent; returns the font height used by
        // the header.
        page.setFont(new Font(decode(""), Font.PLAIN, 24));
        FontMetrics mtx = page.getFontMetrics();
        
        page.drawString(decode(""), 0,
            mtx.getHeight() - mtx.getDescent());
        return mtx.getHeight();
    }
    
    
    public int getPageCount()
    {
        return -1;
    }
    
    public void paintPage(Graphics page, int index)
    {
        print(page);
    }
    
    static EntryList getList(TextListScrollPane list)
    {
        // Static entry points into the given pane's private list and paging methods.
        return list.list;
    }
    
    static void pageDown(TextListScrollPane list)
    {
        list.scrollPageDown();
    }
    
    static void pageUp(TextListScrollPane list)
    {
        list.scrollPageUp();
    }
    
    public TextListScrollPane()
    {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        initView();
    }

    public TextListScrollPane(String filename, String keyword)
    {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        initView();
        JScrollBar scroll = this.getVerticalScrollBar();
        // Sizes the scroll range to every record from Settings.senaryHandler at one cell height
        // each.
        scroll.setMaximum(Settings.senaryHandler.getRecordCount() *
            list.getFixedCellHeight());
    }

    private static String decode( String message )
    {
       // XORs each character with one of five values chosen by its position modulo 5; applying it
       // twice restores the input.
       char[] chars = message.toCharArray();
       for( int i = 0, max = chars.length; i < max; i++ )
       {
          int delta;
          switch( i % 5 )
          {
             case 0:  delta = 38; break;
             case 1:  delta = 62; break;
             case 2:  delta = 71; break;
             case 3:  delta = 84; break;
             default: delta = 40;
          }
          chars[i] = (char)( chars[i] ^ delta );
       }
      return new String( chars );
    }
}

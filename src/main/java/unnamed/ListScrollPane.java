/*
 * Shows a LookupList in a scroll pane and turns keyboard paging and jumps by key or index into
 * scroll bar moves plus a matching selection. It also sends selection events to registered
 * listeners and prints the visible rows itself through the list's cell renderer. The constructor
 * runs initView, which creates the listener vector and caches the viewport used by paging.
 * getPrintStart stores the top visible row in topRow, and findPageEnd reads it, so getPrintStart
 * must be called first. The static helpers let the key and mouse listeners reach the private list
 * and paging methods.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;

public class ListScrollPane extends BackingScrollPane implements
        PageHost, PageSource
{
    /**
     * Assigned only after the superclass constructor returns, so list is null while that
     * constructor runs.
     */
    private LookupList list = new LookupList();

    private JViewport viewport;
    private Vector listeners;
    /**
     * First row to print, set by getPrintStart and used by findPageEnd.
     */
    private int topRow;

    // Initialize the display list and its key and mouse listeners.
    private final void initView()
    {
        setViewportView(list);
        listeners = new Vector();

        ListKeyListener keys = new ListKeyListener(this);
        list.addKeyListener(keys);
        // Read after setViewportView, so the cached viewport is the one holding list.
        viewport = getViewport();

        DoubleClickListener dbl = new DoubleClickListener(this);
        list.addMouseListener(dbl);
    }

    public int getSelectedId()
    {
        // No selection gives -1; otherwise the id of the selected ListEntry.
        ListEntry ent = (ListEntry) list.getSelectedValue();
        if (ent == null)
            return -1;
        else
            return ent.id;
    }

    private final void scrollPageDown()
    {
        Point pt = viewport.getViewPosition();
        Dimension dim = viewport.getExtentSize();
        int height = list.getFixedCellHeight();
        // Pages down by as many whole rows as the viewport shows and clamps to the last row.
        // Example: y 95, extent 200, cell height 20 gives row 14 and y 280. In a view 400 high, y
        // is pulled back to 200 so the view does not run past the end.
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
        // Pages up by one viewport of whole rows and stops at row 0. Example: y 300, extent 200,
        // cell height 20 gives row 5 and y 100.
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
        int offset = list.search(key, name);
        // Scroll value equals row times cell height, which puts the matched row at the top.
        scroll.setValue(offset * list.getFixedCellHeight());
        list.setSelectedIndex(offset);
    }

    public void scrollToIndex(int index)
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        int row = list.findIndex(index);
        // An index the list cannot place (-1) leaves both the scroll position and the selection
        // unchanged.
        if (row == -1)
            return;
        scroll.setValue(row * list.getFixedCellHeight());
        list.setSelectedIndex(row);
    }

    public void showNext()
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        // Steps by the scroll bar's unit increment for the given direction.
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
        return false;
    }

    public Tag getCurrentEntry()
    {
        // The selected id, or -1 when nothing is selected, is carried in the Tag.
        return new Tag(1, this.getSelectedId(),
            0, decode(""));
    }

    /**
     * Updates this component font.
     * @param font the <tt>Font</tt> to use
     */
    public void setFont(Font font)
    {
        super.setFont(font);
        // Swing can reach setFont from the superclass constructor before list is created, so the
        // null check is needed.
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
        // Rounds the scroll value down to whole rows and logs it. Example: value 130 and cell
        // height 20 give topRow 6 and a return of 120.
        topRow = top / rowSpan;
        System.err.println(decode("") + topRow +
                decode("") + rowSpan);
        return topRow * rowSpan;
    }
    
    public int findPageEnd(int pageTop, int maxY, int maxPages)
    {
        int rowSpan = list.getFixedCellHeight();
        int topOffset = topRow * rowSpan;
        // Pages starting below the top row's offset get an end of 0.
        if (pageTop > topOffset)
            return 0;
        // Rows that fit in maxY, capped at the model size. Example: maxY 500 and cell height 20
        // give 25 rows; with 10 entries the result is 10 × 20 = 200.
        int pageRows = maxY / rowSpan;
        if (pageRows > list.getModel().getSize())
            pageRows = list.getModel().getSize();
        return pageRows * rowSpan;
    }
    
    public void print(Graphics page)
    {
        boolean debug = Settings.debugMode;
        Rectangle clip = page.getClipBounds();
        System.err.println(decode("") + clip);
        int height = list.getFixedCellHeight();
        // The clip is mapped to a row range: the first row under its top, and an end row that the
        // loop stops before. Example: clip y 100, height 200, cell height 20 gives rows 5 through
        // 14.
        int rowBase = clip.y / height;
        int count = (clip.y + clip.height) / height;
        System.err.println(decode("") +
                rowBase + decode("") + count);
        
        ListCellRenderer renderer = list.getCellRenderer();
        // Moves the clip to y 0, because every row is drawn at the origin and the origin is
        // translated down one row after each.
        page.setClip(clip.x, 0, clip.width, clip.height);
        
        // in debug mode the first row, when within the bound, is painted before checking it
        boolean skipCheck = debug && rowBase < count;
        for (int row = rowBase; skipCheck || row < count; row++) {
            skipCheck = false;
            ListEntry frag = (ListEntry)list.getModel().getElementAt(row);
            // A missing element is skipped without moving the origin, so the next row is drawn in
            // its place.
            if (frag == null)
                continue;
            Component comp = renderer.getListCellRendererComponent(
                null, frag, row, false, false);
            comp.setSize(clip.width, height);
            System.err.println(decode("") + frag + decode("") + comp +
                decode("") + ((row - rowBase) * height) + decode("") +
                comp.getWidth() + decode("") + comp.getHeight());
            comp.print(page);
            page.translate(0, height);
        }
    }
    
    public int printHeader(Graphics page)
    {
        // Plain 24-point font, baseline at height minus descent so the text starts at the top
        // edge; returns the font height as the header's space.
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
    
    static LookupList getList(ListScrollPane list)
    {
        // Static entry points into the given pane's private list and paging methods.
        return list.list;
    }
    
    static void pageDown(ListScrollPane list)
    {
        list.scrollPageDown();
    }
    
    static void pageUp(ListScrollPane list)
    {
        list.scrollPageUp();
    }
    
    public ListScrollPane()
    {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        initView();
    }

    private static String decode( String message )
    {
       // XORs each character with one of five values picked by position modulo 5; running the
       // result through again restores it.
       char[] chars = message.toCharArray();
       for( int i = 0, max = chars.length; i < max; i++ )
       {
          int delta;
          switch( i % 5 )
          {
             case 0:  delta = 94; break;
             case 1:  delta = 32; break;
             case 2:  delta = 9; break;
             case 3:  delta = 79; break;
             default: delta = 2;
          }
          chars[i] = (char)( chars[i] ^ delta );
       }
      return new String( chars );
    }
}

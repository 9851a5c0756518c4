/*
 * Shows a DictionaryListView in a scroll pane and turns keyboard paging and jumps by text or index
 * into scroll bar moves plus a matching selection. It also sends selection events to registered
 * listeners and lets the list be printed. Each constructor must run initView, which creates the
 * listener vector and caches the viewport used by the paging methods. For printing, getPrintStart
 * stores the top visible row in topRow and findPageEnd reads it, so getPrintStart has to be called
 * first. The static helpers let the key and mouse handlers reach the private list and paging
 * methods.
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

class ItemListScrollPane extends BackingScrollPane
        implements PageHost, PageSource
{
    /**
     * The field initializer runs only after the superclass constructor returns, so list is null
     * during that constructor.
     */
    private DictionaryListView list = new DictionaryListView();
    private JViewport viewport;
    private Vector listeners;
    /**
     * First row to print, written by getPrintStart and read by findPageEnd.
     */
    private int topRow;

    // Initialize the display list and its key and mouse listeners.
    private final void initView()
    {
        listeners = new Vector();

        setViewportView(list);
        ListKeyHandler keys = new ListKeyHandler(this);
        list.addKeyListener(keys);
        ListDoubleClickHandler dbl = new ListDoubleClickHandler(this);
        list.addMouseListener(dbl);
        // Read after setViewportView, so the cached viewport is the one that holds list.
        viewport = getViewport();
    }

    public int getSelectedId()
    {
        // No selection gives -1; otherwise the id of the selected EntryRow.
        EntryRow entry = (EntryRow)list.getSelectedValue();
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
        // Moves down by as many whole rows as the viewport shows. Example: view y 95, extent 200,
        // cell height 20 gives row 4 + 10 = 14 and y 280. In a view 400 high, 280 + 200 runs past
        // the end, so y becomes 200 while row 14 stays selected.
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
        // Moves up by one viewport of whole rows and stops at row 0. Example: y 300, extent 200,
        // cell height 20 gives row 15 - 10 = 5 and y 100.
        int offset = (pt.y / height) - (dim.height / height);
        if (offset < 0)
            offset = 0;
        pt.y = offset * height;
        list.setSelectedIndex(offset);
        viewport.setViewPosition(pt);
    }

    public void scrollToText(String title)
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        int offset = list.findIndex(title);
        // The scroll value is the row index times the fixed cell height, which puts the found row
        // at the top of the view.
        scroll.setValue(offset * list.getFixedCellHeight());
        list.setSelectedIndex(offset);
    }

    public void scrollToIndex(int index)
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        // The list turns the index into a row before the scroll value is computed.
        int row = list.toRowIndex(index);
        scroll.setValue(row * list.getFixedCellHeight());
        list.setSelectedIndex(row);
    }

    public void showNext()
    {
        JScrollBar scroll = this.getVerticalScrollBar();
        // Each step is the scroll bar's own unit increment for that direction.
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
        // Gives keyboard focus to the list in the viewport.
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
        // The selected id, -1 when nothing is selected, goes into the Tag.
        return new Tag(7, this.getSelectedId(),
            0, decode(""));
    }

    /**
     * Updates this component font.
     * @param font the <tt>Font</tt> to use
     */
    public void setFont(Font font)
    {
        super.setFont(font);
        // Swing can call setFont while the superclass constructor runs, before list exists, so the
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
        // Rounds the scroll value down to a row boundary and logs the result to standard error.
        // Example: value 130 and cell height 20 give topRow 6 and a start of 120.
        topRow = top / rowSpan;
        System.err.println(decode("") + topRow +
                decode("") + rowSpan);
        return topRow * rowSpan;
    }
    
    public int findPageEnd(int pageTop, int maxY, int maxPages)
    {
        int rowSpan = list.getFixedCellHeight();
        int topOffset = topRow * rowSpan;
        // A page that starts below the top row's offset gets an end of 0.
        if (pageTop > topOffset)
            return 0;
        // Counts the whole rows that fit in maxY and caps them at one less than the model size.
        // Example: maxY 500 and cell height 20 give 25 rows; with 10 entries that becomes 9 rows,
        // so the result is 180.
        int pageRows = maxY / rowSpan;
        if (pageRows >= list.getModel().getSize())
            pageRows = list.getModel().getSize() - 1;
        return pageRows * rowSpan;
    }
    
    public void print(Graphics page)
    {
        // Prints by painting the whole list into the given graphics.
        list.paint(page);
    }
    
    public int printHeader(Graphics page)
    {
        // Draws in a plain 24-point font with the baseline at height minus descent, so the text
        // starts at the top edge. The font height is returned as the space the header used.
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
    
    static DictionaryListView getList(ItemListScrollPane list)
    {
        // Static entry points that work on the given pane's private list and paging methods.
        return list.list;
    }
    
    static void pageDown(ItemListScrollPane list)
    {
        list.scrollPageDown();
    }
    
    static void pageUp(ItemListScrollPane list)
    {
        list.scrollPageUp();
    }
    
    public ItemListScrollPane()
    {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        initView();
    }

    public ItemListScrollPane(String dbpath, String key)
    {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        initView();
        JScrollBar scroll = this.getVerticalScrollBar();
        // Sets the scroll range so every record from Settings.octonaryHandler gets one cell
        // height.
        scroll.setMaximum(Settings.octonaryHandler.getRecordCount() *
            list.getFixedCellHeight());
    }

    private static String decode( String message )
    {
       // XORs each character with one of five values chosen by its position modulo 5; running the
       // result through again gives back the input.
       char[] chars = message.toCharArray();
       for( int i = 0, max = chars.length; i < max; i++ )
       {
          int delta;
          switch( i % 5 )
          {
             case 0:  delta = 20; break;
             case 1:  delta = 30; break;
             case 2:  delta = 82; break;
             case 3:  delta = 107; break;
             default: delta = 25;
          }
          chars[i] = (char)( chars[i] ^ delta );
       }
      return new String( chars );
    }
}

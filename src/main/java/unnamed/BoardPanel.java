package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.dbf.Matcher;

/**
 * A panel that shows a ResultTableModel below a title bar, inside a
 * scrolling view that can be navigated with the keyboard.
 */
class BoardPanel extends JPanel implements PageHost, ChangeListener, PageSource {
   
    /**
     * Initialize the panel and its size.
     */
    private final void initPanel() {
        if (mode > 0) {
            System.out.println(decode("") + model.getTitle());
        }
        
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        
        // Reduce the size to give a nice border
        screen.width *= 9;
        screen.width /= 10;
        screen.height *= 9;
        screen.height /= 10;
        
        // Remember the width for later
        width = screen.width;
        
        // Pass the width on to the model
        model.setSelectedIndex(width);

        setBackground(Settings.whiteColor);

        listeners = new Vector();
        
        // Guards against handling overlapping clicks
        busy = false;
        
        // Lay out components in order they are added
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(screen);
        
        // Listen for mouse clicks
        addMouseListener(new BoardClickListener(this));
    }
    /**
     * Transfer the key focus to this panel.
     */
    public void refresh() {
        
        // Transfer the key focus to me
        requestFocus();
    }

    /**
     * Redisplay the model if it reports it is visible.
     */
    public void showNext() {
        if (model.next()) {
           setModel(model);
        }
    }
    /**
     * Redisplay the model if it reports it is enabled.
     */
    public void showPrevious() {
        if (model.previous()) {
           setModel(model);
        }
    }
    /**
     * Set the active flag, pass it on to the view and repaint.
     * @param newActive The new active state.
     */
    public void setActive(boolean newActive) {
        active = newActive;
        view.setFlag(active);
        repaint();
    }
    /**
     * Tell whether the view's flag is set.
     * @return The view's flag.
     */
    public boolean isReady() {
        return view.isFlag();
    }
    
    /**
     * Display a table of results with its title bar and optional label text.
     * @param newModel The ResultTableModel object that contains all of the
     * information needed for rendering the table.
     */
    public void setModel(ResultTableModel newModel) {
        // Remember the input data for future changes
        model = newModel;
        
        // Left-over from selecting a new data set
        removeAll();
        
        // Space at the top of the board, containing info about the board
        infoPanel = new TitleBarComponent(model);
        
        add(infoPanel);
        
        // Optional panel of text
        String info = model.getLabel();
        
        TextLinesPanel infoText = null;
        if (info.length() > 0) {
            infoText = new TextLinesPanel(info, null, false, width, 6);        
            
            infoText.setFont( new Font(decode(""), Font.PLAIN, Settings.fontSize) );
        }
        
        // Place the table and the text in a scroll area
        view = new ContentScrollPane(model, infoText, width);
        view.setFlag(active);
        view.setBorder(BorderFactory.createLoweredBevelBorder());
        // the scroll pane takes the clicks on the page: hand them on
        view.addMouseListener(new BoardClickListener(this));
        
        add(view);     
        
        // Add key actions for moving through the panel
        registerKeys();
        
        revalidate();
    }
    /**
     * Scroll the view to the row of the item at the given index.
     * @param pageIndex The index of the item to display.
     */
    public void setPage(int pageIndex) {
        ListItem item = model.getItem(pageIndex);
        
        view.scrollToRow(item.getVolume());
    }

    /**
     * Scroll the view to a specified row.
     * @param rowIndex The row to display.
     */
    public void scrollToRow(int rowIndex) {
        view.scrollToRow(rowIndex);
    }

    /**
     * Tell whether the given string is one of the accepted values.
     * @param newTitle The string to check (non-null).
     * @return True if the string matches one of the accepted values.
     */
    public boolean tryOpen(String newTitle) {
        if (newTitle.equals(decode(""))) {
            return true;
        }
        
        if (newTitle.equals(decode(""))) {
            return true;
        }
        
        if (newTitle.equals(decode(""))) {
            return true;
        }
                
        if (newTitle.equals(decode(""))) {
            return true;
        }
        if (newTitle.equals(decode(""))) {
            return true;
        }
        if (newTitle.equals(decode(""))) {
            return true;
        }
        if (newTitle.equals(decode(""))) {
            return true;
        }
        if (newTitle.equals(decode(""))) {
            return true;
        }
        if (newTitle.equals(decode(""))) {
            return true;
        }
        if (newTitle.equals(decode(""))) {
            return true;
        }

        return false;
    }

    
    /**
     * Return a tag for the current board and its top visible item.
     * @return A Tag object with the required information.
     */
    public Tag getCurrentEntry() {
        int selected = 0;
        int topRow = getSelectedIndex();
        
        // With no top row the position stays 0
        if (topRow != -1) {
            ListItem selectedItem = model.getItem(topRow);
            
            if (selectedItem != null) {
                selected = selectedItem.getVolume();
            }
        }
        return new Tag(3, model.getCount(), selected, decode("") + model.getTitle());
    }
    
    /**
     * Map keys to scrolling commands.
     */
    private final void registerKeys() {
        ScrollCommandListener command = new ScrollCommandListener(this);

        view.registerKeyboardAction(command, "pagedown", 
            KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        view.registerKeyboardAction(command, "pageup",
            KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        view.registerKeyboardAction(command, "down", 
            KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        view.registerKeyboardAction(command, "up",
            KeyStroke.getKeyStroke(KeyEvent.VK_UP,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        view.registerKeyboardAction(command, "home",
            KeyStroke.getKeyStroke(KeyEvent.VK_HOME,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        view.registerKeyboardAction(command, "end",
            KeyStroke.getKeyStroke(KeyEvent.VK_END,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        view.registerKeyboardAction(command, "left",
            KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);

        view.registerKeyboardAction(command, "right",
            KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    
    /**
     * Does nothing.
     */
    public void refresh2() {
    }
    
    /**
     * Get the row number of the first visible row.
     * @return The top visible row number; -1 if none.
     */
    public int getSelectedIndex() {
         return view.getTopRow();
    }
    
    /**
     * Get the result table data model.
     * @return The table model for the tabular data.
     */
    public ResultTableModel getModel() {
        return model;
    }
    
    /**
     * Set the rendering font.
     * @param newFont The new rendering font.
     */
    public void setFont(Font newFont) {
        super.setFont(newFont);
        
        if (model != null) {
            model.setFont(newFont);
        }
    }
    
    /** 
     * Pass an offset on to the view, if there is one.
     * @param x The horizontal value.
     * @param y The vertical value.
     */
    public void setScrollPosition(int x, int y) {
        if (view != null) {
            view.setOffset(x,y);
        }
    }
    
    /** 
     * Process a click that takes place within the board.
     * @param atPoint The location of the click event.
     */
    private final void handleClick(Point atPoint) {
        if (busy) {
            return;
        }
        
        busy = true;

        Point viewPosition = 
            view.getViewport().getViewPosition();

        // Convert to view coordinates
        int relativeY = atPoint.y 
            - view.getLocation().y 
            + viewPosition.y;
        
        PageView contentPanel = 
            (PageView) 
                view.getViewport().getView();
        
        Component selection = contentPanel.getComponentAt(atPoint.x,relativeY);
        
        if (selection == null) {
            busy = false;
            return;
        }
        
        // Map to local dimensions
        Point relativePoint = new Point(atPoint.x, relativeY - selection.getLocation().y);
        ListItem item = null;
        
        if (selection instanceof IconLabelRow) {
            item = contentPanel.itemAt(atPoint.x, relativeY);
            
            if (item == null) {
                busy = false;
                return;
            }
            if (((IconLabelRow) selection).isOverIcon(relativePoint)) {
                JOptionPane.showMessageDialog(null,
                      new ResultListPane(item.getVolume(),
                                           Settings.secondaryHandler,
                                           Settings.quinaryHandler),
                      decode(""),
                      JOptionPane.PLAIN_MESSAGE);
            }
        }
        if (selection instanceof WrappedTextPanel) {
            PaintRegion clickedRegion = 
                ((WrappedTextPanel) selection).regionAt(relativePoint);
            
            if (clickedRegion == null) {
                busy = false;
                return;
            }
            
            int target = clickedRegion.section.getNumber();

            int pagePtr = clickedRegion.index;

            notifyListeners(5, target, pagePtr);
        }
        if (selection instanceof WrappedTextView) {     
            Region hit = 
                ((WrappedTextView) selection).hitTest(relativePoint);

            if (hit == null) {
                busy = false;
                return;
            }
            
            Span found = new Span();
            found.id = hit.id;
            
            try {
                Matcher matcher = 
                    Settings.octonaryHandler.openColumn("id");

                if (matcher.findWithMode(found, 2)) {
                    notifyListeners(8, found.id, hit.volume);
                } else {
                    System.err.println(decode("")
                        + hit.volume 
                        + decode("") 
                        + hit.id);
                }
            } catch (IOException readError) {
                System.err.println(decode("") + readError.getMessage());
            }
        }
        
        busy = false;
    }
 
    /**
     * Register a listener for selection events.
     * @param pageFlipper The listener to add.
     * @see #notifyListeners
     */
    public void addListener(SelectionListener pageFlipper) {
        listeners.addElement(pageFlipper);
    }
    /**
     * Remove a listener for selection events.
     * @param pageFlipper The listener to remove.
     * @see #notifyListeners
     */
    public void removeListener(SelectionListener pageFlipper) {
        listeners.removeElement(pageFlipper);
    }
    /**
     * Send an event to all registered listeners.
     * @param actionCode The code of the event that occurred.
     * @param target The first value of the event.
     * @param position The second value of the event.
     */
    public void notifyListeners(int actionCode, int target, int position) {
        SelectionEvent action = new SelectionEvent(this, actionCode, target, position);
        
        for (Enumeration iterator = listeners.elements(); iterator.hasMoreElements(); ) {
            ( (SelectionListener) iterator.nextElement()).onSelected(action);
        }
    }
    
    /**
     * Get a reference to this panel's paintable component.
     * @return This panel.
     */
    public PageSource getPainter() {
        return this;
    }
    
    /**
     * Find where printing starts: the top of the first visible item.
     * @return The y position of that item, or 0 if none.
     */
    public int getPrintStart() {
        
        // The selected index is the first row shown
        int initialPosition = view.getTopRow();
        System.err.println(new StringBuffer(decode("")).append(initialPosition).toString());
        
        selectedIndex = (initialPosition != -1) ? initialPosition : 0;
        
        Point bottomOffset = view.contentList.getPageExtent(initialPosition);

        if (bottomOffset == null) {
            return 0;
        }
        
        return bottomOffset.y;
    }
    
    /**
     * Find where a page ends.
     * @param from The starting index.
     * @param flags Print configuration flags.
     * @param pageLength The maximum size of the page.
     * @return The value computed by the content list.
     */
    public int findPageEnd(int from, int flags, int pageLength) {
        return view.contentList.computePage(from, flags, selectedIndex, pageLength);
    }
    
    /**
     * Paint the scrolled content for a page.
     * @param target The graphics context for output.
     * @param pageNum The page to paint.
     */
    public void paintPage(Graphics target, int pageNum) {
        view.contentList.paintPage(target, pageNum);
    }
    
    /**
     * Print the title bar and return its height.
     */
    public int printHeader(Graphics target) {
        Dimension center = infoPanel.getPreferredSize();
        
        infoPanel.print(target);
        
        return center.height;
    }
    
    /**
     * How many pages are there in the document viewer?
     * @return The number of pages in the document.
     */
    public int getPageCount() {
        return 50;
    }
    
    /**
     * Handle change notification by repainting.
     * @param event The change event.
     */
    public void stateChanged(ChangeEvent event) {      
        repaint();
    } 

    /** 
     * Give other classes access to handleClick.
     */
    static void handleClickAt(BoardPanel board, Point point) {
        board.handleClick(point);
    }
    
    /**
     * The scrollable area that contains the columns and rows of data
     */
    static ContentScrollPane viewOf(BoardPanel board) {
        return board.view;
    }
    
    /**
     * Create a new panel that displays the given model.
     * @param newModel The data set to view in this panel.
     * @see #setModel
     */    
    public BoardPanel(ResultTableModel newModel) {
        model = newModel;

        initPanel();        
        setModel(model);
    }
    
    /**
     * Create a new panel that displays the given model, scrolled to a row.
     * @param newModel The data set to view in this panel.
     * @param rowIndex The row to scroll to.
     * @see #setModel
     */    
    public BoardPanel(ResultTableModel newModel, int rowIndex) {
        model = newModel;

        initPanel();
        setModel(model);
        
        view.scrollToRow(rowIndex);
    }
    
    /**
     * The title bar shown above the table.
     */
    private TitleBarComponent infoPanel;

    /**
     * The scrolling view of the table.
     */
    private ContentScrollPane view;
    
    /**
     * Flag passed on to the view.
     */
    private boolean active;
    
    /**
     * The panel width, taken from the screen size.
     */
    private int width;
    
    /**
     * The ResultTableModel that holds the board data.
     */
    private ResultTableModel model;
    
    /**
     * The top row when the page height was last computed.
     */
    private int selectedIndex;
    
    /**
     * The listeners for this board.
     */
    private Vector listeners;
    
    /**
     * Set while a click is being handled.
     */
    private boolean busy;
    
    /**
     * The trace mode; positive values print debugging text.
     */
    private int mode = 0;

    /**
     * XOR-decodes a string constant with a five-character key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}

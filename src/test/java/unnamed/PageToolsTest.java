/*
 * Drives the shared main frame from the test thread and does every Swing step through
 * invokeAndWait, so each assertion sees a settled page. Pages open when the frame is handed a
 * SelectionEvent. Toolbar tools are found by their action class and clicked. Navigation keys run
 * the action bound on the page's ContentScrollPane. The frame is built once and never reset, so
 * tests that change shared state (frame size, header numbering, debug mode) restore it in finally
 * blocks. Font size and the compact mode are brought back by reversing every change they made.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.lang.reflect.Field;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The page tools of the toolbar (next/previous, compact layout, font size, print, back),
 * the navigation keys of boards and grids, the headers' on/off switch and the history menu.
 */
public class PageToolsTest {
    /**
     * Shared by every test and created once in setUp, so each test starts on whatever page the
     * previous one left.
     */
    static MainFrame frame;

    @BeforeClass
    public static void setUp() { frame = StartTest.start(); }

    /**
     * Returned as Object so callers can cast it to the panel type a kind produces, or to Container
     * for searching.
     */
    static Object page() { return MainFrame.getCurrentPanel(frame); }

    /**
     * Opens the page for the given kind and level, always with a depth of 0.
     */
    static void show(int kind, int level) throws Exception {
        run(() -> frame.onSelected(new SelectionEvent(frame, kind, level, 0)));
        // The empty task runs only after the work the first task queued on the event thread, so
        // the page is laid out before its size or scroll position is read.
        run(() -> {}); // after the page's pending layout
    }

    /**
     * Blocks until r has run on the event thread; anything r throws comes back wrapped in an
     * InvocationTargetException and fails the test.
     */
    static void run(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    /**
     * Finds the toolbar button whose action is of the given class and clicks it on the event
     * thread.
     */
    static void click(Class<?> action) throws Exception {
        run(() -> RecordPagesTest.button(StartTest.toolbar(frame), action).doClick());
    }

    /**
     * Trimmed so padding in the entry label does not affect the comparisons.
     */
    static String title() { return MainFrame.getCurrentPanel(frame).getCurrentEntry().getLabel().trim(); }

    /**
     * Depth-first search in component order that returns the first instance of type, or null when
     * the subtree has none.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) return type.cast(k);
            // A subtree that holds a match is searched twice, once to test for the hit and again
            // to return it.
            if (k instanceof Container && find((Container) k, type) != null) return find((Container) k, type);
        }
        return null;
    }

    // a navigation key as its binding on the page's scroll pane delivers it
    static void press(int code) throws Exception {
        JComponent c = find((Container) page(), ContentScrollPane.class);
        KeyStroke ks = KeyStroke.getKeyStroke(code, 0);
        // Reads the binding from the WHEN_IN_FOCUSED_WINDOW map, which is where the scroll pane
        // keeps its navigation keys.
        Action a = c.getActionMap().get(c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks));
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        // notifyAction runs the action as Swing would for that key stroke, so the window needs no
        // focus and no real key event is dispatched.
        run(() -> SwingUtilities.notifyAction(a, ks, e, c, 0));
    }

    /**
     * Vertical offset of the page's viewport in pixels; 0 means the view is at its top.
     */
    static int top() { return find((Container) page(), ContentScrollPane.class).getViewport().getViewPosition().y; }

    @Test(timeout = 60000)
    public void nextAndPreviousMoveThroughRecordsAndKeysScrollAsNamed() throws Exception {
        // A 300-pixel-high frame makes the content taller than the viewport, which gives the
        // scrolling keys room to move.
        run(() -> { frame.setSize(900, 300); frame.validate(); });
        try {
            // Next goes from the first record to the second and previous comes back, first on kind
            // 3 and then next again on the kind 2 list page.
            show(3, 101);
            click(ExecuteAction.class);
            assertEquals("Ben Baker", title());
            click(ExecuteAltAction.class);
            assertEquals("Anna Adams", title());
            show(2, 101);
            click(ExecuteAction.class);
            assertEquals("Ben Baker", title());
            // Kind 3 opens a board and kind 6 a grid, each at its own starting level.
            for (int kind : new int[] {3, 6}) {
                show(kind, kind == 3 ? 101 : 1);
                String first = title();
                press(KeyEvent.VK_RIGHT);
                String second = title();
                assertNotEquals(first, second);
                press(KeyEvent.VK_LEFT);
                assertEquals(first, title());
                JViewport v = find((Container) page(), ContentScrollPane.class).getViewport();
                // Requires more than one row of content below the viewport; otherwise the down and
                // page-down checks could not see a move.
                assertTrue(v.getView().getHeight() - v.getExtentSize().height > Settings.rowHeight);
                press(KeyEvent.VK_DOWN);
                // Down scrolls by exactly one row height, and up returns to 0.
                assertEquals(Settings.rowHeight, top());
                press(KeyEvent.VK_UP);
                assertEquals(0, top());
                press(KeyEvent.VK_PAGE_DOWN);
                // Page down moves further than one row, so it is a page step and not a row step.
                assertTrue(top() > Settings.rowHeight);
                press(KeyEvent.VK_PAGE_UP);
                assertEquals(0, top());
                press(KeyEvent.VK_END);
                // End scrolls to the largest offset, view height minus viewport height; for
                // example, a 1000-pixel view in a 240-pixel viewport ends at 760.
                assertEquals(v.getView().getHeight() - v.getExtentSize().height, top());
                press(KeyEvent.VK_HOME);
                assertEquals(0, top());
                // Scrolling never changes which record is shown.
                assertEquals(first, title());
            }
        } finally {
            // pack brings the frame back to its preferred size for the tests that follow, even
            // after a failure.
            run(() -> { frame.pack(); frame.validate(); });
        }
    }

    /**
     * The page's content view, reached through the contentList field of its ContentScrollPane.
     */
    static PageView view() { return find((Container) page(), ContentScrollPane.class).contentList; }

    /**
     * The first RadioOptionPanel on the page, which holds the headers' on and off buttons.
     */
    static RadioOptionPanel header() { return find((Container) page(), RadioOptionPanel.class); }

    @Test(timeout = 60000)
    public void onOffSwitchShowsTheOtherPageNumberingAndBack() throws Exception {
        // Kind 5 gives a ListPanel and kind 6 a grid; their models are reached differently, but
        // both are BaseWorker.
        for (int kind : new int[] {5, 6}) {
            show(kind, 2);
            BaseWorker model = kind == 5 ? (BaseWorker) ((ListPanel) page()).getModel() : ((AbstractGridPanel) page()).dataModel;
            // With the switch off, the model lists 2010 before 2020.
            assertEquals("2010 2020", RecordPagesTest.pages(model));
            try {
                run(() -> header().onButton.doClick());
                // The on button sets a static flag, so the switch is shared by every page.
                assertTrue(BaseWorker.isEnabled2());
                // With the switch on, the same model now lists the pages in reverse order.
                assertEquals("2020 2010", RecordPagesTest.pages(model));
                // a grid shows the items of the new numbering at once
                if (kind == 6) run(() -> assertSame(model.getItem(0).createComponent(0), view().getComponent(0)));
                run(() -> header().offButton.doClick());
                assertFalse(BaseWorker.isEnabled2());
                assertTrue(header().offButton.isSelected());
                assertEquals("2010 2020", RecordPagesTest.pages(model));
            } finally {
                // Turns the switch off even when an assertion fails, so later tests see the
                // default numbering.
                run(() -> model.setEnabled(false));
            }
        }
    }

    @Test(timeout = 60000)
    public void toggleSwitchesBetweenCompactAndExpandedLines() throws Exception {
        for (int kind : new int[] {3, 6}) {
            show(kind, kind == 3 ? 101 : 1);
            PageView view = view();
            // The compact and expanded layouts must give different preferred heights, and toggling
            // twice must restore this height exactly.
            int before = view.getPreferredSize().height;
            click(ToggleAction.class);
            assertNotEquals(before, view.getPreferredSize().height);
            click(ToggleAction.class);
            assertEquals(before, view.getPreferredSize().height);
        }
        // the state holds on the pages opened after, and flips from there
        click(ToggleAction.class);
        // Reads the frame's state after one click; each page shown afterwards must copy it into
        // its view's flag.
        boolean compact = MainFrame.isNavigating(frame);
        show(3, 101);
        assertEquals(compact, view().isFlag());
        show(6, 1);
        assertEquals(compact, view().isFlag());
        // A click on the new page flips the shared state and leaves it where the test found it,
        // because every toggle in this test is paired with another.
        click(ToggleAction.class);
        assertEquals(!compact, view().isFlag());
    }

    @Test(timeout = 60000)
    public void fontButtonsChangeTheSizeWithinItsBounds() throws Exception {
        show(3, 101);
        show(1, 1);
        // Clicks decrease until its button disables itself, capped at 30 clicks so the loop ends
        // even if it never does; the floor reached must be 8.
        for (int i = 0; i < 30 && MainFrame.getDecreaseFontButton(frame).isEnabled(); i++)
            click(DecreaseFontAction.class);
        assertEquals(8, Settings.fontSize);
        assertEquals(8, ((Component) page()).getFont().getSize());
        // At the floor, only decrease is disabled.
        assertTrue(MainFrame.getIncreaseFontButton(frame).isEnabled());
        // a page shown after is drawn at the size set on the list
        show(3, 101);
        // The board built after the change draws its rows at the new size.
        assertEquals(8, find(view(), IconLabelRow.class).getFont().getSize());
        show(1, 1);
        for (int i = 0; i < 30 && MainFrame.getIncreaseFontButton(frame).isEnabled(); i++)
            click(IncreaseFontAction.class);
        // Increasing until the button disables itself stops at the default size, so the default is
        // also the ceiling, and the other tests find the font as they expect.
        assertEquals(Settings.defaultFontSize, Settings.fontSize);
        assertEquals(Settings.defaultFontSize, ((Component) page()).getFont().getSize());
        assertTrue(MainFrame.getDecreaseFontButton(frame).isEnabled());
    }

    // prints the first page of the current page's painter to an image; the count of dark pixels
    static int printFirstPage(int count) throws Exception {
        PagePrinter printer = new PagePrinter(MainFrame.getCurrentPanel(frame).getPainter());
        // the number of items the page count question would be answered with
        Field f = PagePrinter.class.getDeclaredField("pageCount");
        f.setAccessible(true);
        f.setInt(printer, count);
        PageFormat format = new PageFormat();
        // One image pixel per point of the default page format.
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Fills the whole image first, so the count measures the printer's drawing against a
        // uniform background.
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        int[] result = new int[2];
        run(() -> {
            // Page 0 must exist and page 1 must not, so the content fits on one printed page.
            result[0] = printer.print(g, format, 0);
            result[1] = printer.print(image.createGraphics(), format, 1);
        });
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertEquals(Printable.NO_SUCH_PAGE, result[1]);
        int dark = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xff) < 100) dark++;
        return dark;
    }

    @Test(timeout = 60000)
    public void printingDrawsTheListAndThePage() throws Exception {
        show(1, 1);
        // A list page must leave more than 100 dark pixels, and a board printed with a count of 3
        // more than 500.
        assertTrue(printFirstPage(-1) > 100);
        show(3, 101);
        assertTrue(printFirstPage(3) > 500);
    }

    // a list taller than the printed page goes on to a second page
    @Test(timeout = 60000)
    public void printingAListGoesOnToItsSecondPage() throws Exception {
        show(1, 1);
        PagePrinter printer = new PagePrinter(MainFrame.getCurrentPanel(frame).getPainter());
        PageFormat format = new PageFormat();
        Paper paper = format.getPaper();
        // An imageable height of 45 points is too short for the list, so page 1 must exist as
        // well.
        paper.setImageableArea(72, 72, paper.getImageableWidth(), 45); // the header and a row or two
        format.setPaper(paper);
        BufferedImage image = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
        int[] result = new int[2];
        run(() -> {
            result[0] = printer.print(image.createGraphics(), format, 0);
            result[1] = printer.print(image.createGraphics(), format, 1);
        });
        assertEquals(Printable.PAGE_EXISTS, result[0]);
        assertEquals(Printable.PAGE_EXISTS, result[1]);
    }

    @Test(timeout = 60000)
    public void inDebugModeListsFireToNoListenerAndPrintNoRowPastTheEnd() throws Exception {
        // Keeps the ListPanel of kind 2 and the ListScrollPane of kind 1; both are still used
        // after the frame moves on.
        show(2, 101);
        ListPanel panel = (ListPanel) page();
        show(1, 101);
        ListScrollPane pane = (ListScrollPane) page();
        BufferedImage image = new BufferedImage(600, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // A red background means any pixel that is not red afterwards was drawn by the pane.
        g.setColor(java.awt.Color.red);
        g.fillRect(0, 0, 600, 100);
        // debugMode is static, so it is reset in finally to keep it from reaching other tests.
        Settings.debugMode = true;
        try {
            run(() -> {
                // With the frame removed as a listener, firing must complete without reaching any
                // listener.
                panel.removeListener(frame);
                panel.fireEvent(3, 101, 1);
                pane.removeViewListener(frame);
                pane.notifyListeners(1, 101, 0);
                // the list has three rows; print the two after them
                int h = ListScrollPane.getList(pane).getFixedCellHeight();
                // Clips to the band of the two rows after the third; with a 20-pixel cell height,
                // that is y 60 to 100.
                g.setClip(0, 3 * h, 600, 2 * h);
                pane.print(g);
            });
        } finally {
            Settings.debugMode = false;
        }
        // Every pixel must still be pure red; the mask drops the alpha byte.
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                assertEquals(0xff0000, image.getRGB(x, y) & 0xffffff);
    }

    @Test(timeout = 60000)
    public void backAndHistoryMenuReturnToVisitedPages() throws Exception {
        // Visits four pages in order, so back steps through them in reverse.
        show(1, 1);
        show(3, 101);
        show(6, 1);
        show(9, 5);
        // Back from the kind 9 page returns to the kind 6 grid.
        click(UndoAction.class);
        assertTrue(page() instanceof BookmarkGridPanel);
        assertEquals("Jane Doe", title());
        click(UndoAction.class);
        // A second back reaches the kind 3 board.
        assertTrue(page() instanceof BoardPanel);
        show(8, 4);
        show(5, 1);
        JMenu menu = MainFrame.getHistoryMenu(frame);
        int visited = MainFrame.getHistory(frame).size();
        run(() -> menu.setSelected(true));
        // The menu is filled when it is selected and holds at most 20 entries.
        assertEquals(Math.min(visited, 20), menu.getItemCount());
        assertEquals("Apple", menu.getItem(0).getText().trim());
        assertEquals("Anna Adams", menu.getItem(1).getText().trim());
        // Choosing the third entry goes back to that page and removes three entries from the
        // history; deselecting the menu closes it.
        run(() -> { menu.getItem(2).doClick(); menu.setSelected(false); });
        assertTrue(page() instanceof ListScrollPane);
        assertEquals(visited - 3, MainFrame.getHistory(frame).size());
    }
}

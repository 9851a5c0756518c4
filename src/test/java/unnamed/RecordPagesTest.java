/*
 * Drives the running program's bookmark and span record pages the way a user would, with toolbar
 * buttons, typed dialogs, key presses and double clicks, then checks which page is current and
 * what its model holds. All tests share the one MainFrame that StartTest.start opens once, so each
 * test first sets its own starting page by a click or an onSelected call. Models and list rows are
 * read inside invokeAndWait so the values match what the pages paint. lookUp posts its click and
 * waits on a latch, because the click opens a modal dialog that blocks the event thread until it
 * closes. The last tests check key building, title normalising, line wrapping and item populating
 * directly, without the window.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bookmark records (index list, look-up by name pair, pages) and span records (index list,
 * look-up by title, pages), started from the toolbar of the running program on data/.
 */
public class RecordPagesTest {
    /**
     * The one window every test drives; it is set once before the tests and never replaced, so a
     * page left by one test is still current in the next.
     */
    static MainFrame frame;

    @BeforeClass
    public static void setUp() { frame = StartTest.start(); }

    /**
     * Reads the current panel on the calling thread, so callers read it only after run or lookUp
     * has let the event thread finish.
     */
    static Object page() { return MainFrame.getCurrentPanel(frame); }

    /**
     * Depth-first search of the component tree for the first ActionButton whose action is an
     * instance of the given class; returns null when none matches.
     */
    static ActionButton button(Container c, Class<?> action) {
        for (Component k : c.getComponents()) {
            if (k instanceof ActionButton && action.isInstance(ActionButton.getAction((ActionButton) k)))
                return (ActionButton) k;
            // Recurses into nested containers, so buttons held in sub-panels of the toolbar are
            // found as well.
            if (k instanceof Container && button((Container) k, action) != null)
                return button((Container) k, action);
        }
        return null;
    }

    /**
     * invokeAndWait makes the step finish on the event thread before the test goes on; an
     * exception thrown inside it reaches the test wrapped in an InvocationTargetException and
     * fails it.
     */
    static void run(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

    static void click(Class<?> action) throws Exception {
        // The action runs inside the same event-thread task, so page() afterwards sees its result;
        // that only holds when the action opens no modal dialog, which is why look-ups go through
        // lookUp instead.
        run(() -> button(StartTest.toolbar(frame), action).doClick());
    }

    // a look-up as the user makes it: toolbar button, type into the dialog's fields, OK
    static Object lookUp(Class<?> action, String... values) throws Exception {
        // Counted down only after doClick returns, that is after the dialog has closed and the
        // action has finished.
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater rather than invokeAndWait: the click opens a modal InputDialog and does not
        // return until it closes, so waiting on it here would leave no thread free to fill the
        // dialog.
        SwingUtilities.invokeLater(() -> { button(StartTest.toolbar(frame), action).doClick(); done.countDown(); });
        InputDialog d = null;
        // Polls every 50 ms for a showing InputDialog, with no limit of its own; the test's
        // timeout ends a wait that never succeeds.
        while (d == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w instanceof InputDialog && w.isShowing()) d = (InputDialog) w;
        }
        InputDialog dialog = d;
        run(() -> {
            ArrayList<JTextField> fields = new ArrayList<JTextField>();
            collect(dialog.getContentPane(), fields);
            // Fields are filled in container order, and those beyond the given values are cleared;
            // lookUp(EntrySearchAction.class, "h") types h into the first field and empties the
            // second.
            for (int i = 0; i < fields.size(); i++)
                fields.get(i).setText(i < values.length ? values[i] : "");
            // Presses the dialog's default button, as Enter would.
            dialog.getRootPane().getDefaultButton().doClick();
        });
        // Allows up to 30 s for the look-up to finish after the dialog closes.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // An empty task flushes whatever the action queued, so page() is read after all of it has
        // run.
        run(() -> {});
        return page();
    }

    /**
     * Depth-first in component order; this order decides which value goes into which field.
     */
    static void collect(Container c, ArrayList<JTextField> fields) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTextField) fields.add((JTextField) k);
            else if (k instanceof Container) collect((Container) k, fields);
        }
    }

    /**
     * Sends the key straight to the list with no modifiers, bypassing focus and key bindings.
     */
    static void key(JList list, int code) throws Exception {
        run(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    /**
     * Sends one MOUSE_CLICKED event with a click count of 2, at a point 5 by 2 pixels inside the
     * row's cell, with no press or release before it.
     */
    static void doubleClick(JList list, int row) throws Exception {
        run(() -> {
            Rectangle r = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 2, 2, false, MouseEvent.BUTTON1));
        });
    }

    // the page numbers (volumes) the record's items show, read on the event thread as the pages read them
    static String pages(BaseWorker model) throws Exception {
        // A one-element array lets the lambda hand its result back to the test thread.
        String[] s = {""};
        run(() -> {
            // Takes getMaxIndex as the item count and joins the volumes with spaces, giving
            // strings such as "2010 2020".
            for (int i = 0; i < model.getMaxIndex(); i++)
                s[0] += " " + model.getItem(i).getVolume();
        });
        return s[0].trim();
    }

    // a list's rows are read on the event thread, as the list reads them
    static Object at(ListModel m, int i) throws Exception {
        Object[] o = new Object[1];
        run(() -> o[0] = m.getElementAt(i));
        return o[0];
    }

    /**
     * The size is read on the test thread and each row on the event thread; bookmark rows give
     * their title and any other row is cast to EntryRow for its label, so another row type throws
     * ClassCastException.
     */
    static String rows(ListModel m) throws Exception {
        String s = "";
        for (int i = 0; i < m.getSize(); i++) {
            Object o = at(m, i);
            s += " " + (o instanceof BookmarkRow ? ((BookmarkRow) o).title : ((EntryRow) o).label);
        }
        return s.trim();
    }

    /**
     * Grid pages give their data model and list pages their model cast to BaseWorker; any other
     * page type throws ClassCastException.
     */
    static BaseWorker model() {
        Object p = page();
        return p instanceof AbstractGridPanel ? ((AbstractGridPanel) p).getDataModel() : (BaseWorker) ((ListPanel) p).getModel();
    }

    @Test(timeout = 60000)
    public void bookmarkIndexListsEveryBookmarkAndOpensTheChosen() throws Exception {
        click(SelectCountAction.class);
        TextListScrollPane pane = (TextListScrollPane) page();
        EntryList list = TextListScrollPane.getList(pane);
        assertEquals("Doe Gray Hill", rows(list.getModel()));
        // backwards, from near and from far, the list steps or seeks to the same rows
        assertEquals("Hill", ((BookmarkRow) at(list.getModel(), 2)).title);
        assertEquals("Doe", ((BookmarkRow) at(list.getModel(), 0)).title);
        // Row 1 is Gray; the grid it opens has count 2, and row 2 (Hill) opened later has count 3.
        doubleClick(list, 1);
        assertTrue(page() instanceof BookmarkGridPanel);
        assertEquals(2, model().getCount());
        // back to the list at the current bookmark; I opens its page list, Enter its grid
        click(SelectCountAction.class);
        list = TextListScrollPane.getList((TextListScrollPane) page());
        assertEquals(1, list.getSelectedIndex());
        key(list, KeyEvent.VK_I);
        assertTrue(page() instanceof ListPanel);
        assertEquals(2, model().getCount());
        click(SelectCountAction.class);
        // Selects row 2 directly, then Enter opens that row's grid.
        run(() -> TextListScrollPane.getList((TextListScrollPane) page()).setSelectedIndex(2));
        key(TextListScrollPane.getList((TextListScrollPane) page()), KeyEvent.VK_ENTER);
        assertEquals(3, ((BookmarkGridPanel) page()).getDataModel().getCount());
    }

    @Test(timeout = 60000)
    public void lookUpByNamePairOrPrefixOpensFirstBookmarkAtOrAfterIt() throws Exception {
        click(SelectCountAction.class);
        // Only the second field holds the prefix "Gr", and the list selects row 1, Gray, the first
        // bookmark at or after it.
        Object list = lookUp(EntrySearchAction.class, "", "Gr");
        assertEquals(1, TextListScrollPane.getList((TextListScrollPane) list).getSelectedIndex());
        // Opens a bookmark grid first, so the look-ups that follow open grids instead of selecting
        // rows in the index list.
        run(() -> frame.onSelected(new SelectionEvent(frame, 6, 1, 0)));
        assertEquals(2, ((BookmarkGridPanel) lookUp(EntrySearchAction.class, "Z", "Doe")).getDataModel().getCount());
        assertEquals(3, ((BookmarkGridPanel) lookUp(EntrySearchAction.class, "h")).getDataModel().getCount());
        assertEquals(2, ((BookmarkGridPanel) lookUp(EntrySearchAction.class, "Tom", "Gray")).getDataModel().getCount());
        Object shown = page();
        // A look-up that sorts after every bookmark opens nothing: the same panel object stays
        // current and its model keeps count 2.
        assertSame(shown, lookUp(EntrySearchAction.class, "Zz"));
        assertEquals(2, model().getCount());
    }

    @Test(timeout = 60000)
    public void bookmarkPagesShowEveryPageHighlightItAndMoveByName() throws Exception {
        run(() -> frame.onSelected(new SelectionEvent(frame, 6, 2, 0)));
        BookmarkPages model = (BookmarkPages) model();
        assertEquals("Tom Gray", model.getTitle());
        assertEquals("2010 2020", pages(model));
        assertTrue(model.accepts("2"));
        assertFalse(model.accepts("1"));
        // showNext moves to the next bookmark in name order, and the model's pages are replaced by
        // that bookmark's.
        run(() -> ((AbstractGridPanel) page()).showNext());
        assertEquals("Amy Hill", model.getTitle());
        assertEquals("1030 3010 3020", pages(model));
        assertTrue(model.accepts("3"));
        // past the last one it stays
        run(() -> ((AbstractGridPanel) page()).showNext());
        assertEquals("Amy Hill", model.getTitle());
        run(() -> frame.onSelected(new SelectionEvent(frame, 5, 3, 0)));
        run(() -> ((ListPanel) page()).showPrevious());
        assertEquals("Tom Gray", model().getTitle());
        // Two items, the same count as Tom Gray's pages 2010 and 2020.
        assertEquals(2, ((ListPanel) page()).getModel().getMaxIndex());
        // From Tom Gray the first step back reaches Jane Doe and the second stays there, just as
        // showNext stays on the last bookmark.
        run(() -> ((ListPanel) page()).showPrevious());
        run(() -> ((ListPanel) page()).showPrevious());
        assertEquals("Jane Doe", model().getTitle());
        assertTrue(model().accepts("1"));
    }

    @Test(timeout = 60000)
    public void spanIndexListsEverySpanAndOpensTheChosen() throws Exception {
        click(SelectLineAction.class);
        DictionaryListView list = ItemListScrollPane.getList((ItemListScrollPane) page());
        // The index list keeps the stored order of the spans, not alphabetical order.
        assertEquals("Plum Quince Rowan Apple Mango Peach", rows(list.getModel()));
        assertEquals("Peach", ((EntryRow) at(list.getModel(), 5)).label);
        assertEquals("Plum", ((EntryRow) at(list.getModel(), 0)).label);
        // Row 4 of the list above is Mango.
        doubleClick(list, 4);
        assertTrue(page() instanceof SpanGridPanel);
        assertEquals("Mango", model().getTitle());
        run(() -> frame.onSelected(new SelectionEvent(frame, 7, 6, 0)));
        list = ItemListScrollPane.getList((ItemListScrollPane) page());
        // After this selection the index list opens with row 5, Peach, selected.
        assertEquals(5, list.getSelectedIndex());
        key(list, KeyEvent.VK_I);
        assertTrue(page() instanceof ListPanel);
        assertEquals("Peach", model().getTitle());
        run(() -> frame.onSelected(new SelectionEvent(frame, 7, 4, 0)));
        key(ItemListScrollPane.getList((ItemListScrollPane) page()), KeyEvent.VK_ENTER);
        assertEquals("Apple", ((SpanGridPanel) page()).getDataModel().getTitle());
    }

    @Test(timeout = 60000)
    public void lookUpByTitleOrPrefixOpensFirstSpanAtOrAfterIt() throws Exception {
        click(SelectLineAction.class);
        Object list = lookUp(ShowDialogAction.class, "pe");
        // The span list selects row 5, Peach, for the prefix "pe".
        assertEquals(5, ItemListScrollPane.getList((ItemListScrollPane) list).getSelectedIndex());
        run(() -> frame.onSelected(new SelectionEvent(frame, 9, 4, 0)));
        assertEquals("Mango", ((SpanGridPanel) lookUp(ShowDialogAction.class, "Mango")).getDataModel().getTitle());
        // In title order Apple, Mango, Peach, Plum, Quince, Rowan, the first span at or after "n"
        // is Peach.
        assertEquals("Peach", ((SpanGridPanel) lookUp(ShowDialogAction.class, "n")).getDataModel().getTitle());
        Object shown = page();
        // A title after every span leaves the same panel current and its model on Peach.
        assertSame(shown, lookUp(ShowDialogAction.class, "zz"));
        assertEquals("Peach", model().getTitle());
    }

    @Test(timeout = 60000)
    public void spanPagesShowEveryPageHighlightItAndMoveByTitle() throws Exception {
        run(() -> frame.onSelected(new SelectionEvent(frame, 9, 5, 0)));
        SpanPages model = (SpanPages) model();
        assertEquals("2020 3010", pages(model));
        assertTrue(model.accepts("5"));
        run(() -> ((AbstractGridPanel) page()).showPrevious());
        assertEquals("Apple", model.getTitle());
        assertEquals("1010 1020", pages(model));
        assertTrue(model.accepts("4"));
        // Apple comes first in title order, so another step back leaves it current.
        run(() -> ((AbstractGridPanel) page()).showPrevious());
        assertEquals("Apple", model.getTitle());
        run(() -> frame.onSelected(new SelectionEvent(frame, 8, 6, 0)));
        assertEquals("1030 3020", pages(model()));
        run(() -> ((ListPanel) page()).showNext());
        assertEquals("Plum", model().getTitle());
    }

    // whether the page's views of the given type paint anything in its model's highlight colour
    static boolean highlights(Class<? extends Component> type) throws Exception {
        int colour = model().getBackgroundColor().getRGB();
        boolean[] found = {false};
        run(() -> {
            // PrimaryRecordsTest.all is passed the page, the type and a fresh list, and its result
            // is iterated here.
            for (Component c : PrimaryRecordsTest.all((Container) page(), type, new ArrayList<>())) {
                BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
                c.paint(image.getGraphics());
                for (int x = 0; x < image.getWidth(); x++)
                    for (int y = 0; y < image.getHeight(); y++)
                        found[0] |= image.getRGB(x, y) == colour;
            }
        });
        return found[0];
    }

    @Test(timeout = 60000)
    public void spanPageHighlightsItsLinesAndBookmarkPageItsNames() throws Exception {
        run(() -> frame.onSelected(new SelectionEvent(frame, 9, 4, 0)));
        // On a span page only the text views carry the highlight colour; on the bookmark page
        // opened next only the text panels do.
        assertTrue(highlights(WrappedTextView.class));
        assertFalse(highlights(WrappedTextPanel.class));
        run(() -> frame.onSelected(new SelectionEvent(frame, 6, 1, 0)));
        assertTrue(highlights(WrappedTextPanel.class));
        assertFalse(highlights(WrappedTextView.class));
    }

    @Test
    public void spanWithoutItsIndexFilesLoadsNothing() throws Exception {
        // The temporary folder holds only textdecoder.dbf, none of the other files data/ holds.
        File tmp = Files.createTempDirectory("noindex").toFile();
        Files.copy(new File("data", "textdecoder.dbf").toPath(), new File(tmp, "textdecoder.dbf").toPath());
        // The shared handler is replaced for this test and put back in finally, so later tests
        // read data/ again even when an assertion fails.
        TextDecoder handler = Settings.octonaryHandler;
        Settings.octonaryHandler = new TextDecoder(tmp.getPath() + File.separator, DataBuilder.CODES);
        try {
            // With only that one file, the span record loads no items and a look-up by name fails.
            SpanPages model = new SpanPages(4);
            assertEquals(0, model.getMaxIndex());
            assertFalse(model.loadByName("Apple"));
        } finally {
            // The temporary handler is closed before the folder it reads is deleted.
            Settings.octonaryHandler.close();
            Settings.octonaryHandler = handler;
            DataSetTest.delete(tmp);
        }
    }

    @Test
    public void pairKeyPutsNameThenGivenNamePaddedAndUpperCase() {
        String key = TransactionFile.buildKey(" Gray ", "Tom");
        // The key is two 25-character parts, the first given name followed by the second, each
        // upper-cased.
        assertEquals(50, key.length());
        assertEquals("GRAY", key.substring(0, 25).trim());
        assertEquals("TOM", key.substring(25).trim());
        // a prefix sorts before every name it starts, and after the names before it
        String prefix = TransactionFile.buildKey("GR", "");
        assertTrue(prefix.compareTo(key) < 0);
        assertTrue(prefix.compareTo(TransactionFile.buildKey("Doe", "Jane")) > 0);
        // With the first part equal, the second decides: "A" sorts before "TOM".
        assertTrue(TransactionFile.buildKey("Gray", "A").compareTo(key) < 0);
    }

    @Test
    public void titleKeyDropsLeadingMarksNumberingAndPunctuation() throws Exception {
        // Opened on data/ and closed at the end of the test.
        TextDecoder t = new TextDecoder("data" + File.separator, DataBuilder.CODES);
        // Leading quotes and # are dropped, and so are the hyphen and the trailing full stop,
        // giving "Mangotree".
        assertEquals("Mangotree", t.normalizeName("'\"# Mango-tree."));
        assertEquals("Peach", t.normalizeName("1. Peach"));
        // Punctuation inside the title goes too, but the space between the words stays.
        assertEquals("A B", t.normalizeName("A, B!"));
        // nothing left: the title as given
        assertEquals("?!", t.normalizeName("?!"));
        t.close();
    }

    @Test
    public void headerOfSpacesAndWrappedLinesKeepEveryCharacter() {
        // A header of only spaces gives an empty name.
        assertEquals("", new LineSpec("   ").getName());
        // a line with no space to break at wraps at the overflowing character, and keeps it
        FontMetrics m = new JLabel().getFontMetrics(new Font("Monospaced", Font.PLAIN, 12));
        WrappedLines lines = new WrappedLines("abcdefghij\nk", m, 3 * m.charWidth('a'), 4 * m.charWidth('a'));
        String joined = "";
        for (int i = 0; i < lines.size(); i++)
            joined += lines.getText(i) + "|";
        // "abcdefghij" has no space to break at, so it splits as abc, defg, hij, and the newline
        // starts k on a line of its own.
        assertEquals("abc|defg|hij|k|", joined);
    }

    @Test(timeout = 60000)
    public void itemStoredJustBeforeItsReaderWaitsIsRead() throws Exception {
        // An item that has no data yet, so getVolume on it has something to wait for.
        ListItem item = new ListItem(-1, 0);
        Thread reader = new Thread(item::getVolume);
        // A daemon thread, so a reader that never returns cannot keep the JVM running after the
        // test.
        reader.setDaemon(true);
        synchronized (item) {
            // the reader has seen no data and waits for the lock while the data is stored
            reader.start();
            // BLOCKED means the reader is waiting to enter a monitor, here the one on item that
            // this thread holds.
            while (reader.getState() != Thread.State.BLOCKED)
                Thread.sleep(10);
            // The data is stored while the lock is still held; once it is released, the reader
            // must see this data instead of waiting for data that is already there.
            item.populate(1, 2010, "", "", "", "", "", "", "", "", true);
        }
        // Waits up to 5 s, then requires the reader to have finished.
        reader.join(5000);
        assertFalse(reader.isAlive());
    }
}

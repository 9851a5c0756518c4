/*
 * Checks the primary records read from the data directory by driving the shared frame. Pages open
 * through SelectionEvents. Keys go straight to a component's key listeners, and mouse clicks are
 * posted to the system event queue at frame coordinates so normal dispatch picks the target.
 * Dialogs are opened with invokeLater and then found by polling the open windows. Hit points are
 * found by painting a component offscreen first, because its clickable areas are made while
 * painting. settle drains the queue before results are read.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Primary records on data/: index list, look-up by name, record list and page, clicks, pop-up. */
public class PrimaryRecordsTest {
    /**
     * Shared by every test and created once in setUp; pages persist from test to test.
     */
    static MainFrame frame;

    @BeforeClass
    public static void setUp() { frame = StartTest.start(); }

    static Object page() { return MainFrame.getCurrentPanel(frame); }

    /**
     * Returns the frame's current page once the selection has been handled on the event thread.
     */
    static Object show(int kind, int level, int depth) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.onSelected(new SelectionEvent(frame, kind, level, depth)));
        return page();
    }

    static void key(Component c, int code) throws Exception {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        // Calls each key listener directly instead of dispatching the event, so the component
        // needs no focus and its key bindings are never consulted.
        SwingUtilities.invokeAndWait(() -> { for (KeyListener l : c.getKeyListeners()) l.keyPressed(e); });
    }

    // a mouse click as the window gets it: the frame hands it to the component under the mouse
    static void click(Component c, Point p, int count) throws Exception {
        // Lets pending layout finish, so the component's position in the frame is final before the
        // point is converted.
        SwingUtilities.invokeAndWait(() -> {});
        // Frame coordinates are needed because the events are posted with the frame as their
        // source and Swing routes them to the deepest component under that point.
        Point at = SwingUtilities.convertPoint(c, p, frame);
        int[] ids = {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
        // Each click repeats move, press, release and click, with the click count rising from 1,
        // so a count of 2 is a double click; moves carry a count of 0.
        for (int n = 1; n <= count; n++)
            for (int id : ids)
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(frame, id,
                        System.currentTimeMillis(), 0, at.x, at.y, id == MouseEvent.MOUSE_MOVED ? 0 : n, false, MouseEvent.BUTTON1));
    }

    static void settle() throws Exception {
        // Three empty tasks let posted clicks, and the tasks those clicks queue in turn, run
        // before the test checks the outcome.
        for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> {});
    }

    /**
     * Collects every instance of type in c's subtree, depth-first, into found, including matches
     * nested inside other matches.
     */
    static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) found.add(type.cast(k));
            if (k instanceof Container) all((Container) k, type, found);
        }
        return found;
    }

    /**
     * Fails with an IndexOutOfBoundsException when there is no match.
     */
    static <T> T first(Object c, Class<T> type) { return all((Container) c, type, new ArrayList<T>()).get(0); }

    // paints c (its hit areas are made while painting), then the first point of its top line that passes
    static Point spot(Component c, Predicate<Point> hit) throws Exception {
        // A one-element array lets the lambda hand its result back to the test thread.
        Point[] found = new Point[1];
        SwingUtilities.invokeAndWait(() -> {
            c.paint(new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            // Scans the row at y 4 from the left and keeps the point one pixel right of the first
            // hit, so the click lands inside the area.
            for (int x = 0; x < c.getWidth() && found[0] == null; x++)
                if (hit.test(new Point(x, 4))) found[0] = new Point(x + 1, 4);
        });
        assertNotNull(found[0]);
        return found[0];
    }

    static JDialog dialog(Class<?> content) throws Exception {
        // Polls every 50 ms for a showing dialog that is of the content class or contains one; the
        // test's timeout ends the wait if none appears.
        while (true) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && (content.isInstance(w) || !all((Container) w, content, new ArrayList<>()).isEmpty())) {
                    // an option pane clears its answer once its dialog is shown: answer only after that
                    Thread.sleep(200);
                    SwingUtilities.invokeAndWait(() -> {});
                    return (JDialog) w;
                }
            Thread.sleep(50);
        }
    }

    // the blue group's look-up: the dialog of PageSearchAction, filled in and confirmed
    static void lookUp(String first, String second) throws Exception {
        // invokeLater leaves the test thread free to find and fill the dialog while
        // actionPerformed runs.
        SwingUtilities.invokeLater(() -> new PageSearchAction(frame).actionPerformed(null));
        JDialog d = dialog(PairInputDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = all(d.getContentPane(), JTextField.class, new ArrayList<>());
            fields.get(0).setText(first);
            fields.get(1).setText(second);
            // The default button confirms the dialog, as Enter would.
            d.getRootPane().getDefaultButton().doClick();
        });
        settle();
    }

    static int count(Object page) {
        // A board reports its model's count and a list its panel's count; any other page fails the
        // cast.
        return page instanceof BoardPanel ? ((BoardPanel) page).getModel().getCount() : ((ListPanel) page).getCount();
    }

    @Test(timeout = 60000)
    public void indexListShowsEveryRecordInKeyOrderAndOpensTheChosen() throws Exception {
        show(3, 102, 0);
        SwingUtilities.invokeAndWait(() -> new SelectItemAction(frame).actionPerformed(null));
        LookupList list = ListScrollPane.getList((ListScrollPane) page());
        // After the board of record 102 is opened, the index list's selection is on row 1.
        assertEquals(1, list.getSelectedIndex());
        ListModel m = list.getModel();
        assertEquals(3, m.getSize());
        String[] names = {"Anna Adams", "Ben Baker", "Carl Clark"};
        // Rows are checked out of order; row r holds id 101 + r, so ids and names both follow key
        // order.
        for (int row : new int[] {2, 0, 1}) {
            ListEntry e = (ListEntry) RecordPagesTest.at(m, row);
            assertEquals(101 + row, e.id);
            assertEquals(names[row], e.text);
        }
        key(list, KeyEvent.VK_ENTER);
        // Enter opens the selected row as the board of record 102.
        assertEquals(102, ((BoardPanel) page()).getModel().getCount());

        show(1, 103, 0);
        list = ListScrollPane.getList((ListScrollPane) page());
        assertEquals(2, list.getSelectedIndex());
        // VK_I opens the selected record as a ListPanel instead of a board.
        key(list, KeyEvent.VK_I);
        assertTrue(page() instanceof ListPanel);
        assertEquals(103, count(page()));

        show(1, -1, 0);
        list = ListScrollPane.getList((ListScrollPane) page());
        // A double click on row 0 of the list opened at level -1 opens record 101.
        click(list, list.indexToLocation(0), 2);
        settle();
        assertEquals(101, ((BoardPanel) page()).getModel().getCount());
    }

    @Test(timeout = 60000)
    public void lookUpByNameOrPrefixOpensTheFirstRecordAtOrAfterIt() throws Exception {
        show(3, 101, 0);
        lookUp("Ba", "");
        assertEquals(102, count(page()));
        // Matching ignores case, so "carl" finds 103; "Carl" with "Bz" also gives 103.
        lookUp("carl", "clark");
        assertEquals(103, count(page()));
        lookUp("Carl", "Bz");
        assertEquals(103, count(page()));
        Object board = page();
        // A name past the last record changes nothing: the same board object stays, still on 103.
        lookUp("Zz", "");
        assertSame(board, page());
        assertEquals(103, count(page()));

        show(2, 101, 0);
        // On a list page the look-up keeps the page type and opens record 103.
        lookUp("Clark", "");
        assertTrue(page() instanceof ListPanel);
        assertEquals(103, count(page()));

        show(1, 101, 0);
        LookupList list = ListScrollPane.getList((ListScrollPane) page());
        // On an index list the look-up only moves the selection, to row 1 for "Bak", and a name
        // past the end leaves it there.
        lookUp("Bak", "");
        assertEquals(1, list.getSelectedIndex());
        lookUp("Zz", "");
        assertEquals(1, list.getSelectedIndex());
    }

    @Test(timeout = 60000)
    public void lookUpInAnIndexListWhoseIndexesCannotBeOpenedFindsNothing() throws Exception {
        // the table without its index files
        Path dir = Files.createTempDirectory("noindex");
        // Copies only the table and memo files, so the table opens with no index files beside it.
        for (String name : new String[] {"summarytable.dbf", "summarytable.fpt"})
            Files.copy(new File("data", name).toPath(), dir.resolve(name));
        SummaryTable table = new SummaryTable(dir + File.separator, DataBuilder.CODES);
        SummaryTable shown = Settings.primaryHandler;
        int[] selected = {0};
        SwingUtilities.invokeAndWait(() -> {
            // The shared handler is swapped only inside this event-thread task and restored in
            // finally, so other pages never see the temporary table.
            Settings.primaryHandler = table;
            try {
                ListScrollPane pane = new ListScrollPane();
                pane.scrollToMatch("Bak", "");
                selected[0] = ListScrollPane.getList(pane).getSelectedIndex();
            } finally {
                Settings.primaryHandler = shown;
            }
        });
        // Closed only after the original handler is back in place.
        table.close();
        // With no usable index, the match selects nothing and the index stays at -1.
        assertEquals(-1, selected[0]);
    }

    @Test(timeout = 60000)
    public void recordListAndPageShowEveryEntryAndEveryRowView() throws Exception {
        ListPanel lp = (ListPanel) show(2, 101, 1030);
        PageListView view = ListPanel.accessList(lp);
        // Depth 1030 selects the entry with that value, the third of 1010, 1020 and 1030, at index
        // 2.
        assertEquals(2, view.getSelectedIndex());
        assertEquals(3, ((ResultTableModel) lp.getModel()).getTotalCount());
        String[] notes = {"A1", "A3", "A5"};
        for (int i = 0; i < 3; i++) {
            ListRow item = (ListRow) RecordPagesTest.at(view.getModel(), i);
            assertEquals(1010 + 10 * i, item.value);
            assertEquals(notes[i], item.valueText);
        }
        key(view, KeyEvent.VK_ENTER);
        BoardPanel board = (BoardPanel) page();
        assertEquals(101, board.getModel().getCount());

        PageView content = BoardPanel.viewOf(board).contentList;
        // Each of the three entries contributes one of each of these row parts.
        assertEquals(3, all(content, IconLabelRow.class, new ArrayList<>()).size());
        assertEquals(3, all(content, WrappedTextPanel.class, new ArrayList<>()).size());
        assertEquals(3, all(content, TextLabel.class, new ArrayList<>()).size());
        assertEquals(3, all(content, WrappedTextView.class, new ArrayList<>()).size());
        // the record's label on top and the memo of its one expanded entry
        assertEquals(2, all(content, TextLinesPanel.class, new ArrayList<>()).size());
        // Every part is laid out with a height above zero.
        for (Component c : content.getComponents())
            assertTrue(c.getHeight() > 0);
    }

    @Test(timeout = 60000)
    public void clicksInAPageFollowItsCrossReferences() throws Exception {
        // a listing entry of the record page opens its span
        BoardPanel board = (BoardPanel) show(3, 101, 0);
        WrappedTextView table = first(board, WrappedTextView.class);
        // The first point whose hitTest finds an area opens a list on SpanPages with a count of 4.
        click(table, spot(table, p -> table.hitTest(p) != null), 1);
        settle();
        assertTrue(((ListPanel) page()).getModel() instanceof SpanPages);
        assertEquals(4, count(page()));

        // a marked phrase of the record page opens its bookmark
        board = (BoardPanel) show(3, 101, 0);
        // The board is opened again, so this click starts from the record page and not from the
        // span list.
        WrappedTextPanel phrase = first(board, WrappedTextPanel.class);
        click(phrase, spot(phrase, p -> phrase.regionAt(p) != null), 1);
        settle();
        assertTrue(((ListPanel) page()).getModel() instanceof BookmarkPages);
        assertEquals(1, count(page()));

        // in a bookmark's page, the row title opens the record, a phrase the bookmark
        Object grid = show(6, 1, 0);
        IconLabelRow title = first(grid, IconLabelRow.class);
        // The point (5, 4) near the title's top left is enough to open record 101.
        click(title, new Point(5, 4), 1);
        settle();
        assertEquals(101, count(page()));

        grid = show(6, 1, 0);
        WrappedTextPanel text = first(grid, WrappedTextPanel.class);
        click(text, spot(text, p -> text.regionAt(p) != null), 1);
        settle();
        assertTrue(((ListPanel) page()).getModel() instanceof BookmarkPages);
        assertEquals(1, count(page()));
    }

    @Test
    public void blankLocationHasNoPartsAndEachMemoSeparatorInTurnIsReplaced() {
        ParsedEntry e = new ParsedEntry();
        e.location = "   ";
        assertNull(e.getSubPart());
        assertNull(e.getTail());
        // The expected string shows the three separators becoming a space, a newline and a space,
        // in turn.
        assertEquals("a b\nc d", MemoTable.decode("a\u008Db\r\nc\uFFFDd"));
    }

    // the names of the related items of the entry in the given row of a record page
    static List<String> related(int record, int entry) throws Exception {
        BoardPanel board = (BoardPanel) show(3, record, 0);
        IconLabelRow row = all(board, IconLabelRow.class, new ArrayList<>()).get(entry);
        // The click is posted, so the pop-up appears later and is found by polling in dialog.
        click(row, spot(row, p -> row.isOverIcon(p)), 1);
        JDialog popup = dialog(ResultListPane.class);
        JList list = first(popup, JList.class);
        List<String> names = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++)
                names.add(((ReleaseInfo) list.getModel().getElementAt(i)).getDisplayName().trim());
            // Disposed here, so the next call to dialog cannot find this pop-up.
            popup.dispose();
        });
        return names;
    }

    @Test(timeout = 60000)
    public void rowIconShowsTheRelatedItemsOfTheEntry() throws Exception {
        // the first entry of a record has only its own
        assertEquals(List.of("Edition 1 Oak 2010", "Edition 2 Elm 2010"), related(102, 0));
        // one that follows on from the entry before it has that entry's items too
        assertEquals(List.of("Edition 1 Oak 1010", "Edition 2 Elm 1010", "Edition 1 Oak 1020", "Edition 2 Elm 1020"), related(101, 1));
    }
}

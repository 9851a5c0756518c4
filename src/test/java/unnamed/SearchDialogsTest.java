/*
 * Exercises combined search, the list switch, find by code and go to entry on a MainFrame of its
 * own, plus the buttons and keys of the input dialogs. Toolbar clicks are posted with invokeLater
 * because they open modal dialogs; the test thread then polls for the dialog, fills its text
 * fields in container order, presses a button chosen by action command, and polls again for the
 * result page or the not-found message box. Each poll checks every 50 ms, up to 200 times (about
 * 10 s), before failing. The frame is shared, so each test either compares against the page it
 * started on or selects one itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Combined search, list switch, find by code and go to entry, each started from its toolbar
 * button on data/, and the input dialogs they start in.
 */
public class SearchDialogsTest {

    /**
     * Built directly with the blank launch word, not through AppLauncher as StartTest does.
     */
    private static MainFrame frame;

    @BeforeClass
    public static void start() {
        frame = new MainFrame(new String[] {""});
    }

    @Test
    public void combinedSearchListsCommonPagesAndSwitchesToList() throws Exception {
        // Jane and Doe go into the first two fields and Apple into the seventh; the search keeps
        // only the pages common to the terms, here 1010 and 1020.
        ask(MainFrame.getDialogButton(frame), "ok", "Jane", "Doe", "", "", "", "", "Apple", "", "");
        waitFor(() -> current() instanceof CombinedSearchGridPanel);
        CombinedSearch level = (CombinedSearch) ((CombinedSearchGridPanel) current()).getDataModel();
        assertPages(level, 1010, 1020);

        // The switch shows the very same model object on a list page, not a copy.
        click(MainFrame.getDispatchButton(frame));
        waitFor(() -> current() instanceof ListPanel);
        assertSame(level, ((ListPanel) current()).getModel());
    }

    @Test
    public void combinedSearchWithoutCommonPageSaysSo() throws Exception {
        PageHost before = current();
        // Jane Doe and Mango share no page, so a message box appears and the current page stays as
        // it was.
        ask(MainFrame.getDialogButton(frame), "ok", "Jane", "Doe", "", "", "", "", "Mango", "", "");
        closeMessage();
        assertSame(before, current());
    }

    @Test
    public void levelWithATermThatNamesNothingHasNoPage() {
        // One term names nothing, so the level has no page at all.
        assertPages(CombinedSearch.create(new String[] {"Nobody", "", ""}, new String[] {"Here", "", ""},
                new String[] {"Apple", "Nothing", ""}));
    }

    @Test
    public void findByCodeOpensTheRecordOrSaysSo() throws Exception {
        ask(MainFrame.getFindButton(frame), "ok", "b3-x");
        // The record found for "b3-x" is checked by its model's count of 102.
        waitFor(() -> current() instanceof BoardPanel && ((BoardPanel) current()).getModel().getCount() == 102);

        ask(MainFrame.getFindButton(frame), "ok", "Z9");
        // An unknown code shows a message box and leaves the record found before on screen.
        closeMessage();
        assertEquals(102, ((BoardPanel) current()).getModel().getCount());
    }

    @Test
    public void goToEntryMovesToFirstAtOrAfterCodeOrSaysSo() throws Exception {
        // Puts a list page on screen so that go to entry has a list to move in.
        SwingUtilities.invokeAndWait(() -> frame.onSelected(new SelectionEvent(frame, 2, 101, 0)));
        ListPanel list = (ListPanel) current();
        ask(MainFrame.getExportButton(frame), "ok", "1", "1", "2");
        // Code 1 1 2 moves the selection to row 1.
        waitFor(() -> ListPanel.accessList(list).getSelectedIndex() == 1);

        ask(MainFrame.getExportButton(frame), "ok", "2", "1", "1");
        // Nothing lies at or after 2 1 1, so a message box appears and the selection stays on row
        // 1.
        closeMessage();
        assertEquals(1, ListPanel.accessList(list).getSelectedIndex());
    }

    @Test
    public void buttonsAndKeysCloseOrRestoreTheDialog() throws Exception {
        // Built non-modal, so the constructor does not block; the dialog is never shown, so its
        // buttons and fields are used without it being visible.
        PaddedCodeDialog d = new PaddedCodeDialog(new JFrame(), "", false);
        fill(d, "7", "8", "12");
        // Parts are left-padded with spaces: "7" to four characters, "8" to two, and "12" already
        // fills its two.
        assertEquals("   7", d.getFirstPart());
        assertEquals(" 8", d.getSecondPart());
        assertEquals("12", d.getThirdPart());

        d = new PaddedCodeDialog(new JFrame(), "", false);
        // A new dialog's restore button brings back the values typed into the previous one.
        press(d, "restore");
        assertEquals("7", fields(d).get(0).getText());
        assertEquals("12", fields(d).get(2).getText());
        assertTrue(d.isDisplayable());
        press(d, CANCEL);
        assertFalse(d.isDisplayable());
        // Cancel disposes the dialog and reports CANCELLED; OK, Enter and Escape below are checked
        // the same way, OK and Enter giving 1.
        assertEquals(InputDialog.CANCELLED, d.getResult());

        d = new PaddedCodeDialog(new JFrame(), "", false);
        press(d, "ok");
        assertFalse(d.isDisplayable());
        assertEquals(1, d.getResult());

        CodeInputDialog c = new CodeInputDialog(new JFrame(), "", false);
        key(c, KeyEvent.VK_ESCAPE);
        assertFalse(c.isDisplayable());
        assertEquals(InputDialog.CANCELLED, c.getResult());

        c = new CodeInputDialog(new JFrame(), "", false);
        key(c, KeyEvent.VK_ENTER);
        assertFalse(c.isDisplayable());
        assertEquals(1, c.getResult());
    }

    @Test
    public void cancelledSearchDoesNothing() throws Exception {
        PageHost before = current();
        ask(MainFrame.getDialogButton(frame), CANCEL, "Tom", "Gray");
        // Nothing can be polled for after a cancel, so the test waits a fixed 300 ms and then
        // flushes the event queue before checking that nothing changed.
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
        assertSame(before, current());
        assertEquals(null, findMessage());
    }

    private static PageHost current() {
        return MainFrame.getCurrentPanel(frame);
    }

    /**
     * Checks the page count first, then each position's page number through resolveIndex.
     */
    private static void assertPages(CombinedSearch level, int... pages) {
        assertEquals(pages.length, level.getMaxIndex());
        for (int i = 0; i < pages.length; i++)
            assertEquals(pages[i], level.resolveIndex(i));
    }

    /** Clicks a toolbar button, waits for its input dialog, types the values and presses a button. */
    private static void ask(AbstractButton button, String answer, String... values) throws Exception {
        click(button);
        InputDialog d = (InputDialog) waitWindow(w -> w instanceof InputDialog);
        fill(d, values);
        press(d, answer);
        // The dialog closing means the action that opened it has gone on; what it shows afterwards
        // is polled for by the caller.
        waitFor(() -> !d.isShowing());
    }

    private static void click(AbstractButton button) {
        // Posted, not waited for, because the button opens a modal dialog that would block until
        // it closed.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Values go to the fields by position; more values than fields throws inside invokeAndWait and
     * fails the test.
     */
    private static void fill(InputDialog d, String... values) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < values.length; i++)
                fields(d).get(i).setText(values[i]);
        });
    }

    // the buttons are told apart by their commands; Cancel has none
    private static final String CANCEL = "";

    /**
     * Clicks the first button, in depth-first order, whose action command equals the text; if none
     * matches, fail runs on the event thread and its error reaches the test through invokeAndWait.
     */
    private static void press(Container c, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Component b : all(c, new ArrayList<Component>()))
                if (b instanceof AbstractButton && text.equals(((AbstractButton) b).getActionCommand())) {
                    ((AbstractButton) b).doClick();
                    return;
                }
            fail("no button " + text);
        });
    }

    /**
     * Calls the first field's key listeners directly instead of dispatching, so focus and key
     * bindings play no part; only listeners on that field see the key.
     */
    private static void key(InputDialog d, int code) throws Exception {
        JTextField f = fields(d).get(0);
        KeyEvent e = new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> {
            for (KeyListener l : f.getKeyListeners())
                l.keyPressed(e);
        });
    }

    private static List<JTextField> fields(Container c) {
        List<JTextField> list = new ArrayList<JTextField>();
        for (Component f : all(c, new ArrayList<Component>()))
            if (f instanceof JTextField)
                list.add((JTextField) f);
        return list;
    }

    /**
     * Pre-order walk that adds every descendant, nested ones included, to the given list.
     */
    private static List<Component> all(Container c, List<Component> into) {
        for (Component child : c.getComponents()) {
            into.add(child);
            if (child instanceof Container)
                all((Container) child, into);
        }
        return into;
    }

    /**
     * The message box is found as a showing window that contains a JOptionPane.
     */
    private static Window findMessage() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof Container && !ofType(w, JOptionPane.class).isEmpty())
                return w;
        return null;
    }

    private static List<Component> ofType(Container c, Class<?> type) {
        List<Component> list = new ArrayList<Component>();
        for (Component f : all(c, new ArrayList<Component>()))
            if (type.isInstance(f))
                list.add(f);
        return list;
    }

    /** Waits for the "not found" message box and closes it. */
    private static void closeMessage() throws Exception {
        // Accepts only the window findMessage returns, so the message box is the window waited
        // for.
        Window w = waitWindow(x -> findMessage() == x);
        press((Container) w, "OK");
        waitFor(() -> !w.isShowing());
    }

    private interface WindowTest {
        boolean test(Window w);
    }

    /**
     * Checks the showing windows every 50 ms, up to 200 times, and fails when none passes the
     * test.
     */
    private static Window waitWindow(WindowTest t) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && t.test(w))
                    return w;
            Thread.sleep(50);
        }
        fail("no window");
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        // The condition is checked once more after the loop, so the assertion reports its final
        // state.
        assertTrue(condition.getAsBoolean());
    }
}

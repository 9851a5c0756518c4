/*
 * Starts the program as its launcher does and checks the window it opens, its help, its key
 * bindings, its launch-word check and the ways it ends. start() is shared with RecordPagesTest: it
 * notes the frames already open, calls AppLauncher.main and returns the new showing MainFrame.
 * Tests that must end the program or answer the data-folder question run this class's main in a
 * child process through CopyAndUpdateTest.run and check its exit code, with args[0] choosing what
 * main does. Private members of MainFrame are reached by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.JHelpContentViewer;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start (README command), welcome page, help, keys and exit of the main window. */
public class StartTest {
    static MainFrame frame;

    // started as the README command starts it, with the blank launch word
    static MainFrame start() {
        // Frames open before the launch are excluded, so a window left by an earlier test is never
        // returned.
        java.util.List<Frame> before = java.util.Arrays.asList(Frame.getFrames());
        // The loop after this call finds the window only if main has shown it by the time it
        // returns; otherwise start returns null.
        AppLauncher.main(new String[] {""});
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame && f.isShowing() && !before.contains(f)) return (MainFrame) f;
        return null;
    }

    @BeforeClass
    public static void setUp() { frame = start(); }

    /**
     * The toolbar is the component in the NORTH slot of the content pane's BorderLayout.
     */
    static JComponent toolbar(MainFrame f) {
        return (JComponent) ((BorderLayout) f.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
    }

    static void press(MainFrame f, KeyStroke ks) throws Exception {
        JComponent c = toolbar(f);
        // The action bound to the keystroke in the toolbar's when-in-focused-window map;
        // notifyAction runs it without the window needing focus, and runs nothing when no action
        // is bound.
        Action a = c.getActionMap().get(c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(ks));
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, ks.getModifiers(), ks.getKeyCode(), KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> SwingUtilities.notifyAction(a, ks, e, c, ks.getModifiers()));
    }

    static HelpBroker broker() throws Exception {
        // helpBroker is read with get(null), so it is a static field.
        Field f = MainFrame.class.getDeclaredField("helpBroker");
        f.setAccessible(true);
        return (HelpBroker) f.get(null);
    }

    @Test
    public void startShowsWindowWithToolbarAndWelcomePage() {
        assertNotNull(frame);
        assertTrue(toolbar(frame).getComponentCount() > 0);
        assertTrue(MainFrame.getCurrentPanel(frame) instanceof WelcomePanel);
        assertEquals(4, frame.getJMenuBar().getMenuCount());
    }

    @Test(timeout = 60000)
    public void welcomeButtonOpensFirstRecordPage() throws Exception {
        // A frame of its own, so the shared frame keeps its welcome page; it is disposed at the
        // end.
        MainFrame f = start();
        WelcomePanel w = (WelcomePanel) MainFrame.getCurrentPanel(f);
        SwingUtilities.invokeAndWait(() -> w.startButton.doClick());
        assertTrue(MainFrame.getCurrentPanel(f) instanceof BoardPanel);
        f.dispose();
    }

    @Test
    public void helpItemsShowTheirPages() throws Exception {
        // The first item of menu 2 is a help viewer already showing menu.html; the first item of
        // menu 3 opens the help broker on tools.html.
        JHelpContentViewer v = (JHelpContentViewer) frame.getJMenuBar().getMenu(2).getMenuComponent(0);
        assertTrue(v.getCurrentURL().toString().endsWith("/menu.html"));
        SwingUtilities.invokeAndWait(() -> frame.getJMenuBar().getMenu(3).getItem(0).doClick());
        assertTrue(broker().isDisplayed());
        assertTrue(broker().getCurrentURL().toString().endsWith("/tools.html"));
    }

    // a help page follows a link when it is clicked, not when the mouse passes over it
    @Test(timeout = 60000)
    public void helpPanelFollowsClickedLinksOnly() throws Exception {
        HelpPanel p = new HelpPanel("/help/menu.html");
        URL key = HelpPanel.class.getResource("/help/key.html");
        for (HyperlinkEvent.EventType type : new HyperlinkEvent.EventType[] {HyperlinkEvent.EventType.ENTERED, HyperlinkEvent.EventType.ACTIVATED}) {
            // The ENTERED event must leave the page as it was and the ACTIVATED event must load
            // key.html; the event type serves as the assertion message.
            SwingUtilities.invokeAndWait(() -> p.editorPane.fireHyperlinkUpdate(new HyperlinkEvent(p.editorPane, type, key)));
            for (int i = 0; i < 40 && !key.equals(p.editorPane.getPage()); i++) Thread.sleep(50); // the page loads in the background
            assertEquals(type.toString(), type == HyperlinkEvent.EventType.ACTIVATED, key.equals(p.editorPane.getPage()));
        }
    }

    @Test(timeout = 60000)
    public void keyRunsItsOwnActionOnly() throws Exception {
        Object page = MainFrame.getCurrentPanel(frame);
        // L opens key.html in help and leaves the current page in place.
        press(frame, KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
        assertTrue(broker().getCurrentURL().toString().endsWith("/key.html"));
        assertSame(page, MainFrame.getCurrentPanel(frame));
    }

    @Test(timeout = 60000)
    public void wrongLaunchWordIsRefused() throws Exception {
        Method m = MainFrame.class.getDeclaredMethod("checkArgs", String[].class);
        m.setAccessible(true);
        Object[] result = new Object[1];
        // checkArgs runs on its own thread because it shows a message box and waits there; an
        // exception from invoke is kept as the result instead of being lost in the thread.
        Thread t = new Thread(() -> {
            try { result[0] = m.invoke(frame, (Object) new String[] {"x"}); } catch (Exception e) { result[0] = e; }
        });
        t.start();
        // Closing the message box lets checkArgs return, and it must return false for the word
        // "x".
        PrimaryRecordsTest.dialog(javax.swing.JOptionPane.class).dispose();
        t.join();
        assertEquals(Boolean.FALSE, result[0]);
    }

    // in a folder without the data: the 1st button asks again, the 2nd exits, the 3rd opens the chooser
    @Test(timeout = 120000)
    public void dataFolderQuestionRunsEachButtonsBranch() throws Exception {
        // An empty folder as the child's working directory, so the program starts without its
        // data.
        File dir = java.nio.file.Files.createTempDirectory("nodata").toFile();
        String data = new File("data").getAbsolutePath();
        // Answers 0 then 1: the question comes back after the first button, and the second button
        // ends the child with code 1.
        assertEquals(1, CopyAndUpdateTest.run(dir, StartTest.class.getName(), "ask", "0", "1"));
        // Answer 2 opens the chooser, and data/ is picked in it; the child ends with 0 from the
        // thread in main, and reader.cfg then holds that path.
        assertEquals(0, CopyAndUpdateTest.run(dir, StartTest.class.getName(), "ask", "2", data));
        assertEquals(data, new String(java.nio.file.Files.readAllBytes(new File(dir, "reader.cfg").toPath())).trim());
    }

    @Test(timeout = 120000)
    public void exitItemCloseBoxAndQuitKeyEndTheProgram() throws Exception {
        String[] modes = {"item", "close", "key"};
        // The exit code expected for each way out; 5 would mean the child reached the end of main
        // without the program ending it.
        int[] codes = {1, 0, 1};
        for (int i = 0; i < modes.length; i++)
            assertEquals(modes[i], codes[i], CopyAndUpdateTest.run(new File("."), StartTest.class.getName(), modes[i]));
    }

    // the child program of the exit test: starts, then ends the way args[0] says
    public static void main(String[] args) throws Exception {
        // A background thread waits for findBaseDir and ends the process with 0, while this thread
        // answers each dialog in turn with the remaining arguments.
        if (args[0].equals("ask")) {
            new Thread(() -> { System.out.println(MainFrame.findBaseDir()); System.exit(0); }).start();
            for (int i = 1; i < args.length; i++) {
                JDialog d = PrimaryRecordsTest.dialog(JDialog.class);
                String answer = args[i];
                SwingUtilities.invokeAndWait(() -> {
                    java.util.List<javax.swing.AbstractButton> buttons = new java.util.ArrayList<>();
                    // If the dialog holds a file chooser the answer is a path to approve;
                    // otherwise it is the index of the button to press.
                    for (java.awt.Component c : PrimaryRecordsTest.all(d, java.awt.Component.class, new java.util.ArrayList<>())) {
                        if (c instanceof javax.swing.JFileChooser) {
                            ((javax.swing.JFileChooser) c).setSelectedFile(new File(answer));
                            ((javax.swing.JFileChooser) c).approveSelection();
                            return;
                        }
                        if (c instanceof javax.swing.JButton) buttons.add((javax.swing.JButton) c);
                    }
                    buttons.get(Integer.parseInt(answer)).doClick();
                });
                while (d.isShowing()) Thread.sleep(50);
            }
            // Keeps the ask mode from going on to start the window; the process ends by the
            // thread's exit or by the program's own.
            Thread.sleep(60000);
        }
        MainFrame f = start();
        if (args[0].equals("key")) {
            // Alt+X, sent through the toolbar's key bindings.
            press(f, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK));
        }
        SwingUtilities.invokeAndWait(() -> {
            // The third item of the first menu, or a window-closing event for the close box.
            if (args[0].equals("item")) f.getJMenuBar().getMenu(0).getItem(2).doClick();
            if (args[0].equals("close")) f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
        });
        // Reached only if none of the ways out ended the process first.
        System.exit(5);
    }
}

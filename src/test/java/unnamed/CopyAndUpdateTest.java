/*
 * Drives the program end to end in child JVMs. run starts java with this JVM's classpath in a
 * chosen folder and returns the exit code. When main runs as that child, it clicks the File menu's
 * items and encodes the outcome in its exit code. The tests set up a folder and start the child,
 * then inspect what it left behind: the local folder, reader.cfg, the patched table and
 * reader.ver. Update tests build deltas with the DeltaEncoder tool and serve or package them
 * through UpdateServer.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copying the data to the local folder, the online update and the two update tools. The program
 * names its folders and files relative to its working folder, so each try runs in a child JVM
 * working in a temporary folder that holds a copy of data/.
 */
public class CopyAndUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The child inherits stdio, so its output appears in the test log. The finally kills it even
     * when waitFor is interrupted, for instance by a JUnit timeout.
     */
    static int run(File dir, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        cmd.addAll(List.of(args));
        Process child = new ProcessBuilder(cmd).directory(dir).inheritIO().start();
        try {
            return child.waitFor();
        } finally {
            child.destroyForcibly();
        }
    }

    /**
     * Copies only the top-level files of data/. Files.copy refuses an existing target, so every
     * call needs the fresh folder that tmp.newFolder gives.
     */
    File folderWithData() throws IOException {
        File dir = tmp.newFolder();
        new File(dir, "data").mkdir();
        for (File f : new File("data").listFiles())
            Files.copy(f.toPath(), dir.toPath().resolve("data").resolve(f.getName()));
        return dir;
    }

    // the delta from the file name in dir to next, made by the DeltaEncoder tool
    byte[] delta(File dir, String name, byte[] next) throws Exception {
        Path file = tmp.newFile().toPath();
        Files.write(file, next);
        // DeltaEncoder create runs inside dir with the bare file name, compares dir's copy against
        // the temporary next file, and leaves update.delta in dir, which is read back.
        assertEquals(0, run(dir, "unnamed.DeltaEncoder", "create", name, file.toString()));
        return Files.readAllBytes(dir.toPath().resolve("update.delta"));
    }

    /**
     * Only the first line of reader.ver is compared, trailing blank included.
     */
    static String versionLine(File dir) throws IOException {
        return Files.readAllLines(dir.toPath().resolve("reader.ver")).get(0);
    }

    @Test(timeout = 120000)
    public void copyPutsTheDataIntoTheLocalFolderAndReadsFromThere() throws Exception {
        File dir = folderWithData();
        // Exit code 2 is the count of dialogs the child answered over its three copy runs. Codes
        // 98 and 99 would report a page or open-table failure instead.
        assertEquals(2, run(dir, CopyAndUpdateTest.class.getName(), "copy"));
        for (File f : new File(dir, "data").listFiles())
            assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()),
                    Files.readAllBytes(dir.toPath().resolve("local").resolve(f.getName())));
        // The first line of reader.cfg must name the local folder after the copy.
        assertEquals("local", Files.readAllLines(dir.toPath().resolve("reader.cfg")).get(0));
    }

    @Test(timeout = 120000)
    public void aFailedCopyGoesOnReadingTheDataFolder() throws Exception {
        File dir = folderWithData();
        new File(dir, "local/memotable.dbf").mkdirs();
        // each copy fails on the table in the way; the pages still work, from the tables in data/
        assertEquals(99, run(dir, CopyAndUpdateTest.class.getName(), "copy"));
    }

    @Test(timeout = 120000)
    public void updateDownloadsAppliesAndRecordsTheVersion() throws Exception {
        File dir = folderWithData(), data = new File(dir, "data");
        Path table = data.toPath().resolve("memotable.dbf");
        byte[] old = Files.readAllBytes(table), next = old.clone();
        // Flipping one bit of the middle byte makes the tables differ by a small, known change.
        next[next.length / 2] ^= 1;
        HttpServer server = UpdateServer.serve(delta(data, "memotable.dbf", next), 0);
        int stopped;
        // The socket binds a free port and closes at once, so the first update targets a port with
        // nothing listening.
        try (ServerSocket s = new ServerSocket(0)) { stopped = s.getLocalPort(); }
        try {
            // with no server the update reports the failure and changes nothing
            assertEquals(2, run(dir, "-Dupdate.url=http://localhost:" + stopped + "/", CopyAndUpdateTest.class.getName(), "update"));
            assertArrayEquals(old, Files.readAllBytes(table));
            assertEquals("reader-version: 3.0.0 ", versionLine(data));
            assertEquals(0, run(dir, "-Dupdate.url=http://localhost:" + server.getAddress().getPort() + "/",
                    CopyAndUpdateTest.class.getName(), "update"));
        } finally {
            server.stop(0);
        }
        // After the served update, the table holds exactly the changed bytes and the version line
        // has moved on.
        assertArrayEquals(next, Files.readAllBytes(table));
        assertEquals("reader-version: 3.0.1 ", versionLine(data));
    }

    @Test(timeout = 60000)
    public void appUpdaterAppliesTheArchiveInItsFolder() throws Exception {
        File dir = tmp.newFolder();
        Files.write(dir.toPath().resolve("t.dbf"), "old table".getBytes());
        Files.write(dir.toPath().resolve("reader.ver"), "reader-version: 3.0.0 \n".getBytes());
        // The delta is built in dir against t.dbf and packed into update300.zip, the archive name
        // that goes with the version line written just above.
        Files.write(dir.toPath().resolve("update300.zip"), UpdateServer.archive(delta(dir, "t.dbf", "new table".getBytes())));
        assertEquals(0, run(dir, "unnamed.AppUpdater"));
        assertEquals("new table", Files.readString(dir.toPath().resolve("t.dbf")));
        assertEquals("reader-version: 3.0.1 ", versionLine(dir));
        // the archive's class loads in debug mode too
        Settings.debugMode = true;
        try {
            // The class only has to resolve from the archive; it is never instantiated or run.
            assertEquals("Update300", new ZipClassLoader(dir.toPath().resolve("update300.zip").toString()).loadClass("Update300").getName());
        } finally {
            Settings.debugMode = false;
        }
        // version 4.0.0 looks for update400.zip and leaves this archive alone
        Files.write(dir.toPath().resolve("reader.ver"), "reader-version: 4.0.0 \n".getBytes());
        assertEquals(0, run(dir, "unnamed.AppUpdater"));
        assertEquals("reader-version: 4.0.0 ", versionLine(dir));
    }

    @Test(timeout = 60000)
    public void deltaEncoderMakesAndAppliesADelta() throws Exception {
        File dir = tmp.newFolder();
        byte[] old = "0123456789abcdef".repeat(600).getBytes(), next = (new String(old) + "tail").getBytes();
        // The pattern gives 9600 bytes plus a 4-byte tail. Every 997th byte from index 5 (5, 1002,
        // ... 8978, ten in all) becomes '#', which the pattern never contains. The delta must
        // still stay under 200 bytes.
        for (int i = 5; i < next.length - 4; i += 997) next[i] = '#';
        Files.write(dir.toPath().resolve("t.dbf"), old);
        assertTrue(delta(dir, "t.dbf", next).length < 200);
        assertEquals(0, run(dir, "unnamed.DeltaEncoder", "apply", "update.delta"));
        assertArrayEquals(next, Files.readAllBytes(dir.toPath().resolve("t.dbf")));
        // a delta that names its file by the full path changes nothing outside the folder it is applied in
        File elsewhere = tmp.newFolder();
        // This delta is built in another empty folder and names dir's t.dbf by absolute path,
        // changing it back to the old contents. Applied from elsewhere, it must leave dir's t.dbf
        // equal to next.
        Files.write(elsewhere.toPath().resolve("update.delta"), delta(tmp.newFolder(), dir.toPath().resolve("t.dbf").toString(), old));
        assertEquals(0, run(elsewhere, "unnamed.DeltaEncoder", "apply", "update.delta"));
        assertArrayEquals(next, Files.readAllBytes(dir.toPath().resolve("t.dbf")));
    }

    /**
     * Depth-first search for the first JOptionPane in a component tree. A matching child is
     * searched twice, once to test it and once to return it.
     */
    static JOptionPane pane(Component c) {
        if (c instanceof JOptionPane) return (JOptionPane) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                if (pane(k) != null) return pane(k);
        return null;
    }

    /**
     * In the child JVM: starts the program, answers Yes/OK to every question and message it shows,
     * and runs the File menu's copy item twice and a third time cancelled at once, from a record
     * page ("copy"), or its update item once ("update"). Exits with the number of dialogs shown,
     * 98 if next and previous do not work on the page after a copy, or 99 if, after copying, a
     * table is still open elsewhere than in the local folder; a successful update exits on its own with 0.
     */
    // the title of the page after the toolbar's button of the given action
    static String title(MainFrame f, Class<?> action) throws Exception {
        // A one-element array carries the result out of the event-thread lambda. The second
        // invokeAndWait is queued after the click has been handled, so it reads the page the click
        // opened.
        String[] title = new String[1];
        SwingUtilities.invokeAndWait(() -> RecordPagesTest.button(StartTest.toolbar(f), action).doClick());
        SwingUtilities.invokeAndWait(() -> title[0] = MainFrame.getCurrentPanel(f).getCurrentEntry().getLabel().trim());
        return title[0];
    }

    public static void main(String[] args) throws Exception {
        // A synchronized Vector, because the timer adds entries on the event thread while main
        // reads the size at the end.
        List<Integer> shown = new Vector<>();
        Set<Window> seen = new HashSet<>();
        new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JOptionPane p = pane(w);
                // answered a tick after it is first seen, once its dialog has cleared the answer on showing
                if (w.isShowing() && p != null && p.getValue() == JOptionPane.UNINITIALIZED_VALUE && !seen.add(w)) {
                    // The message type is recorded, but only the count reaches the exit code.
                    shown.add(p.getMessageType());
                    p.setValue(JOptionPane.YES_OPTION);
                }
            }
        }).start();
        // The program runs inside this JVM, so its frames, this timer and System.exit share one
        // process.
        AppLauncher.main(new String[] {""});
        MainFrame frame = null;
        // The last MainFrame found is used. If none is open, frame stays null and the menu lookup
        // throws.
        for (Frame f : Frame.getFrames())
            if (f instanceof MainFrame) frame = (MainFrame) f;
        JMenu file = frame.getJMenuBar().getMenu(0);
        // Item 0 of the File menu is copy and item 1 is update, so any argument other than "copy"
        // runs the update once.
        int item = args[0].equals("copy") ? 0 : 1;
        MainFrame f = frame;
        // For copy, a selection event first opens a record page, so title later has a current
        // entry to read.
        if (item == 0) SwingUtilities.invokeAndWait(() -> f.onSelected(new SelectionEvent(f, 3, 101, 0)));
        for (int n = 0; n < (item == 0 ? 3 : 1); n++) {
            // The third click turns loading on within the same event-thread task as the menu
            // action, and that is what cancels the copy.
            boolean cancel = n == 2;
            SwingUtilities.invokeAndWait(() -> {
                file.getItem(item).doClick();
                if (cancel) MainFrame.setLoading(f, true);
            });
            // Joins every copy or update worker alive at this moment; a worker that starts later
            // is not waited for.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t instanceof FileCopier || t instanceof InstallUpdater) t.join();
            // After each copy, the next and previous toolbar buttons must land on the two records
            // the data set puts there, otherwise the exit code is 98.
            if (item == 0 && !(title(f, ExecuteAction.class).equals("Ben Baker") && title(f, ExecuteAltAction.class).equals("Anna Adams")))
                System.exit(98);
        }
        if (item == 0) {
            int tables = 0;
            // Reads this process's open descriptors through /proc/self/fd, which needs Linux.
            // Links that fail to resolve, such as descriptors closed during the walk, are skipped.
            for (File fd : new File("/proc/self/fd").listFiles()) {
                String open;
                try { open = Files.readSymbolicLink(fd.toPath()).toString(); } catch (IOException e) { continue; }
                if (open.endsWith(".dbf") && !open.contains(File.separator + "local" + File.separator)) System.exit(99);
                if (open.endsWith(".dbf")) tables++;
            }
            // Finding no open table at all also fails, so the check cannot pass with nothing open.
            if (tables == 0) System.exit(99);
        }
        // Reaching this point means every check passed. The exit code is the number of dialogs
        // answered, which each test compares with what it expects.
        System.exit(shown.size());
    }
}

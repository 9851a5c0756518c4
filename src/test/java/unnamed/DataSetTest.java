/*
 * Checks the files DataBuilder wrote in data/ through the program's handlers. Every index is
 * walked in key order and searched for each record. The Matcher modes are tried on one index, and
 * several threads borrow and return columns of one table. Encrypted copies are read with and
 * without the key, and new tables and index files made in a temporary folder are read back. The
 * tests share DataBuilder.indexes and need data/ to be built beforehand.
 */
package unnamed;

import static org.junit.Assert.*;

import app.dbf.AbstractTable;
import app.dbf.CipherRandomAccessFile;
import app.dbf.DbfTable;
import app.dbf.FieldSpec;
import app.dbf.KeySource;
import app.dbf.Matcher;
import app.dbf.Options;
import app.dbf.PagedFile;
import app.dbf.TreeMatcher;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import org.junit.Test;

/** The stand-in data set in data/, read through the handlers as MainFrame opens them. */
public class DataSetTest {

    static final String DATA = "data" + File.separator;
    static final int[] CODES = DataBuilder.CODES;

    @Test
    public void everyIndexWalksInKeyOrderAndFindsEachRecord() throws IOException {
        Object[][] indexes = DataBuilder.indexes(DATA);
        for (int i = 0; i < indexes.length; i++) {
            AbstractTable t = (AbstractTable) indexes[i][0];
            String name = (String) indexes[i][1];
            KeySource keys = (KeySource) indexes[i][2];
            Options o = (Options) indexes[i][3];
            assertTrue(name, t.getRecordCount() >= 2);
            // The column is the index name after its first underscore, so "transactionfile_pair"
            // opens "pair".
            Matcher m = t.openColumn(name.substring(name.indexOf('_') + 1));
            int n = 0;
            String last = "";
            // n is incremented in the update clause, the failing last scan included, so it ends
            // equal to the number of records visited.
            for (boolean ok = m.findFirst(o); ok; ok = m.scanForward(o), n++) {
                // Keys may repeat but never decrease; the empty starting value accepts any first
                // key.
                assertTrue(name, keys.keyOf(o).compareTo(last) >= 0);
                last = keys.keyOf(o);
            }
            assertEquals(name, t.getRecordCount(), n);
            for (int r = 1; r <= t.getRecordCount(); r++) {
                assertTrue(t.readRecord(o, r));
                String key = keys.keyOf(o);
                // findWithMode loads the found record into o, and the next assertion checks that
                // it carries the same key. With duplicate keys, such as the suffix index, any
                // record with that key satisfies it.
                assertTrue(name + " " + key, m.findWithMode(o, Matcher.MODE_EXACT));
                assertEquals(name, key, keys.keyOf(o));
            }
        }
        for (int i = 0; i < indexes.length; i++)
            ((AbstractTable) indexes[i][0]).close();
    }

    @Test
    public void matcherModesFindHitsAndMisses() throws IOException {
        TransactionFile tf = new TransactionFile(DATA, CODES);
        Matcher m = tf.openColumn("pair");
        KeySource pair = new PairKeyFunction(tf);
        Bookmark b = new Bookmark();
        assertTrue(m.findFirst(b));
        assertEquals(1, b.number);
        assertFalse(m.scanBackward(b));
        assertTrue(m.findLast(b));
        assertEquals(3, b.number);
        assertFalse(m.scanForward(b));
        assertTrue(m.findLast(b) && m.scanBackward(b));
        assertEquals(2, b.number);
        // The queries are "Green", "Areen" and "Zreen" with an empty sort name. "Green" falls
        // between the second and third keys, so floor finds record 2 and ceiling record 3, while
        // "Areen" and "Zreen" lie before and after every key.
        int[][] cases = { // query name, mode, number found or 0 for a miss
            {'G', Matcher.MODE_EXACT, 0}, {'G', Matcher.MODE_FLOOR, 2}, {'G', Matcher.MODE_CEILING, 3},
            {'A', Matcher.MODE_FLOOR, 0}, {'A', Matcher.MODE_CEILING, 1},
            {'Z', Matcher.MODE_FLOOR, 3}, {'Z', Matcher.MODE_CEILING, 0}};
        for (int i = 0; i < cases.length; i++) {
            b.name = (char) cases[i][0] + "reen";
            b.sortName = "";
            b.number = 0;
            // TreeMatcher.contains tests only the key, while findWithMode also fills the record;
            // hits and misses must agree between the two.
            assertEquals("case " + i, cases[i][2] != 0, ((TreeMatcher) m).contains(pair.keyOf(b), cases[i][1]));
            assertEquals("case " + i, cases[i][2] != 0, m.findWithMode(b, cases[i][1]));
            if (cases[i][2] != 0)
                assertEquals("case " + i, cases[i][2], b.number);
        }
        b.name = "GRAY";
        b.sortName = "TOM";
        assertTrue(m.findWithMode(b, Matcher.MODE_EXACT));
        assertEquals(2, b.number);
        tf.close();
    }

    static void delete(File dir) {
        for (File f : dir.listFiles())
            f.delete();
        dir.delete();
    }

    @Test(timeout = 60000)
    public void threadsTakeAndGiveBackColumnsOfOneTableEachOnItsOwn() throws Exception {
        // a page's list loads on its own thread while the event thread opens the same columns
        AddressFile af = new AddressFile(DATA, CODES);
        // An identity set, so that two distinct matchers that happen to compare equal are still
        // counted separately.
        Set<Matcher> held = Collections.newSetFromMap(new IdentityHashMap<>());
        Throwable[] fault = new Throwable[1];
        long end = System.currentTimeMillis() + 1000;
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            threads[i] = new Thread(() -> {
                try {
                    while (fault[0] == null && System.currentTimeMillis() < end) {
                        Matcher m = af.openColumn("line");
                        synchronized (held) {
                            // add returns false if openColumn handed one matcher to two threads at
                            // the same time.
                            assertTrue("one matcher taken twice", held.add(m));
                        }
                        synchronized (held) {
                            held.remove(m);
                        }
                        // The matcher leaves held before it is returned, so a thread that receives
                        // it next does not see it as still taken.
                        af.cacheColumn(m);
                    }
                } catch (Throwable t) {
                    // The first failure is recorded, which ends every thread's loop; it is
                    // rethrown on the test thread after the joins.
                    fault[0] = t;
                }
            });
            threads[i].start();
        }
        for (Thread t : threads)
            t.join();
        af.close();
        if (fault[0] != null)
            throw new AssertionError(fault[0]);
    }

    @Test(timeout = 60000)
    public void encryptedTableAndIndexOpenWithTheKey() throws Exception {
        File tmp = Files.createTempDirectory("enc").toFile();
        String[][] files = {{"transactionfile.dbf", "transactionfile.edb"},
            {"transactionfile_pair.idx", "transactionfile_pair.eix"}};
        byte[][] written = new byte[files.length][];
        try {
            // the second time over the same files with the debug option on: same bytes on disk, same reads
            for (int debug = 0; debug < 2; debug++) {
                // The second pass writes the same files with the debug option on and must produce
                // identical bytes and identical reads.
                Options.debug = debug == 1;
                for (int i = 0; i < files.length; i++) {
                    byte[] plain = Files.readAllBytes(new File(DATA + files[i][0]).toPath());
                    String out = new File(tmp, files[i][1]).getPath();
                    CipherRandomAccessFile f = new CipherRandomAccessFile(out, "rw");
                    f.setKey(CODES);
                    // The file is written and read back in 1024-byte pieces.
                    for (int at = 0; at < plain.length; at += 1024)
                        f.write(plain, at, Math.min(1024, plain.length - at));
                    f.close();
                    byte[] disk = Files.readAllBytes(new File(out).toPath());
                    if (debug == 1)
                        assertArrayEquals(written[i], disk);
                    written[i] = disk;
                    // The encrypted bytes must differ from the plain ones over the plain length.
                    assertFalse(Arrays.equals(plain, Arrays.copyOf(disk, plain.length)));
                    for (int keyed = 0; keyed < 2; keyed++) {
                        f = new CipherRandomAccessFile(out, "r");
                        if (keyed == 1)
                            f.setKey(CODES);
                        byte[] back = new byte[plain.length];
                        for (int at = 0; at < back.length; at += 1024)
                            f.read(back, at, Math.min(1024, back.length - at));
                        f.seek(f.length() - 4); // reads at the end give what is left, then the end
                        assertEquals(4, f.read(new byte[8]));
                        assertEquals(-1, f.read());
                        assertEquals(-1, f.read(new byte[8]));
                        f.close();
                        // A read without the key must differ from the plain bytes, and a read with
                        // the key must equal them.
                        assertEquals(keyed == 1, Arrays.equals(plain, back));
                    }
                }
                TransactionFile tf = new TransactionFile(tmp.getPath() + File.separator, CODES);
                Bookmark b = new Bookmark();
                b.name = "HILL";
                b.sortName = "AMY";
                assertTrue(tf.openColumn("pair").findWithMode(b, Matcher.MODE_EXACT));
                assertEquals(3, b.number);
                tf.close();
            }
        } finally {
            // The private static debugging flag in AbstractTable is also cleared through
            // reflection, so no debug state carries into later tests in this JVM.
            Options.debug = false;
            java.lang.reflect.Field flag = AbstractTable.class.getDeclaredField("debugging");
            flag.setAccessible(true);
            flag.setBoolean(null, false);
        }
        delete(tmp);
    }

    @Test
    public void tablesAndIndexesMadeHereReadBack() throws IOException {
        File tmp = Files.createTempDirectory("new").toFile();
        String dir = tmp.getPath() + File.separator;
        // a title longer than 127 bytes; numbers with a sign, a decimal point, trailing blanks
        DataBuilder.raw(dir + "textdecoder", new FieldSpec[] {new FieldSpec("", 'N', 7), new FieldSpec("", 'C', 200),
                new FieldSpec("", 'N', 7), new FieldSpec("", 'N', 7)}, new Object[][] {{"-5", "Plum", "12.50", "7  "}});
        TextDecoder td = new TextDecoder(dir, CODES);
        Span s = new Span();
        assertTrue(td.readRecord(s, 1));
        // The title comes back as "Plum" from its 200-byte field; "12.50" is read as 12 and "7  "
        // as 7.
        assertEquals("-5 Plum 12 7", s.id + " " + s.title + " " + s.page + " " + s.position);
        td.close();
        DbfTable t = new DbfTable();
        t.create(dir + "blank", new FieldSpec[] {new FieldSpec("", 'C', 10)});
        // A record appended blank still counts after the table is reopened.
        t.appendBlankRecord();
        t.close();
        t.open(dir + "blank");
        assertEquals(1, t.getRecordCount());
        t.close();
        PagedFile p = new PagedFile(dir + "blank_key", CODES, PagedFile.MODE_CREATE_NEW);
        p.create(7, "");
        p.close();
        p = new PagedFile(dir + "blank_key", CODES);
        // The record size given to create must be read back from the reopened file's header.
        assertEquals(7, p.getRecordSize());
        p.close();
        delete(tmp);
    }
}

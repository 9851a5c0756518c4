/*
 * Builds the data files for the tests in four steps. main deletes old table and index files in the
 * target folder. It then writes the handler-backed tables in schema mode through appendRecord and
 * writes three tables without field specs through raw. Finally it reopens every indexed table
 * through indexes and writes each index file with index. indexes is shared with DataSetTest, so
 * both agree on each table, index file name, KeySource and record type. The values are chosen so
 * that cross-references line up: citations own page volumes, lines and profile entries hang off
 * each volume, and the raw tables list those volumes.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.CipherRandomAccessFile;
import app.dbf.DbfTable;
import app.dbf.FieldSpec;
import app.dbf.KeySource;
import app.dbf.Options;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Writes the made-up stand-in data set as plain files into data/ (or the folder given):
 * the nine tables through the program's own handlers and DbfTable, and every index as a
 * single root page in the PagedFile/RecordPage layout, keyed by the handlers' KeySources.
 */
public class DataBuilder {

    /**
     * The key codes every handler is opened with; DataSetTest reuses them, including as the cipher
     * key for its encrypted copies.
     */
    static final int[] CODES = {1, 2, 3, 4};

    public static void main(String[] args) throws IOException {
        String dir = (args.length > 0 ? args[0] : "data") + File.separator;
        new File(dir).mkdirs();
        // Only table, memo and index extensions are deleted, so stale output cannot mix with new
        // files while other files stay.
        for (File f : new File(dir).listFiles())
            if (f.getName().matches(".*\\.(dbf|fpt|dbt|edb|efp|edt|idx|eix)"))
                f.delete();

        // citations; start = rank by name, end = number of their pages
        String[][] people = {{"Adams", "Anna"}, {"Baker", "Ben"}, {"Clark", "Carl"}};
        // ends[s-1] is the page count of citation s: three pages for the first and two for each
        // other, seven volumes in all.
        int[] ends = {3, 2, 2};
        SummaryTable st = new SummaryTable(dir, AbstractTable.MODE_SCHEMA, CODES);
        RecordTable rt = new RecordTable(dir, AbstractTable.MODE_SCHEMA, CODES);
        ArrayList<Integer> volumes = new ArrayList<Integer>();
        for (int s = 1; s <= 3; s++) {
            CitationLine c = new CitationLine();
            c.index = 100 + s;
            c.tail = people[s - 1][0];
            c.text = people[s - 1][1];
            c.first = people[s - 1][0].substring(0, 1);
            c.second = "Region " + s;
            c.third = "Label " + s;
            c.start = s;
            c.end = ends[s - 1];
            st.appendRecord(c);
            // pages of a citation: volumes base, base+10, ...; notes A1, A3, A5
            for (int j = 1; j <= ends[s - 1]; j++) {
                ParsedEntry p = new ParsedEntry();
                p.sequence = c.index;
                // Volumes follow s*1000 + j*10. For example, citation 2 page 1 is 2010, and
                // citation 1's pages are 1010, 1020 and 1030.
                p.volume = s * 1000 + j * 10;
                p.title = "   " + s;
                p.author = " 1";
                p.subtitle = " " + j;
                p.prefix = "Part " + j;
                p.location = "Place " + s + "-" + j;
                p.flagged = true;
                // Only the first page of citations 1 and 2 is marked and expanded. Their count is
                // s, and every other page's count is 0.
                p.marked = p.expanded = j == 1 && s < 3;
                p.note = c.first + (2 * j - 1);
                p.count = p.expanded ? s : 0;
                p.comment = "Comment " + j;
                rt.appendRecord(p);
                volumes.add(p.volume);
            }
        }
        st.close();
        rt.close();

        MemoTable mt = new MemoTable(dir, AbstractTable.MODE_SCHEMA, CODES);
        String[] memos = {"first memo line", "second memo line", "memo two a", "memo two b"};
        for (int i = 0; i < memos.length; i++) {
            IndexedRecord m = new IndexedRecord();
            // i/2+1 and i%2+1 split the four lines into memos 1 and 2 with chunks 1 and 2 each.
            m.memoNumber = i / 2 + 1;
            m.chunkNumber = i % 2 + 1;
            m.label = memos[i];
            mt.appendRecord(m);
        }
        mt.close();

        // two text lines and two profile entries per page
        AddressFile af = new AddressFile(dir, AbstractTable.MODE_SCHEMA, CODES);
        ProfileFile pf = new ProfileFile(dir, AbstractTable.MODE_SCHEMA, CODES);
        for (int k = 0; k < volumes.size(); k++) {
            int v = volumes.get(k);
            for (int n = 1; n <= 2; n++) {
                Listing l = new Listing();
                l.start = v;
                l.end = n;
                l.title = "";
                l.author = "Line " + n + " of page " + v;
                l.note = "word" + n + "  word" + (n + 2);
                l.level = 3 + n; // a span: Apple or Mango
                l.order = 2 * k + n;
                af.appendRecord(l);
                ReleaseInfo r = new ReleaseInfo();
                r.id = v;
                r.number = n;
                r.flag = "+";
                r.name = (n == 1 ? "Oak " : "Elm ") + v;
                r.version = "Edition " + n;
                r.fallbackName = "Tree";
                r.active = true;
                r.rank = n;
                // Every suffix is 0, so the suffix index holds fourteen equal keys that are
                // ordered only by the record number appended in index.
                r.suffixNumber = 0;
                pf.appendRecord(r);
            }
        }
        af.close();
        pf.close();

        // bookmarks: count = first SummaryFile record, year = number of its pages
        TransactionFile tf = new TransactionFile(dir, AbstractTable.MODE_SCHEMA, CODES);
        String[][] marks = {{"Doe", "Jane", "2", "1"}, {"Gray", "Tom", "2", "3"}, {"Hill", "Amy", "3", "5"}};
        for (int i = 0; i < marks.length; i++) {
            Bookmark b = new Bookmark();
            b.number = i + 1;
            b.name = marks[i][0];
            b.sortName = marks[i][1];
            b.year = Integer.parseInt(marks[i][2]);
            b.count = Integer.parseInt(marks[i][3]);
            b.label = "1";
            b.group = "1";
            b.notes = "Note " + (i + 1);
            tf.appendRecord(b);
        }
        tf.close();

        // Both raw columns are numeric and seven wide; pages puts the same volume text in each.
        FieldSpec[] pair = {new FieldSpec("", 'N', 7), new FieldSpec("", 'N', 7)};
        Object[][] marked = pages(new int[] {1010, 1020, 2010, 2020, 1030, 3010, 3020});
        // in the other page numbering (the headers' on/off switch) Tom Gray's pages come the other way round
        marked[2][0] = "2020";
        marked[3][0] = "2010";
        // The swap in rows 2 and 3 touches only the first column, so those rows no longer repeat
        // one volume.
        raw(dir + "summaryfile", pair, marked);
        raw(dir + "codefile", pair, pages(new int[] {1010, 1020, 2020, 3010, 1030, 3020, 2010, 3010, 1010}));
        // spans: page = number of pages, position = first CodeFile record. The span list reads
        // ids 1 to N by row, so Apple, Mango and Peach, which the lines name, take 4 to 6, apart
        // from the bookmark numbers; 1 to 3 each have a page without the bookmark of that number
        raw(dir + "textdecoder", new FieldSpec[] {new FieldSpec("", 'N', 7), new FieldSpec("", 'C', 50),
                new FieldSpec("", 'N', 7), new FieldSpec("", 'N', 7)},
                new Object[][] {{"1", "Plum", "1", "7"}, {"2", "Quince", "1", "8"}, {"3", "Rowan", "1", "9"},
                        {"4", "Apple", "2", "1"}, {"5", "Mango", "2", "3"}, {"6", "Peach", "2", "5"}});

        // Indexes are built only after every table is closed and reopened the way the program
        // opens them, so the KeySources see records as they will be read.
        Object[][] indexes = indexes(dir);
        for (int i = 0; i < indexes.length; i++)
            index(dir, (String) indexes[i][1], (AbstractTable) indexes[i][0], (KeySource) indexes[i][2], (Options) indexes[i][3]);
        // Closing waits until every index is written, because several rows share one table object.
        for (int i = 0; i < indexes.length; i++)
            ((AbstractTable) indexes[i][0]).close();
    }

    /** Opens the indexed tables as MainFrame does; rows {table, index file, its KeySource, a record}. */
    static Object[][] indexes(String dir) throws IOException {
        // The two-argument constructors open the existing files, unlike main's MODE_SCHEMA calls
        // that create them.
        SummaryTable st = new SummaryTable(dir, CODES);
        RecordTable rt = new RecordTable(dir, CODES);
        MemoTable mt = new MemoTable(dir, CODES);
        AddressFile af = new AddressFile(dir, CODES);
        ProfileFile pf = new ProfileFile(dir, CODES);
        TransactionFile tf = new TransactionFile(dir, CODES);
        TextDecoder td = new TextDecoder(dir, CODES);
        return new Object[][] {
            {st, "summarytable_pair", new UpperPairKeyFunction(st), new CitationLine()},
            {st, "summarytable_code", new CodeKeyFunction(st), new CitationLine()},
            {st, "summarytable_id", new IdKeyFunction(st), new CitationLine()},
            {rt, "recordtable_sequence", new FourPartKeyExtractor(rt), new ParsedEntry()},
            {rt, "recordtable_volume", new SingleKeyExtractor(rt), new ParsedEntry()},
            {rt, "recordtable_note", new RawKeyExtractor(rt), new ParsedEntry()},
            {mt, "memotable_memo", new TwoPartKeyExtractor(mt), new IndexedRecord()},
            {af, "addressfile_line", new LineKeyFunction(af), new Listing()},
            {af, "addressfile_order", new OrderKeyFunction(af), new Listing()},
            {pf, "profilefile_code", new CodeSuffixKeyFunction(pf), new ReleaseInfo()},
            {pf, "profilefile_name", new UpperNameKeyFunction(pf), new ReleaseInfo()},
            {pf, "profilefile_namecode", new UpperNameCodeKeyFunction(pf), new ReleaseInfo()},
            {pf, "profilefile_suffix", new SuffixKeyFunction(pf), new ReleaseInfo()},
            {tf, "transactionfile_number", new NumberKeyFunction(tf), new Bookmark()},
            {tf, "transactionfile_pair", new PairKeyFunction(tf), new Bookmark()},
            {td, "textdecoder_id", new SpanIdKeyFunction(td), new Span()},
            {td, "textdecoder_title", new UpperTitleKeyFunction(td), new Span()}};
    }

    /**
     * Each row gives the volume as text in both columns.
     */
    private static Object[][] pages(int[] volumes) {
        Object[][] rows = new Object[volumes.length][];
        for (int i = 0; i < volumes.length; i++)
            rows[i] = new Object[] {"" + volumes[i], "" + volumes[i]};
        return rows;
    }

    /** A table without field specs in its handler: N fields right-justified, C left. */
    static void raw(String path, FieldSpec[] specs, Object[][] rows) throws IOException {
        DbfTable t = new DbfTable();
        t.create(path, specs);
        for (int r = 0; r < rows.length; r++) {
            byte[] b = new byte[t.getRecordLength()];
            // Pre-filling with blanks makes every unset byte and every field's padding a space.
            Arrays.fill(b, (byte) ' ');
            for (int i = 0; i < specs.length; i++) {
                byte[] s = ((String) rows[r][i]).getBytes();
                // N values are right-aligned, ending at offset + length. For example, "7" in a
                // 7-wide field at offset 1 is written at byte 7. C values start at the field
                // offset.
                int at = specs[i].type == 'N' ? specs[i].offset + specs[i].length - s.length : specs[i].offset;
                System.arraycopy(s, 0, b, at, s.length);
            }
            t.appendRecord(b);
        }
        t.close();
    }

    /**
     * Writes a plain index file as PagedFile.create lays it out, with one root leaf page
     * holding every record's key (blank-padded to the key length) in key order.
     */
    private static void index(String dir, String name, AbstractTable t, KeySource keys, Options rec) throws IOException {
        ArrayList<String> entries = new ArrayList<String>();
        int len = 0;
        // The first pass only finds the longest key, so that every key can be padded to one
        // length.
        for (int r = 1; r <= t.getRecordCount(); r++) {
            t.readRecord(rec, r);
            len = Math.max(len, keys.keyOf(rec).length());
        }
        if (keys instanceof RawKeyExtractor)
            len = 7; // the note field; the seek pads the query to it
        for (int r = 1; r <= t.getRecordCount(); r++) {
            t.readRecord(rec, r);
            // Each entry is the padded key followed by the seven-character record number. Sorting
            // therefore orders by key and then by record, and substring(len) recovers the number.
            entries.add(AbstractTable.fixLength(keys.keyOf(rec), len) + AbstractTable.zeroPad(r, 7));
        }
        Collections.sort(entries);
        int cap;
        // The page size grows by 1024 until at least 25 entries of len+10 bytes fit after 8 bytes.
        // A key length of 7 gives 1016/17 = 59 at once; a length of 50 gives 16, then 2040/60 =
        // 34.
        for (int size = 1024; (cap = (size - 8) / (len + 10)) < 25; size += 1024) {}
        // Only a single root page is written, so a table with more keys than cap fails the build
        // instead of writing a partial index.
        if (entries.size() > cap)
            throw new IOException(name + ": more keys than one page holds");
        CipherRandomAccessFile f = new CipherRandomAccessFile(dir + name + ".idx", "rw");
        // The header fields are written in the order PagedFile expects, including the entry size
        // (len + 8), the key length, the capacity and half of it, then the name and a terminating
        // zero byte.
        f.writeLittleEndianShort(6);
        f.writeLittleEndianShort(1);
        f.writeLittleEndianInt(1024);
        f.writeLittleEndianInt(0);
        f.writeLittleEndianShort(len + 8);
        f.writeLittleEndianShort(len);
        f.writeLittleEndianShort(0);
        f.writeLittleEndianShort(cap);
        f.writeLittleEndianShort(cap / 2);
        f.write(name.getBytes());
        f.write(0);
        // RecordPage: count, count+1 slots, entries {child 0, record number, key}, link 0
        int n = entries.size(), first = 2 + 2 * (cap + 1);
        ByteBuffer page = ByteBuffer.allocate(first + (8 + len) * (cap + 1) + 4).order(ByteOrder.LITTLE_ENDIAN);
        page.putShort((short) n);
        // n+1 offsets are written, the last pointing just past the final entry; the unused slots
        // stay zero from allocate.
        for (int i = 0; i <= n; i++)
            page.putShort((short) (first + i * (8 + len)));
        page.position(first);
        for (int i = 0; i < n; i++) {
            String e = entries.get(i);
            page.putInt(0).putInt(Integer.parseInt(e.substring(len))).put(e.substring(0, len).getBytes());
        }
        // The root page goes right after the header block, at offset 1024.
        f.seek(1024);
        f.write(page.array());
        f.close();
    }
}

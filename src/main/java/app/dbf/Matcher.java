/*
 * Finds records in an AbstractTable through an ordered index that subclasses walk with first,
 * last, next, previous and seek, each returning a record position or -1 when there is none.
 * findWithMode takes a key from the Options through KeySource, seeks it, and reads the record into
 * that same Options object. Deleted records are skipped by scanning onward, and each scan
 * continues from wherever the subclass cursor was left by the call before it.
 */
package app.dbf;

import java.io.IOException;

public abstract class Matcher {
    /**
     * Seek modes: floor accepts the nearest entry before the key, ceiling the nearest after it,
     * and exact only an equal key.
     */
    public static final int MODE_FLOOR = 1;
    public static final int MODE_EXACT = 2;
    public static final int MODE_CEILING = 3;

    private AbstractTable store;
    private KeySource keys;
    private String name;
    protected int verbosity;

    public Matcher(AbstractTable store, KeySource keys, String name) {
	this.store = store;
	this.keys = keys;
	this.name = name;
	verbosity = 0;
    }

    public void setVerbosity(int verbosity) {
	this.verbosity = verbosity;
    }

    public boolean find(Options o) throws IOException {
	return findWithMode(o, MODE_EXACT);
    }

    /**
     * A deleted hit in exact mode scans forward and succeeds only if the next live record's key
     * still equals the sought key; floor and ceiling accept any live neighbour.
     */
    public boolean findWithMode(Options o, int mode) throws IOException {
	String k = keys.keyOf(o);
	int position = seek(k, mode);
	if (position == -1)
	    return false;
	if (!store.readRecord(o, position))
	    return false;
	if (!o.deleted)
	    return true;
	if (mode == Matcher.MODE_FLOOR)
	    return scanBackward(o);
	if (mode == Matcher.MODE_CEILING)
	    return scanForward(o);
	if (scanForward(o))
	    if (k.equals(keys.keyOf(o)))
		return true;
	return false;
    }

    /**
     * Writes at the cursor's current position, so a seek or scan must position it first.
     */
    public void addCurrent(Options o) throws IOException {
	int position = current();
	store.writeRecord(o, position);
    }

    public boolean findFirst(Options o) throws IOException {
	int position = first();
	if (position == -1)
	    return false;
	if (!store.readRecord(o, position))
	    return false;
	if (!o.deleted)
	    return true;
	return scanForward(o);
    }

    public boolean findLast(Options o) throws IOException {
	int position = last();
	if (position == -1)
	    return false;
	if (!store.readRecord(o, position))
	    return false;
	if (!o.deleted)
	    return true;
	return scanBackward(o);
    }

    public boolean scanForward(Options o) throws IOException {
	// advance until a record not marked deleted has been read
	do {
	    int position = next();
	    if (verbosity > 0)
		System.err.println(decrypt("") + position);
	    if (position == -1)
		return false;
	    if (!store.readRecord(o, position))
		return false;
	} while (o.deleted);
	return true;
    }

    public boolean scanBackward(Options o) throws IOException {
	// step back until a record not marked deleted has been read
	do {
	    int position = previous();
	    if (position == -1)
		return false;
	    if (!store.readRecord(o, position))
		return false;
	} while (o.deleted);
	return true;
    }

    public abstract int current();

    protected abstract int first() throws IOException;

    protected abstract int last() throws IOException;

    protected abstract int next() throws IOException;

    protected abstract int previous() throws IOException;

    protected abstract int seek(String key, int mode) throws IOException;

    public String getName() {
	return name;
    }

    public AbstractTable getStore() {
	return store;
    }

    /**
     * Each character is XORed with a repeating five-character key, so applying it twice gives back
     * the input.
     */
    private static String decrypt(String s) {
	char[] b = s.toCharArray();
	int length = b.length;
	for (int i = 0; i < length; i++)
	    b[i] ^= "U\r{\023g".charAt(i % 5);
	return new String(b);
    }
}

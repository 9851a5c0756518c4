/*
 * Walks a paged tree index held in a PagedFile, keeping a cursor as one cached page and one entry
 * index per level from the root down. Each entry has a key string, a child page offset in getValue
 * (0 for none) and a record position in getExtra; a page's link is the child for keys above all
 * its entries. seek descends by comparing padded keys, while next and previous step through key
 * order by going down into children or climbing back to ancestors. Every navigation method reads
 * and changes nodes, positions and level, so each call starts where the previous one left the
 * cursor.
 */
package app.dbf;

import java.io.IOException;

public class TreeMatcher extends Matcher {
    int keyLength;
    PagedFile reader;
    RecordPage root;
    /**
     * Cursor stack of fixed depth 20: nodes[l] is the cached page at level l and positions[l] the
     * entry index within it.
     */
    RecordPage nodes[];
    int positions[];
    int level;

    public TreeMatcher(AbstractTable store, PagedFile reader, KeySource keys,
	    String name) throws IOException {
	super(store, keys, name);
	this.reader = reader;
	// Record size is used as the key width that seek pads or truncates keys to.
	keyLength = reader.getRecordSize();
	root = reader.getRoot();
	nodes = new RecordPage[20];
	positions = new int[20];
	level = 0;
	nodes[level] = root;
	first(); // positions the cursor on the first entry
    }

    /**
     * Record position stored in the entry under the cursor at the current level.
     */
    public int current() {
	return nodes[level].getExtra(positions[level]);
    }

    private static final String EMPTY = "";

    /**
     * Keeps the cached page and its index when the offset matches; loading a different page resets
     * the index to 0.
     */
    private final RecordPage loadNode(int offset, int level) throws IOException {
	if ((nodes[level] == null) || (nodes[level].getOffset() != offset)) {
	    nodes[level] = reader.getPage(offset);
	    positions[level] = 0;
	}
	return nodes[level];
    }

    /**
     * Follows the child under entry 0 on each page down to a page whose entry 0 has none, raising
     * level one step for each page, so callers start from the parent's level.
     */
    private final RecordPage descendFirst(int offset) throws IOException {
	RecordPage node;
	do {
	    node = loadNode(offset, ++level);
	    positions[level] = 0;
	    offset = node.getValue(0);
	} while (offset != 0);
	return node;
    }

    /**
     * Follows links down to the rightmost page. Ancestors keep index count, meaning past their
     * last entry, and the bottom page gets count-1 so the cursor rests on its final entry.
     */
    private final RecordPage descendLast(int offset) throws IOException {
	RecordPage node;
	do {
	    node = loadNode(offset, ++level);
	    positions[level] = node.getCount();
	    offset = node.getLink();
	} while (offset != 0);
	positions[level] = node.getCount() - 1;
	return node;
    }

    /**
     * An empty root gives -1; otherwise the cursor ends on the leftmost entry at the bottom of the
     * leftmost path.
     */
    protected int first() throws IOException {
	level = 0;
	if (root.getCount() == 0)
	    return -1;
	if (root.getValue(0) == 0)
	    positions[0] = 0;
	else
	    descendFirst(root.getValue(0));
	return current();
    }

    protected int last() throws IOException {
	level = 0;
	if (root.getCount() == 0)
	    return -1;
	if (root.getLink() == 0)
	    positions[0] = root.getCount() - 1;
	else
	    descendLast(root.getLink());
	return current();
    }

    /**
     * Within range, a child under the new entry is entered at its first entry, and with no child
     * the entry itself comes next. Past the end, the link child is entered if there is one;
     * otherwise the climb below finds the ancestor entry whose child was just finished.
     */
    protected int next() throws IOException {
	int position = ++positions[level];
	if (verbosity > 1)
	    System.err.println(decrypt("") + level
		    + decrypt("") + position);
	RecordPage node = nodes[level];
	if (position >= node.getCount())
	    position = node.getLink();
	else {
	    position = node.getValue(position);
	    if (position == 0)
		return current();
	    return descendFirst(node.getValue(positions[level])).getExtra(0);
	}
	if (position != 0)
	    return descendFirst(node.getLink()).getExtra(0);
	// climb up until an ancestor still has an entry at its position
	while (true) {
	    if (positions[level] < node.getCount())
		return current();
	    if (level == 0)
		return -1;
	    --level;
	    node = nodes[level];
	}
    }

    /**
     * If the current entry has a child, its last entry is the predecessor, since that child holds
     * keys just below the entry; otherwise the climb decrements the first index above 0.
     */
    protected int previous() throws IOException {
	int position = positions[level];
	RecordPage node = nodes[level];
	if (position >= 0) {
	    int childOffset = node.getValue(position);
	    if (childOffset != 0) {
		descendLast(node.getValue(position));
		return current();
	    }
	}
	// climb up until an ancestor has an entry before its position
	while (true) {
	    if (position > 0) {
		positions[level]--;
		return current();
	    }
	    if (level == 0)
		return -1;
	    --level;
	    position = positions[level];
	    node = nodes[level];
	}
    }

    public int seek(String s, int mode) throws IOException {
	RecordPage node = nodes[0];

	level = 0;
	// With keyLength 5, "ab" becomes "ab" plus three spaces and "abcdefg" becomes "abcde"; entries
	// are then compared in plain String order.
	String paddedKey = (s.length() == keyLength) ? s
		: ((s.length() > keyLength) ? s.substring(0, keyLength) : (s + "                                                                                                    "
			.substring(0, keyLength - s.length())));
	if (verbosity > 0)
	    System.err.println(decrypt("") + paddedKey);

	search: while (true) {
	    if (verbosity > 1)
		System.err.println(decrypt("") + level + decrypt("")
			+ node.getCount() + decrypt("")
			+ node.getOffset());
	    for (int i = 0; i < node.getCount(); ++i) {
		String entryKey = node.getString(i);
		if (verbosity > 1)
		    System.err.println(decrypt("") + i + decrypt("")
			    + entryKey + decrypt("") + node.getExtra(i));
		if (entryKey.equals(paddedKey)) {
		    positions[level] = i;
		    if (verbosity > 0)
			System.err.println(decrypt(""));
		    return current();
		}
		if (entryKey.compareTo(paddedKey) > 0) {
		    if (verbosity > 1)
			System.err.println(decrypt("")
				+ node.getValue(i));
		    // The index stays on the greater entry so that ceiling can return it and previous()
		    // can step back from it.
		    positions[level] = i;
		    int childOffset = node.getValue(i);
		    if (childOffset == 0) {
			if (mode == Matcher.MODE_EXACT)
			    return -1;
			if (mode == Matcher.MODE_CEILING)
			    return current();
			if (mode == Matcher.MODE_FLOOR)
			    return previous();
			return -1;
		    }
		    node = loadNode(childOffset, ++level);
		    continue search;
		}
	    }
	    // key is greater than every entry of this node
	    if (node.getLink() != 0) {
		if (verbosity > 1)
		    System.err.println(decrypt("") + node.getLink());
		// Index count records that the link was taken, which next() treats as past the last entry.
		positions[level] = node.getCount();
		node = loadNode(node.getLink(), ++level);
		continue;
	    }
	    if (verbosity > 1)
		System.err.println(decrypt(""));
	    // Only floor and ceiling go on past the largest key at the bottom; floor takes the last
	    // entry, and ceiling moves on with next().
	    if ((mode != Matcher.MODE_FLOOR) && (mode != Matcher.MODE_CEILING))
		return -1;
	    positions[level] = node.getCount() - 1;
	    if (mode == Matcher.MODE_FLOOR)
		return current();
	    return next();
	}
    }

    /**
     * After a successful seek, a matched entry with a child moves the cursor to that child's last
     * entry, the entry just before the match in key order.
     */
    public boolean contains(String k, int mode) throws IOException {
	if (seek(k, mode) == -1)
	    return false;
	int childOffset = nodes[level].getValue(positions[level]);
	if (childOffset != 0) {
	    descendLast(childOffset);
	}
	return true;
    }

    /**
     * Same five-character XOR as in Matcher, with a different key.
     */
    private static String decrypt(String s) {
	char[] b = s.toCharArray();
	int length = b.length;
	for (int i = 0; i < length; i++)
	    b[i] ^= "1Zf\005e".charAt(i % 5);
	return new String(b);
    }

}

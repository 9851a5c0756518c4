/*
 * Records where an index file lives, its name and its key source, and defers creating the
 * PagedFile until open is called with the cipher key. A repeated open is ignored. close releases
 * the file and clears it, so a later open reopens it. getIndex returns null before the first open
 * and after close.
 */
package app.dbf;

import java.io.IOException;

class LazyIndex {
    private PagedFile index;
    KeySource keySource;
    String name;
    String path;

    public LazyIndex(String path, String name, KeySource keySource) {
        this.path = path;
        this.name = name;
        this.keySource = keySource;
    }

    public void open(int[] cipherKey) throws IOException {
        if(index != null)
                return;
        try {
            index = new PagedFile(path, cipherKey);
        } catch (IOException e) {
            // The original exception is replaced by a new one carrying the path, so its cause is
            // not kept.
            throw new IOException(decode("") + path);
        }
    }

    public void close() throws IOException {
        if(index != null)
                index.close();
        index = null;
    }

    public PagedFile getIndex() {
        return index;
    }

    private static String decode(String encoded) {
        char[] chars;
        int length = (chars = encoded.toCharArray()).length;
        for (int pos = 0; pos < length; ++pos) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[pos] ^= key;
        }
        return new String(chars);
    }
}

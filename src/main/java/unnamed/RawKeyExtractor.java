/*
 * Uses a ParsedEntry's note field unchanged as its key, with no padding or length fixing, and
 * always answers true from hasMore.
 */
package unnamed;

import app.dbf.KeySource;
import app.dbf.Options;

final class RawKeyExtractor implements KeySource {

    public final String keyOf(Options suppliedInfo) {
        ParsedEntry info = (ParsedEntry) suppliedInfo;
        return info.note;
    }

    public final boolean hasMore() {
        return true;
    }

    RawKeyExtractor(RecordTable owner) {
        this.owner = owner;
        attach(owner);
    }

    private final RecordTable owner;

    private final void attach(RecordTable owner) {
    }
}

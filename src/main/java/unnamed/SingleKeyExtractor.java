/*
 * Keys a ParsedEntry by its volume alone, zero-padded to seven characters through AbstractTable,
 * and always answers true from hasMore; the RecordTable given is kept in a final field.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class SingleKeyExtractor implements KeySource {

    public final String keyOf(Options suppliedInfo) {
        ParsedEntry info = (ParsedEntry) suppliedInfo;
        return AbstractTable.zeroPad(info.volume, 7);
    }

    public final boolean hasMore() {
        return true;
    }

    SingleKeyExtractor(RecordTable source) {
        this.source = source;
        attach(source);
    }

    private final RecordTable source;

    private final void attach(RecordTable source) {
    }
}

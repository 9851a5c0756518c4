/*
 * Index key for Listing records of an AddressFile. The key is start passed through
 * AbstractTable.zeroPad with width 7, followed by end with width 3.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class LineKeyFunction implements KeySource {

    public final String keyOf(Options options) {
        // Any other Options type throws ClassCastException here.
        Listing listing = (Listing) options;
        return (new StringBuffer()).append(AbstractTable.zeroPad(listing.start, 7)).append(AbstractTable.zeroPad(listing.end, 3)).toString();
    }


    public final boolean hasMore() {
        // Always true, so callers never stop because of this source.
        return true;
    }

    private final AddressFile source;

    LineKeyFunction(AddressFile addressfile) {
        this.source = addressfile;
        this.bind(addressfile);
    }


    private final void bind(AddressFile addressfile) {
	}
}

/*
 * Index key for Listing records of an AddressFile: the order field passed through
 * AbstractTable.zeroPad with width 7.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class OrderKeyFunction implements KeySource {

    public final String keyOf(Options options) {
        // Other Options types throw ClassCastException.
        return AbstractTable.zeroPad(((Listing) options).order, 7);
    }


    public final boolean hasMore() {
        // Always true, like the other key sources.
        return true;
    }

    private final AddressFile source;

    OrderKeyFunction(AddressFile addressfile) {
        this.source = addressfile;
        this.bind(addressfile);
    }


    private final void bind(AddressFile addressfile) {
	}
}

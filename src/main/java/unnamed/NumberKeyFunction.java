/*
 * Index key for Bookmark records of a TransactionFile: the record's number passed through
 * AbstractTable.zeroPad with width 7.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class NumberKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         // Other Options types throw ClassCastException.
         return AbstractTable.zeroPad(((Bookmark) o).number, 7);
         }

      public final boolean hasMore()
         {
         // Always true; this source never reports an end.
         return true;
         }

      private final TransactionFile owner;

      NumberKeyFunction(TransactionFile owner)
         {
         super();
         this.owner = owner;
         // attach is empty; only the owner reference is kept.
         this.attach(owner);
         }

      private final void attach(TransactionFile execute)
         {
         }
      }

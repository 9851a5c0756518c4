/*
 * Supplies TransactionFile keys from Bookmark records by passing the bookmark's name and sortName
 * to TransactionFile.buildKey, which sets the key format. hasMore always returns true.
 */
package unnamed;

import app.dbf.KeySource;
import app.dbf.Options;

final class PairKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         // The cast throws ClassCastException for any Options that is not a Bookmark.
         Bookmark bookmark = (Bookmark) o;
         return TransactionFile.buildKey(bookmark.name, bookmark.sortName);
         }

      public final boolean hasMore()
         {
         return true;
         }

      private final TransactionFile owner;

      PairKeyFunction(TransactionFile owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(TransactionFile execute)
         {
         }
      }

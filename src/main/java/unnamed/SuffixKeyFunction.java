/*
 * Supplies the index key for profile records: the record's suffixNumber padded to seven characters
 * by AbstractTable.zeroPad. The Options passed in must be a ReleaseInfo, or the cast throws.
 * hasMore always answers true.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class SuffixKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         return AbstractTable.zeroPad(((ReleaseInfo) o).suffixNumber, 7);
         }

      public final boolean hasMore()
         {
         return true;
         }

      private final ProfileFile owner;

      SuffixKeyFunction(ProfileFile owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(ProfileFile execute)
         {
         }
      }

/*
 * Builds case-insensitive ProfileFile keys from ReleaseInfo records by fixing name and version to
 * 25 characters each with AbstractTable.fixLength, joining them and upper-casing the result.
 * hasMore always returns true.
 */
package unnamed;

import app.dbf.AbstractTable;
import app.dbf.KeySource;
import app.dbf.Options;

final class UpperNameKeyFunction implements KeySource
      {
      public final String keyOf(Options o)
         {
         ReleaseInfo info = (ReleaseInfo) o;
         // Names and versions that differ only in case give the same key. The name comes first, so
         // keys order by name before version.
         return (new StringBuffer()).append(AbstractTable.fixLength(info.name, 25)).append(AbstractTable.fixLength(info.version, 25)).toString().toUpperCase();
         }

      public final boolean hasMore()
         {
         return true;
         }

      private final ProfileFile owner;

      UpperNameKeyFunction(ProfileFile owner)
         {
         super();
         this.owner = owner;
         this.attach(owner);
         }

      private final void attach(ProfileFile execute)
         {
         }
      }

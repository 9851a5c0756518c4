/*
 * An Options record with public fields for a label and a memo and chunk number pair.
 */
package unnamed;

import app.dbf.Options;

/**
 * Record holding a label and a pair of indices.
 */

public class IndexedRecord extends Options {
  public String label;
  public int memoNumber;
  public int chunkNumber;
}

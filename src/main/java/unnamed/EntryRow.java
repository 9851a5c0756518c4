/*
 * Holds one list row: an id, a label taken from title and a count taken from page.
 */
package unnamed;

/**
 * Row of the span index list (DictionaryListView), drawn by RowRenderer.
 */
class EntryRow {
  public int id, count;
  public String label;

  public EntryRow(int id, String title, int page) {
    this.id = id;
    this.label = title;
    this.count = page;
  }
}

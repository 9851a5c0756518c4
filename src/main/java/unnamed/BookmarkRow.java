/*
 * Plain holder for one bookmark list row. The constructor stores notes as detail and ignores the
 * label and group arguments.
 */
package unnamed;

/**
 * Row of the bookmark index list (EntryList), drawn by EntryListCellRenderer.
 */
class BookmarkRow {
  public int id, value;
  public String title, prefix, detail;

  public BookmarkRow(int id, String title, String prefix, int value, String label, String group, String notes) {
    this.id = id;
    this.title = title;
    this.prefix = prefix;
    this.value = value;
    this.detail = notes;
  }
}

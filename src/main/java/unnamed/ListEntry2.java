package unnamed;

/**
 * Row of the bookmark index list (EntryList), drawn by EntryListCellRenderer.
 */
class ListEntry2 {
  public int id, value;
  public String title, prefix, detail;

  public ListEntry2(int id, String title, String prefix, int value, String label, String group, String notes) {
    this.id = id;
    this.title = title;
    this.prefix = prefix;
    this.value = value;
    this.detail = notes;
  }
}

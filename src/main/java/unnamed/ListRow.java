/*
 * Plain record of the texts a renderer draws and an int value, all public and set once by the
 * constructor.
 */
package unnamed;

/**
 * Row of a record's entry list (PageListView), drawn by LabelCellRenderer; value is the entry's height.
 */
class ListRow {
  public String label, prefix, valueText;
  /**
   * Used as the row's height, per the class comment.
   */
  public int value;

  public ListRow(String label, String prefix, String valueText, String description, int value) {
    this.label = label;
    this.prefix = prefix;
    this.valueText = valueText;
    this.value = value;
  }
}

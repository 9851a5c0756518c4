package unnamed;

/**
 * Row of a record's entry list (PageListView), drawn by LabelCellRenderer; value is the entry's height.
 */
class ListItem2 {
  public String label, prefix, valueText;
  public int value;

  public ListItem2(String label, String prefix, String valueText, String description, int value) {
    this.label = label;
    this.prefix = prefix;
    this.valueText = valueText;
    this.value = value;
  }
}

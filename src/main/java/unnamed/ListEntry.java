/*
 * Plain record of an id and three texts. toString joins leftText, text and rightText with single
 * spaces, so "A", "b", "C" gives "A b C", and a null field appears as "null".
 */
package unnamed;

/**
 * Row of the primary index list (LookupList): the record id and the three texts RowCellRenderer draws.
 */
class ListEntry {
  public int id;
  public String text, leftText, rightText;

  public ListEntry(int id, String text, String leftText, String rightText) {
    this.id = id;
    this.text = text;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  public String toString() {
    return leftText + ' ' + text + ' ' + rightText;
  }
}

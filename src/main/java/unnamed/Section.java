/*
 * Immutable pair of a number and a text. getKey is the number as a decimal string, so 12 gives
 * "12"; getId and getNumber both return the same number, and isClickable is always true.
 */
package unnamed;

/**
 * Marked phrase of a row's wrapped text: the name of a bookmark that has the row on one of its pages.
 * A click on it opens that bookmark; its key is what the bookmark's model highlights.
 */
class Section {
  private final int number;
  private final String text;

  public Section(int number, String text) {
    this.number = number;
    this.text = text;
  }

  public String getKey() { return String.valueOf(number); }

  public String getText() { return text; }

  public boolean isClickable() { return true; }

  public int getId() { return number; }

  public int getNumber() { return number; }
}

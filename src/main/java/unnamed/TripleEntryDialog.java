/*
 * Dialog with three rows, each holding three text fields, kept in separate first, second and third
 * arrays. The constructor adds each row's first and second field together and the third fields
 * after all of them, so the order on screen is first1, second1, first2, second2, first3, second3,
 * then third1 to third3. Values read by the getters are cached in static arrays shared by all
 * instances, and restoreFields writes them back into the fields.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JTextField;

class TripleEntryDialog extends InputDialog {
  /**
   * Number of rows; each field array and each value array has this many entries.
   */
  static final int ROW_COUNT = 3;
  static final int SLOT_COUNT = 3;
  /**
   * Static caches, so values read in one dialog are seen by the next; entries stay null until
   * their field has been read.
   */
  private static String firstValues[] = new String[3];
  private static String secondValues[] = new String[3];
  private static String thirdValues[] = new String[3];
  private JTextField firstFields[];
  private JTextField secondFields[];
  private JTextField thirdFields[];

  /**
   * With debug mode off, copies every first field into the cache and returns the cache array
   * itself, so a later read changes what earlier callers hold.
   */
  public String[] getFirstValues() {
    boolean flag = Settings.debugMode;
    for (int i = 0; ; i++) {
      if (i >= 3 && !flag)
        return firstValues;
      firstValues[i] = firstFields[i].getText();
    }
  }

  public String[] getSecondValues() {
    boolean flag = Settings.debugMode;
    for (int i = 0; ; i++) {
      if (i >= 3 && !flag)
        return secondValues;
      secondValues[i] = secondFields[i].getText();
    }
  }

  public String[] getThirdValues() {
    boolean flag = Settings.debugMode;
    for (int i = 0; ; i++) {
      if (i >= 3 && !flag)
        return thirdValues;
      thirdValues[i] = thirdFields[i].getText();
    }
  }

  public int getRowCount() {
    return 3;
  }

  /**
   * Reads one row's first field and caches it; i must be 0, 1 or 2.
   */
  public String readFirst(int i) {
    firstValues[i] = firstFields[i].getText();
    return firstValues[i];
  }

  public String readSecond(int i) {
    secondValues[i] = secondFields[i].getText();
    return secondValues[i];
  }

  public int getSlotCount() {
    return 3;
  }

  public String readThird(int i) {
    thirdValues[i] = thirdFields[i].getText();
    return thirdValues[i];
  }

  /**
   * With debug mode off, refills each row's first and second fields from the cache where a value
   * is stored, then the third fields; a null entry leaves its field as it is.
   */
  public void restoreFields() {
    boolean flag = Settings.debugMode;
    int i = 0;
    while (true) {
      for (; i < 3; i++) {
        String value = firstValues[i];
        if (!flag) {
          if (value != null)
            firstFields[i].setText(firstValues[i]);
          value = secondValues[i];
        }
        if (value != null)
          secondFields[i].setText(secondValues[i]);
      }
      i = 0;
      if (!flag)
        break;
      if (secondValues[i] != null)
        secondFields[i].setText(secondValues[i]);
      i++;
    }

    for (; i < 3; i++) {
      if (thirdValues[i] != null)
        thirdFields[i].setText(thirdValues[i]);
    }
  }

  public void requestInitialFocus() {
    firstFields[0].requestFocus();
  }

  public TripleEntryDialog(JFrame owner, String title, boolean modal) {
    super(owner, title, modal);
    firstFields = new JTextField[3];
    secondFields = new JTextField[3];
    thirdFields = new JTextField[3];
    boolean flag = Settings.debugMode;
    int i = 0;
    // With debug mode off the loop body runs once: after the three rows, i is reset to 0 and the
    // break leads into the loop for the third fields.
    while (true) {
      for (; i < 3; i++) {
        firstFields[i] = new JTextField(20);
        // Each label is built from a decoded prefix, the one-based row number and a decoded
        // suffix.
        addField((new StringBuffer()).append(decode("")).append(i + 1)
            .append(decode("")).toString(), firstFields[i], decode(""));
        secondFields[i] = new JTextField(20);
        addField((new StringBuffer()).append(decode("")).append(i + 1)
            .append(decode("")).toString(), secondFields[i], decode(""));
      }
      i = 0;
      if (!flag)
        break;
      i++;
    }

    for (; i < 3; i++) {
      thirdFields[i] = new JTextField(20);
      addField((new StringBuffer()).append(decode("")).append(i + 1)
          .append(decode("")).toString(), thirdFields[i], decode(""));
    }

    // Packing last sizes the dialog to fit all nine label and field rows.
    pack();
  }

  // XOR-decodes an embedded string with a five-value key
  private static String decode(String s) {
    char chars[] = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int index = i;
      char ch = chars[index];
      int key;
      switch (i % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 43;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}

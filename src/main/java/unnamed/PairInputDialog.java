/*
 * Dialog with two text fields whose getters treat an empty second field as a single value. If the
 * second field is empty, getFirstValue gives an empty string and getSecondValue gives the first
 * field's text; otherwise each returns its own field. Each getter also saves its field's raw text
 * in a static field for restoreFields.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JTextField;

class PairInputDialog extends InputDialog {
  private static String lastSecond;
  private static String lastFirst;
  private JTextField secondField;
  private JTextField firstField;
  private JFrame parentFrame;

  public String getFirstValue() {
    // Example: first "a" and second "" give "" here and "a" from getSecondValue; first "a" and
    // second "b" give "a" and "b".
    lastFirst = firstField.getText();
    if (secondField.getText().length() == 0)
      return "";
    else
      return firstField.getText();
  }

  public String getSecondValue() {
    lastSecond = secondField.getText();
    if (secondField.getText().length() == 0)
      return firstField.getText();
    else
      return secondField.getText();
  }

  /**
   * The saved texts are static, so a newly created dialog is refilled with whatever the last
   * instance read.
   */
  public void restoreFields() {
    if (lastFirst != null)
      firstField.setText(lastFirst);
    if (lastSecond != null)
      secondField.setText(lastSecond);
  }

  public void requestInitialFocus() {
    firstField.requestFocus();
  }

  public PairInputDialog(JFrame owner, String title, boolean modal) {
    super(owner, title, modal);
    firstField = new JTextField(25);
    addField(decode(""), firstField, decode(""));
    secondField = new JTextField(25);
    addField(decode(""), secondField, decode(""));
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
          key = 74;
          break;
        case 1:
          key = 19;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 1;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}

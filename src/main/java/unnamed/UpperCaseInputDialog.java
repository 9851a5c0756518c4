/*
 * Single-field dialog that returns its text upper-cased but saves the text as typed in a static
 * field, so restoreFields on any later instance puts back the original casing, not the upper-case
 * form.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JTextField;

class UpperCaseInputDialog extends InputDialog {
  private static String lastValue;
  private JTextField valueField;

  public String getValue() {
    // Example: typing "abc" returns "ABC" but stores "abc".
    lastValue = valueField.getText();
    return valueField.getText().toUpperCase();
  }

  public void restoreFields() {
    if (lastValue != null)
      valueField.setText(lastValue);
  }

  public void requestInitialFocus() {
    valueField.requestFocus();
  }

  public UpperCaseInputDialog(JFrame owner, String title, boolean modal) {
    super(owner, title, modal);
    // Twenty columns sets only the preferred width; it does not limit how much can be typed.
    valueField = new JTextField(20);
    addField(decode(""), valueField, decode(""));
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
          key = 79;
          break;
        case 1:
          key = 13;
          break;
        case 2:
          key = 116;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 71;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}

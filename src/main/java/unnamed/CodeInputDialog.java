/*
 * Shows a dialog with one field for a code and returns its text in upper case, cut at the first
 * dash unless debug mode is on. The last code returned is kept in a static field shared by every
 * instance, so restoreFields can refill a new dialog with it.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JTextField;

class CodeInputDialog extends InputDialog {
  /**
   * Static, so it outlives each dialog; it stays null until getCode has run once, and
   * restoreFields then leaves the field alone.
   */
  private static String lastCode;
  private JTextField codeField;

  public String getCode() {
    boolean flag = Settings.debugMode;
    // Example: "ab-12" gives dashIndex 2 and the code "AB"; "ab" gives -1, so the whole text is
    // used and the result is "AB".
    int dashIndex = codeField.getText().indexOf('-');
    if (!flag) {
      if (dashIndex == -1) {
        lastCode = codeField.getText().toUpperCase();
        return lastCode;
      }
      lastCode = codeField.getText().substring(0, dashIndex).toUpperCase();
    }
    if (flag)
      lastCode = codeField.getText().toUpperCase();
    return lastCode;
  }

  public void restoreFields() {
    if (lastCode != null)
      codeField.setText(lastCode);
  }

  public void requestInitialFocus() {
    codeField.requestFocus();
  }

  public CodeInputDialog(JFrame owner, String title, boolean modal) {
    super(owner, title, modal);
    codeField = new JTextField(8);
    addField(decode(""), codeField, decode(""));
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
      // The key repeats every five characters, so character 5 uses the same key as character 0;
      // applying the same XOR twice gives back the input.
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 51;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 109;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}

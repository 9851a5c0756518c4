/*
 * Asks for a code in three fields and returns each part padded on the left with spaces: the first
 * to four characters, and the other two to two characters when only one character was typed. Each
 * getter also stores the raw text in a static field shared by all instances, and restoreFields
 * later puts it back. The first part is not trimmed before padding; the second and third are.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.JTextField;

class PaddedCodeDialog extends InputDialog {
  private static String firstPart;
  private static String secondPart;
  private static String thirdPart;
  private JTextField firstField;
  private JTextField secondField;
  private JTextField thirdField;

  public String getFirstPart() {
    // Example: "12" is two characters short of four, so two spaces are put in front, giving "
    // 12"; text of four or more characters comes back unchanged.
    firstPart = firstField.getText();
    if (firstPart.length() < 4)
      return (new StringBuffer())
          .append(
              "    ".substring(0, 4 -
                  firstPart.length())).append(firstPart).toString();
    else
      return firstPart;
  }

  public String getSecondPart() {
    // The text is trimmed first; a single character such as "7" gets one space, giving " 7", while
    // empty or longer text is returned as it is.
    secondPart = secondField.getText().trim();
    if (secondPart.length() == 1)
      return (new StringBuffer())
          .append(
              " ".substring(0, 2 -
                  secondPart.length())).append(secondPart).toString();
    else
      return secondPart;
  }

  /**
   * Same rule as the second part: a single trimmed character gets one leading space.
   */
  public String getThirdPart() {
    thirdPart = thirdField.getText().trim();
    if (thirdPart.length() == 1)
      return (new StringBuffer())
          .append(
              " ".substring(0, 2 -
                  thirdPart.length())).append(thirdPart).toString();
    else
      return thirdPart;
  }

  /**
   * Refills only the fields whose getter has run at least once, since the stored parts start out
   * null.
   */
  public void restoreFields() {
    if (firstPart != null)
      firstField.setText(firstPart);
    if (secondPart != null)
      secondField.setText(secondPart);
    if (thirdPart != null)
      thirdField.setText(thirdPart);
  }

  public void requestInitialFocus() {
    firstField.requestFocus();
  }

  public PaddedCodeDialog(JFrame owner, String title, boolean modal) {
    super(owner, title, modal);
    firstField = new JTextField(4);
    addField(decode(""), firstField, decode(""));
    secondField = new JTextField(4);
    addField(decode(""), secondField, decode(""));
    thirdField = new JTextField(4);
    addField(decode(""), thirdField, decode(""));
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
          key = 62;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 65;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}

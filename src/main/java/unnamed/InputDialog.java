/*
 * Base for the small data-entry dialogs: labels stack in a west column and text fields in a
 * matching center column, one row for each addField call, with OK, Cancel and Restore buttons
 * along the bottom. A subclass calls this constructor, adds its fields with addField and then
 * packs. Every added field gets the same action and key handlers as the buttons. The result starts
 * as CANCELLED and changes only through setResult. restoreFields and requestInitialFocus let each
 * subclass refill its fields and choose the field that gets focus first.
 */
package unnamed;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.dbf.Options;

abstract class InputDialog extends JDialog {
  public static final int ACCEPTED = 1;
  public static final int CANCELLED = 2;
  protected JFrame owner;
  private JPanel labelPanel;
  private JPanel fieldPanel;
  private ActionListener actionHandler;
  private KeyListener keyHandler;
  /**
   * Set to CANCELLED in the constructor and changed only through the static setResult, so a caller
   * reading it after the dialog closes sees CANCELLED unless a handler set something else.
   */
  private int result;
  /**
   * Holds every field passed to addField, in the order they were added.
   */
  private Vector fieldList;

  public int getResult() {
    return result;
  }

  public abstract void restoreFields();

  public abstract void requestInitialFocus();

  /**
   * The label and the field go into parallel one-column grids, so the nth label lines up with the
   * nth field and the order of calls sets the order of rows. A null tip leaves the tooltip unset.
   */
  protected void addField(String text, JTextField field, String tip) {
    labelPanel.add(new JLabel(text));
    if (tip != null) {
      field.setToolTipText(tip);
    }
    fieldPanel.add(field);
    field.addActionListener(actionHandler);
    field.addKeyListener(keyHandler);
    fieldList.addElement(field);
  }

  /**
   * These static accessors let the handler classes in this package read and set the result of a
   * given dialog.
   */
  static int getResult(InputDialog inputDialog) {
    return inputDialog.result;
  }

  static void setResult(InputDialog inputDialog, int i) {
    inputDialog.result = i;
  }

  public InputDialog(JFrame owner, String title, boolean modal) {
    super(owner, title, modal);
    boolean flag = Settings.debugMode;
    this.owner = owner;
    result = CANCELLED;
    fieldList = new Vector();
    labelPanel = new JPanel();
    fieldPanel = new JPanel();
    // Zero rows with one column lets the grid grow by one row for each component added.
    GridLayout labelLayout = new GridLayout(0, 1);
    labelLayout.setHgap(5);
    labelLayout.setVgap(5);
    GridLayout fieldLayout = new GridLayout(0, 1);
    fieldLayout.setHgap(5);
    fieldLayout.setVgap(5);
    labelPanel.setLayout(labelLayout);
    fieldPanel.setLayout(fieldLayout);
    labelPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    fieldPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    getContentPane().add(labelPanel, "West");
    getContentPane().add(fieldPanel, "Center");
    Container container = new JPanel(new FlowLayout());
    JButton okButton = new JButton(decode(""));
    // The action command tells the shared handler which button fired; Cancel is given none, so its
    // command falls back to its label text.
    okButton.setActionCommand("ok");
    okButton.setMnemonic('O');
    container.add(okButton);
    AbstractButton cancelButton = new JButton(decode(""));
    cancelButton.setMnemonic('C');
    container.add(cancelButton);
    AbstractButton restoreButton = new JButton(decode(""));
    restoreButton.setActionCommand("restore");
    restoreButton.setMnemonic('R');
    container.add(restoreButton);
    getContentPane().add(container, "South");
    okButton.setDefaultCapable(true);
    getRootPane().setDefaultButton(okButton);
    // Both handlers are created here, before any subclass adds a field, because addField attaches
    // them to each field.
    actionHandler = new ButtonHandler(this);
    okButton.addActionListener(actionHandler);
    cancelButton.addActionListener(actionHandler);
    restoreButton.addActionListener(actionHandler);
    keyHandler = new KeyHandler(this);
    addWindowListener(new WindowActivationAdapter(this));
    if (Options.debug) {
      Settings.debugMode = !flag;
    }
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
          key = 29;
          break;
        case 1:
          key = 13;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 42;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}

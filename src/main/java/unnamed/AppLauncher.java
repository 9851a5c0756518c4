/*
 * Starts the application by showing a small AWT splash frame near the screen centre and sending
 * standard error to a timestamped log file. It then writes Java and operating-system properties to
 * that stream, builds the main frame and removes the splash. The properties are printed after the
 * redirect, so they reach the file whenever it could be opened.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class AppLauncher {

  /**
   * Decodes an obfuscated string.
   */
  private static String unscramble(String s) {
    // Works on a copy of the characters and XORs each with one of five keys chosen by position
    // modulo 5.
    char[] chs = s.toCharArray();

    for (int i = 0; i < chs.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 96;
        break;
      case 1:
        key = 107;
        break;
      case 2:
        key = 93;
        break;
      case 3:
        key = 79;
        break;
      default:
        key = 46;
        break;
      }
      chs[i] = (char) (chs[i] ^ key);
    }
    return new String(chs);
  }

  public static void main(String[] args) {

    // Set up the initial splash screen...
    Toolkit tk = Toolkit.getDefaultToolkit();
    BorderLayout layout = new BorderLayout(30, 30);
    Frame splashPanel = new Frame(unscramble(""));
    splashPanel.setLayout(layout);
    Label l = new Label(unscramble(""));
    splashPanel.add(l);

    Dimension screenSize = tk.getScreenSize();
    // Puts the frame's top-left corner 80 pixels left of and 40 above the screen centre; on a 1920
    // by 1080 screen that is (880, 500).
    splashPanel.setLocation(screenSize.width / 2 - 80,
        screenSize.height / 2 - 40);
    splashPanel.pack();
    splashPanel.show();

    // Redirect standard error to a file...
    try {
      PrintStream out = new TimestampedPrintStream(new FileOutputStream(
          "reader.log"));
      // If the log file cannot be opened, the exception is swallowed and System.err keeps its
      // earlier target, so the property lines go there instead.
      System.setErr(out);
    } catch (Exception ex) {

    }

    // Log some system properties...
    System.err.println(new StringBuffer(unscramble(""))
        .append(System.getProperty("java.version")).toString());
    System.err
        .println(new StringBuffer(unscramble(""))
            .append(System.getProperty("java.vendor")).toString());
    System.err
        .println(new StringBuffer(unscramble(""))
            .append(System.getProperty("os.name")).toString());
    System.err.println(new StringBuffer(unscramble(""))
        .append(System.getProperty("os.version")).toString());
    System.err
        .println(new StringBuffer(unscramble(""))
            .append(System.getProperty("os.arch")).toString());
    System.err.println(unscramble(""));

    // The result of this lookup is not used.
    if (System.getProperty("java.home") == null) {
      System.getProperty("user.dir");
    }

    // Set up the main frame
    new MainFrame(args);

    // Runs only after the MainFrame constructor returns, so the splash stays up during the whole
    // main-window setup.
    splashPanel.dispose();
  }
}

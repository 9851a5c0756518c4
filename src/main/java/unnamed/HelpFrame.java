/*
 * Builds a JavaHelp window from a HelpSet, with a navigator on the left and a content viewer on
 * the right in a split pane that one click can collapse. The navigator is created from the
 * viewer's model, so choosing a topic in it changes the viewer. showTopic moves the same viewer to
 * a topic by its ID.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.help.JHelpNavigator;
import javax.help.NavigatorView;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

class HelpFrame extends JFrame {
  private JHelpContentViewer viewer;

  public void showTopic(String id) {
    viewer.setCurrentID(id);
  }

  public HelpFrame(HelpSet hset) {
    super(decode(""));
    viewer = new JHelpContentViewer(hset);
    // The navigator view is looked up in the help set by name, and the navigator built from it
    // shares the viewer's model.
    NavigatorView view = hset.getNavigatorView(decode(""));
    JHelpNavigator navigator = (JHelpNavigator) view.createNavigator(viewer.getModel());
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // The viewer's preferred size is half the screen width and two thirds of its height; on a 1920
    // by 1080 screen that is 960 by 720.
    viewer.setPreferredSize(new Dimension((dim.width * 1) / 2,
        (dim.height * 2) / 3));
    JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navigator,
        viewer);
    sp.setOneTouchExpandable(true);
    getContentPane().add(sp);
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
          key = 125;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 110;
          break;
        default:
          key = 25;
          break;
      }
      chars[index] = (char) (ch ^ key);
    }

    return new String(chars);
  }
}

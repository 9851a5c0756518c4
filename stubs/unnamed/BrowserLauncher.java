// Stand-in for the outside BrowserLauncher library: opens a page in the desktop's browser through java.awt.Desktop.
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

class BrowserLauncher {
  static void openURL(String url) throws IOException {
    Desktop.getDesktop().browse(URI.create(url));
  }
}

package unnamed;

import java.awt.Color;

/**
 * Interface for recording color properties.
 *
 */
interface ColorScheme {
    Color getBackgroundColor();
    Color getForegroundColor();
    boolean accepts(String url);
}

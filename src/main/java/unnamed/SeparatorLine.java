/*
 * Coloured bar of fixed height. Its preferred and maximum sizes are width × height, and its
 * minimum width is 0.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Plain coloured bar of a fixed height, used as the split line under the page headers.
 */
class SeparatorLine extends JPanel {
  public SeparatorLine(Color color, int width, int height) {
    Dimension size = new Dimension(width, height);
    // A minimum width of 0 lets the bar shrink horizontally, while the height stays fixed by the
    // minimum and maximum sizes.
    setMinimumSize(new Dimension(0, height));
    setPreferredSize(size);
    setMaximumSize(size);
    setBackground(color);
  }
}

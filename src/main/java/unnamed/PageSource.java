/*
 * Content that PagePrinter can print: a start row, page-break search, header and page painting,
 * page count and width.
 */
package unnamed;

import java.awt.Graphics;

public interface PageSource{

 public int getPrintStart();

 public int findPageEnd(int from, int to, int pageCount);

 public void paintPage(Graphics g, int from);

 public int printHeader(Graphics g);

 public int getPageCount();

 public int getWidth();

}

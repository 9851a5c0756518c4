package unnamed;

import java.awt.Graphics;

public interface PageSource{

 public int getPageHeight();

 public int computePageIndex(int pageNum, int pageHeight, int rowCount);

 public void paintPage(Graphics g, int pageNum);

 public int measurePage(Graphics g);

 public int getPageCount();

 public int getWidth();

}

/*
 * Prints a PageSource through the java.awt.print API. runPrintJob asks the user for a page count,
 * sets 54-point margins, shows the page and print dialogs, then runs the job on a low-priority
 * thread. The printing system then calls print for each page index. print scales the document
 * width to the imageable width and asks the source where each page ends. currentPage, startPage
 * and lastPageIndex carry the position from one page to the next until the source reports no more
 * rows.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

public class PagePrinter implements Printable, Runnable{

 public static void printPages(PageSource s){ new PagePrinter(s).runPrintJob(); }

 public void runPrintJob(){

  boolean d = Settings.debugMode;

  int pages = source.getPageCount();

  pageCount = pages;

  // In debug mode, or when the source returns -1, no prompt appears and pageCount keeps the
  // source's value.
  if (!d){
   if (pages != -1) {
    String error = "";
    // ask until a number between 1 and the page count is entered
    while (true) {
     String result = JOptionPane.showInputDialog(null, error + decode("")
        + pages + "");
     // Cancelling the dialog returns null and ends the whole job before any printer dialog is
     // shown.
     if (result == null) return;
     try {
      pageCount = Integer.parseInt(result);
     }
     catch (NumberFormatException e) {
      error = decode("") + result + "\n";
      continue;
     }
     if (pageCount < 1 || pageCount > pages) {
      error = decode("") + pages + "\n";
      continue;
     }
     break;
    }
   }
  }

  printerJob = PrinterJob.getPrinterJob();

  PageFormat format = printerJob.defaultPage();

  System.err.println(decode("")+(format.getImageableWidth())+""+(format.getImageableHeight())

   +decode("")+format.getWidth()+""+format.getHeight()+decode("")+

   format.getImageableX()+""+format.getImageableY());

  Paper paper = format.getPaper();

  // Java print coordinates are 1/72 inch, so 54 gives three-quarter-inch margins on every side,
  // and the imageable area shrinks by 108 points in each direction.
  double marginSize = 54.0;

  System.err.println(decode("")+marginSize);

  paper.setImageableArea

   (marginSize, marginSize,

   paper.getWidth()-marginSize*2, paper.getHeight()-marginSize*2);

  System.err.println(decode("")+paper.getImageableWidth()+""+

   paper.getImageableHeight()+decode("")+paper.getWidth()+""+

   paper.getHeight()+decode("")+paper.getImageableX()+""+

   paper.getImageableY());

  format.setPaper(paper);

  format = printerJob.pageDialog(format);

  System.err.println(decode("")+(format.getImageableWidth())+""+(format.getImageableHeight())+decode("")+

   format.getWidth()+""+format.getHeight()+decode("")+

   format.getImageableX()+""+format.getImageableY());

  printerJob.setPrintable(this, format);

  // Printing starts only if the user confirms the print dialog; the job runs on its own
  // minimum-priority thread so this call returns at once.
  if (printerJob.printDialog()){

   Thread t = new Thread(this);

   t.setPriority(Thread.MIN_PRIORITY);

   t.start();

  }

 }

 public void run(){

  try{

   printerJob.print();

  }

  catch (PrinterException e){

   System.out.println(decode("")+e);

  }

 }

 /**
  * The printing system may call this more than once for the same page index. Because currentPage
  * advances only when page exceeds lastPageIndex, a repeated index renders the same rows again.
  */
 public int print(Graphics g, PageFormat format, int page){

  boolean d = Settings.debugMode;

  Graphics2D g2d = (Graphics2D)g;

  final double marginW = format.getImageableX();

  final double marginH = format.getImageableY();

  double pageWidth = format.getImageableWidth();

  double pageHeight= format.getImageableHeight();

  final int docWidth = source.getWidth();

  // Document units per page unit, for example a 468-point imageable width over a 500-pixel
  // document gives 0.936.
  double scale = pageWidth/docWidth;

  if (page==0 && !d){

   currentPage = source.getPrintStart();

  }

  else if (page > lastPageIndex) currentPage = startPage;

  AffineTransform at = new AffineTransform(scale, 0, 0, scale, 0, 0);

  g2d.transform(at);

  g2d.translate(marginW,marginH);

  int toPage = page;

  if (!d){

   if (page==0){

    g2d.setClip(0, 0, docWidth, (int)(pageHeight/scale));

    // On the first page the source draws its header first, and the rows that follow are shifted
    // down by the height it returns.
    final int bottomFromTop = source.printHeader(g);

    pageHeight -= bottomFromTop;

    g2d.translate(0, bottomFromTop);

   }

   lastPageIndex=page;

   // The page height converted to document rows, for example 684 / 0.936 gives 730 rows past
   // currentPage, is the furthest row findPageEnd may reach.
   toPage=currentPage+(int)(pageHeight/scale);

  }

  System.err.println(decode("")+currentPage+decode("")+toPage);

  final int lastRow = source.findPageEnd(currentPage, toPage, pageCount);

  System.err.println(decode("")+lastRow);

  // In debug mode the raw value from findPageEnd is returned to the printing system instead of a
  // page status.
  if (d)

   return lastRow;

  // An end at or before the start means nothing is left, and NO_SUCH_PAGE ends the job.
  if (lastRow <= currentPage)

   return Printable.NO_SUCH_PAGE;

  System.err.println(decode("")+page);

  System.err.println(decode("")+currentPage+decode("")+docWidth+decode("")+(lastRow-currentPage));

  System.err.println(decode("")+scale+decode("")+

    scale+decode("")+marginW+decode("")+(marginH-currentPage));

  g2d.setClip(0, 0, docWidth, lastRow-currentPage);

  source.paintPage(g2d, currentPage);

  startPage = lastRow;

  return Printable.PAGE_EXISTS;

 }

 private PageSource source;

 /**
  * Row where the next new page index starts; set from each page's findPageEnd result.
  */
 private int startPage;

 /**
  * Highest page index already started, so repeated calls for the same index are detected.
  */
 private int lastPageIndex = -1;

 private int currentPage = -1;

 private PrinterJob printerJob;

 /** Disables double buffering in the component's repaint manager. */

   public static void disableDoubleBuffering(Component c) {

     RepaintManager.currentManager(c).setDoubleBufferingEnabled(false);

   }

  /** Re-enables double buffering in the component's repaint manager. */

  public static void enableDoubleBuffering(Component c) {

     RepaintManager.currentManager(c).setDoubleBufferingEnabled(true);

  }

 public PagePrinter(PageSource s){

  this.source = s;

  startPage = 0;

 }

 /**
  * User-chosen page count, or the source's own count, passed to findPageEnd on each page.
  */
 private int pageCount;

 /** XOR-decodes an embedded string. */
  private static String decode(String s){
    char[] c = s.toCharArray();
    for(int i=0,j=c.length;i<j;i++){
     int k;
     switch(i%5){
      case 0: k=94; break;
      case 1: k=81; break;
      case 2: k=102; break;
      case 3: k=12; break;
      default: k=90;
     }
     c[i]^=k;
    }
    return new String(c);
  }

}

/*
 * Defines a paged panel: step or jump between pages, refresh, open by name, and expose the current
 * Tag and its PageSource painter.
 */
package unnamed;

interface PageHost
      {
      abstract void showNext();
      abstract void showPrevious();
      abstract void refresh();
      abstract void setPage(int page);
      abstract boolean tryOpen(String name);
      abstract Tag getCurrentEntry();
      abstract PageSource getPainter();
      }

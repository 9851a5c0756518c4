/*
 * Loads page data on a background thread for a list of pages. start() first calls refresh() to
 * stop any earlier loader, then builds one ListItem per index below getMaxIndex() and starts a
 * low-priority thread that runs process(). process() fills each page through processPage() and
 * serves indices posted by load() first, then builds item and value models in batches of four.
 * refresh() sets the volatile stopRequested flag, which the loader checks between steps so it can
 * return early. setEnabled() restarts loading and then notifies change listeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import app.dbf.Matcher;

/**
 * Subclasses supply the page count, the slot-to-volume mapping in resolveIndex, colours, title and
 * component. This class owns the item array and the loader thread.
 */
abstract class BaseWorker
implements Runnable, TabModel, ColorScheme, ItemLoader {

  protected Matcher writer;
  protected Matcher fallbackWriter;
  /**
   * start() builds one entry per index, passing -1 as the first argument. process() treats an
   * entry whose volume is -1 as not yet loaded.
   */
  private ListItem[] listItems;
  private static int debugLevel = 0;
  private static boolean verbose = true;
  private int pageIndex;
  private Thread loadingThread;
  /**
   * Holds the index the UI asked for, or -1 when there is none. load() writes it under this
   * object's lock and the loader thread consumes it.
   */
  protected int pendingIndex;
  protected String name;
  /**
   * It is volatile so the loader thread sees a stop request from refresh() without taking a lock.
   */
  private volatile boolean stopRequested;
  private EventListenerList listeners;
  protected static boolean enabled=false;
  private boolean running;

public static void setDebugLevel(int i) { debugLevel = i; }

  public void setSelectedIndex(int i) { pageIndex = i; }

  public abstract int getCount();

public abstract int getMaxIndex();
public abstract boolean accepts(String s);
abstract public Color getBackgroundColor();

  abstract public Color getForegroundColor();

public String getLabel() {
  return null;
}

protected abstract int resolveIndex(int idx);
protected void start() {
  if (verbose) System.err.println(decode("") + getTitle());
  refresh();
  if (verbose) System.err.println(decode(""));
  // The array is rebuilt on each start, so items from an earlier run are dropped.
  listItems = new ListItem[getMaxIndex()];
  for (int i = 0; i < getMaxIndex(); i++) {
    listItems[i] = new ListItem( -1, i);
    listItems[i].setRenderer(this);
    listItems[i].setLoader(this);
  }

  if (verbose) System.err.println(decode(""));
  stopRequested = false;
  loadingThread = new Thread(this, decode(""));
  // Priority 1 equals Thread.MIN_PRIORITY.
  loadingThread.setPriority(1);
  loadingThread.start();
  if (verbose) System.err.println(decode("") + loadingThread.toString());
}
/**
 * Stops the loader by setting the flag that process() checks before each page, then joins the
 * thread. An interrupt during the join is ignored.
 */
public void refresh() {
  if (loadingThread != null && loadingThread.isAlive()) {
    if (verbose) System.err.println(decode(""));
    stopRequested = true;
    try {

        loadingThread.join();
    }

    catch (InterruptedException e){
    }
  }
  loadingThread = null;
  if (pendingIndex != -1) {
    System.err.println(decode("")+pendingIndex);
    // Wakes any thread waiting on the requested item's monitor, since the loader that would have
    // served it has been stopped.
    synchronized(listItems[pendingIndex]) {
      listItems[pendingIndex].notifyAll();
    }
    pendingIndex = -1;
  }
}
  public abstract boolean next();

  public abstract boolean previous();
public ListItem getItem(int idx) {
  return idx >= 0 && idx < listItems.length ? listItems[idx] : null;
}

  /**
   * First looks for a loaded item whose volume equals seq. If none matches, it scans the slot
   * mapping through resolveIndex so unloaded slots are found too. For example, if slot 3 maps to
   * volume 12, findSlot(12) returns 3. It returns -1 when nothing matches.
   */
  public int findSlot (int seq){
    int i=0;
    while (i < listItems.length && listItems[i].volume!=seq) i++;
    if (i < listItems.length) return i;
    i = 0;
    new Dimensions();
         while (i < listItems.length && (resolveIndex(i)!=seq)) i++;
         return (i < listItems.length) ? i : -1;
  }
  public void run() {
    if (verbose) System.err.println(decode(""));
    process();
  }

private final void process() {
  new Dimensions();
  ParsedEntry parsedEntry = new ParsedEntry();

  running = true;
  try {
    Matcher loadingAccess = Settings.secondaryHandler.openColumn("volume");
    ListItem.setDebug(verbose);
    // first pass: serve requested pages, then load every page still missing
    for (int i = 0; i < getMaxIndex(); i++) {
     if (stopRequested) {
      running = false;
      return;
     }
      // While holding the lock, every pending request is served before page i. After each one,
      // wait(300) releases the lock for up to 300 ms so load() can post another index.
      synchronized (this) {
        while (pendingIndex != -1) {
          int requested = pendingIndex;
          pendingIndex = -1;
          if (verbose) System.err.println(decode("") + requested);
          processPage(requested, parsedEntry, loadingAccess);
          if (debugLevel > 1) System.err.println(decode(""));
          try {
            wait(300L);
          } catch (InterruptedException interruptedexception) {
            System.err.println(decode(""));
          }
          if (debugLevel > 1) System.err.println(decode(""));
        }
        if (debugLevel > 2) System.err.println(decode(""));
      }

        // Pages already filled as requests are skipped here.
        if ( listItems[i].volume ==-1) processPage(i, parsedEntry, loadingAccess);
        Thread.yield();

    }

    // second pass: build item and value models, four pages at a time
    if (debugLevel>1) System.err.println(decode(""));
    int j=0;
    // Each batch builds item models for four indices, yields, then builds value models for the
    // same four. With getMaxIndex() of 10, the batches are 0–3, 4–7 and 8–9.
    for (j=0;j<getMaxIndex();j+=4){
      for (int i = j; i < j+4 && i < getMaxIndex(); i++) {
        if (stopRequested) {
          running = false;
          return;
        }
        else {
          ItemModel items = new ItemModel
              (listItems[i].getVolume(), listItems[i].isSelectable());
          listItems[i].setItemModel(items);
        }
      }
      Thread.yield();
      for (int i = j; i < j+4 && i < getMaxIndex(); i++) {
        if (stopRequested) {
          running = false;
          return;
        }
        else {
          WidthTable text = new WidthTable
              (listItems[i].getVolume());
          listItems[i].setValueModel(text);
        }
      }
      Thread.yield();
    }
    if (debugLevel > 1) System.err.println(decode(""));
  }
  catch (IOException e) { }
  if (verbose) System.err.println(decode(""));
  running = false;
}
  public boolean isRunning() { return running; }
/**
 * Derives the volume from the slot and looks it up with findWithMode in mode 2. On a miss, the
 * item is left unpopulated. Memo text is read only when the entry is expanded; otherwise an empty
 * string is passed.
 */
private final void processPage(int idx,
                               ParsedEntry dim,
                               Matcher acc) throws IOException {
  if (debugLevel>2) System.err.println(decode(""));
  dim.volume = resolveIndex(idx);
  if (debugLevel > 2) System.err.println(decode("") + String.valueOf(dim.volume));
  if (!acc.findWithMode(dim, 2))
    return;
  if (debugLevel > 2) System.err.println(decode(""));
  if (debugLevel > 2) System.err.println(decode(""));
  listItems[idx].populate(dim.sequence, dim.volume, dim.note,
                        dim.location, dim.formatName(),
      dim.expanded?
                        Settings.tertiaryHandler.readMemo(
                                        dim.count
                                        ) :
                        "", dim.title, dim.author,
                        dim.subtitle, dim.comment, dim.flagged);
  // a flagged page directly following its predecessor is not selectable
  if (dim.flagged && idx>0) {
    // This check runs only when the previous item is loaded. Both strings must share a first
    // character, and the note's suffix number must be exactly one more, such as 7 followed by 8.
    if ( listItems[idx-1].volume!=-1){
     String label = listItems[idx-1].getTitle();
     if (ParsedEntry.firstChar(label) ==
         ParsedEntry.firstChar(dim.note) &&
         ( ParsedEntry.parseSuffixNumber(label)+1==ParsedEntry.parseSuffixNumber(dim.note))) listItems[idx].setSelectable(false);
    }
  }
  // Unflagged pages are always made unselectable.
  if (!dim.flagged) listItems[idx].setSelectable(false);
  if (debugLevel > 2) System.err.println(decode(""));
}
 public static boolean isEnabled2() {
  return enabled;
}

/**
 * Does nothing when the value is unchanged. Because enabled is static, the new value applies to
 * every instance, although only this one restarts and fires a change event.
 */
public void setEnabled(boolean enable) {
     if (  enabled ==enable) return;
    enabled= enable;
    if (debugLevel > 0) System.err.println(decode("") +  enabled);
    refresh();
    start();
    fireStateChanged();
}

public void setFont(Font font) {
  Font boldFont = new Font(font.getName(), Font.BOLD, font.getSize());
  // Integer arithmetic rounds down, so a size of 12 gives 48 / 5 = 9.
  Font smallFont = new Font(font.getName(), font.getStyle(), font.getSize() * 4 / 5);
  for (int i = 0; i < listItems.length; i++)
    listItems[i].updateFonts(font, boldFont, smallFont);
}
  public abstract JComponent getComponent();

public void addChangeListener(ChangeListener addressChangeListener1) {
  // The listener class is resolved on first use and cached in the static listenerClass.
  listeners.add(listenerClass != null ? listenerClass : ( listenerClass = loadClass("javax.swing.event.ChangeListener")), addressChangeListener1);
}


public void removeChangeListener(ChangeListener addressChangeListener1) {
  listeners.remove(listenerClass != null ? listenerClass : ( listenerClass = loadClass("javax.swing.event.ChangeListener") ), addressChangeListener1);
}
private static Class listenerClass;
protected void fireStateChanged() {
  Object adressObjectArray[] = listeners.getListenerList();
  ChangeEvent addressEvent1 = new ChangeEvent(this);
  // EventListenerList stores class/listener pairs. The loop walks them backwards from the last
  // pair in steps of two.
  for (int i = adressObjectArray.length - 2; i >= 0; i -= 2)
    if (adressObjectArray[i] == (listenerClass != null ? listenerClass : ( listenerClass = loadClass("javax.swing.event.ChangeListener"))))
      ((ChangeListener)adressObjectArray[i + 1]).stateChanged(addressEvent1);
}

/**
 * Synchronising on this pairs with the loader's wait(300), and notify() wakes it early to serve
 * index i.
 */
public synchronized void load(ListItem panel, int i) {
  if (verbose) System.err.println(decode("")+i);
  pendingIndex = i;
  notify();
}


public abstract String getTitle();
static Class loadClass(String s) {
  try {
    return Class.forName(s);
  }
  catch (ClassNotFoundException e) {
    // A missing class is turned into an error, so callers need no checked exception.
    throw new NoClassDefFoundError(e.getMessage());
  }
}


public BaseWorker() {

  if (debugLevel > 0) System.err.println(decode(""));
  pageIndex = 0;
  loadingThread = null;
  stopRequested = false;
  listeners = new EventListenerList();
  pendingIndex = -1;
  // isRunning() reports true from construction until process() finishes or stops.
  running = true;
}

// undoes the XOR scrambling of string constants; the key repeats every five characters
private static String decode(String s) {
  // XOR with the same key is its own inverse, so applying decode twice returns the input.
  char[] cs = s.toCharArray();
  int length = cs.length;
  for (int i = 0; i < length; i++) {
    int key;
    switch (i % 5) {
      case 0:
        key = 21;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 53;
        break;
      case 3:
        key = 32;
        break;
      default:
        key = 89;
        break;
    }
    cs[i] = (char) (cs[i] ^ key);
  }
  return new String(cs);
}

}

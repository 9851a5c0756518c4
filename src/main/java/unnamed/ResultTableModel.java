package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import app.dbf.Matcher;

public class ResultTableModel extends BaseWorker
{
   private static boolean debug = false;
   private static int debugLevel = 2;
   private ListItem[] items;
   private CitationLine citation;
   private Matcher dataMatcher, keyMatcher;
   private int selectedIndex;
   private Thread loaderThread;
   private volatile boolean stopRequested;
   private EventListenerList listeners;
   private int loadedCount;
   private static Class changeListenerClass;

   private final void init()
   {
   if (debugLevel > 0) {
      System.err.println(decodeText(""));
   }
   citation = new CitationLine();
   try {
      dataMatcher = Settings.primaryHandler.openColumn("pair");
      keyMatcher = Settings.primaryHandler.openColumn("code");
   }
   catch (final IOException ex) {}
   selectedIndex = 0;
   loaderThread = null;
   stopRequested = false;
   listeners = new EventListenerList();
   loadedCount = -1;
   }
   
   public void setSelectedIndex(final int selectedIndex) {
      this.selectedIndex = selectedIndex;
   }
   
   public int getCount() {
      return citation.index;
   }
   
   public int getTotalCount() {
      return citation.end;
   }
   
   public String getSurname() {
      return citation.tail;
   }
   
   public String getGivenName() {
      return citation.text;
   }
   
   public String getTitle() {
      return citation.buildLabel();
   }
   
   public String getRegion() {
      return citation.second;
   }
   
   public String getLabel() {
      return citation.third;
   }
   
   public boolean loadRecord(final int index) {
      citation.index = index;
      try {
         if (keyMatcher == null || !keyMatcher.findWithMode(citation, 2)) {
            return false;
         }
      }
      catch (final IOException ex2) {
         return false;
      }
      citation.tail = citation.tail.toUpperCase();
      citation.text = citation.text.toUpperCase();
      try {
         dataMatcher.findWithMode(citation, 3);
      }
      catch (final IOException ex) {
         return false;
      }
      start();
      return true;
   }
   
   public boolean search(final String given, final String sur) {
      citation.tail = sur.toUpperCase();
      citation.text = given.toUpperCase();
      try {
         if (keyMatcher == null) {
            return false;
         }
         keyMatcher.findWithMode(citation, 3);
      }
      catch (final IOException ex) {
         return false;
      }
      citation.tail = sur.toUpperCase();
      citation.text = given.toUpperCase();
      try {
         dataMatcher.findWithMode(citation, 3);
      }
      catch (final IOException ex2) {
         return false;
      }
      start();
      return true;
   }
   
   protected void start() {
      if (debug) {
         System.err.println(new StringBuffer(decodeText("")).append(citation.buildLabel()).toString());
      }
      refresh();
      final int n = getTotalRecords();
      items = new ListItem[n];
      for (int i = 0; i < n; ++i) {
         items[i] = new ListItem(-1, i);
         items[i].setLoader(this);
      }
      stopRequested = false;
      loaderThread = new Thread(this);
      loaderThread.setPriority(1);
      loaderThread.start();
      if (debug) {
         System.err.println(new StringBuffer(decodeText("")).append(loaderThread.toString()).toString());
      }
   }
   
   public void refresh() {
      if (debug) {
         System.err.println(new StringBuffer(decodeText("")).append(citation.buildLabel()).toString());
         if (loaderThread != null) {
            System.err.println(new StringBuffer(decodeText("")).append(loaderThread.toString()).toString());
         }
         else {
            System.err.println(decodeText(""));
         }
      }
      // stop a running loader before the rows are rebuilt
      if (loaderThread != null && loaderThread.isAlive()) {
         if (debug) {
            System.err.println(decodeText(""));
         }
         stopRequested = true;
         try {
            loaderThread.join();
         }
         catch (final InterruptedException ex) {}
      }
      loaderThread = null;
      if (super.pendingIndex == -1) {
         return;
      }
      synchronized (items[super.pendingIndex]) {
         items[super.pendingIndex].notifyAll();
      }
      super.pendingIndex = -1;
   }
   
   public int getMaxIndex() {
      return items.length;
   }
   
   public boolean next() {
      final String tail = citation.tail.toUpperCase();
      final String text = citation.text.toUpperCase();
      try {
         if (dataMatcher.scanForward(citation)) {
            start();
            return true;
         }
         citation.tail = tail;
         citation.text = text;
         dataMatcher.findWithMode(citation, 2);
         return false;
      }
      catch (final IOException ex) {
         return false;
      }
   }
   
   public boolean previous() {
      final String tail = citation.tail.toUpperCase();
      final String text = citation.text.toUpperCase();
      try {
         if (dataMatcher.scanBackward(citation)) {
            start();
            return true;
         }
         citation.tail = tail;
         citation.text = text;
         dataMatcher.findWithMode(citation, 2);
         return false;
      }
      catch (final IOException ex) {
         return false;
      }
   }
   
   public ListItem getItem(final int n) {
      if (n >= 0 && n < items.length) {
         return items[n];
      }
      return null;
   }
   
   public int findSlot(final int n) {
      for (int i = 0; i < items.length; ++i) {
         if (items[i].volume == n) {
            return i;
         }
      }
      // not loaded yet: derive the slot from the first row's number
      final int slot = (n - items[0].getVolume()) / 10;
      if (slot >= 0 && slot < items.length) {
         return slot;
      }
      return -1;
   }
   
   private final int getTotalRecords() {
      return citation.end;
   }
   
   public void run() {
      if (debug) {
         System.err.println(decodeText(""));
      }
      loadRows();
   }
   
   private final synchronized void loadRows() {
      final ParsedEntry parsedEntry = new ParsedEntry();
      parsedEntry.sequence = citation.index;
      parsedEntry.title = "";
      parsedEntry.author = "";
      parsedEntry.subtitle = "";
      loadedCount = 0;
      try {
         final Matcher matcher = Settings.secondaryHandler.openColumn("sequence");
         ListItem.setDebug(debug);
         matcher.findWithMode(parsedEntry, 3);
         // fill the rows with the entries that belong to the current record
         while (parsedEntry.sequence == citation.index && loadedCount < items.length) {
            if (stopRequested) {
               return;
            }
            if (debugLevel > 1) {
               System.err.println(new StringBuffer(decodeText("")).append(parsedEntry).toString());
            }
            items[loadedCount].populate(-1, parsedEntry.volume, parsedEntry.note, parsedEntry.location, parsedEntry.formatName(), parsedEntry.expanded ? Settings.tertiaryHandler.readMemo(parsedEntry.count) : "", parsedEntry.title, parsedEntry.author, parsedEntry.subtitle, null, parsedEntry.flagged);
            items[loadedCount].setSelectable(false);
            ++loadedCount;
            if (!matcher.scanForward(parsedEntry)) {
               break;
            }
         }
         // build the row models in blocks of four rows
         for (int first = 0; first < getMaxIndex(); first += 4) {
            for (int n = first; n < first + 4 && n < getMaxIndex(); ++n) {
               if (stopRequested) {
                  return;
               }
               final ItemModel itemModel = new ItemModel(items[n].getVolume(), items[n].isSelectable());
               items[n].setItemModel(itemModel);
            }
            for (int n = first; n < first + 4 && n < getMaxIndex(); ++n) {
               if (stopRequested) {
                  return;
               }
               final WidthTable widthTable = new WidthTable(items[n].getVolume());
               items[n].setValueModel(widthTable);
            }
         }
      }
      catch (final IOException ex) {
         System.out.println(decodeText(""));
         ex.printStackTrace();
      }
      catch (final OutOfMemoryError outOfMemoryError) {
         System.out.println(decodeText(""));
         outOfMemoryError.printStackTrace();
      }
      if (debug) {
         System.err.println(decodeText(""));
      }
   }
   
   public void setFont(final Font font) {
      final Font font2 = new Font(font.getName(), Font.BOLD, font.getSize());
      final Font font3 = new Font(font.getName(), font.getStyle(), font.getSize() * 4 / 5);
      for (int n = 0; n < items.length; ++n) {
         items[n].updateFonts(font, font2, font3);
      }
   }
   
   public JComponent getComponent() {
      return new TitleBarComponent(this);
   }
   
   public String toString() {
      return new StringBuffer().append(decodeText("")).append(getTitle()).append("").append(String.valueOf(getMaxIndex())).append("").toString();
   }
   
   public void addChangeListener(final ChangeListener changeListener) {
      listeners.add((changeListenerClass != null) ? changeListenerClass : (changeListenerClass = classForName("javax.swing.event.ChangeListener")), changeListener);
   }
   
   public void removeChangeListener(final ChangeListener changeListener) {
      listeners.remove((changeListenerClass != null) ? changeListenerClass : (changeListenerClass = classForName("javax.swing.event.ChangeListener")), changeListener);
   }
   
   protected void fireStateChanged() {
      final Object[] listenerList = listeners.getListenerList();
      final ChangeEvent changeEvent = new ChangeEvent(this);
      for (int n = listenerList.length - 2; n >= 0; n -= 2) {
         if (changeListenerClass == null) {
            changeListenerClass = classForName("javax.swing.event.ChangeListener");
         }
         if (listenerList[n] == changeListenerClass) {
            ((ChangeListener)listenerList[n + 1]).stateChanged(changeEvent);
         }
      }
   }
   
   public void load(final ListItem listItem, final int n) {
      if (n == 0 || n < loadedCount) {
         return;
      }
      final int n2 = items[0].getVolume() + n * 10;
      final ParsedEntry parsedEntry = new ParsedEntry();
      try {
         final Matcher matcher = Settings.secondaryHandler.openColumn("volume");
         parsedEntry.volume = n2;
         if (matcher.findWithMode(parsedEntry, 2)) {
            items[n].populate(-1, parsedEntry.volume, parsedEntry.note, parsedEntry.location, parsedEntry.formatName(), parsedEntry.expanded ? Settings.tertiaryHandler.readMemo(parsedEntry.count) : "", parsedEntry.title, parsedEntry.author, parsedEntry.subtitle, null, parsedEntry.flagged);
            items[n].setSelectable(false);
         }
      }
      catch (final IOException ex) {}
   }
   
   public boolean accepts(final String s) {
      return false;
   }
   
   public Color getBackgroundColor() {
      return Settings.blueColor;
   }
   
   public Color getForegroundColor() {
      return Color.white;
   }
   
   protected synchronized int resolveIndex(final int n) {
      return items[n].getVolume();
   }
   
   static Class classForName(final String name) {
      try {
         return Class.forName(name);
      }
      catch (final ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
   
   public ResultTableModel(final int index) {
      super();
      init();
      loadRecord(index);
   }
   
   public ResultTableModel(final String s, final String s2) {
      super();
      init();
      search(s, s2);
   }
   
   // XOR-decodes a string with a repeating five-character key
   private static String decodeText(final String s) {
      final char[] charArray = s.toCharArray();
      for (int length = charArray.length, i = 0; i < length; ++i) {
         final char c = charArray[i];
         char c2;
         if (i % 5 == 0) {
            c2 = '>';
         }
         else if (i % 5 == 1) {
            c2 = '\u0006';
         }
         else if (i % 5 == 2) {
            c2 = '\u007f';
         }
         else if (i % 5 == 3) {
            c2 = 'F';
         }
         else {
            c2 = '\u0016';
         }
         charArray[i] = (char)(c ^ c2);
      }
      return new String(charArray);
   }
}

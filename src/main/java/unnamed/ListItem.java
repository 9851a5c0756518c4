/*
 * Holds one list entry whose text fields arrive later, then builds and caches Swing views for it.
 * A volume of -1 marks the item as unloaded, and every getter blocks in waitForData until populate
 * stores data and wakes the waiting threads. An optional ItemLoader is asked first, so data may
 * arrive on the same thread. createComponent builds each of five view kinds once per item from the
 * loaded text, the shared fonts and the item's ColorScheme. The fonts are static, so every item
 * shares them.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;

class ListItem{

    public int id;

    public int sequence;

    /** -1 until the item's data has been loaded */
    public int volume;

    public void setLoader(ItemLoader loader){ this.loader = loader; }

    public static void setDebug(boolean d){ debug = d; }

    public int getVolume(){ if(volume==-1) waitForData(); return volume; }

    public int getSequence(){ if(volume==-1) waitForData(); return sequence; }

    public String getSubtitle(){ if(volume==-1) waitForData(); return subtitle; }

    public String getTitle(){ if(volume==-1) waitForData(); return title; }

    public String getDescription(){ if(volume==-1) waitForData(); return description; }

    public String getText(){ if(volume==-1) waitForData(); return text; }

 public String getHint(){ if(volume==-1) waitForData(); return hint; }

 public String getNotes(){ if(volume==-1) waitForData(); return notes; }

 public String getCaption(){ if(volume==-1) waitForData(); return caption; }

 public String getFooter(){ if(volume==-1) waitForData(); return footer; }

 /** Waits for the data if needed; true when ready and not selectable. */

 public boolean isReady(){

  /* stall until we have some data */

  if (volume == -1)

   waitForData();

  if (ready)

   if (!selectable)

    return true;

   return ready&&!selectable;

 }

  /**
   * The lock is held while the loader runs, so a loader that fills the item on the same thread
   * re-enters populate and the method returns early. Otherwise the loop waits until another
   * thread's populate sets volume. An interrupt ends the wait quietly, and volume may then still
   * be -1.
   */
  private final synchronized void waitForData(){

   if (debug)

    System.err.println(

    decode("")+String.valueOf(id));

   if (loader != null){

    loader.load(this, id);

    if (volume != -1) return;

   }

   try{

    while (volume == -1) wait();

   }

   catch (InterruptedException e){}

   if (debug)

    System.err.println(

    decode("")+String.valueOf(id)+decode("")+String.valueOf(volume));

  }

  /** Stores the item's data and wakes any waiting readers */
  public synchronized void populate(int sequence,
   int volume,
   String title,
   String description,
   String subtitle,

   String label,
   String hint,
   String notes,
   String caption,
   String footer,

   boolean ready){

             if (debug) System.err.println(decode("")+String.valueOf(id));

             this.sequence = sequence;

             this.volume = volume;

             this.title = title;

             this.description = description;

             this.subtitle = subtitle;

             this.text = label;

    this.hint = hint;

    this.notes = notes;

    this.caption = caption;

    this.footer = footer;

             this.ready = ready;

             notifyAll();

  }

  public void setRenderer(ColorScheme renderer){

   this.renderer = renderer;

  }

  public void setItemModel(ItemModel model){

             if (debug) System.err.println(decode("")+String.valueOf(id));

             itemModel = model;

  }

  public void setValueModel(WidthTable table){

             if (debug) System.err.println(decode("")+String.valueOf(id));

             valueModel = table;

  }

 /** Returns the view of the given type, creating it on first use. */

 public Component createComponent(int type){

  // Fixed width handed to every view built here, whatever the real container size.
  final int width = 500;

  switch(type){

   case 0: // title

       {

   if (headerView != null)return headerView;

   headerView = new IconLabelRow(getTitle()+decode(""), footer, isReady());

   headerView.setFont(boldFont);

   headerView.setForeground(Settings.darkRedColor);

   headerView.setBackground(Settings.lightGrayColor);

   return headerView;

       }

       // description

       case 1:

   if (descriptionView != null)return descriptionView;

   // The item model is created lazily from the loaded volume and the current selectable flag, so
   // changing selectable afterwards does not reach an existing model.
   if (itemModel == null) setItemModel(new ItemModel(getVolume(), selectable));

   descriptionView = new WrappedTextPanel(getDescription(), itemModel, width);

   descriptionView.setFonts(regularFont, boldFont);

   descriptionView.setHighlighter(renderer);

   return descriptionView;

               case 2: // subtitle

       {

   if (subtitleView != null) return subtitleView;

   subtitleView = new TextLabel(getSubtitle(), width);

   subtitleView.setFont(regularFont);

   subtitleView.setBackground(Settings.whiteColor);

   subtitleView.setHandler(renderer);

   return subtitleView;

       }

       // value table

       case 3:

       {

   if (tableView != null)return tableView;

   if (valueModel == null) setValueModel(new WidthTable(getVolume()));

   tableView = new WrappedTextView(valueModel, width);

   tableView.setFont(regularFont);

   tableView.setBackground(Settings.whiteColor);

   tableView.setFilter(renderer);

   return tableView;

       }

  case 4: // text lines, only when there is text

       {

   if (textView != null) return textView;

   // Called only to block until data is loaded, since the check below reads the field directly.
   getText();

   // With empty text no view is stored, so the method returns null and builds nothing, and the
   // check runs again on every later call.
   if (text.length() > 0) {

    textView = new TextLinesPanel(text, decode(""),true, width, Settings.textIndent);

    textView.setFont(smallFont);

    textView.setBackground(Settings.whiteColor);

    textView.setLineListener(renderer);

   }

   return textView;

       }

  }

  return null;

 }

  /**
   * The new fonts go into the static fields shared by all items, but only this item's existing
   * views are restyled; other items' views keep their old fonts until those items call this method
   * too.
   */
  public void updateFonts(Font regular, Font bold, Font small) {

   regularFont = regular;

   boldFont = bold;

   smallFont = small;

   if (headerView != null)headerView.setFont(boldFont);

   if (subtitleView != null)subtitleView.setFont(regularFont);

   if (tableView != null)tableView.setFont(regularFont);

   if (descriptionView != null)descriptionView.setFonts(regularFont, boldFont);

   if (textView != null)textView.setFont(small);

  }

  public boolean isSelectable(){ return selectable; }

  public void setSelectable(boolean selectable){

   this.selectable = selectable;

  }

  /** Fonts shared by all items. */
   private static Font smallFont=null, regularFont, boldFont;

  public ListItem(int volume, int id){

   this.volume = volume;

   this.id = id;

   this.title = null;

   this.subtitle = null;

   this.headerView = null;

   this.subtitleView = null;

   this.tableView = null;

   this.descriptionView = null;

   this.textView = null;

   this.itemModel = null;

   this.valueModel = null;

   if (regularFont == null || regularFont.getSize() != Settings.fontSize)

    regularFont = new Font(decode(""), Font.PLAIN, Settings.fontSize);

   if (boldFont == null || boldFont.getSize() != Settings.fontSize)

    boldFont = new Font(decode(""), Font.BOLD, Settings.fontSize);

   // Small font is four fifths of the regular size with integer division: size 15 gives 12, size
   // 12 gives 48/5 = 9.
   if (smallFont == null || smallFont.getSize() != regularFont.getSize()*4/5)

    smallFont = new Font(regularFont.getName(), regularFont.getStyle(),

     (regularFont.getSize()*4/5));

   renderer = null;

   loader = null;

  }

  private String title, subtitle, description, text, hint,notes, caption,footer;

  private static boolean debug = false;

  private ItemLoader loader;

  private boolean ready;

  private boolean selectable = true;

  private IconLabelRow headerView;

  private TextLabel subtitleView;

  private WrappedTextView tableView;

  private WrappedTextPanel descriptionView;

  private TextLinesPanel textView;

  private ItemModel itemModel;

  private WidthTable valueModel;

  private ColorScheme renderer;

  /** XOR-decodes an embedded string. */
   private static String decode(String s){
     char[] c = s.toCharArray();
     for(int i=0,j=c.length;i<j;i++){
      int k;
      switch(i%5){
       case 0: k=77; break;
       case 1: k=14; break;
       case 2: k=88; break;
       case 3: k=26; break;
       default: k=32;
      }
      c[i]^=k;
     }
     return new String(c);
   }

}

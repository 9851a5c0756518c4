/*
 * Lays out a bold name-and-value heading followed by a flowing run of Section paragraphs that wrap
 * at commas or blanks to fit the component's width. layoutParagraphs both measures and draws:
 * getPreferredSize calls it without Graphics to get a height, while paintComponent calls it with
 * Graphics and fills hitRegions with rectangles of clickable text, which regionAt then searches.
 * The heading offset is computed the same way in both callers, and compact mode, set through
 * onToggled, shrinks each line by one leading plus Settings.stepSize.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

class WrappedTextPanel extends JComponent implements ToggleListener
{
   private String text;
   private boolean compact;
   private ItemModel paragraphs;
   private Vector hitRegions;
   private LineSpec parts;
   private int leftMargin;
   private ColorScheme highlighter;
   /**
    * Stays null until setFont or setFonts runs, yet getPreferredSize and paintComponent both
    * measure with it.
    */
   private Font boldFont;
   /**
    * Copied from Settings when the class loads, so later reassignments of Settings.highlightColor
    * are not seen here.
    */
   private static Color highlightColor, textColor;
    static {
      highlightColor = Settings.highlightColor;
      textColor = Color.black;
    }
   /**
    * Drawn after the name and after the value, and measured in the bold font in both
    * getPreferredSize and paintComponent so the two offsets agree.
    */
   private static String separator;
    static {
      separator = decodeString("");
    }

   public WrappedTextPanel( String text, ItemModel paragraphs, int unused)
   {

      this.text = text;
      this.paragraphs = paragraphs;

      compact = true;
      hitRegions = new Vector();
      highlighter = null;

      leftMargin = Settings.leftMargin;
      parts = new LineSpec(text);

      setBackground( Settings.whiteColor );
   }

   public void setHighlighter( ColorScheme highlighter )
   {
      this.highlighter = highlighter;
      return;
   }

   public Dimension getMaximumSize()
   {
      Dimension bkVal = getPreferredSize();
      bkVal.width = 3000;
      return bkVal;
   }

   public Dimension getPreferredSize()
   {
      int w = getWidth();

      FontMetrics fm = getFontMetrics(getFont());
      FontMetrics boldFm = getFontMetrics(boldFont);

      // Mirrors the heading offset used in paintComponent so the first line wraps at the same
      // point when measured as when drawn.
      int lm = leftMargin;
      if ( text.length() > 0 )
      {
         if ( !parts.getName().equals("") )
         {
            lm+= boldFm.stringWidth(parts.getName());
            lm+= boldFm.stringWidth(separator);
         }
         if ( !parts.getValue().equals("") )
         {
            lm+= boldFm.stringWidth(parts.getValue());
            lm+= boldFm.stringWidth(separator); 
         }
      }

      // Adding the maximum descent to the baseline that layoutParagraphs reaches after the last
      // paragraph gives the height down to the lowest glyph.
      int h = layoutParagraphs(null, fm, lm, null) + fm.getMaxDescent();
      
      return new Dimension(getWidth(), h);
   }

   public void paintComponent( Graphics g )
   {
      // Cleared first so that only the regions from this paint remain for regionAt.
      hitRegions.removeAllElements();

      g.setFont(boldFont);
      FontMetrics fm = g.getFontMetrics();
      g.setFont(getFont());
      FontMetrics neutralFm = g.getFontMetrics();

      int leftMgn = leftMargin;
      int bl = neutralFm.getLeading() + ( (neutralFm.getAscent()*Settings.lineHeightPercent)/100 );
      if ( compact ) { bl-= neutralFm.getLeading() + Settings.stepSize; }

      g.setColor( getBackground() );
      g.fillRect(0, 0, getWidth(), getHeight());

      if ( text.length() > 0 )
      {
         g.setFont(boldFont);
         if ( !parts.getName().equals("") )
         {
            g.setColor( Color.black );
            g.drawString( parts.getName(), leftMgn, bl );
            // Underlines the name two pixels below the baseline, across its bold width.
            g.drawLine( leftMgn, bl+2, leftMgn+fm.stringWidth(parts.getName()), bl+2 );

            leftMgn+= fm.stringWidth(parts.getName());
            g.drawString( separator, leftMgn, bl );
            leftMgn+= fm.stringWidth(separator);
         }
         if ( !parts.getValue().equals("") )
         {
            g.setColor( Color.black );
            g.drawString( parts.getValue(), leftMgn, bl );

            leftMgn+= fm.stringWidth(parts.getValue());
            g.drawString( separator, leftMgn, bl );
            leftMgn+= fm.stringWidth(separator);
         }
      }

      g.setFont(getFont());
      g.setColor( Color.black );
      
      // Only the first line starts after the heading; wrapped lines go back to leftMargin.
      layoutParagraphs(g, neutralFm, leftMgn, hitRegions);
   }

   public PaintRegion regionAt( Point p )
   {
      boolean debug = Settings.debugMode;
      if ( debug ) { return (PaintRegion)hitRegions.elementAt(0); }
      // Regions are checked in paint order and the first whose bounds contain the point wins; null
      // means no clickable text is there.
      for ( int i=0; i<hitRegions.size(); i++)
      {
         PaintRegion region = (PaintRegion)hitRegions.elementAt(i);
         if (region.bounds.contains(p)) { return region; }
      }
      return null;
   }

   /**
    * Flows paragraphs left to right, placing each after the previous one plus a space width, and
    * breaks lines when text would pass mLen. With g null nothing is drawn and rg is never touched,
    * which is how getPreferredSize measures.
    */
   private final int layoutParagraphs( Graphics g, FontMetrics neutralFm, int sx, Vector rg )
   {
      boolean debug=Settings.debugMode;
      int leftMgn = sx, y=0;

      int bl = (neutralFm.getLeading()+((neutralFm.getAscent()*Settings.lineHeightPercent)/100));

      // in debug mode line height and line width stay at the raw compact flag
      int lh, mLen;
      if ( debug ) {
         lh = compact ? 1 : 0;
         mLen = compact ? 1 : 0;
      } else {
         if ( compact ) { bl-= neutralFm.getLeading() + Settings.stepSize; }
         lh = (neutralFm.getHeight()*Settings.lineHeightPercent)/100;
         if ( compact ) { lh-= neutralFm.getLeading() + Settings.stepSize; }
         mLen = getWidth() - 4;
      }

      for ( int p=0; true; p++)
      {
         if ( p > 0 || !debug ) {
            if ( p >= paragraphs.size() ) { return bl; }
         }
         Section m = (Section)paragraphs.elementAt(p);

         boolean highlightThis = false;
         if ( debug || highlighter != null )
         {
            // A null highlighter leaves highlightThis false outside debug mode.
            highlightThis = highlighter.accepts(m.getKey());
         }

         String str = m.getText();
         int strWidth = neutralFm.stringWidth(str);
         boolean checkFit = !debug;
         int sWidth;
         // Alternates between testing whether the rest of str fits on the current line (checkFit
         // true) and searching for a break point (checkFit false); after each drawn piece it goes
         // back to the fit test with the shorter remainder.
         fit : while (true)
         {
            if ( !checkFit )
            {
               // search backwards for a comma or blank at which the line can be broken
               int len = str.length()-1;
               boolean checkBound = !debug;
               wrap : while (true)
               {
                  int ch = 0;
                  boolean atEnd;
                  if ( checkBound ) {
                     // A positive len sends the loop back to read str.charAt(len); at zero the
                     // search has run out and the atEnd branch takes over.
                     if ( len > 0 ) { checkBound = false; continue; }
                     atEnd = true;
                  } else {
                     ch = str.charAt(len);
                     atEnd = false;
                  }
                  while (true)
                  {
                     if ( atEnd ) {
                        ch = len;
                        if ( !debug ) {
                           if ( ch == 0 ) {
                              // no break point: the whole text goes to the next line
                              leftMgn = leftMargin;
                              bl+= lh;
                              y+= lh;
                              break wrap;
                           }
                           strWidth = neutralFm.stringWidth(str);
                           checkFit = true;
                           continue fit;
                        }
                        atEnd = false;
                        continue;
                     }
                     int limit = ',';
                     if ( !debug ) {
                        // Only a comma or a blank qualifies; any other character leads to len--
                        // and the next character to the left.
                        if ( ch != ',' ) {
                           ch = str.charAt(len);
                           limit = ' ';
                           if ( ch != limit ) { break; }
                        }
                        // The candidate piece includes its break character and is kept only if
                        // leftMgn plus its width stays below mLen.
                        ch = leftMgn + neutralFm.stringWidth(str.substring(0, len+1));
                        limit = mLen;
                     }
                     if ( ch >= limit ) { break; }

                     // Example: for str "red, green blue" where even "red, green " is too wide,
                     // the scan rejects the blank at index 10 and stops at the blank at index 4,
                     // drawing "red, " and leaving "green blue" for the next line.
                     piece :
                     {
                        nextLine :
                        {
                           int cut;
                           drawn :
                           {
                              if (g != null) {
                                 String cs = str.substring(0, len+1);
                                 if (highlightThis) {
                                    Color sColor = g.getColor();
                                    g.setColor(highlightColor);
                                    g.fillRect( leftMgn, y, neutralFm.stringWidth(cs), lh);
                                    g.setColor(textColor);
                                    g.drawString( cs, leftMgn, bl);
                                    g.setColor(sColor);
                                    if ( debug ) { g.drawString( cs, leftMgn, bl); }
                                 }
                                 else { g.drawString( cs, leftMgn, bl); }

                                 cut = m.isClickable() ? 1 : 0;
                                 if ( debug ) { break drawn; }
                                 if ( cut != 0 )
                                 {
                                    // Only clickable sections get hit rectangles, each covering
                                    // the drawn piece for one line height.
                                    rg.addElement(new PaintRegion( new Rectangle(leftMgn, y, neutralFm.stringWidth(cs), lh), m, paragraphs.getOwner() ));
                                 }
                              }

                              // After a piece, the next text starts a new line at leftMargin, one
                              // line height lower.
                              leftMgn= leftMargin;
                              bl+= lh;
                              y+= lh;
                              if ( debug ) { break nextLine; }
                              cut = len;
                           }
                           // When the break character is the last one, nothing remains to place.
                           if ( cut >= str.length()-1 ) { str= ""; break piece; }
                           str= str.substring(len+1);
                        }
                        if ( debug ) { str= ""; }
                     }
                     if ( debug ) { break; }
                     // With a positive len, atEnd re-measures the remainder and returns to the fit
                     // test.
                     atEnd = true;
                  }
                  len--;
                  checkBound = true;
               }
               sWidth = neutralFm.stringWidth(str);
            }
            else if ( str.length() > 0 )
            {
               // Fit test: leftMgn plus the text's width must not exceed mLen, otherwise the break
               // search starts.
               sWidth = leftMgn + strWidth;
               if ( !debug ) {
                  if ( sWidth > mLen ) { checkFit = false; continue; }
                  sWidth = neutralFm.stringWidth(str);
               }
            }
            else { sWidth = neutralFm.stringWidth(str); }
            break;
         }

         if ( !debug )
         {
            if ( g != null )
            {
               if ( highlightThis )
               {
                  Color sColor = g.getColor();
                  g.setColor(highlightColor);
                  // Highlighted text gets a filled background behind it, as wide as the text and
                  // one line height tall.
                  g.fillRect( leftMgn, y, sWidth, lh);
                  g.setColor(textColor);
                  g.drawString( str, leftMgn, bl);
                  g.setColor(sColor);
               }
               g.drawString( str, leftMgn, bl);

               if ( m.isClickable() )
               {
                  rg.addElement(new PaintRegion( new Rectangle(leftMgn, y, neutralFm.stringWidth(str), lh), m, paragraphs.getOwner() ));
               }
            }

            // The next paragraph continues on the same line after a one-space gap.
            leftMgn+= neutralFm.stringWidth(str) + neutralFm.charWidth(' ');
         }
      }
   }

   public void onToggled( boolean onoff )
   {
      compact = onoff;
      return;
   }

   public void setFont( Font font )
   {
      super.setFont(font);
      // Derives the bold face from the same family and size, so boldFont follows every font change
      // made through this method.
      boldFont = new Font( font.getName(), Font.BOLD, font.getSize() );
      return;
   }

   public void setFonts( Font font, Font boldFont )
   {
      // Calls super.setFont directly so the given bold font is kept rather than derived.
      super.setFont(font);
      this.boldFont = boldFont;
      return;
   }
   private static String decodeString( String s )
   {
      char[] chars =s.toCharArray(); int len=chars.length;
      char ch;
      for ( int i=0; i<len; i++)
      {
         ch = chars[i];
         int bit;
         switch ( i%5 ) {
            case 0: bit = 'g'; break;
            case 1: bit = 'G'; break;
            case 2: bit = '_'; break;
            case 3: bit = 30; break;
            default: bit = '-'; break;
         }
         chars[i] = (char)(ch^bit);
      }
      return new String(chars);
   }
}

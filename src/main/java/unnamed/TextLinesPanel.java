package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A component that displays wrapped lines of text, with an optional
 * heading that may be underlined.
 */
class TextLinesPanel extends JPanel  implements ToggleListener {
    
    /** 
     * When set, the font leading is taken off the line spacing.
     */
    private boolean spaced;
   
    /** 
     * Set the line listener.
     * @param newListener The listener to keep.
     */
    public void setLineListener(ColorScheme newListener) {
        lineListener = newListener;
    }

    /** 
     * Returns the preferred size of this component, using the current
     * width and the number of lines required to hold the wrapped text.
     * @return The component size to use.
     */
    public Dimension getPreferredSize() {
        int newWidth = getWidth();
        FontMetrics fontStats = getFontMetrics(getFont());
        int lineSpace = fontStats.getHeight() * Settings.lineHeightPercent / 100;
        
        if (spaced) {
            // Remove the font's leading
            lineSpace -= fontStats.getLeading();
        }
        
        lines = 
            new WrappedLines(text, 
            fontStats, 
            (newWidth - indent) - 75, 
            (newWidth - indent) - 75);
         
        Dimension myPrefSize = 
            new Dimension(9999,
                lines.size() * lineSpace + 
                fontStats.getMaxDescent());

        System.err.println(new StringBuffer().append(decode("")).append(lines.size()).append(decode("")).append(fontStats.getHeight()).append(decode("")).append(fontStats.getLeading()).append(decode("")).append(lineSpace).append(decode("")).append(myPrefSize).append(decode("")).append(this.hashCode()).toString());
        
        return myPrefSize;    
    }
    
    /** 
     * Return the preferred size with a very large width.
     */
    public Dimension getMaximumSize() {
        Dimension myMaxSize = getPreferredSize();
        myMaxSize.width = 9999;
        
         return myMaxSize;
    }
    /**
     * Set the left indent of the text lines.
     * @param newIndent The new indent, in pixels.
     */
    public void setIndent(int newIndent) {
        indent = newIndent;
    }
        
    /**
     * Paint the background, the heading and the text lines.
     * @param target The graphics context.
     */
    public void paintComponent(Graphics target) {
        FontMetrics fontStats = target.getFontMetrics();
        int baseline, use_width = indent;
                        
        // Place the heading left of the indent
        if (title != null) {
            String header = title;

            use_width = indent 
                - fontStats.stringWidth(header) 
                - fontStats.charWidth(' ') * 2;
        }
            
        
        if (lines == null) {
            lines = 
                new WrappedLines(text, 
                fontStats, 
                getWidth() - indent - 75, 
                getWidth() - indent - 75);
        }
        
        int lineSpace = fontStats.getHeight() * Settings.lineHeightPercent / 100;

        if (spaced) {
            // Remove the font's leading
            lineSpace -= fontStats.getLeading();
        }
            
        int maxAscent = fontStats.getLeading() + fontStats.getAscent();
        
        int lineIter;
        
        target.setColor(getBackground());
        target.fillRect(0, 0, getWidth(), getHeight());
        
        target.setColor(getForeground());
            
        baseline = maxAscent;
            
        if (title != null) {
            target.drawString(title, use_width, baseline);
        
            if (underlined) {
                int titleWidth = 
                    fontStats.stringWidth(title);
                
                target.drawLine(
                    use_width, 
                    baseline + 2, 
                    use_width + titleWidth, 
                    baseline + 2);
            }
     
            lineIter = 0;
            } else {
                lineIter = 0;
            }
            
            for ( ; lineIter < lines.size(); lineIter++) {
                // The line's painted indented by the left indent
                target.drawString(lines.getText(lineIter), indent, baseline);
                baseline += lineSpace;
            }
    }

    public void onToggled(boolean flag) {
        spaced = flag;
    }

    /**
     * Create the panel.
     * @param text The text to be rendered.
     * @param heading The heading, or null for none.
     * @param underline Whether the heading is underlined.
     * @param width The initial width.
     * @param actualIndent The text's left starting position, in pixels.
     */
    public TextLinesPanel(String text, String heading, boolean underline, int width, int actualIndent) {
        this.text = text;
        this.title = heading;
            
        // Set initial dimensions; extended later
        setSize(width, 10);

        this.underlined = underline;

        this.indent = actualIndent;
        
        spaced = true;

        this.lines = null;
    }
    
    /**
    * The heading, or null for none.
    */
    private String title;
    
    /**
    * The wrapped text lines.
    */
    private WrappedLines lines;
    
    /**
     * Set to <code>true</code> if the heading is underlined; <code>false</code> 
     * if not.
     */
    private boolean underlined;
    
    /**
     * The starting x-position of the text lines, in pixels.
     */
    private int indent;
    
    /**
     * The line listener.
     */
    private ColorScheme lineListener;
    

    /** 
    * The text of this panel.
    */
    private String text;
    
    private static Color TEXT_COLOR = new Color(0x1e, 0x1e, 0x1e);

    /**
     * XOR-decodes a string constant with a five-character key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}

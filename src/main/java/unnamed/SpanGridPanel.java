/*
 * Grid panel for a SpanPages model. Both constructors pass the model to the superclass and to
 * setDataModel. The second one then scrolls to a given row. The title comes from decode.
 */
package unnamed;

/**
* A grid panel that displays the pages of a span.
*/
class SpanGridPanel extends AbstractGridPanel {

    /**
     * Get the type of layout to use.
     * @return The layout type code.
     */
    public int getLayoutType() {
        return 9;
    }
    
    /**
     * Return a title for the panel.
     */
    public String getTitle() {
        // Decoded again on every call, so each call returns a new string.
        return decode("");
    }
    
    /** 
     * Display the information in the record provided.
     * @param newData The record to display.
     * @see #SpanGridPanel(SpanPages,int)
     */
    public SpanGridPanel(SpanPages newData) {
        super(newData);
        
        setDataModel( newData );
    }
    
    /** 
     * Display the information in the record provided and move the
     * view to the given position.
     * @param newData The record to display.
     * @param recordPosition The position to move the view to.
     * @see #SpanGridPanel(SpanPages)
     */
    public SpanGridPanel(SpanPages newData, int recordPosition) {
        super(newData);
        
        setDataModel( newData );
        
        // Comes after setDataModel, so the grid already holds the model's rows when it scrolls;
        // scrollPane is the field from AbstractGridPanel.
        scrollPane.scrollToRow(recordPosition);
    }

    /**
     * XOR-decodes a string constant with a five-character key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}

/*
 * Shows the pages found by one CombinedSearch in the shared grid panel. It reports layout type 11
 * and a title produced by decodeString, and the second constructor opens the grid scrolled to a
 * given row.
 */
package unnamed;

/**
 * Grid panel of the pages a combined search finds.
 */
class CombinedSearchGridPanel extends AbstractGridPanel
{
	public int getLayoutType()
	{
		return 11;
	}

	public String getTitle()
	{
		return decodeString("");
	}

	public CombinedSearchGridPanel(CombinedSearch dataModel)
	{
		super(dataModel);
		setDataModel(dataModel);
	}

	public CombinedSearchGridPanel(CombinedSearch dataModel, int topRow)
	{
		super(dataModel);
		setDataModel(dataModel);
        	// The scroll runs after setDataModel, so topRow refers to rows of the combined search
        	// just set.
        	scrollPane.scrollToRow(topRow);
	}




	/**
	 * Each character is XORed with 126, 90, 57, 74 or 23 according to its position modulo 5;
	 * applying the routine twice gives back the input.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 126;
	          break;
	        case 1:
	          key = 90;
	          break;
	        case 2:
	          key = 57;
	          break;
	        case 3:
	          key = 74;
	          break;
	        default:
	          key = 23;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}

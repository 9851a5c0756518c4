/*
 * Shows the pages of one BookmarkPages model in the shared grid panel. It reports layout type 6
 * and a title produced by decodeString, and the second constructor opens the grid already scrolled
 * to a given row.
 */
package unnamed;

/**
 * Grid panel of the pages of a bookmark.
 */
class BookmarkGridPanel extends AbstractGridPanel
{
	public int getLayoutType()
	{
		return 6;
	}

	public String getTitle()
	{
		return decodeString("");
	}

	public BookmarkGridPanel(BookmarkPages dataModel)
	{
		super(dataModel);
		setDataModel(dataModel);
	}

	public BookmarkGridPanel(BookmarkPages dataModel, int pageIndex)
	{
		super(dataModel);
		setDataModel(dataModel);
        	// The scroll runs after setDataModel, so the row index applies to the rows of the
        	// model just set.
        	scrollPane.scrollToRow(pageIndex);
	}




	/**
	 * Each character is XORed with a key chosen by its position modulo 5, so positions 0, 5 and 10
	 * use 86 and positions 1 and 6 use 2. Applying the routine twice gives back the input.
	 */
	private static String decodeString(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
	    for (int i = 0; i < length; ++i) {
	      int index = i;
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 86;
	          break;
	        case 1:
	          key = 2;
	          break;
	        case 2:
	          key = 27;
	          break;
	        case 3:
	          key = 120;
	          break;
	        default:
	          key = 65;
	          break;
	      }
	      chars[index] = (char) (chars[index] ^ key);
	    }
	    return new String(chars);
	  }
}

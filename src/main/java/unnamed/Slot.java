package unnamed;

/**
 * Records a row and a column inside the WrappedLines instance it belongs to.
 */
class Slot {

    public Slot(WrappedLines wrappedlines, int i, int j)
	{
        owner = wrappedlines;
        row = i;
        column = j;
	}

    int row;
    int column;
    private final WrappedLines owner;
}

/*
 * Pairs a rectangle with an id and a volume number, all set once by the constructor.
 */
package unnamed;

import java.awt.Rectangle;

class Region {

    public Region(Rectangle rectangle, int i, int j)
	{
		bounds = rectangle;
        id = i;
        volume = j;
	}

	Rectangle bounds;
    int id;
    int volume;
}

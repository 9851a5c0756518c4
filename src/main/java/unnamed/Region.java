package unnamed;

import java.awt.Rectangle;

class Region {

    public Region(Rectangle rectangle, int i, int j)
	{
		bounds = rectangle;
        x = i;
        y = j;
	}

	Rectangle bounds;
    int x;
    int y;
}

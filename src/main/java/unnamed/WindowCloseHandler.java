/*
 * Listens to one MainFrame window: activating it refreshes that frame's panel through
 * MainFrame.refreshPanelOf, and closing it ends the process with exit status 0.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
    public final void windowActivated( WindowEvent event ) {
        MainFrame.refreshPanelOf( frame );
    }
    
    public final void windowClosing( WindowEvent event ) {
        System.exit( 0 );
    }
    
    private final MainFrame frame;
    
    WindowCloseHandler( MainFrame main ) {
        frame = main;
        attachFrame( frame );
    }
    
    private final void attachFrame( MainFrame main ) 
    {
    }
}

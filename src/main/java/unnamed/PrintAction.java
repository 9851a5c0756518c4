/*
 * Prints the current panel of a MainFrame. A null painter means the panel has nothing to print,
 * and the action does nothing. Otherwise the painter is wrapped in a PagePrinter, which runs the
 * print job. The label comes from the constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction
{
    private final MainFrame panel;

    public final void actionPerformed(ActionEvent actionevent)
    {

        // The panel is looked up on every call, so the action always prints whatever panel is
        // showing.
        PageSource source = MainFrame.getCurrentPanel(panel).getPainter();
        if(source == null)
            return;
        PagePrinter printer = new PagePrinter(source);
        printer.runPrintJob();
    }

    public PrintAction(MainFrame panel1, String name)
    {
        super(name);
        panel = panel1;
    }
}

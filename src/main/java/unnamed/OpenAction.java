package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenAction extends AbstractAction
{
    private final MainFrame panel;

    public final void actionPerformed(ActionEvent actionevent)
    {

        PageSource uai = MainFrame.getCurrentPanel(panel).getPainter();
        if(uai == null)
            return;
        PagePrinter ldp = new PagePrinter(uai);
        ldp.runPrintJob();
    }

    public OpenAction(MainFrame panel1, String name)
    {
        super(name);
        panel = panel1;
    }
}

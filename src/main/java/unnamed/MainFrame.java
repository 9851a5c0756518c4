/*
 * Runs the main window of a data browsing program. At start-up, main finds a data directory that
 * holds summarytable.dbf, looking first in reader.cfg, then in default folders and drive letters,
 * and finally asking the user. It then opens nine file handlers, stores them in Settings, and
 * builds the frame with its toolbar, menus, help viewer and key bindings. Page changes go through
 * onSelected, which picks or reuses a model by the event tag's kind and level and installs a
 * matching panel; setPanel then enables toolbar buttons by asking that panel what it supports.
 * searchPage, searchEntry, openTopic and openSearchResults look up a record and then route through
 * onSelected, while navigateTo scans the current model instead. Static accessor methods expose
 * private state to the action and listener classes, and copyFiles and confirmUpdate pass long work
 * to background threads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Stack;
import java.util.zip.CRC32;

import app.dbf.Matcher;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

/**
 * Registers itself as listener on every panel it creates, so each panel's selections come back
 * into onSelected.
 */
public class MainFrame extends JFrame implements SelectionListener {
    public static int flags[] = {3, 3, 0};
    public static final boolean DEBUG = false;
    /**
     * Directory holding the data files, shared by all static helpers; set by findBaseDir or
     * setBaseDir and joined with the platform separator before handlers are opened.
     */
    private static String baseDir;
    /**
     * Four values handed unchanged to every handler constructor in initDatabases; they must be
     * filled, in checkArgs or main, before initDatabases runs.
     */
    private static int codes[] = new int[4];
    /**
     * Static so showHelpTopic can run without a frame reference; it is only assigned in
     * buildMenus, so showHelpTopic before the frame is built meets a null broker.
     */
    private static HelpBroker helpBroker;

    /**
     * Page shown in the centre of the content pane; null only until the first setPanel, and every
     * page installed must implement PageHost because setPanel casts to it.
     */
    private PageHost currentPanel;
    /**
     * Handed to setActive or setEditable on each newly installed BoardPanel or grid panel; changed
     * from other classes through setNavigating.
     */
    private boolean navigating;
    /**
     * Entries of earlier pages, pushed in onSelected when the event asks for it; other classes
     * read it through getHistory.
     */
    private Stack history;
    /**
     * Cleared in copyFiles just before the copy thread starts; otherwise read and written only
     * through isLoading and setLoading.
     */
    private boolean loading;
    private JMenu historyMenu;
    private HelpSet helpSet;
    private JHelpContentViewer helpViewer;
    private PageSearchAction pageSearchAction;
    private SelectItemAction selectItemAction;
    private ExecuteAction executeAction;
    private ExecuteAltAction executeAltAction;
    private ToggleAction toggleAction;
    private DecreaseFontAction decreaseFontAction;
    private IncreaseFontAction increaseFontAction;
    private FindAction findAction;
    private GoToRowAction goToRowAction;
    private DispatchAction dispatchAction;
    private RedrawAction redrawAction;
    private EntrySearchAction entrySearchAction;
    private SelectCountAction selectCountAction;
    private ShowDialogAction showDialogAction;
    private SelectLineAction selectLineAction;
    private DialogAction dialogAction;
    private ToolsHelpAction toolsHelpAction;
    private KeyHelpAction keyHelpAction;
    private UndoAction undoAction;
    private MenuItemSelectListener panelHistory;
    private JMenu extraMenu;
    private JButton prevButton;
    private JButton nextButton;
    private JButton executeAltButton;
    private JButton executeButton;
    private JButton toggleButton;
    private JButton decreaseFontButton;
    private JButton increaseFontButton;
    private JButton printButton;
    private JButton findButton;
    private JButton exportButton;
    private JButton dispatchButton;
    private JButton redrawButton;
    private JButton settingsButton;
    private JButton selectCountButton;
    private JButton showDialogButton;
    private JButton selectLineButton;
    private JButton dialogButton;
    private JButton toolsHelpButton;
    private JButton keyHelpButton;
    private JButton undoButton;
    /**
     * Refers to this frame, assigned in the constructor; confirmUpdate uses it as the dialog
     * parent.
     */
    MainFrame self;
    /**
     * Built during field initialisation, before the constructor body runs, so it already exists
     * when buildToolbar wires printButton to it.
     */
    AbstractAction printAction = new PrintAction(this, decode(""));

    /**
     * Repeats the start-up checks of main for the constructor. It finds the base directory,
     * requires exactly one argument equal to the expected token, fills codes with 1 to 4 and opens
     * the handlers, and it returns false on any failure so the constructor can exit.
     */
    private final boolean checkArgs(String args[]) {

        baseDir = findBaseDir();
        if (baseDir == null)
            return false;
        String path = baseDir + System.getProperty("file.separator");
        
        if (args.length != 1 || !args[0].equals(decode(""))) {
            // Pauses up to one second on the directory string's monitor before the error dialog
            // appears; an interrupt ends the wait early and is ignored.
            try { synchronized (baseDir) { baseDir.wait(1000); } } catch (InterruptedException e) {}
            showError(decode(""));
            return false;
        }

        // codes passed to the data file handlers
        codes[0] = Integer.parseInt("1");
        codes[1] = Integer.parseInt("2");
        codes[2] = Integer.parseInt("3");
        codes[3] = Integer.parseInt("4");

        try {
            // A failure in any handler constructor is logged with its stack trace and reported in
            // a dialog; handlers opened before the failing one stay assigned in Settings.
            initDatabases();
        } catch (Exception e) {
            System.err.println(decode("") + e.getMessage());
            e.printStackTrace(System.err);
            showError(decode(""));
            return false;
        }

        return true;
    }

    /**
     * Registers every shortcut with WHEN_IN_FOCUSED_WINDOW, so the keys fire wherever focus is
     * inside the frame, not only on the given component. One MenuCommandListener receives all of
     * them and tells them apart by the command string.
     */
    private final void bindKeys(JComponent c) {
        MenuCommandListener l = new MenuCommandListener(this);

        c.registerKeyboardAction(l, "prev",  KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "next",  KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "export",  KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "dispatch",  KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "settings",  KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "count",  KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "show",  KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "line",  KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // F10 gets no binding; the function-key run resumes at F11.
        c.registerKeyboardAction(l, "find",  KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        // These letters are bound with no modifier, so a plain press of C, S, L, A or B fires its
        // command.
        c.registerKeyboardAction(l, "dialog",  KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "toggle",  KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "help",  KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "undo",  KeyStroke.getKeyStroke(KeyEvent.VK_A, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "redo",  KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Three keystrokes send "quit": Meta-Q, Alt-Q and Alt-X.
        c.registerKeyboardAction(l, "quit",  KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.META_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "quit",  KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.ALT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        c.registerKeyboardAction(l, "quit",  KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.ALT_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // the main program
    public static void main(String args[]) {
        // Written before the error stream is redirected, so this line goes to the console.
        System.err.println(decode(""));

        // Any other argument count stops start-up with an exception before logging is redirected
        // or any window appears.
        if (args.length != 56) {
            throw new IllegalArgumentException(decode(""));
        }

        try {
            // From here on the error stream goes to a file through TimestampedPrintStream; if the
            // file cannot be opened, the exception is ignored and logging stays on the console.
            System.setErr(new TimestampedPrintStream(new FileOutputStream(decode(""))));
        } catch (Exception e) {}

        // Logs five system property values, each after its own label.
        System.err.println(decode("") + System.getProperty(decode("")));
        System.err.println(decode("") + System.getProperty(decode("")));
        System.err.println(decode("") + System.getProperty(decode("")));
        System.err.println(decode("") + System.getProperty(decode("")));
        System.err.println(decode("") + System.getProperty(decode("")));

        if (System.getProperty(decode("")) == null) {
            System.getProperty(decode(""));
        }

        // Fixes the line height percentage in Settings before any panel is built.
        Settings.lineHeightPercent = 500;

        Toolkit toolkit = Toolkit.getDefaultToolkit();

        // temporary frame shown during start-up
        BorderLayout layout = new BorderLayout(30, 30); // 30 px horizontal space,  30 px vertical space
        // A plain AWT frame shown while the directory search and handler loading run; it is
        // disposed at the end of main on every path that returns.
        Frame frame = new Frame(decode(""));

        frame.setLayout(layout);
        frame.add(new Label(decode("")));

        Dimension dimension = toolkit.getScreenSize();
        // Offsets the splash from the screen centre, so on a 1024x768 screen its top-left corner
        // lands at (432, 344).
        int x = dimension.width / 2 - 80;
        int y = dimension.height / 2 - 40;

        frame.setLocation(x, y);
        frame.pack();
        frame.show();

        // validate arguments
        baseDir = findBaseDir();
        if (baseDir != null) {
            String path = baseDir + System.getProperty(decode(""));
        
            if (args.length != 1 || !args[0].equals(decode(""))) {
                try { synchronized (baseDir) { baseDir.wait(1000); } } catch (InterruptedException e) {}
                showError(decode(""));
                System.exit(1);
            }

            // codes passed to the data file handlers
            codes[0] = Integer.parseInt(decode(""));
            codes[1] = Integer.parseInt(decode(""));
            codes[2] = Integer.parseInt(decode(""));
            codes[3] = Integer.parseInt(decode(""));

            try {
                // Handlers are opened here and again inside the constructor through checkArgs,
                // which also repeats the directory search and the argument check.
                initDatabases();
                MainFrame mainFrame = new MainFrame(args);

                mainFrame.setIconImage(toolkit.getImage(mainFrame.getClass().getResource(decode(""))));
                
                mainFrame.show();
                mainFrame.refreshPanel();
            } catch (Exception e) {
                System.err.println(decode("") + e.getMessage());
                e.printStackTrace(System.err);
                showError(decode(""));
            }
        }
        
        frame.dispose();
    }

    /**
     * Loops until it finds a directory with a readable summarytable.dbf. It tries the saved config
     * first, then the data folder, then each location from listDrives, and finally the user's
     * choice. Every hit other than the config one is saved with writeConfig, so the next start
     * finds it at the first step.
     */
    public static String findBaseDir() {
        String result;

        while (true) {
            result = readConfig();
            // readConfig has already checked the directory; a null or invalid result falls through
            // to the next source.
            if (result != null && isValidDir(result)) {
                return result;
            }

            // try the default location
            result = "data";
            if (isValidDir(result)) {
                writeConfig(result);
                return result;
            }

            // look for the data folder on the known locations
            String[] sources = listDrives();
            for (int i = 0; i < sources.length; i++) {
                if (isValidDir(sources[i])) {
                    writeConfig(sources[i]);
                    return sources[i];
                }
            }

            // let the user decide
            String[] options = new String[3];
            options[0] = decode("");
            options[1] = " ";
            options[2] = "  ";

            int selected = JOptionPane.showOptionDialog(null,
                               decode(""),
                               decode(""),
                               JOptionPane.DEFAULT_OPTION,
                               JOptionPane.QUESTION_MESSAGE,
                               null, options, options[0]);

            if (selected == JOptionPane.CLOSED_OPTION || selected == 1) {
                System.exit(1);
            }

            if (selected == 2) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle(decode(""));

                if (chooser.showOpenDialog(null) == JFileChooser.CANCEL_OPTION) {
                    System.exit(1);
                }
                // The chosen path is accepted only if it holds summarytable.dbf; otherwise the
                // loop runs the whole search again and asks again.
                result = chooser.getSelectedFile().getPath();
            }

            if (result == null) {
                System.exit(1);
            }

            if (isValidDir(result)) {
                writeConfig(result);
                return result;
            }
        }
    } 

    /**
     * Builds the 27 candidate locations: "data", one fixed path, the same folder under each drive
     * letter D to Z (23 entries) and two more fixed paths. 2 + 23 + 2 fills the array exactly, so
     * another entry needs a larger array.
     */
    private static final String[] listDrives() {
        String[] result = new String[27];
        int j = 0;

        result[j++] = "data";
        result[j++] = decode("");

        for (char c = 'D'; c <= 'Z'; c++) {
            // Each entry is the drive letter, the platform separator and the same folder name, so
            // 'E' gives "E", a separator, then that folder.
            result[j++] = c + "" + File.separator + decode("");
        }

        result[j++] = decode("");
        result[j++] = decode("");
        return result;
    }

    // read the base directory from the configuration file
    private static final String readConfig() {
        String dir = null;
        try {
            // Only the first line of reader.cfg in the working directory is used; a missing file
            // or read error is swallowed and yields null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("reader.cfg")));
            dir = reader.readLine();
            reader.close();
            // An empty file makes readLine return null, and File(null, name) then checks
            // summarytable.dbf in the working directory; either outcome returns null.
            if (isValidDir(dir)) {
                return dir;
            }
        } catch (Exception e) {}

        return null;
    }

    // verify the base directory
    private static final boolean isValidDir(String dir) {
        // A directory counts as valid only when summarytable.dbf inside it can be read; no other
        // data file is checked.
        File f = new File(dir, "summarytable.dbf");
        if (f.canRead()) {
            return true;
        }
        return false;
    }

    // write the base directory to the configuration file
    private static final boolean writeConfig(String dir) {
        try {
            // Overwrites reader.cfg with the path and a newline, the single-line format readConfig
            // expects. findBaseDir ignores the returned flag, so a failed write only costs a log
            // line and a repeated search at the next start.
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream("reader.cfg"));
            writer.write(dir, 0, dir.length());
            writer.write('\n');
            writer.close();
            return true;
        } catch (IOException e) {
            System.err.println(decode("") + e.getMessage());
            return false;
        }
    }

    /**
     * Opens the nine handlers in a fixed order, each with the same base path ending in a separator
     * and the shared codes array, and stores them in Settings, where the search methods reach
     * them.
     */
    private static final void initDatabases() throws IOException {
        String path = baseDir + File.separator;

        // An IOException from any constructor stops the sequence and leaves the later Settings
        // handlers as they were.
        Settings.primaryHandler = new SummaryTable(path, codes);
        Settings.secondaryHandler = new RecordTable(path, codes);
        Settings.tertiaryHandler = new MemoTable(path, codes);
        Settings.quaternaryHandler = new AddressFile(path, codes);
        Settings.quinaryHandler = new ProfileFile(path, codes);
        Settings.senaryHandler = new TransactionFile(path, codes);
        Settings.septenaryHandler = new SummaryFile(path, codes);
        Settings.octonaryHandler = new TextDecoder(path, codes);
        Settings.nonaryHandler = new CodeFile(path, codes);
    }

    /**
     * Closes in the same order as initDatabases; an exception from one close skips all that follow
     * it.
     */
    private static final void closeDatabases() throws IOException {
        Settings.primaryHandler.close();
        Settings.secondaryHandler.close();
        Settings.tertiaryHandler.close();
        Settings.quaternaryHandler.close();
        Settings.quinaryHandler.close();
        Settings.senaryHandler.close();
        Settings.septenaryHandler.close();
        Settings.octonaryHandler.close();
        Settings.nonaryHandler.close();
    }

    private static final void showError(String msg) {
        // The passed text goes into the dialog title after a fixed prefix, while the body text is
        // fixed.
        JOptionPane.showMessageDialog(null, decode(""), decode("") + msg, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Must run after helpSet and toolsHelpAction are assigned, as the constructor arranges. It
     * creates the static helpBroker that showHelpTopic relies on.
     */
    private final void buildMenus(JMenuBar menubar) {
        JMenu menu = new JMenu(decode(""));

        menu.add(new CopyDataAction(this, decode("")));
        menu.add(new UpdateAction(this, decode("")));
        menu.add(new ExitAction(this, decode("")));

        menubar.add(menu);

        historyMenu = new JMenu(decode(""));
        // The history menu's contents are left to RecentMenuListener; other classes reach the menu
        // through getHistoryMenu.
        historyMenu.addMenuListener(new RecentMenuListener(this));
        menubar.add(historyMenu);

        JMenu menuHelp = new JMenu(decode(""));

        helpBroker = helpSet.createHelpBroker();
        helpViewer = new JHelpContentViewer(helpSet);
        helpViewer.setCurrentID("menu");

        // The help viewer component itself sits inside the Help menu, opened at the "menu" topic;
        // the constructor sets its size later.
        menuHelp.add(helpViewer);
        menubar.add(menuHelp);

        JMenu menuTools = new JMenu(decode(""));
        menuTools.add(toolsHelpAction);
        menubar.add(menuTools);
    }

    /**
     * Creates every toolbar button from the action objects, so the constructor must build the
     * actions first. Buttons are grouped in gray panels with coloured borders and laid out by
     * WrapLayout, which wraps them at the given width.
     */
    private final JPanel buildToolbar(int width) {
        JPanel toolbar = null;
        JLabel label;

        undoButton = new ActionButton(this, decode(""), undoAction);
        undoButton.setToolTipText(decode(""));

        JPanel navigationGroup = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
        navigationGroup.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(10, 156, 205)));
        navigationGroup.setBackground(Color.gray);

        label = new JLabel(decode(""));
        label.setForeground(Color.white);
        navigationGroup.add(label);

        prevButton = new ActionButton(this, decode(""), pageSearchAction);
        prevButton.setToolTipText(decode(""));
        nextButton = new ActionButton(this, decode(""), selectItemAction);
        nextButton.setToolTipText(decode(""));
        executeAltButton = new ActionButton(this, decode(""), executeAltAction);
        executeButton = new ActionButton(this, decode(""), executeAction);
        // These three buttons get empty label text and depend on their actions and tool tips.
        toggleButton = new ActionButton(this, "", toggleAction);
        toggleButton.setToolTipText(decode(""));
        decreaseFontButton = new ActionButton(this, "", decreaseFontAction);
        decreaseFontButton.setToolTipText(decode(""));
        increaseFontButton = new ActionButton(this, "", increaseFontAction);
        // Starts disabled, because the constructor sets fontSize equal to maxFontSize before the
        // toolbar is built.
        increaseFontButton.setEnabled(false);
        increaseFontButton.setToolTipText(decode(""));
        printButton = new ActionButton(this, decode(""), printAction);

        navigationGroup.add(prevButton);
        navigationGroup.add(nextButton);

        JPanel findGroup = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
        findGroup.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Settings.redColor));
        findGroup.setBackground(Color.gray);
        label = new JLabel(decode(""));
        label.setForeground(Color.white);
        findGroup.add(label);

        findButton = new ActionButton(this, decode(""), findAction);
        findButton.setToolTipText(decode(""));
        // exportButton is wired to goToRowAction, while F4 sends "export" to MenuCommandListener.
        exportButton = new ActionButton(this, decode(""), goToRowAction);
        exportButton.setToolTipText(decode(""));
        dispatchButton = new ActionButton(this, decode(""), dispatchAction);
        dispatchButton.setToolTipText(decode(""));

        findGroup.add(findButton);
        findGroup.add(exportButton);
        findGroup.add(dispatchButton);

        JPanel settingsGroup = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
        settingsGroup.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Settings.highlightColor));
        settingsGroup.setBackground(Color.gray);
        label = new JLabel(decode(""));
        label.setForeground(Color.white);
        settingsGroup.add(label);
        settingsButton = new ActionButton(this, decode(""), entrySearchAction);
        settingsButton.setToolTipText(decode(""));
        selectCountButton = new ActionButton(this, decode(""), selectCountAction);
        selectCountButton.setToolTipText(decode(""));
        settingsGroup.add(settingsButton);
        settingsGroup.add(selectCountButton);

        JPanel selectionGroup = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
        selectionGroup.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Settings.orangeColor));
        selectionGroup.setBackground(Color.gray);
        label = new JLabel(decode(""));
        label.setForeground(Color.white);
        selectionGroup.add(label);
        showDialogButton = new ActionButton(this, decode(""), showDialogAction);
        showDialogButton.setToolTipText(decode(""));    
        selectLineButton = new ActionButton(this, decode(""), selectLineAction);
        selectLineButton.setToolTipText(decode(""));
        selectionGroup.add(showDialogButton);
        selectionGroup.add(selectLineButton);

        JPanel dialogGroup = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
        dialogGroup.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.green));
        dialogGroup.setBackground(Color.gray);
        label = new JLabel(decode(""));
        label.setForeground(Color.white);
        dialogGroup.add(label);
        dialogButton = new ActionButton(this, decode(""), dialogAction);
        dialogButton.setToolTipText(decode(""));
        dialogGroup.add(dialogButton);

        // Seven single buttons come first, then the five groups; the order of the add calls is the
        // on-screen order before wrapping.
        toolbar = new JPanel(new WrapLayout(5, 1, width));

        toolbar.add(undoButton);
        toolbar.add(executeAltButton);
        toolbar.add(executeButton);
        toolbar.add(toggleButton);
        toolbar.add(decreaseFontButton);
        toolbar.add(increaseFontButton);
        toolbar.add(printButton);
        toolbar.add(navigationGroup);
        toolbar.add(findGroup);
        toolbar.add(settingsGroup);
        toolbar.add(selectionGroup);
        toolbar.add(dialogGroup);

        return toolbar;
    }

    private final void styleButton(JButton button) {
        button.setBackground(Color.white);
        button.setForeground(Color.black);
    }

    public void showWaitCursor() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void showDefaultCursor() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Swaps the page in the centre, enables toolbar buttons by asking the new page through tryOpen
     * which operations it supports, and finally refreshes it. Within onSelected it runs only when
     * a new panel is created.
     */
    public void setPanel(JComponent panel) {
        JComponent oldPanel = (JComponent)currentPanel;
        
        // currentPanel is null only on the first call, from the constructor, so there is nothing
        // to remove then.
        if (currentPanel != null) getContentPane().remove(oldPanel);

        panel.setBorder(BorderFactory.createLoweredBevelBorder());

        // BoardPanel and ListScrollPane pages set their own tool tips on the two execute buttons;
        // other pages keep whatever was set last.
        if (panel instanceof BoardPanel) {
            executeAltButton.setToolTipText(decode(""));
            executeButton.setToolTipText(decode(""));
        }
        if (panel instanceof ListScrollPane) {
            executeAltButton.setToolTipText(decode(""));
            executeButton.setToolTipText(decode(""));
        }

        getContentPane().add(panel, BorderLayout.CENTER);

        // validate is skipped on the first call, because pack in the constructor lays the frame
        // out afterwards.
        if (currentPanel != null) {
            validate();
        }

        // This cast needs every page to implement PageHost; a page that does not throws
        // ClassCastException after it was already added to the content pane.
        currentPanel = (PageHost)panel;
        if (currentPanel instanceof BoardPanel) ((BoardPanel)currentPanel).setActive(navigating);
        if (currentPanel instanceof AbstractGridPanel) ((AbstractGridPanel)currentPanel).setEditable(navigating);

        // One probe decides both execute buttons; each of the other buttons gets its own tryOpen
        // probe.
        boolean supportsEdit = currentPanel.tryOpen(decode(""));

        prevButton.setEnabled(currentPanel.tryOpen(decode("")));
        nextButton.setEnabled(currentPanel.tryOpen(decode("")));
        executeButton.setEnabled(supportsEdit);
        executeAltButton.setEnabled(supportsEdit);
        
        toggleButton.setEnabled(currentPanel.tryOpen(decode("")));
        findButton.setEnabled(currentPanel.tryOpen(decode("")));
        exportButton.setEnabled(currentPanel.tryOpen(decode("")));
        dispatchButton.setEnabled(currentPanel.tryOpen(decode("")));

        refreshPanel();
    }

    /**
     * Needs currentPanel to be set; called at the end of setPanel and through refreshPanelOf.
     */
    private final void refreshPanel() {
        currentPanel.refresh();
    }

    /**
     * Looks up a page by id and name. A showing ListScrollPane scrolls itself to the match;
     * otherwise the key is searched in the primary handler's "pair" column, and a hit opens
     * through onSelected.
     */
    private final void searchPage(String id, String name) {

        if (currentPanel instanceof ListScrollPane) {
            ((ListScrollPane)currentPanel).scrollToMatch(id, name);
            return;
        }

        CitationLine data = new CitationLine();
        // Both key parts are upper-cased before the search.
        data.tail = name.toUpperCase();
        data.text = id.toUpperCase();

        // search it and display the first matching entry
        try {
            Matcher m = Settings.primaryHandler.openColumn("pair");

            if (m.findWithMode(data, 3)) {
                // The event carries 2 while a ListPanel is showing and 3 otherwise, the same two
                // values onSelected's case labels serve with a ResultTableModel as a ListPanel or
                // a BoardPanel.
                int maxPage = (currentPanel instanceof ListPanel) ? 2 : 3;
                // data.index is read after the search, so the match is expected to fill it in.
                int subPage = data.index;

                onSelected(new SelectionEvent(MainFrame.this, maxPage, subPage, 0));
            }

            // The matcher is handed back with cacheColumn whether or not the search hit. An
            // IOException before that point skips the hand-back and is swallowed, so a failed
            // lookup shows nothing.
            Settings.primaryHandler.cacheColumn(m);

        } catch (IOException e) {}
    }

    /**
     * Same pattern as searchPage, using the senary handler. A showing TextListScrollPane scrolls
     * itself; otherwise a Bookmark key is searched, and a hit raises 5 or 6, values onSelected
     * serves with BookmarkPages.
     */
    private final void searchEntry(String id, String name) {

        if (currentPanel instanceof TextListScrollPane) {
            ((TextListScrollPane)currentPanel).scrollToMatch(id, name);
            return;
        }

        Bookmark data = new Bookmark();
        data.name = name.toUpperCase();
        // The id goes into sortName and the name into name, the reverse of the field order used in
        // searchPage.
        data.sortName = id.toUpperCase();

        // search it and display the first matching entry
        try {
            Matcher m = Settings.senaryHandler.openColumn("pair");

            if (m.findWithMode(data, 3)) {
                int maxPage = (currentPanel instanceof ListPanel) ? 5 : 6;
                int subPage = data.number;

                onSelected(new SelectionEvent(MainFrame.this, maxPage, subPage, 0));
            }

            Settings.senaryHandler.cacheColumn(m);

        } catch (IOException e) {}
    }

    /**
     * Same pattern against the octonary handler's "title" column, except that the id is not
     * upper-cased. A hit raises 8 or 9, which onSelected serves with SpanPages.
     */
    private final void openTopic(String id) {

        if (currentPanel instanceof ItemListScrollPane) {
            ((ItemListScrollPane)currentPanel).scrollToText(id);
            return;
        }

        Span data = new Span();
        data.title = id;

        // search it and display the first matching entry
        try {
            Matcher m = Settings.octonaryHandler.openColumn("title");

            if (m.findWithMode(data, 3)) {
                int maxPage = (currentPanel instanceof ListPanel) ? 8 : 9;
                int subPage = data.id;

                onSelected(new SelectionEvent(MainFrame.this, maxPage, subPage, 0));
            }

            Settings.octonaryHandler.cacheColumn(m);

        } catch (IOException e) {}
    }

    /**
     * Moves the current page to the first item whose (hint, notes, caption) triple is not less
     * than (header, footer, caption), comparing the three parts in order with String.compareTo.
     * The items must be sorted by that triple for the first hit to be the wanted row.
     */
    public void navigateTo(String header, String footer, String caption) {
        TabModel model;

        // ListPanel is checked last, and any other page type, such as the scroll panes, returns at
        // once.
        if (currentPanel instanceof BoardPanel) {
            model = ((BoardPanel)currentPanel).getModel();
        } else if (currentPanel instanceof BookmarkGridPanel) {
            model = ((BookmarkGridPanel)currentPanel).getDataModel();
        } else if (currentPanel instanceof SpanGridPanel) {
            model = ((SpanGridPanel)currentPanel).getDataModel();
        } else if (currentPanel instanceof CombinedSearchGridPanel) {
            model = ((CombinedSearchGridPanel)currentPanel).getDataModel();
        } else if (!(currentPanel instanceof ListPanel)) {
            return;
        } else {
            model = ((ListPanel)currentPanel).getModel();
        }

        // A BaseWorker model is disabled before the scan whenever BaseWorker.isEnabled2 reports
        // true.
        if (model instanceof BaseWorker) {
            BaseWorker worker = (BaseWorker)model;

            if (BaseWorker.isEnabled2()) {
                worker.setEnabled(false);
            }
        }

        System.err.println(decode("") + header + footer + caption + decode("") + model.getTitle());

        // linear search for the first item not before the requested key
        int index = 0;
        while (index < model.getMaxIndex()) {
            ListItem item = model.getItem(index);

            System.err.println(decode("") + item.getVolume() + decode("") + item.getHint() + item.getNotes() + item.getCaption());

            // Example: items (A,x,1), (B,m,2), (B,x,0) and key (B,x,1). Item 0 has hint A < B and
            // is skipped; item 1 has notes m < x and is skipped; item 2 ties on both and its
            // caption 0 < 1, so index reaches 3 and the not-found message shows. With item 2
            // captioned 2, the scan stops at index 2.
            int result = item.getHint().compareTo(header);
            if (result < 0) {
                index++;
                continue;
            }
            if (result > 0) {
                break;
            }
            result = item.getNotes().compareTo(footer);
            if (result < 0) {
                index++;
                continue;
            }
            if (result > 0) {
                break;
            }
            result = item.getCaption().compareTo(caption);
            if (result >= 0) {
                break;
            }
            index++;
        }

        // Reaching getMaxIndex means every item sorts before the key; an empty model lands here at
        // once.
        if (index == model.getMaxIndex()) {
            JOptionPane.showMessageDialog(null, decode(""));
            return;
        }
        currentPanel.setPage(index);
    }

    /**
     * Builds a CombinedSearch from the three parallel arrays. An empty result only shows a
     * message; otherwise it raises 11 with the model's count, which onSelected compares with an
     * existing CombinedSearch's count or passes to CombinedSearch.byIndex.
     */
    public void openSearchResults(String[] list, String caption[], String subCaption[]) {

       CombinedSearch model = CombinedSearch.create(list, caption, subCaption);

       if (model.getMaxIndex() == 0) {
           JOptionPane.showMessageDialog(null, decode(""));
           return;
       }

       onSelected(new SelectionEvent(MainFrame.this, 11, model.getCount(), 0));
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //  action listener methods
    ///////////////////////////////////////////////////////////////////////////////////

    public void onSelected(SelectionEvent data) { 
        // Central page switch. It pushes the current entry onto history when asked, detaches the
        // current panel from its model, chooses a model for the tag's kind, and then builds or
        // reuses the panel for that kind.
        ResultTableModel resultModel = null;
        BookmarkPages playerModel = null;
        SpanPages scoreModel = null;
        CombinedSearch levelModel = null;
        Tag tag = data.getTag();

        showWaitCursor();

        System.err.println(decode("") + data.toString());

        // Nothing is pushed for the very first page, while currentPanel is still null.
        if (currentPanel != null && data.shouldPushHistory()) {
            history.push(currentPanel.getCurrentEntry());
        }

        TabModel model = null;

        // Each page type is detached from its model so the old panel stops receiving change
        // events; panels reused below register again with addChangeListener.
        if (currentPanel instanceof BoardPanel) {
            BoardPanel boardPanel = (BoardPanel)currentPanel;
            model = boardPanel.getModel();
            model.removeChangeListener(boardPanel);
        }
        if (currentPanel instanceof BookmarkGridPanel) {
            AbstractGridPanel dataPanel = (BookmarkGridPanel)currentPanel;
            model = dataPanel.getDataModel();
            model.removeChangeListener(dataPanel);
        }
        if (currentPanel instanceof SpanGridPanel) {
            AbstractGridPanel dataPanel = (SpanGridPanel)currentPanel;
            model = dataPanel.getDataModel();
            model.removeChangeListener(dataPanel);
        }
        if (currentPanel instanceof CombinedSearchGridPanel) {
            AbstractGridPanel dataPanel = (CombinedSearchGridPanel)currentPanel;
            model = dataPanel.getDataModel();
            model.removeChangeListener(dataPanel);
        }
        if (currentPanel instanceof ListPanel) {
            ListPanel listPanel = (ListPanel)currentPanel;
            model = listPanel.getModel();
            model.removeChangeListener(listPanel);
        }

        // pick the appropriate model, reusing the current one if it matches
        switch (tag.getKind()) {
            // Kinds come in pairs that share a model type: 2/3 ResultTableModel, 5/6
            // BookmarkPages, 8/9 SpanPages and 10/11 CombinedSearch. A model is reused only when
            // its type matches and getCount equals the tag level. So going from kind 2 to 3 at the
            // same level keeps the model, while a different level refreshes the old model and
            // creates a new one.
            case 2:
            case 3:
                if (model instanceof ResultTableModel && model.getCount() == tag.getLevel()) {
                    resultModel = (ResultTableModel)model;
                    break;
                }
                if (model != null) {
                    model.refresh();
                }
                resultModel = new ResultTableModel(tag.getLevel());
                break;

            case 5:
            case 6:
                if (model instanceof BookmarkPages && model.getCount() == tag.getLevel()) {
                    playerModel = (BookmarkPages)model;
                    break;
                }
                if (model != null) {
                    model.refresh();
                }
                playerModel = new BookmarkPages(tag.getLevel());
                break;

            case 8:
            case 9:
                if (model instanceof SpanPages && model.getCount() == tag.getLevel()) {
                    scoreModel = (SpanPages)model;
                    break;
                }
                if (model != null) {
                    model.refresh();
                }
                scoreModel = new SpanPages(tag.getLevel());
                break;

            case 10:
            case 11:
                if (model instanceof CombinedSearch && model.getCount() == tag.getLevel()) {
                    levelModel = (CombinedSearch)model;
                    break;
                }
                if (model != null) {
                    model.refresh();
                }
                levelModel = CombinedSearch.byIndex(tag.getLevel());
                break;

            // Other kinds use no table model, but the previous model is still refreshed.
            default:
                if (model != null) {
                    model.refresh();
                }
                break;
        }

        // show the selected page
        switch (tag.getKind()) { 
            case 0: {
                // Kind 0 is the welcome page, built fresh each time.
                WelcomePanel welcomePanel = new WelcomePanel();
                welcomePanel.addListener(this);
                setPanel(welcomePanel);
                break;
            }

            case 1: {
                // Kinds 1, 4 and 7 build a fresh scroll pane, scroll to the tag level, or to index
                // 1 when the level is negative, and move focus to the pane's view.
                ListScrollPane targetPage = new ListScrollPane();
                targetPage.addViewListener(this);
                setPanel(targetPage);

                if (tag.getLevel() >= 0) {
                    targetPage.scrollToIndex(tag.getLevel());
                } else {
                    targetPage.scrollToIndex(1);
                }
                targetPage.getViewport().getView().requestFocus();
                break;
            }

            case 2: {
                // Kinds 2, 5, 8 and 10 always build a new ListPanel. A non-zero depth selects its
                // row through findSlot, and -1 from findSlot leaves nothing selected; the row is
                // chosen before setPanel refreshes the panel.
                ListPanel listPanel = new ListPanel(resultModel);
                listPanel.addListener(this);
                if (tag.getDepth() != 0) {
                    int pos = resultModel.findSlot(tag.getDepth());
                    if (pos != -1) {
                        listPanel.selectRow(pos);
                    }
                }
                setPanel(listPanel);
                break;
            }

            case 3: {
                BoardPanel boardPanel;
                // Kinds 3, 6, 9 and 11 keep the showing panel when it already has the right class
                // and only swap its model. That path bypasses setPanel, so button states and tool
                // tips stay as the earlier setPanel left them.
                if (currentPanel instanceof BoardPanel) {
                    boardPanel = (BoardPanel)currentPanel;
                    boardPanel.setModel(resultModel);
                    resultModel.addChangeListener(boardPanel);
                } else {
                    boardPanel = new BoardPanel(resultModel);
                    boardPanel.addListener(this);
                    setPanel(boardPanel);
                }
                if (tag.getDepth() != 0) {
                    // A non-zero depth scrolls the panel to that row.
                    boardPanel.scrollToRow(tag.getDepth());
                }
                boardPanel.refresh();
                break;
            }

            case 4: {
                TextListScrollPane targetPage = new TextListScrollPane();
                targetPage.addViewListener(this);
                setPanel(targetPage);

                if (tag.getLevel() >= 0) {
                    targetPage.scrollToIndex(tag.getLevel());
                } else {
                    targetPage.scrollToIndex(1);
                }
                targetPage.getViewport().getView().requestFocus();
                break;
            }

            case 5: {
                ListPanel listPanel = new ListPanel(playerModel);
                listPanel.addListener(this);
                if (tag.getDepth() != 0) {
                    int pos = playerModel.findSlot(tag.getDepth());
                    if (pos != -1) {
                        listPanel.selectRow(pos);
                    }
                }
                setPanel(listPanel);
                break;
            }

            case 6: {
                AbstractGridPanel gridPanel;
                if (currentPanel instanceof BookmarkGridPanel) {
                    gridPanel = (BookmarkGridPanel)currentPanel;
                    gridPanel.setDataModel(playerModel);
                    playerModel.addChangeListener(gridPanel);
                } else {
                    gridPanel = new BookmarkGridPanel(playerModel);
                    gridPanel.addListener(this);
                    setPanel(gridPanel);
                }
                if (tag.getDepth() != 0) {
                    gridPanel.scrollToRow(tag.getDepth());
                }
                gridPanel.refresh();
                break;
            }

            case 7: {
                ItemListScrollPane targetPage = new ItemListScrollPane();
                targetPage.addViewListener(this);
                setPanel(targetPage);

                if (tag.getLevel() >= 0) {
                    targetPage.scrollToIndex(tag.getLevel());
                } else {
                    targetPage.scrollToIndex(1);
                }
                targetPage.getViewport().getView().requestFocus();
                break;
            }

            case 8: {
                ListPanel listPanel = new ListPanel(scoreModel);
                listPanel.addListener(this);
                if (tag.getDepth() != 0) {
                    int pos = scoreModel.findSlot(tag.getDepth());
                    if (pos != -1) {
                        listPanel.selectRow(pos);
                    }
                }
                setPanel(listPanel);
                break;
            }

            case 9: {
                AbstractGridPanel dialog;
                if (currentPanel instanceof SpanGridPanel) {
                    dialog = (SpanGridPanel)currentPanel;
                    dialog.setDataModel(scoreModel);
                    scoreModel.addChangeListener(dialog);
                } else {
                    dialog = new SpanGridPanel(scoreModel);
                    dialog.addListener(this);
                    setPanel(dialog);
                }
                if (tag.getDepth() != 0) {
                    dialog.scrollToRow(tag.getDepth());
                }
                dialog.refresh();
                break;
            }

            case 10: {
                ListPanel listPanel = new ListPanel(levelModel);
                listPanel.addListener(this);
                if (tag.getDepth() != 0) {
                    int pos = levelModel.findSlot(tag.getDepth());
                    if (pos != -1) {
                        listPanel.selectRow(pos);
                    }
                }
                setPanel(listPanel);
                break;
            }

            case 11: {
                AbstractGridPanel specialPanel;
                if (currentPanel instanceof CombinedSearchGridPanel) {
                    specialPanel = (CombinedSearchGridPanel)currentPanel;
                    specialPanel.setDataModel(levelModel);
                    levelModel.addChangeListener(specialPanel);
                } else {
                    specialPanel = new CombinedSearchGridPanel(levelModel);
                    specialPanel.addListener(this);
                    setPanel(specialPanel);
                }
                if (tag.getDepth() != 0) {
                    specialPanel.scrollToRow(tag.getDepth());
                }
                break;
            }

            default:
                // Unknown kinds only print the tag to standard output and leave the current panel
                // in place.
                System.out.println(decode("") + tag.toString());
        }

        showDefaultCursor();
    }

    /**
     * Splits an id such as "X123" into a leading tag character and a number, rebuilds the key from
     * them and looks it up in the secondary handler's "note" column. It returns null when nothing
     * matches or the read fails.
     */
    public ParsedEntry lookupEntry(String id) {
        ParsedEntry entry = new ParsedEntry();
        Matcher matcher;
        char tag = ' ';
        int code = 0;

        // find the entry referenced by key
        if (id.length() > 1) {
            tag = id.charAt(0);
            try {
                code = Integer.parseInt(id.substring(1));
            } catch (NumberFormatException e) {}
        }

        try {
            matcher = Settings.secondaryHandler.openColumn("note");
            entry.note = "" + tag + code;

            if (!matcher.find(entry)) {
                entry = null;
            }
        } catch (IOException io) {
            entry = null;
        }

        System.err.println(decode("") + tag + code + decode("") + entry);

        return entry;
    }

    public static void showHelpTopic(String keyword) {
        // Needs buildMenus to have run, since helpBroker is created there; shows the help window
        // at the given topic id.
        helpBroker.setCurrentID(keyword);
        helpBroker.setDisplayed(true);
    }

    // copies the data files to the copy directory in a background thread
    private final void copyFiles() {
        // Buffer size in bytes handed to FileCopier.
        int bufferSize = 65536;
        String sourcePath = baseDir;
        File copyDir = new File("local");

        // When "local" already holds the data, the user is asked first, and No (value 1) cancels
        // while closing the dialog (-1) continues. The source then becomes the first listDrives
        // location other than "local" that holds summarytable.dbf; otherwise the source stays
        // baseDir.
        if (isValidDir("local")) {
            int result = JOptionPane.showConfirmDialog(this,
                             decode(""),
                             decode(""),
                             JOptionPane.YES_NO_OPTION);
            if (result == 1) {
                return;
            }

            // use the first other location that holds the data files
            String[] sources = listDrives();
            int i;

            for (i = 0; i < sources.length; i++) {
                // File.equals compares abstract paths, so only a candidate written exactly "local"
                // is skipped.
                if (!new File(sources[i]).equals(copyDir) && isValidDir(sources[i])) {
                    break;
                }
            }

            if (i >= sources.length) {
                JOptionPane.showMessageDialog(this, decode(""),
                                              decode(""), JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            sourcePath = sources[i];
        } 

        // A plain file named local blocks the copy; a missing directory is created, and a failed
        // mkdir also stops with an error dialog.
        if (copyDir.exists()) {
            if (!copyDir.isDirectory()) {
                JOptionPane.showMessageDialog(this, decode(""),
                                              decode(""), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        if (!copyDir.exists()) {
            if (!copyDir.mkdir()) {
                JOptionPane.showMessageDialog(this, decode(""),
                                              decode(""), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        File sourceDir = new File(sourcePath);

        // collect the files to copy
        String[] names = sourceDir.list();
        // targets keeps one slot per listed name; names without one of the four extensions leave a
        // null slot, which the size sum skips.
        File[] targets = new File[names.length];

        for (int i = 0; i < names.length; i++) {
            if (names[i].endsWith(".dbf") || names[i].endsWith(".fpt") || 
                names[i].endsWith(".idx") || names[i].endsWith(".ver")) {
                targets[i] = new File(sourceDir, names[i]);
            }
        }

        // calculate the total
        long bytes = 0;
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] != null) {
                bytes += targets[i].length();
            }
        }

        System.err.println(decode("") + bytes);

        // The dialog is not modal, so the frame stays usable while the copy runs.
        JDialog pane = new JDialog(this, decode(""), false);

        // The bar runs from 0 to the total minus one; files of 1000 and 500 bytes give a range of
        // 0 to 1499.
        JProgressBar progressBar = new JProgressBar(0, (int)bytes - 1);
        JLabel label  = new JLabel(decode(""));
        JButton button = new JButton(decode(""));

        pane.setLocationRelativeTo(this);

        // FileCopier gets the dialog parts and the target list and runs at minimum priority; it
        // starts only after the dialog is packed and shown.
        Thread t = new FileCopier(this, bufferSize, pane, targets, label, progressBar, button);
        t.setPriority(Thread.MIN_PRIORITY);

        Container contentPane = pane.getContentPane();
        button.addActionListener(new CloseDialogListener(this, pane));

        JPanel buttonPane = new JPanel();
        buttonPane.add(button);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(progressBar);
        panel.add(Box.createVerticalStrut(8));
        panel.add(label);
        panel.add(Box.createVerticalStrut(8));
        panel.add(buttonPane);
        contentPane.add(panel);
        pane.pack();
        pane.show();
        loading = false;
        t.start();
    }

    // logs the CRC32 checksum of the data files in the base directory
    private final void checksumFiles() {
        // Each matching file gets its own checksum. The shared CRC32 is reset per file, fed in 8
        // KB chunks and logged in hex; a read error logs the path and moves on to the next name.
        File inputDir = new File(baseDir);
        FileInputStream input;
        CRC32 crc;
        byte[] buffer = new byte[8192];

        crc = new CRC32();
        String[] names = inputDir.list();
        int bytesRead;

        for (int i = 0; i < names.length; i++) {
            File f = new File(inputDir, names[i]);

            if (f.getName().endsWith(decode("")) ||
                f.getName().endsWith(decode("")) ||
                f.getName().endsWith(decode(""))) {

                try {
                    input = new FileInputStream(f);
                    crc.reset();

                    // read returns -1 at end of file, and the > 0 test also stops on a zero-length
                    // read.
                    while ((bytesRead = input.read(buffer)) > 0) {
                        crc.update(buffer, 0, bytesRead);
                    }
                
                    input.close();
                
                    System.err.println(decode("") + f.getName() + decode("") + Long.toHexString(crc.getValue()));

                } catch (IOException e) {
                    System.err.println(decode("") + f.getPath() + decode("") + e.getMessage());
                }
            }
        }
    }

    private final void confirmUpdate() {
        // Only a Yes answer starts InstallUpdater; No or closing the dialog returns without
        // change.
        if (JOptionPane.showConfirmDialog(self, decode(""), decode(""), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }

        new InstallUpdater(this).start();
    }

    // ACCESSOR METHODS ///////////////////////////////////////////////////////////////////////////

    static PageHost getCurrentPanel(MainFrame mainFrame) { return mainFrame.currentPanel; }
    /**
     * Package-level static helpers that let the action, listener and worker classes read or change
     * this frame's private fields and call its private methods; each takes the frame explicitly.
     */
    static void refreshPanelOf(MainFrame mainFrame) { mainFrame.refreshPanel(); }
    static void copyFilesOf(MainFrame mainFrame) { mainFrame.copyFiles(); }
    static void confirmUpdateOf(MainFrame mainFrame) { mainFrame.confirmUpdate(); }
    static JMenu getHistoryMenu(MainFrame mainFrame) { return mainFrame.historyMenu; }
    static Stack getHistory(MainFrame mainFrame) { return mainFrame.history; }
    static MenuItemSelectListener getPanelHistory(MainFrame mainFrame) { return mainFrame.panelHistory; }
    /**
     * closeAll and openDatabases wrap the private handler routines; with setBaseDir and
     * writeConfigFile they cover changing baseDir, saving it and reopening the handlers.
     */
    static void closeAll() throws IOException { closeDatabases(); }
    static boolean isLoading(MainFrame mainFrame) { return mainFrame.loading; }
    public static String getBaseDir() { return baseDir; }
    static void setBaseDir(String s) { baseDir = s; }
    static boolean writeConfigFile(String s) { return writeConfig(s); }
    static void openDatabases() throws IOException { initDatabases(); }
    static void setLoading(MainFrame mainFrame, boolean b) { mainFrame.loading = b; }
    /**
     * Returns the shared array itself, so changes made through it reach handlers opened later.
     */
    static int[] getCodes() { return codes; }
    static JButton getPrevButton(MainFrame mainFrame) { return mainFrame.prevButton; }
    static JButton getNextButton(MainFrame mainFrame) { return mainFrame.nextButton; }
    static JButton getExportButton(MainFrame mainFrame) { return mainFrame.exportButton; }
    static JButton getDispatchButton(MainFrame mainFrame) { return mainFrame.dispatchButton; }
    static JButton getSettingsButton(MainFrame mainFrame) { return mainFrame.settingsButton; }
    static JButton getSelectCountButton(MainFrame mainFrame) { return mainFrame.selectCountButton; }
    static JButton getShowDialogButton(MainFrame mainFrame) { return mainFrame.showDialogButton; }
    static JButton getSelectLineButton(MainFrame mainFrame) { return mainFrame.selectLineButton; }
    static JButton getFindButton(MainFrame mainFrame) { return mainFrame.findButton; }
    static JButton getDialogButton(MainFrame mainFrame) { return mainFrame.dialogButton; }
    static JButton getToggleButton(MainFrame mainFrame) { return mainFrame.toggleButton; }
    static KeyHelpAction getKeyHelpAction(MainFrame mainFrame) { return mainFrame.keyHelpAction; }
    static JButton getUndoButton(MainFrame mainFrame) { return mainFrame.undoButton; }
    static JButton getDecreaseFontButton(MainFrame mainFrame) { return mainFrame.decreaseFontButton; }
    static JButton getIncreaseFontButton(MainFrame mainFrame) { return mainFrame.increaseFontButton; }
    static JButton getPrintButton(MainFrame mainFrame) { return mainFrame.printButton; }
    static void searchPageFrom(MainFrame mainFrame, String id, String name) { mainFrame.searchPage(id, name); }
    static boolean isNavigating(MainFrame mainFrame) { return mainFrame.navigating; }
    static void setNavigating(MainFrame mainFrame, boolean value) { mainFrame.navigating = value; }
    static void searchEntryFrom(MainFrame mainFrame, String id, String name) { mainFrame.searchEntry(id, name); }
    static void openTopicFrom(MainFrame mainFrame, String indexName) { mainFrame.openTopic(indexName); }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  constructor
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public MainFrame(String[] args) {
        super();

        // Runs the directory search and handler opening again; failure ends the process before any
        // window is built.
        if (!checkArgs(args)) {
            System.exit(1);
        }

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // Loads icon.png from this class's package through getResource.
        setIconImage(toolkit.getImage(getClass().getResource("icon.png")));

        setTitle(decode(""));
        getContentPane().setLayout(new BorderLayout());

        self = this;
        currentPanel = null;
        navigating = false;

        history = new Stack();

        Dimension d = toolkit.getScreenSize();

        // size settings depend on the screen width
        if (d.width <= 640) {
            Settings.rowHeight = 24;
            Settings.defaultFontSize = 14; 
        } else if (d.width <= 800) {
            Settings.rowHeight = 30;
            Settings.defaultFontSize = 16;
        } else {
            Settings.rowHeight = 36;
            Settings.defaultFontSize = 18;
        }
        // The font starts at its maximum, which is why buildToolbar creates the increase button
        // disabled.
        Settings.fontSize = Settings.defaultFontSize;
        Settings.maxFontSize = Settings.defaultFontSize;

        // All actions must exist before buildMenus and buildToolbar, which read these fields.
        pageSearchAction = new PageSearchAction(this);
        selectItemAction = new SelectItemAction(this);
        executeAction = new ExecuteAction(this);
        executeAltAction = new ExecuteAltAction(this);
        toggleAction = new ToggleAction(this);
        decreaseFontAction = new DecreaseFontAction(this);
        increaseFontAction = new IncreaseFontAction(this);
        findAction = new FindAction(this);
        goToRowAction = new GoToRowAction(this);
        dispatchAction = new DispatchAction(this);
        redrawAction = new RedrawAction(this);
        entrySearchAction = new EntrySearchAction(this);
        selectCountAction = new SelectCountAction(this);
        showDialogAction = new ShowDialogAction(this);
        selectLineAction = new SelectLineAction(this);
        dialogAction = new DialogAction(this);
        toolsHelpAction = new ToolsHelpAction(this);
        keyHelpAction = new KeyHelpAction(this);
        undoAction = new UndoAction(this);
        panelHistory = new MenuItemSelectListener(this);

        // A missing or broken help set leaves hs null; the exception is ignored here, and
        // buildMenus then uses the null helpSet.
        URL hsURL = HelpSet.findHelpSet(null, "help/help.hs");
        HelpSet hs = null;

        try {
            hs = new HelpSet(null, hsURL);
        } catch (Exception ee) { 
        }

        helpSet = hs;

        JMenuBar menubar = new JMenuBar();
        buildMenus(menubar);
        setJMenuBar(menubar);

        System.err.println(decode("") + helpBroker);

        System.err.println(decode("") + d);

        // Width shrinks by 30 px, and height becomes 90% of itself minus 50 px. On a 1024x768
        // screen that gives 994x641, and the help viewer is sized to a third of the width and two
        // thirds of the height, 331x427.
        d.width = ((d.width * 100) / 100) - 30;
        d.height = ((d.height * 90) / 100) - 50;
        helpViewer.setPreferredSize(new Dimension(d.width / 3, d.height * 2/3));
 
        // The adjusted width becomes the wrap limit for the toolbar.
        JPanel toolbar = buildToolbar(d.width);
        getContentPane().add(toolbar, BorderLayout.NORTH);

        // When os.name starts with the decoded prefix, a 15 px gray strut fills the bottom edge
        // and the welcome page is made 100 px shorter.
        if (System.getProperty("os.name").startsWith(decode(""))) {
            Component c = Box.createVerticalStrut(15);
            c.setBackground(Color.gray);
            getContentPane().add(c, BorderLayout.SOUTH);
            d.height -= 100;
        }
            
        // Measures a sample string in the chosen font size and stores its pixel width in Settings.
        Settings.sampleTextWidth = toolkit.getFontMetrics(new Font(decode(""), Font.PLAIN, Settings.fontSize)).stringWidth(decode(""));

        WelcomePanel welcomePanel = new WelcomePanel();
        welcomePanel.setPreferredSize(d);
        welcomePanel.addListener(this);
        // The welcome page goes in before pack, so its preferred size, the adjusted screen size,
        // sets the frame size.
        setPanel(welcomePanel);

        pack();
        // Keys are registered on the toolbar, but with WHEN_IN_FOCUSED_WINDOW they act anywhere in
        // the frame.
        bindKeys(toolbar);

        // set up event handlers
        addWindowListener(new WindowCloseHandler(this));
        // These listeners are added only after the first page is in place.
        addFocusListener(new FocusRefreshListener(this));

        show();

        refreshPanel();
    }

    // XOR-decodes a string constant
    private static String decode(String s) {
        // XORs each character with a key that cycles through five values by position; character 7,
        // for example, uses position 7 % 5 = 2 and key 89. The key depends only on position, so
        // applying decode twice returns the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}

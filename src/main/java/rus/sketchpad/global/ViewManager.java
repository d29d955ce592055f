package rus.sketchpad.global;

import canvas.SheetCanvas;

import app.sketchpad.controller.SheetController;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.CommandVisitor;

import rus.sketchpad.gui.CanvasPane;
import rus.sketchpad.gui.SketchpadPanel;
import rus.sketchpad.gui.SwingHelper;
import sketchpad.gui.components.MessageOverlay;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.ViewUtils;

import app.settings.ApplicationSettings;

import org.jdom.Document;
import org.jdom.Element;

import app.action.KeyBindingLoader;

/**
 *  Implements many basic functions, like switching between canvases
 *
 */
public final class ViewManager implements IViewManager {
    private static final Log log = LogFactory.getLog(ViewManager.class);

    final IWorkbook workbook;
    private final ApplicationSettings applicationSettings;

    /** Main panel */
    private SketchpadPanel mainPanel;
    /** Canvas panel */
    private CanvasPane canvasPanel;
    
    /**
     * Both listeners only store this reference, so creating them during field initialization is
     * harmless.
     */
    private final ViewManagerWorkbookListener workbookListener = new ViewManagerWorkbookListener(this); 
    private final ViewManagerHierarchyListener hierarchyListener = new ViewManagerHierarchyListener(this);

    // Workbook

    /**
     *  Map "ISheet -> canvas"
     */
    private final Map sheetToCanvas = new IdentityHashMap(12);

    // Layouts and commands

    private CommandManager commandManagerTemplate;

    public static final String DEFAULT_COMMAND_ID = "default-command-id";
    /** Active canvas */
    private EditorView activeCanvas;

    // BASE COMMANDS -----------------------------------------------------------------------

    /** Command manager */
    private CommandManager commandManager;
    /** Base commands configuration */

    private final Document baseCommandManagerConfig;
    /** Keybinding builder */
    private final KeyBindingLoader keybindingBuilder;

    // PRESENTATION SUPPORT-----------------------------------------------------------------
    /** Previous coordinates of cursor location */
    private transient double coordsX = -1;
    private transient double coordsY = -1;
    
    transient boolean workbookModified;
    transient ContentSource workbookSource;

    private final boolean optimizeRepainting;
    private final boolean showStatusOnScreen;
    private MessageOverlay statusMessagesRenderer;


    /** Interface to <code>SheetController</code> */
    SheetController adisp;

    public static final String PINNING_BEHAVIOUR_KEY = "pinning-behaviour";

    /**
     * Creates view manager for the given workbook and main panel
     */
    public ViewManager(IWorkbook workbook, ApplicationSettings applicationSettings, CommandManager commandManagerTemplate, ContentSource keybindings, ContentSource defaultCommands, ContentSource userCommands,
            SketchpadPanel mainPanel, boolean optimizeRepainting, boolean showStatusOnScreen) throws Exception {
        this.applicationSettings = applicationSettings;
        this.commandManagerTemplate = commandManagerTemplate;
        this.keybindingBuilder = new KeyBindingLoader(keybindings);
        this.baseCommandManagerConfig = ViewUtils.mergeCommandFiles(defaultCommands, userCommands);
        this.workbook = workbook;
        // Cached so that dataChanged retitles only when the state actually changes.
        workbookModified = workbook.isModified();
        this.showStatusOnScreen = showStatusOnScreen;
        this.optimizeRepainting = optimizeRepainting;

        // Added before the panel has a parent, so the title is set as soon as the panel is placed
        // in a frame.
        mainPanel.addHierarchyListener(hierarchyListener);

        this.canvasPanel = mainPanel.getCanvasPanel();
        this.mainPanel = mainPanel;

        if (showStatusOnScreen) {
            // The overlay exists only when showStatusOnScreen is set; showStatus tests the same
            // flag before using it.
            statusMessagesRenderer = new MessageOverlay(canvasPanel);
        }
        log.info("ViewManager.new");
    }

    public void attach(SheetController dispatcher) {
        // Stored first because rebuildGui, reached later through guiRecofigured, reads adisp.
        this.adisp = dispatcher;
        mainPanel.attach(dispatcher);

        // Canvases are prepared before the GUI build, so a default command run there finds the
        // active canvas. Listeners are added last, so workbook events during the first build do
        // not reach this object.
        prepareCanvas();
        rebuildGui(dispatcher);

        workbook.addWorkbookSheetsListener(workbookListener);
        workbook.addWorkbookChangeListener(workbookListener);
    }

    final void rebuildGui(SheetController dispatcher) {
        // onSheetChanged and onSheetClosed run on every call; onSheetOpened runs only when
        // commands were rebuilt without error.
        dispatcher.onSheetChanged();

        CommandManager oldCommandManager = commandManager;

        Element workbookCommands = workbook.getCommandsElement();

        boolean importCommands = workbook.getModeSettings().canLoadCommands();
        boolean firstBuild = commandManager == null;

        // The first call always builds commands; later calls do so only if the mode settings allow
        // loading commands.
        if (importCommands || firstBuild) {
            try {
                commandManager = ViewUtils.rebuildCommandGroup(baseCommandManagerConfig.getRootElement(),
                        workbookCommands, commandManagerTemplate);
                commandManager.setKeyBindings(keybindingBuilder);
                dispatcher.onSheetOpened();
            } catch (Exception ex) {
                log.error("Error in loading commands", ex);
                // If rebuildCommandGroup throws, commandManager keeps its old value. A failure in
                // setKeyBindings or onSheetOpened leaves the new manager assigned while the menus
                // still come from the old one. onSheetClosed is skipped in both cases.
                throw new RuntimeException("Error in loading commands", ex);
            }
            // Null while the main panel is not inside a root pane container. Menus and toolbars
            // are then left as they are, and the old manager is not detached.
            RootPaneContainer rpc = getRootPaneContainer();
            // now change menus 
            if (rpc != null) {

                if (workbookCommands != null) {
                    String defaultCommand = workbookCommands.getAttributeValue(DEFAULT_COMMAND_ID,
                            "single-selection");
                    rebuildCommandsGUI(oldCommandManager, commandManager, rpc, defaultCommand);
                } else {
                    rebuildCommandsGUI(oldCommandManager, commandManager, rpc);
                }
            }
            mainPanel.updatePagesGroup(commandManager);
        }
        dispatcher.onSheetClosed();

        log.info("ViewManager.rebuildGui");
    }

    /**
     * Actually show all menus and toolbar created by <code>commandManager</code> in given rootpane.
     *
     * @param oldCommandManager reference to command manager wich was used before
     * @param newCommandManager reference to command manager which will be used for constructing GUI
     * @param rpc
     */
    private void rebuildCommandsGUI(CommandManager oldCommandManager, CommandManager newCommandManager, final RootPaneContainer rpc) {
        rebuildCommandsGUI(oldCommandManager, newCommandManager, rpc, "single-selection");
    }

    /**
     * Actually show all menus and toolbar created by <code>commandManager</code> in given rootpane.
     *
     * @param oldCommandManager reference to command manager wich was used before
     * @param newCommandManager reference to command manager which will be used for constructing GUI
     * @param rpc
     * @param defaultCommand id of the command executed after the GUI is built
     */
    private void rebuildCommandsGUI(CommandManager oldCommandManager, CommandManager newCommandManager, final RootPaneContainer rpc, String defaultCommand) {

        // retrieve a new command manager and register it
        if (oldCommandManager != null) {
            // The old manager is detached before the new one takes the keyboard root, so its
            // bindings no longer fire.
            oldCommandManager.detach();
        }
        // notify root component that command manager has been changed
        newCommandManager.setKeyboardRoot(mainPanel);

        // create menu bar and toolbars
        JRootPane rootPane = rpc.getRootPane();
        final Container pane = rpc.getContentPane();

        rootPane.setJMenuBar(null);
        // This also removes mainPanel, which is added back in the center below.
        pane.removeAll();

        CommandGroup menuGroup = newCommandManager.getGroup("mainmenu");
        // An absent or empty "mainmenu" group leaves the window without a menu bar.
        if (menuGroup != null && menuGroup.getMemberCount() > 0) {
            rootPane.setJMenuBar(menuGroup.createMenuBar());
        } else if (newCommandManager.isGroup("editor-commands")) {
            newCommandManager.getGroup("editor-commands");
        }

        final CommandGroup toolbars = newCommandManager.getGroup("toolbars");
        if (toolbars != null) {
            // A shallow visit first reaches the "toolbars" group itself, whose children are then
            // visited. A plain command directly inside "toolbars" throws, and empty groups are
            // skipped.
            toolbars.visit(new CommandVisitor(CommandVisitor.SHALLOW) {

                public void visit(ActionCommand actionCommand) {
                    throw new IllegalStateException("'toolbars' group should contain only groups!");
                }

                public void visit(CommandGroup commandGroup) {
                    if (commandGroup.getMemberCount() > 0) {
                        if (commandGroup != toolbars) {
                            // group contains at least one command
                            String location = commandGroup.getProperty("location");
                            // BorderLayout keeps one component per region, so a second toolbar
                            // with the same location replaces the first. A missing or unknown
                            // location counts as NORTH.
                            JToolBar toolbar = commandGroup.createToolBar();
                            if ("NORTH".equals(location)) {
                                pane.add(toolbar, BorderLayout.NORTH);
                            } else if ("SOUTH".equals(location)) {
                                pane.add(toolbar, BorderLayout.SOUTH);
                            } else if ("EAST".equals(location)) {
                                pane.add(toolbar, BorderLayout.EAST);
                                toolbar.setOrientation(JToolBar.VERTICAL);
                            } else if ("WEST".equals(location)) {
                                pane.add(toolbar, BorderLayout.WEST);
                                toolbar.setOrientation(JToolBar.VERTICAL);
                            } else {
                                pane.add(toolbar, BorderLayout.NORTH);
                            }
                        } else {
                            conditionallyVisitChildren(commandGroup);
                        }
                    }
                }
            });
        }
        pane.add(mainPanel, BorderLayout.CENTER);
        // Validating the root lays out the new menu bar and toolbars at once.
        SwingUtilities.getRoot(mainPanel).validate();

        // An id with no matching command is ignored.
        ActionCommand command = newCommandManager.getCommand(defaultCommand);
        if (command != null) {
            command.execute();
        }

    }

    /** @see rus.sketchpad.global.IViewManager#getWorkbook()
    */
    public IWorkbook getWorkbook() {
        return workbook;
    }

    /**
     * @see rus.sketchpad.global.IViewManager#getViewCanvas()
     */
    public EditorView getViewCanvas() {
        return activeCanvas;
    }

    /**
     * @see rus.sketchpad.global.IViewManager#getCommandManager()
     */
    public CommandManager getCommandManager() {
        return commandManager;
    }

    /**
     * @see rus.sketchpad.global.IViewManager#showStatus(java.lang.String)
     */
    public void showStatus(String mesage) {
        mainPanel.showStatus(mesage);

        if (showStatusOnScreen) {
            statusMessagesRenderer.showMessage(mesage);
        }
    }

    /**
     * Displays cursor coordinates; the main panel is updated only when they change.
     *
     * @param x x'th coord
     * @param y y'th
     */
    public void showCoords(double x, double y) {
        // Exact comparison. Because of the initial -1 values, a first call with (-1, -1) is not
        // shown.
        if (x != coordsX || y != coordsY) {
            coordsX = x;
            coordsY = y;
            mainPanel.showCoords(x, y);
        }
    }

    /**
     * @see rus.sketchpad.global.IViewManager#getScrollPane()
     */
    public JScrollPane getScrollPane() {
        return mainPanel.getScrollPane();
    }

    //  GUI CREATION ------------------------------------------------------------------------

    /**
     * Searches for the root pane container holding the main panel
     *
     * @return root pane container, or null
     */
    private RootPaneContainer getRootPaneContainer() {
        return SwingHelper.findRootPaneContainer(mainPanel);
    }


    final void updateTitle(ContentSource source, boolean modified) {
        java.awt.Frame frame = SwingHelper.getRootFrame();
        if (frame != null) {
            // The title gets the source name, or the "unnamed" text when there is no source, plus
            // "*" when modified.
            frame.setTitle(SketchpadResources.formatMessage("global.application.title",
                    source == null ? SketchpadResources.getString("global.application.title.unnamed") : source.getName(),
                    modified ? "*" : ""));
        }
    }

    // WORKBOOK SHEETS  -----------------------------------------------------------------------

    /**
     * Creates canvases for new sheets and drops canvases of removed ones
     */
    final void prepareCanvas() {
        List sheets = workbook.getSheets();

        // drop canvases of sheets that were removed
        sheetToCanvas.keySet().retainAll(sheets);

        // Iterate to detect new canvas
        for (ISheet sheet : (List<ISheet>) sheets) {
            if (!sheetToCanvas.containsKey(sheet)) {
                // if this sheet is new then add a new canvas for it
                SheetCanvas canvas = new SheetCanvas(sheet, sheet.getRootSpace(), applicationSettings, optimizeRepainting);
                sheetToCanvas.put(sheet, canvas);
            }
        }
        updateActiveSheet();
    }

    /**
     * A convenient way of setting current drawing canvas
     */
    final void updateActiveSheet() {
        if (activeCanvas != null) {
            // The previous canvas is always detached, even when the same sheet stays active; it is
            // then attached again below.
            activeCanvas.detach();
        }

        ISheet currentSheet = workbook.getActiveSheet();
        activeCanvas = (EditorView) sheetToCanvas.get(currentSheet);

        if (currentSheet != null) {
            // An active sheet that is missing from the list leaves activeCanvas null without
            // error. A listed sheet without a canvas throws. getViewCanvas can therefore return
            // null.
            if (activeCanvas == null) {
                // a sheet of the workbook must have a canvas by now
                if (workbook.getSheets().contains(currentSheet)) {
                    throw new IllegalStateException("ActiveCanvas == null");
                }
            } else {
                activeCanvas.attach(this.canvasPanel);
                activeCanvas.refresh();
            }
        }
    }
}

// end of ViewManager.java

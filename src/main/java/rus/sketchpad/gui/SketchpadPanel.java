/*
 * Main editing panel: a scroll pane holding the canvas on a gray background, over a status bar
 * with a message label, a read-only coordinate field and an optional progress panel. The compact
 * flag, fixed at construction, hides the horizontal scroll bar until it is needed and limits the
 * status bar to two columns. A SheetController is connected through attach, and updatePagesGroup
 * builds the page toolbar from the command manager's "pages-group". The panel itself takes the
 * keyboard focus, so key events go to the listener added by attach.
 */
package rus.sketchpad.gui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;

import app.sketchpad.controller.SheetController;
import rus.sketchpad.global.SketchpadResources;
import sketchpad.gui.components.ProgressPanel;
import rus.sketchpad.gui.components.helpers.ScrollPaneLayout;

public class SketchpadPanel
        extends JPanel
{
    private static final Log log = LogFactory.getLog(SketchpadPanel.class);

    private CanvasPane canvasPanel;
    protected JScrollPane scrollPane;
    protected JLabel statusLabel;
    protected JTextField coordsField;
    protected JPanel statusExtra;
    protected JToolBar pagesToolBar;
    final boolean compact;
    protected JPanel statusPanel;

    public SketchpadPanel(boolean compact, boolean showExtraStatus)
    {
        this.compact = compact;
        init(showExtraStatus);
    }

    protected void init(boolean showExtraStatus)
    {
        //Set focus to the container.
        setFocusable(true);
        requestFocusInWindow();

        setLayout(new BorderLayout());

        canvasPanel = new CanvasPane();
        canvasPanel.setBackground(Color.WHITE);

        JPanel panel = new JPanel();
        // A centred FlowLayout with no gaps keeps the canvas at its preferred size, centred
        // horizontally at the top of the gray area.
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.setBackground(Color.GRAY);

        panel.add(canvasPanel, BorderLayout.CENTER);

        scrollPane = new JScrollPane(panel);
        scrollPane.setLayout(new ScrollPaneLayout());
        scrollPane.setWheelScrollingEnabled(true);
        // Compact mode shows the horizontal bar only when the content is wider than the view;
        // otherwise the bar is always shown.
        if (compact)
        {
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        }
        else
        {
            scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
        this.add(scrollPane, BorderLayout.CENTER);

        statusPanel = createStatusPanel(showExtraStatus);
        this.add(statusPanel, BorderLayout.SOUTH);

        final MouseListener focuser = new FocusOnEnterListener(this);
        canvasPanel.addMouseListener(focuser);

        // With focus traversal keys disabled, Tab and Shift+Tab reach the panel's key listeners
        // instead of moving focus.
        setFocusTraversalKeysEnabled(false);

        // This call goes through the override below, which also requests focus and revalidates the
        // canvas.
        this.validate();
    }

    public void updatePagesGroup(CommandManager commandManager)
    {
        if (pagesToolBar != null)
        {
            // The previous page toolbar is removed before a new one is built.
            scrollPane.remove(pagesToolBar);
        }
        if (commandManager.isGroup("pages-group"))
        {
            final CommandGroup commandGroup = commandManager.getGroup("pages-group");
            pagesToolBar = commandGroup.createToolBar(new CommandToolBarGroup());

            final org.pietschy.command.GroupListener listener = new GroupMemberListener(this, commandGroup);
            commandGroup.addGroupListener(listener);
            // Calling membersChanged once by hand, with a null event, runs the listener
            // immediately rather than only after the group's first change.
            listener.membersChanged(null);
        }
    }

    /**
     * Each call adds another set of listeners and none are removed, so attaching the same
     * controller twice doubles its events; the key listener goes on the panel because the panel
     * holds the focus.
     */
    public void attach(SheetController controller)
    {
        canvasPanel.addMouseListener(controller.getMouseListener());
        canvasPanel.addMouseMotionListener(controller.getMouseMotionListener());
        canvasPanel.addMouseWheelListener(controller.getMouseWheelListener());
        canvasPanel.addFocusListener(controller.getFocusListener());
        this.addKeyListener(controller.getKeyListener());
    }

    private JPanel createStatusPanel(boolean showExtraStatus)
    {
        statusLabel = new JLabel("  ...");
        statusLabel.setHorizontalAlignment(JLabel.LEADING);
        Font f = new Font("Arial", Font.PLAIN, 12);
        statusLabel.setFont(f);
        statusLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));

        coordsField = new JTextField();
        coordsField.setEditable(false);
        coordsField.setFocusable(false);
        coordsField.setFont(f);
        coordsField.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));

        // The progress panel is created only when extra status is requested; otherwise statusExtra
        // stays null.
        if (showExtraStatus)
        {
            statusExtra = new ProgressPanel(f);
        }

        CellConstraints cc = new CellConstraints();

        if (!compact)
        {
            // Columns are a growing label at least 50dlu wide, a 2dlu gap and 80dlu for
            // coordinates; with extra status they continue with another gap and the progress panel
            // at least 70dlu wide, which cc.xy(5, 1) relies on.
            FormLayout layout = new FormLayout(
                    "f:max(50dlu;pref):g, 2dlu, 80dlu" +
                            (showExtraStatus ? ", 2dlu, f:max(70dlu;pref)" : ""),
                    "f:pref"
            );

            DefaultFormBuilder fb = new DefaultFormBuilder(layout);
            fb.setDefaultDialogBorder();
            fb.add(statusLabel, cc.xy(1, 1));
            fb.add(coordsField, cc.xy(3, 1));
            if (showExtraStatus)
            {
                fb.add(statusExtra, cc.xy(5, 1));
            }

            JPanel panel = fb.getPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));

            return panel;
        }
        else
        {
            FormLayout layout = new FormLayout(
                    "f:max(50dlu;pref):g, 2dlu, 80dlu",
                    "f:pref"
            );

            DefaultFormBuilder fb = new DefaultFormBuilder(layout);
            fb.setDefaultDialogBorder();
            fb.add(statusLabel, cc.xy(1, 1));
            fb.add(coordsField, cc.xy(3, 1));

            JPanel panel = fb.getPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));

            return panel;
        }
    }

    @Override
    public void validate()
    {
        super.validate();
        // Focus is requested on every layout pass; a failure is only logged, together with the
        // current focus owner.
        if (!requestFocusInWindow()) log.warn("Panel can't obtain the keyboard focus. currentFocus:"+FocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        // Revalidating the canvas makes its size follow the view space after any change.
        canvasPanel.revalidate();
    }

    public boolean isShowStatus()
    {
        return statusPanel.isVisible();
    }

    public void setShowStatus(boolean showStatus)
    {
        statusPanel.setVisible(showStatus);
    }

    public void showStatus(String s)
    {
        // Blank or whitespace-only text puts back the "  ..." placeholder; s must not be null
        // because trim is called on it.
        if (s.trim().length() > 0)
        {
            statusLabel.setText(s);
        }
        else
        {
            statusLabel.setText("  ...");
        }
    }

    public void showCoords(double x, double y)
    {
        // The resource pattern receives x and y as boxed Double arguments.
        coordsField.setText(SketchpadResources.formatMessage("statusbar.coords.text", new Double(x), new Double(y)));
    }

    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    public CanvasPane getCanvasPanel()
    {
        return canvasPanel;
    }
}

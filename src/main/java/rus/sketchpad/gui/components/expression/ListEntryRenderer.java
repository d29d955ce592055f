/*
 * List cell renderer that reuses one panel for every cell: a strut, a name label and a
 * right-aligned blue comment label. Script templates show name and description with a 5-pixel
 * indent. Canvas objects show their plain-formatted text, and markup that is not a full HTML
 * document gets a zero-margin body style. Any other value is shown as its string in black on
 * white. Colors come from the background passed to the constructor.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.HtmlUtils;
import scripting.template.ScriptTemplate;

class ListEntryRenderer extends JPanel implements ListCellRenderer {
    private final JLabel lblName = new JLabel();
    private final JPanel panelStrut = new JPanel();
    private final JLabel lblComment = new JLabel();

    private final Color background;
    private final Color selectedBackground;
    private final Color foreground;
    private final Color selectedForeground;

    public ListEntryRenderer(Color background) {
        super(new BorderLayout(0, 0));
        this.background = background;
        // The selected background is a darker shade of the given one.
        selectedBackground = this.background.darker();
        // Inverting all bits of the ARGB value gives the complementary color; Color(int) ignores
        // the alpha byte, so the result is opaque. For example white 0xFFFFFFFF inverts to
        // 0x00000000, which becomes opaque black.
        foreground = new Color(~this.background.getRGB());
        selectedForeground = new Color(~selectedBackground.getRGB());

        setBorder(BorderFactory.createEmptyBorder(2,3,2,3));

        panelStrut.setOpaque(false);
        add(panelStrut, BorderLayout.WEST);
        add(lblName, BorderLayout.CENTER);
        add(lblComment, BorderLayout.EAST);

        lblName.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
        lblComment.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
        lblComment.setHorizontalAlignment(SwingConstants.RIGHT);
        lblComment.setForeground(Color.BLUE);
    }

    /**
     * Each branch sets the name, the comment, the strut size and both colors, because the same
     * panel is reused and values left from one cell would otherwise show in the next.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof ScriptTemplate) {
            final ScriptTemplate template = (ScriptTemplate) value;
            lblName.setText(template.getName());
            lblComment.setText(template.getDescription());
            // The 5-pixel strut indents template names; the other branches set it to 0.
            panelStrut.setPreferredSize(new Dimension(5, 1));
            setBackground(isSelected ? selectedBackground : background);
            setForeground(isSelected ? selectedForeground : foreground);
        } else if (value instanceof ICanvasObject) {
            final String src = HtmlUtils.plainFormatter.toString(value);
            if (HtmlUtils.looksLikeMarkup(src) && !HtmlUtils.isHtmlDocument(src)) {
                lblName.setText(HtmlUtils.wrapWithStyle("body{ margin-top:0;margin-bottom:0;margin-left:0;margin-right:0 }", src));
            } else {
                lblName.setText(src);
            }

            lblComment.setText("");
            panelStrut.setPreferredSize(new Dimension(0, 1));
            setBackground(isSelected ? selectedBackground : background);
            setForeground(isSelected ? selectedForeground : foreground);
        } else {
            // A null value is shown as "null".
            lblName.setText(String.valueOf(value));
            lblComment.setText("");
            panelStrut.setPreferredSize(new Dimension(0, 1));
            // Other values ignore selection and the constructor's colors.
            setBackground(Color.WHITE);
            setForeground(Color.BLACK);
        }
        return this;
    }
}

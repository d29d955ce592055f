/*
 * Binds a sheet settings panel to its bean model. Width and height spinners edit the size of the
 * root frame's parent-space rectangle, and a scale spinner edits the inverse of the space scale.
 * Two combos build the tick-label font, a checkbox enables the axis style and color controls, and
 * one color picker edits the main and secondary grid colors together. The constructor puts each
 * model value into its widget before attaching that widget's listener, so the initial fill does
 * not write back to the model. A tab change repacks the enclosing window.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.binding.AttributeModelGroup;

import sketchpad.gui.components.ColorPanelModel;
import sketchpad.gui.components.ColorPickerPanel;
import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;
import sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.view.Space;

public class SheetViewController extends EditorPanelBase {

    /**
     * Width and height spinners show the sheet size in view units, and both feed the same
     * listener, which rewrites sizeModel.
     */
    final IntegerSpinner txtWidth;
    final IntegerSpinner txtHeight;
    final IntegerSpinner txtScale;
    /**
     * Holds the space scale, while the spinner shows its reciprocal.
     */
    final ValueModel scaleModel;
    final ValueModel sizeModel;
    final FontFamilyComboBox cmbTicksFontFamily;
    final ValueModel ticksFontModel;
    final JComboBox cmbTicksFontSizes;

    public SheetViewController(final JComponent target) {
        super(target);
        // The listeners below capture this space and use its parent to convert between view and
        // sheet coordinates.
        final Space space = getSheet().getRootFrame().getSpace();

        txtWidth = (IntegerSpinner) engine.find("$width");
        txtHeight = (IntegerSpinner) engine.find("$height");
        sizeModel = model.getValueModel("rootFrame.space.parentFrame");
        Rectangle2D rect = (Rectangle2D) sizeModel.getValue();
        // The model rectangle's width and height pass through the parent space's transform, and
        // the results are truncated to int to fill the spinners.
        ModelPoint size = space.getParent().transform(new ModelPoint(rect.getWidth(), rect.getHeight()));
        txtWidth.setValue((int) size.getWidth());
        txtHeight.setValue((int) size.getHeight());
        ChangeListener sizeListener = new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                Rectangle2D rect = (Rectangle2D) sizeModel.getValue();
                int width = txtWidth.value();
                int height = txtHeight.value();
                // The rectangle keeps its current origin in view coordinates and only its width
                // and height are replaced; it is then converted back to sheet coordinates before
                // being stored, so editing the size does not move the frame.
                Rectangle2D rectangle = space.getParent().toViewRect(rect);
                rectangle.setFrame(rectangle.getX(), rectangle.getY(), width, height);
                Rectangle2D modelRectangle = space.getParent().toSheetRect(rectangle);
                sizeModel.setValue(modelRectangle);
            }
        };

        txtWidth.addChangeListener(sizeListener);
        txtHeight.addChangeListener(sizeListener);

        txtScale = (IntegerSpinner) engine.find("$scale");
        scaleModel = model.getValueModel("rootFrame.space.scale");
        // Shows the reciprocal of the scale truncated to int: a scale of 0.25 shows 4, and a scale
        // of 0.3 also shows 3.
        txtScale.setValue((int) (1.0 / ((Number) scaleModel.getValue()).doubleValue()));
        txtScale.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // Stores the reciprocal again, so a spinner value of 4 writes a scale of 0.25. A
                // value of 0 gives positive infinity in double arithmetic rather than throwing.
                scaleModel.setValue(1.0 / (double) txtScale.value());
            }
        });

        cmbTicksFontFamily = (FontFamilyComboBox) engine.find("$style.ticksFontFamily");
        cmbTicksFontSizes = (JComboBox) engine.find("$style.ticksFontSizes");
        // Sizes are added before the current size is selected, because a non-editable JComboBox
        // ignores setSelectedItem for an item that is not in its list.
        for (int i : FontComboBoxModel.FONT_SIZES) {
            cmbTicksFontSizes.addItem(i);
        }
        ticksFontModel = model.getValueModel("rootFrame.style.ticksFont");
        Font f = (Font) ticksFontModel.getValue();
        cmbTicksFontFamily.setSelectedFont(f);
        cmbTicksFontSizes.setSelectedItem(f.getSize());

        final ActionListener ticksFontListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Both combos share this listener: whichever one changes, the font is rebuilt from
                // the selected family at the selected size, always in plain style. The size item
                // must be an Integer.
                Font selectedFont = cmbTicksFontFamily.getSelectedFont();
                ticksFontModel.setValue(selectedFont.deriveFont(
                        Font.PLAIN, (int) (Integer) cmbTicksFontSizes.getSelectedItem()));
            }
        };
        cmbTicksFontFamily.addActionListener(ticksFontListener);
        cmbTicksFontSizes.addActionListener(ticksFontListener);
        final JCheckBox chkDrawAxis = (JCheckBox) engine.find("rootFrame.style.drawAxis");
        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selected = chkDrawAxis.isSelected();
                setEnabled("rootFrame.style.axisStyle", selected);
                setEnabled("rootFrame.style.axisColor", selected);
            }
        };
        chkDrawAxis.addActionListener(listener);
        // Called once by hand so the axis controls start enabled or disabled to match the
        // checkbox's initial state.
        listener.actionPerformed(null);
        final ColorPickerPanel gridColorPanel = (ColorPickerPanel) engine.find("$style.gridColor");
        // Both grid color models go into one group, so the single picker panel edits the main and
        // secondary colors through one ColorPanelModel.
        final AttributeModelGroup group =
                new AttributeModelGroup(model.getValueModel("rootFrame.style.mainGridColor"), model.getValueModel("rootFrame.style.secondaryGridColor"));
        gridColorPanel.setModel(new ColorPanelModel(group));
        configureTabPane(target);
    }

    /**
     * Returns without adding a listener when no tabbed pane is found.
     */
    private void configureTabPane(final JComponent panel) {
        final JTabbedPane tabbedPane = findMainTabPane(panel);
        if (null == tabbedPane) {
            return;
        }
        tabbedPane.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                // The window is looked up when the event fires, and nothing happens while the
                // panel has no window. The pack call is queued with invokeLater so it runs after
                // the current event has finished.
                final Window window = SwingUtilities.getWindowAncestor(panel);
                if (window != null) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            window.pack();
                        }
                    });
                }
            }

        });
    }

    /**
     * Prefers the component with id "$tabbedPane". Otherwise it returns the first JTabbedPane the
     * engine's iterator yields, or null when there is none.
     */
    protected JTabbedPane findMainTabPane(JComponent root) {
        Component comp = engine.find("$tabbedPane");
        if (comp != null) {
            return (JTabbedPane) comp;
        }
        for (Iterator iter = engine.getAllComponentItertor(); iter.hasNext();) {
            Object object = (Object) iter.next();
            if (object instanceof JTabbedPane) {
                return (JTabbedPane) object;
            }
        }
        return null;
    }

}

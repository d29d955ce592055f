/*
 * Wires the frame object dialog's controls to the bound model. Frame size and zoom are loaded into
 * integer spinners, converted from sheet units and from the stored scale, and change listeners
 * write edits back. The tick font family and size combos feed one listener that rebuilds the tick
 * font. Three check boxes each gate a group of style entries, and one color picker edits the main
 * and secondary grid colors together.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import app.binding.AttributeModelGroup;

import sketchpad.gui.components.ColorPanelModel;
import sketchpad.gui.components.ColorPickerPanel;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;
import sketchpad.gui.components.IntegerSpinner;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.view.Space;

/**
 * Контроллер-обработчик диалога для объекта FrameObject.
 *
 */
public class FrameViewController extends NewBaseObjectViewController {

    /**
     * Parent frame rectangle in sheet coordinates, read and written by FrameSizeListener.
     */
    final ValueModel sizeModel;
    final FontFamilyComboBox cmbTicksFontFamily;
    final ValueModel ticksFontModel;
    final JComboBox cmbTicksFontSizes;
    final IntegerSpinner txtScale, txtWidth, txtHeight;
    /**
     * Holds the scale as the reciprocal of the zoom shown in txtScale.
     */
    final ValueModel scaleModel;


    public FrameViewController(final JComponent content) {
        super(content);
        IFrameObject frameObject = (IFrameObject) getCanvasObject();
        Space space = frameObject.getSpace();
        txtWidth = (IntegerSpinner) engine.find("$width");
        txtHeight = (IntegerSpinner) engine.find("$height");
        sizeModel = model.getValueModel("space.parentFrame");
        Rectangle2D r = (Rectangle2D) sizeModel.getValue();
        // Converts only the frame's width and height into view units; the int casts below
        // truncate, so 120.7 shows as 120.
        ModelPoint p = space.getParent().transform(new ModelPoint(r.getWidth(), r.getHeight()));
        txtWidth.setValue((int) p.getWidth());
        txtHeight.setValue((int) p.getHeight());

        // The spinners get their values before the listeners are attached, so loading them does
        // not write back into sizeModel.
        final FrameSizeListener sizeListener = new FrameSizeListener(this, space);
        txtWidth.addChangeListener(sizeListener);
        txtHeight.addChangeListener(sizeListener);

        txtScale = (IntegerSpinner) engine.find("$scale");
        scaleModel = model.getValueModel("space.scale");
        // A stored scale of 0.25 shows as zoom 4; the cast drops any fraction.
        txtScale.setValue((int) (1d / ((Number) scaleModel.getValue()).doubleValue()));
        txtScale.addChangeListener(new FrameScaleListener(this));

        // font family and font size of ticks text
        cmbTicksFontFamily = (FontFamilyComboBox) engine.find("$style.ticksFontFamily");
        cmbTicksFontSizes = (JComboBox) engine.find("$style.ticksFontSizes");
        // Sizes are added before the current size is selected, so the selection can find it among
        // the items.
        for (int size : FontComboBoxModel.FONT_SIZES)
            cmbTicksFontSizes.addItem(size);
        ticksFontModel = model.getValueModel("style.ticksFont");
        Font ticksFont = (Font) ticksFontModel.getValue();
        cmbTicksFontFamily.setSelectedFont(ticksFont);
        cmbTicksFontSizes.setSelectedItem(ticksFont.getSize());
        // Both combos share one listener that reads both boxes, so a change to either yields a
        // complete font.
        final TicksFontListener ticksFontListener = new TicksFontListener(this);
        cmbTicksFontFamily.addActionListener(ticksFontListener);
        cmbTicksFontSizes.addActionListener(ticksFontListener);

        // axis
        JCheckBox drawAxis = (JCheckBox) engine.find("style.drawAxis");
        final AxisEnableListener axisEnablelistener = new AxisEnableListener(this, drawAxis);
        drawAxis.addActionListener(axisEnablelistener);
        // Run once with null to apply the box's loaded state to the axis entries before any click.
        axisEnablelistener.actionPerformed(null);

        // border
        JCheckBox drawBorder = (JCheckBox) engine.find("style.drawBounds");
        final BorderEnableListener borderEnablelistener = new BorderEnableListener(this, drawBorder);
        drawBorder.addActionListener(borderEnablelistener);
        borderEnablelistener.actionPerformed(null);

        // background
        JCheckBox bg = (JCheckBox) engine.find("style.opaqueBackground");
        final BackgroundEnableListener backgroundEnableListener = new BackgroundEnableListener(this, bg);
        bg.addActionListener(backgroundEnableListener);
        backgroundEnableListener.actionPerformed(null);

        // grid color editor
        ColorPickerPanel gridColor = (ColorPickerPanel) engine.find("$style.gridColor");
        AttributeModelGroup gridColorModel = new AttributeModelGroup(
                model.getValueModel("style.mainGridColor"),
                model.getValueModel("style.secondaryGridColor"));
        // One picker edits both grid colors through a group of their two value models.
        gridColor.setModel(new ColorPanelModel(gridColorModel));
    }
}

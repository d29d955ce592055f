/*
 * Extends the component-template editor for expression objects, adding combos for the format of
 * distances, areas, angles and calculations and the units of the first three, plus one shared text
 * style for the prefix, formula, result and suffix parts. The base constructor runs first with
 * both font hooks replaced by no-ops. Then setupStyleTab binds the bold, italic and underline
 * check boxes and a single family/size pair, fillLists fills the format and unit combos, and each
 * combo is preset from its model before one shared listener is attached. After that, a change in
 * any of the seven combos writes all seven selections back to their models.
 */
package rus.sketchpad.gui.dialogs.objects;

import com.jgoodies.binding.value.ValueModel;

import com.jgoodies.binding.adapter.Bindings;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import app.binding.AttributeModelGroup;

import org.swixml.Localizer;

import sketchpad.gui.components.ComboItem;
import sketchpad.gui.components.FontComboBoxModel;
import sketchpad.gui.components.FontFamilyComboBox;

public class ExpressionTemplateViewController extends ComponentTemplateViewController {
    
    /**
     * These initializers run only after the base constructor has finished, so during it every
     * combo and model field of this class is still null.
     */
    final JComboBox cmbDistanceFormat = (JComboBox) engine.find("$distanceFormat");
    final JComboBox cmbAreaFormat = (JComboBox) engine.find("$areaFormat");
    final JComboBox cmbAngleFormat = (JComboBox) engine.find("$angleFormat");
    final JComboBox cmbCalcFormat = (JComboBox) engine.find("$calculationFormat");
    
    final JComboBox cmbDistanceUnits = (JComboBox) engine.find("$distanceUnits");
    final JComboBox cmbAreaUnits = (JComboBox) engine.find("$areaUnits");
    final JComboBox cmbAngleUnits = (JComboBox) engine.find("$angleUnits");
    
    final ValueModel angleFormatModel;
    final ValueModel distanceUnitsModel;
    final ValueModel areaUnitsModel;
    final ValueModel angleUnitsModel;
    final ValueModel calcFormatModel;
    
    /**
     * This model comes from its initializer and the other six from the constructor, all before any
     * is used.
     */
    final ValueModel distanceFormatModel = model.getValueModel("distanceFormat");
    final ValueModel areaFormatModel;

    public ExpressionTemplateViewController(JComponent aComponent) {
        super(aComponent);

        distanceUnitsModel = model.getValueModel("distanceUnits");
        areaFormatModel = model.getValueModel("areaFormat");
        
        areaUnitsModel = model.getValueModel("areaUnits");
        angleFormatModel = model.getValueModel("angleFormat");
        angleUnitsModel = model.getValueModel("angleUnits");
        calcFormatModel = model.getValueModel("calculationFormat");
        
        // Order matters: the lists must be filled before the presets below can match any entry,
        // and the listener comes last so presetting does not write back into the models.
        setupStyleTab();
        
        fillLists();

        // Shared by all seven combos: whichever one fired, every selection's value is written to
        // its model, so a combo with no selection would fail at getValue.
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ComboItem distance = (ComboItem)cmbDistanceFormat.getSelectedItem();
                ComboItem area = (ComboItem)cmbAreaFormat.getSelectedItem();
                ComboItem angle = (ComboItem)cmbAngleFormat.getSelectedItem();
                ComboItem calc = (ComboItem)cmbCalcFormat.getSelectedItem();
                ComboItem distanceUnits = (ComboItem)cmbDistanceUnits.getSelectedItem();
                ComboItem areaUnits = (ComboItem)cmbAreaUnits.getSelectedItem();
                ComboItem angleUnits = (ComboItem)cmbAngleUnits.getSelectedItem();
                
                distanceFormatModel.setValue(distance.getValue());
                areaFormatModel.setValue(area.getValue());
                angleFormatModel.setValue(angle.getValue());
                calcFormatModel.setValue(calc.getValue());
                
                distanceUnitsModel.setValue(distanceUnits.getValue());
                areaUnitsModel.setValue(areaUnits.getValue());
                angleUnitsModel.setValue(angleUnits.getValue());
            }
        };
        
        // The probe item has a null label and the model's raw value; matching it to a list entry
        // is left to TextViewController.setSelectedItem.
        TextViewController.setSelectedItem(cmbDistanceFormat, new ComboItem(null, distanceFormatModel.getValue()));
        TextViewController.setSelectedItem(cmbAreaFormat, new ComboItem(null, areaFormatModel.getValue()));
        TextViewController.setSelectedItem(cmbAngleFormat, new ComboItem(null, angleFormatModel.getValue()));
        TextViewController.setSelectedItem(cmbCalcFormat, new ComboItem(null, calcFormatModel.getValue()));
        
        TextViewController.setSelectedItem(cmbDistanceUnits, new ComboItem(null, distanceUnitsModel.getValue()));
        TextViewController.setSelectedItem(cmbAreaUnits, new ComboItem(null, areaUnitsModel.getValue()));
        TextViewController.setSelectedItem(cmbAngleUnits, new ComboItem(null, angleUnitsModel.getValue()));
        
        cmbDistanceFormat.addActionListener(l);
        cmbAreaFormat.addActionListener(l);
        cmbAngleFormat.addActionListener(l);
        cmbCalcFormat.addActionListener(l);
        
        cmbDistanceUnits.addActionListener(l);
        cmbAreaUnits.addActionListener(l);
        cmbAngleUnits.addActionListener(l);
    }
    
    private void fillLists() {
        // Each unit entry pairs a localized display name with a localized value string; the
        // listener stores the value, not the name, in the unit models.
        Localizer localizer = engine.getLocalizer();
        // All four format combos get the same precision list.
        TextViewController.fillPrecisionList(cmbDistanceFormat, localizer);
        TextViewController.fillPrecisionList(cmbAreaFormat, localizer);
        TextViewController.fillPrecisionList(cmbAngleFormat, localizer);
        TextViewController.fillPrecisionList(cmbCalcFormat, localizer);
        
        cmbDistanceUnits.addItem(new ComboItem(
                localizer.getString("text.units.mm-name"),
                localizer.getString("text.units.mm")));
        cmbDistanceUnits.addItem(new ComboItem(
                localizer.getString("text.units.cm-name"),
                localizer.getString("text.units.cm")));
        cmbDistanceUnits.addItem(new ComboItem(
                localizer.getString("text.units.dm-name"),
                localizer.getString("text.units.dm")));
        cmbDistanceUnits.addItem(new ComboItem(
                localizer.getString("text.units.m-name"),
                localizer.getString("text.units.m")));
        cmbDistanceUnits.addItem(new ComboItem(
                localizer.getString("text.units.km-name"),
                localizer.getString("text.units.km")));
        
        // Four area units in increasing size, cm2 through km2.
        cmbAreaUnits.addItem(new ComboItem(
                localizer.getString("text.units.cm2-name"),
                localizer.getString("text.units.cm2")));
        cmbAreaUnits.addItem(new ComboItem(
                localizer.getString("text.units.dm2-name"),
                localizer.getString("text.units.dm2")));
        cmbAreaUnits.addItem(new ComboItem(
                localizer.getString("text.units.m2-name"),
                localizer.getString("text.units.m2")));
        cmbAreaUnits.addItem(new ComboItem(
                localizer.getString("text.units.km2-name"),
                localizer.getString("text.units.km2")));
        
        cmbAngleUnits.addItem(new ComboItem(
                localizer.getString("text.units.degree-name"),
                localizer.getString("text.units.degree")));
        cmbAngleUnits.addItem(new ComboItem(
                localizer.getString("text.units.rad-name"),
                localizer.getString("text.units.rad")));
    }
    
    /**
     * The base constructor calls this before this class's fields exist; the no-op keeps the base
     * form's single font-family and font-size lookup from running.
     */
    @Override
    protected void bindTextStyle() {
        // don't do anything, font selection is provided by multiple combo boxes.
    }
    
    private void bindStyle(String name) {
        // setup style
        JComboBox cmbFamily = ((JComboBox) engine.find("$" + name + ".font-family"));
        JComboBox cmbSize = ((JComboBox) engine.find("$" + name + ".font-size"));

        for (int size : FontComboBoxModel.FONT_SIZES) {
            cmbSize.addItem(size);
        }

        final ValueModel valueModel = model.getValueModel(name + ".font");
        Font font = (Font) valueModel.getValue();

        cmbFamily.setSelectedItem(font.getName());
        cmbSize.setSelectedItem(font.getSize());

        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Font font = new Font((String) cmbFamily.getSelectedItem(),
                        Font.PLAIN,
                        ((Integer) cmbSize.getSelectedItem()).intValue());

                valueModel.setValue(font);
            }
        };

        cmbFamily.addActionListener(l);
        cmbSize.addActionListener(l);
    }
    
    /**
     * Also reached from the base constructor's closing actionPerformed(null) and from every base
     * event; the base version would read cmbFontFamily, which stays null since bindTextStyle does
     * nothing here.
     */
    @Override
    protected void updateTextStyle() {
        // don't do anything, font selection is provided by multiple combo boxes.
    }

    /**
     * Each part's own font and colour are set to null every time this editor is built, before the
     * shared controls are bound.
     */
    private void setupStyleTab() {
        // clear the per-part font and color attributes
        model.getValueModel("prefixAttributes.font").setValue(null);
        model.getValueModel("formulaAttributes.font").setValue(null);
        model.getValueModel("resultAttributes.font").setValue(null);
        model.getValueModel("suffixAttributes.font").setValue(null);
        
        model.getValueModel("prefixAttributes.color").setValue(null);
        model.getValueModel("formulaAttributes.color").setValue(null);
        model.getValueModel("resultAttributes.color").setValue(null);
        model.getValueModel("suffixAttributes.color").setValue(null);
        
        // setup style
        FontFamilyComboBox familyBox = (FontFamilyComboBox) engine.find("$font-family");
        JComboBox sizeBox = ((JComboBox) engine.find("$font-size"));
        
        JCheckBox chkUnderline = ((JCheckBox) engine.find("$underline"));
        JCheckBox chkBold = ((JCheckBox) engine.find("$bold"));
        JCheckBox chkItalic = ((JCheckBox) engine.find("$italic"));

        // group the boolean models together so they're toggled together by one check box
        AttributeModelGroup gbold = new AttributeModelGroup(model.getValueModel("prefixAttributes.bold"), model.getValueModel("formulaAttributes.bold"),
                model.getValueModel("resultAttributes.bold"), model.getValueModel("suffixAttributes.bold"));
        
        AttributeModelGroup gitalic = new AttributeModelGroup(model.getValueModel("prefixAttributes.italic"), model.getValueModel("formulaAttributes.italic"),
                model.getValueModel("resultAttributes.italic"), model.getValueModel("suffixAttributes.italic"));
        
        AttributeModelGroup gunderline = new AttributeModelGroup(model.getValueModel("prefixAttributes.underline"), model.getValueModel("formulaAttributes.underline"),
                model.getValueModel("resultAttributes.underline"), model.getValueModel("suffixAttributes.underline"));

        // JGoodies Bindings.bind keeps each check box and its group in step both ways, so these
        // three need no listener of their own.
        Bindings.bind(chkBold, gbold);
        Bindings.bind(chkItalic, gitalic);
        Bindings.bind(chkUnderline, gunderline);

        for (int size : FontComboBoxModel.FONT_SIZES) {
            sizeBox.addItem(size);
        }

        // The shared family and size combos drive style.font, not the per-part fonts cleared
        // above.
        final ValueModel valueModel = model.getValueModel("style.font");
        Font font = (Font) valueModel.getValue();

        // The family box is preset from the whole Font, the size combo from its point size as an
        // Integer.
        familyBox.setSelectedFont(font);
        sizeBox.setSelectedItem(font.getSize());

        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Font selectedFont = familyBox.getSelectedFont();
                // The stored font is always plain at the chosen size, e.g. 14 selected gives size
                // 14.0f with style PLAIN whatever style the family box's font had; the Integer
                // cast relies on the sizes added above.
                Font derivedFont = selectedFont.deriveFont(Font.PLAIN, ((Integer) sizeBox.getSelectedItem()).intValue());

                valueModel.setValue(derivedFont);
            }
        };

        // Attached after presetting, so setting up the boxes does not overwrite style.font.
        familyBox.addActionListener(l);
        sizeBox.addActionListener(l);
    }
}

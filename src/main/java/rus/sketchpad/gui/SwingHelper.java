/*
 * Application-wide Swing utilities built around forms described in swixml XML and bound to bean
 * properties. Loading the class registers the custom tags, loads the MathML DTD, sets up number
 * formats that use '.' as the decimal separator and reads the multi-click interval. findBinder
 * locates the XML for a type and loadNestedForm inserts it into a container.
 * bindComponentsWithParameters then walks the resulting id map, binding each component through
 * bindComponentWithParameters and falling back to bindNestedForm, which recurses into the
 * property's own form. Other helpers refresh the UI, look up help ids, place dialogs, walk menus,
 * give clipboard access and run text-component actions with the current event's modifiers.
 */
package rus.sketchpad.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

import app.binding.BeanModel;
import app.binding.ModelConnector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.jdom.input.SAXBuilder;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.adapter.Bindings;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.apache.commons.beanutils.PropertyUtils;
import com.jgoodies.binding.beans.PropertyConnector;

import app.editor.FormulaPane;

import sketchpad.gui.components.CardLayoutConverter;
import sketchpad.gui.components.CenteredTextField;
import sketchpad.gui.components.ColorPanelModel;
import sketchpad.gui.components.ColorPickerPanel;
import sketchpad.gui.components.CheckBoxTitledPanel;
import sketchpad.gui.components.BindablePanel;
import sketchpad.gui.components.ComboBoxPanel;
import sketchpad.gui.components.DimensionPanel;
import sketchpad.gui.components.DoubleSpinner;
import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.ExpressionablePanel;
import sketchpad.gui.components.FontChooserPanel;
import sketchpad.gui.components.FontFamilyComboBox;
import sketchpad.gui.components.FontModel;
import sketchpad.gui.components.IntegerSpinner;
import sketchpad.gui.components.ObjectChooser;
import sketchpad.gui.components.RightAlignedTextField;
import sketchpad.gui.components.TabbedPanel;
import sketchpad.gui.components.TextPanel;
import sketchpad.gui.components.CardLayoutEx;
import rus.sketchpad.gui.components.editors.richeditor.EditorPanel;
import rus.sketchpad.gui.components.editors.richeditor.RichEditorPane;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.components.expression.JSEditorPanel;
import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.TextMode;

/**
 * Helper class, with application-specific helper methods
 */
public final class SwingHelper {

    private static final Log log = LogFactory.getLog(SwingHelper.class);

    /**
     * Requires at least one integer digit and prints one to four fraction digits, so 2 formats as
     * "2.0" and 3.14159 as "3.1416".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("########0.0###");
    public static final NumberFormatter doubleFormatter;
    /**
     * Has no fraction digits, so under DecimalFormat's default half-even rounding 12.7 displays as
     * "13".
     */
    public static final NumberFormatter integerFormatter = new NumberFormatter(new DecimalFormat("########0"));

    static {
        // getDecimalFormatSymbols hands back a copy, so the changed symbols must be set back for
        // '.' to take effect whatever the default locale is.
        final DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        doubleFormatter = new NumberFormatter(decimalFormat);
        // Fixing the value class makes a field using this formatter commit Double values, and
        // Integer values for integerFormatter, rather than whatever Number type the parser
        // produces.
        doubleFormatter.setValueClass(Double.class);
        integerFormatter.setValueClass(Integer.class);
    }

    /**
     * Must stay declared above the static block that calls registerComponents. Static initializers
     * run in textual order, so a declaration placed below it would reset the flag to false after
     * registration had happened.
     */
    private static boolean swixmlRegistered = false;

    private static Frame rootFrame = null;
    /**
     * Time window in milliseconds, set once during class initialization from the toolkit, or 200
     * when the toolkit does not supply it.
     */
    public static long MULTICLICK_INTERVAL;

    /**
     * Properties whose names start with this prefix are never bound, and
     * bindComponentsWithParameters does not try to build a nested form for them either.
     */
    private static String bindingPrefix = "$";
    static {
        // Running at class load means any first use of SwingHelper registers the custom swixml
        // tags before a form can be built.
        registerComponents();
        try {
            // A failed DTD load is only logged; the editor kit below is registered regardless.
            MathMLEditorKit.loadDtd();
        }
        catch (IOException e) {
            log.error("Error in extending DTD", e);
        }
        // Maps the HTML content type from TextMode to MathMLEditorKit, so JEditorPane instances
        // given that content type get this kit.
        JEditorPane.registerEditorKitForContentType(TextMode.HTML.getContentType(),
                                                    MathMLEditorKit.class.getName());

        try {
            // Any Throwable here, for example from a restricted environment, is reduced to a
            // logged warning so class initialization carries on.
            System.setProperty("sun.awt.exception.handler", SwingHelper.class.getName());
        } catch (Throwable e) {
            log.warn("Can't set error handler on AWT event queue:" + e.getMessage());
        }

        // The desktop property can be null when the toolkit does not define it, which is what the
        // 200 ms fallback covers.
        final Object multiclickInterval = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        if (multiclickInterval != null) {
            MULTICLICK_INTERVAL = ((Number) multiclickInterval).longValue();
        }
        else {
            MULTICLICK_INTERVAL = 200;
        }
    }

    public static void registerComponents() {
        // The flag makes repeated calls, including the one from the static block, register the
        // tags only once.
        if (!swixmlRegistered) {
            final org.swixml.SwingTagLibrary registry = org.swixml.SwingTagLibrary.getInstance();
            // register custom components for swixml
            registry.registerTag("checkbox-titled-panel", CheckBoxTitledPanel.class);
            registry.registerTag("color-panel", ColorPickerPanel.class);
            registry.registerTag("font-panel", FontChooserPanel.class);
            registry.registerTag("fonts-list", FontFamilyComboBox.class);
            registry.registerTag("integer-field", CenteredTextField.class);
            registry.registerTag("integer-spinner", IntegerSpinner.class);
            registry.registerTag("double-field", RightAlignedTextField.class);
            registry.registerTag("double-spinner", DoubleSpinner.class);
            registry.registerTag("dimension-editor", DimensionPanel.class);

            registry.registerTag("rich-text-editor", RichEditorPane.class);
            registry.registerTag("rich-text-field", EditorPanel.class);
            registry.registerTag("rich-text-pane", RichTextPane.class);
            registry.registerTag("object-chooser", ObjectChooser.class);

            registry.registerTag("script-editor", JSEditorPanel.class);
            registry.registerTag("expression-panel", ExpressionablePanel.class);
            registry.registerTag("calculator-panel", ExpressionPanel.class);

            registry.registerTag("expression-editor-panel", FormulaPane.class);

            // swixml aliases
            registry.registerTag("panel", BindablePanel.class);
            registry.registerTag("tabbedpane", TabbedPanel.class);
            registry.registerTag("combobox", ComboBoxPanel.class);
            registry.registerTag("titled-separator", TextPanel.class);
            registry.registerTag("file-chooser", JFileChooser.class);

            // Registers a converter for CardLayoutEx so swixml can handle that layout type in
            // forms.
            org.swixml.LayoutConverterLibrary.getInstance().register(CardLayoutEx.class, new CardLayoutConverter());
            swixmlRegistered = true;
        }
    }

    private SwingHelper() {
    }

    /**
     * Returns null until setRootFrame has been called.
     */
    public static Frame getRootFrame() {
        return rootFrame;
    }

    public static void setRootFrame(Frame rootFrame) {
        SwingHelper.rootFrame = rootFrame;
    }

    /**
     * Find binding for class or its superclass by looking for XML with same name as a
     * class
     *
     * @param clazz - class which model will be edited
     * @return Document with binding, loaded as Swixml format
     * @throws JDOMException on XML syntax error
     * @throws java.io.IOException on resource loading problem
     */
    public static Document findBinder(Class clazz)
        throws JDOMException, IOException {

        // The first pass walks the superclass chain, including Object, so a superclass's XML takes
        // precedence over any interface's XML. For class B extends A implements I, the order is B,
        // A, Object and only then I.
        Class currentClass = clazz;
        do {
            URL xulUrl = getXulUrl(currentClass);
            if (xulUrl != null) {
                return loadBinder(xulUrl);
            }
            currentClass = currentClass.getSuperclass();
        }
        while (currentClass != null);

        // The second pass checks only the interfaces each class in the chain declares directly;
        // superinterfaces of those interfaces are not searched.
        currentClass = clazz;
        do {
            final Class[] interfaces = currentClass.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                final Class aClass = interfaces[i];
                URL xulUrl = getXulUrl(aClass);
                if (xulUrl != null) {
                    return loadBinder(xulUrl);
                }
            }
            currentClass = currentClass.getSuperclass();
        }
        while (currentClass != null);

        // Returns null when no class or interface in the search has a matching resource.
        return null;
    }

    public static Document loadBinder(URL xulUrl)
        throws IOException,
               JDOMException {
        // A fresh SAXBuilder is used for each call; malformed XML surfaces as JDOMException and
        // read failures as IOException.
        return new SAXBuilder().build(xulUrl);
    }

    public static URL getXulUrl(Class clazz) {
        // A Named annotation overrides the default name. Its name is resolved through
        // Class.getResource, so a path without a leading '/' is relative to the class's package.
        final Named named = (Named) clazz.getAnnotation(Named.class);
        if (named != null) {
            log.info("annotated xul:" + named.name());
            return clazz.getResource(named.name());
        }
        else {
            // Without the annotation, the resource is the name from Utils.simpleNameOf with ".xml"
            // appended, looked up next to the class.
            final String simpleName = Utils.simpleNameOf(clazz);
            return clazz.getResource(simpleName + ".xml");
        }
    }

    /**
     * Replaces bean properties with the form components that have the same id. A property is
     * replaced only when its current value is non-null, it has a setter and its declared type
     * accepts the component; every other id leaves the bean untouched.
     */
    public static void injectComponentsIntoProperties(Map components, Object bean) {
        final Set componentIds = components.keySet();
        for (Iterator idIterator = componentIds.iterator(); idIterator.hasNext();) {
            String componentName = (String) idIterator.next();
            final Component component = (Component) components.get(componentName);
            try {
                final Object currentPropertyValue = PropertyUtils.getProperty(bean, componentName);
                if (currentPropertyValue != null) {
                    final PropertyDescriptor descriptor = PropertyUtils.getPropertyDescriptor(bean, componentName);

                    if (descriptor != null && descriptor.getWriteMethod() != null) {
                        if (descriptor.getPropertyType().isInstance(component)) {
                            PropertyUtils.setProperty(bean, descriptor.getName(), component);
                        }
                    }
                }
            }
            catch (Exception e) {
                // A failure for one id, such as a bean with no such property, is logged and the
                // loop moves on to the remaining ids.
                log.warn("Error accessing property '" + componentName + "' of '" + bean + "' -> " + e.getMessage());
            }
        }
    }

    public static boolean bindComponent(BeanModel model, String property, Component component) {
        // Same as bindComponentWithParameters with an empty parameter map.
        return bindComponentWithParameters(model, property, component, Collections.EMPTY_MAP);
    }

    /**
     * Returns true when the component was wired to the model property. It returns false for a
     * prefixed property, for a property whose type the model cannot give, and for a component type
     * that no branch handles; callers use false to try a nested form.
     */
    public static boolean bindComponentWithParameters(BeanModel model, String property, Component component, Map parameters) {
        // Parameters are applied before the prefix check, so even components with "$" properties,
        // which are never bound, still receive them.
        applyParameters(component, parameters);
        if (property.startsWith(bindingPrefix)) {
            return false;
        }
        final Class propertyType = model.getPropertyType(property);
        if (propertyType == null) {
            return false;
        }

        // Branch order matters: custom components are tested before the generic Swing types they
        // may extend, and enum-typed properties are routed before the plain JComboBox branch so
        // they get the enum list instead of the combo's own items.
        if (component instanceof ColorPickerPanel) {
            final ColorPickerPanel colorPicker = (ColorPickerPanel) component;
            final ValueModel valueModel = model.getValueModel(property);
            colorPicker.setModel(new ColorPanelModel(valueModel));
        }
        else if (component instanceof FontChooserPanel) {
            final FontChooserPanel fontPicker = (FontChooserPanel) component;
            final ValueModel valueModel = model.getValueModel(property);
            fontPicker.setModel(new FontModel(valueModel));
        }
        else if (component instanceof JSEditorPanel) {
            PropertyConnector.connectAndUpdate(model.getValueModel(property), component, "scriptSource");
        }
        else if (component instanceof DimensionPanel) {
            final DimensionPanel dimensionPanel = (DimensionPanel) component;
            dimensionPanel.setModel(model.getValueModel(property));
        }
        else if (EnumType.class.isAssignableFrom(propertyType)) {
            if (component instanceof JComboBox) {
                final JComboBox comboBox = (JComboBox) component;
                final ValueModel valueModel = model.getValueModel(property);
                comboBox.setModel(new ComboBoxAdapter(EnumType.getEnumList(propertyType), valueModel));
                comboBox.setRenderer(new EnumCellRenderer());
            }
            else if (component instanceof JList) {
                final JList list = (JList) component;
                final ValueModel valueModel = model.getValueModel(property);
                Bindings.bind(list, new SelectionInList(EnumType.getEnumList(propertyType), valueModel));
            }
        }
        else if (component instanceof JFormattedTextField) {
            final JFormattedTextField formattedField = (JFormattedTextField) component;
            // CenteredTextField and RightAlignedTextField keep their own formatters; other
            // formatted fields get the integer or double formatter only for primitive int or
            // double properties.
            if (!(formattedField instanceof CenteredTextField
                  || formattedField instanceof RightAlignedTextField)) {
                if (int.class.equals(propertyType)) {
                    formattedField.setFormatterFactory(new DefaultFormatterFactory(integerFormatter));
                }
                else if (double.class.equals(propertyType)) {
                    formattedField.setFormatterFactory(new DefaultFormatterFactory(doubleFormatter));
                }
            }
            // connectAndUpdate copies the model's current value into the field's "value" property
            // at once and then keeps the two in sync.
            PropertyConnector.connectAndUpdate(model.getValueModel(property), formattedField, "value");
        }
        else if (component instanceof JComboBox) {
            final JComboBox comboBox = (JComboBox) component;
            // A plain combo box keeps its existing items as the choice list, and only the
            // selection is tied to the value model.
            final ComboBoxModel comboModel = comboBox.getModel();
            final ValueModel valueModel = model.getValueModel(property);
            comboBox.setModel(new ComboBoxAdapter(comboModel, valueModel));
        }
        else if (component instanceof JSpinner) {
            final JSpinner spinner = (JSpinner) component;
            // The spinner's own model is connected to the value model, so the spinner keeps its
            // existing bounds and step.
            ModelConnector.connect(model.getValueModel(property), spinner.getModel());
        }
        else if (component instanceof JTextField) {
            final JTextField field = (JTextField) component;
            final ValueModel valueModel = model.getValueModel(property);
            Bindings.bind(field, valueModel);
        }
        else if (component instanceof JTextArea) {
            final JTextArea area = (JTextArea) component;
            final ValueModel valueModel = model.getValueModel(property);
            Bindings.bind(area, valueModel);
        }
        else if (component instanceof RichEditorPane) {
            final RichEditorPane editor = (RichEditorPane) component;
            final ValueModel valueModel = model.getValueModel(property);
            // The text is set before the listener is added, so loading the initial value is not
            // written back to the model through that listener.
            editor.setText((String) valueModel.getValue());
            editor.addChangeListener(new TextEditorChangeListener(valueModel, editor));
            editor.flushUndo();
        }
        else if (component instanceof EditorPanel) {
            final EditorPanel editorPanel = (EditorPanel) component;
            final ValueModel valueModel = model.getValueModel(property);
            editorPanel.setText((String) valueModel.getValue());
            editorPanel.addChangeListener(new RichTextBindingListener(valueModel, editorPanel));
        }
        else if (component instanceof ObjectChooser) {
            final ObjectChooser chooser = (ObjectChooser) component;
            final ValueModel valueModel = model.getValueModel(property);
            // The model value must be an ICanvasObject or null, or the cast fails.
            chooser.setSelectedObject((ICanvasObject) valueModel.getValue());
            chooser.addChangeListener(new SelectionValueListener(valueModel, chooser));
        }
        else if (component instanceof JCheckBox) {
            Bindings.bind((JCheckBox) component, model.getValueModel(property));
        }
        else if (component instanceof JToggleButton) {
            final JToggleButton button = (JToggleButton) component;
            final ValueModel valueModel = model.getValueModel(property);
            // A null or non-Boolean model value leaves the button unselected.
            button.setSelected(Boolean.TRUE.equals(valueModel.getValue()));
            // The listener is attached to the button's model, so it reacts to the model's action
            // events and not to selection changes made in code.
            button.getModel().addActionListener(new ToggleValueListener(valueModel, button));
        }
        else if (component instanceof CheckBoxTitledPanel) {
            Bindings.bind(((CheckBoxTitledPanel) component).getCheckbox(), model.getValueModel(property));
        }
        else if (component instanceof ExpressionablePanel) {
            final ExpressionablePanel expressionPanel = (ExpressionablePanel) component;
            // The panel takes the whole bean model and property name and does its own binding.
            expressionPanel.setModel(model, property);
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Passes each parameter entry to the component through setParameter. Components that are not
     * ParameterTarget receive nothing, and an empty map does nothing.
     */
    private static void applyParameters(Component component, Map parameters) {
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry next = (Map.Entry) it.next();
            final String key = (String) next.getKey();
            final Object value = next.getValue();
            if (component instanceof ParameterTarget) {
                final ParameterTarget target = (ParameterTarget) component;
                target.setParameter(key, value);
            }
        }
    }

    public static void bindComponents(Map components, BeanModel model, Object context) {
        bindComponentsWithParameters(components, model, context, Collections.EMPTY_MAP);
    }

    /**
     * Binds every component in the swixml id map to the model. The property name comes from the
     * "bind-to" client property when it is set, and otherwise the component id is used. Components
     * that cannot be bound directly are tried as nested forms.
     */
    public static void bindComponentsWithParameters(Map components, BeanModel model, Object context, Map parameters) {
        for (Iterator idIterator = components.keySet().iterator(); idIterator.hasNext();) {
            String componentName = (String) idIterator.next();
            final Component component = (Component) components.get(componentName);
            final String property;
            if (component instanceof JComponent) {
                final JComponent jComponent = (JComponent) component;
                if (jComponent.getClientProperty("bind-to") != null) {
                    property = (String) jComponent.getClientProperty("bind-to");
                }
                else {
                    property = componentName;
                }
            }
            else {
                property = componentName;
            }

            if (!bindComponentWithParameters(model, property, component, parameters)) {
                // Checks the property resolved from "bind-to" or the id, so a prefixed "bind-to"
                // also suppresses the nested-form attempt.
                if (property.startsWith(bindingPrefix)) {
                    continue;
                }
                bindNestedForm(model, componentName, property, component, context, parameters);
            }
        }
    }

    /**
     * Handles a component that could not be bound directly by giving the property's own type a
     * form of its own. This applies only to containers whose property type the model knows. A
     * BindablePanel receives a BindingAdapter to apply the binding, while other containers are
     * filled immediately through loadNestedForm.
     */
    private static void bindNestedForm(BeanModel model, String componentName, String property, Component component, Object context, Map parameters) {
        final Class propertyType = model.getPropertyType(property);

        if (!(component instanceof Container) || null == propertyType) {
            return;
        }

        try {
            final Document binding = findBinder(propertyType);

            if (binding == null) {
                createBeanForm(model, componentName, propertyType, component, context, parameters);
            }
            else {
                if (component instanceof BindablePanel) {
                    ((BindablePanel) component).setPanelBinder(new BindingAdapter(context, binding, model, property, parameters));
                }
                else {
                    loadNestedForm(context, binding, component, model, property, parameters);
                }
            }
        }
        catch (Exception e) {
            // Any failure while finding, loading or binding the nested form is logged here and not
            // passed to the caller, so the other components still get bound.
            log.error("Error loading/creating form for class " + propertyType, e);
        }
    }

    private static void createBeanForm(BeanModel model, String componentName, Class propertyType, Component component, Object context, Map parameters) {
        throw new UnsupportedOperationException("Creating bean-style form not implemented yet (" + model + "):" + componentName);
    }

    /**
     * Builds the XML into the given container with a SwingEngine created for the context
     * container, then binds the new components against the nested model for the property. Because
     * this goes back through bindComponentsWithParameters, forms can nest to any depth.
     */
    static void loadNestedForm(Object context, Document binding, Component component, BeanModel model, String property, Map parameters) throws Exception {
        final org.swixml.SwingEngine builder = new org.swixml.SwingEngine((Container) context);
        final BeanModel nestedModel = model.getNestedModel(property);
        builder.insert(binding, (Container) component);
        final Map components = builder.getIdMap();
        bindComponentsWithParameters(components, nestedModel, context, parameters);
        if (component instanceof JComponent) {
            final JComponent container = (JComponent) component;
            // The engine and nested model are stored as client properties so code that has only
            // the container can get them back later.
            container.putClientProperty("swing-engine", builder);
            container.putClientProperty("bean-model", nestedModel);
            String controllerName = (String) container.getClientProperty("controller-class");
            if (controllerName != null) {
                // The controller class named by "controller-class" needs a public constructor
                // taking a JComponent and must be an EditorPanelBase. A failure in loading,
                // construction or the cast propagates to the caller.
                final Constructor constructor = Class.forName(controllerName).getConstructor(new Class[]{JComponent.class});
                final EditorPanelBase pageController = (EditorPanelBase) constructor.newInstance(new Object[]{container});
                final Map additionalParameters = pageController.getAdditionalParameters();
                if (additionalParameters != null && !additionalParameters.isEmpty()) {
                    // The controller's extra parameters are applied after binding, to every
                    // component in the id map and to the container itself, so they arrive after
                    // any parameters given during binding.
                    for (Iterator iterator = components.values().iterator(); iterator.hasNext();) {
                        Object component1 = iterator.next();
                        if (component1 instanceof Component) {
                            applyParameters((Component) component1, additionalParameters);
                        }
                    }
                    applyParameters(component, additionalParameters);
                }
                container.putClientProperty("controller", pageController);
            }
        }
    }

    /**
     * @param component - component, for which help will be shown
     * @return id to be passed to help system, or <code>null</code> if there is no
     *         help defined for componen
     */
    public static String findHelpId(final JComponent component) {
        // Searches breadth-first at the top and depth-first below. The component's own "help-id"
        // wins, then a direct child's, then the first id found by recursing into each child in
        // order. A grandchild's id is found only after every direct child has been checked.
        if (component.getClientProperty("help-id") != null) {
            return (String) component.getClientProperty("help-id");
        }

        // search one level down first
        final Component[] components = component.getComponents();
        for (int i = 0; i < components.length; i++) {
            final Component child = components[i];
            if (child instanceof JComponent) {
                final JComponent jComponent = (JComponent) child;
                if (jComponent.getClientProperty("help-id") != null) {
                    return (String) jComponent.getClientProperty("help-id");
                }
            }
        }

        for (int i = 0; i < components.length; i++) {
            final Component child = components[i];
            if (child instanceof JComponent) {
                String helpId = findHelpId((JComponent) child);
                if (helpId != null) {
                    return helpId;
                }
            }
        }
        return null;
    }

    public static void updateComponentTreeUI(final Component component) {
        // After refreshing the UI delegates of the whole tree, the component is revalidated and
        // repainted so the new look is laid out and drawn.
        updateUiRecursively(component);

        component.invalidate();
        component.validate();
        component.repaint();
    }

    private static void updateUiRecursively(Component component) {
        // process toolbar itself
        if (component instanceof JToolBar) {
            final Component[] toolBarComponents = ((JToolBar) component).getComponents();
            if (toolBarComponents != null) {
                for (int i = 0; i < toolBarComponents.length; i++) {
                    final Component toolBarCommand = toolBarComponents[i];
                    updateUiRecursively(toolBarCommand);
                }
            }
            ((JComponent) component).updateUI();
            return;
        }

        // process other components
        if (component instanceof JComponent) {
            ((JComponent) component).updateUI();
        }
        final Component[] subcomponents;
        // Menu items live in the menu's popup rather than among the JMenu's own children, so
        // getMenuComponents is needed for them to be refreshed.
        if (component instanceof JMenu) {
            final JMenu menu = (JMenu) component;
            subcomponents = menu.getMenuComponents();
        }
        else if (component instanceof Container) {
            final Container container = (Container) component;
            subcomponents = container.getComponents();
        }
        else {
            subcomponents = null;
        }

        if (subcomponents != null) {
            for (Component subcomponent : subcomponents) {
                updateUiRecursively(subcomponent);
            }
        }
    }

    /**
     * Walks up from the component itself and returns the first RootPaneContainer, such as a JFrame
     * or JDialog, or null when none is found up to the top of the hierarchy.
     */
    public static RootPaneContainer findRootPaneContainer(Component component) {
        for (Component p = component; p != null; p = p.getParent()) {
            if (p instanceof RootPaneContainer) {
                return (RootPaneContainer) p;
            }
        }
        return null;
    }

    public static void installSystemLookAndFeel()
        throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnsupportedLookAndFeelException {
        // These flags affect only frames and dialogs created afterwards, so this must run before
        // any window is built.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);

        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        UIDefaults defaults = UIManager.getDefaults();
        // Removal repeats until lookup of the key yields null, so no entry for it remains that get
        // would still return.
        while (defaults.get("ToolBar.rolloverBorderProvider") != null) {
            defaults.remove("ToolBar.rolloverBorderProvider");
        }
    }

    private static Clipboard clipboard = null;

    /**
     * Created lazily and synchronized so every caller shares one instance. If access to the system
     * clipboard throws, for example under security restrictions, a private in-process Clipboard is
     * used from then on.
     */
    public static synchronized Clipboard getClipboard() {
        if (null == clipboard) {
            try {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            }
            catch (Exception e) {
                clipboard = new Clipboard("Sketchpad clipboard");
            }
        }
        return clipboard;
    }

    public static void centerDialogOnParent(JDialog dialog) {
        // pack must come first so getSize reports the dialog's laid-out size.
        dialog.pack();
        final Dimension parentSize = dialog.getParent().getSize();
        final Dimension dialogSize = dialog.getSize();

        // Example: a parent of 800x600 and a dialog of 300x200 give x=500 and y=400, so the
        // location becomes (250, 200). A dialog larger than the parent in either direction gets 0
        // on that axis.
        int x = parentSize.width > dialogSize.width ? parentSize.width - dialogSize.width : 0;
        int y = parentSize.height > dialogSize.height ? parentSize.height - dialogSize.height : 0;
        dialog.setLocation(x / 2, y / 2);
        dialog.validate();
    }

    public static void centerDialogOnScreen(JDialog dialog) {
        dialog.pack();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Uses the preferred size after pack; a 1920x1080 screen and a 400x300 dialog give the
        // location (760, 390).
        final Dimension dialogSize = dialog.getPreferredSize();

        int x = screenSize.width > dialogSize.width ? screenSize.width - dialogSize.width : 0;
        int y = screenSize.height > dialogSize.height ? screenSize.height - dialogSize.height : 0;
        dialog.setLocation(x / 2, y / 2);
        dialog.validate();
    }

    /**
     * Climbs the parent chain to the owning JMenuBar. At the top of a chain that is a JPopupMenu,
     * the walk continues from the popup's invoker, which is the JMenu that opened it. It returns
     * null when a chain ends anywhere else, as for a context popup that is not under a menu bar.
     */
    public static JMenuBar findMenuBar(final JMenuItem menuItem) {
        Component parent = menuItem.getParent();
        while (!(parent instanceof JMenuBar)) {
            if (parent == null || parent.getParent() == null) {
                if (parent instanceof JPopupMenu) {
                    parent = ((JPopupMenu) parent).getInvoker();
                }
                else {
                    // not from menubar, skip
                    return null;
                }
            }
            else {
                parent = parent.getParent();
            }
        }

        return (JMenuBar) parent;
    }

    public static void invokeAction(JTextComponent component, String actionName) {
        final Action action = component.getActionMap().get(actionName);
        if (action == null) {
            log.error("No action for '" + actionName + "'");
            return;
        }
        // The event's command string is the action's own NAME, and its time and modifiers come
        // from the event being dispatched, so the action sees the same key state as the user's
        // gesture.
        action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.NAME), EventQueue.getMostRecentEventTime(), getCurrentEventModifiers()));
        // Focus goes back to the text component only when it is editable and enabled.
        if (component.isEditable() && component.isEnabled()) component.requestFocusInWindow();
    }

    public static void invokeNamedAction(JTextComponent component, String actionName, String commandTitle) {
        final Action action = component.getActionMap().get(actionName);
        if (action == null) {
            log.error("No action for '" + actionName + "'");
            return;
        }
        // Differs from invokeAction only in that the caller supplies the command string instead of
        // the action's NAME.
        action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, commandTitle, EventQueue.getMostRecentEventTime(), getCurrentEventModifiers()));
        if (component.isEditable() && component.isEnabled()) component.requestFocusInWindow();
    }

    public static int getCurrentEventModifiers() {
        int modifiers = 0;
        // getCurrentEvent is null off the event dispatch thread or outside event dispatch, and any
        // event other than an input or action event also gives 0.
        final AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent instanceof InputEvent) {
            modifiers = ((InputEvent) currentEvent).getModifiers();
        }
        else if (currentEvent instanceof ActionEvent) {
            modifiers = ((ActionEvent) currentEvent).getModifiers();
        }
        return modifiers;
    }
}

/*
 * Builds the shared part of an object property panel. It finds named components through engine and
 * binds a visibility checkbox to the edited bean's model. It fills popup menus with the object's
 * parents, children and the objects its event scripts refer to, and restores the tab last chosen
 * for the same bean. It also gives text and expression editors name resolvers and binds an
 * optional attached text label. The constructor runs these steps in a fixed order. LAST_TABS is
 * static and shared by every panel, while labelPropertiesBinded keeps the label bindings from
 * being attached more than once.
 */
package rus.sketchpad.gui.dialogs.objects;

import org.apache.commons.collections.map.ReferenceMap;

import dom.events.EventListener2;

import app.event.ListenerTarget;

import app.glue2.SimpleEventListener;

import app.sketchpad.commands.UndoTransaction;

import app.sketchpad.scripting.ScriptSourceException;

import com.jgoodies.binding.value.ValueModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import app.binding.BeanModel;
import app.binding.ConstantResolver;

import app.construction.controllers.TextLabelController;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.SwingHelper;
import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.gui.components.editors.richeditor.EditorPanel;
import rus.sketchpad.gui.components.editors.richeditor.RichEditorPane;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.components.helpers.ArrowIcon;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * Subclasses can change the first tab shown through getDefaultTabIndex and can override the
 * button, tab and resolver setup hooks, which the constructor calls.
 */
public class NewBaseObjectViewController extends EditorPanelBase {
    /**
     * Set to true after the first call to ensureLabelCreatedBinded, so toggling the label checkbox
     * again does not add a second listener to the distance spinner or side button.
     */
    private boolean labelPropertiesBinded = false;
    /**
     * Stays null until the label is first bound, and is then reused on every later call.
     */
    private BeanModel labelModel;

    /**
     * Found by id in the panel layout and null when the layout has no such component; each use
     * checks for null first.
     */
    protected final JCheckBox chkVisible;
    protected final JButton btnParents;
    protected final JButton btnChildren;
    /**
     * Left non-final, unlike the other buttons.
     */
    protected JButton btnUsed;

    /**
     * Two separate resolvers over the same sheet: one for rich-text and HTML components, the other
     * only for expression panels.
     */
    protected final SheetNamesResolver resolverForText;
    protected final SheetNamesResolver resolverForExpression;

    // last selected tab index per edited object
    static final Map LAST_TABS = new ReferenceMap(2, 0);

    public NewBaseObjectViewController(JComponent component) {
        super(component);
        chkVisible = (JCheckBox) engine.find("$visibility");
        btnParents = (JButton) engine.find("$parents");
        btnChildren = (JButton) engine.find("$children");
        btnUsed = (JButton) engine.find("$used");

        if (chkVisible != null) {
            // The checkbox is tied in both directions: VisibilityBinder writes checkbox changes
            // into this value model, and the next line copies the current value back into the box.
            final ValueModel valueModel = model.getValueModel("visibility");
            chkVisible.addChangeListener(new VisibilityBinder(valueModel, chkVisible));
            Visibility value = (Visibility) valueModel.getValue();
            chkVisible.setSelected(value.isVisible());
        }

        // Called before the resolvers exist, so the button, menu and tab setup must not depend on
        // them.
        configureChildrenAndParentsButtons();
        configureTabPane(component);

        // Both resolvers are assigned before setupNamesResolver, which hands them to components.
        resolverForText = new SheetNamesResolver(getSheet());
        resolverForExpression = new SheetNamesResolver(getSheet());
        setupNamesResolver();
        bindLabel();
    }

    /**
     * Does nothing unless the layout has a "label" editor and the edited object can carry a label.
     * The show-label checkbox starts checked only if a visible label already exists. Checking it
     * enables the editor and the distance and side controls, and creates the label on demand.
     */
    private void bindLabel() {
        final EditorPanel labelEditor = (EditorPanel) engine.find("label");
        if (labelEditor != null) {
            InlineLabelEditor.installBeautifier(labelEditor.getOneLiner());
            final ICanvasObject canvasObject = getCanvasObject();
            final UndoTransaction transaction = getDialog().getTransaction();
            if (canvasObject instanceof ILabelable) {
                final JCheckBox box = (JCheckBox) engine.find("$chkShowLabel");
                ILabelObject object = TextLabelController.findLabel((ILabelable) canvasObject);
                box.setSelected(object != null && object.getVisibility().isVisible());
                AbstractAction action = new AbstractAction() {
                    public void actionPerformed(ActionEvent event) {
                        boolean selected = box.isSelected();
                        labelEditor.setEnabled(selected);
                        NewBaseObjectViewController.this.setEnabled("$distance", selected);
                        NewBaseObjectViewController.this.setEnabled("$side", selected);
                        if (selected) {
                            ensureLabelCreatedBinded(transaction, (ILabelable) canvasObject, labelEditor);
                        }
                    }
                };
                box.addActionListener(action);
                // Run once with a null event so the enabled states match the initial checkbox. If
                // a visible label already exists, this call also binds it right away.
                action.actionPerformed(null);
            }
        }
    }

    /**
     * Returns the label's bean model and creates the label first if none exists, inside the
     * dialog's undo transaction so the creation can be undone with the rest of the edit. Font and
     * colour are refreshed on every call, but the bindings are made only once.
     */
    final BeanModel ensureLabelCreatedBinded(final UndoTransaction transaction,
                                             final ILabelable labelable,
                                             final EditorPanel labelEditor) {
        ILabelObject lb = TextLabelController.findLabel(labelable);
        if (lb == null) {
            ISheet sheet = getSheet();
            // A new label starts SUPERHIDDEN. Its text is then copied into the editor so the
            // editor matches the model.
            lb = TextLabelController.ensureLabel(labelable, null, Visibility.SUPERHIDDEN, sheet, transaction);
            labelEditor.setText(lb.getLabelText());
        }
        LabelStyle lbst = (LabelStyle) lb.getStyle();
        labelEditor.setBaseFont(lbst.getFont());
        labelEditor.setBaseForeground(lbst.getColor());

        if (!labelPropertiesBinded) {
            labelModel = getDialog().createBeanModel(lb);
            JCheckBox box = (JCheckBox) engine.find("$chkShowLabel");
            if (box != null) {
                // The VisibilityBinder constructor sets the box from the model. For a new
                // SUPERHIDDEN label that clears the box. Restoring the saved state fires
                // stateChanged, which writes VISIBLE into the label, so a freshly checked box
                // shows the label.
                boolean sel = box.isSelected();
                new VisibilityBinder(labelModel.getValueModel("visibility"), box);
                box.setSelected(sel);
            }

            JSpinner spinner = (JSpinner) engine.find("$distance");
            if (spinner != null) {
                // Binds the spinner to the label's "glue.distance" property.
                SwingHelper.bindComponent(labelModel, "glue.distance", spinner);
            }

            JButton button = (JButton) engine.find("$side");
            if (button != null) {
                final ValueModel valueModel = labelModel.getValueModel("glue.side");
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Each click flips the Boolean "glue.side" value, so two clicks restore
                        // the original side.
                        valueModel.setValue(!((Boolean) valueModel.getValue()).booleanValue());
                    }
                });
            }
            labelPropertiesBinded = true;
        }
        return labelModel;
    }

    /**
     * Returns early when either the parents or children button is missing. Children are the CHILD
     * leaves of the dependency tracker, kept only when they wrap a canvas object that lists this
     * object among its parents. Copying parents into a set drops duplicate entries.
     */
    protected void configureChildrenAndParentsButtons() {
        if (btnParents == null || btnChildren == null) return;

        final ISheet sheet = getSheet();
        final ICanvasObject canvasObject = getCanvasObject();
        final Set parents = new HashSet(canvasObject.getParents());
        final Collection children = canvasObject.getDependencyTracker().getLeaves2(DependencyType.CHILD);
        final Set realChildren = new HashSet();
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            DependencyTracker impersonator = (DependencyTracker) iterator.next();
            if (impersonator.getImpersonatedObject() instanceof ICanvasObject) {
                ICanvasObject cobj = (ICanvasObject) impersonator.getImpersonatedObject();
                if (cobj.getParents().contains(canvasObject))
                    realChildren.add(cobj);
            }
        }

        final JPopupMenu parensMenu = new JPopupMenu();
        final JPopupMenu childrenMenu = new JPopupMenu();

        boolean empty = parents.isEmpty();

        for (Iterator i = parents.iterator(); i.hasNext();) {
            ICanvasObject obj = (ICanvasObject) i.next();
            if (obj != null)
                parensMenu.add(new EditObjectAction(obj, sheet));
        }

        boolean emptyChildren = true;
        for (Iterator i = realChildren.iterator(); i.hasNext();) {
            ICanvasObject obj = (ICanvasObject) i.next();
            // Label objects are left out of the children menu, and a menu holding only labels
            // leaves the button disabled.
            if (!(obj instanceof ILabelObject)) {
                childrenMenu.add(new EditObjectAction(obj, sheet));
                emptyChildren = false;
            }
        }

        boolean emptyUsed = true;
        // The "used" menu lists objects whose uids appear in the scripts of SimpleEventListener
        // listeners. An object referenced several times gets one entry per reference. A script
        // that throws ScriptSourceException adds no entries from that point on.
        ListenerTarget eventTarget = canvasObject.getEventTarget();
        if (eventTarget.getListenersTypes().length > 0) {
            JPopupMenu menu = new JPopupMenu();
            String[] listClasses = eventTarget.getListenersTypes();
            for (int i = 0, n = listClasses.length; i < n; i++) {
                EventListener2[] listeners = eventTarget.getListeners(listClasses[i]);
                for (int j = 0; j < listeners.length; j++) {
                    EventListener2 listener = listeners[j];
                    if (listener instanceof SimpleEventListener) {
                        SimpleEventListener el = (SimpleEventListener) listener;
                        try {
                            // objects referenced by the listener's script
                            for (Iterator k = el.getScript().getIds().iterator(); k.hasNext();) {
                                String uid = (String) k.next();
                                ICanvasObject obj = sheet.getObjectByUid(uid);
                                if (obj != null) {
                                    menu.add(new EditObjectAction(obj, sheet));
                                    emptyUsed = false;
                                }
                            }
                        } catch (ScriptSourceException ex) {
                        }
                    }
                }
            }
            // The button is shown and given its popup only when some listener type is registered.
            // Otherwise only its enabled state is set below.
            btnUsed.setVisible(true);
            btnUsed.setIcon(new ArrowIcon());
            btnUsed.setDisabledIcon(new ArrowIcon(Color.GRAY));
            btnUsed.addActionListener(new FixedMenuPopperButtonAction(btnUsed, menu));
        }

        // Each button is enabled only when its menu has at least one entry.
        btnParents.setEnabled(!empty);
        btnChildren.setEnabled(!emptyChildren);
        btnUsed.setEnabled(!emptyUsed);

        btnParents.setIcon(new ArrowIcon());
        btnParents.setDisabledIcon(new ArrowIcon(Color.GRAY));
        btnParents.addActionListener(new FixedMenuPopperButtonAction(btnParents, parensMenu));

        btnChildren.setIcon(new ArrowIcon());
        btnChildren.setDisabledIcon(new ArrowIcon(Color.GRAY));
        btnChildren.addActionListener(new FixedMenuPopperButtonAction(btnChildren, childrenMenu));
    }

    /**
     * Each component gets at most one resolver, because the first matching type test wins. The
     * plain JEditorPane case is checked last and goes through HtmlUtils instead of a setter.
     */
    protected void setupNamesResolver() {
        for (Iterator i = engine.getAllComponentItertor(); i.hasNext();) {
            Object comp = i.next();
            if (comp instanceof RichEditorPane)
                ((RichEditorPane) comp).setNamesResolver(resolverForText);
            else if (comp instanceof EditorPanel)
                ((EditorPanel) comp).setNamesResolver(resolverForText);
            else if (comp instanceof ExpressionPanel)
                ((ExpressionPanel) comp).setNamesResolver(resolverForExpression);
            else if (comp instanceof JEditorPane)
                HtmlUtils.setNamesResolver((JEditorPane) comp, resolverForText);
        }
    }

    /**
     * Restores the tab last chosen for the same bean, or the default index the first time that
     * bean is edited. The listener is added before the index is set, so the initial selection is
     * also recorded and triggers a repack.
     */
    protected void configureTabPane(final JComponent component) {
        final JTabbedPane pane = findMainTabPane(component);
        if (null == pane) return;
        final Object bean = model.getBean();
        final int tabIndex;
        if (LAST_TABS.containsKey(bean))
            tabIndex = ((Number) LAST_TABS.get(bean)).intValue();
        else
            tabIndex = getDefaultTabIndex();

        pane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The index is stored as an Integer by autoboxing, and the read above accepts any
                // Number.
                LAST_TABS.put(bean, pane.getSelectedIndex());
                final Window window = SwingUtilities.getWindowAncestor(component);
                if (window != null) {
                    // Packing is deferred so the window is resized after the tab switch is
                    // finished, fitting the newly shown tab.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            window.pack();
                        }
                    });
                }
            }
        });
        pane.setSelectedIndex(tabIndex);
    }

    /**
     * Prefers the component with id "$tabbedPane", otherwise takes the first JTabbedPane in
     * engine's iteration order, and returns null when there is none.
     */
    protected JTabbedPane findMainTabPane(final JComponent component) {
        final Component c = engine.find("$tabbedPane");
        if (c != null)
            return (JTabbedPane) c;

        for (Iterator it = engine.getAllComponentItertor(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof JTabbedPane)
                return (JTabbedPane) o;
        }
        return null;
    }

    protected int getDefaultTabIndex() {
        return 0;
    }

    /**
     * A menu entry named after the object's plain-text form, disabled when the object is not
     * editable on the sheet.
     */
    final class EditObjectAction extends AbstractAction {
        private final ICanvasObject object;
        private final ISheet sheet;

        public EditObjectAction(ICanvasObject object, ISheet sheet) {
            super(HtmlUtils.plainFormatter.toString(object));
            this.object = object;
            this.sheet = sheet;
            if (!ModelHelpers.isEditable(this.object, sheet))
                setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            // Editability is checked again when the entry is chosen. The dialog then switches to
            // editing that object, and the object becomes the sheet's only selection.
            if (ModelHelpers.isEditable(object, sheet)) {
                getDialog().rebind(new ConstantResolver(object));
                sheet.getSelection().clear();
                sheet.getSelection().add(object);
            }
        }
    }

    /**
     * Always shows the same prebuilt menu.
     */
    static class FixedMenuPopperButtonAction extends PopperButtonAction {
        private JPopupMenu menu;

        public FixedMenuPopperButtonAction(JComponent invoker, JPopupMenu menu) {
            super(invoker);
            this.menu = menu;
        }

        @Override
        protected JPopupMenu getPopupMenu() {
            return menu;
        }
    }

    /**
     * Shows a popup menu directly under the invoker and as wide as the invoker.
     */
    abstract static class PopperButtonAction implements ActionListener {
        private static final long MULTICLICK_INTERVAL = SwingHelper.MULTICLICK_INTERVAL;

        JComponent invoker;
        long popupCanceledAt = 0L;

        public PopperButtonAction(JComponent invoker) {
            this.invoker = invoker;
        }

        public void actionPerformed(ActionEvent e) {
            // the click that cancelled the popup must not reopen it
            if (System.currentTimeMillis() - popupCanceledAt <= MULTICLICK_INTERVAL)
                return;

            final JPopupMenu popupMenu = getPopupMenu();
            // A new listener is added on every opening, and all of them share this action's
            // popupCanceledAt.
            popupMenu.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    popupMenu.setPopupSize(invoker.getWidth(), popupMenu.getPreferredSize().height);
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                    popupCanceledAt = System.currentTimeMillis();
                }
            });
            // The y offset equals the invoker's height, which puts the menu's top edge at the
            // button's bottom edge.
            popupMenu.show(invoker, 0, invoker.getHeight());
        }

        protected abstract JPopupMenu getPopupMenu();
    }

    /**
     * Sets the button from the model once, then writes every button change back. A checked button
     * writes VISIBLE and an unchecked one writes HIDDEN, whatever non-visible value the model held
     * before, such as SUPERHIDDEN.
     */
    class VisibilityBinder implements ChangeListener {
        private final ValueModel visibilityModel;
        private final JToggleButton btnVisibility;

        public VisibilityBinder(ValueModel visibilityModel, JToggleButton btnVisibility) {
            this.visibilityModel = visibilityModel;
            this.btnVisibility = btnVisibility;
            btnVisibility.setSelected(((Visibility) visibilityModel.getValue()).isVisible());
            btnVisibility.addChangeListener(this);
        }

        public void stateChanged(ChangeEvent e) {
            if (btnVisibility.isSelected())
                visibilityModel.setValue(Visibility.VISIBLE);
            else
                visibilityModel.setValue(Visibility.HIDDEN);
        }
    }

}

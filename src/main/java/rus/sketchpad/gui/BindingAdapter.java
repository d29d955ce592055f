/*
 * Defers building a nested form. The constructor only stores the target, the descriptor document,
 * the bean model, the property name and the options. bind later hands all of them, together with
 * the given panel, to SwingHelper.loadNestedForm.
 */
package rus.sketchpad.gui;

import java.util.Map;

import org.jdom.Document;
import app.binding.BeanModel;
import sketchpad.gui.components.Bindable;
import sketchpad.gui.components.BindablePanel;

class BindingAdapter implements Bindable
{
    final Object target;
    final Document sourceDescriptor;
    final BeanModel converter;
    final String propertyName;
    final Map options;

    BindingAdapter( Object target, Document sourceDescriptor, BeanModel converter, String propertyName, Map options) throws Exception
    {
        this.target = target;
        this.sourceDescriptor = sourceDescriptor;
        this.converter = converter;
        this.propertyName = propertyName;
        this.options = options;
    }

    public void bind( BindablePanel panel) throws Exception
    {
        SwingHelper.loadNestedForm(target, sourceDescriptor, panel, converter, propertyName, options);
    }
}

package app.binding;

import java.beans.PropertyChangeListener;

import values.ValueModel;
import rus.sketchpad.helpers.PropertyChangeListenerList;
import rus.sketchpad.helpers.Utils;

public abstract class AbstractValueModel implements ValueModel {
  /**
   * Name of the {@code value} property.
   */
  public static final String PROPERTYNAME_VALUE = "value";

  private final PropertyChangeListenerList listeners = new PropertyChangeListenerList();

  /**
   * Reports a change of the {@code value} property.
   *
   * @param oldValue the old value of the property
   * @param newValue the new value of the property
   */
  protected void fireChangeEvent(Object oldValue, Object newValue) {
    fireChangeEvent(PROPERTYNAME_VALUE, oldValue, newValue);
  }

  /**
   * Reports a change of the given property. Listeners are not notified.
   *
   * @param propertyName the name of the property whose value changed
   * @param oldValue     the old value of the property
   * @param newValue     the new value of the property
   */
  protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue) {
  }

  // Listeners are not registered.
  public void addValueChangeListener(PropertyChangeListener listener) {
  }

  // Listeners are not registered.
  public void removeValueChangeListener(PropertyChangeListener listener) {
  }

  public static boolean nullSafeEquals(Object obj1, Object obj2) {
    return Utils.nullSafeEquals(obj1, obj2);
  }
}

package app.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.jgoodies.binding.value.ValueModel;
import rus.sketchpad.helpers.PropertyChangeListenerList;
import rus.sketchpad.helpers.Utils;

/**
 * Value listeners and bean-style property listeners share one list. Every event reaches both,
 * including events for other property names.
 */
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
   * Reports a change of the given property to the listeners.
   *
   * @param propertyName the name of the property whose value changed
   * @param oldValue     the old value of the property
   * @param newValue     the new value of the property
   */
  protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue) {
    // The event is skipped only when both values are non-null and equal. A null on either side
    // always fires, null to null included.
    if (oldValue != null && newValue != null && oldValue.equals(newValue))
      return;
    listeners.firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
  }

  /**
   * Reports a change of the {@code value} property; with {@code checkIdentity}
   * listeners are notified whenever the old and new value are not the same object.
   */
  protected void fireValueChange(Object oldValue, Object newValue, boolean checkIdentity) {
    // With checkIdentity, equal but distinct objects still fire. The same reference, or null to
    // null, never does.
    if (!checkIdentity)
      fireChangeEvent(oldValue, newValue);
    else if (oldValue != newValue)
      listeners.firePropertyChange(new PropertyChangeEvent(this, PROPERTYNAME_VALUE, oldValue, newValue));
  }

  public void addValueChangeListener(PropertyChangeListener listener) {
    listeners.addListener(listener);
  }

  public void removeValueChangeListener(PropertyChangeListener listener) {
    listeners.removeListener(listener);
  }

  // for bean-style observers (PropertyConnector) of the value property
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.addListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.removeListener(listener);
  }

  public static boolean nullSafeEquals(Object obj1, Object obj2) {
    return Utils.nullSafeEquals(obj1, obj2);
  }
}

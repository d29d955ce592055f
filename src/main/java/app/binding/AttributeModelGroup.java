package app.binding;

import java.util.List;

import com.jgoodies.binding.value.ValueModel;
import rus.sketchpad.helpers.Utils;

/**
 * A {@link ValueModel value model} that adapts a group of value models such that all of the
 * wrapped models are updated when the grouping model is updated, and the group model provides a
 * value that is {@code null} if the wrapped models values are not all equal, otherwise the common
 * value.
 *
 */
public class AttributeModelGroup extends AbstractValueModel {
  private final ValueModel[] models;
  private transient Object cachedValue = null;
  /**
   * Filled on the first getValue. Only setValue refreshes it afterwards, so values written
   * directly to a wrapped model are not seen once it is set.
   */
  private boolean valueCached = false;

  /**
   * Constructs a {@link ValueModel value model} that adapts the specified list of value models
   * such that changes to the adapter update all of its wrapped models, and the adapter is in a
   * {@code null} state when the wrapped models are not all equal, otherwise it holds the common
   * value.
   *
   * @param models the list of models to wrap
   */
  public AttributeModelGroup(List models) {
    // toArray into a ValueModel[] throws ArrayStoreException if any element is not a ValueModel.
    this.models = (ValueModel[]) models.toArray(new ValueModel[0]);
  }

  /**
   * Constructs a {@link ValueModel value model} that adapts the specified array of value models
   * such that changes to the adapter update all of its wrapped models, and the adapter is in a
   * {@code null} state when the wrapped models are not all equal, otherwise it holds the common
   * value.
   *
   * @param models an array of models to wrap
   */
  public AttributeModelGroup(ValueModel ...models) {
    // A copy is kept, so later writes to the caller's array do not change the group.
    this.models = models.clone();
  }

  /**
   * Returns {@code null} if the models within the group do not all have the same value,
   * otherwise the common value shared by all models.
   *
   * @return the common value if all models within the group have the same value,
   * otherwise {@code null}
   */
  public Object getValue() {
    if (!valueCached) {
      // Example: values "a", "a", "b" give null; "a", "a" give "a". An empty group yields null.
      for (int i = 0; i < models.length; i++) {
        Object value = models[i].getValue();
        if (i == 0) {
          cachedValue = value;
        } else if (!Utils.nullSafeEquals(value, cachedValue)) {
          cachedValue = null;
          break;
        }
      }
      valueCached = true;
    }
    return cachedValue;
  }

  /**
   * Sets the value of all models in this group.
   *
   * @param value the value to set on all group models
   */
  public void setValue(Object value) {
    // Read before writing, so the event carries the previous common value, which is null if the
    // models differed.
    Object oldValue = getValue();
    for (ValueModel model : models) {
      model.setValue(value);
    }
    // The wrapped models are not read back; the value just set becomes the cached common value.
    cachedValue = value;
    valueCached = true;
    fireChangeEvent(oldValue, value);
  }
}

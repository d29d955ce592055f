/*
 * Static helpers that build Swing spinner models seeded from a JGoodies ValueModel. They link each
 * spinner to the value model with a SpinnerToValueModelConnector, so the spinner and the model
 * stay in step.
 */
package app.binding;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import com.jgoodies.binding.adapter.SpinnerToValueModelConnector;
import com.jgoodies.binding.value.ValueModel;

public final class ModelConnector {

    private ModelConnector() {}

    public static SpinnerDateModel createDateAdapter(ValueModel model) {
        // Defaults to no lower or upper bound, stepping one day at a time.
        return createDateAdapter(model, null, null, Calendar.DAY_OF_MONTH);
    }

    public static SpinnerDateModel createDateAdapter(ValueModel model, Comparable start, Comparable end, int calendarField) {
        // The model must hold a Date. SpinnerDateModel rejects a null value with an
        // IllegalArgumentException.
        Date value = (Date) model.getValue();
        SpinnerDateModel dateModel = new SpinnerDateModel(
                value, start, end, calendarField);
        connect(model, dateModel);
        return dateModel;
    }

    public static SpinnerNumberModel createNumberAdapter(ValueModel model,
                                                         int min, int max, int step) {
        // The spinner starts at min, and connect then replaces this with the model's value. For
        // example, min 0, max 10, step 1 and a model value of 5 give a spinner showing 5.
        SpinnerNumberModel numberModel = new SpinnerNumberModel(
                min, min, max, step);
        connect(model, numberModel);
        return numberModel;
    }

    public static void connect(ValueModel model, SpinnerModel spinnerModel) {
        // The spinner's own starting value is passed as the default that is used when the model
        // holds null. updateSpinnerModel then copies the model's value into the spinner once.
        new SpinnerToValueModelConnector(spinnerModel, model, spinnerModel.getValue()).updateSpinnerModel();
    }
}

package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import rus.sketchpad.gui.SwingHelper;
import sketchpad.gui.components.IntegerSpinner;

/**
 * @description: базовый класс представляющий диалоговое окно с
 *               единственным полем ввода целочисленного значения
 */
public class SpinnerDialog extends SwixmlDialog {

    /**
     * Base dialog with one integer spinner, whose value is bounded by min, max and step.
     */
    final IntegerSpinner spinner;

    private final JLabel valueLabel;

    /**
     * текущее значение поля
     */
    int value;

    /** признак того, что на диалоговом окне была нажата кнопка "ОК" */
    boolean okPressed = false;

    public JButton btnOK;

    /** XUL property */
    public final Action okAction = new SpinnerOkAction(this);
    /** XUL property */
    public final Action cancelAction = new SpinnerCancelAction(this);

    /**
     * Note the argument order: maxValue comes before minValue. Building is deferred past super so
     * that okAction and cancelAction exist before the form binds them.
     */
    protected SpinnerDialog(Frame frame, String resourcePath, String title, String prompt, int initValue, int maxValue, int minValue, int stepValue) {
        super(frame, resourcePath, false);
        setTitle(title);
        buildGUI();
        // The help button declared in the form is hidden for this dialog.
        swingEngine.find("btnHELP").setVisible(false);
        spinner = (IntegerSpinner) swingEngine.find("$spinner");
        valueLabel = (JLabel) swingEngine.find("$label");
        valueLabel.setText(prompt);
        //вводим ограничения на значения поля ввода
        spinner.setMinimum(minValue);
        spinner.setMaximum(maxValue);
        spinner.setStepSize(stepValue);
        //инициализируем значение поля ввода
        spinner.setValue(initValue);
        // Closing by the window button does nothing by itself; SpinnerCloseListener handles it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new SpinnerCloseListener(this));
        //вызов отмены при нажатии на Esc
        ((JComponent) getContentPane()).registerKeyboardAction(cancelAction, KeyStroke
                .getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        //устанавливаем фокус на спиннер
        addComponentListener(new SpinnerFocusOnShowListener(this));
        //устанавливаем кнопку по-умолчанию
        getRootPane().setDefaultButton(btnOK);
    }

    public SpinnerDialog(Frame frame, String title, String prompt, int initValue, int maxValue, int minValue, int stepValue) {
        this(frame, "rus/sketchpad/gui/dialogs/SpinnerDialog.xml", title, prompt, initValue, maxValue, minValue, stepValue);
    }

    public SpinnerDialog(Frame frame, String title, String prompt, String descOk, String descCancel, int initValue, int maxValue, int minValue, int stepValue) {
        this(frame, title, prompt, initValue, maxValue, minValue, stepValue);
        // Runs after the form is built, so these captions replace those from the XML.
        okAction.putValue(Action.NAME, descOk);
        cancelAction.putValue(Action.NAME, descCancel);
    }

    /** закрытие диалогового окна */
    final void closeDialog() {
        //закрываем окно
        setVisible(false);
        // Disposes after hiding, so the dialog is meant to be shown once.
        dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        //перед отображением окна позиционируем его в центр экрана
        if (visible) {
            //приводим диалоговое окно в состояние готовности
            pack();
            //позиционируем диалоговое окно
            SwingHelper.centerDialogOnScreen(this);
        }
        super.setVisible(visible);
    }

    public Object getReturnValue() {
        // Boxed as an Integer.
        return value;
    }

    public boolean wasOkPressed() {
        return okPressed;
    }

    public static void main(String args[]) throws Exception {
        SwingHelper.registerComponents();
        SwingHelper.installSystemLookAndFeel();
        // Initial value 10, maximum 100, minimum 1, step 1.
        new SpinnerDialog(null, "test", "value:", 10, 100, 1, 1).setVisible(true);
    }
}

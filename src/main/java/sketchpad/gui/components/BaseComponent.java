package sketchpad.gui.components;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;

/**
 * Базовый класс компонентов диалога свойств, которые выбирают объекты
 * на чертеже. Захват ввода сборщика (gatherer) делегируется диалогу
 * свойств, в котором лежит компонент (в том числе через дочерний диалог).
 */
public abstract class BaseComponent extends JPanel {

	/** Окно, в котором лежит компонент. */
	public Window getHost() {
		return SwingUtilities.getWindowAncestor(this);
	}

	private PropertiesEditorDialog getPropertiesDialog() {
		Window window = getHost();
		while (window != null && !(window instanceof PropertiesEditorDialog)) {
			window = window.getOwner();
		}
		return (PropertiesEditorDialog) window;
	}

	public boolean isGathererCaptured(GathererListener listener) {
		PropertiesEditorDialog dialog = getPropertiesDialog();
		return dialog != null && dialog.isGathererCaptured(listener);
	}

	public void captureGathererInput(GathererListener listener, ObjectFilter filter) {
		PropertiesEditorDialog dialog = getPropertiesDialog();
		if (dialog != null) {
			dialog.captureGathererInput(listener, filter);
		}
	}

	public void releaseInputCapture(GathererListener listener) {
		PropertiesEditorDialog dialog = getPropertiesDialog();
		if (dialog != null) {
			dialog.releaseGathererCapture(listener);
		}
	}
}

package sketchpad.gui.components;

/**
 * Класс, реализующий данный интерфейс может связывать себя с некоторой моделью.
 */
public interface Bindable {
	/**
	 * Связывание себя с моделью из {@link BindablePanel}.
	 */
	public void bind(BindablePanel holder) throws Exception;
}

package rus.sketchpad.global;

/**
 * Слушатель изменений состояния книги (данные, конфигурация интерфейса).
 */
public interface IWorkbookChangeListener {
    public void dataChanged();
    public void guiRecofigured();
}

package highlight;

/**
 * Источник имён для подсветки: сообщает, известен ли идентификатор.
 */
public interface Highlightable {
    /**
     * @param identifier имя из текста скрипта
     * @return {@link ExpressionScanner#NAME} (11) для известной переменной или объекта, -1 если имя неизвестно
     */
    int resolve(String identifier);
}

package rus.sketchpad.global;

/**
 * Проверяет, занят ли идентификатор объекта.
 */
public interface IUIDChecker {
    public boolean isUidOccuped(String uid);
}

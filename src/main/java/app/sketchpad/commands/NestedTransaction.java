package app.sketchpad.commands;

/**
 * Вложенная транзакция: отметка места в открытой транзакции.
 */
public interface NestedTransaction
{
}

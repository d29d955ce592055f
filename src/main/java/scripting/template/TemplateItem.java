package scripting.template;

/**
 * Элемент дерева шаблонов: группа или шаблон скрипта.
 */
public interface TemplateItem {
	String getName();

	String getDescription();
}

/*
 * Named, described tree node that holds template items in insertion order; items may themselves be
 * groups.
 */
package scripting.template;

import java.util.ArrayList;
import java.util.List;

/**
 * Группа шаблонов (узел дерева, прочитанного из файла шаблонов).
 */
public class TemplateGroup implements TemplateItem {
	private final String name;
	private final String description;

	private final List items = new ArrayList();

	public TemplateGroup( String name, String description ){
		this.name = name;
		this.description = description;
	}

	public void addItem( TemplateItem item ){
		items.add(item);
	}

	/**
	 * Returns the live list, not a copy, so callers can change the group's contents.
	 */
	public List getItems(){
		return items;
	}

	public String getName(){
		return name;
	}

	public String getDescription(){
		return description;
	}

	public String toString(){
		return "TemplateGroup[" + name + ": " + items.size() + " items]";
	}
}

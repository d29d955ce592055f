package sketchpad.gui.components;

/** Элемент выпадающего списка: показываемое имя и значение. Элементы равны, если равны их значения. */
public class ComboItem {
	private final String name;
	private final Object value;

	public ComboItem(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ComboItem)) return false;
		Object other = ((ComboItem) o).value;
		return value == null ? other == null : value.equals(other);
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}

package app.wrap.collection;

import java.util.Collection;
import java.util.Iterator;

/**
 * Вспомогательный класс для реализации коллекций с делегированием методов.
 */
public abstract class DelegatingCollection implements Collection {

	/**
	 * Коллекция которой будут делегированы все методы
	 */
	protected Collection delegate;

	/**
	 * The default constructor
	 */
	protected DelegatingCollection() {
	}

	/**
	 * The constructor to delegate all calls to user-specified collection.
	 * 
	 * @param delegate
	 *            Коллекция для текущей коллекции.
	 */
	protected DelegatingCollection(Collection delegate) {
		// The no-arg constructor leaves the delegate null. Subclasses using it must assign the
		// delegate before any call.
		if (delegate == null) {
			throw new IllegalArgumentException("Collection must not be null");
		}
		this.delegate = delegate;
	}

	protected Collection getCollection() {
		return delegate;
	}

	/**
	 * Every operation forwards unchanged; subclasses override the ones they need to intercept.
	 */
	public boolean add(Object o) {
		return delegate.add(o);
	}

	public boolean addAll(Collection c) {
		return delegate.addAll(c);
	}

	public void clear() {
		delegate.clear();
	}

	public boolean contains(Object o) {
		return delegate.contains(o);
	}

	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	public Iterator iterator() {
		// Removal through this iterator acts on the delegate directly and bypasses any overridden
		// remove.
		return delegate.iterator();
	}

	public boolean remove(Object o) {
		return delegate.remove(o);
	}

	public int size() {
		return delegate.size();
	}

	public Object[] toArray() {
		return delegate.toArray();
	}

	public Object[] toArray(Object[] a) {
		return delegate.toArray(a);
	}

	public boolean containsAll(Collection c) {
		return delegate.containsAll(c);
	}

	public boolean removeAll(Collection c) {
		return delegate.removeAll(c);
	}

	public boolean retainAll(Collection c) {
		return delegate.retainAll(c);
	}

	/**
	 * Compares the specified object with this Collection for equality. The
	 * collection itself is always equal; any other object is compared by the
	 * delegate collection.
	 * 
	 * @return true if the specified object is this collection or the delegate
	 *         considers it equal
	 */
	@Override
	public boolean equals(Object that) { // because identical objects should
		// always be equal
		if (that == this) {
			return true;
		}
		// This collection equals whatever the delegate equals, including the delegate itself.
		return delegate.equals(that);
	}

	/**
	 * Returns the hash code of the delegate collection.
	 * 
	 * @return this Collection's hash code value.
	 */
	@Override
	public int hashCode() {
		// Matches the delegate's hash so that it stays consistent with equals.
		return delegate.hashCode();
	}

	/**
	 * Returns the <code>String</code> representation of the delegate
	 * collection.
	 * 
	 * @return the textual representation of the collection
	 */
	@Override
	public String toString() {
		return delegate.toString();
	}
}

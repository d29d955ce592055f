/*
 * Matches JDOM elements by local name and namespace, where a null field matches anything. equals
 * and hashCode use the same two fields.
 */
package naming;

import org.jdom.Namespace;
import org.jdom.Element;

public class QualifiedName extends AbstractName
{
	private String name;
	/**
	 * Transient, so after Java deserialization the namespace is null and matches any namespace.
	 */
	private transient Namespace namespace;

	public QualifiedName()
	{
	}

	public QualifiedName(String name, Namespace namespace)
	{
		this.name = name;
		this.namespace = namespace;
	}

	public boolean matches(Object o)
	{
		if(o instanceof Element)
		{
			Element node = (Element) o;
			return (name == null || name.equals(node.getName())) &&
					(namespace == null || namespace.equals(node.getNamespace()));
		}
		else
		{
			// Anything other than an Element never matches, even when both fields are null.
			return false;
		}
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof QualifiedName)) return false;

		QualifiedName that = (QualifiedName) o;

		if (name != null? !name.equals(that.name) : that.name != null) {
			return false;
		}
		if (namespace != null? !namespace.equals(that.namespace) : that.namespace != null) {
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		int result = name != null ? name.hashCode() : 0;
		// Combines the two hashes with multiplier 29. Null fields count as 0, consistent with
		// equals treating two nulls as equal.
		result = 29 * result + (namespace != null ? namespace.hashCode() : 0);
		return result;
	}
}

package naming;

import io.ComponentSizeable;
import io.XmlElement;

public class QualifiedName extends AbstractName
{
	private String name;
	private transient ComponentSizeable namespace;

	public QualifiedName()
	{
	}

	public QualifiedName(String name, ComponentSizeable namespace)
	{
		this.name = name;
		this.namespace = namespace;
	}

	public boolean matches(Object o)
	{
		if(o instanceof XmlElement)
		{
			XmlElement node = (XmlElement) o;
			return (name == null || name.equals(node.getName())) &&
					(namespace == null || namespace.equals(node.getNamespace()));
		}
		else
		{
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
		result = 29 * result + (namespace != null ? namespace.hashCode() : 0);
		return result;
	}
}

/*
 * Walks a template group depth-first, recursing into nested groups and passing every other item to
 * visit(ScriptTemplate), which is empty here. Any item that is neither a TemplateGroup nor a
 * ScriptTemplate makes the cast throw.
 */
package scripting.template;

import java.util.List;

public class TemplateTreeVisitor
{
	public void visit( TemplateGroup group )
	{
		for( TemplateItem child : (List<TemplateItem>) group.getItems() )
		{
			if( child instanceof TemplateGroup )
				visit( (TemplateGroup) child );
			else
				visit( (ScriptTemplate)child );
		}
	}

	public void visit( ScriptTemplate template )
	{
		//just do nothing
	}
}

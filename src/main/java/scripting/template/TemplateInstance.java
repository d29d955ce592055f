/*
 * Tracks one template inserted into a document: its end Position, one ArgumentBinding per
 * argument, and a cursor argumentIndex. Reading or inserting the current argument goes to the
 * binding at the cursor, and nextArgument moves the cursor up to the argument count.
 */
package scripting.template;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

/**
 * Шаблон, вставленный в документ: области аргументов и номер текущего аргумента.
 */
public class TemplateInstance {
	private final ScriptTemplate template;

	private final Position start;
	private final Position end;

	private final ArgumentBinding[] bindings;

	/**
	 * Ranges from 0 to bindings.length, where the length means all arguments are done; callers
	 * check isValidArgumentIndex before getInsertedArgument or insertArgument.
	 */
	private int argumentIndex = 0;

	public TemplateInstance( ScriptTemplate template, Position start, Position end, ArgumentBinding[] bindings ){
		this.template = template;
		this.start = start;
		this.end = end;
		this.bindings = bindings;
	}

	public ScriptTemplate getTemplate(){
		return template;
	}

	public int getArgumentsCount(){
		return bindings.length;
	}

	public int getArgumentIndex(){
		return argumentIndex;
	}

	public void setArgumentIndex( int index ){
		// There is no range check here.
		this.argumentIndex = index;
	}

	public boolean isValidArgumentIndex(){
		return argumentIndex < bindings.length;
	}

	public void nextArgument(){
		// With 2 arguments the index goes 0, 1, 2 and then stays at 2.
		if( isValidArgumentIndex() ) argumentIndex++;
	}

	public Position getPositionStart( int index ){
		return bindings[index].getAreaStart();
	}

	public Position getPositionEnd( int index ){
		return bindings[index].getAreaEnd();
	}

	/**
	 * End of the whole inserted template, unlike the per-argument ends above.
	 */
	public Position getPositionEnd(){
		return end;
	}

	public String getInsertedArgument( Document doc ) throws BadLocationException{
		return bindings[argumentIndex].getArgumentValue(doc);
	}

	public void insertArgument( Document doc, String value ) throws BadLocationException{
		bindings[argumentIndex].insertArgument(doc, value);
	}

	public String getArgumentId( int index ){
		return bindings[index].getArgument().getId();
	}

	public String getArgumentDescription( int index ){
		return bindings[index].getArgument().getDescription();
	}
}

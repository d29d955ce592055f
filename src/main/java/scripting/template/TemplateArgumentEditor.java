/*
 * Drives in-place editing of inserted templates in a Swing text component. insertTemplate writes a
 * template at the caret and pushes its TemplateInstance on a stack, and the top instance is the
 * one being edited. updateCurrentArgument lays a floating editor field over the active argument;
 * changes to the field's document are copied back through ArgumentEditorResizer. TAB or ENTER,
 * shift TAB and ESCAPE move between arguments or finish the template. When the top instance runs
 * out of arguments it is popped, the caret moves to its end, and the instance below, if any,
 * resumes.
 */
package scripting.template;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

public class TemplateArgumentEditor {
	/**
	 * configureArgumentEditor also resets the background to the focused colour every time an
	 * argument is shown.
	 */
	final static Color ARG_EDITOR_BACKGROUND_FOCUSED = new Color(0xFF, 0xC8, 0xFF);
	final static Color ARG_EDITOR_BACKGROUND_UNFOCUSED = new Color(0xC8, 0xC8, 0xC8);

	final static Border ARG_EDITOR_BORDER_FOCUSED = BorderFactory.createLineBorder(Color.RED);
	final static Border ARG_EDITOR_BORDER_UNFOCUSED = BorderFactory.createLineBorder(new Color(0x64, 0x64, 0x64));

	private boolean showArgInfo = false;

	final JComponent parent;

	final JTextComponent textField;

	/**
	 * Added as a child of textField so that it can be placed in textField's coordinates.
	 */
	final JTextComponent argEditor;

	private transient Document doc;

	/**
	 * Holds TemplateInstance objects; each insertTemplate pushes one, so a template inserted
	 * during editing sits above the one it interrupted.
	 */
	final java.util.Stack templatesStack = new java.util.Stack();

	protected ArgumentEditorResizer argumentEditorResizer;

	protected final EditorFocusHandler focusListener = new EditorFocusHandler(this);

	/**
	 * The same action instances are bound on the editor field and on the host component.
	 */
	public final Action nextArgumentAction = new NextArgumentAction(this);
	public final Action prevArgumentAction = new PreviousArgumentAction(this);
	public final Action finishTemplate = new EndArgumentAction(this);

	/**
	 * Creates its own JTextField; a click in the host only selects the argument under the mouse.
	 */
	private TemplateArgumentEditor(JComponent parent, JTextComponent textField){
		this.parent = parent;
		this.textField = textField;

		doc = textField.getDocument();
		argEditor = new JTextField();

		setupArgumentEditor(textField, argEditor);

		textField.add(argEditor);
		textField.addMouseListener(new ArgumentSelectListener(this, textField));
	}

	/**
	 * Uses the caller's editor component; a click in the host selects the argument under the mouse
	 * and then finishes the top template.
	 */
	public TemplateArgumentEditor(JComponent parent, JTextComponent textField, JTextComponent argEditor){
		this.parent = parent;
		this.textField = textField;

		doc = textField.getDocument();
		this.argEditor = argEditor;

		setupArgumentEditor(textField, argEditor);

		textField.add(argEditor);
		textField.addMouseListener(new ArgumentSelectFinishListener(this, textField));
	}

	private Document getDocument(){
		return doc;
	}

	private void setupArgumentEditor( JTextComponent textField, JTextComponent argEditor ){
		// The field stays hidden until configureArgumentEditor shows it for an active argument.
		argEditor.setVisible(false);
		argEditor.setBorder(ARG_EDITOR_BORDER_FOCUSED);

		argEditor.setMargin(new Insets(0, 0, 0, 0));

		//register ENTER/TAB/ESC with templates
		registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("TAB"), argEditor);
		registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("ENTER"), argEditor);
		registerTextAction(prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke("shift TAB"), argEditor);
		registerTextAction(finishTemplate, "finish-template", KeyStroke.getKeyStroke("ESCAPE"), argEditor);

		// The resizer has no template yet; configureArgumentEditor supplies one before any text is
		// set.
		argumentEditorResizer = new ArgumentEditorResizer(this, argEditor, textField);
		argEditor.getDocument().addDocumentListener(argumentEditorResizer);

		// When the editor field or template text component gains or loses focus,
		// update the display formatting for the field
		argEditor.addFocusListener(focusListener);
		argEditor.addFocusListener(new ArgumentEditorFocusColorizer(this));

		textField.addFocusListener(focusListener);
	}

	private void configureArgumentEditor( TemplateInstance template, String argument ){
		try{
			// This must come before setText, because setText fires document events that make the
			// resizer write the value back and schedule a repositioner that reads this template.
			argumentEditorResizer.setTemplate(template);

			argEditor.setVisible(true);
			// The field is added again if it has been detached from textField.
			if( argEditor.getParent() != textField ) textField.add(argEditor);

			argEditor.setOpaque(true);
			argEditor.setFont(textField.getFont());
			argEditor.setBackground(ARG_EDITOR_BACKGROUND_FOCUSED);
			argEditor.setText(argument);

			// Select any active text in the editor
			argEditor.setSelectionStart(0);
			argEditor.setSelectionEnd(argument.length());
			argEditor.requestFocus();
		}catch( Exception e ){
			throw new RuntimeException(e);
		}
	}

	public void insertTemplate( ScriptTemplate template ) throws BadLocationException{
		// The caret position is the insertion point.
		TemplateInstance instance = template.insert(getDocument(), textField.getCaretPosition());

		templatesStack.push(instance);

		// Runs before updateCurrentArgument so that the host's TAB, shift TAB and ESCAPE bindings
		// are active while the first argument is edited.
		stackChanged();

		updateCurrentArgument();

		textField.requestFocus();
	}

	final void updateCurrentArgument(){
		// Get the active template
		if( templatesStack.empty() ) return;

		final TemplateInstance template = (TemplateInstance) templatesStack.peek();

		if( !template.isValidArgumentIndex() ){
			//the active template no longer has active arguments
			//finish it
			templatesStack.pop();

			stackChanged();

			// getEndPosition sits one past the last character, so this clamp keeps the caret
			// within 0 to length. In a 20-character document, an end offset of 20 puts the caret
			// at 20, and anything larger becomes 20.
			int position = template.getPositionEnd().getOffset();
			Document doc = textField.getDocument();
			if( position < doc.getEndPosition().getOffset() )
				textField.setCaretPosition(position);
			else
				textField.setCaretPosition(doc.getLength());

			clearArgumentInfo();

			// Hide the editor
			argEditor.setVisible(false);
			textField.requestFocusInWindow();

			// Recursing re-shows the active argument of the template now on top. The recursion
			// stops on an empty stack or on a template with a valid index.
			updateCurrentArgument();
		}else{
			//configure the active argument
			try{
				final Position start = template.getPositionStart(template.getArgumentIndex());

				textField.setCaretPosition(start.getOffset());

				// Show the argument editor with the current argument value
				configureArgumentEditor(template, template.getInsertedArgument(textField.getDocument()));

				showArgumentInfo(template);
			}catch( BadLocationException e ){
				throw new RuntimeException(e);
			}
		}

		if( showArgInfo ) adjustOwnerSize();
	}

	private void adjustOwnerSize(){
	}

	private void stackChanged(){
		if( templatesStack.empty() ){
			// Only the actions are disabled; the keystrokes stay mapped. Because those actions are
			// the same objects bound on the editor field, they are disabled there too until
			// registerTextAction enables them again.
			unregisterTextAction(KeyStroke.getKeyStroke("TAB"), textField);
			unregisterTextAction(KeyStroke.getKeyStroke("shift TAB"), textField);
			unregisterTextAction(KeyStroke.getKeyStroke("ESCAPE"), textField);
		}else{
			//register TAB/shift TAB/ESC with templates
			registerTextAction(nextArgumentAction, "next-argument", KeyStroke.getKeyStroke("TAB"), textField);
			registerTextAction(prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke("shift TAB"), textField);
			registerTextAction(finishTemplate, "finish-template", KeyStroke.getKeyStroke("ESCAPE"), textField);
		}
	}

	public boolean empty(){
		return templatesStack.empty();
	}

	public void dispatchString( String str ){
		// The resulting document event on the editor copies the new text into the active argument.
		argEditor.replaceSelection(str);
	}

	/**
	 * With isFinal true the value is written and the editor advances to the next argument. With no
	 * template active, the text simply replaces the host's selection.
	 */
	public void insertArgument( String argument, boolean isFinal ){
		try{
			if( !templatesStack.isEmpty() ){
				TemplateInstance instance = (TemplateInstance) templatesStack.peek();

				instance.insertArgument(textField.getDocument(), argument);

				if( isFinal ) moveNextArgument();
			}else{
				textField.replaceSelection(argument);
			}

			if( isFinal || templatesStack.isEmpty() ) textField.requestFocus();
		}catch( Exception e ){
			throw new RuntimeException(e);
		}
	}

	public void movePreviousArgument(){
		if( !templatesStack.empty() ){
			final TemplateInstance instance = (TemplateInstance) templatesStack.peek();

			// The index stops at 0, but the refresh below still runs and re-selects the current
			// argument.
			if( instance.getArgumentIndex() > 0 ){
				instance.setArgumentIndex(instance.getArgumentIndex() - 1);
			}

			updateCurrentArgument();
		}
	}

	public void moveNextArgument(){
		try{
			if( !templatesStack.empty() ){
				final TemplateInstance instance = (TemplateInstance) templatesStack.peek();

				// An empty argument is written once more before it is left. Passing false here
				// keeps insertArgument from calling back into moveNextArgument.
				if( instance.getInsertedArgument(getDocument()).length() == 0 ){
					insertArgument("", false);
				}

				// The index advances only while it is valid; once it is past the end,
				// updateCurrentArgument pops the template.
				if( instance.isValidArgumentIndex() ){
					instance.setArgumentIndex(instance.getArgumentIndex() + 1);
				}

				updateCurrentArgument();
			}
		}catch( Exception e ){
			throw new RuntimeException(e);
		}
	}

	final void setActiveArgument( int index ){
		try{
			if( !templatesStack.empty() ){
				TemplateInstance instance = (TemplateInstance) templatesStack.peek();

				// The index is not range-checked here; updateCurrentArgument finishes the template
				// when isValidArgumentIndex rejects it.
				instance.setArgumentIndex(index);

				updateCurrentArgument();
			}
		}catch( Exception e ){
			throw new RuntimeException(e);
		}
	}

	private void clearArgumentInfo(){
	}

	private void showArgumentInfo( TemplateInstance template ){
	}

	private void registerTextAction( Action action, String name, KeyStroke keyStroke, JComponent textField ){
		// A WHEN_FOCUSED binding fires only while that component has focus, so the field and the
		// host each need their own entries.
		final InputMap inputMap = textField.getInputMap(JComponent.WHEN_FOCUSED);
		final ActionMap actionMap = textField.getActionMap();

		inputMap.put(keyStroke, name);

		if( actionMap != null )
			actionMap.put(name, action);

		// Re-enables the action in case unregisterTextAction disabled it earlier.
		action.setEnabled(true);
	}

	private void unregisterTextAction( KeyStroke keyStroke, JComponent textField ){
		final InputMap inputMap = textField.getInputMap(JComponent.WHEN_FOCUSED);
		final Object actionName = inputMap.get(keyStroke);
		final ActionMap actionMap = textField.getActionMap();
		Action action = actionMap.get(actionName);

		if( action != null )
			action.setEnabled(false);
	}
}

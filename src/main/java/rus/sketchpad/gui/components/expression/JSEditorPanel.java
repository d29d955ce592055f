/*
 * Swing editor for a JavaScript expression with insertable templates. The layout comes from an XML
 * binder through SwingEngine, an ExpressionHighlighter colours the text through a scanner built on
 * this panel, and a popup menu lists the templates loaded once from script_templates.xml.
 * Inserting a template pushes a TemplateInstance on templatesStack, and the top instance is edited
 * through argEditor, a text field laid over the current argument, while Tab, Enter, Shift-Tab and
 * Escape move between arguments or finish it. A finished instance is popped and editing resumes in
 * the enclosing one. The object combo, filled from the scripting context, inserts object ids, and
 * changes seen by fireScriptChanged are published as the script and scriptSource properties.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import org.jdom.JDOMException;
import app.resource.ClassResource;
import highlight.ExpressionHighlighter;
import highlight.ExpressionScanner;
import highlight.Highlightable;
import java.util.Stack;
import app.sketchpad.scripting.ScriptBindings;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketchpad.scripting.ScriptingContext;
import scripting.template.ScriptTemplate;
import scripting.template.TemplateGroup;
import scripting.template.TemplateInstance;
import scripting.template.TemplateItem;
import scripting.template.TemplateLoader;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.ParameterTarget;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.view.Dialogs;
import sketchpad.gui.components.BaseComponent;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;

@Named ( name = "/rus/sketchpad/gui/components/expression/JSEditorPanel.xml" )
public class JSEditorPanel extends BaseComponent implements Highlightable
        , ParameterTarget
        {

    static final Log log = LogFactory.getLog( JSEditorPanel.class );

    // Template tree shared by all panels, loaded once by the static initializer; buildMenu turns
    // it into each panel's popup menu.
    private static final TemplateGroup TEMPLATES;

    // Background given to the argument editor each time configureArgumentEditor opens it.
    static final Color ARG_EDITOR_BACKGROUND_FOCUSED = new Color ( 255, 200, 255 );
    static final Color ARG_EDITOR_BACKGROUND_UNFOCUSED = new Color ( 200, 200, 200 );
    static final Border ARG_EDITOR_BORDER_FOCUSED = BorderFactory.createLineBorder ( Color.RED );
    static final Border ARG_EDITOR_BORDER_UNFOCUSED = BorderFactory.createLineBorder ( new Color( 100, 100, 100 ) );


    // GUI elements
    JTextField argEditor;
    private JToggleButton btnCaptureFocus;
    JTextPane textArea;
    JButton btnFunctionList;

    JComboBox cmbObjects;
    private JTextComponent labelInfo;
    private boolean showInfo = true;
    private JLabel lblWarning;
    private JPanel panelInfo;
    private JScrollPane scrollPane;
    JPopupMenu popup;

    private SwingEngine engine = new SwingEngine ( this );

    private final ExpressionScanner scanner = new ExpressionScanner( this );

    private ScriptingContext context;

    private ExpressionHighlighter highlighter;

    // Raw stack of TemplateInstance objects: the top is the template whose argument is being
    // edited, and a template inserted while another is open is pushed above it.
    final Stack templatesStack = new Stack();

    private int tabSize = 4;
    private boolean compact = false;
    private boolean showWarning = true;

    // The listeners and actions below all hold this panel and call back into it.
    private final ArgumentFocusKeyAdapter keyListener = new ArgumentFocusKeyAdapter( this );

    final ArgumentGathererListener callback = new ArgumentGathererListener( this );
    protected final ArgumentFocusAdapter focusListener = new ArgumentFocusAdapter( this );

    protected ArgumentEditorResizer argumentEditorResizer;
    // Script last reported by fireScriptChanged; because it starts empty, an empty script never
    // counts as a change.
    private String lastScript = "";

    private final ItemListener objectsItemListener = new ObjectsItemListener( this );

    private final Action nextArgumentAction = new MoveNextArgumentAction( this );

    private final Action prevArgumentAction = new PreviousArgumentAction( this );

    private final Action finishTemplate = new FinishTemplateAction( this );

    static {
        // Any failure while loading the templates is logged and rethrown unchecked, so class
        // initialization fails and no panel can be built without them.
        try {
            TEMPLATES = TemplateLoader.build( new ClassResource( "/resources/script_templates.xml" ) );
        }
        catch ( JDOMException e ) {
            log.error( "Error in parse script_templates.xml", e );
            throw new RuntimeException( "Error in parse script_templates.xml", e );
        }
        catch ( IOException e ) {
            log.error( "Error in parse script_templates.xml", e );
            throw new RuntimeException( "Error in parse script_templates.xml", e );
        }
        catch ( Throwable e ) {
            log.error( "Error in parse script_templates.xml", e );
            throw new RuntimeException( "Error in parse script_templates.xml", e );
        }
    }

    public JSEditorPanel () {
        this ( SketchpadApplication.getApplication() );
    }

    // initGUI must run first, because fillObjectsList uses the combo it looks up and setTabSize
    // needs the text area. Failures to obtain the binder are rethrown unchecked, while errors
    // inside initGUI are only shown in a dialog.
    public JSEditorPanel ( IApplicationGlobal appGlobal ) {
        try {
            initGUI( SwingHelper.findBinder( getClass() ) );
        }
        catch ( Exception ex ) {
            throw new RuntimeException( ex );
        }
        fillObjectsList();
        setTabSize( 4 );
    }

    // Same sequence as the other constructor, with the layout read from the given URL.
    public JSEditorPanel ( URL url ) {
        super();
        try {
            initGUI( SwingHelper.loadBinder( url ) );
        }
        catch ( Exception e ) {
            throw new RuntimeException( e );
        }
        fillObjectsList();
        setTabSize( 4 );
    }

    // Tab stops in a styled document are measured in pixels from the font, so they are recomputed
    // after the font changes.
    public void setEditorFont ( Font font ) {
        this.textArea.setFont( font );
        updateTabSize();
    }

    public void setEditable ( boolean b ) {
    }

    // The size hints go to the scroll pane rather than to the panel, so they bound the visible
    // text area.
    public void setMinimumSizeEx ( Dimension dimension ) {
        scrollPane.setMinimumSize( dimension );
    }

    public void setMaximumSizeEx ( Dimension dimension ) {
        scrollPane.setMaximumSize( dimension );
    }

    public void setPreferredSizeEx ( Dimension dimension ) {
        scrollPane.setPreferredSize( dimension );
    }

    public boolean isShowInfo () {
        return showInfo;
    }

    public ScriptingContext getScriptingContext () {
        return context;
    }

    // The object list is built from the context, so it is refilled on every change; a null context
    // leaves only the placeholder.
    public void setScriptingContext ( ScriptingContext context ) {
        this.context = context;
        fillObjectsList();
    }

    public boolean setParameter ( String name, Object value ) {
        // This is the only parameter name recognized. Any other name returns false, and a value of
        // the wrong type throws ClassCastException.
        if ( "scriptingContext".equals( name ) ) {
            setScriptingContext( (ScriptingContext ) value );
            return true;
        }
        return false;
    }

    public void setShowInfo ( boolean showInfo ) {
        this.showInfo = showInfo;
        panelInfo.setVisible( showInfo );
    }

    public void setTabSize( int tabSize ) {
        this.tabSize = tabSize;
        updateTabSize();
    }

    // Does nothing until initGUI has set textArea. A PlainDocument takes the tab size in
    // characters. A StyledDocument, which initGUI installs, needs pixel stops: with 'w' 8 pixels
    // wide and tabSize 4, the ten stops fall at 32, 64 and so on up to 320, applied as paragraph
    // attributes over the current text.
    private void updateTabSize () {
        if ( textArea != null ) {
            final Document document = textArea.getDocument();

            if ( document instanceof PlainDocument ) {
                document.putProperty( PlainDocument.tabSizeAttribute, Integer.valueOf( tabSize ) );
            }
            else if ( document instanceof StyledDocument ) {
                final StyledDocument sdoc = ( StyledDocument ) document;
                int startSize = textArea.getFontMetrics( textArea.getFont() ).charWidth('w') * tabSize;
                TabStop[] tabs = new TabStop [10];
                for ( int i = 0; i < tabs.length; i++) {
                    tabs[i] = new TabStop( (i+1) * startSize );
                }
                TabSet tabset = new TabSet( tabs );
                final SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setTabSet( attributes, tabset );
                // With replace true, the existing paragraph attributes are overwritten instead of
                // merged.
                sdoc.setParagraphAttributes( 0, textArea.getDocument().getLength(), attributes, true );
            }
        }
    }

    public int getTabSize () {
        return tabSize;
    }

    public void setEnabled ( boolean b ) {
        // Child controls are switched too; fillObjectsList may later enable or disable the combo
        // again depending on the context.
        super.setEnabled( b );
        this.btnFunctionList.setEnabled( b );
        this.cmbObjects.setEnabled( b );
        this.argEditor.setEnabled( b );
        textArea.setEnabled( b );
    }

    public void setCompact ( boolean compact ) {
        // While compact, showArgumentInfo and clearArgumentInfo leave the info panel alone, so it
        // stays hidden.
        this.panelInfo.setVisible( !compact );
        this.compact = compact;
    }

    public boolean isCompact () {
        return compact;
    }

    public boolean isShowWarning () {
        return showWarning;
    }

    public void setShowWarning ( boolean showWarning ) {
        this.showWarning = showWarning;
        this.lblWarning.setVisible( showWarning );
    }

    /**
     * <p/>При изменении контекста необходимо перезаполнить список доступных объектов
     */
    public void fillObjectsList () {
        // очистить список и убрать слушателя, чтобы не получать ненужных событий об изменения списка
        this.cmbObjects.removeItemListener( objectsItemListener );

        // Cleared with the listener detached, so removing and adding items inserts nothing into
        // the script.
        this.cmbObjects.removeAllItems();
        // Placeholder at index 0; ObjectsItemListener returns the selection here after each
        // insertion and ignores it because it is not a canvas object.
        this.cmbObjects.addItem( "---" );

        if ( context != null ) {
            final ScriptBindings nameContext = context.getNameContext();

            if ( nameContext.getNames().isEmpty() ) {
                // With no names there is nothing to pick, so the combo is disabled and keeps only
                // the placeholder.
                cmbObjects.setEnabled( false );
            }
            else {
                cmbObjects.setEnabled( true );
                for ( String name : ( Collection < String > ) nameContext.getNames() ) {
                    // Every variable of the name context is cast to ICanvasObject, and label
                    // objects are left out of the list.
                    ICanvasObject ick = ( ICanvasObject ) nameContext.getVariable( name );
                    if ( !( ick instanceof ILabelObject ) ) {
                        this.cmbObjects.addItem( ick );
                    }
                }
            }
        }
        // The placeholder is selected before the listener is reattached, so this selection does
        // not insert anything.
        this.cmbObjects.setSelectedIndex( 0 );
        this.cmbObjects.addItemListener( objectsItemListener );
    }

    public String getScript () {
        return textArea.getText();
    }

    public void setScript ( String text ) {
        // Skipped when the text equals the script last reported by fireScriptChanged; otherwise
        // the text is replaced and the change is reported.
        if ( !lastScript.equals( text ) ) {
            this.textArea.setText( text );
            this.textArea.getDocument().putProperty( RichTextPane.ONLY_SAFE_UPDATES, Boolean.TRUE );
            fireScriptChanged();
        }

    }

    protected Document getDocument () {
        return textArea.getDocument();
    }

    protected void initGUI ( org.jdom.Document xmlBinder ) {
        try {
            // SwingEngine builds the components described by the binder into this panel, and the
            // lookups below find them by id.
            this.engine.insert( xmlBinder, this );

            this.textArea = (JTextPane) engine.find( "textArea" );
            // A fresh DefaultStyledDocument makes updateTabSize take its pixel tab-stop branch.
            this.textArea.setDocument( new DefaultStyledDocument() );
            this.textArea.getDocument().putProperty( RichTextPane.ONLY_SAFE_UPDATES, Boolean.TRUE );

            this.highlighter = new ExpressionHighlighter( scanner, this.textArea );

            this.textArea.addKeyListener( keyListener );
            final Font font = this.textArea.getFont();
            // A monospaced font of the same size makes every character as wide as the 'w' that
            // updateTabSize measures.
            this.textArea.setFont( new Font( Font.MONOSPACED, Font.PLAIN, font.getSize() ) );

            this.btnFunctionList = (JButton) engine.find( "btnFunctionList" );
            this.cmbObjects = (JComboBox) engine.find( "cmbObject" );
            this.labelInfo = (JTextComponent) engine.find( "labelInfo" );
            this.lblWarning = (JLabel) engine.find( "lblWarning" );
            this.panelInfo = (JPanel) engine.find( "infoPanel" );
            this.scrollPane = (JScrollPane) engine.find( "scrollPane" );

            final JTextField argEditor = createArgumentEditor( textArea );
            this.argEditor = argEditor;
            // The argument editor is a child of the text area, so its location is in the text
            // area's coordinates, the ones modelToView returns.
            this.textArea.add( argEditor );

            this.popup = new JPopupMenu();
            buildMenu( TEMPLATES, popup );
            this.btnFunctionList.addActionListener( new ShowPopupAction( this ) );
            this.textArea.addMouseListener( new PopupMouseAdapter( this ) );

            this.textArea.addFocusListener( focusListener );
            this.textArea.addFocusListener( new GathererFocusAdapter( this ) );

            this.btnCaptureFocus = (JToggleButton) engine.find( "btnCaptureFocus" );

            this.updateTabSize();
        }
        catch ( Exception ex ) {
            // Errors are shown to the user, not rethrown, so construction continues and any field
            // not yet assigned stays null.
            Dialogs.showException( ex );
        }
        validate();
    }

    // Builds the hidden floating field that edits one template argument. Tab and Enter both move
    // to the next argument, Shift-Tab to the previous one and Escape finishes the template, each
    // only while the field has focus. Its document listener, kept in argumentEditorResizer, writes
    // every change into the template and repositions the field.
    private JTextField createArgumentEditor ( final JTextComponent parent ) {
        final JTextField textField = new JTextField();
        textField.setVisible( false );

        textField.setBorder( ARG_EDITOR_BORDER_FOCUSED );
        registerTextAction( nextArgumentAction, "next-argument", KeyStroke.getKeyStroke( "TAB" ), textField );
        registerTextAction( nextArgumentAction, "next-argument", KeyStroke.getKeyStroke( "ENTER" ), textField );
        registerTextAction( prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke( "shift TAB" ), textField );
        registerTextAction( finishTemplate, "finish-template", KeyStroke.getKeyStroke( "ESCAPE" ), textField );

        argumentEditorResizer = new ArgumentEditorResizer( this, textField, parent );
        textField.getDocument().addDocumentListener( argumentEditorResizer );
        textField.addFocusListener( focusListener );
        textField.addFocusListener( new FocusHighlightAdapter( this ) );
        // The same focus listener watches the text area, this field and the panel itself.
        this.addFocusListener( focusListener );
        return textField;
    }

    private void configureArgumentEditor ( TemplateInstance instance, final String text ) {
        try {
            // The template is set before the text below, because setText fires the resizer, which
            // writes into that template and positions the field over it.
            this.argumentEditorResizer.setTemplate( instance );

            this.argEditor.setVisible( true );
            // Re-added if the field has been taken out of the text area, since its position is
            // computed in text-area coordinates.
            if ( this.argEditor.getParent() != this.textArea ) {
                this.textArea.add( this.argEditor );
            }
            this.argEditor.setOpaque( true );
            this.argEditor.setFont( this.textArea.getFont() );
            this.argEditor.setBackground( ARG_EDITOR_BACKGROUND_FOCUSED );
            this.argEditor.setText( text );
            // The whole current argument is selected, so typing replaces it.
            this.argEditor.setSelectionStart( 0 );
            this.argEditor.setSelectionEnd( text.length() );
            this.argEditor.requestFocus();

        }
        catch ( Exception ex ) {
            throw new RuntimeException( ex );
        }
    }

    // Recursively mirrors the template tree: each group becomes a JMenu with its description as
    // tooltip, and each ScriptTemplate becomes a menu item running TemplateInsertAction. Items of
    // any other type are skipped.
    private void buildMenu ( TemplateGroup group, JComponent target ) {
        target.setToolTipText( group.getDescription() );
        for ( TemplateItem item : ( List < TemplateItem > ) group.getItems() ) {
            if ( item instanceof TemplateGroup ) {
                TemplateGroup subgroup = ( TemplateGroup ) item;
                JMenu menuItem = new JMenu( subgroup.getName() );
                buildMenu( subgroup, menuItem );
                target.add( menuItem );
            }
            else if ( item instanceof ScriptTemplate ) {
                ScriptTemplate template = ( ScriptTemplate ) item;
                Action action = new TemplateInsertAction( this, template );
                action.putValue( Action.NAME, template.getName() );
                action.putValue( Action.SHORT_DESCRIPTION, template.getDescription() );
                action.putValue( Action.ACTION_COMMAND_KEY, template.getName() );
                JMenuItem menuItem = new JMenuItem( action );
                target.add( menuItem );
            }
        }
    }

    /**
     * Вставляет текст (шаблон) в поле редактирования.
     *
     * @param document документ, в который происходит вставка
     * @param template шаблон
     */
    public void insertTemplate ( final Document document, final ScriptTemplate template ) {

        try {
            // The template is inserted at the caret; if this throws, nothing is pushed and the
            // error is shown instead.
            TemplateInstance instance = template.insert( document, textArea.getCaretPosition() );
            templatesStack.push( instance );
            // Pushing first lets stackChanged bind Tab, Shift-Tab and Escape on the text area, and
            // lets updateCurrentArgument open the editor on the new template.
            this.stackChanged();
            this.updateCurrentArgument();
            textArea.requestFocus();
        }
        catch ( Exception ex ) {
            Dialogs.showException( ex );
        }
    }

    // Brings the editor in line with the top template. If its argument index is no longer valid,
    // the template is popped, the caret goes to its end, the field is hidden and the method
    // repeats for the enclosing template, stopping at an empty stack or a valid index. Otherwise
    // the caret moves to the current argument and the field opens with that argument's text.
    final void updateCurrentArgument () {
        if ( this.templatesStack.empty() ) {
            return;
        }

        TemplateInstance instance = ( TemplateInstance ) templatesStack.peek();

        if ( !instance.isValidArgumentIndex() ) {
            this.templatesStack.pop();
            this.stackChanged();

            final int endPos = instance.getPositionEnd().getOffset();

            final Document document = textArea.getDocument();
            // getEndPosition is one past the length: with length 20 it is 21, so an end at 20 is
            // used as is, and only 21 falls back to the length, a valid caret position.
            if ( endPos < document.getEndPosition().getOffset() ) {
                textArea.setCaretPosition( endPos );
            }
            else {
                textArea.setCaretPosition( document.getLength() );
            }
            this.clearArgumentInfo();


            this.argEditor.setVisible( false );

            textArea.requestFocusInWindow();
            // Recursion resumes the enclosing template, or returns at once when the stack is
            // empty.
            this.updateCurrentArgument();
        }
        else {
            try {
                Position pos = instance.getPositionStart( instance.getArgumentIndex() );
                textArea.setCaretPosition( pos.getOffset() );

                final String s = instance.getInsertedArgument( textArea.getDocument() );

                this.configureArgumentEditor( instance, s );

                this.showArgumentInfo( instance );

            }
            catch ( BadLocationException ex ) {
                throw new RuntimeException( ex );
            }
        }
    }

    // Keeps the text area's Tab, Shift-Tab and Escape bindings active only while a template is
    // open. Unregistering disables the shared Action objects instead of removing the keys. The
    // argument editor is bound to the same objects, so they are disabled there too until the next
    // registration enables them.
    private void stackChanged () {
        if ( this.templatesStack.empty() ) {
            this.unregisterTextAction( KeyStroke.getKeyStroke( "TAB" ), this.textArea );
            this.unregisterTextAction( KeyStroke.getKeyStroke( "shift TAB" ), this.textArea );
            this.unregisterTextAction( KeyStroke.getKeyStroke( "ESCAPE" ), this.textArea );
        }
        else {
            registerTextAction( nextArgumentAction, "next-argument", KeyStroke.getKeyStroke( "TAB" ), textArea );
            registerTextAction( prevArgumentAction, "prev-argument", KeyStroke.getKeyStroke( "shift TAB" ), textArea );
            registerTextAction( finishTemplate, "finish-template", KeyStroke.getKeyStroke( "ESCAPE" ), textArea );
        }
    }


    /**
     * Вставить аргумент в текущий шаблон
     *
     * @param argument строка, которая является аргументом
     * @param selectItem передвинуть текущее положение курсора на следующую позицию, для ввода аргумента
     */
    public void insertArgument ( final String argument, boolean selectItem ) {
        // With a template open, the text replaces the current argument of the top template,
        // optionally moving on. With none open, it replaces the text area's selection, or goes in
        // at the caret when nothing is selected.
        try {
            if ( !this.templatesStack.isEmpty() ) {
                ( ( TemplateInstance ) this.templatesStack.peek() ).insertArgument( textArea.getDocument(), argument );
                if ( selectItem ) {
                    moveNextArgument();
                }
            }
            else {
                textArea.replaceSelection( argument );
            }
            // Typing in the argument editor calls this with selectItem false, so while a template
            // is open focus stays in the editor.
            if ( selectItem || this.templatesStack.isEmpty() ) textArea.requestFocus();
        }
        catch ( Exception ex ) {
            throw new RuntimeException( ex );
        }
    }

    public void movePreviousArgument () {
        if ( !templatesStack.empty() ) {
            final TemplateInstance instance = ( TemplateInstance ) templatesStack.peek();

            // The index never goes below 0; on the first argument this just reopens it.
            if ( instance.getArgumentIndex() > 0 ) {
                instance.setArgumentIndex( instance.getArgumentIndex() - 1 );
            }
            this.updateCurrentArgument();
        }
    }

    public void moveNextArgument () {
        try {
            if ( !templatesStack.empty() ) {
                TemplateInstance instance = ( TemplateInstance ) templatesStack.peek();

                final String s = instance.getInsertedArgument( getDocument() );
                // An empty argument is written back explicitly as an empty string before the index
                // moves.
                if ( s.length() == 0 ) {
                    insertArgument( "", false );
                }

                // The index advances only while it is valid. Advancing from the last argument
                // gives the argument count, the same value FinishTemplateAction sets, which
                // updateCurrentArgument then handles.
                if ( instance.isValidArgumentIndex() ) {
                    instance.setArgumentIndex( instance.getArgumentIndex() + 1 );
                }

                updateCurrentArgument();
            }
        }
        catch ( Exception ex ) {
            throw new RuntimeException( ex );
        }
    }


    private void clearArgumentInfo () {
        // In compact mode the info panel and tooltips are left untouched.
        if ( !compact ) {
            labelInfo.setText( "" );

            textArea.setToolTipText( "" );
            setToolTipText( "" );
            panelInfo.setVisible( false );
        }
    }


    private void showArgumentInfo ( final TemplateInstance instance ) {
        if ( !compact ) {
            final String info = formatDescription( instance.getTemplate(), instance );

            labelInfo.setText( info );
            textArea.setToolTipText( info );
            setToolTipText( info );
            // The panel is shown only when showInfo allows it, though the tooltips are set either
            // way.
            panelInfo.setVisible( showInfo );
        }
    }

    // Builds the HTML for the info panel and tooltips: the pattern in bold, then the description,
    // then one list item per argument with its id in bold and its description. For two arguments
    // with index 1, only the second item is underlined.
    private String formatDescription ( ScriptTemplate template, TemplateInstance instance ) {
        StringBuffer buf = new StringBuffer( 100 );
        buf.append( "<html><b>" ).append( template.getPattern() ).append( "</b><p>" );
        buf.append( template.getDescription() );

        if ( instance.getArgumentsCount() > 0 ) {
            buf.append( "<ul>" );
            for ( int i = 0; i < instance.getArgumentsCount(); i++ ) {


                buf.append( "<li>" );

                if ( i == instance.getArgumentIndex() ) {
                    buf.append( "<u>" );
                }
                buf.append( "<b>" ).append( instance.getArgumentId( i ) ).append( "</b>:&nbsp;" );

                buf.append( instance.getArgumentDescription( i ) );
                if ( i == instance.getArgumentIndex() ) {
                    buf.append( "</u>" );
                }

                buf.append( "</li>" );

            }
            buf.append( "</ul>" );
        }
        buf.append( "</html>" );
        return buf.toString();
    }

    // Stand-alone launch: sets the system look and feel, loads message and icon resources, then
    // shows a JSEditorDialog with no owner.
    public static void main ( String[] args ) throws Exception {
        UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        SketchpadResources.loadResources( "resources/message_resources", "resources/icon_resources" );
        JSEditorDialog d = new JSEditorDialog( ( Frame ) null, false );
        d.setVisible( true );
    }

    // Bindings use the WHEN_FOCUSED map, so a key acts only while comp has focus. Reusing an id
    // rebinds it instead of adding a second entry, and the action is enabled again in case
    // unregisterTextAction disabled it.
    private void registerTextAction ( Action action, String id, KeyStroke keyStroke, JComponent comp ) {
        final InputMap inputMap = comp.getInputMap( JComponent.WHEN_FOCUSED );
        final ActionMap actionMap = comp.getActionMap();

        inputMap.put( keyStroke, id );

        if ( actionMap != null ) {
            actionMap.put( id, action );
        }

        action.setEnabled( true );
    }


    // Finds the action bound to the key through the input and action maps and disables it, leaving
    // the binding itself in place.
    private void unregisterTextAction ( KeyStroke keyStroke, JComponent comp ) {
        final InputMap inputMap = comp.getInputMap( JComponent.WHEN_FOCUSED );

        final ActionMap actionMap = comp.getActionMap();
        final Object actionName = inputMap.get( keyStroke );
        final Action action = actionMap.get( actionName );
        if ( action != null ) {
            action.setEnabled( false );
        }
    }


    // Highlightable callback: names found among the context's variables or in its name context get
    // 11. Any other name gets -1, as does every name when there is no context.
    public int resolve ( String s ) {
        if ( context != null ) {
            // проверить, не является ли s функцией
            if ( context.getVariables().containsKey( s ) ) {
                return 11;
            }
            if ( context.getNameContext().hasVariable( s ) ) {
                return 11;
            }
        }
        return -1;
    }

    protected void fireScriptChanged () {
        // Fires the scriptSource and script property changes only when the text differs from the
        // last reported script. lastScript is updated after both events, so listeners still see
        // the old value there.
        final String currentScript = getScript();
        if ( !currentScript.equals( lastScript ) ) {
            firePropertyChange( "scriptSource", ScriptSource.createJavaScript( lastScript ), ScriptSource.createJavaScript( currentScript ) );
            firePropertyChange( "script", lastScript, currentScript );
            lastScript = currentScript;
        }
    }

    public ScriptSource getScriptSource () {
        return ScriptSource.createJavaScript( getScript() );
    }

    public void setScriptSource ( ScriptSource scriptSource ) throws ScriptSourceException {
        // A ScriptSourceException from the conversion reaches the caller, and the script is then
        // left unchanged.
        setScript( scriptSource.getSourceAs( ScriptSourceType.JAVA_SCRIPT ) );
    }

}

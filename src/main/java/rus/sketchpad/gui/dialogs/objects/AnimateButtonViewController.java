/*
 * Extends the button dialog controller for animate buttons. It limits the target chooser with
 * ExpressionPointFilter and attaches a syntax highlighter to the script editor. It also
 * regenerates the editor's JavaScript preview from the edited object whenever the target, lower
 * bound, upper bound, speed or repeating type changes. actionPerformed is inherited from the base
 * component controller, while stateChanged here only refreshes the preview.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;

import highlight.ExpressionHighlighter;
import highlight.ExpressionScanner;
import highlight.Highlightable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.construction.controllers.ExpressionPointFilter;

import sketchpad.gui.components.ObjectChooser;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;

public class AnimateButtonViewController extends ButtonViewController
    implements ActionListener, ChangeListener
{
    private RichTextPane scriptEditor;

    public AnimateButtonViewController(JComponent target)
    {
        super(target);

        ObjectChooser targetChooser = (ObjectChooser) engine.find("target");
        targetChooser.setObjectFilter(new ExpressionPointFilter());

        final ScriptingContext scriptingContext = getDialog().getSheet().getScriptingContext();
        scriptEditor = (RichTextPane) engine.find("$script");
        new ExpressionHighlighter(new ExpressionScanner(new Highlightable()
        {
            public int resolve(final String identifier)
            {
                // With no scripting context on the sheet, every identifier falls through to -1.
                if (scriptingContext != null)
                {
                    // known variables and named objects get the same token type
                    if (scriptingContext.getVariables().containsKey(identifier))
                        return 11;
                    if (scriptingContext.getNameContext().hasVariable(identifier))
                        return 11;
                }
                // Identifiers that are neither sheet variables nor known names get -1 from the
                // highlighter.
                return -1;
            }
        }), scriptEditor);

        JComboBox repeatingType = (JComboBox) engine.find("repeatingType");
        repeatingType.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                updateScriptPreview();
            }
        });

        targetChooser.addChangeListener(this);
        ((JSpinner)engine.find("lowerBound")).addChangeListener(this);
        ((JSpinner)engine.find("upperBound")).addChangeListener(this);
        ((JSpinner)engine.find("speed")).addChangeListener(this);
        // Fills the preview once at open time, before any control has changed.
        updateScriptPreview();
    }

    final void updateScriptPreview()
    {
        // The canvas object must be an AnimateButtonObject, otherwise this cast throws.
        final AnimateButtonObject theObject = (AnimateButtonObject) getCanvasObject();
        // If the source cannot be rendered as JavaScript, the exception is swallowed and the
        // editor keeps its previous text.
        try {
            scriptEditor.setText(theObject.getScriptSource().getSourceAs(ScriptSourceType.JAVA_SCRIPT));
            // The property is put on the document after each setText, so it is present whenever a
            // new preview is shown.
            scriptEditor.getDocument().putProperty(RichTextPane.ONLY_SAFE_UPDATES, Boolean.TRUE);
        } catch (ScriptSourceException e)
        {
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        updateScriptPreview();
    }
}

/*
 * Rewrites a template string so that each $id$ cue becomes the bare id, and records where each id
 * sits in the rewritten text, tied to an argument definition looked up by that id. insert writes
 * the rewritten text into a Swing Document and turns the recorded offsets into Positions, which
 * move as the document is edited. These Positions are bundled into a TemplateInstance. main loads
 * a template from a resource and drives argument insertion and stepping on a PlainDocument.
 */
package scripting.template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.resource.ClassResource;

public class ScriptTemplate implements TemplateItem {
    private static final Log log = LogFactory.getLog(ScriptTemplate.class);

    /**
     * Group 1 is the id between the dollar signs and may hold letters, digits, underscores or
     * hyphens; in "print($msg$)" it is "msg".
     */
    private static final Pattern ARGUMENT_PATTERN = Pattern.compile("\\$([\\p{LD}_-]+)\\$");

    private final String name;
    private final String description;

    private final String template;

    private final TemplateArgument[] arguments;

    public ScriptTemplate(String name, String description, String template, Map argumentDefinitions) {
        this.name = name;
        this.description = description;

        final Matcher matcher = ARGUMENT_PATTERN.matcher(template);
        final List arguments = new ArrayList(5);

        // Start from beginning of pattern
        final StringBuffer newTemplate = new StringBuffer(template.length());

        // Find all arguments
        while (matcher.find()) {
            String refId = matcher.group(1);
            ArgumentDefinition argumentDefinition = (ArgumentDefinition) argumentDefinitions.get(refId);

            // Construction fails outright on the first cue whose id has no definition, so no
            // partly parsed template is ever built.
            if (argumentDefinition == null) {
                throw new IllegalStateException("Argument '" + refId + "' is not defined");
            } else {
                // Replace the cue argument with the argument name
                matcher.appendReplacement(newTemplate, refId);

                // appendReplacement has just ended the buffer with refId, so the id spans the last
                // refId.length() chars; for "print($msg$)" the buffer is "print(msg", giving start
                // 6 and end 9 in the rewritten text, not in the original.
                int end = newTemplate.length();
                int start = end - refId.length();

                // Any type other than exactly "optional", including null, makes the argument
                // required.
                boolean optional = "optional".equals(argumentDefinition.type);

                TemplateArgument argument = new TemplateArgument(refId, argumentDefinition.description, optional,
                                                                 argumentDefinition.beforeSeparator, argumentDefinition.afterSeparator,
                                                                 start, end);

                arguments.add(argument);
            }
        }

        // Copy the remainder of the pattern to the buffer
        matcher.appendTail(newTemplate);

        // The array keeps the cues in the order they appear, and getArgument indexes it in that
        // order.
        this.arguments = (TemplateArgument[]) arguments.toArray(new TemplateArgument[arguments.size()]);

        // Preprocess the pattern to remove the argument cues
        this.template = newTemplate.toString();
    }

    public String getPattern() {
        return template;
    }

    protected TemplateArgument getArgument(int index) {
        return arguments[index];
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public TemplateInstance insert(Document document, int position) throws BadLocationException {
        document.insertString(position, template, null);

        // The insertion point marks the start of the copy, and the end Position is made from it
        // plus the template length.
        final Position endPos = document.createPosition(position + template.length());

        Position basePos = document.createPosition(position);
        ArgumentBinding[] bindings = new ArgumentBinding[arguments.length];
        for (int index = 0; index < arguments.length; index++) {
            TemplateArgument arg = arguments[index];

            // Each argument offset is relative to the rewritten template, so it is shifted by the
            // insertion point: inserted at 100, start 6 and end 9 become offsets 106 and 109.
            Position begPos = document.createPosition(basePos.getOffset() + arg.getStart());
            Position finPos = document.createPosition(basePos.getOffset() + arg.getEnd());

            bindings[index] = new ArgumentBinding(arg, begPos, finPos);
        }

        return new TemplateInstance(this, basePos, endPos, bindings);
    }

    public static void main(String args[]) throws Exception {
        Document doc = new PlainDocument();
        doc.insertString(0, "test string value", null);

        // Takes the first item of the first group in the loaded resource and assumes it is a
        // ScriptTemplate.
        ScriptTemplate template = (ScriptTemplate) ((TemplateGroup) TemplateLoader.build(new ClassResource("/resources/script_templates.xml")).getItems().get(0)).getItems().get(0);
        TemplateInstance instance = template.insert(doc, 0);
        instance.insertArgument(doc, "");
        instance.insertArgument(doc, "1");
        instance.insertArgument(doc, "12");
        instance.insertArgument(doc, "123");
        instance.insertArgument(doc, "1234");
        instance.insertArgument(doc, "12345");
        instance.insertArgument(doc, "12");
        instance.insertArgument(doc, "12345");
        instance.insertArgument(doc, "");
        instance.insertArgument(doc, "12345asdas");
        instance.nextArgument();
        instance.insertArgument(doc, "_B");
        instance.nextArgument();

        // A second copy is inserted at offset 4 into text that the first instance has already
        // edited.
        TemplateInstance instance1 = template.insert(doc, 4);
        instance1.insertArgument(doc, "_A");
        instance1.nextArgument();
        instance1.insertArgument(doc, "_B");
        instance1.nextArgument();

        log.info(doc.getText(0, doc.getLength()));
    }
}

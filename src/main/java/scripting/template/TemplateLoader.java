/*
 * Builds a tree of TemplateGroup and ScriptTemplate objects from a JDOM document, either passed in
 * or parsed with SAXBuilder from a ContentSource's input stream. parseGroup adds nested group
 * elements before template elements, so within each group all subgroups come first. parseTemplate
 * gathers the argument elements into a map of ArgumentDefinitions keyed by ref. It passes that map
 * with the trimmed script text to ScriptTemplate, whose constructor rejects any cue missing from
 * the map.
 */
package scripting.template;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.Element;
import app.resource.ClassResource;
import rus.sketchpad.helpers.ContentSource;
import org.jdom.input.SAXBuilder;

public class TemplateLoader {

	private static final Log log = LogFactory.getLog(TemplateLoader.class);

	public static TemplateGroup build(Document doc) {
		Element root = doc.getRootElement();
		return parseGroup(root);
	}

	public static TemplateGroup build(ContentSource source) throws IOException, JDOMException {
		SAXBuilder builder = new SAXBuilder();
		Document doc = builder.build(source.getInputStream());
		Element root = doc.getRootElement();
		return parseGroup(root);
	}

	private static TemplateGroup parseGroup(Element node) {
		// A description child element wins over a description attribute; with neither present, the
		// group's description is null.
		Element descriptionElement = node.getChild("description");
		String description = "";

		if (descriptionElement != null) {
			description = descriptionElement.getTextTrim();
		} else {
			description = node.getAttributeValue("description");
		}

		String name = node.getAttributeValue("name");
		TemplateGroup group = new TemplateGroup(name, description);

		for (Object nested : node.getChildren("group")) {
			Element elem = (Element) nested;
			group.addItem(parseGroup(elem));
		}

		for (Object nested : node.getChildren("template")) {
			Element elem = (Element) nested;
			group.addItem(parseTemplate(elem));
		}

		return group;
	}

	private static ScriptTemplate parseTemplate(Element node) {
		Element scriptNode = node.getChild("script");
		// A script child element is required; without one, getChild returns null and this line
		// throws.
		String script = scriptNode.getTextTrim();

		Element descriptionElement = node.getChild("description");
		String description = null;
		if (descriptionElement != null) {
			description = descriptionElement.getTextTrim();
		} else {
			description = node.getAttributeValue("description");
		}

		Map arguments = new HashMap();
		for (Object nested : node.getChildren("argument")) {
			Element arg = (Element) nested;
			// When two argument elements share a ref, the later one replaces the earlier in the
			// map.
			String refId = arg.getAttributeValue("ref");
			String argDescription = arg.getAttributeValue("description", "");
			// The type falls back to "default", which ScriptTemplate treats as non-optional;
			// missing separators become empty strings, so nothing is wrapped around the value.
			String argType = arg.getAttributeValue("type", "default");
			String beforeSeparator = arg.getAttributeValue("before", "");
			String afterSeparator = arg.getAttributeValue("after", "");
			String defaultValue = arg.getAttributeValue("default", "");

			ArgumentDefinition definition = new ArgumentDefinition(refId, argDescription, argType, beforeSeparator, afterSeparator, defaultValue);
			arguments.put(refId, definition);
		}

		String name = node.getAttributeValue("name");
		ScriptTemplate template = new ScriptTemplate(name, description, script, arguments);

		return template;
	}

	public static void main(String args[]) throws Exception {
		// Loads the bundled template resource and logs the root group.
		ContentSource src = new ClassResource("/resources/script_templates.xml");
		TemplateGroup root = TemplateLoader.build(src);

		log.info(root);
	}
}

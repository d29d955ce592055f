package scripting.template;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import io.CommandDocument;
import io.CommandXmlException;
import io.XmlElement;
import resource.ClassResource;
import rus.sketchpad.helpers.ContentSource;
import xml.XmlBuilder;

public class TemplateLoader {

	private static final Log log = LogFactory.getLog(TemplateLoader.class);

	public static TemplateGroup build(CommandDocument doc) {
		XmlElement root = doc.getRootElement();
		return parseGroup(root);
	}

	public static TemplateGroup build(ContentSource source) throws IOException, CommandXmlException {
		XmlBuilder builder = new XmlBuilder();
		CommandDocument doc = builder.parse(source.getInputStream());
		XmlElement root = doc.getRootElement();
		return parseGroup(root);
	}

	private static TemplateGroup parseGroup(XmlElement node) {
		XmlElement descriptionElement = node.findChild("description");
		String description = "";

		if (descriptionElement != null) {
			description = descriptionElement.getTextTrim();
		} else {
			description = node.getAttribute("description");
		}

		String name = node.getAttribute("name");
		TemplateGroup group = new TemplateGroup(name, description);

		for (Object nested : node.getChildren("group")) {
			XmlElement elem = (XmlElement) nested;
			group.addItem(parseGroup(elem));
		}

		for (Object nested : node.getChildren("template")) {
			XmlElement elem = (XmlElement) nested;
			group.addItem(parseTemplate(elem));
		}

		return group;
	}

	private static ScriptTemplate parseTemplate(XmlElement node) {
		XmlElement scriptNode = node.findChild("script");
		String script = scriptNode.getTextTrim();

		XmlElement descriptionElement = node.findChild("description");
		String description = null;
		if (descriptionElement != null) {
			description = descriptionElement.getTextTrim();
		} else {
			description = node.getAttribute("description");
		}

		Map arguments = new HashMap();
		for (Object nested : node.getChildren("argument")) {
			XmlElement arg = (XmlElement) nested;
			String refId = arg.getAttribute("ref");
			String argDescription = arg.getAttribute("description", "");
			String argType = arg.getAttribute("type", "default");
			String beforeSeparator = arg.getAttribute("before", "");
			String afterSeparator = arg.getAttribute("after", "");
			String defaultValue = arg.getAttribute("default", "");

			ArgumentDefinition definition = new ArgumentDefinition(refId, argDescription, argType, beforeSeparator, afterSeparator, defaultValue);
			arguments.put(refId, definition);
		}

		String name = node.getAttribute("name");
		ScriptTemplate template = new ScriptTemplate(name, description, script, arguments);

		return template;
	}

	public static void main(String args[]) throws Exception {
		ContentSource src = new ClassResource("/resources/script_templates.xml");
		TemplateGroup root = TemplateLoader.build(src);

		log.info(root);
	}
}

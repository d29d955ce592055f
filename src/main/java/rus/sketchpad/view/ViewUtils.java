/*
 * Builds command managers from XML command definitions and renders sheet frames to images. Command
 * lists are merged either by concatenating the children of two trees or, in rebuildCommandGroup,
 * by id, with later definitions replacing earlier ones. The rebuilt tree is converted to DOM and
 * loaded into a new CommandManager that copies the old one's settings. createCommandGroup also
 * installs a process-wide button renderer unless one of that type is already in place.
 */
package rus.sketchpad.view;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.pietschy.command.GroupMemberFactory;
import org.pietschy.command.RenderManager;
import org.pietschy.command.MenuFactory;
import org.pietschy.command.CommandManager;
import org.pietschy.command.ToolbarFactory;
import org.pietschy.command.LoadException;

import rus.sketchpad.gui.commands.QuaquaButtonConfigurator;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IFrame;

import org.jdom.Document;
import org.jdom.Content;
import org.jdom.JDOMException;
import org.jdom.Element;

import org.jdom.output.DOMOutputter;
import org.jdom.input.SAXBuilder;

public final class	ViewUtils	{

		private		ViewUtils() { }

	public static Document	mergeCommandFiles(ContentSource list1,
													  ContentSource list2)
			throws JDOMException, IOException {
		SAXBuilder b1 = new SAXBuilder();
		// The second source is parsed first; both sources are fully parsed before merging.
		Document
			doc2 = b1.build(list2.getReader());
		return mergeCommandTrees(b1.build(list1.getReader()).getRootElement(),
			doc2.getRootElement());
	}

	public static Document	mergeCommandTrees(Element list1, Element list2)
					throws JDOMException, IOException {
		Document			doc = new Document();
		Element				top = new Element("commands");
		top.setAttribute("version", "1.1.0");
		// getChildren yields only element children; each one is cloned because a JDOM node can
		// have only one parent, and adding an original still attached to list1 or list2 would
		// fail. Duplicates are kept.
		Content[]
			nodes1 = (Content[])list1.getChildren().toArray(new Content[0]),
			nodes2 = (Content[])list2.getChildren().toArray(new Content[0]);
		for (Content child : nodes1) {
			top.addContent((Content)child.clone());
		}
		for (Content child : nodes2) {
			top.addContent((Content)child.clone());
		}
		doc.setRootElement(top);
		return doc;
	}

	public static CommandManager		createCommandGroup(ResourceBundle rb,
										boolean useTooltips,
										ToolbarFactory bff,
										MenuFactory mff,
										GroupMemberFactory gmc) {
		// RenderManager is global, so this renderer applies to every command manager in the
		// process, not only the returned one.
		if (!(RenderManager.getRenderer() instanceof QuaquaButtonConfigurator)) {
			RenderManager.setRenderer(new QuaquaButtonConfigurator(CommandManager.isMacOS()));
		}
		CommandManager cg = new CommandManager();
		cg.setToolbarFactory(bff);
		cg.setMenuFactory(mff);
		cg.setMenuTooltipsEnabled(useTooltips);
		cg.setGroupMemberFactory(gmc);
		cg.setResourceBundle(rb);
		return cg;
	}

	public static CommandManager		rebuildCommandGroup(Element list1,
												Element adds,
												CommandManager oldCG)
				throws JDOMException,
				LoadException {
		Map<Object, Element>	nodeMap = new HashMap<>(50);
		@SuppressWarnings("unchecked")
		List<Content>			children = list1.getChildren();
		for (Content item : children) {
			if (item instanceof Element) {
				Element	def = (Element)item;
				// Keyed by id: an entry in adds with the same id replaces the base one, and
				// elements without an id all share the null key, so only the last of them
				// survives. Example: base a, b and adds b', c give a, b', c.
				nodeMap.put(def.getAttributeValue("id"), def);
			}
		}
		if (adds != null) {
			@SuppressWarnings("unchecked")
			List<Content>	list = adds.getChildren();
			for (Content item : list) {
				if (item instanceof Element) {
					Element	def = (Element)item;
					nodeMap.put(def.getAttributeValue("id"), def);
				}
			}
		}
		Element	commands = new Element(list1.getName());
		// HashMap order is unspecified, so the rebuilt list need not keep the source order.
		for (Element def : nodeMap.values()) {
			commands.addContent(((Element)def.clone()).detach());
		}
		// The old manager is left untouched; the new one copies its resource bundle, tooltip flag
		// and factories.
		CommandManager	group = createCommandGroup(oldCG.getResourceBundle(),
			oldCG.isMenuTooltipsEnabled(),
			oldCG.getToolbarFactory(),
			oldCG.getMenuFactory(),
			oldCG.getGroupMemberFactory());
		group.load(new DOMOutputter().output(new Document(commands)));
		return group;
	}

	public static BufferedImage	renderSheetImage(EditorView ev, ISheet sheet, int imageType) {
		return renderFrameImage(ev, sheet.getRootFrame(), imageType);
	}

	public static BufferedImage	renderFrameImage(EditorView ev, IFrame shtf, int imageType) {
		Space space = shtf.getSpace();
		// Only the image size comes from this rectangle: the space frame clipped to the sheet's
		// canvas bounds, converted to view units, with width and height truncated to int. A zero
		// width or height makes BufferedImage throw IllegalArgumentException.
		Rectangle2D	frame = space.toViewRect(GeometryUtils.intersectRectangles(space.getFrame(), shtf.getSheet().getLogicalCanvasBounds()));
		int
			width = (int)frame.getWidth(),
			height = (int)frame.getHeight();
		BufferedImage	image = new BufferedImage(width, height, imageType);
		Graphics	gr = image.createGraphics();
		try {
			// The view paints at its own coordinates, with no translation to the frame's corner;
			// dispose runs even if painting throws.
			ev.paint(gr);
		} finally {
			gr.dispose();
		}
		return image;
	}
}

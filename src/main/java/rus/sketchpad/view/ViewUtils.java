package rus.sketchpad.view;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.pietschy.command.D_2;
import org.pietschy.command.I_2;
import org.pietschy.command.aB_2;
import org.pietschy.command.aG_2;
import org.pietschy.command.ag_2;
import org.pietschy.command.at_2;

import rus.sketchpad.gui.commands.QuaquaButtonConfigurator;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IFrame;

import io.CommandDocument;
import io.CommandNode;
import io.CommandXmlException;
import io.XmlElement;

import loader.CommandTransformer;
import parser.XmlBuilder;

public final class	ViewUtils	{

		private		ViewUtils() { }

	public static CommandDocument	mergeCommandFiles(ContentSource list1,
													  ContentSource list2)
			throws CommandXmlException, IOException {
		XmlBuilder b1 = new XmlBuilder();
		CommandDocument
			doc2 = b1.build(list2.getReader());
		return mergeCommandTrees(b1.build(list1.getReader()).getRootElement(),
			doc2.getRootElement());
	}

	public static CommandDocument	mergeCommandTrees(XmlElement list1, XmlElement list2)
					throws CommandXmlException, IOException {
		CommandDocument			doc = new CommandDocument();
		XmlElement				top = new XmlElement("commands");
		top.setAttribute("version", "1.1.0");
		CommandNode[]
			nodes1 = (CommandNode[])list1.getChildren().toArray(new CommandNode[0]),
			nodes2 = (CommandNode[])list2.getChildren().toArray(new CommandNode[0]);
		for (CommandNode child : nodes1) {
			top.addContent((CommandNode)child.clone());
		}
		for (CommandNode child : nodes2) {
			top.addContent((CommandNode)child.clone());
		}
		doc.setRootElement(top);
		return doc;
	}

	public static aG_2		createCommandGroup(ResourceBundle rb,
										boolean useTooltips,
										ag_2 bff,
										aB_2 mff,
										D_2 gmc) {
		if (!(I_2.getRenderer() instanceof QuaquaButtonConfigurator)) {
			I_2.setRenderer(new QuaquaButtonConfigurator(aG_2.isMacOS()));
		}
		aG_2 cg = new aG_2();
		cg.setToolbarFactory(bff);
		cg.setMenuFactory(mff);
		cg.setMenuTooltipsEnabled(useTooltips);
		cg.setGroupMemberFactory(gmc);
		cg.setResourceBundle(rb);
		return cg;
	}

	public static aG_2		rebuildCommandGroup(XmlElement list1,
												XmlElement adds,
												aG_2 oldCG)
				throws CommandXmlException,
				at_2 {
		Map<Object, XmlElement>	nodeMap = new HashMap<>(50);
		@SuppressWarnings("unchecked")
		List<CommandNode>			children = list1.getChildren();
		for (CommandNode item : children) {
			if (item instanceof XmlElement) {
				XmlElement	def = (XmlElement)item;
				nodeMap.put(def.getAttributeValue("id"), def);
			}
		}
		if (adds != null) {
			@SuppressWarnings("unchecked")
			List<CommandNode>	list = adds.getChildren();
			for (CommandNode item : list) {
				if (item instanceof XmlElement) {
					XmlElement	def = (XmlElement)item;
					nodeMap.put(def.getAttributeValue("id"), def);
				}
			}
		}
		XmlElement	commands = new XmlElement(list1.getName());
		for (XmlElement def : nodeMap.values()) {
			commands.addContent(((XmlElement)def.clone()).detach());
		}
		aG_2	group = createCommandGroup(oldCG.getResourceBundle(),
			oldCG.isMenuTooltipsEnabled(),
			oldCG.getToolbarFactory(),
			oldCG.getMenuFactory(),
			oldCG.getGroupMemberFactory());
		group.a(new CommandTransformer().transform(new CommandDocument(commands)));
		return group;
	}

	public static BufferedImage	renderSheetImage(EditorView ev, ISheet sheet, int imageType) {
		return renderFrameImage(ev, sheet.getRootFrame(), imageType);
	}

	public static BufferedImage	renderFrameImage(EditorView ev, IFrame shtf, int imageType) {
		Space space = shtf.getSpace();
		Rectangle2D	frame = space.toViewRect(GeometryUtils.intersectRectangles(space.getFrame(), shtf.getSheet().getLogicalCanvasBounds()));
		int
			width = (int)frame.getWidth(),
			height = (int)frame.getHeight();
		BufferedImage	image = new BufferedImage(width, height, imageType);
		Graphics	gr = image.createGraphics();
		try {
			ev.paint(gr);
		} finally {
			gr.dispose();
		}
		return image;
	}
}

/*
 * A state-machine tool that recolors the object the user clicks. A palette command or the colour
 * chooser sets currentColor in setActionBinding and installs a cursor tinted with that colour. The
 * base controller then runs a single step that waits for any canvas object to be picked, and
 * invokeState applies the colour inside the base transaction. Palette change events rebuild the
 * colour table groups. The static name table maps java.awt.Color constants to resource strings for
 * labels.
 */
package actions;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.SpecialCommandGroup;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;

import org.apache.commons.collections.map.ReferenceMap;
import app.command.SelectableCommand;
import app.command.SimpleCommand;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import app.paint.RenderUtils;
import app.settings.ConstructionDefaults;
import app.settings.StorageException;
import app.settings.ValueCodec;
import app.sketch.tools.FilterTool;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.commands.GridCommandGroup;
import sketchpad.gui.components.ColorIcon;
import sketchpad.gui.components.ShiftedColorIcon;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.view.HtmlUtils;

public class PaletteController extends AbstractFsmController implements ChangeListener
{
	private static final Log log = LogFactory.getLog(SettingsAction.class);

	/**
	 * Shared by all instances and refilled by every constructor; repeated loads only overwrite
	 * entries with the same values.
	 */
	private static final Map colorNames = new HashMap();
	
	private final int iconWidth, iconHeight;	
	/**
	 * Cursor per color. Keys are held strongly and cursor values softly, so a cursor may be
	 * reclaimed and is then rebuilt by getColorCursor on its next lookup.
	 */
	private final Map cursorCache = new ReferenceMap(0, 1);
	/**
	 * Caller-supplied map from command id to Color; each entry becomes one named colour command at
	 * registration.
	 */
	private final Map paletteColors;

	private final List colorCommands = new ArrayList();	
	/**
	 * Maps each default and user palette colour to its command; cleared and refilled by
	 * buildColorCommands and read by chooseColor.
	 */
	private final Map commandsByColor = new HashMap();

	private GridCommandGroup colorTableGroup;
	private SpecialCommandGroup defaultColorGroup;

	private SimpleCommand moreColorsCommand;
	private Color currentColor;

	/**
	 * ARGB pixels of the base cursor image, row by row, iconWidth pixels per row; used as the
	 * template for every tinted cursor.
	 */
	private final int[] baseCursorPixels;
	
	/**
	 * The only step of this tool; it accepts any ICanvasObject, and its completion exits the
	 * machine.
	 */
	private final FilterTool selectObjectSpec = new FilterTool("select-object", 
		"controllers.colorsetter", "cursors.palette",	ICanvasObject.class);
	
	public PaletteController(Map paletteColors)
	{
		super("palette-controller", "undo.setcolor", true);
		// The current selection is left untouched and picked objects are not selected, so
		// recoloring does not disturb what the user had selected.
		setClearSelection(false);
		setSelectArguments(false);
		setLazyTransaction(false);
		
		setSteps(selectObjectSpec);
		addExitTransition(selectObjectSpec, AbstractState.COMPLETED_EVENT);
		
		loadColorNames();

		// load base cursor
		ImageIcon baseCursorIcon = SketchpadResources.getIcon("icons/cursors/cursor-color-12.gif");
		iconWidth = baseCursorIcon.getIconWidth();
		iconHeight = baseCursorIcon.getIconHeight();
		
		baseCursorPixels = new int[iconWidth * iconHeight];

		// Copies the icon's pixels into baseCursorPixels. A failure is turned into a
		// RuntimeException because no tinted cursor could be built without them.
		PixelGrabber pg = new PixelGrabber(baseCursorIcon.getImage(), 0, 0, iconWidth, iconHeight, baseCursorPixels, 0, iconWidth);
		try { pg.grabPixels(); }
		catch(Exception e)	{ log.error("Error in grabbing pixels from baseCursorIcon", e); throw new RuntimeException(e);	}	

		this.paletteColors = paletteColors;
	}
	

	@Override
	protected void registerWithDispatcher()
	{
		SheetController d = getActionDispatcher();
		CommandManager mgr = getApplication().getViewManager().getCommandManager();
		ColorPalette palette = getApplication().getConstructionDefaults().getPalette();
		
		// Remove-then-add keeps a repeated registration from listening to the palette twice.
		palette.removeChangeListener(this);
		palette.addChangeListener(this);
		
		// The colour table groups exist only if the command manager defines "color-table". Without
		// them, the group fields stay null and palette events rebuild nothing.
		if(mgr.isGroup("color-table"))
		{
			colorTableGroup = (GridCommandGroup) mgr.getGroup("color-table");
			defaultColorGroup = (SpecialCommandGroup) mgr.getGroup("color-table-default");
			buildColorCommands(d);			
		}
		
		moreColorsCommand = SimpleCommand.createSimpleWithId(
				d, "colors-more", "palette-controller", "colors-more");
		
		final Icon baseColorIcon = getColorIcon();

		// Cleared first so that registering again does not pile up duplicate named commands.
		colorCommands.clear();
		for(Iterator i = paletteColors.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			final String id = (String) entry.getKey();
			ActionCommand cmd = PaletteController.createNamedColorCommand(d, id, baseColorIcon, (Color) entry.getValue(), id);
			colorCommands.add(cmd);
		}
	}

	public void stateChanged(ChangeEvent e)
	{
		// Palette edits rebuild the table only when the groups were found at registration.
		if(colorTableGroup != null)
			buildColorCommands(getActionDispatcher());
	}


	/**
	 * Default colours go into both the default group and the colour table. A separator follows,
	 * and then the user colours go into the colour table only. Items are added with rebuild
	 * deferred (false), and each GUI is rebuilt once at the end. If a colour appears twice,
	 * commandsByColor keeps the later command.
	 */
	private List buildColorCommands(SheetController dispatcher)
	{
		final Icon baseColorIcon = getColorIcon();
		ColorPalette p = getApplication().getConstructionDefaults().getPalette();
		commandsByColor.clear();

		defaultColorGroup.reset(false);
		colorTableGroup.reset(false);
		
		List cmds = new ArrayList(p.size());

		for(Iterator i = p.getDefaultColors().iterator(); i.hasNext();)
		{
			Color color = (Color) i.next();
			ActionCommand cmd = PaletteController.createColorCommand(dispatcher, baseColorIcon, color);			
			cmds.add(cmd);
			commandsByColor.put(color, cmd);

			defaultColorGroup.add(cmd, false);
			colorTableGroup.add(cmd, false);
		}

		colorTableGroup.addSeparator(false);

		for(Iterator i = p.getUserColors().iterator(); i.hasNext();)
		{
			Color color = (Color) i.next();
			ActionCommand cmd = PaletteController.createColorCommand(dispatcher, baseColorIcon, color);			
			cmds.add(cmd);
			commandsByColor.put(color, cmd);

			colorTableGroup.add(cmd, false);
		}

		defaultColorGroup.rebuildGui();
		colorTableGroup.rebuildGui();

		return cmds;
	}

	/**
	 * Without a colour table, a black double-bordered icon the size of the cursor serves only as a
	 * size template for the command icons.
	 */
	private Icon getColorIcon()
	{
		if(colorTableGroup == null)
			return ColorIcon.createDoubleBordered(Color.BLACK, iconWidth, iconHeight);
		return colorTableGroup.getDefaultFace().getIcon();
	}

	
	/**
	 * The command's hint is a ColorHint. Its description key is "colors." followed by the
	 * formatted colour minus its first character, which colorLabel then resolves.
	 */
	private static ActionCommand createColorCommand(SheetController dispatcher, Icon baseColorIcon, Color color)
	{
		ActionCommand command = SelectableCommand.createSelectableWithObject(dispatcher, "palette-controller", new ColorHint(color));
		String format = ValueCodec.formatColor(color, false);
		configureColorFaces(command, baseColorIcon, color, "colors."+format.substring(1), true);
		
		return command;
	}

	
	/**
	 * Named commands pass false for assignDescription, so name is not applied and the default face
	 * keeps its own description.
	 */
	private static ActionCommand createNamedColorCommand(SheetController dispatcher, String id, Icon baseColorIcon, Color color, String name)
	{
		ActionCommand command = SelectableCommand.createSelectableWithId(dispatcher, id, "palette-controller", new ColorHint(color));
		configureColorFaces(command, baseColorIcon, color, name, false);
		
		return command;
	}
	
	
	/**
	 * Builds a face chain. The menu face extends the default face with an 80x20 swatch; the popup
	 * face extends the menu face and inherits that swatch. The dropdown face extends the default
	 * face with a swatch the size of the base icon. The dropdown-front face draws the colour over
	 * the base icon through ShiftedColorIcon.
	 */
	private static void configureColorFaces(ActionCommand command, Icon baseColorIcon, Color color, String description, boolean assignDescription)
	{
		final Face defaultFace = command.getDefaultFace(true);
        defaultFace.setIcon(ColorIcon.createDoubleBordered(color, baseColorIcon.getIconWidth(), baseColorIcon.getIconHeight()));
		if(assignDescription)
			defaultFace.setDescription(colorLabel(color, description));
		
        final Face menuFace = command.getFace("menu", true);
        menuFace.setExtendsId(defaultFace.getId());
        menuFace.setIcon(ColorIcon.createDoubleBordered(color, 80, 20));
        
		final Face popupFace = command.getFace("popup", true);
		popupFace.setExtendsId(menuFace.getId());

        final Face dropdownFace = command.getFace("dropdown", true);
        dropdownFace.setExtendsId(defaultFace.getId());
        dropdownFace.setIcon(ColorIcon.createDoubleBordered(color, baseColorIcon.getIconWidth(), baseColorIcon.getIconHeight()));

        final Face dropFrontFace = command.getFace("dropdown-front", true);
        dropFrontFace.setExtendsId(defaultFace.getId());
        dropFrontFace.setIcon(ShiftedColorIcon.createFrontColorIcon(baseColorIcon, color, 10, 6, 5));
	}

	private Color chooseColor(ConstructionDefaults defaults) throws StorageException
	{
		Color newColor = JColorChooser.showDialog(SwingHelper.getRootFrame(),
			SketchpadResources.getString("controllers.colorsetter.dialog-title"),	null);		
		// A cancelled dialog returns null, and setActionBinding then returns early, so the current
		// colour and cursor stay as they were.
		if(newColor == null)
			return null;

		// The chosen colour is added to the user colours and the defaults are committed before the
		// command lookup below.
		defaults.getPalette().addUserColor(newColor);
		defaults.commit();
		
		// If a command exists for the colour, it becomes the table's front command. Without a
		// colour table, commandsByColor stays empty and this step is skipped.
		ActionCommand newCmd = (ActionCommand) commandsByColor.get(newColor);

		if(newCmd != null)
			if(colorTableGroup.getFrontCommand() != newCmd)
				colorTableGroup.setFrontCommand(newCmd);
		
		return newColor;
	}


	@Override
	public void setActionBinding(ActionBinding binding)
	{
		try
		{
			ConstructionDefaults constructionDefaults = getApplication().getConstructionDefaults();
			
			Color newColor;
			// A ColorHint with a null colour, or the "colors-more" hint, opens the chooser. Any
			// other hint throws, and the exception is logged by the catch below rather than
			// propagated.
			if(binding.getDefaultHint() instanceof ColorHint)
			{
				newColor = ((ColorHint) binding.getDefaultHint()).getColor();						
				if(newColor == null) 
					newColor = chooseColor(constructionDefaults); 
			}
			else if("colors-more".equals(binding.getDefaultHint()))
			{
				newColor = chooseColor(constructionDefaults);
			}
			else
				throw new UnsupportedOperationException("Attempted to use PaletteController for something other than setting the color! : "+binding.getDefaultHint());
			
			if(newColor == null)
				return;
			
			currentColor = newColor;

			Cursor colorCursor = getColorCursor(newColor);
			getViewCanvas().setCursor(colorCursor);
			// Stored under "cursors.palette", the cursor id of selectObjectSpec, so the picking
			// step also shows the tinted cursor.
			SketchpadResources.putCursor("cursors.palette", colorCursor);			
			
		}
		catch(Exception e)
		{
			log.error("Error in editing settings", e);
		}

		// Also reached after a logged exception, in which case currentColor keeps its previous
		// value.
		super.setActionBinding(binding);
	}	
	

	private Cursor getColorCursor(Color baseColor)
	{
		// A cache hit skips rebuilding the image.
		Cursor colorCursor = (Cursor) cursorCache.get(baseColor);
		if(colorCursor != null)
			return colorCursor;			
		
		// replace color in the pixel array
		int[] newPixels = new int[baseCursorPixels.length];
		// Only pixels exactly equal to opaque red are replaced, and they take the full ARGB of
		// baseColor; for example, 0xFFFF0000 becomes 0xFF0000FF for blue. Every other pixel is
		// copied unchanged.
		for(int i = 0; i < baseCursorPixels.length; i++)
			// if color is red - replace with baseColor
			if(baseCursorPixels[i] == Color.RED.getRGB())		
				newPixels[i] = baseColor.getRGB();
			else
				newPixels[i] = baseCursorPixels[i];
		
		Image cursorImage = Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(iconWidth, iconHeight, newPixels, 0, iconWidth));		
		
		colorCursor = SketchpadResources.createCursor(cursorImage, "custom_color_cursor");		
		
		cursorCache.put(baseColor, colorCursor);
		
		return colorCursor;
	}

	
	@Override
	protected void invokeState(Object state)
	{
		// Acts only when the machine has finished, recoloring the single object picked by the
		// first step.
		if(isFinished())
			applyColor(Collections.singletonList((ICanvasObject) getArgument(0, 0)));
	}

	@Override
	protected String getCommitName()
	{
		// Only canvas objects among the step's arguments appear in the undo text.
		List args = new ArrayList(getArguments(0));
		for(Iterator i = args.iterator(); i.hasNext();)
		{
			if(!(i.next() instanceof ICanvasObject)) 
				i.remove();
		}
		
		return SketchpadResources.formatUndo(typeId, args);
	}

	
	/**
	 * Each object keeps the alpha of its stored palette colour; for example, stored alpha 128 with
	 * current red gives red at alpha 128. An unfilled angle gets "style.color", and a filled angle
	 * gets no command at all. A text component gets its text wrapped in HTML colour markup. Every
	 * other object gets "style.paletteColor". Returns true for a non-empty list; invokeState
	 * ignores the result.
	 */
	private boolean applyColor(List objects)
	{
		UndoTransaction t = getTransaction();
		
		for(Iterator i = objects.iterator(); i.hasNext();)
		{
			ICanvasObject object = (ICanvasObject) i.next();
			Color storedColor = object.getStyle().getPaletteColor();
			
			if(object instanceof IAngleObject)
			{
				if(!((IAngleObject) object).isFilled())
					t.addCommand(new SetValueCommand(object, "style.color", RenderUtils.withAlpha(currentColor, storedColor.getAlpha())));
			}
			else if(object instanceof TextComponentObject)
			{
				String colorized = HtmlUtils.colorize(((TextComponentObject)object).getText(), currentColor);
				t.addCommand(new SetValueCommand(object, "text", colorized));
			}
			else
				t.addCommand(new SetValueCommand(object, "style.paletteColor", RenderUtils.withAlpha(currentColor, storedColor.getAlpha())));
		}
		return !objects.isEmpty();
	}

    /**
     * Lookup order is the AWT constant name, then the resource for colorKey if it exists, then the
     * formatted colour value.
     */
    public static String colorLabel(Color color, String colorKey) {
        if(colorNames.containsKey(color))
			return (String) colorNames.get(color);
        else if(colorKey != null && SketchpadResources.containsKey(colorKey))
            return SketchpadResources.getString(colorKey);

        return ValueCodec.formatColor(color, false);
    }

	public static void loadColorNames()
	{
		// Reflects over java.awt.Color. Only public static fields of type Color count, and each
		// maps its value to the resource "colors." plus the lower-cased field name. Pairs such as
		// red and RED lower-case to the same key, so both writes store the same string.
		Field[] fields = Color.class.getFields();
		for(int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];
			if(field.getType() != Color.class)
				continue;
	
			if(!Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers()))
				continue;
	
			String lowercaseName = field.getName().toLowerCase();
			try
			{							
				// The fields are static, so the argument to get is ignored.
				Color val = (Color) field.get(Color.class);
				colorNames.put(val, SketchpadResources.getString("colors." + lowercaseName));
			}
			catch(IllegalAccessException e)
			{
				log.error("Field " + lowercaseName + " skipped", e);			
			}
		}
	}

}

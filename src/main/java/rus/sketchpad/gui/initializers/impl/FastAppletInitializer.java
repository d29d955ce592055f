/*
 * Builds the applet's objects on demand: createBean matches a string id to one recipe, builds that
 * object, and gets the objects it needs by calling getOrCreateBean with their ids. Most branches
 * store their result in idToBean under their own id. The two setup ids instead run a static
 * configuration step and return a new _Dummy without storing it. Every branch logs its own
 * duration and the time elapsed since startedAt. createPalette supplies the colour map for the
 * palette controller. The protected constructor lets a subclass pass its own type string instead
 * of "applet".
 */
package rus.sketchpad.gui.initializers.impl;

import app.sketchpad.points.PointComponent;

import sheet.SheetLoader;

import macro.MacroLoader;

import app.geom.circles.CircleComponent;

import app.angle.AngleContext;

import app.polygon.FilledPolygonType;

import app.sketchpad.space.FrameComponentLoader;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import app.construction.controllers.ParallelogramController;
import app.construction.controllers.TextInputController;
import app.construction.controllers.ParallelLineController;
import app.construction.controllers.AngleController;
import app.construction.controllers.MidpointController;
import app.construction.controllers.IntersectionController;
import app.construction.controllers.RegularPolygonController;
import app.construction.controllers.LineSegmentController;
import app.construction.controllers.OrthogonalLineController;
import app.construction.controllers.CirclePointRadiusController;
import app.construction.controllers.ComponentButtonController;
import app.construction.controllers.ArithmeticExpressionController;
import app.construction.controllers.SegmentPartitionController;
import app.construction.controllers.TextLabelController;
import app.construction.controllers.RectangleByDiagonalTool;
import app.construction.controllers.CircleTwoPointsTool;
import app.construction.controllers.FilledPolygonAreaTool;
import app.construction.controllers.TriangleAnglesTool;
import app.construction.controllers.SquareBySideTool;
import app.construction.controllers.CircleThreePointsTool;
import app.construction.controllers.ComponentAnimatorTool;
import app.construction.controllers.ComponentExpressionTool;
import app.construction.controllers.VerticalLineTool;
import app.construction.controllers.SquareByDiagonalTool;
import app.construction.controllers.ArcCircleTwoPointsTool;
import app.construction.controllers.RayTool;
import app.construction.controllers.VectorTool;
import app.construction.controllers.NBisectorTool;
import app.construction.controllers.HorizontalLineTool;
import app.construction.controllers.AngleBy3PointsTool;
import app.construction.controllers.BisectorTool;
import app.construction.controllers.Dist2PointsTool;
import app.construction.controllers.StrokeTool;

import app.tools.FilledPolygonTool;
import app.tools.PointTool;
import app.tools.LineTool;
import app.tools.PolylineTool;
import app.tools.ArcThreePointsTool;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandManager;
import org.pietschy.command.DefaultGroupMemberFactory;

import rus.sketchpad.global.GlobalFactory;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.model.dependencies.DependencyChainFactory;
import rus.sketchpad.model.impl.decorative.components.ButtonType;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.model.impl.geom.lines.LineComponent;
import rus.sketchpad.view.ViewUtils;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.gui.SketchpadPanel;
import rus.sketchpad.gui.commands.ToolbarButtonFactory;
import rus.sketchpad.gui.commands.CheckBoxMenuItemFactory;
import rus.sketchpad.helpers.scripting.rhino.RhinoScript;
import rus.sketchpad.helpers.scripting.rhino.ScriptHostBase;

import actions.PenStyleController;
import actions.HelpController;
import actions.ClipboardController;
import actions.SettingsAction;
import actions.CirclePointStyleTool;
import actions.ShowHideController;
import actions.PinController;
import actions.SubstituteController;
import actions.UnbindPointController;
import actions.DeleteAction;
import actions.HighlightParentChildController;
import actions.TraceController;
import actions.UndoRedoController;
import actions.CreateMacroAction;
import actions.RunMacroTool;
import actions.ScriptTemplateTool;
import actions.SelectionTool;
import actions.PaletteController;

import app.settings.SettingsStore;
import app.settings.ConstructionDefaults;
import app.settings.ApplicationSettings;
import app.action.ActionDispatcher;
import app.glue2.SketchObjectLoader;
import app.mode.TranslationMode;
import app.mode.RotationMode;
import app.mode.ReflectionMode;
import app.mode.HomothetyMode;
import app.functions.ScalarFunctionComponent;
import app.glue.TransformationComponent;
import label.LabelComponent;
import vectors.VectorType;
import locus2.LocusType;
import locus2.FilledLocusAreaType;
import transformation.TransformationTool;
import macro.DefaultMacroLibrary;
import app.resource.ClassResource;
import persistence.DocumentStore;

public class FastAppletInitializer extends BaseFastInitializer {
	/**
	 * Shared logger for the per-object timing messages that createBean writes.
	 */
	private static final Log log = LogFactory.getLog(FastAppletInitializer.class);

	/**
	 * Passes the type string "applet" to the base initializer.
	 */
	public FastAppletInitializer() {
		super("applet");
	}

	/**
	 * Lets a subclass reuse every recipe below while passing a different type string to the base.
	 */
	protected FastAppletInitializer(String supportedType) {
		super(supportedType);
	}

	/** Цвета палитры */
	protected Map createPalette() {
		// Returns a new map on each call, built with double-brace initialization: an anonymous
		// HashMap subclass whose instance initializer runs the puts. A caller can therefore change
		// its map without affecting later calls. Keys are "color:" names. Float components run
		// from 0 to 1, and Color scales them by 255 with rounding, so 0.6f becomes 153.
		return new HashMap()
		{{
			put("color:black", Color.BLACK);
			// The gray levels step down from light-gray (0.8f, 204) through gray (0.6f, 153) to
			// dark-gray (0.4f, 102).
			put("color:gray", new Color(0.6f, 0.6f, 0.6f));
			put("color:dark-gray", new Color(0.4f, 0.4f, 0.4f));
			put("color:light-gray", new Color(0.8f, 0.8f, 0.8f));
			put("color:white", Color.WHITE);
			put("color:red", new Color(1f, 0f, 0f));
			put("color:pink", new Color(1f, 0.8f, 0.8f));
			put("color:green", new Color(0f, 0.6f, 0f));
			put("color:pale-green", new Color(0.6f, 1f, 0.6f));
			put("color:orange", new Color(1f, 0.6f, 0.2f));
			// Yellow keeps blue at 0.6f, which gives 255, 255, 153 rather than pure yellow.
			put("color:yellow", new Color(1f, 1f, 0.6f));
			put("color:blue", new Color(0f, 0f, 0.8f));
			put("color:pale-blue", new Color(0.6f, 0.8f, 1f));
			put("color:magenta", new Color(0.8f, 0.2f, 0.6f));
			put("color:pale-magenta", new Color(0.8f, 0.6f, 1f));
		}};
	}

	/**
	 * Checks the id against each known id in turn; a null id throws at the first equals call. Each
	 * branch reads the clock before it resolves its dependencies, so the logged duration includes
	 * any work done inside those getOrCreateBean calls. Dependencies are cast to the expected
	 * type, so a result of another type fails with ClassCastException.
	 */
	@Override
	protected Object createBean(String id) throws Exception {
		// Loads the message and icon resource sets into SketchpadResources as a side effect, then
		// returns a fresh _Dummy that this branch does not put in idToBean.
		if (id.equals("message-resources")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			SketchpadResources.loadResources(
					"resources/message_resources", "resources/icon_resources");
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return new _Dummy();
		}
		// Chooses the dependency chain implementation by its fully qualified class name through a
		// static setup call. global-factory requests this id first, so the setup comes before the
		// GlobalFactory is constructed.
		if (id.equals("dependency-chain-factory-conf")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			DependencyChainFactory.setup(
					"rus.sketchpad.model.dependencies.chainImplementations.DependencyChain1");
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return new _Dummy();
		}
		if (id.equals("global-factory")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Runs the dependency-chain setup before the loaders and component types below are
			// constructed.
			getOrCreateBean("dependency-chain-factory-conf");
			// GlobalFactory receives two lists, three loaders and fifteen component types, and
			// Arrays.asList keeps each list in the order written.
			GlobalFactory result = new GlobalFactory(
					Arrays.asList(new SheetLoader(),
							new SketchObjectLoader(),
							new MacroLoader()),
					Arrays.asList(
							new PointComponent(),
							new LineComponent(),
							new CircleComponent(),
							new VectorType(),
							new AngleContext(),
							new FilledPolygonType(),
							new LabelComponent(),
							new StrokeFactory(),
							new LocusType(),
							new FilledLocusAreaType(),
							new TransformationComponent(),
							new TextComponentType(),
							new ButtonType(),
							new ScalarFunctionComponent(),
							new FrameComponentLoader()
					));
			idToBean.put("global-factory", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("settings")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Settings are read from the applet-settings.xml class resource, wrapped in a
			// DocumentStore, and interpreted with the global factory, so this id depends on
			// global-factory.
			SettingsStore result = new SettingsStore(
					new DocumentStore(
							new ClassResource(
									"/resources/applet-settings.xml")),
					(GlobalFactory) getOrCreateBean("global-factory")
			);
			idToBean.put("settings", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("construction-defaults")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// construction-defaults and application-settings are both built from whatever
			// getOrCreateBean returns for "settings".
			ConstructionDefaults result = new ConstructionDefaults(
					(SettingsStore) getOrCreateBean("settings")
			);
			idToBean.put("construction-defaults", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("application-settings")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			ApplicationSettings result = new ApplicationSettings(
					(SettingsStore) getOrCreateBean("settings")
			);
			idToBean.put("application-settings", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("mode-settings")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Mode settings take only a false flag and need no other object.
			ModeSettings result = new ModeSettings(
					false
			);
			idToBean.put("mode-settings", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("resource-bundle")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// message-resources is requested first because getResourceBundle reads from
			// SketchpadResources, which that step loads.
			getOrCreateBean("message-resources");
			ResourceBundle result = SketchpadResources.getResourceBundle();
			idToBean.put("resource-bundle", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("macro-library")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Requests message-resources without using its return value, so the resources are
			// loaded before the library is built. The macros come from the macro.mcr class
			// resource.
			getOrCreateBean("message-resources");
			DefaultMacroLibrary result = new DefaultMacroLibrary(
					(GlobalFactory) getOrCreateBean("global-factory"),
					new ClassResource("/resources/macro.mcr")
			);
			idToBean.put("macro-library", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("scripting-context")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Builds the global script context with a ScriptHostBase host, then attaches global.js
			// as its source before the object is stored or returned.
			RhinoScript result = new RhinoScript(
					"global",
					-1,
					false,
					null,
					new ScriptHostBase()
			);
			result.setScriptSourceResource(
					new ClassResource(
							"/resources/global.js")
			);
			idToBean.put("scripting-context", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("main-panel")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// The main panel needs no other object, and both of its constructor flags are fixed
			// here.
			SketchpadPanel result = new SketchpadPanel(
					true,
					false
			);
			idToBean.put("main-panel", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("command-manager-template")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Needs the resource bundle, whose branch in turn requests message-resources. Toolbar
			// buttons come from a ToolbarButtonFactory with flags false and true, and check-box
			// menu items come from the shared CheckBoxMenuItemFactory instance.
			CommandManager result = ViewUtils
					.createCommandGroup(
							(ResourceBundle) getOrCreateBean("resource-bundle"),
							true,
							new ToolbarButtonFactory(
									false,
									true
							),
							CheckBoxMenuItemFactory.getInstance(),
							new DefaultGroupMemberFactory()
					);
			idToBean.put("command-manager-template", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("action-dispatcher")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Requests workbook first, then view-manager, which also requests workbook. The
			// controllers are attached only after the dispatcher is constructed.
			ActionDispatcher result = new ActionDispatcher(
					(Workbook) getOrCreateBean("workbook"),
					(ViewManager) getOrCreateBean("view-manager")

			);
			// Passes one list of tool, mode and action controllers, each created fresh for this
			// dispatcher and kept in the order written. RegularPolygonController appears four
			// times and differs only in its id, undo message key and integer (0, 3, 4, 6).
			// ArithmeticExpressionController also appears four times, once for each operator + - *
			// /, each with its own id and two cursor and message key pairs suffixed -1 and -2.
			// PaletteController gets a new map from createPalette.
			result.setActionControllers(
					Arrays.asList(
							new PointTool(),
							new IntersectionController(),
							new MidpointController(),
							new LineTool(),
							new LineSegmentController(),
							new VectorTool(),
							new OrthogonalLineController(),
							new ParallelLineController(),
							new RayTool(),
							new BisectorTool(),
							new ParallelogramController(),
							new HorizontalLineTool(),
							new SquareBySideTool(),
							new RegularPolygonController(
									"regularpolygon",
									"undo.create.regularpolygon",
									0),
							new RegularPolygonController(
									"3polygon",
									"undo.create.3polygon",
									3),
							new RegularPolygonController(
									"4polygon",
									"undo.create.4polygon",
									4),
							new RegularPolygonController(
									"6polygon",
									"undo.create.6polygon",
									6),
							new FilledPolygonTool(),
							new NBisectorTool(),
							new SquareByDiagonalTool(),
							new RectangleByDiagonalTool(),
							new VerticalLineTool(),
							new Dist2PointsTool(),
							new FilledPolygonAreaTool(),
							new TriangleAnglesTool(),
							new AngleBy3PointsTool(),
							new PolylineTool(),
							new SegmentPartitionController(),
							new CircleTwoPointsTool(),
							new CirclePointRadiusController(),
							new CircleThreePointsTool(),
							new ArcThreePointsTool(),
							new ArcCircleTwoPointsTool(),

							new TextLabelController(),
							new TextInputController(),
							new ComponentAnimatorTool(),
							new ComponentExpressionTool(),
							new ComponentButtonController(),
							new AngleController(),
							new ArithmeticExpressionController(
									"expression-plus",
									"+",
									"cursors.calculation-plus-1",
									"controllers.expression.plus-1",
									"cursors.calculation-plus-2",
									"controllers.expression.plus-2"
							),
							new ArithmeticExpressionController(
									"expression-minus",
									"-",
									"cursors.calculation-minus-1",
									"controllers.expression.minus-1",
									"cursors.calculation-minus-2",
									"controllers.expression.minus-2"
							),
							new ArithmeticExpressionController(
									"expression-mul",
									"*",
									"cursors.calculation-mul-1",
									"controllers.expression.mul-1",
									"cursors.calculation-mul-2",
									"controllers.expression.mul-2"
							),
							new ArithmeticExpressionController(
									"expression-div",
									"/",
									"cursors.calculation-div-1",
									"controllers.expression.div-1",
									"cursors.calculation-div-2",
									"controllers.expression.div-2"
							),
							new StrokeTool(),
							new TranslationMode(),
							new RotationMode(),
							new ReflectionMode(),
							new HomothetyMode(),
							new TransformationTool(),
							new SelectionTool(),
							new HelpController(),
							new SettingsAction(),
							new PaletteController(createPalette()),
							new PenStyleController(),
							new CirclePointStyleTool(),

							new ShowHideController(),
							new PinController(),
							new SubstituteController(),
							new UnbindPointController(),
							new DeleteAction(),
							new HighlightParentChildController(),
							new TraceController(),
							new UndoRedoController(),
							new CreateMacroAction(),
							new RunMacroTool(),
							new ClipboardController(),
							new ScriptTemplateTool()
					)
			);

			idToBean.put("action-dispatcher", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("workbook")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Brings together the macro library, mode settings, construction defaults and script
			// context. The macro-library branch in turn names global-factory and
			// message-resources.
			Workbook result = new Workbook(
					(DefaultMacroLibrary) getOrCreateBean("macro-library"),
					(ModeSettings) getOrCreateBean("mode-settings"),
					(ConstructionDefaults) getOrCreateBean("construction-defaults"),
					(RhinoScript) getOrCreateBean("scripting-context")
			);
			idToBean.put("workbook", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("view-manager")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Reads the key bindings, the command definitions and the applet-specific command
			// layout from class-path files. It needs workbook, application settings, the command
			// manager template and the main panel, and its two trailing flags are fixed.
			ViewManager result = new ViewManager(
					(Workbook) getOrCreateBean("workbook"),
					(ApplicationSettings) getOrCreateBean("application-settings"),
					(CommandManager) getOrCreateBean("command-manager-template"),
					new ClassResource("/rus/sketchpad/gui/keybindings.xml"),
					new ClassResource("/rus/sketchpad/gui/commands-definition.xml"),
					new ClassResource("/rus/sketchpad/gui/commands-layout.applet.xml"),
					(SketchpadPanel) getOrCreateBean("main-panel"),
					true,
					false
			);
			idToBean.put("view-manager", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		if (id.equals("application")) {
			long t = System.currentTimeMillis();
			log.info("Creating bean " + id + " ");
			// Names nine other ids directly and adds a true flag. The branches for those ids name
			// the rest, such as main-panel, command-manager-template and macro-library.
			SketchpadApplication result = new SketchpadApplication(
					(GlobalFactory) getOrCreateBean("global-factory"),
					(ViewManager) getOrCreateBean("view-manager"),
					(Workbook) getOrCreateBean("workbook"),
					(ActionDispatcher) getOrCreateBean("action-dispatcher"),
					(SettingsStore) getOrCreateBean("settings"),
					(ConstructionDefaults) getOrCreateBean("construction-defaults"),
					(ApplicationSettings) getOrCreateBean("application-settings"),
					(ModeSettings) getOrCreateBean("mode-settings"),
					(RhinoScript) getOrCreateBean("scripting-context"),
					true
			);
			idToBean.put("application", result);
			long now = System.currentTimeMillis();
			log.info("Bean created in "+(now-t)+"ms; application startup time so far = "
					+(now-startedAt));
			return result;
		}
		// An id with no matching branch returns null rather than throwing, so callers must check
		// for it.
		return null;
	}
}

/*
 * Extends the applet initializer with the beans a stand-alone program needs, building each on
 * demand from its id. createBean first asks createApplicationBean; a null from it means the id is
 * not program-specific, and the applet parent builds it. Beans made here are stored in idToBean
 * and their build time is logged. Dependencies are obtained through getOrCreateBean inside each
 * branch, so asking for "application" also requests the view manager, settings, dispatcher and the
 * other beans its constructor takes. Settings and the macro library live in a folder under the
 * user's home and are seeded from bundled defaults when missing.
 */
package rus.sketchpad.gui.initializers.impl;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandManager;

import app.action.ActionDispatcher;
import app.resource.ClassResource;
import app.resource.ResourceFactory;
import app.settings.ApplicationSettings;
import app.settings.ConstructionDefaults;
import app.settings.SettingsStore;
import macro.DefaultMacroLibrary;
import persistence.DocumentStore;
import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.control.impl.controllers.LoadController;
import rus.sketchpad.global.GlobalFactory;
import rus.sketchpad.global.ModeSettings;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.global.ViewManager;
import rus.sketchpad.global.Workbook;
import rus.sketchpad.gui.AppFrame;
import rus.sketchpad.gui.SketchpadPanel;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.helpers.scripting.rhino.RhinoScript;

/**
 * Бины самостоятельной программы: те же, что у апплета, кроме настроек пользователя,
 * режима редактора, раскладки команд программы, файловых команд и главного окна.
 */
public class FastApplicationInitializer extends FastAppletInitializer {
	private static final Log log = LogFactory.getLog(FastApplicationInitializer.class);

	/** Папка пользователя, где программа хранит свои файлы */
	private static final String USER_FOLDER = ".1CMathKit20";
	/** Файл настроек пользователя */
	private static final String SETTINGS_FILE = "settings.xml";
	/** Настройки по умолчанию */
	private static final String DEFAULT_SETTINGS = "/resources/default-settings.xml";
	/** Файл общей библиотеки макросов пользователя */
	private static final String MACRO_FILE = "macro.mcr";
	/** Библиотека макросов по умолчанию */
	private static final String DEFAULT_MACROS = "/resources/macro.mcr";

	public FastApplicationInitializer() {
		super("application");
	}

	@Override
	protected Map createPalette() {
		return new FastApplicationInitializerClosure(this);
	}

	@Override
	protected Object createBean(String id) throws Exception {
		long t = System.currentTimeMillis();
		Object result = createApplicationBean(id);
		// Ids not handled here go to the applet parent; this method then neither stores nor times
		// them itself.
		if (result == null) return super.createBean(id);
		idToBean.put(id, result);
		long now = System.currentTimeMillis();
		// Logs this bean's time and the time since startedAt: t=1000, now=1040 and startedAt=200
		// give 40ms and 840ms; the 40ms includes dependencies built inside createApplicationBean.
		log.info("Bean " + id + " created in " + (now - t) + "ms; application startup time so far = "
				+ (now - startedAt));
		return result;
	}

	private Object createApplicationBean(String id) throws Exception {
		// Settings are read from settings.xml in the user folder, copied from the bundled defaults
		// first if the file is missing.
		if (id.equals("settings")) {
			return new SettingsStore(
					new DocumentStore(ResourceFactory.forFile(getUserFile(SETTINGS_FILE, DEFAULT_SETTINGS))),
					(GlobalFactory) getOrCreateBean("global-factory"));
		}
		if (id.equals("macro-library")) {
			// The message-resources bean is requested, with the result discarded, so it exists
			// before the macro library is constructed.
			getOrCreateBean("message-resources");
			return new DefaultMacroLibrary(
					(GlobalFactory) getOrCreateBean("global-factory"),
					ResourceFactory.forFile(getUserFile(MACRO_FILE, DEFAULT_MACROS)));
		}
		if (id.equals("mode-settings")) {
			return new ModeSettings(true);
		}
		if (id.equals("action-dispatcher")) {
			// Starts from the dispatcher the applet parent builds, then sets its controllers to
			// the program's file commands (new, open, save, save-as, exit) and the
			// export-as-applet controller.
			ActionDispatcher result = (ActionDispatcher) super.createBean(id);
			result.setActionControllers(Arrays.asList(
					new LoadController("new"),
					new LoadController("open"),
					new LoadController("save"),
					new LoadController("save-as"),
					new LoadController("exit"),
					new ExportAsAppletController()));
			return result;
		}
		if (id.equals("view-manager")) {
			// The view manager gets the program's own command layout file,
			// commands-layout.application.xml, alongside the shared key bindings and command
			// definitions.
			return new ViewManager(
					(Workbook) getOrCreateBean("workbook"),
					(ApplicationSettings) getOrCreateBean("application-settings"),
					(CommandManager) getOrCreateBean("command-manager-template"),
					new ClassResource("/rus/sketchpad/gui/keybindings.xml"),
					new ClassResource("/rus/sketchpad/gui/commands-definition.xml"),
					new ClassResource("/rus/sketchpad/gui/commands-layout.application.xml"),
					(SketchpadPanel) getOrCreateBean("main-panel"),
					true,
					false);
		}
		if (id.equals("application")) {
			// Assembles the application object from the other beans; each is fetched through
			// getOrCreateBean, so requesting "application" reaches all of them.
			return new SketchpadApplication(
					(GlobalFactory) getOrCreateBean("global-factory"),
					(ViewManager) getOrCreateBean("view-manager"),
					(Workbook) getOrCreateBean("workbook"),
					(ActionDispatcher) getOrCreateBean("action-dispatcher"),
					(SettingsStore) getOrCreateBean("settings"),
					(ConstructionDefaults) getOrCreateBean("construction-defaults"),
					(ApplicationSettings) getOrCreateBean("application-settings"),
					(ModeSettings) getOrCreateBean("mode-settings"),
					(RhinoScript) getOrCreateBean("scripting-context"),
					false);
		}
		if (id.equals("main-frame")) {
			AppFrame result = new AppFrame();
			// The frame is registered as the root frame right after creation, before the panel and
			// window listener are attached.
			SwingHelper.setRootFrame(result);
			// главная панель кладётся в окно до создания бина "application",
			// чтобы ViewManager нашёл окно и построил меню и панели инструментов
			result.getContentPane().add((SketchpadPanel) getOrCreateBean("main-panel"), BorderLayout.CENTER);
			// Closing the window does nothing by itself; close requests are left to the
			// dispatcher's window listener added on the next line.
			result.setDefaultCloseOperation(AppFrame.DO_NOTHING_ON_CLOSE);
			result.addWindowListener(((ActionDispatcher) getOrCreateBean("action-dispatcher")).getWindowListener());
			return result;
		}
		// null tells createBean to defer to the applet parent.
		return null;
	}

	/**
	 * Файл пользователя (настройки, библиотека макросов); при первом запуске заполняется содержимым по умолчанию.
	 */
	private static File getUserFile(String name, String defaults) throws Exception {
		// The path is <user home>/.1CMathKit20/<name>; for example, the settings file is
		// .1CMathKit20/settings.xml under the home folder.
		File folder = new File(System.getProperty("user.home"), USER_FOLDER);
		File file = new File(folder, name);
		// An existing file is returned untouched, so user changes survive restarts; only a missing
		// file is seeded.
		if (!file.exists()) {
			log.info("Creating user file " + file);
			folder.mkdirs();
			InputStream in = new ClassResource(defaults).getInputStream();
			// The nested try blocks close the output and then the input even when copying fails,
			// and the input is still closed if opening the output fails.
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					Utils.copyStream(in, out);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
		return file;
	}
}

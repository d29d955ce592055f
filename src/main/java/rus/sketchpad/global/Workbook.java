package rus.sketchpad.global;

import sheet.Sheet;

import macro.MacroGroup;
import macro.MacroLibrary;

import org.jdom.Document;
import org.jdom.Content;
import org.jdom.Element;

import dom.events.EventTarget;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptingException;

import app.event.ListenerTarget;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.TeX.util.TeXFormulaRenderer;
import rus.sketchpad.gui.dialogs.Preset;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.ObjectRegistry;
import rus.sketchpad.helpers.scripting.rhino.WorkbookScriptHost;
import rus.sketchpad.view.Dialogs;
import rus.sketchpad.view.ScaledSpace;

import app.settings.ConstructionDefaults;
import app.settings.NodeReader;
import app.settings.Codec;
import app.settings.NodeWriter;
import app.settings.ValueCodec;
import app.settings.StorageException;
import app.settings.VersionAttributes;

import org.jdom.input.SAXBuilder;

import persistence.SimpleNode;

import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Workbook
 * --------
 *
 * Workbook hold list of ISheets
 *
 */
public final class Workbook implements IWorkbook {

  static final Log log = LogFactory.getLog(Workbook.class);

  public static final String DEFAULT_SCRIPT = "";

  private final MacroLibrary macroLibrary;

  private final ModeSettings modeSettings;

  private final ConstructionDefaults constructionDefaults;

  private IApplicationGlobal application;

  private ScriptingContext scriptingContext;

  private boolean modified = false;
  private ContentSource resource = null;

  private final List sheets = new ArrayList(10);
  /**
   * This is a live read-only view that reflects every later change to sheets.
   */
  private final List immutableSheets = Collections.unmodifiableList(sheets);

  private ISheet activeSheet = null;

  private int pageNum = 1;

  private Element commandsElement = null;

  private final ScriptingContext parentContext;

  private Preset exportPreset = null;


  public Preset getExportPreset() {
    return exportPreset;
  }

  public void setExportPreset(final Preset exportPreset) {
    this.exportPreset = exportPreset;
  }

  /**
   * Create a workbook; call setApplication to get access to Application and to add the first sheet.
   *
   * @param constructionDefaults defaults
   */
  public Workbook(final MacroLibrary macroLibrary, final ModeSettings modeSettings, final ConstructionDefaults constructionDefaults, final ScriptingContext parentContext) {

    this.macroLibrary = macroLibrary;
    // Field initializers run before this constructor body, so macroLibraryListener, scriptListener
    // and both listener lists already exist here even though they are declared further down.
    this.macroLibrary.addChangeListener(macroLibraryListener);
    this.macroLibrary.getLocalGroup().addChangeListener(macroLibraryListener);

    this.modeSettings = modeSettings;

    this.constructionDefaults = constructionDefaults;

    this.parentContext = parentContext;

    // create our own context for scripting - delegating to parent
    this.scriptingContext = parentContext.createChild(new WorkbookScriptHost(this));
    this.scriptingContext.setName("workbook");
    this.scriptingContext.setScriptSource(ScriptSource.EMPTY_JAVASCRIPT);
    this.scriptingContext.addChangeListener(this.scriptListener);

    log.debug("Workbook.new");
  }


  public void setApplication(final IApplicationGlobal app) {

    if (application != null) {
      throw new IllegalStateException("Application was already set");
    }

    // The application must be stored before clear(), because clearImpl() calls
    // application.refresh() and createSheet() asks the application for its view manager.
    this.application = app;

    clear(); //add new page and init scripting

    log.info("Workbook.setApplication");
  }

  /** Script execution part ---------------------------------------------- */

  /**
   * @CAUTION must be final! it is referenced from constructor!
   */
  private final ChangeListener scriptListener = new ChangeListener() {

    public void stateChanged(final ChangeEvent e) {
      executeScript();
    }
  };

  /**
   * Script errors are shown in a dialog and swallowed, so callers such as load() and clear() go
   * on; other runtime exceptions propagate.
   */
  final void executeScript() {
    try {
      this.scriptingContext.evaluate();
    }
    catch (final ScriptingException se) {
      Dialogs.showScriptError(SketchpadResources.formatMessage("invalid-script.workbook", this), se);
    }
  }

  /**
   * @return Context for running workbook scripts
   */
  public ScriptingContext getScriptingContext() {
    if (scriptingContext == null) {
      throw new IllegalStateException(
          "Workbook is not fully initialized, scripting is not accessible yet. The setApplication() should be called first");
    }
    return this.scriptingContext;
  }

  /** Modification state */

  public boolean isModified() {
    return modified;
  }

  public void setModified(final boolean modified) {
    // Listeners are notified only on a real change of the flag.
    if (modified != this.modified) {
      this.modified = modified;
      this.changeListeners.fireDataChanged();
    }
  }

  public void setSource(final ContentSource source) {
    // While no source is set, every call fires, including setSource(null); an equal source fires
    // nothing.
    if (this.resource == null || !this.resource.equals(source)) {
      this.resource = source;
      this.changeListeners.fireDataChanged();
    }
  }

  public ContentSource getSource() {
    return resource;
  }

  /** Sheets functionality ----------------------------------------------- */

  /**
   * Immutable representation of a list with workbook sheets.
   *
   * Do not change the content of list, unexpected things may happen. In case you need to create
   * separate list of sheets - to create a filtered view of sheets or something like this - create
   * new list from existing and then alter it.
   *
   * @return list
   */
  public List getSheets() {
    return this.immutableSheets;
  }

  /**
   * Create blank sheet, with resonable default scalespace (1.0!!!) constructionsettings and
   * ScriptingContext
   *
   * @return new Sheet
   */
  public ISheet createSheet() {
    // This space spans -1..1 on both axes at scale 1.0.
    final ScaledSpace defaultSpace = new ScaledSpace(new Rectangle(-1, -1, 2, 2), 1.0d);
    // setApplication() must have been called first, because the template setup below reads the
    // application's view manager.
    final Sheet page = new Sheet(this, defaultSpace, Color.WHITE, false, false, this.scriptingContext, ScriptSource.EMPTY_JAVASCRIPT);

    // apply our construction defaults
    this.constructionDefaults.getSheetTemplate().setup(page, this.getApplication().getViewManager());

    // place the view's top left corner at the space origin
    page.setViewTopLeftCorner(defaultSpace.toVector(0.0d, 0.0d));

    return page;
  }

  /**
   * Set the default title for sheet, set up change listening and add listener to fire lists changes
   * events.
   *
   * @param sheet
   */
  public void addSheet(final ISheet sheet) {

    // The sheet is already in the list when nextUniqueName() scans it; its own null title never
    // matches a candidate.
    this.sheets.add(sheet);

    if (sheet.getTitle() == null) {
      sheet.setTitle(nextUniqueName());
    }

    sheet.addChangeListener(this.sheetListener);

    setModified(true);

    this.sheetsListeners.fireSheetListChanged();

    // The first sheet in an empty workbook becomes active, and listeners hear about the list
    // change before the activation.
    if (this.sheets.size() == 1) {
      setActiveSheet(sheet);
    }

  }

  /**
   * Returns title of the next sheet that can be added, a title not used by any sheet yet. Used by
   * addSheet in case the sheet has no title.
   *
   * @return string that have not yet title of an existing sheet title
   */
  private String nextUniqueName() {
    String candidate;
    boolean inList;
    // Example: with pageNum 1 and titles for numbers 1 and 2 already present, candidates 1, 2 and
    // 3 are tried, the name for 3 is returned and pageNum is left at 4. Numbers are not reused
    // until clearImpl() resets pageNum to 1.
    do {
      // find "next" number - we assume the page numbers only grow
      candidate = SketchpadResources.formatMessage("global.workbook.sheetname", new Integer(this.pageNum++));
      inList = false;
      final Iterator i = this.sheets.iterator();
      while (i.hasNext()) {
        final ISheet s = (ISheet) i.next();
        if (candidate.equals(s.getTitle())) {
          inList = true;
          break;
        }
      }
    } while (inList); // as long we have the same name in list's

    return candidate;

  }

  /**
   * Insert sheet into worbbook at given position. Doesn't change title and don't set default name
   * if no title.
   *
   * @param sheet
   * @param position
   */
  public void insertSheet(final ISheet sheet, final int position) {
    if (this.sheets.contains(sheet)) {
      throw new IllegalArgumentException("Sheet " + sheet + " already in list - remove first");
    }

    this.sheets.add(position, sheet);

    sheet.addChangeListener(this.sheetListener);

    setModified(true);

    this.sheetsListeners.fireSheetListChanged();

    if (this.sheets.size() == 1) {
      setActiveSheet(sheet);
    }
  }


  /**
   * Active sheets changed will be if this sheet was active.
   *
   * @param sheet
   */
  public void removeSheet(final ISheet sheet) {

    // Nothing happens when the sheet is not in this workbook.
    if (this.sheets.remove(sheet)) {
      final boolean removedActive = this.activeSheet == sheet;

      sheet.removeChangeListener(this.sheetListener);
      // notify the sheet's event listeners before destroying it
      sheet.getEventTarget().dispatchUnload(sheet);
      // now disconnect locals
      sheet.destroy();

      setModified(true);

      // we leave us always some sheet
      if (this.sheets.isEmpty()) {
        // As the only sheet, the new one is activated by addSheet(), so setActiveSheet(0) below
        // finds it already active.
        this.addSheet(this.createSheet());
      }

      this.sheetsListeners.fireSheetListChanged();

      if (removedActive) {
        this.setActiveSheet(0);
      }
    }
  }

  /**
   * Active sheets changed will be if this sheet was active.
   *
   * @param index
   * @return removed sheet
   */
  public ISheet removeSheet(final int index) {

    // Unlike removeSheet(ISheet), this neither dispatches unload nor destroys the sheet; the
    // caller gets it back intact. An index out of range throws IndexOutOfBoundsException.
    final ISheet s = (ISheet) this.sheets.remove(index);

    if (s != null) {
      final boolean removedActive = this.activeSheet == s;

      s.removeChangeListener(this.sheetListener);
      setModified(true);

      // we leave us always some sheet
      if (this.sheets.isEmpty()) {
        this.addSheet(this.createSheet());
      }

      this.sheetsListeners.fireSheetListChanged();

      if (removedActive) {
        this.setActiveSheet(0);
      }
    }

    return s;
  }

  /** Active Sheet ---------------------------------------------- */

  public ISheet getActiveSheet() {
    return this.activeSheet;
  }

  public int getActiveSheetIndex() {
    // Returns -1 when no sheet is active.
    return this.sheets.indexOf(this.activeSheet);
  }

  public void setActiveSheet(final ISheet sheet) {

    if (this.activeSheet != sheet) {
      // This also rejects null once some sheet is active.
      if (this.sheets.contains(sheet) == false) {
        throw new IllegalArgumentException("Given sheet " + sheet + " is not contained in workbook. Add it first");
      }

      final ISheet old = this.activeSheet;
      this.activeSheet = sheet;
      // Switching sheets counts as a modification of the workbook.
      setModified(true);

      this.sheetsListeners.fireActiveSheetChanged(old, this.activeSheet);


      // now send to javascript "focus" and "blur" events
      if (old != null) {
        // Blur goes to the old sheet first, then focus to the new one; each event carries the
        // other sheet as its related target.
        old.getEventTarget().dispatchRelatedEvent("blur", this.activeSheet.getEventTarget());
        this.activeSheet.getEventTarget().dispatchRelatedEvent("focus", old.getEventTarget());
      }
      else {
        this.activeSheet.getEventTarget().dispatchRelatedEvent("focus", (EventTarget) null);
      }
    }
  }

  public ISheet setActiveSheet(final int index) {
    final ISheet sheet = (ISheet) this.sheets.get(index);
    setActiveSheet(sheet);
    return sheet;
  }


  /** Management components ------------------------------------------------ */

  public MacroLibrary getMacroLibrary() {
    return this.macroLibrary;
  }

  public ModeSettings getModeSettings() {
    return this.modeSettings;
  }

  public ConstructionDefaults getConstructionDefaults() {
    return this.constructionDefaults;
  }

  public IApplicationGlobal getApplication() {
    return this.application;
  }


  private final SheetsListenersList sheetsListeners = new SheetsListenersList();

  public void addWorkbookSheetsListener(final IWorkbookSheetListener listener) {
    this.sheetsListeners.add(listener);
  }

  public void removeWorkbookSheetsListener(final IWorkbookSheetListener listener) {
    this.sheetsListeners.remove(listener);
  }

  static final class SheetsListenersList {

    private IWorkbookSheetListener[] listeners;

    private int actualSize;

    public SheetsListenersList() {
      this(5);
    }

    public SheetsListenersList(final int startSize) {
      if (startSize <= 0) {
        throw new IllegalArgumentException("size should be > 0");
      }

      this.listeners = new IWorkbookSheetListener[startSize];
      this.actualSize = 0;
    }

    public void fireSheetListChanged() {
      for (int i = 0; i < this.actualSize; i++) {
        this.listeners[i].sheetListChanged();
      }
    }

    public void fireActiveSheetChanged(final ISheet oldActive, final ISheet newActive) {
      for (int i = 0; i < this.actualSize; i++) {
        this.listeners[i].activeSheetChanged(oldActive, newActive);
      }
    }

    public void add(final IWorkbookSheetListener listener) {
      if (listener == null) {
        throw new IllegalArgumentException("Listener can't be null!");
      }

      for (int i = 0; i < this.actualSize; i++) {
        final IWorkbookSheetListener c = this.listeners[i];
        // Listeners are compared by identity; a repeated add is logged and ignored, so each
        // listener is notified once per event.
        if (c == listener) {
          log.warn("repeated add:" + c);
          return;
        }
      }

      this.ensureCapacity(this.actualSize + 1);

      this.listeners[this.actualSize++] = listener;
    }

    public boolean remove(final IWorkbookSheetListener listener) {
      for (int i = 0; i < this.actualSize; i++) {
        if (this.listeners[i] == listener) {
          remove(i);
          return true;
        }
      }
      return false;
    }

    public void clear() {
      Arrays.fill(this.listeners, null);
      this.actualSize = 0;
    }

    private void remove(final int index) {
      final int numMoved = this.actualSize - index - 1;
      if (numMoved > 0) {
        System.arraycopy(this.listeners, index + 1, this.listeners, index, numMoved);
      }
      // The freed last slot is nulled so the removed listener is no longer referenced from the
      // array.
      this.listeners[--this.actualSize] = null;
    }

    private void ensureCapacity(final int minCapacity) {
      if (minCapacity > this.listeners.length) {
        // The array grows to twice the needed size: with the default 5 slots, the sixth add yields
        // an array of 12.
        final IWorkbookSheetListener[] biggerlist = new IWorkbookSheetListener[minCapacity * 2];
        System.arraycopy(this.listeners, 0, biggerlist, 0, this.actualSize);
        this.listeners = biggerlist;
      }
    }

  }

  static final class ChangeListenersList {

    private IWorkbookChangeListener[] listeners;

    private int actualSize;

    public ChangeListenersList() {
      this(5);
    }

    public ChangeListenersList(final int startSize) {
      if (startSize <= 0) {
        throw new IllegalArgumentException("size should be > 0");
      }

      this.listeners = new IWorkbookChangeListener[startSize];
      this.actualSize = 0;
    }

    public void fireDataChanged() {
      for (int i = 0; i < this.actualSize; i++) {
        this.listeners[i].dataChanged();
      }
    }


    public void fireGuiRecofigured() {
      for (int i = 0; i < this.actualSize; i++) {
        this.listeners[i].guiRecofigured();
      }
    }

    public void add(final IWorkbookChangeListener listener) {
      if (listener == null) {
        throw new IllegalArgumentException("Listener can't be null!");
      }

      for (int i = 0; i < this.actualSize; i++) {
        // Repeated adds are ignored silently here, compared by identity.
        if (this.listeners[i] == listener) {
          return;
        }
      }
      this.ensureCapacity(this.actualSize + 1);
      this.listeners[this.actualSize++] = listener;
    }

    public boolean remove(final IWorkbookChangeListener listener) {
      for (int i = 0; i < this.actualSize; i++) {
        if (this.listeners[i] == listener) {
          remove(i);
          return true;
        }
      }
      return false;
    }

    public void clear() {
      Arrays.fill(this.listeners, null);
      this.actualSize = 0;
    }

    private void remove(final int index) {
      final int numMoved = this.actualSize - index - 1;
      if (numMoved > 0) {
        System.arraycopy(this.listeners, index + 1, this.listeners, index, numMoved);
      }
      this.listeners[--this.actualSize] = null;
    }

    private void ensureCapacity(final int minCapacity) {
      if (minCapacity > this.listeners.length) {
        final IWorkbookChangeListener[] biggerlist = new IWorkbookChangeListener[minCapacity * 2];
        System.arraycopy(this.listeners, 0, biggerlist, 0, this.actualSize);
        this.listeners = biggerlist;
      }
    }

  }

  private final ListenerTarget eventSupport = new ListenerTarget(this, new String[]{"load", "unload", "change"});

  /** Listeners ------------------------------------------------- */

  private final ChangeListener sheetListener = new SheetListener(this);

  private final ChangeListener macroLibraryListener = new WorkbookClosure(this);

  public void addWorkbookChangeListener(final IWorkbookChangeListener listener) {
    this.changeListeners.add(listener);
  }

  public void removeWorkbookChangeListener(final IWorkbookChangeListener listener) {
    this.changeListeners.remove(listener);
  }

  private final ChangeListenersList changeListeners = new ChangeListenersList();

  public void save(final ContentSource to, final Codec codec) throws IOException, StorageException {

    // The source and modified flag change only after the write succeeds; if saveAs throws, both
    // stay as they were.
    this.saveAs(to, codec);

    setSource(to);

    setModified(false);
  }

  /**
   * Writes the workbook without touching its source or modified flag; the writer is closed even
   * when output fails.
   */
  public void saveAs(final ContentSource to, final Codec codec) throws IOException, StorageException {

    final Element xmlElement = new Element("workbook");

    // namespace and version are stored on the root element
    xmlElement.setNamespace(ValueCodec.NAMESPACE);
    VersionAttributes.storeVersion(xmlElement);

    final SimpleNode node = new SimpleNode();

    final NodeWriter nodeWriter = ValueCodec.createWriter(node, codec);

    if (this.exportPreset != null) {
      this.exportPreset.save(nodeWriter.openChild("export-preset"));
    }

    // save local macros
    nodeWriter.openChild("local-macros").put(this.macroLibrary.getLocalGroup());

    // save script
    nodeWriter.openChild("script").put(this.scriptingContext.getScriptSource());

    // save workbook listeners settings
    this.eventSupport.save(nodeWriter.openChild("listeners"));

    // save active sheet index
    nodeWriter.openChild("active-sheet").putInt(this.getActiveSheetIndex());

    // save workbook list of pages
    nodeWriter.openChild("sheets").put(this.sheets);

    // write exported content to xml node
    ValueCodec.writeNode(node, xmlElement);


    if (this.commandsElement != null) {
      // A JDOM element can have only one parent, so a clone is added; the stored commands element
      // is left untouched and can be saved again.
      xmlElement.addContent((Content) this.commandsElement.clone());
    }

    // write xml element to file

    final Writer writer = to.getWriter();
    try {
      final XMLOutputter xmlWriter = new XMLOutputter(Format.getPrettyFormat());
      xmlWriter.output(new Document(xmlElement), writer);
    }
    finally {
      if (writer != null) {
        writer.close();
      }
    }

  }

  public void load(final ContentSource from, final Codec codec) throws Exception {

    try {

      final Reader reader = from.getReader();

      final Document document;
      try {
        final SAXBuilder builder = new SAXBuilder();
        // With this feature set, any document carrying a DOCTYPE declaration fails to parse.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        document = builder.build(reader);
      }
      finally {
        reader.close();
      }


      // The source is set directly without firing; the single notification below covers the new
      // source either way.
      resource = from;

      load(document, codec);

      // setModified(false) already fires dataChanged when the flag flips; otherwise it is fired
      // explicitly so listeners still see the new source.
      if (this.modified) {
        setModified(false);
      }
      else {
        this.changeListeners.fireDataChanged(); // to dispatch the RESOURCE CHANGES!
      }

    }
    catch (final Exception e) {
      // Any Exception while reading or loading resets the workbook through clear() to one blank
      // sheet with no source before it is rethrown. Other Throwables are wrapped in a
      // RuntimeException without that reset.
      clear();
      throw e;
    }
    catch (final Throwable t) {
      throw new RuntimeException(t);
    }
  }


  private void load(final Document document, final Codec codec) throws Exception {

    // Unload goes out before the current sheets are destroyed.
    this.eventSupport.dispatchUnload(this);

    clearImpl();

    final Element workbookElement = document.getRootElement();

    // warn on a different version, but go on loading
    final String version = VersionAttributes.readVersion(workbookElement);
    // Only this exact version string passes silently; any other value, including null, logs a
    // warning and loading continues.
    if (!"2.0.0.4".equals(version)) {
      log.warn("Old file version: " + version + " when current is " + "2.0.0.4");
    }

    final NodeReader reader;
    if (this.modeSettings.isEditorMode() == false) {
      reader = ValueCodec.load(workbookElement, codec, new ObjectRegistry());
    }
    else {
      reader = ValueCodec.load(workbookElement, codec);
    }

    // The commands element is read before detaching; it stays a child of the detached root and is
    // kept through setCommandsElement() below.
    final Element oldCommands = workbookElement.getChild("commands");
    workbookElement.detach();

    NodeReader child = null;

    // register workbook and scripting context to be used for linking with contexts

    reader.set("workbook", this);
    // This runs after clearImpl(), so objects read from the file are linked to the freshly created
    // context, not the detached one.
    reader.set("scripting-context", scriptingContext);

    final MacroGroup localGroup = (MacroGroup) reader.getChild("local-macros").getObject();
    this.macroLibrary.setLocalGroup(localGroup);

    child = reader.getChild("export-preset");
    if (child != null) {
      try {
        this.exportPreset = Preset.loadFromNode(child);
      }
      catch (final StorageException e) {
        // An unreadable preset is dropped rather than failing the whole load.
        this.exportPreset = null;
      }
    }
    else {
      this.exportPreset = null;
    }

    // workbook script must be loaded before the sheets!
    final ScriptSource script = ScriptSource.read(reader.getChild("script"));
    this.scriptingContext.setScriptSource(script);

    // "listeners"
    this.eventSupport.load(reader.getChild("listeners"));

    // run workbooks scripts
    this.executeScript();

    final List loadedSheets = (List) reader.getChild("sheets").getObject();

    // Loaded sheets keep their stored titles; unlike addSheet(), nothing is renamed, marked
    // modified or activated per sheet.
    this.sheets.addAll(loadedSheets);
    final Iterator i = loadedSheets.iterator();
    while (i.hasNext()) {
      ((ISheet) i.next()).addChangeListener(this.sheetListener);
    }

    // An empty sheet list or a saved index of -1 (no active sheet) makes setActiveSheet(int)
    // throw, which the public load() turns into a clear().
    final int activeIndex = reader.getChild("active-sheet").getInt(0);

    // fire GUI update
    this.sheetsListeners.fireSheetListChanged();
    this.setActiveSheet(activeIndex);

    // set commands elements to be backuped - it's set always even if it's null
    setCommandsElement(oldCommands);

    // fire events!!
    this.eventSupport.dispatchLoad(this);
  }


  public void clear() {
    // Unload is dispatched while the old sheets still exist.
    this.eventSupport.dispatchUnload(this);

    // now clean resources up
    clearImpl();

    // Add new Clean MacroLibrary with the new Local Group
    final MacroGroup localGroup = this.macroLibrary.createLocalGroup();
    this.macroLibrary.setLocalGroup(localGroup);

    // run the clean script
    executeScript();

    // add an empty sheet - so we have allways one
    addSheet(createSheet());

    // This may set modified to true, so it has to come before setModified(false) below.
    setCommandsElement(null);

    setSource(null);
    setModified(false);

    this.eventSupport.dispatchLoad(this);
  }


  /**
   * Does not dispatch the unload event - callers (clear() or load()) do that.
   */
  private void clearImpl() {

    // first we delete sheets not to delete em after we deteach
    final Iterator iter = this.sheets.iterator();
    while (iter.hasNext()) {
      final ISheet sheet = (ISheet) iter.next();
      sheet.removeChangeListener(this.sheetListener);
      sheet.destroy();
      // Removing through the iterator keeps the list iteration valid.
      iter.remove();
    }

    final ISheet oldActive = this.activeSheet;

    this.activeSheet = null;
    // Sheet numbering restarts for the next unnamed sheet.
    this.pageNum = 1;

    // dispose current context and recreate it with new script source
    this.scriptingContext.detach();

    application.refresh();

    // Listeners see the old active sheet replaced by null.
    this.sheetsListeners.fireActiveSheetChanged(oldActive, this.activeSheet);

    // create our own context for scripting - delegation to parent
    this.scriptingContext = this.parentContext.createChild(new WorkbookScriptHost(this));
    this.scriptingContext.setScriptSource(ScriptSource.EMPTY_JAVASCRIPT);
    this.scriptingContext.setName("workbook");
    this.scriptingContext.addChangeListener(this.scriptListener);

    // clean events
    this.eventSupport.clear();

    // flush formula cache
    TeXFormulaRenderer.clearCache();
  }


  public Element getCommandsElement() {
    return this.commandsElement;
  }


  public void setCommandsElement(final Element commandsElement) {
    // Setting null over null changes nothing and leaves the modified flag alone; any other call
    // marks the workbook modified, even when the same element is set again. The GUI event fires in
    // every case.
    if (this.commandsElement != null || commandsElement != null) {
      this.commandsElement = commandsElement;
      if (this.commandsElement != null && this.modeSettings.canLoadCommands()) {
        // commands are not executed here
      }
      this.setModified(true);
    }
    this.changeListeners.fireGuiRecofigured();
  }


  public ListenerTarget getEventTarget() {
    return this.eventSupport;
  }


}

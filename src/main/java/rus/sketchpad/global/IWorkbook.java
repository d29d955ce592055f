/*
 * Collection of sheets with one active sheet, saved and loaded through a content source and codec.
 * It also holds a macro library, a commands element, an export preset, mode settings and
 * construction defaults. Sheets can be added, inserted at a position, or removed by object or
 * position, and listeners are told of changes to the sheet list and to the workbook.
 */
package rus.sketchpad.global;

import macro.MacroLibrary;

import org.jdom.Element;

import dom.events.EventTargetSource;

import app.sketchpad.scripting.ScriptingContextHolder;

import java.io.IOException;
import java.util.List;

import rus.sketchpad.gui.dialogs.Preset;
import rus.sketchpad.helpers.ContentSource;

import app.settings.Codec;
import app.settings.ConstructionDefaults;
import app.settings.StorageException;

public interface IWorkbook extends EventTargetSource, ScriptingContextHolder {
    public static final String WORKBOOK_CONTEXT_KEY = "workbook";
    public static final String SCRIPTING_CONTEXT_KEY = "scripting-context";

    public void setApplication(IApplicationGlobal application);

    /**
     * save and saveAs may fail with IOException or StorageException, while load declares any
     * Exception.
     */
    public void save(ContentSource source, Codec codec) throws IOException, StorageException;
    public void saveAs(ContentSource source, Codec codec) throws IOException, StorageException;
    public void load(ContentSource source, Codec codec) throws Exception;
    public void clear();
    public boolean isModified();

    public ContentSource getSource();
    public List getSheets();
    public ISheet createSheet();
    public void addSheet(ISheet sheet);
    public void insertSheet(ISheet sheet, int position);
    public void removeSheet(ISheet sheet);
    /**
     * Removal by position returns the removed sheet, unlike removal by object.
     */
    public ISheet removeSheet(int position);
    public ISheet getActiveSheet();
    public int getActiveSheetIndex();
    public void setActiveSheet(ISheet sheet);
    /**
     * The position overload returns an ISheet, unlike the object overload, which returns nothing.
     */
    public ISheet setActiveSheet(int position) ;

    public MacroLibrary getMacroLibrary();
    public IApplicationGlobal getApplication();

    public void addWorkbookSheetsListener(IWorkbookSheetListener listener);
    public void removeWorkbookSheetsListener(IWorkbookSheetListener listener);
    public void addWorkbookChangeListener(IWorkbookChangeListener listener);
    public void removeWorkbookChangeListener(IWorkbookChangeListener listener);
    public Element getCommandsElement();
    public void setCommandsElement(Element commandsElement);

    public void setSource(ContentSource source);

    public ModeSettings getModeSettings();
    public ConstructionDefaults getConstructionDefaults();

    public Preset getExportPreset();
    public void setExportPreset(Preset preset);
}

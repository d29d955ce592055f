/*
 * Base class for sheet plugins that run through a SheetController. initialize stores the
 * controller and registers a command under the plugin's type ID, attach only stores it, and detach
 * clears it. Every accessor reaches the application through that stored controller, so it works
 * only between attach and detach.
 */
package app.action;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.view.EditorView;
import app.command.SimpleCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.Releasable;
import app.sketchpad.controller.SheetController;
import app.sketchpad.controller.SheetPlugin;

/**
 * Базовый контролер действий, работающий через SheetController.
 */

public abstract class ActionController implements Releasable, SheetPlugin {
    /**
     * This is the key ActionDispatcher uses to look up this plugin when an action binding names
     * it.
     */
    protected final String typeID;
    /**
     * This field is read by every accessor below, so after detach those calls have no controller
     * to go through.
     */
    protected SheetController sheetController;
    /**
     * This flag is passed as the lazy flag to each createContext call made by beginTransaction,
     * and it starts out true.
     */
    protected boolean lazyTransaction = true;

/**
 * @param typeID    - наименование типа контролера
 */

    public ActionController(final String typeID) {
	this.typeID = typeID;
    }

    public String getTypeID() {
	return typeID;
    }

    public void initialize(final IApplicationGlobal ag, final SheetController sc) {
	this.sheetController = sc;
	// registerWithDispatcher reads sheetController through getActionDispatcher, so the field has
	// to be assigned first.
	registerWithDispatcher();
    }

    public void attach(final IApplicationGlobal ag, final SheetController sc) {
	this.sheetController = sc;
    }

    public void detach() {
	sheetController = null;
    }

    protected void registerWithDispatcher() {
	SimpleCommand.createSimple(getActionDispatcher(), getTypeID());
    }

  /**
   * Сообщение, что кто то хочет забрать транзакцию.
   * От этого нужно отказаться.
   *
   */
    public boolean release() {
	// Returning false makes ActionDispatcher.createContext throw when another requester asks for
	// the sheet's transaction while this controller owns it.
	return false;
    }

    public IApplicationGlobal getApplication() {
	return sheetController.getApplication();
    }

    protected UndoTransaction beginTransaction(ISheet sheet){
	// Before the new transaction is created, any transaction already active on the sheet's undo
	// manager is asked to release.
	return sheetController.createContext(sheet, this, lazyTransaction);
    }

    protected SheetController getActionDispatcher() {
	return sheetController;
    }

    protected EditorView getViewCanvas() {
	return getApplication().getViewManager().getViewCanvas();
    }

    public ISheet getActiveSheet() {
	return getApplication().getWorkbook().getActiveSheet();
    }

    protected IWorkbook getWorkbook() {
	return getApplication().getWorkbook();
    }

  public boolean isLazyTransaction() {
        return lazyTransaction;
    }

  public void setLazyTransaction(boolean lazyTransaction) {
        this.lazyTransaction = lazyTransaction;
    }

}

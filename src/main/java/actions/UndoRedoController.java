/*
 * Runs undo and redo on the active sheet's undo manager and keeps the undo and redo buttons and
 * their history drop-down menus in step with it. attach and activeSheetChanged keep the undo
 * listener on the current sheet's manager and rebuild the menus through updateUI. populateHistory
 * makes one menu command per history entry, carrying an UndoRedoSpec with a depth counted from 1
 * and a type, 0 for undo and 1 for redo. setActionBinding reads that spec back from the binding
 * hint, releases any transaction still open and then undoes or redoes that many steps.
 */
package actions;

import java.util.Iterator;
import java.util.List;

import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;
import org.pietschy.command.SpecialCommandGroup;

import app.action.ActionController;
import app.command.SimpleCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.commands.PopupCommandGroup;
import rus.sketchpad.helpers.CanvasResizer;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.view.HtmlUtils;
import app.sketchpad.commands.Describable;
import app.sketchpad.commands.UndoListener;
import app.sketchpad.commands.UndoManager2;
import app.sketchpad.commands.UndoTransaction;

/**
 * Контроллер отменяет и восстанавливает действия пользователя.
 */
public class UndoRedoController extends ActionController implements IWorkbookSheetListener {

    SimpleCommand undoCommand;
    PopupCommandGroup undoListGroup;
    SimpleCommand redoCommand;
    PopupCommandGroup redoListGroup;
    private UndoListener undoListener = new UndoHistoryListener(this);


    public UndoRedoController() {
        super("undo-redo");
    }

    /**
     * Надо следить за транзакциями, чтобы информировать пользователя об активности.
     */
    @Override
    public void attach( IApplicationGlobal application, SheetController dispatcher )
    {
        super.attach(application, dispatcher);
        // Для рабочей книги и текущего листа
         ISheet activeSheet = getActiveSheet();
        // хранилище списка отмен
        if( activeSheet != null ) {
            final UndoManager2 undoManager = activeSheet.getUndoManager();
            undoManager.removeListener(undoListener);
            undoManager.addListener(undoListener);
        }
        // слушатель на лист книги, если поменяется
        IWorkbook workbook = getWorkbook();
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);
        // отражается в интерфейсе
        updateUI();
    }

    /**
     * Создает команды отмены и повтора и связывает их со списками истории.
     */
    @Override
    protected void registerWithDispatcher(){
        undoCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "undo-last", "undo-redo",
                                                       UndoRedoSpec.undoOf(1,null) );
        CommandManager manager = getApplication().getViewManager().getCommandManager();
        // The drop-down group is looked up by name and cast; the single-step command becomes its
        // front button, and the redo side below mirrors this.
        undoListGroup = (PopupCommandGroup)manager.getGroup("undo-list");
        undoListGroup.setFrontCommand(undoCommand);

        redoCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "redo-last", "undo-redo",
                                                       UndoRedoSpec.redoOf(1,null));
        redoListGroup = (PopupCommandGroup)manager.getGroup("redo-list");
        redoListGroup.setFrontCommand( redoCommand );
    }

    public void sheetListChanged() {}

    /**
     * The first parameter is the sheet being left and the second the newly active one; either may
     * be null.
     */
    public void activeSheetChanged(ISheet activeSheet, ISheet activeSheet1) {
        // слушатель undo
        if( activeSheet != null )
            activeSheet.getUndoManager().removeListener(undoListener);
        if( activeSheet1 != null )
            activeSheet1.getUndoManager().addListener(undoListener);
        updateUI();
    }

    /**
     * Отменить или повторить действия пользователя.
     */
    public void setActionBinding( ActionBinding binding )
    {
        /* Нужно понять, что мы возвращаемся через history list назад, поэтому
        необходимо отметить глубину и осуществить необходимое количество
        шагов для undo-redo. */
        final ISheet activeSheet = getActiveSheet();
        final UndoManager2 undoManager = activeSheet.getUndoManager();
        final UndoRedoSpec spec = (UndoRedoSpec)binding.getDefaultHint();
        // Whether a transaction is open is read once and used by both branches.
        boolean active = undoManager.hasActiveTransaction();
        if( spec.getType() == 0 ) {
            int level = spec.getDepth();
            // Example: depth 3 with a transaction open first asks its owner to release it; if
            // refused nothing happens, otherwise only 2 more steps are undone because the open
            // transaction counts as one. Depth 1 with an open transaction only releases it.
            // Without an open transaction undo(3) runs.
            if( undoManager.canUndo(level) ) {
                // если мы в активной транзакции
                if( active ) {
                    // и не отменена
                    final UndoTransaction transaction = undoManager.getActiveTransaction();
                    if( !transaction.getOwner().release() )
                        return;
                    // скользим вглубь на одно назад, т.к. отменяется и текущая транзакция
                    if( level > 1)
                        undoManager.undo(level-1);
                } else {
                    undoManager.undo( level );
                }
            }
        } else if( spec.getType() == 1 ) {
            int level = spec.getDepth();
            // В меню нажали на REDO, но пока еще не завершена транзакция, в которой редактировали
            if( active ) {
                final UndoTransaction transaction = undoManager.getActiveTransaction();
                if( !transaction.getOwner().release() )
                    return;
            }
            // redo проверка
            if( undoManager.canRedo( level ) )
                undoManager.redo( level );
        }
        // The resize is triggered after every path that did not return early, including when no
        // step was undone or redone and when the type is neither 0 nor 1.
        CanvasResizer.triggerResize();
    }

    //////////////////////// implementation

    private boolean isUndoAvailable() {
        // транзакция активна
        final ISheet currentEditor = getActiveSheet();
        final UndoManager2 undoManager = currentEditor.getUndoManager();
        // The result is true while the active sheet's manager has a transaction open;
        // populateHistory uses it to disable the menus during editing.
        return undoManager.hasActiveTransaction();
    }

    /** Обновляем команды с учетом истории */
    final void updateButtons() {
        final UndoManager2 undoManager = getActiveSheet().getUndoManager();
        final List undoHistory = undoManager.getUndoHistory();
        final List redoHistory = undoManager.getRedoHistory();
        // update enablement
        final boolean isUndoListEmpty = undoHistory.isEmpty();
        final boolean isRedoListEmpty = redoHistory.isEmpty();
        // Enablement here depends only on whether each history is empty, with no check for an open
        // transaction.
        undoListGroup.setEnabled( !isUndoListEmpty  );
        redoListGroup.setEnabled( !isRedoListEmpty  );

        undoCommand.setEnabled( !isUndoListEmpty  );
        redoCommand.setEnabled( !isRedoListEmpty  );

    }


    /** Обновить данные в группах, чтобы посторить меню. */
    private void updateUI()
    {
        // лист может не выбран быть
        final ISheet sheet = getActiveSheet();
        // With no active sheet the menus and front commands are left unchanged.
        if(sheet!=null){
            UndoManager2 undoManager = sheet.getUndoManager();
            List history = undoManager.getUndoHistory();
            // Type 0 marks undo entries and type 1 redo entries; setActionBinding branches on the
            // same values.
            populateHistory( undoListGroup, undoCommand, history, 0 );
            history = undoManager.getRedoHistory();
            populateHistory( redoListGroup, redoCommand, history, 1 );
        }
    }

    /** Заполнить список новыми описаниеми команд названий операций. */
    final void populateHistory( SpecialCommandGroup menu, SimpleCommand frontCommand,
                                List history, int type )
    {
        SheetNamesResolver namesResolver = new SheetNamesResolver( getActiveSheet() );
        // The flag holds whether the history is empty; menu and front command are enabled only
        // when it has entries and no transaction is open.
        final boolean undoAvailable = history.isEmpty();
        menu.setEnabled(!undoAvailable && !isUndoAvailable());
        frontCommand.setEnabled(!undoAvailable && !isUndoAvailable());
        // The menu is emptied before refilling and rebuilt at the end even for an empty history,
        // so stale entries never remain.
        menu.reset(false);

        if( !undoAvailable ) {
            // Depth follows list position: history.get(0) gets depth 1 and the third entry depth
            // 3, so choosing the third entry undoes or redoes three steps.
            int depth = 1;
            for (Iterator iterator = history.iterator(); iterator.hasNext(); ) {
                // команда для каждого шага истории
                final Describable describable = (Describable) iterator.next();
                final SimpleCommand simple = SimpleCommand.createSimpleWithObject( getActionDispatcher(), "undo-redo",
                                                                                   UndoRedoSpec.of(depth,type,describable) );
                final Face face = simple.getDefaultFace(true);
                face.setText(quote(describable.getDescription()));
                face.setMnemonicIndex( null );
                face.setMnemonic( null );
                // One names resolver for the active sheet is shared by every face built in this
                // call.
                face.putClientProperty("namesResolver", namesResolver);
                face.putClientProperty("objectFormatter", HtmlUtils.defaultFormatter);
                menu.add( simple, false );
                ++depth;
            }

            final Face face = frontCommand.getDefaultFace();

            final String text = type == 0 ? "undo.last.name" : "redo.last.name";
            // The front command's text wraps the description of history.get(0), the same entry
            // that has depth 1 in the menu.
            face.setText(quote(SketchpadResources.formatMessage( text, ((Describable)history.get(0)).getDescription()) ));
            face.setMnemonic(null);
            face.setMnemonicIndex( null );
        }
        menu.rebuildGui();
    }

    private static String quote(String text) {
        // Only the first underscore is doubled; "move_a_b" becomes "move__a_b".
        final String result =  text.replaceFirst("_", "__");
        if( HtmlUtils.isHtmlDocument(result) ) {
            return result;
        } else if( result.indexOf('<') >= 0 && result.indexOf('>') >= 0 ) {
            return "<html>"+result+"</html>";
        } else {
            return result;
        }
    }

}

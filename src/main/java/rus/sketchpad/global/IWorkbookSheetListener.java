package rus.sketchpad.global;

/**
 * Слушатель изменений списка листов книги и активного листа.
 */
public interface IWorkbookSheetListener {
    public void sheetListChanged();
    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet);
}

package sketchpad.gui.components;

import app.labelstyle.LocationListener;

/** Слушатель положения до подключения редактора (см. LabelEditorAdapter.attachToEditor): редактора еще нет, двигать нечего. */
class EditorLocationTracker implements LocationListener {
    final LabelEditorAdapter owner;

    EditorLocationTracker(LabelEditorAdapter owner) {
        this.owner = owner;
    }

    public void locationChanged() {
    }
}

/*
 * Immutable mode flag that gates selection, editing, moving and removal. In editor mode every
 * object passes; otherwise the object's model restriction decides. Command loading is allowed only
 * outside editor mode.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;

public final class ModeSettings {
    private final boolean editorMode;

    public ModeSettings(boolean editorMode) {
        this.editorMode = editorMode;
    }
    
    public boolean isEditorMode() {
        return editorMode;
    }

    public boolean canSelect(ICanvasObject candidate) {
        // The restriction is read before the mode flag, so candidate must be non-null even in
        // editor mode.
        return candidate.getModelRestriction().isSelectable() || editorMode;
    }

    public boolean canLoadCommands() {
        return !editorMode;
    }

    public boolean canEdit(ICanvasObject candidate) {
        return candidate.getModelRestriction().isEditable() || editorMode;
    }

    public boolean canMove(ICanvasObject candidate) {
        return candidate.getModelRestriction().isMovable() || editorMode;
    }

    public boolean canRemove(ICanvasObject candidate) {
        return candidate.getModelRestriction().isRemovable() || editorMode;
    }
}

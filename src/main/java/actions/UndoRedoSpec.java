/*
 * Holds one undo or redo request: a kind code, 0 for undo and 1 for redo, a positive depth, and
 * the Describable it concerns. Instances are built only through the static factories.
 */
package actions;

import app.sketchpad.commands.Describable;

class UndoRedoSpec {
    private final int type;
    private final Describable target;
	private int depth;
    
    private UndoRedoSpec(int type, int aDepth, Describable aTarget) {
    	assert type == 0 || type == 1 : "Only UNDO/REDO types allowed, but got "+type;
    	assert aDepth > 0 : "depth should be  > 0, but got "+aDepth;
    	this.type = type;
    	depth = aDepth;
    	target = aTarget;
    }
	public static UndoRedoSpec undoOf(int aDepth, Describable toUndo) {
		return new UndoRedoSpec(0, aDepth, toUndo);
	}
	public static UndoRedoSpec redoOf(int aDepth2, Describable toRedo) {
		return new UndoRedoSpec(1, aDepth2, toRedo);
	}
	/**
	 * Type 0 gives an undo spec and any other type a redo spec. The type and depth asserts apply
	 * only when assertions are enabled.
	 */
	public static UndoRedoSpec of(int aDepth, int aType, Describable subject) {
		assert aType == 0 || aType == 1 : "Can't recognize type:"+aType;
		if(aType == 0) return UndoRedoSpec.undoOf(aDepth, subject);
		return UndoRedoSpec.redoOf(aDepth, subject);
	}
	public int getType() { return type; }
	public int getDepth() { return depth; }
}

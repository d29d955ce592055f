/*
 * Keeps a FunctionObject in step with the canvas objects its script refers to.
 * FunctionObject.syncDependencies registers it on each detected dependency and unregisters it
 * before rebuilding the list. A uid rename is written into the owner's script source, and every
 * other notice only invalidates the owner with the function hint.
 */
package app.functions;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;

import java.beans.PropertyVetoException;
import java.util.Collections;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

final class DependencyStateListener implements IObjectStateListener {
    final FunctionObject owner;

    DependencyStateListener(FunctionObject selfie) {
        this.owner = selfie;
    }

    public void objectUidChanged(final ICanvasObject object, final String oldUid, final String newUid) {
        final ScriptSource oldSource = owner.scriptingContext.getScriptSource();

        try {
            // Only the one old-to-new uid pair is swapped. A source that cannot be rewritten is
            // left as it was, but the owner is still invalidated below.
            owner.scriptingContext.setScriptSource(oldSource.replaceIds(Collections.singletonMap(oldUid, newUid)));
        } catch (ScriptSourceException ignored) {
        }

        owner.invalidate(FunctionObject.HINT_FUNCTION);
    }

    public void objectUidChanging(final ICanvasObject object, final String oldUid, final String newUid) throws PropertyVetoException {
    }

    public void hierarchyChanged(final ICanvasObject object) {
        owner.invalidate(FunctionObject.HINT_FUNCTION);
    }

    public void objectChanged(final ICanvasObject object) {
        owner.invalidate(FunctionObject.HINT_FUNCTION);
    }

    public void objectChanged(final ICanvasObject source, final Object rtdl) {
        owner.invalidate(FunctionObject.HINT_FUNCTION);
    }
}

/*
 * Filter that passes every canvas object except the owning OrthogonalLineController's current
 * construction preview.
 */
package app.construction.controllers;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

class OrthogonalLineHook implements ObjectFilter {
              final OrthogonalLineController owner;

            OrthogonalLineHook(OrthogonalLineController owner) {
            this.owner=owner;

    }

    @Override
    public boolean evaluate(ICanvasObject object) {

        // Reference comparison, so only that exact preview instance is rejected.
        return object != owner.constructionPreview;

    }
}

/*
 * Contract for a plugin bound to a sheet controller: it exposes a type id, is initialized and
 * attached with the application and controller, can be detached and receives an ActionBinding.
 */
package app.sketchpad.controller;

import rus.sketchpad.global.IApplicationGlobal;

public interface SheetPlugin {

    String getTypeID();

    void initialize(IApplicationGlobal workbench, SheetController sheetController);

    void attach(IApplicationGlobal workbench, SheetController sheetController);

    void detach();

    void setActionBinding(ActionBinding actionBinding);
}

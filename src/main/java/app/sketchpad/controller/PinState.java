/*
 * The two pin requests taken by SheetController.setPinState.
 */
package app.sketchpad.controller;

public enum PinState {

    PIN_ME,
    UNPIN_ME

}

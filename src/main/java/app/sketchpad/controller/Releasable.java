/*
 * Single-method contract whose release reports its outcome as a boolean;
 * SheetController.createContext takes one.
 */
package app.sketchpad.controller;

public interface Releasable {

    boolean release();

}

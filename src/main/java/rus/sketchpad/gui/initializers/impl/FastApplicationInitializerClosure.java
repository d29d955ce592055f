/*
 * Holds a fixed colour palette as a HashMap subclass. The constructor stores the given initializer
 * in owner and puts fifteen "color:" keys with the same values as the applet palette. Each
 * instance starts with its own entries, and Color scales the float components by 255 with
 * rounding, so 0.6f gives 153.
 */
package rus.sketchpad.gui.initializers.impl;

import java.awt.Color;
import java.util.HashMap;

// Maps palette colour keys to their colours.
class FastApplicationInitializerClosure extends HashMap {
    /**
     * The initializer passed to the constructor, set before any entry is added.
     */
    final FastApplicationInitializer owner;

    FastApplicationInitializerClosure(FastApplicationInitializer owner) {
        this.owner = owner;
        put("color:black", Color.BLACK);
        put("color:gray", new Color(0.6f, 0.6f, 0.6f));
        put("color:dark-gray", new Color(0.4f, 0.4f, 0.4f));
        put("color:light-gray", new Color(0.8f, 0.8f, 0.8f));
        put("color:white", Color.WHITE);
        put("color:red", new Color(1f, 0f, 0f));
        put("color:pink", new Color(1f, 0.8f, 0.8f));
        put("color:green", new Color(0f, 0.6f, 0f));
        put("color:pale-green", new Color(0.6f, 1f, 0.6f));
        put("color:orange", new Color(1f, 0.6f, 0.2f));
        put("color:yellow", new Color(1f, 1f, 0.6f));
        put("color:blue", new Color(0f, 0f, 0.8f));
        put("color:pale-blue", new Color(0.6f, 0.8f, 1f));
        put("color:magenta", new Color(0.8f, 0.2f, 0.6f));
        put("color:pale-magenta", new Color(0.8f, 0.6f, 1f));
    }
}

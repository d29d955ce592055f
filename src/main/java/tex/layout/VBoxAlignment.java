/*
 * Selects whether a vertical stack is aligned by its lower or upper item.
 */
package tex.layout;

public enum VBoxAlignment {

    VBOX_ALIGNED_BY_LOWER_ITEM, VBOX_ALIGNED_BY_UPPER_ITEM
}

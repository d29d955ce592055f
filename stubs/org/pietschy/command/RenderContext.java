/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * What a button or menu item shows: the face of its command, and the group it was built for.
 */
public interface RenderContext {
    Face getFace();

    CommandGroup getGroup();

    boolean isFirstMemeber();

    boolean isLastMember();
}

/*
 * Runs the grouped tasks' actions in list order, looping over a copy so the group's list can
 * change mid-loop without disturbing it.
 */
package rus.sketchpad.helpers.animation;

import java.util.ArrayList;
import java.util.Iterator;

class GroupRunnable implements Runnable {
    final GroupTask group;

    GroupRunnable(GroupTask group) {
        this.group = group;
    }

    public void run() {
        for (Iterator i = new ArrayList(group.tasks).iterator(); i.hasNext(); ) {
            ((Task) i.next()).getTask().run();
        }
    }
}

/*
 * On each membership change of the command group, shows the owner's pages toolbar in the scroll
 * pane only when the group has two or more members and the panel is not compact; otherwise removes
 * and hides it. It then invalidates the scroll pane so the layout is redone.
 */
package rus.sketchpad.gui;

import org.pietschy.command.CommandGroup;

class GroupMemberListener implements org.pietschy.command.GroupListener {
    final CommandGroup commandGroup;
    final SketchpadPanel owner;

    GroupMemberListener(SketchpadPanel owner, CommandGroup commandGroup) {
        this.owner = owner;
        this.commandGroup = commandGroup;
    }

    public void membersChanged(org.pietschy.command.GroupEvent event) {
        boolean visible = commandGroup.getMemberCount() > 1 && !owner.compact;
        if (visible) {
            owner.scrollPane.add(owner.pagesToolBar, "HorizontalLeft");
        }
        else {
            owner.scrollPane.remove(owner.pagesToolBar);
        }
        owner.pagesToolBar.setVisible(visible);
        owner.scrollPane.invalidate();
    }
}

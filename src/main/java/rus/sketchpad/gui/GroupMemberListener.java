package rus.sketchpad.gui;

import org.pietschy.command.CommandGroup;

class GroupMemberListener implements org.pietschy.command.t_2 {
    final CommandGroup commandGroup;
    final SketchpadPanel owner;

    GroupMemberListener(SketchpadPanel owner, CommandGroup commandGroup) {
        this.owner = owner;
        this.commandGroup = commandGroup;
    }

    public void a(org.pietschy.command.d_2 event) {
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

/*
 * Checks how MacroBuilder sorts a selection into givens, results and free objects; that a macro
 * added to a library over a copy of the shipped macro file is written back with the kind of each
 * given; that a macro added to the workbook's library lands in a file under the user's home
 * directory; and that dropping a macro on its own group in the library tree keeps it there.
 */
package macro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

import app.resource.ResourceFactory;
import app.settings.Codec;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import transfer.PathSelection;
import tree.dnd.ItemsTreeModel;

/** Sorting a selection into givens, results and free objects, and keeping macros in the library file. */
public class MacroLibraryTest {
    /**
     * Unlike the fixture's build, switches back to single selection after the clicks so the
     * construction is finished, and returns the newest object.
     */
    private static ICanvasObject build(String command, int... xy) throws Exception {
        execute(command);
        for (int i = 0; i < xy.length; i += 2) click(xy[i], xy[i + 1]);
        execute("single-selection");
        return (ICanvasObject) lastObject();
    }

    @Test
    public void givensAreWhatTheRestDependsOnAndUnrelatedObjectsAreFree() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 100);
        ICanvasObject segment = build("line-segment", 100, 100, 200, 100);
        IPointObject free = point(300, 300);
        MacroBuilder builder = new MacroBuilder(Arrays.asList(a, b, segment, free));
        // The points are givens because the segment depends on them; the segment is the result;
        // the point at (300, 300) is tied to neither.
        assertEquals(Arrays.asList(a, b), builder.getArgumentObjects());
        assertEquals(Arrays.asList(segment), builder.getTargetObjects());
        assertEquals(Arrays.asList(free), builder.getFreeObjects());
        // After normalize no object is left free.
        builder.normalize();
        assertTrue(builder.getFreeObjects().isEmpty());
    }

    @Test
    public void savedMacroKeepsTheKindOfEachGivenWhenTheLibraryIsLoadedAgain() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        Codec codec = application.getGlobalFactory();
        File file = File.createTempFile("macro", ".mcr");
        file.deleteOnExit();
        try (InputStream in = MacroLibraryTest.class.getResourceAsStream("/resources/macro.mcr")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The two points and the line through them come first; the parallel-line clicks pick the
        // line at (150, 110) and then point p.
        point(100, 100);
        point(200, 120);
        ICanvasObject line = build("component-line", 100, 100, 200, 120);
        IPointObject p = point(150, 250);
        ICanvasObject parallel = build("parallel-line", 150, 110, 150, 250);

        DefaultMacroLibrary library = new DefaultMacroLibrary(codec, ResourceFactory.forFile(file));
        // Counted before adding, so the check below does not depend on how many macros the shipped
        // file holds.
        int shipped = library.getSystemGroup().getMacros().size();
        Macro macro = new MacroBuilder(Arrays.asList(line, p, parallel)).buildMacro(codec);
        macro.setName("Параллельная");
        library.getSystemGroup().addMacro(macro);

        // A second library over the same file sees only what addMacro wrote out.
        MacroLibrary loaded = new DefaultMacroLibrary(codec, ResourceFactory.forFile(file));
        assertEquals(shipped + 1, loaded.getSystemGroup().getMacros().size());
        MacroArgument[] givens = ((Macro) loaded.findById("Параллельная")).getArguments();
        // The first given is the line, so a line passes its test and a point fails it; the second
        // given is a point taken by smart-point rules.
        assertFalse(givens[0].isSmartPoint());
        assertTrue(givens[0].evaluate(line));
        assertFalse(givens[0].evaluate(p));
        assertTrue(givens[1].isSmartPoint());
    }

    @Test
    public void macroCreatedInTheSharedLibraryIsKeptInTheUserFolder() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 150);
        ICanvasObject segment = build("line-segment", 100, 100, 200, 150);
        Macro macro = new MacroBuilder(Arrays.asList(a, b, segment)).buildMacro(application.getGlobalFactory());
        macro.setName("Отрезок пользователя");
        // as «Создать макрос» does when «Макрос построения» is not ticked
        ProgramFixture.onEdt(() -> application.getWorkbook().getMacroLibrary().getSystemGroup().addMacro(macro));

        // The file sits in a fixed folder under the user's home directory and must exist and hold
        // the macro's name.
        File file = new File(System.getProperty("user.home"), ".1CMathKit20/macro.mcr");
        assertTrue(file.getPath(), file.isFile());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("Отрезок пользователя"));
    }

    @Test
    public void macroDroppedOntoItsOwnGroupStaysThere() throws Exception {
        MacroGroup root = new MacroGroupImpl();
        MacroGroup group = new MacroGroupImpl("Группа", "");
        // An empty macro with no givens is enough to drag.
        Macro macro = new MacroImpl(new MacroArgument[0], null);
        root.addGroup(group);
        group.addMacro(macro);
        ProgramFixture.onEdt(() -> {
            ItemsTreeModel model = new ItemsTreeModel(root, 1);
            JTree tree = new JTree(model);
            model.installTree(tree);
            // Sizing the tree lays out its rows so getRowBounds gives a rectangle.
            tree.setSize(tree.getPreferredSize());
            Rectangle row = tree.getRowBounds(1); // the group's row
            // Path root, group, macro, as a drag of the macro carries it.
            Transferable dragged = new PathSelection(new TreePath(new Object[] {root, group, macro}), false);
            // Drops a move straight onto the drop target at the centre of the group's row, with no
            // real drag gesture behind it.
            tree.getDropTarget().drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
                    new Point((int) row.getCenterX(), (int) row.getCenterY()), DnDConstants.ACTION_MOVE,
                    DnDConstants.ACTION_MOVE) {
                // The event has no drag source, so the dragged data and its flavours come from the
                // prepared selection.
                @Override
                public Transferable getTransferable() {
                    return dragged;
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return dragged.isDataFlavorSupported(flavor);
                }
            });
        });
        // Dropping into the group it already belongs to must not remove it.
        assertTrue(group.getMacros().contains(macro));
    }
}

/*
 * Implements cut, copy, paste and duplicate for the active sheet's selection, chosen by the hint
 * string passed to setActionBinding. Cut, copy and duplicate extend the selection with the parents
 * it rests on and their labels, and build a Macro from that set. Copy and cut put the macro on the
 * system clipboard, while duplicate replays it at once. Paste reads the clipboard as a live macro,
 * a serialized macro stream, XML or plain text, and rebuilds objects inside one owned undo
 * transaction. Selection and workbook listeners keep the enabled state of the commands in step
 * with whether anything is selected.
 */
package actions;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.action.ActionController;
import app.command.SimpleCommand;
import macro.Macro;
import macro.MacroBuilder;
import macro.MacroImpl;
import app.settings.StorageException;
import app.settings.ValueCodec;
import app.sketchpad.commands.AddObjectsCommand;
import app.sketchpad.commands.RemoveObjectsCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import app.construction.controllers.TextLabelController;
import org.jdom.input.SAXBuilder;
import transfer.MacroTransferable;
import transfer.TransferConstants;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IGlobalFactory;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.Dialogs;
import app.sketchpad.commands.UndoTransaction;

public class ClipboardController extends ActionController implements ClipboardOwner,
	ChangeListener, IWorkbookSheetListener
{
	private static final Log log = LogFactory.getLog(ClipboardController.class);
	
    /**
     * Created in registerWithDispatcher; updateUI dereferences these, so it must not run before
     * they exist.
     */
    private SimpleCommand cutCommand;
    private SimpleCommand copyCommand;
    private SimpleCommand pasteCommand;
	private SimpleCommand duplicateCommand;
	
    /**
     * Copy and cut write to this clipboard with this controller as owner, and paste reads from it.
     */
    private final Clipboard clipboard = SwingHelper.getClipboard();
	

	public ClipboardController()
	{
		super("clipboard");
	}

	
	@Override
	public void attach(IApplicationGlobal app, SheetController controller)
	{
		super.attach(app, controller);
		
		// Removing before adding keeps a single registration if attach runs more than once on the
		// same sheet or workbook.
		ISelection sel = getActiveSheet().getSelection();
		sel.removeChangeListener(this);
		sel.addChangeListener(this);

		IWorkbook workbook = getWorkbook();
		workbook.removeWorkbookSheetsListener(this);
		workbook.addWorkbookSheetsListener(this);		
	}

	@Override
	protected void registerWithDispatcher()
	{
        cutCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "cut", getTypeID(), "cut");
        copyCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "copy", getTypeID(), "copy");
        pasteCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "paste", getTypeID(), "paste");
		duplicateCommand = SimpleCommand.createSimpleWithId(getActionDispatcher(), "duplicate", getTypeID(), "duplicate");
		
		pasteCommand.addHintChangeListener(new RepaintCallback(this));
		
        // Sets the initial enabled state now that all four commands exist.
        updateUI();
	}

	private boolean isBlocked()
	{
		// Actions are refused while the dispatcher is disabled or an undo transaction is already
		// open on the active sheet.
		boolean inhibit = !getActionDispatcher().isEnabled();
		return getActiveSheet().getUndoManager().hasActiveTransaction() || inhibit;
	}

	final void updateUI()
    {
        // Copy, cut and duplicate need a non-empty selection. Paste stays enabled, and an empty or
        // unsupported clipboard makes it do nothing.
        boolean everythingEnabled = !getActiveSheet().getSelection().list().isEmpty();

        copyCommand.setEnabled(everythingEnabled);
        cutCommand.setEnabled(everythingEnabled);
		duplicateCommand.setEnabled(everythingEnabled);

        pasteCommand.setEnabled(true);
    }

	
    public void stateChanged(ChangeEvent e)
    {
        updateUI();
    }

	public void sheetListChanged(){}

	/**
	 * Moves the selection listener from the old active sheet to the new one; either sheet may be
	 * null.
	 */
	public void activeSheetChanged(ISheet oldSheet, ISheet newSheet)
	{
		if(oldSheet != null)
			oldSheet.getSelection().removeChangeListener(this);
		
		if(newSheet != null)
			newSheet.getSelection().addChangeListener(this);
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}
	

	public void setActionBinding(ActionBinding binding)
	{
		Object hint = binding.getDefaultHint();
		ISheet sheet = getActiveSheet();
		
        if(isBlocked())
            return;
		
		IGlobalFactory factory = getApplication().getGlobalFactory();
        
		if("cut".equals(hint) || "copy".equals(hint) || "duplicate".equals(hint))
		{
			List leafList = sheet.getSelection().list();
			// leaves holds only the user's selection, for the cut undo text. all also gains
			// parents and labels through addWithParentsAndLabels.
			Set leaves = new HashSet(leafList);
			Set all = new HashSet(leafList);			
			addWithParentsAndLabels(leafList, all);

			try
			{
				// The macro is built with an empty input list from everything in all.
				MacroImpl macro = new MacroBuilder(Collections.EMPTY_LIST, new ArrayList(all)).buildMacro(factory);
				
				if("duplicate".equals(hint))
				{
					// Duplicate replays the macro straight into the root frame and never touches
					// the clipboard. With moveIfCollision false, the copies are not shifted by the
					// offset step.
					pasteObjects(macro, false, "undo.duplicate.description", sheet.getRootFrame(), sheet);
					return;
				}

				Transferable transferable = new MacroTransferable(macro);
	            if("cut".equals(hint))
	            {
					// Cut removes the selection together with everything depending on it. If any
					// of those objects is not removable, the cut returns silently and leaves both
					// the sheet and the clipboard unchanged.
					List allChildren = ModelHelpers.allDependencies(leafList, 
						ModelHelpers.allObjects(sheet.getRootFrame()));
					for(Iterator i = allChildren.iterator(); i.hasNext();)
						if(!ModelHelpers.isRemovable((ICanvasObject) i.next(), sheet))
							return;
	            	
					// All removals go into one owned transaction, described by the original
					// selection.
					UndoTransaction t = sheet.getUndoManager().beginOwnedTransaction(this);

					for(Iterator i = allChildren.iterator(); i.hasNext();)
						t.addCommand(new RemoveObjectsCommand((ICanvasObject) i.next()));

					t.setDescription(SketchpadResources.formatUndo("undo.cut.description", leaves));
					t.commit();

	                // The clipboard is written only after the removal commits, so an exception
	                // before this point keeps the old clipboard contents.
	                clipboard.setContents(transferable, this);
	            }
	            else
					clipboard.setContents(transferable, this);
				
			}
			catch(Exception e)
			{
				log.error("Error in copy/cut", e);

				// A failed duplicate is reported with the copy message.
				if("cut".equals(hint))
					Dialogs.showRootError(SketchpadResources.formatMessage("error.cut", Diagnostics.rootCause(e)));
				else
					Dialogs.showRootError(SketchpadResources.formatMessage("error.copy", Diagnostics.rootCause(e)));
			}
		}
		// paste
		else if("paste".equals(hint))
		{
			// A null result means the clipboard is empty, and then paste does nothing.
			Transferable transferable = clipboard.getContents(null);
			
			if(transferable != null)
			{
				try
				{
					// Flavors are checked in a fixed order: live macro, serialized macro, XML,
					// then text. The first supported flavor wins, and a transferable supporting
					// none of them is ignored.
					if(transferable.isDataFlavorSupported(TransferConstants.MACRO_FLAVOR))
					{
						Macro macro = (Macro) transferable.getTransferData(TransferConstants.MACRO_FLAVOR);
						pasteObjects(macro, true, "undo.paste.description", 
								sheet.getRootFrame(), sheet);					
					}
					else if(transferable.isDataFlavorSupported(TransferConstants.SERIALIZED_FLAVOR))
					{
						InputStream serialized = (InputStream) transferable.getTransferData(
								TransferConstants.SERIALIZED_FLAVOR);					

						ObjectInputStream in = new ObjectInputStream(serialized);
						// The filter admits only classes matching the listed package patterns. The
						// trailing !* rejects every other class during readObject.
						in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
								"macro.*;persistence.*;cylato.*;rus.sketchpad.model.*;java.lang.*;java.util.*;!*"));
						Macro macro = (Macro) in.readObject();
						pasteObjects(macro, true, "undo.paste.description", 
								sheet.getRootFrame(), sheet);					
					}
					else if(transferable.isDataFlavorSupported(TransferConstants.XML_FLAVOR))
					{
						String xmlString = (String) transferable.getTransferData(TransferConstants.XML_FLAVOR);
						
						SAXBuilder builder = new SAXBuilder();
						
						// The XML root element is decoded by ValueCodec with the global factory,
						// and the decoded value's object is cast to a Macro.
						Macro macro = (Macro) ValueCodec.load(builder.build(new StringReader(xmlString)).getRootElement(), factory).getObject();
						pasteObjects(macro, true, "undo.paste.description", 
							sheet.getRootFrame(), sheet);					
					}
					else if(transferable.isDataFlavorSupported(TransferConstants.TEXT_FLAVOR))
						pasteText(transferable);
				}
				catch(Exception e)
				{
					log.error("Error in paste", e);
					Dialogs.showRootError(SketchpadResources.formatMessage("error.paste", 
						Diagnostics.rootCause(e)));
				}
			}
		}
		else
			throw new IllegalArgumentException("Can't recognize command hint:'" + hint +
												   "'. Only 'cut', 'copy', 'paste' allowed");
	}


	private void pasteText(Transferable transferable) throws Exception
	{
		// The text is read through the text flavor's reader, so charset handling follows that
		// flavor.
		Reader reader = TransferConstants.TEXT_FLAVOR.getReaderForText(transferable);
		
		ISheet sheet = getActiveSheet();
		TextObject text = SketchObjectFactory.createTextWithContent(sheet, Utils.readText(reader));		
		// Plain text carries no position, so the new text object gets an origin from
		// Vector2D.random(0.5) in the root frame.
		text.setOrigin(Vector2D.random(0.5));

		ModelHelpers.addObjectUndoable(sheet, sheet.getRootFrame(), text,
			SketchpadResources.formatUndo("undo.paste.description", text));
	}
	
	
	private void pasteObjects(Macro macro, boolean moveIfCollision, String undoKey,
							  IFrameObject parent, ISheet sheet) throws StorageException
	{
		// Applying the macro with no inputs creates new objects in the parent frame's scripting
		// context and space.
		List all = macro.apply(Collections.EMPTY_LIST, getApplication().getGlobalFactory(), 
			parent.getScriptingContext(), parent.getSpace());
		
		// The order returned by sortChildToParent is reversed, and that reversed order is used for
		// adding, undo text and the new selection.
		List order = ModelHelpers.sortChildToParent(all, all, true);
		Collections.reverse(order);
		
		// Uids and labels are updated against the sheet before the add command places the objects
		// in it.
		ModelHelpers.updateUids(order, sheet);
		ModelHelpers.updateLabels(order, sheet);

		UndoTransaction t = sheet.getUndoManager().beginOwnedTransaction(this);
		t.addCommand(new AddObjectsCommand(parent, order));

		if(moveIfCollision)
		{
			// A fixed 10-by-10 step in the parent's space is converted to a sheet vector.
			// findMovableParents then fills movement with a vector for each object it chooses to
			// shift, and each key is moved by its value before the commit.
			Vector2D offset = parent.getSpace().toSheetVector(10, 10);

			Map movement = new HashMap(order.size());
			ModelHelpers.findMovableParents(order, movement, sheet, offset);

			for(Iterator i = movement.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry) i.next();
				((ICanvasObject)e.getKey()).move((Vector2D) e.getValue());
			}
		}

		t.commitWithDescription(SketchpadResources.formatUndo(undoKey, order));
		// The pasted objects replace the current selection.
		sheet.getSelection().replaceWith(order);
	}

	
	/**
	 * Adds each point or parentless object reached from leafList, plus its label when findLabel
	 * returns one. Any other object is not added here; the method recurses into its parents
	 * instead. Example: for a selected segment with two point parents, nothing is added for the
	 * segment itself (the caller already put it in recipient), but both points and their labels
	 * are added.
	 */
	private static void addWithParentsAndLabels(Collection leafList, Set recipient)
	{
		for(Iterator i = leafList.iterator(); i.hasNext();)
		{
			ICanvasObject object = (ICanvasObject) i.next();
			
			if((object instanceof IPointObject) || object.getParents().isEmpty())
			{
				if(!recipient.contains(object))
					recipient.add(object);
				
				if(object instanceof ILabelable)
				{
					ILabelObject label = TextLabelController.findLabel((ILabelable) object);
					if(label != null)
						recipient.add(label);
				}
			}
			else
				addWithParentsAndLabels(object.getParents(), recipient);
		}
	}
}

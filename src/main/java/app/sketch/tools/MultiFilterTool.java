/*
 * Works like FilterTool, but with two filters, each tied to its own state-machine event. Hit
 * testing uses the union of the filters in an AnyFilter, narrowed to selectable objects and,
 * unless hidden objects are shown, to visible ones. When an object is fired, the filters are tried
 * in list order, the object (and optionally the clicked point) is pushed, and the event mapped to
 * the matching filter is posted. While suppressed is true, mouse moves and presses skip hit
 * testing. Tab highlighting and the long drag-release replay behave as in FilterTool.
 */
package app.sketch.tools;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import app.sketchpad.controller.MouseEvents;
import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.AnyFilter;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.SelectableFilter;
import app.sketchpad.richtext.VisibilityFilter;
import visitors.SelectionVisitor;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.Space;

public class MultiFilterTool extends AbstractState
{
   /**
    * Holds f1 then f2; this order decides which filter wins in acceptObject and fireWithPoint when
    * an object matches both.
    */
   protected final List filters = new ArrayList();
   /**
    * Keyed by the filter instance. If f1 and f2 are equal keys, the second put replaces event1
    * while filters still holds both entries.
    */
   protected final Map filterEvents = new HashMap();
   /**
    * Package-visible so classes in this package can set it. When true, mouseMoved and mousePressed
    * do no hit testing, but a press still clears dragged.
    */
   boolean suppressed = false;
   private boolean dragged = false;
   private final AnyFilter filterGroup;

   public MultiFilterTool(String name, String group, String hint,
         ObjectFilter f1, FsmEvent event1, ObjectFilter f2, FsmEvent event2)
   {
      super(name, group, hint);
      filters.add(f1);
      filters.add(f2);
      filterEvents.put(f1, event1);
      filterEvents.put(f2, event2);
      // The AnyFilter is built over the filters list itself, so it sees exactly the two filters
      // added above.
      this.filterGroup = new AnyFilter(filters);
   }

   @Override
   public void start()
   {
      super.start();
      dragged = false;
   }

   @Override
   public void end()
   {
      super.end();
      if (isInteractiveMode())
      {
         EditorView view = getViewCanvas();
         view.clearRollover();
         view.clearSelection();
      }
   }

   @Override
   public void keyPressed(KeyEvent e)
   {
      super.keyPressed(e);
      if (e.getKeyCode() == KeyEvent.VK_TAB)
      {
         selectMatching(getViewCanvas());
      }
   }

   @Override
   public void keyReleased(KeyEvent e)
   {
      super.keyReleased(e);
      if (e.getKeyCode() == KeyEvent.VK_TAB)
      {
         getViewCanvas().clearRollover();
      }
   }

   @Override
   public void mouseMoved(MouseEvent e)
   {
      super.mouseMoved(e);
      // The superclass still receives the move even while suppressed; only the hit testing and
      // highlighting are skipped.
      if (!isSuppressed())
      {
         Point p = e.getPoint();
         IFrame frame = getTargetFrame();
         Space space = frame.getSpace();
         Vector2D vp = space.pointToVector(p);

         SelectionVisitor visitor = createVisitor(p, space);
         ModelHelpers.visit(frame, visitor);
         onTargetsMoved(visitor.getResult(), e, vp);
      }
   }

   @Override
   public void mouseDragged(MouseEvent e)
   {
      dragged = true;
      mouseMoved(e);
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      super.mousePressed(e);
      if (MouseEvents.isButton1DownNotPopup(e))
      {
         if (!isSuppressed())
         {
            Point p = e.getPoint();
            IFrame frame = getTargetFrame();
            Space space = frame.getSpace();
            Vector2D vp = space.pointToVector(p);

            SelectionVisitor visitor = createVisitor(p, space);
            ModelHelpers.visit(frame, visitor);
            onTargetsPressed(visitor.getResult(), e, vp);
         }
         // The flag is cleared even when suppressed, so a drag that began before suppression
         // cannot trigger the release replay.
         dragged = false;
      }
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {
      long now = System.currentTimeMillis();
      long last = getOwner().getLastTimePressed();

      // This uses the same rule as FilterTool: a button-1 release after a drag, more than 500 ms
      // after the owner's last press, replays the press at the release position.
      if (MouseEvents.isButton1DownNotPopup(e) && dragged)
      {
         if (now - last > 500)
         // a long press with dragging selects the object under the cursor
         {
            mousePressed(e);
         }
         dragged = false;
      }
   }

   @Override
   public void onFrame(IFrame target)
   {
      super.onFrame(target);
   }


   public void acceptObject(ICanvasObject object)
   {
      // The first matching filter triggers fireEvent and stops the loop here, but fireEvent tests
      // every filter again on its own.
      for (final Object filter1 : filters)
      {
         ObjectFilter filter = (ObjectFilter) filter1;
         if (filter.evaluate(object))
         {
            fireEvent(object);
            return;
         }
      }
   }

   protected void selectMatching(EditorView view)
   {
      IFrame frame = getTargetFrame();
      if (frame != null)
      {
         List objects = ModelHelpers.findObjects(frame.getObjects(), getActualFilter());
         for (final Object object1 : objects)
         {
            ICanvasObject object = (ICanvasObject) object1;
            view.selectObject(object);
         }
      }
   }

   protected void onTargetsPressed(List objects, MouseEvent e, Vector2D point)
   {
      if (objects.size() == 1)
      {
         fireWithPoint((ICanvasObject) objects.get(0), point);
      }
      else if (objects.size() > 1)
      {
         showMenu(objects, point, e.getX(), e.getY());
      }
   }

   protected void onTargetsMoved(List objects, MouseEvent e, Vector2D point)
   {
      EditorView view = getViewCanvas();
      view.clearRollover();
      selectObjects(objects);
   }

   protected void fireEvent(ICanvasObject target)
   {
      // There is no early return, so an object matching both filters is pushed twice and both
      // events are posted, f1's first.
      for (final Object filter1 : filters)
      {
         ObjectFilter filter = (ObjectFilter) filter1;
         if (filter.evaluate(target))
         {
            pushArgument(target);
            FsmEvent event = (FsmEvent) filterEvents.get(filter);
            // The assert only runs when assertions are enabled; otherwise a null event is passed
            // straight to postEvent2.
            assert event != null : "Event for filter" + filter + " is not set";
            postEvent2(event);
         }
      }
   }

   protected void fireWithPoint(ICanvasObject target, Vector2D point)
   {
      // This stops at the first matching filter and pushes the target and then the point, the
      // order the receiving state reads them.
      for (final Object filter1 : filters)
      {
         ObjectFilter filter = (ObjectFilter) filter1;
         if (filter.evaluate(target))
         {
            pushArgument(target);
            pushArgument(point);
            FsmEvent event = (FsmEvent) filterEvents.get(filter);
            assert event != null : "Event for filter" + filter + " is not set";
            postEvent2(event);
            return;
         }
      }
      // Reached only when neither filter accepts the target, for example when a caller passes an
      // object that hit testing would not have returned.
      throw new AssertionError("Object " + target + " is not known by any filter");
   }

   public SelectionVisitor createVisitor(Point p, Space space)
   {
      return new SelectionVisitor(getSheet(), getViewCanvas(),
            space,
            getActualFilter(),
            p,
            getApplication().getConstructionDefaults().getSelectionSpot());
   }

   /**
    * Public here, whereas FilterTool's version is protected. A new filter is built on each call so
    * the current mode and hidden-object settings apply.
    */
   public ObjectFilter getActualFilter()
    {

       return new AndFilter(
             new SelectableFilter(filterGroup,

                   getApplication().getModeSettings()),
             new VisibilityFilter(!getSheet().getSettings().isShowHidden()));
    }

   protected boolean isSuppressed()
   {
      return suppressed;
   }

   protected void selectObjects(List objects)
   {
      EditorView view = getViewCanvas();
      for (final Object object1 : objects)
      {
         ICanvasObject object = (ICanvasObject) object1;
         view.selectObject(object);
      }
   }

   protected void showMenu(List objects, Vector2D vp, int x, int y)
   {
      JPopupMenu popup = new JPopupMenu();
      for (final Object object: objects)
      {
         ICanvasObject cobj = (ICanvasObject) object;
         // Each candidate gets a PlaceObjectAction with this tool and the model point;
         // PopupListener receives the popup's show and hide events.
         AbstractAction action =
               new PlaceObjectAction(this, cobj, vp);
         JMenuItem item = new JMenuItem(action);
         popup.add(item);
      }
      popup.addPopupMenuListener(new PopupListener(this));
      popup.show(getViewCanvas().getComponent(), x, y);
   }

   @Override
   public String toString()
   {
      // Shows the number of filters rather than the filters themselves.
      return super.toString() + " [" + filters.size() + "]";
   }
}

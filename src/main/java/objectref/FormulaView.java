/*
 * Swing view that draws one formula, taken from the element's formula attribute or else its text,
 * as an image from TeXFormulaRenderer; it is sized and aligned from the image's height and depth.
 * Styling from attributes, the names resolver and the image are filled lazily by sync, which paint
 * and every size query call; the dirty flag decides when setPropertiesFromAttributes must run
 * again and re-render. On the first sync that finds an owning component in the document, the view
 * registers dependencies with that owner and with each sheet object the formula names.
 * hierarchyInvalidated then marks the view dirty on presentation changes, and detach removes the
 * name-based registrations.
 */
package objectref;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.RenderUtils;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.TeX.util.MathImage;
import rus.sketchpad.gui.TeX.util.Parameters;
import rus.sketchpad.gui.TeX.util.TeXFormulaRenderer;
import sketchpad.gui.components.FontComboBoxModel;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SheetNamesResolver;
import rus.sketchpad.model.dependencies.DependencyListener;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.dependencies.ViewDependencyTracker;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.view.HtmlUtils;

import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;

public class FormulaView extends View implements DependencyListener {
	private static final Log log = LogFactory.getLog(FormulaView.class);
	/**
	 * Holds stylesheet view attributes for HTML documents, otherwise the element's own attributes.
	 */
	private AttributeSet attributes;
	private Container container;
	private Color foreground;
	private Color background;
	private Font font;
	private boolean underlined;

	private int insetTop;
	private int insetBottom;
	private int insetLeft;
	private int insetRight;

	/**
	 * Together with depth, this is the ascent and descent reported by the renderer; their ratio
	 * sets the vertical alignment and the underline position.
	 */
	private int height;
	private int depth;

	private String formula;

	/**
	 * Keys are the names found in the formula and values are null. detach iterates the keys to
	 * unregister.
	 */
	private Map referencedNames = new HashMap();

	private Image image;
	/**
	 * True until the first sync, and again after a change event or a presentation invalidation.
	 */
	private boolean dirty = true;

	private StyleSheet.BoxPainter boxPainter;
	private NameResolver namesResolver;
	private ObjectFormatter formatter;

	private BaseTextComponent owner;

	private final DependencyTracker tracker = new ViewDependencyTracker(this);

	/**
	 * Creates a new view that represents an element
	 * 
	 * @param elem
	 *            the element to create a view for
	 */
	public FormulaView(Element elem) {
		super(elem);
		AttributeSet attrs = elem.getAttributes();
		if (attrs.isDefined("formula")) {
			// Non-breaking spaces become ordinary spaces before the formula is parsed or rendered.
			this.formula = ((String) attrs.getAttribute("formula")).replace(
					'\u00A0', ' ');
		} else {
			try {
				this.formula = getDocument().getText(getStartOffset(),
						getEndOffset() - getStartOffset()).replace('\u00A0',
						' ');
			} catch (BadLocationException x) {
				// On failure the formula stays null.
				log.error(x);
			}
		}
	}

	public AttributeSet getAttributes() {
		sync();
		return attributes;
	}

	protected void setPropertiesFromAttributes() {
		Document doc = getDocument();
		AttributeSet attr = getElement().getAttributes();
		// Only styled documents set the font and colours. Otherwise they stay unset and
		// renderFormula ends in its catch with no image.
		if (doc instanceof StyledDocument) {
			boolean isHtml = doc instanceof HTMLDocument;
			if (isHtml) {
				HTMLDocument hd = (HTMLDocument) doc;
				StyleSheet sheet = hd.getStyleSheet();
				attributes = sheet.getViewAttributes(this);
				boxPainter = sheet.getBoxPainter(attributes);

			} else {
				attributes = attr;
				boxPainter = null;
			}

			StyledDocument sdoc = (StyledDocument) doc;

			font = sdoc.getFont(attributes);

			// Underline comes from either the CSS text-decoration value or the Swing underline
			// attribute. String.valueOf turns a missing CSS value into the text null, which does
			// not match.
			underlined = String.valueOf(
					attributes.getAttribute(CSS.Attribute.TEXT_DECORATION))
					.indexOf("underline") >= 0
					|| StyleConstants.isUnderline(attributes);

			foreground = sdoc.getForeground(attributes);
			if (null == foreground) {
				// Colours missing from the attributes fall back to the hosting container's
				// colours.
				foreground = getContainer().getForeground();
			}
			background = sdoc.getBackground(attributes);
			if (null == background) {
				background = getContainer().getBackground();
			}
		}

		if (null != boxPainter) {

			// Insets are truncated to whole pixels; paint and the span methods later use them to
			// shift and enlarge the area around the image.
			insetTop = (int) boxPainter.getInset(TOP, this);
			insetBottom = (int) boxPainter.getInset(BOTTOM, this);
			insetLeft = (int) boxPainter.getInset(LEFT, this);
			insetRight = (int) boxPainter.getInset(RIGHT, this);

		}

		// Rendering happens here, so every attribute refresh re-renders. The parent is then told
		// that both spans may have changed.
		renderFormula();
		View parentViewSetPropertiesFromAttributes = getParent();
		if (parentViewSetPropertiesFromAttributes != null) {
			parentViewSetPropertiesFromAttributes.preferenceChanged(this, true,
					true);
		}
	}

	public void setParent(View parent) {
		super.setParent(parent);
		// The container is cached for paint and highlightRange, and cleared when the view is
		// removed from its parent.
		container = parent != null ? getContainer() : null;
	}

	public void changedUpdate(DocumentEvent changes, Shape a,
			ViewFactory factory) {
		super.changedUpdate(changes, a, factory);
		// The view is marked dirty rather than re-rendered now; the next sync does the work.
		preferenceChanged(null, true, true);
		dirty = true;
	}

	@Deprecated
	public void legacyNoOp() {
	}

	public void paint(Graphics g, Shape a) {

		sync();

		Rectangle alloc = (a instanceof Rectangle) ? (Rectangle) a : a
				.getBounds();

		// In an editable text component the whole allocation is tinted with the foreground at
		// alpha 20, so the formula region stays visible while editing.
		if (container instanceof JTextComponent
				&& ((JTextComponent) container).isEditable()) {

			g.setColor(RenderUtils.withAlpha(foreground, 20));
			((Graphics2D) g).fill(a);
		}

		if (null != boxPainter) {
			boxPainter.paint(g, alloc.x, alloc.y, alloc.width, alloc.height, this);
		}

		// The clip and paint are saved here and restored in finally, so highlighting and drawing
		// do not change the graphics state for later views.
		Shape prevClip = g.getClip();

		Paint prevPaint = ((Graphics2D) g).getPaint();

		try {
			highlightRange(g, a);
			Rectangle alloc1 = new Rectangle(alloc);
			alloc1.x += insetLeft;
			alloc1.y += insetTop;
			alloc1.width -= insetLeft + insetRight;
			alloc1.height -= insetTop + insetBottom;
			if (null != image) {
				g.drawImage(image, alloc1.x, alloc1.y, null);
				((Graphics2D) g).setPaint(foreground);
				if (underlined) {
					// The underline sits at the baseline scaled to image pixels. With height 12,
					// depth 4 and an image 32 pixels high, lineY is alloc1.y plus 1 plus 24. The
					// multiplication comes before the integer division.
					int lineY = 1 + alloc1.y + height
							* RenderUtils.getImageHeight(image)
							/ (height + depth);
					g.drawLine(alloc1.x, lineY, alloc1.x + alloc1.width, lineY);
				}
			}
		} finally {
			g.setClip(prevClip);
			((Graphics2D) g).setPaint(prevPaint);

		}

	}

	private void highlightRange(Graphics g, Shape a) {
		if (container instanceof JTextComponent) {
			JTextComponent textC = (JTextComponent) container;
			Highlighter h = textC.getHighlighter();
			if (h instanceof LayeredHighlighter) {
				((LayeredHighlighter) h).paintLayeredHighlights(g,
						getStartOffset(), getEndOffset(), a, textC, this);
			}
		}
	}

	public float getPreferredSpan(int axis) {
		// Preferred and maximum spans equal the minimum, so the view neither stretches nor
		// shrinks.
		return getMinimumSpan(axis);
	}

	public float getMinimumSpan(int axis) {
		sync();
		if (image == null) {
			// Before an image exists, the view reserves a fixed 38 by 38 box.
			return (View.X_AXIS == axis) ? 38 : 38;
		} else {
			return (View.X_AXIS == axis) ? RenderUtils.getImageWidth(image)
					+ insetLeft + insetRight : RenderUtils
					.getImageHeight(image)
					+ insetTop + insetBottom;
		}
	}

	public float getMaximumSpan(int axis) {
		return getMinimumSpan(axis);
	}

	public float getAlignment(int axis) {
		if (View.X_AXIS == axis) {
			return super.getAlignment(axis);
		}

		if (image == null) {
			return 0;
		}

		// Vertical alignment is the baseline fraction; for example, height 12 and depth 4 give
		// 0.75.
		return ((float) height / (height + depth));
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b)
			throws BadLocationException {
		int p0 = getStartOffset();
		int p1 = getEndOffset();
		// Only offsets inside the element map to a location. The result is a zero-width caret at
		// the left edge, or at the right edge for the end offset.
		if ((pos < p0) || (pos > p1)) {
			return null;
		}
		Rectangle r = a.getBounds();
		if (pos == p1) {
			r.x += r.width;
		}
		r.width = 0;
		return r;
	}

	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		Rectangle alloc = (Rectangle) a;
		// Any x left of the right edge maps to the start offset, so the formula behaves as a
		// single unit for hit testing.
		if (x < alloc.x + alloc.width) {
			bias[0] = Position.Bias.Forward;
			return getStartOffset();
		} else {
			bias[0] = Position.Bias.Backward;
			return getEndOffset();
		}
	}

	public void setSize(float width, float height) {
		// The given extent is ignored; this only brings the lazy state up to date.
		sync();
	}

	private void sync() {
		// lazy injecting association with presentation
		Document doc = getDocument();
		if (null == owner) {
			// The owning component is read from a document property. Until it is set, no
			// dependencies are registered and the lookup repeats on every sync.
			owner = (BaseTextComponent) doc
					.getProperty("in context of component object");

			if (null != owner) {
				observeReferences();
				tracker.addDependency(DependencyType.PRESENTATION, owner
						.getDependencyTracker());
			}
		}

		// in any case, namesResolver and formatter should be initialized

		namesResolver = HtmlUtils.getNamesResolver(doc);
		formatter = HtmlUtils.mathFormatter;

		if (dirty) {
			dirty = false;
			// dirty is cleared before the refresh, so re-entering sync during it does not start
			// another refresh.
			setPropertiesFromAttributes();
		}
	}

	private void observeReferences() {
		try {
			ISheet sheet = owner.getOwner().getSheet();

			// All names are recorded first so detach can unregister them later; registration only
			// happens for names the sheet currently resolves.
			Set set = ExpressionParser.collectNames(formula);
			for (Iterator it = set.iterator(); it.hasNext();) {
				String uid = (String) it.next();
				referencedNames.put(uid, null);
			}
			for (Iterator it = set.iterator(); it.hasNext();) {
				String uid = (String) it.next();
				ICanvasObject obj = sheet.getObjectByUid(uid);
				if (null != obj) {
					obj.getDependencyTracker().addDependency(DependencyType.PRESENTATION,
							tracker);
				}
			}
		} catch (ParseFailure x) {
			// unparsable formula: nothing to observe
		}
	}

	private void renderFormula() {

		image = null;
		try {
			int x = font.getSize();
			// Uses Times New Roman when FontComboBoxModel classes the font as antiqua and Arial
			// otherwise, keeping the styled font's point size.
			Font resolvedF = FontComboBoxModel.isAntiqua(font) ? Parameters.timesNewRomanFont
					: Parameters.arialFont;

			int resolvedSize = (int) x;

			// The resolver is looked up again here, while formatter comes from the field that sync
			// assigns just before a refresh.
			NameResolver namesResolver = HtmlUtils
					.getNamesResolver(getDocument());

			// size is passed scaled by 65536
			MathImage mathImage = TeXFormulaRenderer.renderFormula(formula,
					namesResolver, formatter, resolvedF, resolvedSize
							* 65536, foreground,
					background);

			if (null != image) {
				image.flush();
			}
			image = mathImage.image;
			height = mathImage.height;
			depth = mathImage.depth;
		} catch (Throwable t) {
			// Any failure, including a null font or formula, leaves image null, so the view falls
			// back to its fixed box; only the formula text is logged.
			log.error("formula:" + formula);
		}

	}

	public void hierarchyInvalidated(DependencyType changeType,
			DependencyTracker dependencyTracker) {
		if (DependencyType.PRESENTATION == changeType) {
			// The cached rendering for this formula text is dropped, so the next refresh shows the
			// changed names.
			TeXFormulaRenderer.removeFromCache(formula);
			dirty = true;
		}
	}

	public DependencyTracker getDependencyTracker() {
		return tracker;
	}

	/**
	 * Stops observing the objects referenced by the formula.
	 */
	public void detach() {
		// Only a SheetNamesResolver can map the recorded names back to objects; with any other
		// resolver nothing is unregistered.
		namesResolver = HtmlUtils.getNamesResolver(getDocument());
		if (namesResolver instanceof SheetNamesResolver) {
			SheetNamesResolver snameResolver = (SheetNamesResolver) namesResolver;
			for (Iterator it = referencedNames.keySet().iterator(); it
					.hasNext();) {
				String uid = (String) it.next();
				if (snameResolver.isDefined(uid)) {
					snameResolver.getObjectByUid(uid).getDependencyTracker()
							.removeDependency(DependencyType.PRESENTATION, tracker);
				}
			}
		}
	}

}

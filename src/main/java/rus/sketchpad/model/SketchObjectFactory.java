/*
 * Builds new sketch objects for a sheet and sets or rebinds their glue, which decides where a
 * point sits. Most create methods follow one pattern: get the application through the sheet's
 * workbook, look up a component factory by its string key and cast it, take a fresh uid from that
 * factory, construct the object, then apply the matching construction-defaults template. The
 * intersection and binding methods choose a glue class by testing the runtime types of the two
 * curves in a fixed order, and the first matching test decides. Templates are applied before most
 * style tweaks, so those tweaks win.
 */
package rus.sketchpad.model;

import app.angle.AngleObject;
import app.angle.AngleContext;
import app.geom.circles.ArcObject;
import app.geom.circles.CircleComponent;
import app.geom.circles.CircleObject;
import app.glue.EmptyGlue;
import app.glue.TransformationComponent;
import app.glue.TransformationObject;
import app.glue2.ComponentTemplate;
import app.polygon.FilledPolygonObject;
import app.polygon.FilledPolygonType;
import app.settings.ConstructionDefaults;
import app.sketchpad.points.ArcsIntersectionGlue;
import app.sketchpad.points.BoundGlue;
import app.sketchpad.points.CurveLineIntersectionGlue;
import app.sketchpad.points.CurvePointGlue;
import app.sketchpad.points.CurvesIntersectionGlue;
import app.sketchpad.points.LinesIntersectionGlue;
import app.sketchpad.points.LocusesIntersectionGlue;
import app.sketchpad.points.PointComponent;
import app.sketchpad.points.PointObject;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import label.Label;
import label.LabelComponent;
import locus2.LocusObject;
import vectors.VectorObject;
import vectors.VectorType;

import java.awt.Dimension;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.impl.decorative.components.ButtonType;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.geom.lines.LineComponent;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;
import rus.sketchpad.view.styles.LabelStyle;

/**
 * Stateless holder of static methods; the create methods read factories, uids and defaults from
 * the sheet passed in.
 */
public final class SketchObjectFactory {

	/**
	 * Creates a free point with a BoundGlue, and also a label when the label template asks for
	 * automatic point labels.
	 */
	public static IPointObject createPoint(ISheet sheet) {
		IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		PointComponent pointFactory = (PointComponent) 
			appGlobal.getGlobalFactory().getFactory("component-point");
		
		final String uid = pointFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		// The remaining constructor arguments start as null; the point template is applied before
		// any glue is set.
		final IPointObject point = new PointObject(pointFactory, uid, null, null, null);
		defaults.getPointTemplate().setup(point);
		// Set after the template is applied; a BoundGlue marks the point as free, the same glue
		// that setFreeLocation restores.
		point.setGlue(new BoundGlue());

		// The label is made through ModelHelpers only when automatic point labels are on;
		// otherwise the point leaves here without a label.
		if (defaults.getLabelTemplate().isAutoLabelPoint()) {
			point.setLabel(ModelHelpers.createLabel(sheet, point));	
		}
		
		return point;
	}
	
	/**
	 * Returns one new point per intersection choice, each with its own glue. The array length
	 * depends on the pair: one for two lines, two for a line and an arc in either order or for two
	 * arcs, rootsNumber for two loci, and one for any other pair.
	 */
	public static IPointObject[] createIntersectionPoints(ISheet sheet, IParametricCurveObject curve1, IParametricCurveObject curve2) {
		
        // Pairs not matched by the branches below fall to the general CurvesIntersectionGlue.
        if (curve1 instanceof ILineObject && curve2 instanceof ILineObject) {
			IPointObject point0 = createPoint(sheet);
            point0.setGlue(new LinesIntersectionGlue((ILineObject) curve1, (ILineObject) curve2));
			return new IPointObject[]{point0};
		} else if (curve1 instanceof ILineObject && curve2 instanceof IArcObject) {
			IPointObject point0 = createPoint(sheet);
			IPointObject point1 = createPoint(sheet);
            // Both points share the same line and arc and differ only by the opposite flag values,
            // so each follows one of the two intersection choices.
            point0.setGlue(new CurveLineIntersectionGlue((ILineObject) curve1, (IArcObject) curve2, true));
            point1.setGlue(new CurveLineIntersectionGlue((ILineObject) curve1, (IArcObject) curve2, false));
			return new IPointObject[] {point0, point1};
		} else if (curve1 instanceof IArcObject && curve2 instanceof ILineObject) {
            IPointObject point0 = createPoint(sheet);
            IPointObject point1 = createPoint(sheet);
            // Curves are swapped so the line always goes first to CurveLineIntersectionGlue,
            // whatever order the caller used.
            point0.setGlue(new CurveLineIntersectionGlue((ILineObject) curve2, (IArcObject) curve1, true));
            point1.setGlue(new CurveLineIntersectionGlue((ILineObject) curve2, (IArcObject) curve1, false));
			return new IPointObject[] {point0, point1};
		} else if (curve1 instanceof IArcObject && curve2 instanceof IArcObject) {
			IPointObject point0 = createPoint(sheet);
			IPointObject point1 = createPoint(sheet);
            point0.setGlue(new ArcsIntersectionGlue((IArcObject) curve1, (IArcObject) curve2, true));
            point1.setGlue(new ArcsIntersectionGlue((IArcObject) curve1, (IArcObject) curve2, false));
			return new IPointObject[]{point0, point1};
		} else if (curve1 instanceof LocusObject && curve2 instanceof LocusObject) {
            LocusObject locus1 = (LocusObject) curve1;
            LocusObject locus2 = (LocusObject) curve2;
            
            // The point count comes from LocusesIntersectionGlue up front; each point gets root
            // index i, running from 0 to rootsNumber - 1. If it returns 0, an empty array is
            // returned and no point is created.
            int rootsNumber = LocusesIntersectionGlue.rootsNumber(locus1, locus2);
            IPointObject[] intersections = new IPointObject[rootsNumber];
             
            for (int i = 0; i < rootsNumber; i++) {
                IPointObject point = createPoint(sheet);
                point.setGlue(new LocusesIntersectionGlue(locus1, locus2, i));
                intersections[i] = point;
            }
            
            return intersections;
		} else {
			// общий случай - glue CurvesIntersectionGlue
			IPointObject point0 = createPoint(sheet);	
			point0.setGlue(new CurvesIntersectionGlue(curve1, curve2));
			return new IPointObject[]{point0};
		}                
	}
	
		
	/**
	 * Re-glues an existing point to the intersection of two curves, using location to pick which
	 * intersection when the pair has two. It creates no point and follows the same type tests and
	 * order as createIntersectionPoints.
	 */
	public static void bindPointToIntersection(IPointObject pointToBind, IParametricCurveObject curve1, 
			IParametricCurveObject curve2, Vector2D location) {
		
		if (curve1 instanceof ILineObject && curve2 instanceof ILineObject) {
			// Two lines have only one glue choice, so location is not used here.
			pointToBind.setGlue(new LinesIntersectionGlue((ILineObject) curve1, (ILineObject) curve2));
		} else if (curve1 instanceof ILineObject && curve2 instanceof IArcObject) {
            // The flag comes from comparing parameters along the line: location1 is the line
            // parameter for the arc centre, and the flag is true when location lies before it.
            // Example: centre at parameter 2.0 and location at 1.5 gives true, while location at
            // 2.5 gives false.
            double location1 = ((ILineObject) curve1).toParametric(((IArcObject) curve2).getCenter());
            boolean above = ((ILineObject) curve1).toParametric(location) < location1;
            pointToBind.setGlue(new CurveLineIntersectionGlue((ILineObject) curve1, (IArcObject) curve2, above));
		} else if (curve1 instanceof IArcObject && curve2 instanceof ILineObject) {
            double location1 = 
            	((ILineObject) curve2).toParametric(((IArcObject) curve1).getCenter());
            // Same test with the curves swapped, so the line still goes first to the glue.
            boolean above = ((ILineObject) curve2).toParametric(location) < location1;
            pointToBind.setGlue(new CurveLineIntersectionGlue((ILineObject) curve2, (IArcObject) curve1, above));
		} else if (curve1 instanceof IArcObject && curve2 instanceof IArcObject) {
			// delta1 is the difference between the two centres and delta2 the difference between
			// the first centre and location, both taken with vector1.diff.
			Vector2D vector1 = ((IArcObject) curve1).getCenter();
            Vector2D delta1 = vector1.diff(((IArcObject) curve2).getCenter());
            Vector2D delta2 = vector1.diff(location);
			
			// The sign of the 2D cross product of delta1 and delta2 picks the intersection, with
			// zero counting as true. Example: delta1 = (1, 0) and delta2 = (0, 1) gives 1*1 - 0*0
			// = 1, so true; delta2 = (0, -1) gives -1, so false.
			boolean clockwise = delta1.x * delta2.y - delta1.y * delta2.x >= 0;
			// Unlike createIntersectionPoints, the arcs are passed in swapped order, curve2 first.
			pointToBind.setGlue(new ArcsIntersectionGlue((IArcObject) curve2, (IArcObject) curve1, clockwise));
		} else if (curve1 instanceof LocusObject && curve2 instanceof LocusObject) {
            // For two loci the point is bound to root index 0; location is not used in this branch
            // or in the general one.
            pointToBind.setGlue(new LocusesIntersectionGlue((LocusObject) curve1, (LocusObject) curve2, 0));
        } else {
			// общий случай - glue CurvesIntersectionGlue
			pointToBind.setGlue(new CurvesIntersectionGlue(curve1, curve2));
		}
	}
	
	/**
	 * Puts a point on a curve at the parameter that curve.toParametric gives for location, reusing
	 * an existing CurvePointGlue instead of replacing it.
	 */
	public static void bindPointToCurve(IPointObject pointToBind, IParametricCurveObject curve, Vector2D location) {
        // Binding is refused when the curve depends on the point, since the point would then
        // depend on a curve that depends on it.
        if (curve.doesDependOn(pointToBind)) {
            throw new IllegalArgumentException("curve is child of point!");
        }
        
        if (!(pointToBind.getGlue() instanceof CurvePointGlue)) {
            pointToBind.setGlue(new CurvePointGlue(curve, curve.toParametric(location)));
        } else {
            CurvePointGlue glue = (CurvePointGlue) pointToBind.getGlue();
            // When the existing glue follows another curve, the new curve is put into parent slot
            // 0 instead of building a new glue.
            if (glue.getCurve() != curve) {
                pointToBind.setParent(0, curve);
            }
            // The parameter is updated in both cases and is always measured along the curve passed
            // in.
            glue.setParameter(curve.toParametric(location));
        }
	}
	
	/**
	 * Frees a point. A new BoundGlue is set only when the current glue is something else, so an
	 * existing BoundGlue is kept. The cast means the point must be a PointObject; any other
	 * IPointObject throws ClassCastException.
	 */
	public static void setFreeLocation(IPointObject pointToBind, Vector2D location) {
        if (!(pointToBind.getGlue() instanceof BoundGlue)) {
            pointToBind.setGlue(new BoundGlue());
        }
        ((PointObject) pointToBind).setVector(location);
	}
	
	// Holds if two curves have limit parallel tangents to each other in particular location
	public static boolean areTangentsParallel(IParametricCurveObject curve1, IParametricCurveObject curve2, Vector2D location) {
		// Tangents are normalised first, so the cross product is the sine of the angle between
		// them and the 1e-10 threshold does not depend on tangent length. Opposite directions also
		// count as parallel. Example: (2, 0) and (5, 1e-12) normalise to (1, 0) and (1, 2e-13), so
		// the cross product is 2e-13 and the result is true.
		Vector2D tangentNorm1 = curve1.tangent(curve1.toParametric(location)).norm();
		Vector2D tangentNorm2 = curve2.tangent(curve2.toParametric(location)).norm();
		final double precision = 1e-10;
		return Math.abs(tangentNorm1.crossprod(tangentNorm2)) < precision;
	}
	
	/**
	 * Creates a line of the given variant; the other constructor arguments start as null, false
	 * and 0 before the line template is applied.
	 */
	public static ILineObject createLine(ISheet sheet, LineVariant variant) {
		IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		final LineComponent lineFactory = (LineComponent) 
			appGlobal.getGlobalFactory().getFactory("component-line");
		final String uid = lineFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final LineObject line = new LineObject(lineFactory, uid, variant, null, null, false, 0); 
		defaults.getLineTemplate().setup(line);
		
		return line;
	}
	
	
	/**
	 * Same pattern as the other creators, using the vector template; no glue is set here.
	 */
	public static VectorObject createVector(ISheet sheet) {
		IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		VectorType vectorFactory = 
			(VectorType) appGlobal.getGlobalFactory().getFactory("component-vector");
		final String uid = vectorFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final VectorObject vector = new VectorObject(vectorFactory, uid, null, null);
		defaults.getVectorTemplate().setup(vector);
		
		return vector;
	}
	
	/**
	 * Arcs and circles share the component-circle factory and the circle template, so both take
	 * their uids from the same CircleComponent.
	 */
	public static IArcObject createArc(ISheet sheet) {
		final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		CircleComponent arcFactory = (CircleComponent) 
			appGlobal.getGlobalFactory().getFactory("component-circle");
		final String uid = arcFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final ArcObject arc = new ArcObject(arcFactory, uid, null, null, null, 0);
		defaults.getCircleTemplate().setup(arc);
		
		return arc;
	}
	
	/**
	 * Differs from createArc only in building a CircleObject.
	 */
	public static ICircleObject createCircle(ISheet sheet) {
		final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		CircleComponent circleFactory = (CircleComponent) 
			appGlobal.getGlobalFactory().getFactory("component-circle");
		final String uid = circleFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final CircleObject circle = new CircleObject(circleFactory, uid, null, null, null, 0);
		defaults.getCircleTemplate().setup(circle);
		
		return circle;
	}


	public static IFilledPolygonObject createFilledPolygon(final ISheet sheet) {
		final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		final FilledPolygonType filledPolygonFactory = (FilledPolygonType)
			appGlobal.getGlobalFactory().getFactory("component-filledpolygon");
		final String uid = filledPolygonFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final FilledPolygonObject pObj = new FilledPolygonObject(filledPolygonFactory, uid, null, null);
		defaults.getFilledTemplate().setup(pObj);
		
		return pObj;
	}

	
	/**
	 * Unlike the other creators, the angle gets an empty string rather than null as its third
	 * constructor argument.
	 */
	public static IAngleObject createAngle(ISheet sheet){
		IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		AngleContext factory = (AngleContext) appGlobal.getGlobalFactory().getFactory("component-angle");
		final String uid = factory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final IAngleObject angle = new AngleObject(factory, uid, "",  null, null);
		defaults.getAngleTemplate().setup(angle);
		
		return angle;
	}
	
	/**
	 * Null content makes applyTextStyle fall back to the text template's default text.
	 */
	public static TextObject createText(ISheet sheet) {
		return createTextWithContent(sheet, null);
	}

	/**
	 * Builds a text object at Vector2D.ZERO and sets its glue before the template is applied.
	 * Content is then stored wrapped in the template's HTML tags.
	 */
	public static TextObject createTextWithContent(ISheet sheet, String content) {
		final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		TextComponentType textFactory = (TextComponentType)
			appGlobal.getGlobalFactory().getFactory("component-text");
		final String uid = textFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();

		
		final TextObject text = new TextObject(textFactory, uid, Vector2D.ZERO, null, null);
		
		// use empty glue originally
        text.setGlue(new EmptyComponentGlue());
		final ComponentTemplate template = defaults.getTextTemplate();
		template.setup(text);

		// Styling runs after setup, so the stored text is HTML markup rather than the plain
		// content.
		text.setText(applyTextStyle(content, template));
		
		return text;
	}


	// wraps the text into HTML tags for the template's underline, bold, italic and alignment (0 = left, 1 = right, 2 = center, 3 = justify)
	private static String applyTextStyle(String content,
			final ComponentTemplate template) {
		// Tags nest in a fixed order, from innermost out: underline, bold, italic, then the
		// paragraph. Example: content "x" with bold and italic on and alignment 2 yields <p
		// align='center'><i><b>x</b></i></p>.
		String styledText;

		// If both content and the default text are null, the result stays null when no tag
		// applies; otherwise String.format writes the word null inside the tags.
		if (content == null) {
			styledText = template.getDefaultText();
		} else {
			styledText = content;
		}
		
		if (template.isUnderline()) {
			styledText = String.format("<u>%1$s</u>", styledText);
		}
		if (template.isBold()) {
			styledText = String.format("<b>%1$s</b>", styledText);
		}
		if (template.isItalic()) {
			styledText = String.format("<i>%1$s</i>", styledText);
		}

		// Alignment 0, or any value outside 1 to 3, leaves the text without a paragraph wrapper.
		if (template.getAlignment() != 0) {
			switch (template.getAlignment()) {
			case 1:
				styledText = String.format("<p align='right'>%1$s</p>", styledText);
				break;
			case 2:
				styledText = String.format("<p align='center'>%1$s</p>", styledText);
				break;
			case 3:
				styledText = String.format("<p align='justify'>%1$s</p>", styledText);
				break;
			default:
				break;
			}
		}
		
		return styledText;
	}

	
	/**
	 * Text inputs share the component-text factory with plain text but use their own template.
	 * They take the template's default text without HTML styling and get a lowered bevel border
	 * with an opaque background; the glue is set last.
	 */
	public static TextInputFieldObject createTextInput(ISheet sheet) {
		final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		TextComponentType factory = (TextComponentType)
			appGlobal.getGlobalFactory().getFactory("component-text");
		final String uid = factory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final TextInputFieldObject text = new TextInputFieldObject(factory, uid, Vector2D.ZERO, null, null);
		
		final ComponentTemplate template = defaults.getTextInputTemplate();
		template.setup(text);
		text.setText(template.getDefaultText());

		final ComponentStyle style = (ComponentStyle) text.getStyle();
		style.setEnumBorder(EnumBorder.LOWERED_BEVEL);
		style.setOpaqueBackground(true);
		
		text.setGlue(new EmptyComponentGlue());
		
		return text;
	}
	
	/**
	 * Expressions get an ExpressionGlue over the sheet's scripting context with an empty script,
	 * applied before the template. They size themselves to their content, and no text is set here.
	 */
	public static TextObject createExpression(final ISheet sheet) {
		final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		TextComponentType factory = (TextComponentType)
			appGlobal.getGlobalFactory().getFactory("component-text");
		final String uid = factory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();

		final TextObject expression = new TextObject(factory, uid, Vector2D.ZERO, null, null);
		
        final ScriptingContext ctx = sheet.getScriptingContext();
        expression.setGlue(new ExpressionGlue(ctx, ScriptSource.EMPTY_EXPRESSION));
    	final ComponentTemplate template = defaults.getExpressionTemplate();
        template.setup(expression);
        
        ComponentStyle style = (ComponentStyle) expression.getStyle();
        style.setResizeByContent(true);
		
		return expression;
	}
	
	public static TransformationObject createTransformation(final ISheet sheet) {
	    return createTransformationAt(sheet, null, null, null);
	}
	
	/**
	 * A null location keeps the origin from the constructor, Vector2D.ZERO. Null bounds switch the
	 * style to resize by content instead of using fixed bounds.
	 */
	public static TransformationObject createTransformationAt(final ISheet sheet, final String expression, final Vector2D location, final Dimension bounds) {
	    final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
        TransformationComponent factory = 
            (TransformationComponent) appGlobal.getGlobalFactory().getFactory("component-transformation");
        final String uid = factory.generateUid(sheet);
        final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();

        TransformationObject transformation = new TransformationObject(factory, uid, Vector2D.ZERO, null, null);
        
        final ComponentTemplate template = defaults.getTransformationTemplate();
        template.setup(transformation);
        
        // copy attributes of template
        transformation.setAlignment(template.getAlignment());
        transformation.setBold(template.isBold());
        transformation.setItalic(template.isItalic());
        transformation.setUnderline(template.isUnderline());

        if (location != null) {
            transformation.setOrigin(location);
        }
        if (bounds != null) {
            ComponentStyle style = (ComponentStyle) transformation.getStyle();
            style.setBounds(bounds);
        } else {
            ComponentStyle style = (ComponentStyle) transformation.getStyle();
            style.setResizeByContent(true);
        }
        
        // The glue is set last and is the plain EmptyGlue, not the EmptyComponentGlue used for
        // text and button objects.
        transformation.setGlue(new EmptyGlue());

        
        return transformation;
    }
	
	public static ILabelObject createLabel(ISheet sheet) {
		IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
		LabelComponent labelFactory = 
			(LabelComponent) appGlobal.getGlobalFactory().getFactory("component-label");
		final String uid = labelFactory.generateUid(sheet);
		final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
		
		final Label label = new Label(labelFactory, uid, null, null);
		// The template is applied first and HTML text mode is set after it, so the label ends in
		// HTML mode.
		defaults.getLabelTemplate().setup(label);
		((LabelStyle) label.getStyle()).setTextMode(TextMode.HTML);
			
		return label;
	}


    /**
     * Builds a button tied to the sheet's scripting context. The action name is styled like text,
     * so a null actionName falls back to the button template's default text. A null location or
     * size behaves as in createTransformationAt.
     */
    public static SimpleButtonObject createButton(ISheet sheet, Vector2D location, Dimension size, final String actionName) {
        final IApplicationGlobal appGlobal = sheet.getWorkbook().getApplication();
        ButtonType buttonFactory = (ButtonType)
            appGlobal.getGlobalFactory().getFactory("component-button");
        final String uid = buttonFactory.generateUid(sheet);
        final ConstructionDefaults defaults = appGlobal.getConstructionDefaults();
    
        final SimpleButtonObject button = 
            new SimpleButtonObject(buttonFactory, sheet.getScriptingContext(), uid, Vector2D.ZERO, null, null);
        
        final ComponentTemplate template = defaults.getButtonTemplate();
        template.setup(button);
        button.setActionName(applyTextStyle(actionName, template));
        ((ComponentStyle)button.getStyle()).setTextMode(TextMode.HTML);
        ((ComponentStyle)button.getStyle()).setEnumBorder(EnumBorder.BUTTON);

        if (location != null)
            button.setOrigin(location);

        if (size != null) {
            ((ComponentStyle)button.getStyle()).setBounds(size);
        } else {
            ((ComponentStyle)button.getStyle()).setResizeByContent(true);
        }
        // The glue is set after all style changes, as in createTextInput.
        button.setGlue(new EmptyComponentGlue());
        
        return button;
    }

}

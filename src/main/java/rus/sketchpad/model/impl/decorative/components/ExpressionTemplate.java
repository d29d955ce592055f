/*
 * Template holding default display settings for expression components: prefix, result format
 * pattern and suffix texts, four visibility flags, four style attribute sets (one per part), a
 * lightweight flag and a default expression string. setup pushes these onto a TextObject and its
 * ExpressionGlue. The two constructors and save read and write the same keys. The distance, area,
 * angle and calculation format and unit strings are stored and loaded too, but setup does not pass
 * them on.
 */
package rus.sketchpad.model.impl.decorative.components;

import app.glue2.ComponentTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.scripting.ScriptSource;
import rus.sketchpad.gui.Named;
import rus.sketchpad.helpers.StyleAttributes;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.ComponentStyle;

@Named(name = "/rus/sketchpad/model/impl/decorative/components/expression-template.xml")
public class ExpressionTemplate extends ComponentTemplate {
	/**
	 * Returned by getTypeID.
	 */
	public static final String TYPE_ID = "expression-template";

	private String prefix;
	private String resultFormatPattern;
	private String suffix;

	private boolean showPrefix;
	private boolean showFormula;
	private boolean showResult;
	private boolean showSuffix;

	/**
	 * Matches the fallback used when loading, so templates stored without this key stay
	 * lightweight.
	 */
	private boolean lightweight = true;

	private final StyleAttributes prefixAttributes = new StyleAttributes();
	private final StyleAttributes formulaAttributes = new StyleAttributes();
	private final StyleAttributes resultAttributes = new StyleAttributes();
	private final StyleAttributes suffixAttributes = new StyleAttributes();

	/**
	 * Also serves as the fallback when loading, so a missing key leaves it empty.
	 */
	private String defaultExpression = "";

	/**
	 * Note the parameter order: format pattern, then suffix, then prefix.
	 */
	public ExpressionTemplate(ComponentStyle _style, EditableItem _editableItem, String _formatPattern,
			String _suffix, String _prefix) {
		super(_style, _editableItem);

		// Newly built templates show all four parts; loaded ones take the flags from storage.
		showPrefix = true;
		showFormula = true;
		showResult = true;
		showSuffix = true;

		resultFormatPattern = _formatPattern;
		suffix = _suffix;
		prefix = _prefix;
	}

	public ExpressionTemplate(NodeReader in) throws StorageException {
		super(in);
		// These keys are read with no fallback, unlike default-expression, lightweight and the
		// format and unit keys further down.
		resultFormatPattern = in.getChild("result-format-pattern").getString();
		suffix = in.getChild("suffix").getString();
		prefix = in.getChild("prefix").getString();
		defaultExpression = in.getChild("default-expression").getString(defaultExpression);

		showPrefix = in.getChild("show-prefix").getBoolean();
		showFormula = in.getChild("show-formula").getBoolean();
		showResult = in.getChild("show-result").getBoolean();
		showSuffix = in.getChild("show-suffix").getBoolean();

		prefixAttributes.load(in.getChild("prefix-attributes"));
		formulaAttributes.load(in.getChild("formula-attributes"));
		resultAttributes.load(in.getChild("result-attributes"));
		suffixAttributes.load(in.getChild("suffix-attributes"));

		// Field initializers run before this constructor body even though they appear below it, so
		// each getString receives the default pattern or unit as its fallback.
		distanceFormat = in.getChild("distance-format").getString(distanceFormat);
		distanceUnits = in.getChild("distance-units").getString(distanceUnits);

		areaFormat = in.getChild("area-format").getString(areaFormat);
		areaUnits = in.getChild("area-units").getString(areaUnits);

		angleFormat = in.getChild("angle-format").getString(angleFormat);
		angleUnits = in.getChild("angle-units").getString(angleUnits);

		calculationFormat = in.getChild("calculation-format").getString(calculationFormat);

		lightweight = in.getChild("lightweight").getBooleanOr(true);
	}

	/**
	 * MessageFormat pattern whose number subformat has a negative branch with the quoted literal
	 * '&ndash;' as prefix, e.g. 3 gives "3.0" and -2.5 gives "&ndash;2.5".
	 */
	private String distanceFormat = "{0,number,0.0;'&ndash;'0.0}";
	private String distanceUnits = "cm";

	private String areaFormat = "{0,number,0.0;'&ndash;'0.0}";
	private String areaUnits = "sq. cm";

	/**
	 * No decimals here, e.g. 1.57 formats as "2".
	 */
	private String angleFormat = "{0,number,0;'&ndash;'0}";
	private String angleUnits = "rad";

	private String calculationFormat = "{0,number,0.0;'&ndash;'0.0}";

	public String getDistanceFormat() {
		return distanceFormat;
	}

	public void setDistanceFormat(String _distanceFormat) {
		distanceFormat = _distanceFormat;
	}

	public String getDistanceUnits() {
		return distanceUnits;
	}

	public void setDistanceUnits(String _distanceUnits) {
		distanceUnits = _distanceUnits;
	}

	public String getAreaFormat() {
		return areaFormat;
	}

	public void setAreaFormat(String _areaFormat) {
		areaFormat = _areaFormat;
	}

	public String getAreaUnits() {
		return areaUnits;
	}

	public void setAreaUnits(String _areaUnits) {
		areaUnits = _areaUnits;
	}

	public String getAngleFormat() {
		return angleFormat;
	}

	public void setAngleFormat(String _angleFormat) {
		angleFormat = _angleFormat;
	}

	public String getAngleUnits() {
		return angleUnits;
	}

	public void setAngleUnits(String _angleUnits) {
		angleUnits = _angleUnits;
	}

	public String getCalculationFormat() {
		return calculationFormat;
	}

	public void setCalculationFormat(String _calculationFormat) {
		calculationFormat = _calculationFormat;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String _prefix) {
		prefix = _prefix;
	}

	public String getResultFormatPattern() {
		return resultFormatPattern;
	}

	public void setResultFormatPattern(String _formatPattern) {
		resultFormatPattern = _formatPattern;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String _suffix) {
		suffix = _suffix;
	}

	public boolean isShowPrefix() {
		return showPrefix;
	}

	public void setShowPrefix(boolean _showPrefix) {
		showPrefix = _showPrefix;
	}

	public boolean isShowFormula() {
		return showFormula;
	}

	public void setShowFormula(boolean _showFormula) {
		showFormula = _showFormula;
	}

	public boolean isShowResult() {
		return showResult;
	}

	public void setShowResult(boolean _showResult) {
		showResult = _showResult;
	}

	public boolean isShowSuffix() {
		return showSuffix;
	}

	public void setShowSuffix(boolean _showSuffix) {
		showSuffix = _showSuffix;
	}

	public StyleAttributes getPrefixAttributes() {
		return prefixAttributes;
	}

	public StyleAttributes getFormulaAttributes() {
		return formulaAttributes;
	}

	public StyleAttributes getResultAttributes() {
		return resultAttributes;
	}

	public StyleAttributes getSuffixAttributes() {
		return suffixAttributes;
	}

	public boolean isLightweight() {
		return lightweight;
	}

	public void setLightweight(boolean _lightweight) {
		lightweight = _lightweight;
	}

	public String getDefaultExpression() {
		return defaultExpression;
	}

	public void setDefaultExpression(String _defaultExpression) {
		defaultExpression = _defaultExpression;
	}

	@Override
	public void setup(ICanvasObject component) {
		super.setup(component);
		// Expects a TextObject whose glue is an ExpressionGlue; anything else throws
		// ClassCastException.
		final TextObject obj = (TextObject) component;
		final ExpressionGlue glue = (ExpressionGlue) obj.getGlue();

		glue.setResultFormatPattern(resultFormatPattern);
		glue.setSuffix(suffix);
		glue.setPrefix(prefix);

		glue.setShowPrefix(showPrefix);
		glue.setShowFormula(showFormula);
		glue.setShowResult(showResult);
		glue.setShowSuffix(showSuffix);

		glue.getPrefixAttributes().copyFrom(prefixAttributes);
		glue.getFormulaAttributes().copyFrom(formulaAttributes);
		glue.getResultAttributes().copyFrom(resultAttributes);
		glue.getSuffixAttributes().copyFrom(suffixAttributes);

		// Alignment comes from the superclass settings, not from a field of this class.
		glue.setAlignment(getAlignment());
		// Each component gets its own ScriptSource built from the template's default expression
		// text.
		ScriptSource source = ScriptSource.createExpression(defaultExpression);
		glue.setScriptletSource(source);

		// Lightweight mode is applied to the component itself, not to its glue.
		obj.setLightweight(lightweight);
	}

	@Override
	public String getTypeID() {
		return TYPE_ID;
	}

	@Override
	public void save(NodeWriter out) throws StorageException {
		super.save(out);

		out.openChild("result-format-pattern").putString(resultFormatPattern);
		out.openChild("suffix").putString(suffix);
		out.openChild("prefix").putString(prefix);

		out.openChild("show-prefix").putBoolean(showPrefix);
		out.openChild("show-formula").putBoolean(showFormula);
		out.openChild("show-result").putBoolean(showResult);
		out.openChild("show-suffix").putBoolean(showSuffix);

		prefixAttributes.save(out.openChild("prefix-attributes"));
		formulaAttributes.save(out.openChild("formula-attributes"));
		resultAttributes.save(out.openChild("result-attributes"));
		suffixAttributes.save(out.openChild("suffix-attributes"));

		out.openChild("lightweight").putBoolean(lightweight);
		out.openChild("distance-format").putString(distanceFormat);
		out.openChild("distance-units").putString(distanceUnits);

		out.openChild("area-format").putString(areaFormat);
		out.openChild("area-units").putString(areaUnits);

		out.openChild("angle-format").putString(angleFormat);
		out.openChild("angle-units").putString(angleUnits);

		out.openChild("calculation-format").putString(calculationFormat);

		// A reader that finds no default-expression key falls back to the empty string.
		out.openChild("default-expression").putString(defaultExpression);
	}
}

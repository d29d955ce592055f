/*
 * Text style settings made of a font, a color and bold, italic and underline flags. They can be
 * loaded from and saved to settings nodes. They render either as a CSS declaration string or as
 * HTML tags wrapped around a piece of text. Every setter and copyFrom notifies change listeners.
 * The constructors and load assign the fields directly, so they notify no one.
 */
package rus.sketchpad.helpers;

import java.awt.Color;
import java.awt.Font;

import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.Named;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.settings.ValueCodec;

@Named(name = "string-attributes.xml")
public class StyleAttributes {
	private Font font;
	private Color color;
	private boolean underline;
	private boolean bold;
	private boolean italic;

	/**
	 * Stays null until the first listener is added, so a style with no listeners allocates no
	 * list.
	 */
	private StrongChangeListenerList listeners;

	/**
	 * Defaults: Dialog, plain, 12 point, black, with no decorations.
	 */
	public StyleAttributes() {
		font = new Font("Dialog", Font.PLAIN, 12);
		color = Color.BLACK;
		underline = false;
		bold = false;
		italic = false;
		// default style
		listeners = null;
	}

	/**
	 * Font and color are read with getObject, which has no fallback, so they are set to whatever
	 * the node holds. The flags default to false when absent.
	 */
	public StyleAttributes(NodeReader node) throws StorageException {
		this();
		this.font = (Font) node.getChild("font").getObject();
		this.color = (Color) node.getChild("color").getObject();
		this.bold = node.getChild("bold").getBooleanOr(false);
		this.italic = node.getChild("italic").getBooleanOr(false);
		this.underline = node.getChild("underline").getBooleanOr(false);
	}

	public void load(NodeReader node) throws StorageException {
		this.font = (Font) node.getChild("font").getObjectOr(this.font);
		this.color = (Color) node.getChild("color").getObjectOr(this.color);
		// Missing flags reset to false here, while a missing font or color keeps its current
		// value.
		this.bold = node.getChild("bold").getBooleanOr(false);
		this.italic = node.getChild("italic").getBooleanOr(false);
		this.underline = node.getChild("underline").getBooleanOr(false);
	}

	/**
	 * Writes all five children, so a style saved here has every entry that load reads.
	 */
	public void save(NodeWriter node) throws StorageException {
		node.openChild("font").put(font);
		node.openChild("color").put(color);
		node.openChild("underline").putBoolean(underline);
		node.openChild("italic").putBoolean(italic);
		node.openChild("bold").putBoolean(bold);
	}

	/**
	 * With the defaults this yields "font-family:Dialog;font-size:12pt;color:" plus the formatted
	 * black color and ";". Each enabled flag appends one more declaration.
	 */
	public String toStyleDeclaration() {
		StringBuilder sb = new StringBuilder();
		if (font != null) {
			sb.append("font-family:").append(font.getName()).append(";");
			sb.append("font-size:").append(font.getSize()).append("pt;");
		}
		if (color != null) {
			sb.append("color:").append(ValueCodec.formatColor(color, false)).append(";");
		}
		if (bold)
			sb.append("font-weight:").append("bold").append(";");
		if (italic)
			sb.append("font-style:").append("italic").append(";");
		if (underline)
			sb.append("text-decoration:").append("underline").append(";");
		return sb.toString();

	}

	/**
	 * Tags are wrapped from the inside out in the order b, i, u, then the font style, then the
	 * color, so bold plus italic on "x" gives "<i><b>x</b></i>" before the font wrappers.
	 */
	public String decorate(String string) {
		String t = string;

		if (bold)
			t = "<b>" + t + "</b>";
		if (italic)
			t = "<i>" + t + "</i>";
		if (underline)
			t = "<u>" + t + "</u>";
		if (font != null) {
			t = String.format("<font style='font-family:%1$s;" +
					"font-size:%2$spt'>%3$s</font>",
					font.getName(),
					font.getSize(),
					t);
		}
		// The color wrapper goes on last, so it is the outermost element of the result.
		if (color != null) {
			t = String.format("<font color='%1$s' >%2$s</font>",
					ValueCodec.formatColor(color, false),
					t);
		}

		return t;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		notifyChanged();
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		notifyChanged();
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean underline) {
		this.underline = underline;
		notifyChanged();
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
		notifyChanged();
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
		notifyChanged();
	}

	/**
	 * Font and Color are immutable AWT types, so sharing the source's references is enough.
	 * Listeners are notified once, after all five fields are copied.
	 */
	public void copyFrom(StyleAttributes o) {
		this.font = o.font;
		this.color = o.color;
		this.underline = o.underline;
		this.italic = o.italic;
		this.bold = o.bold;
		notifyChanged();
	}

	/**
	 * Passes this style to the listener list; it does nothing while no listener has ever been
	 * added.
	 */
	private void notifyChanged() {
		if (listeners != null) {
			listeners.fireChange(this);
		}
	}

	/**
	 * Creates the listener list on first use.
	 */
	public void addChangeListener(ChangeListener cl) {
		if (listeners == null) {
			listeners = new StrongChangeListenerList();
		}
		listeners.addListener(cl);
	}

	/**
	 * Does nothing if no listener was ever added.
	 */
	public void removeChangeListener(ChangeListener cl) {
		if (listeners != null) {
			listeners.removeListener(cl);
		}
	}

}

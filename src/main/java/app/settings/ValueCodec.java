/*
 * Converts StorageNode trees to and from JDOM XML elements, and defines the text forms used for
 * colors, fonts, geometry, sizes, vectors and Base64 binary data. writeNode walks a node
 * recursively: it copies the node's attributes, then uses the "type" attribute to write a single
 * value as a "value" attribute or element text, list and set items as <item> elements, map items
 * as <entry> elements, or else named child elements. readNode reverses this, and typeName supplies
 * the type names both sides dispatch on. Each format/parse pair must stay in step, or saved files
 * stop reading back. load and createWriter connect a node to the persistence reader or writer with
 * a given Codec.
 */
package app.settings;

import org.jdom.Namespace;
import org.jdom.Attribute;
import org.jdom.Element;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import persistence.DataReader;
import persistence.DataWriter;
import persistence.IdentityObjectRegistry;
import persistence.ReferenceResolver;
import persistence.SimpleNode;
import rus.sketchpad.helpers.Base64Helper;
import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.Vector2D;

public final class ValueCodec {

  /**
   * Attributes in this namespace are accepted by readNode but not written by this class; it shares
   * the prefix "sys" with NS_MATHKIT, and JDOM compares namespaces by URI, so the two stay
   * distinct.
   */
  public static final Namespace NS_SYS = Namespace.getNamespace("sys", "http://vendor.example/gmt");
  /**
   * Declared on each written element and given to every copied node attribute, so a node's "type"
   * comes out as a sys-prefixed attribute.
   */
  public static final Namespace NS_MATHKIT = Namespace.getNamespace("sys", "http://vendor.example/mathkit/");
  // пространство имён корневого элемента документа (<workbook>)
  public static final Namespace NAMESPACE = NS_MATHKIT;

  /**
   * Only static members; instances can't be created.
   */
  private ValueCodec() {
  }

  /**
   * Accepts "#RGB", up to six hex digits as RGB, longer hex as ARGB, or the name of a public
   * static Color field such as "red"; surrounding whitespace is trimmed and anything else throws
   * IllegalArgumentException.
   */
  public static Color parseColor(String sColor) {
    String s = sColor.trim();
    if (s.startsWith("#")) {
      String value = s.substring(1);
      // Worked example: "#f80" gives 15<<4, 8<<4 and 0, that is (240, 128, 0); a non-hex digit
      // gives -1<<4 = -16, which the Color constructor rejects.
      if (value.length() == 3) {
        // parse short hex color. Each digit becomes the high nibble of its color component
        int r = Character.digit(value.charAt(0), 16) << 4;
        int g = Character.digit(value.charAt(1), 16) << 4;
        int b = Character.digit(value.charAt(2), 16) << 4;
        return new Color(r, g, b);
      }
      // Up to six digits are read as 0xRRGGBB and new Color(int) makes the color opaque; shorter
      // strings act as left-padded with zeros, so "#ff" is (0, 0, 255).
      if (value.length() <= 6) {
        // RGB hex color string
        int i = Integer.parseInt(value, 16);
        return new Color(i);
      }
      // ARGB hex color string
      int i = (int)Long.parseLong(value, 16);
      // Parsing as a long allows values with the top bit set such as "#80ff0000"; the cast keeps
      // the low 32 bits, so alpha 0x80 lands in the high byte, and the true flag makes Color use
      // it.
      return new Color(i, true);
    }
    // Проверим возможно строка является именем константы в java.awt.Color
    try {
      // getField finds only public fields; any lookup or access exception is swallowed, so an
      // unknown name falls through to the exception below.
      Field field = Color.class.getField(s);
      if (Color.class.equals(field.getType()) && Modifier.isStatic(field.getModifiers())) {
        return (Color)field.get(Color.class);
      }
    }
    catch (Exception ignore) {
    }
    throw new IllegalArgumentException("Can't parse color '" + sColor + "'");
  }

  /**
   * Emits exactly 6 or 8 lowercase hex digits, taking nibbles from the low end and filling the
   * array right to left; e.g. opaque red 0xFFFF0000 gives "#ffff0000" with alpha and "#ff0000"
   * without. Sign bits from the shift never reach the output because only count nibbles are read.
   */
  public static String formatColor(Color color, boolean alpha) {
    int argb = color.getRGB();
    StringBuffer sb = new StringBuffer(9);
    sb.append("#");
    final int count = alpha ? 8 : 6;
    char[] digits = new char[count];
    for (int i = count - 1; i >= 0; i = i - 1) {
      digits[i] = Character.forDigit(argb & 0xf, 16);
      argb = argb >> 4;
    }
    sb.append(digits);
    return sb.toString();
  }

  /**
   * Writes "top, left, bottom, right", the order parseInsets reads back.
   */
  public static String formatInsets(Insets i) {
    StringBuffer buffer = new StringBuffer(30);
    buffer.append(i.top).append(", ").append(i.left).append(", ").append(i.bottom).append(", ").append(i.right);
    return buffer.toString();
  }

  public static Insets parseInsets(String value) throws StorageException {
    // insets format "top, left, bottom, right"
    String[] items = value.split(",");
    // Exactly four comma-separated integers are required; a non-numeric item throws
    // NumberFormatException rather than StorageException.
    if (items.length != 4) {
      throw new StorageException("Incorrect 'rectangle' format. Should be 'x, y, width, height' but got '" + value + "'");
    }
    int top = Integer.parseInt(items[0].trim());
    int left = Integer.parseInt(items[1].trim());
    int bottom = Integer.parseInt(items[2].trim());
    int right = Integer.parseInt(items[3].trim());
    return new Insets(top, left, bottom, right);
  }

  public static String formatDimension(Dimension rect) {
    return rect.width + "," + rect.height;
  }

  public static Dimension parseDimension(String value) {
    // dimension format "width, height"
    String[] items = value.split(",");
    // Items past the second are ignored, and input without a comma throws
    // ArrayIndexOutOfBoundsException; formatDimension's "w,h" output parses back.
    int w = Integer.parseInt(items[0].trim());
    int h = Integer.parseInt(items[1].trim());
    return new Dimension(w, h);
  }

  /**
   * Produces "<name> <style> <size>", e.g. "Dialog bolditalic 12"; since isPlain is tested first,
   * exactly one style word is written, and it matches parseFont's pattern.
   */
  public static String formatFont(Font f) {
    StringBuffer buffer = new StringBuffer(20);
    buffer.append(f.getName());
    if (f.isPlain()) buffer.append(" plain");
    else if (f.isBold() && f.isItalic()) buffer.append(" bolditalic");
    else if (f.isBold()) buffer.append(" bold");
    else if (f.isItalic()) buffer.append(" italic");
    buffer.append(" ").append(f.getSize());
    return buffer.toString();
  }

  /**
   * The name may span several words; because matches() must cover the whole string, "Sans Serif
   * bolditalic 14" splits into "Sans Serif", "bolditalic" and "14".
   */
  private static Pattern FONT_PATTERN = Pattern.compile("(\\w+(?:\\s+\\w+)*)\\s+(plain|bold|italic|bolditalic)\\s+(\\d+)", Pattern.CASE_INSENSITIVE);
  private static Font DEFAULT_FONT = new Font("dialog", Font.PLAIN, 12);

  public static Font parseFont(String value) {
    // font string is <name> <style> <size>
    final Matcher matcher = FONT_PATTERN.matcher(value);
    // A string that doesn't match yields the shared 12-point plain dialog font instead of an
    // exception.
    if (!matcher.matches()) return DEFAULT_FONT;

    String name = matcher.group(1);
    String style = matcher.group(2);
    String sSize = matcher.group(3);

    // "bolditalic" contains both words, so it sets both flags, giving Font.BOLD | Font.ITALIC.
    int nStyle = Font.PLAIN;
    if (style.indexOf("bold") >= 0) nStyle |= Font.BOLD;
    if (style.indexOf("italic") >= 0) nStyle |= Font.ITALIC;
    int nSize = Integer.parseInt(sSize);
    return new Font(name.trim(), nStyle, nSize);
  }

  /**
   * Writes "w : h"; parseSize splits on the colon and trims, so the spaces are optional on read,
   * e.g. "2.5:4" gives (2.5, 4.0).
   */
  public static String formatSize(ModelPoint p) {
    return String.valueOf(p.getWidth()) + " : " + String.valueOf(p.getHeight());
  }

  public static ModelPoint parseSize(String value) {
    String[] items = value.trim().split(":");
    // Exactly one colon is required; a second colon gives three items and throws.
    if (items.length != 2) {
      throw new IllegalArgumentException("Size2D string format is <x-coords>:<y-coords>");
    }
    return new ModelPoint(Double.parseDouble(items[0].trim()), Double.parseDouble(items[1].trim()));
  }

  /**
   * Same "x : y" form as sizes; when reading, the type attribute, not the text, tells them apart.
   */
  public static String formatVector(Vector2D value) {
    return String.valueOf(value.x) + " : " + String.valueOf(value.y);
  }

  public static Vector2D parseVector(String value) {
    String[] items = value.trim().split(":");
    if (items.length != 2) {
      throw new IllegalArgumentException("Vector2D string format is <x-coords>:<y-coords>");
    }
    return new Vector2D(Double.parseDouble(items[0].trim()), Double.parseDouble(items[1].trim()));
  }

  /**
   * Writes x, y, width and height as doubles; parseRectangle reads the same four values in that
   * order.
   */
  public static String formatRectangle(Rectangle2D rect) {
    StringBuffer buffer = new StringBuffer(30);
    buffer.append(rect.getX()).append(", ").append(rect.getY()).append(", ").append(rect.getWidth()).append(", ").append(rect.getHeight());
    return buffer.toString();
  }

  public static Rectangle2D parseRectangle(String value) throws StorageException {
    // rectangle format "x, y, w, h"
    String[] items = value.split(",");
    if (items.length != 4) {
      throw new StorageException("Incorrect 'rectangle' format. Should be 'x, y, width, height' but got '" + value + "'");
    }
    double x = Double.parseDouble(items[0].trim());
    double y = Double.parseDouble(items[1].trim());
    double w = Double.parseDouble(items[2].trim());
    double h = Double.parseDouble(items[3].trim());
    return new Rectangle2D.Double(x, y, w, h);
  }

  public static String formatBinary(byte[] bytes) {
    return Base64Helper.byteArrayToBase64(bytes);
  }

  public static byte[] parseBinary(String valueValue) throws StorageException {
    // Line breaks are removed before decoding, so Base64 text wrapped across lines still decodes.
    return Base64Helper.base64ToByteArray(valueValue.replaceAll("[\r\n]", ""));
  }

  // возвращает тип обрабатываемого объекта
  public static String typeName(Object value) {
    // The first matching instanceof wins, so a value that passes several tests gets the earliest
    // name; null fails every instanceof and reaches the "null" branch. These names are the keys
    // writeNode and readNode dispatch on.
    String type = "ERROR";
    if (value instanceof Color)
      type = "color";
    else if (value instanceof Font)
      type = "font";
    else if (value instanceof Vector2D)
      type = "vector";
    else if (value instanceof ModelPoint)
      type = "size";
    else if (value instanceof Dimension)
      type = "dimension";
    else if (value instanceof Insets)
      type = "insets";
    else if (value instanceof Rectangle2D)
      type = "rectangle";
    else if (value instanceof String)
      type = "string";
    else if (value instanceof Integer)
      type = "int";
    else if (value instanceof Double)
      type = "double";
    else if (value instanceof Boolean)
      type = "bool";
    else if (value instanceof Class)
      type = "class";
    else if (value instanceof EnumType || value instanceof Enum) {
      type = "enum";
    }
    else if (value instanceof StorageNode)
      type = "sub-node";
    else if (value instanceof Persistable) {
      // Persistable values get no type name and make this method throw, as do values of any
      // unlisted type.
      throw new IllegalArgumentException("IStorable instances should be stored by appropriate factory! " + value);
    }
    else if (value instanceof byte[])
      type = "binary";
    else if (value == null) {
      type = "null";
    }
    else
      throw new IllegalArgumentException("Unrecognized type '" + value +"'");
    return type;
  }

  public static void writeNode(StorageNode node, Element root) throws StorageException {
    // The namespace is declared on each element, nested ones included, so the copied attributes
    // below carry its prefix.
    root.addNamespaceDeclaration(NS_MATHKIT);

    // add attributes
    Iterator iter = node.attributeNames();
    // Every node attribute, "type" included, is copied in the NS_MATHKIT namespace, which readNode
    // accepts when reading back.
    while (iter.hasNext()) {
      String attr = (String)iter.next();
      root.setAttribute(attr, node.getAttribute(attr), NS_MATHKIT);
    }

    String type = node.getAttribute("type");
    // A node that holds a single value is written according to its "type"; otherwise "type" picks
    // the list, map or named-children layout, and a node with no value and any other type falls to
    // the named-children branch.
    if (node.hasValue()) {
      if ("color".equals(type)) {
        // Alpha is always written, so colors read back through parseColor's eight-digit branch
        // with their transparency.
        root.setAttribute("value", formatColor((Color)node.getObject(), true));
      }
      else if ("font".equals(type)) {
        root.setAttribute("value", formatFont((Font)node.getObject()));
      }
      else if ("vector".equals(type)) {
        root.setAttribute("value", formatVector((Vector2D)node.getObject()));
      }
      else if ("size".equals(type)) {
        root.setAttribute("value", formatSize((ModelPoint)node.getObject()));
      }
      else if ("dimension".equals(type)) {
        root.setAttribute("value", formatDimension((Dimension)node.getObject()));
      }
      else if ("insets".equals(type)) {
        root.setAttribute("value", formatInsets((Insets)node.getObject()));
      }
      else if ("rectangle".equals(type)) {
        root.setAttribute("value", formatRectangle((Rectangle2D)node.getObject()));
      }
      else if ("string".equals(type)) {
        // Strings and binary data go into element text rather than a "value" attribute; readNode
        // reads strings untrimmed and binary trimmed.
        root.setText(node.getString());
      }
      else if ("int".equals(type)) {
        root.setAttribute("value", String.valueOf(node.getInt()));
      }
      else if ("double".equals(type)) {
        root.setAttribute("value", String.valueOf(node.getDouble()));
      }
      else if ("bool".equals(type)) {
        root.setAttribute("value", String.valueOf(node.getBoolean()));
      }
      else if ("class".equals(type)) {
        root.setAttribute("value", String.valueOf(((Class)node.getObject()).getName()));
      }
      else if ("binary".equals(type)) {
        root.setText(ValueCodec.formatBinary((byte[])((byte[])node.getObject())));
      }
      else if ("null".equals(type)) {
        // do nothing!
      }
      else if ("enum".equals(type)) {
        final Object obj = node.getObject();
        if(obj instanceof EnumType){
          EnumType enumValue = (EnumType)obj;
          root.setAttribute("value", String.valueOf(enumValue.getName()));
          root.setAttribute("class", String.valueOf(enumValue.getClass().getName() ));
        }else{
          // getDeclaringClass gives the enum type even for constants with their own class body, so
          // on read Class.forName finds a class whose isEnum is true.
          Enum enumValue = (Enum)obj;
          root.setAttribute("value", String.valueOf(enumValue.name()));
          root.setAttribute("class", String.valueOf(enumValue.getDeclaringClass().getName() ));
        }
      }
      else if ("sub-node".equals(type)) {
        StorageNode subnode = (StorageNode)node.getObject();
        // The sub-node is wrapped in one <storage> element, the element readNode looks up with
        // getChild.
        Element elem = new Element("storage");
        writeNode(subnode, elem);
        root.addContent(elem);
      }
      else {
        // An unlisted value type throws the unchecked IllegalArgumentException, not
        // StorageException.
        throw new IllegalArgumentException("Unrecognized type '" + type + "'");
      }
    }
    else if ("list".equals(type) || "set".equals(type)) {
      // save items
      iter = node.listItems();
      // Items are written in iterator order as <item> elements, and readNode pairs them back with
      // nodes by position.
      while (iter.hasNext()) {
        StorageNode child = (StorageNode)iter.next();
        Element elem = new Element("item");
        writeNode(child, elem);
        root.addContent(elem);
      }
    }
    else if("map".equals(type)) {
      // Each map item is written recursively inside its own <entry>, so whatever structure the
      // entry node has is kept within it.
      iter = node.listItems();
      while (iter.hasNext()) {
        StorageNode child = (StorageNode)iter.next();
        Element elem = new Element("entry");
        writeNode(child, elem);
        root.addContent(elem);
      }
    }
    else {
      // save children with name as reported by them
      iter = node.childNames();
      // Each child becomes an element named after it, so child names must be valid XML element
      // names or JDOM's Element constructor throws.
      while (iter.hasNext()) {
        String name = (String)iter.next();
        StorageNode child = node.child(name);
        Element elem = new Element(name);
        writeNode(child, elem);
        root.addContent(elem);
      }
    }
  }

  /**
   * Reverses writeNode: it copies the node attributes first, then reads the value or children
   * chosen by the "type" just copied. It does not consult hasValue, so the type alone decides the
   * layout.
   */
  public static void readNode(Element elem, StorageNode node) throws StorageException {
    // read only attributes in the mathkit or sys namespace
    Iterator iter = elem.getAttributes().iterator();
    while (iter.hasNext()) {
      Attribute attr = (Attribute)iter.next();
      // Only namespaced attributes become node attributes; the unqualified "value" and "class"
      // attributes that writeNode writes are read directly by the branches below.
      if (NS_MATHKIT.equals(attr.getNamespace()) || NS_SYS.equals(attr.getNamespace())) {
        node.setAttribute(attr.getName(), attr.getValue());
      }
    }
    // A missing type yields null, which matches no branch and falls to the child-element load at
    // the end.
    String type = node.getAttribute("type");
    if ("color".equals(type)) {
      // Value types read the unqualified "value" attribute; if it is absent, null reaches the
      // parser and it throws.
      node.put(parseColor(elem.getAttributeValue("value")));
    }
    else if ("font".equals(type)) {
      node.put(parseFont(elem.getAttributeValue("value")));
    }
    else if ("vector".equals(type)) {
      node.put(parseVector(elem.getAttributeValue("value")));
    }
    else if ("size".equals(type)) {
      node.put(parseSize(elem.getAttributeValue("value")));
    }
    else if ("dimension".equals(type)) {
      node.put(parseDimension(elem.getAttributeValue("value")));
    }
    else if ("insets".equals(type)) {
      node.put(parseInsets(elem.getAttributeValue("value")));
    }
    else if ("rectangle".equals(type)) {
      node.put(parseRectangle(elem.getAttributeValue("value")));
    }
    else if ("string".equals(type)) {
      node.putString(elem.getText());
    }
    else if ("int".equals(type)) {
      // A malformed number throws NumberFormatException, which is unchecked and not wrapped in
      // StorageException.
      node.putInt(Integer.parseInt(elem.getAttributeValue("value")));
    }
    else if ("double".equals(type)) {
      node.putDouble(Double.parseDouble(elem.getAttributeValue("value")));
    }
    else if ("bool".equals(type)) {
      // Boolean.valueOf yields true only for "true" in any case; any other text, or a missing
      // attribute, gives false.
      node.put(Boolean.valueOf(elem.getAttributeValue("value")));
    }
    else if ("binary".equals(type)) {
      node.put(parseBinary(elem.getTextTrim()));
    }
    else if ("null".equals(type)) {
      // The null type stores an explicit null value, matching writeNode writing nothing for it.
      node.put(null);
    }
    else if ("class".equals(type)) {
      String className = elem.getAttributeValue("value");
      try {
        // Class loading failures are wrapped, so callers get a StorageException that names the
        // class.
        node.put(Class.forName(className));
      }
      catch (Exception e) {
        throw new StorageException("Can't load class '" + className + "'", e);
      }
    }
    else if ("enum".equals(type)) {
      String className = elem.getAttributeValue("class");
      String value = elem.getAttributeValue("value");
      try {
        final Class<?> aClass = Class.forName(className);
        // Java enums are resolved by constant name through Enum.valueOf; other classes go through
        // EnumType.getEnum with the class name and the value.
        if(aClass.isEnum()){
          node.put(Enum.valueOf((Class)aClass, value));
        }else{
          node.put(EnumType.getEnum(className, value));
        }

      }
      catch (Throwable e) {
        // Throwable is caught, so errors from loading or initializing the class and unknown
        // constant names all surface as StorageException.
        throw new StorageException("Can't load enum " + className + "[" + value+"]", e);
      }
    }
    else if ("sub-node".equals(type)) {
      // Only the first <storage> child is read, into a fresh SimpleNode that becomes this node's
      // value.
      Element child = elem.getChild("storage");
      SimpleNode subnode = new SimpleNode();
      readNode(child, subnode);
      node.put(subnode);
    }
    else if ("list".equals(type) || "set".equals(type)) {
      List<Element> children = elem.getChildren("item");
      // The node prepares one item per <item> element; the loop is driven by the node iterator and
      // pairs each prepared node with the element at the same position, so item order from the
      // file is kept.
      Iterator<StorageNode> iNodes = node.itemIterator(children.size());
      Iterator<Element> iElement = children.iterator();
      while (iNodes.hasNext()) {
        StorageNode child = iNodes.next();
        Element xe = iElement.next();
        readNode(xe, child);
      }
    }
    else if ("map".equals(type)) {
      List<Element> children = elem.getChildren("entry");
      // Same positional pairing as for lists, using <entry> elements.
      Iterator<StorageNode> iNodes = node.itemIterator(children.size());
      Iterator<Element> iElement = children.iterator();
      while (iNodes.hasNext()) {
        StorageNode child = iNodes.next();
        Element xe = iElement.next();
        readNode(xe, child);
      }
    }
    else {
      // classic XML load
      List<Element> children = elem.getChildren();
      // Every child element is read, whatever its namespace, into the node's child of the same
      // name, recursing down to typed leaves.
      Iterator<Element> children_iter = children.iterator();
      while (children_iter.hasNext()) {
        Element child = children_iter.next();
        readNode(child, node.child(child.getName()));
      }
    }
  }

  /**
   * Reads the element into a new SimpleNode without setting up a reader.
   */
  public static StorageNode parseNode(Element n) throws StorageException {
    SimpleNode node = new SimpleNode();
    readNode(n, node);
    return node;
  }

  /**
   * Uses a fresh SimpleNode as the target.
   */
  public static NodeReader load(Element root, Codec strategy) throws StorageException {
    return load(root, strategy, new SimpleNode());
  }

  public static NodeReader load(Element root, Codec strategy, StorageNode node) throws StorageException {
    // The whole tree is read into node before the resolver and reader are built over it.
    readNode(root, node);
    ReferenceResolver resolver = new ReferenceResolver(node);
    NodeReader reader = new DataReader(node, resolver, strategy);
    return reader;
  }

  /**
   * Builds a DataWriter over node with its own new IdentityObjectRegistry; no XML is produced
   * here, and writeNode turns a node into elements.
   */
  public static NodeWriter createWriter(StorageNode node, Codec strategy) throws StorageException {
    IdentityObjectRegistry reg = new IdentityObjectRegistry();
    NodeWriter visitor = new DataWriter(node, reg, strategy);
    return visitor;
  }
}

/*
 * Sets up look and feel, component registration and resources, then opens a RichEditorDialog
 * loaded with sample names and an HTML document that holds a formula and an object reference. Any
 * exception during setup or display is rethrown wrapped in a RuntimeException.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import app.editor.NamesMap;

    class RichEditorDemo implements Runnable {
        public void run() {
            try
            {
                // These run before the dialog is built so the dialog is constructed with that look
                // and feel, components and resources.
                SwingHelper.installSystemLookAndFeel();
                SwingHelper.registerComponents();
                SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");

                RichEditorDialog dialog = new RichEditorDialog();
                // Maps identifiers used in the text to display strings; _c and _Z map to HTML and
                // MathML markup rather than plain names.
                NamesMap resolver1 = new NamesMap();
		        resolver1.put("_A", "A(point)");
		        resolver1.put("_B", "B(point)");
		        resolver1.put("_c", "<html><table><tr><td>x</td></tr><tr><td>y</td></tr></table></html>");
		        resolver1.put("_Z", "<html><math><mi>Z</mi><mo>(</mo><mi>x</mi><mo>)=<mfrac><mi>x</mi><mi>y</mi></mfrac></math></html>");
                dialog.setNamesResolver(resolver1);
                // The formula refers to _A and _B and the object reference to _Z, all keys
                // registered in the resolver above.
                dialog.setText("<html>\n" +
                            "  <head>\n" +
                            "  </head>\n" +
                            "  <body>\n" +
                            "    <p>\n" +
		                    "      \t<font id=\"formula\"><formula formula=\"dist(_A;_B)\" >\n" +
                            "\t\t= &#160; </font><font id='result'><object-ref ref-id=\"_Z\" ></font>\n" +
	                        "\t\n" +
                            "\t\t<font id=\"suffix\">&#160;&#1084;&#1084;</font>\n" +
                            "\t\n" +
                            "    </p>\n" +
                            "  </body>\n" +
                            "</html>");
                dialog.setVisible(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

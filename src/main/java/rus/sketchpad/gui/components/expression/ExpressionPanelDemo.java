/*
 * Opens the panel in a dialog with the short layout. It maps a few identifiers to display markup
 * (plain text, HTML and MathML), installs that map as the names resolver and loads an initial
 * expression. The resolver is set before the source so that the expression renders with those
 * names.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.BorderLayout;

import javax.swing.JDialog;

import app.editor.NamesMap;
import rus.sketchpad.gui.SwingHelper;
import app.sketchpad.scripting.ScriptSource;

class ExpressionPanelDemo implements Runnable {
    public void run() {
        SwingHelper.registerComponents();
        NamesMap namesMap = new NamesMap();
        namesMap.put("_A", "A(point)");
        namesMap.put("_B", "B(point)");
        namesMap.put("_D", "<i>D</i><sub>1</sub><sup>2</sup>");
        namesMap.put("_c", "<html><table><tr><td>x</td></tr><tr><td>y</td></tr></table></html>");
        namesMap.put("_Z", "<html>Z(x)=<math><mfrac><mi>x</mi><mi>y</mi></mfrac></math></html>");

        ExpressionPanel panel = new ExpressionPanel("/rus/sketchpad/gui/components/expression/CalculatorPanelShort.xml");

        panel.setNamesResolver(namesMap);
        panel.setSource(ScriptSource.createExpression("(512)"));
        JDialog dialog = new JDialog();
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.pack();
        dialog.setVisible(true);
    }
}

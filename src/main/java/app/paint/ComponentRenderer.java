package app.paint;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.CellRendererPane;

/**
 * Рисует компонент листа, как CellRendererPane, но оставляет ему его размер:
 * по размеру компонента строится рамка выделения и ему же передаются события мыши.
 */
public class ComponentRenderer extends CellRendererPane {

    public void renderComponent(Graphics g, Component c, Container p, int x, int y, int w, int h, boolean shouldValidate) {
        paintComponent(g, c, p, x, y, w, h, shouldValidate);
        c.setBounds(x, y, w, h);
    }
}

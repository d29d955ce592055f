package rus.sketchpad.gui.components.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.Icon;

import layout.Box;
import layout.CharBox;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import sketchpad.gui.components.FontComboBoxModel;

/**
 * Иконка выводит любой символ на любой шрифте в требуемой позиции
 * 
 * Позволяет вывести в меню любой требуемый символ
 */
public final class SymbolIcon implements Icon
{
    /**
     * Коробка, содержащая отображение символа
     */
    private final Box box;
    
    /**
     * Требуемая ширина
     */
    private final int width;

    /**
     * Требуемая высота
     */
    private final int height;
    
    /**
     * Выравнивание по вертикали
     */
    private float alignY = 0.35f;
    
    /**
     * @param symbol Символ
     * @param font Шрифт
     * @param width Ширина
     * @param height Высота
     */
    public SymbolIcon(char symbol, Font font, int width, int height) {
        String text = String.valueOf(symbol);
        this.width = width;
        this.height = height;
        // Uses the font found for the symbol. When none is found, it falls back to the requested
        // font, which may lack the glyph.
        Font appropriateFont = FontComboBoxModel.findAppropriateFont(text, font);
        if (null != appropriateFont) 
        {
            // Если нашли соответствующий шрифт
            box = CharBox.create(appropriateFont, text, Color.BLACK);
        }
        else 
        {
            // Иначе пробуем с требуемым шрифтом
            box = CharBox.create(font, text, Color.BLACK);
        }
    }
    
    /**
     * Отрисовка символа
     * 
     * @param c Компонент, который ожидает отображения.
     * @param graphics Графический контекст
     * @param x Позиция x в объединенной системе координат.
     * @param y Позиция y в объединенной системе координат.
     */
    public void paintIcon(Component c, Graphics graphics, int x, int y)
    {
        Graphics2D g2 = (Graphics2D)graphics;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        // Box dimensions are divided by this scale to get pixels, and the results are truncated to
        // int.
        long scale = TexFontMetrics.getScale(g2);        
        // Требуемая ширина и высота
        int realWidth = (int)(box.getWidth() / scale);
        int realHeight = (int)(box.getHeight() / scale);
        int totalHeight = (int)((box.getHeight() + box.getDepth()) / scale);
        // Вычисляем базовую линию
        int baseline = y + (int)(height * (1 - alignY));
        // Centred horizontally: for width 16 and realWidth 9 the offset is 3. The rectangle starts
        // realHeight above the baseline and spans height plus depth.
        box.draw(g2, new Rectangle(x + (width - realWidth) / 2, baseline - realHeight, realWidth, totalHeight));
    }
    
    /**
     * Требуемая ширина
     * 
     * @return Требуемая ширина вывода
     */
    public int getIconWidth()
    {
        return width;
    }

    /**
     * Требуемая высота
     * 
     * @return Требуемая высота вывода
     */
    public int getIconHeight()
    {
        return height;
    }
}

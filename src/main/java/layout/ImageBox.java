/*
 * Box that draws an image at an integer magnification. Its width, height and depth are stored
 * unscaled and multiplied by scale whenever they are reported, so the layout sees the magnified
 * size. The constructor registers the box with itself and turns on debug tracking through
 * AbstractBox.
 */
package layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import app.paint.RenderUtils;

public class ImageBox extends AbstractBox {

    private final long width;
    private final long height;
    private final long depth;
    private final Image image;
    private final int scale;

    public ImageBox(long width, long height, long depth, Image image, int scale) {
        super(Color.BLACK);
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.image = image;
        this.scale = scale;
        register(this);
        AbstractBox.trackDebug(this, true);
    }

    public long getHeight() {
        return height * scale;
    }

    public long getDepth() {
        return depth * scale;
    }

    public long getWidth() {
        return width * scale;
    }

    @Override
    public void draw(Graphics2D g, Rectangle clip) {

        // At scale 1 the image is drawn at natural size with no observer. Otherwise the full
        // source image is stretched to scale times its size. For example, scale 2 with a 30 by 20
        // image fills 60 by 40 pixels starting at clip.x, clip.y, whatever the clip's own size.
        if (1 == scale) {
            g.drawImage(image, clip.x, clip.y, null);
        } else {

            int width = RenderUtils.getImageWidth(image);
            int height = RenderUtils.getImageHeight(image);
            g.drawImage(image,
                        clip.x, clip.y, clip.x + scale * width, clip.y + scale * height,
                        0, 0, width, height,
                        RenderUtils.IMAGE_OBSERVER
                        );
        }

        super.draw(g, clip);
    }

}

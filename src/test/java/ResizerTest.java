import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Mirrored birds, growing birds and the explosion, and spinning bombs. */
public class ResizerTest extends GameTestSupport {

    static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void imagesAreMirroredScaledAndTurnedKeepingTransparency() {
        int red = 0xffff0000, blue = 0xff0000ff;
        // 2 by 2: the top row is red then blue, and the bottom row is transparent 0.
        Image image = Image.createRGBImage(new int[] {red, blue, 0, 0}, 2, 2, true);

        // The mirror swaps red and blue, and the bottom row stays transparent.
        assertArrayEquals(new int[] {blue, red, 0, 0}, pixels(Resizer.flipHImage(image)));

        Image zoomed = Resizer.zoomImage(image, 2.0f);
        assertEquals(4, zoomed.getWidth());
        // Zoom 2 makes the width 4, and the first row shows each pixel twice.
        assertArrayEquals(new int[] {red, red, blue, blue}, java.util.Arrays.copyOf(pixels(zoomed), 4));

        // A quarter turn about the top-left pixel moves the right-hand pixel below it.
        assertArrayEquals(new int[] {red, 0, blue, 0}, pixels(Resizer.rotateImage(image, 1.0f, 0.0f, 0, 0)));
    }
}

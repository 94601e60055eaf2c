import javax.microedition.lcdui.Image;

/**
 * Image copies made pixel by pixel with getRGB and createRGBImage, so transparency is kept.
 */
class Resizer {
	private static int[] getPixels( Image src ) {
		int[] rgb = new int[src.getWidth() * src.getHeight()];
		src.getRGB(rgb, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return rgb;
	}

	//left-right mirror, for birds that come in from the right
	static Image flipHImage( Image src ) {
		int w = src.getWidth(), h = src.getHeight();
		int[] rgb = getPixels(src);
		int[] out = new int[w * h];
		for ( int y = 0; y < h; y++ ) {
			for ( int x = 0; x < w; x++ ) {
				// Row y is read from its far end. With w 3, x 0 takes x 2.
				out[y * w + x] = rgb[y * w + w - 1 - x];
			}
		}
		return Image.createRGBImage(out, w, h, true);
	}

	//copy scaled by zoom, nearest pixel
	static Image zoomImage( Image src, float zoom ) {
		int w = src.getWidth(), h = src.getHeight();
		// At least one pixel each way, so a small zoom never gives an empty image.
		int nw = Math.max(1, (int) (w * zoom)), nh = Math.max(1, (int) (h * zoom));
		int[] rgb = getPixels(src);
		int[] out = new int[nw * nh];
		for ( int y = 0; y < nh; y++ ) {
			for ( int x = 0; x < nw; x++ ) {
				// Each output pixel takes the source pixel at the same fraction of width and
				// height. At zoom 2, w 2 gives nw 4, and x 0 to 3 read x 0, 0, 1, 1.
				out[y * nw + x] = rgb[(y * h / nh) * w + x * w / nw];
			}
		}
		return Image.createRGBImage(out, nw, nh, true);
	}

	//copy of the same size turned by the angle of sin and cos about (cx, cy); uncovered pixels are transparent
	static Image rotateImage( Image src, float sin, float cos, int cx, int cy ) {
		int w = src.getWidth(), h = src.getHeight();
		int[] rgb = getPixels(src);
		int[] out = new int[w * h];
		for ( int y = 0; y < h; y++ ) {
			for ( int x = 0; x < w; x++ ) {
				// Each output pixel is mapped back to the source point it shows, so the copy has
				// no holes. Points that fall outside stay 0, which is transparent.
				int sx = cx + Math.round((x - cx) * cos + (y - cy) * sin);
				int sy = cy + Math.round((y - cy) * cos - (x - cx) * sin);
				if ( sx >= 0 && sx < w && sy >= 0 && sy < h ) {
					out[y * w + x] = rgb[sy * w + sx];
				}
			}
		}
		return Image.createRGBImage(out, w, h, true);
	}
}

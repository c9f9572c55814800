/*
 * Encodes frames in memory and decodes them with ImageIO's GIF reader to check how colours are
 * matched and how big each frame is. bgr packs the test colours into the encoder's byte order,
 * read wraps the output bytes in a reader, and distance repeats the encoder's squared colour
 * distance.
 */
package com.cynolia.flipbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;

/** The encoder's rules that sharing rests on, read back with the JDK's GIF reader. */
public class AnimatedGifEncoderTest {

	/** Packs colours as getBytes does: blue, green, red. */
	private static byte[] bgr(int[] rgb) {
		byte[] bytes = new byte[rgb.length * 3];
		for (int i = 0; i < rgb.length; i++) {
			// The cast keeps the low byte, so 0xFF8040 is packed as 0x40, 0x80, 0xFF.
			bytes[i * 3] = (byte) rgb[i];
			bytes[i * 3 + 1] = (byte) (rgb[i] >> 8);
			bytes[i * 3 + 2] = (byte) (rgb[i] >> 16);
		}
		return bytes;
	}

	private static ImageReader read(ByteArrayOutputStream gif) throws Exception {
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif.toByteArray())));
		return reader;
	}

	private static int distance(int a, int b) {
		int dr = (a >> 16 & 0xff) - (b >> 16 & 0xff);
		int dg = (a >> 8 & 0xff) - (b >> 8 & 0xff);
		int db = (a & 0xff) - (b & 0xff);
		return dr * dr + dg * dg + db * db;
	}

	@Test
	public void moreThan256ColoursTakeTheNearestOfAReducedTable() throws Exception {
		// 12000 random colours from a fixed seed are far more than 256, which forces the reduced
		// table.
		int[] rgb = new int[120 * 100];
		Random random = new Random(7);
		for (int i = 0; i < rgb.length; i++)
			rgb[i] = random.nextInt(0x1000000);
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(gif);
		assertTrue(encoder.addFrame(120, 100, bgr(rgb)));
		encoder.finish();

		BufferedImage frame = read(gif).read(0);
		// The distinct decoded colours are the table entries that are actually used; each pixel
		// has to show one that is no farther than any of them, just as nearest chooses.
		Set<Integer> table = new HashSet<Integer>();
		for (int i = 0; i < rgb.length; i++)
			table.add(frame.getRGB(i % 120, i / 120) & 0xffffff);
		assertTrue(table.size() <= 256);
		for (int i = 0; i < rgb.length; i++) {
			int shown = frame.getRGB(i % 120, i / 120) & 0xffffff;
			for (int c : table)
				assertTrue(distance(rgb[i], shown) <= distance(rgb[i], c));
		}
	}

	@Test
	public void aFrameSmallerThanTheFirstKeepsItsOwnSize() throws Exception {
		int[] big = new int[40 * 30];
		java.util.Arrays.fill(big, 0xff0000);
		int[] small = new int[10 * 5];
		for (int i = 0; i < small.length; i++)
			small[i] = i % 2 == 0 ? 0x00ff00 : 0x0000ff;
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		AnimatedGifEncoder encoder = new AnimatedGifEncoder();
		encoder.start(gif);
		encoder.addFrame(40, 30, bgr(big));
		// The second frame has only two colours, so its table is exact and every pixel decodes
		// unchanged.
		encoder.addFrame(10, 5, bgr(small));
		encoder.finish();

		ImageReader reader = read(gif);
		assertEquals(2, reader.getNumImages(true));
		// The first frame's width sets the screen; the second frame still reads back as 10 by 5.
		assertEquals(40, reader.getWidth(0));
		assertEquals(10, reader.getWidth(1));
		assertEquals(5, reader.getHeight(1));
		BufferedImage second = reader.read(1);
		for (int i = 0; i < small.length; i++)
			assertEquals(small[i], second.getRGB(i % 10, i / 10) & 0xffffff);
	}
}

/*
 * Shares a three-page book and decodes the file it sends with ImageIO, checking the frame count,
 * each page's background, the stroke, the frame delay, the looping and the width. Sharing an empty
 * book is checked first, where only a toast appears.
 */
package com.cynolia.flipbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The book as an animated GIF, offered through ACTION_SEND. */
public class ShareGifTest extends FlipBookTestBase {

	@Test
	public void shareWritesEveryPageIntoAGifAndSendsIt() throws Exception {
		start();
		newBook("Gif");
		click(R.id.sharingButton);
		assertEquals("You have not draw anything yet. Start creating :) ", ShadowToast.getTextOfLatestToast());

		click(R.id.canvas);
		pickColour(2, true);
		// This stroke on the red page is what the black pixel at (30,30) of the first GIF frame
		// checks.
		stroke(40, 100, 100, 100, 160, 100);
		click(R.id.rightButton);
		pickColour(20, true);
		click(R.id.rightButton);
		pickColour(27, true);
		click(R.id.bookButton);
		click(R.id.sharingButton);
		// A dialog shows while the GIF is written; runBackground runs the queued work, after which
		// the dialog has closed.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		runBackground();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/gif", sent.getType());
		// The stream Uri carries a file path under external storage, with the name testTxts.gif.
		File gif = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "testTxts.gif"), gif);

		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		// Passing true makes the reader scan the whole stream; there is one image per page.
		assertEquals(3, reader.getNumImages(true));
		int[] backgrounds = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			BufferedImage frame = reader.read(i);
			assertEquals(144, frame.getWidth());
			// Alpha is masked off both sides, since only RGB is compared.
			assertEquals(backgrounds[i] & 0xffffff, frame.getRGB(5, 5) & 0xffffff);
			IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			// GIF delay times are counted in hundredths of a second, so 20 means 0.2 seconds per
			// page.
			assertEquals("20", ((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0))
					.getAttribute("delayTime"));
		}
		IIOMetadataNode loop = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(0)
				.getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("ApplicationExtension").item(0);
		assertEquals("NETSCAPE", loop.getAttribute("applicationID"));
		// Bytes 1 and 2 of the NETSCAPE block hold the loop count; OR-ing them to 0 means both are
		// zero, which in GIF means repeat without end.
		assertEquals("loops forever", 0, ((byte[]) loop.getUserObject())[1] | ((byte[]) loop.getUserObject())[2]);
		assertEquals("the stroke", 0, reader.read(0).getRGB(30, 30) & 0xffffff);
		IIOMetadataNode stream = (IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
		// The logical screen width matches the 144-pixel frames.
		assertEquals(144, Integer.parseInt(((IIOMetadataNode) stream.getElementsByTagName("LogicalScreenDescriptor").item(0))
				.getAttribute("logicalScreenWidth")));
	}
}

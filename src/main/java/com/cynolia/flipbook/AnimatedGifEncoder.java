/*
 * Turns a series of packed pixel frames into a GIF89a byte stream on one output stream. start
 * writes the signature, and the first addFrame adds the screen descriptor and, if asked for, the
 * loop block. Each addFrame then builds a colour table, maps the pixels to table indices and
 * compresses them with writeLzw. finish writes the trailer and closes the stream. setRepeat has to
 * come before the first frame to have any effect, setDelay applies to every frame added after it,
 * and writeLzw and writeCode share the bit-buffer fields while one frame is compressed.
 */
package com.cynolia.flipbook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated GIF89a. Each frame comes as getBytes packs it (rows top to bottom, three
 * bytes a pixel in blue, green, red order) and gets a local colour table taken from its own
 * pixels: exact while the frame has at most 256 colours, otherwise the nearest entry of a table
 * reduced to 256 colours. The first frame sets the size of the whole image.
 */
public class AnimatedGifEncoder {

	/**
	 * Set by start and closed by finish; every byte goes straight to it, unbuffered.
	 */
	private OutputStream out;
	private int repeat = -1; // -1 writes no loop extension, 0 loops forever
	private int delay = 0; // in hundredths of a second
	/**
	 * start sets it, so the next addFrame writes the screen descriptor and loop block once; a
	 * repeat set after that frame is never written.
	 */
	private boolean firstFrame = true;
	/**
	 * Per-frame compression state: writeLzw resets these and writeCode appends codes through them,
	 * so nothing carries over between frames.
	 */
	private ByteArrayOutputStream lzwData;
	private int bitBuffer;
	private int bitCount;
	private int codeWidth;

	public void start(OutputStream os) throws IOException {
		out = os;
		firstFrame = true;
		writeString("GIF89a");
	}

	public void setRepeat(int iter) {
		repeat = iter;
	}

	/**
	 * ms is the delay after each frame in milliseconds; GIF keeps hundredths of a second.
	 */
	public void setDelay(int ms) {
		// For example 125 ms gives 12.5, which rounds to 13 hundredths.
		delay = Math.round(ms / 10.0f);
	}

	public boolean addFrame(int width, int height, byte[] pixels) {
		try {
			if (firstFrame) {
				// logical screen: the first frame's size, no global colour table
				writeShort(width);
				writeShort(height);
				out.write(0);
				out.write(0);
				out.write(0);
				// Application extension that makes viewers loop; repeat is written as a
				// little-endian count, with 0 meaning forever.
				if (repeat >= 0) {
					out.write(0x21);
					out.write(0xff);
					out.write(11);
					writeString("NETSCAPE2.0");
					out.write(3);
					out.write(1);
					writeShort(repeat);
					out.write(0);
				}
				firstFrame = false;
			}

			// pixels needs at least width*height*3 bytes; byte i*3 is blue, so 0x40, 0x80, 0xFF
			// becomes 0xFF8040.
			int count = width * height;
			int[] rgb = new int[count];
			for (int i = 0; i < count; i++) {
				rgb[i] = (pixels[i * 3 + 2] & 0xff) << 16 | (pixels[i * 3 + 1] & 0xff) << 8
						| (pixels[i * 3] & 0xff);
			}
			HashMap<Integer, Integer> indexOf = new HashMap<Integer, Integer>();
			int[] table = new int[256];
			int used = 0;
			// Stops as soon as a 257th distinct colour turns up; table keeps only the first 256,
			// and used going past 256 is what signals the reduction.
			for (int i = 0; i < count && used <= 256; i++) {
				if (!indexOf.containsKey(rgb[i])) {
					if (used < 256)
						table[used] = rgb[i];
					indexOf.put(rgb[i], used++);
				}
			}
			// The map still points at entries of the discarded exact table, so it is emptied and
			// every colour is matched again through nearest.
			if (used > 256) {
				used = reduceColours(rgb, table);
				indexOf.clear();
			}
			byte[] indexed = new byte[count];
			// A colour that isn't in the map is matched once with nearest and then cached, so a
			// repeated colour costs only one search.
			for (int i = 0; i < count; i++) {
				Integer index = indexOf.get(rgb[i]);
				if (index == null) {
					index = nearest(rgb[i], table, used);
					indexOf.put(rgb[i], index);
				}
				indexed[i] = (byte) (int) index;
			}
			// Smallest bits with 2^bits >= used, never below 1: 2 colours give 1 bit, 5 give 3
			// bits, 256 give 8 bits.
			int bits = 1;
			while ((1 << bits) < used)
				bits++;

			// graphic control extension: no transparency, the delay after this frame
			out.write(0x21);
			out.write(0xf9);
			out.write(4);
			// Packed byte 0 sets no disposal method and no transparent colour.
			out.write(0);
			writeShort(delay);
			out.write(0);
			out.write(0);

			// image descriptor with a local colour table of 2^bits entries
			out.write(0x2c);
			writeShort(0);
			writeShort(0);
			writeShort(width);
			writeShort(height);
			// Bit 7 flags a local table, and the low three bits hold bits-1, meaning 2^bits
			// entries; for example 0x82 means 8 entries.
			out.write(0x80 | (bits - 1));
			// All 2^bits slots are written, but no pixel index points at a slot at or past used.
			for (int i = 0; i < (1 << bits); i++) {
				out.write(table[i] >> 16 & 0xff);
				out.write(table[i] >> 8 & 0xff);
				out.write(table[i] & 0xff);
			}
			// GIF needs a minimum code size of at least 2, so a 1-bit table is still compressed as
			// 2-bit data.
			writeLzw(indexed, Math.max(2, bits));
			return true;
		} catch (IOException e) {
			// A write failure becomes false rather than an exception; the bytes written before it
			// stay in the stream.
			return false;
		}
	}

	public void finish() throws IOException {
		// Trailer byte; the caller's stream is closed here, so no frame can follow.
		out.write(0x3b);
		out.flush();
		out.close();
	}

	/**
	 * Groups the colours by their top bits (3 red, 3 green, 2 blue) and keeps the average of each
	 * group that occurs. Returns how many entries the table holds.
	 */
	private static int reduceColours(int[] rgb, int[] table) {
		// Long sums keep the per-channel totals of a frame with many millions of pixels from
		// overflowing.
		long[][] sums = new long[256][4];
		for (int c : rgb) {
			// The key is RRRGGGBB from the top bits of each channel: 0xFF8040 gives 7<<5 | 4<<2 |
			// 1 = 241.
			long[] sum = sums[(c >> 21 & 0x7) << 5 | (c >> 13 & 0x7) << 2 | (c >> 6 & 0x3)];
			sum[0] += c >> 16 & 0xff;
			sum[1] += c >> 8 & 0xff;
			sum[2] += c & 0xff;
			sum[3]++;
		}
		int used = 0;
		// Groups are taken in key order and empty ones are skipped, so used counts the occupied
		// groups, at most 256; each average is truncated.
		for (long[] sum : sums) {
			if (sum[3] > 0) {
				table[used++] = (int) (sum[0] / sum[3]) << 16 | (int) (sum[1] / sum[3]) << 8
						| (int) (sum[2] / sum[3]);
			}
		}
		return used;
	}

	private static int nearest(int c, int[] table, int used) {
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < used; i++) {
			int dr = (c >> 16 & 0xff) - (table[i] >> 16 & 0xff);
			int dg = (c >> 8 & 0xff) - (table[i] >> 8 & 0xff);
			int db = (c & 0xff) - (table[i] & 0xff);
			// The squared distance is at most 3*255*255 = 195075, which fits an int; the strict <
			// keeps the lowest index on a tie.
			int distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	/**
	 * GIF's LZW: variable-width codes up to 12 bits, packed from the lowest bit up and written in
	 * sub-blocks of at most 255 bytes. The table starts again with a clear code once it is full.
	 */
	private void writeLzw(byte[] indexed, int minCodeSize) throws IOException {
		lzwData = new ByteArrayOutputStream();
		bitBuffer = 0;
		bitCount = 0;
		// With minCodeSize 2, clear is 4 and end is 5; new strings start at 6 and codes begin 3
		// bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		HashMap<Integer, Integer> codes = new HashMap<Integer, Integer>();
		int next = end + 1;
		codeWidth = minCodeSize + 1;
		writeCode(clear, next);

		int prefix = indexed[0] & 0xff;
		for (int i = 1; i < indexed.length; i++) {
			int k = indexed[i] & 0xff;
			// The key packs the current string's code above the next index; codes stay below 4096,
			// so the key fits an int.
			Integer code = codes.get(prefix << 8 | k);
			if (code != null) {
				prefix = code;
				continue;
			}
			// The longest known string ends here: its code is emitted, and that string plus k
			// becomes the next code.
			writeCode(prefix, next);
			if (next < 4096) {
				codes.put(prefix << 8 | k, next++);
			} else {
				writeCode(clear, next);
				codes.clear();
				next = end + 1;
				codeWidth = minCodeSize + 1;
			}
			prefix = k;
		}
		// The last pending string goes out, then the end code; a partial final byte is padded with
		// zero bits.
		writeCode(prefix, next);
		writeCode(end, next);
		if (bitCount > 0)
			lzwData.write(bitBuffer);

		out.write(minCodeSize);
		byte[] bytes = lzwData.toByteArray();
		// For example 600 bytes go out as blocks of 255, 255 and 90 bytes, each preceded by its
		// length, and a zero-length block ends the data.
		for (int offset = 0; offset < bytes.length; offset += 255) {
			int length = Math.min(255, bytes.length - offset);
			out.write(length);
			out.write(bytes, offset, length);
		}
		out.write(0);
	}

	/**
	 * next is the code the table gives out next; once it needs more bits than the codes have, the
	 * following codes are one bit wider, as the decoder expects.
	 */
	private void writeCode(int code, int next) {
		// Codes are packed from the low bit; bitCount stays below 8 between calls, so code <<
		// bitCount needs at most 19 bits.
		bitBuffer |= code << bitCount;
		bitCount += codeWidth;
		while (bitCount >= 8) {
			lzwData.write(bitBuffer & 0xff);
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
		// With width 3, a call where next is 8 makes the following codes 4 bits wide; the width
		// never goes past 12.
		if (next >= (1 << codeWidth) && codeWidth < 12)
			codeWidth++;
	}

	private void writeShort(int value) throws IOException {
		// Little-endian, low byte first, as all GIF numbers are.
		out.write(value & 0xff);
		out.write(value >> 8 & 0xff);
	}

	private void writeString(String s) throws IOException {
		for (int i = 0; i < s.length(); i++)
			out.write((byte) s.charAt(i));
	}
}

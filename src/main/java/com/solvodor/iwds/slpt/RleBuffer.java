/*
 * Packs pixel runs into a fixed int array as (count, colour) pairs; when add returns before len,
 * the caller takes the chunk with getBuffer and resumes add from the returned index.
 */
package com.solvodor.iwds.slpt;

/**
 * Run-length compresses pixels into one chunk for writePictureRle: pairs of (count, colour).
 * A run never crosses the end of a picture or of a chunk.
 */
public class RleBuffer {
	/** Ints per chunk: 512 KB, half of what one Binder transaction may carry. */
	private static final int SIZE = 128 * 1024;

	private int[] buffer = new int[SIZE];
	private int offset = 0;

	/**
	 * Compresses pixels[index..len) until the buffer is full.
	 *
	 * @return where it stopped: len when all went in
	 */
	public int add(int[] pixels, int index, int len) {
		// Stops when fewer than two ints are free, so no pair is ever split; e.g. [5,5,5,7] from 0
		// writes 3,5,1,7 and returns 4.
		while (index < len && offset + 2 <= buffer.length) {
			int color = pixels[index];
			int end = index + 1;
			while (end < len && pixels[end] == color) {
				end++;
			}
			buffer[offset++] = end - index;
			buffer[offset++] = color;
			index = end;
		}
		return index;
	}

	/** Returns the compressed data and empties the buffer. */
	public int[] getBuffer() {
		int[] data = new int[offset];
		System.arraycopy(buffer, 0, data, 0, offset);
		offset = 0;
		return data;
	}

	public int getOffset() {
		return offset;
	}
}

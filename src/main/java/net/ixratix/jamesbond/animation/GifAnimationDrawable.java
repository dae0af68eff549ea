package net.ixratix.jamesbond.animation;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** An AnimationDrawable made of every frame of a GIF, each shown for the frame's own delay. */
public class GifAnimationDrawable extends AnimationDrawable {

	public GifAnimationDrawable(InputStream is) throws IOException {
		super();
		byte[] data = readAll(is);

		try {
			// The header keeps the parse status; the decoder resets its own status once given the data.
			GifHeader header = new GifHeaderParser().setData(data).parseHeader();
			if (header.getStatus() != GifDecoder.STATUS_OK || header.getNumFrames() <= 0) {
				throw new IOException("Not a GIF, broken or no frames, status " + header.getStatus() + ", frames " + header.getNumFrames());
			}
			StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider(), header, ByteBuffer.wrap(data));
			int count = decoder.getFrameCount();

			for (int i = 0; i < count; i++) {
				decoder.advance();
				Bitmap frame = decoder.getNextFrame();
				if (frame == null) {
					throw new IOException("GIF frame " + i + " failed, status " + decoder.getStatus());
				}
				// The decoder may reuse its bitmaps, so each frame keeps its own copy.
				Bitmap.Config config = frame.getConfig() != null ? frame.getConfig() : Bitmap.Config.ARGB_8888;
				addFrame(new BitmapDrawable(frame.copy(config, false)), decoder.getDelay(i));
			}
			decoder.clear();
		} catch (RuntimeException er) {
			// A cut or broken GIF makes the parser or the decoder throw unchecked exceptions.
			throw new IOException("Broken GIF: " + er, er);
		}
		setOneShot(false);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		if (is == null) {
			throw new IOException("No GIF stream");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[16384];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	/** Hands the decoder plain new bitmaps and arrays; nothing is pooled. */
	private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {

		@Override
		public Bitmap obtain(int width, int height, Bitmap.Config config) {
			return Bitmap.createBitmap(width, height, config);
		}

		@Override
		public void release(Bitmap bitmap) {
		}

		@Override
		public byte[] obtainByteArray(int size) {
			return new byte[size];
		}

		@Override
		public void release(byte[] bytes) {
		}

		@Override
		public int[] obtainIntArray(int size) {
			return new int[size];
		}

		@Override
		public void release(int[] array) {
		}
	}
}

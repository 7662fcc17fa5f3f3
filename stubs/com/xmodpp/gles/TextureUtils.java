// Stand-in for the outside native engine's texture encoder: it hands the work on to Android's ETC1.
package com.xmodpp.gles;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextureUtils {
	public static ETC1Util.ETC1Texture jni_ToETC1(Bitmap b) {
		int w = b.getWidth(), h = b.getHeight();
		int[] pixels = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		ByteBuffer rgb565 = ByteBuffer.allocateDirect(2 * w * h).order(ByteOrder.nativeOrder());
		for (int p : pixels)
			rgb565.putShort((short)(((p >> 8) & 0xf800) | ((p >> 5) & 0x07e0) | ((p >> 3) & 0x001f)));
		rgb565.position(0);
		return ETC1Util.compressTexture(rgb565, w, h, 2, 2 * w);
	}
}

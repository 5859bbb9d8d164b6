/*
 * Cuts out the largest centred square, scales it to pSize on each side and paints it as a filled
 * circle, leaving the corners of the new ARGB bitmap transparent.
 */
package common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapUtils
{
	/**
	 * Crops the centre square of the bitmap, scales it to pSize and cuts it round.
	 */
	public static Bitmap getCircularCenterCropBitmap(Bitmap pBitmap, int pSize)
	{
		int side = Math.min(pBitmap.getWidth(), pBitmap.getHeight());
		// For a 400x300 source, side is 300, so the square starts at x 50, y 0.
		Bitmap square = Bitmap.createBitmap(pBitmap, (pBitmap.getWidth() - side) / 2, (pBitmap.getHeight() - side) / 2, side, side);
		Bitmap scaled = Bitmap.createScaledBitmap(square, pSize, pSize, true);
		Bitmap output = Bitmap.createBitmap(pSize, pSize, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawCircle(pSize / 2f, pSize / 2f, pSize / 2f, paint);
		return output;
	}
}

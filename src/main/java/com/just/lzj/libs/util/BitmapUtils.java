package com.just.lzj.libs.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 功能描述：bitmap工具类
 */
public class BitmapUtils {
	/**
	 * 压缩算法：inSampleSize值计算。
	 * 1.当SAMPLE_SIZE <= 1 则返回图片本身
	 * 2.当width > targetWidth 将进行压缩
	 * @param options   图片属性
	 * @param targetWidth 	需要达成的最大宽度
	 * @param targetHeight = 需要达成的最大高度
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight){
		// raw height and width of image
		final int height = options.outHeight;
		final int width  = options.outWidth;
		int inSampleSize = 1;
		if (height > targetHeight || width > targetWidth) {
			// Example: a 2000x1000 image with a 500x500 target gives heightRatio 2 and widthRatio
			// 4, so inSampleSize is 2. A ratio can round to 0 when one side is under half its
			// target; the decoder treats values <= 1 as 1.
			final int heightRatio = Math.round((float)height / (float)targetHeight);
			final int widthRatio  = Math.round((float) width  / (float) targetWidth);
			
			// Choose the smallest ratio as inSampleSize value, this 
			// will guarantee a final image with both dimensions larger 
			// than or equal to the requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	/**
	 * 加载本资源图片，防止OOM。
	 * @param res 资源
	 * @param drawableId 图片源
	 * @param targetWidth = 需要达成的最大宽度
	 * @param targetHeight = 需要达成的最大高度
	 */
	public static Bitmap decodeBitmapFromResource(Bitmap.Config mConfig, Resources res, int drawableId, int targetWidth, int targetHeight){
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels, which the
		// sample size calculation needs.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, drawableId, options);
		options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
		// This must be reset, or the second decode would again return only bounds and no bitmap.
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = mConfig;
		return BitmapFactory.decodeResource(res, drawableId, options);
	}

	/**
	 * 功能描述：<br/>返回圆角处理后的新bitmap，默认圆角半径为10
	 * @param ImageSource 原图
	 * @return 圆角图片
	 */
	public static Bitmap roundCorners(Bitmap ImageSource) { return roundCorners(ImageSource, 10); }
	public static Bitmap roundCorners(Bitmap ImageSource, int radius) { return roundCorners(ImageSource, radius, radius); }
	
	/**
	 * The result keeps the source size; angle1 and angle2 are the x and y corner radii.
	 */
	public static Bitmap roundCorners(Bitmap ImageSource, int angle1, int angle2) {
		int width = ImageSource.getWidth();
		int height = ImageSource.getHeight();
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		
		// ARGB_8888 keeps the mask transparent outside the rounded rectangle, which is what clips
		// the corners.
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		canvas.drawRoundRect(new RectF(0, 0, width, height), angle1, angle2, paint);
		
		// DST_IN keeps the already drawn source only where the mask is opaque, so the source must
		// be drawn before the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(result);  
		canvas.drawBitmap(ImageSource, 0, 0, null);   
		canvas.drawBitmap(mask, 0, 0, paint);
		
		return result;
	}
}

/*
 * Static Bitmap helpers that decode resources and files under a size limit, combine bitmaps and
 * save them. The decode methods first read only the image bounds, then pick a whole-number sample
 * size with calculateInSampleSize and decode. decodeFile uses the GPU texture size for any limit
 * given as 0, and it crops very tall images with decodeRegion instead of scaling them. The mutable
 * variants end in copyBitmap, and applyMask draws through the shared SRC_IN paint set up in the
 * static block.
 */
package com.velvavio.babylisten.utils.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.velvavio.babylisten.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * bitmap工具类
 * 
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils___";
	/**
	 * Read once when the class loads; used when decodeFile gets 0 as a width or height limit.
	 */
	private static final int maxTextureSize = getMaxTextureSize();;// GPU纹理的最大宽高
	private static final PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);;// 计算蒙版使用的混合模式
	/**
	 * Shared by every applyMask call; SRC_IN keeps drawn content only where the layer already has
	 * mask pixels.
	 */
	private static final Paint paint = new Paint();
	static {
		paint.setXfermode(srcInMode);// 设置作图模式
	}

	/**
	 * 获取GPU支持的最大纹理大小
	 * 
	 * @return
	 */
	public static int getMaxTextureSize() {
		// Seeded with 2048, which is the value returned if the query does not write into the
		// array.
		int[] maxSize = new int[] { 2048 };
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		return maxSize[0];
	}

	/**
	 * 获取bitmap大小 （API levelv12以上版本）
	 * 
	 * @param bitmap
	 * @return byte为单位
	 */
	@SuppressLint("NewApi")
	public static int getBitmapSize(Bitmap bitmap) {
		// getByteCount exists from API 12; older versions use row stride times height, e.g. a
		// 100x50 ARGB_8888 bitmap with 400-byte rows gives 20000 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 
	 * 解码资源 ，可指定最大输出宽高
	 * 
	 * @param res
	 * @param resId
	 * @param maxWidth
	 *            最大输出图片宽度,若大于纹理的最大宽高则无效
	 * @param maxHeight
	 *            最大输出图片高度,若大于纹理的最大宽高则无效
	 * 
	 * @return
	 */
	public static Bitmap decodeResource(Resources res, int resId, int maxWidth,
			int maxHeight) {
		return decodeResource(res, resId, maxWidth, maxHeight, false);
	}
	
	/**
	 * 
	 * 解码资源 ，可指定最大输出宽高,是否可编辑
	 * 
	 * @param res
	 * @param resId 
	 * @param maxWidth
	 *            最大输出图片宽度,若大于纹理的最大宽高则无效
	 * @param maxHeight
	 *            最大输出图片高度,若大于纹理的最大宽高则无效
	 * @param mutable
	 *            是否可编辑
	 * @return
	 */
	public static Bitmap decodeResource(Resources res, int resId, int maxWidth,
			int maxHeight, boolean mutable) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, maxWidth,
				maxHeight);
		options.inJustDecodeBounds = false;
		
		// inMutable is only available from API 11, so older versions rely on the copy below.
		if (mutable&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}

		Bitmap b = BitmapFactory.decodeResource(res, resId, options);
		// With mutable set, the result is still copied into a mutable ARGB_8888 bitmap, so the
		// caller always gets that config.
		return mutable ? copyBitmap(b) : b;
	}

	/**
	 * 
	 * 解析文件，可指定缩小采样率
	 * @param pathName
	 * @param pResSampleSize
	 * @return 
	 */
	public static Bitmap decodeFileSampled(String pathName, int pResSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(pathName, options);

		// The factor is used as given, e.g. 4 keeps a quarter of each side.
		options.inSampleSize = pResSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * 解码文件 ,可指定最大输出宽高
	 * 
	 * @param pathName
	 * @param maxWidth
	 *            最大输出图片宽度,为0则使用纹理的最大宽度
	 * @param maxHeight
	 *            最大输出图片高度,为0则使用纹理的最大高度
	 * 
	 * @return
	 */
	public static Bitmap decodeFile(String pathName, int maxWidth,
			int maxHeight) {
		return decodeFile(pathName, maxWidth, maxHeight, false);
	}

	
	/**
	 * 解码文件 ,可指定最大输出宽高
	 * 
	 * @param pathName
	 * @param maxWidth
	 *            最大输出图片宽度,为0则使用纹理的最大宽度
	 * @param maxHeight
	 *            最大输出图片高度,为0则使用纹理的最大高度
	 * @param mutable
	 *            是否可编辑
	 * @return
	 */
	public static Bitmap decodeFile(String pathName, int maxWidth,
			int maxHeight, boolean mutable) {
		if (pathName == null) {
			return null;
		}

		Bitmap b = null;
		// 0 means the caller sets no limit, so the GPU texture size caps the output.
		if (maxHeight == 0) {
			maxHeight = maxTextureSize;
		}
		if (maxWidth == 0) {
			maxWidth = maxTextureSize;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// Bounds of -1 mean the header could not be decoded, so null is returned before any pixels
		// are allocated.
		if(options.outWidth==-1||options.outHeight==-1){
			return null;
		}
		options.inJustDecodeBounds = false;

		// 计算缩小采样率 ，保证能完整显示，
		options.inSampleSize = calculateInSampleSize(options, maxWidth,
				maxHeight);

		// 判断是否为长图，是则通过区域切片来解码
		if (options.outHeight < options.outWidth * 3) {
			if (mutable&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				options.inMutable = true;
			}
			b = BitmapFactory.decodeFile(pathName, options);
		} else {
			// 长图，用区域切片来解码
			try {
				// The tall case decodes a full-resolution top-left region no larger than the
				// limits, so the rest of the image is cut off.
				b = decodeRegion(pathName, maxWidth, maxHeight, options.outWidth,
						options.outHeight);
			} catch (IOException e) {
				// On IOException b stays null, so null is returned.
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return mutable ? copyBitmap(b) : b;
	}

	/**
	 * 解码长图，通过区域切片来解码
	 * 
	 * @param img
	 * @param maxWidth
	 *            最大输出图片宽度
	 * @param maxHeight
	 *            最大输出图片高度
	 * @param realWidth
	 *            真实图片宽度
	 * @param realHeight
	 *            真实图片高度
	 * @return
	 * @throws IOException
	 */
	private static Bitmap decodeRegion(String img, int maxWidth, int maxHeight,
			int realWidth, int realHeight) throws IOException {
		BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(img, true);
		// Clamping keeps the rectangle inside the image: limits of 2048x2048 on a 1000x4000 image
		// decode the region from 0,0 to 1000,2048.
		if (maxWidth > realWidth) {
			maxWidth = realWidth;
		}
		if (maxHeight > realHeight) {
			maxHeight = realHeight;
		}
		try {
			return decoder.decodeRegion(new Rect(0, 0, maxWidth, maxHeight), null);
		} finally {
			// Released in finally, so it is freed even when decodeRegion throws.
			decoder.recycle();
		}
	}

	/**
	 * 计算缩小采样率
	 * 
	 * @param options
	 * @param reqWidth
	 *            输出图片宽度
	 * @param reqHeight
	 *            输出图片高度
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// An image already within both limits is decoded at full size.
		if (height <= reqHeight && width <= reqWidth) {
			return 1;
		}
		// Each side's ratio is rounded, not floored, and the larger wins: 4000x3000 against
		// 1000x1000 gives round(4.0)=4 and round(3.0)=3, so 4. A side already within its limit
		// counts as 0.
		final int heightRatio = reqWidth < width ? Math.round((float) width
				/ reqWidth) : 0;
		final int widthRatio = reqHeight < height ? Math.round((float) height
				/ reqHeight) : 0;

		return Math.max(heightRatio, widthRatio);
	}

	/**
	 * 拷贝一份bitmap，相同配置，可编辑的
	 * 
	 * @param base
	 * @return
	 */
	public static Bitmap copyBitmap(Bitmap base) {
		if (base == null) {
			return null;
		}
		// Always ARGB_8888 and mutable, whatever the source config.
		return base.copy(Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * 叠加图片
	 * 
	 * @param base
	 *            底图
	 * @param top
	 *            叠加层
	 * @param baseRect
	 *            底图范围
	 * @param topRect
	 *            叠加层范围
	 * @return
	 */
	public static Bitmap overlay(Bitmap base, Bitmap top, Rect baseRect,
			Rect topRect) {
		if (top == null) {
			return base;
		}

		if (base == null) {
			return null;
		}

		// A mutable base is drawn into directly, so the caller's bitmap changes; an immutable one
		// is swapped for a copy first.
		if (!base.isMutable()) {
			base = copyBitmap(base);
		}

		final Canvas canvas = new Canvas(base);
		// The topRect area of top is stretched to fill baseRect on base.
		canvas.drawBitmap(top, topRect, baseRect, null);

		return base;
	}

	/**
	 * 叠加图片
	 * 
	 * @param base
	 *            底图
	 * @param top
	 *            叠加层
	 * @return
	 */
	public static Bitmap overlay(Bitmap base, Bitmap top) {
		if (top == null) {
			return base;
		}

		if (base == null) {
			return null;
		}

		// The whole of top is stretched over the whole of base, e.g. a 50x50 top covers all of a
		// 200x100 base.
		return overlay(base, top, new Rect(0, 0, base.getWidth(),
				base.getHeight()),
				new Rect(0, 0, top.getWidth(), top.getHeight()));

	}

	/**
	 * 给图片加上蒙版
	 * 
	 * @param content
	 *            原图
	 * @param mask
	 *            蒙版
	 * @return
	 */
	public static Bitmap applyMask(Bitmap content, Bitmap mask) {
		if (content == null || mask == null) {
			// If either is missing, content comes back unchanged, possibly null.
			return content;
		}
		Bitmap bitmap = Bitmap.createBitmap(content.getWidth(),
				content.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawing into a separate layer means SRC_IN is measured against the mask alone;
		// restoreToCount then merges the layer into bitmap.
		int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
				null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		// The mask is stretched to content's size, so a mask of any size fits.
		canvas.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask
				.getHeight()), new Rect(0, 0, content.getWidth(), content
				.getHeight()), null);
		// Content pixels survive only where the mask has alpha, and they take the mask's alpha.
		canvas.drawBitmap(content, 0, 0, paint);
		canvas.restoreToCount(sc);

		return bitmap;
	}

	/**
	 * bitmap转为alpha mask
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap toAlphaMask(Bitmap bitmap) {
		// ALPHA_8 keeps only the alpha channel, so colours are dropped and only transparency is
		// left.
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);

		return result;
	}

	/**
	 * 根据Uri获取Bitmap
	 * 
	 * @param imageUri
	 * @return
	 */
	public static Bitmap loadBitmapFromUri(Uri imageUri, ContentResolver cr) {
		Bitmap bitmap = null;
		try {
			// On IOException the error is logged and null is returned.
			bitmap = MediaStore.Images.Media.getBitmap(cr, imageUri);
		} catch (IOException e) {
			LogUtils.logDebug(TAG + Log.getStackTraceString(e));
		}
		return bitmap;
	}

	/**
	 * 保存图片到文件
	 * 
	 * @param bitmap
	 * @param fullPath
	 * @param imgFormat
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bitmap, String fullPath,
			String imgFormat) {
		if (bitmap == null) {
			return false;
		}
		if (TextUtils.isEmpty(fullPath) || TextUtils.isEmpty(imgFormat)) {
			return false;
		}
		File photoFile = new File(fullPath);
		try {
			FileOutputStream fos = new FileOutputStream(photoFile);
			boolean ok;
			// The format match is exact and case-sensitive: "jpg" or "jpeg" gives JPEG, and
			// anything else, including "JPG", gives PNG; quality 100 only matters for JPEG.
			if (imgFormat.equals("jpg") || imgFormat.equals("jpeg")) {
				ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} else {
				ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}

			fos.close();
			return ok;
		} catch (IOException e) {
			LogUtils.logDebug(TAG, Log.getStackTraceString(e));
		}
		return false;

	}

	/**
	 * 把本地图片文件显示到 ImageView 上，文件不存在或无法解码时不改变原来的图片
	 * 
	 * @param context
	 * @param path 本地图片路径
	 * @param imageView
	 * @return 是否显示成功
	 */
	public static boolean loadLocalImage(Context context, String path, ImageView imageView) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return false;
		}
		// Limits of 0,0 mean the output is capped only by the GPU texture size.
		Bitmap bitmap = decodeFile(path, 0, 0);
		if (bitmap == null) {
			return false;
		}
		imageView.setImageBitmap(bitmap);
		return true;
	}

	private ImageUtils() {
	}

}

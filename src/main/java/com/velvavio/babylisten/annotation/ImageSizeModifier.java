package com.velvavio.babylisten.annotation;

import android.support.annotation.IntDef;

import com.velvavio.babylisten.utils.image.RequestManager.ImageSize;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片尺寸类型只能取 RequestManager.ImageSize 中的值
 */
@IntDef({ImageSize.SIZE_67_67, ImageSize.SIZE_105_105, ImageSize.SIZE_120_120, ImageSize.SIZE_129_129,
        ImageSize.SIZE_153_153, ImageSize.SIZE_322_163, ImageSize.SIZE_327_153, ImageSize.HOMEPAGE_BG,
        ImageSize.AVATAR, ImageSize.BGM})
@Retention(RetentionPolicy.SOURCE)
public @interface ImageSizeModifier {
}

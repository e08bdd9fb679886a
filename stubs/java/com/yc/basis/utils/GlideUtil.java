/*
 * Stand-in for the base library's image helpers (com.yc.basis, not served), on Glide.
 */
package com.yc.basis.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    public static void loadImage(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void filletPhoto(String url, ImageView view, int radius) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtils.dip2px(radius)))).into(view);
    }

    public static void filletPhoto(String url, int placeholder, ImageView view, int radius) {
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtils.dip2px(radius)))
                .placeholder(placeholder).error(placeholder)).into(view);
    }

    public static void circlePhoto(String url, int placeholder, ImageView view) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)).into(view);
    }

    public static void userPhoto(String url, ImageView view) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }
}

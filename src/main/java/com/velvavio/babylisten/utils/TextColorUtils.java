/*
 * Finds the text color of a default notification on this device and compares it with black.
 * getTextColor chooses by context type. For an AppCompatActivity it inflates the notification
 * layout and takes the largest text's color. Otherwise it applies the built RemoteViews and finds
 * the title by its placeholder text. Both paths walk the view tree with findTextView and a
 * ViewVisitor, and isColorSimilar measures the RGB distance used for the comparison.
 */
package com.velvavio.babylisten.utils;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.velvavio.babylisten.R;

import java.util.ArrayList;
import java.util.List;

public  class TextColorUtils {
	/**
	 * This is the RGB distance below which two colors count as similar; black to white spans about
	 * 441.7.
	 */
	private static final double COLOR_THRESHOLD = 180.0;
	/**
	 * Placeholder title set on the notification so its TextView can be recognised by its text.
	 */
	private String titleText = "DUMMY_TITLE";
	/**
	 * Written from the visitor callback, which cannot assign a local variable, and read after the
	 * walk.
	 */
	private int textColor;

	public boolean isLightBackground(Context context) {
		int backgroundColor = Color.BLACK;
		int titleTextColor = getTextColor(context);
		// True when the text color lies 180 or more from black, e.g. white text at 441.7.
		return !isColorSimilar(backgroundColor, titleTextColor);
	}

	public int getTextColor(Context context) {
		if (context instanceof AppCompatActivity) return findLargestTextColor(context);
		else return findTitleTextColor(context);
	}

	/**
	 * 判断颜色是否相似
	 * @param baseColor 基础颜色
	 * @param color 要对比的颜色
	 * @return 是否
	 */
	public static boolean isColorSimilar(int baseColor, int color) {
		// Alpha is forced to opaque so that only RGB counts. For example, black against
		// (100,100,100) gives sqrt(30000) ≈ 173.2, below 180, so the two are similar.
		int simpleBaseColor = baseColor | 0xff000000;
		int simpleColor = color | 0xff000000;
		int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
		int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
		int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
		double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
		return value < COLOR_THRESHOLD;
	}

	/**
	 * 查找通知栏标题文字颜色
	 * @param context 上下文
	 * @return 颜色值
	 */
	private int findTitleTextColor(Context context) {
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		notification.setContentTitle(titleText);
		Notification build = notification.build();
		RemoteViews views = build.contentView;
		ViewGroup group = (ViewGroup) views.apply(context, new FrameLayout(context));
		TextView titleView = (TextView) group.findViewById(R.id.tv_title);
		// When the tv_title id is absent, the walk records the color of a TextView showing the
		// placeholder. If none shows it, the field's earlier value is returned, which is 0 on
		// first use.
		if (titleView == null) {
			findTextView(group, new ViewVisitor() {
				@Override
				public void visit(View view) {
					if (view instanceof TextView) {
						TextView textView = (TextView) view;
						if (titleText.equals(textView.getText().toString())) {
							textColor = textView.getCurrentTextColor();
						}
					}
				}
			});
			return textColor;
		} else {
			return titleView.getCurrentTextColor();
		}
	}

	private void findTextView(View root, ViewVisitor visitor) {
		if (root == null || visitor == null) return;
		// The walk is pre-order and depth-first: the visitor sees every view, not just TextViews,
		// before a group's children.
		visitor.visit(root);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = group.getChildAt(i);
				findTextView(child, visitor);
			}
		}
	}

	/**
	 * 查找最大字号的文字颜色
	 * @param context 上下文
	 * @return 颜色值
	 */
	private int findLargestTextColor(Context context) {
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		Notification build = notification.build();
		RemoteViews views = build.contentView;
		int layoutId = views.getLayoutId();
		LayoutInflater from = LayoutInflater.from(context);
		final ViewGroup group = (ViewGroup) from.inflate(layoutId, null);
		TextView titleView = (TextView) group.findViewById(android.R.id.title);
		if (titleView == null) {
			final List<TextView> textViews = new ArrayList<>();
			findTextView(group, new ViewVisitor() {
				@Override
				public void visit(View child) {
					if (child instanceof TextView) {
						textViews.add((TextView) child);
					}
				}
			});
			// The strict > keeps the first of equally large views. With no TextView at all, get(0)
			// throws IndexOutOfBoundsException.
			float textSize = Integer.MIN_VALUE;
			int index = 0;
			for (int i = 0, textViewsSize = textViews.size(); i < textViewsSize; i++) {
				TextView view = textViews.get(i);
				float temp = view.getTextSize();
				if (temp > textSize) {
					index = i;
					textSize = temp;
				}
			}
			return textViews.get(index).getCurrentTextColor();
		} else {
			return titleView.getCurrentTextColor();
		}
	}

	private interface ViewVisitor {
		void visit(View view);
	}
}

/*
 * Static helpers that fetch a color state list through ContextCompat and a drawable through
 * AppCompatDrawableManager by resource id; the class is abstract and is used only through these
 * static methods.
 */
package compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

/**
 * リソースIDから色リストとDrawableを取得するユーティリティクラスです。
 */
public abstract class CompatResources {


	public static ColorStateList getColorStateList(Context context, int resIndex) {
		return ContextCompat.getColorStateList(context, resIndex);
	}

	public static Drawable getDrawable(Context context, int resIndex) {
		return AppCompatDrawableManager.get().getDrawable(context, resIndex);
	}

}

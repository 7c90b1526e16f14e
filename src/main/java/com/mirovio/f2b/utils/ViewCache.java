/*
 * Caches child-view lookups per parent in a SparseArray kept in the parent's tag, so repeated
 * finds for the same id skip findViewById.
 */
package com.mirovio.f2b.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 视图缓存工具类
 * setTag/getTag,从view层次结构中查找控件
 */
public class ViewCache {

    @SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View parent, int viewId) {
        // Precondition: the parent's tag must be unset or already this cache; any other tag makes
        // this cast throw ClassCastException.
        SparseArray<View> viewCache = (SparseArray<View>) parent.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<View>();
            parent.setTag(viewCache);
        }

        final View child = viewCache.get(viewId);
        if (child != null) {
            return (T) child;
        } else {
            // A null result is stored too, but a null entry looks like a miss, so the search
            // repeats next time.
            final View f = parent.findViewById(viewId);
            viewCache.put(viewId, f);
            return (T) f;
        }
    }
}

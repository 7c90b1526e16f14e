/*
 * Static helpers that add or remove a favourite on the server and show the result on an ImageView.
 * The four public overloads differ only in whether a Handler is passed, and all of them lead into
 * doAddFavorite or doRemoveFavorite. Those disable the image, send a request carrying targetId as
 * id and typeId as type through activity.async, and re-enable the image when either callback runs.
 * On success they swap the icon, set the view tag to "1" or "0", optionally toast, and post
 * handler_type_change with the same string when a handler is given.
 */
package com.mirovio.f2b.views;

import android.os.Handler;
import android.widget.ImageView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.ui.activity.BaseActivity;
import com.mirovio.f2b.utils.ToastUtils;

/**
 * 添加和取消收藏
 * 
 */
public class FavoriteToggle {
	/**
	 * Action ids handed to activity.async to label the add and remove requests.
	 */
	private static final int ADD = 1;
	private static final int REMOVE = 2;

	public FavoriteToggle() {

	}

	/**
	 * 添加收藏
	 * 
	 * @param imageView
	 *            图片
	 * @param favoriteIconId
	 *            收藏图标
	 * @param typeId
	 *            收藏参数
	 * @param targetId
	 *            收藏目标ID
	 * @param showMessage
	 *            是否显示收藏消息
	 */
	public static void addFavorite(BaseActivity activity, ImageView imageView,
			int favoriteIconId, int typeId, String targetId, boolean showMessage) {
		// Passes a null handler, so no handler_type_change message is posted.
		doAddFavorite(activity, null, imageView, favoriteIconId, typeId, targetId,
				showMessage);
	}

	/**
	 * @param imageView
	 *            图片
	 * @param unFavoriteIconId
	 *            未收藏图标
	 * @param typeId
	 *            收藏参数
	 * @param targetId
	 *            收藏目标ID
	 * @param showMessage
	 *            是否显示收藏消息
	 */
	public static void removeFavorite(BaseActivity activity,
			ImageView imageView, int unFavoriteIconId, int typeId, String targetId,
			boolean showMessage) {
		doRemoveFavorite(activity, null, imageView, unFavoriteIconId, typeId,
				targetId, showMessage);
	}

	public static void addFavorite(BaseActivity activity, Handler handler,
			ImageView imageView, int favoriteIconId, int typeId, String targetId,
			boolean showMessage) {
		doAddFavorite(activity, handler, imageView, favoriteIconId, typeId,
				targetId, showMessage);
	}

	public static void removeFavorite(BaseActivity activity, Handler handler,
			ImageView imageView, int unFavoriteIconId, int typeId, String targetId,
			boolean showMessage) {
		doRemoveFavorite(activity, handler, imageView, unFavoriteIconId, typeId,
				targetId, showMessage);
	}

	private static void doAddFavorite(final BaseActivity activity,
			final Handler handler, final ImageView favoriteImage,
			final int favoriteIconId, int typeId, String targetId,
			final boolean showMessage) {
		// Clicks stay off until a callback answers, so repeated taps cannot send a second request
		// for the same image.
		favoriteImage.setClickable(false);
		RequestParams request = new RequestParams();
		request.setMethod("addFavorite");
		request.setId(targetId);
		request.setType(String.valueOf(typeId));
		activity.async(ADD, new ResponseCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int actionId, Result result) {
				if (showMessage) {
					ToastUtils.showToast(activity,
							activity.getString(R.string.fav_success));
				}
				favoriteImage.setClickable(true);
				favoriteImage.setImageResource(favoriteIconId);
				// The tag records the favourite state on the view: "1" after adding, "0" after
				// removing.
				favoriteImage.setTag("1");
				if (handler != null) {
					handler.obtainMessage(R.id.handler_type_change, "1")
							.sendToTarget();
				}
			}

			@Override
			public void onError(int actionId, ApiException exception) {
				// This failure toast appears whatever showMessage says, and the icon and tag stay
				// as they were.
				ToastUtils.showToast(activity,
						activity.getString(R.string.fav_failed));
				favoriteImage.setClickable(true);
			}
		}, request);
	}

	/**
	 * Mirror of doAddFavorite. unFavoriteIconId is shown and the tag becomes "0" only after a
	 * successful delFavorite. A failure shows the same fav_failed toast as adding.
	 */
	private static void doRemoveFavorite(final BaseActivity activity,
			final Handler handler, final ImageView unFavoriteImage,
			final int unFavoriteIconId, int typeId, String targetId,
			final boolean showMessage) {
		unFavoriteImage.setClickable(false);
		RequestParams request = new RequestParams();
		request.setMethod("delFavorite");
		request.setId(targetId);
		request.setType(String.valueOf(typeId));
		activity.async(REMOVE, new ResponseCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int actionId, Result result) {
				if (showMessage) {
					ToastUtils.showToast(activity,
							activity.getString(R.string.cancel_fav_success));
				}
				unFavoriteImage.setClickable(true);
				unFavoriteImage.setImageResource(unFavoriteIconId);
				unFavoriteImage.setTag("0");
				if (handler != null) {
					handler.obtainMessage(R.id.handler_type_change, "0")
							.sendToTarget();
				}
			}

			@Override
			public void onError(int actionId, ApiException exception) {
				ToastUtils.showToast(activity,
						activity.getString(R.string.fav_failed));
				unFavoriteImage.setClickable(true);
			}
		}, request);
	}
}

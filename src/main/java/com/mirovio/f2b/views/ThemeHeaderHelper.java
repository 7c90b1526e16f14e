package com.mirovio.f2b.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.entity.Theme;
import com.mirovio.widget.SGImageView;

/**
 * 专题头部：the theme's image above a theme goods grid. Hidden until a theme is set; a theme with a
 * video shows a play mark and plays it on a tap.
 */
public class ThemeHeaderHelper {
	private final Activity activity;
	private final View headerView;
	private final SGImageView imageView;
	private final View playView;

	public ThemeHeaderHelper(Activity activity) {
		this.activity = activity;
		headerView = LayoutInflater.from(activity).inflate(R.layout.include_theme_header, null);
		imageView = (SGImageView) headerView.findViewById(R.id.imgv_theme);
		playView = headerView.findViewById(R.id.imgv_theme_play);
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setTheme(Theme theme) {
		if (theme == null) {
			headerView.setVisibility(View.GONE);
			return;
		}
		headerView.setVisibility(View.VISIBLE);
		imageView.LoadImage(theme.getImage());
		final String videoUrl = theme.getVedioUrl();
		if (TextUtils.isEmpty(videoUrl)) {
			playView.setVisibility(View.GONE);
			headerView.setOnClickListener(null);
		} else {
			playView.setVisibility(View.VISIBLE);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentNavigator.openVideo(activity, videoUrl);
				}
			});
		}
	}
}

/*
 * Home screen: a pull-to-refresh scroll view hosts the home layout with an advert banner and a
 * brand grid. One "getIndex" request, sent on create and on each pull, fills both from the reply.
 * Success and error both dismiss the progress dialog and end the refresh animation, and success
 * also scrolls back to the top. Back needs a second press within 2000 ms to send the "finish"
 * broadcast.
 */
package com.mirovio.f2b.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.home.HomeData;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.ui.adapter.BrandAdapter;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ScreenUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.views.AdvertBanner;
import com.mirovio.widget.NoScrollGridView;
import com.mirovio.widget.SlowGallery;
import com.mirovio.widget.pull.PullToRefreshBase;
import com.mirovio.widget.pull.PullToRefreshScrollView;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final int REQUEST_CODE_HOME = 1;
	public static final int REQUEST_CODE_SECOND = 2;

	@SuppressWarnings("unused")
	private static final String TAG = MainActivity.class
			.getSimpleName();
	
	private TextView logoText;
	
	/**
	 * 包裹首页的滚动布局
	 */
	private ScrollView scrollView;
	/**
	 * 下拉刷新布局
	 */
	private PullToRefreshScrollView refreshLayout;	
	
	private long lastBackPressTime;
	
	private AdvertBanner homeBanner;
	private RequestParams homeRequest;
	private BrandAdapter brandAdapter;

	/**
	 * Inherited flags are set before the layout is returned: bottom menu and floating shop car on,
	 * and the menu tag set to the mall entry.
	 */
	@Override
	public View initContentView() {
		hasBottomMenu = true;
		hasSuspendShopCar = true;
		menu_tag = HOMEPAGE_SELECT_BG_MALL;
		return LayoutInflater.from(this).inflate(R.layout.activity_main, null,
				false);
	}

	@Override
	public void handlerCreate() {
		refreshLayout = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		refreshLayout.setOnRefreshListener(refreshListener);
		// The home layout is inflated and added as the scroll view's child, so the banner and grid
		// views below are looked up by id inside it.
		scrollView = (ScrollView) refreshLayout.getRefreshableView();
		View scrollContentView = LayoutInflater.from(MainActivity.this).inflate(R.layout.layt_home, null);
        scrollView.addView(scrollContentView);
        
        logoText = (TextView) findViewById(R.id.txt_logo);
        logoText.getPaint().setFakeBoldText(true);
        //首页，默认是2.5倍
        int homeHeight = (int) (getResources().getDisplayMetrics().widthPixels / 2.5);
		
		SlowGallery gallery = (SlowGallery) findViewById(R.id.gallery);
		FrameLayout  flytGallery = (FrameLayout) findViewById(R.id.flyt_gallery);
		LinearLayout llytGuides = (LinearLayout) findViewById(R.id.llyt_guide);
		// Banner height is screen width divided by 2.5 and truncated, e.g. 1080 px wide gives 432
		// px.
		homeBanner = new AdvertBanner(this, homeHeight, gallery, flytGallery, llytGuides);
		
		//品牌
		NoScrollGridView brandItemsGridView = (NoScrollGridView) findViewById(R.id.gv_brand);
		int screenWidth = ScreenUtils.getScreenWidth(this);
		// The brand adapter gets the full screen width and width/2.5 as its two sizes, e.g. 720 px
		// wide gives 288.
		brandAdapter = new BrandAdapter(this, screenWidth, (int) (screenWidth/2.5));
		brandItemsGridView.setAdapter(brandAdapter);
				
		// Built once and reused for the first load and for every pull-to-refresh.
		homeRequest = new RequestParams();
		homeRequest.setMethod("getIndex");
		
		showProgress();
		loadHome();
	}
	
	private void loadHome(){
		async(REQUEST_CODE_HOME, homeCallback, homeRequest);
	}
	/**
	 * 刷新监听器
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Without a network the refresh is ended at once, so the pull indicator does not keep
			// spinning with no request sent.
			if (NetworkUtils.isNetworkAvailable(MainActivity.this, true)) {
				loadHome();
			} else {
				refreshLayout.onRefreshComplete();
			}
		}
	};
	
	@Override
	protected void customOnClick(View v) {
	}
	
	/**
	 * Opens search; v is not read.
	 */
	public void go2Search(View v) {
		IntentNavigator.go2Search(this);
	}
	
	/**
	 * 请求首页回调
	 */
	private ResponseCallback homeCallback = new ResponseCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int requestCode, Result result) {	
			// Both run before parsing, so the dialog and the pull indicator end even when the page
			// holds no data.
			dismissProgress();
			refreshLayout.onRefreshComplete();
			// Only REQUEST_CODE_HOME is handled, which is the code loadHome always uses.
			switch (requestCode) {
			case REQUEST_CODE_HOME:
				Gson gson = new Gson();
				HomeData homeData = gson.fromJson(result.getPage().toString(),HomeData.class);
				// Banner and brand lists are updated separately; when one list is missing, only
				// the other part is updated.
				if (homeData != null) {		
					ToastUtils.showToast(MainActivity.this, R.string.refresh_success);
					if(homeData.getAdList() != null){
						homeBanner.showItems(homeData.getAdList().getItems(), true);
					}
					if(homeData.getDatas() != null){
						brandAdapter.replaceItems(homeData.getDatas().getItems());
					}
				}
				// Runs even when homeData is null, so every successful reply returns the view to
				// the top.
				scrollView.smoothScrollTo(0, 0);
				break;
			}				
		}
		
		@Override
		public void onError(int requestCode, ApiException error) {
			// Clears both the dialog and the refresh indicator, then toasts the error message.
			dismissProgress();
			refreshLayout.onRefreshComplete();
			ToastUtils.showToast(MainActivity.this,
					error.getMessage());
		}
	};

	/**
	 * Consumes back key-downs: the first shows the quit hint, and a second within 2000 ms sends
	 * the "finish" broadcast; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastBackPressTime > 2000) {
				ToastUtils.showToast(MainActivity.this, R.string.msg_quit);
				lastBackPressTime = currentTime;
			} else {
				sendBroadcast(new Intent("finish"));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

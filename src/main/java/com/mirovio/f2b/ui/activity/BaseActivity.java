/*
 * Builds the shared screen frame for the app's activities: it inflates a base layout, puts the
 * subclass's content view into its content area, and then wires the title bar, the bottom
 * navigation bar and the floating home and cart buttons. Subclasses steer the frame through the
 * public flags hasBottomMenu, menu_tag, hasSuspendHome and hasSuspendShopCar, which
 * onCreateActivity reads once after initContentView, so a later change needs setMenuBarLayout,
 * setSuspendHome or setSuspendShopCar called again. Clicks go through onClick to the title hooks,
 * then to the menu and floating-button navigation, and finally to customOnClick. Network calls go
 * through async, and baseHandler delivers messages to handleMessage.
 */
package com.mirovio.f2b.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ApiResponseHandler;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.http.RequestBuilder;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.widget.BadgeView;

import java.util.HashMap;

/**
 * Activity基类-实现默认的title和bottom部分，抽象了其它内容
 */
public abstract class BaseActivity extends AbstractActivity implements Handler.Callback,
    View.OnClickListener {

    /**
     * Only assigned when initContentView returns a view, so it stays null for a frame without
     * child content; setContentVisibility checks for that, setContentBackgroundColor does not.
     */
    private LinearLayout llytContent;

    public LinearLayout menuBarLayout;

    // 底部菜单
    // 商城里面
    public LinearLayout llytMall;
    private TextView txtMall;
    private ImageView imgvMall;

    // 扫描
    public LinearLayout llytScanner;
    private TextView txtScanner;
    private ImageView imgvScanner;

    // 个人中心
    public RelativeLayout rlytMyZone;
    private TextView txtMyZone;
    private ImageView imgvMyZone;
    // 底部未读信息消息提示
    private ImageView imgvBottomUnReadMsg;
    /**
     * Read from resources in onCreateActivity; clearMenuBg applies this to all three items and
     * each set*Background method then applies the selected color to one item.
     */
    private int bottomBarColorSelect;

    private int bottomBarColorUnselect;

    /** 底部选择标志：首页 */
    public static final int HOMEPAGE_SELECT_BG_MALL = 1;
    /** 底部选择标志：扫描 */
    public static final int HOMEPAGE_SELECT_BG_SCANNER = 2;

    /** 底部选择标志：会员中心 */
    public static final int HOMEPAGE_SELECT_BG_MYZONE = 3;

    /** 底部选择标志：无 */
    public static final int HOMEPAGE_SELECT_BG_NO = 0;

    /** Loading or progress */
    protected View loadingProgress;

    /** Title */
    private TextView txtTitle;
    /** Right button */
    private Button btnRight;

    private ImageView imgvRight;

    public ImageButton btnGoback;

    /** 浮动的回到首页和的回购物车 */
    public ImageView imgvSuspendHome, imgvSuspendShopCar;

    // 是否有底部菜单栏
    public boolean hasBottomMenu = false;

    // 是否在首页的某个下面-默认是没有
    public int menu_tag = HOMEPAGE_SELECT_BG_NO;

    // 是否有浮动的缩放到首页的按钮
    public boolean hasSuspendHome = false;

    // 是否有浮动的跳转到购物车的按钮
    public boolean hasSuspendShopCar = false;

    // 购物车购买数提示
    private BadgeView buyNumSuspendView;

    /**
     * Created with this activity as its Handler.Callback, so every message sent to it is handled
     * by handleMessage on the main thread; FavoriteActivity passes it to ClearHistoryPopup.
     */
    public Handler baseHandler;

    // 收到新聊天消息时刷新未读提示
    protected BroadcastReceiver newChatMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string has to match the IntentFilter registered in onResume, or this
            // branch never runs.
            if ("mirovio.newmessage".equals(intent.getAction())) {
                showUnReadView();
            }
        }
    };

    @Override
    protected boolean onCreateActivity(Bundle savedInstanceState) {
        // Set base layout
        View contentview = LayoutInflater.from(this).inflate(R.layout.layt_base, null, false);

        // Find loading view
        loadingProgress = contentview.findViewById(R.id.loadprogressbar);

        // Inflate child layout
        View v = initContentView();
        // A null child leaves the content area of the base layout empty and llytContent
        // unassigned.
        if (null != v) {
            llytContent = (LinearLayout) contentview.findViewById(R.id.content_layout);
            llytContent.addView(v);

        }
        // Must come before the init* calls below, because their findViewById lookups search the
        // activity's window and return null until the content view is set.
        setContentView(contentview);

        bottomBarColorUnselect = getResources().getColor(R.color.bottom_bar_color_unselect);
        bottomBarColorSelect = getResources().getColor(R.color.bottom_bar_color_select);
        // Constructed here so it is bound to the thread running onCreateActivity, the main thread.
        baseHandler = new Handler(this);

        // 初始化底部
        initBottomMenu();

        // 是否要显示底部导航
        setMenuBarLayout();

        // 初始化头部
        initTitle();

        // 初始化购物车右浮动item
        initSuspendShopCar();

        // 是否要显示购物车浮动
        setSuspendShopCar();

        // 初始化回首页的右浮动item
        initSuspendHome();

        // 是否要显示回首页的浮动
        setSuspendHome();

        // Called last so the subclass hook sees every base view found, listeners set and flags
        // applied; a subclass can still call the setters above afterwards to change them.
        handlerCreate();

        return true;
    }

    /**
     * 初始化底部菜单
     */
    private void initBottomMenu() {
        // The bottom bar, its three items and the unread marker are all looked up in the base
        // layout; each item gets this activity as click listener and is told apart later by id in
        // menuBarOnClick.
        menuBarLayout = (LinearLayout) findViewById(R.id.layt_bottom);
        // 初始化商城主页
        llytMall = (LinearLayout) findViewById(R.id.llyt_mall);
        txtMall = (TextView) findViewById(R.id.txt_mall);
        imgvMall = (ImageView) findViewById(R.id.imgv_mall);
        llytMall.setOnClickListener(this);

        // 初始化扫描
        llytScanner = (LinearLayout) findViewById(R.id.llyt_scanner);
        txtScanner = (TextView) findViewById(R.id.txt_scanner);
        imgvScanner = (ImageView) findViewById(R.id.imgv_scanner);
        llytScanner.setOnClickListener(this);

        // 初始化个人中心
        rlytMyZone = (RelativeLayout) findViewById(R.id.rlyt_myZone);
        txtMyZone = (TextView) findViewById(R.id.txt_myZone);
        imgvMyZone = (ImageView) findViewById(R.id.imgv_myZone);
        rlytMyZone.setOnClickListener(this);

        imgvBottomUnReadMsg = (ImageView) findViewById(R.id.imgv_bootom_unReadMsg);

    }

    /**
     * The unread marker is only refreshed when the bottom bar was found; the cart badge is
     * refreshed on every resume from the stored count.
     */
    protected void onResume() {
        // Each resume registers the receiver and each pause unregisters it, so the pair stays
        // balanced and broadcasts only update the marker while the activity is in the foreground.
        if (menuBarLayout != null)
            showUnReadView();
        showShopCarNum();
        // 可见期间收到新聊天消息时刷新未读提示
        registerReceiver(newChatMessageReceiver, new IntentFilter("mirovio.newmessage"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Matches the registration in onResume; removing one side without the other leaves a
        // receiver registered or unregisters one that is not.
        unregisterReceiver(newChatMessageReceiver);
        super.onPause();
    }

    /**
     * 初始化头部部件
     */
    protected void initTitle() {

        // Find the layout
        txtTitle = (TextView) findViewById(R.id.txt_title); // Title
        btnRight = (Button) findViewById(R.id.btn_title_right); // Right
        imgvRight = (ImageView) findViewById(R.id.imgv_title_right);
        btnGoback = (ImageButton) findViewById(R.id.imgbtn_goback); // Back

        if (btnGoback != null)
            btnGoback.setOnClickListener(this);
        if (btnRight != null)
            btnRight.setOnClickListener(this);
        if (imgvRight != null)
            imgvRight.setOnClickListener(this);

    }

    /**
     * With hasBottomMenu false the bar is GONE and menu_tag is ignored; with true the bar is shown
     * and its highlight is set from menu_tag.
     */
    public void setMenuBarLayout() {
        if (hasBottomMenu) {
            menuBarLayout.setVisibility(View.VISIBLE);
            initNavigationBackground();
        } else {
            menuBarLayout.setVisibility(View.GONE);
        }
    }

    // 根据tag的不同初始化navigation bar背景
    private void initNavigationBackground() {
        // A menu_tag outside 0..3 falls to default and leaves the icons and colors as inflated.
        switch (menu_tag) {
        case HOMEPAGE_SELECT_BG_NO:
            clearMenuBg();
            break;
        case HOMEPAGE_SELECT_BG_MALL:
            setHomepageMallBackground();
            break;
        case HOMEPAGE_SELECT_BG_SCANNER:
            setHomepageScannerBackground();
            break;
        case HOMEPAGE_SELECT_BG_MYZONE:
            setHomepageMyzoneBackground();
            break;
        default:
            break;
        }
    }

    // 重置navigation bar背景
    protected void clearMenuBg() {
        // Sets all three items to their normal selector icon and unselected color, so calling it
        // before highlighting one item leaves exactly that one highlighted.
        imgvMall.setImageResource(R.drawable.btn_home_selector);
        txtMall.setTextColor(bottomBarColorUnselect);
        imgvScanner.setImageResource(R.drawable.btn_scan_selector);
        txtScanner.setTextColor(bottomBarColorUnselect);
        imgvMyZone.setImageResource(R.drawable.btn_myzone_selector);
        txtMyZone.setTextColor(bottomBarColorUnselect);
    }

    // 首页navigation bar Scan背景
    protected void setHomepageScannerBackground() {

        // Reset first so the highlight from an earlier tag does not stay on another item.
        clearMenuBg();
        imgvScanner.setImageResource(R.drawable.btn_scan_hover);
        txtScanner.setTextColor(bottomBarColorSelect);
    }

    // 首页navigation bar Mall背景
    protected void setHomepageMallBackground() {
        clearMenuBg();
        imgvMall.setImageResource(R.drawable.btn_home_hover);
        txtMall.setTextColor(bottomBarColorSelect);
    }

    // 首页navigation bar MyZone背景
    protected void setHomepageMyzoneBackground() {

        clearMenuBg();
        imgvMyZone.setImageResource(R.drawable.btn_myzone_hover);
        txtMyZone.setTextColor(bottomBarColorSelect);
    }

    /**
     * 初始化一瓶浮动的首页
     */
    private void initSuspendHome() {
        imgvSuspendHome = (ImageView) findViewById(R.id.imgv_suspendHome);
        // The home button must exist in the base layout, since the listener is set without a null
        // check.
        imgvSuspendHome.setOnClickListener(this);
    }

    /**
     * 初始化一瓶浮动的购物车
     */
    private void initSuspendShopCar() {
        imgvSuspendShopCar = (ImageView) findViewById(R.id.imgv_suspendShopcar);
        imgvSuspendShopCar.setOnClickListener(this);

        // The badge is attached to the floating cart image and gets its text later in
        // showShopCarNum.
        buyNumSuspendView = new BadgeView(this, imgvSuspendShopCar);
        buyNumSuspendView.setBadgePosition(2);
        buyNumSuspendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        buyNumSuspendView.setGravity(Gravity.CENTER);
        buyNumSuspendView.setTextColor(getResources().getColor(R.color.white));
        buyNumSuspendView.setBackgroundResource(R.drawable.bg_round_white);
    }

    // 是否要显示购物车浮动
    protected void setSuspendShopCar() {
        // Only the visibility of the cart image changes here; the badge itself is shown or hidden
        // in showShopCarNum.
        if (hasSuspendShopCar)
            imgvSuspendShopCar.setVisibility(View.VISIBLE);
        else
            imgvSuspendShopCar.setVisibility(View.GONE);
    }

    // 是否要显示回首页浮动
    protected void setSuspendHome() {
        if (hasSuspendHome)
            imgvSuspendHome.setVisibility(View.VISIBLE);
        else
            imgvSuspendHome.setVisibility(View.GONE);
    }

    protected void setSuspendHomeMargin(int paddingRight, int paddingBottom) {
        // The cast needs the home button's parent to be a FrameLayout, or it throws
        // ClassCastException; the parameters become the right and bottom margins while left and
        // top are set to zero.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgvSuspendHome.getLayoutParams();
        params.setMargins(0, 0, paddingRight, paddingBottom);
        imgvSuspendHome.setLayoutParams(params);
    }

    /**
     * async
     *
     * @param requestCode
     * @param URL
     * @param callback
     * @param params
     */
    protected void async(int requestCode, String URL, ResponseCallback callback, RequestParams params) {
        if (params != null) {
            // The method name comes from params, and the whole request built by RequestBuilder
            // goes in as a single "para" entry of the map passed to ApiResponseHandler.
            String method = params.getMethod();
            HashMap<String, String> p = new HashMap<String, String>();
            p.put("para", RequestBuilder.buildParams(this, params).toString());
            new ApiResponseHandler().execute(URL, method, requestCode, callback, p);
        } else {
            // With null params, the toast is shown and onError is called synchronously before
            // returning. callback must not be null on this path.
            ToastUtils.showToast(this, "Please set parameters");
            ApiException e = new ApiException("Please set parameters");
            callback.onError(requestCode, e);
        }

    }

    /**
     * async
     *
     * @param requestCode
     * @param callback
     * @param params
     */
    public void async(int requestCode, ResponseCallback callback, RequestParams params) {
        // Uses ServerUrls.queryFormUrl as the endpoint for every call made through this overload.
        async(requestCode, ServerUrls.queryFormUrl, callback, params);
    }

    @Override
    public void onClick(View v) {
        // The title views are matched by reference first; menuBarOnClick returns false for ids it
        // does not handle, and only then is customOnClick called, so subclasses never see clicks
        // on the title bar, the menu or the floating buttons.
        if (v == btnGoback) {

            onClickTitleLeft(v);
        } else if (v == btnRight) {
            onClickTitleRightButton(btnRight);
        } else if (v == imgvRight) {
            onClickTitleRightImage(imgvRight);
        } else if (!menuBarOnClick(v)) {
            customOnClick(v);
        }

    }

    /**
     * Click listener of floating buttons and bottom menu
     *
     * @param view
     * @return
     */
    private boolean menuBarOnClick(View view) {
        // Stays true for every handled id, even when the tapped menu item already matches menu_tag
        // and nothing is opened.
        boolean result = true;

        switch (view.getId()) {
        // Opens the cart as a web page: webBaseUrl() followed by the fixed cart-list path.
        case R.id.imgv_suspendShopcar:
            // 浮动-跳转到购物车
            IntentNavigator.openBrowserAutoLoad(this, ServerUrls.webBaseUrl() + "/mirovio/rest/shopcart/list");
            break;

        case R.id.imgv_suspendHome:
            // 浮动-回到首页
            IntentNavigator.openMain(this);
            break;

        // 底部菜单
        case R.id.llyt_mall:
            // 商城
            if (menu_tag != HOMEPAGE_SELECT_BG_MALL)
                IntentNavigator.openMain(this);
            break;

        case R.id.llyt_scanner:
            // 扫描
            if (menu_tag != HOMEPAGE_SELECT_BG_SCANNER)
                IntentNavigator.openScanner(this);
            break;

        case R.id.rlyt_myZone:
            // 个人中心
            if (menu_tag != HOMEPAGE_SELECT_BG_MYZONE)
                IntentNavigator.openMine(this);
            break;
        default:
            // An unknown id hands the click on to customOnClick through onClick.
            result = false;
            break;
        }

        return result;
    }

    /**
     * Click listener of the back button
     *
     * @param v
     */
    protected void onClickTitleLeft(View v) {
        // The default back action closes the activity; subclasses override it to do something
        // else.
        finish();
    }

    /**
     * Click listener of right button
     *
     * @param view
     */
    protected void onClickTitleRightButton(View view) {

    }

    /**
     * Click listener of right image view
     *
     * @param view
     */
    protected void onClickTitleRightImage(View view) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means the message is not marked handled; subclasses override this to
        // react to messages on baseHandler.
        return false;
    }

    /**
     * findViewById returns null when the layout lacks the id, so every title setter checks its
     * view first and does nothing without it.
     */
    public void setTitle(String title) {
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void setTitle(int resId) {
        if (txtTitle != null) {
            txtTitle.setText(getString(resId));
        }
    }

    public void setButtonRightVisibility(int visibility) {
        if (btnRight != null) {
            btnRight.setVisibility(visibility);
        }
    }

    public void setButtonRightText(int resId) {
        if (btnRight != null) {
            btnRight.setText(resId);
        }
    }

    public void setButtonRightText(String text) {
        if (btnRight != null) {
            btnRight.setText(text);
        }
    }

    public void setButtonRightBackground(int resId) {
        if (btnRight != null) {
            btnRight.setBackgroundResource(resId);
        }
    }

    public void setImageRightVisibility(int visibility) {
        if (imgvRight != null) {
            imgvRight.setVisibility(visibility);
        }
    }

    public void setImageRightImageResource(int resId) {
        if (imgvRight != null) {
            imgvRight.setImageResource(resId);
        }
    }

    public void setGoBackVisibility(int visibility) {
        if (btnGoback != null) {
            btnGoback.setVisibility(visibility);
        }
    }

    public void dismissProgress() {
        // The progress view is only hidden when visible and only shown when not visible.
        if (null != loadingProgress && loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (null != loadingProgress && loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress(String text) {
        // The text is only set while showing a hidden view; calling again while it is visible
        // keeps the old text.
        if (null != loadingProgress && loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
            TextView txt = (TextView) loadingProgress.findViewById(R.id.txt_loading);
            if (txt != null) {
                txt.setText(text);
            }
        }
    }

    public void showProgress(int stringId) {
        if (null != loadingProgress && loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
            TextView txt = (TextView) loadingProgress.findViewById(R.id.txt_loading);
            if (txt != null) {
                txt.setText(stringId);
            }
        }
    }

    public void setContentBackgroundColor(int color) {
        // Needs llytContent, that is, a non-null view from initContentView.
        llytContent.setBackgroundColor(color);
    }

    public void setContentVisibility(int visibility) {
        if (llytContent != null) {
            llytContent.setVisibility(visibility);
        }
    }

    public void showBottomMenu() {
        setMenuBarVisibility(View.VISIBLE);
    }

    public void hideBottomMenu() {
        setMenuBarVisibility(View.GONE);
    }

    public void setShopCarImageResource(int resId) {
        imgvSuspendShopCar.setImageResource(resId);
    }

    public void setShopCarNumBackgroundResource(int backgroundResId, int textColor) {
        buyNumSuspendView.setBackgroundResource(backgroundResId);
        buyNumSuspendView.setTextColor(textColor);
    }

    /**
     * Unlike setMenuBarLayout, this only changes visibility and does not redo the highlight from
     * menu_tag.
     */
    public final void setMenuBarVisibility(int visibility) {
        if (menuBarLayout != null) {
            menuBarLayout.setVisibility(visibility);
        }
    }

    /**
     * 得到头部右边按钮
     *
     * @return
     */
    public Button getButtonRight() {
        return btnRight;
    }

    /**
     * 得到头部右边图片
     *
     * @return
     */
    public ImageView getImageViewRight() {
        return imgvRight;
    }

    /**
     * 显示购物车数目
     */
    protected void showShopCarNum() {
        // The count comes from the stored user session, so it matches whatever was last saved
        // there.
        showShopCarNum(UserSession.getShopcarNum(this));
    }

    /**
     * 显示购物车数目
     *
     * @param num
     */
    protected void showShopCarNum(int num) {
        if (buyNumSuspendView != null) {
            // A count of 0 or less hides the badge. Larger counts are written as text, and counts
            // over 99 are shown as "N". For example, 7 gives "7" and 150 gives "N".
            if (num <= 0) {
                buyNumSuspendView.hide();
            } else {
                String strNum = "";
                if (num > 99) {
                    strNum = "N";
                } else
                    strNum = num + "";

                buyNumSuspendView.setText(strNum);
                // The text is updated even when the floating cart is disabled, but the badge is
                // only shown when it is enabled.
                if (hasSuspendShopCar)
                    buyNumSuspendView.show();
            }
        }
    }

    // 是否有未读数提示的View
    protected void showUnReadView() {

        if (imgvBottomUnReadMsg != null) {
            // Counts as unread if there is any system message or any unread chat; the chat check
            // takes the part of the stored chat JID before "@", for example "user1" from
            // "user1@host".
            int systemMessageUnReadCount = UserSession.getMessageCount(this);// 系统未读消息数量
            boolean chatMessageUnRead = ChatMessageImpl.getInstance(this).hasUnreadMessage(UserSession.getChatJid(this).split("@")[0]);
            // 根据未读数量显示/隐藏未读View

            if (systemMessageUnReadCount > 0 || chatMessageUnRead)
                imgvBottomUnReadMsg.setVisibility(View.VISIBLE);
            else
                imgvBottomUnReadMsg.setVisibility(View.GONE);
        }
    }
}

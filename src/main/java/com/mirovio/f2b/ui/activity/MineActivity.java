/*
 * Profile screen: shows the user's name and avatar, order-count badges and unread dots, and links
 * to order, message, address, profile and settings pages, plus chat, favorites, phone support and
 * logout. A "getLeaguer" request (code 2) fills the name and avatar, and a "getInfo" request (code
 * 1) fills the counts and the shop car number. Both requests share one callback that switches on
 * the request code. Both are sent again in onResume while shouldReload is true, and each click
 * sets that flag by its destination. Logout, from the dialog or a settings result, clears the
 * session and chats and reopens login.
 */
package com.mirovio.f2b.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.chat.message.ChatSessionManager;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.info.InfoItem;
import com.mirovio.f2b.entity.info.InfoPage;
import com.mirovio.f2b.entity.leaguer.LeaguerItem;
import com.mirovio.f2b.entity.leaguer.LeaguerPage;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.widget.CircleImageView;
import com.mirovio.widget.cache.ImageOptions;

import java.util.List;

public class MineActivity extends BaseActivity {
	private Context context;
	private RequestParams request;
	/**
	 * Starts true; customOnClick sets it on each handled tap, and onResume reloads only while it
	 * is true, so returning from the address page or a phone call skips the requests.
	 */
	private boolean shouldReload = true;
	private Button allOrderButton;
	private Button favButton;
	private Button addressButton;
	private Button aboutButton;
	private Button serviceButton;
	private Button messageButton;
	private Button chatButton;
	private Button logoutButton;
	
	private TextView payCountText;
	private TextView sendCountText;
	private TextView receivingCountText;
	private TextView refundCountText;
	
	private Button payButton;
	private Button sendButton;
	private Button receivingButton;
	private Button refundButton;
	
	private ImageView systemMsgDot;
	private ImageView chatMsgDot;
	private TextView usernameText;
	private CircleImageView headImage;

	/**
	 * Inherited flags: bottom menu and floating shop car on, and the menu tag set to the profile
	 * entry.
	 */
	@Override
	public View initContentView() {
		context = this;
		hasBottomMenu = true;
		hasSuspendShopCar = true;
		menu_tag = HOMEPAGE_SELECT_BG_MYZONE;
		return LayoutInflater.from(this).inflate(R.layout.activity_mine, null,
				false);
	}

	@Override
	public void handlerCreate() {
		initViews();
		// Member info is requested once here; onResume requests it again while shouldReload is
		// true.
		loadMemberInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sends both requests: reload() for the counts and loadMemberInfo() for the name and
		// avatar.
		if (shouldReload) {
			reload();
			loadMemberInfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * The name shown first comes from the session and is replaced when the member request returns.
	 */
	private void initViews() {
		setShopCarImageResource(R.drawable.ic_shopcar_selector);
		setShopCarNumBackgroundResource(R.drawable.bg_round_red, Color.WHITE);
		allOrderButton = (Button) findViewById(R.id.btn_all_order);
		favButton = (Button) findViewById(R.id.btn_my_fav);
		addressButton = (Button) findViewById(R.id.btn_receiving_addr);
		
		usernameText = (TextView) findViewById(R.id.txt_username);
		usernameText.getPaint().setFakeBoldText(true);
		usernameText.setText(UserSession.getUserName(this));
		headImage = (CircleImageView) findViewById(R.id.imgv_head);
		headImage.setOnClickListener(this);
		//订单数量与未读提示
		payCountText = (TextView)findViewById(R.id.txt_pay_number);
		sendCountText = (TextView)findViewById(R.id.txt_send_number);
		receivingCountText = (TextView)findViewById(R.id.txt_receiving_number);
		refundCountText = (TextView)findViewById(R.id.txt_refund_number);
		systemMsgDot = (ImageView)findViewById(R.id.imgv_unread_system_msg);
		chatMsgDot = (ImageView)findViewById(R.id.imgv_unread_chat_msg);
		
		payButton = (Button)findViewById(R.id.btn_pay);
		receivingButton = (Button) findViewById(R.id.btn_receiving);
		sendButton = (Button)findViewById(R.id.btn_send);
		refundButton = (Button)findViewById(R.id.btn_refund);
		payButton.setOnClickListener(this);
		receivingButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);
		
		allOrderButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		addressButton.setOnClickListener(this);
		aboutButton = (Button) findViewById(R.id.btn_about);
		aboutButton.setOnClickListener(this);
		serviceButton = (Button) findViewById(R.id.btn_service);
		serviceButton.setOnClickListener(this);
		messageButton = (Button) findViewById(R.id.btn_my_msg);
		messageButton.setOnClickListener(this);
		chatButton = (Button) findViewById(R.id.btn_my_chat);
		chatButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		
		// The logout button is shown only when the session is logged in.
		if (!UserSession.isLoggedIn(context)) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Refreshes only the counts; the name and avatar come from loadMemberInfo.
	 */
	private void reload() {
		loadInfoInBackground();
	}
	
	private void loadMemberInfo(){
		// Builds a new RequestParams on each call; request code 2 routes the reply to the member
		// case of callback.
		request = new RequestParams();
		request.setMethod("getLeaguer");
		async(2, callback, request);
	}
	
	@Override
	protected void showUnReadView() {
		// The parent update runs first, then the chat dot is refreshed from locally stored
		// messages for the current chat account.
		super.showUnReadView();
		updateChatDot();
	}
	
	/** 显示未读的对话消息 */	
	private void updateChatDot() {
		// The key is the part of the chat JID before "@", e.g. "user1@host" gives "user1"; the dot
		// shows only when local storage has unread messages for it.
		if (ChatMessageImpl.getInstance(this).hasUnreadMessage(UserSession.getChatJid(this).split("@")[0])) {
			chatMsgDot.setVisibility(View.VISIBLE);
		} else {
			chatMsgDot.setVisibility(View.GONE);
		}		
	}
	
	@Override
	protected void customOnClick(View v) {
		// Each handled destination sets shouldReload first: it is false for the address page, the
		// support call and logout, and true for the rest.
		switch (v.getId()) {
		case R.id.btn_all_order:
			shouldReload = true;
			// Order, message, address, profile and about pages are web pages built from
			// ServerUrls.webBaseUrl() plus a fixed path.
			IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio/rest/order/getAll");
			break;
		case R.id.btn_my_msg:
			shouldReload = true;
			IntentNavigator.openBrowser(this, ServerUrls.webBaseUrl()
					+ "/mirovio/rest/home/message");
			
			break;
		case R.id.btn_my_chat:
			shouldReload = true;
			IntentNavigator.openChatLoginType(this);
			break;
		case R.id.btn_my_fav:
			shouldReload = true;
			IntentNavigator.openFavorite(this);
			break;
		case R.id.btn_receiving_addr:
			shouldReload = false;
			IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio/rest/address/list");
			break;
		case R.id.btn_service:
			shouldReload = false;
			AppActions.callPhone(this, getString(R.string.txt_suggestion_hint_phone));
			break;
		case R.id.btn_about:
			shouldReload = true;
			IntentNavigator.openBrowser(this, ServerUrls.webBaseUrl()
					+ "/mirovio/about/about_ns.html");
			break;
		case R.id.btn_logout:
			shouldReload = false;
			confirmLogout(this);
			break;
		case R.id.btn_setting:
			shouldReload = true;
			IntentNavigator.openSetting(context);
			break;
		case R.id.imgv_head:
			shouldReload = true;
			IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio/rest/leaguer/leaguerdata");
			break;
		case R.id.btn_pay:
			shouldReload = true;
			IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio/rest/order/getNoPay");
			break;
		case R.id.btn_send:			
			shouldReload = true;
			IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio/rest/order/getNoSend");
			break;
		case R.id.btn_receiving:
			shouldReload = true;
			IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio/rest/order/getNoOver");
			break;
		case R.id.btn_refund:
			shouldReload = true;
			IntentNavigator.openBrowser(context, ServerUrls.webBaseUrl() + "/mirovio/rest/order/getRefunding");
			break;
		default:
			break;
		}
	}
	
	/**
	 * The worker thread only builds a "getInfo" request and hands it to async with code 1; the
	 * reply comes back through callback.
	 */
	private void loadInfoInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams infoRequest = new RequestParams();
				infoRequest.setMethod("getInfo");
				async(1, callback, infoRequest);
			}
		}).start();
	}
	
	/**
	 * 各订单的数量
	 */
	private void showOrderCounts(InfoItem item){
		// The unread system-message dot is shown only when messageCount > 0.
		if(item.getMessageCount() > 0){
			systemMsgDot.setVisibility(View.VISIBLE);
		}else{
			systemMsgDot.setVisibility(View.GONE);
		}
		// The count is saved to the session, then the parent's showUnReadView runs rather than
		// this class's override, so the chat dot is not refreshed here.
		UserSession.saveMessageCount(this,item.getMessageCount());
		//更新是否有未读消息
		super.showUnReadView();
		
		// Each badge is hidden and cleared for an empty or non-positive count, shows the number as
		// sent for 1 to 99, and shows "N" above 99: "0" hides, "7" shows "7", "150" shows "N". A
		// count that is not an integer makes Integer.valueOf throw NumberFormatException.
		if(!TextUtils.isEmpty(item.getPayCount()) && Integer.valueOf(item.getPayCount()) > 0){
			payCountText.setVisibility(View.VISIBLE);
			if(Integer.valueOf(item.getPayCount()) > 99){
				payCountText.setText("N");
			}else{
				payCountText.setText(item.getPayCount());
			}
		}else{
			payCountText.setText("");
			payCountText.setVisibility(View.GONE);
		}
			
		if(!TextUtils.isEmpty(item.getSendCount()) && Integer.valueOf(item.getSendCount()) > 0){
			sendCountText.setVisibility(View.VISIBLE);
			if(Integer.valueOf(item.getSendCount()) > 99){
				sendCountText.setText("N");
			}else{
				sendCountText.setText(item.getSendCount());
			}
		}else{
			sendCountText.setText("");
			sendCountText.setVisibility(View.GONE);
		}
			
		if(!TextUtils.isEmpty(item.getRefundCount()) && Integer.valueOf(item.getRefundCount()) > 0){
			refundCountText.setVisibility(View.VISIBLE);
			if(Integer.valueOf(item.getRefundCount()) > 99){
				refundCountText.setText("N");
			}else{
				refundCountText.setText(item.getRefundCount());
			}
		}else{
			refundCountText.setText("");
			refundCountText.setVisibility(View.GONE);
		}
			
		// The receiving badge is driven by overCount.
		if(!TextUtils.isEmpty(item.getOverCount()) && Integer.valueOf(item.getOverCount()) > 0){
			receivingCountText.setVisibility(View.VISIBLE);
			if(Integer.valueOf(item.getOverCount()) > 99){
				receivingCountText.setText("N");
			}else{
				receivingCountText.setText(item.getOverCount());
			}
		}else{
			receivingCountText.setText("");
			receivingCountText.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * 询问退出登录
	 */
	private void confirmLogout(final Activity activity) {
		// Cancel only dismisses the dialog; Ensure runs logout on a new thread.
		AlertDialog.Builder confirmLogout = new AlertDialog.Builder(activity);
		confirmLogout.setTitle(R.string.alert_title).setMessage(R.string.login_exit)
				.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								logout();
							}
						}).start();

					}
				});
		AlertDialog dialog = confirmLogout.create();
		dialog.show();
	}
	
	/**
	 * Shared by both requests: requestCode 1 is the info reply, 2 is the member reply, and other
	 * codes are ignored.
	 */
	private ResponseCallback callback = new ResponseCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int requestCode, Result result) {
			Gson gson = new Gson();
			switch (requestCode) {
			case 1: {
				// Only the first InfoItem is used; a null page, datas, items list or item skips
				// the update.
				InfoPage page = gson.fromJson(result.getPage().toString(), InfoPage.class);
				if (page != null && page.getDatas() != null && page.getDatas().getItems() != null) {
					List<InfoItem> items = page.getDatas().getItems();	
				    if(items != null && items.size() > 0){
					    InfoItem item = items.get(0);
				    	if (item != null) {
				    		showOrderCounts(item);
							// The shop car number is stored and the badge redrawn only when the
							// field is non-empty; it is parsed with Integer.valueOf.
							if (item.getShopCarNum() != null && !"".equals(item.getShopCarNum())) {
								UserSession.saveShopcarNum(context, Integer.valueOf(item
										.getShopCarNum()));
								showShopCarNum();
							}
						}
					}
				}
				break;
			}
			case 2: {
				LeaguerPage page = gson.fromJson(result.getPage().toString(), LeaguerPage.class);
				if (page != null && page.getDatas() != null && page.getDatas().getItems() != null) {
					List<LeaguerItem> items = page.getDatas().getItems();	
					if(items != null && items.size() > 0){
						// The first LeaguerItem becomes the stored login info; its name and image
						// are also saved to the session, and an empty name is shown as blank text.
						LeaguerItem item = items.get(0);	
						UserSession.saveLoginInfo(context, item,false);
						UserSession.saveUserName(context, item.getName());
						if(!TextUtils.isEmpty(item.getName())){
							usernameText.setText(item.getName());
						}else{
							usernameText.setText("");
						}
						UserSession.saveUserImage(context, item.getImage());
						// An empty image URL falls back to the bundled default head drawable.
						if(!TextUtils.isEmpty(item.getImage())){
							loadHeadImage(item.getImage());
						}else{
							headImage.setImageResource(R.drawable.ic_mirovio_head);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onError(int requestCode, ApiException e) {
			// Dismisses progress, then toasts the server message when the network is up, or the
			// no-network string otherwise.
			dismissProgress();
			if (NetworkUtils.isNetworkAvailable(context, true)) {
				ToastUtils.showToast(MineActivity.this,
						e.getMessage());
			} else {
				ToastUtils.showToast(MineActivity.this,
						getString(R.string.msg_no_network));
			}
		}
	};

	/**
	 * Does nothing for an empty URL; otherwise loads the image with the default head drawable in
	 * two of ImageOptions' placeholder slots.
	 */
	private void loadHeadImage(String url){
		if(!TextUtils.isEmpty(url)){
			headImage.LoadImage(url, ImageOptions.createWithPlaceholders(0, R.drawable.ic_mirovio_head, R.drawable.ic_mirovio_head));
		}
	}

	/**
	 * Any other result is left to the superclass call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 设置页已退出登录
		if (requestCode == 10018 && resultCode == Activity.RESULT_OK) {
			logout();
		}
	}

	/**
	 * Clears stored user info and chat sessions, finishes this screen and opens login; the dialog
	 * runs it on a background thread and onActivityResult on the main thread.
	 */
	private void logout() {
		UserSession.clearUserInfo(this);
		ChatSessionManager.clearChats();
		finish();
		IntentNavigator.openLogin(this);
	}
}

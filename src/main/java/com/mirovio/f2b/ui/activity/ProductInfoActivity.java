/*
 * Shows one product's detail screen, loading the product either from a ProductPage passed in the
 * intent or from a server request keyed by an item id. The id comes from a deep-link URI or from
 * an Item extra. Both paths end in bindProduct, which fills the views from the first product and
 * adds optional action rows. It also picks which buy buttons stay usable. Clicks go through
 * customOnClick, and the favorite, cart and purchase actions stay inactive until product has been
 * bound. onResume refreshes the cart badge each time the screen returns.
 */
package com.mirovio.f2b.ui.activity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.b.ServerUrls;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.dao.impl.ChatMessageImpl;
import com.mirovio.f2b.entity.EntView;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.Theme;
import com.mirovio.f2b.entity.product.ProductData;
import com.mirovio.f2b.entity.product.ProductFee;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.ScreenUtils;
import com.mirovio.f2b.utils.DialogUtils;
import com.mirovio.f2b.utils.UrlUtils;
import com.mirovio.f2b.utils.UserSession;
import com.mirovio.f2b.views.FavoriteToggle;
import com.mirovio.f2b.views.ProductImageGallery;
import com.mirovio.widget.BadgeView;
import com.mirovio.widget.SlowGallery;
import com.mirovio.widget.utils.DrawableUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * 类描述：单个商品页
 */
public class ProductInfoActivity extends BaseActivity {

	/**
	 * These constants serve as both the view id of each generated action row and the switch key in
	 * that row's click listener, so they must stay distinct.
	 */
	public static final int ACTION_DETAIL = 1;
	public static final int ACTION_REAL = 2;
	public static final int ACTION_VIDEO = 3;
	public static final int ACTION_PHONE = 4;
	public static final int ACTION_CHAT = 5;

	/**
	 * Passed as the url argument only so that the phone row passes the non-empty check in
	 * addActionButton and is added for every product.
	 */
	public static final String FLAG_ON = "1";

	// 查看商品参数
	private RequestParams requestParams;

	private LinearLayout favLayout;
	private LinearLayout rightLayout;

	private LinearLayout areaLayout;
	private LinearLayout urlLayout;
	private ProductImageGallery imageGallery;

	private Context context;
	private ChatMessageImpl chatMessageDao;

	private TextView nameView;
	private TextView priceView;
	private TextView mPriceView;
	private TextView seckillView;
	private BadgeView badgeView;
	private TextView storeView;
	private TextView areaView;
	private ImageButton navBarButton;
	private View eventsLineView;
	private View eventsLine;

	private ImageView shopCarIcon;
	private ImageView favIcon;

	private Button buyButton;
	private Button addCartButton;
	private ProductItem product;
	private EntView entView;
	private SlowGallery productGallery;

	// 商品收藏状态
	private String isFav = "0";
	/**
	 * Supplies the id for favorite calls and the title for the product request; it comes from the
	 * intent or deep link, or falls back to the bound product when a ProductPage was passed
	 * directly.
	 */
	private Item item;

	private ScrollView detailScroll;
	// 购物车为空图标
	private ImageView cartEmptyIcon;
	/**
	 * Stock counts above this value are shown as a capped label instead of the exact number.
	 */
	private int maxStock = 10000;

	private static final String TAG = ProductInfoActivity.class.getSimpleName();

	private Theme theme = null;

	/**
	 * Stays -1 unless the intent supplies a value; bindProduct acts only on 0 and 2, and only when
	 * no theme is set.
	 */
	private int startTag = -1;

	@Override
	public View initContentView() {
		hasSuspendHome = true;
		// Kept for the DAO, navigator and listener calls that need a Context outside this class's
		// own methods.
		this.context = this;
		return LayoutInflater.from(this).inflate(
				R.layout.activity_productinfo, null, false);
	}

	@Override
	public void handlerCreate() {
		// Created before any product binding, because bindProduct and onResume both query it
		// through queryBrandChat.
		chatMessageDao = new ChatMessageImpl(context);

		initViews();
		setSuspendHomeMargin(getResources().getDimensionPixelSize(R.dimen.dim30),getResources().getDimensionPixelSize(R.dimen.dim80));
		// 通过链接进入
		String uri = getIntent().getDataString();
		if (uri != null) {
			uri = URLDecoder.decode(uri);
			Log.e(TAG, uri);
			// Missing keys give null, so item may end up with a null id or title, and that id is
			// sent in the request anyway.
			Map<String, Object> params = UrlUtils.parseLastSegmentParams(uri);
			String itemId = (String) params.get("id");
			String itemName = (String) params.get("name");

			item = new Item();
			item.setId(itemId);
			item.setTitle(itemName);
			// item must be assigned before this call, since buildProductRequest reads its title
			// and name.
			loadProduct(item.getId());

		} else {
			// 正常流程进入
			ProductPage page = (ProductPage) getIntent().getExtras()
					.getSerializable("page.key");
			startTag = getIntent().getIntExtra("startTag", -1);
			// A page passed in the intent is bound directly, with no network request, and its
			// theme drives the start and end checks.
			if (page != null) {
				this.theme = page.getTheme();
				bindProduct(page);
			} else {
				item = (Item) getIntent().getExtras().getSerializable("item.key");
				// When the Item has a null or empty id, nothing is loaded and the screen stays as
				// the layout defines it.
				if (item != null && item.getId() != null
						&& !"".equals(item.getId())) {
					// 移除内存缓存中的商品图片
					if (!TextUtils.isEmpty(item.getImage())) {
						// Evicts the list thumbnail from the image loader's memory cache so the
						// detail images are fetched fresh rather than reusing it.
						MemoryCacheUtils.removeFromCache(item.getImage(),
								ImageLoader.getInstance().getMemoryCache());
					}
					loadProduct(item.getId());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on each return to the screen, so the brand chat lookup and the cart count
		// reflect changes made in other screens.
		if (product != null && product.getBrandId() != null && !TextUtils.isEmpty(product.getBrandId())) {
			queryBrandChat(product.getBrandId());
		}
		refreshCartBadge();
	}

	private void initViews() {
		// The gallery is sized to the full screen width stored in the application class.
		imageGallery = new ProductImageGallery(this, F2BApplication.screenWidth);

		nameView = (TextView) findViewById(R.id.txt_product_name);
		shopCarIcon = (ImageView) findViewById(R.id.imgv_shopCar);
		shopCarIcon.setOnClickListener(this);

		badgeView = new BadgeView(this, shopCarIcon);
		badgeView.setBadgePosition(2);
		badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setBackgroundResource(R.drawable.bg_round_red);
		// Must follow the BadgeView creation above, because refreshCartBadge writes to badgeView.
		refreshCartBadge();

		seckillView = (TextView) findViewById(R.id.txt_seckill);
		// 商品库存
		storeView = (TextView) findViewById(R.id.product_store);
		areaView = (TextView) findViewById(R.id.product_area);
		navBarButton = (ImageButton) findViewById(R.id.show_NavBar);
		navBarButton.setOnClickListener(this);

		eventsLine = findViewById(R.id.view_events_line);
		productGallery = (SlowGallery) findViewById(R.id.gry_product_image);
		// Tapping a gallery image opens the full image viewer at that position.
		productGallery.setOnItemClickListener(new GalleryItemClickListener());
		// 购买按钮
		buyButton = (Button) findViewById(R.id.btn_product_buy);
		buyButton.setOnClickListener(this);
		addCartButton = (Button) findViewById(R.id.btn_product_addshopcar);
		addCartButton.setOnClickListener(this);

		urlLayout = (LinearLayout) findViewById(R.id.llyt_url);
		mPriceView = (TextView) findViewById(R.id.txt_product_mprice);
		priceView = (TextView) findViewById(R.id.txt_product_price);

		favIcon = (ImageView) findViewById(R.id.imgv_fav);
		favLayout = (LinearLayout) findViewById(R.id.llyt_fav);
		rightLayout=(LinearLayout)findViewById(R.id.llyt_right);
		favLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);

		areaLayout = (LinearLayout) findViewById(R.id.llyt_area);
		eventsLineView = findViewById(R.id.view_events_line);
		detailScroll = (ScrollView) findViewById(R.id.sclv_detail);
		cartEmptyIcon = (ImageView) findViewById(R.id.imgv_shopcar_isemtpy);
	}

	/**
	 * Builds requestParams first and then sends it; requestProduct reads the field, so the order
	 * matters.
	 */
	private void loadProduct(String id) {
		buildProductRequest(id);
		requestProduct();
	}

	private void buildProductRequest(String id) {
		requestParams = new RequestParams();
		requestParams.setMethod("getProduct");
		requestParams.setId(id);
		// A non-empty title wins; otherwise the name is sent. For example, a deep link without a
		// name parameter leaves the title null, so getName is used.
		if (!TextUtils.isEmpty(item.getTitle())) {
			requestParams.setTitle(item.getTitle());
		} else {
			requestParams.setTitle(item.getName());
		}
	}

	private List<ProductItem> productItems;
	/**
	 * 功能描述:加载数据到页面显示
	 * 
	 * @param page
	 */
	private void bindProduct(ProductPage page) {
		// Only the first item of the page is displayed; a null data block or an empty list leaves
		// every view unchanged and the scroll view at its layout visibility.
		ProductData productData = page.getDatas();
		if (productData != null) {
			productItems = productData.getItems();
			if (productItems != null && productItems.size() > 0) {
				detailScroll.setVisibility(View.VISIBLE);
				// 取第一个商品
				product = productItems.get(0);

				if (product != null) {
					// On the direct-page path item is still null here, so the product itself
					// becomes the favorite target.
					if (item == null) {
						item = product;
					}
					// 设置初始化收藏夹状态
					setFavIcon(product.getIsFav());
					// The click handler toggles from this value, so it has to mirror the server's
					// state right after binding. Like the icon, it stays as it is without a flag.
					if (!TextUtils.isEmpty(product.getIsFav())) {
						isFav = product.getIsFav();
					}

					imageGallery.setImages(product.getImages());

					// 设置商品名称
					nameView.setText(product.getName());
					// 设置商品库存
					setStockText(product.getStock());
					// 设置商品产地
					if (TextUtils.isEmpty(product.getOriginal())) {
						// INVISIBLE rather than GONE keeps the row's space so the layout below
						// does not shift.
						areaLayout.setVisibility(View.INVISIBLE);
					} else {
						areaView.setText(product.getOriginal());
						areaLayout.setVisibility(View.VISIBLE);
					}

					// 设置商品价格
					priceView.setText("¥" + product.getPrice());
					mPriceView.setText("¥" + product.getMprice());
					// Strikes through the market price so it reads as the old price beside the
					// selling price.
					mPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					mPriceView.getPaint().setAntiAlias(true);

					entView = product.getEntView();

					// Each call returns early for a null or empty url, so the detail, authenticity
					// and video rows appear only when the product has those URLs; the phone and
					// chat rows get constant non-empty values and always appear.
					addActionButton(product.getDetailUrl(), ACTION_DETAIL, "图文详情");
					addActionButton(product.getRealUrl(), ACTION_REAL, "真品鉴别");
					addActionButton(product.getVedioUrl(), ACTION_VIDEO, "商品视频");
					addActionButton(FLAG_ON, ACTION_PHONE, "联系电话");
					addActionButton("2", ACTION_CHAT, "在线咨询");

					if (!TextUtils.isEmpty(product.getBrandId())) {
						queryBrandChat(product.getBrandId());
					}

					// Both buttons are made visible first so that the rules below only ever hide
					// or disable them.
					addCartButton.setVisibility(View.VISIBLE);
					buyButton.setVisibility(View.VISIBLE);

					// The first matching rule wins: seckill, then not listed, then the theme's
					// start state, then the intent's startTag. For example, a theme with startTag
					// 1 leaves both buttons active and the intent value is never checked.
					if (product.getIsSecKill() == 1) {
						addCartButton.setVisibility(View.GONE);
					} else if (product.getIsUp().equals("0")) {
						setBuyUnavailable(R.string.product_up);
					} else if (theme != null) {
						if (theme.getStartTag() == 0) {
							setBuyUnavailable(R.string.product_theme_nostart);
						} else if (theme.getStartTag() == 2) {
							setBuyUnavailable(R.string.product_theme_end);
						}
					} else if (startTag == 0) {
						setBuyUnavailable(R.string.product_theme_nostart);
					} else if (startTag == 2) {
						setBuyUnavailable(R.string.product_theme_end);
					}
				}
			}
		}
	}

	

	// 查询商户chat历史记录是否存在
	private void queryBrandChat(String brandId) {
		// Looks up stored messages for the part of the user id before "@", the brand id and type
		// "3".
		if (chatMessageDao.queryMessages(
				UserSession.getUserId(context).split("@")[0], brandId,
				"3").size() > 0) {

		}
	}

	/**
	 * Turns the buy button into a grey, non-clickable label showing the given reason, gives it a
	 * fixed 100dp width, and hides add-to-cart.
	 */
	private void setBuyUnavailable(int textResId) {
		int verticalPadding = getResources().getDimensionPixelSize(R.dimen.dim10);
		int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dim20);
		buyButton.setText(textResId);
		buyButton.setClickable(false);
		buyButton.setBackgroundResource(R.drawable.btn_gary_selector);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = ScreenUtils.dpToPxInt(this, 100.0F);
		buyButton.setLayoutParams(params);
		buyButton.setTextColor(getResources().getColor(R.color.up_font_color));
		buyButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		addCartButton.setVisibility(View.GONE);
	}

	// 刷新购物车BadgeView
	private void refreshCartBadge() {
		// A count of 5 shows "5", 120 shows "N", and 0 or less hides the badge.
		if (UserSession.getShopcarNum(this) > 0) {
			String num = "";
			if (UserSession.getShopcarNum(this) > 99) {
				num = "N";
			} else {
				num = UserSession.getShopcarNum(this) + "";
			}
			badgeView.setText(num);
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	// 设置商品库存
	private void setStockText(String stock) {
		// "20000" becomes the red capped label, "500" becomes red "500". A non-numeric value such
		// as "abc", or null, throws NumberFormatException and is shown as plain text.
		try {
			if (Integer.parseInt(stock) > this.maxStock) {
				this.storeView.setText(Html
						.fromHtml("<font color='#df3031'>" + "1万+"
								+ "</font> 件"));
			} else {
				this.storeView.setText(Html
						.fromHtml("<font color='#df3031'>" + stock + "</font> 件"));
			}
		} catch (NumberFormatException e) {
			this.storeView.setText(stock + "件");
		}
	}

	/*
	 * 根据神码价格更新购买按钮和标识
	 */
	private void updateSeckillState() {
		// A pprice of "12.5" shows the seckill marker and renames the buy button; "0.00" or an
		// empty value hides the marker and keeps the current text.
		if (!TextUtils.isEmpty(product.getPprice())) {
			if (Double.parseDouble(product.getPprice()) > 0) {
				seckillView.setVisibility(View.VISIBLE);
				buyButton.setText("神码购买");
			} else {
				seckillView.setVisibility(View.GONE);
			}
		} else {
			seckillView.setVisibility(View.GONE);
		}
	}

	// 执行查询产品规格数据请求
	private void requestProduct() {
		showProgress();
		// Request id 0x01 is what onSuccess switches on to route the result to product binding.
		async(0x01, responseCallback, requestParams);
	}

	private ResponseCallback responseCallback = new ResponseCallback() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int id, Result data) {
			dismissProgress();
			switch (id) {
			case 0x01:
				// 获取商品数据
				ProductPage page = new Gson().fromJson(data.getPage().toString(),
						ProductPage.class);
				if (page != null && page.getDatas() != null) {
					theme = page.getTheme();
					bindProduct(page);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int id, ApiException e) {
			// Errors clear the progress indicator and show the message in a dialog titled with the
			// app name.
			dismissProgress();
			showError(e.getMessage());
		}
	};

	/**
	 * 设置费用标签背景 费用类型（1-满减，2-包邮，3-折扣，4-会员）
	 * 
	 * @param feeBack
	 * @param fee
	 */
	private void setFeeBackground(TextView feeBack, ProductFee fee) {
		// Maps fee type codes 1 to 4 to their tag backgrounds; any other code leaves the
		// background as it was.
		if ("1".equals(fee.getType())) {
			feeBack.setBackgroundResource(R.drawable.unit_rectangle_mianjian);
		} else if ("2".equals(fee.getType())) {
			feeBack.setBackgroundResource(R.drawable.unit_rectangle_baoyou);
		} else if ("3".equals(fee.getType())) {
			feeBack.setBackgroundResource(R.drawable.unit_rectangle_zhe);
		} else if ("4".equals(fee.getType())) {
			feeBack.setBackgroundResource(R.drawable.unit_rectangle_huiyuan);
		}
	}

	class GalleryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The tapped position is used as the starting index into the product's image list.
			IntentNavigator.openImages(context, position,
					product.getImages());
		}
	}

	/**
	 * 被动接受点击事件<br/>
	 */
	@Override
	protected void customOnClick(View v) {
		// The nav bar toggle works even before a product loads; all other clicks are ignored while
		// product is null.
		if (v == navBarButton) {
			if (!hasBottomMenu) {
				// 底部菜单是否显示 false代表未显示
				showBottomMenu();
				hasBottomMenu = true;
				navBarButton.setImageResource(R.drawable.ic_hidebar);
			} else {
				hideBottomMenu();
				hasBottomMenu = false;
				navBarButton.setImageResource(R.drawable.ic_showbar);
			}
		} else if (product != null) {
			switch (v.getId()) {
			case R.id.llyt_fav:
				// The local flag and icon flip before the server call, and the favorite is keyed
				// by item's id, which may come from the intent rather than the product.
				if (isFav.equals("0")) {
					// 未收藏
					isFav = "1";
					setFavIcon(isFav);
					FavoriteToggle.addFavorite(this, favIcon,
							R.drawable.ic_fav_hover, AppConfig.typeGoods,
							item.getId(), true);
				} else {
					// 已收藏
					isFav = "0";
					setFavIcon(isFav);
					FavoriteToggle.removeFavorite(this, favIcon,
							R.drawable.ic_fav, AppConfig.typeGoods,
							item.getId(), true);
				}
				break;
			case R.id.imgv_shopCar:
				// The cart icon opens the server's shopping cart list page in the in-app browser.
				IntentNavigator.openBrowserAutoLoad(this, ServerUrls.webBaseUrl()
						+ "/mirovio/rest/shopcart/list");
				break;
			case R.id.btn_product_addshopcar:
				if (product != null) {
					IntentNavigator.openSkuBrowser(context, product.getAddCartUrl());
				}
				break;
			case R.id.btn_product_buy:
				if (product != null) {
					IntentNavigator.openBrowser(context, product.getBuyUrl());
				}
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 添加活动使用
	 */
	private void addActionButton(String url, int id, String text) {
		if (url == null || "".equals(url))
			return;
		try {
			// The events divider is shown as soon as any row is added.
			this.eventsLine.setVisibility(View.VISIBLE);
			int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dim_border);
			int verticalPadding = getResources().getDimensionPixelSize(R.dimen.dim15);
			Button button = new Button(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			Drawable right = DrawableUtils.getBoundedDrawable(getResources(),
					R.drawable.ic_menu_right);
			Drawable drawable = null;
			if (id == ACTION_DETAIL) {
				// 图文详情
				drawable = DrawableUtils.getBoundedDrawable(getResources(),
						R.drawable.ic_detail);
			} else if (id == ACTION_REAL) {
				// 真品鉴别
				drawable = DrawableUtils.getBoundedDrawable(getResources(),
						R.drawable.ic_zhengpin);
			} else if (id == ACTION_VIDEO) {
				// 商品视频
				drawable = DrawableUtils.getBoundedDrawable(getResources(),
						R.drawable.ic_video);
			} else if (id == ACTION_PHONE) {
				// 拨打电话
				drawable = DrawableUtils.getBoundedDrawable(getResources(),
						R.drawable.ic_telephone);
			} else if (id == ACTION_CHAT) {
				// 在线咨询
				drawable = DrawableUtils.getBoundedDrawable(getResources(),
						R.drawable.ic_mm_red);
			}
			button.setCompoundDrawables(drawable, null, right, null);
			button.setCompoundDrawablePadding(horizontalPadding);
			button.setLayoutParams(params);
			button.setText(text);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			button.setTextColor(getResources().getColor(R.color.TextColor_Gray));
			button.setGravity(Gravity.LEFT);
			button.setBackgroundResource(R.drawable.list_selector);
			// The shared listener below dispatches on this id, so the id must equal the action
			// constant.
			button.setId(id);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case ACTION_DETAIL:
						// 显示图文详情
						IntentNavigator.openZoomBrowser(context, product.getDetailUrl());
						break;
					case ACTION_REAL:
						// 显示真品鉴别
						IntentNavigator.openBrowser(context, product.getRealUrl());
						break;
					case ACTION_VIDEO:
						// 跳转到视频内页
						IntentNavigator.openVideoAuto(
								ProductInfoActivity.this,
								product.getVedioUrl(), "1");
						break;
					case ACTION_PHONE:
						// 拨打电话
						AppActions.callPhone(ProductInfoActivity.this,
								product.getServiceCall());
						break;
					case ACTION_CHAT:
						// 跳转到chat交流页
						IntentNavigator.openChatLoginEntity(
								ProductInfoActivity.this,
								product.getEntId(), "", product);
						break;
					default:
						break;
					}
				}
			});
			// Every row is followed by a thin full-width divider in the line color.
			int dividerHeight = getResources().getDimensionPixelSize(R.dimen.dim0_5);
			View view = new View(this);
			LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
			view.setBackgroundResource(R.color.line_color);
			view.setLayoutParams(vParams);
			urlLayout.addView(button);
			urlLayout.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 功能描述:设置收藏按钮
	 */
	private void setFavIcon(String isFav) {
		// Null or empty leaves the icon as it is; "0" shows the empty icon and any other value the
		// filled one.
		if (isFav == null || "".equals(isFav)) {
			return;
		}
		if ("0".equals(isFav)) {
			this.favIcon.setBackgroundResource(R.drawable.ic_fav);
		} else {
			this.favIcon.setBackgroundResource(R.drawable.ic_fav_hover);
		}
	}

	@Override
	protected void onDestroy() {
		// The gallery is released before the base teardown so its resources are freed while the
		// activity still exists.
		if (imageGallery != null) {
			imageGallery.release();
		}
		super.onDestroy();
	}

	private void showError(String message) {
		DialogUtils.showDialog(this, R.string.app_name, message);
	}
}

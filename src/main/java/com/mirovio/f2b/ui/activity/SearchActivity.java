/*
 * Runs a search page for two kinds of keyword, goods and stores, each with its own history list.
 * The history lists are loaded from SharedPreferences as JSON, shown in one ListView, and written
 * back in onDestroy. While the user types, an autocomplete request is sent for each longer text.
 * The reply is cached by that text and reused when the text gets shorter again. pageSize doubles
 * as a mode flag: autoCompleteLimit means the list shows suggestions, searchLimit means it shows
 * history. onItemClick depends on that flag to choose the list a row position indexes. Running a
 * search saves the keyword. For goods it also opens the result screen, and then the page closes.
 */
package com.mirovio.f2b.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.AutoSerch;
import com.mirovio.f2b.entity.AutoSerch.PageDatas.KeyItem;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.ui.adapter.AutoSearchAdapter;
import com.mirovio.f2b.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TYPE_EXTRA = "type";
	public static final String KEY_EXTRA = "key";
	public static final String HISTORY_PREFS_NAME = "SearchHistory";
	public static final String STORE_HISTORY_KEY = "SearchStoreHistory";
	public static final String GOODS_HISTORY_KEY = "SearchGoodsHistory";

	private static final String TAG = "SearchActivity";

	private Context context;
	private EditText searchInput;
	private Button clearButton;
	private Button clearResultButton;
	private Button cancelButton;
	private ArrayAdapter<String> goodsAdapter;
	private ArrayAdapter<String> storeAdapter;
	private AutoSearchAdapter keyItemAdapter;
	private TextView emptyView;
	private ListView resultList;
	/**
	 * Used as the suggestion request size and as the pageSize value that marks suggestion mode.
	 */
	private final int autoCompleteLimit = 4;
	/**
	 * pageSize value that marks history mode.
	 */
	private final int searchLimit = 5;
	/**
	 * Mode flag, not a request size: refreshHistoryList sets it to searchLimit and
	 * showAutoComplete sets it to autoCompleteLimit.
	 */
	private int pageSize = 5;
	private ArrayList<String> goodsHistory = new ArrayList<String>();
	private ArrayList<String> storeHistory = new ArrayList<String>();
	private RequestParams autoCompleteRequest;
	/**
	 * Last text sent for autocomplete, used by the callback as the cache key.
	 */
	public String keyword = "";
	/**
	 * Switched off by onItemClick only while search runs.
	 */
	private boolean autoCompleteEnabled = true;
	private int searchType = AppConfig.typeGoods;
	private ArrayList<KeyItem> keyItems = new ArrayList<KeyItem>();
	public String pendingKeyword = "";
	/**
	 * Maps typed text to the raw page JSON of its autocomplete reply.
	 */
	public HashMap<String, String> resultCache = new HashMap<String, String>();

	@Override
	@SuppressLint("InflateParams")
	public View initContentView() {
		context = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_search, null, false);
	}

	@Override
	public void handlerCreate() {

		cancelButton = (Button) findViewById(R.id.btn_search_cancel);
		cancelButton.setOnClickListener(this);
		clearButton = (Button) findViewById(R.id.btn_content_clear);
		clearButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.edt_search_content);
		emptyView = (TextView) findViewById(R.id.txt_msg_no_result);
		addSearchTextWatcher();
		addEditorActionListener();
		resultList = (ListView) findViewById(R.id.lv_search_result);
		View clearBtnView = LayoutInflater.from(context).inflate(R.layout.sg_clear_button, resultList, false);
		clearResultButton = (Button) clearBtnView.findViewById(R.id.btn_clear_search_result);
		clearResultButton.setOnClickListener(this);
		resultList.addFooterView(clearBtnView);
		resultList.setOnItemClickListener(this);
		readIntentArgs();
		// Adapter for suggestions; showAutoComplete binds it to the list when a reply with items
		// arrives.
		keyItemAdapter = new AutoSearchAdapter(context, true);

	}

	private void readIntentArgs() {
		int type = AppConfig.typeGoods;
		String key = "";
		// Any failure reading the extras leaves the goods type and an empty key. A missing int
		// extra reads as 0.
		try {
			type = getIntent().getExtras().getInt(TYPE_EXTRA);
			key = getIntent().getStringExtra(KEY_EXTRA);

		} catch (Exception e) {
		}

		searchType = type;

		if (key != null && !"".equals(key)) {
			// Setting the text fires the text watcher, so a preset key sends an autocomplete
			// request at once.
			searchInput.setText(key);
			Selection.setSelection(searchInput.getText(), key.length());
		}
		loadHistory();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search_cancel:
			// The button reads "Cancel" when the field is empty and closes the page; otherwise it
			// searches with the trimmed text.
			if (TextUtils.isEmpty(searchInput.getText().toString())) {
				finish();
			} else {
				search(searchInput.getText().toString().trim());
			}
			break;
		case R.id.btn_search_title:
			onTitleClicked(v);
			break;
		case R.id.btn_content_clear:
			searchInput.setText("");
			if (searchType == 0) {
				searchInput.setHint(getString(R.string.edt_search_goods));
			} else {
				searchInput.setHint(getString(R.string.edt_search_store));
			}
			refreshHistoryList(searchType);
			cancelButton.setText(getString(R.string.Cancel));
			break;
		case R.id.btn_clear_search_result:
			// Only the current type's stored history is blanked. loadHistory then rereads both
			// lists, so the shown list empties.
			clearHistory();
			loadHistory();
			break;

		default:
			break;
		}
	}

	/**
	 * Blank keys are ignored. The page closes even when the network check fails. Only goods
	 * searches open a result screen.
	 */
	private void search(String key) {
		if (!TextUtils.isEmpty(key)) {
			Log.i(TAG, "search method key:" + key);
			if (NetworkUtils.isNetworkAvailable(this, true)) {
				saveKeyword(searchType, key);
				refreshHistoryList(searchType);
				if (searchType == AppConfig.typeGoods) {
					IntentNavigator.openSearchResult(this, searchType, key);
				}
			}
			finish();
		}
	}

	/**
	 * Moves a repeated keyword to the front instead of storing it twice: saving b into [a, b, c]
	 * gives [b, a, c].
	 */
	private void saveKeyword(int type, String key) {
		if (key != null && !"".equals(key)) {
			if (type == AppConfig.typeGoods) {
				if (goodsHistory.contains(key)) {
					goodsHistory.remove(goodsHistory.indexOf(key));
				}
				goodsHistory.add(0, key);
			} else {
				if (storeHistory.contains(key)) {
					storeHistory.remove(storeHistory.indexOf(key));
				}
				storeHistory.add(0, key);
			}
		}
	}

	/**
	 * Clears both lists, then replaces them with the stored JSON arrays. An empty stored string
	 * leaves the list empty.
	 */
	private void loadHistory() {
		if (goodsHistory != null) {
			goodsHistory.clear();
		}
		if (storeHistory != null) {
			storeHistory.clear();
		}
		SharedPreferences settings = context.getSharedPreferences(HISTORY_PREFS_NAME, 0);
		String goodsHis = settings.getString(GOODS_HISTORY_KEY, "");
		if (!TextUtils.isEmpty(goodsHis)) {
			Gson gson = new Gson();
			// The lists are swapped for new objects, which is safe because refreshHistoryList
			// builds new adapters over the current fields.
			goodsHistory = gson.fromJson(goodsHis, ArrayList.class);
		}
		String storeHis = settings.getString(STORE_HISTORY_KEY, "");
		if (!TextUtils.isEmpty(storeHis)) {
			Gson gson = new Gson();
			storeHistory = gson.fromJson(storeHis, ArrayList.class);
		}

		refreshHistoryList(searchType);
	}

	private void saveHistory() {
		String goodsHis = "";
		String storeHis = "";
		// An empty list is stored as an empty string, which loadHistory reads back as no history.
		if (goodsHistory != null && goodsHistory.size() > 0) {
			goodsHis = new Gson().toJson(goodsHistory);
		}
		if (storeHistory != null && storeHistory.size() > 0) {
			storeHis = new Gson().toJson(storeHistory);
		}
		SharedPreferences settings = context.getSharedPreferences(HISTORY_PREFS_NAME, 0);
		Editor edit = settings.edit();
		edit.putString(GOODS_HISTORY_KEY, goodsHis);
		edit.putString(STORE_HISTORY_KEY, storeHis);
		edit.commit();
	}

	private void clearHistory() {
		SharedPreferences settings = context.getSharedPreferences(HISTORY_PREFS_NAME, 0);
		Editor edit = settings.edit();
		if (searchType == AppConfig.typeGoods) {
			edit.putString(GOODS_HISTORY_KEY, "");
		} else {
			edit.putString(STORE_HISTORY_KEY, "");
		}
		edit.commit();
	}

	@Override
	protected void onDestroy() {
		// History changes live only in memory until this point.
		saveHistory();
		super.onDestroy();
	}

	private void addSearchTextWatcher() {
		searchInput.addTextChangedListener(new TextWatcher() {

			private int preLength = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (TextUtils.isEmpty(searchInput.getText().toString())) {
					cancelButton.setText(getString(R.string.Cancel));
					clearButton.setVisibility(View.GONE);
				} else {
					cancelButton.setText(getString(R.string.button_search));
					clearButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Length before the edit; afterTextChanged compares it with the new length to tell
				// deletions from additions.
				preLength = s.toString().length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String curWord = searchInput.getText().toString();

				// 如果上次比较的输入结果更多
				if (preLength > curWord.length()) {
					if (resultCache.containsKey(curWord)) {
						showAutoComplete(resultCache.get(curWord));
					}
				} else {
					Log.i("searchMsg", "afterTextChanged-------网络请求");
					if (autoCompleteEnabled && !TextUtils.isEmpty(curWord)) {
						requestAutoComplete(curWord, "autoKeyword", autoCompleteLimit, false);
					}
				}
				// History is shown again only when the field was empty before the change and still
				// is.
				if (preLength == 0 && TextUtils.isEmpty(curWord)) {
					refreshHistoryList(searchType);
				}
			}
		});
	}

	/**
	 * from and needRefresh do not affect the request. The keyword is URL-encoded as UTF-8, and the
	 * method returns without a request if encoding fails.
	 */
	protected void requestAutoComplete(String key, String from, int size, boolean needRefresh) {
		autoCompleteRequest = new RequestParams();
		autoCompleteRequest.setMethod("autoKeyword");
		autoCompleteRequest.setType(String.valueOf(searchType));
		autoCompleteRequest.setSize(size);
		// The reply is cached under the text as typed; the backspace path looks it up by that text.
		keyword = key;
		try {
			key = URLEncoder.encode(key, "UTF-8");
			autoCompleteRequest.setKeyword(key);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}
		async(1, autoCompleteCallback, autoCompleteRequest);
	}

	/**
	 * An empty string, or a reply without items, leaves the list as it is. Otherwise the list
	 * switches to suggestions and enters suggestion mode.
	 */
	public void showAutoComplete(String json) {
		if (!TextUtils.isEmpty(json)) {
			AutoSerch autoSerch = new Gson().fromJson(json, AutoSerch.class);
			if (autoSerch != null && autoSerch.getDatas() != null) {
				List<KeyItem> items = autoSerch.getDatas().getItems();
				if (items != null && items.size() > 0) {
					emptyView.setVisibility(View.GONE);
					resultList.setVisibility(View.VISIBLE);
					pageSize = autoCompleteLimit;
					keyItems.clear();
					keyItems.addAll(items);
					keyItemAdapter.setData(keyItems);
					resultList.setAdapter(keyItemAdapter);
					keyItemAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private ResponseCallback autoCompleteCallback = new ResponseCallback() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int what, Result result) {
			try {
				if (result != null && result.getPage() != null) {
					// Caches under keyword, the text of the most recent request made.
					resultCache.put(keyword, result.getPage().toString());
					showAutoComplete(result.getPage().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int what, ApiException error) {
		}
	};

	private void addEditorActionListener() {
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput();
					String key = searchInput.getText().toString().trim();
					search(key);
				}
				return false;
			}
		});
	}

	/**
	 * Acts only when the window's soft input mode is currently visible.
	 */
	private void hideSoftInput() {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		if (attr.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			attr.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		}
	}

	/**
	 * Rebuilds both history adapters over the current lists, binds the one for type, sets history
	 * mode and shows the empty message if that type has no history.
	 */
	public void refreshHistoryList(int type) {
		pageSize = searchLimit;
		goodsAdapter = new ArrayAdapter<String>(this, R.layout.search_record_list_item, R.id.tv_item_msg, goodsHistory);
		storeAdapter = new ArrayAdapter<String>(this, R.layout.search_record_list_item, R.id.tv_item_msg, storeHistory);

		if (type == AppConfig.typeGoods) {
			resultList.setAdapter(goodsAdapter);
			searchInput.setHint(R.string.edt_search_goods);
		} else {
			resultList.setAdapter(storeAdapter);
			searchInput.setHint(R.string.edt_search_store);
		}
		// A type that is neither goods nor store falls through to showing the list.
		if (goodsHistory.size() == 0 && type == AppConfig.typeGoods) {
			emptyView.setText(R.string.msg_no_search_goods_record);
			emptyView.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		} else if (storeHistory.size() == 0 && type == AppConfig.typeStore) {
			emptyView.setText(R.string.msg_no_search_store_record);
			emptyView.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);
		} else {
			resultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void customOnClick(View view) {

	}

	private void onTitleClicked(View view) {

	}

	/**
	 * Receives title-selector messages whose obj carries the new search type as a number in text.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.search_title_select:
				searchType = Integer.parseInt(msg.obj.toString());
				refreshHistoryList(searchType);
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String key = "";
		// In suggestion mode the position indexes keyItems; otherwise it indexes the current
		// type's history list.
		if (pageSize == autoCompleteLimit) {
			key = keyItems.get(position).getKeyword();
		} else if (searchType == AppConfig.typeGoods) {
			key = goodsHistory.get(position);
		} else if (searchType == AppConfig.typeStore) {
			key = storeHistory.get(position);
		}
		// Autocomplete stays off for the length of the search call and is turned back on
		// afterwards.
		autoCompleteEnabled = false;
		search(key);
		autoCompleteEnabled = true;
	}

}

/*
 * Shows the user's favorite products in a two-column grid, loaded page by page. handlerCreate sets
 * the title, builds the grid and requests page 1 with the progress view shown; after that,
 * scrolling through GridViewAutoLoadListener asks for the next page while more pages remain.
 * responseCallback appends each page to both productItems and the adapter, works out the page
 * count and switches between the grid and the empty text. The delete image in the title opens
 * ClearHistoryPopup, and handleMessage empties the list when handler_clear_success arrives on
 * baseHandler.
 */
package com.mirovio.f2b.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.ui.adapter.ProductAdapter;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.views.ClearHistoryPopup;
import com.mirovio.f2b.widget.GridViewAutoLoadListener;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity {

    private Context context;
    private GridView gridView;
    private TextView emptyText;
    private View footerView;
    private ProductAdapter productAdapter;
    /**
     * Kept in a field because onSuccess reads its page size to compute totalPages; it is rebuilt
     * for every request.
     */
    private RequestParams requestParams;
    /**
     * Number of pages received so far; each request asks for currentPage + 1, starting at page 1.
     */
    private int currentPage = 0;
    private int totalPages = 0;
    /**
     * Local copy of the loaded items; updateEmptyState decides between grid and empty text by its
     * size.
     */
    private ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
    /**
     * Stays false until a response shows that more pages remain, so no scroll loading starts
     * before the first page arrives.
     */
    private boolean hasMore = false;

    @Override
    public View initContentView() {
        context = this;
        return LayoutInflater.from(this).inflate(R.layout.activity_favorite, null, false);
    }

    @Override
    public void handlerCreate() {
        setFavoriteTitle();
        initViews();
        loadFirstPage();
    }

    protected void setFavoriteTitle() {
        // 我的收藏
        setTitle("我的收藏");
    }

    /** 初始化视图 */
    private void initViews() {
        // The delete image in the title bar is enabled here; clicks on it reach
        // onClickTitleRightImage.
        setImageRightImageResource(R.drawable.btn_del_selector);
        setImageRightVisibility(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.pull_refresh_gridview);
        // The listener calls autoLoadCallback when the grid is scrolled, and that callback decides
        // whether to load.
        gridView.setOnScrollListener(new GridViewAutoLoadListener(autoLoadCallback));
        footerView = (LinearLayout) findViewById(R.id.llyt_gridview_footer);
        emptyText = (TextView) findViewById(R.id.txt_null);

        Resources resources = this.getResources();
        // One spacing value is used for the row gap, the column gap and the padding on all four
        // sides.
        int horizontalSpace = resources.getDimensionPixelSize(R.dimen.listview_spacing);
        gridView.setVerticalSpacing(horizontalSpace);
        gridView.setHorizontalSpacing(horizontalSpace);
        gridView.setNumColumns(2);
        gridView.setPadding(horizontalSpace, horizontalSpace, horizontalSpace, horizontalSpace);
        gridView.setBackgroundColor(getResources().getColor(R.color.background_color_list));

        productAdapter = new ProductAdapter(context, true, "");
        // Seeds the adapter with the still-empty list; later pages are added through addItems in
        // onSuccess.
        productAdapter.addItems(productItems);
        gridView.setAdapter(productAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** Loading */
    private void loadFirstPage() {
        showProgress();
        requestNextPage();
    }

    private void requestNextPage() {
        requestParams = new RequestParams();
        // Page size 10 here also sets the divisor for totalPages in onSuccess.
        requestParams.setMethod("getFavoriten");
        requestParams.setType("1");
        requestParams.setPage(currentPage + 1);
        requestParams.setSize(10);
        requestParams.setRequestType(RequestParams.RequestType.PAGE);
        // Goes through BaseActivity.async to the default query URL with request code 1.
        async(1, responseCallback, requestParams);
    }

    /**
     * With items it only toasts a non-empty message and shows the grid; with none it puts the
     * message into the empty text, hides the grid and makes the delete image unclickable.
     */
    private void updateEmptyState(String message) {

        hideLoadingState();
        if (productItems.size() > 0) { // 有数据
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(FavoriteActivity.this, message);
            }
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(message)) {
                emptyText.setText(message);
            }
            emptyText.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            getImageViewRight().setClickable(false);
            setImageRightImageResource(R.drawable.btn_del);
        }
    }

    private void hideLoadingState() {
        dismissProgress();
        // Hiding the footer also clears the in-flight mark that autoLoadCallback checks.
        footerView.setVisibility(View.GONE);
    }

    private ResponseCallback responseCallback = new ResponseCallback() {

        @Override
        public void onSuccess(int requestCode, Result result) {
            FavoriteActivity.this.dismissProgress();
            Gson gson = new Gson();
            try {
                // The page part of the result is parsed into ProductPage; a parse failure is
                // caught and printed, and updateEmptyState still runs below.
                ProductPage productPage = gson.fromJson(result.getPage().toString(), ProductPage.class);
                if (null != productPage && null != productPage.getDatas()) {
                    int total = productPage.getDatas().getTotalSize();
                    // Ceiling division: a total of 25 with size 10 gives (25 + 9) / 10 = 3 pages,
                    // and a total of 0 gives 0.
                    totalPages = (total + requestParams.getSize() - 1) / requestParams.getSize();
                    List<ProductItem> items = productPage.getDatas().getItems();
                    if (items != null && items.size() > 0) {
                        // The page only advances when items arrive, so a failed response asks for
                        // the same page again.
                        currentPage++;
                        productItems.addAll(items);
                        productAdapter.addItems(items);
                        productAdapter.notifyDataSetChanged();
                        // hasMore turns false once currentPage reaches totalPages, e.g. after page
                        // 3 of 3.
                        if (currentPage >= totalPages) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                    } else {
                        // An empty page ends auto loading even if totalPages says more remain.
                        hasMore = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every success, including failed parsing, so the footer is hidden and the
            // empty state is updated.
            updateEmptyState("");
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(int requestCode, ApiException exception) {
            FavoriteActivity.this.dismissProgress();
            ToastUtils.showToast(FavoriteActivity.this, exception.getMessage());
            // The error toast is shown here, so an empty message is passed to keep the empty text
            // from repeating it.
            updateEmptyState("");
        }
    };

    @Override
    protected void customOnClick(View view) {

    }

    @Override
    protected void onClickTitleRightImage(View view) {
        // The popup gets the "delAllFavorite" key and baseHandler; the outcome comes back as a
        // message handled in handleMessage.
        new ClearHistoryPopup(this, "delAllFavorite", baseHandler).show(view);
    }

    /** 实现自身的消息处理 */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Emptying productItems sends updateEmptyState down the empty branch, so the grid is
        // hidden and the delete image becomes unclickable, then its image is switched to the hover
        // one.
        if (msg.what == R.id.handler_clear_success) {
            productItems.clear();
            updateEmptyState("");
            getImageViewRight().setClickable(false);
            setImageRightImageResource(R.drawable.btn_del_hover);
        }
        return false;
    }

    /**
     * Auto load callback
     */
    GridViewAutoLoadListener.AutoLoadCallBack autoLoadCallback = new GridViewAutoLoadListener.AutoLoadCallBack() {

        @Override
        public void execute() {
            // A visible footer marks a request still in flight, so repeated scroll events do not
            // send the same page twice.
            if (hasMore && footerView.getVisibility() != View.VISIBLE) {
                // 一次加载完毕后，检查网络
                if (NetworkUtils.isNetworkAvailable(FavoriteActivity.this, true)) {
                    // The footer is shown before the request so that execute calls during loading
                    // are ignored until hideLoadingState hides it.
                    footerView.setVisibility(View.VISIBLE);
                    requestNextPage();
                }
            }
        }
    };

    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Base FragmentActivity that sets a fixed start-up order for its subclasses and can be closed by
 * broadcast. onCreate clears the window background, fills the shared channel value, listens for
 * "finish", and opens the UserInfo preferences. It then builds the view and runs handlerCreate.
 * Clicks are passed on to customOnClick.
 */
package com.mirovio.f2b.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.b.AppConfig;
import com.mirovio.f2b.utils.PrefStore;

/**
 * fragment Activity抽象类.
 */
public abstract class AbstractActivity extends FragmentActivity implements View.OnClickListener {
    protected Bundle savedInstanceState;
    protected PrefStore userPrefer = null;

    /**
     * Any broadcast with action "finish" closes every instance that is still registered, so one
     * broadcast can close a whole stack of these activities.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("finish".equals(action)) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        // The channel is filled only while empty, so once the first activity sets it, later
        // activities reuse the static value.
        if ("".equals(AppConfig.channelValue)) {
            AppConfig.channelValue = ((F2BApplication) getApplication()).getChannel();
        }

        IntentFilter intentFilter = new IntentFilter("finish");
        registerReceiver(mBroadcastReceiver, intentFilter);

        userPrefer = new PrefStore(this, "UserInfo");

        // Returning true skips both view setup and handlerCreate; a null view only skips
        // setContentView, and handlerCreate still runs.
        if (!onCreateActivity(savedInstanceState)) {
            View view = initContentView();
            if (view != null) {
                setContentView(view);
            }
            handlerCreate();
        }
    }

    /**
     * Pairs with the registration in onCreate, so a destroyed activity no longer receives "finish"
     * broadcasts.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * @param savedInstanceState
     * @return true:表示不继续后面的操作
     */
    protected boolean onCreateActivity(Bundle savedInstanceState) {
        return false;
    }

    /**
     * 初始化数据(构建视图、加载数据等).
     */
    public abstract void handlerCreate();

    /**
     * 构建视图.
     *
     * @return 视图
     */
    public abstract View initContentView();

    @Override
    public void onClick(View v) {
        customOnClick(v);
    }

    /**
     * 自行处理click事件.
     *
     * @param v
     */
    protected abstract void customOnClick(View v);

}

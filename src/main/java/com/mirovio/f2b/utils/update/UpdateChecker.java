/*
 * Asks the server whether a newer app version exists and reports the result to the caller's
 * Handler as a message. isCheckedToday compares today's key with the date stored in preferences,
 * so a caller can skip repeat checks. requestVersion sends the getSoftVersion request for the
 * android platform on a new thread, and the shared listener parses the result page with Gson. Each
 * path through onSuccess and onError sends one message: a forced update with the item, an optional
 * update with the item, or no version.
 */
package com.mirovio.f2b.utils.update;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.b.PrefKeys;
import com.mirovio.f2b.c.ApiException;
import com.mirovio.f2b.c.ResponseCallback;
import com.mirovio.f2b.entity.Result;
import com.mirovio.f2b.entity.update.UpdateItem;
import com.mirovio.f2b.entity.update.UpdatePage;
import com.mirovio.f2b.http.HttpRequest;
import com.mirovio.f2b.http.RequestParams;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.DayUtils;
import com.mirovio.f2b.utils.SpHelper;

public class UpdateChecker {

    /**
     * An item whose force field equals this value is treated as a mandatory update.
     */
    public static final String FORCE_FLAG = "0";

    private static final String LOG_TAG = "CheckUpdate";
    private final String apiMethod = "getSoftVersion";
    private final String platform = "android";
    private Context context;
    private Handler handler;
    /**
     * Set by isCheckedToday; the success listener reads today's key again rather than using this
     * field.
     */
    private String currentDate;

    public UpdateChecker(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public boolean isCheckedToday() {
        currentDate = DayUtils.todayKey();
        Log.v(LOG_TAG, "current time is: " + currentDate);
        String lastDate = SpHelper.getStringOrDefault(context, PrefKeys.updateDate, "");
        Log.v(LOG_TAG, "last update time is: " + lastDate);
        return currentDate.equals(lastDate);
    }

    public void requestVersion() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.setMethod(apiMethod);
                params.setType(platform);
                // Request code 1 is passed through to onSuccess, which does not use it.
                HttpRequest.sendRequest(1, listener, params);
            }
        }).start();
    }




    private ResponseCallback listener = new ResponseCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int requestCode, Result result) {
            try {
                if (result.getPage() != null) {
                    // The page object is turned back into a string with toString and parsed again
                    // into UpdatePage.
                    UpdatePage updatePage = new Gson().fromJson(result.getPage().toString(), UpdatePage.class);
                    if (updatePage == null || updatePage.getDatas() == null || updatePage.getDatas().getItems() == null) {
                        handler.obtainMessage(R.id.update_no_version).sendToTarget();
                    } else {
                        if (updatePage.getDatas().getItems().size() > 0) {
                            // Only the first item is considered. Its id is compared as a version
                            // code, and a non-numeric id throws into the catch below, which
                            // reports no version.
                            UpdateItem item = updatePage.getDatas().getItems().get(0);
                            int newVersionCode = Integer.valueOf(item.getId());
                            if (newVersionCode > AppActions.getVersionCode(context)) {
                                // A forced update stores no date, so isCheckedToday stays false
                                // and the check repeats on the next call.
                                if (item.getForce().equals(FORCE_FLAG)) {
                                    //强制更新
                                    handler.obtainMessage(R.id.update_force, item).sendToTarget();
                                } else { //可选升级
                                    SpHelper.putString(context, PrefKeys.updateDate, DayUtils.todayKey());
                                    handler.obtainMessage(R.id.update_notforce, item).sendToTarget();
                                }
                            } else {
                                // Storing the date for optional and up-to-date results makes
                                // isCheckedToday return true for the rest of the day.
                                SpHelper.putString(context, PrefKeys.updateDate, DayUtils.todayKey());
                                handler.obtainMessage(R.id.update_no_version).sendToTarget();
                            }
                        } else {
                            // An empty item list stores no date, so the check is not marked as
                            // done for today.
                            handler.obtainMessage(R.id.update_no_version).sendToTarget();
                        }
                    }
                } else {
                    handler.obtainMessage(R.id.update_no_version).sendToTarget();
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString());
                // Any parse failure, including a missing force field, is reported as no version.
                handler.obtainMessage(R.id.update_no_version).sendToTarget();
            }
        }

        @Override
        public void onError(int code, ApiException e) {
            handler.obtainMessage(R.id.update_no_version).sendToTarget();
        }
    };

}

/*
 * Keeps one Volley queue for the whole app, created on the first call from the application
 * context; synchronized keeps two threads from creating two queues.
 */
package com.mirovio.f2b.c;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mirovio.f2b.app.F2BApplication;

/**
 * 请求队列工具
 */
public class RequestQueueHolder {
    private static RequestQueue queue = null;
    public static synchronized void addToQueue(StringRequest request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(F2BApplication.getInstance().getApplicationContext());
        }
        // A null request is ignored, though the queue is still created.
        if (request != null) {
            Log.i("Volley Request ---> ", request.toString());
            queue.add(request);
        }
    }
}

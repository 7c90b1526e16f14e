/*
 * Hosts a web page whose script asks the app, through messages arriving in handleMessage, to start
 * UnionPay or Alipay payments, check for or launch a companion package, or open a download link.
 * Payment results come back by two routes: the Alipay result is produced on a worker thread and
 * re-enters as js_invoke_alipay_callback, while the UnionPay plugin replies to the private handler
 * with XML bytes. Both routes reduce the outcome to a JsCallBackParam whose text is "0" for
 * success, "1" for failure or pending and "2" for cancel. Except on cancel, that param is passed
 * to callBackFunction so the page hears the result.
 */
package com.mirovio.f2b.ui.activity.html;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mirovio.f2b.R;
import com.mirovio.f2b.pay.PayResponse;
import com.mirovio.f2b.pay.PayResult;
import com.mirovio.f2b.pay.ResponseParser;
import com.mirovio.f2b.utils.AppUtils;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

@Instrumented
public class BrowserActivity extends ABrowserActivity {

    private static final String TAG = BrowserActivity.class.getSimpleName();

    @Override
    public View initContentView() {
        Log.i("htmlMsg", "browser initContentView");
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.activity_browser, null, false);
        // Clearing the inherited hasBottomMenu flag marks this screen as showing no bottom menu.
        hasBottomMenu = false;
        return contentView;
    }

    @Override
    protected void customOnClick(View view) {
    }

    @Override
    public void handlerCreate() {
        // The web view must be set up and url resolved first, because the load below reads both.
        this.initWebView();
        this.initUrl();
        // A platform WebView is loaded through WebviewInstrumentation.loadUrl, which takes the
        // view as an argument; any other view type loads its url directly.
        if(!(webView instanceof WebView)){
            webView.loadUrl(url);
        }else {
            WebviewInstrumentation.loadUrl(webView, url);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The base class sees every message first, and the switch then adds the payment and
        // companion-app cases. An exception from any case is logged, and false is returned in
        // every case.
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case R.id.js_invoke_unionpay:
                    Bundle bundle = new Bundle();
                    // The order string is encoded to bytes with the platform default charset and
                    // stored under "xml" with the command "cmd_pay_plugin". Passing the private
                    // handler makes the plugin's reply arrive there as a byte array.
                    bundle.putByteArray("xml", msg.obj.toString().getBytes());
                    bundle.putString("action_cmd", "cmd_pay_plugin");
                    PluginHelper.LaunchPlugin(BrowserActivity.this, handler, bundle);
                    break;

                case R.id.js_invoke_alipay:
                    alipay(msg.obj.toString());
                    break;

                case R.id.js_invoke_alipay_callback:
                    JsCallBackParam jsCallBackParam = new JsCallBackParam();
                    // Type "14" is the same code the page used to start Alipay, so the page can
                    // tell which payment this callback answers.
                    jsCallBackParam.setType("14");
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.parse();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BrowserActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        jsCallBackParam.setText("0");
                        callBackFunction(jsCallBackParam);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(BrowserActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        jsCallBackParam.setText("1");
                        callBackFunction(jsCallBackParam);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        jsCallBackParam.setText("2");
                        Toast.makeText(BrowserActivity.this, "取消支付", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BrowserActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        jsCallBackParam.setText("1");
                        callBackFunction(jsCallBackParam);
                    }
                    break;
                case R.id.js_install_mirovio:
                    Log.i("htmlMsg", "返回参数给web");
                    JsCallBackParam callBackParam = new JsCallBackParam();
                    // The page learns through the callback type whether the companion package is
                    // installed: "1" if it is, "0" if not.
                    if(AppUtils.isAppInstalled(BrowserActivity.this,"com.chinawidth.module.flashbuy")){
                        callBackParam.setType("1");
                        callBackFunction(callBackParam);
                    }else{
                        callBackParam.setType("0");
                        callBackFunction(callBackParam);
                    }
                    break;
                case R.id.js_open_mirovio:
                    try {
                        // A failed launch is caught and ignored, and the page gets no callback in
                        // either case.
                        AppUtils.launchApp(BrowserActivity.this, "com.chinawidth.module.flashbuy");
                    } catch (Exception e) {
                    }
                    break;
                case R.id.js_download_mirovio:
                    String downloadUrl = msg.obj.toString();
                    // ACTION_VIEW with the page-supplied URL lets the system choose the app that
                    // opens it. If no app can, startActivity throws, and the outer catch logs the
                    // error.
                    Intent intent = new Intent( Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));//Url 就是你要打开的网址
                    startActivity(intent); //启动浏览器
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        return false;
    }

    /**
     * 支付宝支付
     */
    private void alipay(final String xml) {
        // PayTask.pay returns only when the payment flow ends, so it runs on a new thread. Its raw
        // result string is posted to baseHandler under js_invoke_alipay_callback, the id whose
        // case parses it above.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(BrowserActivity.this);
                String result = alipay.pay(xml);

                Message msg = new Message();
                msg.what = R.id.js_invoke_alipay_callback;
                msg.obj = result;
                baseHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives the UnionPay plugin's reply, with the response in msg.obj as bytes. The bytes are
     * decoded as UTF-8 and parsed with SAX into a PayResponse by ResponseParser.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A null payload ends here with no callback, and an empty array is skipped the same
            // way by the length check below.
            if ((byte[]) msg.obj == null)
                return;
            byte[] responseByte = (byte[]) msg.obj;
            JsCallBackParam jsCallBackParam = new JsCallBackParam();
            jsCallBackParam.setType("13");
            if (responseByte != null && responseByte.length > 0) {
                try {
                    ResponseParser ps = new ResponseParser();
                    String message = new String(responseByte, "utf-8");
                    StringReader sr = new StringReader(message);
                    InputSource is = new InputSource(sr);
                    SAXParserFactory.newInstance().newSAXParser().parse(is, ps);
                    PayResponse paymentResponse = ps.getResponse();
                    // A respCode of "0000" is success ("0"). A respDesc equal to the literal below
                    // counts as cancel ("2", toast only). Any other response, or a null parse
                    // result, is failure ("1"). A null code or description makes equals throw, and
                    // the catch then reports failure.
                    if (paymentResponse != null
                            && paymentResponse.getRespCode().equals("0000")) {
                        jsCallBackParam.setText("0");
                        callBackFunction(jsCallBackParam);
                    } else if (paymentResponse != null
                            && paymentResponse.getRespDesc().equals("未进行支付")) {
                        jsCallBackParam.setText("2");
                        Toast.makeText(BrowserActivity.this, "取消支付",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        jsCallBackParam.setText("1");
                        callBackFunction(jsCallBackParam);
                    }
                } catch (Exception e) {
                    // Decoding or parsing errors are still answered, as a failure, so the page is
                    // not left waiting.
                    e.printStackTrace();
                    jsCallBackParam.setText("1");
                    callBackFunction(jsCallBackParam);
                }
            }
        }
    };
}

/*
 * Bridges page script to the app. invoke takes a pipe-separated command whose first field is a
 * numeric type code and whose remaining fields are its arguments. Depending on the code, it
 * answers at once through the returned string, starts an activity or finishes the host directly,
 * or puts the fields into a JsCallBackParam posted to the shared handler under an R.id code.
 * Returned values are "" except for the codes that set value, and malformed commands are logged
 * and also return "".
 */
package com.mirovio.f2b.ui.activity.html;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirovio.f2b.R;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.app.IntentNavigator;
import com.mirovio.f2b.b.ModuleNames;
import com.mirovio.f2b.e.ItemLauncher;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.OrderItem;
import com.mirovio.f2b.utils.AppActions;
import com.mirovio.f2b.utils.contact.ContactInfo;
import com.mirovio.f2b.utils.contact.ContactUtils;
import com.mirovio.f2b.utils.contact.ContactXmlHandler;
import com.mirovio.f2b.utils.cache.FileStore;
import com.mirovio.f2b.utils.NetworkUtils;
import com.mirovio.f2b.utils.ToastUtils;
import com.mirovio.f2b.utils.UserSession;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * One instance is bound to a host activity and its handler: the activity is used for navigation,
 * toasts and finishing, and the handler carries everything the host itself must act on.
 */
public class JsToBrowser {

    private Activity context;
    private Handler handler;

    public JsToBrowser(Activity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @JavascriptInterface
    public String invoke(final String command) {

        Log.d("******JsToBrowser******", command);

        String value = "";
        try {
            // split takes a regex, so the pipe is escaped. It also drops trailing empty fields:
            // "3|key|" gives two elements, so reading strs[2] throws and the method returns ""
            // from the catch.
            String[] strs = command.split("\\|");
            String type = strs[0];
            JsCallBackParam callBackParam = new JsCallBackParam();
            callBackParam.setType(type);

            // Code "1000" runs a batch. The second field is split on '#', every '-' in each entry
            // becomes '|', and the entry is passed to invoke again. For "1000|8#2-phone-123" this
            // runs invoke("8") and then invoke("2|phone|123"). A '-' inside an argument becomes a
            // separator too, and the inner return values are dropped, so a batch returns "".
            if ("1000".equals(type)) {
                String typeText = strs[1];
                String[] typeTexts = typeText.split("\\#");
                for (int i = 0; i < typeTexts.length; i++) {
                    String str = typeTexts[i];
                    String url = str.replaceAll("-",
                            "|");
                    invoke(url);
                }
            } else if ("1".equals(type)) {
                // The application must be an F2BApplication; otherwise the cast throws and the
                // catch returns "". The device id is returned directly to the script.
                F2BApplication app = (F2BApplication) context.getApplication();
                value = app.resolveDeviceId();
            } else if ("2".equals(type)) {
                String dataType = strs[1];
                String text = strs[2];
                callBackParam.setDataType(dataType);
                callBackParam.setText(text);
                // Code 2 passes dataType and text to the host, which shows a number dialog.
                handler.obtainMessage(R.id.js_show_number_dialog, callBackParam).sendToTarget();
            } else if ("3".equals(type)) {
                String key = strs[1];
                String cache = strs[2];
                callBackParam.setText(cache);
                // Code 3 stores the value under the key in the tabJs FileStore and returns "0" if
                // put succeeded, "1" if not.
                if (new FileStore(ModuleNames.tabJs).put(key, cache)) {
                    value = "0";
                } else {
                    value = "1";
                }
            } else if ("4".equals(type)) {
                String key = strs[1];
                FileStore cacheManager = new FileStore(ModuleNames.tabJs);
                // Code 4 answers asynchronously: it returns "" and posts the stored value, with
                // the key as dataType, through js_callback_function.
                String cache = (String) cacheManager.get(key);
                callBackParam.setText(cache);
                callBackParam.setDataType(key);
                handler.obtainMessage(R.id.js_callback_function, callBackParam).sendToTarget();
            } else if ("5".equals(type)) {

            } else if ("6".equals(type)) {
                // Code 6 picks a native screen by its second field; a value not listed below does
                // nothing.
                String param = strs[1];
                if (param.equals("5")) {
                    // 全部分类 原生
                    String categoryId = strs[2];
                    Item item = new Item();
                    item.setId(categoryId);
                    item.setType(param);
                    IntentNavigator.openProductListByItem(context, item, false);
                } else if (param.equals("6")) {
                    // 入驻企业 原生
                    String entId = strs[2];
                    Item item = new Item();
                    item.setId(entId);
                    item.setClientOp(3);
                    IntentNavigator.openProductInfo(context, item, false);
                } else if (param.equals("7")) {
                    // 用户中心 原生
                    IntentNavigator.openMine(context);
                } else if (param.equals("8")) {
                    IntentNavigator.openMain(context);
                } else if (param.equals("9")) {
                    IntentNavigator.openScanner(context);
                } else if (param.equals("17")) {
                    IntentNavigator.openLogin(context);
                }
            } else if ("7".equals(type)) {
                // 购买/工作流 原生
                AppActions.openTabPage(context, 1, true);
            } else if ("8".equals(type)) {
                // 购物车 原生
                AppActions.openShoppingCart(context);
            } else if ("9".equals(type)) {
                // Code 9 only asks the host to show the upload dialog.
                handler.obtainMessage(R.id.js_show_upload_dialog).sendToTarget();
            } else if ("10".equals(type)) {
                String text = strs[1];
                String action = strs[2];
                // Codes 10 and 35 read the same fields, with the button label in name and the page
                // function in text, but post different message ids.
                callBackParam.setName(text);
                // 回调web的func
                callBackParam.setText(action);
                handler.obtainMessage(R.id.js_show_right_button_callBackFunction, callBackParam)
                        .sendToTarget();
            } else if ("11".equals(type)) {
                String text = strs[1];
                String url = strs[2];
                callBackParam.setName(text);
                callBackParam.setText(url);
                handler.obtainMessage(R.id.js_show_right_button_url, callBackParam).sendToTarget();
            } else if ("13".equals(type)) {
                // 银联支付
                String str = strs[1];
                System.out.println(str);
                // Code 13 posts the order string under js_invoke_unionpay, the id BrowserActivity
                // answers by launching the UnionPay plugin.
                handler.obtainMessage(R.id.js_invoke_unionpay, str).sendToTarget();

            } else if ("14".equals(type)) {
                // 支付宝支付
                String str = strs[1];
                // Code 14 posts under js_invoke_alipay; BrowserActivity reports the outcome with
                // callback type "14".
                handler.obtainMessage(R.id.js_invoke_alipay, str).sendToTarget();
            } else if ("15".equals(type)) {
                String url = strs[1];
                // Code 15 opens the URL through AppActions.openUrl; code 36 does the same but also
                // passes a title.
                AppActions.openUrl(context, url);
            } else if ("16".equals(type)) {
                // Code 16 parses the XML contact with SAX. It saves the photo first when a
                // non-empty photo URL is present, then saves the contact. Any failure shows the
                // exception toast instead of the success toast.
                String content = strs[1];
                try {
                    // 创建基于xml解析的解析器
                    StringReader sr = new StringReader(content);
                    InputSource is = new InputSource(sr);
                    ContactXmlHandler contactHandler = new ContactXmlHandler();
                    SAXParserFactory.newInstance().newSAXParser()
                            .parse(is, contactHandler);
                    ContactInfo contactInfo = contactHandler.getContactInfo();
                    if (contactInfo.getPhotoUrl() != null
                            && !"".equals(contactInfo.getPhotoUrl())) {
                        ContactUtils.saveContactPhoto(context,
                                contactInfo.getPhotoUrl());
                    }
                    ContactUtils.saveContact(context, contactInfo);
                    Toast.makeText(context, R.string.system_addContact_to_success,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.system_addContact_to_exception,
                            Toast.LENGTH_SHORT).show();
                }
            } else if ("17".equals(type)) {
                // 二维码识别
                String dataType = strs[1];
                String text = strs[2];
                callBackParam.setType(dataType);
                callBackParam.setText(text);
                // The decoder screen opens only when NetworkUtils reports a network; otherwise
                // this command has no effect.
                if (NetworkUtils.isNetworkAvailable(context, true))
                    IntentNavigator.openDecoder(context, dataType, text);
            } else if ("18".equals(type)) {
                // 更新购物车数量
                int number = Integer.parseInt(strs[1]);
                // parseInt turns "18|3" into 3, which is posted as an Integer; a non-numeric count
                // throws into the catch.
                handler.obtainMessage(R.id.js_update_shopcar_number, number).sendToTarget();
            } else if ("20"
                    .equals(type)) {
                // Code 20 closes the host without setting a result, unlike codes 34, 49 and 53,
                // which set RESULT_OK first.
                context.finish();
            } else if ("21"
                    .equals(type)) {
                handler.obtainMessage(R.id.js_webview_clear_history).sendToTarget();
            } else if ("33".equals(type)) {
                String str = strs[1];
                // Codes 33 and 121 both open the URL in a browser screen; 121 also finishes the
                // current host.
                IntentNavigator.openBrowser(context, str);
            } else if ("34".equals(type)) {
                context.setResult(Activity.RESULT_OK);
                context.finish();
            } else if ("35".equals(type)) {
                String text = strs[1];
                String action = strs[2];
                callBackParam.setName(text);
                // 回调web的func
                callBackParam.setText(action);
                // 显示右键
                handler.obtainMessage(R.id.js_show_right_button_action, callBackParam).sendToTarget();
            } else if ("36".equals(type)) {
                String url = strs[1];
                String title = strs[2];
                AppActions.openUrlWithTitle(context, url, title);
            } else if ("37".equals(type)) {
            } else if ("38".equals(type)) {
                String url = strs[1];
                AppActions.openPage(context, url);
            } else if ("40".equals(type)) {
                //token
                value = UserSession.buildUserToken(context);
                // Codes 40, 45 and 54 answer twice: the value is returned to the script and also
                // posted through js_callback_function.
                callBackParam.setText(value);
                handler.obtainMessage(R.id.js_callback_function, callBackParam).sendToTarget();
            } else if ("41".equals(type)) {
                // 日期选择控件
                handler.obtainMessage(R.id.js_show_pickerdate_dialog, callBackParam).sendToTarget();
            } else if ("42".equals(type)) {
            } else if ("43".equals(type)) {
                String dataType = strs[1];
                String text = strs[2];
                String desp = strs[3];
                // The fields are stored crosswise: the second goes to text, the third to dataType
                // and the fourth to name. The result is posted as js_invoke_umpay.
                callBackParam.setText(dataType);
                callBackParam.setName(desp);
                callBackParam.setDataType(text);
                handler.obtainMessage(R.id.js_invoke_umpay, callBackParam).sendToTarget();
            } else if ("44".equals(type)) {
                String urlSet = strs[1];
                // Code 44 takes a comma-separated list, so "44|a.jpg,b.jpg" opens two image URLs.
                String[] urls = urlSet.split(",");
                IntentNavigator.openImageUrls(context, urls);
            } else if ("45".equals(type)) {
                value = AppActions.getPhoneInfo(context);
                callBackParam.setText(value);
                handler.obtainMessage(R.id.js_callback_function, callBackParam).sendToTarget();
            } else if ("46".equals(type)) {
            } else if ("47".equals(type)) {
                handler.obtainMessage(R.id.js_show_password_dialog, callBackParam).sendToTarget();
            } else if ("48".equals(type)) {
                String id = strs[1];
                String dataType = strs[2];
                IntentNavigator.openSkuBrowserWithBottom(context, id, dataType);
            } else if ("49".equals(type)) {
                context.setResult(Activity.RESULT_OK);
                context.finish();
            } else if ("51".equals(type)) {
                String text = strs[1];
                callBackParam.setText(text);
                // Code 51 posts its text for the host to show in a code dialog.
                handler.obtainMessage(R.id.js_show_code_dialog, callBackParam)
                        .sendToTarget();
            } else if ("52".equals(type)) {
                String url = strs[1];
                IntentNavigator.openBrowserAutoLoad(context, url);
            } else if ("53".equals(type)) {
                context.setResult(Activity.RESULT_OK);
                context.finish();
            } else if ("54".equals(type)) {
                value = UserSession.getImeiKey(context);
                callBackParam.setText(value);
                handler.obtainMessage(R.id.js_callback_function, callBackParam).sendToTarget();
            } else if ("121".equals(type)) {
                String url = strs[1];
                IntentNavigator.openBrowser(context, url);
                context.finish();
            } else if ("201".equals(type)) {
                String dtype = strs[1];
                String chatId = strs[2];
                String msgUserStr = strs[3];
                // Code 201 needs a non-empty fourth field. An empty one shows a data-error toast
                // and returns "" at once.
                if (TextUtils.isEmpty(msgUserStr)) {
                    ToastUtils.showToast(context, R.string.data_error);
                    return value;
                }
                // Only dtype "2" is acted on. The fourth field is parsed as OrderItem JSON, and
                // chat opens only when the item has an enterprise id. Malformed JSON throws into
                // the outer catch.
                if (dtype.equals("2")) {
                    Gson gson = new Gson();
                    OrderItem msgUser = gson.fromJson(msgUserStr, OrderItem.class);
                    if (msgUser != null && !TextUtils.isEmpty(msgUser.getEntId()))
                        IntentNavigator.openChatLogin(context, msgUser.getEntId(), chatId, msgUser);
                    else ToastUtils.showToast(context, R.string.data_error);
                }
            } else if ("122".equals(type)) {
                Item item = new Item();
                // Code 122 fills an Item from whatever trailing fields are present, in the order
                // id, clientOp, image, name, url, type. For example, "122|77|3" sets only id and
                // clientOp. clientOp must parse as an integer, or the command ends in the catch.
                if (strs.length > 1)
                    item.setId(strs[1]);
                if (strs.length > 2)
                    item.setClientOp(Integer.parseInt(strs[2]));
                if (strs.length > 3)
                    item.setImage(strs[3]);
                if (strs.length > 4)
                    item.setName(strs[4]);
                if (strs.length > 5)
                    item.setUrl(strs[5]);
                if (strs.length > 6)
                    item.setType(strs[6]);
                ItemLauncher.openItem(context, item);
            } else if ("123".equals(type)) {
                // Without a URL nothing is posted; "" is returned either way.
                if (strs.length > 1) {
                    String downloadUrl = strs[1];
                    handler.obtainMessage(R.id.js_download_mirovio, downloadUrl).sendToTarget();
                    return value;
                }
            } else if ("124".equals(type)) {
                handler.obtainMessage(R.id.js_open_mirovio).sendToTarget();
                return value;
            } else if ("125".equals(type)) {
                // BrowserActivity answers js_install_mirovio with a callback of type "1" if the
                // companion package is installed and "0" if not.
                handler.obtainMessage(R.id.js_install_mirovio).sendToTarget();
            }
        } catch (Exception e) {
            // Any exception, such as a missing field, is logged, and the method returns whatever
            // value held at that point.
            e.printStackTrace();
            Log.e("******JsToBrowser******", e.toString());
        }
        return value;
    }
}

// Stand-in for the UnionPay UPOMP payment plugin, a billing stand-in: no payment happens.
// LaunchPlugin reads the request XML (bundle "xml", bytes) and replies on the given handler with a
// message whose obj is the UTF-8 bytes of a result XML: an <upomp> element (with the request's
// application attribute) holding the request's merchantId, merchantOrderId and merchantOrderTime,
// and respCode "9999" / respDesc "支付失败" (unpaid: the payment failed, which the page is told
// of). Only a test's own call to setResponse changes the code and text (e.g. "未进行支付",
// not paid, which the app keeps from the page).
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class PluginHelper {

    private static volatile String respCode = "9999";
    private static volatile String respDesc = "支付失败";

    /** For tests only: the respCode and respDesc that LaunchPlugin answers from now on. */
    public static void setResponse(String code, String desc) {
        respCode = code;
        respDesc = desc;
    }

    public static void LaunchPlugin(Activity activity, Handler handler, Bundle bundle) {
        String application = "";
        String merchantId = "";
        String merchantOrderId = "";
        String merchantOrderTime = "";
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(bundle.getByteArray("xml")));
            application = request.getDocumentElement().getAttribute("application");
            merchantId = text(request, "merchantId");
            merchantOrderId = text(request, "merchantOrderId");
            merchantOrderTime = text(request, "merchantOrderTime");
        } catch (Exception e) {
            // an unreadable request gets a reply with empty order fields
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<upomp application=\"" + escape(application) + "\">"
                + "<merchantId>" + escape(merchantId) + "</merchantId>"
                + "<merchantOrderId>" + escape(merchantOrderId) + "</merchantOrderId>"
                + "<merchantOrderTime>" + escape(merchantOrderTime) + "</merchantOrderTime>"
                + "<respCode>" + escape(respCode) + "</respCode>"
                + "<respDesc>" + escape(respDesc) + "</respDesc>"
                + "</upomp>";
        handler.obtainMessage(0, xml.getBytes(StandardCharsets.UTF_8)).sendToTarget();
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

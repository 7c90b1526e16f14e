/*
 * A SAX handler that fills one PayResponse from a response XML document. startElement records
 * which element is open and reads the application attribute of upomp. characters appends or sets
 * text for the element named in currentElement. endElement clears that name and resets the id
 * accumulators when upomp closes. A caller registers the handler with a SAX parser, parses, then
 * reads the result with getResponse.
 */
package com.mirovio.f2b.pay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseParser extends DefaultHandler {

    private PayResponse response;

    /**
     * Null between elements, so whitespace or text outside a tracked element is ignored by
     * characters.
     */
    private String currentElement = null;// 存放当前正在处理的元素名称

    /**
     * The merchant id accumulators exist because SAX may deliver one element's text in several
     * characters calls; for example "1234" arriving as "12" then "34" ends as "1234".
     */
    private String merchantId = "";// 存放当前正在处理的元素merchantId值

    private String merchantOrderId = "";// 存放当前正在处理的元素merchantOrderId值

    private String merchantOrderTime = "";// 存放当前正在处理的元素merchantOrderTime值

    public ResponseParser() {
        response = new PayResponse();
    }

    public PayResponse getResponse() {
        return response;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException {
        // Matching uses qName: a parser that is not namespace aware (BrowserActivity's) reports an
        // empty localName.
        currentElement = qName;
        // getValue returns null when upomp has no application attribute, and that null is stored
        // in the response.
        if (qName.equals("upomp")) { // 读upomp属性值
            response.setApplication(attrs.getValue("application"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement != null) {
            String value = new String(ch, start, length);

            if (currentElement.equals("merchantId")) {
                merchantId = merchantId + value;
                response.setMerchantId(merchantId);
            }
            if (currentElement.equals("merchantOrderId")) {
                merchantOrderId = merchantOrderId + value;
                response.setMerchantOrderId(merchantOrderId);
            }
            if (currentElement.equals("merchantOrderTime")) {
                merchantOrderTime = merchantOrderTime + value;
                response.setMerchantOrderTime(merchantOrderTime);
            }
            if (currentElement.equals("respCode")) {
                response.setRespCode(value);
            }
            if (currentElement.equals("respDesc")) {
                response.setRespDesc(value);
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Reset on every closing tag, so text that follows a nested close tag inside a parent is
        // not recorded.
        currentElement = null;
        // Clearing the accumulators when the root closes keeps a later parse with this handler
        // from appending to old ids. The same PayResponse object keeps receiving the new values.
        if (qName.equals("upomp")) {
            merchantId = "";
            merchantOrderId = "";
            merchantOrderTime = "";
        }
    }
}

/*
 * Builds the para JSON object through RequestBuilder.buildParams with Robolectric's application.
 * It checks the fields that both requests carry, then how a list request and a search request
 * differ in which optional fields they send. AppConfig.channelValue is a static, and each test
 * sets it before building.
 */
package com.mirovio.f2b.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirovio.f2b.b.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

    /**
     * key must be exactly 32 lowercase hex digits and screen two numbers joined by *, as in
     * 1080*1920; system and location only need to be present.
     */
    private static void assertCommonFields(JSONObject para, String method) throws Exception {
        assertEquals("6.0.0", para.getString("version"));
        assertEquals("ns", para.getString("sysid"));
        // The channel's value, not the manifest key name "CHANNEL".
        assertEquals("1001", para.getString("channel"));
        assertEquals(method, para.getString("method"));
        assertEquals("", para.getString("idKey"));
        assertTrue(para.getString("key").matches("[0-9a-f]{32}"));
        assertTrue(para.getString("screen").matches("\\d+\\*\\d+"));
        assertTrue(para.has("system"));
        assertTrue(para.has("location"));
    }

    @Test
    public void listRequestSendsPagingAndOnlyTheFieldsThatAreSet() throws Exception {
        // Static state, so every test sets it again instead of relying on test order.
        AppConfig.channelValue = "1001";
        RequestParams params = new RequestParams();
        params.setMethod("getProductList");
        params.setId("7");

        JSONObject para = RequestBuilder.buildParams(RuntimeEnvironment.getApplication(), params);

        assertCommonFields(para, "getProductList");
        assertEquals("7", para.getString("id"));
        // Neither page nor size was set, so these are the values a list request sends by default.
        assertEquals(1, para.getInt("page"));
        assertEquals(10, para.getInt("size"));
        // A list request leaves out fields that were never set.
        assertFalse(para.has("title"));
        assertFalse(para.has("sort"));
        assertFalse(para.has("leaguerId"));
    }

    @Test
    public void searchRequestAlwaysSendsItsFieldsAndTheSort() throws Exception {
        AppConfig.channelValue = "1001";
        RequestParams params = new RequestParams();
        params.setRequestType(RequestParams.RequestType.PAGE);
        params.setMethod("getAllSearch");
        params.setKeyword("tea");
        params.setPage(2);

        JSONObject para = RequestBuilder.buildParams(RuntimeEnvironment.getApplication(), params);

        assertCommonFields(para, "getAllSearch");
        assertEquals("tea", para.getString("keyword"));
        assertEquals(2, para.getInt("page"));
        // A PAGE request sends unset fields as empty strings and sort as "0".
        assertEquals("", para.getString("title"));
        assertEquals("", para.getString("id"));
        assertEquals("0", para.getString("sort"));
    }
}

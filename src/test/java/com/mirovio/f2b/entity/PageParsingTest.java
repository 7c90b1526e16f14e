/*
 * Plain JUnit with no Robolectric runner: it checks that a product page parsed by Gson can be
 * written with Java serialization, and that the status is read out of a payment result string.
 */
package com.mirovio.f2b.entity;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.pay.PayResult;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

public class PageParsingTest {

    private final Gson gson = new Gson();

    @Test
    public void productPageWithThemeItemsAndImagesIsSerializableForAnIntentExtra() throws Exception {
        String json = "{\"theme\":{\"startTag\":2,\"image\":\"/t.png\"},\"datas\":{\"totalSize\":11,\"items\":["
                + "{\"id\":\"p1\",\"images\":[{\"url\":\"/p1.png\"}],\"fee\":[{\"type\":\"2\"}]}]}}";
        // Passes only if every object reached (theme, items, images, fee) is Serializable;
        // otherwise writeObject throws NotSerializableException.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(gson.fromJson(json, ProductPage.class));
    }

    @Test
    public void alipayResultStatusIsRead() {
        // parse must return the text between the braces after resultStatus=.
        PayResult result = new PayResult("resultStatus={6001};memo={用户取消};result={partner=\"1\";sign=\"x\"}");
        result.parse();
        assertEquals("6001", result.getResultStatus());
    }
}

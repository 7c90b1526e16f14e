package com.mirovio.f2b.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.mirovio.f2b.entity.common.Page;
import com.mirovio.f2b.entity.home.HomeData;
import com.mirovio.f2b.entity.product.ProductItem;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.entity.update.UpdateItem;
import com.mirovio.f2b.entity.update.UpdatePage;
import com.mirovio.f2b.pay.PayResult;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PageParsingTest {

    private final Gson gson = new Gson();

    @Test
    public void productPageKeepsThemeItemsAndImagesThroughAnIntentExtra() throws Exception {
        String json = "{\"theme\":{\"startTag\":2,\"image\":\"/t.png\"},\"datas\":{\"totalSize\":11,\"items\":["
                + "{\"id\":\"p1\",\"name\":\"Tea\",\"clientOp\":3,\"isFav\":\"1\",\"price\":\"9.50\","
                + "\"images\":[{\"url\":\"/p1.png\"}],\"fee\":[{\"type\":\"2\"}]}]}}";
        ProductPage page = gson.fromJson(json, ProductPage.class);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(page);
        page = (ProductPage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(2, page.getTheme().getStartTag());
        assertEquals(11, page.getDatas().getTotalSize());
        ProductItem item = page.getDatas().getItems().get(0);
        assertEquals("p1", item.getId());
        assertEquals("Tea", item.getName());
        assertEquals(3, item.getClientOp());
        assertEquals("1", item.getIsFav());
        assertEquals("/p1.png", item.getImages().get(0).getUrl());
        assertEquals("2", item.getFee().get(0).getType());
    }

    @Test
    public void listPagesHoldItems() {
        Page login = gson.fromJson("{\"datas\":{\"totalSize\":1,\"items\":[{\"id\":\"u1\",\"name\":\"Ann\"}]}}", Page.class);
        assertEquals("u1", login.getDatas().getItems().get(0).getId());

        HomeData home = gson.fromJson("{\"adList\":{\"items\":[{\"image\":\"/a.png\",\"clientOp\":2,\"type\":\"32\"}]},"
                + "\"datas\":{\"items\":[{\"name\":\"Brand\"}]}}", HomeData.class);
        assertEquals("32", home.getAdList().getItems().get(0).getType());
        assertEquals("Brand", home.getDatas().getItems().get(0).getName());

        UpdatePage update = gson.fromJson("{\"datas\":{\"items\":[{\"id\":\"700\",\"force\":\"0\",\"url\":\"/f.apk\"}]}}", UpdatePage.class);
        assertTrue(update.getDatas().getItems().get(0) instanceof UpdateItem);
        assertEquals("0", ((UpdateItem) update.getDatas().getItems().get(0)).getForce());
    }

    @Test
    public void alipayResultStatusIsRead() {
        PayResult result = new PayResult("resultStatus={6001};memo={用户取消};result={partner=\"1\";sign=\"x\"}");
        result.parse();
        assertEquals("6001", result.getResultStatus());
    }
}

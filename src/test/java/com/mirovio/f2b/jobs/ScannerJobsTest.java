/*
 * Drives the scanner flows under Robolectric with native graphics: opening the scanner from home,
 * feeding the camera preview a built NV21 frame, picking and cropping a picture, looking up codes,
 * and paging and clearing scan history. Each test starts from StandIn.server(), whose JSON data
 * the lookup and history requests read. The history test adds codes to that shared data and
 * removes them in a finally block, so later tests see the data unchanged. Helpers turn ZXing bit
 * matrices into camera frames or bitmaps, open the decoder for a code, and wait until it starts
 * its next screen. The StoredPicture shadow makes MediaStore.Images.Media.getBitmap read the file
 * the test writes, so the cropped picture is what the activity decodes.
 */
package com.mirovio.f2b.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.entity.Item;
import com.mirovio.f2b.entity.product.ProductPage;
import com.mirovio.f2b.ui.activity.MainActivity;
import com.mirovio.f2b.ui.activity.ProductInfoActivity;
import com.mirovio.f2b.ui.activity.ProductListActivity;
import com.mirovio.f2b.ui.activity.ThemeGoodsActivity;
import com.mirovio.f2b.ui.activity.html.BrowserActivity;
import com.mirovio.f2b.ui.activity.scanner.DecoderActivity;
import com.mirovio.f2b.ui.activity.scanner.ScannerActivity;
import com.mirovio.f2b.ui.activity.scanner.ScannerHistoryActivity;
import com.mirovio.f2b.ui.activity.scanner.ScannerProductsActivity;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.mirovio.widget.PageGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J28-J31: scan with the camera, decode a picked picture, look up a code, scan history and help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScannerJobsTest.StoredPicture.class)
public class ScannerJobsTest {

    /** The device's MediaStore reads the stored picture (Robolectric's own gives a blank 100x100 one). */
    @Implements(MediaStore.Images.Media.class)
    public static class StoredPicture {
        /**
         * Replaces the static getBitmap: it opens the uri through the given resolver and decodes
         * the stream with BitmapFactory. If the bytes are not an image, decodeStream returns null
         * rather than throwing.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The try-with-resources closes the stream once decoding is done, including when
            // decoding throws.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Set again in each setUp, so every test uses the application of its own Robolectric run.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any scanner activity is built, so CAMERA checks
        // during the scanner's setup already see the permission as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // the user allowed the camera
    }

    /** J28: the scanner tab opens the camera once its surface exists; a frame with a barcode opens the decoder. */
    @Test
    public void cameraFrameWithBarcodeOpensDecoder() throws Exception {
        ScannerActivity scanner = openScanner();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // The fake holder of Robolectric's SurfaceView never creates a surface by itself. Calling
        // surfaceCreated on every registered callback runs the code that waits for the surface,
        // which is what opens the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads the activity's private field named "camera" by reflection, so renaming that field
        // breaks this test.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // NV21 needs width*height bytes of luminance plus half as many again of chroma; a 640x480
        // preview gives 460800 bytes. An all-zero buffer is a uniformly dark frame with no code,
        // so no screen should start.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertNull("a frame without a code keeps scanning", shadowOf(scanner).getNextStartedActivity());

        // held level on the upright screen: across the portrait preview, so down the sensor's frame
        BitMatrix ean = new EAN13Writer().encode("6901000000028", BarcodeFormat.EAN_13, size.height, size.width);
        shadowOf(camera).invokePreviewCallback(nv21(ean));
        Intent decoder = shadowOf(scanner).getNextStartedActivity();
        assertEquals(DecoderActivity.class.getName(), decoder.getComponent().getClassName());
        // The decoder receives the decoded digits unchanged as the "code" extra.
        assertEquals("6901000000028", decoder.getStringExtra("code"));
        assertEquals("2", decoder.getStringExtra("codeType")); // ZZM type 1 (a barcode), swapped for the server
    }

    /** J29: album button, the picked picture goes to android-crop, the cropped picture is decoded. */
    @Test
    public void pickedPictureIsCroppedAndDecoded() throws Exception {
        ScannerActivity scanner = openScanner();
        // The album button should start a content picker (ACTION_GET_CONTENT); the returned intent
        // is checked next.
        scanner.findViewById(R.id.btn_bmp).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivers the picker's result to the scanner's onActivityResult. With RESULT_OK and a
        // data uri, the scanner should start android-crop on that same uri.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());

        // CropImageActivity never runs here, so the test writes the "cropped" PNG itself to the
        // output uri the scanner put on the crop intent.
        Uri output = Crop.getOutput(crop);
        BitMatrix qr = new QRCodeWriter().encode("6901000000011", BarcodeFormat.QR_CODE, 300, 300);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            picture(qr).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // "output" matches MediaStore.EXTRA_OUTPUT, the key under which android-crop reads the
        // output uri from a result intent.
        shadowOf(scanner).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", output));
        Intent decoder = shadowOf(scanner).getNextStartedActivity();
        assertEquals(DecoderActivity.class.getName(), decoder.getComponent().getClassName());
        assertEquals("6901000000011", decoder.getStringExtra("code"));
        assertEquals("1", decoder.getStringExtra("codeType")); // ZZM type 2 (a QR code), swapped

        // a picture without a code: a toast, no decoder
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            // A BitMatrix built with only a size has no bits set, so picture() gives an all-white
            // 300x300 image with nothing to decode.
            picture(new BitMatrix(300)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scanner).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", output));
        // A failed decode starts no activity and only shows the failure string as a toast.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(app.getString(R.string.txt_scanner_code_failed), ShadowToast.getTextOfLatestToast());
    }

    /** J30: "scanCode" and the screen each outcome opens. */
    @Test
    public void scanCodeOutcomesOpenTheirScreens() throws Exception {
        // Each code is a key in the server's scanCodes data. The codes below cover the reply
        // kinds, each checked by the screen the decoder starts for it.
        Intent several = scan("6901000000011");
        assertEquals(ScannerProductsActivity.class.getName(), several.getComponent().getClassName());
        ScannerProductsActivity list = Robolectric.buildActivity(ScannerProductsActivity.class, several).setup().get();
        // This reply lists three products, and the scan-results grid shows all three on its first
        // page.
        assertEquals(3, ((PageGridView) list.findViewById(R.id.pull_refresh_gridview)).getGridView().getCount());

        Intent one = scan("6901000000028");
        assertEquals(ProductInfoActivity.class.getName(), one.getComponent().getClassName());
        // The product reply is passed whole as a serializable ProductPage under "page.key", not as
        // an id.
        ProductPage page = (ProductPage) one.getSerializableExtra("page.key");
        assertEquals("p09", page.getDatas().getItems().get(0).getId());

        Intent url = scan("6901000000035");
        assertEquals(BrowserActivity.class.getName(), url.getComponent().getClassName());
        // This reply kind opens the in-app browser on a server page that carries the code as a
        // query parameter.
        assertTrue(url.getStringExtra("url").endsWith("/web/scan?code=6901000000035"));

        Intent multiShop = scan("6901000000042");
        assertEquals(ProductInfoActivity.class.getName(), multiShop.getComponent().getClassName());
        // This outcome passes an Item under "item.key" rather than a ProductPage, even though it
        // opens the same product screen as the single-product case.
        assertEquals("p01", ((Item) multiShop.getSerializableExtra("item.key")).getId());

        Intent oneShop = scan("6901000000059");
        assertEquals(ProductListActivity.class.getName(), oneShop.getComponent().getClassName());
        Item shop = (Item) oneShop.getSerializableExtra("item.key");
        assertEquals("s02", shop.getId());
        // The shop item opens a product list, and its type field arrives as the string "30".
        assertEquals("30", shop.getType());

        Intent item = scan("6901000000066");
        assertEquals(ThemeGoodsActivity.class.getName(), item.getComponent().getClassName());

        // No entry exists for this code, so nothing starts. The test waits on the message view's
        // text instead of on a started activity.
        DecoderActivity nothing = decoder("6901000009999");
        TextView message = nothing.findViewById(R.id.txt_message);
        StandIn.waitFor("not found", () -> app.getString(R.string.scan_info).contentEquals(message.getText()));
        assertNull(shadowOf(nothing).getNextStartedActivity());
    }

    /** J31: help page; history ("getScanHistory") pages by 10 with load more; delete all ("delScanHistory"). */
    @Test
    public void scanHistoryLoadsMoreAndClears() throws Exception {
        ScannerActivity scanner = openScanner();
        scanner.findViewById(R.id.btn_help).performClick();
        Intent help = shadowOf(scanner).getNextStartedActivity();
        WebView page = Robolectric.buildActivity(BrowserActivity.class, help).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/home/scan_help.html", shadowOf(page).getLastLoadedUrl());
        // Under Robolectric the WebView loads nothing, so the asset's own bytes are read to check
        // that the page exists and contains its title text. readAllBytes needs Java 9 or later.
        assertTrue(new String(app.getAssets().open("home/scan_help.html").readAllBytes(), "UTF-8").contains("扫描帮助"));

        // eleven scanned codes: the six of the stand-in data and five more added to it
        JsonObject codes = StandIn.server().data().getAsJsonObject("scanCodes");
        // Copies the current keys into a list, because the key set is read while codes is being
        // changed in the loop below.
        List<String> scanned = new ArrayList<>(codes.keySet());
        for (int i = 1; i <= 5; i++) {
            // Builds the 13-digit codes 6902000000001 to 6902000000005. Each one reuses the reply
            // of 6901000000028, so looking it up succeeds.
            codes.add("690200000000" + i, codes.get("6901000000028"));
            scanned.add("690200000000" + i);
        }
        try {
            for (String code : scanned) {
                // Each lookup goes through the decoder and waits for its next screen, so every
                // code is looked up before the history opens.
                scan(code);
            }
            scanner.findViewById(R.id.btn_history).performClick();
            ScannerHistoryActivity history = Robolectric.buildActivity(ScannerHistoryActivity.class,
                    shadowOf(scanner).getNextStartedActivity()).setup().get();
            ListView list = history.findViewById(R.id.lvw_history);
            // Eleven codes were scanned, so the first page of ten leaves one row for the next
            // request.
            StandIn.waitFor("first page", () -> rows(list) == 10);
            // Selecting the last row, which is the load-more footer, scrolls the list to its end
            // and should trigger the request for the second page.
            list.setSelection(list.getCount() - 1); // scrolled to the end
            StandIn.waitFor("more", () -> rows(list) == 11);
            // The history is newest first: 6902000000005 was scanned last, so it is row 0.
            assertEquals("690200000000" + 5, ((Item) list.getItemAtPosition(0)).getTitle());

            history.getImageViewRight().performClick();
            // The right title image opens a confirmation popup; its confirm view sends
            // "delScanHistory".
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_clean_confirm).performClick();
            StandIn.waitFor("cleared", () -> rows(list) == 0);
            assertEquals(View.VISIBLE, history.findViewById(R.id.txt_null).getVisibility());
            assertEquals("扫描记录已清空", ShadowToast.getTextOfLatestToast());

            // A new history screen built without an intent checks that the clear was kept by the
            // server, not only emptied from the old list.
            ScannerHistoryActivity again = Robolectric.buildActivity(ScannerHistoryActivity.class).setup().get();
            StandIn.waitFor("empty history", () -> again.findViewById(R.id.txt_null).getVisibility() == View.VISIBLE);
            assertEquals(0, rows(again.findViewById(R.id.lvw_history)));
        } finally {
            // Removes only the five added keys, so the shared data returns to its six original
            // codes even when an assertion above fails.
            for (int i = 1; i <= 5; i++) {
                codes.remove("690200000000" + i);
            }
        }
    }

    /** Home's bottom bar opens the scanner. */
    private ScannerActivity openScanner() {
        // Goes through the home screen's bottom bar rather than building ScannerActivity directly,
        // so the intent the app really starts is the one used.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.llyt_scanner).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, so the scanner is already waiting for its preview
        // surface when it is returned.
        return Robolectric.buildActivity(ScannerActivity.class, next).setup().get();
    }

    /** A decoded code as the scanner hands it on (codeType as sent to the server). */
    private DecoderActivity decoder(String code) {
        // codeType is always "2", so every lookup in these tests is sent as a barcode, whatever
        // the code is.
        Intent intent = new Intent(app, DecoderActivity.class).putExtra("code", code).putExtra("codeType", "2");
        return Robolectric.buildActivity(DecoderActivity.class, intent).setup().get();
    }

    /** The screen the decoder opens for the code. */
    private Intent scan(String code) throws InterruptedException {
        DecoderActivity decoder = decoder(code);
        // peekNextStartedActivity does not take the intent off the queue, so the next line can
        // still get it. The wait ends as soon as the scanCode reply has made the decoder start a
        // screen.
        StandIn.waitFor("scanCode " + code, () -> shadowOf(decoder).peekNextStartedActivity() != null);
        return shadowOf(decoder).getNextStartedActivity();
    }

    private static int rows(ListView list) {
        // Counts data rows by removing the footer count. The cast relies on the ListView having
        // wrapped its adapter in a HeaderViewListAdapter, which happens once a footer view is
        // added.
        return list.getAdapter().getCount() - ((android.widget.HeaderViewListAdapter) list.getAdapter()).getFootersCount();
    }

    /**
     * The sensor's NV21 frame of what the portrait preview shows (turned back 90 degrees): the
     * luminance plane (black bars 0, white 255), then neutral chroma.
     */
    private static byte[] nv21(BitMatrix shown) {
        // The frame has the shown picture's sides swapped. With a 640x480 preview, the shown
        // matrix is 480 wide and 640 tall, so w=640 and h=480 here.
        int w = shown.getHeight();
        int h = shown.getWidth();
        byte[] frame = new byte[w * h * 3 / 2];
        // Filling with 128 leaves the chroma half neutral gray; the loop then overwrites only the
        // luminance plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Frame pixel (x, y) takes shown cell (h-1-y, x), which turns the picture back by
                // 90 degrees; with h=480, frame (0,0) takes shown (479,0). A set bit becomes 0
                // (black) and a clear bit becomes 255 (white).
                frame[y * w + x] = shown.get(h - 1 - y, x) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /**
     * Pixels are filled row by row: index i maps to column i % width and row i / width. For a
     * 300-wide matrix, i=301 is column 1 of row 1. Set bits become opaque black and clear bits
     * opaque white.
     */
    private static Bitmap picture(BitMatrix m) {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }
}

package com.mirovio.f2b.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mirovio.f2b.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The bar's clicks reach the screen's handler as the messages the product lists handle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListHelperTest {
	private final List<String> messages = new ArrayList<String>();
	private Activity activity;
	private ListHelper helper;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(activity);
		grid.setId(R.id.pull_refresh_gridview);
		root.addView(grid);
		activity.setContentView(root);
		Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what + ":" + msg.obj));
		helper = new ListHelper(activity, handler);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sortClicksSendTheSortUnlessLoading() {
		click(R.id.txt_sort_price);
		click(R.id.txt_sort_price);
		helper.setLoading(true);
		click(R.id.txt_sort_default);
		helper.setLoading(false);
		click(R.id.txt_sort_default);
		int sort = R.id.handler_type_sort;
		assertEquals(List.of(sort + ":1", sort + ":2", sort + ":0"), messages);
	}

	@Test
	public void filterSendsThePriceRangeParam() {
		click(R.id.txt_list_filter);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt_min_price)).setText("10");
		((EditText) dialog.findViewById(R.id.edt_max_price)).setText("99.5");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(R.id.handler_type_filter + ":{\"brandId\":\"\",\"minPrice\":\"10\",\"maxPrice\":\"99.5\"}"),
				messages);
	}
}

/*
 * Lets the user enter a minimum and maximum price and sends them back to the caller as a JSON
 * string in the "param" extra when the title button is pressed.
 */
package com.mirovio.f2b.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mirovio.f2b.R;

public class FilterProductActivity extends BaseActivity {

	private EditText minPriceEdit;
	private EditText maxPriceEdit;

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_filter,
				null, false);
	}

	@Override
	public void handlerCreate() {
		setTitle("筛选");
		setButtonRightVisibility(View.VISIBLE);
		setButtonRightText(R.string.Ensure);
		bindViews();
	}

	private void bindViews() {
		minPriceEdit = (EditText) findViewById(R.id.ext_minPrice);
		maxPriceEdit = (EditText) findViewById(R.id.ext_maxPrice);
	}

	@Override
	protected void customOnClick(View view) {

	}

	protected void onClickTitleRightButton(View view) {
		Intent intent = new Intent();
		// The entered text goes in as typed, with brandId left empty; for example min "10" and max
		// "" give {"brandId":"","minPrice":"10","maxPrice":""}.
		intent.putExtra("param", "{\"brandId\":\"\",\"minPrice\":\""
				+ minPriceEdit.getText().toString() + "\",\"maxPrice\":\""
				+ maxPriceEdit.getText().toString() + "\"}");
		setResult(RESULT_OK, intent);
		finish();
	}
}

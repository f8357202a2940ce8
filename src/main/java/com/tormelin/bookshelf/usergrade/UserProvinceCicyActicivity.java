/*
 * Edits a country, province and city passed in as extras and returns the edited values to the
 * caller with RESULT_OK. The three text fields get their watchers before the initial text is set,
 * so the watchers also see the prefilled values. Save requires all three fields to be non-empty,
 * shows a discard dialog when nothing changed, and otherwise sets the result and finishes; the
 * back view and back key finish without setting a result.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastHelper;
import com.tormelin.utils.Utils;
import com.jr.pandreadbook.R;

public class UserProvinceCicyActicivity extends BaseActivity implements
		View.OnClickListener {
	private TextView backView, saveView;
	EditText provinceEdit, countryEdit, cityEdit;
	private String province, country, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_province_city);

		readExtras();
		initViews();
	}

	private void readExtras() {
		// getExtras() returns null when the Intent carries no extras, which throws here; a missing
		// key only gives a null string.
		this.country = getIntent().getExtras().getString("country");
		this.province = getIntent().getExtras().getString("province");
		this.city = getIntent().getExtras().getString("city");

	}

	/**
	 * Created with the activity and bound to it; what each watcher does on a change is defined in
	 * its own class.
	 */
	private TextWatcher countryWatcher = new CountryTextWatcher(this);
	private TextWatcher provinceWatcher = new ProvinceTextWatcher(
			this);
	private TextWatcher cityWatcher = new CityTextWatcher(this);

	private void initViews() {
		View top = findViewById(R.id.layout_top);
		TextView title = (TextView) top.findViewById(R.id.name_label);
		title.setText(R.string.user_life_addr);

		backView = (TextView) top.findViewById(R.id.common_back);
		backView.setVisibility(View.VISIBLE);
		backView.setText("");
		backView.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backView.setOnClickListener(this);

		saveView = (TextView) top.findViewById(R.id.right_view);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText(R.string.common_button_save);
		saveView.setBackgroundResource(R.drawable.btn_topbar_edge_blue_selector);
		saveView.setVisibility(View.VISIBLE);
		saveView.setOnClickListener(this);

		countryEdit = (EditText) findViewById(R.id.et_country);

		countryEdit.addTextChangedListener(countryWatcher);

		provinceEdit = (EditText) findViewById(R.id.et_province);
		provinceEdit.addTextChangedListener(provinceWatcher);

		cityEdit = (EditText) findViewById(R.id.et_city);
		cityEdit.addTextChangedListener(cityWatcher);

		// A null or empty value leaves the field empty.
		if (!TextUtils.isEmpty(country)) {
			countryEdit.setText(country);
		}

		if (!TextUtils.isEmpty(province)) {
			provinceEdit.setText(province);
		}

		if (!TextUtils.isEmpty(city)) {
			cityEdit.setText(city);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		case R.id.right_view:
			save();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes without setting a result, and the event is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void save() {
		Utils.hideSoftInput(this);
		try {
			// Emptiness is checked first, so any empty field shows the toast even when the other
			// fields are unchanged.
			if (TextUtils.isEmpty(countryEdit.getText().toString())
					|| TextUtils.isEmpty(provinceEdit.getText().toString())
					|| TextUtils.isEmpty(cityEdit.getText().toString())) {
				ToastHelper.show(R.string.user_input_null);

			} else if (TextUtils.equals(country, countryEdit.getText().toString())
					&& TextUtils.equals(province, provinceEdit.getText().toString())
					&& TextUtils.equals(city, cityEdit.getText().toString())) {
				// Reached only when all three texts equal the originals; since the fields are
				// non-empty here, a null original never counts as unchanged.
				showDiscardDialog();
			} else {
				// Values are returned exactly as typed, with no trimming, under the same keys they
				// arrived with.
				Intent intent = new Intent();
				intent.putExtra("country", countryEdit.getText().toString());
				intent.putExtra("province", provinceEdit.getText().toString());
				intent.putExtra("city", cityEdit.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}

		} catch (Exception e) {
			// Any exception is only printed, and the screen stays open.
			e.printStackTrace();
		}

	}

	public void showDiscardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserProvinceCicyActicivity.this);
		// The dialog cannot be cancelled, so the user must pick one of the two buttons, and their
		// listeners decide what happens next.
		builder.setMessage(R.string.user_country_nochange).setCancelable(false)
				.setPositiveButton("是", new ConfirmDiscardListener(this))
				.setNegativeButton("否", new CancelDiscardListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

}

/*
 * City picker: it reads the province id from the extra, copies the bundled city database to a
 * file, and opens it. It then loads that province's city names ordered by id into cityset and
 * shows them with the plain string adapter. A tap returns the chosen name with RESULT_OK.
 */
package com.talsarel.personreadbean;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.personreadbean.adapter.ProvincesAdapter;
import com.talsarel.personreadbean.common.util.OtherUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择城市：列出 SetProvinceActivity 传来的省（extra "6"）下的城市，选中的城市以 extra "7" 返回
 */
public class SetCityActivity extends BaseActivity {
	private ListView list;
	private ArrayList<String> cityset = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provinces);

		list = (ListView) findViewById(R.id.provices_list);
		TextView titleTv = (TextView) findViewById(R.id.title);
		ImageButton backBt = (ImageButton) findViewById(R.id.back_bt);
		titleTv.setText("选择城市");
		backBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If the extra is missing this is 0, and the query runs for province_id "0".
		int pro_id = getIntent().getIntExtra("6", 0);
		File f = OtherUtil.copyCityDatabaseToSd(getApplicationContext());
		// The cursor and database are closed right after reading. The names live on in cityset, so
		// no database handle stays open while the list is shown.
		SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);
		Cursor cursor = db1.query("cities", new String[] { "name" }, "province_id=?",
				new String[] { String.valueOf(pro_id) }, null, null, "id");
		while (cursor.moveToNext()) {
			cityset.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		}
		cursor.close();
		db1.close();
		list.setAdapter(new ProvincesAdapter(this, cityset));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position indexes cityset directly, because the adapter was built on the same
				// list with no header rows.
				data.putExtra("7", cityset.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}

/*
 * Province picker: the city database is copied out through OtherUtil, every "name" in its
 * "provinces" table is read into a list, and ProvincesAdapter shows that list. A tap opens
 * SetCityActivity with the tapped row's position. When that screen returns, the chosen city and
 * the tapped province name are packed into one result and this screen finishes, so the caller gets
 * both together.
 */
package com.talsarel.personreadbean;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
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
 * 
 * 判断城市都用到了数据库
 * 
 */

@TargetApi(11)
public class SetProvinceActivity extends BaseActivity {
	private TextView titleTv;
	private ImageButton backBt;
	private ListView list;
	/**
	 * Province names in cursor order; a row's position is also its index here.
	 */
	private ArrayList<String> proset = new ArrayList<String>();
	private ProvincesAdapter myProviceAdapter;
	/**
	 * The tapped row position, kept until onActivityResult needs it to look up the province name.
	 */
	private int pro_id; // 省id
	protected static final int SET_CITY = 1;//城市 

	private File f;



	/**
	 * 选择省类
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provinces);
		if (savedInstanceState != null) {
			pro_id = savedInstanceState.getInt("pro_id");
			proset.addAll(savedInstanceState.getStringArrayList("proset"));
		}



		// initVar posts its work to a Handler, so it runs after onCreate returns and after
		// initView has already assigned list.
		initVar();

		initView();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pro_id", pro_id);
		outState.putStringArrayList("proset", proset);
	}

	private void initView() {
		list = (ListView) findViewById(R.id.provices_list);
		titleTv=(TextView)findViewById(R.id.title);
	backBt=(ImageButton)findViewById(R.id.back_bt);

	backBt.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			SetProvinceActivity.this.finish();
		}
		

	});

	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The row position is sent under extra "6", not a database key; for example, tapping
			// the third row sends 2.
			pro_id=position;
			
			Intent to = new Intent(SetProvinceActivity.this,
					SetCityActivity.class);
			to.putExtra("6", pro_id);
			startActivityForResult(to, SET_CITY);
		}
	});
		
	titleTv.setText(getResources().getString(R.string.select_provice));
	}

	private void initVar() {
		Handler mHandler=new Handler();
		mHandler.post(new Runnable(){	
			@Override
			public void run() {
				// The query passes no selection, so every province row is read; cursor and
				// database are closed only after the adapter is attached.
				f = OtherUtil.copyCityDatabaseToSd(getApplicationContext());
				SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(f, null);

				Cursor cursor = db1.query("provinces", null, null, null,
						null, null, null);

				proset.clear();

				while (cursor.moveToNext()) {
					String pro=cursor.getString(cursor.getColumnIndexOrThrow("name"));
					proset.add(pro);
				}

			myProviceAdapter = new ProvincesAdapter(
					SetProvinceActivity.this, proset);
			list.setAdapter(myProviceAdapter);
				cursor.close();
				db1.close();
			}
			
		});
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 



		switch (requestCode) {
		case SET_CITY:// 城市

			// city stays empty when the city screen returns no Intent, and the province result is
			// still delivered.
			String city = "";
			if (data != null) {
				city = data.getStringExtra("7");

			}
			Intent backData = new Intent();

			// proset is filled before the adapter exists and is restored with pro_id after
			// recreation, so any tappable row has a matching entry.
			String province = proset.get(pro_id);

			backData.putExtra("4", city);
			backData.putExtra("5", province);
			// Result code 0 carries the city under "4" and the province under "5"; finishing here
			// returns straight to the caller.
			SetProvinceActivity.this.setResult(0x000, backData);
			SetProvinceActivity.this.finish();

			
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

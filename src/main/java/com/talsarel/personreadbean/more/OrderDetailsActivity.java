/*
 * Shows one order's full details, taken from the GrowOrderInfo that the order list passes as the
 * serializable extra "0". Creation and delivery times are formatted as yyyy-MM-dd HH:mm. The
 * delivery note line adds the remark before the order number only when a remark is present.
 */
package com.talsarel.personreadbean.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.GrowOrderInfo;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderDetailsActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private ImageButton m_back;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.title_bg)
	private RelativeLayout m_title_bg;
	@ViewInject(R.id.orderState)
	private TextView m_orderState;
	@ViewInject(R.id.cover)
	private ImageView m_cover;
	@ViewInject(R.id.term_name)
	private TextView m_term_name;
	
	@ViewInject(R.id.growName)
	private TextView m_growName;
	@ViewInject(R.id.orderNum)
	private TextView m_orderNum;
	@ViewInject(R.id.orderDate)
	private TextView m_orderDate;
	@ViewInject(R.id.deliver_goods)
	private TextView m_deliver_goods;//发货时间
	@ViewInject(R.id.deliver_goods_dec)
	private TextView m_deliver_goods_dec;
	private GrowOrderInfo growOrderInfo;
	@ViewInject(R.id.topRelative)
	private RelativeLayout m_topRelative;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		ViewUtils.inject(this);
		// The extra key "0" matches the one OrderActivity puts. Every field shown below is read
		// from this object.
		growOrderInfo=(GrowOrderInfo) getIntent().getSerializableExtra("0");
		String m_deliver_time=PreferencesHelper.toSimpleDateFormatString(growOrderInfo.getDelivery_time(),"yyyy-MM-dd HH:mm");
		m_deliver_goods.setText("发货时间:"+m_deliver_time);
		ImageLoaderUtils.displayNetImage(growOrderInfo.getCover_url(), m_cover,new AnimateFirstDisplayListener());
		String delivery_remark=growOrderInfo.getDelivery_remark();
		// An empty or null remark drops the remark part. For example, a remark of "" yields only
		// the order-number label followed by the order number.
		if(!TextUtils.isEmpty(delivery_remark)){
			m_deliver_goods_dec.setText("发货备注:"+growOrderInfo.getDelivery_remark()+" 单号:"+growOrderInfo.getOrder_no());
		}else{
			m_deliver_goods_dec.setText("单号:"+growOrderInfo.getOrder_no());
		}
		m_orderState.setText(growOrderInfo.getStatus_name());
		m_term_name.setText(growOrderInfo.getProduct_name());
		m_growName.setText(growOrderInfo.getProduct_type_name());
		String time=PreferencesHelper.toSimpleDateFormatString(growOrderInfo.getCreate_time(),"yyyy-MM-dd HH:mm");
		m_orderDate.setText("下单时间:"+time);
		m_orderNum.setText("订单号:"+growOrderInfo.getOrder_no());
		m_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		
	

	}
}

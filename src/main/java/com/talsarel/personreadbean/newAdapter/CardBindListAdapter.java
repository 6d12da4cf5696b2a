/*
 * Binds a list of PeoplerBindAttend card records into card-shaped rows. Each row shows the card
 * number, the date it was created, a guardian line and an avatar. Avatar and card sizes come from
 * the display size at construction. Two row buttons (release binding, and report or undo loss) are
 * passed to a host-supplied BindOperateOnItemClickListener. Tapping the avatar opens
 * BindCardActivity for a result. Rows are recycled through a view holder, and click listeners are
 * reattached on every bind.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.baby.BindCardActivity;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.attend.PeoplerBindAttend;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class CardBindListAdapter extends BaseAdapter {

	private final Context mContext;
	// 数据集合
	private List<PeoplerBindAttend> list;

	/**
	 * Display size from OtherUtil. Only the first element is used, to size the avatar and the
	 * card.
	 */
	private int[] size;
	// 头像大小
	private int thumbnailWidth;
	private int thumbnailHeight;

	private User mUser;
	private BindOperateOnItemClickListener listenter;
	/**
	 * Read once from the stored user when the adapter is built, so every row's guardian line uses
	 * the same name.
	 */
	private String mName;

	public CardBindListAdapter(Context _Context,
			BindOperateOnItemClickListener listenter,
			List<PeoplerBindAttend> list) {
		this.mContext = _Context;
		this.list = list;
		// 获得屏幕尺寸
		size = OtherUtil.getDisplay(_Context);
		// 头像大小
		thumbnailWidth = size[0] / 8;
		thumbnailHeight = thumbnailWidth;
		mUser = UserUtil.mUser;
		this.listenter = listenter;
		// 获得用户信息
		User user = UserUtil.getUser(_Context);
		mName = user.getUname();

	}

	/**
	 * Implemented by the host to act on the two row buttons. Each call carries the card id and row
	 * position so the host can update that entry.
	 */
	public interface BindOperateOnItemClickListener {

		public abstract void onItemLossClickEvent(String cardID,
				String textReason, int position);

		public abstract void onItemCancelClickEvent(String cardID, int position);

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? 0 : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	public  List<PeoplerBindAttend> getList() {
		return list;
	}

	public void setList(List<PeoplerBindAttend> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PeoplerBindAttend peoplerBindAttend = list.get(position);
		peoplerBindAttend.getStatus();
		Hodler hodler;
		if (convertView == null) {
			convertView = (LayoutInflater.from(mContext)).inflate(
					R.layout.card_bind_detail, null);
			hodler = new Hodler();
			// holder_face
			hodler.holder_face = (CircleImageView) convertView
					.findViewById(R.id.faceImg);
			// 卡号
			hodler.card_no = (TextView) convertView.findViewById(R.id.card_num);
			// 时间
			hodler.create_time = (TextView) convertView
					.findViewById(R.id.holder_rq);
			// holder_name
			hodler.holder_name = (TextView) convertView.findViewById(R.id.holder_name);
			// release_bind
			hodler.release_bind = (TextView) convertView
					.findViewById(R.id.release_bound);
			hodler.loss_bind = (TextView) convertView.findViewById(R.id.loss_bound);
			// cardRelativeLayout
			hodler.cardRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.first_basic);
			// infoRelativeLayout
			hodler.infoRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relat);
			// 设置info的高度
			hodler.infoRelativeLayout.getLayoutParams().height = (thumbnailHeight + 30);
			hodler.cardRelativeLayout.getLayoutParams().height = (int) ((size[0] - 40) / 1.5);
			convertView.setTag(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// 设置数据
		final String cardId = peoplerBindAttend.getCard_id();
		if (peoplerBindAttend != null) {
			hodler.card_no.setText("卡号:" + peoplerBindAttend.getCard_no());
			// Appending "000" turns a seconds value into milliseconds, e.g. "123" becomes
			// "123000", before it is formatted as yyyy/MM/dd.
			String newDate = OtherUtil.timerStampToDate(peoplerBindAttend.getCreate_time()
					+ "000", "yyyy/MM/dd");
			// 监护人
			hodler.holder_name.setText(mName + "的" + peoplerBindAttend.getHolder_rel());
			// 状态
			String status_name = "";
			hodler.create_time.setText(newDate + " "  +status_name);
		}
		
		String uri = peoplerBindAttend.getHolder_face();
		// Values containing "http" are kept as absolute URLs. Other non-empty values are treated
		// as relative paths and prefixed with the fixed static host. Null or empty values skip
		// loading and show the s5_small placeholder.
		if(uri!=null&&!"".equals(uri)&&uri.indexOf("http")>-1){
			uri = peoplerBindAttend.getHolder_face();
		}else if(uri!=null&&!"".equals(uri)&&uri.indexOf("http")==-1){
			uri = "http://static.kidsapp.example/" + uri;
		}
		
		hodler.holder_face.setTag(uri);
		hodler.holder_face.getLayoutParams().width = thumbnailWidth;
		hodler.holder_face.getLayoutParams().height = thumbnailHeight;
		if(uri!=null&&!"".equals(uri)){
			ImageLoaderUtils.displayImage(uri, hodler.holder_face,
					new AnimateFirstDisplayListener());
		}else{
			hodler.holder_face.setImageResource(R.drawable.s5_small);
		}
		
		// Listeners are reattached on every bind so a recycled row reports the current card id and
		// position.
		hodler.release_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferencesHelper.startAlphaAnimIn(v);
				listenter.onItemCancelClickEvent(cardId, position);
			}
		});

		// 挂失 / 解除挂失
		hodler.loss_bind.setText("2".equals(peoplerBindAttend.getStatus()) ? "解除挂失" : "挂失");
		hodler.loss_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listenter.onItemLossClickEvent(cardId, peoplerBindAttend.getStatus(), position);
			}
		});

		hodler.holder_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens BindCardActivity with the row's record under "update_cardlis" and request
				// code 101. The record must be Serializable and the context an Activity, or the
				// casts throw.
				Intent i = new Intent(mContext, BindCardActivity.class);
				i.putExtra("update_cardlis", (Serializable) list.get(position));
				((Activity) mContext).startActivityForResult(i, 101);

			}
		});

		return convertView;
	}

	private class Hodler {
		private RelativeLayout cardRelativeLayout;
		private RelativeLayout infoRelativeLayout;
		private CircleImageView holder_face;
		private TextView card_no;
		private TextView create_time;
		private TextView holder_name;
		private TextView release_bind;
		private TextView loss_bind;
	}

}

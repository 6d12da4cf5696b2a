/*
 * Fills item_grow_book rows from a list of ThemeGrowCreateRecord, one record per row. For each row
 * getView sets the term, template name and counts, and loads a cover from a static host. It wires
 * a print button that either shows the record's tip in a dialog or opens MyWebViewActivity with an
 * order URL built from the current user. A click on the row opens GrowBookPhotoBrowser with the
 * record's album pages flattened into one list. Row image sizes come from the screen width, worked
 * out once in the constructor.
 */
package com.talsarel.personreadbean.index.grow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.personreadbean.MyWebViewActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.pojo.grow.GrowCreateRecord;
import com.talsarel.personreadbean.common.pojo.grow.GrowListRecord;
import com.talsarel.personreadbean.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.personreadbean.common.util.OtherUtil;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MaterialDialog;
import com.talsarel.personreadbean.index.grow.GrowBookPhotoBrowser;
import com.talsarel.personreadbean.index.grow.WebCreateGrowBookActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GrowBookV3ListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ThemeGrowCreateRecord> growlist;
	private int tempWidth=0;
	private int tempHeight=0;
	private GrowBookListCreate growBookCreate;
	private int[] size;
	private int growWidth;
	private int growHeight;
	private LinearLayout.LayoutParams lp;
	public interface GrowBookListCreate{
		public void createGrowBookList(ThemeGrowCreateRecord textureRecord);
	}
	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged().
	 */
	public GrowBookV3ListAdapter(Context context,GrowBookListCreate growBookCreate,List<ThemeGrowCreateRecord> growlist) {
		this.mContext=context;
		this.growlist=growlist;
		this.growBookCreate=growBookCreate;
		size=OtherUtil.getDisplay(mContext);
		// Width is a fifth of the screen plus 10 px, and height is width/5*8 with the integer
		// division done first. On a 1080 px screen that gives 1080/5+10 = 226 and 226/5*8 = 45*8 =
		// 360.
		tempWidth=UIUtil.getScreenWidth(context)/5+10;
		tempHeight=tempWidth/5*8;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		try{
			ViewHolder holder;
			// A new row inflates the layout and caches its child views in a ViewHolder stored as
			// the tag, while a recycled row reads that holder back. Every per-row value below must
			// therefore be set on both paths.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_grow_book, null);
				holder.grow_name = (TextView) convertView.findViewById(R.id.grow_name);
				holder.rel_main=(RelativeLayout) convertView.findViewById(R.id.main);
				holder.print_flag_tv = (TextView) convertView.findViewById(R.id.print_flag_tv);
				holder.grow_book_mb=(TextView) convertView.findViewById(R.id.grow_book_mb);
				holder.grow_book_descp=(TextView) convertView.findViewById(R.id.grow_book_descp);
				holder.grow_book_teacher_descp=(TextView) convertView.findViewById(R.id.grow_book_teacher_descp);
				holder.grow_left_bg=(ImageView) convertView.findViewById(R.id.grow_left_bg);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.btn_print=(LinearLayout) convertView
						.findViewById(R.id.btn_print);
				holder.imageCreate = (ImageView) convertView
						.findViewById(R.id.imageCreate);
				holder.grow_layout=(LinearLayout) convertView.findViewById(R.id.grow_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			// Padding is added to the derived sizes. For example, the cover becomes 226+30 = 256
			// wide and 360+16 = 376 high, and the left background becomes 360+110 = 470 high.
			holder.imageView.getLayoutParams().width=tempWidth+30;
			holder.imageView.getLayoutParams().height=tempHeight+16;
			holder.grow_left_bg.getLayoutParams().height=tempHeight+110;
			
			final ThemeGrowCreateRecord item = growlist.get(position);
			holder.grow_name.setText(item.getTerm());
			holder.grow_book_mb.setText(item.getTemplist_name());
			holder.grow_book_descp.setText("完成数/总页数 "+item.getFinish_num()+"/"+item.getTotal_num());
			String finishNum = item.getFinish_num();
			String allNum = item.getTotal_num();
			int iAllNum=0, iFinishNum=0;
			String cTime=item.getUpdate_time();
			// Appending "000" multiplies the timestamp string by 1000, so "1500000000" becomes
			// 1500000000000 ms. A non-numeric value throws, and the outer catch then ends binding
			// for this row.
			if(cTime!=null && !"".equals(cTime)){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				sdf.format(new Date(Long.parseLong(cTime+"000")));
			}
			// A null or empty count stays 0, while non-numeric text throws into the same outer
			// catch.
			if (allNum != null && !"".equals(allNum)) {
				iAllNum = Integer.parseInt(allNum);
			}
			if (finishNum != null && !"".equals(finishNum)) {
				iFinishNum = Integer.parseInt(finishNum);
			}
			final String print_flag=item.getPrint_flag();
			final String print_tip = item.getPrint_tip();
			// Only the exact string "0" shows the flag label; null or any other value hides it.
			if("0".equals(print_flag)){
				holder.print_flag_tv.setVisibility(View.VISIBLE);
			}else{
				holder.print_flag_tv.setVisibility(View.GONE);
			}
			holder.btn_print.setVisibility(View.VISIBLE);
			// This listener runs later, on click, outside getView's try, so exceptions thrown in
			// it are not caught there.
			holder.btn_print.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if("0".equals(print_flag)){
						showPrintAttention(print_tip);
					}else{
						// Without a logged-in user no query is appended, and the web view opens
						// the URL ending in "?".
						String orderUri = "http://mall.app-vendor.example/moblie/member/printTy?";
						
						String grow_id = item.getGrow_id();
						User mUser=UserUtil.getmUser();
						if(mUser!=null){
							String mid = mUser.getMid();
							orderUri+="userid="+mUser.getUserid()+"&mid="+mid+"&grow_id="+grow_id;	
						}
						Intent h5Intent = new Intent(mContext, MyWebViewActivity.class);
				        h5Intent.putExtra("URL", orderUri);
				        h5Intent.putExtra("H5","h5");
				        mContext.startActivity(h5Intent);
					}
					
				}
			});
			// Finished at or above total picks grow_create. Counts of 10/10, 12/10 and 0/0 (from
			// missing counts) take this branch, while 3/10 takes the else branch.
			if(iFinishNum>=iAllNum){
				holder.imageCreate.setBackgroundResource(R.drawable.grow_create);
				holder.imageCreate.setVisibility(View.GONE);
				holder.imageCreate.setOnClickListener(new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View arg0) {
						User mUser=UserUtil.getmUser();
						String mid="";
						if(mUser!=null){
							mid = mUser.getMid();
						}
						
						// mid stays empty when no user is logged in, so "_m" is followed directly
						// by "_f1.htm".
						String createGrowBookWebUri = "http://wap.app-vendor.example/growbuy/a"+item.getGrow_id()+"_m"+mid+"_f1.htm";
						Intent intent = new Intent(mContext,WebCreateGrowBookActivity.class);
						intent.putExtra("createGrowBookWebUri", createGrowBookWebUri);
						mContext.startActivity(intent);
					}
				});
			}else{
				int i = iAllNum-iFinishNum;
				holder.imageCreate.setVisibility(View.GONE);
				holder.imageCreate.setBackgroundResource(R.drawable.grow_create_2);
				// The empty listener replaces any listener a recycled row got from the other
				// branch, so in this case a click does nothing.
				holder.imageCreate.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View arg0) {
					}
				});				
			}			
			
			String thumbPath = item.getCover_url();
			// One leading slash is removed before joining with the host, so "/cover/a.jpg" becomes
			// ".../cover/a.jpg" with no double slash. A null cover URL is concatenated as "null".
			if(null != item.getCover_url() && item.getCover_url().indexOf("/")==0) {
				thumbPath =item.getCover_url().substring(1);
			}
			String url = "http://static.app-vendor.example/" + thumbPath;	
			holder.imageView.setTag(url);
			ImageLoaderUtils.displayImage(url, holder.imageView, new AnimateFirstDisplayListener());
			
			// The page records of every album are appended in album order into one list. Albums
			// whose page list is null or empty are skipped.
			final List<GrowListRecord> albumList=item.getAlbum_list();
			final List<GrowCreateRecord> list=new ArrayList<GrowCreateRecord>();
			if(albumList!=null && albumList.size()>0){
				for(int i=0;i<albumList.size();i++){
					if(albumList.get(i).getList()!=null && albumList.get(i).getList().size()>0){
						list.addAll(albumList.get(i).getList());
					}
				}
			}
			final List<GrowCreateRecord> helperList=new ArrayList<GrowCreateRecord>();
			User mUser=UserUtil.getmUser();
			String mid="";
			if(mUser!=null){
				mid=mUser.getMid();
			}
			// The extras always include the record, index 0 and grow_id. The template id,
			// allow_parent flag, first page and full page list are added only when the flattened
			// list has pages.
			holder.rel_main.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					PreferencesHelper.startAlphaAnimIn(view);
					Intent intent = new Intent(mContext,GrowBookPhotoBrowser.class);
					intent.putExtra("themeGrowCreateRecord",item);
					intent.putExtra("index", 0);
					intent.putExtra("grow_id", item.getGrow_id());
					if(list!=null && list.size()>0){
						intent.putExtra("templist_id", list.get(0).getTemplate_id());
						String createFlag=list.get(0).getAllow_parent();
						intent.putExtra("create_flag", createFlag);
						intent.putExtra("growCreateRecord", (Serializable)list.get(0));
						intent.putExtra("all_grow_book_info", (Serializable)list);
					}
					mContext.startActivity(intent);		
				
				}
			
			});
			if(list!=null && list.size()>0){			
				for(int i=0;i<list.size();i++){
					// Only pages whose allow_parent is exactly "1" count toward helpCount.
					if("1".equals(list.get(i).getAllow_parent())){
						helperList.add(list.get(i));
					}
				}	
				int helpCount = helperList.size();
				String teacher_desc="";
				if(helpCount>0){
					// Html.fromHtml renders the font tag, so with 3 such pages the sentence shows
					// the 3 in color #ec3851.
					teacher_desc = "老师开放了"+"<font color='#ec3851'>"+helpCount+"</font>页给您制作";
				}else{
					teacher_desc="老师暂时没有开放模板给您制作";
				}
				holder.grow_book_teacher_descp.setVisibility(View.GONE);
				holder.grow_book_teacher_descp.setText(Html.fromHtml(teacher_desc));
			}
			
			if(helperList!=null && helperList.size()>0){
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	//弹出提示
	public void showPrintAttention(String print_tip) {
		// Appending a null String to a StringBuffer writes "null", so a missing tip shows that
		// word. The dialog's single button dismisses it.
		StringBuffer sb = new StringBuffer();
		sb.append(print_tip);
		sb.append("");
		String printContent = sb.toString();
		final MaterialDialog materialDialog = new MaterialDialog(mContext);
		materialDialog.setTitle("使用提示:")
				.setMessage(printContent)
				.setPositiveButton("知道了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
					}
				}).show();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// A null or empty list gives null, but an out-of-range position on a non-empty list still
		// throws.
		if (growlist != null && growlist.size() > 0) {
			return growlist.get(position);
		}else{
			return null;
		}
	}
	
	@Override
	public int getCount() {
		if (growlist != null){
			return growlist.size();
		}else{
			return 0;
		}
	}
	
	public List<ThemeGrowCreateRecord> getGrowlist() {
		return growlist;
	}
		/**
		 * Only swaps the reference; the caller must call notifyDataSetChanged for the view to
		 * redraw.
		 */
		public void setGrowlist(List<ThemeGrowCreateRecord> growlist) {
		this.growlist = growlist;
	}
	
	private class ViewHolder {
		private ImageView imageView;
		private ImageView imageCreate;
		private TextView change_time;
		private TextView grow_name;
		private RelativeLayout rel_main;
		private TextView print_flag_tv;
		//蒙版
		private TextView grow_book_mb;
		private TextView grow_book_descp;
		private TextView grow_book_teacher_descp;
		private ImageView grow_left_bg;
		private LinearLayout grow_layout;
		//打印
		private LinearLayout btn_print;
	}
	
}

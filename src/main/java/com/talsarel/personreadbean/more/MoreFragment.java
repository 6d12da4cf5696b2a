/*
 * Fragment for the "more" tab. onCreateView inflates the layout and binds fields and click
 * handlers. onResume reloads the current user from UserUtil each time the tab is shown, so name
 * and face reflect changes made on other screens. The click handlers open one activity each; baby
 * info goes through the host activity so that activity receives its result.
 */
package com.talsarel.personreadbean.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.User;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 更多：宝宝头像、名字，以及消息、家人、修改密码、关于、学校信息、意见反馈的入口
 */
public class MoreFragment extends Fragment {
	@ViewInject(R.id.face_img)
	private RoundImageView m_faceImg;//图像
	@ViewInject(R.id.baby_name_tv)
	private TextView m_babyNameTv;//宝宝名字

	/**
	 * Reloaded in every onResume; null when UserUtil has no user.
	 */
	private User user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more, container, false);
		// Binds the @ViewInject fields and @OnClick handlers to this view; onResume depends on the
		// fields being set.
		ViewUtils.inject(this, v);
		return v;
	}

	/**
	 * Lets other code reach the face view; it is null until onCreateView has run.
	 */
	public RoundImageView getM_faceImg() {
		return m_faceImg;
	}

	@Override
	public void onResume() {
		super.onResume();
		user = UserUtil.getmUser();
		// With no user nothing is updated, and the views keep their previous contents.
		if (user != null) {
			m_babyNameTv.setText(user.getUname());
			//加载图像
			PreferencesHelper.displayImage(m_faceImg, user.getFace(), getActivity(), 4, false);
		}
	}

	//宝宝资料，返回234时由MainActivity刷新各处头像
	@OnClick(R.id.face_img)
	public void babyInfo(View v) {
		Intent to = new Intent(getActivity(), BabyInfoActivity.class);
		// Started from the activity, not the fragment, so request code 123 reaches the activity's
		// onActivityResult unchanged.
		getActivity().startActivityForResult(to, 123);
	}

	//我的消息
	@OnClick(R.id.message_lay)
	public void message(View v) {
		startActivity(new Intent(getActivity(), MessageActivity.class));
	}

	//我的家人
	@OnClick(R.id.my_family_lay)
	public void myFamily(View v) {
		startActivity(new Intent(getActivity(), MyFamilyActivity.class));
	}

	//修改密码
	@OnClick(R.id.modify_passwd_lay)
	public void modifyPasswd(View v) {
		startActivity(new Intent(getActivity(), ModifyPasswdActivity.class));
	}

	//关于我们
	@OnClick(R.id.about_lay)
	public void about(View v) {
		startActivity(new Intent(getActivity(), AboutActivity.class));
	}

	//学校信息
	@OnClick(R.id.school_info_lay)
	public void schoolInfo(View v) {
		startActivity(new Intent(getActivity(), SchoolInfoActivity.class));
	}

	//意见反馈
	@OnClick(R.id.suggest_lay)
	public void suggest(View v) {
		startActivity(new Intent(getActivity(), SuggestActivity.class));
	}
}

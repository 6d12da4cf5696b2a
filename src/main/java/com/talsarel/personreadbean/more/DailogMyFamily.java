/*
 * Shows a centered dialog for viewing or editing one family member's name label, phone number and
 * photo, and forwards every save or navigation request to a FamilyListener. The constructor
 * inflates and binds the layout and wires the clicks. setData then stores the member, the listener
 * and the WhichState mode, and calls bindView, which switches the views between a read-only number
 * and an entry field. onClick reads the views, updates the shared FamilyMemberInfo and passes it
 * to the listener with a "0" or "1" flag. setData must run before the user can click, because most
 * click cases dereference the member and listener it stores.
 */
package com.talsarel.personreadbean.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.pojo.FamilyMemberInfo;
import com.talsarel.personreadbean.common.util.EditWather;
import com.talsarel.personreadbean.common.util.PreferencesHelper;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

//更改 修改个人信息的dialog



public class DailogMyFamily extends Dialog implements View.OnClickListener {
    //头像，删除红点，昵称，关系，手机号，完成，替孩子动态，替他动态
    @ViewInject(R.id.colose)
    private ImageView m_colose;
    /**
     * Exposed publicly and also handed to uploadFace, so the host can put the newly chosen photo
     * into it.
     */
    @ViewInject(R.id.face)
    public RoundImageView m_face;
    @ViewInject(R.id.guanxi)
    public TextView m_guanxi;
    @ViewInject(R.id.info_bg)
    private LinearLayout m_info_bg;
    @ViewInject(R.id.xiuGaiBtn)
    private ImageView m_xiuGaiBtn;
    @ViewInject(R.id.changeGuanxiTv)
    private TextView m_changeGuanxiTv;
    @ViewInject(R.id.phoneNum)
    private TextView m_phoneNum;
    /**
     * Handed, together with m_guanxi, to toPhoneBook so the host can fill both from a contact; the
     * finish case reads the number from here.
     */
    @ViewInject(R.id.phoneEdit)
    public EditText m_phoneEdit;
    @ViewInject(R.id.numError)
    private TextView m_callPhone;
    @ViewInject(R.id.finish)
    private TextView m_finish;
    @ViewInject(R.id.toBabyDynamic)
    private TextView m_toBabyDynamic;
    @ViewInject(R.id.toBabyDynamic1)
    private TextView LinearToBabyDynamic1;
    @ViewInject(R.id.phoneNumImg)
    private ImageView m_phoneNumImg;
    /**
     * Held by reference, so the finish and xiuGaiBtn cases write the new mobile and name into the
     * caller's own object before handing it to the listener.
     */
    private FamilyMemberInfo familyMemberInfo;
    //1表示点击的孩子，2表示点击的亲戚，3表示点击新建亲戚
    public int WhichState;
    private String MobileNum;
    @ViewInject(R.id.editInfoLinearLayout)
    private LinearLayout m_editInfoLinearLayout;
    private String guanxi;
    @ViewInject(R.id.changeGuanXiEdit)
    public EditText m_changeGuanXiEdit;

    public RoundImageView getM_face() {
        return m_face;
    }

    public void setM_face(RoundImageView m_face) {
        this.m_face = m_face;
    }

    public int getWhichState() {
        return WhichState;
    }

    public void setWhichState(int whichState) {
        WhichState = whichState;
    }

    private MyFamilyActivity mActivity;

    public EditText getM_changeGuanXiEdit() {
        return m_changeGuanXiEdit;
    }

    public void setM_changeGuanXiEdit(EditText m_changeGuanXiEdit) {
        this.m_changeGuanXiEdit = m_changeGuanXiEdit;
    }

    public EditText getM_phoneEdit() {
        return m_phoneEdit;
    }

    public TextView getM_guanxi() {
        return m_guanxi;
    }

    /**
     * Only swaps the stored member; the views keep showing the old one until bindView is called
     * again.
     */
    public void setInfo(FamilyMemberInfo familyMemberInfo) {
        this.familyMemberInfo = familyMemberInfo;
    }


    private Boolean isChange = false;
    private FamilyListener familyListener;

    /**
     * The context must be a MyFamilyActivity, since it is cast to one; layout, injection and click
     * wiring all happen here, before any data is set.
     */
    public DailogMyFamily(Context context, int theme) {
        super(context, theme);
        this.context = context;
        mActivity = (MyFamilyActivity) context;
        initView(context);
    }

    private Context context;

    private void initView(Context context) {
        Window dialogWindow = this.getWindow();
        // 设置Window对象的位置
        dialogWindow.setGravity(Gravity.CENTER);
        // 定义该Dialog显示的布局
        View rooView = LayoutInflater.from(context).inflate(R.layout.dialog_my_family, null);
        // Injection has to come before clickListner, which dereferences the injected fields.
        ViewUtils.inject(this, rooView);
        this.setContentView(rooView);

        // 获取Window对象的LayoutParams
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is the screen width less a tenth: 1080 px gives 1080 - 108 = 972, and because
        // integer division drops the remainder, 1085 gives 1085 - 108 = 977.
        lp.width = UIUtil.getScreenWidth(context) - UIUtil.getScreenWidth(context) / 10;
        getWindow().setAttributes(lp);

        // 点击Dialog外围的时候，关闭Dialog
        setCanceledOnTouchOutside(true);
        // setOnClickListener makes a view clickable, so the setClickable(false) that bindView
        // applies to m_phoneNumImg only holds because bindView runs later, from setData.
        clickListner();

    }

    /**
     * 给Dialog设置数据
     */
    public void setData(FamilyMemberInfo familyMemberInfo, FamilyListener listener, int WhichState) {
        // bindView reads the member and the mode, so these assignments must come before it.
        this.familyListener = listener;
        this.familyMemberInfo = familyMemberInfo;
        this.WhichState = WhichState;
        bindView();
    }

    /**
     * 绑定Information到Dialog上
     */
    public void bindView() {
        //如果点击的是孩子或者亲戚
        if (WhichState == 1 || WhichState == 2) {
            //设名字
            m_guanxi.setVisibility(View.VISIBLE);
            // For modes 1 and 2 the label shows the stored name; any other mode takes the
            // new-entry branch below.
            m_guanxi.setText(familyMemberInfo.getName());
            // A null or empty face path gets the bundled default picture; otherwise the helper
            // loads the path appended to a fixed base address.
            if (familyMemberInfo.getFace() != null && !familyMemberInfo.getFace().equals("")) {
                //让头像下载下来
                PreferencesHelper.displayImage(m_face, "http://static.example/" + familyMemberInfo.getFace(), context, 5, false);

            } else {
                m_face.setImageResource(R.drawable.w17);
            }
            //如何手机号码不存在，那么显示手机号填写框
            if (familyMemberInfo.getMobile() != null && !familyMemberInfo.getMobile().equals("")) {
                // A known number switches to read-only display: the number is shown, the entry
                // field and finish are hidden, the dynamic link is shown and the phone-book button
                // is disabled.
                m_callPhone.setVisibility(View.VISIBLE);
                m_phoneNum.setVisibility(View.VISIBLE);
                m_phoneNum.setText(familyMemberInfo.getMobile());
                m_phoneEdit.setVisibility(View.GONE);
                m_finish.setVisibility(View.GONE);
                m_toBabyDynamic.setVisibility(View.VISIBLE);
                m_phoneNumImg.setClickable(false);
                m_phoneNum.setText(familyMemberInfo.getMobile());
            } else {
                // With no number the dialog asks for one, clearing any text left from an earlier
                // member, since the same dialog instance can be rebound through setData.
                m_callPhone.setVisibility(View.GONE);
                m_phoneNum.setVisibility(View.GONE);
                m_phoneEdit.setVisibility(View.VISIBLE);
                m_phoneEdit.setText("");
                m_phoneEdit.setHint("填写手机号码");
                m_finish.setVisibility(View.VISIBLE);
                m_toBabyDynamic.setVisibility(View.GONE);
                m_phoneNumImg.setClickable(true);
            }
            //点击的是亲戚
            if (WhichState == 2) {
                // Mode 2 lets the user edit the label by tapping m_changeGuanxiTv; the edit field
                // and confirm button start hidden.
                m_editInfoLinearLayout.setVisibility(View.VISIBLE);
                m_changeGuanxiTv.setVisibility(View.VISIBLE);
                m_changeGuanXiEdit.setVisibility(View.GONE);
                m_xiuGaiBtn.setVisibility(View.GONE);
            } else {
                // Mode 1 hides the label editor entirely, so that member's name cannot be changed
                // here.
                m_editInfoLinearLayout.setVisibility(View.GONE);
                m_changeGuanxiTv.setVisibility(View.GONE);

            }

        } else {
            // New-entry mode shows number entry, the finish button and the label edit field at
            // once, and hides the read-only label, which is what lets finish pick up the typed
            // label.
            m_phoneNumImg.setClickable(true);
            m_callPhone.setVisibility(View.GONE);
            m_phoneNum.setVisibility(View.GONE);
            m_phoneEdit.setVisibility(View.VISIBLE);
            m_editInfoLinearLayout.setVisibility(View.VISIBLE);

            m_finish.setVisibility(View.VISIBLE);
            m_toBabyDynamic.setVisibility(View.GONE);
            m_toBabyDynamic.setVisibility(View.GONE);
            m_changeGuanXiEdit.setVisibility(View.VISIBLE);
            m_changeGuanXiEdit.setVisibility(View.VISIBLE);
            m_xiuGaiBtn.setVisibility(View.VISIBLE);
            m_changeGuanxiTv.setVisibility(View.GONE);
            m_guanxi.setVisibility(View.GONE);
        }


    }

    private void clickListner() {
        m_colose.setOnClickListener(this);
        m_finish.setOnClickListener(this);
        m_toBabyDynamic.setOnClickListener(this);
        m_xiuGaiBtn.setOnClickListener(this);
        m_changeGuanxiTv.setOnClickListener(this);
        m_phoneNumImg.setOnClickListener(this);
        m_xiuGaiBtn.setOnClickListener(this);
        m_callPhone.setOnClickListener(this);
        m_face.setOnClickListener(this);
        LinearToBabyDynamic1.setOnClickListener(this);
        // The EditWather is attached once here rather than in bindView, so rebinding does not
        // stack watchers on the field.
        m_changeGuanXiEdit.addTextChangedListener(new EditWather(m_changeGuanXiEdit));
    }

    @Override
    public void onClick(View v) {
        // Every click first runs the helper's animation on the tapped view.
        PreferencesHelper.startAlphaAnimIn(v);
        switch (v.getId()) {
            //点击完成，先判断输入的手机号是否正确，如果正确那么告诉activity将其上传
            case R.id.finish:
                String phoneEditNum = m_phoneEdit.getText().toString();
                // An empty number only triggers a prompt; nothing is sent.
                if (phoneEditNum.equals("")) {
                    Toast.makeText(context, "请填写号码", Toast.LENGTH_LONG).show();
                } else if (PreferencesHelper.checkPhoneNum(phoneEditNum)) {
                    String guanXi = m_guanxi.getText().toString();
                    String type;
                    // New-entry mode always sends type "0". The typed label wins over m_guanxi
                    // only while the edit field is on screen and not empty: if the field shows
                    // "Aunt" the label is "Aunt", and if xiuGaiBtn has already hidden the field,
                    // m_guanxi's text, which xiuGaiBtn set, is used.
                    if (WhichState == 3) {
                        type = "0";
                        if (m_changeGuanXiEdit.isShown()) {
                            guanXi = m_changeGuanXiEdit.getText().toString();
                            if (guanXi.equals("")) {
                                guanXi = m_guanxi.getText().toString();
                            }

                        }

                    } else {
                        // Other modes send "1" when the member already carries a non-empty id and
                        // "0" otherwise, so the host can tell an update from a first save.
                        if (familyMemberInfo.getId() != null && !familyMemberInfo.getId().equals("")) {
                            type = "1";
                        } else {
                            type = "0";
                        }
                    }
                    String phoneNum = m_phoneEdit.getText().toString();
                    // The member object is updated before the callback, so the host receives it
                    // already holding the new number and label.
                    familyMemberInfo.setMobile(phoneNum);
                    familyMemberInfo.setName(guanXi);
                    familyListener.addFmailyMerber(phoneNum, guanXi, type, familyMemberInfo);
                } else {
                    Toast.makeText(context, "请填写11位号码的正确手机格式", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.face:
                // Photo upload uses the same "0"/"1" rule as finish and passes m_face, so the host
                // can display the result.
                if (WhichState == 3) {
                    familyListener.uploadFace(m_face, familyMemberInfo, "0");
                } else {
                    if (familyMemberInfo.getId() != null && !familyMemberInfo.getId().equals("")) {
                        familyListener.uploadFace(m_face, familyMemberInfo, "1");

                    } else {
                        familyListener.uploadFace(m_face, familyMemberInfo, "0");
                    }

                }


                break;
            //只可能为亲戚，或者新建亲戚，点击关系，输入框出现
            case R.id.changeGuanxiTv:
                // Entering edit mode pre-fills the field with the current label, so confirming
                // without typing keeps it.
                m_changeGuanXiEdit.setVisibility(View.VISIBLE);
                m_changeGuanXiEdit.setText(m_guanxi.getText().toString());
                m_changeGuanxiTv.setVisibility(View.GONE);
                m_xiuGaiBtn.setVisibility(View.VISIBLE);
                m_guanxi.setVisibility(View.GONE);
                break;
            case R.id.xiuGaiBtn:
                m_xiuGaiBtn.setVisibility(View.GONE);
                m_changeGuanxiTv.setVisibility(View.VISIBLE);
                m_changeGuanXiEdit.setVisibility(View.GONE);
                m_guanxi.setVisibility(View.VISIBLE);
                String guanXi = m_changeGuanXiEdit.getText().toString();
                // An emptied field falls back to the fixed default label rather than an empty
                // name.
                if (guanXi.equals("")) {
                    guanXi = "亲友";
                }
                // In new-entry mode the label only stays on screen until finish sends it; for an
                // existing member it is sent at once with type "1" and the mobile already stored
                // on the member.
                if (WhichState == 3) {
                    isChange = false;
                } else {
                    isChange = true;
                    String guanXi2 = guanXi;
                    familyMemberInfo.setName(guanXi2);
                    String phoneNum = familyMemberInfo.getMobile();

                    familyListener.addFmailyMerber(phoneNum, guanXi2, "1", familyMemberInfo);


                }
                m_guanxi.setText(guanXi);
                break;
            //先判断此人是否有id，如果有id那么去替孩子，没id告诉他前去完善信息
            case R.id.toBabyDynamic1:
            case R.id.toBabyDynamic:
                // Both dynamic links share this case and need a server id; the listener receives
                // the mobile, not the id.
                if (familyMemberInfo.getId() != null && !familyMemberInfo.getId().equals("")) {
                    familyListener.toBabyDynamic(familyMemberInfo.getMobile());
                } else {
                    Toast.makeText(context, "完善亲友信息才能进入哦！！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.phoneNumImg:
                // The host receives the views themselves and fills them; nothing is saved until
                // finish is tapped.
                familyListener.toPhoneBook(m_phoneEdit, m_guanxi);
                break;
            case R.id.numError:
                // Tapping the number's error link returns to entry mode with an empty field, so a
                // replacement can be typed and saved with finish.
                m_phoneNumImg.setClickable(true);
                m_callPhone.setVisibility(View.GONE);
                m_phoneNum.setVisibility(View.GONE);
                m_phoneEdit.setVisibility(View.VISIBLE);
                m_phoneEdit.setText("");
                m_finish.setVisibility(View.VISIBLE);
                m_toBabyDynamic.setVisibility(View.GONE);
                break;
            case R.id.colose:
                this.dismiss();
                break;
        }

    }

    private void callTeacherTelDialog() {
        final String phoneNum = m_phoneNum.getText().toString();
        Dialog dialog = new AlertDialog.Builder(context).setTitle(m_guanxi.getText().toString() + ":" + phoneNum)
                .setMessage("是否确认拨打")
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                .parse("tel:" + phoneNum));
                        context.startActivity(intent);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();// 创建对话框
        dialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();// 显示对话框
    }
}

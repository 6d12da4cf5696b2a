/*
 * Lists teachers as avatar-and-name rows and keeps a multi-selection in selTeacherList, which the
 * caller passes in and which this adapter edits in place. Each bind reads the row's TeacherRo,
 * sizes the avatar, loads it from the static host prefix plus the face path, and shows the check
 * mark only when that teacher is already selected. Tapping either the name or the avatar toggles
 * membership, flips the check mark on that row, and passes the same list instance to the
 * TeacherSelOnItemClickListener. Membership tests rely on TeacherRo's equals through List.contains
 * and remove.
 */
package com.talsarel.personreadbean.newAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.imageLoad.AnimateFirstDisplayListener;
import com.talsarel.personreadbean.common.imageLoad.ImageLoaderUtils;
import com.talsarel.personreadbean.common.ro.TeacherRo;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherListAdapter extends BaseAdapter {

    /**
     * 选中的老师
     */
    private List<TeacherRo> selTeacherList = new ArrayList<>();
    private Context mContext;

    private List<TeacherRo> teacherList = new ArrayList<>();

    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * 监听
     */
    TeacherSelOnItemClickListener teacherSel;

    public TeacherListAdapter(Context _Context, TeacherSelOnItemClickListener teacherSel,List<TeacherRo> teacherList,List<TeacherRo> selTeacherList){
        this.mContext = _Context;
        // The context must be an Activity because of this cast. Avatars are square and take a
        // seventh of the screen width, e.g. 1080 / 7 = 154 px with integer division.
        this.thumbnailWidth = UIUtil.getScreenWidth((Activity)_Context)/7;
        this.thumbnailHeight = this.thumbnailWidth;
        // Both lists are stored by reference, so edits to the selection are visible to the caller
        // that supplied it.
        this.teacherList = teacherList;
        this.selTeacherList =selTeacherList;
        this.teacherSel = teacherSel;
    }

    @Override
    public int getCount() {
        return teacherList == null ? 0 : teacherList.size();
    }

    @Override
    public Object getItem(int position) {
        // The cast requires TeacherRo to be Serializable at run time; a null list returns the
        // boxed Integer 0.
        return teacherList == null ? 0 : (Serializable)teacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return teacherList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Hodler hodler;
        final TeacherRo teacherRo  = teacherList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_image, null);
            hodler = new Hodler();
            hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
            hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
            hodler.studentName = (TextView) convertView.findViewById(R.id.student_name);
            convertView.setTag(hodler);
        }
        else {
            hodler = (Hodler) convertView.getTag();
        }
        // The check mark is recomputed on every bind, since a recycled row may still carry the
        // mark of another teacher. INVISIBLE keeps the mark's layout space, so the row does not
        // shift when it is toggled.
        if(selTeacherList.contains(teacherRo)){
            hodler.btnConfirm.setVisibility(View.VISIBLE);
        }else {
            hodler.btnConfirm.setVisibility(View.INVISIBLE);
        }
        hodler.studentIcon.getLayoutParams().width = this.thumbnailWidth;
        hodler.studentIcon.getLayoutParams().height = this.thumbnailHeight;
        // The URL is also stored as the icon's tag before the round-image load starts.
        String uri = "http://static.kindergarten.example/" + teacherRo.getFace();
        hodler.studentIcon.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri,hodler.studentIcon,new AnimateFirstDisplayListener());
        hodler.studentName.setText(teacherRo.getTeacher_name());
        // Toggle: remove the teacher if already selected, otherwise add, then report the whole
        // selection. hodler and teacherRo are captured per bind, so the new listener always refers
        // to the current row's teacher.
        hodler.studentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selTeacherList.contains(teacherRo)){
                    selTeacherList.remove(teacherRo);
                    hodler.btnConfirm.setVisibility(View.INVISIBLE);
                }else {
                    selTeacherList.add(teacherRo);
                    hodler.btnConfirm.setVisibility(View.VISIBLE);
                }
                teacherSel.onItemTeacherSelClickEvent(selTeacherList);
            }
        });
        // Same toggle as the name, so tapping either element has an identical effect.
        hodler.studentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selTeacherList.contains(teacherRo)){
                    selTeacherList.remove(teacherRo);
                    hodler.btnConfirm.setVisibility(View.INVISIBLE);
                }else {
                    selTeacherList.add(teacherRo);
                    hodler.btnConfirm.setVisibility(View.VISIBLE);
                }
                teacherSel.onItemTeacherSelClickEvent(selTeacherList);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, kept as the row's tag.
     */
    private class Hodler{
        /**老师头像**/
        private RoundImageView studentIcon;
        /**老师姓名**/
        private TextView studentName;
        /**选中**/
        private ImageView btnConfirm;
    }

    public interface TeacherSelOnItemClickListener{
        /**
         * Receives the live selection list after every toggle, not a copy.
         */
        void onItemTeacherSelClickEvent(List<TeacherRo> selectedTeachers);
    }

    public List<TeacherRo> getSelTeacherList() {
        return selTeacherList;
    }

    public List<TeacherRo> getTeacherList() {
        return teacherList;
    }

    public void setSelTeacherList(List<TeacherRo> selTeacherList) {
        // Replaces the reference; check marks update on the next bind, e.g. after
        // notifyDataSetChanged.
        this.selTeacherList = selTeacherList;
    }

    public void setTeacherList(List<TeacherRo> teacherList) {
        this.teacherList = teacherList;
    }
}

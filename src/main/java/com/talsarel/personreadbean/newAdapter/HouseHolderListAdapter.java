/*
 * Shows students for multi-selection, each with a round avatar one seventh of the screen wide and
 * a name. selStudentList comes from the caller and is changed in place. Tapping a student's name
 * or icon adds the student to that list or removes them, shows or hides the check mark, and passes
 * the whole live list to the listener. Membership is tested with List.contains and remove, so it
 * depends on StudentRo equality. A recycled row's check mark is set again from selStudentList on
 * every bind.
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
import com.talsarel.personreadbean.common.ro.StudentRo;
import com.talsarel.personreadbean.common.util.UIUtil;
import com.talsarel.personreadbean.common.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseHolderListAdapter extends BaseAdapter {

    /**
     * The initial empty lists are replaced by the constructor's arguments; selStudentList must be
     * non-null, since getView calls contains on it.
     */
    private List<StudentRo> studentList = new ArrayList<StudentRo>();
    private List<StudentRo> selStudentList = new ArrayList<StudentRo>();
    private Context mContext;
    private int thumbnailWidth, thumbnailHeight;

    /**
     * Notified after every toggle; it must be non-null before any click.
     */
    HouseHolderSelOnItemClickListener houseHolderSel;


    public HouseHolderListAdapter(Context _Context, HouseHolderSelOnItemClickListener houseHolderSel, List<StudentRo> studentList, List<StudentRo> selStudentList) {
        this.mContext = _Context;
        // The context must be an Activity; on a 1080px screen, integer division gives 1080 / 7 =
        // 154px.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 7;
        thumbnailHeight = thumbnailWidth;
        this.studentList = studentList;
        this.selStudentList = selStudentList;
        this.houseHolderSel = houseHolderSel;
    }

    public interface HouseHolderSelOnItemClickListener {
        void onItemHouseHolderSelClickEvent(List<StudentRo> studentList);
    }

    @Override
    public int getCount() {
        return studentList == null ? 0 : studentList.size();
    }

    @Override
    public Object getItem(int position) {

        return studentList == null ? 0 : (Serializable) studentList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return studentList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Hodler hodler;

        // Final so that the click listeners below toggle this row's student, not the student of a
        // later position.
        final StudentRo student = studentList.get(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_holder_image, null);
            hodler = new Hodler();

            hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
            hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
            hodler.studentName = (TextView) convertView.findViewById(R.id.student_name);

            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }


        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // the mark toggles.
        if (selStudentList.contains(student)) {
            hodler.btnConfirm.setVisibility(View.VISIBLE);
        } else {
            hodler.btnConfirm.setVisibility(View.INVISIBLE);
        }


        // Square avatar: the height is also taken from the width, and thumbnailHeight is unused.
        hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
        hodler.studentIcon.getLayoutParams().height = thumbnailWidth;
        // The face is always given the static-host prefix; a null face becomes prefix + "null".
        String uri = "http://static.nursery-app.example/" + student.getFace();
        hodler.studentIcon.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri, hodler.studentIcon, new AnimateFirstDisplayListener());


        hodler.studentName.setText(student.getName());

        // The name and icon listeners do the same thing; both are replaced on each bind and
        // capture this bind's student and holder.
        hodler.studentName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selStudentList.contains(student)) {
                    // remove(Object) drops the first equal element; add runs only after contains
                    // returns false, so these clicks never create duplicates.
                    selStudentList.remove(student);
                    hodler.btnConfirm.setVisibility(View.INVISIBLE);
                } else {
                    selStudentList.add(student);
                    hodler.btnConfirm.setVisibility(View.VISIBLE);
                }
                // The live list itself is passed, not a copy, so the listener sees every later
                // change.
                houseHolderSel.onItemHouseHolderSelClickEvent(selStudentList);
            }
        });
        hodler.studentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selStudentList.contains(student)) {
                    selStudentList.remove(student);
                    hodler.btnConfirm.setVisibility(View.INVISIBLE);
                } else {
                    selStudentList.add(student);
                    hodler.btnConfirm.setVisibility(View.VISIBLE);
                }
                houseHolderSel.onItemHouseHolderSelClickEvent(selStudentList);
            }
        });
        return convertView;
    }


    public List<StudentRo> getStudentList() {
        return studentList;
    }

    /**
     * Returns the live selection list that clicks change in place.
     */
    public List<StudentRo> getSelStudentList() {
        return selStudentList;
    }

    public void setStudentList(List<StudentRo> studentList) {
        this.studentList = studentList;
    }

    /**
     * Replacing the selection does not refresh the check marks; call notifyDataSetChanged
     * afterwards.
     */
    public void setSelStudentList(List<StudentRo> selStudentList) {
        this.selStudentList = selStudentList;
    }

    private class Hodler {

        private RoundImageView studentIcon;
        private TextView studentName;
        private ImageView btnConfirm;

    }

}

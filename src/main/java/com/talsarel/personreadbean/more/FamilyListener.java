/*
 * Callback contract through which the family dialog hands user actions to its host, such as saving
 * a member, opening a dynamic page, filling from the phone book and uploading a photo.
 */
package com.talsarel.personreadbean.more;

import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.personreadbean.common.pojo.FamilyMemberInfo;
import com.talsarel.personreadbean.common.view.RoundImageView;

public interface FamilyListener {

     void addName(String name);

     void modifythePhone(String phoneNum);
     /**
      * change is "1" when the member already has a server id and "0" for a new entry.
      */
     void addFmailyMerber(String phoneNum,String guanxi,String change,FamilyMemberInfo familyMemberInfo);
     void toBabyDynamic(String mobile);
     void toPhoneBook(EditText editText, TextView editText1);

     void uploadFace(RoundImageView familyMemberPhoto, FamilyMemberInfo familyMemberInfo,String change);
}

/*
 * Switches fragments in one container in response to a RadioGroup, pairing the i-th child of the
 * group with the i-th fragment in the list. The constructor adds the starting fragment and only
 * then registers itself as the group's listener. On a change, it finds the child index and
 * animates towards it by comparing that index with mcurrentTab. It then pauses the old fragment
 * and resumes or adds the new one. showTab shows the new fragment, hides the rest and updates
 * mcurrentTab, and an optional extra listener receives the index. The fragment list must have at
 * least as many entries as the group has children.
 */
package com.talsarel.personreadbean.newAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.talsarel.personreadbean.R;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener
{
    private List<Fragment> mfragments;
    private RadioGroup mrgs;
    private FragmentActivity mfragmentActivity;

    /**
     * Id of the container view that every fragment is added to.
     */
    int mfragmentContentId;
    /**
     * Index of the visible fragment; it is set in the constructor and by showTab, and it is read
     * to choose the animation direction.
     */
    private int mcurrentTab;

    /**
     * An optional extra listener; when it is null, tab changes are not reported beyond this class.
     */
    public OnRgsExtraCheckedChangedListener monRgsExtraCheckedChangedListener;

    // 构造函数
    public FragmentTabAdapter(FragmentActivity fragmentActivity,
                              List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, int mCurrentT)
    {
        // mCurrentT must be a valid index into fragments; only that fragment is added here, and
        // the others are added on their first selection.
        mcurrentTab = mCurrentT;
        mfragments = fragments;
        mrgs = rgs;

        mfragmentActivity = fragmentActivity;
        mfragmentContentId = fragmentContentId;
        // 显示初始页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(mCurrentT));
        ft.commit();

        rgs.setOnCheckedChangeListener(this);
    }

    // 重写监听事件的方法
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // 判断改变的是那个radiobutton
        for (int i = 0; i < mrgs.getChildCount(); i++)
        {
            // The match is made by child position, so the order of the group's children must equal
            // the order of the fragments.
            if (mrgs.getChildAt(i).getId() == checkedId)
            {
                Fragment fragment = mfragments.get(i);
                // The animation is chosen before showTab updates mcurrentTab, so it compares
                // against the old tab; for example, going from tab 0 to tab 2 slides left.
                FragmentTransaction fTransaction = obtainFragmentTransaction(i);
                // Pops the top back-stack entry if there is one; nothing in this class adds to the
                // back stack.
                mfragmentActivity.getSupportFragmentManager().popBackStack();
                // mcurrentTab still points to the old tab here; onPause is called directly as a
                // method, not through the fragment manager.
                getCurrentFragment().onPause(); // 暂停当前tab

                // A fragment added earlier is only resumed by a direct call; a new one is added in
                // the same transaction that is committed below.
                if (fragment.isAdded())
                {
                    fragment.onResume(); // 启动目标tab的onResume()
                } else
                {
                    fTransaction.add(mfragmentContentId, fragment);
                }
                // showTab commits its own transactions, which are queued ahead of fTransaction's
                // commit on the next line.
                showTab(i); // 显示目标tab
                fTransaction.commit();

                // The listener receives both the checked id and the resolved index i.
                if (monRgsExtraCheckedChangedListener != null)
                {
                    monRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(
                            group, checkedId, i);
                }
            }
        }
    }

    public interface OnRgsExtraCheckedChangedListener
    {
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                             int checkedId, int index);
    }

    private void showTab(int dex)
    {
        // Each fragment gets its own transaction and commit, all with the same animation
        // direction, because mcurrentTab changes only after the loop.
        for (int i = 0; i < mfragments.size(); i++)
        {
            Fragment fragment = mfragments.get(i);
            FragmentTransaction fTransaction = obtainFragmentTransaction(dex);

            if (dex == i)
            {
                fTransaction.show(fragment);
            } else
            {
                fTransaction.hide(fragment);
            }
            fTransaction.commit();
        }
        mcurrentTab = dex; // 更新目标tab为当前tab
    }

    private FragmentTransaction obtainFragmentTransaction(int index)
    {
        FragmentTransaction ft = mfragmentActivity.getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        if (index > mcurrentTab)
        {
            // An index higher than the current tab slides left, and an equal or lower one slides
            // right; for example, index 1 with current tab 3 uses the right-side animations.
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else
        {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public int getCurrentTab()
    {
        return mcurrentTab;
    }

    public Fragment getCurrentFragment()
    {
        // Valid only while mcurrentTab is in range of the fragment list.
        return mfragments.get(mcurrentTab);
    }

    /**
     * @return the monRgsExtraCheckedChangedListener
     */
    public OnRgsExtraCheckedChangedListener getMonRgsExtraCheckedChangedListener()
    {
        return monRgsExtraCheckedChangedListener;
    }

    /**
     * @param monRgsExtraCheckedChangedListener the
     *                                          monRgsExtraCheckedChangedListener to set
     */
    public void setMonRgsExtraCheckedChangedListener(
            OnRgsExtraCheckedChangedListener monRgsExtraCheckedChangedListener)
    {
        this.monRgsExtraCheckedChangedListener = monRgsExtraCheckedChangedListener;
    }

}

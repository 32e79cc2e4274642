/*
 * Home tab that hosts one of two child list fragments in a shared container, with a two-button
 * header that switches between them. Switching works only while the user is logged in. Login state
 * is read from SharedpfTools when the view is built and again on every click; when logged out, the
 * code shows a toast and leaves the container as it is. switchTab restyles the header and swaps
 * the child fragment in a single transaction. onDetach clears the child fragment manager so a
 * later attach starts with a fresh one.
 */
package com.dormerex.wineplayer.index;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerex.wineplayer.R;
import com.dormerex.wineplayer.utils.SharedpfTools;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.KJFragment;

/**
 * 首页的fragment
 */
public class IndexFragment extends KJFragment {
    private LinearLayout topBackLl;//背景
    private TextView leftTv;//左边按钮
    private TextView rightTv;//右边的按钮

    /**
     * Created on first use and then kept, so switching back and forth reuses the same two
     * instances.
     */
    private LeftPingFragment left;
    private RightPingFragment right;

    private SharedpfTools sharedpfTools;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_index, null);
        topBackLl=(LinearLayout) view.findViewById(R.id.ll_indext_topback);
        leftTv=(TextView) view.findViewById(R.id.tv_index_left);
        rightTv=(TextView) view.findViewById(R.id.tv_index_right);

        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        sharedpfTools=SharedpfTools.getInstance(getActivity());



        // If the user is logged out when the view is built, the container stays empty until a
        // later tap finds the user logged in.
        if (sharedpfTools.getLoginStatus()){
            switchTab(1);
        }else {
            Toast.makeText(getActivity(),"请先登录！",Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);

        if (sharedpfTools.getLoginStatus()){
            switch (v.getId()) {
                case R.id.tv_index_left:
                    switchTab(1);

                    break;
                case R.id.tv_index_right:
                    switchTab(2);

                    break;

                default:
                    break;
            }
        }else {
            Toast.makeText(getActivity(),"请先登录！",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the framework Fragment's private child-manager field to null through
            // reflection, so a re-attached fragment gets a new manager instead of the one tied to
            // the old host. If the field does not exist, the checked exception is rethrown as a
            // RuntimeException.
            Field childFragmentManager=Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     *实现tab切换的逻辑
     */
    private void switchTab(int num){
        // Only 1 and 2 change anything; any other value commits an empty transaction and leaves
        // the header styling unchanged.
        FragmentManager fragmentManager=getChildFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        switch (num) {
            case 1:
                topBackLl.setBackground(getResources().getDrawable(R.drawable.change_tableft_2x));
                leftTv.setTextColor(getResources().getColor(R.color.white));
                rightTv.setTextColor(getResources().getColor(R.color.theme_color));
                if (left==null){
                    left=new LeftPingFragment();
                }

                transaction.replace(R.id.fl_home_ping, left);

                break;
            case 2:
                topBackLl.setBackground(getResources().getDrawable(R.drawable.change_tabright_2x));
                leftTv.setTextColor(getResources().getColor(R.color.theme_color));
                rightTv.setTextColor(getResources().getColor(R.color.white));
                if (right==null){
                    right=new RightPingFragment();
                }
                transaction.replace(R.id.fl_home_ping, right);
                break;

            default:
                break;
        }
        // commit schedules the replace; it does not run it at once.
        transaction.commit();//提交
    }


}

/*
 * LeftPingFragment with type 1, showing one user's reviews.
 */
package com.dormerex.wineplayer.index;

/**
 * 某个用户的酒评：参数里的fuid，没有参数时是登录用户；分页和点击同全部酒评
 */
public class RightPingFragment extends LeftPingFragment {

    public RightPingFragment() {
        type=1;//1：个人种类
    }

    @Override
    protected int userId(){
        // With arguments but no fuid key, getInt returns 0.
        return getArguments()!=null ? getArguments().getInt("fuid") : super.userId();
    }
}

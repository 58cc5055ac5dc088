/*
 * Offers four category rows and opens ExpertActivity for the tapped one, passing its number in the
 * "typeid" extra. onCreateView makes this fragment the click listener of all four rows, and
 * onClick maps each row id to a number from 1 to 4.
 */
package com.mh.gfsb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mh.gfsb.R;
import com.mh.gfsb.expert.ExpertActivity;

public class ExpertFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout zhongzhi, xumu, yuanlin, jiagong;
    /**
     * Last chosen number. A click from any other view keeps the previous value, which is 0 before
     * the first row is tapped.
     */
    private int tpyeid;
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_expert, null);
        zhongzhi = (LinearLayout) view.findViewById(R.id.rl_expert_zhongzhi);
        xumu = (LinearLayout) view.findViewById(R.id.rl_expert_xumu);
        yuanlin = (LinearLayout) view.findViewById(R.id.rl_expert_yuanlin);
        jiagong = (LinearLayout) view.findViewById(R.id.rl_expert_nongchanpin);
        zhongzhi.setOnClickListener(this);
        xumu.setOnClickListener(this);
        yuanlin.setOnClickListener(this);
        jiagong.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_expert_zhongzhi:
                tpyeid = 1;
                break;
            case R.id.rl_expert_xumu:
                tpyeid = 2;
                break;
            case R.id.rl_expert_yuanlin:
                tpyeid = 3;
                break;
            case R.id.rl_expert_nongchanpin:
                tpyeid = 4;
                break;
        }
        // A new intent is built on each click, so no extra from an earlier click carries over.
        intent = new Intent();
        intent.putExtra("typeid", tpyeid);
        intent.setClass(getActivity(), ExpertActivity.class);
        startActivity(intent);
    }
}

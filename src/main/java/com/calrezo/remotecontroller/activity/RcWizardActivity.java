package com.calrezo.remotecontroller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.utils.CacheActivity;
import com.calrezo.remotecontroller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that lead to matching a new remote (type, brand, code list). Each one is
 * kept in CacheActivity while it is open, so RCTControlActivity closes them once the new remote is
 * saved. The screen shows a list of choices, a line of text above it and a button below it (both
 * hidden until used), and hands its extras (the device, rctype, Region, brandId, ...) on to the
 * next step.
 */
abstract class RcWizardActivity extends BaseActivity {

    /** One row: the value the next step gets, the name shown and a detail line (may be empty). */
    static class Choice {
        final String value;
        final String name;
        final String detail;

        Choice(String value, String name, String detail) {
            this.value = value;
            this.name = name;
            this.detail = detail;
        }
    }

    protected final List<Choice> choices = new ArrayList<>();
    protected TextView tvTip;
    protected Button btnNext;
    private FamiliarEasyAdapter<Choice> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheActivity.addActivity(this);
        setContentLayout(R.layout.activity_rc_choice_list);
        tvTip = (TextView) findViewById(R.id.tv_rc_choice_tip);
        btnNext = (Button) findViewById(R.id.btn_rc_choice_next);
        FamiliarRecyclerView recyclerChoices = (FamiliarRecyclerView) findViewById(R.id.recycler_rc_choices);
        mAdapter = new FamiliarEasyAdapter<Choice>(this, R.layout.item_rc_choice, choices) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                Choice choice = choices.get(position);
                ((TextView) holder.findView(R.id.tv_rc_choice_name)).setText(choice.name);
                TextView tvDetail = holder.findView(R.id.tv_rc_choice_detail);
                tvDetail.setText(choice.detail);
                tvDetail.setVisibility(choice.detail.isEmpty() ? View.GONE : View.VISIBLE);
            }
        };
        recyclerChoices.setAdapter(mAdapter);
        recyclerChoices.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                onChoice(choices.get(position));
            }
        });
    }

    @Override
    protected void onDestroy() {
        CacheActivity.removeActivity(this);
        super.onDestroy();
    }

    /** Shows the head's right text; a tap on it goes to onClickTopRightText. */
    protected void showRightText(String text) {
        TextView titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleTvRight.setText(text);
        titleTvRight.setVisibility(View.VISIBLE);
    }

    /** Shows the choices again after the list changed. */
    protected void showChoices() {
        mAdapter.notifyDataSetChanged();
    }

    /** A row was tapped. */
    protected abstract void onChoice(Choice choice);

    /** This screen's extras, for the next step to add its own to. */
    protected Bundle nextExtras() {
        Bundle extras = getIntent().getExtras();
        return extras == null ? new Bundle() : new Bundle(extras);
    }
}

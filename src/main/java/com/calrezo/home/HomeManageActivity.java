/*
 * Shows an InsLoadingView that moves one state forward on each tap, from UNCLICKED to LOADING to
 * CLICKED and back to UNCLICKED. Long presses are consumed, so they trigger no other handling.
 */
package com.calrezo.home;

import android.os.Bundle;
import android.view.View;

import com.calrezo.baselibrary.BaseActivity;
import com.qintong.library.InsLoadingView;

public class HomeManageActivity extends BaseActivity {

    InsLoadingView mInsLoadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_home_manage);
        mInsLoadingView = (InsLoadingView)findViewById(R.id.loading_view);
        mInsLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status outside these three cases is left unchanged.
                switch (mInsLoadingView.getStatus()) {
                    case UNCLICKED:
                        mInsLoadingView.setStatus(InsLoadingView.Status.LOADING);
                        break;
                    case LOADING:
                        mInsLoadingView.setStatus(InsLoadingView.Status.CLICKED);
                        break;
                    case CLICKED:
                        mInsLoadingView.setStatus(InsLoadingView.Status.UNCLICKED);
                        break;
                }
            }
        });

        mInsLoadingView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }
}

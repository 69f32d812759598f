/*
 * Shows a tip card with a drop shadow over a BlurBehind background, and closes with a fade when
 * the r_gastip layout is tapped.
 */
package com.calrezo.gas.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.gas.R;
import com.calrezo.gas.widget.BlurBehind;
import com.calrezo.gas.widget.shadowviewhelper.ShadowProperty;
import com.calrezo.gas.widget.shadowviewhelper.ShadowViewHelper;
import com.calrezo.utils.styleabletoastlibrary.Utils;
import com.jaeger.library.StatusBarUtil;

public class GasTipActivity extends Activity {


    private RelativeLayout rGastip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gastip);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        initView();
        initEven();

    }

    private void initEven() {
        rGastip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GasTipActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
    }

    private void initView() {
        // BlurBehind is applied with alpha 80 and the whiteee filter colour before the card and
        // its shadow are set up.
        BlurBehind.getInstance().withAlpha(80).withFilterColor(this.getResources().getColor(R.color.whiteee)).setBackground(this);
        float r = Utils.dip2px(this, 10);
        // The card gets a shadow with radius 5 dp in colour 0x8A555555, and r (10 dp) is passed
        // twice.
        ShadowViewHelper.bindShadowHelper(
                new ShadowProperty()
                        .setShadowColor(0x8A555555)
                        .setShadowRadius(Utils.dip2px(this, 5))
                , findViewById(R.id.ml_gastip),
                getResources().getColor(R.color.whitecc),
                r, r);
        // rGastip must be found here, before initEven attaches the tap-to-close listener to it.
        rGastip = (RelativeLayout) findViewById(R.id.r_gastip);
    }


}

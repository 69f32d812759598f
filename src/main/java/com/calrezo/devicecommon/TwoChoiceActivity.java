package com.calrezo.devicecommon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.jaeger.library.StatusBarUtil;

/**
 * Base of the device settings that offer two choices (activity_air_choice): a tick marks the
 * choice that the device reports, and tapping a row sends that choice to the device.
 */
public abstract class TwoChoiceActivity extends GwBaseActivity {

    private ImageView firstCheck;
    private ImageView secondCheck;

    /** Shows the screen with its title and the labels of its two rows. */
    protected void setChoiceContent(int titleRes, int firstRes, int secondRes) {
        setContentView(R.layout.activity_air_choice);
        StatusBarUtil.setTranslucent(this, 50);
        ((TextView) findViewById(R.id.title_bar_title)).setText(titleRes);
        findViewById(R.id.title_bar_more).setVisibility(View.GONE);
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        firstCheck = (ImageView) findViewById(R.id.choice_first_check);
        secondCheck = (ImageView) findViewById(R.id.choice_second_check);
        ((TextView) findViewById(R.id.choice_first_text)).setText(firstRes);
        ((TextView) findViewById(R.id.choice_second_text)).setText(secondRes);
        findViewById(R.id.choice_first).setOnClickListener(this);
        findViewById(R.id.choice_second).setOnClickListener(this);
    }

    /** Ticks the rows that are true. */
    protected void showChoice(boolean first, boolean second) {
        firstCheck.setVisibility(first ? View.VISIBLE : View.GONE);
        secondCheck.setVisibility(second ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.choice_first) {
            choose(true);
        } else if (v.getId() == R.id.choice_second) {
            choose(false);
        }
    }

    /** The first row (true) or the second was tapped. */
    protected abstract void choose(boolean first);

    /** Sends the command that sets the choice, with the progress shown while it goes. */
    protected void sendChoice(String jsonCmd) {
        BaseApplication.getLogger().json(jsonCmd);
        if (sendData(jsonCmd)) {
            showHUDProgress(getString(R.string.gateway_Send_in));
        }
    }
}

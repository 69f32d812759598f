package com.calrezo.remotecontroller.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.activity.RCTControlActivity;
import com.calrezo.remotecontroller.listener.NextCodeListener;
import com.calrezo.remotecontroller.manage.TVAnyEventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the remote panels that RCTControlActivity shows. The panel's own layout (getLayoutId)
 * sits under a bar for matching a new remote: while the activity matches (isControl false), its
 * previous and next buttons step through the brand's code sets with NextCodeListener. Keys go
 * through sendKey. The panel hears the activity's "UP_UI" event (keys loaded, remote saved).
 */
public abstract class RCBaseFragment extends BaseFragment {

    private View llMatch;

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rc_base, container, false);
        FrameLayout content = (FrameLayout) rootView.findViewById(R.id.rc_panel_content);
        inflater.inflate(getLayoutId(), content, true);
        llMatch = rootView.findViewById(R.id.ll_rc_match);
        rootView.findViewById(R.id.btn_rc_code_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepCode(-1);
            }
        });
        rootView.findViewById(R.id.btn_rc_code_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stepCode(1);
            }
        });
        initView(rootView, savedInstanceState);
        showMatchBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public RCTControlActivity getHoldingActivity() {
        return (RCTControlActivity) getActivity();
    }

    /**
     * Presses the key with this 7-key label (e.g. "POWER"): sent to the gateway with the on/off
     * flag when controlling a saved remote, fetched for the current code set and tried when
     * matching.
     */
    protected void sendKey(String key, int onOff) {
        if (getHoldingActivity().isControl) {
            getHoldingActivity().sendCode(key, onOff);
        } else {
            getHoldingActivity().getOneCode(key);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TVAnyEventType event) {
        if ("UP_UI".equals(event.getMessage()) && getView() != null) {
            showMatchBar();
            onKeysChanged();
        }
    }

    /**
     * The remote's keys were loaded again; panels that show the remote's own keys redraw them.
     */
    protected void onKeysChanged() {
    }

    private void showMatchBar() {
        llMatch.setVisibility(getHoldingActivity().isControl ? View.GONE : View.VISIBLE);
    }

    /** Moves to the previous or next code set; there is none before the first or after the last. */
    private void stepCode(int step) {
        RCTControlActivity holder = getHoldingActivity();
        int cont = holder.cont + step;
        if (cont >= 0 && cont < holder.contAll) {
            ((NextCodeListener) holder).nextCode(cont);
        }
    }
}

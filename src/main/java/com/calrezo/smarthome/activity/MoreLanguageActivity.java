/*
 * Lists the app's language choices, checks the current one, and applies the user's pick. onCreate
 * reads the saved code from the "language" preferences and builds moreMenuList through
 * initMenuData so the matching row is flagged. initEven then sets up the title bar, the row
 * adapter and the click handler that turns a row position into a language code. switchLanguage
 * saves that code, changes the app locale and restarts at SplashActivity in a new, cleared task.
 */
package com.calrezo.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.utils.AppLanguageUtils;
import com.calrezo.smarthome.R;
import com.calrezo.widget.swipeback.CloseActivityClass;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多-多语言切换界面
 *
 */
public class MoreLanguageActivity extends GwBaseActivity {
    /**
     * The four view fields are filled by ButterKnife.bind in onCreate and are only usable between
     * bind and unbind.
     */
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.title_bar_share)
    ImageView titleBarShare;
    @BindView(R.id.title_bar)
    FrameLayout titleBar;
    @BindView(R.id.recycler_device)
    FamiliarRecyclerView recyclerDevice;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    /**
     * Shared by the adapter, which reads it, and initMenuData, which clears and refills it.
     */
    private List<MoreMenu> moreMenuList;


    /**
     * Must run after ButterKnife.bind and initMenuData, because it uses the bound views and the
     * filled moreMenuList.
     */
    private void initEven() {
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(getString(R.string.more_language));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                MoreMenu feed = moreMenuList.get(position);
                ImageView iv_image = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView tvLeftText = (TextView) holder.findView(R.id.tv_Left);
                TextView tvRightText = (TextView) holder.findView(R.id.tv_Right);
                tvLeftText.setText(feed.getLeftText());
                tvRightText.setText(feed.getRightText());
                //设置图片
                iv_image.setImageResource(R.drawable.common_check_icon_selected);
                // The check icon shows only on the row whose MoreMenu flag is true, which
                // initMenuData sets for the current language.
                iv_image.setVisibility(feed.isVRightImage() ? View.VISIBLE : View.GONE);
            }
        };
        recyclerDevice.setAdapter(mAdapter);
        // Positions follow the six-row order built for a known code: default, zh, en, ru, fr, ko.
        // For example, tapping position 2 (English) calls switchLanguage("en"), and any position
        // past 5 keeps "default".
        recyclerDevice.setOnItemClickListener((view, holder, position) -> {
            String language = "default";
            switch (position){
                case 0: language = "default";break;
                case 1: language = "zh";break;
                case 2: language = "en";break;
                case 3: language = "ru";break;
                case 4: language = "fr";break;
                case 5: language = "ko";break;
            }
            switchLanguage(language);
        });
    }

    @Override
    public void deviceData(String device_data) {

    }

    @Override
    public void onClickListener(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        ButterKnife.bind(this);
        // Falls back to "default" when no language has been saved yet; switchLanguage writes this
        // same file and key.
        String language = getSharedPreferences("language",MODE_PRIVATE).getString("language","default");
        moreMenuList = new ArrayList<>();
        // initMenuData runs before initEven creates mAdapter, so its notifyDataSetChanged call
        // throws here and is logged; the adapter then reads the already filled list when it is
        // created.
        initMenuData(language);
        initEven();
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
    }

    @OnClick(R.id.title_bar_return)
    public void onViewClicked() {
        finish();
    }


    /**
     * apply() writes the preference in the background. The new SplashActivity starts with NEW_TASK
     * and CLEAR_TASK, so the old back stack is dropped, before exitClient and finish close this
     * screen.
     */
    protected void switchLanguage(String language) {
        SharedPreferences.Editor editor = BaseApplication.getMyApplication().getSharedPreferences("language", Context.MODE_PRIVATE).edit();
        editor.putString("language", language);
        editor.apply();
        AppLanguageUtils.changeAppLanguage(BaseApplication.getMyApplication(), language);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        CloseActivityClass.exitClient(this);
        finish();
    }

    /**
     * Each known code ("zh", "en", "ru", "fr", "ko", "default") gives six rows with only its own
     * row flagged; "default" flags the first row. Any other code takes the default branch, which
     * builds five rows with no default entry and flags English.
     */
    private void initMenuData(String language) {
        moreMenuList.clear();
        switch (language) {
            default:
                moreMenuList.add(new MoreMenu("中文", "", false));
                moreMenuList.add(new MoreMenu("English", "", true));
                moreMenuList.add(new MoreMenu("Русский", "", false));
                moreMenuList.add(new MoreMenu("Français", "", false));
                moreMenuList.add(new MoreMenu("한국어", "", false));
                break;
            case "zh":
                moreMenuList.add(new MoreMenu(getString(R.string.more_language_default), "", false));
                moreMenuList.add(new MoreMenu("中文", "", true));
                moreMenuList.add(new MoreMenu("English", "", false));
                moreMenuList.add(new MoreMenu("Русский", "", false));
                moreMenuList.add(new MoreMenu("Français", "", false));
                moreMenuList.add(new MoreMenu("한국어", "", false));
                break;
            case "en":
                moreMenuList.add(new MoreMenu(getString(R.string.more_language_default), "", false));
                moreMenuList.add(new MoreMenu("中文", "", false));
                moreMenuList.add(new MoreMenu("English", "", true));
                moreMenuList.add(new MoreMenu("Русский", "", false));
                moreMenuList.add(new MoreMenu("Français", "", false));
                moreMenuList.add(new MoreMenu("한국어", "", false));
                break;
            case "ru":
                moreMenuList.add(new MoreMenu(getString(R.string.more_language_default), "", false));
                moreMenuList.add(new MoreMenu("中文", "", false));
                moreMenuList.add(new MoreMenu("English", "", false));
                moreMenuList.add(new MoreMenu("Русский", "", true));
                moreMenuList.add(new MoreMenu("Français", "", false));
                moreMenuList.add(new MoreMenu("한국어", "", false));
                break;
            case "fr":
                moreMenuList.add(new MoreMenu(getString(R.string.more_language_default), "", false));
                moreMenuList.add(new MoreMenu("中文", "", false));
                moreMenuList.add(new MoreMenu("English", "", false));
                moreMenuList.add(new MoreMenu("Русский", "", false));
                moreMenuList.add(new MoreMenu("Français", "", true));
                moreMenuList.add(new MoreMenu("한국어", "", false));
                break;
            case "ko":
                moreMenuList.add(new MoreMenu(getString(R.string.more_language_default), "", false));
                moreMenuList.add(new MoreMenu("中文", "", false));
                moreMenuList.add(new MoreMenu("English", "", false));
                moreMenuList.add(new MoreMenu("Русский", "", false));
                moreMenuList.add(new MoreMenu("Français", "", false));
                moreMenuList.add(new MoreMenu("한국어", "", true));
                break;
            case "default":
                moreMenuList.add(new MoreMenu(getString(R.string.more_language_default), "", true));
                moreMenuList.add(new MoreMenu("中文", "", false));
                moreMenuList.add(new MoreMenu("English", "", false));
                moreMenuList.add(new MoreMenu("Русский", "", false));
                moreMenuList.add(new MoreMenu("Français", "", false));
                moreMenuList.add(new MoreMenu("한국어", "", false));
                break;
        }
        // Only the notify call is guarded; a failure here is logged and the list keeps its new
        // contents.
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }
}

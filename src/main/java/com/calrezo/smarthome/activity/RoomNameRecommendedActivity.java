/*
 * Shows suggested room names as selectable tags and returns the first picked name to the caller as
 * the activity result. The list is chosen by the device language. onCreate inflates the layout,
 * binds the views through ButterKnife, adjusts the header and status bar, and then calls
 * initViews. initViews hides the user rows, fills sourceData, and attaches a StringTagAdapter
 * whose selection listener sets RESULT_OK with the name and finishes. The return icon finishes
 * without a result.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.onoff.adpter.StringTagAdapter;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.edittext.ClearEditText;
import com.calrezo.widget.flexbox.widget.TagFlowLayout;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推荐房间名称选择页面
 */
public class RoomNameRecommendedActivity extends BaseActivity {


    /**
     * Every view below must exist in the layout. The binding class looks each one up as required
     * and throws if one is missing, even though this class reads only a few of them.
     */
    @BindView(R.id.title_bar_return)
    ImageView titleBarReturn;
    @BindView(R.id.indicator_new)
    DragIndicatorView indicatorNew;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.title_bar_title_spinner)
    MaterialSpinner titleBarTitleSpinner;
    @BindView(R.id.sub_title_bar_title)
    TextView subTitleBarTitle;
    @BindView(R.id.title_bar_more)
    ImageView titleBarMore;
    @BindView(R.id.title_bar_redpoint)
    ImageView titleBarRedpoint;
    @BindView(R.id.title_tv_Right)
    TextView titleTvRight;
    @BindView(R.id.title_bar_share)
    ImageView titleBarShare;
    @BindView(R.id.title_bar_new)
    ImageView titleBarNew;
    @BindView(R.id.title_bar)
    FrameLayout titleBar;
    @BindView(R.id.et_name)
    ClearEditText etName;
    @BindView(R.id.txt_lock_type_tips)
    TextView txtLockTypeTips;
    @BindView(R.id.txt_lock_type)
    TextView txtLockType;
    @BindView(R.id.txt_nike_name)
    TextView txtNikeName;
    @BindView(R.id.flow_layout)
    TagFlowLayout flowLayout;
    @BindView(R.id.ll_user)
    LinearLayout llUser;
    @BindView(R.id.ll_user_type)
    LinearLayout llUserType;
    @BindView(R.id.ll_user_name)
    LinearLayout llUserName;

    /**
     * Created in initViews over sourceData; its selection listener is what ends this screen.
     */
    private StringTagAdapter adapter;

    /**
     * Filled once per initViews call with the list for the current language; entries can repeat
     * (the English list holds "Bathroom" twice), and each entry becomes its own tag.
     */
    private List<String> sourceData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_choice_user_identity);
        // Must follow setContentView, because binding searches the inflated layout; initViews must
        // come after, since it uses the bound fields.
        ButterKnife.bind(this);
        UsefullUtill.headerViewHeightAdjust(this, findViewById(R.id.header_view));
        // Colours the status bar with main_bg, passing 50 to the library as the alpha.
        StatusBarUtil.setColor(this,
                BaseApplication.getMyApplication().getResources().getColor(R.color.main_bg), 50);
        initViews();

    }


    private void initViews() {

        // These three rows are hidden, so only the title bar and the tag flow are left to use
        // here.
        llUser.setVisibility(View.GONE);
        llUserType.setVisibility(View.GONE);
        llUserName.setVisibility(View.GONE);
        //根据系统语言选择推荐的房间名称
        switch (BaseApplication.getMyApplication().getResources().getConfiguration().locale.getLanguage()) {
            case "zh":
                // Copying into an ArrayList gives a resizable list rather than the fixed-size view
                // that Arrays.asList returns.
                sourceData = new ArrayList<String>(Arrays.asList("客厅", "卧室", "餐厅", "卫生间", "浴室", "厨房",
                        "儿童房", "婴儿房", "娱乐室", "影音室", "办公室", "休闲室", "书房",
                        "工作间", "衣帽间", "后院", "花园", "地下室", "阁楼", "阳台", "客房",
                        "主卧", "次卧", "洗手间", "宠物房", "老人房", "保姆房",
                        "玄关", "一楼", "二楼", "三楼", "四楼", "楼梯", "走廊", "过道", "楼上",
                        "楼下", "门口", "杂物间", "吧台", "车库"));
                break;

            case "en":
                sourceData = new ArrayList<String>(Arrays.asList("Living room", "Bedroom", "Dining room", "Toilet", "Bathroom", "kitchen", "Kids' room", "Baby's room",
                        "Sitting room", "Music room", "Study", "Rec room",
                        "Library", "Workshop", "Cloakroom", "Back yard",
                        "Garden", "Basement", "Attic", "Guest room",
                        "Master bedroom", "Second lie", "Bathroom", "Balcony",
                        "Pet housing", "Old person room", "Nanny room","Porch",
                        "First floor", "Second floor", "Third floor", "Fourth floor", "Staircase", "Corridor",
                        "Corridor", "Upstairs", "Downstairs", "Door", "Utility room", "Bar", "Garage"));
                break;

            case "ru":
                sourceData = new ArrayList<String>(Arrays.asList(
                        "гостиная", "комната", "столовой", "туалет", "туалет", "кухня",
                        "дети", "комната", "детская", "гостиная",
                        "музыкальный номер", "исследования", "комнаты отдыха", "библиотека",
                        "семинар",  "гардероб", "задний двор", "сад",
                        "подвал", "чердак", "комната", "спальня",
                        "вторая ложь", "туалет", "балкон", "Pet жилье",
                        "старый человек в комнату",  "няня комната", "веранда", "первый этаж",
                        "второй этаж", "третий этаж", "четвертый этаж", "лестница", "коридор", "коридор",
                        "наверху", "внизу", "дверь", "комната полезности", "бар", "гараж"));
                break;

            case "fr":
                sourceData = new ArrayList<String>(Arrays.asList("salon", "chambre", "salle à manger", "les toilettes", "salle de bain", "cuisine",
                        "la chambre des enfants", "la chambre du bébé", "salon", "salle de musique", "étude", "salle commune",
                        "library", "atelier", "vestiaire", "jardin",
                        "le jardin", "sous - sol", "grenier", "chambre",
                        "chambre à coucher", "deuxième mensonge", "salle de bain", "balcon",
                        "pet logement", "personne âgée", "nounou", "véranda",
                        "premier étage", "deuxième étage", "troisième étage", "quatrième étage", "l'escalier", "corridor",
                        "corridor", "là - haut", "en bas", "porte", "technique", "bar", "garage"
                ));
                break;
            // Same entries as the "en" case, so a change to the English names must be made in both
            // places.
            default:
                sourceData = new ArrayList<String>(Arrays.asList("Living room", "Bedroom", "Dining room", "Toilet", "Bathroom", "kitchen", "Kids' room", "Baby's room",
                        "Sitting room", "Music room", "Study", "Rec room",
                        "Library", "Workshop", "Cloakroom", "Back yard",
                        "Garden", "Basement", "Attic", "Guest room",
                        "Master bedroom", "Second lie", "Bathroom", "Balcony",
                        "Pet housing", "Old person room", "Nanny room","Porch",
                        "First floor", "Second floor", "Third floor", "Fourth floor", "Staircase", "Corridor",
                        "Corridor", "Upstairs", "Downstairs", "Door", "Utility room", "Bar", "Garage"));
                break;
        }

        titleBarTitle.setText(R.string.Recommended);
        flowLayout.setMode(1);


        adapter = new StringTagAdapter(this, sourceData);
        // The listener is handed the currently selected tag strings; the log line reports how
        // many.
        adapter.setOnSubscribeListener(selectDatas -> {
            //处理选中的标签
            BaseApplication.getLogger().e("已选择" + selectDatas.size() + "个");

            Bundle bundle = new Bundle();
            // Only index 0 is read, so with several tags selected the result carries just the
            // first; callers read it from the result Intent's extras under "room-name".
            bundle.putString("room-name", selectDatas.get(0));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // setResult has to run before finish so the caller receives RESULT_OK and the extras.
            setResult(RESULT_OK, intent);
            finish();
        });
        flowLayout.setAdapter(adapter);

    }


    /**
     * Finishing here without setResult leaves the default RESULT_CANCELED, so the caller gets no
     * room name.
     */
    @OnClick(R.id.title_bar_return)
    public void onViewClicked() {
        finish();
    }
}

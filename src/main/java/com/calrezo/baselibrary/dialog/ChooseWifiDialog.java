/*
 * Shows a dialog that lists nearby Wi-Fi networks for the user to pick from, along with an add
 * button. Each constructor filters the given scan list in place, sorts it strongest first, hands
 * that same list to a ChooseWifiAdapter and then builds the view, so the adapter and the dialog
 * share one list. The window height is then fitted to the row count and capped at 446 dp.
 * setNowWifis repeats the filter, the resize and the adapter refresh for a new list. Listeners can
 * be passed to a constructor or set later, because init runs inside the constructor.
 */
package com.calrezo.baselibrary.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.adapter.ChooseWifiAdapter;
import com.calrezo.baselibrary.utils.WifiUtils;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择wifi弹窗
 */
public class ChooseWifiDialog extends BaseDialog {

    /**
     * These sizes are dp values that changeDialogHeight turns into pixels. Its height math treats
     * every row as exactly itemHeight tall.
     */
    private final float itemHeight = 34;//每个wifi名称的高度
    private final float maxHeight = 446;//弹窗最大高度
    private final float textViewHeight = 43.5f;//标题栏高度
    private final float rcvMargin = 11;//显示wifi列表上下边距

    private Context context;//上下文
    private List<ScanResult> scanResults;	//需要显示的wifi列表

    private TextView wifiTitle;
    private ImageView imgAddWifi;
    private ScrollView scvWifi;
    private RecyclerView rcWifi;

    private ChooseWifiAdapter wifiAdapter;
    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener;

    private boolean isShowAp;
    private boolean isShow5G;

    /**
     * Order matters here. Filtering runs before createAdapter so the adapter gets the filtered,
     * sorted list, and init runs last because it attaches that adapter to the RecyclerView.
     * Without a listener here, row clicks need setChooseWifiAdapterListener later.
     */
    public ChooseWifiDialog(Context context, List<ScanResult> scanResults, String nowWifi, boolean isShowAdd, boolean isShow5G, boolean isShowAp){
        super(context);
        this.context = context;
        this.scanResults = scanResults;
        this.isShow5G = isShow5G;
        this.isShowAp = isShowAp;
        //过滤并排序wifi
        filterScanResult(nowWifi);
        //初始化adapter
        createAdapter(nowWifi,isShowAdd);

        init();

    }

    /**
     * Works like the other constructor, but stores the listener before init so init attaches it to
     * the adapter.
     */
    public ChooseWifiDialog(Context context, List<ScanResult> scanResults, String nowWifi, boolean isShowAdd, boolean isShow5G, boolean isShowAp, ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener) {
        super(context);
        this.context = context;
        this.scanResults = scanResults;
        this.isShow5G = isShow5G;
        this.isShowAp = isShowAp;
        this.wifiAdapterListener = wifiAdapterListener;
        //过滤并排序wifi
        filterScanResult(nowWifi);
        //初始化adapter
        createAdapter(nowWifi,isShowAdd);

        init();

    }

    //改变弹窗高度为自适应，最大446dp
    private void changeDialogHeight() {

        // Rows may take 446 - 43.5 - 2*11 = 380.5 dp. With 11 networks, 11*34 = 374 dp fits, so
        // the window is 374 + 65.5 = 439.5 dp tall. With 12 networks, 408 dp is too much, so the
        // window is capped at 446 dp and the list scrolls.
        float maxRowsHeight = maxHeight - textViewHeight - rcvMargin * 2;
        try{
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The half-opacity dim only shows together with FLAG_DIM_BEHIND, which is added below.
            params.dimAmount = 0.5f;
            if(scanResults.size() * itemHeight > maxRowsHeight){	//大于最大高度
                params.height = UsefullUtill.dp2px(context, maxHeight);
            }else{
                params.height = UsefullUtill.dp2px(context, (scanResults.size() * itemHeight + textViewHeight + rcvMargin * 2));
            }
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        } catch (Exception e){

        }

    }

    //初始化适配器
    private void createAdapter(String nowWifi, boolean isShowAdd){
        wifiAdapter = new ChooseWifiAdapter(context, scanResults, nowWifi, isShowAdd);
    }

    //过滤sacnresult，将不需要的wifi删除
    private void filterScanResult(String nowWifi){

        // A null list becomes an empty one, so the dialog shows no rows. A non-null list is edited
        // in place, so the caller's own list loses the removed entries.
        if(scanResults == null){
            scanResults = new ArrayList<ScanResult>();
        }

        // Looping over a copy lets entries be removed from scanResults without a
        // ConcurrentModificationException.
        List<ScanResult> forWifis = new ArrayList<>();
        forWifis.addAll(scanResults);
        for(ScanResult scanResult : forWifis){
            // The connected network skips every check and is always kept; that is the entry whose
            // SSID equals a non-empty nowWifi. Any other entry is dropped if its SSID is empty, if
            // AP networks are hidden and WifiUtils flags its name, or if 5G is hidden and
            // WifiUtils flags its frequency.
            if((nowWifi == null || nowWifi.equals("") || !scanResult.SSID.equals(nowWifi))){
                if(!scanResult.SSID.equals("")){

                    if(!isShowAp){
                        if(WifiUtils.isApWifi(scanResult.SSID)){
                            scanResults.remove(scanResult);
                            continue;
                        }
                    }

                    if(!isShow5G){
                        if(WifiUtils.is5GWifi(scanResult.frequency)){
                            scanResults.remove(scanResult);
                            continue;
                        }
                    }
                }else{
                    scanResults.remove(scanResult);
                }

            }

        }

        sortByLevel();

    }

    private void init(){

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_wifi, null);

        wifiTitle = (TextView) view.findViewById(R.id.wifi_title);
        scvWifi = (ScrollView) view.findViewById(R.id.scv_wifi);
        rcWifi = (RecyclerView) view.findViewById(R.id.rc_wifi);
        imgAddWifi = (ImageView) view.findViewById(R.id.img_add_wifi);

        // This manager measures the list as item count times the first row's size, so the
        // RecyclerView reports its full height to the enclosing ScrollView.
        rcWifi.setLayoutManager(new RecycleViewLinearLayoutManager(context));

        if(wifiAdapterListener != null){
            wifiAdapter.setChooseWifiAdapterListener(wifiAdapterListener);
        }

        rcWifi.setAdapter(wifiAdapter);
        rcWifi.setFocusable(false);    //列表不获取焦点
        scvWifi.scrollTo(0, 0);    //滚动置顶

        // Shrinks the add button to 90% on touch down and restores it on up or cancel, as press
        // feedback. Returning false every time leaves the event unconsumed, so the click listener
        // from setAddWifiOnClickListener still fires.
        imgAddWifi.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float scale = 1.0f;//宽高缩放比例
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        scale = 0.9f;
                        break;
                    case MotionEvent.ACTION_UP:
                        scale = 1.0f;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scale = 1.0f;
                        break;
                    default:
                        return false;
                }

                v.setScaleY(scale);
                v.setScaleX(scale);

                return false;
            }
        });

        setCanceledOnTouchOutside(true);

        setContentView(view);
        changeDialogHeight();
    }

    //wifi按信号强度排序
    private void sortByLevel(){
        // Sorts by level, strongest first. For levels -70 and -40, compare(-70, -40) returns -40 -
        // (-70) = 30, so -70 is placed after -40.
        Collections.sort(scanResults, new Comparator<ScanResult>() {

            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return (rhs.level - lhs.level);
            }
        });
    }

    //设置添加wifi按钮监听
    public void setAddWifiOnClickListener(android.view.View.OnClickListener addWifiClickListener){
        if(imgAddWifi != null){
            imgAddWifi.setOnClickListener(addWifiClickListener);
        }
    }

    //设置wifi点击监听
    public void setChooseWifiAdapterListener(ChooseWifiAdapter.ChooseWifiAdapterListener chooseWifiAdapterListener){
        if(wifiAdapter != null){
            wifiAdapter.setChooseWifiAdapterListener(chooseWifiAdapterListener);
        }
    }

    //设置新wifi列表并过滤
    public void setNowWifis(List<ScanResult> scanResults, String nowWifi){
        // The adapter receives the caller's list object, which filterScanResult has already
        // trimmed and sorted, so both views show the same data.
        this.scanResults = scanResults;
        filterScanResult(nowWifi);
        changeDialogHeight();
        wifiAdapter.setNowWifis(scanResults);
        scvWifi.scrollTo(0, 0);
    }

    //设置弹窗标题
    @Override
    public void setTitle(int resId){
        // Sends the title to the layout's own title view. wifiTitle exists once the constructor
        // has run init.
        wifiTitle.setText(resId);
    }

    public void setTitle(String title){
        // A null title is ignored and the current text stays.
        if(title != null){
            wifiTitle.setText(title);
        }
    }
}

/*
 * Lists local recordings and images grouped by day, one RecyclerView row per date with a GridView
 * inside it driven by its own ImageBrowserAdapter. getAllLocalRec gathers video and image files
 * through LocalRecUtils, optionally narrowed to one contact and to one media kind, and
 * getLocalRecDateList derives the distinct dates, newest first. The rebuild step groups records
 * into galleryItems and builds browserAdapterList in the same order, so row i binds to adapter i.
 * Select-all, share and delete loop over every per-date adapter; most bulk operations rebuild both
 * lists from storage and then call notifyDataSetChanged.
 */
package com.landalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.ipc.R;
import com.calrezo.utils.UsefullUtill;
import com.landalia.data.Contact;
import com.landalia.entity.LocalRec;
import com.landalia.fragment.UtilsFrag;
import com.landalia.utils.LocalRecUtils;
import com.landalia.utils.T;
import com.landalia.widget.ConfirmOrCancelDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GalleryAdapter extends RecyclerView.Adapter{
    private ConfirmOrCancelDialog deleteDialog;
    /**
     * One entry per distinct date, in the order of getLocalRecDateList; its index is the
     * RecyclerView position.
     */
    private List<GalleryItemEntity> galleryItems;
    private boolean hasShot;
    /**
     * Set by the delete confirmation: true once any per-date adapter reports a chosen shot.
     */
    private boolean hasShotChoose;
    public boolean listhasinit;
    /**
     * Read by initAdapterList, so adapters built while it is true start in selection mode.
     */
    private boolean selectMode;
    private int TypeHeader = 0;
    private int TypeItem = 1;
    private GalleryItemEntity itemEntity;
    private ImageBrowserAdapter adapter;
    /**
     * Parallel to galleryItems: entry i shows galleryItems.get(i).recList. Rebuild paths clear it
     * first, because initAdapterList only fills it when it is empty.
     */
    private List<ImageBrowserAdapter> browserAdapterList;
    private LayoutInflater mInflater;
    private Context mContext;
    boolean hasHeader = true;
    private UtilsFrag utilsFrag;
    private List<File> files;
    private List<LocalRec> reclist;
    private List<String> dataList;
    private Contact mContact;
    /**
     * When both flags are false, as with the two shorter constructors, getAllLocalRec loads videos
     * and images alike.
     */
    private boolean showImage;
    private boolean showVideo;

    /**
     * One date group: the date string and the records whose recDate equals it.
     */
    public static class GalleryItemEntity {
        public String date;
        public List<LocalRec> recList;

        public GalleryItemEntity(String date,List<LocalRec> recList){
            this.date = date;
            this.recList = recList;
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
        public TextView tv_time;
        public ImageView iv_circle;
    }

    /**
     * Holds one date row: its date label and the GridView that shows that date's files.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public ItemViewHolder(View itemView) {
            super(itemView);
            gridview = (GridView) itemView.findViewById(R.id.recyclerView);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
        }

        public GridView gridview;
        public TextView tv_time;
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Children at positions 0, 3, 6 and so on get only a top gap; all others, such as 1,
            // 2, 4 and 5, get both a left and a top gap of space pixels.
            if (parent.getChildPosition(view) % 3 == 0) {
                outRect.top = space;
            } else {
                outRect.left = outRect.top = space;
            }
        }

    }

    /**
     * The lists start empty, so initAdapterList builds one ImageBrowserAdapter per date; with no
     * contact and both media flags false, every dated video and image is loaded.
     */
    public GalleryAdapter(Context context, UtilsFrag utilsFrag){
        files = new ArrayList<>();
        browserAdapterList = new ArrayList<>();
        galleryItems = new ArrayList<>();
        reclist = new ArrayList<>();
        this.utilsFrag = utilsFrag;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        initAdapterList();
    }

    /**
     * Same as above, but keeps only records whose localName contains the contact's contactId.
     */
    public GalleryAdapter(Context context, UtilsFrag utilsFrag, Contact contact) {
        files = new ArrayList<>();
        browserAdapterList = new ArrayList<>();
        galleryItems = new ArrayList<>();
        reclist = new ArrayList<>();
        this.utilsFrag = utilsFrag;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mContact = contact;
        initAdapterList();
    }

    public GalleryAdapter(Context context, UtilsFrag utilsFrag, Contact contact, boolean showImg, boolean showVideo) {
        files = new ArrayList<>();
        browserAdapterList = new ArrayList<>();
        galleryItems = new ArrayList<>();
        reclist = new ArrayList<>();
        this.utilsFrag = utilsFrag;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mContact = contact;
        this.showImage = showImg;
        this.showVideo = showVideo;
        initAdapterList();
    }

    /**
     * Regroups records by date. reclist must be refreshed before getLocalRecDateList, which reads
     * that field. Adapters are only created when browserAdapterList is empty, so calling this with
     * a filled list refreshes galleryItems but keeps the old adapters.
     */
    private void initAdapterList(){
        galleryItems.clear();
        reclist = getAllLocalRec();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String data = dataList.get(i);
            List<LocalRec> localRecs = new ArrayList<>();
            // Each date collects every record with an equal recDate, keeping reclist order inside
            // the group.
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(data)){
                    localRecs.add(reclist.get(j));
                }
            }
            GalleryItemEntity galleryItemEntity = new GalleryItemEntity(data, localRecs);
            galleryItems.add(galleryItemEntity);

        }
        if(browserAdapterList.size() == 0){
            for(int i = 0; i < galleryItems.size(); i++){
                itemEntity = galleryItems.get(i);
                adapter = new ImageBrowserAdapter(mContext, utilsFrag, itemEntity.recList);
                if (selectMode) {
                    adapter.setSelMode();
                }
                browserAdapterList.add(adapter);
            }
        }

    }

    /**
     * Rebuilds everything from storage with new per-date adapters and calls cancelSelectAll on
     * each before refreshing the view; selection state held by the old adapters is discarded.
     */
    public void cancelSelectAll(){
        browserAdapterList.clear();
        galleryItems.clear();
        reclist = getAllLocalRec();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String data = dataList.get(i);
            List<LocalRec> localRecs = new ArrayList<>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(data)){
                    localRecs.add(reclist.get(j));
                }
            }
            GalleryItemEntity galleryItemEntity = new GalleryItemEntity(data, localRecs);
            galleryItems.add(galleryItemEntity);
        }
        if(browserAdapterList.size() == 0){
            for(int i = 0; i < galleryItems.size(); i++){
                itemEntity = galleryItems.get(i);
                adapter = new ImageBrowserAdapter(mContext, utilsFrag, itemEntity.recList);
                adapter.cancelSelectAll();
                browserAdapterList.add(adapter);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Clears selectMode first, then rebuilds with adapters told to leave selection mode.
     */
    public void existSelectMode(){
        selectMode = false;
        browserAdapterList.clear();
        galleryItems.clear();
        reclist = getAllLocalRec();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String data = dataList.get(i);
            List<LocalRec> localRecs = new ArrayList<>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(data)){
                    localRecs.add(reclist.get(j));
                }
            }
            GalleryItemEntity galleryItemEntity = new GalleryItemEntity(data, localRecs);
            galleryItems.add(galleryItemEntity);
        }
        if(browserAdapterList.size() == 0){
            for(int i = 0; i < galleryItems.size(); i++){
                itemEntity = galleryItems.get(i);
                adapter = new ImageBrowserAdapter(mContext, utilsFrag, itemEntity.recList);
                adapter.existSelectMode();
                browserAdapterList.add(adapter);
            }
        }

        notifyDataSetChanged();
    }

    public List<LocalRec> getAllLocalRec(){
        List<LocalRec> localRecs = new ArrayList<>();
        List<File> recFile = LocalRecUtils.getLocalRecFile();
        List<File> fileList = LocalRecUtils.getLocalImageList();
        // Holds when videos are requested or when neither kind is, so a caller passing false,
        // false gets both kinds.
        if (showVideo || (!showVideo && !showImage)) {
            for (int i = 0; i < recFile.size(); i++) {
                LocalRec info = LocalRecUtils.getInfo(recFile.get(i), LocalRec.Type.TypeVideo);

                if (mContact != null) {
                    // Records whose recDate equals the fixed string are skipped in every branch;
                    // with a contact, the file's localName must also contain the contactId.
                    if (!info.recDate.equals("1970-01-01") && info.localName.contains(mContact.contactId)) {
                        localRecs.add(info);
                    }

                } else if (!info.recDate.equals("1970-01-01")) {
                    localRecs.add(info);
                }
            }
        }
        if (showImage || (!showVideo && !showImage)) {
            for (int i = 0; i < fileList.size(); i++) {
                LocalRec info = LocalRecUtils.getInfo(fileList.get(i), LocalRec.Type.TypeImage);

                if (mContact != null) {
                    if (!info.recDate.equals("1970-01-01") && info.localName.contains(mContact.contactId)) {
                        localRecs.add(info);
                    }

                } else if (!info.recDate.equals("1970-01-01")) {
                    localRecs.add(info);
                }
            }
        }
        return localRecs;
    }

    @Override
    public int getItemCount() {
        return galleryItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is the item type, so onCreateViewHolder always takes its TypeItem branch.
        return TypeItem;
    }

    /**
     * Reads the reclist field, so callers assign it first. Duplicates are dropped with a linear
     * contains check, then the comparator reverses natural String order. For year-month-day
     * strings of fixed width, lexical order matches calendar order, so the newest date comes first
     * and becomes row 0.
     */
    public List<String> getLocalRecDateList(){
        List<String > lists = new ArrayList<>();
        for(int i = 0; i < reclist.size(); i++){
            String date = reclist.get(i).getRecDate();
            if(!lists.contains(date))
                lists.add(date);
        }
        Collections.sort(lists, new Comparator<String>() {
            @Override
            public int compare(String arg0, String arg1) {
                if(arg0.compareTo(arg1) > 0){
                    return -1;
                }else if((arg0.compareTo(arg1) < 0)){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
        return lists;
    }

    /**
     * 根据地区修改日期格式
     * @param date
     * @return
     */
    public String getLocaleDate(String date){
        // Stays empty if parsing throws NumberFormatException.
        String stringDate = "";
        String pattern = "MM/dd";
        Calendar calendar;
        SimpleDateFormat dateFormat;

        try {
            calendar = Calendar.getInstance(Locale.getDefault());
            String[] split = date.split("-");
            // The date is split on '-' into year, month and day, and each part goes to
            // UsefullUtill.stringToInt along with the matching field of today's calendar. Month
            // subtracts 1 because Calendar months count from zero; the second argument adds 1
            // first, so subtracting 1 from it gives today's month again. The input needs at least
            // three parts.
            calendar.set(UsefullUtill.stringToInt(split[0], calendar.get(Calendar.YEAR)), UsefullUtill.stringToInt(split[1], calendar.get(Calendar.MONTH)+1)-1, UsefullUtill.stringToInt(split[2], calendar.get(Calendar.DAY_OF_MONTH)));
            // Only month and day are shown, formatted as MM/dd in the default locale.
            dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            stringDate = dateFormat.format(calendar.getTime());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return stringDate;
    }

    public int getReclistSize() {
        return reclist.size();
    }

    public boolean isSelectMode(){
        return selectMode;
    }

    /**
     * Clearing browserAdapterList first makes initAdapterList create new adapters for the
     * refreshed groups.
     */
    public void notifyChange() {
        browserAdapterList.clear();
        initAdapterList();
        notifyDataSetChanged();
    }

    /**
     * notifyChange repeats the regrouping with fresh adapters; each new per-date adapter is then
     * told to drop the given record.
     */
    public void notifyDelImgByRec(LocalRec file){
        initAdapterList();
        this.notifyChange();
        for(int i = 0; i < browserAdapterList.size(); i++){
            browserAdapterList.get(i).notifyDelImgByPos(file);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The position indexes both galleryItems and browserAdapterList, which are built in
            // the same order; this also overwrites the shared itemEntity field.
            itemEntity = galleryItems.get(position);
            String date = itemEntity.date;
            ((ItemViewHolder) holder).tv_time.setText(getLocaleDate(date));
            ((ItemViewHolder) holder).gridview.setAdapter(browserAdapterList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only TypeItem inflates a view; any other viewType returns null.
        if (viewType == TypeItem) {
            View layout = mInflater.inflate(R.layout.list_newgallery_item, parent, false);
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(layout);
        }
        return holder;
    }

    //全选图片
    public void selecteAll(){
        browserAdapterList.clear();
        galleryItems.clear();
        reclist = getAllLocalRec();
        dataList = getLocalRecDateList();
        for (int i = 0; i < dataList.size(); i++) {
            String data = dataList.get(i);
            List<LocalRec> localRecs = new ArrayList<>();
            for (int j = 0; j < reclist.size(); j++) {
                if (reclist.get(j).recDate.equals(data)){
                    localRecs.add(reclist.get(j));
                }
            }
            GalleryItemEntity galleryItemEntity = new GalleryItemEntity(data, localRecs);
            galleryItems.add(galleryItemEntity);
        }
        if(browserAdapterList.size() == 0){
            for(int i = 0; i < galleryItems.size(); i++){
                itemEntity = galleryItems.get(i);
                adapter = new ImageBrowserAdapter(mContext, utilsFrag, itemEntity.recList);
                adapter.selecteAll();
                browserAdapterList.add(adapter);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Flags the adapter and switches every existing per-date adapter; adapters built later by
     * initAdapterList pick the mode up from selectMode.
     */
    public void setSelMode(){
        selectMode = true;
        for(int i = 0; i < browserAdapterList.size(); i++){
            browserAdapterList.get(i).setSelMode();
        }
    }

    /**
     * Same, passing the given shot on to each adapter.
     */
    public void setSelMode(ImageBrowserAdapter.ScreenShotImage shotImage){
        selectMode = true;
        for(int i = 0; i < browserAdapterList.size(); i++){
            browserAdapterList.get(i).setSelMode(shotImage);
        }
    }

    /**
     * Sets only the flag; existing adapters keep their mode, and the value affects adapters built
     * afterwards by initAdapterList.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void shareSelShots() {
        Intent intent;
        ArrayList<Uri> imgUriList = new ArrayList();
        // Collects the file of every selected shot across all per-date adapters into one Uri list.
        for (int i = 0; i < browserAdapterList.size(); i++) {
            List<ImageBrowserAdapter.ScreenShotImage> selShotslist = browserAdapterList
                    .get(i).getSelShots();
            for (int j = 0; j < selShotslist.size(); j++) {
                imgUriList.add(Uri.fromFile(selShotslist.get(j).file));
            }
            hasShot = false;
        }
        String shareType = (showVideo == showImage) ? "*/*" : (showVideo ? "video/*" : "image/*");
        // Two or more files use ACTION_SEND_MULTIPLE with a Uri list, exactly one uses ACTION_SEND
        // with a single Uri, and none shows a toast asking to choose at least one.
        if (imgUriList.size() > 1) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imgUriList);
            // One MIME type covers the whole share; a list that mixes videos and images uses */*.
            intent.setType(shareType);
            mContext.startActivity(Intent.createChooser(intent, BaseApplication.getMyApplication().getString(R.string.ipc_share)));
        } else if (imgUriList.size() == 1) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imgUriList.get(0));
            intent.setType(shareType);
            mContext.startActivity(Intent.createChooser(intent, BaseApplication.getMyApplication().getString(R.string.ipc_share)));
        } else {
            T.showShort(mContext, R.string.choose_one_at_least);
        }
    }

    /**
     * No just closes the dialog; Yes deletes only when at least one shot is chosen.
     */
    public void showDelDialog() {
        deleteDialog = new ConfirmOrCancelDialog(mContext);
        deleteDialog.setTitle(R.string.sure_to_delete);
        deleteDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // hasShotChoose ends true as soon as any adapter reports a chosen shot; with an
                // empty adapter list the loop does not run and the field keeps its earlier value.
                for (int i = 0; i < browserAdapterList.size(); i++) {
                    if (!browserAdapterList.get(i).hasNoShotChoose()) {
                        hasShotChoose = true;
                        break;
                    } else {
                        hasShotChoose = false;
                    }
                }
                if (hasShotChoose) {
                    deleteDialog.dismiss();
                    // Each adapter deletes its own selected shots; hasShot is then recomputed as
                    // whether any adapter still holds shots.
                    for (int i = 0; i < browserAdapterList.size(); i++) {
                        browserAdapterList.get(i).deleteSelShots();
                        hasShot = false;
                    }
                    for (int i = 0; i < browserAdapterList.size(); i++) {
                        if (!browserAdapterList.get(i).hasNoShots()) {
                            hasShot = true;
                        }
                    }
                    // With nothing left, the fragment drops the selection controls and shows its
                    // empty-gallery state.
                    if (!hasShot) {
                        utilsFrag.hideSelModeView();
                        utilsFrag.showNoPicture();
                        utilsFrag.hideSelBtn();
                        utilsFrag.hideCancelBtn();
                        utilsFrag.hideDelRel();
                    }
                    // initAdapterList refreshes the groups, and notifyChange rebuilds the adapters
                    // from the files that remain after deletion.
                    initAdapterList();
                    notifyChange();
                } else {
                    T.showShort(mContext, R.string.choose_one_at_least);
                }
            }
        });
        deleteDialog.show();
    }
}

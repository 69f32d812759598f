package com.landalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrezo.ipc.R;
import com.landalia.entity.LocalRec;
import com.landalia.fragment.UtilsFrag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one day's pictures and videos in the camera gallery. A tap opens the file (or, in
 * select mode, picks it); a long press starts select mode with that file picked, through the
 * gallery fragment so that every day's grid follows.
 */
public class ImageBrowserAdapter extends BaseAdapter {

    /** One file of the grid and whether it is picked. */
    public static class ScreenShotImage {

        public File file;
        public LocalRec rec;
        public boolean selected;
    }

    /** The longest side, in pixels, a picture's thumbnail is decoded to. */
    private static final int THUMB_SIZE = 256;

    private final Context context;
    private final UtilsFrag utilsFrag;
    private final List<ScreenShotImage> shots = new ArrayList<>();
    private boolean selMode;

    public ImageBrowserAdapter(Context context, UtilsFrag utilsFrag, List<LocalRec> recs) {
        this.context = context;
        this.utilsFrag = utilsFrag;
        for (LocalRec rec : recs) {
            ScreenShotImage shot = new ScreenShotImage();
            shot.file = rec.file;
            shot.rec = rec;
            shots.add(shot);
        }
    }

    /** Select mode, nothing picked. */
    public void setSelMode() {
        selMode = true;
        notifyDataSetChanged();
    }

    /** Select mode with the shot picked, when it is one of this grid's. */
    public void setSelMode(ScreenShotImage shotImage) {
        selMode = true;
        for (ScreenShotImage shot : shots) {
            if (shot.file.equals(shotImage.file)) {
                shot.selected = true;
            }
        }
        notifyDataSetChanged();
    }

    /** Select mode with every file picked. */
    public void selecteAll() {
        selMode = true;
        for (ScreenShotImage shot : shots) {
            shot.selected = true;
        }
        notifyDataSetChanged();
    }

    /** Select mode with nothing picked. */
    public void cancelSelectAll() {
        selMode = true;
        for (ScreenShotImage shot : shots) {
            shot.selected = false;
        }
        notifyDataSetChanged();
    }

    /** Leaves select mode; the picks are dropped. */
    public void existSelectMode() {
        selMode = false;
        for (ScreenShotImage shot : shots) {
            shot.selected = false;
        }
        notifyDataSetChanged();
    }

    public List<ScreenShotImage> getSelShots() {
        List<ScreenShotImage> selected = new ArrayList<>();
        for (ScreenShotImage shot : shots) {
            if (shot.selected) {
                selected.add(shot);
            }
        }
        return selected;
    }

    public boolean hasNoShotChoose() {
        return getSelShots().isEmpty();
    }

    public boolean hasNoShots() {
        return shots.isEmpty();
    }

    /** Deletes the picked files from the phone and from the grid. */
    public void deleteSelShots() {
        for (ScreenShotImage shot : getSelShots()) {
            shot.file.delete();
            shots.remove(shot);
        }
        notifyDataSetChanged();
    }

    /** Takes the record's file out of the grid. */
    public void notifyDelImgByPos(LocalRec rec) {
        for (int i = 0; i < shots.size(); i++) {
            if (shots.get(i).file.equals(rec.file)) {
                shots.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shots.size();
    }

    @Override
    public ScreenShotImage getItem(int position) {
        return shots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.landalia_item_image_browser, parent, false);
        final ScreenShotImage shot = shots.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.iv_image);
        ImageView videoFlag = (ImageView) view.findViewById(R.id.iv_video_flag);
        ImageView select = (ImageView) view.findViewById(R.id.iv_select);
        boolean video = shot.rec.type == LocalRec.Type.TypeVideo;
        if (video) {
            image.setImageResource(R.drawable.landalia_video_thumb);
        } else {
            image.setImageBitmap(decodeThumb(shot.file));
        }
        videoFlag.setVisibility(video ? View.VISIBLE : View.GONE);
        select.setVisibility(selMode ? View.VISIBLE : View.GONE);
        select.setImageResource(shot.selected ? R.drawable.icon_select : R.drawable.icon_unselect);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selMode) {
                    shot.selected = !shot.selected;
                    notifyDataSetChanged();
                } else {
                    open(shot);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selMode) {
                    utilsFrag.startSelectMode(shot);
                }
                return true;
            }
        });
        return view;
    }

    private void open(ScreenShotImage shot) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(shot.file), shot.rec.type == LocalRec.Type.TypeVideo ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static android.graphics.Bitmap decodeThumb(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE || options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}

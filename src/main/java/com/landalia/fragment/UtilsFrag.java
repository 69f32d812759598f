package com.landalia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrezo.ipc.R;
import com.landalia.activity.DiscoverActivity;
import com.landalia.adapter.GalleryAdapter;
import com.landalia.adapter.ImageBrowserAdapter;
import com.landalia.data.Contact;

/**
 * One tab of the camera gallery (DiscoverActivity): the camera's pictures or its videos kept on
 * the phone, a row per day, with a select mode whose bar shares or deletes the picked files.
 * Each call of selectAll moves the selection on: into select mode, then all picked, then none
 * picked, then all again; hideSelModeView leaves select mode.
 */
public class UtilsFrag extends Fragment implements View.OnClickListener {

    private static final int SELECT_NONE = 0;
    private static final int SELECT_MODE = 1;
    private static final int SELECT_ALL = 2;

    private Contact mContact;
    private boolean showImage;
    private boolean showVideo;
    private GalleryAdapter galleryAdapter;
    private View txNoPicture;
    private View rlDel;
    private int selectState = SELECT_NONE;

    public void setmContact(Contact contact) {
        mContact = contact;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.landalia_fragment_utils, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_gallery);
        txNoPicture = view.findViewById(R.id.tx_no_picture);
        rlDel = view.findViewById(R.id.rl_del);
        view.findViewById(R.id.tx_share).setOnClickListener(this);
        view.findViewById(R.id.tx_delete).setOnClickListener(this);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        galleryAdapter = new GalleryAdapter(getActivity(), this, mContact, showImage, showVideo);
        list.setAdapter(galleryAdapter);
        if (galleryAdapter.getReclistSize() == 0) {
            showNoPicture();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_share) {
            galleryAdapter.shareSelShots();
        } else if (v.getId() == R.id.tx_delete) {
            galleryAdapter.showDelDialog();
        }
    }

    /** Moves the selection on: into select mode, then all picked, then none, then all again. */
    public void selectAll() {
        if (galleryAdapter == null || galleryAdapter.getReclistSize() == 0) {
            return;
        }
        if (selectState == SELECT_NONE) {
            galleryAdapter.setSelMode();
            rlDel.setVisibility(View.VISIBLE);
            selectState = SELECT_MODE;
        } else if (selectState == SELECT_MODE) {
            galleryAdapter.selecteAll();
            selectState = SELECT_ALL;
        } else {
            galleryAdapter.cancelSelectAll();
            selectState = SELECT_MODE;
        }
    }

    /** A long press on a file: select mode with it picked, and the host shows its select controls. */
    public void startSelectMode(ImageBrowserAdapter.ScreenShotImage shot) {
        galleryAdapter.setSelMode(shot);
        rlDel.setVisibility(View.VISIBLE);
        selectState = SELECT_MODE;
        if (getActivity() instanceof DiscoverActivity) {
            ((DiscoverActivity) getActivity()).showSelectMode();
        }
    }

    /** Leaves select mode. */
    public void hideSelModeView() {
        if (galleryAdapter != null && selectState != SELECT_NONE) {
            galleryAdapter.existSelectMode();
        }
        if (rlDel != null) {
            rlDel.setVisibility(View.GONE);
        }
        selectState = SELECT_NONE;
    }

    /** Shows that there is nothing to see. */
    public void showNoPicture() {
        txNoPicture.setVisibility(View.VISIBLE);
    }

    /** Hides the share and delete bar. */
    public void hideDelRel() {
        rlDel.setVisibility(View.GONE);
    }

    /** Hides the host's select button: nothing is left to pick. */
    public void hideSelBtn() {
        hideHostView(R.id.txt_right);
    }

    /** Hides the host's button that cancels select mode. */
    public void hideCancelBtn() {
        hideHostView(R.id.img_hide_select_view);
    }

    private void hideHostView(int id) {
        View view = getActivity() == null ? null : getActivity().findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}

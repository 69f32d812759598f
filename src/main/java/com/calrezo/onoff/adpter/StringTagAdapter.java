package com.calrezo.onoff.adpter;

import android.content.Context;

import com.calrezo.widget.flexbox.adapter.TagAdapter;

import java.util.List;

/**
 * Tags for a TagFlowLayout, one StringTagView per string; the selected strings go to the
 * OnSubscribeListener.
 */
public class StringTagAdapter extends TagAdapter<StringTagView, String> {

    public StringTagAdapter(Context context, List<String> source) {
        super(context, source);
    }

    @Override
    public StringTagView addTag(String item) {
        StringTagView tag = new StringTagView(context);
        tag.setItem(item);
        return tag;
    }
}

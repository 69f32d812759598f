/*
 * Binds a fixed list of page views to a ViewPager and paints three air readings onto them: page 0
 * shows the AQI value, page 1 the PM2.5 value and page 2 the CHCO value, each with a level label,
 * a card and icon tint and a circular progress. instantiateItem adds a page, finds its child views
 * once and caches them as view tags keyed by their ids, then calls showAirData. setPrimaryItem and
 * setAirData read those tags back into the shared view fields before redrawing, because
 * showAirData draws into whichever views those fields last held. setAirData replaces the three
 * readings and redraws only the page at the stored position.
 */
package com.calrezo.air.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.air.R;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.widget.circleprogresslibrary.CircleProgress;

import java.util.List;

/**
 * @Detail   空气质量ViewPager适配器
 */

public class AirPagerAdapter extends PagerAdapter {

    /**
     * Pages in pager order; an index into this list is the page position that showAirData switches
     * on.
     */
    private List<View> mViews;
    private Activity mActivity;
    /**
     * Raw readings for pages 0, 1 and 2; only the constructor and setAirData replace them.
     */
    private int AqiProgress;
    private int Pm25Progress;
    private int CHCOProgree;


    /**
     * Views of the page being drawn; every path that calls showAirData reassigns all six first, so
     * they hold one page's views at a time.
     */
    private CircleProgress mCircleProgress;
    /**
     * Page that setAirData redraws; set by setPrimaryItem or setPosition, and 0 until either runs.
     */
    private int position;
    private TextView tCtable;
    private TextView tData;
    private TextView tDisplay;
    private CardView cCardview;
    private ImageView imagetable;

    /**
     * Keeps the given list itself; the three int arguments are raw readings, which showAirData
     * scales into progress values.
     */
    public AirPagerAdapter(List<View> mViews, Activity mActivity, int aqiProgress, int pm25Progress, int CHCOProgree) {
        this.mViews = mViews;
        this.mActivity = mActivity;
        this.AqiProgress = aqiProgress;
        this.Pm25Progress = pm25Progress;
        this.CHCOProgree = CHCOProgree;
    }


    @Override
    public int getCount() {
        // A null list is treated as zero pages.
        return mViews != null ? mViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check is enough because instantiateItem returns the page view itself as the
        // key object.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Only detaches the page; the view stays in mViews with its cached tags, so a later
        // instantiateItem reuses them.
        BaseApplication.getLogger().e("position:" + position);
        ((ViewPager) container).removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        CardView cCardview1;
        ImageView imagetable1;
        TextView tDisplay1, tData1, tCtable1;

        // The page is added at child index 0 of the pager.
        View view = mViews.get(position);
        ((ViewPager) container).addView(view, 0);

        BaseApplication.getLogger().e("position:" + position + "\t数值：" + AqiProgress * 100 / 500 + "\tPm25Progress:" + Pm25Progress + "\tCHCOProgree:" + CHCOProgree);

        // Look the child views up once and cache them as tags on the page view
        if (view.getTag(R.id.myCircleProgress) == null || !(view.getTag(R.id.myCircleProgress) instanceof CircleProgress)) {
            // Because the page was just added at child index 0, container.findViewById searches it
            // before the other pages, so when pages share these ids the match comes from this
            // page.
            mCircleProgress = (CircleProgress) container.findViewById(R.id.myCircleProgress);
            view.setTag(R.id.myCircleProgress, mCircleProgress);
        } else {
            mCircleProgress = (CircleProgress) view.getTag(R.id.myCircleProgress);
        }

        // Each branch also copies the view into the matching field so showAirData draws into this
        // page rather than one handled earlier.
        if (view.getTag(R.id.tctable) == null || !(view.getTag(R.id.tctable) instanceof TextView)) {
            tCtable1 = (TextView) container.findViewById(R.id.tctable);
            tCtable = tCtable1;
            view.setTag(R.id.tctable, tCtable1);
        } else {
            tCtable1 = (TextView) view.getTag(R.id.tctable);
            tCtable = tCtable1;
        }

        if (view.getTag(R.id.tdata) == null || !(view.getTag(R.id.tdata) instanceof TextView)) {
            tData1 = (TextView) container.findViewById(R.id.tdata);
            tData = tData1;
            view.setTag(R.id.tdata, tData1);
        } else {
            tData1 = (TextView) view.getTag(R.id.tdata);
            tData = tData1;
        }

        if (view.getTag(R.id.tdisplay) == null || !(view.getTag(R.id.tdisplay) instanceof TextView)) {
            tDisplay1 = (TextView) container.findViewById(R.id.tdisplay);
            tDisplay = tDisplay1;
            view.setTag(R.id.tdisplay, tDisplay1);
        } else {
            tDisplay1 = (TextView) view.getTag(R.id.tdisplay);
            tDisplay = tDisplay1;
        }

        if (view.getTag(R.id.cCardview) == null || !(view.getTag(R.id.cCardview) instanceof CardView)) {
            cCardview1 = (CardView) container.findViewById(R.id.cCardview);
            cCardview = cCardview1;
            view.setTag(R.id.cCardview, cCardview1);
        } else {
            cCardview1 = (CardView) view.getTag(R.id.cCardview);
            cCardview = cCardview1;
        }

        if (view.getTag(R.id.imagetable) == null || !(view.getTag(R.id.imagetable) instanceof ImageView)) {
            imagetable1 = (ImageView) container.findViewById(R.id.imagetable);
            imagetable = imagetable1;
            view.setTag(R.id.imagetable, imagetable1);
        } else {
            imagetable1 = (ImageView) view.getTag(R.id.imagetable);
            imagetable = imagetable1;
        }

        // Draws with the readings held now; for positions above 2 showAirData changes nothing.
        showAirData(position);

        // Same object as view, which isViewFromObject relies on.
        return mViews.get(position);
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Left empty, so nothing runs when the pager ends an update batch.
     */
    @Override
    public void finishUpdate(View container) {
    }


    /**
     * Chooses a label and colour band from the reading for the page, then tints the card, progress
     * ring and icon with that one colour and sets the title and value text; all six view fields
     * must be non-null.
     */
    private void showAirData(int position) {
        switch (position) {
            case 0:
                imagetable.setImageResource(R.drawable.circleaqi);
                int color = mActivity.getResources().getColor(R.color.airpm251);

                // AQI bands: up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300 and above
                // 300; the starting colour is the first band's.
                if (AqiProgress <= 50) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.excellent));
                    color = mActivity.getResources().getColor(R.color.airpm251);
                } else if (50 < AqiProgress && AqiProgress <= 100) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.good));
                    color = mActivity.getResources().getColor(R.color.airpm252);
                } else if (100 < AqiProgress && AqiProgress <= 150) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.TOVC_S));
                    color = mActivity.getResources().getColor(R.color.airpm253);
                } else if (150 < AqiProgress && AqiProgress <= 200) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.Moderatelypolluted));
                    color = mActivity.getResources().getColor(R.color.airpm254);
                } else if (200 < AqiProgress && AqiProgress <= 300) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.TOVC_H));
                    color = mActivity.getResources().getColor(R.color.airpm255);
                } else if (300 < AqiProgress) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.Seriouspollution));
                    color = mActivity.getResources().getColor(R.color.airpm256);
                }


                cCardview.setCardBackgroundColor(color);
                mCircleProgress.setForeStartColor(color);
                mCircleProgress.setForeEndColcor(color);
                mCircleProgress.setForeMiddleColor(color);
                imagetable.setColorFilter(color);
                mCircleProgress.initViewSize();
                // Integer scale of 0 to 500 onto 0 to 100, e.g. AQI 120 gives 12000 / 500 = 24;
                // readings above 500 give more than 100.
                mCircleProgress.setProgress(100 * AqiProgress / 500);
                tCtable.setText(mActivity.getResources().getString(R.string.indoorenvironment));
                tData.setText("" + AqiProgress);
                break;
            case 1:
                imagetable.setImageResource(R.drawable.circlepm25);
                int color2 = mActivity.getResources().getColor(R.color.airpm251);

                // PM2.5 bands break at 35, 75, 115, 150 and 250, reusing the same six labels and
                // colours as AQI.
                if (Pm25Progress <= 35) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.excellent));
                    color2 = mActivity.getResources().getColor(R.color.airpm251);
                } else if (35 < Pm25Progress && Pm25Progress <= 75) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.good));
                    color2 = mActivity.getResources().getColor(R.color.airpm252);
                } else if (75 < Pm25Progress && Pm25Progress <= 115) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.TOVC_S));
                    color2 = mActivity.getResources().getColor(R.color.airpm253);
                } else if (115 < Pm25Progress && Pm25Progress <= 150) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.Moderatelypolluted));
                    color2 = mActivity.getResources().getColor(R.color.airpm254);
                } else if (150 < Pm25Progress && Pm25Progress <= 250) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.TOVC_H));
                    color2 = mActivity.getResources().getColor(R.color.airpm255);
                } else if (250 < Pm25Progress) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.Seriouspollution));
                    color2 = mActivity.getResources().getColor(R.color.airpm256);
                }

                cCardview.setCardBackgroundColor(color2);
                mCircleProgress.setForeStartColor(color2);
                mCircleProgress.setForeEndColcor(color2);
                mCircleProgress.setForeMiddleColor(color2);
                imagetable.setColorFilter(color2);
                mCircleProgress.initViewSize();
                // Scales 0 to 1000 onto 0 to 100 with integer division, e.g. 80 gives 8000 / 1000
                // = 8.
                mCircleProgress.setProgress(100 * Pm25Progress / 1000);
                tCtable.setText(mActivity.getResources().getString(R.string.airpmw5));
                tData.setText("" + Pm25Progress);
                break;

            case 2:
                imagetable.setImageResource(R.drawable.circlechco);
                int color3 = mActivity.getResources().getColor(R.color.airpm251);

                // Only three bands here, up to 100, 101 to 400 and above 400, using the first,
                // third and fourth colours.
                if (CHCOProgree <= 100) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.TOVC_N));
                    color3 = mActivity.getResources().getColor(R.color.airpm251);
                } else if (100 < CHCOProgree && CHCOProgree <= 400) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.TOVC_S));
                    color3 = mActivity.getResources().getColor(R.color.airpm253);
                } else if (400 < CHCOProgree) {
                    tDisplay.setText(mActivity.getResources().getString(R.string.TOVC_H));
                    color3 = mActivity.getResources().getColor(R.color.airpm254);
                }

                cCardview.setCardBackgroundColor(color3);
                mCircleProgress.setForeStartColor(color3);
                mCircleProgress.setForeEndColcor(color3);
                mCircleProgress.setForeMiddleColor(color3);
                imagetable.setColorFilter(color3);
                mCircleProgress.initViewSize();
                // Same 0 to 1000 scale, e.g. 250 gives 25000 / 1000 = 25.
                mCircleProgress.setProgress(100 * CHCOProgree / 1000);
                tCtable.setText(mActivity.getResources().getString(R.string.airchco));
                // Shown divided by 1000 as a float, e.g. a reading of 250 prints as 0.25.
                tData.setText("" + (float) CHCOProgree / 1000);
                break;

        }
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        BaseApplication.getLogger().e("position:" + position);
        // Records the visible page so a later setAirData redraws it.
        this.position = position;
        View view = mViews.get(position);
        // Views come only from the tags set in instantiateItem; no lookup happens here.
        mCircleProgress = (CircleProgress) view.getTag(R.id.myCircleProgress);
        tCtable = (TextView) view.getTag(R.id.tctable);
        tData = (TextView) view.getTag(R.id.tdata);
        tDisplay = (TextView) view.getTag(R.id.tdisplay);
        cCardview = (CardView) view.getTag(R.id.cCardview);
        imagetable = (ImageView) view.getTag(R.id.imagetable);

        // If any tag is missing, returns before drawing and before the superclass call.
        if (mCircleProgress == null || tCtable == null || tData == null || tDisplay == null || cCardview == null || imagetable == null) {
            return;
        }

        showAirData(position);
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Lets the caller choose which page setAirData redraws; it must be a valid index into mViews.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stores the new readings first, so even when the redraw is skipped, the next instantiateItem
     * or setPrimaryItem shows them.
     */
    public void setAirData(int AqiProgress, int Pm25Progress, int CHCOProgree) {
        this.AqiProgress = AqiProgress;
        this.Pm25Progress = Pm25Progress;
        this.CHCOProgree = CHCOProgree;

        View view = mViews.get(position);
        mCircleProgress = (CircleProgress) view.getTag(R.id.myCircleProgress);
        tCtable = (TextView) view.getTag(R.id.tctable);
        tData = (TextView) view.getTag(R.id.tdata);
        tDisplay = (TextView) view.getTag(R.id.tdisplay);
        cCardview = (CardView) view.getTag(R.id.cCardview);
        imagetable = (ImageView) view.getTag(R.id.imagetable);
        // Tags are set only in instantiateItem, so a page not yet built there is skipped and the
        // new readings wait for its next draw.
        if (mCircleProgress == null || tCtable == null || tData == null || tDisplay == null || cCardview == null || imagetable == null) {
            return;
        }
        showAirData(position);
    }
}

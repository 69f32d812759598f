/*
 * Fetches the brand's code sets and merges the reply's three parallel maps into one
 * CodeListBandFull record per key. The records are held in the shared CodeListBandFuilManage
 * singleton. That singleton is cleared before each merge, so afterwards it holds only this brand's
 * sets. The inherited choice list is then rebuilt from the manager, not from the reply. The start
 * button stays disabled until a parsed reply yields at least one set.
 */
package com.calrezo.remotecontroller.activity;

import android.os.Bundle;
import android.view.View;

import com.calrezo.baselibrary.back.Dialogback;
import com.calrezo.baselibrary.http.RemotebleHttpManage;
import com.calrezo.baselibrary.mode.Remoteble.Remoteble;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.manage.CodeListBandFuilManage;
import com.calrezo.remotecontroller.modle.CodeListBandFull;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Third step of matching a new remote: the brand's code sets ("brandId", kind "rctype", region
 * "Region"), from the code library's get_codelist_band_full reply (codeNum, rank and year maps
 * that share their keys), kept in CodeListBandFuilManage and listed with their year. The button
 * starts matching in RCTControlActivity, which tries the sets in this order; it stays disabled
 * when the brand has none.
 */
public class CodeListBandFullActivity extends RcWizardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        btnNext.setText(R.string.rc_start_matching);
        btnNext.setVisibility(View.VISIBLE);
        // Disabled until showCodeLists lists at least one set, so matching cannot start before the
        // reply arrives or for a brand without sets.
        btnNext.setEnabled(false);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextExtras copies this screen's extras, so Region, rctype, brandId and name
                // reach RCTControlActivity along with Control.
                Bundle extras = nextExtras();
                // Control false marks a new match; RemoteListActivity passes true when it opens a
                // saved remote.
                extras.putBoolean("Control", false);
                openActivity(RCTControlActivity.class, extras);
            }
        });
        Bundle extras = getIntent().getExtras();
        RemotebleHttpManage.getInstance().getCodeListBandFull(extras.getString("Region"),
                extras.getString("rctype"), extras.getString("brandId"), new Dialogback<Remoteble<Object>>(this) {
                    @Override
                    public void onSuccess(Response<Remoteble<Object>> response) {
                        showCodeLists(Convert.toJson(response.body().data));
                    }
                });
    }

    private void showCodeLists(String data) {
        CodeListBandFuilManage manage = CodeListBandFuilManage.getInstance();
        // Cleared first so sets from a brand viewed earlier do not mix into this one.
        manage.clearCodeListBandFull();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String[] maps = {"codeNum", "rank", "year"};
            for (String map : maps) {
                JSONObject values = jsonObject.optJSONObject(map);
                // A missing map is skipped, leaving its field null on every record; a missing year
                // then shows as an empty detail.
                if (values == null) {
                    continue;
                }
                for (Iterator<String> iter = values.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    // Looking up by key lets the three maps fill one record: key "3" found in
                    // codeNum, rank and year ends up in the same CodeListBandFull.
                    CodeListBandFull codeListBandFull = manage.getCodeListBandFull(key);
                    if (codeListBandFull == null) {
                        codeListBandFull = new CodeListBandFull();
                        codeListBandFull.setKey(key);
                    }
                    if (map.equals("codeNum")) {
                        codeListBandFull.setCodeNum(values.getString(key));
                    } else if (map.equals("rank")) {
                        codeListBandFull.setRank(values.getString(key));
                    } else {
                        codeListBandFull.setYear(values.getString(key));
                    }
                    manage.addCodeListBandFull(codeListBandFull);
                }
            }
        } catch (JSONException e) {
            // A malformed reply stops the merge where it failed; records built before that point
            // are still listed below.
            e.printStackTrace();
        }
        choices.clear();
        for (CodeListBandFull codeListBandFull : manage.getCodeListBandFull()) {
            // A set without a year gets an empty detail, which the row binder hides.
            String year = codeListBandFull.getYear() == null ? "" : codeListBandFull.getYear();
            choices.add(new Choice(codeListBandFull.getCodeNum(),
                    getString(R.string.rc_code_set, codeListBandFull.getCodeNum()), year));
        }
        // Three sets give the rc_code_sets_to_try text with 3; none gives rc_no_code_sets, and the
        // button below stays disabled.
        tvTip.setText(choices.isEmpty() ? getString(R.string.rc_no_code_sets)
                : getString(R.string.rc_code_sets_to_try, choices.size()));
        tvTip.setVisibility(View.VISIBLE);
        btnNext.setEnabled(!choices.isEmpty());
        showChoices();
    }

    /** The sets are tried in order from the first, so a row only shows its set. */
    @Override
    protected void onChoice(Choice choice) {
    }
}

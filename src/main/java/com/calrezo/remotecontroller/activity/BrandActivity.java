package com.calrezo.remotecontroller.activity;

import android.os.Bundle;
import android.view.View;

import com.calrezo.baselibrary.back.Dialogback;
import com.calrezo.baselibrary.http.RemotebleHttpManage;
import com.calrezo.baselibrary.mode.Remoteble.Remoteble;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.remotecontroller.R;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Second step of matching a new remote: the brand, among the brands the code library has codes
 * for in the kind "rctype" and the region "Region" (its get_supported_brand reply: an object of
 * brand id to brand name). The choice goes to CodeListBandFullActivity as "brandId", with the
 * brand's name as "name", the remote's suggested name.
 */
public class BrandActivity extends RcWizardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rc_choose_brand);
        Bundle extras = getIntent().getExtras();
        RemotebleHttpManage.getInstance().getSupportedBrand(extras.getString("Region"), extras.getString("rctype"),
                "", "", "", new Dialogback<Remoteble<Object>>(this) {
                    @Override
                    public void onSuccess(Response<Remoteble<Object>> response) {
                        showBrands(Convert.toJson(response.body().data));
                    }
                });
    }

    private void showBrands(String data) {
        choices.clear();
        try {
            JSONObject brands = new JSONObject(data);
            for (Iterator<String> iter = brands.keys(); iter.hasNext(); ) {
                String brandId = iter.next();
                choices.add(new Choice(brandId, brands.getString(brandId), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (choices.isEmpty()) {
            tvTip.setText(R.string.rc_no_brands);
            tvTip.setVisibility(View.VISIBLE);
        }
        showChoices();
    }

    @Override
    protected void onChoice(Choice choice) {
        Bundle extras = nextExtras();
        extras.putString("brandId", choice.value);
        extras.putString("name", choice.name);
        openActivity(CodeListBandFullActivity.class, extras);
    }
}

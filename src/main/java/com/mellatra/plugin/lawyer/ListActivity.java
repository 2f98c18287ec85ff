/*
 * Lists lawyers and opens the detail screen for the tapped one, passing the detail entry and the
 * lawyer's userid as the PrimaryKey extra. Init and onCreated provide a default list entry and a
 * default title when the caller gave none.
 */
package com.mellatra.plugin.lawyer;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ryg.dynamicload.internal.DLIntent;
import com.mellatra.core.domain.Lawyer;

public class ListActivity extends AbstractListActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Lawyer item = (Lawyer) parent.getItemAtPosition(position);
        DLIntent intent = new DLIntent(getPackageName(), DetailActivity.class);
        intent.putExtra("entry",getDetailUri());
        // The id is passed as a string in the PrimaryKey extra.
        intent.putExtra("PrimaryKey", String.valueOf(item.getUserid()));
        startPluginActivityForResult(intent, 0);
    }

    @Override
    public void Init() {
        // A default entry is used only when the caller supplied none.
        if(TextUtils.isEmpty(getEntry())){
            setEntry("http://192.168.3.99:8080/web/legalaid/lawyer/listentry");
        }
    }

    @Override
    public void onCreated() {
        if(TextUtils.isEmpty(getTitle()))
            setTitle("在册律师");
    }

}

/*
 * Fills a ListView of SeekhelpSectionItem rows with the sections of the app's sort. When a cache
 * row keyed by CACHE_SECTION_LIST plus sortId exists, it is used and no request is made. Otherwise
 * the list is fetched, and the response is saved under that key before it is shown. sectionList
 * must hold the same list the adapter shows, because a tap opens SeekhelpSectionActivity with the
 * section at the tapped position.
 */
package com.alsavo.app.mc2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavo.app.mc2.bean.SeekhelpSectionBean;
import com.alsavo.app.mc2.widget.SeekhelpSectionItem;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.commons.dbbean.DDCacheBean;
import com.alsavo.http.DDHttp;
import com.alsavo.http.NetCode;
import com.alsavo.http.data.ArrayRCB;
import com.alsavo.ui.base.DDBaseModuleFragment;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.listview.DataAdapter;
import com.alsavo.ui.listview.ViewHolder;
import com.alsavo.ui.listview.ViewHolderDelegate;
import com.alsavo.ui.utils.DDCacheUtils;
import com.alsavo.utils.DDJsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The sections module: the app's sections, from the cache or from the server, which the section
 * pages' menus read from the same cache. A tap opens the section.
 */
public class SeekhelpSectionListFragment extends DDBaseModuleFragment {
    private DataAdapter sectionAdapter;
    /**
     * Null until the cache or the request fills it.
     */
    private ArrayList<SeekhelpSectionBean> sectionList;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        ListView listView = new ListView(mContext);
        sectionAdapter = new DataAdapter(new ViewHolderDelegate() {
            @Override
            public ViewHolder getItemView() {
                return new SeekhelpSectionItem(mContext);
            }
        });
        listView.setAdapter(sectionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, SeekhelpSectionActivity.class);
                intent.putExtra(SeekhelpUtil.SECTION_DATA, sectionList.get(position));
                startActivity(intent);
            }
        });
        // Keyed by sortId so that each sort keeps its own entry.
        final String cacheKey = SeekhelpUtil.CACHE_SECTION_LIST + DDConfig.appConfig.appInfo.sortId;
        DDCacheBean cache = DDCacheUtils.readCache(db, cacheKey);
        // Any cache row is used however old it is; its savetime is not read here, so the list is
        // fetched again only when the row is gone.
        if (cache != null) {
            // The cached text is parsed as a JSON array of sections, so what is saved must be that
            // array.
            sectionList = DDJsonUtils.getGson().fromJson(cache.getData(), new TypeToken<ArrayList<SeekhelpSectionBean>>() {
            }.getType());
            sectionAdapter.appendData(sectionList);
            // Returns early, so no request is made while a cache row exists.
            return listView;
        }
        DDHttp.GET(DDConstants.API_HOST + "seekhelp/section/list/" + DDConfig.appConfig.appInfo.sortId,
                new ArrayRCB<SeekhelpSectionBean>() {
                    @Override
                    protected void onSuccess(ArrayList<SeekhelpSectionBean> list) {
                        if (activityIsNULL()) {
                            return;
                        }
                        // resultData, from ArrayRCB, is the text saved here, which the cache
                        // branch later parses.
                        DDCacheUtils.saveCache(db, new DDCacheBean(cacheKey, resultData));
                        // Assigned together with the adapter's data, so a tap indexes the same
                        // list that is shown.
                        sectionList = list;
                        sectionAdapter.appendData(list);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        if (!activityIsNULL()) {
                            DDToast.showToast(mContext, msg);
                        }
                    }

                    @Override
                    public void onError(NetCode netCode) {
                        // Network errors are shown like server failures, as a toast.
                        onFail(0, netCode.codeStr);
                    }
                });
        return listView;
    }
}

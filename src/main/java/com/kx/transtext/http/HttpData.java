/*
 * Calls the app's server through HttpCommon.post, passing a parser that turns the reply's data
 * into app objects. peiyinBgList asks for one page of background tracks in a category, with a page
 * size of 10. It maps each item of data.list into a MusicEntity carrying its name and url.
 */
package com.kx.transtext.http;

import com.kx.transtext.entity.MusicEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.response.HttpCommon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls to the maker's server.
 */
public class HttpData {
    /** success answers the List of MusicEntity of that page of the category. */
    public static void peiyinBgList(int pageIndex, String typeId, BaseHttpListener listener) {
        // All three values are sent as strings, and the page size is fixed at 10.
        HttpBody body = new HttpBody().add("page", String.valueOf(pageIndex)).add("typeId", typeId).add("size", "10");
        HttpCommon.post("/api/peiyin/bgList", body, data -> {
            JSONArray array = data.getJSONArray("list");
            List<MusicEntity> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                MusicEntity entity = new MusicEntity();
                // A missing name or url makes getString throw, which abandons the whole page
                // rather than skipping that item.
                entity.name = o.getString("name");
                entity.url = o.getString("url");
                list.add(entity);
            }
            return list;
        }, listener);
    }
}

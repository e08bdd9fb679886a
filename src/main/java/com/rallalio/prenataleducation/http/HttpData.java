/*
 * Static request helpers that POST a form body to one of the Url endpoints through OkhttpManager
 * and turn the JSON reply into entity lists. Each method builds an HttpBody and posts it
 * asynchronously. Its success callback walks info.data, maps every object into a DataTypeEntity or
 * DetailsEntity, and hands the whole list to listener.success. On failure each method shows the
 * server message as a toast, then passes the message to listener.error. The methods share no
 * state, and results come back only through the listener.
 */
package com.rallalio.prenataleducation.http;

import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;
import com.rallalio.prenataleducation.entity.DataTypeEntity;
import com.rallalio.prenataleducation.entity.DataTypeEnum;
import com.rallalio.prenataleducation.entity.DetailsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpData {
    //首页标签列表
    public static void classList(int pid, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        body.add("pid", pid);

        OkhttpManager.getInstance().post(Url.classList, body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                // getJSONObject and getJSONArray throw JSONException when info or info.data is
                // absent, so success exits before listener.success is reached.
                JSONObject jsonObject = new JSONObject(data);
                JSONArray array = jsonObject.getJSONObject("info").getJSONArray("data");
                List<DataTypeEntity> list = new ArrayList<>();
                // An empty data array still gives an empty list, and that empty list is passed to
                // listener.success.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    DataTypeEntity entity = new DataTypeEntity();
                    // The server's image field becomes photo.
                    entity.photo = DataUtils.getString(obj, "image");
                    entity.name = DataUtils.getString(obj, "name");
                    entity.id = DataUtils.getInt(obj, "id");
                    list.add(entity);

                }
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                // The user sees the message as a toast before the caller's error callback runs.
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    //首页专辑列表
    public static void albumList(int classId, int page, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        // The class id is sent under the key pid, the same key classList uses for its parent id.
        body.add("pid", classId);
        body.add("page", page);

        OkhttpManager.getInstance().post(Url.albumList, body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray array = jsonObject.getJSONObject("info").getJSONArray("data");
                List<DetailsEntity> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DetailsEntity entity = new DetailsEntity();
                    // The album's own id is stored in pid rather than id, so id stays at its
                    // default of 0.
                    entity.pid = DataUtils.getInt(obj, "id");
                    entity.name = DataUtils.getString(obj, "name");
                    entity.banner = DataUtils.getString(obj, "banner");
                    entity.photo = DataUtils.getString(obj, "image");
                    entity.count = DataUtils.getInt(obj, "count");
                    // The server's content field becomes desc.
                    entity.desc = DataUtils.getString(obj, "content");
                    // file_type 1 maps to Audio and 2 maps to Video; any other value leaves type
                    // null, and getTypeState then reports 2.
                    if (DataUtils.getInt(obj, "file_type") == 1) {
                        entity.type = DataTypeEnum.Audio;
                    } else if (DataUtils.getInt(obj, "file_type") == 2) {
                        entity.type = DataTypeEnum.Video;
                    }
                    list.add(entity);
                }
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }


    //专辑列表
    public static void videoList(int pid, int page, String photo, BaseHttpListener listener) {
        HttpBody body = new HttpBody();
        // Unlike albumList, this endpoint takes the id under class_id.
        body.add("class_id", pid);
        body.add("page", page);

        OkhttpManager.getInstance().post(Url.videoList, body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray array = jsonObject.getJSONObject("info").getJSONArray("data");
                List<DetailsEntity> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    DetailsEntity entity = new DetailsEntity();
                    // The track id also goes into pid, the name is read from title, and every
                    // track gets the caller's photo argument as its cover.
                    entity.pid = DataUtils.getInt(obj, "id");
                    entity.name = DataUtils.getString(obj, "title");
                    entity.photo = photo;
                    entity.url = DataUtils.getString(obj, "url");
                    // time_len is kept as the string the server sends, with no conversion.
                    entity.time = DataUtils.getString(obj, "time_len");
                    // status is kept so that PlayService can refuse tracks with status 1 to users
                    // who are not VIP.
                    entity.status = DataUtils.getInt(obj, "status");
                    if (DataUtils.getInt(obj, "file_type") == 1) {
                        entity.type = DataTypeEnum.Audio;
                    } else if (DataUtils.getInt(obj, "file_type") == 2) {
                        entity.type = DataTypeEnum.Video;
                    }
                    list.add(entity);
                }
                listener.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }
}

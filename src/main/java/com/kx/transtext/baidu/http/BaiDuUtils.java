/*
 * Sends images to Baidu's general OCR endpoint and text to its translation endpoint. Each request
 * first fetches an access token through BaiDuUtils3.getToken and appends it to the URL. Both
 * replies go through callback, which parses the JSON and uses errorOf to report error_msg when
 * error_code is present. Otherwise it hands the object to a Parser, which uses lines to join the
 * result items into newline-separated text for success.
 */
package com.kx.transtext.baidu.http;

import android.net.Uri;
import android.util.Base64;

import com.kx.transtext.baidu.BaiDuUtils3;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Baidu OCR (general text) and text translation.
 */
public class BaiDuUtils {
    private static final String OCR = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=";
    private static final String TRANSLATE = "https://aip.baidubce.com/rpc/2.0/mt/texttrans/v1?access_token=";

    /** Answers the error message of a Baidu reply, or null when there is none. */
    static String errorOf(JSONObject object) {
        // A reply counts as failed whenever error_code is present, whatever its value. When
        // error_msg is absent, the fixed fallback text is reported instead.
        if (object.has("error_code")) return object.optString("error_msg", "识别失败");
        return null;
    }

    private static BaseCallbackString callback(BaseHttpListener listener, Parser parser) {
        return new BaseCallbackString() {
            @Override
            public void success(String body) throws JSONException {
                // A body that is not JSON, or a parser that meets a missing key, throws
                // JSONException out of success instead of calling the listener.
                JSONObject object = new JSONObject(body);
                String error = errorOf(object);
                if (error != null) listener.error(error);
                else listener.success(parser.parse(object));
            }

            @Override
            public void failure(String code, String message) {
                // Only the message is passed on to the listener; the code argument is dropped.
                listener.error(message);
            }
        };
    }

    /** The key of every item, one a line. */
    private static String lines(JSONArray items, String key) throws JSONException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            // The separator goes before every item except the first, so items "a" and "b" give
            // "a\nb" with no trailing newline, and an empty array gives an empty string.
            if (i > 0) builder.append("\n");
            // getString throws JSONException when an item lacks the key, which abandons the whole
            // parse.
            builder.append(items.getJSONObject(i).getString(key));
        }
        return builder.toString();
    }

    /**
     * Turns a reply that errorOf has already passed into the text handed to success.
     */
    interface Parser {
        String parse(JSONObject object) throws JSONException;
    }

    /** path is a file path or a content:// URI; success answers the recognised lines. */
    public static void ImageToTxt(String path, BaseHttpListener listener) {
        String image;
        try (InputStream in = path.startsWith("content://")
                ? MyApplication.app.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path)) {
            // The whole image is read into memory and Base64-encoded without line breaks before
            // any token is requested. A read failure therefore returns before getToken is ever
            // called.
            image = Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            listener.error("图片读取失败");
            return;
        }
        BaiDuUtils3.getToken(new BaseHttpListener() {
            @Override
            public void success(Object token) {
                // The token becomes the access_token query value, and the encoded image goes in
                // the image field of the HttpBody.
                OkhttpManager.getInstance().post(OCR + token, new HttpBody().add("image", image).build(),
                        callback(listener, object -> lines(object.getJSONArray("words_result"), "words")));
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }

    /** success answers the text translated into toLang. */
    public static void translation(String text, String toLang, BaseHttpListener listener) {
        BaiDuUtils3.getToken(new BaseHttpListener() {
            @Override
            public void success(Object token) {
                String json;
                try {
                    // from is fixed to auto, to is the caller's target language, and q carries the
                    // text. A JSONException while building the body is reported through the
                    // listener instead of sending.
                    json = new JSONObject().put("from", "auto").put("to", toLang).put("q", text).toString();
                } catch (JSONException e) {
                    listener.error(e.getMessage());
                    return;
                }
                // Unlike OCR, this request carries a JSON body. The translated lines sit under
                // result.trans_result, and each item's dst is placed on its own line.
                OkhttpManager.getInstance().post(TRANSLATE + token, RequestBody.create(json, MediaType.get("application/json")),
                        callback(listener, object -> lines(object.getJSONObject("result").getJSONArray("trans_result"), "dst")));
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }
}

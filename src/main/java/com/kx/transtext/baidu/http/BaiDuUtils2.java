/*
 * Sends a whole PCM recording to Baidu's short speech recognition endpoint in one JSON request and
 * reports the recognised text. The bytes are copied out of the stream first, and then a token is
 * fetched through BaiDuUtils3.getToken. The token travels inside the JSON body rather than in the
 * URL. A reply counts as success only when err_no is 0, and its result strings are concatenated
 * into one text.
 */
package com.kx.transtext.baidu.http;

import android.util.Base64;

import com.kx.transtext.baidu.BaiDuUtils3;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Baidu short speech recognition of a 16 kHz mono 16-bit PCM recording.
 */
public class BaiDuUtils2 {
    private static final String URL = "https://vop.baidu.com/server_api";

    public static void AudioToTxt(ByteArrayOutputStream stream, BaseHttpListener listener) {
        // The bytes are copied now, so anything written to the stream after this call is not sent.
        byte[] pcm = stream.toByteArray();
        BaiDuUtils3.getToken(new BaseHttpListener() {
            @Override
            public void success(Object token) {
                String json;
                try {
                    // format, rate and channel describe the audio as 16 kHz mono PCM and must
                    // match the recording. len is the raw byte count before Base64; for example,
                    // one second at 16000 samples of 2 bytes gives 32000.
                    json = new JSONObject().put("format", "pcm").put("rate", 16000).put("channel", 1)
                            .put("cuid", "transtext").put("token", token).put("dev_pid", 1737)
                            .put("speech", Base64.encodeToString(pcm, Base64.NO_WRAP)).put("len", pcm.length).toString();
                } catch (JSONException e) {
                    listener.error(e.getMessage());
                    return;
                }
                OkhttpManager.getInstance().post(URL, RequestBody.create(json, MediaType.get("application/json")), new BaseCallbackString() {
                    @Override
                    public void success(String body) throws JSONException {
                        JSONObject object = new JSONObject(body);
                        // A missing err_no defaults to -1, so a reply without it counts as a
                        // failure. A fixed fallback message is used when err_msg is also absent.
                        if (object.optInt("err_no", -1) != 0) {
                            listener.error(object.optString("err_msg", "识别失败"));
                            return;
                        }
                        JSONArray result = object.getJSONArray("result");
                        StringBuilder builder = new StringBuilder();
                        // Items are appended with no separator, so ["ab","cd"] gives "abcd", and
                        // an empty result array passes an empty string to success.
                        for (int i = 0; i < result.length(); i++) builder.append(result.getString(i));
                        listener.success(builder.toString());
                    }

                    @Override
                    public void failure(String code, String message) {
                        listener.error(message);
                    }
                });
            }

            @Override
            public void error(String message) {
                listener.error(message);
            }
        });
    }
}

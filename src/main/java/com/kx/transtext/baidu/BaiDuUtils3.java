/*
 * Turns an audio file into text through a remote speech service in two stages. upFile uploads the
 * local file to ALiYun storage under a timestamped name and hands the returned URL to AudioToTxt,
 * which gets an access token and posts a transcription task whose id goes to the listener. Later,
 * getValue sends a list of task ids and returns a map from each finished task id to its text. Both
 * requests run on a fresh thread, read the shared static token and report back through
 * OkhttpManager.handler; a token is obtained before either request is built.
 */
package com.kx.transtext.baidu;

import com.kx.transtext.baidu.http.OkhttpManager;
import com.kx.transtext.http.aliyun.ALiYunManager;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuUtils3 {
    /**
     * Access token shared by all requests; set by getToken's success and never cleared here, so
     * later calls reuse it.
     */
    private static String token;

    public static void getToken(BaseHttpListener listener) {
        // A cached non-empty token answers the listener at once, with no network call.
        if (!DataUtils.isEmpty(token)) {
            listener.success(token);
            return;
        }

        String tokenHost = "https://aip.baidubce.com/oauth/2.0/token";
        HttpBody body = new HttpBody();
        body.add("grant_type", "client_credentials");
        body.add("client_id", "YOUR_CLIENT_ID");
        body.add("client_secret", "YOUR_CLIENT_SECRET");

        // On success the token is parsed from the access_token field and cached before the
        // listener runs; on failure the message is shown and forwarded.
        OkhttpManager.getInstance().post(tokenHost, body.build(), new BaseCallbackString() {
            @Override
            public void success(String body) throws JSONException {
                JSONObject object = new JSONObject(body);
                token = DataUtils.getString(object, "access_token");
                listener.success(token);
            }

            @Override
            public void failure(String code, String message) {
                Toaster.toast(message);
                listener.error(message);
            }
        });

    }

    /**
     * 转文字
     */
    public static void upFile(String path, BaseHttpListener listener) {
        // Current milliseconds plus the extension including its dot, e.g. "/a/rec.mp3" at 12345
        // becomes "12345.mp3". A path without a dot makes lastIndexOf return -1 and substring
        // throw.
        String fileName = System.currentTimeMillis() + path.substring(path.lastIndexOf("."));
        // The upload progress callback is left empty.
        ALiYunManager.getInstance().upLoadFile(path, fileName, (rate, currentSize, total) -> {
        }, new BaseHttpListener() {
            @Override
            public void success(Object url) {
                // The upload result is taken as the file's public URL string, which the speech
                // service fetches itself.
                AudioToTxt((String) url, listener);
            }

            @Override
            public void error(String error) {
                Toaster.toast(error);
                // The error is toasted here, so the listener only gets an empty string.
                listener.error("");
            }
        });
    }


    /**
     * Chains a token fetch and task creation; the listener receives the new task id or an error.
     */
    public static void AudioToTxt(String speechUrl, BaseHttpListener listener) {
        getToken(new BaseHttpListener() {
            @Override
            public void success(Object token) {
                // This ignores the callback argument. createTask reads the static token that
                // getToken has set by now.
                createTask(speechUrl, listener);
            }

            @Override
            public void error(String error) {
                listener.error(error);
            }
        });

    }


    private static void createTask(String speechUrl, BaseHttpListener listener) {

        // HttpURLConnection blocks, so the request runs on its own thread and results return
        // through OkhttpManager.handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject requestObj = new JSONObject();
                    requestObj.put("speech_url", speechUrl);
                    // The format is the text after the URL's last dot, e.g. ".../12345.mp3" gives
                    // "mp3".
                    requestObj.put("format", speechUrl.substring(speechUrl.lastIndexOf(".") + 1));
                    requestObj.put("pid", 80001);
                    requestObj.put("rate", 16000);

                    // The token travels as a query parameter and is read from the static field.
                    HttpURLConnection conn = (HttpURLConnection) new URL("https://aip.baidubce.com/rpc/2.0/aasr/v1/create?access_token=" + token).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(requestObj.toString().getBytes());
                    // The body must be written and its stream closed before getResponseBytes reads
                    // the answer.
                    conn.getOutputStream().close();

                    String result = new String(getResponseBytes(conn));

                    JSONObject object = new JSONObject(result);
                    String task_id = DataUtils.getString(object, "task_id");


                    OkhttpManager.handler.post(() -> listener.success(task_id));
                } catch (Exception e) {
                    e.printStackTrace();
                    OkhttpManager.handler.post(() -> listener.error(""));
                }
            }
        }.start();

    }

    /**
     * Same token-then-request chain as AudioToTxt, but for reading results of earlier tasks.
     */
    public static void getValue(List<String> task_id, BaseHttpListener listener) {
        getToken(new BaseHttpListener() {
            @Override
            public void success(Object token) {
                queryTasks(task_id, listener);
            }

            @Override
            public void error(String error) {
                listener.error(error);
            }
        });

    }

    private static void queryTasks(List<String> task_id, BaseHttpListener listener) {
        // Runs on every query, before the thread starts and whatever the outcome.
        SPUtils.saveNumber("文字");
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject requestObj = new JSONObject();
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < task_id.size(); i++) {
                        ja.put(task_id.get(i));
                    }
                    MyLog.i("task_id  " + ja);
                    requestObj.put("task_ids", ja);

                    HttpURLConnection conn = (HttpURLConnection) new URL("https://aip.baidubce.com/rpc/2.0/aasr/v1/query?access_token=" + token).openConnection();
                    conn.setConnectTimeout(10 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(requestObj.toString().getBytes());
                    conn.getOutputStream().close();

                    String result = new String(getResponseBytes(conn));

                    MyLog.i("result  " + result);

                    JSONObject object = new JSONObject(result);
                    Map<String, String> map = new HashMap<>();
                    // A missing tasks_info array throws and ends in the error path.
                    JSONArray tasks_info = object.getJSONArray("tasks_info");
                    for (int i = 0; i < tasks_info.length(); i++) {
                        JSONObject entity = tasks_info.getJSONObject(i);
                        String task_status = DataUtils.getString(entity, "task_status");
                        // Only tasks reporting Success enter the map; unfinished or failed ids are
                        // absent, so callers must check each key. E.g. ids [a, b] where a
                        // succeeded with result ["hello", " world"] and b is still running gives
                        // {a: "hello world"}.
                        if ("Success".equalsIgnoreCase(task_status)) {
                            JSONObject task_result = entity.getJSONObject("task_result");
                            JSONArray result0 = task_result.getJSONArray("result");
                            StringBuilder builder = new StringBuilder();
                            // Result fragments are joined with no separator.
                            for (int j = 0; j < result0.length(); j++) {
                                builder.append(result0.get(j));
                            }
                            map.put(DataUtils.getString(entity, "task_id"), builder.toString());
                        }

                    }

                    OkhttpManager.handler.post(() -> listener.success(map));
                } catch (Exception e) {
                    e.printStackTrace();
                    OkhttpManager.handler.post(() -> listener.error(""));
                }
            }
        }.start();

    }

    /**
     * Returns the body only for status 200. Any other status is logged and thrown as an Exception,
     * which the callers turn into listener.error(""). The connection is closed either way.
     */
    public static byte[] getResponseBytes(HttpURLConnection conn) throws Exception {
        // Reading the status code sends the request and waits for the answer.
        int statusCode = conn.getResponseCode();
        // Only a 200 answer has a body stream; any other leaves it null for the error stream.
        InputStream responseStream = statusCode == 200 ? conn.getInputStream() : null;

        if (statusCode != 200) {
            System.err.println("http 请求返回的状态码错误，期望200， 当前是 " + statusCode);
            if (statusCode == 401) {
                System.err.println("可能是appkey appSecret 填错");
            }
            System.err.println("response headers" + conn.getHeaderFields());

            InputStream errorStream = responseStream;
            if (errorStream == null) {
                errorStream = conn.getErrorStream();
            }
            MyLog.e("请求错误");
            conn.disconnect();
            throw new Exception("http response code is" + statusCode);
        }
        byte[] respData = getInputStreamContent(responseStream);
        conn.disconnect();
        return respData;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; an empty stream yields an empty
     * array, and the stream is not closed here.
     */
    public static byte[] getInputStreamContent(InputStream in) throws IOException {
        // 设置合适的初始大小
        byte[] tmpArr = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int len = 0;
        while ((len = in.read(tmpArr)) != -1) {
            output.write(tmpArr, 0, len);
        }
        return output.toByteArray();
    }


}

// Stand-in server for the remote services the app calls, on 127.0.0.1:443 (stubs/hosts maps their
// host names here): Baidu AI (token; OCR handed on to Debian's tesseract; short and async speech
// recognition handed on to Debian's pocketsphinx; translation as a plain stand-in that marks the
// text with the target language, since no served package translates), the Aliyun OSS upload, and
// the maker's server (music lists from a given folder, login, user info, plans, orders that stay
// unpaid). It makes its own certificate and has this JVM trust it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StandInServer {
    public static final String MAKER = "https://api.ycbasis.example";
    private static final String[] HOSTS = {"aip.baidubce.com", "vop.baidu.com", "transtext.oss-cn-beijing.aliyuncs.com", "api.ycbasis.example"};
    private static final File STORE = new File(System.getProperty("java.io.tmpdir"), "standin-store");

    private final File musicDir;
    private final Map<String, String> baiduTokens = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();

    private StandInServer(File musicDir) {
        this.musicDir = musicDir;
    }

    /** Starts the server once per JVM; musicDir holds one folder of audio files per category id. */
    public static synchronized void start(File musicDir) throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (BindException e) {
            return; // already serving in this JVM
        }
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("standin");
        for (String host : HOSTS) cert.addSubjectAlternativeName(host);
        HeldCertificate held = cert.build();
        server.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder().heldCertificate(held).build().sslContext()));
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", held.certificate());
        File trustFile = File.createTempFile("standin", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext client = new HandshakeCertificates.Builder().addTrustedCertificate(held.certificate()).build().sslContext();
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        STORE.mkdirs();
        StandInServer handler = new StandInServer(musicDir);
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static String run(int seconds, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(seconds, TimeUnit.SECONDS) || p.exitValue() != 0) throw new Exception(cmd[0] + " failed");
        return new String(out, StandardCharsets.UTF_8).trim();
    }

    /** Speech in any format sox reads, recognised by pocketsphinx (en-us). */
    private static String recognise(File audio, String type) throws Exception {
        File wav = File.createTempFile("asr", ".wav");
        try {
            if (type == null) run(60, "sox", audio.getPath(), "-r", "16000", "-c", "1", "-b", "16", wav.getPath());
            else run(60, "sox", "-t", type, "-r", "16000", "-c", "1", "-b", "16", "-e", "signed-integer", "-L", audio.getPath(), wav.getPath());
            return run(120, "pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null");
        } finally {
            wav.delete();
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void json(HttpExchange ex, Object json) throws Exception {
        send(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static JSONObject maker(Object data) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "").put("data", data);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = form(query == null ? "" : query);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            boolean baidu = path.startsWith("/rest/") || path.startsWith("/rpc/");
            if (baidu && !baiduTokens.containsKey(String.valueOf(q.get("access_token")))) {
                json(ex, new JSONObject().put("error_code", 110).put("error_msg", "Access token invalid or no longer valid"));
            } else if (path.equals("/oauth/2.0/token")) {
                String token = "24." + UUID.randomUUID();
                // Any client_id is accepted and client_secret is never read, so every token
                // request succeeds; Baidu's token endpoint rejects unknown credentials.
                baiduTokens.put(token, form(body).get("client_id"));
                json(ex, new JSONObject().put("access_token", token).put("expires_in", 2592000));
            } else if (path.equals("/rest/2.0/ocr/v1/general_basic")) {
                ocr(ex, form(body).get("image"));
            } else if (path.equals("/rpc/2.0/mt/texttrans/v1")) {
                JSONObject req = new JSONObject(body);
                JSONArray results = new JSONArray();
                for (String line : req.getString("q").split("\n"))
                    results.put(new JSONObject().put("src", line).put("dst", "[" + req.getString("to") + "] " + line));
                json(ex, new JSONObject().put("result", new JSONObject().put("from", req.optString("from")).put("to", req.getString("to")).put("trans_result", results)));
            } else if (path.equals("/server_api")) {
                JSONObject req = new JSONObject(body);
                if (!baiduTokens.containsKey(req.optString("token"))) {
                    json(ex, new JSONObject().put("err_no", 3302).put("err_msg", "authentication failed"));
                    return;
                }
                File pcm = File.createTempFile("speech", ".raw");
                Files.write(pcm.toPath(), Base64.getDecoder().decode(req.getString("speech")));
                // The audio is always read as raw 16 kHz mono 16-bit little-endian PCM, whatever
                // format, rate or channel the request names; Baidu's short speech API also takes
                // wav, amr and m4a as named in the request.
                String text = recognise(pcm, "raw");
                pcm.delete();
                json(ex, text.isEmpty() ? new JSONObject().put("err_no", 3301).put("err_msg", "speech quality error")
                        : new JSONObject().put("err_no", 0).put("err_msg", "success.").put("result", new JSONArray().put(text)));
            } else if (path.equals("/rpc/2.0/aasr/v1/create")) {
                // Only the last name in speech_url is used, so only a file uploaded earlier to
                // this server's store is found; Baidu fetches the audio from the given URL itself.
                File audio = new File(STORE, new File(new java.net.URL(new JSONObject(body).getString("speech_url")).getPath()).getName());
                if (!audio.isFile()) {
                    send(ex, 404, new byte[0], "text/plain");
                    return;
                }
                String id = UUID.randomUUID().toString();
                tasks.put(id, new JSONObject().put("task_id", id).put("task_status", "Running"));
                new Thread(() -> {
                    try {
                        tasks.put(id, new JSONObject().put("task_id", id).put("task_status", "Success")
                                .put("task_result", new JSONObject().put("result", new JSONArray().put(recognise(audio, null)))));
                    } catch (Exception e) {
                        tasks.put(id, new JSONObject(Map.of("task_id", id, "task_status", "Failure")));
                    }
                }).start();
                json(ex, new JSONObject().put("task_id", id).put("task_status", "Created"));
            } else if (path.equals("/rpc/2.0/aasr/v1/query")) {
                JSONArray ids = new JSONObject(body).getJSONArray("task_ids");
                JSONArray info = new JSONArray();
                for (int i = 0; i < ids.length(); i++) if (tasks.containsKey(ids.getString(i))) info.put(tasks.get(ids.getString(i)));
                json(ex, new JSONObject().put("tasks_info", info));
            } else if (path.startsWith("/api/")) {
                api(ex, path, form(body));
            } else if (path.startsWith("/music/")) {
                file(ex, new File(musicDir, path.substring(7)));
            } else if (ex.getRequestMethod().equals("PUT")) {
                // Only the last path segment names the stored file, so uploads with the same name
                // under different folders overwrite each other, and no OSS signature is checked;
                // Aliyun OSS keeps the full object key.
                Files.write(new File(STORE, new File(path).getName()).toPath(), raw);
                send(ex, 200, new byte[0], "text/plain");
            } else {
                file(ex, new File(STORE, new File(path).getName()));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } catch (Exception ignored) {
            }
        }
    }

    private static void file(HttpExchange ex, File file) throws Exception {
        if (file.isFile()) send(ex, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
        else send(ex, 404, new byte[0], "text/plain");
    }

    private static void ocr(HttpExchange ex, String image) throws Exception {
        File file = File.createTempFile("ocr", ".img");
        try {
            Files.write(file.toPath(), Base64.getDecoder().decode(image == null ? "" : image));
            String text;
            try {
                text = run(120, "tesseract", file.getPath(), "stdout", "-l", "chi_sim+eng");
            } catch (Exception e) {
                json(ex, new JSONObject().put("error_code", 216201).put("error_msg", "image format error"));
                return;
            }
            JSONArray words = new JSONArray();
            for (String line : text.split("\n")) if (!line.isBlank()) words.put(new JSONObject().put("words", line.trim()));
            // Baidu's OCR reply also carries a log_id, which this reply leaves out.
            json(ex, new JSONObject().put("words_result", words).put("words_result_num", words.length()));
        } finally {
            file.delete();
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> f) throws Exception {
        String name = users.get(String.valueOf(f.get("token")));
        JSONObject user = new JSONObject().put("name", name).put("photo", "").put("vipId", "").put("time", 0);
        switch (path) {
            case "/api/user/login":
                String token = UUID.randomUUID().toString();
                users.put(token, f.get("name"));
                json(ex, maker(new JSONObject().put("token", token).put("user", user.put("name", f.get("name")))));
                return;
            case "/api/peiyin/bgList":
                File[] files = new File(musicDir, f.get("typeId")).listFiles();
                if (files == null) files = new File[0];
                Arrays.sort(files);
                int size = Integer.parseInt(f.get("size")), from = (Integer.parseInt(f.get("page")) - 1) * size;
                JSONArray list = new JSONArray();
                for (int i = from; i >= 0 && i < Math.min(files.length, from + size); i++)
                    list.put(new JSONObject().put("name", files[i].getName()).put("url", MAKER + "/music/" + f.get("typeId") + "/" + files[i].getName()));
                json(ex, maker(new JSONObject().put("list", list)));
                return;
            case "/api/vip/list":
                json(ex, maker(new JSONObject().put("wxPay", true).put("zfbPay", true).put("list", new JSONArray()
                        .put(new JSONObject().put("id", "1").put("name", "月度会员").put("zfbMoney", "18").put("wxMoney", "18"))
                        .put(new JSONObject().put("id", "2").put("name", "年度会员").put("zfbMoney", "98").put("wxMoney", "98")))));
                return;
        }
        if (name == null) {
            json(ex, new JSONObject().put("code", 401).put("msg", "请先登录"));
        } else if (path.equals("/api/user/info")) {
            json(ex, maker(user));
        } else if (path.equals("/api/vip/order")) {
            String order = UUID.randomUUID().toString();
            json(ex, maker(new JSONObject().put("orderInfo", "out_trade_no=" + order + "&vip_id=" + f.get("vipId") + "&status=unpaid")
                    .put("appid", "wx-standin").put("partnerid", "standin").put("prepayid", order).put("noncestr", order.substring(0, 8))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "unsigned")));
        } else {
            send(ex, 404, new byte[0], "text/plain");
        }
    }
}

/*
 * A stand-in for the store's backend server, which can't be had. It answers every request the app
 * makes (see the app's constants: POST /storepda/zmd/<name>, POST /storepda/bac/getapkversion and
 * the GETs of store photos, notice attachments and the APK) from state it holds in memory, seeded
 * from its own data file /store-seed.json (stubs/server/data) on the class path. Registrations,
 * scans, sales, customers, questions, photos and store edits change that state; every reply is
 * computed from it. Images and APK files are generated at start-up (see Blobs).
 *
 * Start it alone (port 8082 unless given; listens on 127.0.0.1 only), from the project folder:
 *   J=~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
 *   javac -d /tmp/srv -cp $J $(find stubs/server/java -name '*.java')
 *   java -cp /tmp/srv:stubs/server/data:$J stubserver.StoreServer [port]
 * (org.json comes from that jar.)
 * Tests start it with new StoreServer(port).start() and stop it with stop().
 *
 * Every API reply is HTTP 200 with a UTF-8 JSON body {"status":"success"|"fail","data":...}; a
 * failure's data is a Chinese message. Values are strings. Store-scoped requests (everything but
 * verify, register, login and the update check) need a known zmdcode, else "专卖店不存在".
 *
 * Rules picked where the app never says what a value means:
 * - Devices: verify (4055/405) succeeds when the mac is registered. An unknown mac gets a device
 *   code "D" + 6 digits, issued once per mac (the same on repeat), in top-level DCODE, plus ZMDNAME
 *   when the request names a known store. Register (401) binds the mac to the store with that code
 *   (issuing one if none; the dcode sent is not checked); myImage/myImage1 become the store's two
 *   registration photos; the owner and phone replace PERSON_NAME/PERSON_TEL when non-empty; lat/lon
 *   replace the store position (latitude/longitude and MODIFY_LAT/MODIFY_LLI) when both are numbers
 *   and neither is 0 (the app sends "00.000000"/"000.000000" without a fix). Login is by mac alone;
 *   its IMAGE_NAME joins the registration photos the store has with a comma, and a key the store
 *   lacks (the seed's BJ0001 has no phone and one photo) is left out.
 * - Uploaded files are named by the server: yyyyMMddHHmmss.jpg, or yyyyMMddHHmmss_<n>.jpg when that
 *   name is taken in the folder; store photos live under storephoto/<zmdcode>/.
 * - MODIFY_STATUS: "0" = position as registered, "1" = moved by a location update (409).
 * - maxdistance is in metres. Categories: each catalogue tyre is OE (original equipment) or XIN
 *   (replacement); QUAN means all tyres.
 * - Stock-in (403) ztcode / ztms (the text is also the PROBLEM label of 404 and STATUS of 414):
 *     1 正常入库   barcode in the catalogue and never stocked in normally before
 *     2 重复入库   already stocked in normally by this store
 *     3 条码不存在 barcode not in the catalogue
 *     4 他店已入库 already stocked in normally by another store
 *   Every scan is recorded; "abnormal" (414) means any ztcode but 1.
 * - Sale (406) ztcode / ztms (the text is also the PRO label of 415): the customer must be one of
 *   this store's customers (else fail "请先查询客户");
 *     1 正常销售   stocked in normally by this store and not sold yet
 *     5 未入库     not stocked in normally by this store (includes barcodes not in the catalogue)
 *     6 已销售     already sold
 *   Every sale scan is recorded and counted by 415; only ztcode 1 counts as a sale anywhere else
 *   (purchase records 412, numbers 422, points 423/4222).
 * - Query ranges: startdate..enddate (yyyyMMdd) are inclusive days. A query with no rows fails with
 *   "没有查询到数据" (404, 414, 415, 4223, 411, 412, 416, 418).
 * - 4223 counts the store's normal stock-ins (ztcode 1) of the month querydate (yyyyMM), by spec
 *   and by inch; descrsum = inchsum = their number.
 * - 407 finds the store's customers whose field equals the first non-empty of customerphone,
 *   carnumber, customername (in that order); none -> fail. 408 needs a customerphone.
 * - 412 lists the customer's purchases (normal sales with that customerid).
 * - 416 lists the notices created on or after date (yyyyMMdd), newest first; 418 lists all the
 *   store's questions (its date is ignored), times as yyyy-MM-dd HH:mm:ss+hh:mm. The seed gives the
 *   notices' and the question's dates as days before start-up, so they stay within the app's year.
 * - 4112 records each click (mac, zmdcode, dcode, personname, zmdname, broadcast_id, broadcast_title,
 *   time); 419 records the question with its photos (not served: nothing in the app reads them).
 * - Points: a normal sale earns 20 points for an OE tyre, 10 for a XIN tyre. 423: POINTSTOTAL = all
 *   points earned; points expire one year after the sale: POINTSPASS = points of sales made before
 *   POINTSPASSDATE (today one year ago, yyyy-MM-dd); POINTSADD = points of last calendar month.
 *   4222 result = this month's points so far (1st .. currentdate) * days in month / day of month
 *   (whole numbers, rounded down).
 *   422 counts normal sales in startdate..currentdate: OE / XIN by category, QUAN all.
 * - Update check: the release held for the app channel (ZMD, ZMD_PDA) with NAME "<app>_<VER>.apk",
 *   served under apkserver/version/apk/ in chunks, without a content length.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreServer {

    private static final String ROOT = "/storepda/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TIME_ZONE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ssxxx");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STEM = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final String NO_DATA = "没有查询到数据";
    private static final String[][] RK_RESULTS = {
        {"1", "正常入库"}, {"2", "重复入库"}, {"3", "条码不存在"}, {"4", "他店已入库"}};
    private static final String[][] CK_RESULTS = {{"1", "正常销售"}, {"5", "未入库"}, {"6", "已销售"}};

    private record Tyre(String barcode, String descr, String inch, String matrn, String category) {
    }

    private record Scan(String zmdcode, String mac, String dcode, LocalDateTime time, String latitude,
            String longitude, String storelocation, String barcode, String ztcode, String ztms) {
    }

    private record Sale(String zmdcode, String mac, String customerId, String barcode, LocalDateTime time,
            String ztcode, String ztms) {
    }

    private record Customer(String id, String zmdcode, String name, String tel, String cartype,
            String carnumber) {
    }

    private record Notice(String id, String title, String content, LocalDateTime created, List<String> images) {
    }

    private record Release(String name, String ver, String descr) {
    }

    private static final class Question {
        String id;
        String zmdcode;
        Map<String, String> fields = new LinkedHashMap<>(); // tag, barcode, content, zmdtel, ... as sent
        List<String> photos = new ArrayList<>();
        LocalDateTime created;
        String replyContent = "";
        LocalDateTime replyTime;
        String replyPerson = "";
    }

    private static final class Device {
        String zmdcode;
        Map<String, String> lastLogin = new LinkedHashMap<>();
    }

    private final int port;
    private HttpServer server;
    private final Map<String, Map<String, String>> stores = new LinkedHashMap<>();
    private final Map<String, String> dcodes = new LinkedHashMap<>(); // mac -> issued device code
    private final Map<String, Device> devices = new LinkedHashMap<>(); // registered macs
    private final Map<String, Tyre> tyres = new LinkedHashMap<>();
    private final List<Scan> scans = new ArrayList<>();
    private final List<Sale> sales = new ArrayList<>();
    private final List<Customer> customers = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Question> questions = new ArrayList<>();
    private final List<Map<String, String>> clicks = new ArrayList<>();
    private final Map<String, String> texts = new LinkedHashMap<>();
    private final Map<String, Release> releases = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>(); // path under /storepda/ -> bytes
    private int nextDcode = 1;

    public StoreServer(int port) {
        this.port = port;
        try (InputStream in = StoreServer.class.getResourceAsStream("/store-seed.json")) {
            seed(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read /store-seed.json", e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        new StoreServer(port).start();
        System.out.println("store server stand-in on http://127.0.0.1:" + port + "/storepda");
        Thread.currentThread().join();
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.createContext(ROOT, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- test hooks ----

    /** Registers a device directly with a store, issuing its device code. */
    public synchronized void bindDevice(String mac, String zmdcode) {
        Device d = new Device();
        d.zmdcode = zmdcode;
        dcodeFor(mac);
        devices.put(mac, d);
    }

    /** Sets the release the update check offers for an app channel, with a generated APK. */
    public synchronized void setRelease(String app, String ver, String descr) {
        String name = app + "_" + ver + ".apk";
        releases.put(app, new Release(name, ver, descr));
        files.put("apkserver/version/apk/" + name, Blobs.apk(ver.startsWith("V") ? ver.substring(1) : ver));
    }

    /** The notice clicks logged so far (mac, zmdcode, dcode, personname, zmdname, broadcast_id, ...). */
    public synchronized List<Map<String, String>> clickLog() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> c : clicks) {
            copy.add(new LinkedHashMap<>(c));
        }
        return copy;
    }

    /** A copy of a store's current fields (login keys, REGISTE_PHOTO1/2, PHOTO1..7), or null. */
    public synchronized Map<String, String> store(String zmdcode) {
        Map<String, String> s = stores.get(zmdcode);
        return s == null ? null : new LinkedHashMap<>(s);
    }

    // ---- seed ----

    private void seed(JSONObject seed) throws JSONException {
        LocalDate today = LocalDate.now();
        JSONArray a = seed.getJSONArray("stores");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Map<String, String> s = new LinkedHashMap<>();
            for (String k : keys(o)) {
                s.put(k, o.getString(k));
            }
            s.put("MODIFY_LAT", s.get("latitude"));
            s.put("MODIFY_LLI", s.get("longitude"));
            s.put("MODIFY_STATUS", "0");
            String code = s.get("DEPARTURE_CODE");
            stores.put(code, s);
            files.put("storephoto/" + code + "/" + s.get("REGISTE_PHOTO1"), Blobs.png(80, 60, 0x808080));
            if (s.containsKey("REGISTE_PHOTO2")) {
                files.put("storephoto/" + code + "/" + s.get("REGISTE_PHOTO2"), Blobs.png(80, 60, 0x4080C0));
            }
        }
        a = seed.getJSONArray("devices");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            String dcode = o.getString("dcode");
            dcodes.put(o.getString("mac"), dcode);
            nextDcode = Math.max(nextDcode, Integer.parseInt(dcode.substring(1)) + 1);
            Device d = new Device();
            d.zmdcode = o.getString("zmdcode");
            devices.put(o.getString("mac"), d);
        }
        a = seed.getJSONArray("tyres");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            tyres.put(o.getString("barcode"), new Tyre(o.getString("barcode"), o.getString("DESCR"),
                    o.getString("INCH"), o.getString("MATRN"), o.getString("category")));
        }
        a = seed.getJSONArray("notices");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            String id = o.getString("ID");
            List<String> images = new ArrayList<>();
            JSONArray att = o.getJSONArray("attachments");
            for (int j = 0; j < att.length(); j++) {
                String name = att.getJSONObject(j).getString("name");
                int rgb = Integer.parseInt(att.getJSONObject(j).getString("color").substring(1), 16);
                images.add(name);
                files.put("images/" + id + "/" + name, Blobs.png(120, 90, rgb));
            }
            notices.add(new Notice(id, o.getString("TITLE"), o.getString("CONTENT"),
                    today.minusDays(o.getInt("daysAgo")).atTime(9, 0), images));
        }
        JSONObject t = seed.getJSONObject("texts");
        for (String k : keys(t)) {
            texts.put(k, t.getString(k));
        }
        a = seed.getJSONArray("releases");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            setRelease(o.getString("app"), o.getString("VER"), o.getString("DESCR"));
        }
        a = seed.getJSONArray("questions");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Question q = new Question();
            q.id = "Q" + String.format("%04d", questions.size() + 1);
            q.zmdcode = o.getString("zmdcode");
            for (String k : new String[] {"tag", "barcode", "content", "zmdtel", "zmdpersonname", "zmdname"}) {
                q.fields.put(k, o.getString(k));
            }
            q.created = today.minusDays(o.getInt("daysAgo")).atTime(10, 0);
            q.replyContent = o.getString("REPLYCONTENT");
            q.replyPerson = o.getString("REPLYPERSON");
            q.replyTime = today.minusDays(o.getInt("replyDaysAgo")).atTime(15, 30);
            questions.add(q);
        }
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rest = ex.getRequestURI().getPath().substring(ROOT.length());
            if (ex.getRequestMethod().equals("GET")) {
                serveFile(ex, rest);
                return;
            }
            Request req = Request.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes());
            JSONObject reply;
            try {
                synchronized (this) {
                    reply = answer(rest, req);
                }
            } catch (Exception e) {
                reply = fail("服务器处理出错：" + e);
            }
            byte[] body = (reply.toString() + "\n").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (this) {
            boolean served = path.startsWith("storephoto/") || path.startsWith("images/")
                    || path.startsWith("apkserver/version/apk/");
            data = served ? files.get(path) : null;
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
        ex.getResponseHeaders().set("Content-Type", type);
        // Content-Length for images; a package is streamed in chunks, without one
        ex.sendResponseHeaders(200, path.endsWith(".apk") ? 0 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private JSONObject answer(String path, Request req) throws Exception {
        switch (path) {
            case "bac/getapkversion":
                return apkVersion(req);
            case "zmd/dozmdverify":
                return verify(req);
            case "zmd/dozmdregist":
                return register(req);
            case "zmd/dostorelogin":
                return login(req);
            default:
                break;
        }
        String zmd = req.get("zmdcode");
        Map<String, String> s = stores.get(zmd);
        if (s == null && path.startsWith("zmd/")) {
            return fail("专卖店不存在");
        }
        return switch (path) {
            case "zmd/dozmdrk" -> stockIn(req, zmd);
            case "zmd/dozmdck" -> sale(req, zmd);
            case "zmd/doqueryzmdrkinfo" -> stockInCounts(req, zmd);
            case "zmd/doqueryzmdckinfo" -> saleCounts(req, zmd);
            case "zmd/doqueryzmdycinfo" -> abnormal(req, zmd);
            case "zmd/doqueryscanresultlist" -> monthScans(req, zmd);
            case "zmd/dozmdquerycustomer" -> findCustomer(req, zmd);
            case "zmd/dozmdaddcustomer" -> addCustomer(req, zmd);
            case "zmd/doqueryzmdcustomerlist" -> customerList(zmd);
            case "zmd/dozmdsalelist" -> purchases(req);
            case "zmd/doquerybroadcastlist" -> noticeList(req);
            case "zmd/doquerybroadcastinfo" -> noticeInfo(req);
            case "zmd/doquerybroadcastclicklog" -> noticeClick(req);
            case "zmd/dostoreintroduce" -> introduce(req);
            case "zmd/doqueryaddquestion" -> addQuestion(req, zmd);
            case "zmd/doqueryquestionlist" -> questionList(zmd);
            case "zmd/dostorephotolist" -> photoList(s);
            case "zmd/dochangestorephoto" -> changePhoto(req, s);
            case "zmd/dozmdinfosave" -> infoSave(req, s);
            case "zmd/dozmdlocationupdate" -> locationUpdate(req, s);
            case "zmd/doquerypoints" -> points(zmd);
            case "zmd/doquerysalenumber" -> saleNumbers(req, zmd);
            case "zmd/doquerysalenumberpridect" -> forecast(req, zmd);
            default -> fail("未知的请求：" + path);
        };
    }

    // ---- devices, login, update ----

    private JSONObject verify(Request req) throws JSONException {
        String mac = req.get("mac");
        if (devices.containsKey(mac)) {
            return ok("设备已注册");
        }
        JSONObject r = fail("设备未注册，请先注册");
        r.put("DCODE", dcodeFor(mac));
        Map<String, String> s = stores.get(req.get("zmdcode"));
        if (s != null) {
            r.put("ZMDNAME", s.get("DESTINATION"));
        }
        return r;
    }

    private String dcodeFor(String mac) {
        return dcodes.computeIfAbsent(mac, m -> String.format("D%06d", nextDcode++));
    }

    private JSONObject register(Request req) throws JSONException {
        String zmd = req.get("zmdcode");
        Map<String, String> s = stores.get(zmd);
        if (s == null) {
            return fail("专卖店代码不存在，请核对后重新输入");
        }
        bindDevice(req.get("mac"), zmd);
        String[][] slots = {{"myImage", "REGISTE_PHOTO1"}, {"myImage1", "REGISTE_PHOTO2"}};
        for (String[] slot : slots) {
            byte[] photo = req.files.get(slot[0]);
            if (photo != null) {
                s.put(slot[1], saveUpload("storephoto/" + zmd + "/", photo));
            }
        }
        putIfSet(s, "PERSON_NAME", req.get("zmdpersonname"));
        putIfSet(s, "PERSON_TEL", req.get("phonenumber"));
        String lat = coordinate(req.get("lat"));
        String lon = coordinate(req.get("lon"));
        if (lat != null && lon != null) {
            s.put("latitude", lat);
            s.put("longitude", lon);
            s.put("MODIFY_LAT", lat);
            s.put("MODIFY_LLI", lon);
        }
        return ok("注册成功");
    }

    /** The value as "%.6f" when it is a number other than 0, else null. */
    private static String coordinate(String value) {
        try {
            double d = Double.parseDouble(value);
            return d == 0 || Double.isNaN(d) ? null : String.format(Locale.ROOT, "%.6f", d);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void putIfSet(Map<String, String> s, String key, String value) {
        if (!value.isEmpty()) {
            s.put(key, value);
        }
    }

    private JSONObject login(Request req) throws JSONException {
        String mac = req.get("mac");
        Device d = devices.get(mac);
        if (d == null) {
            return fail("设备未注册，请先注册");
        }
        for (String k : new String[] {"phonetype", "phonebrand", "systemversion", "channelid", "appversion"}) {
            d.lastLogin.put(k, req.get(k));
        }
        d.lastLogin.put("time", LocalDateTime.now().format(TIME));
        Map<String, String> s = stores.get(d.zmdcode);
        JSONObject data = new JSONObject();
        for (String k : new String[] {"maxdistance", "DESTINATION", "DEPARTURE_CODE"}) {
            data.put(k, s.get(k));
        }
        data.put("CODE", dcodes.get(mac));
        for (String k : new String[] {"PERSON_NAME", "PERSON_TEL", "zmdtype", "saletype", "dls", "zhidian"}) {
            data.put(k, s.get(k));
        }
        data.put("IMAGE_NAME", s.get("REGISTE_PHOTO1")
                + (s.containsKey("REGISTE_PHOTO2") ? "," + s.get("REGISTE_PHOTO2") : ""));
        for (String k : new String[] {"latitude", "longitude", "MODIFY_LAT", "MODIFY_LLI", "MODIFY_STATUS",
                "MODIFY_ADD"}) {
            data.put(k, s.get(k));
        }
        return ok(data);
    }

    private JSONObject apkVersion(Request req) throws JSONException {
        Release r = releases.get(req.get("app"));
        if (r == null) {
            return fail("没有该应用的版本信息");
        }
        return ok(row("NAME", r.name(), "VER", r.ver(), "DESCR", r.descr()));
    }

    // ---- stock-in and sales ----

    private JSONObject stockIn(Request req, String zmd) throws JSONException {
        String barcode = req.get("barcode");
        Tyre t = tyres.get(barcode);
        String code = "1";
        if (t == null) {
            code = "3";
        } else {
            for (Scan sc : scans) {
                if (sc.barcode().equals(barcode) && sc.ztcode().equals("1")) {
                    code = sc.zmdcode().equals(zmd) ? "2" : "4";
                    break;
                }
            }
        }
        LocalDateTime now = LocalDateTime.now();
        Scan scan = new Scan(zmd, req.get("mac"), req.get("dcode"), now, req.get("latitude"),
                req.get("longitude"), req.get("storelocation"), barcode, code, label(RK_RESULTS, code));
        scans.add(scan);
        return ok(row("guige", t == null ? "" : t.descr(), "time", now.format(TIME), "ztcode", code,
                "ztms", scan.ztms()));
    }

    private JSONObject sale(Request req, String zmd) throws JSONException {
        Customer c = customer(req.get("customerid"), zmd);
        if (c == null) {
            return fail("请先查询客户");
        }
        String barcode = req.get("barcode");
        boolean inStock = false;
        for (Scan sc : scans) {
            inStock |= sc.zmdcode().equals(zmd) && sc.barcode().equals(barcode) && sc.ztcode().equals("1");
        }
        boolean sold = false;
        for (Sale sa : sales) {
            sold |= sa.barcode().equals(barcode) && sa.ztcode().equals("1");
        }
        String code = !inStock ? "5" : sold ? "6" : "1";
        LocalDateTime now = LocalDateTime.now();
        Sale sale = new Sale(zmd, req.get("mac"), c.id(), barcode, now, code, label(CK_RESULTS, code));
        sales.add(sale);
        Tyre t = tyres.get(barcode);
        return ok(row("time", now.format(TIME), "guige", t == null ? "" : t.descr(), "ztcode", code,
                "ztms", sale.ztms()));
    }

    private static String label(String[][] results, String code) {
        for (String[] r : results) {
            if (r[0].equals(code)) {
                return r[1];
            }
        }
        return code;
    }

    private static boolean inRange(LocalDateTime time, String start, String end) {
        String day = time.format(DAY);
        return day.compareTo(start) >= 0 && day.compareTo(end) <= 0;
    }

    private JSONObject stockInCounts(Request req, String zmd) throws JSONException {
        List<String> codes = new ArrayList<>();
        for (Scan sc : scans) {
            if (sc.zmdcode().equals(zmd) && inRange(sc.time(), req.get("startdate"), req.get("enddate"))) {
                codes.add(sc.ztcode());
            }
        }
        return counts(RK_RESULTS, codes, "PROBLEM");
    }

    private JSONObject saleCounts(Request req, String zmd) throws JSONException {
        List<String> codes = new ArrayList<>();
        for (Sale sa : sales) {
            if (sa.zmdcode().equals(zmd) && inRange(sa.time(), req.get("startdate"), req.get("enddate"))) {
                codes.add(sa.ztcode());
            }
        }
        return counts(CK_RESULTS, codes, "PRO");
    }

    /** Rows {labelKey: label, COUNT: n} for each result that occurs, in the table's order. */
    private static JSONObject counts(String[][] results, List<String> codes, String labelKey) throws JSONException {
        JSONArray rows = new JSONArray();
        for (String[] r : results) {
            int n = 0;
            for (String c : codes) {
                n += c.equals(r[0]) ? 1 : 0;
            }
            if (n > 0) {
                rows.put(row(labelKey, r[1], "COUNT", String.valueOf(n)));
            }
        }
        return rows.length() == 0 ? fail(NO_DATA) : ok(rows);
    }

    private JSONObject abnormal(Request req, String zmd) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Scan sc : scans) {
            if (sc.zmdcode().equals(zmd) && !sc.ztcode().equals("1")
                    && inRange(sc.time(), req.get("startdate"), req.get("enddate"))) {
                Tyre t = tyres.get(sc.barcode());
                rows.put(row("MATRN", t == null ? "" : t.matrn(), "BARCODE", sc.barcode(),
                        "DATETIME", sc.time().format(TIME), "STATUS", sc.ztms(), "DESCR", t == null ? "" : t.descr()));
            }
        }
        return rows.length() == 0 ? fail(NO_DATA) : ok(rows);
    }

    private JSONObject monthScans(Request req, String zmd) throws JSONException {
        Map<String, Integer> byDescr = new TreeMap<>();
        Map<String, Integer> byInch = new TreeMap<>();
        int total = 0;
        for (Scan sc : scans) {
            if (sc.zmdcode().equals(zmd) && sc.ztcode().equals("1")
                    && sc.time().format(DAY).startsWith(req.get("querydate"))) {
                Tyre t = tyres.get(sc.barcode());
                byDescr.merge(t.descr(), 1, Integer::sum);
                byInch.merge(t.inch(), 1, Integer::sum);
                total++;
            }
        }
        if (total == 0) {
            return fail(NO_DATA);
        }
        JSONArray descrList = new JSONArray();
        byDescr.forEach((k, v) -> descrList.put(rowUnchecked("DESCR", k, "DESCRQTY", String.valueOf(v))));
        JSONArray inchList = new JSONArray();
        byInch.forEach((k, v) -> inchList.put(rowUnchecked("INCH", k, "INCHQTY", String.valueOf(v))));
        JSONObject data = row("descrsum", String.valueOf(total), "inchsum", String.valueOf(total));
        data.put("descrlist", descrList);
        data.put("inchlist", inchList);
        return ok(data);
    }

    // ---- customers ----

    private Customer customer(String id, String zmd) {
        for (Customer c : customers) {
            if (c.id().equals(id) && c.zmdcode().equals(zmd)) {
                return c;
            }
        }
        return null;
    }

    private JSONObject findCustomer(Request req, String zmd) throws JSONException {
        Predicate<Customer> match;
        String phone = req.get("customerphone");
        String plate = req.get("carnumber");
        String name = req.get("customername");
        if (!phone.isEmpty()) {
            match = c -> c.tel().equals(phone);
        } else if (!plate.isEmpty()) {
            match = c -> c.carnumber().equals(plate);
        } else if (!name.isEmpty()) {
            match = c -> c.name().equals(name);
        } else {
            return fail("请输入手机号、车牌号或客户姓名");
        }
        JSONArray rows = new JSONArray();
        for (Customer c : customers) {
            if (c.zmdcode().equals(zmd) && match.test(c)) {
                rows.put(customerRow(c));
            }
        }
        return rows.length() == 0 ? fail("没有找到该客户，请先添加客户") : ok(rows);
    }

    private JSONObject addCustomer(Request req, String zmd) throws JSONException {
        if (req.get("customerphone").isEmpty()) {
            return fail("请输入客户手机号");
        }
        Customer c = new Customer(String.format("C%04d", customers.size() + 1), zmd, req.get("customername"),
                req.get("customerphone"), req.get("cartype"), req.get("carnumber"));
        customers.add(c);
        return ok(customerRow(c));
    }

    /** A customer as the lookup (407) and the add (408) return it. */
    private static JSONObject customerRow(Customer c) throws JSONException {
        return row("ID", c.id(), "NAME", c.name(), "TEL", c.tel(), "CARTYPE", c.cartype(), "CARNUMBER", c.carnumber());
    }

    private JSONObject customerList(String zmd) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Customer c : customers) {
            if (c.zmdcode().equals(zmd)) {
                rows.put(row("ID", c.id(), "NAME", c.name(), "PHONENUMBER", c.tel(), "CARTYPE", c.cartype(),
                        "CARNUMBER", c.carnumber()));
            }
        }
        return rows.length() == 0 ? fail(NO_DATA) : ok(rows);
    }

    private JSONObject purchases(Request req) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Sale sa : sales) {
            if (sa.customerId().equals(req.get("customerid")) && sa.ztcode().equals("1")) {
                rows.put(row("BARCODE", sa.barcode(), "TIME", sa.time().format(TIME),
                        "GUIGE", tyres.get(sa.barcode()).descr()));
            }
        }
        return rows.length() == 0 ? fail(NO_DATA) : ok(rows);
    }

    // ---- notices, texts, questions ----

    private JSONObject noticeList(Request req) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.created().format(DAY).compareTo(req.get("date")) >= 0) {
                rows.put(row("TITLE", n.title(), "ID", n.id(), "CREATETIME", n.created().format(TIME)));
            }
        }
        return rows.length() == 0 ? fail(NO_DATA) : ok(rows);
    }

    private JSONObject noticeInfo(Request req) throws JSONException {
        for (Notice n : notices) {
            if (n.id().equals(req.get("ggid"))) {
                JSONObject o = row("TITLE", n.title(), "CONTENT", n.content(), "CREATETIME", n.created().format(TIME));
                if (!n.images().isEmpty()) {
                    o.put("IMAGE_NAME", String.join(",", n.images()));
                    o.put("IMAGE_PATH", "/" + n.id() + "/");
                }
                return ok(new JSONArray().put(o));
            }
        }
        return fail("公告不存在");
    }

    private JSONObject noticeClick(Request req) throws JSONException {
        Map<String, String> c = new LinkedHashMap<>();
        for (String k : new String[] {"mac", "zmdcode", "dcode", "personname", "zmdname", "broadcast_id",
                "broadcast_title"}) {
            c.put(k, req.get(k));
        }
        c.put("time", LocalDateTime.now().format(TIME));
        clicks.add(c);
        return ok("记录成功");
    }

    private JSONObject introduce(Request req) throws JSONException {
        String text = texts.get(req.get("code"));
        return text == null ? fail("没有该内容") : ok(row("introduce", text));
    }

    private JSONObject addQuestion(Request req, String zmd) throws JSONException {
        Question q = new Question();
        q.id = "Q" + String.format("%04d", questions.size() + 1);
        q.zmdcode = zmd;
        for (String k : new String[] {"mac", "dcode", "tag", "barcode", "content", "zmdtel", "zmdpersonname",
                "zmdname"}) {
            q.fields.put(k, req.get(k));
        }
        for (byte[] photo : req.files.values()) {
            q.photos.add(saveUpload("questionphoto/" + zmd + "/", photo));
        }
        q.created = LocalDateTime.now();
        questions.add(q);
        return ok("提交成功");
    }

    private JSONObject questionList(String zmd) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Question q : questions) {
            if (q.zmdcode.equals(zmd)) {
                rows.put(row("ID", q.id, "QUESTION", q.fields.get("content"), "CREATETIME", zoned(q.created),
                        "REPLYCONTENT", q.replyContent, "REPLYTIME", q.replyTime == null ? "" : zoned(q.replyTime),
                        "REPLYPERSON", q.replyPerson));
            }
        }
        return rows.length() == 0 ? fail(NO_DATA) : ok(rows);
    }

    private static String zoned(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).format(TIME_ZONE);
    }

    // ---- store profile ----

    private JSONObject photoList(Map<String, String> s) throws JSONException {
        JSONObject photos = new JSONObject();
        for (int i = 1; i <= 7; i++) {
            if (s.containsKey("PHOTO" + i)) {
                photos.put("PHOTO" + i, s.get("PHOTO" + i));
            }
        }
        return ok(new JSONArray().put(photos));
    }

    private JSONObject changePhoto(Request req, Map<String, String> s) throws JSONException {
        String index = req.get("photoindex");
        if (!index.matches("[1-7]")) {
            return fail("照片序号错误");
        }
        byte[] photo = req.files.get("myImage");
        if (photo == null) {
            return fail("没有收到照片");
        }
        s.put("PHOTO" + index, saveUpload("storephoto/" + s.get("DEPARTURE_CODE") + "/", photo));
        return ok("照片上传成功");
    }

    private JSONObject infoSave(Request req, Map<String, String> s) throws JSONException {
        if (req.get("phonenumber").isEmpty()) {
            return fail("请输入联系电话");
        }
        s.put("PERSON_TEL", req.get("phonenumber"));
        putIfSet(s, "DESTINATION", req.get("zmdname"));
        putIfSet(s, "PERSON_NAME", req.get("zmdpersonname"));
        putIfSet(s, "MODIFY_ADD", req.get("address"));
        return ok("保存成功");
    }

    private JSONObject locationUpdate(Request req, Map<String, String> s) throws JSONException {
        String lat = coordinate(req.get("lat"));
        String lon = coordinate(req.get("lon"));
        if (lat == null || lon == null) {
            return fail("没有获取到当前位置，请稍后重试");
        }
        s.put("MODIFY_LAT", lat);
        s.put("MODIFY_LLI", lon);
        s.put("MODIFY_STATUS", "1");
        return ok("位置更新成功");
    }

    /** Stores an upload in the folder under a name of the server's own, and returns that name. */
    private String saveUpload(String folder, byte[] data) {
        String stem = LocalDateTime.now().format(STEM);
        String name = stem + ".jpg";
        for (int n = 1; files.containsKey(folder + name); n++) {
            name = stem + "_" + n + ".jpg";
        }
        files.put(folder + name, data);
        return name;
    }

    // ---- points and sales numbers ----

    private List<Sale> normalSales(String zmd) {
        List<Sale> list = new ArrayList<>();
        for (Sale sa : sales) {
            if (sa.zmdcode().equals(zmd) && sa.ztcode().equals("1")) {
                list.add(sa);
            }
        }
        return list;
    }

    private int pointsOf(Sale sa) {
        String category = tyres.get(sa.barcode()).category();
        return category.equals("OE") ? 20 : category.equals("XIN") ? 10 : 0;
    }

    private JSONObject points(String zmd) throws JSONException {
        LocalDate today = LocalDate.now();
        LocalDate cutoff = today.minusYears(1);
        LocalDate lastMonth = today.minusMonths(1);
        int total = 0;
        int expired = 0;
        int added = 0;
        for (Sale sa : normalSales(zmd)) {
            int p = pointsOf(sa);
            LocalDate day = sa.time().toLocalDate();
            total += p;
            expired += day.isBefore(cutoff) ? p : 0;
            added += day.getYear() == lastMonth.getYear() && day.getMonth() == lastMonth.getMonth() ? p : 0;
        }
        return ok(new JSONArray().put(row("POINTSTOTAL", String.valueOf(total), "POINTSPASS", String.valueOf(expired),
                "POINTSPASSDATE", cutoff.format(DATE), "POINTSADD", String.valueOf(added))));
    }

    private JSONObject saleNumbers(Request req, String zmd) throws JSONException {
        int oe = 0;
        int xin = 0;
        int all = 0;
        for (Sale sa : normalSales(zmd)) {
            if (inRange(sa.time(), req.get("startdate"), req.get("currentdate"))) {
                String category = tyres.get(sa.barcode()).category();
                oe += category.equals("OE") ? 1 : 0;
                xin += category.equals("XIN") ? 1 : 0;
                all++;
            }
        }
        return ok(new JSONArray().put(row("OENUMBERSDAY", String.valueOf(oe), "XINNUMBERSDAY", String.valueOf(xin),
                "QUANNUMBERSDAY", String.valueOf(all))));
    }

    private JSONObject forecast(Request req, String zmd) throws JSONException {
        LocalDate day = LocalDate.parse(req.get("currentdate"), DAY);
        int soFar = 0;
        for (Sale sa : normalSales(zmd)) {
            LocalDate d = sa.time().toLocalDate();
            if (d.getYear() == day.getYear() && d.getMonth() == day.getMonth() && !d.isAfter(day)) {
                soFar += pointsOf(sa);
            }
        }
        return ok(row("result", String.valueOf(soFar * day.lengthOfMonth() / day.getDayOfMonth())));
    }

    // ---- JSON ----

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("status", "success").put("data", data);
    }

    private static JSONObject fail(String message) {
        return rowUnchecked("status", "fail", "data", message);
    }

    private static JSONObject row(String... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject rowUnchecked(String... keysAndValues) {
        try {
            return row(keysAndValues);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

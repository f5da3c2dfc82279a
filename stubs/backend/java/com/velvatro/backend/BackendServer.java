// Stand-in for the app's backend (the real one can't be had), for the tests and the start: a small
// HTTP server on loopback that keeps users, wardrobes, orders, addresses, cards and money in memory
// and loads its catalogue from stubs/backend/catalog.json. Billing, SMS and shipping are outside
// services: codes go to the console, payments stay unpaid, shipping is a method for tests.
package com.velvatro.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velvatro.myapplication.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 后台替身：端口取 Constants.BASE_URL，每个接口是 BASE_URL + Constants 字段名，请求体是 JSON，
 * 回答是 {code, msg, totalpage, data}，"0000" 为成功，其他为拒绝，msg 是给用户看的原因。
 */
public class BackendServer implements HttpHandler {
    private static final String CATALOG = "stubs/backend/catalog.json";
    private static final String IMAGES = "stubs/backend/images";
    /** 推荐码里邀请人编号前的分隔符，也用来连接 VIP 衣服的多张图片地址 */
    private static final String SEPARATOR = "$|$";
    private static final String RUNNING = "velvatro.backend.running";
    private static BackendServer sRunning;

    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private final Random mRandom = new SecureRandom();
    private final String mBase;
    private final HttpServer mServer;

    private Catalog mCatalog;
    private final List<User> mUsers = new ArrayList<>();
    /** 手机号 -> {验证码, smstoken} */
    private final Map<String, String[]> mCodes = new HashMap<>();
    private final List<Address> mAddresses = new ArrayList<>();
    private final List<Card> mCards = new ArrayList<>();
    private final List<Row> mRows = new ArrayList<>();
    private final List<Order> mOrders = new ArrayList<>();
    /** 会员费的支付单（微信、支付宝），始终未支付 */
    private final List<JsonObject> mPayments = new ArrayList<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private int mNextAddress;
    private int mNextCard;
    private int mNextOrder;

    private BackendServer(String base) throws IOException {
        mBase = base.endsWith("/") ? base : base + "/";
        int port = URI.create(mBase).getPort();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 80 : port), 0);
        mServer.createContext("/", this);
        mServer.setExecutor(Executors.newCachedThreadPool());
        reset();
    }

    /**
     * 在 Constants.BASE_URL 的端口上启动（每个 JVM 一次），目录相对工作目录（项目根）读取；
     * 再次调用返回正在运行的实例。JVM 里正在运行的服务记在系统属性 RUNNING 里：若它是另一个类加载器
     * （例如 Robolectric 的另一个沙箱）启动的，先把它停下，再在本类加载器里重新启动
     */
    public static synchronized BackendServer start() {
        Object running = System.getProperties().get(RUNNING);
        if (sRunning == null || running != sRunning.mServer) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            try {
                BackendServer server = new BackendServer(Constants.BASE_URL);
                server.mServer.start();
                sRunning = server;
                System.getProperties().put(RUNNING, server.mServer);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen on " + Constants.BASE_URL, e);
            }
        }
        return sRunning;
    }

    // ---------------------------------------------------------------- methods for tests and the start

    /** 回到刚加载的状态：清空用户、地址、银行卡、衣橱、订单、尺码和账户，重新读取目录（库存） */
    public synchronized void reset() {
        File file = new File(CATALOG);
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            mCatalog = mGson.fromJson(reader, Catalog.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
        }
        for (List<?> list : Arrays.asList(mUsers, mAddresses, mCards, mRows, mOrders, mPayments)) {
            list.clear();
        }
        mCodes.clear();
        mUploads.clear();
        mNextAddress = 0;
        mNextCard = 0;
        mNextOrder = 0;
    }

    /** 最近发给这个手机号的验证码，没有则为 null */
    public synchronized String verifyCode(String phone) {
        String[] code = mCodes.get(phone);
        return code == null ? null : code[0];
    }

    /** 会员状态：isvip 0 无 / 1 会员 / 2 VIP，annualFee 是否交了年费，vipend 到期日；登录返回的记录随之改变 */
    public synchronized void setMembership(String phone, int isvip, boolean annualFee, String vipend) {
        User u = mustUser(phone);
        u.vipstatus = isvip;
        u.annualfee = annualFee;
        u.vipstart = isvip == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        u.vipend = vipend;
    }

    /** 押金是否已交 */
    public synchronized void setDepositPaid(String phone, boolean paid) {
        mustUser(phone).deposit = paid;
    }

    /** 记一笔好友带来的佣金（分），余额随之增加 */
    public synchronized void addMovement(String phone, int amountCents, String friendPhone) {
        User u = mustUser(phone);
        u.balance += amountCents;
        u.movements.add(0, obj("amount", amountCents, "telphone", friendPhone, "createtime", now()));
    }

    /** 商家发货：已下单的订单变为已发货 */
    public synchronized void shipOrder(String orderid, String kdcom, String orderno) {
        Order o = order(orderid);
        if (o == null || o.orderstatus != 1) {
            throw new IllegalStateException("no placed order " + orderid);
        }
        o.orderstatus = 2;
        o.sendkdcom = kdcom;
        o.sendorderno = orderno;
    }

    /** 这个手机号最近一张订单的编号，没有则为 null */
    public synchronized String lastOrderId(String phone) {
        User u = mustUser(phone);
        for (int i = mOrders.size() - 1; i >= 0; i--) {
            if (mOrders.get(i).userid == u.id) {
                return "" + mOrders.get(i).orderid;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String html = "text/html;charset=utf-8";
            if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                File f = new File(IMAGES, name);
                send(ex, safeName(name) && f.isFile() ? Files.readAllBytes(f.toPath()) : null, type(name));
            } else if (path.startsWith("/upload/")) {
                send(ex, upload(path.substring("/upload/".length())), type(path));
            } else if (path.equals("/protocol.html")) {
                send(ex, page("用户协议", "<p>欢迎使用本应用的服装租赁服务。注册即表示您同意：</p><ol>"
                        + "<li>您提供的手机号真实有效，并妥善保管账号和密码。</li>"
                        + "<li>租用的服装请爱惜使用，按时寄回；缺损按店铺规则赔付。</li>"
                        + "<li>会员费、年费和押金按开通页面所示标准收取，押金可申请退还。</li>"
                        + "<li>我们只为提供服务使用您的个人信息，不向第三方出售。</li></ol>"), html);
            } else if (path.startsWith("/banner/")) {
                send(ex, banner(path.substring(1)), html);
            } else {
                JsonObject answer = path.equals("/updateUserimage")
                        ? updateUserimage(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body))
                        : answer(path.substring(1), parse(body));
                send(ex, answer == null ? null : mGson.toJson(answer).getBytes(StandardCharsets.UTF_8),
                        "application/json;charset=utf-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 请求体（Gson 写出的 bean）；空的或不是 JSON 对象时当作 {} */
    private static JsonObject parse(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * multipart/form-data 请求体：名字 -> {文件名（文本字段为 null）, 内容}；内容按 ISO-8859-1 一字节一字符保存，
     * 文本字段再按 UTF-8 解码
     */
    private static Map<String, String[]> multipart(String contentType, byte[] body) {
        Map<String, String[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
                String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(name.group(1), file.find() ? new String[]{file.group(1), content}
                        : new String[]{null, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)});
            }
        }
        return parts;
    }

    private static boolean safeName(String name) {
        return name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static byte[] page(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + content + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] upload(String name) {
        return mUploads.get(name);
    }

    /** 首页横幅点开的页面：横幅的名字和图片 */
    private synchronized byte[] banner(String rel) {
        for (Banner b : mCatalog.banners) {
            if (b.acurl.equals(rel)) {
                return page(b.acname, "<img style=\"width:100%\" src=\"" + url(b.acimageurl) + "\">");
            }
        }
        return null;
    }

    /** 按接口名（Constants 字段名）分派，未知接口返回 null（404） */
    private synchronized JsonObject answer(String name, JsonObject b) {
        try {
            switch (name) {
                case "getVerifyCode": return getVerifyCode(b);
                case "registered": return registered(b);
                case "login": return login(b);
                case "updatePassword": return updatePassword(b);
                case "updateUserInfo": return updateUserInfo(b);
                case "activity": return activity();
                case "wardrobe": return wardrobe(b);
                case "detailQuery": return detailQuery(b);
                case "vipWardrobe": return vipWardrobe(b);
                case "vipstatus": return vipstatus(b);
                case "collect": return collect(b);
                case "myWardrobe": return myWardrobe(b);
                case "designate": return designate(b);
                case "userOrderQuery": return userOrderQuery(b);
                case "cancelDesignate": return cancelDesignate(b);
                case "repayCloth": return repayCloth(b);
                case "mySizeQuery": return ok("查询成功", user(b, "userid").sizes);
                case "mySizeUpdate": return mySizeUpdate(b);
                case "userAddress": return userAddress(b);
                case "userAddressInsert": return userAddressInsert(b);
                case "userAddressUpdate": return userAddressUpdate(b);
                case "userAddressDelete": return userAddressDelete(b);
                case "isCashPledge": return ok("查询成功", obj("isCashPledge", user(b, "userid").deposit ? 0 : 1));
                case "unifiedorder": return payOrder(b, true);
                case "aliorder": return payOrder(b, false);
                case "friendQuery": return friendQuery(b);
                case "userCash": return userCash(b);
                case "querybankcard": return querybankcard(b);
                case "addbankcard": return addbankcard(b);
                case "updatebankcard": return updatebankcard(b);
                case "deletebankcard": return deletebankcard(b);
                case "agencyQuery": return agencyQuery(b);
                default: return null;
            }
        } catch (Refusal r) {
            return reply(r.code, r.getMessage(), 0, null);
        }
    }

    // ---------------------------------------------------------------- account

    /** 发验证码：opertype "2" 注册（手机号不能已注册），其他为找回或修改密码（手机号须已注册） */
    private JsonObject getVerifyCode(JsonObject b) {
        String tel = str(b, "telphone");
        check(!tel.isEmpty(), "请输入手机号");
        boolean register = "2".equals(str(b, "opertype"));
        check(!register || byPhone(tel) == null, "该手机号已注册");
        check(register || byPhone(tel) != null, "该手机号未注册");
        String code = String.format("%06d", mRandom.nextInt(1000000));
        String token = token();
        mCodes.put(tel, new String[]{code, token});
        System.out.println("verify code for " + tel + ": " + code);
        return ok("验证码已发送", obj("smstoken", token));
    }

    /** 验证码和 smstoken 都须是发给这个手机号的那一组 */
    private void checkCode(String tel, JsonObject b) {
        String[] sent = mCodes.get(tel);
        check(sent != null && sent[0].equals(str(b, "verifycode")) && sent[1].equals(str(b, "smstoken")), "验证码错误");
    }

    private JsonObject registered(JsonObject b) {
        String tel = str(b, "telphone");
        check(!tel.isEmpty(), "请输入手机号");
        check(!str(b, "password").isEmpty(), "请输入密码");
        check(byPhone(tel) == null, "该手机号已注册");
        checkCode(tel, b);
        mCodes.remove(tel);
        User u = new User();
        u.id = mUsers.size() + 1;
        u.telphone = tel;
        u.password = str(b, "password");
        u.recommender = str(b, "recommender");
        int at = u.recommender.lastIndexOf(SEPARATOR);
        User inviter = at < 0 ? null : byId(u.recommender.substring(at + SEPARATOR.length()));
        u.inviter = inviter == null ? 0 : inviter.id;
        u.createtime = now();
        mUsers.add(u);
        return ok("注册成功", null);
    }

    /** 登录：返回整条用户记录，每次登录换一个 accessToken；recommender 是邀请人的编号（0 为没有） */
    private JsonObject login(JsonObject b) {
        User u = byPhone(str(b, "telphone"));
        check(u != null && u.password.equals(str(b, "password")), "手机号或密码错误");
        u.accessToken = token();
        Integer addressid = null;
        for (Address a : addresses(u)) {
            addressid = a.isdefault == 1 ? Integer.valueOf(a.addresid) : addressid;
        }
        return ok("登录成功", obj("id", u.id, "telphone", u.telphone, "password", u.password, "username", u.username,
                "userage", u.userage, "usersex", u.usersex, "useremail", u.useremail, "useriamge", u.useriamge,
                "vipstatus", u.vipstatus, "vipstart", u.vipstart, "vipend", u.vipend, "annualfee", u.annualfee ? 2 : 1,
                "accessToken", u.accessToken, "qrurl", url("images/qr.png"), "recommender", u.inviter,
                "useamont", u.balance, "addressid", addressid));
    }

    /** 修改密码：opertype 2 凭验证码重设，1 还要核对原密码 */
    private JsonObject updatePassword(JsonObject b) {
        String tel = str(b, "telphone");
        User u = byPhone(tel);
        check(u != null, "该手机号未注册");
        check(!str(b, "newpasswrod").isEmpty(), "请输入新密码");
        checkCode(tel, b);
        check(num(b, "opertype") != 1 || u.password.equals(str(b, "oldpasswrod")), "原密码错误");
        mCodes.remove(tel);
        u.password = str(b, "newpasswrod");
        return ok("密码修改成功", null);
    }

    private JsonObject updateUserInfo(JsonObject b) {
        User u = user(b, "userid");
        u.username = has(b, "username") ? str(b, "username") : u.username;
        u.userage = has(b, "userage") ? num(b, "userage") : u.userage;
        u.usersex = has(b, "usersex") ? num(b, "usersex") : u.usersex;
        u.useremail = has(b, "useremail") ? str(b, "useremail") : u.useremail;
        return ok("修改成功", null);
    }

    /** 头像上传：字段 userid 和文件 myfile，图片存在内存里，由 /upload/ 提供 */
    private synchronized JsonObject updateUserimage(Map<String, String[]> form) {
        try {
            JsonObject fields = new JsonObject();
            fields.addProperty("userid", form.containsKey("userid") ? form.get("userid")[1] : "");
            User u = user(fields, "userid");
            String[] file = form.get("myfile");
            check(file != null && file[0] != null && !file[1].isEmpty(), "请选择图片");
            String ext = file[0].substring(file[0].lastIndexOf('.') + 1).toLowerCase();
            String name = "head" + u.id + "_" + (mUploads.size() + 1) + "." + (safeName(ext) ? ext : "png");
            mUploads.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
            u.useriamge = url("upload/" + name);
            return ok("上传成功", obj("useriamge", u.useriamge));
        } catch (Refusal r) {
            return reply(r.code, r.getMessage(), 0, null);
        }
    }

    // ---------------------------------------------------------------- catalogue

    private JsonObject activity() {
        JsonArray data = new JsonArray();
        for (Banner banner : mCatalog.banners) {
            data.add(obj("acname", banner.acname, "acurl", url(banner.acurl), "acimageurl", url(banner.acimageurl)));
        }
        return reply("0000", "查询成功", 1, data);
    }

    /**
     * 衣橱：每个非空条件都参与筛选（名字包含、季节/部位/场合代码、尺码有库存）；
     * recomtype 1 新品，2 热卖，4 一年内最受欢迎，其他值不筛选
     */
    private JsonObject wardrobe(JsonObject b) {
        String season = str(b, "clothseason");
        String part = str(b, "clothpart");
        String scene = str(b, "clothscene");
        String size = str(b, "clothsize");
        int recomtype = num(b, "recomtype");
        List<JsonElement> found = new ArrayList<>();
        for (Cloth c : mCatalog.clothes) {
            if (c.clothname.contains(str(b, "clothname"))
                    && (season.isEmpty() || season.equals("" + c.clothseason))
                    && (part.isEmpty() || part.equals("" + c.clothpart))
                    && (scene.isEmpty() || scene.equals("" + c.clothscene))
                    && (size.isEmpty() || c.stock(size) > 0)
                    && (recomtype != 1 || c.isnew) && (recomtype != 2 || c.ishot) && (recomtype != 4 || c.yearhot)) {
                found.add(obj("clothid", c.clothid, "clothimageurl", url(c.image()), "clothname", c.clothname,
                        "clothremark", c.clothremark, "clothsize", String.join(",", c.sizesInStock()), "isvip", 0,
                        "recomtype", c.recomtype, "totalnum", c.total()));
            }
        }
        return page(found, b);
    }

    private JsonObject detailQuery(JsonObject b) {
        Item item = item(str(b, "clothid"));
        check(item instanceof Cloth, "该衣服不存在");
        Cloth c = (Cloth) item;
        JsonObject o = obj("clothid", c.clothid, "clothname", c.clothname, "clothcode", c.clothcode,
                "fashion", c.fashion, "material", c.material, "clothremark", c.clothremark,
                "clothseason", c.clothseason, "clothpart", c.clothpart, "clothscene", c.clothscene,
                "recomtype", c.recomtype);
        for (int i = 0; i < Cloth.SIZES.length; i++) {
            o.addProperty(Cloth.SIZE_FIELDS[i], c.stock(Cloth.SIZES[i]));
        }
        JsonArray imgs = new JsonArray();
        for (String photo : c.photos) {
            imgs.add(url(photo));
        }
        o.add("clothImgs", imgs);
        return ok("查询成功", o);
    }

    /** VIP 衣服：adurls 和 detailurls 用 $|$ 连接 */
    private JsonObject vipWardrobe(JsonObject b) {
        List<JsonElement> all = new ArrayList<>();
        for (VipCloth v : mCatalog.vipclothes) {
            all.add(obj("clothid", v.clothid, "clothname", v.clothname, "clothremark", v.clothremark,
                    "clothsize", v.clothsize, "clothimageurl", url(v.clothimageurl), "adurls", urls(v.adurls),
                    "detailurls", urls(v.detailurls), "isvip", v.isvip, "recomtype", v.recomtype, "totalnum", v.totalnum));
        }
        return page(all, b);
    }

    private JsonObject vipstatus(JsonObject b) {
        User u = user(b, "userId");
        return ok("查询成功", obj("isvip", u.vipstatus, "isannualfee", u.annualfee ? 2 : 1, "vipend", u.vipend));
    }

    /** 加入（opentype 1）或移出（opentype 2）我的衣橱；同一件同尺码未下单的只能有一行 */
    private JsonObject collect(JsonObject b) {
        User u = user(b, "userid");
        String clothid = str(b, "clothid");
        String size = str(b, "clothsize");
        if (num(b, "opentype") == 1) {
            Item item = item(clothid);
            check(item != null, "该衣服不存在");
            check(item.stock(size) >= 0, "请选择尺码");
            check(row(u, clothid, size, true) == null, "衣橱里已有这件衣服");
            mRows.add(new Row(u.id, clothid, size));
            return ok("已加入衣橱", null);
        }
        check(num(b, "opentype") == 2, "操作类型错误");
        Row r = row(u, clothid, size, true) != null ? row(u, clothid, size, true) : row(u, clothid, size, false);
        check(r != null, "衣橱里没有这件衣服");
        mRows.remove(r);
        return ok("已从衣橱删除", null);
    }

    /** 我的衣橱：isvip "1" 为 VIP 衣服，totalnum 是这个尺码剩下的库存，issure 0 未下单 */
    private JsonObject myWardrobe(JsonObject b) {
        User u = user(b, "userid");
        List<JsonElement> all = new ArrayList<>();
        for (Row r : mRows) {
            if (r.userid == u.id) {
                Item item = item(r.clothid);
                all.add(obj("clothid", r.clothid, "clothimageurl", url(item.image()), "clothname", item.clothname,
                        "clothremark", item.clothremark, "clothsize", r.clothsize,
                        "isvip", item instanceof VipCloth ? "1" : "0", "totalnum", Math.max(0, item.stock(r.clothsize)),
                        "orderid", r.orderid, "issure", r.issure));
            }
        }
        return page(all, b);
    }

    // ---------------------------------------------------------------- orders and sizes

    /**
     * 下单：衣橱里未下单的衣服（clothid "a,b"，clothsize "S,M"）寄到 addresid，库存减少；
     * 上一单已下单或已发货、还未寄回时返回 0038
     */
    private JsonObject designate(JsonObject b) {
        User u = user(b, "userid");
        for (Order o : mOrders) {
            if (o.userid == u.id && o.orderstatus != 3) {
                return reply("0038", "您还有衣服未寄回未签收", 0, null);
            }
        }
        Address address = address(u, num(b, "addresid"));
        check(address != null, "请选择收货地址");
        List<String> ids = split(str(b, "clothid"));
        List<String> sizes = split(str(b, "clothsize"));
        check(!ids.isEmpty() && ids.size() == sizes.size(), "请选择衣服和尺码");
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Row r = row(u, ids.get(i), sizes.get(i), true);
            check(r != null && !rows.contains(r), "衣橱里没有这件衣服");
            check(item(r.clothid).stock(r.clothsize) > 0, "您选择的衣服已缺货");
            rows.add(r);
        }
        Order o = new Order();
        o.orderid = 10000001 + mNextOrder++;
        o.userid = u.id;
        o.addresid = address.addresid;
        o.orderstatus = 1;
        o.createtime = now();
        for (Row r : rows) {
            item(r.clothid).add(r.clothsize, -1);
            r.issure = 1;
            r.orderid = o.orderid;
            o.rows.add(new Row(u.id, r.clothid, r.clothsize));
        }
        mOrders.add(o);
        return ok("下单成功", obj("orderid", "" + o.orderid));
    }

    /** 我的订单，最新的在前：orderstatus 1 已下单，2 已发货，3 已寄回 */
    private JsonObject userOrderQuery(JsonObject b) {
        User u = user(b, "userid");
        JsonArray data = new JsonArray();
        for (int i = mOrders.size() - 1; i >= 0; i--) {
            Order o = mOrders.get(i);
            if (o.userid == u.id) {
                JsonArray cloth = new JsonArray();
                for (Row r : o.rows) {
                    cloth.add(obj("clothurl", url(item(r.clothid).image())));
                }
                data.add(obj("orderid", "" + o.orderid, "orderstatus", o.orderstatus, "sendkdcom", o.sendkdcom,
                        "sendorderno", o.sendorderno, "kdComp", o.kdComp, "backorderno", o.backorderno,
                        "createtime", o.createtime, "cloth", cloth));
            }
        }
        return reply("0000", "查询成功", data.size() == 0 ? 0 : 1, data);
    }

    /** 取消订单：只能取消未发货的，库存退回，衣服回到衣橱，订单删除 */
    private JsonObject cancelDesignate(JsonObject b) {
        Order o = usersOrder(b);
        check(o.orderstatus == 1, "订单已发货，不能取消");
        for (Row r : o.rows) {
            item(r.clothid).add(r.clothsize, 1);
        }
        for (Row r : mRows) {
            if (r.orderid == o.orderid) {
                r.orderid = 0;
                r.issure = 0;
            }
        }
        mOrders.remove(o);
        return ok("订单已取消", null);
    }

    /** 寄回：只有已发货的订单，记下快递公司和单号 */
    private JsonObject repayCloth(JsonObject b) {
        Order o = usersOrder(b);
        check(o.orderstatus == 2, o.orderstatus == 1 ? "订单还未发货" : "订单已寄回");
        o.kdComp = str(b, "kdComp");
        o.backorderno = str(b, "backorderno");
        o.orderstatus = 3;
        return ok("寄回信息已提交", null);
    }

    /** 保存尺码：只保留这次发来的字段 */
    private JsonObject mySizeUpdate(JsonObject b) {
        User u = user(b, "userid");
        JsonObject sizes = new JsonObject();
        for (String key : new String[]{"height", "weight", "bust", "waistline", "hipline", "size"}) {
            if (has(b, key)) {
                sizes.add(key, b.get(key));
            }
        }
        u.sizes = sizes;
        return ok("保存成功", null);
    }

    // ---------------------------------------------------------------- addresses

    private JsonObject userAddress(JsonObject b) {
        JsonArray data = new JsonArray();
        for (Address a : addresses(user(b, "userid"))) {
            data.add(mGson.toJsonTree(a));
        }
        return reply("0000", "查询成功", data.size() == 0 ? 0 : 1, data);
    }

    /** 新增地址：用户的第一个地址成为默认地址 */
    private JsonObject userAddressInsert(JsonObject b) {
        User u = user(b, "userid");
        Address a = new Address();
        a.addresid = ++mNextAddress;
        a.userid = u.id;
        a.isdefault = addresses(u).isEmpty() ? 1 : 0;
        a.remark = str(b, "remark");
        fill(a, b);
        mAddresses.add(a);
        return ok("添加成功", null);
    }

    /** 修改地址：isdefault 1 时其他地址不再默认 */
    private JsonObject userAddressUpdate(JsonObject b) {
        User u = user(b, "userid");
        Address a = address(u, num(b, "addresid"));
        check(a != null, "地址不存在");
        fill(a, b);
        a.isdefault = num(b, "isdefault") == 1 ? 1 : 0;
        for (Address other : addresses(u)) {
            other.isdefault = a.isdefault == 1 && other != a ? 0 : other.isdefault;
        }
        return ok("修改成功", null);
    }

    private void fill(Address a, JsonObject b) {
        a.personname = str(b, "personname");
        a.persongphone = str(b, "persongphone");
        a.province = str(b, "province");
        a.city = str(b, "city");
        a.area = str(b, "area");
        a.detail = str(b, "detail");
    }

    private JsonObject userAddressDelete(JsonObject b) {
        Address a = address(user(b, "userid"), num(b, "addresid"));
        check(a != null, "地址不存在");
        mAddresses.remove(a);
        return ok("删除成功", null);
    }

    // ---------------------------------------------------------------- membership and money

    /** 微信（wx）或支付宝下单：记下一笔未支付的单子；支付是外部服务，这里不会变为已支付 */
    private JsonObject payOrder(JsonObject b, boolean wx) {
        User u = user(b, "userid");
        long amount = cents(str(b, "amount"));
        long pledge = str(b, "cashpledge").isEmpty() ? 0 : cents(str(b, "cashpledge"));
        check(amount > 0 && pledge >= 0, "金额错误");
        String tradeno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", mPayments.size() + 1);
        mPayments.add(obj("tradeno", tradeno, "channel", wx ? "wx" : "ali", "userid", u.id, "goodsname", str(b, "goodsname"),
                "buynum", str(b, "buynum"), "amount", amount, "cashpledge", pledge, "paid", false));
        if (wx) {
            return ok("下单成功", obj("prepayId", "wx" + tradeno + token().substring(0, 8)));
        }
        return ok("下单成功", obj("result", "out_trade_no=" + tradeno + "&subject=" + str(b, "goodsname")
                + "&total_amount=" + String.format("%.2f", (amount + pledge) / 100.0) + "&buynum=" + str(b, "buynum")));
    }

    /** 余额和明细：第一行 {amount: 余额（分）}，之后每笔进出一行（最新的在前，按页） */
    private JsonObject friendQuery(JsonObject b) {
        User u = user(b, "userid");
        JsonObject answer = page(new ArrayList<JsonElement>(u.movements), b);
        JsonArray data = new JsonArray();
        data.add(obj("amount", u.balance));
        data.addAll(answer.getAsJsonArray("data"));
        answer.add("data", data);
        return answer;
    }

    /** 提现（type 1，不超过余额）或退押金（type 2，须已交押金）到自己的银行卡，amount 以分计 */
    private JsonObject userCash(JsonObject b) {
        User u = user(b, "userid");
        Card card = card(str(b, "bankid"));
        check(card != null && card.userid == u.id, "请选择银行卡");
        if ("1".equals(str(b, "type"))) {
            long amount = cents(str(b, "amount"));
            check(amount > 0, "提现金额错误");
            check(amount <= u.balance, "余额不足");
            u.balance -= amount;
            u.movements.add(0, obj("amount", -amount, "telphone", "", "createtime", now()));
            return ok("提现申请已提交", null);
        }
        check("2".equals(str(b, "type")), "操作类型错误");
        check(u.deposit, "您还没有缴纳押金");
        u.deposit = false;
        return ok("押金退还申请已提交", null);
    }

    private JsonObject querybankcard(JsonObject b) {
        User u = user(b, "userid");
        JsonArray data = new JsonArray();
        for (Card c : mCards) {
            if (c.userid == u.id) {
                data.add(mGson.toJsonTree(c));
            }
        }
        return reply("0000", "查询成功", data.size() == 0 ? 0 : 1, data);
    }

    private JsonObject addbankcard(JsonObject b) {
        Card c = fill(new Card(), b);
        c.userid = user(b, "userid").id;
        c.bankid = "" + (++mNextCard);
        mCards.add(c);
        return ok("添加成功", null);
    }

    /** 修改银行卡：卡的 bankid 放在 userid 里发来（EditCreditActivity 就是这样发的） */
    private JsonObject updatebankcard(JsonObject b) {
        Card c = card(str(b, "userid"));
        check(c != null, "银行卡不存在");
        fill(new Card(), b);
        fill(c, b);
        return ok("修改成功", null);
    }

    private Card fill(Card c, JsonObject b) {
        c.bankcard = str(b, "bankcard").trim();
        c.bankname = str(b, "bankname").trim();
        c.name = str(b, "name").trim();
        c.telphone = str(b, "telphone").trim();
        check(!c.bankcard.isEmpty() && !c.bankname.isEmpty() && !c.name.isEmpty() && !c.telphone.isEmpty(),
                "请填写完整的银行卡信息");
        return c;
    }

    private JsonObject deletebankcard(JsonObject b) {
        Card c = card(str(b, "bankid"));
        check(c != null, "银行卡不存在");
        mCards.remove(c);
        return ok("删除成功", null);
    }

    /** 代理：这个用户邀请的人为"一级"，他们邀请的人为"二级" */
    private JsonObject agencyQuery(JsonObject b) {
        User u = user(b, "userid");
        JsonArray data = new JsonArray();
        List<Integer> first = new ArrayList<>();
        for (User f : mUsers) {
            if (f.inviter == u.id) {
                first.add(f.id);
                data.add(obj("sunlevel", "一级", "telphone", f.telphone, "createtime", f.createtime));
            }
        }
        for (User s : mUsers) {
            if (first.contains(s.inviter)) {
                data.add(obj("sunlevel", "二级", "telphone", s.telphone, "createtime", s.createtime));
            }
        }
        return reply("0000", "查询成功", data.size() == 0 ? 0 : 1, data);
    }

    // ---------------------------------------------------------------- helpers

    /** 拒绝：code 和给用户看的 msg */
    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refusal("0001", msg);
        }
    }

    private static JsonObject reply(String code, String msg, int totalpage, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("totalpage", totalpage);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return reply("0000", msg, 0, data);
    }

    /** 由 键, 值, 键, 值 ... 组成的 JSON 对象 */
    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], mGson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    /** 分页：currentpage 从 1 起，pagesize 缺省 20，totalpage = ceil(n / pagesize)，超出末页时 data 为 [] */
    private static JsonObject page(List<JsonElement> all, JsonObject b) {
        int size = num(b, "pagesize") > 0 ? num(b, "pagesize") : 20;
        long from = (long) (Math.max(1, num(b, "currentpage")) - 1) * size;
        JsonArray data = new JsonArray();
        for (long i = from; i < all.size() && i < from + size; i++) {
            data.add(all.get((int) i));
        }
        return reply("0000", "查询成功", (all.size() + size - 1) / size, data);
    }

    private static boolean has(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull();
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = has(b, key) ? b.get(key) : null;
        return e == null ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject b, String key) {
        try {
            return (int) Double.parseDouble(str(b, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "25050.0" 或 "30000" 这样的分数，不是数字时为 -1 */
    private static long cents(String amount) {
        try {
            double d = Double.parseDouble(amount.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? -1 : Math.round(d);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<String> split(String joined) {
        List<String> parts = new ArrayList<>();
        for (String s : joined.split(",")) {
            if (!s.trim().isEmpty()) {
                parts.add(s.trim());
            }
        }
        return parts;
    }

    /** 数据里的相对地址加上服务器的 BASE_URL */
    private String url(String rel) {
        return rel == null || rel.startsWith("http") ? rel : mBase + rel;
    }

    private String urls(List<String> rels) {
        List<String> abs = new ArrayList<>();
        for (String rel : rels) {
            abs.add(url(rel));
        }
        return String.join(SEPARATOR, abs);
    }

    private String token() {
        return String.format("%032x", new BigInteger(128, mRandom));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private User byPhone(String tel) {
        for (User u : mUsers) {
            if (u.telphone.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    private User byId(String id) {
        try {
            int n = Integer.parseInt(id.trim());
            return n >= 1 && n <= mUsers.size() ? mUsers.get(n - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 请求里 key 所指的用户，没有时以 0002 拒绝 */
    private User user(JsonObject b, String key) {
        User u = byId(str(b, key));
        if (u == null) {
            throw new Refusal("0002", "用户不存在，请重新登录");
        }
        return u;
    }

    private User mustUser(String phone) {
        User u = byPhone(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        return u;
    }

    private Item item(String clothid) {
        List<Item> all = new ArrayList<Item>(mCatalog.clothes);
        all.addAll(mCatalog.vipclothes);
        for (Item i : all) {
            if (i.clothid.equals(clothid)) {
                return i;
            }
        }
        return null;
    }

    /** 用户衣橱里的一行；open 为 true 时只找未下单的，false 时只找已下单的 */
    private Row row(User u, String clothid, String size, boolean open) {
        for (Row r : mRows) {
            if (r.userid == u.id && r.clothid.equals(clothid) && r.clothsize.equals(size) && (r.issure == 0) == open) {
                return r;
            }
        }
        return null;
    }

    private Order order(String orderid) {
        for (Order o : mOrders) {
            if (("" + o.orderid).equals(orderid.trim())) {
                return o;
            }
        }
        return null;
    }

    /** 请求里 userid 的用户的 orderid 订单 */
    private Order usersOrder(JsonObject b) {
        User u = user(b, "userid");
        Order o = order(str(b, "orderid"));
        check(o != null && o.userid == u.id, "订单不存在");
        return o;
    }

    private List<Address> addresses(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : mAddresses) {
            if (a.userid == u.id) {
                list.add(a);
            }
        }
        return list;
    }

    private Address address(User u, int addresid) {
        for (Address a : addresses(u)) {
            if (a.addresid == addresid) {
                return a;
            }
        }
        return null;
    }

    private Card card(String bankid) {
        for (Card c : mCards) {
            if (c.bankid.equals(bankid.trim())) {
                return c;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- data

    /** catalog.json */
    private static class Catalog {
        List<Cloth> clothes;
        List<VipCloth> vipclothes;
        List<Banner> banners;
    }

    /** 衣服：普通的按尺码记库存，VIP 的所有尺码共用 totalnum */
    private abstract static class Item {
        String clothid, clothname, clothremark;

        /** 这个尺码的库存，没有这个尺码时为 -1 */
        abstract int stock(String size);

        abstract void add(String size, int delta);

        abstract String image();
    }

    private static class Cloth extends Item {
        static final String[] SIZES = {"S", "M", "L", "XS", "XL", "XXS", "XXL"};
        static final String[] SIZE_FIELDS = {"snum", "mnum", "lnum", "xsnum", "xlnum", "xxsnum", "xxlnum"};
        String clothcode, fashion, material;
        /** 季节 1-4，部位 1-5，场合 1-5（ClouthDetailActivity 的代码） */
        int clothseason, clothpart, clothscene;
        int snum, mnum, lnum, xsnum, xlnum, xxsnum, xxlnum;
        /** 0 普通单品，3 会员精选单品，4 年费专享单品 */
        int recomtype;
        /** 新品、热卖、一年内最受欢迎（衣橱 recomtype 1、2、4） */
        boolean isnew, ishot, yearhot;
        List<String> photos;

        @Override
        int stock(String size) {
            int i = Arrays.asList(SIZES).indexOf(size);
            return i < 0 ? -1 : new int[]{snum, mnum, lnum, xsnum, xlnum, xxsnum, xxlnum}[i];
        }

        @Override
        void add(String size, int delta) {
            switch (size) {
                case "S": snum += delta; break;
                case "M": mnum += delta; break;
                case "L": lnum += delta; break;
                case "XS": xsnum += delta; break;
                case "XL": xlnum += delta; break;
                case "XXS": xxsnum += delta; break;
                case "XXL": xxlnum += delta; break;
                default: break;
            }
        }

        @Override
        String image() {
            return photos.get(0);
        }

        List<String> sizesInStock() {
            List<String> in = new ArrayList<>();
            for (String s : SIZES) {
                if (stock(s) > 0) {
                    in.add(s);
                }
            }
            return in;
        }

        int total() {
            return snum + mnum + lnum + xsnum + xlnum + xxsnum + xxlnum;
        }
    }

    private static class VipCloth extends Item {
        String clothsize, clothimageurl;
        List<String> adurls, detailurls;
        int isvip, recomtype, totalnum;

        @Override
        int stock(String size) {
            return split(clothsize).contains(size) ? totalnum : -1;
        }

        @Override
        void add(String size, int delta) {
            totalnum += delta;
        }

        @Override
        String image() {
            return clothimageurl;
        }
    }

    private static class Banner {
        String acname, acurl, acimageurl;
    }

    private static class User {
        int id, userage, usersex, vipstatus;
        String telphone, password, username, useremail, useriamge, accessToken, createtime;
        String vipstart = "";
        String vipend = "";
        boolean annualfee, deposit;
        /** 注册时发来的推荐码原样，和从中读出的邀请人编号（0 为没有） */
        String recommender;
        int inviter;
        /** 余额（分）和进出明细 {amount（分，正数佣金，负数提现）, telphone, createtime}，最新的在前 */
        long balance;
        List<JsonObject> movements = new ArrayList<>();
        JsonObject sizes;
    }

    private static class Address {
        int addresid, isdefault;
        transient int userid;
        String personname, persongphone, province, city, area, detail, remark;
    }

    private static class Card {
        String bankid, bankcard, name, telphone, bankname;
        transient int userid;
    }

    /** 我的衣橱里的一行（或订单里的一件）：issure 0 未下单，1 已在订单 orderid 里 */
    private static class Row {
        int userid, orderid, issure;
        String clothid, clothsize;

        Row(int userid, String clothid, String clothsize) {
            this.userid = userid;
            this.clothid = clothid;
            this.clothsize = clothsize;
        }
    }

    /** 订单：orderstatus 1 已下单，2 已发货，3 已寄回 */
    private static class Order {
        int orderid, userid, addresid, orderstatus;
        String sendkdcom = "", sendorderno = "", kdComp = "", backorderno = "", createtime;
        List<Row> rows = new ArrayList<>();
    }
}

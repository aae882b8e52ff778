/*
 * Replacement for the app's own REST back end (network/PriteDexWebService), which can't be had
 * here: a small HTTP server on 127.0.0.1:18573 (the res/values/api.xml API_URL) built on the JDK's
 * com.sun.net.httpserver and Gson. It keeps users, sessions, likes and doctor links in memory and
 * reads its content (articles, daily tips, baby growth, FAQ, videos, doctors) at start from stubs/server/seed.json, by a path
 * relative to the project root. The bodies are the app's own request and response classes, or the
 * same keys where that class has no public constructor or doesn't compile yet.
 * Sessions: the access token comes back in "Authorization: Basic base64(abcdef:<token>)"; a call
 * carrying an unknown or logged-out token answers 401 (signup, login, social_signup and
 * forgot_password by user name ignore the header), and so does a call that needs a user and has
 * none. The Firebase custom token (jwt_token) is "uid:" and the user's id, the form the Auth stand-in signs in. A seeded
 * doctor's doctor_accept_status is the status a new link to that doctor gets (0 pending, 1 accepted).
 * Run alone: see README.md. Tests and the start command call start().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pritedex.model.GetCurrentDoctorResponse;
import com.pritedex.retrofit.Article;
import com.pritedex.retrofit.Doctor;
import com.pritedex.retrofit.DoctorConnectRequest;
import com.pritedex.retrofit.DoctorConnectResponse;
import com.pritedex.retrofit.EditProfileRequest;
import com.pritedex.retrofit.Faq;
import com.pritedex.retrofit.FaqCategory;
import com.pritedex.retrofit.FaqsResponse;
import com.pritedex.retrofit.FcmTokenRequest;
import com.pritedex.retrofit.FcmTokenResponse;
import com.pritedex.retrofit.ForgotPasswordRequest;
import com.pritedex.retrofit.LikeRequest;
import com.pritedex.retrofit.LoginRequest;
import com.pritedex.retrofit.LogoutResponse;
import com.pritedex.retrofit.OkResponse;
import com.pritedex.retrofit.SignupRequest;
import com.pritedex.retrofit.SocialSignupRequest;
import com.pritedex.retrofit.StatusResponse;
import com.quaretro.models.AddPatientRequest;
import com.quaretro.models.AddPatientResponse;
import com.quaretro.models.Condition;
import com.quaretro.models.Patient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Each request goes through handle, which turns route's result into JSON with status 200, a Fail
 * into its own status and body, and any other RuntimeException into 400 with the exception's text.
 * Route reads the whole body and the caller's token before it picks a handler by method and path,
 * and the handlers share the maps users, sessions and likes. No executor is set on the HttpServer,
 * so these handlers run one at a time on the server's own thread. Session, share and family tokens
 * all come from newToken, a random UUID without its hyphens.
 */
public final class ApiServer {

    public static final int PORT = 18573;
    private static final String SEED = "stubs/server/seed.json";
    /** Set once the server runs in this JVM: each Robolectric sandbox loads this class anew. */
    private static final String RUNNING = "server.ApiServer.running";
    private static final Gson GSON = new Gson();

    /** A user; the fields that are not transient are sent as the user's data under their names. */
    static final class User {
        long user_id;
        String username, name, email, contact_no, last_period_date, due_date, gender, baby_nickname,
                secondary_contact_name, secondary_contact_no, secondary_contact_email, locale,
                profile_pic_url, share_token, patient_chat_id, plan = "free";
        boolean weekly_unlock_notif = true;
        long doctor_id;
        int doctor_accept_status;
        transient long family_id;
        transient String password, google_id, fb_id, mother_alias, hospital_patient_id, family_token;
        transient LocalDate password_reset_requested;
        transient int condition_id = 1, cycle_length;
        transient Map<String, String> fcm_tokens = new HashMap<>();
    }

    /** An answer other than 200, with its body. */
    static final class Fail extends RuntimeException {
        final int status;
        final Object body;

        Fail(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }

        Fail(int status, String reason) {
            this(status, status(reason));
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<Integer, Set<Long>> likes = new HashMap<>();
    private final List<Article> articles = new ArrayList<>();
    private final Map<Integer, Integer> articleCondition = new HashMap<>();
    private final FaqsResponse faqs = new FaqsResponse();
    /** The answers that depend on the seed alone. */
    private final JsonObject videos, musicVideos, dailyTips, babyGrowth;
    private final List<Doctor> doctors = new ArrayList<>();
    private long nextUserId = 1;

    private ApiServer(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            Article article = GSON.fromJson(e, Article.class);
            articles.add(article);
            articleCondition.put(article.id, e.getAsJsonObject().get("condition_id").getAsInt());
        }
        faqs.categories = new ArrayList<>();
        faqs.faqs = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("faq_categories")) {
            FaqCategory category = GSON.fromJson(e, FaqCategory.class);
            faqs.categories.add(category);
            faqs.faqs.put(category.name, new ArrayList<>());
        }
        for (JsonElement f : seed.getAsJsonArray("faqs")) {
            Faq faq = GSON.fromJson(f, Faq.class);
            if (faqs.faqs.containsKey(faq.category)) faqs.faqs.get(faq.category).add(faq);
        }
        for (FaqCategory category : faqs.categories) category.articles_count = faqs.faqs.get(category.name).size();
        videos = wrap("videos", seed.getAsJsonArray("videos"));
        musicVideos = wrap("music_videos", seed.getAsJsonArray("music_videos"));
        dailyTips = dailyTips(seed.getAsJsonArray("daily_tips"));
        babyGrowth = babyGrowth(seed.getAsJsonArray("baby_growth"));
        for (JsonElement e : seed.getAsJsonArray("doctors")) doctors.add(GSON.fromJson(e, Doctor.class));
    }

    /** Starts the server once per JVM; waits while another run holds the port. */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) return;
        try {
            ApiServer api = new ApiServer(GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)),
                    StandardCharsets.UTF_8), JsonObject.class));
            HttpServer http = null;
            for (int second = 0; http == null; second++) {
                try {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                } catch (BindException busy) {
                    if (second == 300) throw busy;
                    if (second == 0) System.out.println("ApiServer: port " + PORT + " is in use, waiting for it");
                    Thread.sleep(1000);
                }
            }
            http.createContext("/", api::handle);
            http.start();
            System.setProperty(RUNNING, "true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("ApiServer: listening on http://127.0.0.1:" + PORT + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            body = route(exchange);
        } catch (Fail fail) {
            status = fail.status;
            body = fail.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            body = status("bad request: " + e);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean signIn = path.equals("/signup") || path.equals("/login") || path.equals("/social_signup")
                || path.equals("/forgot_password") && read(request, ForgotPasswordRequest.class).username != null;
        User caller = token == null || signIn ? null : users.get(sessions.get(token));
        if (token != null && !signIn && caller == null) throw new Fail(401, "session ended");

        switch (method + " " + path) {
            case "POST /signup": return signup(read(request, SignupRequest.class));
            case "POST /login": return login(read(request, LoginRequest.class));
            case "POST /social_signup": return socialSignup(read(request, SocialSignupRequest.class));
            case "GET /current_status": return profile(need(caller));
            case "PATCH /forgot_password": return forgotPassword(read(request, ForgotPasswordRequest.class), caller);
            case "PUT /edit_profile": return editProfile(read(request, EditProfileRequest.class), need(caller));
            case "GET /logout":
                need(caller);
                sessions.remove(token);
                return new LogoutResponse();
            case "PATCH /fcm_token": return fcmToken(read(request, FcmTokenRequest.class), need(caller));
            case "GET /faqs": return faqs;
            case "GET /get_videos": return videos;
            case "GET /get_music_videos": return musicVideos;
            case "GET /articles/search": return search(query, caller);
            case "GET /articles": return articlesForAll(query, caller);
            case "GET /daily_tips": return dailyTips;
            case "GET /baby_growth": return babyGrowth;
            case "POST /like": return like(read(request, LikeRequest.class), need(caller));
            case "POST /connect_with_doctor": return connect(read(request, DoctorConnectRequest.class), need(caller));
            case "GET /get_current_doctor": return currentDoctor(need(caller));
            case "POST /add_patient": return addPatient(read(request, AddPatientRequest.class), need(caller));
        }
        if (method.equals("GET") && path.startsWith("/get_shared_article/")) {
            return sharedArticle(path.substring("/get_shared_article/".length()), query.get("token"), caller);
        }
        throw new Fail(404, "no endpoint " + method + " " + path);
    }

    // Accounts

    private Object signup(SignupRequest r) {
        require(r.username, "username");
        require(r.password, "password");
        if (find(r.username) != null) {
            JsonObject exists = new JsonObject();
            exists.addProperty("user_exists", true);
            exists.addProperty("error", "user exists");
            exists.addProperty("reason", "an account with this username exists");
            return exists;
        }
        User u = create(r.username, r.name, r.last_period_date, r.locale);
        u.password = r.password;
        u.fcm_tokens.put(String.valueOf(r.device_uid), r.device_fcm_token);
        JsonObject answer = session(u);
        answer.addProperty("user_logged_in", true);
        return answer;
    }

    private Object login(LoginRequest r) {
        User u = r.username == null ? null : find(r.username);
        if (u == null || u.password == null || !u.password.equals(r.password)) {
            JsonObject invalid = status(u == null ? "unknown user" : "wrong password");
            invalid.addProperty("invalid_user", r.username);
            throw new Fail(403, invalid);
        }
        u.fcm_tokens.put(String.valueOf(r.device_uid), r.device_fcm_token);
        return session(u);
    }

    /** New users need a last period date: without one the answer is the error "missing lpd". */
    private Object socialSignup(SocialSignupRequest r) {
        require(r.getUsername(), "username");
        boolean google = r.getGoogle_id_token() != null && !r.getGoogle_id_token().isEmpty();
        String socialId = google ? r.getGoogle_id_token() : r.getFb_id_token();
        require(socialId, "google_id_token or fb_id_token");
        User u = find(r.getUsername());
        if (u != null) {
            String known = google ? u.google_id : u.fb_id;
            if (known != null && !known.equals(socialId)) throw new Fail(403, "another account of this provider");
        }
        boolean lpd = r.getLast_period_date() != null && !r.getLast_period_date().isEmpty();
        if ((u == null || u.last_period_date == null) && !lpd) {
            JsonObject error = new JsonObject();
            error.addProperty("reason", "missing lpd");
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            return answer;
        }
        if (u == null) u = create(r.getUsername(), r.getName(), r.getLast_period_date(), r.getLocale());
        else if (u.last_period_date == null) setLastPeriodDate(u, r.getLast_period_date());
        if (google) u.google_id = socialId;
        else u.fb_id = socialId;
        if (u.profile_pic_url == null) u.profile_pic_url = r.getProfile_pic_url();
        u.fcm_tokens.put(String.valueOf(r.getDevice_uid()), r.getDevice_fcm_token());
        return wrap("data", session(u));
    }

    /** By user name (logged out): records a reset for a known user. Else the new password of the caller. */
    private Object forgotPassword(ForgotPasswordRequest r, User caller) {
        if (r.username != null) {
            User u = find(r.username);
            if (u == null) throw new Fail(404, "unknown user");
            u.password_reset_requested = LocalDate.now();
        } else {
            require(r.password, "password");
            need(caller).password = r.password;
        }
        OkResponse ok = new OkResponse();
        ok.success = true;
        return ok;
    }

    /** Stores each field the request carries (weekly_unlock_notif is always carried). */
    private Object editProfile(EditProfileRequest r, User u) {
        if (r.last_period_date != null) setLastPeriodDate(u, r.last_period_date);
        if (r.email != null) u.email = r.email;
        if (r.phone != null) u.contact_no = r.phone;
        if (r.name != null) u.name = r.name;
        if (r.gender != null) u.gender = r.gender;
        if (r.baby_nickname != null) u.baby_nickname = r.baby_nickname;
        if (r.due_date != null) u.due_date = r.due_date;
        if (r.profile_pic_url != null) u.profile_pic_url = r.profile_pic_url;
        if (r.dad_name != null) u.secondary_contact_name = r.dad_name;
        if (r.dad_email != null) u.secondary_contact_email = r.dad_email;
        if (r.dad_phone != null) u.secondary_contact_no = r.dad_phone;
        if (r.locale != null) u.locale = r.locale;
        u.weekly_unlock_notif = r.weekly_unlock_notif;
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("share_token", u.share_token);
        answer.add("user_state", profile(u));
        return answer;
    }

    private Object fcmToken(FcmTokenRequest r, User u) {
        u.fcm_tokens.put(String.valueOf(r.device_uid), r.device_fcm_token);
        FcmTokenResponse answer = new FcmTokenResponse();
        answer.device_uid = r.device_uid;
        answer.device_fcm_token = r.device_fcm_token;
        return answer;
    }

    // Content

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.add(name, value);
        return answer;
    }

    /** Articles whose title, text, category or topic hold the substring; condition ids below 1 mean pregnancy, as in the app. */
    private Object search(Map<String, String> query, User caller) {
        String text = query.getOrDefault("search_substring", "").toLowerCase();
        Integer condition = query.containsKey("condition_id") ? Math.max(1, Integer.parseInt(query.get("condition_id"))) : null;
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "10")));
        List<Article> found = new ArrayList<>();
        for (Article a : articles) {
            String words = (a.title + " " + a.description + " " + a.category + " " + a.topic).toLowerCase();
            if ((condition == null || condition.equals(articleCondition.get(a.id))) && words.contains(text)) found.add(a);
        }
        found.sort((x, y) -> x.week_no != y.week_no ? x.week_no - y.week_no : x.id - y.id);
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) result.add(article(found.get(i), caller));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("result", result);
        answer.addProperty("page", page);
        answer.addProperty("per_page", perPage);
        answer.addProperty("search_string", query.get("search_substring"));
        return answer;
    }

    /**
     * The articles of a condition in sections (ArticlesForAllResponse.article_topics): pregnancy
     * (condition 1, or below) by week, the section named by its number; other conditions by topic.
     * week_no keeps that week's section only.
     */
    private Object articlesForAll(Map<String, String> query, User caller) {
        int condition = Math.max(1, Integer.parseInt(query.getOrDefault("condition_id", "1")));
        Map<Integer, JsonObject> sections = new TreeMap<>();
        for (Article a : articles) {
            if (articleCondition.get(a.id) != condition) continue;
            if (query.containsKey("week_no") && a.week_no != Integer.parseInt(query.get("week_no"))) continue;
            int id = condition == 1 ? a.week_no : a.topic_id;
            JsonObject section = sections.computeIfAbsent(id, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", k);
                o.addProperty("name", condition == 1 ? String.valueOf(k) : a.topic);
                o.add("articles", new JsonArray());
                return o;
            });
            section.getAsJsonArray("articles").add(article(a, caller));
        }
        JsonArray topics = new JsonArray();
        sections.values().forEach(topics::add);
        return wrap("article_topics", topics);
    }

    /** DailyTipsResponse: each tip under its day index, (week - 1) * 7 + day. */
    private static JsonObject dailyTips(JsonArray tips) {
        JsonObject byDay = new JsonObject();
        for (JsonElement e : tips) {
            JsonObject tip = e.getAsJsonObject();
            byDay.add(String.valueOf((tip.get("week").getAsInt() - 1) * 7 + tip.get("day").getAsInt()), tip);
        }
        return wrap("daily_tips", byDay);
    }

    /** BabyGrowthResponse: each week's entry in a one-element array under its week. */
    private static JsonObject babyGrowth(JsonArray weeks) {
        JsonObject byWeek = new JsonObject();
        for (JsonElement e : weeks) {
            JsonArray one = new JsonArray();
            one.add(e);
            byWeek.add(e.getAsJsonObject().get("week_no").getAsString(), one);
        }
        return wrap("baby_growth", byWeek);
    }

    /** Toggles the caller's like of the article. */
    private Object like(LikeRequest r, User u) {
        if (!articleCondition.containsKey(r.article_id)) throw new Fail(404, "no article " + r.article_id);
        Set<Long> likers = likes.computeIfAbsent(r.article_id, id -> new HashSet<>());
        if (!likers.remove(u.user_id)) likers.add(u.user_id);
        OkResponse ok = new OkResponse();
        ok.success = true;
        return ok;
    }

    /** The article of that id, for a link shared by the user whose share token it carries. */
    private Object sharedArticle(String id, String shareToken, User caller) {
        boolean known = false;
        for (User u : users.values()) known |= u.share_token.equals(shareToken);
        if (!known) throw new Fail(404, "unknown share token");
        for (Article a : articles) if (String.valueOf(a.id).equals(id)) return article(a, caller);
        throw new Fail(404, "no article " + id);
    }

    private JsonObject article(Article a, User caller) {
        JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
        Set<Long> likers = likes.getOrDefault(a.id, Set.of());
        o.addProperty("likes", likers.size());
        o.addProperty("liked", caller != null && likers.contains(caller.user_id) ? 1 : 0);
        return o;
    }

    // Doctors

    /** Links the doctor of the refer code to the caller; an unknown code answers success false. */
    private Object connect(DoctorConnectRequest r, User u) {
        DoctorConnectResponse answer = new DoctorConnectResponse();
        Doctor d = null;
        for (Doctor each : doctors) if (r.refer_code != null && each.refer_code.equalsIgnoreCase(r.refer_code.trim())) d = each;
        if (d == null) {
            answer.success = false;
            answer.error = true;
            answer.reason = "invalid refer code";
            return answer;
        }
        u.doctor_id = d.doctor_id;
        u.doctor_accept_status = d.doctor_accept_status;
        u.patient_chat_id = d.doctor_id + "_" + u.user_id;
        u.mother_alias = r.mother_alias;
        u.hospital_patient_id = r.hospital_patient_id;
        answer.success = true;
        answer.error = false;
        answer.doctor_id = d.doctor_id;
        answer.name = d.name;
        answer.contact_no = d.contact_no;
        answer.hospital = d.hospital;
        return answer;
    }

    private Object currentDoctor(User u) {
        GetCurrentDoctorResponse answer = new GetCurrentDoctorResponse();
        answer.doctors = new ArrayList<>();
        Doctor d = doctor(u.doctor_id);
        if (d == null) {
            answer.reason = "no doctor linked";
            return answer;
        }
        Doctor link = GSON.fromJson(GSON.toJson(d), Doctor.class);
        link.patient_chat_id = u.patient_chat_id;
        link.doctor_accept_status = u.doctor_accept_status;
        answer.success = true;
        answer.doctors.add(link);
        return answer;
    }

    private Doctor doctor(long id) {
        for (Doctor d : doctors) if (d.doctor_id == id) return d;
        return null;
    }

    // Family

    /**
     * Gives a family member a condition: the member of user_id (the caller or one of the caller's
     * family), or a new member of the caller's family when user_id is unset. The answer is that
     * member, with a token to act as them, and the whole family.
     */
    private Object addPatient(AddPatientRequest r, User caller) {
        if (r.condition_id < 1 || r.condition_id > 3) throw new Fail(400, "unknown condition " + r.condition_id);
        date(r.last_period_date);
        User m;
        if (r.user_id > 0) {
            m = users.get(r.user_id);
            if (m == null || m.family_id != caller.family_id) throw new Fail(404, "no member " + r.user_id);
        } else {
            m = create(null, r.name, null, r.locale);
            m.family_id = caller.family_id;
        }
        if (r.name != null && !r.name.isEmpty()) m.name = r.name;
        m.condition_id = r.condition_id;
        m.cycle_length = r.cycle_length;
        setLastPeriodDate(m, r.last_period_date);
        m.fcm_tokens.put(String.valueOf(r.device_uid), r.device_fcm_token);
        AddPatientResponse answer = new AddPatientResponse();
        answer.user_id = m.user_id;
        answer.token = familyToken(m);
        answer.name = m.name;
        answer.last_period_date = m.last_period_date;
        int[] weekDay = weekDay(m.last_period_date);
        answer.week = weekDay[0];
        answer.day = weekDay[1];
        answer.username = m.username;
        answer.family = new ArrayList<>();
        for (User each : users.values()) {
            if (each.family_id != caller.family_id) continue;
            Patient p = new Patient();
            p.user_id = each.user_id;
            p.name = each.name;
            p.token = familyToken(each);
            p.condition_id = each.condition_id;
            p.condition_state = each.condition_id == 2 ? "born" : each.condition_id == 3 ? "ttc" : "pregnant";
            p.last_period_date = each.last_period_date;
            p.profile_pic_url = each.profile_pic_url;
            p.medical_condition = new Condition();
            p.medical_condition.condition_id = each.condition_id;
            p.medical_condition.last_period_date = each.last_period_date;
            p.medical_condition.cycle_length = each.cycle_length;
            answer.family.add(p);
        }
        return answer;
    }

    /** A lasting token of the member, with which the app acts as that member. */
    private String familyToken(User m) {
        if (m.family_token == null || !sessions.containsKey(m.family_token)) {
            m.family_token = newToken();
            sessions.put(m.family_token, m.user_id);
        }
        return m.family_token;
    }

    // Users and sessions

    private User create(String username, String name, String lastPeriodDate, String locale) {
        User u = new User();
        u.user_id = nextUserId++;
        u.family_id = u.user_id;
        u.username = username;
        u.name = name;
        if (username != null && username.contains("@")) u.email = username;
        else u.contact_no = username;
        u.locale = locale;
        u.share_token = newToken();
        if (lastPeriodDate != null && !lastPeriodDate.isEmpty()) setLastPeriodDate(u, lastPeriodDate);
        users.put(u.user_id, u);
        return u;
    }

    /** The due date is 280 days after the last period date, as the app counts it; both are kept as yyyy-MM-dd. */
    private static void setLastPeriodDate(User u, String date) {
        LocalDate lastPeriod = date(date);
        u.due_date = lastPeriod.plusDays(280).toString();
        u.last_period_date = lastPeriod.toString();
    }

    /** The app's date pickers write yyyy/MM/dd; the server reads that and yyyy-MM-dd. */
    private static LocalDate date(String date) {
        try {
            return LocalDate.parse(date.replace('/', '-'));
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Fail(400, "last_period_date must be yyyy-MM-dd or yyyy/MM/dd: " + date);
        }
    }

    /** Week (from 1) and day (1 to 7) since the date, on the day of the call. */
    private static int[] weekDay(String date) {
        long days = date == null ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(date), LocalDate.now()));
        return new int[]{(int) (days / 7) + 1, (int) (days % 7) + 1};
    }

    /** A new session of the user: its data with the access token. */
    private JsonObject session(User u) {
        String token = newToken();
        sessions.put(token, u.user_id);
        JsonObject answer = profile(u);
        answer.addProperty("token", token);
        return answer;
    }

    /** The user's data under the keys of LoginResponse, SignupResponse, CurrentWeekResponse, UserData and UserState. */
    private JsonObject profile(User u) {
        JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
        int[] weekDay = weekDay(u.last_period_date);
        o.addProperty("week", weekDay[0]);
        o.addProperty("current_week", weekDay[0]);
        o.addProperty("day", weekDay[1]);
        o.addProperty("jwt_token", "uid:" + u.user_id);
        Doctor d = doctor(u.doctor_id);
        if (d != null) o.addProperty("doctor_name", d.name);
        return o;
    }

    private User find(String username) {
        for (User u : users.values()) if (username.trim().equalsIgnoreCase(u.username)) return u;
        return null;
    }

    private static User need(User caller) {
        if (caller == null) throw new Fail(401, "not signed in");
        return caller;
    }

    private static void require(String value, String name) {
        if (value == null || value.trim().isEmpty()) throw new Fail(400, name + " is required");
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // HTTP helpers

    private static JsonObject status(String reason) {
        StatusResponse s = new StatusResponse();
        s.reason = reason;
        return GSON.toJsonTree(s).getAsJsonObject();
    }

    private static <T> T read(String body, Class<T> type) {
        T value = GSON.fromJson(body, type);
        if (value == null) throw new Fail(400, "a " + type.getSimpleName() + " body is required");
        return value;
    }

    /** The token of "Basic base64(abcdef:<token>)", or null without that header. */
    private static String token(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        return pair.substring(pair.indexOf(':') + 1);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}

/*
 * Dispatches each request under /driveaxle by method and path segments: sign-in, user
 * authentication, multipart uploads and signed file downloads are answered before any auth_token
 * check, while every later branch first resolves the auth_token through accessTokens to a user and
 * their Account. An Account is built on a user's first use from their seeded drive_axle profile,
 * with the customers and rescan requests deep-copied so that later edits leave the seed unchanged.
 * Uploaded bytes are kept in files under a document-page-kind key that the page records, so
 * finalizing a page can check its keys, and sending a document requires every page to be
 * finalized.
 */
package com.tordevio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.tordevio.server.StubServer.DOCUMENT_DATES;
import static com.tordevio.server.StubServer.format;
import static com.tordevio.server.StubServer.object;
import static com.tordevio.server.StubServer.str;

/**
 * Stand-in for the document backend (Config.getDriveAxleBaseUrl(), string driveaxle_url): the
 * /driveaxle part of StubServer. A driver signs in with their main token; a document is made by
 * asking for an upload token, its pages' files are posted to the signed upload address, each page is
 * finalized once its files arrived and the document once all its pages are, after which it is in
 * the sent list with its page images. Sharing, hiding, favorite recipients and rescan requests
 * work on the same state. The auth_token of every call is checked.
 */
class DriveAxle {

    /** The image kinds of an enhanced page (EnhancedImageSet.ImageType); a plain page has one file. */
    static final String[] KINDS = {"original", "transformed", "enhanced", "preview", "tiff", "thumbnail",
            "big_thumbnail", "enhanced_preview", "enhanced_thumbnail", "enhanced_big_thumbnail"};
    private static final int BATCH = 10;

    private final StubServer server;
    private final Map<String, StubServer.User> accessTokens = new HashMap<>();
    private final Map<StubServer.User, Account> accounts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int confirmations = 1000;

    /** A driver's document account. */
    static class Account {
        String accessToken;
        JsonObject profile;
        JsonArray customers;
        List<JsonObject> rescanRequests = new ArrayList<>();
        final Map<String, Document> documents = new LinkedHashMap<>();
    }

    static class Document {
        String uuid;
        boolean enhanced;
        boolean sent;
        boolean hidden;
        long createdAt;
        String confirmation;
        JsonObject fields = new JsonObject();
        JsonArray history = new JsonArray();
        final Map<String, Page> pages = new LinkedHashMap<>();
    }

    static class Page {
        String uuid;
        int number;
        boolean finalized;
        final Map<String, String> keys = new LinkedHashMap<>();
    }

    DriveAxle(StubServer server) {
        this.server = server;
    }

    Object route(StubServer.Req r, String p) {
        String m = r.method;
        String[] s = p.substring(1).split("/");
        if (p.equals("/login")) {
            return login(r);
        }
        if (m.equals("POST") && p.equals("/user_authentication")) {
            StubServer.User u = server.tokens.get(String.valueOf(r.form.get("user_authentication[sdk_user_token]")));
            if (u == null || !server.seed.getAsJsonObject("apps").has(String.valueOf(r.form.get("user_authentication[sdk_client_token]")))) {
                throw new StubServer.HttpError(401, "Unknown client or user token");
            }
            return object("user_authentication", authentication(account(u)));
        }
        if (m.equals("POST") && p.equals("/uploads")) {
            return upload(r);
        }
        if (m.equals("GET") && s[0].equals("files") && s.length == 2) {
            byte[] bytes = files.get(s[1]);
            if (bytes == null || !server.sign(s[1]).equals(r.query.get("signature"))) {
                throw new StubServer.HttpError(404, "No such file");
            }
            return new StubServer.Raw(200, bytes, s[1].endsWith("tiff") ? "image/tiff" : "image/jpeg");
        }
        StubServer.User u = accessTokens.get(String.valueOf(r.param("auth_token")));
        if (u == null) {
            throw new StubServer.HttpError(401, "Invalid auth token");
        }
        Account a = account(u);
        if (m.equals("PUT") && p.equals("/user_authentication/verify.json")) {
            return object("user_authentication", authentication(a));
        }
        if (s[0].equals("upload_tokens")) {
            return uploadTokens(r, a, s);
        }
        if (m.equals("GET") && p.equals("/api/documents/sent.json")) {
            return sent(r, a);
        }
        if (s.length >= 3 && s[0].equals("api") && s[1].equals("documents")) {
            Document d = a.documents.get(s[2].replaceFirst("\\.json$", ""));
            if (d == null || !d.sent) {
                throw new StubServer.HttpError(404, "No such document");
            }
            if (m.equals("GET") && s.length == 3) {
                return object("document", json(d, a, true));
            } else if (m.equals("PUT") && s.length == 4 && s[3].equals("hide")) {
                d.hidden = true;
                return object("document", json(d, a, false));
            } else if (m.equals("POST") && s.length == 4 && s[3].equals("share.json")) {
                share(r, a, d);
                return object("document", json(d, a, true));
            }
        }
        if (m.equals("DELETE") && s.length == 3 && s[0].equals("api") && s[1].equals("favorite_recipients")) {
            for (int i = 0; i < a.customers.size(); i++) {
                JsonObject c = a.customers.get(i).getAsJsonObject();
                if (s[2].equalsIgnoreCase(String.valueOf(str(c, "email"))) || s[2].equals(str(c, "account_id"))) {
                    a.customers.remove(i);
                    return object("customers", a.customers);
                }
            }
            throw new StubServer.HttpError(404, "No favorite " + s[2]);
        }
        if (s.length >= 2 && s[0].equals("api") && s[1].startsWith("rescan_requests")) {
            return rescan(r, a, s);
        }
        throw new StubServer.HttpError(404, "No such endpoint: " + m + " /driveaxle" + p);
    }

    private Account account(StubServer.User u) {
        return accounts.computeIfAbsent(u, user -> {
            Account a = new Account();
            a.accessToken = UUID.randomUUID().toString().replace("-", "");
            a.profile = user.seed.getAsJsonObject("drive_axle");
            a.customers = a.profile.getAsJsonArray("customers").deepCopy();
            for (JsonElement e : a.profile.getAsJsonArray("rescan_requests")) {
                JsonObject request = e.getAsJsonObject().deepCopy();
                request.addProperty("requested_at", StubServer.reformat(str(request, "requested_at"), DOCUMENT_DATES));
                request.addProperty("status", "open");
                a.rescanRequests.add(request);
            }
            accessTokens.put(a.accessToken, user);
            return a;
        });
    }

    private static JsonObject authentication(Account a) {
        JsonObject auth = new JsonObject();
        auth.addProperty("access_token", a.accessToken);
        for (String key : new String[] {"email", "name", "phone_number", "configuration", "document_types"}) {
            auth.add(key, a.profile.get(key));
        }
        auth.add("customers", a.customers);
        return auth;
    }

    /** GET: a sign-in form; POST: the credentials, answered with a one-time login ticket for the app. */
    private Object login(StubServer.Req r) {
        if (r.method.equals("POST")) {
            StubServer.User u = server.users.get(String.valueOf(r.form.get("username")).toUpperCase(Locale.ROOT));
            if (u != null && u.seed.get("password").getAsString().equals(r.form.get("password"))) {
                String link = "tordevio://" + server.seed.getAsJsonObject("apps").keySet().iterator().next()
                        + "/login?ticket=" + server.ticket(u);
                return "<!DOCTYPE html><html><body><p><a id=\"ticket\" href=\"" + link + "\">Open the app</a></p></body></html>";
            }
            return new StubServer.Raw(401, "<p>Wrong driver code or password.</p>".getBytes(StandardCharsets.UTF_8), "text/html");
        }
        return "<!DOCTYPE html><html><body><form method=\"post\"><input name=\"username\"><input name=\"password\" "
                + "type=\"password\"><button>Sign in</button></form></body></html>";
    }

    // ---- Upload chain ----

    /**
     * POST /upload_tokens (a document), POST /upload_tokens/{doc}/upload_pages (a page and where its
     * files go), PUT /upload_tokens/{doc}/upload_pages/{page} (the page is complete),
     * PUT /upload_tokens/{doc} (the document is sent).
     */
    private JsonObject uploadTokens(StubServer.Req r, Account a, String[] s) {
        boolean enhanced = String.valueOf(r.header("Accept")).contains("version=2");
        if (r.method.equals("POST") && s.length == 1) {
            String uuid = r.form.getOrDefault("uuid", UUID.randomUUID().toString());
            Document d = a.documents.computeIfAbsent(uuid, k -> new Document());
            d.uuid = uuid;
            d.enhanced = enhanced;
            d.createdAt = System.currentTimeMillis();
            keepFields(r, d);
            JsonObject token = new JsonObject();
            token.addProperty("uuid", uuid);
            token.addProperty("local_uuid", r.form.get("localUuid"));
            return object("upload_token", token);
        }
        Document d = a.documents.get(s.length > 1 ? s[1] : "");
        if (d == null) {
            throw new StubServer.HttpError(404, "No such upload");
        }
        if (r.method.equals("POST") && s.length == 3 && s[2].equals("upload_pages")) {
            String uuid = r.form.getOrDefault("uuid", UUID.randomUUID().toString());
            Page page = d.pages.computeIfAbsent(uuid, k -> new Page());
            page.uuid = uuid;
            page.number = page.number > 0 ? page.number : d.pages.size();
            JsonObject token = new JsonObject();
            token.addProperty("uuid", uuid);
            if (d.enhanced) {
                for (String kind : KINDS) {
                    token.add(kind, target(d, page, kind));
                }
            } else {
                target(d, page, "original").entrySet().forEach(e -> token.add(e.getKey(), e.getValue()));
            }
            return object("upload_token", token);
        }
        if (r.method.equals("PUT") && s.length == 4 && s[2].equals("upload_pages")) {
            Page page = d.pages.get(s[3]);
            if (page == null) {
                throw new StubServer.HttpError(404, "No such page");
            }
            List<String> missing = new ArrayList<>();
            page.keys.forEach((kind, key) -> {
                if (!files.containsKey(key)) {
                    missing.add(kind);
                }
            });
            if (!missing.isEmpty()) {
                throw new StubServer.HttpError(422, "Files not received: " + missing);
            }
            page.finalized = true;
            JsonObject done = new JsonObject();
            done.addProperty("uuid", page.uuid);
            done.addProperty("page_number", page.number);
            return object("upload_page", done);
        }
        if (r.method.equals("PUT") && s.length == 2) {
            keepFields(r, d);
            if (r.form.containsKey("pages")) {
                for (JsonElement e : JsonParser.parseString(r.form.get("pages")).getAsJsonArray()) {
                    Page page = d.pages.get(str(e.getAsJsonObject(), "uuid"));
                    if (page != null && e.getAsJsonObject().has("pageNumber")) {
                        page.number = e.getAsJsonObject().get("pageNumber").getAsInt();
                    }
                }
            }
            if (d.pages.isEmpty() || d.pages.values().stream().anyMatch(pg -> !pg.finalized)) {
                throw new StubServer.HttpError(422, "Not every page of the document is uploaded");
            }
            if (!d.sent) {
                d.sent = true;
                d.confirmation = "DA-" + (++confirmations);
                String email = str(d.fields, "email");
                Integer customer = d.fields.has("customerId") ? d.fields.get("customerId").getAsInt() : null;
                if (email != null || customer != null) {
                    d.history.add(sending(a, email, customer));
                }
            }
            return object("document", json(d, a, true));
        }
        throw new StubServer.HttpError(404, "No such upload step");
    }

    /** The document's fields as RemoteDocument sends them (camelCase; arrays and objects as JSON). */
    private static void keepFields(StubServer.Req r, Document d) {
        for (String key : new String[] {"localUuid", "loadNumber", "billOfLadingNumber", "loadReference", "email",
                "customerId", "rescanRequestId", "todoHandle", "sentDate"}) {
            if (r.form.containsKey(key)) {
                d.fields.addProperty(key, r.form.get(key));
            }
        }
        for (String key : new String[] {"docTypes", "custom"}) {
            if (r.form.containsKey(key)) {
                d.fields.add(key, JsonParser.parseString(r.form.get(key)));
            }
        }
    }

    /** Where one file of a page goes: the upload address and its signed form fields. */
    private JsonObject target(Document d, Page page, String kind) {
        String key = d.uuid + "-" + page.uuid + "-" + kind;
        page.keys.put(kind, key);
        JsonObject t = new JsonObject();
        t.addProperty("url", "{base}/driveaxle/uploads");
        t.addProperty("form_key", key);
        t.addProperty("form_signature", server.sign(key));
        return t;
    }

    /** The multipart POST of one file, with the key and signature its upload token gave. */
    private Object upload(StubServer.Req r) {
        Map<String, byte[]> parts = multipart(r);
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
        String signature = parts.containsKey("signature") ? new String(parts.get("signature"), StandardCharsets.UTF_8) : null;
        if (key == null || !server.sign(key).equals(signature) || !parts.containsKey("file")) {
            throw new StubServer.HttpError(403, "Upload not signed for this key");
        }
        files.put(key, parts.get("file"));
        return object("key", new com.google.gson.JsonPrimitive(key));
    }

    static Map<String, byte[]> multipart(StubServer.Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.header("Content-Type")));
        if (!b.find()) {
            throw new StubServer.HttpError(400, "Expected multipart/form-data");
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        Map<String, byte[]> parts = new HashMap<>();
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = body.indexOf("\r\n\r\n", at);
            int end = body.indexOf("\r\n" + delimiter, start < 0 ? at : start);
            if (start < 0 || end < 0) {
                break;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(body.substring(at, start));
            if (name.find()) {
                parts.put(name.group(1), body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = end + 2;
        }
        return parts;
    }

    // ---- Sent documents ----

    /**
     * GET /api/documents/sent.json: sent documents not hidden, newest first, filtered by pro_number
     * (load or bill of lading number), during (sent within so many seconds) and search_string, ten
     * at a time with next_batch naming the following ten.
     */
    private JsonObject sent(StubServer.Req r, Account a) {
        String pro = r.query.get("pro_number");
        String search = r.query.containsKey("search_string") ? r.query.get("search_string").toLowerCase(Locale.ROOT) : null;
        long since = r.query.containsKey("during") ? System.currentTimeMillis() - Long.parseLong(r.query.get("during")) * 1000 : 0;
        boolean history = !"false".equals(r.query.get("include_history"));
        List<Document> list = new ArrayList<>();
        for (Document d : a.documents.values()) {
            String text = (d.fields + " " + d.confirmation).toLowerCase(Locale.ROOT);
            if (d.sent && !d.hidden && d.createdAt >= since
                    && (pro == null || pro.equals(str(d.fields, "loadNumber")) || pro.equals(str(d.fields, "billOfLadingNumber")))
                    && (search == null || text.contains(search))) {
                list.add(0, d);
            }
        }
        int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
        JsonArray documents = new JsonArray();
        for (Document d : list.subList(Math.min(list.size(), (page - 1) * BATCH), Math.min(list.size(), page * BATCH))) {
            documents.add(object("document", json(d, a, history)));
        }
        JsonObject reply = new JsonObject();
        if (list.size() > page * BATCH) {
            StringBuilder next = new StringBuilder("{base}/driveaxle/api/documents/sent.json?page=" + (page + 1));
            r.query.forEach((k, v) -> {
                if (!k.equals("page")) {
                    next.append('&').append(k).append('=').append(java.net.URLEncoder.encode(v, StandardCharsets.UTF_8));
                }
            });
            reply.addProperty("next_batch", next.toString());
        } else {
            reply.add("next_batch", null);
        }
        reply.add("documents", documents);
        return reply;
    }

    /** A sent document as SentDocumentResponse reads it. */
    private JsonObject json(Document d, Account a, boolean withHistory) {
        JsonObject o = new JsonObject();
        List<String> types = new ArrayList<>();
        if (d.fields.has("docTypes") && d.fields.get("docTypes").isJsonArray()) {
            d.fields.getAsJsonArray("docTypes").forEach(t -> types.add(t.getAsString()));
        }
        o.addProperty("ready", true);
        o.addProperty("failed", false);
        o.addProperty("uuid", d.uuid);
        o.addProperty("document_type_string", String.join(", ", types));
        o.addProperty("header", types.isEmpty() ? "Document" : String.join(", ", types));
        o.addProperty("bill_of_lading_number", str(d.fields, "billOfLadingNumber"));
        o.addProperty("load_number", str(d.fields, "loadNumber"));
        o.addProperty("details_url", "{base}/driveaxle/api/documents/" + d.uuid + ".json");
        o.addProperty("number_of_pages", d.pages.size());
        JsonObject status = new JsonObject();
        status.addProperty("name", "Sent");
        status.addProperty("code", "sent");
        o.add("status", status);
        o.addProperty("display_status", d.history.size() > 0 ? "Delivered" : "Sent");
        o.addProperty("created_at", format(new Date(d.createdAt), DOCUMENT_DATES));
        o.addProperty("confirmation_number", d.confirmation);
        o.addProperty("rescan_request_id", str(d.fields, "rescanRequestId"));
        if (d.history.size() > 0) {
            o.add("last_sent_to", d.history.get(d.history.size() - 1));
        }
        if (withHistory) {
            o.add("history", d.history);
        }
        List<Page> pages = new ArrayList<>(d.pages.values());
        pages.sort((x, y) -> x.number - y.number);
        JsonArray pageList = new JsonArray();
        for (Page page : pages) {
            JsonObject pg = new JsonObject();
            pg.addProperty("page_number", page.number);
            String[][] urls = d.enhanced
                    ? new String[][] {{"thumbnail_url", "enhanced_thumbnail"}, {"preview_url", "enhanced_preview"},
                            {"full_url", "enhanced"}, {"original_thumbnail_url", "thumbnail"}, {"original_preview_url", "preview"},
                            {"original_full_url", "original"}, {"enhanced_thumbnail_url", "enhanced_thumbnail"},
                            {"enhanced_preview_url", "enhanced_preview"}, {"enhanced_full_url", "enhanced"}}
                    : new String[][] {{"thumbnail_url", "original"}, {"preview_url", "original"}, {"full_url", "original"},
                            {"original_thumbnail_url", "original"}, {"original_preview_url", "original"},
                            {"original_full_url", "original"}};
            for (String[] u : urls) {
                String key = page.keys.get(u[1]);
                pg.addProperty(u[0], "{base}/driveaxle/files/" + key + "?signature=" + server.sign(key));
            }
            if (pageList.size() == 0) {
                o.add("thumbnail_url", pg.get("thumbnail_url"));
            }
            pageList.add(object("page", pg));
        }
        o.add("pages", pageList);
        return o;
    }

    /** POST /api/documents/{id}/share.json with email or account_id; a new email becomes a favorite. */
    private void share(StubServer.Req r, Account a, Document d) {
        String email = r.form.get("email");
        Integer account = r.form.containsKey("account_id") ? Integer.valueOf(r.form.get("account_id")) : null;
        if (email == null && account == null) {
            throw new StubServer.HttpError(422, "Give an email or an account_id");
        }
        d.history.add(sending(a, email, account));
        if (email != null) {
            boolean known = false;
            for (JsonElement c : a.customers) {
                known |= email.equalsIgnoreCase(str(c.getAsJsonObject(), "email"));
            }
            if (!known) {
                JsonObject favorite = new JsonObject();
                favorite.addProperty("name", email);
                favorite.addProperty("email", email);
                a.customers.add(favorite);
            }
        }
    }

    /** One delivery of a document: to an email, or to a customer account that must be a favorite. */
    private static JsonObject sending(Account a, String email, Integer account) {
        JsonObject entry = new JsonObject();
        if (account != null) {
            JsonObject customer = null;
            for (JsonElement c : a.customers) {
                if (c.getAsJsonObject().has("account_id") && c.getAsJsonObject().get("account_id").getAsInt() == account) {
                    customer = new JsonObject();
                    customer.addProperty("name", str(c.getAsJsonObject(), "name"));
                    customer.addProperty("id", account);
                }
            }
            if (customer == null) {
                throw new StubServer.HttpError(422, "No customer account " + account);
            }
            entry.add("customer", customer);
        }
        entry.addProperty("email", email);
        entry.addProperty("last_transmission_status", "delivered");
        entry.addProperty("sent_at", format(new Date(), DOCUMENT_DATES));
        return entry;
    }

    // ---- Rescan requests ----

    /**
     * GET /api/rescan_requests.json: the open requests. PUT .../{id}/decline.json with one of the
     * request's decline reasons; PUT .../{id}/complete.json as the document for it is sent.
     */
    private JsonObject rescan(StubServer.Req r, Account a, String[] s) {
        if (r.method.equals("GET") && s.length == 2 && s[1].equals("rescan_requests.json")) {
            JsonArray open = new JsonArray();
            a.rescanRequests.stream().filter(q -> "open".equals(str(q, "status"))).forEach(open::add);
            return object("rescan_requests", open);
        }
        JsonObject request = null;
        for (JsonObject q : a.rescanRequests) {
            if (s.length == 4 && q.get("id").getAsString().equals(s[2])) {
                request = q;
            }
        }
        if (request == null || s.length != 4 || !r.method.equals("PUT")) {
            throw new StubServer.HttpError(404, "No such rescan request");
        }
        if (!"open".equals(str(request, "status"))) {
            throw new StubServer.HttpError(422, "The request is already " + str(request, "status"));
        }
        if (s[3].equals("decline.json")) {
            boolean known = false;
            for (JsonElement reason : request.getAsJsonArray("decline_reasons")) {
                known |= reason.getAsJsonObject().get("id").getAsString().equals(r.form.get("decline_reason_id"));
            }
            if (!known) {
                throw new StubServer.HttpError(422, "Not a decline reason of this request");
            }
            request.addProperty("status", "declined");
            request.addProperty("decline_reason_id", r.form.get("decline_reason_id"));
        } else if (s[3].equals("complete.json")) {
            // Told as the driver sends the rescanned document, while its upload is still under way.
            request.addProperty("status", "completed");
        } else {
            throw new StubServer.HttpError(404, "No such rescan step");
        }
        return object("rescan_request", request);
    }
}

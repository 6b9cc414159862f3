/*
 * Stand-in for the BMS web server, worked out from the client's code: sessions with a JSESSIONID
 * cookie, form login, and the JSON data requests of the managers, done over a data file
 * (stubs/bms-server/bms-data.json). Plain JDK HTTP server and Gson.
 */
package bmsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BmsServer {

    public static final String DEFAULT_DATA = "stubs/bms-server/bms-data.json";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18089/bms/";

    // filter list in the answer -> id list in the posted filter entity
    private static final String[][] TRM_LISTS = {{"orgs", "orgId"}, {"regions", "regionId"},
            {"cities", "cityId"}, {"trmTypes", "modelId"}, {"liabilityTypes", "liabilityId"}};
    private static final String[][] TASK_LISTS = {{"taskTypes", "taskTypeId"}, {"taskStates", "taskStateId"},
            {"performers", "performerId"}};

    private final HttpServer http;
    private final String baseUrl;
    private final String basePath;
    private final JsonObject data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private static class Session {
        JsonObject user;
        JsonObject trmFilter = new JsonObject();
        JsonObject taskFilter = new JsonObject();

        Session() {
            trmFilter.addProperty("orderAsc", 1);
            taskFilter.addProperty("orderAsc", 0);
        }
    }

    private BmsServer(String dataFile, String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        URI uri = URI.create(baseUrl);
        this.basePath = uri.getPath();
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        http.createContext(basePath, this::handle);
        http.start();
    }

    /** Serves dataFile at baseUrl (its host and port) until stop. */
    public static BmsServer start(String dataFile, String baseUrl) throws IOException {
        return new BmsServer(dataFile, baseUrl);
    }

    /** Stops serving; the sessions end with it. */
    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 0 ? args[0] : DEFAULT_DATA;
        String url = args.length > 1 ? args[1] : DEFAULT_BASE_URL;
        start(dataFile, url);
        System.out.println("BMS server stand-in at " + url + " serving " + dataFile);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rel = ex.getRequestURI().getPath().substring(basePath.length());
            boolean post = ex.getRequestMethod().equals("POST");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Session session = session(ex);
            if (rel.equals("login") && !post) {
                String id = UUID.randomUUID().toString().replace("-", "");
                sessions.put(id, new Session());
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=" + basePath);
                send(ex, 200, "text/html;charset=UTF-8", "<html><body>BMS login</body></html>");
                return;
            }
            if (rel.equals("j_auth") && post) {
                Map<String, String> form = form(body);
                JsonObject user = user(form.get("j_username"), form.get("j_password"));
                if (session == null || user == null) {
                    redirect(ex, baseUrl + "login?error");
                } else {
                    session.user = user;
                    redirect(ex, baseUrl);
                }
                return;
            }
            if (session == null || session.user == null) {
                redirect(ex, baseUrl + "login");
                return;
            }
            if (rel.isEmpty()) {
                send(ex, 200, "text/html;charset=UTF-8", "<html><body>BMS</body></html>");
                return;
            }
            Object answer;
            synchronized (data) {
                answer = route(rel, ex.getRequestURI().getRawQuery(), post ? body : null, session);
            }
            if (answer == null) send(ex, 404, "text/plain", "Not found");
            else send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Object route(String rel, String query, String body, Session session) {
        Map<String, String> params = form(query);
        String[] parts = rel.split("/");
        String tail = parts[parts.length - 1];
        switch (parts[0] + "/" + (parts.length > 1 ? parts[1] : "")) {
            case "pages/app":
                return rel.equals("pages/app/version") ? data.get("version") : null;
            case "trm/filters":
                if (body != null) session.trmFilter = JsonParser.parseString(body).getAsJsonObject();
                return filterAnswer(session.trmFilter, false);
            case "trm/count":
                return passingTrms(session.trmFilter).size();
            case "trm/gets":
                return page(passingTrms(session.trmFilter), params);
            case "trm/get":
                JsonObject trm = byNum("trms", parseInt(tail));
                return trm == null ? null : trmView(trm);
            case "task/filters":
                if (body != null) session.taskFilter = JsonParser.parseString(body).getAsJsonObject();
                return filterAnswer(session.taskFilter, true);
            case "task/count":
                return passingTasks(session.taskFilter).size();
            case "task/gets":
                return page(passingTasks(session.taskFilter), params);
            case "task/get":
                JsonObject task = byNum("tasks", parseInt(tail));
                return task == null ? null : taskView(task);
            case "task/candidates":
                return candidates(byNum("tasks", parseInt(tail)));
            case "task/reg":
                return body == null ? null : register(JsonParser.parseString(body).getAsJsonObject(), session);
            default:
                return null;
        }
    }

    // ---- terminals and tasks ----

    private List<JsonObject> passingTrms(JsonObject filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("trms")) {
            JsonObject trm = trmView(e.getAsJsonObject());
            if (trmPasses(filter, trm)) result.add(trm);
        }
        return sorted(result, filter);
    }

    private boolean trmPasses(JsonObject filter, JsonObject trm) {
        String service = text(filter, "service");
        int wdha = trm.get("wdhaSort").getAsInt();
        String pcNum = text(filter, "pcNum");
        return trmIdsPass(filter, trm)
                && (pcNum.isEmpty() || pcNum.equals(text(trm, "pcSort")))
                && (service.isEmpty() || service.equals("All")
                    || (service.equals("OnService") && wdha != 0) || (service.equals("NonService") && wdha == 0));
    }

    /** The terminal's organisation, region, city, model and liability pass the filter's id lists. */
    private boolean trmIdsPass(JsonObject filter, JsonObject trm) {
        return in(filter, "orgId", trm, "orgId") && in(filter, "regionId", trm, "regionId")
                && in(filter, "cityId", trm, "cityId") && in(filter, "modelId", trm, "trmTypeId")
                && in(filter, "liabilityId", trm, "liabilityId");
    }

    private List<JsonObject> passingTasks(JsonObject filter) {
        String taskId = text(filter, "taskId");
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            JsonObject trm = trmView(byNum("trms", task.get("trmId").getAsInt()));
            if (trmIdsPass(filter, trm) && in(filter, "taskTypeId", task, "typeId")
                    && in(filter, "taskStateId", task, "stateId") && in(filter, "performerId", task, "performerId")
                    && (taskId.isEmpty() || taskId.equals(task.get("numSort").getAsString()))) {
                result.add(taskView(task));
            }
        }
        return sorted(result, filter);
    }

    /** A terminal with the names of its organisation, region, city, model and liability. */
    private JsonObject trmView(JsonObject source) {
        JsonObject trm = source.deepCopy();
        JsonObject city = byId("cities", trm.get("cityId").getAsInt());
        trm.addProperty("regionId", city.get("regionId").getAsInt());
        trm.addProperty("citySort", name(city));
        trm.addProperty("regionSort", name(byId("regions", city.get("regionId").getAsInt())));
        trm.addProperty("orgSort", name(byId("orgs", trm.get("orgId").getAsInt())));
        trm.addProperty("modelSort", name(byId("trmTypes", trm.get("trmTypeId").getAsInt())));
        trm.addProperty("uvrSort", name(byId("liabilityTypes", trm.get("liabilityId").getAsInt())));
        return trm;
    }

    /** A task with its terminal's fields, its type, state, creator and performer names and actions. */
    private JsonObject taskView(JsonObject source) {
        JsonObject task = source.deepCopy();
        JsonObject trm = trmView(byNum("trms", task.get("trmId").getAsInt()));
        for (String key : new String[]{"pcSort", "serialSort", "uvrSort", "regionSort", "citySort", "adressSort",
                "latSort", "lonSort", "orgSort", "modelSort"}) {
            task.add(key, trm.get(key));
        }
        JsonObject state = byId("taskStates", task.get("stateId").getAsInt());
        task.addProperty("typeSort", name(byId("taskTypes", task.get("typeId").getAsInt())));
        task.addProperty("stateSort", name(state));
        task.add("actions", state.get("actions"));
        task.addProperty("creatorSort", name(byId("users", task.get("creatorId").getAsInt())));
        task.addProperty("performerSort", name(byId("performers", task.get("performerId").getAsInt())));
        return task;
    }

    private List<JsonObject> candidates(JsonObject task) {
        if (task == null) return null;
        int region = trmView(byNum("trms", task.get("trmId").getAsInt())).get("regionId").getAsInt();
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("performers")) {
            JsonObject performer = e.getAsJsonObject();
            for (JsonElement r : performer.getAsJsonArray("regionIds")) {
                if (r.getAsInt() == region) {
                    JsonObject assigner = new JsonObject();
                    assigner.add("id", performer.get("id"));
                    assigner.add("name", performer.get("name"));
                    result.add(assigner);
                }
            }
        }
        return result;
    }

    private Integer register(JsonObject reg, Session session) {
        int trmId = reg.get("trmId").getAsInt();
        int typeId = reg.get("typeId").getAsInt();
        if (byNum("trms", trmId) == null || byId("taskTypes", typeId) == null) return null;
        int number = 0;
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            number = Math.max(number, e.getAsJsonObject().get("numSort").getAsInt());
        }
        number++;
        JsonObject task = new JsonObject();
        task.addProperty("numSort", number);
        task.addProperty("trmId", trmId);
        task.addProperty("typeId", typeId);
        task.add("stateId", data.get("newTaskStateId"));
        task.add("creatorId", session.user.get("id"));
        task.addProperty("performerId", 0);
        task.addProperty("descSort", text(reg, "description"));
        task.addProperty("createSort", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        data.getAsJsonArray("tasks").add(task);
        return number;
    }

    // ---- filters ----

    /** The TrmFilter / TaskFilter answer: every option, checked where the session's filter holds its id. */
    private JsonObject filterAnswer(JsonObject filter, boolean forTasks) {
        JsonObject answer = new JsonObject();
        boolean empty = options(answer, filter, TRM_LISTS);
        if (forTasks) {
            empty &= options(answer, filter, TASK_LISTS);
            String taskId = text(filter, "taskId");
            answer.addProperty("taskId", taskId.matches("\\d+") ? Integer.parseInt(taskId) : 0);
            empty &= taskId.isEmpty();
        } else {
            String service = text(filter, "service");
            answer.addProperty("service", service.isEmpty() ? "All" : service);
            empty &= service.isEmpty() || service.equals("All");
        }
        answer.addProperty("pcNum", text(filter, "pcNum"));
        answer.addProperty("orderField", "numSort");
        answer.addProperty("orderAsc", filter.has("orderAsc") && filter.get("orderAsc").getAsInt() == 1);
        answer.addProperty("empty", empty && text(filter, "pcNum").isEmpty());
        return answer;
    }

    /** Adds the option lists; true when the filter checks none of them. */
    private boolean options(JsonObject answer, JsonObject filter, String[][] lists) {
        boolean empty = true;
        for (String[] list : lists) {
            JsonArray ids = ids(filter, list[1]);
            empty &= ids.size() == 0;
            JsonArray options = new JsonArray();
            for (JsonElement e : data.getAsJsonArray(list[0])) {
                JsonObject option = new JsonObject();
                option.add("id", e.getAsJsonObject().get("id"));
                option.add("name", e.getAsJsonObject().get("name"));
                option.addProperty("checked", ids.contains(e.getAsJsonObject().get("id")));
                options.add(option);
            }
            answer.add(list[0], options);
        }
        return empty;
    }

    /** True when the filter's id list is empty or holds the entity's id. */
    private boolean in(JsonObject filter, String listKey, JsonObject entity, String idKey) {
        JsonArray ids = ids(filter, listKey);
        return ids.size() == 0 || ids.contains(entity.get(idKey));
    }

    private static JsonArray ids(JsonObject filter, String key) {
        JsonElement ids = filter.get(key);
        JsonArray result = new JsonArray();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) result.add(id.getAsInt());
        }
        return result;
    }

    private static List<JsonObject> sorted(List<JsonObject> list, JsonObject filter) {
        boolean asc = filter.has("orderAsc") && filter.get("orderAsc").getAsInt() == 1;
        list.sort((a, b) -> (asc ? 1 : -1) * Integer.compare(a.get("numSort").getAsInt(), b.get("numSort").getAsInt()));
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> params) {
        int from = Math.min(list.size(), Math.max(0, parseInt(params.get("lastId"))));
        int count = Math.max(0, parseInt(params.get("count")));
        return list.subList(from, Math.min(list.size(), from + count));
    }

    // ---- data lookups ----

    private JsonObject byId(String list, int id) {
        return find(list, "id", id);
    }

    private JsonObject byNum(String list, int numSort) {
        return find(list, "numSort", numSort);
    }

    private JsonObject find(String list, String key, int value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(String login, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (text(user, "login").equals(login) && text(user, "password").equals(password)) return user;
        }
        return null;
    }

    private static String name(JsonObject o) {
        return o == null ? "" : text(o, "name");
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int parseInt(String s) {
        return s != null && s.matches("-?\\d+") ? Integer.parseInt(s) : -1;
    }

    // ---- HTTP ----

    private Session session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> result = new HashMap<>();
        if (text == null) return result;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

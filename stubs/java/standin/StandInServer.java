// Stand-in for the app's backend (URLs.SERVER_URL + endpoint), which can't be had here: a small HTTP
// server that keeps its data in memory, seeded from stubs/server-data.json, and computes every answer
// from that data. Requests are POSTs of form fields (User_Registration: multipart); answers carry the
// keys of the app's Model classes. Uploaded pictures are served back under /images/, and the seed's
// pictures (stubs/pictures) under /images/ and /ServiceImages/. On its own: java standin.StandInServer
// <port>; the start and the tests run it in-process on port 0, and the app finds it through the
// system property server.url.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    private static final String GUEST_NUMBER = "+920000000000";
    private static final String CURRENCY = "Rs";
    private static final int WAITING = 0, RATED = 1, DELETED = 2;

    private final HttpServer server;
    private final Map<String, byte[]> pictures = new HashMap<>();
    private JsonObject data;

    public StandInServer(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Puts the data back to the seed. */
    public synchronized void load() {
        try (Reader seed = new InputStreamReader(StandInServer.class.getResourceAsStream("/server-data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(seed).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data.add("Feedback", new JsonArray());
        pictures.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/images/") || path.startsWith("/ServiceImages/")) {
            byte[] picture = pictures.get(endpoint);
            if (picture == null) {
                try (InputStream seeded = StandInServer.class.getResourceAsStream("/pictures/" + endpoint)) {
                    picture = seeded != null ? seeded.readAllBytes() : null;
                }
            }
            send(exchange, picture != null ? 200 : 404, "application/octet-stream",
                    picture != null ? picture : ("No picture " + endpoint).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        int status = 200;
        String answer;
        try {
            readBody(exchange, form, files);
            answer = answer(endpoint, form, files);
            if (answer == null) {
                status = 404;
                answer = "No endpoint " + endpoint;
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            answer = e.getMessage();
        }
        send(exchange, status, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String endpoint, Map<String, String> form, Map<String, byte[]> files) {
        switch (endpoint) {
            case "Register_GuestUser": {
                JsonObject guest = userByNumber(GUEST_NUMBER);
                if (!guest.has("DeviceIDs")) {
                    guest.add("DeviceIDs", new JsonArray());
                }
                guest.getAsJsonArray("DeviceIDs").add(field(form, "deviceid"));
                return "Registered";
            }
            case "User_Authentication": {
                JsonObject response = new JsonObject();
                response.addProperty("Response", userByNumber(field(form, "uno")) != null ? "true" : "false");
                JsonArray answer = new JsonArray();
                answer.add(response);
                return answer.toString();
            }
            case "User_Registration": {
                String number = field(form, "uno");
                byte[] picture = files.get("Files");
                if (picture == null) {
                    throw new IllegalArgumentException("Missing file Files");
                }
                JsonObject user = userByNumber(number);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("UserID", nextId("Users", "UserID"));
                    user.addProperty("UNo", number);
                    user.addProperty("Note", "");
                    list("Users").add(user);
                }
                user.addProperty("FullName", field(form, "fullname"));
                user.addProperty("Email", field(form, "email"));
                user.addProperty("UImage", field(form, "imgname"));
                pictures.put(field(form, "imgname"), picture);
                return "Registered";
            }
            case "Get_UserInfo":
                return userInfo(userByNumber(field(form, "uno"))).toString();
            case "Get_AllLocations_Services": {
                JsonObject answer = new JsonObject();
                answer.add("Locations", list("Locations"));
                answer.add("SubLocations", list("SubLocations"));
                answer.add("Services", list("Services"));
                return answer.toString();
            }
            case "Get_Data_ForDashboard":
                return providerServices(0).toString();
            case "Get_ServiceWise_ProvidersData":
                return providerServices(id(form, "sid")).toString();
            case "Get_ProvRatings": {
                int serviceId = id(form, "userserlocID");
                JsonArray reviews = new JsonArray();
                for (JsonElement element : list("Jobs")) {
                    JsonObject job = element.getAsJsonObject();
                    if (is(job, "UserSerLocID", serviceId) && is(job, "JobStatus", RATED)) {
                        JsonObject caller = find("Users", "UserID", job.get("ByID").getAsInt());
                        JsonObject review = new JsonObject();
                        review.add("JobID", job.get("JobID"));
                        review.addProperty("RevDate", job.get("RevDate").getAsString().replace(' ', 'T'));
                        review.add("Rating", job.get("Rating"));
                        review.add("Review", job.get("Review"));
                        review.add("UserName", caller.get("FullName"));
                        review.add("UImage", caller.get("UImage"));
                        reviews.add(review);
                    }
                }
                return reviews.toString();
            }
            case "Insert_User_Service_Data": {
                String[] serviceIds = field(form, "categoryid").replaceAll("[\\[\\] ]", "").split(",");
                int userId = id(form, "userid"), locationId = id(form, "locid"), subLocationId = id(form, "sublocid");
                BigDecimal charges = new BigDecimal(field(form, "amount"));
                String perCharges = perCharges(field(form, "atype"));
                for (String serviceId : serviceIds) {
                    JsonObject service = new JsonObject();
                    service.addProperty("UserSerLocID", nextId("ProviderServices", "UserSerLocID"));
                    service.addProperty("UserID", userId);
                    service.addProperty("SerID", Integer.parseInt(serviceId));
                    service.addProperty("LocID", locationId);
                    service.addProperty("SubLocID", subLocationId);
                    service.add("Charges", new JsonPrimitive(charges));
                    service.addProperty("PerCharges", perCharges);
                    service.addProperty("Note", "");
                    list("ProviderServices").add(service);
                }
                return "Added " + serviceIds.length;
            }
            case "Edit_Delete_UserServData": {
                JsonObject service = existing("ProviderServices", "UserSerLocID", id(form, "userserlocID"));
                switch (field(form, "action")) {
                    case "delete":
                        list("ProviderServices").remove(service);
                        return "Deleted";
                    case "update":
                        service.add("Charges", new JsonPrimitive(new BigDecimal(field(form, "amount"))));
                        service.addProperty("PerCharges", perCharges(field(form, "chargestype")));
                        // 0 is the spinner's prompt row: the sub-location stays as it was.
                        int subLocationId = id(form, "sublocid");
                        if (subLocationId != 0) {
                            service.addProperty("SubLocID", subLocationId);
                        }
                        return "Updated";
                    default:
                        throw new IllegalArgumentException("Unknown action " + form.get("action"));
                }
            }
            case "Call_Intitiated": {
                existing("ProviderServices", "UserSerLocID", id(form, "userservlocid"));
                JsonObject job = new JsonObject();
                job.addProperty("JobID", nextId("Jobs", "JobID"));
                job.addProperty("UserSerLocID", id(form, "userservlocid"));
                job.addProperty("ByID", id(form, "userid"));
                job.addProperty("CallTime", field(form, "calltime"));
                job.addProperty("JobStatus", WAITING);
                list("Jobs").add(job);
                return "Recorded " + job.get("JobID");
            }
            case "Get_DataFor_Notification": {
                int caller = id(form, "userid");
                JsonArray notifications = new JsonArray();
                for (JsonElement element : list("Jobs")) {
                    JsonObject job = element.getAsJsonObject();
                    JsonObject service = find("ProviderServices", "UserSerLocID", job.get("UserSerLocID").getAsInt());
                    if (is(job, "ByID", caller) && is(job, "JobStatus", WAITING) && service != null) {
                        JsonObject notification = providerService(service);
                        notification.add("ProviderName", notification.get("FullName"));
                        notification.add("JobID", job.get("JobID"));
                        notification.add("ByID", job.get("ByID"));
                        notification.add("JobStatus", job.get("JobStatus"));
                        notification.addProperty("CallTime", job.get("CallTime").getAsString().replace(' ', 'T'));
                        notifications.add(notification);
                    }
                }
                return notifications.toString();
            }
            case "Rate_UserJob": {
                JsonObject job = existing("Jobs", "JobID", id(form, "jobid"));
                job.add("Rating", new JsonPrimitive(new BigDecimal(field(form, "ratings"))));
                job.addProperty("Review", field(form, "comment"));
                SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                now.setTimeZone(TimeZone.getTimeZone("UTC"));
                job.addProperty("RevDate", now.format(new Date()));
                job.addProperty("JobStatus", RATED);
                return "Rated";
            }
            case "Delete_UserJob":
                existing("Jobs", "JobID", id(form, "jobid")).addProperty("JobStatus", DELETED);
                return "Deleted";
            case "Insert_Feedback": {
                JsonObject feedback = new JsonObject();
                for (String name : new String[]{"subject", "comment", "date", "userid"}) {
                    feedback.addProperty(name, field(form, name));
                }
                list("Feedback").add(feedback);
                return "Saved";
            }
            default:
                return null;
        }
    }

    /** [[each location with this user's services there], {"UserInfo": [the user]}] */
    private JsonArray userInfo(JsonObject user) {
        int userId = user == null ? -1 : user.get("UserID").getAsInt();
        JsonArray locations = new JsonArray();
        for (JsonElement element : list("Locations")) {
            JsonObject location = element.getAsJsonObject().deepCopy();
            JsonArray services = new JsonArray();
            for (JsonElement service : list("ProviderServices")) {
                if (is(service.getAsJsonObject(), "UserID", userId)
                        && is(service.getAsJsonObject(), "LocID", location.get("LocID").getAsInt())) {
                    services.add(providerService(service.getAsJsonObject()));
                }
            }
            location.add("AllServices", services);
            locations.add(location);
        }
        JsonArray info = new JsonArray();
        if (user != null) {
            int rated = 0;
            float sum = 0;
            for (JsonElement element : list("Jobs")) {
                JsonObject job = element.getAsJsonObject();
                JsonObject service = find("ProviderServices", "UserSerLocID", job.get("UserSerLocID").getAsInt());
                if (is(job, "JobStatus", RATED) && service != null && is(service, "UserID", userId)) {
                    rated++;
                    sum += job.get("Rating").getAsFloat();
                }
            }
            JsonObject profile = user.deepCopy();
            profile.addProperty("AvgRatings", rated == 0 ? 0 : sum / rated);
            profile.addProperty("AllJobs", rated);
            info.add(profile);
        }
        JsonObject userPart = new JsonObject();
        userPart.add("UserInfo", info);
        JsonArray answer = new JsonArray();
        answer.add(locations);
        answer.add(userPart);
        return answer;
    }

    /** Every provider service of that service; 0 takes them all. */
    private JsonArray providerServices(int serviceId) {
        JsonArray answer = new JsonArray();
        for (JsonElement service : list("ProviderServices")) {
            if (serviceId == 0 || is(service.getAsJsonObject(), "SerID", serviceId)) {
                answer.add(providerService(service.getAsJsonObject()));
            }
        }
        return answer;
    }

    /** One provider service with its provider, place and service, its calls and mean rating. */
    private JsonObject providerService(JsonObject service) {
        JsonObject answer = service.deepCopy();
        JsonObject user = find("Users", "UserID", service.get("UserID").getAsInt());
        for (String key : new String[]{"FullName", "UNo", "UImage", "Email"}) {
            answer.add(key, user.get(key));
        }
        JsonObject category = find("Services", "SerID", service.get("SerID").getAsInt());
        answer.add("SerName", category.get("SerName"));
        answer.add("SerImage", category.get("SerImage"));
        answer.add("LocName", find("Locations", "LocID", service.get("LocID").getAsInt()).get("LocName"));
        JsonObject subLocation = find("SubLocations", "SubLocID", service.get("SubLocID").getAsInt());
        answer.add("SubLocName", subLocation == null ? null : subLocation.get("SubLocName"));
        answer.add("CAmount", service.get("Charges"));
        answer.add("ChargesType", service.get("PerCharges"));
        answer.addProperty("Currency", CURRENCY);
        int calls = 0, rated = 0;
        double sum = 0;
        for (JsonElement element : list("Jobs")) {
            JsonObject job = element.getAsJsonObject();
            if (is(job, "UserSerLocID", service.get("UserSerLocID").getAsInt())) {
                calls++;
                if (is(job, "JobStatus", RATED)) {
                    rated++;
                    sum += job.get("Rating").getAsDouble();
                }
            }
        }
        double rating = rated == 0 ? 0 : sum / rated;
        answer.addProperty("Jobs", calls);
        answer.addProperty("AllJobs", calls);
        answer.addProperty("Rating", rating);
        answer.addProperty("AvgRatings", rating);
        return answer;
    }

    private static String perCharges(String type) {
        return "1".equals(type) ? "Day" : "Hour";
    }

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private static boolean is(JsonObject record, String key, int value) {
        return record.has(key) && !record.get(key).isJsonNull() && record.get(key).getAsInt() == value;
    }

    private JsonObject find(String list, String key, int value) {
        for (JsonElement record : list(list)) {
            if (is(record.getAsJsonObject(), key, value)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject existing(String list, String key, int value) {
        JsonObject record = find(list, key, value);
        if (record == null) {
            throw new IllegalArgumentException("No " + key + " " + value);
        }
        return record;
    }

    private JsonObject userByNumber(String number) {
        for (JsonElement user : list("Users")) {
            if (user.getAsJsonObject().get("UNo").getAsString().equals(number)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private int nextId(String list, String key) {
        int max = 0;
        for (JsonElement record : list(list)) {
            max = Math.max(max, record.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    private static String field(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing field " + name);
        }
        return value;
    }

    private static int id(Map<String, String> form, String name) {
        return Integer.parseInt(field(form, name).trim());
    }

    private static void readBody(HttpExchange exchange, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            // ISO-8859-1 maps each byte to one char, so a file's bytes come back unchanged.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }
}

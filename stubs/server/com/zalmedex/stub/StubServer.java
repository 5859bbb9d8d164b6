/*
 * Stand-in for the servers the app calls, which can't be had here: the cab service
 * (webservices/index.php), the ad and card-seal images, and Google's Places and Directions web
 * APIs. It runs in-process for the tests and StartApp. The JVM's proxy settings point the app at
 * it, so no URL in the app changes: http.proxyHost/Port reach the HTTP server with the absolute
 * URL; https.proxyHost/Port reach a CONNECT tunnel to an HTTPS server on the same handler, whose
 * key is the keystore the build makes (javax.net.ssl.trustStore). Every answer is computed from
 * the request (its query, and the form in its body) and an in-memory state seeded from
 * stubs/server/seed.json.
 */
package com.zalmedex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static StubServer instance;

    private JsonObject state;
    private int nextId;

    private StubServer() {
    }

    /**
     * Starts the stand-in once, points the JVM's proxies at it, and seeds its state afresh.
     */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            instance = new StubServer();
            instance.listen();
        }
        instance.seed();
        return instance;
    }

    private synchronized void seed() throws IOException {
        state = GSON.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8),
                JsonObject.class);
        nextId = 100;
        for (String list : new String[] {"favourites", "orders"}) {
            for (JsonElement item : state.getAsJsonArray(list)) {
                item.getAsJsonObject().addProperty("id", newId());
            }
        }
        state.add("queries", new JsonArray());
        state.add("tokens", new JsonObject());
        state.add("otps", new JsonObject());
        state.add("device_tokens", new JsonObject());
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.start();

        ServerSocket tunnel = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(() -> acceptTunnels(tunnel, https.getAddress().getPort()), "stub-tunnel");
        acceptor.setDaemon(true);
        acceptor.start();

        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", loopback.getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /**
     * Answers each CONNECT and pipes the connection to the HTTPS server.
     */
    private static void acceptTunnels(ServerSocket tunnel, int httpsPort) {
        while (true) {
            try {
                Socket client = tunnel.accept();
                InputStream in = client.getInputStream();
                int last4 = 0;
                // Only the request head is read, up to the blank line ending it, and the host and
                // port it names are never looked at. Every tunnel leads to this server's own HTTPS
                // port, whereas a real proxy would connect to the host the CONNECT request names.
                for (int b; last4 != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
                    last4 = (last4 << 8) | b;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
                pipe(client, server);
                pipe(server, client);
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    out.flush();
                }
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                try {
                    to.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }, "stub-pipe");
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!form.isEmpty()) {
            query.putAll(parseQuery(form));
        }
        byte[] body;
        String type = "application/json";
        synchronized (this) {
            if (path.endsWith("/webservices/index.php")) {
                body = cabService(exchange.getRequestMethod(), query).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/maps/api/")) {
                body = google(path, query).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/uploads/ads/") || path.startsWith("/anetseal/")) {
                body = image(path);
                type = "image/png";
            } else {
                body = null;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // ---------------------------------------------------------------- the cab service

    private JsonObject cabService(String method, Map<String, String> q) {
        String module = q.getOrDefault("module", "");
        switch (module) {
            case "user":
                return "DELETE".equals(method) ? signOut(q) : signIn(q);
            case "quicksignup":
                return register(q);
            case "sendmessage_otpgeneratekey":
                return sendOtp(q);
            case "forgetpassword":
                return resetPassword(q);
            case "term_condition":
                return ok(state.getAsJsonObject("terms"));
            case "expectedfair":
                return expectedFare(q);
            default:
                break;
        }
        JsonObject rider = riderOf(q);
        if (rider == null) {
            return error("Please sign in again");
        }
        switch (module) {
            case "account":
                return "PUT".equals(method) ? updateProfile(rider, q) : profile(rider);
            case "getcab_type":
                return ok(object("cab_list", state.getAsJsonArray("cab_types")));
            case "addlocation":
                return favourites(rider, method, q);
            case "checkavailablecab":
                return openQuery(rider, q);
            case "checkcab_updateacc":
                updateProfile(rider, q);
                return openQuery(rider, q);
            case "getavailablecab":
                return availableCab(rider, q);
            case "recheck_cab":
                return recheck(rider, q);
            case "order":
                return "accept".equals(q.get("act")) ? accept(rider, q) : decline(rider, q);
            case "current_acceptorder_user":
                return currentOrder(rider);
            case "order_list":
                return orders(rider, method, q);
            case "iospushnotification_user":
                state.getAsJsonObject("device_tokens").addProperty(str(rider, "userid"), q.get("devicetokin"));
                return ok(object("message", "Device token saved"));
            case "coupan":
                return coupon(q);
            default:
                return error("Unknown module " + module);
        }
    }

    private JsonObject signIn(Map<String, String> q) {
        JsonObject rider = find("riders", "phone", q.get("phone"));
        if (rider == null || !str(rider, "password").equals(q.get("password"))) {
            return error("Invalid phone number or password");
        }
        return ok(session(rider));
    }

    private JsonObject session(JsonObject rider) {
        String token = "tk" + newId() + RANDOM.nextInt(100000);
        state.getAsJsonObject("tokens").addProperty(str(rider, "userid"), token);
        JsonObject data = object("userid", str(rider, "userid"));
        data.addProperty("tokenID", token);
        data.addProperty("message", "Welcome " + str(rider, "first_name"));
        return data;
    }

    private JsonObject signOut(Map<String, String> q) {
        if (!state.getAsJsonObject("tokens").has(q.getOrDefault("userid", ""))) {
            return error("Not signed in");
        }
        state.getAsJsonObject("tokens").remove(q.get("userid"));
        return ok(object("message", "Signed out"));
    }

    private JsonObject register(Map<String, String> q) {
        if (blank(q.get("phone")) || blank(q.get("password"))) {
            return error("Phone and password are required");
        }
        if (find("riders", "phone", q.get("phone")) != null) {
            return error("This phone number is already registered");
        }
        JsonObject rider = object("userid", newId());
        rider.addProperty("phone", q.get("phone"));
        rider.addProperty("password", q.get("password"));
        rider.addProperty("email", q.getOrDefault("email", ""));
        rider.addProperty("first_name", "");
        rider.addProperty("last_name", "");
        state.getAsJsonArray("riders").add(rider);
        return ok(session(rider));
    }

    private JsonObject sendOtp(Map<String, String> q) {
        if (find("riders", "phone", q.get("phone")) == null) {
            return error("This phone number is not registered");
        }
        String otp = String.valueOf(1000 + RANDOM.nextInt(9000));
        state.getAsJsonObject("otps").addProperty(q.get("phone"), otp);
        return ok(object("Otp_Key", otp));
    }

    private JsonObject resetPassword(Map<String, String> q) {
        JsonObject rider = find("riders", "phone", q.get("phone"));
        JsonElement otp = state.getAsJsonObject("otps").get(q.getOrDefault("phone", ""));
        if (rider == null || otp == null || !otp.getAsString().equals(q.get("otpkey")) || blank(q.get("newpass"))) {
            return error("The OTP does not match");
        }
        state.getAsJsonObject("otps").remove(q.get("phone"));
        rider.addProperty("password", q.get("newpass"));
        return ok(object("Message", "Your password has been changed"));
    }

    /**
     * @return the rider whose token the request carries (and user id, where it gives one), or null
     */
    private JsonObject riderOf(Map<String, String> q) {
        for (Map.Entry<String, JsonElement> session : state.getAsJsonObject("tokens").entrySet()) {
            if (session.getValue().getAsString().equals(q.get("tokinid"))
                    && session.getKey().equals(q.getOrDefault("userid", session.getKey()))) {
                return find("riders", "userid", session.getKey());
            }
        }
        return null;
    }

    private JsonObject profile(JsonObject rider) {
        JsonObject data = rider.deepCopy();
        data.remove("userid");
        data.addProperty("full_name", (str(rider, "first_name") + " " + str(rider, "last_name")).trim());
        return ok(data);
    }

    private JsonObject updateProfile(JsonObject rider, Map<String, String> q) {
        for (String field : new String[] {"first_name", "last_name", "password", "phone", "email", "creditCardNumber",
                "expDateMonth", "expDateYear", "zipcode"}) {
            if (q.containsKey(field)) {
                rider.addProperty(field, q.get(field));
            }
        }
        if (q.containsKey("cvvNumber")) {
            rider.addProperty("ccv", q.get("cvvNumber"));
        }
        return ok(object("message", "Profile updated"));
    }

    private JsonObject favourites(JsonObject rider, String method, Map<String, String> q) {
        JsonArray all = state.getAsJsonArray("favourites");
        String userid = str(rider, "userid");
        if ("PUT".equals(method)) {
            if (blank(q.get("location"))) {
                return error("Please give a location");
            }
            JsonObject place = object("id", newId());
            place.addProperty("userid", userid);
            place.addProperty("location", q.get("location"));
            place.addProperty("lat", Double.parseDouble(q.get("lat")));
            place.addProperty("lng", Double.parseDouble(q.get("long")));
            all.add(place);
        } else if (q.containsKey("location_id")) {
            JsonObject place = find("favourites", "id", q.get("location_id"));
            if (place == null || !userid.equals(str(place, "userid"))) {
                return error("Unknown location");
            }
            all.remove(place);
        }
        return riderList(all, userid, "allLocation", "No favourite locations yet");
    }

    private JsonObject openQuery(JsonObject rider, Map<String, String> q) {
        JsonObject query = object("query_id", newId());
        query.addProperty("userid", str(rider, "userid"));
        query.addProperty("car_type", q.get("car_type"));
        query.addProperty("bill_type", q.getOrDefault("typeCash", ""));
        query.addProperty("source_lat", Double.parseDouble(q.get("latitude2")));
        query.addProperty("source_lng", Double.parseDouble(q.get("longitude2")));
        query.addProperty("dest_lat", Double.parseDouble(q.get("latitude1")));
        query.addProperty("dest_lng", Double.parseDouble(q.get("longitude1")));
        query.addProperty("source", blank(q.get("source")) ? nearestPlace(query, "source") : q.get("source"));
        query.addProperty("destination", blank(q.get("destination")) ? nearestPlace(query, "dest") : q.get("destination"));
        state.getAsJsonArray("queries").add(query);
        JsonObject cabQuery = object("query_id", Integer.parseInt(str(query, "query_id")));
        cabQuery.addProperty("loaderTime", 60);
        JsonObject data = object("cab_query", cabQuery);
        data.add("ads_images", state.getAsJsonArray("ads"));
        return ok(data);
    }

    private JsonObject queryOf(JsonObject rider, String queryId) {
        JsonObject query = find("queries", "query_id", queryId);
        return query != null && str(rider, "userid").equals(str(query, "userid")) ? query : null;
    }

    /**
     * Offers the query a free driver of its car type; the same offer is given again while it stands.
     */
    private JsonObject availableCab(JsonObject rider, Map<String, String> q) {
        JsonObject query = queryOf(rider, q.get("lastQueryId"));
        if (query == null) {
            return error("Unknown query");
        }
        if (query.has("offer")) {
            return ok(query.getAsJsonObject("offer"));
        }
        JsonObject driver = null;
        for (JsonElement item : state.getAsJsonArray("drivers")) {
            JsonObject candidate = item.getAsJsonObject();
            if (str(candidate, "car_type").equals(str(query, "car_type")) && !candidate.has("busy")) {
                driver = candidate;
                break;
            }
        }
        if (driver == null || query.has("closed")) {
            return error("No cab has answered yet");
        }
        driver.addProperty("busy", true);
        JsonObject type = find("cab_types", "id", str(query, "car_type"));
        double tripKm = km(query.get("source_lat").getAsDouble(), query.get("source_lng").getAsDouble(),
                query.get("dest_lat").getAsDouble(), query.get("dest_lng").getAsDouble());
        double driverKm = km(driver.get("lat").getAsDouble(), driver.get("lng").getAsDouble(),
                query.get("source_lat").getAsDouble(), query.get("source_lng").getAsDouble());
        JsonObject offer = object("accept_id", newId());
        offer.addProperty("query_id", str(query, "query_id"));
        offer.addProperty("bill_type", str(query, "bill_type"));
        offer.addProperty("Price", String.format(Locale.US, "%.2f", tripKm * Double.parseDouble(str(type, "fair_one_km"))));
        offer.addProperty("reporting_time", String.valueOf(Math.max(1, (int) Math.ceil(driverKm * 2))));
        for (String field : new String[] {"driver_id", "driver_name", "driver_phone", "license_id", "color_type", "color_car",
                "brand_car", "base_id", "base_name"}) {
            offer.addProperty(field, str(driver, field));
        }
        offer.addProperty("car_type", str(type, "type"));
        offer.addProperty("driver_lat", driver.get("lat").getAsString());
        offer.addProperty("driver_lng", driver.get("lng").getAsString());
        offer.addProperty("current_address", str(query, "source"));
        offer.addProperty("destination_address", str(query, "destination"));
        offer.addProperty("distance", String.format(Locale.US, "%.2f", tripKm));
        offer.addProperty("query_status", "1");
        offer.addProperty("confirm_status", "0");
        offer.addProperty("journey_status", "0");
        offer.addProperty("status", false);
        query.add("offer", offer);
        return ok(offer);
    }

    private JsonObject recheck(JsonObject rider, Map<String, String> q) {
        JsonObject query = queryOf(rider, q.get("query_id"));
        if (query == null) {
            return error("Unknown query");
        }
        query.remove("closed");
        return ok(object("message", "Looking for a cab again"));
    }

    private JsonObject offerOf(JsonObject rider, Map<String, String> q) {
        JsonObject query = queryOf(rider, q.get("query_id"));
        JsonObject offer = query == null ? null : query.getAsJsonObject("offer");
        return offer != null && str(offer, "accept_id").equals(q.get("accept_id")) ? offer : null;
    }

    private JsonObject accept(JsonObject rider, Map<String, String> q) {
        JsonObject offer = offerOf(rider, q);
        if (offer == null) {
            return error("This offer is no longer open");
        }
        offer.addProperty("confirm_status", "1");
        rider.add("current_order", offer);
        JsonObject order = object("id", newId());
        order.addProperty("userid", str(rider, "userid"));
        order.addProperty("accept_id", str(offer, "accept_id"));
        order.addProperty("order_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new java.util.Date()));
        order.addProperty("address1", str(offer, "current_address"));
        order.addProperty("address2", str(offer, "destination_address"));
        order.addProperty("price", str(offer, "Price"));
        order.addProperty("base_name", str(offer, "base_name"));
        order.addProperty("phone", str(offer, "driver_phone"));
        order.addProperty("order_status", "Accepted");
        order.addProperty("driver_name", str(offer, "driver_name"));
        order.addProperty("distance", str(offer, "distance"));
        order.addProperty("cab_name", str(offer, "car_type"));
        state.getAsJsonArray("orders").add(order);
        return ok(object("Order_detail", offer));
    }

    private JsonObject decline(JsonObject rider, Map<String, String> q) {
        JsonObject offer = offerOf(rider, q);
        if (offer == null) {
            return error("This offer is no longer open");
        }
        JsonObject query = queryOf(rider, q.get("query_id"));
        query.remove("offer");
        query.addProperty("closed", true);
        find("drivers", "driver_id", str(offer, "driver_id")).remove("busy");
        if (offer.equals(rider.get("current_order"))) {
            rider.remove("current_order");
            JsonObject order = find("orders", "accept_id", str(offer, "accept_id"));
            order.addProperty("order_status", "Cancelled");
        }
        return ok(object("message", "Order declined"));
    }

    private JsonObject currentOrder(JsonObject rider) {
        if (!rider.has("current_order")) {
            return error("You have no current order");
        }
        return ok(object("Order_detail", rider.getAsJsonObject("current_order")));
    }

    /**
     * The driver's side, which is not rebuilt: moves the rider's current ride on, from accepted to
     * picked up (journey status 1), then to dropped off (journey status 0, status true).
     */
    public synchronized void moveRideOn(String userid) {
        JsonObject rider = find("riders", "userid", userid);
        JsonObject order = rider.getAsJsonObject("current_order");
        if ("0".equals(str(order, "journey_status"))) {
            order.addProperty("journey_status", "1");
            order.addProperty("reporting_time", "");
        } else {
            order.addProperty("journey_status", "0");
            order.addProperty("status", true);
            find("orders", "accept_id", str(order, "accept_id")).addProperty("order_status", "Completed");
            find("drivers", "driver_id", str(order, "driver_id")).remove("busy");
        }
    }

    private JsonObject orders(JsonObject rider, String method, Map<String, String> q) {
        JsonArray all = state.getAsJsonArray("orders");
        String userid = str(rider, "userid");
        if ("DELETE".equals(method)) {
            JsonObject order = find("orders", "id", q.get("orderid"));
            if (!"delete".equals(q.get("act")) || order == null || !userid.equals(str(order, "userid"))) {
                return error("Unknown order");
            }
            all.remove(order);
        }
        return riderList(all, userid, "order_list", "You have no orders");
    }

    /**
     * Answers the rider's items of a list under the given name; an empty one also says so.
     */
    private JsonObject riderList(JsonArray all, String userid, String name, String emptyMessage) {
        JsonArray mine = new JsonArray();
        for (JsonElement item : all) {
            if (userid.equals(str(item.getAsJsonObject(), "userid"))) {
                mine.add(item);
            }
        }
        JsonObject answer = ok(object(name, mine));
        if (mine.size() == 0) {
            answer.addProperty("error_msg", emptyMessage);
        }
        return answer;
    }

    private JsonObject expectedFare(Map<String, String> q) {
        if (riderOf(q) == null) {
            return error("Please sign in again");
        }
        JsonObject type = find("cab_types", "id", q.get("car_type"));
        if (type == null) {
            return error("Unknown cab type");
        }
        double tripKm = km(Double.parseDouble(q.get("source_latitude")), Double.parseDouble(q.get("source_longitude")),
                Double.parseDouble(q.get("destination_latitude")), Double.parseDouble(q.get("destination_longitude")));
        double fare = Math.round(tripKm * Double.parseDouble(str(type, "fair_one_km")) * 100) / 100.0;
        return ok(object("expected_fair", fare));
    }

    private JsonObject coupon(Map<String, String> q) {
        JsonElement discount = state.getAsJsonObject("coupons").get(q.getOrDefault("coupanCode", ""));
        if (discount == null) {
            return error("This coupon is not valid");
        }
        double price = Double.parseDouble(q.get("price"));
        return ok(object("net_price", Math.round(price * (100 - discount.getAsDouble())) / 100.0));
    }

    // ---------------------------------------------------------------- Google's web APIs and images

    private JsonObject google(String path, Map<String, String> q) {
        JsonArray places = state.getAsJsonArray("places");
        JsonObject answer = new JsonObject();
        // Predictions come only from the seeded places whose name contains the input, ignoring
        // case, unlike Google's Places Autocomplete, which searches its own place data. Each
        // reference is just "place-" plus the place's index in the seeded list.
        if (path.contains("/place/autocomplete/")) {
            JsonArray predictions = new JsonArray();
            String input = q.getOrDefault("input", "").toLowerCase(Locale.US);
            for (int i = 0; i < places.size(); i++) {
                String name = str(places.get(i).getAsJsonObject(), "name");
                if (name.toLowerCase(Locale.US).contains(input)) {
                    JsonObject prediction = object("description", name);
                    prediction.addProperty("reference", "place-" + i);
                    predictions.add(prediction);
                }
            }
            answer.add("predictions", predictions);
            answer.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        } else if (path.contains("/place/details/")) {
            // Only references of the "place-" plus index form made above can be looked up. The
            // result holds just the name and the location, where Google's Place Details also gives
            // fields such as the formatted address.
            String reference = q.getOrDefault("reference", "");
            int index = reference.startsWith("place-") ? Integer.parseInt(reference.substring(6)) : -1;
            if (index < 0 || index >= places.size()) {
                answer.addProperty("status", "INVALID_REQUEST");
            } else {
                JsonObject place = places.get(index).getAsJsonObject();
                JsonObject location = object("lat", place.get("lat").getAsDouble());
                location.addProperty("lng", place.get("lng").getAsDouble());
                JsonObject result = object("name", str(place, "name"));
                result.add("geometry", object("location", location));
                answer.add("result", result);
                answer.addProperty("status", "OK");
            }
        } else if (path.contains("/directions/")) {
            String[] from = q.getOrDefault("origin", "").split(",");
            String[] to = q.getOrDefault("destination", "").split(",");
            // Origin and destination are read only as "lat,lng" pairs. An address or place name,
            // which Google's Directions API accepts, gets INVALID_REQUEST here.
            if (from.length != 2 || to.length != 2) {
                answer.addProperty("status", "INVALID_REQUEST");
                answer.add("routes", new JsonArray());
            } else {
                // The answer has one route with one leg of one step, whose polyline is the
                // straight line between the two points. Google's Directions API follows roads and
                // also gives distances, durations and an overview polyline, none of which appear
                // here.
                JsonObject step = object("polyline", object("points", encode(from, to)));
                JsonArray steps = new JsonArray();
                steps.add(step);
                JsonArray legs = new JsonArray();
                legs.add(object("steps", steps));
                JsonArray routes = new JsonArray();
                routes.add(object("legs", legs));
                answer.add("routes", routes);
                answer.addProperty("status", "OK");
            }
        } else {
            // Any other Maps API path, including ones Google serves such as geocoding, gets
            // INVALID_REQUEST here.
            answer.addProperty("status", "INVALID_REQUEST");
        }
        return answer;
    }

    /**
     * Google's encoded polyline of the straight line between two "lat,lng" points.
     */
    private static String encode(String[] from, String[] to) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (String[] point : new String[][] {from, to}) {
            long lat = Math.round(Double.parseDouble(point[0]) * 1e5), lng = Math.round(Double.parseDouble(point[1]) * 1e5);
            for (long delta : new long[] {lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /**
     * A small solid-colour PNG, one colour per image name.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private String nearestPlace(JsonObject query, String prefix) {
        String nearest = "";
        double best = Double.MAX_VALUE;
        for (JsonElement item : state.getAsJsonArray("places")) {
            JsonObject place = item.getAsJsonObject();
            double distance = km(place.get("lat").getAsDouble(), place.get("lng").getAsDouble(),
                    query.get(prefix + "_lat").getAsDouble(), query.get(prefix + "_lng").getAsDouble());
            if (distance < best) {
                best = distance;
                nearest = str(place, "name");
            }
        }
        return nearest;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement item : state.getAsJsonArray(list)) {
            if (item.getAsJsonObject().has(field) && str(item.getAsJsonObject(), field).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JsonObject object(String field, Object value) {
        JsonObject object = new JsonObject();
        object.add(field, GSON.toJsonTree(value));
        return object;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("error_msg", message);
        return answer;
    }
}

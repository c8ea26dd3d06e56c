/*
 * Stand-in for the servers the app talks to, which can't be had here: the shop backend (the PHP
 * files, answered by the file name at the end of the path), the payment check (check-api, a
 * billing service: it answers unpaid unless a test calls setPaid), Google's OAuth token endpoint
 * and FCM HTTP v1. One HTTPS server on this machine holds the tables, loaded from a JSON file (one
 * array of rows per table), and a CONNECT proxy on -Dhttps.proxyPort tunnels every https
 * connection of this JVM to it; the certificate in -Djavax.net.ssl.trustStore names every host.
 */
package com.bridetix.infoddfarms;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopBackend implements AutoCloseable {

  private static final String[] PRODUCT_KEYS = {"ProductID", "ProductName", "ProductCategory",
      "ProductQuantity", "ProductUnit", "ProductPrice", "ProductImageUrl"};
  private static final Path ACCOUNT = Path.of("src/main/res/raw/serviceaccount.json");

  private final Map<String, List<JsonObject>> tables = new HashMap<>();
  private final List<JsonObject> pushes = new ArrayList<>();
  private final Set<String> accessTokens = new HashSet<>();
  private final JsonObject account;
  private final HttpsServer server;
  private final ServerSocket proxy;
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private int nextId = 1000;
  private boolean paid;

  /** Starts the stand-in on the tables of a JSON object (table name to array of rows). */
  public ShopBackend(String data) throws Exception {
    for (Map.Entry<String, JsonElement> table : JsonParser.parseString(data).getAsJsonObject().entrySet()) {
      List<JsonObject> rows = new ArrayList<>();
      table.getValue().getAsJsonArray().forEach(row -> rows.add(row.getAsJsonObject()));
      tables.put(table.getKey(), rows);
    }
    account = JsonParser.parseString(Files.readString(ACCOUNT)).getAsJsonObject();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
    try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
      keyStore.load(in, password);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, password);
    // Default provider on purpose: Robolectric puts Conscrypt first, and a server built on
    // "SunJSSE" by name fails its first handshake after that.
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(kmf.getKeyManagers(), null, null);
    server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    server.createContext("/", this::handle);
    server.setExecutor(executor);
    server.start();
    proxy = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, InetAddress.getByName("127.0.0.1"));
    executor.execute(this::serveProxy);
  }

  /** A copy of a table's rows as they stand now. */
  public synchronized List<JsonObject> table(String name) {
    return new ArrayList<>(tables.computeIfAbsent(name, k -> new ArrayList<>()));
  }

  /** The FCM messages received so far: project, token, title and body of each. */
  public synchronized List<JsonObject> pushes() {
    return new ArrayList<>(pushes);
  }

  /** Makes the payment check answer paid (or unpaid again) for every transaction. */
  public synchronized void setPaid(boolean paid) {
    this.paid = paid;
  }

  @Override
  public void close() throws IOException {
    proxy.close();
    server.stop(0);
    executor.shutdownNow();
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
    int status = 200;
    String reply;
    try {
      synchronized (this) {
        reply = answer(path.substring(path.lastIndexOf('/') + 1), path, body, exchange);
      }
    } catch (SecurityException e) {
      // A refused grant or push gets status 401 and the bare exception text, served as text/html;
      // OAuth token endpoints answer a bad grant with 400 and a JSON error object, and FCM also
      // puts its errors in JSON.
      status = 401;
      reply = e.getMessage();
    } catch (RuntimeException | GeneralSecurityException e) {
      status = 400;
      reply = String.valueOf(e);
    }
    System.out.println("ShopBackend: " + path + " " + status + " " + reply.substring(0, Math.min(200, reply.length())));
    byte[] bytes = reply.getBytes(UTF_8);
    exchange.getResponseHeaders().set("Content-Type",
        reply.startsWith("{") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private String answer(String file, String path, String body, HttpExchange exchange) throws GeneralSecurityException {
    switch (file) {
      case "token":
        return accessToken(form(body));
      case "messages:send":
        return push(path, exchange.getRequestHeaders().getFirst("Authorization"), body);
      case "check-api":
        JsonObject check = new JsonObject();
        check.addProperty("success", paid);
        check.addProperty("message", paid ? "Payment received" : "Payment not received");
        return check.toString();
      default:
        return backend(file, body.startsWith("{") ? envelope(body) : form(body)).toString();
    }
  }

  private Object backend(String file, Map<String, String> p) {
    if (!"true".equals(p.get("InfoddMarketServer"))) {
      throw new IllegalArgumentException("not a request of the app");
    }
    String flag = p.entrySet().stream().filter(e -> e.getValue().equals("true") && !e.getKey().equals("InfoddMarketServer"))
        .map(Map.Entry::getKey).findFirst().orElse("");
    switch (file + ":" + flag) {
      case "Categories.php:FetchCategoryData":
        return rows(where("categories"));
      case "Products.php:FetchFilterProductData":
        return rows(where("products", "ProductCategory", p.get("Category")));
      case "Products.php:FetchProductDataFromCart":
        return rows(where("products", "id", p.get("id")));
      case "Carts.php:FetchCartData":
        return rows(where("carts", "Mobile", p.get("MobileNumber")));
      case "Carts.php:AddProductToCart":
        JsonObject cart = row(p, "UserKey", "ProductID", "ProductName", "ProductUnit", "ProductPrice",
            "ProductQuantity", "ProductDiscription");
        cart.addProperty("Mobile", p.get("MobileNumber"));
        cart.addProperty("ProductImageUrl", p.get("ImageUrl"));
        cart.addProperty("ProductCategory", p.get("ProductCatgory"));
        insert("carts", cart);
        return "success";
      case "Carts.php:RemoveProductFromCart":
        return remove("carts", "id", p.get("ProductID")) ? "success" : "Not in Cart";
      case "Orders.php:ProductPurchaseCashOnDelivery":
        order(p, p);
        transaction(p);
        return "success";
      case "Orders.php:CartCashOnDeliveryPayment":
        List<JsonObject> carts = where("carts", "Mobile", p.get("Mobile"));
        if (carts.isEmpty()) {
          return "Cart is Empty";
        }
        for (JsonObject item : carts) {
          Map<String, String> product = new HashMap<>();
          item.entrySet().forEach(e -> product.put(e.getKey(), e.getValue().getAsString()));
          order(p, product);
        }
        remove("carts", "Mobile", p.get("Mobile"));
        transaction(p);
        return "success";
      case "Orders.php:OrdersHistoryActivityFetchOrders":
        return rows(where("orders", "UserID", p.get("UserID")));
      case "Orders.php:FetchOrderStatusData":
        return rows(where("orders", "id", p.get("OrderId")));
      case "Orders.php:OrdersRecyclerOrderCancel":
        List<JsonObject> orders = where("orders", "orderID", p.get("OrderID"));
        orders.forEach(order -> order.addProperty("OrderStatus", "Cancelled"));
        return orders.isEmpty() ? "Order not Found" : "success";
      case "Transactions.php:FetchTransactionData":
        return rows(where("transactions", "txnID", p.get("TxnID")));
      case "Reviews.php:FetchReviewsData":
        JsonObject reviews = rows(where("reviews", "ProductID", p.get("ProductID")));
        reviews.addProperty("yourComment", where("reviews", "ProductID", p.get("ProductID"), "UserID", p.get("UserID")).size());
        return reviews;
      case "Reviews.php:AddProductCommentData":
        insert("reviews", row(p, "UserID", "ProductID", "Mobile", "Username", "Comment"));
        return "success";
      case "Reviews.php:DeleteUsersProductReview":
        return remove("reviews", "ProductID", p.get("ProductID"), "UserID", p.get("UserID")) ? "success" : "No Review";
      case "Favorites.php:AddDataToFavorites":
        if (!where("favorites", "UserKey", p.get("UserKey"), "ProductID", p.get("ProductID")).isEmpty()) {
          return "Already in Favorite List";
        }
        insert("favorites", row(p, "UserKey", "Mobile", "ProductID", "ProductName", "ProductImageUrl",
            "ProductQuantity", "ProductPrice", "ProductUnit"));
        return "success";
      case "Favorites.php:RemoveDataFromFavorites":
        return remove("favorites", "UserKey", p.get("UserKey"), "ProductID", p.get("ProductID")) ? "success" : "Not in Favorite List";
      case "Favorites.php:CheckFavoritesAvailableData":
        return rows(where("favorites", "UserKey", p.get("UserKey"), "ProductID", p.get("ProductID")));
      case "Offers.php:FetchOffersDataToMainApp":
        return rows(where("offers"));
      case "LuckyDraw.php:FetchLuckyDrawParticipants":
        List<JsonObject> draws = where("luckydraws", "isRunning", "1");
        JsonObject draw = new JsonObject();
        draw.addProperty("luckyDrawCount", draws.size());
        draw.add("response", array(draws.isEmpty() ? List.of()
            : where("luckydrawparticipants", "luckydrawid", draws.get(0).get("id").getAsString())));
        draw.add("response2", array(draws));
        return draw;
      case "RandomReward.php:FetchRewardsData":
        return rows(where("rewards"));
      case "Login.php:CheckLoginInfo":
        return rows(where("users", "Mobile", p.get("MobileNumber")));
      case "Login.php:UpdateUserDeviceToken":
        List<JsonObject> users = where("users", "Mobile", p.get("MobileNumber"));
        users.forEach(user -> user.addProperty("DeviceToken", p.get("DeviceToken")));
        return users.isEmpty() ? "User not Found" : "success";
      case "Login.php:RegisterNewUser":
        JsonObject user = row(p, "Username", "Email", "City", "Address", "DeviceToken");
        user.addProperty("Mobile", p.get("MobileNumber"));
        insert("users", user);
        user.addProperty("CustomerID", "CUST" + user.get("id").getAsString());
        return rows(List.of(user));
      case "AdminLogin.php:FetchAdminsOfInfoddMarket":
        return rows(where("admins"));
      default:
        throw new IllegalArgumentException("no such request: " + file + " " + flag);
    }
  }

  private void order(Map<String, String> p, Map<String, String> product) {
    JsonObject order = row(p, "UserID", "Mobile", "Address", "PaymentMode");
    order.addProperty("customerID", p.get("CustomerID"));
    order.addProperty("orderID", p.get("OrderID"));
    order.addProperty("txnID", p.get("TxnID"));
    for (String key : PRODUCT_KEYS) {
      order.addProperty(key, product.getOrDefault(key, ""));
    }
    for (String key : new String[] {"DeliveryBoyName", "DeliveryBoyMobile", "DeliveryBoyID", "AcceptedOn", "DeliveredOn"}) {
      order.addProperty(key, "");
    }
    order.addProperty("OrderStatus", "Pending");
    order.addProperty("isTrashed", 0);
    insert("orders", order);
    if (p.containsKey("Current_Date")) {
      order.addProperty("AddedOn", p.get("Current_Date"));
    }
  }

  private void transaction(Map<String, String> p) {
    JsonObject txn = row(p, "UserID", "txnTableKey");
    txn.addProperty("orderID", p.get("OrderID"));
    txn.addProperty("txnID", p.get("TxnID"));
    txn.addProperty("txnMode", p.get("PaymentMode"));
    txn.addProperty("txnAmount", p.get("txnAmount"));
    txn.addProperty("txnStatus", "Online Payment".equals(p.get("PaymentMode")) ? "Success" : "Pending");
    insert("transactions", txn);
  }

  private String accessToken(Map<String, String> p) throws GeneralSecurityException {
    if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(p.get("grant_type"))) {
      throw new IllegalArgumentException("unsupported grant_type");
    }
    String[] jwt = p.get("assertion").split("\\.");
    JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), UTF_8)).getAsJsonObject();
    RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
        Base64.getMimeDecoder().decode(account.get("private_key").getAsString().replaceAll("-----[A-Z ]+-----", ""))));
    Signature rs256 = Signature.getInstance("SHA256withRSA");
    // The public key is rebuilt from the private key's modulus and public exponent in
    // serviceaccount.json, so a JWT signed with that file's key verifies here, whatever key Google
    // holds for the account.
    rs256.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
    rs256.update((jwt[0] + "." + jwt[1]).getBytes(UTF_8));
    if (!rs256.verify(Base64.getUrlDecoder().decode(jwt[2]))
        || !claims.get("iss").getAsString().equals(account.get("client_email").getAsString())
        || !claims.get("scope").getAsString().contains("https://www.googleapis.com/auth/firebase.messaging")) {
      throw new SecurityException("invalid_grant");
    }
    String token = "ya29.stand-in." + UUID.randomUUID();
    accessTokens.add(token);
    JsonObject reply = new JsonObject();
    reply.addProperty("access_token", token);
    // Unlike Google's tokens, which stop working after this hour, a token stays in accessTokens
    // and push accepts it until this server is closed.
    reply.addProperty("expires_in", 3600);
    reply.addProperty("token_type", "Bearer");
    return reply.toString();
  }

  private String push(String path, String authorization, String body) {
    if (authorization == null || !accessTokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
      throw new SecurityException("UNAUTHENTICATED");
    }
    String project = path.split("/")[3];
    JsonObject message = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("message");
    // Only the token and the notification's title and body are read; data, android and the other
    // message fields that FCM acts on are dropped.
    JsonObject notification = message.getAsJsonObject("notification");
    JsonObject push = new JsonObject();
    push.addProperty("project", project);
    // Any device token string is accepted, and the message is only recorded in pushes for tests to
    // read; FCM refuses tokens it has not registered and delivers the rest, while nothing reaches
    // a device here.
    push.addProperty("token", message.get("token").getAsString());
    push.addProperty("title", notification.get("title").getAsString());
    push.addProperty("body", notification.get("body").getAsString());
    pushes.add(push);
    JsonObject reply = new JsonObject();
    // FCM assigns its own message id; here the id is the running count of recorded pushes, so the
    // third push for project demo is named projects/demo/messages/3.
    reply.addProperty("name", "projects/" + project + "/messages/" + pushes.size());
    return reply.toString();
  }

  private static Map<String, String> envelope(String body) {
    String request = JsonParser.parseString(body).getAsJsonObject().get("request").getAsString();
    Map<String, String> p = new HashMap<>();
    JsonParser.parseString(new String(Base64.getDecoder().decode(request), UTF_8)).getAsJsonObject()
        .entrySet().forEach(e -> p.put(e.getKey(), e.getValue().getAsString()));
    return p;
  }

  private static Map<String, String> form(String body) {
    Map<String, String> p = new HashMap<>();
    for (String pair : body.split("&")) {
      String[] kv = pair.split("=", 2);
      if (kv.length == 2) {
        p.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
      }
    }
    return p;
  }

  /** The rows of a table whose keys hold the given values (key, value, key, value, ...). */
  private List<JsonObject> where(String table, String... keyValues) {
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject row : tables.computeIfAbsent(table, k -> new ArrayList<>())) {
      boolean match = true;
      for (int i = 0; i < keyValues.length; i += 2) {
        match &= row.has(keyValues[i]) && row.get(keyValues[i]).getAsString().equals(keyValues[i + 1]);
      }
      if (match) {
        found.add(row);
      }
    }
    return found;
  }

  private boolean remove(String table, String... keyValues) {
    List<JsonObject> found = where(table, keyValues);
    return tables.get(table).removeAll(found);
  }

  /** A new row holding the given request fields. */
  private static JsonObject row(Map<String, String> p, String... keys) {
    JsonObject row = new JsonObject();
    for (String key : keys) {
      row.addProperty(key, p.getOrDefault(key, ""));
    }
    return row;
  }

  /** Adds a row with a new id and the time it was added. */
  private void insert(String table, JsonObject row) {
    row.addProperty("id", String.valueOf(nextId++));
    row.addProperty("AddedOn", new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH).format(new Date()));
    tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
  }

  private static JsonObject rows(List<JsonObject> rows) {
    JsonObject reply = new JsonObject();
    reply.addProperty("countData", rows.size());
    reply.add("response", array(rows));
    return reply;
  }

  private static JsonArray array(List<JsonObject> rows) {
    JsonArray array = new JsonArray();
    rows.forEach(array::add);
    return array;
  }

  private void serveProxy() {
    while (!proxy.isClosed()) {
      try {
        Socket client = proxy.accept();
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
          int c = in.read();
          if (c < 0) {
            break;
          }
          head.append((char) c);
        }
        Socket upstream = new Socket("127.0.0.1", server.getAddress().getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
        pipe(in, upstream.getOutputStream());
        pipe(upstream.getInputStream(), client.getOutputStream());
      } catch (IOException e) {
        return;
      }
    }
  }

  private void pipe(InputStream from, OutputStream to) {
    executor.execute(() -> {
      try (from; to) {
        from.transferTo(to);
      } catch (IOException ignored) {
        // the other side closed
      }
    });
  }
}

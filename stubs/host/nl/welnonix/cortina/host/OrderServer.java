/*
 * Stand-in for the shop's order server (www.orderserver.example) and webshop (www.webshop.example),
 * which can't be had here. It answers the app's requests over HTTPS on 127.0.0.1:443 from the data
 * files in stubs/orderserver (accounts.tsv, products.tsv, maastricht.tsv, images/) and prints each
 * request it serves. Its key is target/orderserver.p12, which build/android.sh makes; the JVM of the
 * app maps both names to 127.0.0.1 through stubs/orderserver/hosts. The tests and the start run it
 * in their own JVM; by itself, after a build, as root: java stubs/host/nl/welnonix/cortina/host/OrderServer.java
 */
package nl.welnonix.cortina.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OrderServer {
    private static final Path DIR = Path.of(System.getProperty("orderserver.dir", "stubs/orderserver"));
    private static final String[] FIELDS = {"sku", "ean", "title", "img", "price", "salesunit", "stock"};
    /** What it has recorded: the registration id of each username, and each order taken. */
    public static final Map<String, String> regIds = new ConcurrentHashMap<>();
    public static final List<String> orders = new CopyOnWriteArrayList<>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("orderserver: listening on https://127.0.0.1:443");
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "orderserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("orderserver.keystore", "target/orderserver.p12")))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", OrderServer::serve);
        server.start();
    }

    /** Stops it, as a server that is down or out of reach; start() brings it back. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> form = new LinkedHashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.computeIfAbsent(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        System.out.println("orderserver: " + exchange.getRequestMethod() + " "
                + exchange.getRequestHeaders().getFirst("Host") + path + " " + form);
        String answer;
        switch (path) {
            case "/shop/tmpTest.php":
                answer = isAccount(first(form, "username"), first(form, "password")) ? "YES" : "NO";
                break;
            case "/app/fetchProduct.php":
                answer = lookUp("products.tsv", form);
                break;
            case "/app/maastricht.php":
                answer = lookUp("maastricht.tsv", form);
                break;
            case "/app/sendOrder.php":
                answer = takeOrder(form);
                break;
            case "/app/regidMatch.php":
                regIds.put(first(form, "username"), first(form, "regId"));
                answer = "OK";
                break;
            case "/shop/import-test/productSync.php":
                StringJoiner all = new StringJoiner(",", "[", "]");
                for (Map<String, String> product : read("products.tsv")) {
                    all.add(json(product));
                }
                answer = all.toString();
                break;
            default:
                Path image = DIR.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
                if (path.startsWith("/shop/images/T/") && Files.isRegularFile(image)) {
                    send(exchange, 200, Files.readAllBytes(image));
                } else {
                    send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null ? "" : values.get(0);
    }

    private static boolean isAccount(String username, String password) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("accounts.tsv"))) {
            if (line.equals(username + "\t" + password)) {
                return true;
            }
        }
        return false;
    }

    /** The product whose ean (or, when the app asks by sku, sku) matches; empty when none does. */
    private static String lookUp(String catalogue, Map<String, List<String>> form) throws IOException {
        String field = form.containsKey("sku") ? "sku" : "ean";
        for (Map<String, String> product : read(catalogue)) {
            if (product.get(field).equalsIgnoreCase(first(form, field))) {
                return json(product);
            }
        }
        return "";
    }

    /** Takes an order of known products in whole amounts from a known user, else says why not. */
    private static String takeOrder(Map<String, List<String>> form) throws IOException {
        List<String> codes = form.getOrDefault("productcode[]", List.of());
        List<String> amounts = form.getOrDefault("amount[]", List.of());
        if (codes.isEmpty() || codes.size() != amounts.size()) {
            return "REFUSED: no order lines";
        }
        if (!read("accounts.tsv").stream().anyMatch(account -> account.get("username").equals(first(form, "username")))) {
            return "REFUSED: unknown user";
        }
        List<Map<String, String>> products = read("products.tsv");
        products.addAll(read("maastricht.tsv"));
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i);
            if (products.stream().noneMatch(product -> product.get("sku").equals(code))
                    || !amounts.get(i).matches("[1-9][0-9]*")) {
                return "REFUSED: unknown product or amount " + code;
            }
        }
        String order = first(form, "username") + ": " + codes + " x " + amounts + ", total "
                + first(form, "grandtotal") + ", remarks: " + first(form, "opmerkingen");
        orders.add(order);
        System.out.println("orderserver: order taken for " + order);
        return "OK";
    }

    /** The rows of a tab-separated data file, by the names in its first line. */
    private static List<Map<String, String>> read(String file) throws IOException {
        List<String> lines = Files.readAllLines(DIR.resolve(file));
        String[] names = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private static String json(Map<String, String> product) {
        StringJoiner object = new StringJoiner(",", "{", "}");
        for (String field : FIELDS) {
            String value = product.get(field);
            boolean number = field.equals("price") || field.equals("salesunit") || field.equals("stock");
            object.add("\"" + field + "\":" + (number ? value : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""));
        }
        return object.toString();
    }
}

/*
 * Stand-in for the recharge backend, which can't be had here: a small HTTP server on a loopback port
 * that answers POST /Send_money/mobile_recharge_request.php as the app sends and reads it. Users come
 * from stubs/users.csv (id,PIN,balance, a line each); balances change in memory while it runs.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {
    // what the server shares with the app: its api key, Basic credentials and AES key
    private static final String API_KEY = "recharge-api-key-01", CREDENTIALS = "API_USER:API_PASSWORD";
    private static final byte[] SECRET_KEY = "RechargeAesKey16".getBytes(StandardCharsets.UTF_8);

    /** Serves on the loopback, on the port of the app's base address. */
    public static HttpServer start(String baseUrl) throws IOException {
        Map<String, String[]> users = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/users.csv"))) {
            String[] user = line.split(",");
            users.put(user[0], user);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(baseUrl).getPort()), 0);
        server.createContext("/Send_money/mobile_recharge_request.php", exchange -> {
            String answer;
            try {
                answer = answer(users, exchange);
            } catch (Exception e) {
                answer = reply("error", "Bad request: " + e.getMessage());
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static synchronized String answer(Map<String, String[]> users, HttpExchange exchange) throws Exception {
        String auth = "Basic " + Base64.getEncoder().encodeToString(CREDENTIALS.getBytes(StandardCharsets.UTF_8));
        if (!"POST".equals(exchange.getRequestMethod()) || !auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            return reply("error", "Unauthorized");
        }
        JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!API_KEY.equals(request.optString("api_key"))) {
            return reply("error", "Invalid api key");
        }
        String[] user = users.get(request.optString("id"));
        if (user == null) {
            return reply("error", "User not found");
        }
        if (!user[1].equals(decrypt(request.getString("Pin")))) {
            return reply("error", "Wrong PIN");
        }
        double amount, balance = Double.parseDouble(user[2]);
        try {
            amount = Double.parseDouble(decrypt(request.getString("Total_amount")));
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (!(amount > 0)) {
            return reply("error", "Amount must be a positive number");
        }
        if (amount > balance) {
            return reply("error", "Insufficient balance");
        }
        user[2] = String.valueOf(balance - amount);
        return reply("success", "Transaction successful");
    }

    private static String decrypt(String field) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET_KEY, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(field)), StandardCharsets.UTF_8);
    }

    private static String reply(String status, String message) {
        return "{\"status\":" + JSONObject.quote(status) + ",\"message\":" + JSONObject.quote(message) + "}";
    }
}

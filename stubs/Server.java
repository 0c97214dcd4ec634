// Stand-in for the RPIN app's HTTP API server (the real one is its maker's and can't be had here).
// Start from the project root: java stubs/Server.java [port]   (8080 by default, on localhost)
// Keeps users (read from stubs/users.csv), tokens, balances and used UTRs in memory and answers
// the app's form-encoded POSTs with JSON computed from that state.
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class Server {
    static final String MERCHANT_UPI = "rpin.wallet@upi", MERCHANT_NAME = "RPIN Wallet";
    static final List<Integer> AMOUNTS = List.of(100, 200, 500, 1000);

    static final Map<String, String[]> users = new HashMap<>();  // phone -> users.csv row
    static final Map<String, Integer> balances = new HashMap<>(); // user id -> rupees
    static final Map<String, String> tokens = new HashMap<>();    // token -> user id
    static final Set<String> usedUtrs = new HashSet<>();

    public static void main(String[] args) throws IOException {
        List<String> lines = Files.readAllLines(Path.of("stubs/users.csv"));
        for (String line : lines.subList(1, lines.size())) {
            String[] u = line.split(","); // phone,password,dob,name,userId,iFrd,whatsapp,balance
            users.put(u[0], u);
            balances.put(u[4], Integer.parseInt(u[7]));
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("RPIN server stand-in on http://localhost:" + port + "/");
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String userId = p.getOrDefault("user_id", ""), amount = p.getOrDefault("amount", "");
        String[] user = users.values().stream().filter(u -> u[4].equals(userId)).findFirst().orElse(null);
        boolean signedIn = user != null && userId.equals(tokens.get(p.get("token")));
        String[] found = users.get(p.getOrDefault("phone", ""));
        int code = 200;
        String reply = switch (ex.getRequestURI().getPath()) {
            case "/login" -> {
                if (found == null || !found[1].equals(p.get("password")))
                    yield json("status", 0, "error", "Wrong phone number or password");
                String token = UUID.randomUUID().toString();
                tokens.put(token, found[4]);
                yield json("status", 1, "userId", found[4], "userName", found[3], "userPhone", found[0],
                        "ifrd", found[5], "token", token, "whatsapp", found[6]);
            }
            case "/recover_password" -> {
                if (found == null || !found[2].equals(p.get("dob")))
                    yield json("status", 0, "error", "Phone number and date of birth do not match");
                found[1] = UUID.randomUUID().toString().substring(0, 8);
                yield json("status", 1, "error", "Your new password is " + found[1]);
            }
            case "/view_balance" -> signedIn
                    ? json("status", 1, "error", "Your wallet balance is \u20b9" + balances.get(userId))
                    : json("status", 0, "error", "Session expired, please log in again");
            case "/wallet_config" -> {
                if (signedIn && user[5].equals(p.get("ifrd")))
                    yield json("merchantUpi", MERCHANT_UPI, "merchantName", MERCHANT_NAME, "amountValues", AMOUNTS);
                code = 401;
                yield json("error", "Not signed in");
            }
            case "/verify_wallet" -> {
                String utr = p.getOrDefault("utr", "");
                if (!signedIn) yield json("status", 0, "error", "Session expired, please log in again");
                if (!amount.matches("\\d{1,6}") || !AMOUNTS.contains(Integer.parseInt(amount)))
                    yield json("status", 0, "error", "Choose one of the amounts offered");
                if (!utr.matches("\\d{12}")) yield json("status", 0, "error", "Please enter 12 digit UTR No.");
                if (!usedUtrs.add(utr)) yield json("status", 0, "error", "This UTR has already been used");
                balances.merge(userId, Integer.parseInt(amount), Integer::sum);
                yield json("status", 1, "error", "\u20b9" + amount + " added to your wallet");
            }
            default -> {
                code = 404;
                yield json("error", "No such endpoint");
            }
        };
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** A JSON object from alternating keys and values (strings, numbers or a list of numbers). */
    static String json(Object... kv) {
        StringJoiner o = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add('"' + (String) kv[i] + "\":" + (v instanceof String s ? '"' + s.replace("\"", "\\\"") + '"' : String.valueOf(v).replace(" ", "")));
        }
        return o.toString();
    }
}

// Stand-in for the app server, which can't be reached from here: answers the profile screen's
// POST /api/v3/user/getUser from the users in users.txt beside it. JDK only; from the project folder:
//   java stubs/AppServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/v3/user/getUser", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String paramStr = "";
            for (String field : form.split("&")) {
                if (field.startsWith("paramStr=")) {
                    paramStr = URLDecoder.decode(field.substring(9), StandardCharsets.UTF_8);
                }
            }
            String phone = field(paramStr, "userPhone"), token = field(paramStr, "token");
            String answer = "{\"code\":\"401\",\"data\":\"\",\"msg\":\"token invalid\"}";
            // Each line: phone token points nickname headImg, separated by tabs.
            for (String line : Files.readAllLines(Paths.get("stubs", "users.txt"), StandardCharsets.UTF_8)) {
                String[] user = line.split("\t");
                if (user.length == 5 && user[0].equals(phone) && user[1].equals(token) && !token.isEmpty()) {
                    answer = "{\"code\":\"200\",\"data\":{\"user\":{\"points\":" + user[2] + ",\"nickName\":\""
                            + user[3] + "\",\"headImg\":\"" + user[4] + "\"}}}";
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("app server stand-in on http://127.0.0.1:" + args[0]);
    }

    // The string value of a field in the JSON object that the app sends as paramStr.
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}

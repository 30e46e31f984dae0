// Stand-in for the token verification service that token.verify.url names (a sign-in service,
// not to be had here). Not the real service: it knows only the tokens it is started with.
// Start: java stubs/TokenVerifyServer.java PORT TOKEN...
// A form POST whose token is one of TOKEN... gets {"code":0,"msg":"ok","data":<the user the token
// names, i.e. the token's URL-safe Base64 JSON>}; any other token gets a non-zero code and a message.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

public class TokenVerifyServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Set<String> tokens = new HashSet<>(Arrays.asList(args).subList(1, args.length));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = null;
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("token")) {
                    token = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
            String answer = token != null && tokens.contains(token)
                    ? "{\"code\":0,\"msg\":\"ok\",\"data\":"
                        + new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8) + "}"
                    : "{\"code\":1,\"msg\":\"token无效\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("TokenVerifyServer on port " + port + " accepting " + tokens.size() + " token(s)");
    }
}

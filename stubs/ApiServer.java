// Stand-in for the app's API server, which can't be had here. Run: java stubs/ApiServer.java [port]
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Map<String, Integer> counts = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
            String key = form.replaceAll("^(.*&)?(rid|idx)=([^&]*).*$|.*", "$3");
            int count = counts.merge(path + key, 1, Integer::sum);
            System.out.println("POST " + path + " " + form);
            String reply = path.endsWith("inject_script.php") ? Files.readString(Path.of("stubs/inject.js"))
                    : path.endsWith("check_banner_point.php") ? "<html>" + key + ": " + count + " points</html>" : "" + count;
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(reply.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        System.out.println("ApiServer on http://localhost:" + port);
    }
}

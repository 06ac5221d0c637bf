// 授权服务器的替身（stand-in）：真正的授权服务器无法取得，本文件只让程序能跑起来。
// 运行：java stubs/LicenceServer.java，监听 localhost:8090；对每个注册一律拒绝，没有任何输入能让它接受。
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class LicenceServer {

    public static void main(String... args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8090), 0);
        server.createContext("/registration", exchange -> {
            String code = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                if (field.startsWith("code=")) {
                    code = URLDecoder.decode(field.substring(5), "UTF-8");
                }
            }
            String message = ("注册码 " + code + " 无效，注册被拒绝").replace("\\", "\\\\").replace("\"", "\\\"");
            byte[] answer = ("{\"success\":false,\"message\":\"" + message + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("授权服务器替身已启动：localhost:8090");
    }
}

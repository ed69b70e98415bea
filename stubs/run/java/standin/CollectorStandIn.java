package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Plain stand-in for the device-info collector, the maker's server at collector.example:5000, which
 * is not rebuilt. It listens on this machine's loopback, port 5000 (the tests and the start point
 * collector.example here with stubs/run/hosts). GET /engine/collectInfo?info=... answers 200 when
 * info decodes (URL-safe Base64) to the key=value list that IxbetraDeviceInfo.toString writes, and
 * the list is kept; anything else answers 400.
 */
public class CollectorStandIn {
    public static final int PORT = 5000;
    private static final Pattern DEVICE_INFO = Pattern.compile("model=.*,systemVersion=.*,onlyId=.*"
            + ",cpuModel=.*,packageName=.*,gpuRender=.*,gpuVendor=.*,glVersion=.*"
            + ",isSupportETC1=(true|false),isSupportPVRTC=(true|false),isSupportATITC=(true|false)"
            + ",isSupportS3TC=(true|false),isSupportETC2=(true|false),isSupportASTC=(true|false)"
            + ",isSupportNPOT=(true|false),isSupportVAO=(true|false)"
            + ",maxTextureSize=\\d+,maxTextureUnits=\\d+", Pattern.DOTALL);

    private static HttpServer sServer = null;
    private static final List<String> sReceived = new ArrayList<String>();

    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        sServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String info = deviceInfo(exchange);
                if (info != null) {
                    synchronized (sReceived) {
                        sReceived.add(info);
                    }
                }
                exchange.sendResponseHeaders(info != null ? 200 : 400, -1);
                exchange.close();
            }
        });
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    /** The device-info lists received so far, oldest first. */
    public static List<String> received() {
        synchronized (sReceived) {
            return new ArrayList<String>(sReceived);
        }
    }

    private static String deviceInfo(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        if (!"GET".equals(exchange.getRequestMethod())
                || !"/engine/collectInfo".equals(exchange.getRequestURI().getPath())
                || query == null || !query.startsWith("info=")) {
            return null;
        }
        try {
            String encoded = URLDecoder.decode(query.substring("info=".length()), "UTF-8");
            String info = new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
            return DEVICE_INFO.matcher(info).matches() ? info : null;
        } catch (Exception e) {
            return null;
        }
    }
}

package standin;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Small working stand-in for the picture check service, which can't be had here: an HTTP server
 * on 127.0.0.1 that reads the posted form field "image" (a base64 PNG) and judges the picture by
 * its own plain rule: a picture more than half of whose pixels are strong red (red above 200,
 * green and blue below 60) is "不合规" with the message "红色区域过多"; any other picture is "合规".
 * It answers in the JSON shape PicCheckResp and RespData read.
 */
public class PicCheckServer implements AutoCloseable {
    private final HttpServer server;

    public PicCheckServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String json;
            try (InputStream in = exchange.getRequestBody()) {
                json = judge(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
    }

    private static String judge(String form) throws IOException {
        String image = null;
        for (String field : form.split("&")) {
            if (field.startsWith("image=")) {
                image = URLDecoder.decode(field.substring(6), "UTF-8");
            }
        }
        if (image == null) {
            return "{\"conclusion\":\"不合规\",\"data\":[{\"error_code\":\"1\",\"msg\":\"没有图片\",\"conclusion\":\"不合规\"}]}";
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image)));
        int red = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int rgb = picture.getRGB(x, y);
                if ((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 60 && (rgb & 0xff) < 60) red++;
            }
        }
        if (red * 2 > picture.getWidth() * picture.getHeight()) {
            return "{\"conclusion\":\"不合规\",\"data\":[{\"error_code\":\"2\",\"msg\":\"红色区域过多\",\"conclusion\":\"不合规\"}]}";
        }
        return "{\"conclusion\":\"合规\",\"data\":[]}";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

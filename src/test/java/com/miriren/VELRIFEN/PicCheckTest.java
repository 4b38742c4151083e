/*
 * Tests MainModel.picCheck against local HTTP services. The address reaches the model through the
 * "picCheck.url" system property. check() hands the model a plain-colour bitmap and waits until
 * its checkResult holds a verdict. The first test expects the service's own verdict for a white
 * and a red picture. The second serves an error object, then an empty body, and expects the
 * generic rejection text. Each test clears the property in a finally block, so later tests never
 * reach a stopped server.
 */
package com.miriren.VELRIFEN;

import static com.miriren.VELRIFEN.TagTaps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.miriren.VELRIFEN.viewmodel.MainModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.PicCheckServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCheckTest {

    /** picCheck posts the picture to the check service and keeps its verdict. */
    @Test
    public void picCheckGivesTheServiceVerdict() throws Exception {
        try (PicCheckServer server = new PicCheckServer()) {
            // Set after the server is up, because url() is only known once it has bound a port.
            System.setProperty("picCheck.url", server.url());
            assertEquals("SUCCESS", check(Color.WHITE));
            // A red picture must give a different verdict than a white one, so the service's
            // answer is passed through rather than fixed.
            assertEquals("红色区域过多", check(Color.RED));
        } finally {
            System.clearProperty("picCheck.url");
        }
    }

    /** A service error object, or an empty answer, gives the generic rejection text. */
    @Test
    public void serviceErrorsGiveTheGenericRejection() throws Exception {
        // Each answer gets its own server, so a failure names the answer that caused it.
        for (String answer : new String[]{"{\"error_code\":110,\"error_msg\":\"Access token invalid\"}", ""}) {
            // Port 0 lets the system pick a free port, which is read back when the URL is built.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                // A length of -1 sends no body, while 0 would select chunked encoding; so the
                // empty answer becomes a response with no body at all.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            try {
                System.setProperty("picCheck.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/check");
                // The answer is the assertion message, so a failure shows which body was served.
                assertEquals(answer, "不合规", check(Color.WHITE));
            } finally {
                server.stop(0);
                System.clearProperty("picCheck.url");
            }
        }
    }

    private static String check(int colour) {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        MainModel model = new MainModel();
        model.picCheck(picture);
        // Polls until the result is no longer the empty string; any other value, null included,
        // ends the wait.
        waitUntil(() -> !"".equals(model.getCheckResult().getValue()));
        return model.getCheckResult().getValue();
    }
}

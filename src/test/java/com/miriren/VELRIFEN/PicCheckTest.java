package com.miriren.VELRIFEN;

import static com.miriren.VELRIFEN.TagTaps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.miriren.VELRIFEN.viewmodel.MainModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.PicCheckServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCheckTest {

    /** Job 17: picCheck posts the picture to the check service and keeps its verdict. */
    @Test
    public void picCheckGivesTheServiceVerdict() throws Exception {
        try (PicCheckServer server = new PicCheckServer()) {
            System.setProperty("picCheck.url", server.url());
            assertEquals("SUCCESS", check(Color.WHITE));
            assertEquals("红色区域过多", check(Color.RED));
        } finally {
            System.clearProperty("picCheck.url");
        }
    }

    private static String check(int colour) {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        MainModel model = new MainModel();
        model.picCheck(picture);
        waitUntil(() -> !"".equals(model.getCheckResult().getValue()));
        return model.getCheckResult().getValue();
    }
}

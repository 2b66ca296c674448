package com.symevia.kangbao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.symevia.kangbao.activity.StartActivity;
import com.symevia.kangbao.stub.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (the README's start command, not a test): the stand-in server from stubs/,
 * then the Application (AppContext) and the launcher StartActivity as Android would create them; prints the
 * texts of the first screen and draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server starts before any activity, so the first requests already reach it. The port
        // is printed.
        System.out.println("stand-in server on 127.0.0.1:" + StubServer.start());
        // 用户安装时已允许定位
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() runs create, start and resume. visible() attaches the window so the decor view
        // has a size to draw.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        ListView feed = activity.findViewById(R.id.fh_listview);
        // More than three feed rows is taken as the feed having loaded. The wait gives up after 10
        // s.
        AppTestBase.waitFor(() -> feed.getAdapter().getCount() > 3, 10000);

        View screen = activity.getWindow().getDecorView();
        System.out.println("---- 首页 ----");
        for (String text : AppTestBase.visibleTexts(screen)) {
            if (!text.isEmpty()) {
                System.out.println(text);
            }
        }
        // The bitmap matches the decor view's laid-out size. A zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to target/start.png");
    }
}

package it.dmd.rcd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: runs the app in Robolectric from the manifest's launcher activity, as a tablet whose user allows what
 * the app asks for and whose Wi-Fi reports this machine. It prints each screen reached and saves a picture of the
 * last one as target/start-screen.png. Run it with `mvn -q test -Dtest=StartApp` (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.grantAll();
        AppHost.reportWifi("127.0.0.1", System.getProperty("wifi.ssid", "FVD-NET"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppHost.app().getPackageName());
        List<ResolveInfo> launchers = AppHost.app().getPackageManager().queryIntentActivities(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);

        Activity last = null;
        for (Activity screen = AppHost.start(first, launch.setClassName(AppHost.app(), first.getName()));
             screen != null; screen = AppHost.followNext()) {
            AppHost.idle(300);
            View root = screen.getWindow().getDecorView();
            System.out.println("SCREEN " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : "")
                    + ": " + AppHost.texts(root).toString().replace("\n", " "));
            last = screen;
        }

        View root = last.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE " + file.getAbsolutePath());
    }
}

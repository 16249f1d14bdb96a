/*
 * Runs the whole launcher once against local CMS and weather servers. It waits until channel rows
 * appear, and also the city text when a city is given. It then renders the decor view to a PNG and
 * prints the rows. Both servers are stopped in a finally block, so a failed wait or write does not
 * leave them running.
 */
package com.dalvetro.ridaexleanback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ObjectAdapter;

import com.dalvetro.ridaexleanback.model.AppInfo;
import com.dalvetro.ridaexleanback.model.Recommendation;
import com.dalvetro.ridaexleanback.presenter.CustomListRow;
import com.dalvetro.ridaexleanback.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.CmsServer;
import stubs.WeatherServer;

/**
 * Starts the launcher with Robolectric as its Android host (README: mvn test -Dtest=Start): writes
 * target/home.png and prints each row's header and card titles. With -Dcity=NAME the companion
 * app's answer to the weather request carries that city.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final String city = System.getProperty("city");
        CmsServer cms = Host.cms("stubs/cms");
        WeatherServer weather = Host.weather();
        try {
            if (city != null) {
                // Registered before the home screen starts, so the launcher's weather request
                // broadcast gets an answer carrying the city as soon as it goes out.
                RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        context.sendBroadcast(new Intent("com.example.perference.shared_id").putExtra("city", city));
                    }
                }, new IntentFilter("com.weather.broadcast"));
            }
            final MainActivity activity = Host.startHome();
            // The connectivity broadcast is what makes the home screen fetch its network content,
            // both the CMS rows and the weather request.
            Host.connectivityChanged();
            final TextView tvCity = activity.findViewById(R.id.tvCity);
            // More than one row means at least one channel row has joined the Apps row. The city
            // check is skipped when no city was asked for.
            Host.idleUntil(() -> Host.mainFragment(activity).getAdapter().size() > 1
                    && (city == null || tvCity.getText().length() > 0));
            Thread.sleep(1500); // the channel icons
            // An always-true condition runs the main looper once more, so work posted during the
            // sleep is handled before drawing.
            Host.idleUntil(() -> true);

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour for the
            // PNG.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                // PNG is lossless, so the quality value has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen written to target/home.png");

            ObjectAdapter rows = Host.mainFragment(activity).getAdapter();
            for (int i = 0; i < rows.size(); i++) {
                CustomListRow row = (CustomListRow) rows.get(i);
                StringBuilder cards = new StringBuilder();
                for (int j = 0; j < row.getAdapter().size(); j++) {
                    Object card = row.getAdapter().get(j);
                    // The separator goes before every card but the first, giving for example "A |
                    // B | C". A card is either an AppInfo from the Apps row or a Recommendation
                    // from a channel row; any other type fails the cast.
                    cards.append(j == 0 ? "" : " | ").append(card instanceof AppInfo
                            ? ((AppInfo) card).getName() : ((Recommendation) card).channel_name);
                }
                System.out.println(row.getHeaderItem().getName() + ": " + cards);
            }
        } finally {
            cms.stop();
            weather.stop();
        }
    }
}

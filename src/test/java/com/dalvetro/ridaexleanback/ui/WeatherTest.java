/*
 * Tests the weather widget against a local weather server. A broadcast carrying a city name plays
 * the answer to the launcher's request. The test then waits until that city shows and reads the
 * temperature and icon text views. The tests cover the conversion and icon rules, an unknown city,
 * the hourly fetch that keeps running after the home screen is left, and sending the request only
 * when a network is active.
 */
package com.dalvetro.ridaexleanback.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dalvetro.ridaexleanback.Host;
import com.dalvetro.ridaexleanback.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private WeatherServer weather;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startHome() throws Exception {
        weather = Host.weather();
        controller = Host.launchHome();
        activity = controller.get();
    }

    @After
    public void stopWeather() {
        weather.stop();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void cityAnswer(final String city) throws Exception {
        Host.broadcast(new Intent("com.example.perference.shared_id").putExtra("city", city));
        // contentEquals compares characters with the view's CharSequence, whatever its class.
        Host.idleUntil(() -> city.contentEquals(view(R.id.tvCity).getText()));
    }

    private static List<String> broadcastActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void aCityAnswerShowsItsWeatherAndSendsTheInfoBroadcast() throws Exception {
        cityAnswer("Lisbon");

        // (59 + 77) / 2 = 68 F, and (68 - 32) * 5 / 9 = 20 C.
        assertEquals("20 \u00B0C", view(R.id.tvTemperature).getText().toString()); // 59 and 77 F
        assertEquals(activity.getString(R.string.wi_day_sunny), view(R.id.my_weather_icon).getText().toString());
        // A city answer must send exactly one info broadcast.
        assertEquals(1, broadcastActions().stream().filter("com.send.info"::equals).count());
    }

    @Test
    public void temperatureAndIconRules() throws Exception {
        // With integer division, (23 + 30) / 2 = 26, and (26 - 32) * 5 / 9 is about -3.33, shown
        // as -3.
        cityAnswer("Oslo"); // 23 and 30 F: -3.3 C, cut toward zero
        assertEquals("-3 \u00B0C", view(R.id.tvTemperature).getText().toString());
        assertEquals(activity.getString(R.string.wi_snow), view(R.id.my_weather_icon).getText().toString());

        cityAnswer("Reykjavik"); // high 35 below low 41: the low counts, 5 C
        // (41 - 32) * 5 / 9 = 5.
        assertEquals("5 \u00B0C", view(R.id.tvTemperature).getText().toString());

        cityAnswer("Ushuaia"); // condition code 48, which parseIcon doesn't list
        assertEquals(activity.getString(R.string.wi_na), view(R.id.my_weather_icon).getText().toString());

        // A city the service doesn't know answers no results: the widget stays as it was.
        Host.broadcast(new Intent("com.example.perference.shared_id").putExtra("city", "Atlantis"));
        // There is no condition to wait for, so the looper runs for about a second to give any
        // late reply time to arrive.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The city and temperature are still Ushuaia's, so the empty answer changed nothing.
        assertEquals("Ushuaia", view(R.id.tvCity).getText().toString());
        assertEquals("1 \u00B0C", view(R.id.tvTemperature).getText().toString());
    }

    @Test
    public void theWeatherIsFetchedAgainEveryHourAlsoAfterTheHomeScreenWasLeft() throws Exception {
        cityAnswer("Lisbon");
        // Leaving and returning to the activity must not cancel the hourly schedule.
        controller.pause().stop().restart().resume();
        // Clearing the city lets the wait below notice a fresh answer.
        view(R.id.tvCity).setText("");

        // idleFor moves the main looper's clock on by an hour, which runs the scheduled fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Host.idleUntil(() -> "Lisbon".contentEquals(view(R.id.tvCity).getText()));
    }

    @Test
    public void theWeatherRequestGoesOutOnlyWithANetwork() {
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared so that the list holds only the broadcasts sent from here on.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.connectivityChanged();
        // With no active network, only the connectivity broadcast itself is recorded; no weather
        // request goes out.
        assertEquals(List.of(ConnectivityManager.CONNECTIVITY_ACTION), broadcastActions());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Host.connectivityChanged();
        // Index 2 comes after the two connectivity broadcasts at 0 and 1, so this is the request
        // sent in answer to the second one.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(2);
        assertEquals("com.weather.broadcast", request.getAction());
        assertEquals("weather", request.getStringExtra("launcher"));
    }
}

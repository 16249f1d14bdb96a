/*
 * Runs a home screen that shows a clock, a branded title, the per-second download rate, memory use
 * on an arc, a USB-storage indicator and the current weather. onCreate binds the views and builds
 * the receivers. onStart registers them and the event bus and starts a one-second stats loop and
 * an hourly weather loop; onStop undoes all of this in the same pairing. Weather flows from a city
 * broadcast into WeatherReceiver, then getWeather, the Retrofit call, parseData and parseIcon. A
 * connectivity change that reports a connection broadcasts a weather request, and that request is
 * what brings the city back in.
 */
package com.dalvetro.ridaexleanback.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.crystal.crystalpreloaders.widgets.CrystalPreloader;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.pwittchen.weathericonview.WeatherIconView;
import com.dalvetro.ridaexleanback.R;
import com.dalvetro.ridaexleanback.network.Api;
import com.dalvetro.ridaexleanback.network.NetworkFactory;
import com.dalvetro.ridaexleanback.services.NetworkChangeReceiver;
import com.dalvetro.ridaexleanback.services.UsbListener;
import com.dalvetro.ridaexleanback.util.BaseActivity;
import com.dalvetro.ridaexleanback.util.Constants;
import com.dalvetro.ridaexleanback.util.MemoryHelper;
import com.dalvetro.ridaexleanback.util.PackageManagerHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * Delay between weather refreshes: 3600 × 1000 = 3,600,000 ms.
     */
    private final long HOUR = 3600 * 1000; // 1 hour in milli seconds.

    private Handler mHandler = new Handler();
    private Handler mWeatherHandler = new Handler();
    /**
     * Receive-byte total at the previous sample; each tick subtracts it to get the bytes received
     * since then.
     */
    private long mStartRX = 0;
    ImageView ivUsbIndicator;
    ArcProgress arc_progress;
    TextClock tcTimeClock;
    MemoryHelper memoryHelper;
    TextView tvInternet;
    TextView tvCity;
    TextView tvTemperature;
    WeatherIconView weatherIconView;

    @Override
    @SuppressLint("MissingPermission")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receivers are built once here because onStart registers them and onStop unregisters them
        // on every visible cycle.
        networkChangeReceiver = new NetworkChangeReceiver();
        usbListener = new UsbListener();
        weatherReceiver = new WeatherReceiver();
        setContentView(R.layout.activity_main);
        TextView tv = findViewById(R.id.tvBrand);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/TESLA.ttf");
        tv.setTypeface(face);
        tvCity = findViewById(R.id.tvCity);
        crystalPreloader = findViewById(R.id.crystalPreloader);
        crystalPreloader.setVisibility(View.GONE);
        weatherIconView = findViewById(R.id.my_weather_icon);

        arc_progressLila = findViewById(R.id.arc_progress);
        ivUsbIndicator = findViewById(R.id.ivUsbIndicator);
        arc_progress = findViewById(R.id.arcProgress);
        tvInternet = findViewById(R.id.tvInternet);
        tvTemperature = findViewById(R.id.tvTemperature);
        tcTimeClock = findViewById(R.id.tcTimeClock);
        // With the 24-hour pattern cleared below, a clock at 19:05 reads "07:05 PM".
        tcTimeClock.setFormat12Hour("hh:mm a");
        tcTimeClock.setFormat24Hour(null);
        memoryHelper = new MemoryHelper(this);

        findViewById(R.id.googleSearchView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // getLaunchIntentForPackage gives null when the package is not installed, so
                    // any failure in the lookup or the launch is caught and only logged.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(PackageManagerHelper.GOOGLE_VOICE);
                    startActivity(launchIntent);
                }catch (Exception e){
                    Log.e("Package","not found");
                }
            }
        });

        // The focusable container does not change its own look; it swaps the background of the
        // inner arc to show the selection.
        arc_progressLila.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    arc_progress.setBackgroundResource(R.drawable.widget_selected);
                }else{
                    arc_progress.setBackgroundResource(R.drawable.widget_nt_selected);
                }
            }
        });

        arc_progressLila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preloader is hidden after a fixed 5000 ms, whether or not freeMemory has
                // finished by then.
                crystalPreloader.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        crystalPreloader.setVisibility(View.GONE);
                    }
                },5000);
                memoryHelper.freeMemory();
            }
        });

        // Sets the baseline so that the first tick, one second after onStart, reports one second
        // of traffic.
        mStartRX = TrafficStats.getTotalRxBytes();
        ivUsbIndicator.setVisibility(View.INVISIBLE);
        // Schedules the first hourly refresh; onStart skips its own scheduling while this handler
        // is still non-null.
        mWeatherHandler.postDelayed(mWeatherRunnable, HOUR);
        // Acts on the connection state at launch at once, rather than waiting for the first
        // connectivity broadcast.
        onInternetChanged(isNetworkAvailable());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 110:
                if (grantResults.length > 0) {
                    int val2 = grantResults[0];
                }
                break;
        }
    }

    private final Runnable mRunnable = new Runnable() {
        public void run() {
            // Bytes received since the last tick; ticks are 1000 ms apart, so this is a per-second
            // rate, e.g. 250,000 bytes shows as "250.0 kB/s".
            long receivedByteCount = TrafficStats.getTotalRxBytes() - mStartRX;
            tvInternet.setText(humanReadableByteCount(receivedByteCount, true) + "/s");
            mStartRX = TrafficStats.getTotalRxBytes();
            ActivityManager.MemoryInfo memInfo = memoryHelper.getMemInfo();
            // Used memory as a whole percentage in long arithmetic, e.g. total 2000 MB and
            // available 500 MB gives 1500 × 100 / 2000 = 75.
            arc_progress.setProgress((int) Math.ceil((memInfo.totalMem - memInfo.availMem) * 100 / memInfo.totalMem));
            // Re-posts itself so the loop runs until onStop removes the callback.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Picks the largest unit power that fits, e.g. 1500 bytes with SI: exp = floor(log 1500 / log
     * 1000) = 1, prefix "K", giving "1.5 KB"; 2048 bytes without SI gives exp 1 and "2.0 KiB".
     * Values below one unit are returned as plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // A long is at most about 9.2e18, so exp stays between 1 and 6 and charAt(exp - 1) stays
        // inside the six prefix letters.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "KMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        registerReceivers();

        // TrafficStats returns -1 when the device does not support the counters, and in that case
        // the rate loop is never started.
        if (mStartRX != -1) {
            // A fresh handler is needed because onStop sets mHandler to null.
            mHandler = new Handler();
            mHandler.postDelayed(mRunnable, 1000);
        }

        // onStop sets mWeatherHandler to null, so it is recreated here with the hourly refresh.
        if (mWeatherHandler == null) {
            mWeatherHandler = new Handler();
            mWeatherHandler.postDelayed(mWeatherRunnable, HOUR);
        }
    }

    private void registerReceivers() {
        // Paired one-for-one with unregisterReceivers; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay matched.
        registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file: data URI, and a filter with no data scheme would not
        // match them.
        intentFilter.addDataScheme("file");
        registerReceiver(usbListener, intentFilter);
        final IntentFilter weatherFilter = new IntentFilter();
        // Same action string that WeatherReceiver checks, which is how a city arrives.
        weatherFilter.addAction("com.example.perference.shared_id");
        registerReceiver(weatherReceiver, weatherFilter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(usbListener);
        unregisterReceiver(weatherReceiver);
    }

    @Override
    public void onMessageEvent(String message) {
        super.onMessageEvent(message);
        // Event-bus strings are compared, ignoring case, with the media action names; any other
        // message leaves the indicator as it is.
        if (message.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
            ivUsbIndicator.setVisibility(View.VISIBLE);
        }
        if (message.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT) || message.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
            ivUsbIndicator.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Must run on each onStop because onStart registers the receivers again.
        unregisterReceivers();

        if (mHandler != null) {
            // Removing the callback before nulling the handler stops the loop from re-posting
            // itself through a handler that no longer exists.
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }

        if (mWeatherHandler != null) {
            mWeatherHandler.removeCallbacks(mWeatherRunnable);
            mWeatherHandler = null;
        }
    }

    @Override
    protected void onInternetChanged(boolean connected) {
        super.onInternetChanged(connected);
        // Only a connection triggers the request broadcast; a loss of connection keeps the last
        // weather on screen.
        if (connected) {
            Intent intent = new Intent();
            intent.setAction("com.weather.broadcast");
            intent.putExtra("launcher", "weather");
            sendBroadcast(intent);
        }
    }

    NetworkChangeReceiver networkChangeReceiver;
    UsbListener usbListener;

    private final Runnable mWeatherRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs every hour but fetches only once a city has been received; until then it just
            // reschedules.
            Log.e("Weather ", "Updated" + weatherCity);
            if (weatherCity != null)
                getWeather(weatherCity);
            // Relies on mWeatherHandler being non-null while this runs, which onStop ensures by
            // removing this callback before clearing the handler.
            mWeatherHandler.postDelayed(this, HOUR);
        }
    };

    String weatherCity;
    WeatherReceiver weatherReceiver;
    CrystalPreloader crystalPreloader;
    LinearLayout arc_progressLila;

    /**
     * An inner class, so it can store weatherCity for the hourly loop and call getWeather
     * directly. After fetching, it broadcasts a bare com.send.info intent with no extras.
     */
    public class WeatherReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.example.perference.shared_id".equals(intent.getAction())) {
                weatherCity = intent.getStringExtra("city");
                getWeather(weatherCity);
                Intent sendIntent = new Intent();
                sendIntent.setAction("com.send.info");
                sendBroadcast(sendIntent);
            }
        }
    }

    private void getWeather(String city) {
        // Returns early on a null city, which both callers can pass.
        if (city == null) return;
        String encodedCity;
        try {
            // Form-encodes the city for the query, e.g. "New York" becomes "New+York", before it
            // replaces the {CITY} placeholder in the template.
            encodedCity = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        Api api = NetworkFactory.createNetworkInterface(Api.class);
        // The call is asynchronous; Retrofit on Android delivers callbacks on the main thread,
        // which is why parseData can update views directly.
        api.yahooWeather(Constants.YAHOO.replace("{CITY}", encodedCity)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Failed and unsuccessful responses are dropped silently, so the city, temperature
                // and icon keep their previous values.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        parseData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Walks query, then results, then channel; any missing key throws JSONException, which is
     * caught and printed, leaving whatever part of the display was already updated.
     */
    private void parseData(JSONObject data) {
        try {
            JSONObject query = data.getJSONObject("query");
            JSONObject results = query.getJSONObject("results");
            JSONObject channel = results.getJSONObject("channel");
            JSONObject location = channel.getJSONObject("location");
            tvCity.setText(location.getString("city"));
            JSONObject item = channel.getJSONObject("item");
            JSONArray forecast = item.getJSONArray("forecast");
            if (forecast.length() > 0) {
                JSONObject obj = forecast.getJSONObject(0);
                int low = Integer.parseInt(obj.getString("low"));
                int high = Integer.parseInt(obj.getString("high"));
                // Average of the first forecast day, truncated by integer division, e.g. low 61
                // and high 80 gives 70; if high is below low, low is used instead.
                int temp = (high + low) / 2;
                if (high < low){
                    temp = low;
                }
                // Converts Fahrenheit to Celsius and truncates toward zero, e.g. 70 gives (70 −
                // 32) / 1.8 = 21.1, shown as "21 °C"; 20 gives −6.7, shown as −6.
                temp = (int) ((temp - 32) / 1.8f);
                tvTemperature.setText(temp + " \u00B0C");

                String imgsrc = "<img src=\"";
                String description = item.getString("description");
                // Takes the text between the first image-source opener and the last closing tag in
                // the description HTML, i.e. the image URL.
                String url = description.substring(description.indexOf(imgsrc) + imgsrc.length(), description.lastIndexOf("\"/>"));
                // The file name is read from index 31 to the end, so a 37-character URL yields a
                // six-character name like "32.gif" and a 36-character URL a five-character name
                // like "5.gif"; any other length leaves the icon unchanged.
                if (url.length() == 37) {
                    parseIcon(url.substring(31, 37));
                } else if (url.length() == 36) {
                    parseIcon(url.substring(31, 36));
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseIcon(String iconFileName) {
        // A file name that matches no case keeps this not-available glyph.
        String icon = getString(R.string.wi_na);
        // Maps the image file name to a weather-icon glyph string; several codes share a glyph,
        // e.g. "5.gif", "6.gif" and "7.gif" all show snow.
        switch (iconFileName) {
            case "0.gif":
                icon = getString(R.string.wi_tornado);
                break;
            case "1.gif":
                icon = getString(R.string.wi_sandstorm);
                break;
            case "2.gif":
                icon = getString(R.string.wi_hurricane);
                break;
            case "3.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "4.gif":
                icon = getString(R.string.wi_lightning);
                break;
            case "5.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "6.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "7.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "8.gif":
                icon = getString(R.string.wi_snowflake_cold);
                break;
            case "9.gif":
                icon = getString(R.string.wi_snowflake_cold);
                break;
            case "10.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "11.gif":
                icon = getString(R.string.wi_showers);
                break;
            case "12.gif":
                icon = getString(R.string.wi_showers);
                break;
            case "13.gif":
                icon = getString(R.string.wi_showers);
                break;
            case "14.gif":
                icon = getString(R.string.wi_showers);
                break;
            case "15.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "16.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "17.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "18.gif":
                icon = getString(R.string.wi_snow);
                break;
            case "19.gif":
                icon = getString(R.string.wi_dust);
                break;
            case "20.gif":
                icon = getString(R.string.wi_fog);
                break;
            case "21.gif":
                icon = getString(R.string.wi_fog);
                break;
            case "22.gif":
                icon = getString(R.string.wi_fog);
                break;
            case "23.gif":
                icon = getString(R.string.wi_fog);
                break;
            case "24.gif":
                icon = getString(R.string.wi_windy);
                break;
            case "25.gif":
                icon = getString(R.string.wi_snowflake_cold);
                break;
            case "26.gif":
                icon = getString(R.string.wi_cloudy);
                break;
            case "27.gif":
                icon = getString(R.string.wi_night_alt_cloudy);
                break;
            case "28.gif":
                icon = getString(R.string.wi_day_cloudy);
                break;
            case "29.gif":
                icon = getString(R.string.wi_night_alt_cloudy);
                break;
            case "30.gif":
                icon = getString(R.string.wi_day_cloudy);
                break;
            case "31.gif":
                icon = getString(R.string.wi_night_clear);
                break;
            case "32.gif":
                icon = getString(R.string.wi_day_sunny);
                break;
            case "33.gif":
                icon = getString(R.string.wi_night_alt_cloudy);
                break;
            case "34.gif":
                icon = getString(R.string.wi_day_cloudy);
                break;
            case "35.gif":
                icon = getString(R.string.wi_rain_mix);
                break;
            case "36.gif":
                icon = getString(R.string.wi_hot);
                break;
            case "37.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "38.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "39.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "40.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "41.gif":
                icon = getString(R.string.wi_snow_wind);
                break;
            case "42.gif":
                icon = getString(R.string.wi_snow_wind);
                break;
            case "43.gif":
                icon = getString(R.string.wi_snow_wind);
                break;
            case "44.gif":
                icon = getString(R.string.wi_cloudy);
                break;
            case "45.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "46.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "47.gif":
                icon = getString(R.string.wi_storm_showers);
                break;
            case "3200.gif":
                icon = getString(R.string.wi_degrees);
                break;
        }

        // The glyph string is handed to the icon view, which draws it as the weather icon.
        weatherIconView.setIconResource(icon);
    }

    /**
     * The empty body does not call super, so pressing back does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}

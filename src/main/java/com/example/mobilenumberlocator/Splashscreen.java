/*
 * Shows a pulsing splash image, checks for a network, and then loads ad settings from a server
 * into public static fields before opening StartActivity. Control runs from onCreate to
 * refresh_check. With no network, a dialog's Retry calls refresh_check again. Otherwise, after two
 * seconds, FetchAds posts the package name, parses the JSON reply into the statics, and then
 * navigates. A failed request or parse clears ads_bool, but the app still moves on to
 * StartActivity.
 */
package com.example.mobilenumberlocator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.ads.AdSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity {
    ImageView imgs;
    /**
     * These stay null, and counter stays 0, until FetchAds parses a reply. Being static, they
     * outlive this activity.
     */
    public static String image, redirect_url, banner_key, interstitial_key, native_key,fb_banner,fb_interstitial,fb_native, tc, adtype;
    public static int counter;

    /**
     * Nothing here changes ads.
     */
    public static boolean ads = true;
    /**
     * Starts true and is set false only when the request or the parsing throws.
     */
    public static boolean ads_bool = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slashscreen);

        getSupportActionBar().hide();


        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        imgs = findViewById(R.id.imgs);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.heart_pulse);
        imgs.startAnimation(anim);



        refresh_check();


    }


    /**
     * Only a null NetworkInfo counts as offline. Any active network, even one that is not yet
     * connected, goes on to the delayed fetch.
     */
    public void refresh_check() {
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name))
                    .setMessage("Please check your internet connection.")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            refresh_check();
                        }
                    }).show().setCancelable(false);
        } else {

            // The Handler binds to the main thread's looper, so the delayed run, and therefore
            // AsyncTask.execute, happens on the UI thread two seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    new FetchAds().execute();

                }
            }, 2000);

        }
    }


    private class FetchAds extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... strings) {
            HttpClient httpClient = new DefaultHttpClient();
            // A system property named api_url replaces the default endpoint when it is set.
            HttpPost httpPost = new HttpPost(System.getProperty("api_url", "http://ads.example/addmob_admin/api.php"));

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("package_name", getApplicationContext().getPackageName()));

            try {
                // If encoding fails, the POST is still sent, just without a form body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpResponse response = null;
            try {
                // On an IOException, response stays null, so the parsing block below is skipped.
                response = httpClient.execute(httpPost);
            } catch (IOException e) {
                ads_bool = false;
                e.printStackTrace();
            }

            if (response != null) {

                HttpEntity entity = response.getEntity();
                try {

                    String result = EntityUtils.toString(entity).trim();

                    // getString and getInt throw JSONException for a missing key, which stops the
                    // remaining assignments while earlier ones keep their values. For example,
                    // without "counter", the three keys and fb_banner are set, but image,
                    // redirect_url, adtype and tc are not.
                    JSONObject jsonObject = new JSONObject(result);

                    interstitial_key = jsonObject.getString("interstitial_key");
                    native_key = jsonObject.getString("native_key");
                    banner_key = jsonObject.getString("banner_key");

                    fb_banner = jsonObject.getString("fb_banner");
                    fb_interstitial = "YOUR_PLACEMENT_ID";
                    fb_native = "YOUR_PLACEMENT_ID";

                    counter = jsonObject.getInt("counter");
                    image = jsonObject.getString("image");
                    redirect_url = jsonObject.getString("redirect_url");

                    adtype = jsonObject.getString("adtype");
                    tc = jsonObject.getString("tc");

                    // An empty ad type means facebook; "ad mob" is normalized to "admob"
                    if (adtype.equals("")) {
                        adtype = "facebook";
                    }else if (adtype.equals("ad mob")){
                        adtype = "admob";
                    }
                } catch (IOException e) {
                    ads_bool = false;
                    e.printStackTrace();
                } catch (JSONException e) {
                    ads_bool = false;
                    e.printStackTrace();
                }
            }

            // The fetched values are passed on only through the static fields, never through this
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // This runs on the UI thread whether or not the fetch succeeded. finishAffinity then
            // closes this activity and those below it in the task, so back does not return to the
            // splash.
            Intent intent = new Intent(Splashscreen.this, StartActivity.class);
            startActivity(intent);
            finishAffinity();

        }
    }

}

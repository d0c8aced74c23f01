/*
 * Shows the download size of a video link received as the EXTRA_TEXT extra, read from a web API
 * for the resolution picked in a spinner. onCreate, onNewIntent and later spinner changes call
 * getVideoSize, which builds the query from the shared url and res fields and runs a new
 * DownloadData task. That task shows progress, adds device details to the query, reads the reply
 * in the background and fills the three text views from its JSON. GetElements must bind the views
 * before any request, since the task's callbacks use them. The watch buttons open the link or pass
 * the size to saved_quota.
 */
package tr.com.nortano.calcvideosize;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    ConstraintLayout pnlCont;
    Spinner dropdown;

    TextView txtVideoName;
    TextView txtVideoSize;
    TextView txtVideoSizeExt;

    ProgressBar progressBar;

    int i = 0;
    boolean firstLoad = false;

    String link = "";
    String url = "";
    /**
     * Sent as the Resolution parameter; "360" matches spinner index 2, which GetElements selects.
     */
    String res = "360";

    /**
     * Query suffix of device details, rebuilt on the background thread for each request.
     */
    String deviceInfo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (isInternetAvailable()) {
            GetElements();

            url = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
            getVideoSize();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "İnternet Bağlantısı Gerektirir!", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that iWatch, which reads getIntent, opens the new link
        // rather than the first one.
        setIntent(intent);

        url = intent.getExtras().getString(Intent.EXTRA_TEXT);
        getVideoSize();
    }

    public void GetElements() {

        pnlCont = findViewById(R.id.pnlCont);

        progressBar = findViewById(R.id.progressBar);
        // Tints the indeterminate spinner pink; SRC_IN keeps the drawable's shape and replaces its
        // colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.pink), android.graphics.PorterDuff.Mode.SRC_IN);

        dropdown = findViewById(R.id.drpRes);
        String[] items = new String[]{"144", "240", "360", "480", "720", "1080"};


        // Centers the text in the closed spinner and in its drop-down rows; the casts need
        // R.layout.spinner_item to yield a TextView.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }
        };

        txtVideoName = findViewById(R.id.txtVideoName);
        txtVideoSize = findViewById(R.id.txtVideoSize);
        txtVideoSizeExt = findViewById(R.id.txtVideoSizeExt);

        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // The initial selection fires this callback too; only later changes reload
                if(firstLoad) {
                    res = dropdown.getSelectedItem().toString();
                    getVideoSize();
                }

                firstLoad = true;
            }

            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });


        dropdown.setAdapter(adapter);
        // Index 2 is "360", the default res, so the spinner shows the resolution the first request
        // uses.
        dropdown.setSelection(2);
    }

    public void iWatch(View v) {
        // Reads the link from the current intent rather than the url field; ACTION_VIEW lets the
        // system pick an app for it.
        String link = getIntent().getExtras().getString(Intent.EXTRA_TEXT);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

        startActivity(intent);
    }

    public void iDontWatch(View v) {
        Intent intent = new Intent(this, saved_quota.class);
        // Expects a finished load, so the size text is a number; "12.5" is sent as 12.5 in the
        // "quota" extra.
        intent.putExtra("quota", Double.parseDouble(txtVideoSize.getText().toString()));
        startActivity(intent);
    }

    public void getVideoSize() {
        try {
            // A null or empty link sends no request and changes nothing on screen.
            if(url != null && !url.isEmpty()) {
                // The base address comes from the videosize.api system property, else the default;
                // for example, link "youtu.be/abc" at 720 gives
                // ".../api/VideoSize/Get?url=youtu.be%2Fabc&Resolution=720", and an encoding
                // failure lands in the outer catch.
                String urlFinal = System.getProperty("videosize.api", "https://api.videosize.example") + "/api/VideoSize/Get?" + "url=" + URLEncoder.encode(url, "UTF-8") + "&Resolution=" + res;

                // A new task for each call, because an AsyncTask instance can be executed only
                // once.
                DownloadData downloadData = new DownloadData();
                try {
                    downloadData.execute(urlFinal);
                } catch (Exception e) {
                    Log.v("ERROR", e.getMessage());
                }
            }
        }
        catch (Exception ex){
            Log.v("TEST", ex.getMessage());
        }
    }

    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * Takes the query URL and yields the reply body, or null on failure; onPreExecute and
     * onPostExecute run on the UI thread.
     */
    private class DownloadData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Cleared first so that a failed load never leaves the previous video's values
            // showing.
            txtVideoName.setText("-");
            txtVideoSize.setText("-");
            txtVideoSizeExt.setText("-");

            try
            {
                // A null result from a failed request, or a body that is not JSON, throws here.
                // The fields then stay "-", the panel stays hidden and the user is told.
                JSONObject jsonObject = new JSONObject(s);

                // Each getString throws on a missing key; values already set stay, the rest remain
                // "-", and the catch runs.
                txtVideoName.setText(jsonObject.getString("VideoName").toString());
                txtVideoSize.setText(jsonObject.getString("FileSize").toString());
                txtVideoSizeExt.setText(jsonObject.getString("SizeExt").toString());

                progressBar.setVisibility(View.INVISIBLE);
                pnlCont.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                progressBar.setVisibility(View.INVISIBLE);
                Toast toast = Toast.makeText(getApplicationContext(), "Video Boyutu Alınamadı!", Toast.LENGTH_LONG);
                toast.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pnlCont.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            // This local URL shadows the activity's url string field inside this method.
            URL url;
            HttpURLConnection httpURLConnection = null;

            try {
                // API level as a string; the other Build values may hold spaces or symbols, hence
                // their encoding.
                String osApi = Build.VERSION.SDK;

                String name = Build.DEVICE;
                String model = Build.MODEL;
                String product = Build.PRODUCT;

                String manufacturer = Build.MANUFACTURER;
                String brand = Build.BRAND;

                // Device values are URL encoded. If that or the URL fails, the request is built
                // again without them.
                deviceInfo = "&APILevel=" + osApi + "&Name=" + URLEncoder.encode(name, "UTF-8") + "&Model=" + URLEncoder.encode(model, "UTF-8") + "&Product=" + URLEncoder.encode(product, "UTF-8") + "&Manufacturer=" + URLEncoder.encode(manufacturer, "UTF-8") + "&Brand=" + URLEncoder.encode(brand, "UTF-8");

                url = new URL(params[0] + deviceInfo);
            } catch (Exception e) {
                // Fall back to the request without device details
                try {
                    url = new URL(params[0]);
                } catch (Exception ec) {
                    ec.printStackTrace();
                    return null;
                }
            }

            try {
                Log.v("StartTime", new Date().toString());
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // getInputStream throws IOException for an HTTP error status, so such replies also
                // return null.
                InputStream inputStream = httpURLConnection.getInputStream();

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                Log.v("EndTime", new Date().toString());

                int data = inputStreamReader.read();

                // Reads one char at a time until read returns -1 at end of stream; a NUL char also
                // ends the loop.
                while (data > 0) {
                    result += (char) data;
                    data = inputStreamReader.read();
                }

                return result;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every exit path, releasing the connection after success or failure.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }
        }
    }
}

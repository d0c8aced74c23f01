package tr.com.nortano.calcvideosize;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class saved_quota extends AppCompatActivity {
    TextView txtSavedVideoSize;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_quota);

        txtSavedVideoSize = findViewById(R.id.txtSavedVideoSize);

        sharedPreferences = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);

        Double quotaValue = savedInstanceState == null ? getIntent().getDoubleExtra("quota", 0) : 0;

        // The running total is kept as a string under "savedVideoSize". The first onCreate adds the
        // "quota" extra, or 0 if it is absent; a recreated screen adds nothing. For example, a stored
        // "1.5" plus 2.25 saves "3.75".
        Double inMemory = Double.parseDouble(sharedPreferences.getString("savedVideoSize", "0"));

        quotaValue = quotaValue + inMemory;

        // Shows at most two fraction digits with no cap on the integer part: 3.756 shows "3.76"
        // and 123.4 shows "123.4".
        String savedVideoSize = new DecimalFormat("##.##").format(quotaValue);

        sharedPreferences.edit().putString("savedVideoSize", String.valueOf(quotaValue)).apply();

        txtSavedVideoSize.setText(savedVideoSize);
    }

    public void Clear(View v) {
        sharedPreferences.edit().putString("savedVideoSize", "0").apply();

        // apply() updates the in-memory preferences at once, so this reads back "0" and shows
        // "0.0".
        Double inMemory = Double.parseDouble(sharedPreferences.getString("savedVideoSize", ""));

        txtSavedVideoSize.setText(String.valueOf(inMemory));
    }
}

/*
 * Checks a link typed on the home screen against a YouTube address pattern. On a match it opens
 * MainActivity with the link as the EXTRA_TEXT extra; otherwise it shows a long error toast.
 */
package tr.com.nortano.calcvideosize;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeActivity extends AppCompatActivity {

    EditText videoLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        videoLink = findViewById(R.id.txtVideoLink);
    }

    public void GetVideoSizeFromLink(View v) {
        String link = videoLink.getText().toString();

        String VIDEO_LINK_PATTERN = "^(https?\\:\\/\\/)?((www\\.)?youtube\\.com|youtu\\.?be)\\/.+$";

        Pattern pattern = Pattern.compile(VIDEO_LINK_PATTERN);
        Matcher matcher = pattern.matcher(link);

        if (matcher.matches()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(intent);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Lütfen Uygun Değer Giriniz!", Toast.LENGTH_LONG);
            toast.show();
        }
    }
}

/*
 * Shows the policy text in the regular font and an accept button in bold. Tapping the button opens
 * StartingScreen and finishes this activity, so Back from the next screen cannot return to the
 * policy.
 */
package renrelio.hunarshanas.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import renrelio.hunarshanas.R;

public class Privacy_Policy extends AppCompatActivity {

    private static final String OPENSANS_REGULAR = "fonts/OpenSans-Regular.ttf";
    private static final String OPENSANS_BOLD = "fonts/OpenSans-Bold.ttf";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy__policy);

        Typeface  openSansRegualr=Typeface.createFromAsset(getAssets(),OPENSANS_REGULAR);
        Typeface  openSansBold=Typeface.createFromAsset(getAssets(),OPENSANS_BOLD);

        TextView text_policy=findViewById(R.id.text_policy);
        text_policy.setTypeface(openSansRegualr);

        Button btn_accept=findViewById(R.id.btn_accept);
        btn_accept.setTypeface(openSansBold);
        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no other exit from this screen that moves the user forward, so
                // StartingScreen is reached only after pressing accept.
                startActivity(new Intent(Privacy_Policy.this, StartingScreen.class));
                finish();
            }
        });
    }
}

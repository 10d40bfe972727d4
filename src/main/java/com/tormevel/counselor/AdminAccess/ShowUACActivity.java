/*
 * On each tap of the show button, posts the trimmed UAC to the details endpoint through
 * StatusPost. In the callback it swaps in a new pager adapter built from the response's "data"
 * object, so the pages reflect the latest lookup.
 */
package com.tormevel.counselor.AdminAccess;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.tormevel.counselor.R;
import com.tormevel.counselor.StatusPost;
import com.tormevel.counselor.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up a UAC and pages through its session details and payout.
 */
public class ShowUACActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_uac);

        EditText uacEt = findViewById(R.id.et_uac);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.btn_show).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            // trim drops spaces typed around the code; an empty field is still sent.
            params.put("uac", uacEt.getText().toString().trim());
            StatusPost.send(this, Utility.URL + "uac_details.php", params,
                    object -> viewPager.setAdapter(new CounsellorViewPagerAdapter(this, new UacInfo(object.optJSONObject("data")))));
        });
    }
}

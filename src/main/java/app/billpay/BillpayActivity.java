/*
 * A launcher with no UI of its own: it forwards straight to HomePage and ends.
 */
package app.billpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellanix.controller.HomePage;

/**
 * Home entry of the beneficiary screens: opens the home page (HomePage), passing on any extras
 * such as USERNAME, and closes itself.
 */
public final class BillpayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, HomePage.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // With CLEAR_TOP, if a HomePage already exists in the task, the activities above it are
        // finished instead of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing here keeps this activity off the back stack.
        finish();
    }
}

package app.listeners;

import android.view.View;

import com.vellanix.controller.LoginPage;

/**
 * Mode 0 calls navigateAfterLogin on the page. Any other mode starts the fingerprint prompt for
 * it.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final LoginPage page;

    public LoginClickListener(LoginPage loginPage, int mode) {
        this.mode = mode;
        this.page = loginPage;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                LoginPage loginPage = this.page;
                int zero = LoginPage.ZERO;
                loginPage.navigateAfterLogin();
                return;
            }
        }
        LoginPage.startFingerprintPrompt(this.page);
    }
}

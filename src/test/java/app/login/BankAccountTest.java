package app.login;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankAccountTest {
    private final AccountsHost a = new AccountsHost();

    @After
    public void stop() {
        a.stop();
    }

    @Test
    public void addBankAccount() throws Exception {
        a.signIn();
        System.out.println(a.host.screen());
    }
}

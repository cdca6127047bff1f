package app.listeners;

import android.content.Context;
import android.view.View;

import com.vellanix.controller.SimVerify;

import java.util.ArrayList;

/**
 * The mode comes from the constructor used. Mode 0 sends the OTP from the second SIM, and mode 1
 * sends it from the first.
 */
public final class SimVerifyClickListener implements View.OnClickListener {
    public final int mode;
    public final SimVerify simVerify;
    public final Context context;
    public final ArrayList firstList;
    public final ArrayList secondList;
    public final ArrayList thirdList;

    /**
     * The context comes after the first list here, which selects mode 0. Swapping it with that
     * list picks the other constructor and the other SIM.
     */
    public SimVerifyClickListener(SimVerify simVerify, ArrayList arrayList, SimVerify context, ArrayList arrayList2, ArrayList arrayList3) {
        this.mode = 0;
        this.simVerify = simVerify;
        this.firstList = arrayList;
        this.context = context;
        this.secondList = arrayList2;
        this.thirdList = arrayList3;
    }

    public SimVerifyClickListener(SimVerify simVerify, SimVerify context, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3) {
        this.mode = 1;
        this.simVerify = simVerify;
        this.context = context;
        this.firstList = arrayList;
        this.secondList = arrayList2;
        this.thirdList = arrayList3;
    }

    @Override
    public final void onClick(View view) {
        // The static helpers take the context first and simVerify second, which is not the field
        // order.
        switch (this.mode) {
            case 0: {
                SimVerify simVerify = this.simVerify;
                ArrayList firstList = this.firstList;
                Context context = this.context;
                ArrayList secondList = this.secondList;
                ArrayList thirdList = this.thirdList;
                SimVerify.sendOtpFromSecondSim(context, simVerify, firstList, secondList, thirdList);
                return;
            }
        }
        SimVerify simVerify = this.simVerify;
        Context context = this.context;
        ArrayList firstList = this.firstList;
        ArrayList secondList = this.secondList;
        ArrayList thirdList = this.thirdList;
        SimVerify.sendOtpFromFirstSim(context, simVerify, firstList, secondList, thirdList);
    }
}

/*
 * Forwards a tap on one list row to MandateActions: action type 0 calls performAction and any
 * other value calls performSecondaryAction, each with the handler and position fixed at
 * construction.
 */
package app.billpay;

import android.view.View;

public final class MandateClickListener implements View.OnClickListener {
    public final int actionType ;
    public final MandateActions handler;
    public final int position ;

    public MandateClickListener(MandateActions handler, int position, int actionType){
        this.actionType = actionType ;
        this.handler = handler ;
        this.position = position ;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType){
            case 0: MandateActions.performAction(handler, position);
            break;
            default:MandateActions.performSecondaryAction(handler, position);
            break;
        }
    }
}

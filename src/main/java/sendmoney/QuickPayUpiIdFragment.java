package sendmoney;

import app.sendmoney.SendMoneyFragment3;

/**
 * Quick pay to a recent UPI ID, opened from the overview's recent-payee list: the same screen and
 * arguments (NickName, vpaaccaad, payeeAddressType, PayeeName, PaymentFlow) as SendMoneyFragment3.
 */
public final class QuickPayUpiIdFragment extends SendMoneyFragment3 {
}

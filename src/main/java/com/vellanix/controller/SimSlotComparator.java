/*
 * Sorts SubscriptionInfo objects by SIM slot index in ascending order, so slot 0 comes before slot
 * 1.
 */
package com.vellanix.controller;

import android.telephony.SubscriptionInfo;

import java.util.Comparator;

final class SimSlotComparator implements Comparator {
    @Override
    public final int compare(final Object o, final Object o1) {
        // Both arguments must be SubscriptionInfo, or the cast fails.
        return Integer.valueOf(((SubscriptionInfo) o).getSimSlotIndex()).compareTo(Integer.valueOf(((SubscriptionInfo) o1).getSimSlotIndex()));
    }
}

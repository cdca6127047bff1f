/*
 * Orders SubscriptionInfo entries by ascending SIM slot index; getSimSubscriptionId sorts its
 * active list with it so position 0 holds the lowest slot.
 */
package com.vellanix.controller;

import android.telephony.SubscriptionInfo;

import java.util.Comparator;

/**
 * Compares {@link SubscriptionInfo#getSimSlotIndex()} for sorted subscription list.
 */
final class SimSlotIndexComparator implements Comparator<SubscriptionInfo> {
    @Override
    public final int compare(SubscriptionInfo subscriptionInfo, SubscriptionInfo test1) {
        return Integer.valueOf(subscriptionInfo.getSimSlotIndex()).compareTo(test1.getSimSlotIndex());
    }
}

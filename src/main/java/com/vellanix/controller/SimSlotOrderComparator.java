/*
 * Sorts subscriptions by ascending SIM slot index, the same order SimSlotIndexComparator gives;
 * getSimSubscriptionId applies it to its first list of active subscriptions.
 */
package com.vellanix.controller;

import android.telephony.SubscriptionInfo;

import java.util.Comparator;

/**
 * Orders subscriptions by {@link SubscriptionInfo#getSimSlotIndex()}.
 */
final class SimSlotOrderComparator implements Comparator<SubscriptionInfo> {
    @Override
    public final int compare(SubscriptionInfo subscriptionInfo, SubscriptionInfo test1) {
        return Integer.valueOf(subscriptionInfo.getSimSlotIndex()).compareTo(test1.getSimSlotIndex());
    }
}

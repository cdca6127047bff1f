/*
 * Orders SubscriptionInfo entries by SIM slot index, lowest first, so slot 0 sorts before slot 1.
 */
package com.vellanix.controller;

import android.telephony.SubscriptionInfo;

import java.util.Comparator;

final class SubscriptionSlotComparator implements Comparator {
   /**
    * The raw Comparator casts both arguments, so any other type throws ClassCastException.
    */
   public final int compare(Object first, Object second) {
      SubscriptionInfo firstInfo = (SubscriptionInfo)first;
      SubscriptionInfo secondInfo = (SubscriptionInfo)second;
      return Integer.valueOf(firstInfo.getSimSlotIndex()).compareTo(Integer.valueOf(secondInfo.getSimSlotIndex()));
   }
}

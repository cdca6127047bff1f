/*
 * Holds five strings for a virtual payment address entry (verified name, account number, the
 * address, its status and a default flag), set once through the constructor. Equality and hashing
 * use all five fields in declaration order, and the no-argument constructor fills them with empty
 * strings. Of the five fields, only virAddr has a getter; the rest are reached through toString,
 * equals and hashCode.
 */
package model2;

import app.collections.Preconditions;

public final class VpaModel {

    /**
     * Each argument goes through Preconditions.checkNotNull, labelled with its field name, before
     * any assignment happens.
     */
    public VpaModel(String str1, String str2, String str3, String str4, String str5) {
        Preconditions.checkNotNull(str1, "verifiedName");
        Preconditions.checkNotNull(str2, "accountNo");
        Preconditions.checkNotNull(str3, "virAddr");
        Preconditions.checkNotNull(str4, "virAddrStatus");
        Preconditions.checkNotNull(str5, "defaultFlag");
        verifiedName = str1;
        accountNo = str2;
        virAddr = str3;
        virAddrStatus = str4;
        defaultFlag = str5;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("VpaModel(verifiedName=")).append(verifiedName).append(", accountNo=").append(accountNo).append(", virAddr=").append(virAddr).append(", virAddrStatus=").append(virAddrStatus).append(", defaultFlag=").append(defaultFlag).append(')').toString();
    }

    @Override
    public final int hashCode() {
        // Combines the five field hashes with multiplier 31 in declaration order, the same order
        // equals uses; overflow wraps silently as int arithmetic.
        return ((((verifiedName.hashCode() * 31 + accountNo.hashCode()) * 31 + virAddr.hashCode()) * 31 + virAddrStatus.hashCode()) * 31 + defaultFlag.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpaModel)) {
            return false;
        }
        VpaModel obj1 = (VpaModel) obj;
        if (!Preconditions.areEqual(verifiedName, obj1.verifiedName)) {
            return false;
        }
        if (!Preconditions.areEqual(accountNo, obj1.accountNo)) {
            return false;
        }
        if (!Preconditions.areEqual(virAddr, obj1.virAddr)) {
            return false;
        }
        if (!Preconditions.areEqual(virAddrStatus, obj1.virAddrStatus)) {
            return false;
        }
        if (!Preconditions.areEqual(defaultFlag, obj1.defaultFlag)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a placeholder entry through the five-string constructor with every field empty.
     */
    public VpaModel() {
        this("", "", "", "", "");
    }

    public final String getVirAddr() {
        return virAddr;
    }

    private String verifiedName;
    private String accountNo;
    private String virAddr;
    private String virAddrStatus;
    private String defaultFlag;
}

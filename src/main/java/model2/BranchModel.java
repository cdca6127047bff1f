/*
 * Holds four strings for a bank branch (address, branch name, IFSC code, region), set once in the
 * constructor and read through getters, with no setters. Equality and hashing use all four fields,
 * and toString prints them in the same order. The no-argument and int constructors both chain down
 * to the four-string constructor with empty strings.
 */
package model2;

import app.collections.Preconditions;

public final class BranchModel {

    /**
     * Each argument goes to Preconditions.checkNotNull, labelled with the field it fills, before
     * any field is assigned.
     */
    public BranchModel(String str1, String str2, String str3, String str4) {
        Preconditions.checkNotNull(str1, "address");
        Preconditions.checkNotNull(str2, "branchName");
        Preconditions.checkNotNull(str3, "ifscCode");
        Preconditions.checkNotNull(str4, "region");
        address = str1;
        branchName = str2;
        ifscCode = str3;
        region = str4;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("BranchModel(address=")).append(address).append(", branchName=").append(branchName).append(", ifscCode=").append(ifscCode).append(", region=").append(region).append(')').toString();
    }

    @Override
    public final int hashCode() {
        // Combines the field hashes with multiplier 31 in the order address, branchName, ifscCode,
        // region, which is the order equals compares them; int overflow simply wraps.
        return (((address.hashCode() * 31 + branchName.hashCode()) * 31 + ifscCode.hashCode()) * 31 + region.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BranchModel)) {
            return false;
        }
        BranchModel obj1 = (BranchModel) obj;
        if (!Preconditions.areEqual(address, obj1.address)) {
            return false;
        }
        if (!Preconditions.areEqual(branchName, obj1.branchName)) {
            return false;
        }
        if (!Preconditions.areEqual(ifscCode, obj1.ifscCode)) {
            return false;
        }
        if (!Preconditions.areEqual(region, obj1.region)) {
            return false;
        }
        return true;
    }

    /**
     * Chains through BranchModel(int), so all four fields end up as empty strings.
     */
    public BranchModel() {
        this(0);
    }

    // Creates a model with all fields empty; the argument is ignored.
    public BranchModel(int unused) {
        this("", "", "", "");
    }

    public final String getAddress() {
        return address;
    }

    public final String getBranchName() {
        return branchName;
    }

    public final String getIfscCode() {
        return ifscCode;
    }

    public final String getRegion() {
        return region;
    }

    private String address;
    private String branchName;
    private String ifscCode;
    private String region;
}

/*
 * Carries a response made of five strings (code, description, timestamp, message id, operation
 * name) plus a list of BranchModel and a list of VpaModel. Unlike the other models, most of its
 * strings can be changed through setters, so the values seen by equals, hashCode and toString can
 * change after construction. A ResponseModel modified after being placed in a hash-based
 * collection will no longer match its old hash. The two-list constructor starts every string
 * empty, for callers that fill them in afterwards through the setters.
 */
package model2;

import app.collections.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class ResponseModel {

    /**
     * The five strings are passed to Preconditions.checkNotNull, but the two lists are not checked
     * and are stored as the same references, not copied.
     */
    public ResponseModel(String str1, String str2, String str3, String str4,String operationName,ArrayList<BranchModel> branch,ArrayList<VpaModel> vpa) {
        Preconditions.checkNotNull(str1, "resCode");
        Preconditions.checkNotNull(str2, "resDesc");
        Preconditions.checkNotNull(str3, "timeStamp");
        Preconditions.checkNotNull(str4, "msgId");
        Preconditions.checkNotNull(operationName, "operationName");
        resCode = str1;
        resDesc = str2;
        timeStamp = str3;
        msgId = str4;
        this.operationName = operationName;
        branchModelList = branch;
        vpaList = vpa;
    }

    @Override
    public final String toString() {
        return (new StringBuilder()).append("ResponseModel(resCode=").append(resCode).append(", resDesc=").append(resDesc).append(", timeStamp=").append(timeStamp).append(", msgId=").append(msgId).append(", operationName=").append(operationName).append(", branchModelList=").append(branchModelList).append(", vpaList=").append(vpaList).append(')').toString();
    }

    @Override
    public final int hashCode() {
        // Extends the 31-multiplier hash to seven fields, including both lists, whose own hashCode
        // depends on the hashCode of every element.
        return ((((((resCode.hashCode() * 31 + resDesc.hashCode()) * 31 + timeStamp.hashCode()) * 31 + msgId.hashCode())
        * 31 + operationName.hashCode()) * 31 + branchModelList.hashCode()) * 31 + vpaList.hashCode());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResponseModel)) {
            return false;
        }
        ResponseModel obj1 = (ResponseModel) obj;
        if (!Preconditions.areEqual(resCode, obj1.resCode)) {
            return false;
        }
        if (!Preconditions.areEqual(resDesc, obj1.resDesc)) {
            return false;
        }
        if (!Preconditions.areEqual(timeStamp, obj1.timeStamp)) {
            return false;
        }
        if (!Preconditions.areEqual(msgId, obj1.msgId)) {
            return false;
        }
        if (!Preconditions.areEqual(operationName, obj1.operationName)) {
            return false;
        }
        if (!Preconditions.areEqual(branchModelList, obj1.branchModelList)) {
            return false;
        }
        if (!Preconditions.areEqual(vpaList, obj1.vpaList)) {
            return false;
        }
        return true;
    }

    /**
     * Every string starts empty; only resCode, resDesc, timeStamp, msgId and operationName setters
     * can fill them later.
     */
    public ResponseModel(ArrayList<BranchModel> branch,ArrayList<VpaModel> vpa) {
        this("", "", "", "","",branch,vpa);
    }

    /**
     * Unlike the other setters, this one does not pass its argument through
     * Preconditions.checkNotNull.
     */
    public final void setOperationName(String operationName) {
        this.operationName = operationName;
    }


    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this model and in
     * its equals and hashCode.
     */
    public final List<BranchModel> getBranchModelList() {
        return branchModelList;
    }

    public final List<VpaModel> getVpaList() {
        return vpaList;
    }

    public final String getResCode() {
        return resCode;
    }

    public final String getResDesc() {
        return resDesc;
    }

    public final void setResCode(String str) {
        // "<set-?>" is only the label handed to the check and does not name a field.
        Preconditions.checkNotNull(str, "<set-?>");
        resCode = str;
    }

    public final void setResDesc(String str) {
        Preconditions.checkNotNull(str, "<set-?>");
        resDesc = str;
    }

    public final void setTimeStamp(String str) {
        Preconditions.checkNotNull(str, "<set-?>");
        timeStamp = str;
    }

    public final void setMsgId(String str) {
        Preconditions.checkNotNull(str, "<set-?>");
        msgId = str;
    }

    private String resCode;
    private String resDesc;
    private String timeStamp;
    private String msgId;
    private String operationName;

    private List<BranchModel> branchModelList;
    private List<VpaModel> vpaList;

}

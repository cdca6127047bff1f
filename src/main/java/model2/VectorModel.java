/*
 * Wraps one ArrayList of ReportData, checked with Preconditions.checkNotNull and held in a final
 * field. Equality, hashing and toString all delegate to that list, so two VectorModels are equal
 * when their lists are.
 */
package model2;

import app.model.ReportData;
import app.collections.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;

public final class VectorModel implements Serializable {

    public VectorModel(ArrayList<ReportData> arraylist) {
        Preconditions.checkNotNull(arraylist, "vectorModelList");
        // The list is kept by reference, so later changes to it alter this model's hash and
        // equality even though the field is final.
        vectorModelList = arraylist;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("VectorModel(vectorModelList=")).append(vectorModelList).append(')').toString();
    }

    @Override
    public final int hashCode() {
        return vectorModelList.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VectorModel)) {
            return false;
        }
        VectorModel obj1 = (VectorModel) obj;
        if (!Preconditions.areEqual(vectorModelList, obj1.vectorModelList)) {
            return false;
        }
        return true;
    }

    private final ArrayList<ReportData> vectorModelList;
}

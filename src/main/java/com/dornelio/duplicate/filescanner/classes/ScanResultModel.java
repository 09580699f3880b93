/*
 * Wraps the full list of DuplicateFilesData sections so a complete scan result can be passed as a
 * single Parcelable. Writing and reading go through the sections' own parcel code.
 */
package com.dornelio.duplicate.filescanner.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScanResultModel implements Parcelable {

    /**
     * Stays null until setFileListDatas is called, and the getter then returns null.
     */
    ArrayList<DuplicateFilesData> duplicateFiles = null;

    public ScanResultModel()
    {
    }

    public ScanResultModel(Parcel in) {
        duplicateFiles = in.createTypedArrayList(DuplicateFilesData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList turns it back into
        // null on read.
        dest.writeTypedList(duplicateFiles);
    }

    public static final Creator<ScanResultModel> CREATOR = new ScanResultCreator();

    /**
     * Returns the held list itself rather than a copy.
     */
    public ArrayList<DuplicateFilesData> getScanListDatas() {
        return duplicateFiles;
    }

    public void setFileListDatas(ArrayList<DuplicateFilesData> fileListDatas) {
        this.duplicateFiles = fileListDatas;
    }

    static class ScanResultCreator implements Creator<ScanResultModel>
    {
        @Override
        public ScanResultModel createFromParcel(Parcel source) {
            return new ScanResultModel(source);
        }

        @Override
        public ScanResultModel[] newArray(int size) {
            return new ScanResultModel[size];
        }
    }

}

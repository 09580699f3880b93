/*
 * One section of the results list: a type, name, path, count and total length, plus the child
 * FileListInfo rows. getChildItems hands those rows to the sectioned RecyclerView. Instances can
 * be parceled, and sorting orders sections by type alone.
 */
package com.dornelio.duplicate.filescanner.classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.intrusoft.sectionedrecyclerview.Section;

import java.util.ArrayList;
import java.util.List;

public class DuplicateFilesData implements Parcelable, Section<FileListInfo>, Comparable<DuplicateFilesData> {

    private long Count = 0;
    private long Length = 0;
    private String Name = "";
    private String Path = "";
    private Integer Type = 0;

    /**
     * Not written to the parcel, so a restored instance always comes back with false.
     */
    private boolean is_header_section=false;

    ArrayList<FileListInfo> fileListInfos = new ArrayList<>();

    public DuplicateFilesData()
    {
    }

    /**
     * The read order must match writeToParcel exactly: children, Name, Path, Type, Length, Count.
     * Any change to one method needs the same change in the other.
     */
    public DuplicateFilesData(Parcel in) {
        fileListInfos = in.createTypedArrayList(FileListInfo.CREATOR);
        Name = in.readString();
        Path = in.readString();
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Length = in.readLong();
        Count = in.readLong();
        is_header_section = false;
    }

    @Override
    public int compareTo(@NonNull DuplicateFilesData o) {
        // Orders sections by ascending type. For example, type 1 compared with type 3 skips both
        // branches and returns -1, so type 1 comes first.
        if(getType() == o.getType())
        {
            return 0;
        }
        else if(getType() > o.getType())
        {
            return 1;
        }

        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(fileListInfos);
        dest.writeString(Name);
        dest.writeString(Path);
        // writeValue is used instead of writeInt so that a null Type can also be written and read
        // back.
        dest.writeValue(Type);
        dest.writeLong(Length);
        dest.writeLong(Count);
    }

    public static final Parcelable.Creator<DuplicateFilesData> CREATOR = new FileListCreator();

    public long getCount() {
        return Count;
    }

    public void setCount(long count) {
        Count = count;
    }

    /**
     * Returns the held list itself, so changes made by the caller change this section.
     */
    public ArrayList<FileListInfo> getFileListInfos() {
        return fileListInfos;
    }

    public void setFileListInfos(ArrayList<FileListInfo> fileListInfos) {
        this.fileListInfos = fileListInfos;
    }

    public long getLength() {

        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public boolean getIsHeaderSection()
    {
        return is_header_section;
    }

    public void setIsHeaderSection(boolean _is_header_section)
    {
        is_header_section = _is_header_section;
    }

    /**
     * Returns the same list object that getFileListInfos returns.
     */
    @Override
    public List<FileListInfo> getChildItems() {
        return fileListInfos;
    }

    static class FileListCreator implements Creator<DuplicateFilesData>
    {
        @Override
        public DuplicateFilesData createFromParcel(Parcel source) {
            return new DuplicateFilesData(source);
        }

        @Override
        public DuplicateFilesData[] newArray(int size) {
            return new DuplicateFilesData[size];
        }
    }
}

/*
 * Describes one scanned file: its hash, name, path, type, extension, size, modification time,
 * access and hidden flags, and whether the user has it selected. compareTo, equals and hashCode
 * all switch on the static LittlePrincessHelper.SCAN_STATE. When it is set they use the MD5 value;
 * otherwise they use the length. That flag must not change while these objects sit in sorted or
 * hashed collections. Parceling writes and reads the fields in one fixed order.
 */
package com.dornelio.duplicate.filescanner.classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.dornelio.duplicate.filescanner.LittlePrincessHelper;

public class FileListInfo implements Parcelable, Comparable<FileListInfo> {
    private String MD5;
    private String Name;
    private String Path;
    private Integer Type;
    private String Extension;
    private long Length;
    private boolean isChecked;
    private long lastModified;
    private boolean canRead;
    private boolean canWrite;
    private boolean isHidden;

    /**
     * New files start selected.
     */
    public FileListInfo()
    {
        isChecked = true;
    }

    /**
     * Must read in the same order writeToParcel writes. Booleans travel as bytes, where any
     * non-zero byte means true.
     */
    protected FileListInfo(Parcel in) {
        MD5 = in.readString();
        Name = in.readString();
        Path = in.readString();
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Extension = in.readString();
        Length = in.readLong();
        isChecked = in.readByte() != 0;
        lastModified = in.readLong();
        canRead = in.readByte() != 0;
        canWrite = in.readByte() != 0;
        isHidden = in.readByte() != 0;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public long getLength() {
        return Length;
    }

    public String getName() {
        return Name;
    }

    public String getPath() {
        return Path;
    }

    public Integer getType() {
        return Type;
    }

    public String getMD5() {
        return MD5;
    }

    public String getExtension() {
        return Extension;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setLength(long length) {
        Length = length;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPath(String path) {
        Path = path;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public boolean isCanWrite() {
        return canWrite;
    }

    public void setCanWrite(boolean canWrite) {
        this.canWrite = canWrite;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    /**
     * Both modes sort in descending order. With MD5, "b…" sorts before "a…" because a smaller hash
     * returns 1. With length, a 100-byte file sorts before a 50-byte one. In MD5 mode, files with
     * a null hash sort last.
     */
    @Override
    public int compareTo(@NonNull FileListInfo o) {
        if(LittlePrincessHelper.SCAN_STATE)
        {
            if((getMD5() !=null) && (o.getMD5() !=null))
            {
                if (getMD5().compareTo(o.getMD5()) == 0) {
                    return 0;
                }
                else if (getMD5().compareTo(o.getMD5()) < 0)
                {
                    return 1;
                }
                else
                {
                    return -1;
                }
            }

            // A file whose MD5 could not be read (null) sorts after every other.
            return getMD5() != null ? -1 : (o.getMD5() != null ? 1 : 0);

        }

        if(getLength() == o.getLength())
        {
            return 0;
        }
        else if(getLength() < o.getLength())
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
        dest.writeString(MD5);
        dest.writeString(Name);
        dest.writeString(Path);
        // writeValue keeps a null Type readable back as null.
        dest.writeValue(Type);
        dest.writeString(Extension);
        dest.writeLong(Length);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeLong(lastModified);
        dest.writeByte((byte) (canRead ? 1 : 0));
        dest.writeByte((byte) (canWrite ? 1 : 0));
        dest.writeByte((byte) (isHidden ? 1 : 0));
    }

    public static final Parcelable.Creator<FileListInfo> CREATOR = new FileInfoCreator();

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof FileListInfo))
        {
            return false;
        }
        FileListInfo infoObj = (FileListInfo)obj;

        // In size mode, any two files of the same length are equal, whatever their names or paths.
        // In MD5 mode, a file is equal to another only when its own hash is non-null and matches.
        // Anything that is not a FileListInfo, including null, is never equal.
        if((!LittlePrincessHelper.SCAN_STATE) && (infoObj.getLength()==Length))
        {
            return true;
        }
        else if((LittlePrincessHelper.SCAN_STATE) && (MD5 != null) && (MD5.equals(infoObj.getMD5())))
        {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Follows the same mode switch as equals, so equal objects always give equal hashes.
        if(LittlePrincessHelper.SCAN_STATE) {
            // A file whose MD5 could not be read (null) equals no other file.
            return getMD5() == null ? 0 : getMD5().hashCode();
        }

        // The long is cast to int, which drops the high 32 bits. Lengths that differ by a multiple
        // of 2^32 share a hash, but equal lengths still hash alike.
        return (int)getLength();
    }

    static class FileInfoCreator implements Parcelable.Creator<FileListInfo>
    {
        @Override
        public FileListInfo createFromParcel(Parcel source) {
            return new FileListInfo(source);
        }

        @Override
        public FileListInfo[] newArray(int size) {
            return new FileListInfo[size];
        }
    }
}

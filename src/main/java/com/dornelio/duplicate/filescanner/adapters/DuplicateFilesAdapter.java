/*
 * Flattens a list of DuplicateFilesData entries into RecyclerView rows: a header entry gives one
 * section row, and any other entry gives one row per file. locate, getItemCount and
 * getItemViewType walk dataList from its start on every call, so nothing is cached. setDataList
 * only swaps the list and leaves redrawing to the caller. File rows flip the checked flag on the
 * FileListInfo itself, then recount every ticked file through getDeleteListInfo and pass the count
 * and bytes to the FileListListener.
 */
package com.dornelio.duplicate.filescanner.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornelio.duplicate.filescanner.R;
import com.dornelio.duplicate.filescanner.classes.DuplicateFilesData;
import com.dornelio.duplicate.filescanner.classes.FileListInfo;

import java.util.ArrayList;

/**
 * Shows the duplicate groups: a section row for each header entry, and a file row for each file
 * of a group. Ticking a file row reports the selection to the FileListListener.
 */
public class DuplicateFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the number of ticked files and the sum of their lengths in bytes after each change.
     */
    public interface FileListListener {
        void setDeleteListInfo(int count, long size);
    }

    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    private final Context context;
    private ArrayList<DuplicateFilesData> dataList;
    private FileListListener fileListListener;

    public DuplicateFilesAdapter(Context context, ArrayList<DuplicateFilesData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setFileListListener(FileListListener listener) {
        fileListListener = listener;
    }

    public void setDataList(ArrayList<DuplicateFilesData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Counts the ticked files of all groups and their bytes, and hands both to the listener.
     */
    public void getDeleteListInfo() {
        // The files of every entry are summed; for example, ticked files of 1500 and 800 bytes
        // give count 2 and size 2300. With no listener set, the totals are dropped.
        int count = 0;
        long size = 0;
        for (DuplicateFilesData group : dataList) {
            for (FileListInfo file : group.getFileListInfos()) {
                if (file.isChecked()) {
                    count++;
                    size += file.getLength();
                }
            }
        }
        if (fileListListener != null) {
            fileListListener.setDeleteListInfo(count, size);
        }
    }

    /**
     * Category codes 1 to 4 pick the image, audio, video and document icons; any other code gets
     * the generic icon.
     */
    static int getTypeIcon(Integer type) {
        switch (type) {
            case 1:
                return R.drawable.ic_type_image;
            case 2:
                return R.drawable.ic_type_audio;
            case 3:
                return R.drawable.ic_type_video;
            case 4:
                return R.drawable.ic_type_doc;
            default:
                return R.drawable.ic_type_other;
        }
    }

    /**
     * A header entry takes one row, a group one row per file.
     */
    private static int rowsOf(DuplicateFilesData entry) {
        return entry.getIsHeaderSection() ? 1 : entry.getFileListInfos().size();
    }

    /**
     * The entry index of the row at position, and the file's index in that entry (-1 for a
     * header).
     */
    private int[] locate(int position) {
        // Subtracts each entry's row count until position falls inside one entry. With entries
        // header, group of 3, header, group of 2, position 5 becomes 4, then 1, then 0 at the last
        // entry, which gives {3, 0}. position must be below getItemCount, or the walk runs past
        // the end of dataList.
        int entry = 0;
        while (position >= rowsOf(dataList.get(entry))) {
            position -= rowsOf(dataList.get(entry));
            entry++;
        }
        return new int[]{entry, dataList.get(entry).getIsHeaderSection() ? -1 : position};
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DuplicateFilesData entry : dataList) {
            count += rowsOf(entry);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A header comes back with -1 as its file index, which picks the section layout.
        return locate(position)[1] < 0 ? VIEW_TYPE_SECTION : VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_SECTION) {
            return new MasterSectionViewHolder(inflater.inflate(R.layout.row_duplicate_section, parent, false));
        }
        return new MasterChildViewHolder(inflater.inflate(R.layout.row_duplicate_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        DuplicateFilesData entry = dataList.get(at[0]);
        // The holder's class decides the branch; it agrees with at[1] because onCreateViewHolder
        // got its type from the same locate.
        if (holder instanceof MasterSectionViewHolder) {
            ((MasterSectionViewHolder) holder).bind(entry);
            return;
        }
        final MasterChildViewHolder child = (MasterChildViewHolder) holder;
        final FileListInfo file = entry.getFileListInfos().get(at[1]);
        child.bind(file);
        // The divider closes a group, under its last file.
        child.dividerBottom.setVisibility(at[1] == entry.getFileListInfos().size() - 1 ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind because holders are recycled, and each listener
        // must capture the file shown now.
        child.rel_child_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                file.setChecked(!file.isChecked());
                child.chk_selected.setChecked(file.isChecked());
                getDeleteListInfo();
            }
        });
        child.chk_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the checkbox has already toggled it, so its new state is copied into
                // the file instead of being flipped a second time.
                file.setChecked(child.chk_selected.isChecked());
                getDeleteListInfo();
            }
        });
    }
}

/*
 * Holds the views of one file row in the duplicate list and fills them from a FileListInfo. The
 * constructor looks each view up once, so bind can be called again whenever the row is recycled
 * for another file.
 */
package com.dornelio.duplicate.filescanner.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelio.duplicate.filescanner.R;
import com.dornelio.duplicate.filescanner.classes.FileListInfo;
import com.dornelio.duplicate.filescanner.utils.AppUtils;

import java.io.File;

public class MasterChildViewHolder extends RecyclerView.ViewHolder
{
    public RelativeLayout rel_child_header;
    public RelativeLayout rel_child_main;
    public ImageView img_icon;
    public TextView txt_title;
    public TextView txt_details;
    public TextView txt_size;
    public CheckBox chk_selected;
    public View dividerBottom;

    /**
     * The item layout must contain every id looked up here, or the matching field is left null and
     * bind fails when it uses it.
     */
    public MasterChildViewHolder(@NonNull View itemView)
    {
        super(itemView);
        rel_child_header = itemView.findViewById(R.id.rel_child_item);
        rel_child_main = itemView.findViewById(R.id.child_item_rel_main);
        img_icon = itemView.findViewById(R.id.child_item_img_icon);
        txt_title = itemView.findViewById(R.id.child_item_txt_title);
        txt_details = itemView.findViewById(R.id.child_item_txt_details);
        txt_size = itemView.findViewById(R.id.child_item_txt_size);
        chk_selected = itemView.findViewById(R.id.child_item_check_selected);
        dividerBottom = itemView.findViewById(R.id.divider_bottom);
    }

    /**
     * The title joins name and extension with a dot. The details text puts the parent folder on
     * the first line and the formatted modification date on the second. For example, path
     * /sdcard/a/b.jpg shows /sdcard/a. The checkbox mirrors the file's selection flag, which new
     * FileListInfo objects start with set.
     */
    public void bind(@NonNull FileListInfo file) {
        img_icon.setImageResource(DuplicateFilesAdapter.getTypeIcon(file.getType()));
        txt_title.setText(file.getName() + "." + file.getExtension());
        txt_details.setText(new File(file.getPath()).getParent() + "\n" + AppUtils.getDate(file.getLastModified()));
        txt_size.setText(AppUtils.bytes2String(file.getLength()).trim());
        chk_selected.setChecked(file.isChecked());
    }
}

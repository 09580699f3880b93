/*
 * Holds the views of one section header row and fills them from a DuplicateFilesData. The header
 * shows the type icon, the type's display name with the item count, and the section's total size.
 * Views are looked up once so bind can run on each reuse.
 */
package com.dornelio.duplicate.filescanner.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornelio.duplicate.filescanner.R;
import com.dornelio.duplicate.filescanner.classes.DuplicateFilesData;
import com.dornelio.duplicate.filescanner.utils.AppUtils;

public class MasterSectionViewHolder extends RecyclerView.ViewHolder
{
    public LinearLayout lin_section_main;
    public ImageView img_section_icon;
    public TextView txt_section_title;
    public TextView txt_section_filesize;

    public MasterSectionViewHolder(@NonNull View itemView)
    {
        super(itemView);
        lin_section_main = itemView.findViewById(R.id.section_row_lin_main);
        img_section_icon = itemView.findViewById(R.id.section_row_img_icon);
        txt_section_title = itemView.findViewById(R.id.section_row_txt_title);
        txt_section_filesize = itemView.findViewById(R.id.section_row_txt_filesize);
    }

    /**
     * Looks up the display name in the file_types string array at index type minus one, so types
     * are 1-based. For example, type 2 with count 3 shows the array's second entry followed by "
     * (3)". The type must be between 1 and the array length.
     */
    public void bind(@NonNull DuplicateFilesData section) {
        String[] type_names = itemView.getResources().getStringArray(R.array.file_types);
        img_section_icon.setImageResource(DuplicateFilesAdapter.getTypeIcon(section.getType()));
        txt_section_title.setText(type_names[section.getType() - 1] + " (" + section.getCount() + ")");
        txt_section_filesize.setText(AppUtils.bytes2String(section.getLength()).trim());
    }
}

/*
 * Shows loaded media items as square grid cells with a thumbnail, an optional duration label and a
 * check box, and reports taps to a listener supplied by the host screen. The host passes in the
 * cell size and the listener, then hands over the list with setData and must refresh the adapter
 * itself. The list is shared with the host, which flips each item's checked state inside the
 * listener. The adapter remembers the last tapped position in oldPosition so the host can clear
 * the previous pick and keep only one item selected.
 */
package com.dorvafen.mfsdk.view.media;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvafen.mfsdk.entry.MediaFileInfo;

import java.io.IOException;
import java.util.List;

public class MediaPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int mItemSize;
    private OnItemCheckListener itemCheckListener;
    private Context context;
    /**
     * Position of the last tapped media item, or -1 when nothing has been tapped since the capture
     * cell was last used.
     */
    private int oldPosition = -1;
    private List<MediaFileInfo> data;
    public MediaPickAdapter(Context context,int mItemSize,OnItemCheckListener itemCheckListener){
        this.context = context;
        this.mItemSize = mItemSize;
        this.itemCheckListener = itemCheckListener;
    }

    public interface OnItemCheckListener{
        void onItemChecked(int newPosition,int oldPosition, Uri uri);
    }

    /**
     * Forces every cell to be mItemSize square. Rows are inflated with a null parent, so the root
     * may have no layout params and a fresh pair must be created in that case.
     */
    private void resetLayoutParams(View v){
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(mItemSize, mItemSize);
        } else {
            lp.width = mItemSize;
            lp.height = mItemSize;
        }
        v.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so the grid can be attached before loading ends.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is only reached for positions below getItemCount, so data is non-null here.
        return data.get(position).getViewType();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // view type 0 is the capture item
        if (holder.getItemViewType() == 0){
            CaptureViewHolder captureHolder = (CaptureViewHolder) holder;
            captureHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets position 0 and a null uri, and the remembered selection is
                    // then forgotten.
                    itemCheckListener.onItemChecked(0,oldPosition,null);
                    oldPosition = -1;
                }
            });
            resetLayoutParams(holder.itemView);
            return;
        }
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        // Only items with a duration string show the label. INVISIBLE rather than GONE keeps the
        // cell layout the same for both kinds.
        if (data.get(position).getDuration()!=null){
            mediaHolder.durationText.setText(data.get(position).getDuration());
            mediaHolder.durationText.setVisibility(View.VISIBLE);
        }else {
            mediaHolder.durationText.setVisibility(View.INVISIBLE);
        }

        try {
            // On API 30 and up, the thumbnail is loaded through the item's content uri at 400x400.
            // Older releases use the MediaStore thumbnail lookup by row id. If loadThumbnail
            // throws, the error is logged and the image view is cleared, so a recycled cell does
            // not keep the previous item's thumbnail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                mediaHolder.thumbnail.setImageBitmap(
                        context.getContentResolver().loadThumbnail(
                                data.get(position).getUri(), new Size(400, 400), null)
                );
            }else {
                if (data.get(position).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE){
                    mediaHolder.thumbnail.setImageBitmap(
                            MediaStore.Images.Thumbnails.getThumbnail(
                                    context.getContentResolver(), data.get(position).getId(),MediaStore.Images.Thumbnails.MICRO_KIND,null)
                    );
                }else {
                    mediaHolder.thumbnail.setImageBitmap(
                            MediaStore.Video.Thumbnails.getThumbnail(
                                    context.getContentResolver(), data.get(position).getId(),MediaStore.Video.Thumbnails.MICRO_KIND,null)
                    );
                }
            }
        }catch (IOException e){
            e.printStackTrace();
            mediaHolder.thumbnail.setImageDrawable(null);
        }

        mediaHolder.checkBox.setChecked(data.get(position).isChecked());
        mediaHolder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box is flipped from the model's state before the listener runs. The
                // listener then flips the model to match.
                if (data.get(position).isChecked()){
                    mediaHolder.checkBox.setChecked(false);
                }else {
                    mediaHolder.checkBox.setChecked(true);
                }

                // The previous position is passed before it is overwritten. For example, tapping 3
                // and then 5 sends (5, 3, uri), so the host can uncheck 3. Tapping 5 again sends
                // (5, 5, uri).
                itemCheckListener.onItemChecked(position,oldPosition, data.get(position).getUri());
                oldPosition = position;
            }
        });
        resetLayoutParams(holder.itemView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout and view ids are looked up by name at run time through getIdentifier rather
        // than through a generated R class. The capture cell (view type 0) uses the same layout.
        View view = LayoutInflater.from(context).inflate(
                context.getResources().getIdentifier("mf_item_media", "layout",
                        context.getPackageName()), null);
        return viewType == 0 ? new CaptureViewHolder(view) : new MediaViewHolder(view);
    }

    /**
     * Does not notify the grid, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<MediaFileInfo> data) {
        this.data = data;
    }

    /**
     * Holds the thumbnail, duration label, check box and tap area. They are found by resource name
     * in the inflated row.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder{
        private ImageView thumbnail;
        private TextView durationText;
        private CheckBox checkBox;
        private FrameLayout clickArea;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(
                    context.getResources().getIdentifier("mf_item_media_image", "id",
                            context.getPackageName()));
            durationText = itemView.findViewById(
                    context.getResources().getIdentifier("mf_item_media_duration", "id",
                            context.getPackageName()));
            checkBox = itemView.findViewById(
                    context.getResources().getIdentifier("mf_item_media_checkbox", "id",
                            context.getPackageName()));
            clickArea = itemView.findViewById(
                    context.getResources().getIdentifier("mf_item_media_click", "id",
                            context.getPackageName()));
        }
    }

    class CaptureViewHolder extends RecyclerView.ViewHolder{
        protected CaptureViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows the app's saved images as a grid of square tiles, each with a thumbnail, a name and a
 * path, and tapping a tile opens PreviewActivity. Each tile also has share and delete buttons, and
 * the two buttons share one 300 ms debounce. A selection mode driven by Gallery_Fragment keeps
 * chosen paths in the static list_multiple_delete and pushes the count and the action-bar icon
 * back through that fragment's static members. Changes of mode or of bulk selection rebind every
 * row through notifyDataSetChanged.
 */
package com.calnovan.captureselfie.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.activity.PreviewActivity;
import com.calnovan.captureselfie.fragment.Gallery_Fragment;
import com.calnovan.captureselfie.interfaces.On_Click_Mycreation;
import com.calnovan.captureselfie.model.File_Model;
import com.calnovan.captureselfie.utils.Utilities;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds no copy of the data: every bind reads straight from the list passed in, and deletes remove
 * from that same list.
 */
public class MyCreationAdapter extends RecyclerView.Adapter<MyCreationAdapter.ViewHolder> {

    private Context context;
    /**
     * Backing list shared with the caller; the delete dialog removes entries from it in place.
     */
    private ArrayList<File_Model> list;
    int screen_width;
    int widths, heights;
    /**
     * Static, so it is shared by every adapter instance, and each constructor call replaces it
     * with a fresh empty list; stores image paths, not list positions.
     */
    public static ArrayList<String> list_multiple_delete;
    /**
     * Read on every bind and in both selection click handlers; change it only through
     * show_multiple_selection or hide_multiple_selection so that the visible rows are rebound.
     */
    public boolean show_selection = false;

    /**
     * Stored here but never invoked by this adapter; clicks go directly to Gallery_Fragment or
     * PreviewActivity instead.
     */
    On_Click_Mycreation On_click_mycreation;

    // Debounce for the share and delete buttons
    private long mLastClickTime = 0;

    /**
     * Only widths is used for sizing here; screen_width and heights are kept in fields.
     */
    public MyCreationAdapter(Context context, ArrayList<File_Model> list, int screen_width, On_Click_Mycreation On_click_mycreation, int widths, int heights) {
        this.context = context;
        this.list = list;
        this.screen_width = screen_width;
        this.On_click_mycreation = On_click_mycreation;
        this.widths = widths;
        this.heights = heights;

        // Creating an adapter therefore drops any selection made through an earlier instance.
        list_multiple_delete = new ArrayList<String>();
    }

    @NonNull
    @Override
    public MyCreationAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mht_item_my, parent, false);
        return new MyCreationAdapter.ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final MyCreationAdapter.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

        // Tiles are square at a third of widths, for example widths 1080 gives 360 by 360 px; the
        // same size is passed to Glide so that the decoded bitmap matches the tile.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widths / 3, widths / 3);
        viewHolder.main_ll.setLayoutParams(params);

        final String image_path = list.get(position).getPath();

        try {
            // Runs on every bind and its result is discarded; any failure is only logged, so the
            // row still binds.
            Utilities.readExifData(context, image_path);
        } catch (Exception e) {
            Log.e("in_adapter", "Exception while fetching location   " + e);
        }

        // For a path such as /x/y/pic.jpg this gives pic.jpg and then pic; the name must contain a
        // dot, since lastIndexOf returns -1 otherwise and substring rejects that end index.
        String file_name = image_path.substring(image_path.lastIndexOf("/") + 1);
        final String image_name_only = file_name.substring(0, file_name.lastIndexOf("."));

        final File root_file = new File(image_path);

        //To show the album images into recyclerview
        Glide.with(context).load(image_path).override(widths / 3, widths / 3).placeholder(R.color.colorPrimary).into(viewHolder.thumb);
        // Marking the TextViews selected is what allows a marquee-style ellipsize in the layout to
        // scroll long names and paths.
        viewHolder.tv_name.setSelected(true);
        viewHolder.tv_path.setSelected(true);
        viewHolder.tv_name.setText(image_name_only);
        viewHolder.tv_path.setText(image_path);

        if (show_selection) {
            viewHolder.iv_selection.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_selection.setVisibility(View.GONE);
        }
        // Share and delete buttons are hidden while anything is selected, but this check runs only
        // on bind, so toggling a selection does not change them until the next rebind.
        if (list_multiple_delete != null) {
            if (list_multiple_delete.size() > 0) {
                viewHolder.iv_share_my_creation.setVisibility(View.GONE);
                viewHolder.iv_delete_my_creation.setVisibility(View.GONE);
            } else {
                viewHolder.iv_share_my_creation.setVisibility(View.VISIBLE);
                viewHolder.iv_delete_my_creation.setVisibility(View.VISIBLE);
            }
        }
        // Matches by full path string, so two list entries with the same path show the same
        // selected state.
        if (list_multiple_delete.contains(image_path)) {
            viewHolder.iv_selection.setImageResource(R.drawable.iv_selected);
        } else {
            viewHolder.iv_selection.setImageResource(R.drawable.iv_unselect);
        }

        // Does nothing outside selection mode; the tile handler below duplicates this toggle so
        // that a tap on either view behaves the same.
        viewHolder.iv_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unselecting with size below list size clears the fragment's select-all icon, and
                // reaching list size sets it; the action bar is refreshed only while at least one
                // item remains selected.
                if (show_selection) {
                    if (list_multiple_delete.contains(image_path)) {
                        list_multiple_delete.remove(image_path);
                        if (list_multiple_delete.size() != list.size()) {
                            Gallery_Fragment.set_action_bar_icon_uncheck();
                        }
                        viewHolder.iv_selection.setImageResource(R.drawable.iv_unselect);
                        Gallery_Fragment.tv_count.setText("Selected Images ( " + list_multiple_delete.size() + " )");
                    } else {
                        list_multiple_delete.add(image_path);
                        viewHolder.iv_selection.setImageResource(R.drawable.iv_selected);
                        Gallery_Fragment.tv_count.setText("Selected Images ( " + list_multiple_delete.size() + " )");
                    }

                    if (list_multiple_delete != null && list_multiple_delete.size() != 0) {
                        if (list_multiple_delete.size() == list.size()) {
                            Gallery_Fragment.set_action_bar_icon();
                        }
                        Gallery_Fragment.show_on_action_bar();
                    }
                }
            }
        });

        // In selection mode a tap toggles the item exactly as the checkbox does; otherwise it
        // opens the preview with the path and extension-less name.
        viewHolder.main_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show_selection) {
                    if (list_multiple_delete.contains(image_path)) {
                        list_multiple_delete.remove(image_path);
                        if (list_multiple_delete.size() != list.size()) {
                            Gallery_Fragment.set_action_bar_icon_uncheck();
                        }
                        viewHolder.iv_selection.setImageResource(R.drawable.iv_unselect);
                        Gallery_Fragment.tv_count.setText("Selected Images ( " + list_multiple_delete.size() + " )");
                    } else {
                        list_multiple_delete.add(image_path);
                        viewHolder.iv_selection.setImageResource(R.drawable.iv_selected);
                        Gallery_Fragment.tv_count.setText("Selected Images ( " + list_multiple_delete.size() + " )");
                    }

                    if (list_multiple_delete != null && list_multiple_delete.size() != 0) {
                        if (list_multiple_delete.size() == list.size()) {
                            Gallery_Fragment.set_action_bar_icon();
                        }
                        Gallery_Fragment.show_on_action_bar();
                    }
                } else {
                    Intent intent = new Intent(context, PreviewActivity.class);
                    intent.putExtra("f_path", image_path);
                    intent.putExtra("f_name", image_name_only);
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.iv_share_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mLastClickTime is shared with the delete button, so for example a delete tap 200
                // ms after a share tap is ignored as well.
                long currentClickTime = SystemClock.uptimeMillis();
                long elapsedTime = currentClickTime - mLastClickTime;
                mLastClickTime = currentClickTime;

                if (elapsedTime > 300) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Download " + context.getResources().getString(R.string.app_name) + " app from - " + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    // The file is exposed through a FileProvider whose authority is the package
                    // name plus .provider, so that authority must be declared for this call to
                    // succeed.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", root_file));
                    context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }
            }
        });
        viewHolder.iv_delete_my_creation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                long currentClickTime = SystemClock.uptimeMillis();
                long elapsedTime = currentClickTime - mLastClickTime;
                mLastClickTime = currentClickTime;

                // Builds a fresh confirmation dialog on every accepted tap; btn_no only cancels
                // it.
                if (elapsedTime > 300) {
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.delete_dialog);
                    LinearLayout btn_no = dialog.findViewById(R.id.btn_no);
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    LinearLayout btn_yes = dialog.findViewById(R.id.btn_yes);
                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The position captured at bind time is used for removal, and a
                            // missing file leaves the list untouched.
                            if (root_file.exists()) {
                                root_file.delete();
                                list.remove(position);
                            }
                            // With no entries left the fragment hides the grid;
                            // notifyDataSetChanged then rebinds every remaining row so that their
                            // captured positions are refreshed.
                            if (list.size() == 0) {
                                Gallery_Fragment.hiderecycle();
                            }
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    // A fully transparent window background lets the delete_dialog layout supply
                    // its own shape.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
                    dialog.show();
                }
            }
        });
    }

    /**
     * Clears first so that paths are not duplicated, then adds every path in list order; an empty
     * or null list leaves the selection and the counter unchanged.
     */
    public void select_all() {
        if (list != null && list.size() != 0) {
            if (list_multiple_delete != null && list_multiple_delete.size() != 0) {
                list_multiple_delete.clear();
            }
            for (int q = 0; q < list.size(); q++) {
                list_multiple_delete.add(list.get(q).getPath());
            }
            Gallery_Fragment.tv_count.setText("Selected Images ( " + list_multiple_delete.size() + " )");
            notifyDataSetChanged();
        }
    }

    /**
     * Always resets the counter text to zero and rebinds, even when nothing was selected.
     */
    public void unselect_all() {
        if (list_multiple_delete != null && list_multiple_delete.size() != 0) {
            list_multiple_delete.clear();
        }
        Gallery_Fragment.tv_count.setText("Selected Images ( 0 )");
        notifyDataSetChanged();
    }

    /**
     * Switches every row into selection mode through a full rebind; the selection list itself is
     * not touched.
     */
    public void show_multiple_selection() {
        show_selection = true;
        notifyDataSetChanged();
    }

    public void hide_multiple_selection() {
        show_selection = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Throws if list is null, so the constructor must receive a non-null list.
        return list.size();
    }

    /**
     * Looks up every view once per inflated row; the adapter only touches the share, delete,
     * selection, thumbnail, name, path and tile views.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_share_my_creation, iv_delete_my_creation, iv_selection;
        ImageView thumb, icon, check;
        TextView tv_name, tv_time, tv_size, tv_path;
        LinearLayout bottom_ll;
        CardView card;
        FrameLayout main_ll;

        public ViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.check);
            iv_share_my_creation = view.findViewById(R.id.iv_share);
            iv_delete_my_creation = view.findViewById(R.id.iv_single_delete);
            iv_selection = view.findViewById(R.id.iv_selection);
            thumb = view.findViewById(R.id.thumb);
            tv_name = view.findViewById(R.id.Imgname);
            bottom_ll = view.findViewById(R.id.bottom_ll);
            icon = view.findViewById(R.id.icon);
            card = view.findViewById(R.id.mhtll);
            tv_size = view.findViewById(R.id.Imgsize);
            tv_time = view.findViewById(R.id.Imgetime);
            tv_path = view.findViewById(R.id.Imgpath);
            main_ll = view.findViewById(R.id.Mainly);
        }
    }

}

package com.calnovan.captureselfie.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.adapter.MyCreationAdapter;
import com.calnovan.captureselfie.interfaces.On_Click_Mycreation;
import com.calnovan.captureselfie.model.File_Model;
import com.calnovan.captureselfie.utils.Constants;
import com.calnovan.captureselfie.utils.Utilities;

import java.io.File;
import java.util.ArrayList;

/**
 * Gallery tab: the photos of the photo folder in a three-column grid, newest first, with a
 * selection bar to select all or none and delete the selection. The views that the adapter and
 * MainActivity reach are static.
 */
public class Gallery_Fragment extends Fragment implements On_Click_Mycreation {

    public static LinearLayout fl_multiple_selection;
    public static TextView tv_count;
    public static MyCreationAdapter my_creation_adapter;
    static ImageView iv_select_all;
    static RecyclerView rv_gallery;
    static TextView tv_no_photos;
    ArrayList<File_Model> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        fl_multiple_selection = view.findViewById(R.id.fl_multiple_selection);
        tv_count = view.findViewById(R.id.tv_count);
        iv_select_all = view.findViewById(R.id.iv_select_all);
        rv_gallery = view.findViewById(R.id.rv_gallery);
        tv_no_photos = view.findViewById(R.id.tv_no_photos);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        my_creation_adapter = new MyCreationAdapter(getActivity(), list, dm.widthPixels, this, dm.widthPixels, dm.heightPixels);
        rv_gallery.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_gallery.setAdapter(my_creation_adapter);

        view.findViewById(R.id.iv_select).setOnClickListener(v -> {
            my_creation_adapter.show_multiple_selection();
            show_on_action_bar();
        });
        view.findViewById(R.id.iv_cancel_selection).setOnClickListener(v -> leave_selection());
        iv_select_all.setOnClickListener(v -> {
            if (MyCreationAdapter.list_multiple_delete.size() == list.size()) {
                my_creation_adapter.unselect_all();
                set_action_bar_icon_uncheck();
            } else {
                my_creation_adapter.select_all();
                set_action_bar_icon();
            }
        });
        view.findViewById(R.id.iv_delete_selected).setOnClickListener(v -> show_delete_dialog());
        return view;
    }

    /**
     * Reloads on every resume, so a photo deleted in the preview is gone on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    void refresh() {
        list.clear();
        for (String path : new Utilities().loadImageFiles(Constants.PHOTO_FOLDER)) {
            list.add(new File_Model(path));
        }
        my_creation_adapter.notifyDataSetChanged();
        if (list.isEmpty()) {
            hiderecycle();
        } else {
            rv_gallery.setVisibility(View.VISIBLE);
            tv_no_photos.setVisibility(View.GONE);
        }
    }

    void leave_selection() {
        hide_on_action_bar();
        set_action_bar_icon_uncheck();
        my_creation_adapter.hide_multiple_selection();
        my_creation_adapter.unselect_all();
    }

    /**
     * After confirmation deletes the selected files, leaves selection mode and reloads the folder.
     */
    void show_delete_dialog() {
        if (MyCreationAdapter.list_multiple_delete.isEmpty()) {
            Toast.makeText(getActivity(), "No image selected", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.findViewById(R.id.btn_no).setOnClickListener(v -> dialog.cancel());
        dialog.findViewById(R.id.btn_yes).setOnClickListener(v -> {
            for (String path : MyCreationAdapter.list_multiple_delete) {
                new File(path).delete();
            }
            leave_selection();
            refresh();
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public static void show_on_action_bar() {
        fl_multiple_selection.setVisibility(View.VISIBLE);
    }

    public static void hide_on_action_bar() {
        fl_multiple_selection.setVisibility(View.GONE);
    }

    public static void set_action_bar_icon() {
        iv_select_all.setImageResource(R.drawable.iv_selected);
    }

    public static void set_action_bar_icon_uncheck() {
        iv_select_all.setImageResource(R.drawable.iv_unselect);
    }

    /**
     * The empty state: the grid is hidden and the no-photos text shown.
     */
    public static void hiderecycle() {
        rv_gallery.setVisibility(View.GONE);
        tv_no_photos.setVisibility(View.VISIBLE);
    }

    @Override
    public void on_click_of_position(String position) {
        Log.e("in_Gallery_Fragment", "position " + position);
    }
}

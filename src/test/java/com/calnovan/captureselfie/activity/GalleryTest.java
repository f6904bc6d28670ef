/*
 * Robolectric tests of MainActivity's gallery tab, run against files created in
 * Constants.PHOTO_FOLDER under the Storage shadow. file creates an empty file and gallery opens
 * the tab. cell lays out the RecyclerView and returns one item view, and name and check read what
 * is shown. The item count comes from Gallery_Fragment's static my_creation_adapter.
 */
package com.calnovan.captureselfie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.fragment.Gallery_Fragment;
import com.calnovan.captureselfie.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The gallery tab of MainActivity over the photo folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.Storage.class)
public class GalleryTest {

    /** Robolectric resolves "/UnlockWatch" against the host's root; keep it in its temp dir. */
    @Implements(Environment.class)
    public static class Storage extends ShadowEnvironment {
        /**
         * Drops the first character of type, so the callers' "/UnlockWatch" becomes a folder
         * inside Robolectric's temporary storage. A type without a leading slash would lose its
         * first letter, and a null type would throw here.
         */
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return ShadowEnvironment.getExternalStoragePublicDirectory(type.substring(1));
        }

        /** As on a device, the public folders sit inside the external storage root. */
        @Implementation
        protected static File getExternalStorageDirectory() {
            // Calls the base shadow directly, so the null type never reaches the substring above.
            return ShadowEnvironment.getExternalStoragePublicDirectory(null);
        }
    }

    static File file(String name) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory("/" + Constants.PHOTO_FOLDER), name);
        f.createNewFile();
        return f;
    }

    /**
     * Idling after the tab click lets the fragment transaction complete; the controller is
     * returned so a test can pause and resume.
     */
    static ActivityController<MainActivity> gallery() {
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.ll_gallery_view).performClick();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * RecyclerView creates item views only during layout, hence the 1080 by 1080 measure and
     * layout first. i indexes laid-out children, not adapter positions, so the item must be on
     * screen.
     */
    static View cell(MainActivity a, int i) {
        RecyclerView rv = a.findViewById(R.id.rv_gallery);
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 1080, 1080);
        return rv.getChildAt(i).findViewById(R.id.Mainly);
    }

    static String name(MainActivity a, int i) {
        return ((TextView) cell(a, i).findViewById(R.id.Imgname)).getText() + "";
    }

    /**
     * n is the selected count shown in tv_count; icon is the drawable resource the select-all
     * button must have been created from.
     */
    static void check(MainActivity a, int n, int icon) {
        assertEquals("Selected Images ( " + n + " )", ((TextView) a.findViewById(R.id.tv_count)).getText() + "");
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(R.id.iv_select_all)).getDrawable()).getCreatedFromResId());
    }

    static int vis(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void emptyStateThenListsJpgsNewestFirstAndTapOpensPreview() throws Exception {
        var c = gallery();
        MainActivity a = c.get();
        assertEquals(View.VISIBLE, vis(a, R.id.tv_no_photos));
        assertEquals(View.GONE, vis(a, R.id.rv_gallery));

        // Two JPEGs and a PNG. Pausing and resuming reloads the list, which shows only the JPEGs,
        // without extension, with the name that sorts later first.
        file("IMG_20260101_120000.jpg");
        File newest = file("IMG_20260102_120000.jpg");
        file("notes.png");
        c.pause().resume();
        assertEquals(View.GONE, vis(a, R.id.tv_no_photos));
        assertEquals(2, Gallery_Fragment.my_creation_adapter.getItemCount());
        assertEquals("IMG_20260102_120000", name(a, 0));
        assertEquals("IMG_20260101_120000", name(a, 1));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cell(a, 0).findViewById(R.id.iv_share).performClick();
        // The share tap starts a chooser that carries the JPEG share intent as EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        cell(a, 0).performClick();
        var i = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(newest.getPath(), i.getStringExtra("f_path"));
        assertEquals("IMG_20260102_120000", i.getStringExtra("f_name"));
    }

    @Test
    public void selectionCountsSelectsAllOrNoneDeletesAndBackLeavesIt() throws Exception {
        File f1 = file("IMG_20260103_120000.jpg");
        File f2 = file("IMG_20260102_120000.jpg");
        File f3 = file("IMG_20260101_120000.jpg");
        MainActivity a = gallery().get();
        a.findViewById(R.id.iv_select).performClick();
        assertEquals(View.VISIBLE, vis(a, R.id.fl_multiple_selection));
        // One tap selects one item while select-all keeps its unselected icon; select-all then
        // selects all three, and a second tap clears them.
        cell(a, 0).performClick();
        check(a, 1, R.drawable.iv_unselect);
        a.findViewById(R.id.iv_select_all).performClick();
        check(a, 3, R.drawable.iv_selected);
        a.findViewById(R.id.iv_select_all).performClick();
        check(a, 0, R.drawable.iv_unselect);

        // Newest first, positions 0 and 2 are f1 and f3, the files that must be gone after the
        // dialog's yes.
        cell(a, 0).performClick();
        cell(a, 2).performClick();
        a.findViewById(R.id.iv_delete_selected).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(f1.exists() || f3.exists());
        assertTrue(f2.exists());
        assertEquals(1, Gallery_Fragment.my_creation_adapter.getItemCount());
        assertEquals(View.GONE, vis(a, R.id.fl_multiple_selection));

        // Back in selection mode only leaves selection; the gallery fragment stays in the
        // container.
        a.findViewById(R.id.iv_select).performClick();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, vis(a, R.id.fl_multiple_selection));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container) instanceof Gallery_Fragment);
    }
}

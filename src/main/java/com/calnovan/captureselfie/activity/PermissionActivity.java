/*
 * Walks the user through a setup pager whose pages are added in a fixed order: admin activation,
 * screen lock, attempts and, on Android M and later, runtime permissions. The Prev and Next
 * buttons move the pager. Next is blocked until the policy manager reports admin is active and, on
 * the lock page, until the keyguard is secure. onResume refetches the keyguard service and jumps
 * to the page that still needs action. The permission fragment reports back through the
 * runtimePermission callback, and finishing on the last page opens MainActivity and closes this
 * one.
 */
package com.calnovan.captureselfie.activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.fragment.ActivateFragment;
import com.calnovan.captureselfie.fragment.AttemptsFragment;
import com.calnovan.captureselfie.fragment.RuntimePermissionFragment;
import com.calnovan.captureselfie.fragment.SetLockFragment;
import com.calnovan.captureselfie.interfaces.RuntimePermission;
import com.calnovan.captureselfie.utils.SessionManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    public long lastClickTime = 0;

    /**
     * Parallel lists filled by ViewPagerAdapter.addFragment: the fragment and title at an index
     * both belong to the page at that pager position, and Next looks up the title by position to
     * recognise the lock page.
     */
    public final List<Fragment> mFragmentList = new ArrayList<>();
    public final List<String> mFragmentTitleList = new ArrayList<>();
    /**
     * Static, so one adapter and one pager reference are held by the class rather than per
     * instance; setupViewPager replaces the adapter each time setView runs.
     */
    public static ViewPagerAdapter adapter;
    public static CustomViewPager viewPager;
    TabLayout tabLayout;
    PolicyManager policyManager;
    public KeyguardManager keyguardManager;
    SessionManager manager;
    LinearLayout ll_naviagtion_view;
    LinearLayout prev, next;
    TextView tv_title_next;
    /**
     * Stays null until the runtime permission fragment calls back; Next on the last page reads it
     * on M and later.
     */
    Boolean permissionsGranted;
    /**
     * Called by RuntimePermissionFragment with the outcome; stores it for the Finish check,
     * records it in the session, and sets the pager's paging flag to false in both cases.
     */
    RuntimePermission runtimePermission = new RuntimePermission() {
        @Override
        public void permission(Boolean granted) {
            permissionsGranted = granted;
            if (granted) {
                manager.needPermission(true);
                viewPager.setPagingEnabled(false);
            } else {
                manager.needPermission(false);
                viewPager.setPagingEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        policyManager = new PolicyManager(this);
        manager = new SessionManager(this);
        setView();
    }

    public void setView() {
        viewPager = findViewById(R.id.Viewpager);
        // Returning false leaves every touch event unconsumed, so the pager still receives and
        // handles it itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        tabLayout = findViewById(R.id.sliding_tabs);
        ll_naviagtion_view = findViewById(R.id.ll_naviagtion_view);


        prev = findViewById(R.id.prev);
        next = findViewById(R.id.next);
        tv_title_next = findViewById(R.id.tv_title_next);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When a secure lock already exists, the set-lock page is skipped going back as well
                if (viewPager.getCurrentItem() == 2) {
                    if (!keyguardManager.isKeyguardSecure()) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 2);

                    }
                } else if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }


            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh PolicyManager is built on each click so the admin state is read at the
                // moment of the tap, not the one from onCreate.
                policyManager = new PolicyManager(PermissionActivity.this);
                if (policyManager.isAdminActive()) {
                    if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
                        String fragment_title = mFragmentTitleList.get(viewPager.getCurrentItem());
                        Log.e("in_Permission_Activity", "fragment_title " + fragment_title);

                        // The last page is index count-1: 3 on M and later where four pages exist,
                        // 2 below M where the permission page is never added.
                        if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Finish leaves only when the callback reported granted; otherwise
                                // the user stays on the permission page and sees a toast.
                                if (permissionsGranted) {
                                    redirect_to_home_Screen();
                                } else {
                                    Toast.makeText(PermissionActivity.this, "Please allow all three Permission.", Toast.LENGTH_SHORT).show();
                                }
                            }else
                            {
                                redirect_to_home_Screen();
                            }

                        } else {

                            // On the lock page, Next refuses to advance until a secure keyguard
                            // exists, so the user must set a lock elsewhere and come back.
                            if (fragment_title.equalsIgnoreCase("SetLockFragment")) {

                                if (!keyguardManager.isKeyguardSecure()) {

                                    Log.e("in_Permission_Activity", "Lock not added ");

                                    Toast.makeText(PermissionActivity.this, "You need to setup screen lock for this app", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.e("in_Permission_Activity", "Lock added ");

                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                            } else if (viewPager.getCurrentItem() == 0) {
                                // Skip the set-lock page when a secure lock is already configured
                                if (keyguardManager.isKeyguardSecure()) {
                                    // From page 0 with a secure lock, 0 + 2 lands on page 2, the
                                    // attempts page; without one, 0 + 1 lands on the lock page.
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 2);
                                } else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        }
                    }
                } else {
                    Toast.makeText(PermissionActivity.this, "Please Activate administration Permission.", Toast.LENGTH_LONG).show();
                }

                Log.e("in_Permission_Activity", "viewPager.getCurrentItem()  " + viewPager.getCurrentItem());
                Log.e("in_Permission_Activity", "viewPager.getAdapter().getCount()  " + viewPager.getAdapter().getCount());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Recomputes the buttons on every scroll step from the current item: page 0 hides
                // Prev, the last page relabels Next as Finish, and any other page shows both
                // buttons with Next.
                if (viewPager.getCurrentItem() == 0) {
                    tv_title_next.setText("Next");
                    next.setVisibility(View.VISIBLE);
                    prev.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                        tv_title_next.setText("Finish");
                        next.setVisibility(View.VISIBLE);
                        prev.setVisibility(View.VISIBLE);
                    } else {
                        tv_title_next.setText("Next");
                        next.setVisibility(View.VISIBLE);
                        prev.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {

            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setupViewPager(viewPager);

        // A BackFrom extra of pattern_activity reopens the lock page. When the extra is absent
        // getStringExtra yields null, the comparison throws, and the empty catch leaves the pager
        // where setupViewPager put it.
        try {
            if (getIntent().getStringExtra("BackFrom").equalsIgnoreCase("pattern_activity")) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        } catch (Exception e) {
        }


        // Done after the adapter is set so the tabs are built from getPageTitle, which returns the
        // class-style titles added in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * finish removes this activity so Back from MainActivity does not return to the setup pages.
     */
    public void redirect_to_home_Screen() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Page order matters: the prev and next handlers and onResume address pages by index, with
     * index 1 taken to be SetLockFragment and index 2 the attempts page.
     */
    public void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ActivateFragment(), "ActivateFragment");
        // All four pages are always added on M and later, whatever the lock state.
        adapter.addFragment(new SetLockFragment(), "SetLockFragment");
        adapter.addFragment(new AttemptsFragment(), "AttemptsFragment");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            adapter.addFragment(new RuntimePermissionFragment(runtimePermission), "RuntimePermissionFragment");

        viewPager.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyguard service is fetched here rather than in onCreate, so the click handlers that
        // read keyguardManager depend on onResume having run first.
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        // onResume runs after onCreate, so policyManager is set here; it may be the instance built
        // by the most recent Next click.
        if (policyManager.isAdminActive()) {
            try {
                // The activate fragment's button is a static field that may be null before that
                // fragment's view exists; when present it is relabelled once admin is active.
                if (ActivateFragment.activate_button != null)
                    ActivateFragment.activate_button.setText("Activated");
            } catch (Exception e) {
            }

            // On M and later isDeviceSecure is checked, below M isKeyguardSecure; if the device is
            // not secure, the user is sent to page 1 to set a lock, with both buttons shown.
            if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? keyguardManager.isDeviceSecure() : keyguardManager.isKeyguardSecure())) {
                next.setVisibility(View.VISIBLE);
                prev.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(false);
                viewPager.setCurrentItem(1);
            }

        } else {

            // Without admin, the pager is pinned to page 0 and Prev hidden, because every Next tap
            // is refused with a toast until admin is activated.
            next.setVisibility(View.VISIBLE);
            prev.setVisibility(View.GONE);
            viewPager.setPagingEnabled(false);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Inner rather than static, so it reads and writes the activity's mFragmentList and
     * mFragmentTitleList; getCount grows with each addFragment, and setupViewPager calls every
     * addFragment before setAdapter.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(final FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(final Fragment fragment, final String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return mFragmentTitleList.get(position);
        }
    }


}

package com.calnovan.captureselfie.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.utils.Utilities;

/**
 * Wizard page where the user picks how many failed unlocks start the alert; the button text is
 * the saved value.
 */
public class AttemptsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attempts, container, false);
        bind_attempts(view.findViewById(R.id.rg_attempts), requireContext().getSharedPreferences(Utilities.PREF_NAME, Utilities.PRIVATE_MODE));
        return view;
    }

    /**
     * Checks the saved limit (default "3 attempts") and saves the text of the button picked; the
     * settings tab uses it too.
     */
    public static void bind_attempts(RadioGroup rg_attempts, SharedPreferences pref) {
        String saved = pref.getString(Utilities.NUMBER_ATTEMPTS, "3 attempts");
        for (int i = 0; i < rg_attempts.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg_attempts.getChildAt(i);
            if (rb.getText().toString().equals(saved)) rb.setChecked(true);
        }
        rg_attempts.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton rb = group.findViewById(checkedId);
            pref.edit().putString(Utilities.NUMBER_ATTEMPTS, rb.getText().toString()).apply();
        });
    }
}

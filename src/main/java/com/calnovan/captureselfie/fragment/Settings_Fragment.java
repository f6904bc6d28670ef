package com.calnovan.captureselfie.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnovan.captureselfie.R;
import com.calnovan.captureselfie.utils.Constants;
import com.calnovan.captureselfie.utils.Utilities;

/**
 * Settings tab: attempts limit, sender and recipient e-mail addresses, feedback and uninstall.
 */
public class Settings_Fragment extends Fragment {

    public interface onSomeEventListener {
        void someEvent(String s);
    }

    onSomeEventListener someEventListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        someEventListener = (onSomeEventListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Context context = requireContext();
        AttemptsFragment.bind_attempts(view.findViewById(R.id.rg_attempts), context.getSharedPreferences(Utilities.PREF_NAME, Utilities.PRIVATE_MODE));

        EditText et_sender = view.findViewById(R.id.et_sender);
        EditText et_recipient = view.findViewById(R.id.et_recipient);
        et_sender.setText(Utilities.getEmailSenderAccount(context));
        et_recipient.setText(Utilities.getEmailSenderRecipient(context));
        view.findViewById(R.id.btn_save_email).setOnClickListener(v -> {
            String sender = et_sender.getText().toString().trim();
            String recipient = et_recipient.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(sender).matches() || !Patterns.EMAIL_ADDRESS.matcher(recipient).matches()) {
                Toast.makeText(context, "Please enter valid e-mail addresses", Toast.LENGTH_SHORT).show();
                return;
            }
            context.getSharedPreferences(Constants.PREFS_EMAIL_FILE, Utilities.PRIVATE_MODE).edit()
                    .putString(Constants.PREFS_EMAIL_SENDER_ACCOUNT, sender)
                    .putString(Constants.PREFS_EMAIL_SENDER_RECIPIENT, recipient).apply();
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
        });

        view.findViewById(R.id.ll_feedback).setOnClickListener(v -> new Utilities().sendFeedbackEmail(context));
        view.findViewById(R.id.ll_uninstall).setOnClickListener(v -> someEventListener.someEvent("uninstall"));
        return view;
    }
}

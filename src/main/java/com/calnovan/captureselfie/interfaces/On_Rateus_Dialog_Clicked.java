package com.calnovan.captureselfie.interfaces;

/**
 * Callback after any choice in the rate-us dialog.
 */
public interface On_Rateus_Dialog_Clicked {

    public void on_rate_clicked();
}

/*
 * Single-method callback that hands a position, given as a String, to its implementer.
 */
package com.calnovan.captureselfie.interfaces;

public interface On_Click_Mycreation {

    public void on_click_of_position(String position);
}

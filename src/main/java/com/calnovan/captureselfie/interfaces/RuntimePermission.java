package com.calnovan.captureselfie.interfaces;

/**
 * Reports whether camera, storage and location are all granted.
 */
public interface RuntimePermission {
    void permission(Boolean granted);
}

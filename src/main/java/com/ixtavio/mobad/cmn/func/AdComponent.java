package com.ixtavio.mobad.cmn.func;

/**
 * A view part of an ad (video, end card …) that the ad's presenter drives.
 */
public interface AdComponent {
}

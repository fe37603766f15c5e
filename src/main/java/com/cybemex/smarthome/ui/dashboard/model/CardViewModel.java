/*
 * Holds what a dashboard card shows: a description, an image resource, and optionally a state text
 * with its style and color resource ids. The fields are set only in the constructors and are read
 * through getters.
 */
package com.cybemex.smarthome.ui.dashboard.model;

public class CardViewModel {
    private String mDescriptionRes;
    private String mStateRes;
    private int mStateStyleRes;
    private int mImageRes;
    private int mStateColorRes;


    /**
     * With this constructor the state text stays null and the state style and color stay 0.
     */
    public CardViewModel(String description,
                         int imageResId) {
        this.mDescriptionRes = description;
        this.mImageRes = imageResId;
    }

    public CardViewModel(String description, String station, int style, int stateColor,
                         int imageResId) {
        this.mDescriptionRes = description;
        this.mStateRes = station;
        this.mStateStyleRes = style;
        this.mStateColorRes = stateColor;
        this.mImageRes = imageResId;
    }

    public String getDescriptionRes() {
        return mDescriptionRes;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public int getStateColorRes() {
        return mStateColorRes;
    }

    public String getStateRes() {
        return mStateRes;
    }

    public int getStateStyleRes() {
        return mStateStyleRes;
    }
}

/*
 * Holds one pairing instruction screen as Android resource IDs for title, body text, two images
 * and two action labels, plus flags for gateway start, a "more" screen, loading and a next button.
 * Builder collects the values and build hands them to the package-private constructor, so code
 * outside the package has to go through Builder. The object crosses Android components as a
 * Parcelable: writeToParcel writes six ints then four bytes, and the Parcel constructor reads them
 * back in that order. Anything left unset in Builder stays 0 or false.
 */
package com.cybemex.smarthome.ui.pairing.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Instruction implements Parcelable {

    /**
     * build() fills this from the Builder's mIsLast. It has no getter here and travels through the
     * parcel as the last byte.
     */
    private boolean mHasNextButton;

    /**
     * Each setter returns this so calls can chain. Values never set keep the Java defaults, 0 for
     * resource IDs and false for flags, and build can be called again to make separate
     * Instructions.
     */
    public static class Builder {
        private int mTitleResId;
        private int mContentResId;
        private int mNextActionResId;
        private int mImageResId;
        private int mBottomImageResId;
        private int mMoreActionResId;

        private boolean mIsMoreScreen;
        private boolean mGatewayInitiating;
        private boolean mIsLast;
        private boolean mIsLoading;

        public Builder() {

        }

        /**
         * mIsLast goes into the hasNextButton slot. The argument order must match the
         * constructor's parameters, because all six IDs are ints and a swap would still compile.
         */
        public Instruction build() {
            return new Instruction(mTitleResId, mContentResId,
                    mImageResId, mBottomImageResId, mNextActionResId, mMoreActionResId, mIsLast, mGatewayInitiating, mIsMoreScreen, mIsLoading);
        }

        public Builder isMoreScreen(boolean isMore) {
            this.mIsMoreScreen = isMore;
            return this;
        }

        public Builder setBottomImageResId(int bottomImageResId) {
            this.mBottomImageResId = bottomImageResId;
            return this;
        }

        public Builder setContentResId(int contentResId) {
            this.mContentResId = contentResId;
            return this;
        }

        public Builder setGatewayInitiating(boolean isGateway) {
            this.mGatewayInitiating = isGateway;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            this.mImageResId = imageRes;
            return this;
        }

        /**
         * The value becomes the built Instruction's next-button flag.
         */
        public Builder setLast(boolean isLast) {
            this.mIsLast = isLast;
            return this;
        }

        public Builder setLoading(boolean isLoading) {
            this.mIsLoading = isLoading;
            return this;
        }

        public Builder setMoreActionResId(int moreResId) {
            this.mMoreActionResId = moreResId;
            return this;
        }

        public Builder setNextActionResId(int nextActionResId) {
            this.mNextActionResId = nextActionResId;
            return this;
        }

        public Builder setTitleResId(int titleResId) {
            this.mTitleResId = titleResId;
            return this;
        }
    }

    /**
     * Android looks this up by name to rebuild Instructions through the private Parcel
     * constructor.
     */
    public static final Creator<Instruction> CREATOR = new Creator<Instruction>() {
        @Override
        public Instruction createFromParcel(Parcel in) {
            return new Instruction(in);
        }

        @Override
        public Instruction[] newArray(int size) {
            return new Instruction[size];
        }
    };

    private int mTitleResId;

    private int mContentResId;

    private int mNextActionResId;

    private int mImageResId;

    private int mBottomImageResId;

    private int mMoreActionResId;

    private boolean mIsMoreScreen;

    private boolean mGatewayInitiating;

    private boolean mIsLoading;

    /**
     * The image IDs come before nextActionResId here, which differs from the Builder's field
     * order, so positional calls must follow this signature.
     */
    Instruction(int titleResId, int contentResId, int imageResId, int bottomImageResId, int nextActionResId,
                int moreActionResId, boolean hasNextButton, boolean isGatewayInitiating, boolean isMoreScreen, boolean isLoading) {

        this.mTitleResId = titleResId;
        this.mContentResId = contentResId;
        this.mImageResId = imageResId;
        this.mBottomImageResId = bottomImageResId;
        this.mNextActionResId = nextActionResId;
        this.mMoreActionResId = moreActionResId;
        this.mHasNextButton = hasNextButton;
        this.mGatewayInitiating = isGatewayInitiating;
        this.mIsMoreScreen = isMoreScreen;
        this.mIsLoading = isLoading;
    }

    /**
     * Reads six ints then four bytes in writeToParcel's exact order, and any nonzero byte counts
     * as true. Changing the order on only one side shifts every field after the change.
     */
    private Instruction(Parcel in) {
        mTitleResId = in.readInt();
        mContentResId = in.readInt();
        mImageResId = in.readInt();
        mBottomImageResId = in.readInt();
        mNextActionResId = in.readInt();
        mMoreActionResId = in.readInt();
        mGatewayInitiating = in.readByte() != 0;
        mIsMoreScreen = in.readByte() != 0;
        mIsLoading = in.readByte() != 0;
        mHasNextButton = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBottomImageResId() {
        return mBottomImageResId;
    }

    public int getContentResId() {
        return mContentResId;
    }

    public int getImage() {
        return mImageResId;
    }

    public int getMoreActionResId() {
        return mMoreActionResId;
    }

    public int getNextActionResId() {
        return mNextActionResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public boolean isGatewayInitiating() {
        return mGatewayInitiating;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isMoreScreen() {
        return mIsMoreScreen;
    }

    /**
     * flags is ignored. Unset IDs such as a 0 title are still written, so every later value keeps
     * its position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTitleResId);
        dest.writeInt(mContentResId);
        dest.writeInt(mImageResId);
        dest.writeInt(mBottomImageResId);
        dest.writeInt(mNextActionResId);
        dest.writeInt(mMoreActionResId);

        // Same order as read in Instruction(Parcel)
        dest.writeByte((byte) (mGatewayInitiating ? 1 : 0));
        dest.writeByte((byte) (mIsMoreScreen ? 1 : 0));
        dest.writeByte((byte) (mIsLoading ? 1 : 0));
        // mHasNextButton is the final byte, which the Parcel constructor reads last.
        dest.writeByte((byte) (mHasNextButton ? 1 : 0));
    }
}

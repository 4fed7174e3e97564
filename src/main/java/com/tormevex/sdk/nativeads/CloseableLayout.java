package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevex.sdk.other.CloseableLayoutRunnable;
import com.tormevex.sdk.other.ImageResources;

/**
 * The interstitial's frame: the ad, with a close button at closeGravity on top of it. The close
 * button shows once the frame is on screen, when asked for and no skip button takes its place.
 */
public class CloseableLayout extends FrameLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private final ImageView mCloseButton;
    private OnCloseListener mOnCloseListener;

    public CloseableLayout(Context context, boolean showClose, boolean showSkip, int closeGravity) {
        super(context);
        mCloseButton = new ImageView(context);
        mCloseButton.setImageDrawable(ImageResources.CLOSE.decodeImage(context));
        // Hidden at first; the posted runnable decides whether it shows.
        mCloseButton.setVisibility(GONE);
        mCloseButton.setOnClickListener(new CloseButtonClickListener());
        // This add goes through the addView override below, which skips the button itself.
        addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, closeGravity));
        // Posted, so it runs once the frame is attached; a skip button means the close button is
        // asked to stay hidden.
        post(new CloseableLayoutRunnable(this, showClose && !showSkip));
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void setCloseVisible(boolean visible) {
        mCloseButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The close button stays on top of what is added later. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The parent check leaves things alone if the button has been removed from this frame.
        if (child != mCloseButton && mCloseButton.getParent() == this) {
            bringChildToFront(mCloseButton);
        }
    }

    private class CloseButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // With no listener a click does nothing.
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
        }
    }
}

package com.tormevex.publish.view;

import android.view.View;

/**
 * Post toolbar indicators that PostToolbarImageToggle and PostToolbarVoiceToggle show and hide.
 */
class PublishPostToolbar {
    /**
     * Both start null until assigned, and the toggles use them directly.
     */
    View newVoiceIndicator;
    View newImageIndicator;
}

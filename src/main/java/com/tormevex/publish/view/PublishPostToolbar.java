package com.tormevex.publish.view;

import android.view.View;

/**
 * Post toolbar indicators that PostToolbarToggle and PostToolbarSecondaryToggle show and hide.
 */
class PublishPostToolbar {
    View newVoiceIndicator;
    View newImageIndicator;
}

/*
 * The states a media player passes through, including error, seeking and pause.
 */
package com.tormevex.diandu.view;

// 媒体播放器状态机
enum MediaState {
    INVALID,
    ERROR,
    PREPARING,
    PREPARED,
    PLAYING,
    SEEK_TO_ING,
    PAUSE,
}

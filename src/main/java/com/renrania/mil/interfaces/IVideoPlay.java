/*
 * Callback that asks an implementer to play a video given its URL string and an integer position.
 */
package com.renrania.mil.interfaces;

public interface IVideoPlay {
    void playVideo(String videoUrl,int position);

}

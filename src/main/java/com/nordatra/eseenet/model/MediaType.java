package com.nordatra.eseenet.model;

/**
 * One media frame a video connector hands out: the connector it belongs to, its kind (0 audio,
 * any other value video), the audio data, and for video the GL texture it was decoded into.
 */
public class MediaType {

    public int conptr;
    public int frame_type;
    public Object frame_buffer;
    public int texture;
}

package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in (see RongIM): the input extension that takes a photo.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}

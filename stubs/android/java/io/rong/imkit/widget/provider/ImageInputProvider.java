package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in (see RongIM): the input extension that sends pictures.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}

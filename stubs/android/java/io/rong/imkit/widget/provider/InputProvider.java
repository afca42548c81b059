package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in for the IM kit's input extensions (see RongIM): an entry of the chat input's extra
 * panel.
 */
public abstract class InputProvider {
    final RongContext context;

    InputProvider(RongContext context) {
        this.context = context;
    }

    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}

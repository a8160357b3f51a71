/*
 * Base for every UBI state, holding the context each state passes on to its successors.
 */
package ubi.state;

import android.content.Context;

abstract class AbstractUbiState implements UbiState {

    final Context context;

    AbstractUbiState(Context context) {
        this.context = context;
    }
}

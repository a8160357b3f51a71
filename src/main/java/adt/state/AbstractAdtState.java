/*
 * Base for every ADT state, holding the Android context each state passes on to the states it
 * creates.
 */
package adt.state;

import android.content.Context;

abstract class AbstractAdtState implements AdtState {

    final Context context;

    AbstractAdtState(Context context) {
        this.context = context;
    }
}

/*
 * Writes three credential values into a PrefsStore and later reads them back to report whether
 * authentication has happened. The authenticate method stores the aid, bucket and crash values and
 * logs the crash value. The checkAuthState method emits true if either the aid or the bucket is
 * non-empty, so both calls must share the same store.
 */
package app.rx;

import android.content.Context;
import android.util.Log;

import io.reactivex.rxjava3.core.Single;

import app.util.StringUtils;

import com.evtenex.driver360.internal.data.preferences.PrefsStore;

public class AuthManagerImpl implements AuthManager {

    private Context context;
    private PrefsStore credentials;

    @Override
    public void authenticate(final String aid, final String ubiS3Bucket, final String ubiS3Crash) {
        this.credentials.setAid(aid);
        this.credentials.setUbiS3Bucket(ubiS3Bucket);
        this.credentials.setUbiS3Crash(ubiS3Crash);
        Log.d("D360AuthManager", String.format("authenticate %1$s", this.credentials.getUbiS3Crash()));
    }

    @Override
    public Single checkAuthState() {
        // The lambda runs on subscription, not when checkAuthState is called, so it sees whatever
        // values are stored at subscription time.
        return Single.create(emitter ->
                emitter.onSuccess(!StringUtils.isEmpty(this.credentials.getAid()) || !StringUtils.isEmpty(this.credentials.getUbiS3Bucket())));
    }

    public AuthManagerImpl(Context context, PrefsStore cred) {
        this.context = context;
        this.credentials = cred;
    }
}

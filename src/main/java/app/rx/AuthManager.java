/*
 * Declares an authenticate call taking three strings and an authentication-state check returned as
 * an RxJava Single.
 */
package app.rx;

import io.reactivex.rxjava3.core.Single;

public interface AuthManager {

    void authenticate(String aid, String ubiS3Bucket, String ubiS3Crash);

    Single checkAuthState();

}

/*
 * Wires the storage and upload side. The bind methods hand back the given implementation under its
 * interface type. The create methods build the S3 client, Cognito credentials, transfer utility,
 * auth manager, context holder and shared-preferences wrappers. Credentials feed the S3 client,
 * the client feeds the transfer utility, and the TrackingService supplies the value passed to the
 * credentials provider.
 */
package app.inject;

import android.content.Context;

import app.tracking.TrackingServiceImpl;
import app.rx.AuthManager;
import app.rx.AuthManagerImpl;
import app.session.TrackingContextHolder;
import app.session.TrackingContextHolderImpl;
import app.tracking.TrackingService;
import com.evtenex.driver360.internal.data.preferences.ConfigSource;
import com.evtenex.driver360.internal.data.preferences.ConfigSourceImpl;
import com.evtenex.driver360.internal.data.preferences.D360SharedPrefs;
import com.evtenex.driver360.internal.data.preferences.PrefsStore;
import upload.FileUploader;
import upload.TransferUploader;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

public class StorageModule {

    /**
     * Name of the private SharedPreferences file. Both preference methods open this same file, so
     * values written through one wrapper are seen by the other.
     */
    private final String packageName = "com.evtenex.nccsdk";

    FileUploader bindFileUploader(TransferUploader uploader) {
        return uploader;
    }

    ConfigSource bindPrefs(ConfigSourceImpl prefs) {
        return prefs;
    }

    TrackingService bindConfig(TrackingServiceImpl config) {
        return config;
    }

    /**
     * The client and the credentials provider both use Regions.US_EAST_2, so a region change has
     * to be made in both calls.
     */
    AmazonS3 createS3Client(AWSCredentialsProvider provider) {
        return new AmazonS3Client(provider, Region.getRegion(Regions.US_EAST_2));
    }

    AuthManager createAuthManager(Context context, TrackingService config) {
        return new AuthManagerImpl(context, config);
    }

    TrackingContextHolder createContextHolder() {
        return new TrackingContextHolderImpl();
    }

    D360SharedPrefs createSharedPrefs(Context context) {
        return new D360SharedPrefs(context.getSharedPreferences(packageName, Context.MODE_PRIVATE));
    }

    PrefsStore createPrefsStore(Context context) {
        return new D360SharedPrefs(context.getSharedPreferences(packageName, Context.MODE_PRIVATE));
    }

    TransferUtility createTransferUtility(Context context, AmazonS3 s3Client) {
        // sets up the network loss handler before the transfer utility is built
        TransferNetworkLossHandler.getInstance(context);
        return TransferUtility.builder().s3Client(s3Client).context(context).build();
    }

    AWSCredentialsProvider createCredentials(Context context, TrackingService config) {
        // The getAid() value fills the identity-pool argument of
        // CognitoCachingCredentialsProvider, which caches the credentials it obtains, as the AWS
        // SDK defines.
        return new CognitoCachingCredentialsProvider(context, config.getAid(), Regions.US_EAST_2);
    }
}

/*
 * Supplies TransferUploader instances to Dagger. get() resolves both providers and constructs a
 * new uploader on every call, so sharing one uploader depends on the caller wrapping this factory,
 * as the component does with DoubleCheck.
 */
package upload;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

import app.rx.AuthManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferUploaderFactory implements Factory<TransferUploader> {
  private final Provider<TransferUtility> transferUtilityProvider;

  private final Provider<AuthManager> authManagerProvider;

  public TransferUploaderFactory(Provider<TransferUtility> transferUtilityProvider,
      Provider<AuthManager> authManagerProvider) {
    this.transferUtilityProvider = transferUtilityProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public TransferUploader get() {
    // Both dependencies are resolved at this call, not when the factory is created.
    return newInstance(transferUtilityProvider.get(), authManagerProvider.get());
  }

  public static TransferUploaderFactory create(Provider<TransferUtility> transferUtilityProvider,
      Provider<AuthManager> authManagerProvider) {
    return new TransferUploaderFactory(transferUtilityProvider, authManagerProvider);
  }

  /**
   * Lets callers that already hold the two dependencies build an uploader without going through
   * providers.
   */
  public static TransferUploader newInstance(TransferUtility transferUtility,
      AuthManager authManager) {
    return new TransferUploader(transferUtility, authManager);
  }
}

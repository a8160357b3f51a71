/*
 * Assembles the object graph with Dagger. The builder requires an AppModule and creates default
 * instances of the other six modules, then constructs ComponentImpl, whose constructor wires every
 * provider field in initialize before the component is handed back. Providers wrapped in
 * DoubleCheck build their object on the first get() and return that same object afterwards, so
 * each is one shared instance per component; the others reach their factory on every get(). Each
 * inject overload takes an object built elsewhere and sets its fields through that type's members
 * injector, resolving providers at that moment or passing a provider on for later use.
 */
package component;

import android.content.Context;

import adt.state.AdtDrivingState;
import adt.state.AdtDrivingStateMembersInjector;
import adt.state.AdtMonitoringState;
import adt.state.AdtMonitoringStateMembersInjector;

import app.adt.AdtBroadcastReceiver;
import app.collection.CollectionEndManager;
import app.collection.CollectionEndManagerMembersInjector;
import app.config.StateHolder;
import app.lbt.LbtCollectionState;
import app.lbt.LbtCollectionStateMembersInjector;
import app.rx.AuthManager;
import app.sensor.SensorRecorder;
import app.sensor.SensorRecorderInjector;
import app.sensor2.SensorService;
import app.tracking.TrackingService;
import app.tracking.TrackingServiceFactory;
import app.upload.DefaultSessionUploader;
import app.upload.DefaultSessionUploaderFactory;
import app.upload.SessionArchiver;
import app.upload.SessionArchiverMembersInjector;
import app.upload.SessionUploader;
import app.util.Clock;

import archive.ArchiveProcessor;

import com.evtenex.driver360.Driver360;
import com.evtenex.driver360.Driver360MembersInjector;
import com.evtenex.driver360.adt.detection.domain.geofence.GeofenceTransitionsIntentService;
import com.evtenex.driver360.adt.detection.domain.geofence.GeofenceTransitionsIntentService_MembersInjector;
import com.evtenex.driver360.domain.sensor.D360Wifi;
import com.evtenex.driver360.domain.sensor.D360Wifi_MembersInjector;
import com.evtenex.driver360.domain.sensor.ForegroundService;
import com.evtenex.driver360.domain.sensor.ForegroundService_MembersInjector;
import com.evtenex.driver360.internal.data.preferences.ConfigSourceFactory;

import crash.CrashFileUploader;
import crash.CrashFileUploaderInjector;
import crash.CrashMonitor;
import crash.CrashMonitorInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import geofence.GeofenceSensor;

import java.io.File;

import javax.inject.Provider;

import notify.NotificationSender;

import app.stream2.SensorStreamerFactory;

import ubi.state.UbiCollectionState;
import ubi.state.UbiCollectionStateMembersInjector;

import upload.TransferUploaderFactory;

import app.inject.AppModule;
import app.inject.AppModuleStoreFactory;
import app.inject.AppModuleContextFactory;
import app.inject.AppModuleDataDirNameFactory;
import app.inject.AppModuleExecutorFactory;
import app.inject.AppModuleLogDirFactory;
import app.inject.AppModuleUploaderFactory;
import app.inject.GeofenceModule;
import app.inject.GeofenceModuleClientFactory;
import app.inject.GeofenceModuleManagerFactory;
import app.inject.GeofenceModuleProcessorFactory;
import app.inject.GeofenceModuleStateMachineFactory;
import app.inject.LbtModule;
import app.inject.LbtModuleClientFactory;
import app.inject.LbtModuleDirFactory;
import app.inject.LbtModuleServiceFactory;
import app.inject.LbtModuleStateMachineFactory;
import app.inject.LbtModuleSyncManagerFactory;
import app.inject.LocationModule;
import app.inject.LocationModuleFactory;
import app.inject.LogModule;
import app.inject.LogModuleFileFactory;
import app.inject.LogModuleServiceFactory;
import app.inject.LogModulePathFactory;
import app.inject.LogModuleStateMachineFactory;
import app.inject.LogModuleStoreFactory;
import app.inject.NotificationModule;
import app.inject.NotificationModuleSenderFactory;
import app.inject.StorageModule;
import app.inject.StorageModuleConfigFactory;
import app.inject.StorageModuleCredentialsFactory;
import app.inject.StorageModulePrefsAdapterFactory;
import app.inject.StorageModulePrefsStoreFactory;
import app.inject.StorageModuleRegistryFactory;
import app.inject.StorageModuleS3ClientFactory;
import app.inject.StorageModuleSharedPrefsFactory;
import app.inject.StorageModuleStoreFactory;
import app.inject.StorageModuleTransferHelperFactory;
import app.inject.StorageModuleTransferUtilityFactory;

public abstract class DaggerAppComponent {
    /**
     * Each call returns a new, empty builder, so builders never share module choices.
     */
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    /**
     * The module fields stay null until set or until build fills them. Only appModule has a
     * setter, so the other six modules are always the default instances created in build.
     */
    public static final class ComponentBuilder {
        private AppModule appModule;

        private GeofenceModule geofenceModule;

        private StorageModule storageModule;

        private LbtModule lbtModule;

        private LocationModule locationModule;

        private LogModule logModule;

        private NotificationModule notificationModule;

        /**
         * Private, so builders come only from the static builder() method.
         */
        private ComponentBuilder() {
        }

        /**
         * A null module fails here with a NullPointerException rather than later at build. Calling
         * this again replaces the earlier module.
         */
        public ComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * The six defaults are written back into the builder's fields, so a second build on the
         * same builder reuses those module objects. It still returns a separate ComponentImpl
         * whose scoped providers hold their own instances, so two components never share
         * singletons.
         */
        public Injector build() {
            // Throws an IllegalStateException if appModule was never set, because the context,
            // clock, executor, data directory name, log directory and log uploader all come from
            // it.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            if(geofenceModule == null) {
                geofenceModule = new GeofenceModule();
            }
            if(storageModule == null) {
                storageModule = new StorageModule();
            }
            if(lbtModule == null) {
                lbtModule = new LbtModule();
            }
            if(locationModule == null) {
                locationModule = new LocationModule();
            }
            if(logModule == null) {
                logModule = new LogModule();
            }
            if(notificationModule == null) {
                notificationModule = new NotificationModule();
            }
            return new ComponentImpl(appModule, geofenceModule, storageModule, lbtModule, locationModule, logModule, notificationModule);
        }
    }

    /**
     * Holds one raw Provider per binding. The inject methods cast each get() result to the type
     * the target expects, so a provider that yields a different type fails with ClassCastException
     * when an injection runs, not when the component is built.
     */
    private static final class ComponentImpl implements Injector {
        private Provider contextProvider;

        private Provider sharedPrefsProvider;

        private Provider configSourceProvider;

        private Provider prefsStoreProvider;

        private Provider contextHolderProvider;

        private Provider prefsAdapterProvider;

        private Provider trackingServiceImplProvider;

        private Provider trackingServiceProvider;

        private Provider authManagerProvider;

        private Provider notificationSenderProvider;

        private Provider lbtStateMachineProvider;

        private Provider ubiStateMachineProvider;

        private Provider adtStateMachineProvider;

        private Provider adtBroadcastReceiverProvider;

        private Provider sensorServiceProvider;

        private Provider clockProvider;

        private Provider executorProvider;

        private Provider logPathProvider;

        private Provider dataDirNameProvider;

        private Provider lbtDirProvider;

        private Provider credentialsProvider;

        private Provider lbtClientProvider;

        private Provider lbtTimerProvider;

        private Provider sensorStreamerProvider;

        private Provider lbtSyncManagerProvider;

        private Provider s3ClientProvider;

        private Provider transferUtilityProvider;

        private Provider transferUploaderProvider;

        private Provider fileUploaderProvider;

        private Provider logFileProvider;

        private Provider sessionUploaderProvider;

        private Provider logDirProvider;

        private Provider logUploaderProvider;

        private Provider geofenceClientProvider;

        private Provider geofenceSensorProvider;

        private Provider archiveProcessorProvider;

        private Provider defaultSessionUploaderProvider;

        private final ComponentImpl componentImpl = this;

        /**
         * Each factory's create call keeps the provider objects passed to it, so a field must be
         * assigned before any later line passes it on. Moving a line above its dependency would
         * hand a null provider to that factory and fail at the first get(). DoubleCheck defers
         * construction, so assigning these fields does not build the objects themselves.
         */
        private void initialize(AppModule appModule, GeofenceModule geofenceModule, StorageModule storageModule, LbtModule lbtModule, LocationModule locationModule, LogModule logModule, NotificationModule notificationModule) {
            // Scoped, so every consumer below that takes the context receives the same instance
            // from AppModule.
            contextProvider = DoubleCheck.provider(AppModuleContextFactory.create(appModule));
            sharedPrefsProvider = DoubleCheck.provider(StorageModuleSharedPrefsFactory.create(storageModule, contextProvider));
            configSourceProvider = DoubleCheck.provider(ConfigSourceFactory.create(sharedPrefsProvider));
            prefsStoreProvider = DoubleCheck.provider(StorageModulePrefsStoreFactory.create(storageModule, contextProvider));
            contextHolderProvider = DoubleCheck.provider(StorageModuleStoreFactory.create(storageModule));
            prefsAdapterProvider = DoubleCheck.provider(StorageModulePrefsAdapterFactory.create(storageModule, configSourceProvider));
            // Left unwrapped because its only consumer is trackingServiceProvider on the next
            // line, whose DoubleCheck wrapper reaches this factory at most once.
            trackingServiceImplProvider = TrackingServiceFactory.create(prefsAdapterProvider, prefsStoreProvider, contextHolderProvider);
            // This is the TrackingService handed to most injection targets. For example, injecting
            // both Driver360 and SensorRecorder on one component gives them the same object.
            trackingServiceProvider = DoubleCheck.provider(StorageModuleConfigFactory.create(storageModule, trackingServiceImplProvider));
            authManagerProvider = DoubleCheck.provider(StorageModuleTransferHelperFactory.create(storageModule, contextProvider, trackingServiceProvider));
            notificationSenderProvider = DoubleCheck.provider(NotificationModuleSenderFactory.create(notificationModule, contextProvider, trackingServiceProvider));
            lbtStateMachineProvider = DoubleCheck.provider(LbtModuleStateMachineFactory.create(lbtModule));
            ubiStateMachineProvider = DoubleCheck.provider(LogModuleStateMachineFactory.create(logModule, contextProvider));
            adtStateMachineProvider = DoubleCheck.provider(GeofenceModuleStateMachineFactory.create(geofenceModule, contextProvider));
            adtBroadcastReceiverProvider = DoubleCheck.provider(GeofenceModuleProcessorFactory.create(geofenceModule, adtStateMachineProvider));
            sensorServiceProvider = DoubleCheck.provider(LocationModuleFactory.create(locationModule, contextProvider));
            clockProvider = DoubleCheck.provider(AppModuleStoreFactory.create(appModule));
            // The executor, log path and data directory name providers are not wrapped. Each
            // scoped consumer resolves them through their factories on its own first get().
            executorProvider = AppModuleExecutorFactory.create(appModule);
            logPathProvider = LogModulePathFactory.create(logModule, contextProvider);
            dataDirNameProvider = AppModuleDataDirNameFactory.create(appModule);
            // The LBT directory and the log file at the later line both combine the same unwrapped
            // log path and data directory name, but each is scoped separately.
            lbtDirProvider = DoubleCheck.provider(LbtModuleDirFactory.create(lbtModule, logPathProvider, dataDirNameProvider));
            credentialsProvider = DoubleCheck.provider(StorageModuleCredentialsFactory.create(storageModule, contextProvider, trackingServiceProvider));
            // The LBT client is built from the executor, the LBT directory, the credentials and
            // the auth manager, and it feeds the unscoped timer and streamer below.
            lbtClientProvider = DoubleCheck.provider(LbtModuleClientFactory.create(lbtModule, contextProvider, executorProvider, lbtDirProvider, credentialsProvider, authManagerProvider));
            // The LBT timer and sensor streamer are unscoped; only the sync manager built from
            // them is kept as one instance.
            lbtTimerProvider = LbtModuleServiceFactory.create(lbtModule, lbtClientProvider);
            sensorStreamerProvider = SensorStreamerFactory.create(lbtClientProvider, lbtTimerProvider, trackingServiceProvider);
            lbtSyncManagerProvider = DoubleCheck.provider(LbtModuleSyncManagerFactory.create(lbtModule, sensorStreamerProvider));
            // The S3 client and the transfer utility are scoped, so every upload path that goes
            // through the transfer uploader uses one client.
            s3ClientProvider = DoubleCheck.provider(StorageModuleS3ClientFactory.create(storageModule, credentialsProvider));
            transferUtilityProvider = DoubleCheck.provider(StorageModuleTransferUtilityFactory.create(storageModule, contextProvider, s3ClientProvider));
            // The uploader is scoped, so every file uploader user shares one pending transfer list and
            // one listener.
            transferUploaderProvider = DoubleCheck.provider(TransferUploaderFactory.create(transferUtilityProvider, authManagerProvider));
            // Wraps the scoped transfer uploader, so every consumer of fileUploaderProvider
            // reaches the same pending transfer list.
            fileUploaderProvider = DoubleCheck.provider(StorageModuleRegistryFactory.create(storageModule, transferUploaderProvider));
            logFileProvider = DoubleCheck.provider(LogModuleFileFactory.create(logModule, logPathProvider, dataDirNameProvider));
            // The session uploader and default session uploader come from different factories over
            // the same file uploader, log file, state machine and tracking service, so they share those
            // dependencies but are separate objects.
            sessionUploaderProvider = DoubleCheck.provider(LogModuleServiceFactory.create(logModule, contextProvider, executorProvider, clockProvider, fileUploaderProvider, logFileProvider, ubiStateMachineProvider, trackingServiceProvider));
            // The log directory comes from the same unwrapped log path that feeds the log file,
            // but through AppModule rather than LogModule.
            logDirProvider = DoubleCheck.provider(AppModuleLogDirFactory.create(appModule, logPathProvider));
            logUploaderProvider = DoubleCheck.provider(AppModuleUploaderFactory.create(appModule, logDirProvider, credentialsProvider, authManagerProvider));
            geofenceClientProvider = GeofenceModuleClientFactory.create(geofenceModule, contextProvider);
            geofenceSensorProvider = DoubleCheck.provider(GeofenceModuleManagerFactory.create(geofenceModule, contextProvider, sharedPrefsProvider, geofenceClientProvider, sensorServiceProvider, executorProvider));
            // The archive processor is scoped, so SessionArchiver and CrashFileUploader share one
            // instance.
            archiveProcessorProvider = DoubleCheck.provider(LogModuleStoreFactory.create(logModule));
            defaultSessionUploaderProvider = DoubleCheck.provider(DefaultSessionUploaderFactory.create(contextProvider, executorProvider, clockProvider, fileUploaderProvider, logFileProvider, ubiStateMachineProvider, trackingServiceProvider));
        }

        /**
         * Each public overload forwards to a private method that fills the target and returns it,
         * and the return value is dropped here. Java picks the overload from the argument's static
         * type.
         */
        @Override
        public void inject(AdtDrivingState adtDrivingState) {
            injectAdtDrivingState(adtDrivingState);
        }

        @Override
        public void inject(AdtMonitoringState adtState) {
            injectAdtMonitoringState(adtState);
        }

        @Override
        public void inject(UbiCollectionState ubiState) {
            injectUbiCollectionState(ubiState);
        }

        @Override
        public void inject(SensorRecorder sensorRecorder) {
            injectSensorRecorder(sensorRecorder);
        }

        @Override
        public void inject(CrashFileUploader crashFileUploader) {
            injectCrashFileUploader(crashFileUploader);
        }

        @Override
        public void inject(CrashMonitor crashMonitor) {
            injectCrashMonitor(crashMonitor);
        }

        @Override
        public void inject(Driver360 driver360) {
            injectDriver360(driver360);
        }

        @Override
        public void inject(GeofenceTransitionsIntentService geofenceTransitionsIntentService) {
            injectGeofenceTransitionsIntentService(geofenceTransitionsIntentService);
        }

        @Override
        public void inject(D360Wifi d360Wifi) {
            injectD360Wifi(d360Wifi);
        }

        @Override
        public void inject(ForegroundService foregroundService) {
            injectForegroundService(foregroundService);
        }

        @Override
        public void inject(CollectionEndManager collectionEndManager) {
            injectCollectionEndManager(collectionEndManager);
        }

        @Override
        public void inject(SessionArchiver sessionArchiver) {
            injectSessionArchiver(sessionArchiver);
        }

        @Override
        public void inject(LbtCollectionState lbtState) {
            injectLbtCollectionState(lbtState);
        }

        /**
         * Running initialize from the constructor means every provider field is set before build
         * returns, so no inject call can see an unset provider.
         */
        private ComponentImpl(AppModule appModuleParam, GeofenceModule geofenceModuleParam, StorageModule storageModuleParam, LbtModule lbtModuleParam, LocationModule locationModuleParam, LogModule logModuleParam, NotificationModule notificationModuleParam) {
            this.initialize(appModuleParam, geofenceModuleParam, storageModuleParam, lbtModuleParam, locationModuleParam, logModuleParam, notificationModuleParam);
        }

        /**
         * Resolving the scoped provider here creates the TrackingService chain on the first
         * injection of any target that needs it.
         */
        private AdtDrivingState injectAdtDrivingState(AdtDrivingState instance) {
            AdtDrivingStateMembersInjector.injectTrackingService(instance, (TrackingService)trackingServiceProvider.get());
            return instance;
        }

        private CollectionEndManager injectCollectionEndManager(CollectionEndManager instance) {
            // The members injector's method names differ from the types passed in, such as a
            // TrackingService given as the config store. What matters is the value passed, not the
            // name.
            CollectionEndManagerMembersInjector.injectConfigStore(instance, (TrackingService)trackingServiceProvider.get());
            CollectionEndManagerMembersInjector.injectSensorManager(instance, (SensorService)sensorServiceProvider.get());
            return instance;
        }

        private AdtMonitoringState injectAdtMonitoringState(AdtMonitoringState instance) {
            // The first get() on the geofence sensor builds it, together with its unscoped
            // geofence client and its other inputs.
            AdtMonitoringStateMembersInjector.injectGeofenceSensor(instance, (GeofenceSensor)geofenceSensorProvider.get());
            AdtMonitoringStateMembersInjector.injectTrackingService(instance, (TrackingService)trackingServiceProvider.get());
            AdtMonitoringStateMembersInjector.injectSensorManager(instance, (SensorService)sensorServiceProvider.get());
            return instance;
        }

        private D360Wifi injectD360Wifi(D360Wifi instance) {
            D360Wifi_MembersInjector.injectDataManager(instance, (TrackingService)trackingServiceProvider.get());
            return instance;
        }

        private UbiCollectionState injectUbiCollectionState(UbiCollectionState instance) {
            UbiCollectionStateMembersInjector.injectTrackingService(instance, (TrackingService)trackingServiceProvider.get());
            return instance;
        }

        private ForegroundService injectForegroundService(ForegroundService instance) {
            ForegroundService_MembersInjector.injectDataManager(instance, (TrackingService)trackingServiceProvider.get());
            return instance;
        }

        private GeofenceTransitionsIntentService injectGeofenceTransitionsIntentService(
                GeofenceTransitionsIntentService instance) {
            GeofenceTransitionsIntentService_MembersInjector.injectDataSource(instance, (GeofenceSensor)geofenceSensorProvider.get());
            return instance;
        }

        private CrashMonitor injectCrashMonitor(CrashMonitor instance) {
            // The same scoped File object serves as the crash directory here, the base directory
            // in SensorRecorder and the output directory in SessionArchiver and CrashFileUploader.
            CrashMonitorInjector.injectCrashDirectory(instance, (File)logFileProvider.get());
            CrashMonitorInjector.injectConfig(instance, (TrackingService)trackingServiceProvider.get());
            // Crash handling receives the default session uploader, while SessionArchiver receives
            // the other session uploader. They are separate objects.
            CrashMonitorInjector.injectCrashUploader(instance, (DefaultSessionUploader)defaultSessionUploaderProvider.get());
            CrashMonitorInjector.injectSensorManager(instance, (SensorService)sensorServiceProvider.get());
            return instance;
        }

        /**
         * Resolves most scoped instances at injection time, so the first injection of this type
         * triggers their construction.
         */
        private Driver360 injectDriver360(Driver360 instance) {
            Driver360MembersInjector.injectAuthManager(instance, (AuthManager)authManagerProvider.get());
            Driver360MembersInjector.injectNotificationManager(instance, (NotificationSender)notificationSenderProvider.get());
            Driver360MembersInjector.injectLbtStateMachine(instance, (StateHolder)lbtStateMachineProvider.get());
            Driver360MembersInjector.injectUbiStateMachine(instance, (StateHolder)ubiStateMachineProvider.get());
            Driver360MembersInjector.injectAdtStateMachine(instance, (StateHolder)adtStateMachineProvider.get());
            Driver360MembersInjector.injectAdtEventHandler(instance, (AdtBroadcastReceiver)adtBroadcastReceiverProvider.get());
            Driver360MembersInjector.injectSensorManager(instance, (SensorService)sensorServiceProvider.get());
            Driver360MembersInjector.injectDataManager(instance, (TrackingService)trackingServiceProvider.get());
            Driver360MembersInjector.injectClock(instance, (Clock)clockProvider.get());
            // The LBT sync manager, session uploader and log uploader providers are passed
            // unresolved, so these objects are built only when the target first calls get().
            // Because they are scoped, every later get() returns that same object.
            Driver360MembersInjector.injectLbtSyncManagerProvider(instance, lbtSyncManagerProvider);
            Driver360MembersInjector.injectUbiSyncManagerProvider(instance, sessionUploaderProvider);
            Driver360MembersInjector.injectLogKinesisClientProvider(instance, logUploaderProvider);
            return instance;
        }

        private SensorRecorder injectSensorRecorder(SensorRecorder instance) {
            SensorRecorderInjector.injectBaseDir(instance, (File)logFileProvider.get());
            SensorRecorderInjector.injectUserInfo(instance, (TrackingService)trackingServiceProvider.get());
            SensorRecorderInjector.injectSensorManager(instance, (SensorService)sensorServiceProvider.get());
            return instance;
        }

        /**
         * Has the same shape as injectCrashFileUploader at the end of this class, but uses
         * sessionUploaderProvider instead of the default session uploader.
         */
        private SessionArchiver injectSessionArchiver(SessionArchiver instance) {
            SessionArchiverMembersInjector.injectContext(instance, (Context)contextProvider.get());
            SessionArchiverMembersInjector.injectUploader(instance, (SessionUploader)sessionUploaderProvider.get());
            SessionArchiverMembersInjector.injectArchiver(instance, (ArchiveProcessor)archiveProcessorProvider.get());
            SessionArchiverMembersInjector.injectOutputDir(instance, (File)logFileProvider.get());
            return instance;
        }

        private LbtCollectionState injectLbtCollectionState(LbtCollectionState instance) {
            LbtCollectionStateMembersInjector.injectAuthManager(instance, (AuthManager)authManagerProvider.get());
            LbtCollectionStateMembersInjector.injectSensorService(instance, (SensorService)sensorServiceProvider.get());
            LbtCollectionStateMembersInjector.injectPreferences(instance, (TrackingService)trackingServiceProvider.get());
            // Receives the same scoped LBT sync manager provider that injectDriver360 receives, so
            // both targets end up with one sync manager.
            LbtCollectionStateMembersInjector.injectDataProvider(instance, lbtSyncManagerProvider);
            LbtCollectionStateMembersInjector.injectContext(instance, (Context)contextProvider.get());
            return instance;
        }

        private CrashFileUploader injectCrashFileUploader(CrashFileUploader instance) {
            CrashFileUploaderInjector.injectContext(instance, (Context)contextProvider.get());
            CrashFileUploaderInjector.injectUploader(instance, (DefaultSessionUploader)defaultSessionUploaderProvider.get());
            CrashFileUploaderInjector.injectArchiver(instance, (ArchiveProcessor)archiveProcessorProvider.get());
            CrashFileUploaderInjector.injectOutputDirectory(instance, (File)logFileProvider.get());
            return instance;
        }
    }
}

/*
 * Gives the app one access point for its local app table and for the back end's device endpoints.
 * Local methods pass straight through to the DAO of a database that is fetched from Koin on first
 * use. Each remote method first checks connectivity, then sends its request through the shared
 * RepositoryRequests object. An anonymous callback logs the result and forwards it to the caller's
 * IRepositoryResponse, sometimes unwrapping it or caching it first. When offline, some methods
 * report onError(null), the two bootstrap methods fall back to cached or bundled configuration,
 * and the rest return without calling back at all.
 */
package com.android.devicecontrol.repository;

import android.util.Log;

import org.koin.java.KoinJavaComponent;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.R;
import com.android.devicecontrol.database.AppEntity;
import com.android.devicecontrol.database.DeviceControlDatabase;
import com.android.devicecontrol.utils.Utils;
import com.google.gson.JsonObject;
import com.brimevia.services.data.local.ConfigDataDao;
import com.brimevia.services.data.model.ApiErrorData;
import com.brimevia.services.data.model.ApiResponse;
import com.brimevia.services.newapiretrofit.Provision;
import com.brimevia.services.newapiretrofit.models.AppConfigs;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.Consent;
import com.brimevia.services.newapiretrofit.models.DataPairing;
import com.brimevia.services.newapiretrofit.models.ErrorFailure;
import com.brimevia.services.newapiretrofit.models.HelpAidl;
import com.brimevia.services.newapiretrofit.models.Locked;
import com.brimevia.services.newapiretrofit.models.Permissions;
import com.brimevia.services.newapiretrofit.models.RebootResponse;
import com.brimevia.services.newapiretrofit.models.ReleaseData;
import com.brimevia.services.newapiretrofit.models.RomRegister;
import com.brimevia.services.newapiretrofit.models.RomResponse;
import com.brimevia.services.newapiretrofit.models.SocketStatus;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.models.Uuid;
import com.brimevia.services.utils.GsonInstance;
import com.brimevia.services.utils.PreferenceUtils;

import java.util.List;

import kotlin.Unit;

public class Repository implements IRepository {

    /**
     * Used as the log tag by every message in this class, so all repository traffic can be
     * filtered under one name.
     */
    private static final String TAG = "Repository";

    /**
     * Values meant for setSocketStatus. That method accepts any int and sends it unchanged, so 1
     * is sent for open and 0 for closed only if callers pass these constants.
     */
    public static final int SOCKET_OPEN = 1;
    public static final int SOCKET_CLOSED = 0;

    /**
     * Each Repository owns one request helper. Because getInstance hands out a single instance,
     * every caller going through it shares this helper.
     */
    private final RepositoryRequests requests = new RepositoryRequests();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static Repository mInstance;
    /**
     * Static, so every Repository instance shares one database handle once it has been resolved.
     */
    private static DeviceControlDatabase deviceControlDatabase;

    /**
     * Builds the instance on the first call and returns that same object on every later call. The
     * constructor is still implicitly public, so code calling new Repository() gets a separate
     * object with its own request helper, but the same static database.
     */
    public static Repository getInstance() {
        if (mInstance == null) {
            mInstance = new Repository();
        }
        return mInstance;
    }

    /**
     * The database is resolved on the first DAO call, not when the Repository is built. Koin must
     * therefore be started before any local-database method runs. After that, every DAO call
     * reuses the cached handle.
     */
    private static DeviceControlDatabase getDataBaseInstance() {
        if (deviceControlDatabase == null) {
            // The app's one instance, which the Koin appModule builds.
            deviceControlDatabase = KoinJavaComponent.get(DeviceControlDatabase.class);
        }
        return deviceControlDatabase;
    }


    // Local Db Operations

    // Query for an id
    public AppEntity getById(String id) {
        // The lookup is by entity id. deleteAppByPackageName below matches on package name
        // instead.
        return getDataBaseInstance().appDao().getById(id);
    }

    // Insert
    public void insert(AppEntity appEntity) {
        getDataBaseInstance().appDao().insert(appEntity);
    }

    // Get all
    public List<AppEntity> getAll() {
        return getDataBaseInstance().appDao().getAll();
    }

    // Remove by Ids
    public void deleteAppEntityIds(List<String> ids) {
        // Deletes every stored entity whose id is in the list, in one DAO call.
        getDataBaseInstance().appDao().deleteInIds(ids);
    }

    /**
     * Deletes by package name, which suits callers that know only the installed package and not
     * the stored id.
     */
    public void deleteAppByPackageName(String packageName) {
        getDataBaseInstance().appDao().deleteByPackageName(packageName);
    }

    // Delete all
    public void deleteAllEntities() {
        // Clears the whole app table. Later getAll calls return only what is inserted afterwards.
        getDataBaseInstance().appDao().deleteAll();
    }

    /**
     * Loads offline data from cache or from default configurations if no cache.
     * @return bootStrap data
     */
    public BootstrapData loadOfflineBootstrap() {
        Log.i(TAG, "Loading offline configurations...");
        // Looks for a BootstrapData object saved under the PREF_BOOTSTRAP key. The null check
        // below treats a null result as "nothing cached yet".
        BootstrapData bootstrap = PreferenceUtils.getFromPreferences(DeviceControl.getInstance(),
                "PREF_BOOTSTRAP", BootstrapData.class);

        if (bootstrap == null) {
            // Return default configs
            Log.i(TAG, "Returning default configurations...");
            // Reads the bundled raw resource default_configs3 as text and parses it with the
            // shared Gson instance. This gives a configuration even on a device that has never
            // reached the server.
            String jsonDefaultConfigs = Utils.inputStreamToString(DeviceControl.getInstance().getResources()
                    .openRawResource(R.raw.default_configs3));
            bootstrap = GsonInstance.getInstance().getGson().fromJson(jsonDefaultConfigs, BootstrapData.class);
        }

        // At this point bootstrap holds either the cached copy or the one parsed from the bundled
        // defaults.
        Log.i(TAG, "Offline: "+bootstrap.toString());

        return bootstrap;
    }

    @Override
    public void getPairingCode(IRepositoryResponse repositoryResponse) {
        // When offline, the caller is still called back, with onError(null). Implementations must
        // accept a null error.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            repositoryResponse.onError(null);
            return;
        }

        requests.getPairing(new RepositoryRequests.IRepositoryRequests<DataPairing>() {
            @Override
            public void onSuccess(DataPairing response) {
                Log.i(TAG, "Success getPairingCode response: "+response.toString());
                // Only the pairing code is passed on, not the whole DataPairing object.
                repositoryResponse.onSuccess(response.getPairingCode());
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                // A null error is dropped without any callback, so in that case the caller hears
                // nothing. Most of the error handlers below follow the same pattern.
                if (error != null) {
                    Log.e(TAG, "Error getPairingCode: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void putEasyAccessItem(ReleaseData easyAccessReleaseItem, IRepositoryResponse repositoryResponse) {
        // Offline is reported as onError(null), as in getPairingCode.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            repositoryResponse.onError(null);
            return;
        }
        requests.putRelease(easyAccessReleaseItem, new RepositoryRequests.IRepositoryRequests<ReleaseData>() {
            @Override
            public void onSuccess(ReleaseData response) {
                Log.i(TAG, "onSuccess putEasyAccessItem: "+response.toString());
                // The returned release is stored in ConfigDataDao before the caller is notified. A
                // listener that reads ConfigDataDao inside onSuccess therefore already sees the
                // new value.
                ConfigDataDao.getInstance().setReleaseData(response);
                repositoryResponse.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error putEasyAccessItem: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void checkLockStatus(IRepositoryResponse repositoryResponse) {
        // Unlike isDeviceLocked, which makes the same request, being offline here produces no
        // callback at all.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        requests.getLockStatus(new RepositoryRequests.IRepositoryRequests<Locked>() {
            @Override
            public void onSuccess(Locked response) {
                Log.i(TAG, "onSuccess checkLockStatus: "+response.toString());
                repositoryResponse.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error checkLockStatus: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void sendStatusInfo(Status statusInfo) {
        // Fire-and-forget: when offline the status is not sent and not kept for later.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // The endpoint returns no body (Unit), so success needs no handling. Only failures are
        // logged.
        requests.putStatus(statusInfo, new RepositoryRequests.IRepositoryRequests<Unit>() {
            @Override
            public void onSuccess(Unit response) { }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error sendStatusInfo: "+error);
                }
            }
        });
    }

    @Override
    public void bootStrap(IRepositoryResponse repositoryResponse) {
        // Offline, the bootstrap falls back to loadOfflineBootstrap, which returns the cached copy
        // or the bundled defaults. The onError(null) branch is reached only if that yields null.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            BootstrapData bootstrapData = loadOfflineBootstrap();
            if (bootstrapData != null) {
                repositoryResponse.onSuccess(bootstrapData);
            } else {
                repositoryResponse.onError(null);
            }
            return;
        }

        requests.getBootstrap(new RepositoryRequests.IRepositoryRequests<BootstrapData>() {
            @Override
            public void onSuccess(BootstrapData response) {
                Log.i(TAG, "onSuccess bootStrap: "+response.toString());
                Log.i(TAG, "Saving in preferences new configuration...");
                // The fresh configuration is passed to the caller as it was received.
                repositoryResponse.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error bootStrap: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void bootStrapWithDevice(IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");

            BootstrapData bootstrapData = loadOfflineBootstrap();
            if (bootstrapData != null) {
                repositoryResponse.onSuccess(bootstrapData);
            } else {
                repositoryResponse.onError(null);
            }
            return;
        }

        requests.getBootstrapWithDevice(new RepositoryRequests.IRepositoryRequests<BootstrapData>() {
            @Override
            public void onSuccess(BootstrapData response) {
                Log.i(TAG, "onSuccess bootStrap: "+response.toString());
                repositoryResponse.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error bootStrap: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void checkReboot(IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        requests.getReboot(new RepositoryRequests.IRepositoryRequests<RebootResponse>() {
            @Override
            public void onSuccess(RebootResponse response) {
                // A null response body is dropped without notifying the caller. Only a non-null
                // RebootResponse reaches onSuccess.
                if (response != null) {
                    Log.i(TAG, "Success checkReboot response: "+response.toString());
                    repositoryResponse.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error checkReboot: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    /**
     * Takes no callback. The outcome of the registration is visible only in the log.
     */
    @Override
    public void registerRom(RomRegister romRegister) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        requests.registerRom(romRegister, new RepositoryRequests.IRepositoryRequests<RomRegister>() {
            @Override
            public void onSuccess(RomRegister response) {
                Log.i(TAG, "Success registerRom response: "+response.toString());
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                // Logs even when error is null, unlike the forwarding handlers above.
                Log.e(TAG, "Error registerRom: "+error);
            }
        });
    }

    @Override
    public void unregisterRom() {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        requests.unregisterRom(new RepositoryRequests.IRepositoryRequests<Unit>() {
            @Override
            public void onSuccess(Unit response) {
                Log.i(TAG, "Success unregisterRom response: "+response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                Log.e(TAG, "Error unregisterRom: "+error);
            }
        });
    }

    /**
     * Reports a failed install or uninstall to the back end; the result is only logged.
     */
    public void sendInstallFailure(ErrorFailure errorFailure) {
        // This is the only remote call here that does not check connectivity first. The request is
        // always handed to the helper, and any failure is only logged.
        requests.sendInstallFailure(errorFailure, new RepositoryRequests.IRepositoryRequests<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                Log.i(TAG, "Success sendInstallFailure response: "+response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                Log.e(TAG, "Error sendInstallFailure: "+error);
            }
        });
    }

    /**
     * Returns the configuration last saved by getAppsConfigurations under PREF_APP_CONFIGURATIONS.
     * Before any successful fetch, it returns whatever the preference lookup yields for a missing
     * key.
     */
    public AppConfigs loadOfflineAppsConfigs() {
        Log.i(TAG, "Loading offline apps configs...");
        return PreferenceUtils.getFromPreferences(DeviceControl.getInstance(),
                "PREF_APP_CONFIGURATIONS", AppConfigs.class);
    }

    @Override
    public void getAppsConfigurations(IRepositoryResponse repositoryResponse) {
        // Offline returns without calling back. Callers that need a value can use
        // loadOfflineAppsConfigs instead.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        requests.getAppConfigurations(new RepositoryRequests.IRepositoryRequests<AppConfigs>() {
            @Override
            public void onSuccess(AppConfigs response) {
                Log.i(TAG, "Success getAppsConfigurations response: "+response.toString());
                Log.i(TAG, "Saving in preferences new apps configurations...");
                // Save in preferences
                PreferenceUtils.saveInPreferences(DeviceControl.getInstance(),
                        "PREF_APP_CONFIGURATIONS", response);
                if (repositoryResponse != null) {
                    repositoryResponse.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error getAppsConfigurations: "+error);
                    if (repositoryResponse != null) {
                        repositoryResponse.onError(error.getError());
                    }
                }
            }
        });
    }

    @Override
    public void setSocketStatus(int status) {
        // Offline, the socket state change is not reported and not queued.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // Wraps the raw int in the SocketStatus body the endpoint expects. For example, passing
        // SOCKET_OPEN sends a status of 1.
        SocketStatus socketStatus = new SocketStatus();
        socketStatus.setStatus(status);
        requests.setSocket(socketStatus, new RepositoryRequests.IRepositoryRequests<SocketStatus>() {
            @Override
            public void onSuccess(SocketStatus response) {
                Log.i(TAG, "Success setSocketStatus response: "+response.toString());
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                Log.e(TAG, "Error setSocketStatus: "+error);
            }
        });
    }

    @Override
    public void getPermissions(IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // Offline returns with no callback. On success, the Permissions object is forwarded whole.
        requests.getPermissions(new RepositoryRequests.IRepositoryRequests<Permissions>() {
            @Override
            public void onSuccess(Permissions response) {
                Log.i(TAG, "Success response: "+response.toString());
                repositoryResponse.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error getPermissions: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void getHelpAidlInfo(IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // Has the same shape as getPermissions, but requests the HelpAidl information.
        requests.getHelpAidlInfo(new RepositoryRequests.IRepositoryRequests<HelpAidl>() {
            @Override
            public void onSuccess(HelpAidl response) {
                Log.i(TAG, "Success response: "+response.toString());
                repositoryResponse.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error getHelpAidlInfo: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void setLockStatus(Locked lockStatus, IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // The server's reply is forwarded as a raw JsonObject, with no model class applied.
        requests.putLockStatus(lockStatus, new RepositoryRequests.IRepositoryRequests<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                Log.i(TAG, "Success response: "+response.toString());
                // Here, as in setConsent, setUuid and setProvisionId, repositoryResponse may be
                // null. The result is then only logged.
                if (repositoryResponse != null) {
                    repositoryResponse.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error setLockStatus: "+error);
                    if (repositoryResponse != null) {
                        repositoryResponse.onError(error.getError());
                    }
                }
            }
        });
    }

    @Override
    public void setConsent(Consent consent, IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // Sends the consent and forwards the Consent object the server returns, not the one passed
        // in.
        requests.setConsent(consent, new RepositoryRequests.IRepositoryRequests<Consent>() {
            @Override
            public void onSuccess(Consent response) {
                Log.i(TAG, "Success response: "+response.toString());
                if (repositoryResponse != null) {
                    repositoryResponse.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error setConsent: "+error);
                    if (repositoryResponse != null) {
                        repositoryResponse.onError(error.getError());
                    }
                }
            }
        });
    }

    @Override
    public void setUuid(Uuid uuid, IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // As with setConsent, the caller receives the server's returned Uuid rather than its own
        // argument.
        requests.setUuid(uuid, new RepositoryRequests.IRepositoryRequests<Uuid>() {
            @Override
            public void onSuccess(Uuid response) {
                Log.i(TAG, "Success response: "+response.toString());
                if (repositoryResponse != null) {
                    repositoryResponse.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error setUuid: "+error);
                    if (repositoryResponse != null) {
                        repositoryResponse.onError(error.getError());
                    }
                }
            }
        });
    }

    @Override
    public void setProvisionId(Provision provision, IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            return;
        }

        // Has the same null-tolerant forwarding as setUuid, for the Provision payload.
        requests.setProvisionId(provision, new RepositoryRequests.IRepositoryRequests<Provision>() {
            @Override
            public void onSuccess(Provision response) {
                Log.i(TAG, "Success response: "+response.toString());
                if (repositoryResponse != null) {
                    repositoryResponse.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error setProvisionId: "+error);
                    if (repositoryResponse != null) {
                        repositoryResponse.onError(error.getError());
                    }
                }
            }
        });
    }

    @Override
    public void isDeviceLocked(IRepositoryResponse repositoryResponse) {
        // Uses the same getLockStatus request as checkLockStatus. The only difference is that
        // offline is reported as onError(null), so the caller always gets a callback when offline.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            repositoryResponse.onError(null);
            return;
        }

        requests.getLockStatus(new RepositoryRequests.IRepositoryRequests<Locked>() {
            @Override
            public void onSuccess(Locked response) {
                Log.i(TAG, "Success isDeviceLocked response: "+response.toString());
                repositoryResponse.onSuccess(response);
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error isDeviceLocked: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void getROMByCascadeId(String cascadeId, IRepositoryResponse repositoryResponse) {
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            repositoryResponse.onError(null);
            return;
        }

        // The cascade id is passed through to the request unchanged.
        requests.getRomByCascadeId(cascadeId, new RepositoryRequests.IRepositoryRequests<RomResponse>() {
            @Override
            public void onSuccess(RomResponse response) {
                Log.i(TAG, "Success getROMByCascadeId response: "+response.toString());
                // Only the ROM list from RomResponse is passed on, so callers receive whatever
                // getRoms returns rather than the wrapper.
                repositoryResponse.onSuccess(response.getRoms());
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error getROMByCascadeId: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }

    @Override
    public void getOTAUpdate(IRepositoryResponse repositoryResponse) {
        // Offline is reported as onError(null), matching getROMByCascadeId.
        if (!Utils.isNetworkAvailableAndConnected()) {
            Log.i(TAG, "No network connection.");
            repositoryResponse.onError(null);
            return;
        }

        // Calls the OTA endpoint, which returns the same RomResponse shape. It is unwrapped the
        // same way, so the caller receives only the ROM list.
        requests.getOTAUpdates(new RepositoryRequests.IRepositoryRequests<RomResponse>() {
            @Override
            public void onSuccess(RomResponse response) {
                Log.i(TAG, "Success getOTAUpdate response: "+response.toString());
                repositoryResponse.onSuccess(response.getRoms());
            }

            @Override
            public void onError(ApiResponse<ApiErrorData> error) {
                if (error != null) {
                    Log.e(TAG, "Error getOTAUpdate: "+error);
                    repositoryResponse.onError(error.getError());
                }
            }
        });
    }
}

/*
 * Declares the operations the device-control code requests from its repository: bootstrap,
 * pairing, provisioning, consent, ROM registration, OTA and reboot checks, lock status,
 * permissions, app configuration and help info. Every method returns void. Those taking an
 * IRepositoryResponse report their outcome through its onSuccess or onError, while registerRom,
 * unregisterRom, sendStatusInfo and setSocketStatus give callers no result.
 */
package com.android.devicecontrol.repository;

import com.brimevia.services.newapiretrofit.Provision;
import com.brimevia.services.newapiretrofit.models.Consent;
import com.brimevia.services.newapiretrofit.models.Locked;
import com.brimevia.services.newapiretrofit.models.ReleaseData;
import com.brimevia.services.newapiretrofit.models.RomRegister;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.models.Uuid;

public interface IRepository {

    void bootStrap(IRepositoryResponse iRepositoryResponse);
    void bootStrapWithDevice(IRepositoryResponse iRepositoryResponse);
    void getPairingCode(IRepositoryResponse iRepositoryResponse);
    void setProvisionId(Provision provision, IRepositoryResponse iRepositoryResponse);
    void setUuid(Uuid uuid, IRepositoryResponse iRepositoryResponse);
    void putEasyAccessItem(ReleaseData releaseData, IRepositoryResponse iRepositoryResponse);
    void setConsent(Consent consent, IRepositoryResponse iRepositoryResponse);

    void registerRom(RomRegister romRegister);

    void unregisterRom();

    void getOTAUpdate(IRepositoryResponse iRepositoryResponse);

    void checkReboot(IRepositoryResponse iRepositoryResponse);

    void setLockStatus(Locked locked, IRepositoryResponse iRepositoryResponse);

    /**
     * The cascade ID is passed as a plain string alongside the callback, unlike the model-object
     * parameters of the setters.
     */
    void getROMByCascadeId(String cascadeId, IRepositoryResponse iRepositoryResponse);

    void getPermissions(IRepositoryResponse iRepositoryResponse);

    void checkLockStatus(IRepositoryResponse iRepositoryResponse);

    void isDeviceLocked(IRepositoryResponse iRepositoryResponse);

    void getAppsConfigurations(IRepositoryResponse iRepositoryResponse);

    void getHelpAidlInfo(IRepositoryResponse iRepositoryResponse);

    void sendStatusInfo(Status status);

    /**
     * Takes a bare int status code with no callback.
     */
    void setSocketStatus(int status);

}

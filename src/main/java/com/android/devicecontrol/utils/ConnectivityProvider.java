/*
 * Tracks whether the device has a working connection to the backend and passes status changes to
 * named listeners. A single instance asks the system for an internet-capable Wi-Fi, cellular or
 * Ethernet network. Its network callback judges the active network and checks the server. It
 * stores the result in the static currentNetworkStatus and notifies every registered
 * INetworkCallback. A 60-second countdown covers networks that are lost or never validated.
 * validateConnections is a separate one-shot check that makes sure a handshake exists before it
 * reports success.
 */
package com.android.devicecontrol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.devicecontrol.DeviceControl;
import com.android.devicecontrol.repository.IRepositoryResponse;
import com.android.devicecontrol.repository.Repository;
import com.brimevia.services.data.model.ApiError;
import com.brimevia.services.data.repository.IAuthRepository;
import com.brimevia.services.newapiretrofit.NetworkValidator;
import com.brimevia.services.utils.JavaFunction;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.koin.java.KoinJavaComponent;

import retrofit2.Response;

public class ConnectivityProvider {
    private ConnectivityManager mConectivityManager;
    private NetworkRequest networkRequest;
    private CountDownTimer timer;
    private Context context;
    private Network networkFound;


    private static String TAG = "ConnProvider";

    // Network checking status
    public static int currentNetworkStatus;

    /**
     * These are the values held in currentNetworkStatus. As a static int it starts at 0, which
     * reads as VALID_AND_CONNECTED before any check has run.
     */
    public static final int VALID_AND_CONNECTED = 0;
    public static final int CONNECTED_NO_INTERNET = 1;
    public static final int UNREACHABLE_SERVER = 2;
    public static final  int OFFLINE = 3;

    // Only one instance of this class should be created
    private static ConnectivityProvider mInstance;
    /**
     * Set when capabilities arrive for any network and cleared on loss. The countdown's onFinish
     * uses it to choose between CONNECTED_NO_INTERNET and OFFLINE.
     */
    private static boolean foundNetwork=false;
    /**
     * True while a network change is being judged or the countdown is running, and false once a
     * status is settled.
     */
    public static boolean isChecking = false;
    private final IAuthRepository authRepository =  KoinJavaComponent.get(IAuthRepository.class);

    /**
     * The listener map is created only with the first instance. Later calls return that instance
     * and ignore their context.
     */
    public static ConnectivityProvider getInstance(Context context){
        if(mInstance == null){
            mInstance =  new ConnectivityProvider(context);
            mCallBackMap = new ConcurrentHashMap<>();

        }
        return mInstance;
    }

    public static int getCurrentNetworkStatus(){
        return currentNetworkStatus;
    }

    /**
     * Listeners are keyed by name, so adding under an existing name replaces the earlier listener.
     * A ConcurrentHashMap lets listeners be added or removed while a notification loop iterates
     * it.
     */
    public void addCallback(INetworkCallback callback,String name) {
        if (mCallBackMap == null) {
            mCallBackMap = new ConcurrentHashMap<>();
        }
        mCallBackMap.put(name,callback);
    }

    public void removeCallback(String name) {
        if (mCallBackMap != null) {
            mCallBackMap.remove(name);
        }
    }

    public static boolean isConnectedButNoInternet(){
        return currentNetworkStatus == CONNECTED_NO_INTERNET;
    }

    private static Map<String, INetworkCallback> mCallBackMap;

    private ConnectivityProvider(Context context){
        mConectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
        // Requests a network with internet capability on Wi-Fi, cellular or Ethernet. The system
        // reports matching networks to networkCallback.
        networkRequest =  new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build();
        mConectivityManager.requestNetwork(networkRequest,networkCallback);

        // Fires once after 60 seconds, and its ticks do nothing. It starts when a network is lost
        // or lacks validated internet, and it is cancelled whenever new capabilities arrive.
        timer = new CountDownTimer(TimeUnit.SECONDS.toMillis(60),TimeUnit.SECONDS.toMillis(1)) {


            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.i(TAG, "foundNetwork: "+foundNetwork);
                isChecking = false;
                // If a network was seen but never validated, this gives CONNECTED_NO_INTERNET. If
                // a network was lost and nothing new arrived, it gives OFFLINE.
                currentNetworkStatus = foundNetwork ? CONNECTED_NO_INTERNET : OFFLINE;
                for (Map.Entry<String, INetworkCallback> entry : mCallBackMap.entrySet()) {
                    if(!foundNetwork){
                        entry.getValue().onNoInternet();
                    }else{

                        entry.getValue().onConnectedNoInternet();

                    }
                }

            }
        };
    }

   private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
       @Override
       public void onAvailable(@NonNull Network network) {
           super.onAvailable(network);
           Log.i(TAG, "onAvailable: " + network.toString());

       }

       @Override
       public void onLost(@NonNull Network network) {
           super.onLost(network);
           Log.i(TAG, "onLost: " + network.toString());
           // Clearing foundNetwork means the countdown reports OFFLINE unless capabilities for
           // some network arrive within 60 seconds.
           isChecking = true;
           foundNetwork=false;
           timer.start();
       }

       @Override
       public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
           if(network==null||networkCapabilities == null)
               return;

           super.onCapabilitiesChanged(network, networkCapabilities);
           Log.i(TAG, "onCapabilitiesChanged: network: " + network.toString() + " capabilities: " + networkCapabilities.toString());

           // Any capability change starts the judgement over, so a pending countdown is cancelled
           // before this network is evaluated.
           if(timer!=null){
               timer.cancel();
           }
           foundNetwork=true;
           isChecking=true;

           // Only the active, connected network is evaluated. Changes on other networks end the
           // check here.
           if(mConectivityManager.getActiveNetworkInfo() == null || !network.equals(mConectivityManager.getActiveNetwork()) || !mConectivityManager.getActiveNetworkInfo().isConnected()) {
               isChecking = false;
               return;
           }
           boolean hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
           boolean isValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

           // A network already stored in networkFound has passed the internet check, so further
           // capability updates for it only clear isChecking.
           if(networkFound == null || !networkFound.equals(network)) {
               Log.i(TAG, "onCapabilitiesChanged: Network found hasInternet capability= "+hasInternet+" isValidated: "+isValidated);
               if(hasInternet && isValidated){

                   // The system's validated flag is confirmed with a synchronous check before the
                   // server is probed. networkFound is stored only when this check passes, so a
                   // failing network is checked again on its next change.
                   boolean hasRealInternet = NetworkValidator.getInstance(DeviceControl.getInstance()).isInternetConnectedSync();
                   if(hasRealInternet) {
                       networkFound=network;
                       Log.i(TAG, "onCapabilitiesChanged: device has internet on network " + network + " checking server connection");
                       boolean serverReachable = NetworkValidator.getInstance(DeviceControl.getInstance()).isServerReachableSync(DeviceControl.getInstance());
                       if(serverReachable){
                           currentNetworkStatus = VALID_AND_CONNECTED;
                           Log.i(TAG, "Server is reachable");
                           isChecking = false;
                           for (Map.Entry<String, INetworkCallback> entry : mCallBackMap.entrySet()) {
                               entry.getValue().onValidAndConnected(true);
                           }

                       }else{
                           currentNetworkStatus = UNREACHABLE_SERVER;
                           Log.i(TAG, "Unreachable server");
                           isChecking = false;

                           for (Map.Entry<String, INetworkCallback> entry : mCallBackMap.entrySet()) {
                               entry.getValue().onServerNotReachable();
                           }
                       }

                   }else{
                       // OFFLINE is reported even though the system marked the network as
                       // validated.
                       currentNetworkStatus = OFFLINE;
                       isChecking = false;
                       for (Map.Entry<String, INetworkCallback> entry : mCallBackMap.entrySet()) {
                           entry.getValue().onNoInternet();
                       }
                   }
               }else{
                   // Internet is not validated yet. The code waits up to 60 seconds for another
                   // change, and if none comes it reports CONNECTED_NO_INTERNET, since
                   // foundNetwork is true.
                   if(timer!=null) {
                       timer.start();
                   }
               }
           } else {
               isChecking = false;
           }
       }
   };

    /**
     * Runs a one-off check through NetworkValidator. It reports only to the given callback, not to
     * the registered listeners, and does not change currentNetworkStatus.
     */
    public void validateConnections(Scheduler mainScheduler, INetworkCallback callback){
        NetworkValidator.getInstance(DeviceControl.getInstance()).isInternetConnectedAndValid(DeviceControl.getInstance(), mainScheduler, new SingleObserver<Response<ResponseBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Response<ResponseBody> bodyResponse) {

                // Success is reported with wasChecking false, and only after checkHandshake has
                // finished.
                checkHandshake(() -> callback.onValidAndConnected(false));
            }

            @Override
            public void onError(Throwable e) {

                // An exception without a message counts as an unreachable server.
                String message = String.valueOf(e.getMessage());
                Log.e(TAG, message);
                switch (message){
                    case "No network connection.":
                        callback.onNoInternet();
                        break;
                    case "No internet connection.":
                        callback.onConnectedNoInternet();
                        break;
                    default:
                        callback.onServerNotReachable();
                        break;
                }
            }
        });
    }

    /**
     * Invokes the callback at once when a handshake is stored. Otherwise it runs bootStrap first
     * and invokes the callback whether bootStrap succeeds or fails.
     */
    private void checkHandshake(JavaFunction callback){


        if (authRepository.getHandshake() == null) {
            Repository.getInstance().bootStrap(new IRepositoryResponse() {
                @Override
                public void onSuccess(Object response) {

                    callback.invoke();
                }

                @Override
                public void onError(ApiError error) {
                    callback.invoke();

                }
            });
        } else {
            callback.invoke();

        }



    }


   public interface INetworkCallback {

        /**
         * wasChecking is true when called from the system network callback and false when called
         * from validateConnections.
         */
        void onValidAndConnected(boolean wasChecking);

       void onConnectedNoInternet();

       void onNoInternet();

       void onServerNotReachable();

    }


}

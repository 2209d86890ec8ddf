/*
 * The constructor connects to the billing service at once. After setup reports code 0, an
 * asynchronous query for two in-app products fills removeAdsDetails and donationDetails. Both
 * getters return null until that callback runs, and they stay null if setup or the query fails.
 * Purchase results reach onPurchasesUpdated because this object registers itself as the client's
 * listener. Success or an already-owned item sets the cache preference and restarts the activity.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the in-app purchases for removing ads via the Play Billing library
 * and keeps the queried product details.
 */
public class BillingManager implements PurchasesUpdatedListener
{
    /**
     * Replaced on every initBilling call. The setup callback reads this field when it runs, not a
     * captured local, so it queries through whichever client is current at that moment.
     */
    private BillingClient billingClient;
    private final MainActivity activity;

    /**
     * Both detail fields are written only from the asynchronous query callback.
     */
    private SkuDetails removeAdsDetails;
    private SkuDetails donationDetails;

    public BillingManager(MainActivity activity)
    {
        this.activity = activity;
        this.initBilling();
    }

    /**
     * Called when the Play Store publishes an update, signaling to your app
     * that there is a change to the user's purchases.
     *
     * responseCode	the response from Google Play
     * purchases	the updated list of purchases
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
    {
        switch (responseCode)
        {
            case 0: // OK
            case 7: // item already owned
                Toast.makeText(activity, activity.getString(R.string.msg_removed_ads), Toast.LENGTH_SHORT).show();
                // Stored before restart. SharedPreferences.apply updates the in-memory value at
                // once, so the restarted activity can read the new state.
                activity.getJokePreferences().setCache(true);
                activity.restart();
                break;

            case 1: // user canceled
                break;

            // Any other code shows the failure message, and the purchases list is not read in any
            // branch.
            default:
                Toast.makeText(activity, activity.getString(R.string.msg_err_remove_ads), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public BillingClient getBillingClient()
    {
        return billingClient;
    }

    public SkuDetails getDonationDetails()
    {
        return donationDetails;
    }

    public SkuDetails getRemoveAdsDetails()
    {
        return removeAdsDetails;
    }

    // Initiate bill client
    public void initBilling()
    {
        // Each call builds a new client with this object as the purchase listener and starts a new
        // connection.
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(activity);
        billingClientBuilder.setListener(this);
        billingClient = billingClientBuilder.build();

        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(int responseCode)
            {
                // Products are queried only after a successful setup. Any other code leaves both
                // detail fields as they were.
                if (responseCode == 0) // OK
                {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("remove_ads");
                    skuList.add("remove_ads_donation");

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                    params.setSkusList(skuList);
                    params.setType("inapp");

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(int result, List<SkuDetails> skuDetailsList)
                        {
                            // A non-zero result or a null or empty list leaves both fields
                            // untouched.
                            if (result == 0 && skuDetailsList != null && !skuDetailsList.isEmpty())
                            {
                                // Matches by product id, so a returned product with any other id
                                // is ignored in this loop.
                                for(SkuDetails details : skuDetailsList)
                                {
                                    if (details.getSku().equals("remove_ads"))
                                        removeAdsDetails = details;

                                    if (details.getSku().equals("remove_ads_donation"))
                                        donationDetails = details;
                                }

                                // Fall back to the first product if "remove_ads" was not returned
                                if (removeAdsDetails == null)
                                    removeAdsDetails = skuDetailsList.get(0);
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // No reconnection is attempted
            }
        });
    }
}

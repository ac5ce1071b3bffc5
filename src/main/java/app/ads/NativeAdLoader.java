/*
 * Loads one Google Mobile Ads native ad and draws it into a layout chosen by the space available.
 * setupAdLayout works out the container height in dp, measuring it after layout when -1 is passed,
 * and hides the container when ads are switched off or the space is under 49 dp. loadAdForHeight
 * shows the ad held in the static nativeAd field if there is one. Otherwise it requests a new ad,
 * and the loaded callback fills the views only while the activity window is shown. populateAdView
 * picks a layout by height and binds the ad's assets into it.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdLoader {

    /**
     * Static, so an ad stored by one instance's loader is seen by every instance; the forNativeAd
     * callback sets it and loadAdForHeight resets it to null right after each display.
     */
    public static NativeAd nativeAd = null;
    public final Context context;

    public NativeAdLoader(Context context) {
        this.context = context;
        // Called only to create the shared preference singleton; the returned instance is
        // discarded.
        PreferenceHelper.getInstance(context);
    }

    /**
     * adHeight is in dp, and -1 means the container's own measured height should be used.
     */
    public void setupAdLayout(ConstraintLayout nativeContainer, FrameLayout admobContainer, int adHeight) {
        // An nativeStrategy of 0 empties and hides the container. Any other value allows ads.
        if (AppUtils.nativeStrategy != 0) {


            // With -1 the height isn't known yet, so it is read once after the next layout pass,
            // when the measured height is available.
            if (adHeight == -1) {
                nativeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Measured height in dp
                        int adHeight = (int) (nativeContainer.getMeasuredHeight() / context.getResources().getDisplayMetrics().density);
                        // The listener removes itself so that later layout passes don't start more
                        // loads.
                        nativeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Example: a 300 px container at density 2.0 is 150 dp and goes on to
                        // load, while 90 px at density 2.0 is 45 dp and is hidden.
                        if (adHeight < 49) {
                            nativeContainer.setVisibility(View.GONE);
                        } else {
                            loadAdForHeight(nativeContainer, admobContainer, adHeight);
                        }
                    }
                });
            } else if (adHeight >= 49) {
                loadAdForHeight(nativeContainer, admobContainer, adHeight);
            } else {
                nativeContainer.setVisibility(View.GONE);
            }
        } else {
            // Strategy 0 also drops any ad view or loading label left in the container from an
            // earlier call.
            nativeContainer.removeAllViews();
            nativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Displays the ad already held in nativeAd if there is one; otherwise it starts a request, and
     * the container becomes visible only once an ad is in hand.
     */
    public final void loadAdForHeight(ConstraintLayout nativeContainer, FrameLayout admobContainer, int adHeight) {
        if (AppUtils.nativeStrategy != 0) {
            if (nativeAd == null) {
                Log.i("AmbLogs", "Null");

                AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                builder.forNativeAd(nativeAd -> {
                    // The lambda parameter shadows the static field, so the class-qualified name
                    // is needed to store the ad.
                    NativeAdLoader.nativeAd = nativeAd;
                });

                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.i("AmbLogs", "Failed; code: " + adError.getCode() + ", message: " + adError.getMessage());
                        // A failed load hides the whole container, including its loading label.
                        nativeContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i("AmbLogs", "Loaded");

                        // Casts context to Activity, so this loader needs an Activity context. If
                        // the window isn't shown, the ad stays in the static field, and the next
                        // loadAdForHeight call displays it without a new request.
                        boolean isScreenVisible = ((android.app.Activity) context).getWindow().getDecorView().getRootView().isShown();
                        if (isScreenVisible) {
                            Log.i("AmbLogs", "Screen Visible");
                            nativeContainer.setVisibility(View.VISIBLE);
                            admobContainer.setVisibility(View.VISIBLE);
                            populateAdView(NativeAdLoader.nativeAd, nativeContainer, admobContainer, adHeight);
                            // Cleared after display so the next call requests a fresh ad instead
                            // of reusing one already bound to a view.
                            NativeAdLoader.nativeAd = null;
                        }
                    }
                };
                builder.withAdListener(adListener);
                NativeAdOptions.Builder options = new NativeAdOptions.Builder();
                options.setAdChoicesPlacement(1);
                builder.withNativeAdOptions(options.build());
                AdLoader adLoader = builder.build();

                AdRequest adRequest = new AdRequest.Builder().build();

                adLoader.loadAd(adRequest);

            } else {
                // This branch reuses an ad that arrived while the screen wasn't shown.
                Log.i("AmbLogs", "not null");
                nativeContainer.setVisibility(View.VISIBLE);
                admobContainer.setVisibility(View.VISIBLE);
                populateAdView(NativeAdLoader.nativeAd, nativeContainer, admobContainer, adHeight);
                NativeAdLoader.nativeAd = null;
            }

        } else {
            nativeContainer.removeAllViews();
            nativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null ad hides the container. Otherwise the layout goes by height in dp: 60–89 banner,
     * 90–179 small, 180–269 medium, and anything else, including 49–59 and 270 or more, the
     * original layout. For example, 150 dp gives the small layout.
     */
    @SuppressLint("InflateParams")
    public void populateAdView(NativeAd nativeAd, ConstraintLayout nativeContainer, FrameLayout admobContainer, int adHeight) {
        if (nativeAd != null) {

            // Hide the loading ad TextView immediately
            TextView loadingAdTextView = nativeContainer.findViewById(R.id.loading_ad);
            if (loadingAdTextView != null) {
                loadingAdTextView.setVisibility(View.GONE);
            }
            // Inflate different layouts based on ad height
            LayoutInflater inflater = LayoutInflater.from(context);
            View adView;

            Log.i("AmbLogs", "height = " + adHeight);

            if (adHeight >= 60 && adHeight < 90) {
                // Inflated with a null parent, so the view is attached only by the addView call
                // below.
                adView = inflater.inflate(R.layout.admob_banner_native, null);
            } else if (adHeight >= 90 && adHeight < 180) {
                adView = inflater.inflate(R.layout.admob_small_native, null);
            } else if (adHeight >= 180 && adHeight < 270) {
                adView = inflater.inflate(R.layout.admob_medium_native, null);
            } else {
                adView = inflater.inflate(R.layout.admob_orignal_native, null);
            }


            // Each of the four layouts must have a NativeAdView as its root, or this cast throws
            // ClassCastException.
            NativeAdView nativeAdView = (NativeAdView) adView;
            admobContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps a single ad view in the container when this method runs again.
            admobContainer.removeAllViews();
            admobContainer.addView(nativeAdView);

            // The media view is registered only when the chosen layout contains ad_media.
            if (nativeAdView.findViewById(R.id.ad_media) != null) {
                nativeAdView.setMediaView(nativeAdView.findViewById(R.id.ad_media));
            }
            nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
            nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
            nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
            nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));

            if (nativeAdView.getHeadlineView() != null) {
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                // Selecting the headline lets a TextView set to marquee ellipsizing scroll its
                // text.
                nativeAdView.getHeadlineView().setSelected(true);
            }

            if (nativeAdView.getBodyView() != null) {
                // A missing optional asset leaves its view INVISIBLE rather than GONE, so its slot
                // keeps its space in the layout.
                if (nativeAd.getBody() == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                }
            }

            if (nativeAdView.getCallToActionView() != null) {
                if (nativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
            }

            if (nativeAdView.getIconView() != null) {
                if (nativeAd.getIcon() == null) {
                    nativeAdView.getIconView().setVisibility(View.INVISIBLE);
                } else {
                    ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    nativeAdView.getIconView().setVisibility(View.VISIBLE);
                }
            }

            // Price, store, star rating and advertiser views end up GONE in every branch here;
            // their text or rating is still copied when the ad provides one.
            if (nativeAdView.getPriceView() != null) {
                if (nativeAd.getPrice() == null) {
                    nativeAdView.getPriceView().setVisibility(View.GONE);
                } else {
                    nativeAdView.getPriceView().setVisibility(View.GONE);
                    ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
                }
            }

            if (nativeAdView.getStoreView() != null) {
                if (nativeAd.getStore() == null) {
                    nativeAdView.getStoreView().setVisibility(View.GONE);
                } else {
                    nativeAdView.getStoreView().setVisibility(View.GONE);
                    ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
                }
            }

            if (nativeAdView.getStarRatingView() != null) {
                if (nativeAd.getStarRating() != null) {
                    ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                }
                nativeAdView.getStarRatingView().setVisibility(View.GONE);
            }

            if (nativeAdView.getAdvertiserView() != null) {
                if (nativeAd.getAdvertiser() != null) {
                    ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                }
                nativeAdView.getAdvertiserView().setVisibility(View.GONE);
            }
            // The ad is bound last, after the asset views are registered and filled.
            nativeAdView.setNativeAd(nativeAd);
        } else {
            nativeContainer.setVisibility(View.GONE);
        }
    }
}

/*
 * Turns the end of an ad flow for one tapped row of the create list into opening the matching
 * creation screen. The stored view holder leads to everything else: its adapter gives the item
 * list, the fragment that starts screens, and the activity used for dialogs and intents.
 * onFinished reads the row number of the item at the holder's current position and picks a screen
 * class, adding a cat extra for the shared social screen. What happens next depends on
 * AppUtils.interstitialStrategy and the APP_PURCHASE preference. The screen opens at once, or
 * after a two-second loading dialog, either directly or through InterstitialAdManager.showAd.
 * Every launch goes through the fragment with request code 1000.
 */
package app.create;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;

import app.ads.interstitial.InterstitialAdManager;
import app.util.AppPrefs;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ClipboardActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ContactCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.EmailCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.EventCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.LocationCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.PhoneCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.ProductCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.SMSCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.TextCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.UrlCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.WifiCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social.SocialCreate;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.create_qr.social.WhatsAppCreate;

/**
 * The final holder is its only state, so each instance is tied to one view holder for life.
 * Routing a row from another holder means building a new instance. The AdFinishedListener
 * interface is what lets InterstitialAdManager call onFinished.
 */
public class CreateTypeClickListener implements InterstitialAdManager.AdFinishedListener {
    /**
     * Every lookup starts from this holder. Its adapter supplies the item list, the fragment that
     * launches screens and the activity used as Context. All of them are read when the callback
     * runs, so whatever the holder points to at that moment decides the result.
     */
    public final CreateMainFragment.CreateAdapter.ItemViewHolder holder;

    /**
     * Stores the holder as given and checks nothing. A null holder only fails later, when
     * onFinished first touches holder.adapter and throws a NullPointerException.
     */
    public CreateTypeClickListener(CreateMainFragment.CreateAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Each call starts at most one thing: an immediate launch, or a two-second timer whose finish
     * does the launch. Two calls for the same holder in quick succession create two dialogs and
     * two timers. Each timer dismisses only the dialog captured with it, so both dialogs close and
     * two launches follow.
     */
    @Override
    public void onFinished() {
        // The position is read when this callback runs, not when the row was tapped. If the list
        // changed in between, the item now at that position decides the screen. Row numbers not
        // listed below, 12 among them, match no case, so nothing opens and no dialog is shown.
        switch (holder.adapter.items.get(holder.getPosition()).rowNumber) {
            // The case labels are row numbers. Each case follows the same three paths: wait
            // then ad then screen, wait then screen, or screen at once. A change to one path has
            // to be repeated in every case.
            case 1:
                // Clipboard
                if (AppUtils.interstitialStrategy != 0) {
                    // A nonzero AppUtils.interstitialStrategy adds a loading step: this dialog and a two
                    // second wait before anything opens. The four-argument show makes the dialog
                    // indeterminate and not cancelable, so back cannot close it. Only the timer's
                    // onFinish dismisses it, in both of its branches.
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    // The 2000 ms total sets the wait. The 1000 ms interval only schedules onTick,
                    // which does nothing, so changing the interval has no visible effect. If the
                    // timer starts at time t, onFinish runs at about t plus 2000 ms.
                    new CountDownTimer(2000, 1000) {
                        // Left empty, so no countdown is shown. The dialog keeps its fixed title
                        // and message for the whole wait.
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        // The ad decision is made when the wait ends, not at the moment of the
                        // tap. If APP_PURCHASE becomes true during those two seconds, the ad is
                        // already skipped.
                        @Override
                        public void onFinish() {
                            // The default of false means a missing APP_PURCHASE key counts as not
                            // purchased and takes the ad branch. Only a stored true skips the ad.
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                // Dismissed before showAd so the non-cancelable loading dialog
                                // does not stay on screen while the ad and then the screen appear.
                                dialog.dismiss();
                                // The launch is handed to showAd as a lambda. It happens only if
                                // and when InterstitialAdManager runs that lambda, and onFinish
                                // does not wait for it.
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ClipboardActivity.class), 1000));
                            } else {
                                // Both branches dismiss before launching. Without this call the
                                // indeterminate, non-cancelable dialog would stay open behind
                                // ClipboardActivity with nothing left to close it.
                                dialog.dismiss();
                                // Request code 1000 is shared by every screen in this switch.
                                // Result handling keyed on the code cannot tell which creation
                                // screen returned.
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ClipboardActivity.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    // With interstitialStrategy at zero there is no dialog, no wait and no ad check. The
                    // screen opens at once, whatever APP_PURCHASE holds.
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ClipboardActivity.class), 1000);
                }
                // Nothing follows the switch, so return and break would leave onFinished the same
                // way.
                return;

            // Row 2 opens WifiCreate. The dialog, timer, purchase check and dismissal rules are
            // the same as for row 1.
            case 2:
                // Wifi
                if (AppUtils.interstitialStrategy != 0) {
                    // A fresh dialog is built on every call. Only the timer below holds a
                    // reference to it, so only that timer closes it.
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    // Nothing in this method cancels the timer. onFinish runs after the two
                    // seconds whatever the user does meanwhile.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // The preference is read anew in each case's onFinish, and never
                            // cached, so its value at the end of the wait is what counts.
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                // The WifiCreate intent is built inside the lambda. It does not
                                // exist until the ad manager runs the callback.
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, WifiCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                // This is the same launch as in the no-ad branch and the
                                // zero-strategy branch. All three have to stay in step when the
                                // target or request code changes.
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, WifiCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    // With the strategy at zero, the launch request is made during onFinished
                    // itself, before it returns.
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, WifiCreate.class), 1000);
                }
                return;

            // Row 3 opens UrlCreate through the same wait, ad and launch paths.
            case 3:
                // URL
                if (AppUtils.interstitialStrategy != 0) {
                    // Title and message come from string resources through the activity each time
                    // a dialog is shown. Editing those two resources changes the loading text for
                    // every row at once.
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Only this check separates the ad path from the direct path. Both
                            // branches still dismiss the dialog first.
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, UrlCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, UrlCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    // Opens UrlCreate immediately. No dialog is created on this path, so there is
                    // nothing to dismiss.
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, UrlCreate.class), 1000);
                }
                return;

            // Row 4 opens TextCreate, following the same three paths as the rows above.
            case 4:
                // Text
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    // Each case gets its own timer with the same two-second total. Making one row
                    // faster means editing this case alone.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, TextCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, TextCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    // Immediate launch of TextCreate when the strategy is zero. The purchase flag
                    // is not consulted here.
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, TextCreate.class), 1000);
                }
                return;

            // Row 5 opens ContactCreate, with no extras on the intent.
            case 5:
                // Contact
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                // The lambda captures holder, not the fragment. The fragment is
                                // looked up again only when the ad manager runs the callback.
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ContactCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ContactCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ContactCreate.class), 1000);
                }
                return;

            // Row 6 opens PhoneCreate. The wait and ad handling match every other row.
            case 6:
                // Phone
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, PhoneCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, PhoneCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, PhoneCreate.class), 1000);
                }
                return;

            // Row 7 opens SMSCreate.
            case 7:
                // SMS
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // The default of false here matches every other case, so a fresh
                            // install without the key always sees the ad branch when the strategy
                            // is nonzero.
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SMSCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SMSCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SMSCreate.class), 1000);
                }
                return;

            // Row 8 opens EmailCreate.
            case 8:
                // Email
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, EmailCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, EmailCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, EmailCreate.class), 1000);
                }
                return;

            // Row 9 opens ProductCreate.
            case 9:
                // Product
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ProductCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ProductCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, ProductCreate.class), 1000);
                }
                return;

            // Row 10 opens LocationCreate.
            case 10:
                // Location
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, LocationCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, LocationCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, LocationCreate.class), 1000);
                }
                return;

            // Row 11 opens EventCreate. It is the last row before the gap at 12, which has no
            // case.
            case 11:
                // Event
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, EventCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, EventCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, EventCreate.class), 1000);
                }
                return;

            // Row 13 opens SocialCreate with the string extra cat set to Facebook. Rows 14, 16 and
            // 17 use the same screen and request code, so that extra is the only thing setting
            // their launches apart.
            case 13:
                // Facebook
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                // The extra is attached inside the lambda, so the key and value
                                // travel with the Intent built at callback time.
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                                .putExtra("cat", "Facebook"), 1000));
                            } else {
                                dialog.dismiss();
                                // Key cat with value Facebook must match the other two Facebook
                                // launches in this case. A spelling change in only one of them
                                // would send a different category on that path.
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                        .putExtra("cat", "Facebook"), 1000);
                            }
                        }
                    }.start();
                } else {
                    // With interstitialStrategy at zero the category is passed the same way, only without
                    // the delay.
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                            .putExtra("cat", "Facebook"), 1000);
                }
                return;

            // Row 14 opens SocialCreate with cat set to Youtube, spelled exactly as written here.
            case 14:
                // Youtube
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                // Same ad-then-launch order as the other social rows. Only the cat
                                // value differs.
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                                .putExtra("cat", "Youtube"), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                        .putExtra("cat", "Youtube"), 1000);
                            }
                        }
                    }.start();
                } else {
                    // The immediate path must carry the same cat value as the two delayed ones, or
                    // the category would depend on the strategy setting.
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                            .putExtra("cat", "Youtube"), 1000);
                }
                return;

            // Row 15 opens its own WhatsAppCreate screen and passes no cat extra, unlike the four
            // rows that share SocialCreate.
            case 15:
                // WhatsApp
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                // The WhatsAppCreate launch waits on the ad callback like the
                                // others. Its intent carries no extras.
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, WhatsAppCreate.class), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, WhatsAppCreate.class), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, WhatsAppCreate.class), 1000);
                }
                return;

            // Row 16 opens SocialCreate with cat set to Instagram.
            case 16:
                // Instagram
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                // The Instagram category is fixed in the lambda, so it cannot
                                // change between the tap and the launch.
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                                .putExtra("cat", "Instagram"), 1000));
                            } else {
                                dialog.dismiss();
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                        .putExtra("cat", "Instagram"), 1000);
                            }
                        }
                    }.start();
                } else {
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                            .putExtra("cat", "Instagram"), 1000);
                }
                return;

            // Row 17 is the last case and has no return. The switch ends right after it, so
            // control leaves onFinished just as the other cases' returns do. A case added below it
            // would need that return, or row 17 would fall through into the new case.
            case 17:
                // Twitter
                if (AppUtils.interstitialStrategy != 0) {
                    ProgressDialog dialog = ProgressDialog.show(holder.adapter.fragment.activity,
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading),
                            holder.adapter.fragment.activity.getResources().getString(R.string.qr_code_progress_loading_message),
                            true);

                    // The same two-second timer as every other row. Dismissal and launch happen
                    // together in its onFinish.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // With the strategy nonzero and no stored purchase, Twitter goes
                            // through showAd first.
                            if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                                dialog.dismiss();
                                InterstitialAdManager.getInstance().showAd(holder.adapter.fragment.activity, () ->
                                        holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                                .putExtra("cat", "Twitter"), 1000));
                            } else {
                                dialog.dismiss();
                                // SocialCreate with cat set to Twitter, after dismissal, when a
                                // purchase is recorded.
                                holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                                        .putExtra("cat", "Twitter"), 1000);
                            }
                        }
                    }.start();
                } else {
                    // The immediate Twitter launch, used when the strategy is zero. It is the
                    // final statement the method can reach.
                    holder.adapter.fragment.startActivityForResult(new Intent(holder.adapter.fragment.activity, SocialCreate.class)
                            .putExtra("cat", "Twitter"), 1000);
                }
        }
    }
}

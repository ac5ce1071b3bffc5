/*
 * Collects static helpers and process-wide state for the QR screens: drawable id tables for
 * backgrounds, stickers and logos, the event and styling values being edited, and the last bitmap.
 * The fixed lists of themes, languages, tool grid rows and per-type result actions are built fresh
 * on each call. Other helpers check the network and runtime permissions, and launch settings,
 * store, share and dialer intents. They also tint the status bar through darkenColor and log
 * analytics events. getToolItems reads the purchase flag through AppPrefs, so which rows it
 * returns depends on that store being available.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.IdTitleCount;
import app.model.NamedCount;
import app.model.StringPair;
import app.model.TaggedRange;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import me.drakeet.support.toast.ToastCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide mutable state shared by all screens. The remote config flags, the event being
 * entered and the last code's edits live only as long as the process and start again from these
 * initial values after it is killed.
 */
public class AppUtils {
    public static int appOpenAds = 1;
    public static int interstitialStrategy = 1;
    public static int bannerStrategy = 1;
    public static int nativeStrategy = 1;
    public static final Integer[] backgroundIds = {R.drawable.bck_1, R.drawable.bck_2, R.drawable.bck_3, R.drawable.bck_4, R.drawable.bck_5, R.drawable.bck_6, R.drawable.bck_7, R.drawable.bck_8, R.drawable.bck_9, R.drawable.bck_10, R.drawable.bck_11, R.drawable.bck_12, R.drawable.bck_13, R.drawable.bck_14, R.drawable.bck_15};
    /**
     * stickerSmallIds has the same eleven entries in the same order, so an index taken from one
     * array can be used in the other.
     */
    public static final Integer[] stickerIds = {R.drawable.st_1, R.drawable.st_2, R.drawable.st_3, R.drawable.st_4, R.drawable.st_5, R.drawable.st_6, R.drawable.st_7, R.drawable.st_8, R.drawable.st_9, R.drawable.st_10, R.drawable.st_12};
    public static final Integer[] stickerSmallIds = {R.drawable.sst_1, R.drawable.sst_2, R.drawable.sst_3, R.drawable.sst_4, R.drawable.sst_5, R.drawable.sst_6, R.drawable.sst_7, R.drawable.sst_8, R.drawable.sst_9, R.drawable.sst_10, R.drawable.sst_12};
    public static final Integer[] logoIds = {R.drawable.logo_1, R.drawable.logo_2, R.drawable.logo_3, R.drawable.logo_4, R.drawable.logo_5, R.drawable.logo_6, R.drawable.logo_7, R.drawable.logo_8, R.drawable.logo_9, R.drawable.logo_10, R.drawable.logo_11, R.drawable.logo_12, R.drawable.logo_13, R.drawable.logo_14, R.drawable.logo_15, R.drawable.logo_16};
    /**
     * The start and end date and time of the event being composed are kept as separate ints, all 0
     * until set. eventTitle and eventDescription start empty rather than null, so they can be read
     * without a null check.
     */
    public static int eventStartDay = 0;
    public static int eventStartMonth = 0;
    public static int eventStartYear = 0;
    public static int eventEndDay = 0;
    public static int eventEndMonth = 0;
    public static int eventEndYear = 0;
    public static int eventStartHour = 0;
    public static int eventStartMinute = 0;
    public static int eventEndHour = 0;
    public static int eventEndMinute = 0;
    public static String eventTitle = "";
    public static String eventDescription = "";
    /**
     * Null until something assigns it, so readers must handle the null case.
     */
    public static Bitmap lastBitmap = null;
    /**
     * Styling choices for the code being generated, each 0 until set.
     */
    public static int qrColor = 0;
    public static int qrBackgroundId = 0;
    public static int qrLogoId = 0;

    public static int qrStyleId = 0;

    /**
     * Returns a new list on every call, with eight entries in display order. Each entry pairs a
     * preview drawable, a color resource and a hex color string. The third entry's color resource
     * is the default that AppPrefs.getThemeColor returns.
     */
    public static List<TaggedRange> getThemes() {
        List<TaggedRange> themes = new ArrayList<>();

        themes.add(new TaggedRange(R.drawable.theme_1, R.color.colortheme1, "#2D3A4C"));
        themes.add(new TaggedRange(R.drawable.theme_2, R.color.colortheme2, "#056186"));
        themes.add(new TaggedRange(R.drawable.theme_3, R.color.colortheme3, "#4A9DEC"));
        themes.add(new TaggedRange(R.drawable.theme_4, R.color.colortheme4, "#C3242F"));
        themes.add(new TaggedRange(R.drawable.theme_5, R.color.colortheme5, "#3C9F57"));
        themes.add(new TaggedRange(R.drawable.theme_6, R.color.colortheme6, "#4C589D"));
        themes.add(new TaggedRange(R.drawable.theme_7, R.color.colortheme7, "#1E939B"));
        themes.add(new TaggedRange(R.drawable.theme_8, R.color.colortheme8, "#7089CE"));
        return themes;
    }

    /**
     * Multiplies each of red, green and blue by 0.70 and rounds, keeping alpha unchanged. For
     * example, 0xFF4A9DEC has channels 74, 157 and 236, which become 52, 110 and 165, giving
     * 0xFF346EA5.
     */
    public static int darkenColor(int color) {
        try {
            int a = Color.alpha(color);
            int r = Math.round(Color.red(color) * 0.70f);
            int g = Math.round(Color.green(color) * 0.70f);
            int b = Math.round(Color.blue(color) * 0.70f);
            return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
        } catch (Exception e) {
            return color;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is reported as offline.
        if (connectivityManager != null) {
            // From API 23, only a Wi-Fi or cellular transport on the active network counts, so an
            // active network that has only another transport, such as Ethernet, returns false.
            // Older releases accept any connected active network.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities nc =
                        connectivityManager.getNetworkCapabilities(
                                connectivityManager.getActiveNetwork());
                return nc != null
                        && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            } else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        }
        return false;
    }

    public static boolean hasRecordAudioPermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Activity activity) {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both read and write must be granted; if either is missing the method returns false.
     */
    public static boolean hasStoragePermissions(Activity activity) {
        int readPermission =
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission =
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readPermission == PackageManager.PERMISSION_GRANTED
                && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The activity's onRequestPermissionsResult receives request code 1 for this request and 2 for
     * the camera request below, so the two results can be told apart there.
     */
    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                1
        );
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                2);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names a fixed application id instead of using activity.getPackageName(),
        // so the settings page shown is always the one for that id.
        intent.setData(Uri.fromParts("package", "com.renlera.qrcodereader.barcodegenerator.qrscannerapp", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first keeps startActivity from throwing ActivityNotFoundException
        // when no settings activity resolves.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Builds the store URL from the running package name. If no app can handle it, or any
     * exception occurs, nothing happens and the caller is not told.
     */
    public static void openPlayStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Shares the store link as the text and the app name as the subject. The chooser lets the user
     * pick a target app each time.
     */
    public static void shareApp(Context context) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
            if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        } catch (Exception ignored) {
        }
    }

    public static void dialPhone(String number, Activity activity) {
        // ACTION_DIAL only fills in the dialer with the number and leaves the user to place the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /**
     * Must run after the layout has been measured, because a width or height of 0 makes
     * Bitmap.createBitmap throw IllegalArgumentException. The blank ARGB_8888 bitmap goes through
     * extractThumbnail at its own size, and the layout then draws itself onto the returned bitmap,
     * so the result is exactly the layout's pixel size.
     */
    public static Bitmap captureLayout(RelativeLayout layout) {
        Bitmap blank = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(blank, layout.getWidth(), layout.getHeight());
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Matching is case-sensitive, so "PRODUCT" and "Product" take different branches. A null type
     * throws. data must be non-null for the TEXT and Product branches. The list is never empty
     * except for WIFI on API 29 and above.
     */
    public static List<NamedCount> getActionsFor(String type, String data) {
        List<NamedCount> actions = new ArrayList<>();

        switch (type) {
            case "TEXT_TYPE":
            case "TEXT":
                // Any occurrence of the substring http counts, so https links match, and so does
                // plain text such as "see http notes", which also gets Open.
                if (data.contains("http")) {
                    actions.add(new NamedCount("Open", R.drawable.web_search));
                } else {
                    actions.add(new NamedCount("Search Online", R.drawable.web_search));
                }
                break;

            // Upper-case PRODUCT always gets a product search, while mixed-case Product below is
            // handled like text.
            case "PRODUCT":
                actions.add(new NamedCount("Product Search", R.drawable.web_search));
                break;

            case "Product":
                if (data.contains("http")) {
                    actions.add(new NamedCount("Open", R.drawable.web_search));
                } else {
                    actions.add(new NamedCount("Search Online", R.drawable.web_search));
                }
                break;

            case "URI":
                actions.add(new NamedCount("Search Online", R.drawable.web_search));
                break;

            case "TEL":
            case "PHONE":
                actions.add(new NamedCount("Call", R.drawable.hist_phone));
                break;

            case "GEO":
            case "Location":
                actions.add(new NamedCount("Open", R.drawable.hist_location));
                break;

            case "ADDRESSBOOK":
            case "CONTACT_TYPE":
                // Contacts get two actions in this order: Call first, then Add Contact.
                actions.add(new NamedCount("Call", R.drawable.hist_phone));
                actions.add(new NamedCount("Add Contact", R.drawable.hist_contact));
                break;

            case "EMAIL_ADDRESS":
            case "EMAIL_TYPE":
                actions.add(new NamedCount("Send Email", R.drawable.hist_email));
                break;

            case "SMS":
            case "SMS_TYPE":
                actions.add(new NamedCount("Send SMS", R.drawable.hist_sms));
                break;

            case "CALENDAR":
            case "Event":
                actions.add(new NamedCount("Add Event", R.drawable.hist_events));
                break;

            case "WIFI":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Do nothing for API 29+
                } else {
                    actions.add(new NamedCount("Connect", R.drawable.hist_wifi));
                }
                break;

            case "Whatsapp":
            case "Facebook":
            case "Youtube":
            case "Instagram":
            case "Twitter":
                // The label here is lowercase open, unlike the Open used by the other branches,
                // though the icon is the same.
                actions.add(new NamedCount("open", R.drawable.web_search));
                break;

            // Unlisted types, including ones that differ from a case only in letter case, fall
            // back to a single Open action.
            default:
                actions.add(new NamedCount("Open", R.drawable.web_search));
                break;
        }

        return actions;
    }

    /**
     * Returns a new list on each call. Each entry pairs a display name with an ISO 639-1 code,
     * which is the form LocaleHelper.setLocale turns into a Locale.
     */
    public static List<StringPair> getLanguages() {
        List<StringPair> languages = new ArrayList<>();
        languages.add(new StringPair("English", "en"));
        languages.add(new StringPair("Arabic", "ar"));
        languages.add(new StringPair("Bengali", "bn"));
        languages.add(new StringPair("Chinese Simplified", "zh"));
        languages.add(new StringPair("French", "fr"));
        languages.add(new StringPair("German", "de"));
        languages.add(new StringPair("Danish", "da"));
        languages.add(new StringPair("Japanese", "ja"));
        languages.add(new StringPair("Norwegian", "no"));
        languages.add(new StringPair("Polish", "pl"));
        languages.add(new StringPair("Romanian", "ro"));
        languages.add(new StringPair("Hindi", "hi"));
        languages.add(new StringPair("Indonesian", "id"));
        languages.add(new StringPair("Italian", "it"));
        languages.add(new StringPair("Malay", "ms"));
        languages.add(new StringPair("Dutch", "nl"));
        languages.add(new StringPair("Russian", "ru"));
        languages.add(new StringPair("Korean", "ko"));
        languages.add(new StringPair("Spanish", "es"));
        languages.add(new StringPair("Turkish", "tr"));
        languages.add(new StringPair("Ukranian", "uk"));
        languages.add(new StringPair("Portuguese", "pt"));
        languages.add(new StringPair("Thai", "th"));
        languages.add(new StringPair("Persian", "fa"));
        languages.add(new StringPair("Vietnamese", "vi"));
        return languages;
    }

    /**
     * The caller must pass a resolved color value, not a resource id, because darkenColor darkens
     * it before it is applied; 0xFF4A9DEC is shown as 0xFF346EA5. Below API 21 nothing happens.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The system bar background flag must be set and the translucent status flag
                // cleared, or the window ignores setStatusBarColor.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(darkenColor(color));
            }
        } catch (Exception ignored) {
        }
    }

    public static void logAnalyticsEvent(Activity activity, String name) {
        try {
            Bundle params = new Bundle();
            // The 12-character QR_CODE_APP_ prefix leaves 28 of the 40 characters Firebase allows
            // in an event name for the name argument. The event carries no parameters.
            String eventName = "QR_CODE_APP_" + name;
            FirebaseAnalytics.getInstance(activity).logEvent(eventName, params);
        } catch (Exception ignored) {
        }
    }

    public static void showToast(Activity activity, String msg) {
        try {
            // Skips the toast for a null, finishing or destroyed activity, since there is no live
            // window to show it against.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                ToastCompat.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Rows come in grid order: a Tools header, eleven tool rows numbered 1 to 11, then the social
     * rows. The third value runs from 0 to 17, and 12 is shared by the social header and, when
     * present, the -111 row, so it is not unique.
     */
    public static List<IdTitleCount> getToolItems(Activity activity) {
        List<IdTitleCount> items = new ArrayList<>();
        // -1234 marks a section header row
        items.add(new IdTitleCount(-1234, activity.getString(R.string.tools), 0));
        items.add(new IdTitleCount(R.drawable.clipboard, activity.getString(R.string.clipboard), 1));
        items.add(new IdTitleCount(R.drawable.wifi, activity.getString(R.string.wifi), 2));
        items.add(new IdTitleCount(R.drawable.url, activity.getString(R.string.urll), 3));
        items.add(new IdTitleCount(R.drawable.text, activity.getString(R.string.textt), 4));
        items.add(new IdTitleCount(R.drawable.contact, activity.getString(R.string.contact), 5));
        items.add(new IdTitleCount(R.drawable.phone, activity.getString(R.string.phone), 6));
        items.add(new IdTitleCount(R.drawable.sms, activity.getString(R.string.smss), 7));
        items.add(new IdTitleCount(R.drawable.email, activity.getString(R.string.email), 8));
        items.add(new IdTitleCount(R.drawable.product, activity.getString(R.string.product), 9));
        items.add(new IdTitleCount(R.drawable.location, activity.getString(R.string.loc), 10));
        items.add(new IdTitleCount(R.drawable.events, activity.getString(R.string.events), 11));
        // AppPrefs.getBoolean returns false when preferences are unavailable, so in that case the
        // -111 row is shown as if no purchase exists.
        boolean purchased = AppPrefs.getInstance().getBoolean("APP_PURCHASE", false);

        // the -111 row is only shown to users without the purchase
        if (!purchased) {
            items.add(new IdTitleCount(-111, activity.getString(R.string.soci), 12));
        }

        items.add(new IdTitleCount(-1234, activity.getString(R.string.soci), 12));
        items.add(new IdTitleCount(R.drawable.facebook, activity.getString(R.string.fb), 13));
        items.add(new IdTitleCount(R.drawable.youtube, activity.getString(R.string.you), 14));
        items.add(new IdTitleCount(R.drawable.whatsapp, activity.getString(R.string.wg), 15));
        items.add(new IdTitleCount(R.drawable.instagram, activity.getString(R.string.inst), 16));
        items.add(new IdTitleCount(R.drawable.twitter, activity.getString(R.string.tw), 17));
        return items;
    }

    /**
     * A null type throws. Any type not listed gets the text icon.
     */
    public static int getHistoryIcon(String type) {
        // Some types map differently from getActionsFor. TEL gets the contact icon here but the
        // Call action there. Event gets Add Event there but falls through to the text icon here.
        switch (type) {
            case "PHONE":
                return R.drawable.hist_phone;
            case "GEO":
            case "Location":
                return R.drawable.hist_location;
            case "TEL":
            case "ADDRESSBOOK":
            case "CONTACT_TYPE":
                return R.drawable.hist_contact;
            case "EMAIL_ADDRESS":
            case "EMAIL_TYPE":
                return R.drawable.hist_email;
            case "SMS":
            case "SMS_TYPE":
                return R.drawable.hist_sms;
            case "CALENDAR":
                return R.drawable.hist_events;
            case "WIFI":
                return R.drawable.hist_wifi;
            case "Youtube":
            case "Facebook":
            case "Twitter":
            case "Whatsapp":
            case "Instagram":
            case "URI":
                return R.drawable.hist_url;
            case "TEXT":
            case "PRODUCT":
            case "TEXT_TYPE":
            default:
                return R.drawable.hist_text;
        }
    }
}

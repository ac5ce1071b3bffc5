/*
 * Runs the app's main screen: a five-page ViewPager2 (notes, scan, create, settings, history)
 * switched through a custom horizontal bottom menu, plus a navigation drawer and dialogs for exit,
 * feedback, camera permission and theme color. The pager's page callback writes currentPage, and
 * the bottom menu adapter reads it on each rebind to tint the selected tab. A theme picked in
 * ThemeColorAdapter is only previewed until the Apply button saves it, recolors the drawer through
 * applyThemeColor and pushes the color resource through themeObservable to the pages that were
 * given it. Billing callbacks store the product for the remove-ads row and show or hide that row.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import app.billing.BillingManager;
import app.billing.BillingManager.PurchaseListener;
import app.callback.FinishCallback;
import app.callback.StateCallback;
import app.create.CreateMainFragment;
import app.create.ScanFragment;
import app.create.SettingsFragment;
import app.model.IdNamePair;
import app.model.TaggedRange;
import app.observer.ObservableValue;
import app.ui.fragment.history.HistoryMainFragment;
import app.ui.notepad.NotePadHistoryFragment;
import app.util.AppUtils;

import com.android.billingclient.api.SkuDetails;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.PrivacyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainActivity extends BaseActivity implements StateCallback, PurchaseListener, FinishCallback {

    public BillingManager billingManager;
    /**
     * Stays null until onProductDetails delivers it, and the remove-ads row does nothing until
     * then.
     */
    public SkuDetails productInfo;

    public TextView appNameText,generalHeader,moreHeader,versionLabel;
    public ImageView historyIcon,changeThemeIcon,removeAdsIcon,privacyIcon,feedbackIcon,shareIcon,appIcon;
    public View exitDialogView;
    public RelativeLayout mainChangeLayout;
    public ViewPager2 viewPager;
    public TextView versionText,colorCodeText;
    /**
     * Filled once in setupBottomMenu; an item's index equals its pager position, which the adapter
     * relies on when it compares with currentPage and passes getAdapterPosition to setCurrentItem.
     */
    public final List<IdNamePair> menuItems = new ArrayList<>();

    public BottomMenuAdapter bottomMenuAdapter;
    public DrawerLayout drawerLayout;
    /**
     * Boxed so that null means no star was picked yet; the feedback Rate button treats null like a
     * low rating.
     */
    public Float ratingValue;
    /**
     * Shared by every dialog method; each one overwrites it, so the dismiss calls in button
     * handlers act on the dialog built last.
     */
    public AlertDialog dialog;
    public View feedbackView;
    /**
     * Starts at 1 to match the scan page that onCreate opens first; onPageSelected keeps it
     * current.
     */
    public int currentPage = 1;
    public List<TaggedRange> themes = new ArrayList<>();
    public LinearLayout changeThemeLayout;
    /**
     * Holds theme indexes as strings; after showChangeColorDialog loads them they are in display
     * order, newest first.
     */
    public List<String> recentThemes=new ArrayList<>();
    /**
     * Pixel width of one bottom tab, e.g. a 1080-pixel screen gives 1080 / 5 = 216.
     */
    public int itemWidth;
    /**
     * Handed to four of the five pages through newInstance; ScanFragment is created without it.
     */
    public ObservableValue themeObservable;
    /**
     * Index into themes, loaded from "ThemePos" with 2 as the default; taps in the theme list
     * change it, but only Apply saves it.
     */
    public int themePosition = 0;


    /**
     * Looks up the drawer views that applyThemeColor later tints, and wires the drawer rows. Most
     * rows close the drawer first and run their action 300 ms later on the main thread, so the
     * drawer starts closing before the new screen or page appears.
     */
    public final void initViews() {
        appIcon=findViewById(R.id.iv_ic);

        appNameText = findViewById(R.id.tv_1);
        generalHeader = findViewById(R.id.tv_2);
        moreHeader = findViewById(R.id.tv_3);
        versionLabel = findViewById(R.id.tv_4);

        historyIcon=findViewById(R.id.iv_1);
        changeThemeIcon=findViewById(R.id.iv_2);
        removeAdsIcon=findViewById(R.id.iv_3);
        privacyIcon=findViewById(R.id.iv_4);
        feedbackIcon=findViewById(R.id.iv_5);
        shareIcon=findViewById(R.id.iv_6);

        // These listeners read drawerLayout and viewPager only when clicked, so it is enough that
        // onCreate assigns them after calling initViews.
        findViewById(R.id.privacy).setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            new Handler().postDelayed(() ->  startActivity(new Intent(activity, PrivacyActivity.class)),300);
        });

        // Feedback opens at once and does not close the drawer, unlike the other rows.
        findViewById(R.id.feedback).setOnClickListener(v -> showFeedbackDialog());
        findViewById(R.id.share).setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            new Handler().postDelayed(() ->  AppUtils.shareApp(activity),300);
        });
        findViewById(R.id.history).setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            // Position 4 is the history page in MainPagerAdapter.
            new Handler().postDelayed(() ->  viewPager.setCurrentItem(4),300);
        });

        findViewById(R.id.lytRemoveAd).setOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            try {
                // The purchase starts only when billing is connected and product details have
                // arrived; otherwise the tap just closes the drawer.
                if (billingManager!=null&&billingManager.isReady()&&productInfo!=null){
                    billingManager.launchPurchaseFlow(productInfo);
                }
            }catch (Exception e){

            }
        });

    }


    // Starts an immediate in-app update when one is available; the result arrives with request code 1000.
    public void checkForUpdate() {
        // The lookup is asynchronous, and only the success listener acts on its result.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Both conditions must hold: an update must exist and the store must allow it as an
            // immediate, blocking flow. In any other case nothing happens.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 1000);
                } catch (Exception e) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }







    /**
     * Reads the system-wide display metrics rather than this activity's resources, so the result
     * is the display width in pixels.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


    /**
     * The order of the adds sets the tab positions 0–4 to match MainPagerAdapter. The list is
     * never cleared, so a second call would append five more tabs.
     */
    public final void setupBottomMenu() {

        menuItems.add(new IdNamePair(R.drawable.notes, getString(R.string.notes)));
        menuItems.add(new IdNamePair(R.drawable.scan, getString(R.string.scan)));
        menuItems.add(new IdNamePair(R.drawable.create, getString(R.string.create)));
        menuItems.add(new IdNamePair(R.drawable.setting, getString(R.string.settings)));
        menuItems.add(new IdNamePair(R.drawable.history, getString(R.string.history)));

        // Five tabs share the screen width equally.
        itemWidth = getScreenWidth() / 5;


        RecyclerView bottomRecView = findViewById(R.id.bottomRecView);
        bottomRecView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bottomRecView.setAdapter(bottomMenuAdapter=new BottomMenuAdapter());

    }




    /**
     * Every notifyDataSetChanged rebinds all five rows. The row whose position equals currentPage
     * gets the saved theme color and the rest get gray, so the highlight follows the pager.
     */
    public class BottomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            IdNamePair item = menuItems.get(position);

            // The cast holds because onCreateViewHolder creates only BottomMenuViewHolder.
            BottomMenuViewHolder viewHolder=((BottomMenuViewHolder)holder);

            viewHolder.label.setText(item.name);
            viewHolder.icon.setImageResource(item.id);

            if (currentPage == position) {
                viewHolder.label.setTextColor(ContextCompat.getColor(activity, preferences.getThemeColor()));
                viewHolder.icon.setColorFilter(ContextCompat.getColor(activity, preferences.getThemeColor()));
            } else {
                viewHolder.label.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
                viewHolder.icon.setColorFilter(ContextCompat.getColor(activity, android.R.color.darker_gray));
            }


            // A fixed width of itemWidth lets the five tabs fill the row exactly, with no
            // scrolling.
            viewHolder.container.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BottomMenuViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_bottom_main, parent, false));
        }


        public class BottomMenuViewHolder extends RecyclerView.ViewHolder{
            public TextView label;
            public ImageView icon;
            public LinearLayout container;

            public BottomMenuViewHolder(@NonNull View itemView) {
                super(itemView);

                label=itemView.findViewById(R.id.text);
                container=itemView.findViewById(R.id.lyt);
                icon=itemView.findViewById(R.id.iv);

                // The page switch runs in the callback given to startClickAnimation, and
                // getAdapterPosition is read at the moment of the click.
                itemView.setOnClickListener(view->    startClickAnimation(view,()->{

                    // The scan tab needs the camera permission before it can be shown.
                    if(getAdapterPosition()==1){
                        // Tapping scan while already on it does nothing.
                        if(viewPager.getCurrentItem()==1)return;
                        // Below API 23 permissions are granted at install, so the check applies
                        // only on newer releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&!AppUtils.hasCameraPermission(activity)){
                            // Here the page does not change; onRequestPermissionsResult switches
                            // to scan once the permission is granted.
                            AppUtils.requestCameraPermission(activity);
                        }else{
                            viewPager.setCurrentItem(1,false);
                        }
                    }else{
                        // Tapping the current tab is ignored; passing false jumps to the page
                        // without a smooth scroll.
                        if(viewPager.getCurrentItem()==getAdapterPosition())return;
                        viewPager.setCurrentItem(getAdapterPosition(),false);
                    }


                }));


            }
        }

    }


    /**
     * Reuses one inflated view for every showing; onCreate already inflates exitDialogView, so the
     * null branch runs only if that did not happen.
     */
    public final void showExitDialog() {
        if (exitDialogView == null) {
            exitDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_exit, null);
        }

        // A view that still has a parent from an earlier dialog cannot be set on a new one, so
        // that parent's children are removed first.
        if (exitDialogView.getParent() != null) {
            ((ViewGroup) exitDialogView.getParent()).removeAllViews();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(exitDialogView);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        AppCompatRatingBar ratingBar = exitDialogView.findViewById(R.id.fivestar);
        // Fires on every rating change: 4 or 5 stars open the store page, and 3 or fewer show a
        // thank-you toast.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            ratingValue = bar.getRating();
            if (ratingValue > 3) {
                AppUtils.openPlayStore(activity);
            } else {
                Toast.makeText(this, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
            }
        });

        Button no = exitDialogView.findViewById(R.id.btn_no);
        Button yes = exitDialogView.findViewById(R.id.btn_yes);
        // The saved theme color tints the title text and both buttons.
        int color = ContextCompat.getColor(activity,  preferences.getThemeColor());
        ((TextView) exitDialogView.findViewById(R.id.normal1)).setTextColor(color);
        no.setBackgroundColor(color);
        yes.setBackgroundColor(color);
        no.setOnClickListener(v -> {
            // The guards skip the dismiss while the activity is finishing or destroyed.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(v -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // finish closes only this activity, not the whole task.
                finish();
            }
        });

        // The transparent window background lets the layout's own rounded shape show instead of
        // the default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
        dialog.show();
    }



    /**
     * Uses the same reuse and detach pattern as showExitDialog. ratingValue is a field shared with
     * the exit dialog, so a rating picked there still counts when Rate is pressed here.
     */
    public final void showFeedbackDialog() {

        if (feedbackView == null) {
            feedbackView = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback, null);
        }

        if (feedbackView.getParent() != null) {
            ((ViewGroup) feedbackView.getParent()).removeAllViews();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(feedbackView);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        Button rate=feedbackView.findViewById(R.id.btn_rate);

        AppCompatRatingBar ratingBar = feedbackView.findViewById(R.id.fivestar);
        // Picking 4 or 5 stars opens the store page at once, and the dialog stays open.
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            ratingValue = bar.getRating();
            if (ratingValue > 3) {
                AppUtils.openPlayStore(activity);
            }

        });

        rate.setOnClickListener(v -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // The Rate button has a higher bar than the stars do. For example, 4 stars give a
                // toast and close the dialog, while 5 open the store and leave the dialog showing.
                if (ratingValue == null || ratingValue<=4){
                    Toast.makeText(activity, "Thanks for your feedback", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }else {
                    AppUtils.openPlayStore(activity);
                }
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
        dialog.show();
    }




    // Caps the system font scale at 1.3 so layouts do not overflow.
    public void limitFontScale(Configuration configuration) {
        if (configuration.fontScale > 1.3) {
            configuration.fontScale = (float) 1.3;
            // Changes the resources' own DisplayMetrics object in place; scaledDensity becomes 1.3
            // × density, e.g. 1.3 × 2.0 = 2.6.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            // Applying it to the base context's resources makes later text sizing use the capped
            // scale.
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }




    /**
     * The activity parameter is used only to inflate and build the dialog; the finishing checks
     * and the settings jump use the field this.activity. When gotoSettings is true the button
     * reads "Settings" and, after dismissing, opens the app's settings page.
     */
    public void showPermissionDialog(Activity activity, String message, boolean gotoSettings) {

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_permission, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        dialog = builder.create();

        ((TextView)dialogView.findViewById(R.id.normal)).setText(message);
        TextView close = dialogView.findViewById(R.id.close);
        close.setText(gotoSettings ? "Settings" : "Ok");

        close.setOnClickListener(v -> {
            try {
                if (!this.activity.isFinishing())
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (gotoSettings) {
                AppUtils.openAppSettings(this.activity);
            }
        });

        if (!this.activity.isFinishing())
            dialog.show();
    }


    /**
     * getItemCount returns 5, so ViewPager2 asks only for positions 0–4 and the null fallback is
     * not reached. The state adapter creates each fragment when its page is needed.
     */
    public class MainPagerAdapter extends FragmentStateAdapter {

        public MainPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    // Pages given themeObservable can follow the color set by Apply without the
                    // activity being recreated.
                    return NotePadHistoryFragment.newInstance(themeObservable);
                case 1:
                    return new ScanFragment();
                case 2:
                    return CreateMainFragment.newInstance(themeObservable);
                case 3:
                    return SettingsFragment.newInstance(themeObservable);
                case 4:
                    return HistoryMainFragment.newInstance(themeObservable);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }

    @Override
    public void onProductDetails(SkuDetails productInfo) {
        this.productInfo = productInfo;
    }

    @Override
    public void openMenu() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.openDrawer(GravityCompat.START);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode != RESULT_OK) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Update Required");
                builder.setIcon(R.drawable.new_app_icon);
                builder.setMessage("Update required for app to work properly");
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    checkForUpdate();
                });
                builder.setNegativeButton(R.string.exit, (dialog, which) -> {
                   finishAffinity();
                });
                builder.show();
            }
        }
    }

    @Override
    public void onBackPressed(){
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else if(viewPager.getCurrentItem()!=2){
            viewPager.setCurrentItem(2,false);
        }else{
            showExitDialog();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cap comes before the layout is inflated, so the main screen uses the capped scale.
        limitFontScale(getResources().getConfiguration());
        setContentView(R.layout.main);

        checkForUpdate();

        themes = AppUtils.getThemes();
        // Pre-inflates the exit view so the first back-to-exit does not inflate it.
        exitDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_exit, null);
        // Created before the pager adapter at the line that sets it, so every page that needs it
        // gets a live instance.
        themeObservable = new ObservableValue();
        // Asks for the camera at startup; the answer arrives in onRequestPermissionsResult with
        // request code 2.
        AppUtils.requestCameraPermission(activity);
        setupBottomMenu();
        // initViews must run before applyThemeColor below, which tints the views it finds.
        initViews();

        themePosition = preferences.getIntOrDefault("ThemePos", 2);

        viewPager = findViewById(R.id.viewpager);
        versionText = findViewById(R.id.drw_tv_version);
        changeThemeLayout = findViewById(R.id.changeTheme);
        drawerLayout = findViewById(R.id.drawer_lyt);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        versionText.setText("1.1.2");
        viewPager.setAdapter(new MainPagerAdapter(this));
        // Opens on scan, which matches the starting currentPage of 1.
        viewPager.setCurrentItem(1, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The page index is also the bottom tab index, so currentPage drives the tab
                // highlight.
                currentPage = position;

                if (position == 0) {
                    AppUtils.logAnalyticsEvent(activity, "NOTES_MAIN");
                } else if (position == 1) {
                    AppUtils.logAnalyticsEvent(activity, "SCAN_MAIN");
                } else if (position == 2) {
                    AppUtils.logAnalyticsEvent(activity, "CREATE_MAIN");
                } else if (position == 3) {
                    AppUtils.logAnalyticsEvent(activity, "SETTING_MAIN");
                } else if (position == 4) {
                    AppUtils.logAnalyticsEvent(activity, "HISTORY_MAIN");
                }


                // Rebinding the menu moves the highlight to the new page.
                if (bottomMenuAdapter!=null)
                    bottomMenuAdapter.notifyDataSetChanged();

            }
        });

        // Like the other drawer rows, it closes the drawer and opens the color dialog 300 ms
        // later.
        changeThemeLayout.setOnClickListener(v -> startClickAnimation(v, () -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
            new Handler().postDelayed(() ->    showChangeColorDialog(),300);
        }));


        applyThemeColor(preferences.getThemeColor());

        // Created last, after setContentView, because its callbacks look up lytRemoveAd.
        billingManager = new BillingManager(this,this);

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the billing connection; clearing the field makes the remove-ads click skip the
        // purchase from then on.
        if (billingManager!=null){
            billingManager.endConnection();
            billingManager = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is the camera permission request.
        if (requestCode == 2) {

            // An empty grantResults counts as a denial. When granted, the menu is rebound and the
            // scan page is shown, finishing the tap that asked for the permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (bottomMenuAdapter!=null)
                    bottomMenuAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1,false);
            } else {
                 showCameraPermissionDialog();
            }
        }
    }






    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showHistory() {
        // A page saved a code: the history page shows.
        viewPager.setCurrentItem(4,false);
    }

    @Override
    public void onPurchased() {
        // Once bought, the remove-ads row is hidden from the drawer.
        findViewById(R.id.lytRemoveAd).setVisibility(View.GONE);
    }

    @Override
    public void onNotPurchased() {
        // Not bought: the row stays visible so the purchase can be started.
        findViewById(R.id.lytRemoveAd).setVisibility(View.VISIBLE);
    }



    // Lists either all themes ("main") or the recently applied ones ("previous").
    public class ThemeColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Chooses which list the adapter shows; any value other than "main" shows recentThemes.
         */
        public final String source;

        public ThemeColorAdapter(String source) {
            this.source = source;
        }

        @Override
        public int getItemCount() {
            return source.equals("main") ? themes.size() : recentThemes.size();
        }

        @Override
        public void onBindViewHolder(@NonNull  RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {


            ThemeViewHolder viewHolder = ((ThemeViewHolder) holder);

             TaggedRange theme = themes.get(position);


            if (source.equals("main"))
            {
                viewHolder.image.setImageResource(theme.imageId);

                // Only the selected theme shows its ring, drawn as a 2-pixel stroke in that
                // theme's color.
                if (themePosition == position) {
                    viewHolder.themeLayout.setVisibility(View.VISIBLE);
                    GradientDrawable drawable = (GradientDrawable) viewHolder.themeLayout.getBackground();
                    drawable.setStroke(2, ContextCompat.getColor(activity, theme.colorId));
                } else {
                    viewHolder.themeLayout.setVisibility(View.GONE);
                    // Recycled holders can keep the stroke set above, so hidden rings get a new
                    // background drawable.
                    viewHolder.themeLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_circle_theme_white));
                }


            }else{
                // Recent entries are theme indexes stored as text, so "3" shows themes.get(3).
                viewHolder.image.setImageResource(themes.get(Integer.parseInt(recentThemes.get(position))).imageId);
            }

            viewHolder.itemView.setOnClickListener(v->{

                // Only taps in the full list change the selection; a tap on a recent entry only
                // rebinds.
                if (source.equals("main")){
                    // This is a preview: the swatch and hex text change in the open dialog, but
                    // nothing is saved until Apply.
                    themePosition = position;
                    mainChangeLayout.getBackground().setColorFilter(ContextCompat.getColor(activity, theme.colorId), PorterDuff.Mode.SRC_ATOP);
                    colorCodeText.setText(theme.colorHex);
                }

                // A full rebind moves the ring from the old position to the new one.
                notifyDataSetChanged();

            });

        }

        @NonNull
        @Override
        public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_theme, parent, false));
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            public RelativeLayout themeLayout;

            public ThemeViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                themeLayout = itemView.findViewById(R.id.rel_theme);
            }


        }

    }


    /**
     * Builds a new view on each call, with the full theme list and, when any exist, the recently
     * applied themes.
     */
    public final void showChangeColorDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_color, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        dialog = builder.create();

        RecyclerView themesRecView=view.findViewById(R.id.recView);
        RecyclerView recentRecView=view.findViewById(R.id.recView2);

        themesRecView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recentRecView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        themesRecView.setAdapter(new ThemeColorAdapter("main"));

        LinearLayout llPrevious=view.findViewById(R.id.lyt_previous);
        // Recently applied theme positions are stored comma-separated, newest last.
        String ids = preferences.getList();
            // When nothing is saved, recentThemes keeps whatever it held in memory, which is empty
            // on the first open.
            if (ids != null) {
              String[] parts = ids.split(",");
              recentThemes=new ArrayList<>();
              recentThemes.addAll(Arrays.asList(parts));
                // Reversed so the newest theme comes first in the list.
                Collections.reverse(recentThemes);
        }

        // The recent row appears only when there is at least one entry; otherwise the layout's own
        // visibility for it stays.
        if (recentThemes!=null&&recentThemes.size()>0){
            llPrevious.setVisibility(View.VISIBLE);
            recentRecView.setAdapter(new ThemeColorAdapter("previous"));
        }

        // colorCodeText and mainChangeLayout are set again on every open so that adapter taps
        // update the dialog that is showing.
        colorCodeText=view.findViewById(R.id.tv_color_code);
        colorCodeText.setText(themes.get(themePosition).colorHex);
        mainChangeLayout=view.findViewById(R.id.main_change);

        mainChangeLayout.getBackground().setColorFilter(ContextCompat.getColor(activity, themes.get(themePosition).colorId), PorterDuff.Mode.SRC_ATOP);

        Button btnApply = view.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(v -> {
            // Duplicates are skipped, so reapplying a listed theme does not move it. The list here
            // is in display order, so it is put back in stored order first: stored "1,3" shows as
            // [3,1], and applying 5 saves "1,3,5", which next shows as [5,3,1].
            if (!recentThemes.contains(themePosition + "")) {
                Collections.reverse(recentThemes);
                recentThemes.add(themePosition + "");
                preferences.setList(TextUtils.join(",", recentThemes));
            }

            // Saves both the index and the color resource, so a restart restores the highlight in
            // the list and the colors on screen.
            TaggedRange theme = themes.get(themePosition);
            preferences.saveInt("ThemePos", themePosition);
            preferences.setThemeColor(theme.colorId);
            applyThemeColor(theme.colorId);
            // The rebind picks up the new color, because onBindViewHolder reads the theme color
            // from preferences.
            if (bottomMenuAdapter != null) bottomMenuAdapter.notifyDataSetChanged();
            // Pages holding themeObservable receive the new color resource id.
            themeObservable.setValue(theme.colorId);

            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
        dialog.show();
    }

    @Override
    public void onFinish() {
        startActivity(new Intent(activity, MainActivity.class));
        finish();

    }

    /**
     * Takes a color resource id, not a color value, and resolves it once. It tints the status bar
     * and the drawer's icons and headings, so initViews must have run first.
     */
    public final void applyThemeColor(int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        AppUtils.setStatusBarColor(activity, color);
        historyIcon.setColorFilter(color);
        changeThemeIcon.setColorFilter(color);
        removeAdsIcon.setColorFilter(color);
        privacyIcon.setColorFilter(color);
        feedbackIcon.setColorFilter(color);
        shareIcon.setColorFilter(color);
        appIcon.setColorFilter(color);
        appNameText.setTextColor(color);
        generalHeader.setTextColor(color);
        moreHeader.setTextColor(color);
        versionLabel.setTextColor(color);
    }

    public final void showCameraPermissionDialog() {
        // A true rationale means the user refused but can still be asked, so the dialog only
        // explains and offers Ok. After a refusal, false usually means the system will not ask
        // again, so the else branch passes true and the button leads to the app settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showPermissionDialog(activity, getString(R.string.cam_per_denied),false);
        } else {
            showPermissionDialog(activity, getString(R.string.camm_denied),!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA));
        }
    }


}

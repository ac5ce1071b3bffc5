/*
 * Shows scan history as a bar of three tabs above a child container, with a Clear All action and a
 * menu button. Each tab click stores its index in selectedTab, tints that tab with the current
 * theme color, greys the other two and replaces the child with a HistoryFragment built from a mode
 * number and the same ObservableValue. The mapping is index 0 to mode 1, index 1 to mode 2 and
 * index 2 to mode 3. The ObservableValue comes from the arguments, is listened to from
 * onViewCreated until onDestroyView, and each change recolors the header and whichever tab
 * selectedTab names.
 */
package app.ui.fragment.history;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import app.base.fragment.BaseFragment;
import app.callback.StateCallback;
import app.util.AppPrefs;
import app.observer.ObservableValue;
import app.observer.ValueListener;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.MainActivity;

public class HistoryMainFragment extends BaseFragment implements ValueListener {
    public RelativeLayout allLayout, todayLayout, headerLayout, favLayout;
    public TextView allText, todayText, favText, clearAllText;
    public StateCallback host;
    /**
     * Index of the highlighted tab: 0 is today, 1 is all, 2 is favourites. applyThemeColor reads
     * it to pick the tab to tint, and the HistoryFragment mode is always this index plus one, so
     * favourites (2) loads mode 3.
     */
    public int selectedTab = 0;
    public ObservableValue themeSubject;
    /**
     * The ObservableValue travels in the arguments Bundle under "observer", so it has to be
     * Parcelable. onViewCreated reads it back with the same key.
     */
    public static HistoryMainFragment newInstance(ObservableValue themeSubject) {
        HistoryMainFragment fragment = new HistoryMainFragment();
        Bundle args = new Bundle();
        args.putParcelable("observer", themeSubject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_history_main, container, false);
    }

    public final void bindViews(View view) {
        allText = view.findViewById(R.id.tv_all);
        todayText = view.findViewById(R.id.tv_today);
        favText = view.findViewById(R.id.tv_fav);
        allLayout = view.findViewById(R.id.rel_all);
        todayLayout = view.findViewById(R.id.rel_today);
        favLayout = view.findViewById(R.id.rel_fav);
        headerLayout = view.findViewById(R.id.head);
        clearAllText = view.findViewById(R.id.txtClearAll);
    }

    /**
     * themeColor is a color resource id, resolved here through ContextCompat. Only the header and
     * the selected tab get the color. The other tabs keep the grey filter that deselectTab gave
     * them, and a selectedTab outside 0 to 2 leaves every tab as it was.
     */
    public final void applyThemeColor(int themeColor) {
        int color = ContextCompat.getColor(activity, themeColor);
        headerLayout.setBackgroundColor(color);
        // Apply to the selected tab
        if (selectedTab == 0) {
            todayLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (selectedTab == 1) {
            allLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (selectedTab == 2) {
            favLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            themeSubject = args.getParcelable("observer");
            // Registers before the views are bound. A theme change that arrives later calls
            // applyThemeColor, which needs the fields that bindViews sets.
            themeSubject.addListener(this);
        }
        bindViews(view);
        selectedTab = 0;
        // The first child is the today list (mode 1), matching selectedTab 0, so the initial
        // content and the highlighted tab agree.
        replaceFragment(HistoryFragment.newInstance(1, themeSubject));
        // Today is not passed to selectTab. Its tint comes from applyThemeColor at the end, which
        // sees selectedTab as 0.
        deselectTab(allLayout, allText);
        deselectTab(favLayout, favText);

       // The hosting activity has to implement StateCallback, otherwise this cast throws
       // ClassCastException.
       host= (StateCallback)activity;
        allLayout.setOnClickListener(v -> {
            // selectedTab is set before anything else, so a theme change arriving later tints this
            // tab rather than the previous one.
            selectedTab = 1;
            selectTab(allLayout, allText);
            deselectTab(todayLayout, todayText);
            deselectTab(favLayout, favText);

            replaceFragment(HistoryFragment.newInstance(2, themeSubject));
        });

        todayLayout.setOnClickListener(v -> {
            selectedTab = 0;
            selectTab(todayLayout, todayText);
            deselectTab(allLayout, allText);
            deselectTab(favLayout, favText);
            replaceFragment(HistoryFragment.newInstance(1, themeSubject));
        });

        favLayout.setOnClickListener(v -> {
            selectedTab = 2;

            selectTab(favLayout, favText);
            deselectTab(todayLayout, todayText);
            deselectTab(allLayout, allText);
            replaceFragment(HistoryFragment.newInstance(3, themeSubject));
        });

        clearAllText.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.qr_code_alert);
            builder.setMessage(R.string.qr_code_alert_message);

            // getActivity() can return null once the fragment is detached, which the check below
            // guards against; the dialog is dismissed in either case.
            builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.clearHistory();
                }
                dialog.dismiss();
            });

            builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
            builder.show();
        });

        View menuIcon=view.findViewById(R.id.ic_menu);
        menuIcon.setOnClickListener(v-> {

            if (host != null) {
                host.openMenu();
            }
        });

        // Reads the stored theme color directly, because no change may have been published yet.
        // With selectedTab at 0 this tints the today tab.
        applyThemeColor( AppPrefs.getInstance().getThemeColor());



    }

    /**
     * Swaps the child in R.id.frame1 through the child fragment manager, so the history lists
     * belong to this fragment's lifecycle. A failing commit, such as one made after state is
     * saved, is only printed, and the tab stays highlighted without new content.
     */
    public final void replaceFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.frame1, fragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the color from AppPrefs at the time of the click, not from the last onValueChanged
     * value. SRC_ATOP recolors the drawable and keeps its shape.
     */
    public final void selectTab(RelativeLayout layout, TextView text) {

        AppPrefs appPrefs=AppPrefs.getInstance();
        layout.getBackground().setColorFilter(ContextCompat.getColor(activity,  appPrefs.getThemeColor()), PorterDuff.Mode.SRC_ATOP);
        text.setTextColor(ContextCompat.getColor(activity,  R.color.colorwhite));
    }

    public final void deselectTab(RelativeLayout layout, TextView text) {
        layout.getBackground().setColorFilter(ContextCompat.getColor(activity, R.color.colorBgGrey), PorterDuff.Mode.SRC_ATOP);
        text.setTextColor(ContextCompat.getColor(activity, R.color.colorLightBlack));
    }

    @Override
    public void onValueChanged(int newValue) {
        applyThemeColor(newValue);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addListener in onViewCreated so the shared ObservableValue stops calling into this
        // fragment.
        if (themeSubject != null) themeSubject.removeListener(this);
    }
}

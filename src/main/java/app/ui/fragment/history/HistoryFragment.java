/*
 * Shows a history list whose rows come from the activity's view model and open QrCreatedActivty
 * when tapped. onViewCreated builds a fresh adapter, observes viewModel.getItems() for the view's
 * lifetime, and sets the view model filter from the fragNum argument. Each emitted list is copied,
 * ad placeholders are inserted unless APP_PURCHASE is set, and the result goes to HistoryAdapter,
 * which chooses a row or ad layout per item. Theme changes from the ObservableValue update
 * themeColor and rebind all rows, which read it when tinting icons.
 */
package app.ui.fragment.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;
import app.ads.interstitial.InterstitialHelper;
import app.base.fragment.BaseFragment;
import app.history.db.HistoryItem;
import app.observer.ObservableValue;
import app.observer.ValueListener;
import app.util.AppPrefs;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main.QrCreatedActivty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryFragment extends BaseFragment implements ValueListener {

    public ObservableValue themeObservable;
    public int themeColor;
    public HistoryAdapter adapter;
    /**
     * Holds the adapter position of the last tapped row; -1 until a tap happens.
     */
    public int selectedIndex = -1;
    /**
     * Selects the filter in onViewCreated: 1, 2 and 3 each set a different filter, and any other
     * value leaves the filter unchanged.
     */
    public int fragNum;
    public View rootView;

    /**
     * Create a new instance of HistoryFragment
     */
    public static HistoryFragment newInstance(int position, ObservableValue observer) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragNum", position);
        bundle.putParcelable("observer", observer);
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once and returns the same root on later calls; onViewCreated still builds
        // a new adapter and observer each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, nothing is set up and the list stays empty.
        if (args != null) {

            // The adapter must exist before loadHistory, because the observer hands each list to
            // adapter.setItems.
            setupRecyclerView(view);
            loadHistory();
            fragNum = args.getInt("fragNum");

            // Get Observer from Bundle
            themeObservable = args.getParcelable("observer");

            //Register listener to observer
            themeObservable.addListener(this);
            // The filter is set on the activity's view model, not stored in this fragment.
            switch (fragNum) {

                case 1:
                    // Case 1 filters by today's date, formatted as day-month-year with dashes in
                    // the default locale.
                    String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
                    activity.viewModel.setFilter(currentDate);

                    break;

                case 2:
                    activity.viewModel.setFilter("");
                    break;

                case 3:

                    activity.viewModel.setFilter("1");
                    break;
            }

            applyThemeColor(AppPrefs.getInstance().getThemeColor());

        }
    }

    public final void loadHistory() {
        // The fragment's view is the lifecycle owner, so the observer goes with the view.
        activity.viewModel.getItems().observe(getViewLifecycleOwner(), items -> {

            // Placeholders are inserted into this copy, so the list held by the observed data is
            // never changed.
            List<HistoryItem> itemlist = new ArrayList<>(items);

            if (itemlist.size() > 0) {
                rootView.findViewById(R.id.layout_nothing).setVisibility(View.GONE);

                // Example for 10 items: index 2 gets a placeholder (size 11), then i=9 inserts
                // (size 12), and i=14 exceeds the size, so ads sit at 2 and 9. With 20 items, they
                // land at 2, 9, 14, 19 and 24. A single item gets none.
                if (!AppPrefs.getInstance().getBoolean("APP_PURCHASE", false)) {
                    int first = 2;
                    int repeat = 5;
                    if (first <= itemlist.size()) {
                        itemlist.add(first, new HistoryItem(111, 111));
                    }
                    // The bound is checked against the size after each insertion, so an insert at
                    // exactly the current size appends at the end.
                    for (int i = 9; i <= itemlist.size(); i += repeat) {
                        itemlist.add(i, new HistoryItem(111, 111));
                    }
                }
            } else {
                rootView.findViewById(R.id.layout_nothing).setVisibility(View.VISIBLE);
            }

            // Also runs for an empty list, which clears any rows shown before.
            adapter.setItems(itemlist);
        });
    }

    public final void setupRecyclerView(View view) {
        adapter = new HistoryAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public final void applyThemeColor(int colorResId) {
        // Stored so onBindViewHolder can tint icons; the full refresh below rebinds every visible
        // row with the new value.
        themeColor = ContextCompat.getColor(activity, colorResId);

        // Refresh the rows so they pick up the new color
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onValueChanged(int value) {
        applyThemeColor(value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (themeObservable != null) {
            themeObservable.removeListener(this);
        }
    }

    // Adapter class for RecyclerView
    public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<HistoryItem> items;

        /**
         * Replaces the whole list and redraws every row; there is no diffing.
         */
        public void setItems(List<HistoryItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 2 comes from getItemViewType for placeholder items; every other item uses
            // the history row layout.
            if (viewType == 2) {
                // Ad layout
                View adView = LayoutInflater.from(activity).inflate(R.layout.rel_ad_large, parent, false);
                return new AdViewHolder(adView);
            } else {
                // Regular history layout
                View view = LayoutInflater.from(activity).inflate(R.layout.row_history, parent, false);
                return new HistoryViewHolder(view);
            }
        }

        @Override
        public int getItemCount() {
            // items is null until the observer delivers its first list.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Ad placeholders carry 111 in both fields
            return items.get(position).img == 111 && items.get(position).type == 111 ? 2 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 1) {
                // Handle history data
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;

                HistoryItem currentItem = items.get(position);
                // Reads the fragment's themeColor at bind time, which is why applyThemeColor only
                // needs to rebind.
                historyViewHolder.iconView.setColorFilter(themeColor);

                historyViewHolder.iconView.setImageResource(currentItem.img);
                historyViewHolder.categoryText.setText(currentItem.category);
                // Puts date, time and the scanOrcreate value on separate lines, with leading
                // spaces for alignment.
                historyViewHolder.timeText.setText("  " + currentItem.date + "\n" + currentItem.time + "\n    " + currentItem.scanOrcreate);
                historyViewHolder.contentText.setText(currentItem.txt);

            } else {
                // Handle ad view
                ((AdViewHolder) holder).loadNativeAd(-1, "ca-app-pub-0000000000000000/0000000000");
            }
        }

        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView categoryText;
            public TextView timeText;
            public TextView contentText;

            public HistoryViewHolder(@NonNull View itemView) {
                super(itemView);

                this.iconView = itemView.findViewById(R.id.image);
                this.categoryText = itemView.findViewById(R.id.category);
                this.timeText = itemView.findViewById(R.id.time);
                this.contentText = itemView.findViewById(R.id.text);

                itemView.setOnClickListener(v -> {
                    activity.startClickAnimation(itemView, () -> {
                        // The position is read when the animation ends and then used to look up
                        // the item id sent to QrCreatedActivty with request code 1000. A row that
                        // left the list meanwhile opens nothing.
                        selectedIndex = getAdapterPosition();
                        if (selectedIndex == RecyclerView.NO_POSITION) return;
                        startActivityForResult(new Intent(activity, QrCreatedActivty.class).putExtra("fromHistory", true).putExtra("fragNum", fragNum).putExtra("id", items.get(selectedIndex).id), 1000);
                    });
                });
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                // Created without keeping a reference
                new InterstitialHelper(activity);
            }

            public final void loadNativeAd(int layoutId, String adUnitId) {
                // Looks up the row's two ad containers and passes them, with layoutId, to
                // setupAdLayout.
                ConstraintLayout nativeContainer = itemView.findViewById(R.id.native_container);
                FrameLayout adMobContainer = itemView.findViewById(R.id.admob_native_container);
                NativeAdLoader adsLoader = new NativeAdLoader(activity);
                adsLoader.setupAdLayout(nativeContainer, adMobContainer, layoutId);
            }
        }
    }
}

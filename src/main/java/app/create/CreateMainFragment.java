/*
 * Shows a three-column grid of tool entries from AppUtils.getToolItems, with full-width header and
 * ad rows chosen by item id, and tints the top bar and header titles with a theme color.
 * onViewCreated reads a parcelled ObservableValue from the arguments, subscribes to it, builds the
 * grid and applies the saved theme color. Later onValueChanged calls rerun applyColor until
 * onDestroyView unsubscribes. Tapping a tool entry plays a click animation, then passes a
 * CreateTypeClickListener to the interstitial manager's showAdLimited. A save result for request
 * 1000 switches the host to history.
 */
package app.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdLoader;
import app.ads.interstitial.InterstitialAdManager;
import app.ads.interstitial.InterstitialHelper;
import app.base.fragment.BaseFragment;
import app.callback.StateCallback;
import app.model.IdTitleCount;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.observer.ObservableValue;
import app.observer.ValueListener;

import com.bumptech.glide.Glide;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;

import java.util.List;

public class CreateMainFragment extends BaseFragment implements ValueListener {

    public RelativeLayout headLayout;
    public List<IdTitleCount> items;
    public CreateAdapter adapter;
    public ObservableValue observer;
    public int color;
    public StateCallback callback;

    /**
     * The observer travels in the arguments bundle, so it must be Parcelable, and Android keeps it
     * when it recreates the fragment; onViewCreated reads it back under the same "observer" key.
     */
    public static CreateMainFragment newInstance(ObservableValue observer) {
        CreateMainFragment fragment = new CreateMainFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("observer", observer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_main_qr, container, false);
    }

    /**
     * colorResId is a color resource id, not a color value. headLayout must already be set, which
     * onViewCreated does before its own call.
     */
    public final void applyColor(int colorResId) {
        this.color = ContextCompat.getColor(activity, colorResId);
        headLayout.setBackgroundColor(this.color);
        if (adapter != null) {
            // Rebinding every row makes header titles pick up the new color, since
            // onBindViewHolder reads the color field.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            observer = args.getParcelable("observer");
            // This registration is undone in onDestroyView, so value changes stop reaching the fragment after
            // teardown.
            observer.addListener(this);
        }
        // The host activity must implement StateCallback, or this cast throws ClassCastException.
        callback = (StateCallback) activity;
        headLayout = view.findViewById(R.id.head);
        // The span lookup and the adapter share this same list, so the ids they test always agree.
        items = AppUtils.getToolItems(activity);
        RecyclerView recyclerView = view.findViewById(R.id.recView);
        // The three columns match the span of 3 that the lookup below gives header and ad rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter = new CreateAdapter(items));
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and ad rows take the whole width of the grid
                if (items.get(position).id == -1234 || items.get(position).id == -111) {
                    // For example, a header with id -1234 fills all three columns, so the tools
                    // after it start on a new row.
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        view.findViewById(R.id.ic_menu).setOnClickListener(v -> {
            if (callback != null) {
                callback.openMenu();
            }
        });
        // The first coloring comes from the stored theme preference; after that the observer
        // drives it.
        applyColor(AppPrefs.getInstance().getThemeColor());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled, and only when the result is OK and carries an intent.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            boolean isSave = data.getBooleanExtra("isSave", false);
            if (isSave && callback != null) {
                callback.showHistory();
            }
        }
    }

    @Override
    public void onValueChanged(int value) {
        // The observed value is treated as a color resource id and resolved inside applyColor.
        applyColor(value);
    }

    public class CreateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final List<IdTitleCount> items;
        public final CreateMainFragment fragment = CreateMainFragment.this;

        public CreateAdapter(List<IdTitleCount> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Id -1234 maps to type 1 (header), -111 to type 3 (ad), and any other id to type 2
         * (tool). This mapping must match onCreateViewHolder and the span lookup.
         */
        @Override
        public int getItemViewType(int position) {
            if (items.get(position).id == -1234) {
                return 1;
            } else if (items.get(position).id == -111) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each holder's type came from getItemViewType through onCreateViewHolder, so each
            // cast matches. Ad rows fall to the last branch and load again on every bind, with a
            // height of -1.
            if (holder.getItemViewType() == 1) {
                HeadViewHolder headHolder = (HeadViewHolder) holder;
                headHolder.title.setText(items.get(position).title);
                headHolder.title.setTextColor(color);
            } else if (holder.getItemViewType() == 2) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                IdTitleCount item = items.get(position);
                // For tool rows the item id doubles as the image resource that Glide loads into
                // the icon.
                Glide.with(activity)
                        .load(item.id)
                        .into(itemHolder.image);
                itemHolder.text.setText(item.title);
            } else {
                ((AdViewHolder) holder).loadAd(-1, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 and type 3 have their own layouts; any other type gets the tool row layout.
            if (viewType == 1) {
                return new HeadViewHolder(LayoutInflater.from(activity).inflate(R.layout.qr_head_row, parent, false));
            } else if (viewType == 3) {
                return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.rel_ad, parent, false));
            } else {
                return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_create, parent, false));
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {

            public AdViewHolder(@NonNull View itemView) {
                super(itemView);
                new InterstitialHelper(activity);
            }

            public final void loadAd(int adHeight, String adUnitId) {
                ConstraintLayout nativeContainer = itemView.findViewById(R.id.native_container);
                FrameLayout admobContainer = itemView.findViewById(R.id.admob_native_container);

                // Use NativeAdLoader
                NativeAdLoader adLoader = new NativeAdLoader(activity);
                adLoader.setupAdLayout(nativeContainer, admobContainer, adHeight);
            }
        }


        public class HeadViewHolder extends RecyclerView.ViewHolder {

            public TextView title;

            public HeadViewHolder(@NonNull View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;
            public TextView text;
            public final CreateAdapter adapter = CreateAdapter.this;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
                text = itemView.findViewById(R.id.text);
                // The ad request waits until the click animation finishes. The holder itself goes
                // to CreateTypeClickListener, and its adapter field gives a path back to the
                // adapter and fragment.
                itemView.setOnClickListener(v -> activity.startClickAnimation(itemView, () ->
                        InterstitialAdManager.getInstance().showAdLimited(activity,new CreateTypeClickListener(this),"QR_MAIN_INTER",50L)));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // observer stays null when the fragment had no arguments, so the check avoids
        // unsubscribing nothing.
        super.onDestroyView();
        if (observer != null) {
            observer.removeListener(this);
        }
    }
}

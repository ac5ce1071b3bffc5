/*
 * Lets the user restyle a QR code. It draws a bitmap from the "text" extra and restores the
 * background, style, logo and color held in static AppUtils fields. The "number" extra picks which
 * of four editing panels opens first. Background, logo and style picks share one horizontal
 * RecyclerView, whose OptionAdapter type chooses the resource array. Picks stay in instance fields
 * until save, which snapshots qrContainer into AppUtils.lastBitmap, copies the nonzero picks into
 * AppUtils and returns RESULT_OK; reset clears both sets of values.
 */
package com.renlera.qrcodereader.barcodegenerator.qrscannerapp.ui.activities.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidmads.library.qrgenearator.QRGEncoder;
import app.util.AppPrefs;
import app.util.AppUtils;
import com.bumptech.glide.Glide;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;
import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.helpers.MyColorSlider.MyCS;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class EditQrActivtiy extends BaseActivity {

    public MyCS colorSlider;
    public TextView saveButton;
    public ImageView resetButton;
    public RelativeLayout qrContainer;
    public ImageView qrImageView, styleImageView, backgroundImageView, logoImageView, styleQrImageView, dummyQrImageView;
    public TextView titleText;
    public RelativeLayout colorPanel, backgroundPanel, stylePanel;
    public RecyclerView recyclerView;
    public BottomNavigationView bottomNavigation;

    /**
     * Pending picks for this session, where 0 means nothing chosen. Save copies only nonzero
     * values, so saving without a new pick keeps the earlier AppUtils value.
     */
    public int backgroundResId = 0;
    public int logoResId = 0;
    public int styleResId = 0;
    public int selectedColor = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_qr_activtiy);

        bottomNavigation = findViewById(R.id.bottom_navigation);

        // Views must be bound before the extras are applied, because the block below writes
        // straight into them.
        bindViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Encodes the passed text at size 150. The dark color is replaced only when a saved
            // color exists.
            QRGEncoder qrgEncoder = new QRGEncoder(bundle.getString("text"), null, "TEXT_TYPE", 150);
            // The AppUtils values hold the last saved edits, and 0 means not set.
            if (AppUtils.qrColor != 0) {
                qrgEncoder.setColorBlack(AppUtils.qrColor);
                dummyQrImageView.setColorFilter(AppUtils.qrColor);
            }
            // Light modules are made transparent, so only the dark modules are drawn over the
            // views beneath them in the layout.
            qrgEncoder.setColorWhite(ContextCompat.getColor(activity, R.color.colorTransparent));
            Bitmap bitmap = qrgEncoder.getBitmap();
            qrImageView.setImageBitmap(bitmap);
            // One bitmap feeds both the plain and the style preview, so switching between their
            // panels shows the same code.
            styleQrImageView.setImageBitmap(bitmap);

            // A saved style shows the style panel and hides the background panel, the same view
            // state that showStylePanel sets.
            if (AppUtils.qrStyleId != 0) {
                stylePanel.setVisibility(View.VISIBLE);
                styleImageView.setImageResource(AppUtils.qrStyleId);
                backgroundPanel.setVisibility(View.GONE);
            }
            if (AppUtils.qrBackgroundId != 0) {
                backgroundImageView.setBackground(ContextCompat.getDrawable(activity, AppUtils.qrBackgroundId));
            }
            if (AppUtils.qrLogoId != 0) {
                logoImageView.setImageResource(AppUtils.qrLogoId);
            }
            // Maps the start value to a tab: 0 background, 1 style, 2 logo, 3 color. Bundle.getInt
            // returns 0 for a missing key, so the background tab is the fallback. Each case also
            // hides the tabs that don't fit that mode, such as style while editing the background.
            // Any other value opens no panel.
            switch (bundle.getInt("number")) {
                case 0: {
                    // The navigation listener is attached only later, in setupListeners, so
                    // selecting the item here does not open its panel; each case calls the show
                    // method itself.
                    bottomNavigation.setSelectedItemId(R.id.background);
                    bottomNavigation.getMenu().findItem(R.id.style).setVisible(false);
                    showBackgroundPanel();
                    break;
                }
                case 1: {
                    bottomNavigation.setSelectedItemId(R.id.style);
                    bottomNavigation.getMenu().findItem(R.id.background).setVisible(false);
                    bottomNavigation.getMenu().findItem(R.id.logo).setVisible(false);
                    showStylePanel();
                    break;
                }
                case 2: {
                    bottomNavigation.setSelectedItemId(R.id.logo);
                    bottomNavigation.getMenu().findItem(R.id.style).setVisible(false);
                    showLogoPanel();
                    break;
                }
                case 3: {
                    bottomNavigation.setSelectedItemId(R.id.color);
                    showColorPanel();
                    break;
                }
                default:
                    break;
            }
        }
        // Listeners are attached last, so the preset tab selection above does not fire them.
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final void setupListeners() {
        // Returning true lets the bar mark the tapped item as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.background:
                    showBackgroundPanel();
                    break;
                case R.id.style:
                    showStylePanel();
                    break;
                case R.id.logo:
                    showLogoPanel();
                    break;
                case R.id.color:
                    showColorPanel();
                    break;
            }
            return true;
        });

        saveButton.setOnClickListener(v -> {
            // Captures the container as it is now drawn, with unsaved picks included, before
            // finish tears the screen down.
            AppUtils.lastBitmap = AppUtils.captureLayout(qrContainer);
            if (backgroundResId != 0) AppUtils.qrBackgroundId = backgroundResId;
            if (styleResId != 0) AppUtils.qrStyleId = styleResId;
            if (logoResId != 0) AppUtils.qrLogoId = logoResId;
            if (selectedColor != 0) AppUtils.qrColor = selectedColor;

            Intent intent = new Intent();
            // The extra and RESULT_OK let the calling screen tell that a save took place.
            intent.putExtra("change", true);
            setResult(RESULT_OK,intent);
            finish();
        });

        resetButton.setOnClickListener(v -> {
            // Reset all saved customization values
            AppUtils.qrBackgroundId = 0;
            AppUtils.qrStyleId = 0;
            AppUtils.qrLogoId = 0;
            AppUtils.qrColor = 0;
            // A chained assignment sets all four pending picks back to 0, so a later save copies
            // nothing over the cleared AppUtils values.
            backgroundResId = logoResId = styleResId = selectedColor = 0;

            // Reset UI views
            backgroundImageView.setVisibility(View.GONE);
            styleImageView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.GONE);
            qrImageView.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack));
            styleQrImageView.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack));
            dummyQrImageView.setColorFilter(ContextCompat.getColor(activity, R.color.colorBlack));

            // Show the background panel again on reset
            backgroundPanel.setVisibility(View.VISIBLE);
            // Hiding the style panel and showing the background panel restores the view state used
            // when no style is saved.
            stylePanel.setVisibility(View.GONE);
        });

        colorSlider.setListener((view, color) -> {
            // The value -1, which is also the int for opaque white, is skipped. Every other color
            // tints all three QR views and becomes the pending color.
            if (color != -1) {
                qrImageView.setColorFilter(color);
                styleQrImageView.setColorFilter(color);
                dummyQrImageView.setColorFilter(color);
                selectedColor = color;
            }
        });
    }

    public final void bindViews() {
        colorSlider = findViewById(R.id.color_slider);
        saveButton = findViewById(R.id.save);
        resetButton = findViewById(R.id.iv_reset);
        qrContainer = findViewById(R.id.relBitmap);
        qrImageView = findViewById(R.id.imageView);
        styleImageView = findViewById(R.id.imageViewStyle);
        backgroundImageView = findViewById(R.id.imagebg);
        logoImageView = findViewById(R.id.imagLogo);
        titleText = findViewById(R.id.tv_rec);
        colorPanel = findViewById(R.id.rel_color);
        backgroundPanel = findViewById(R.id.relBg);
        stylePanel = findViewById(R.id.relStyle);
        styleQrImageView = findViewById(R.id.ivQrStyle);
        dummyQrImageView = findViewById(R.id.ivQrDummy);
        recyclerView = findViewById(R.id.recView);

        // One horizontal list serves the background, logo and style panels; each show method swaps
        // in a new adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        applyThemeColor();
    }

    public final void applyThemeColor() {
        // The stored theme value is a color resource id, which the next line turns into a color
        // int.
        int colorId = AppPrefs.getInstance().getThemeColor();
        int color = ContextCompat.getColor(activity, colorId);
        findViewById(R.id.head).setBackgroundColor(color);
        // SRC_ATOP tints only the drawable's drawn pixels, so the circle keeps its shape.
        findViewById(R.id.bg_circle).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        AppUtils.setStatusBarColor(activity, color);
    }

    public final void showBackgroundPanel() {
        stylePanel.setVisibility(View.GONE);
        backgroundPanel.setVisibility(View.VISIBLE);
        titleText.setText("Select Background");
        titleText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.GONE);
        // Type 1 fills the list from the background array.
        recyclerView.setAdapter(new OptionAdapter(1));
    }

    public final void showStylePanel() {
        // The style overlay is made visible here because reset hides it.
        styleImageView.setVisibility(View.VISIBLE);
        stylePanel.setVisibility(View.VISIBLE);
        backgroundPanel.setVisibility(View.GONE);
        titleText.setText("Select Style");
        titleText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.GONE);
        recyclerView.setAdapter(new OptionAdapter(3));
    }

    public final void showLogoPanel() {
        stylePanel.setVisibility(View.GONE);
        // The logo panel reuses the background panel, so a logo previews on top of the chosen
        // background.
        backgroundPanel.setVisibility(View.VISIBLE);
        titleText.setText("Select Logo");
        titleText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.GONE);
        recyclerView.setAdapter(new OptionAdapter(2));
    }

    /**
     * The preview panels are left as they were, so the color panel tints whichever preview was
     * last shown.
     */
    public final void showColorPanel() {
        titleText.setText("Select Color");
        titleText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        colorPanel.setVisibility(View.VISIBLE);
    }

    public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

        // 1 = background, 2 = logo, 3 = style
        public final int type;

        public OptionAdapter(int type) {
            this.type = type;
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(activity).inflate(R.layout.card_row2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            // The position indexes the same array that getItemCount measures, so it stays in
            // range.
            if (type == 1)
                Glide.with(activity).load(AppUtils.backgroundIds[position]).into(holder.imageView);
            else if (type == 2)
                Glide.with(activity).load(AppUtils.logoIds[position]).into(holder.imageView);
            else if (type == 3)
                Glide.with(activity).load(AppUtils.stickerIds[position]).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            if (type == 1) return AppUtils.backgroundIds.length;
            if (type == 2) return AppUtils.logoIds.length;
            // Any type other than 1 or 2 counts the sticker array.
            return AppUtils.stickerIds.length;
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;

            public OptionViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.cardImage);
                // The listener is attached once per holder. It reads getAdapterPosition at tap
                // time, so a recycled holder applies the item it now shows.
                imageView.setOnClickListener(v -> {
                    if (type == 2) {
                        // The logo id is stored for save and also shown at once in the preview.
                        logoResId = AppUtils.logoIds[getAdapterPosition()];
                        logoImageView.setVisibility(View.VISIBLE);
                        logoImageView.setImageResource(AppUtils.logoIds[getAdapterPosition()]);
                    } else if (type == 1) {
                        backgroundResId = AppUtils.backgroundIds[getAdapterPosition()];
                        backgroundImageView.setVisibility(View.VISIBLE);
                        // The background is set as the view's background drawable, not its image.
                        backgroundImageView.setBackground(ContextCompat.getDrawable(activity, AppUtils.backgroundIds[getAdapterPosition()]));
                    } else {
                        // The list shows stickerIds, but a tap applies stickerSmallIds at the same
                        // position. The two arrays must stay aligned, with stickerSmallIds at
                        // least as long as stickerIds.
                        styleResId = AppUtils.stickerSmallIds[getAdapterPosition()];
                        styleImageView.setVisibility(View.VISIBLE);
                        styleImageView.setImageResource(AppUtils.stickerSmallIds[getAdapterPosition()]);
                    }
                });
            }
        }
    }

}

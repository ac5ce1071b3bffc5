/*
 * Caches the row's TextView with id tv so a recycled row skips findViewById.
 */
package app.ui.spinner.holder;

import android.view.View;
import android.widget.TextView;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;

public class SpinnerViewHolder {

    public TextView label;

    public SpinnerViewHolder(View view) {
        label = view.findViewById(R.id.tv);
    }
}

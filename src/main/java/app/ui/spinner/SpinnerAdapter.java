/*
 * Fills a spinner with the list from AppUtils.getLanguages(), one inflated spinner_row per entry
 * showing the pair's first value.
 */
package app.ui.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.StringPair;
import app.ui.spinner.holder.SpinnerViewHolder;
import app.util.AppUtils;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    public final List<StringPair> items;
    /**
     * Held weakly so the adapter does not keep the activity alive; it is read only when a new row
     * is inflated.
     */
    public final WeakReference<Activity> activityRef;

    public SpinnerAdapter(Activity activity) {
        this.items = AppUtils.getLanguages();
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Both getItem and getItemId return fixed values, so a selection must be resolved through
     * items by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;
        View resultView = convertView;
        // A new row stores its holder as the tag; recycled rows read it back instead of looking
        // the label up again.
        if (resultView == null) {
            resultView = LayoutInflater
                    .from(activityRef.get())
                    .inflate(R.layout.spinner_row, parent, false);

            holder = new SpinnerViewHolder(resultView);

            resultView.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) resultView.getTag();
        }
        StringPair pair = items.get(position);

        holder.label.setText(pair.first);

        return resultView;
    }
}

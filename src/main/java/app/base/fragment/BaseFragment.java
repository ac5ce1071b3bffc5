package app.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;

public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;

    @Override
    public void g0(Bundle savedInstanceState) {
        super.g0(savedInstanceState);
        // Whatever j() returns must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        activity = (BaseActivity) j();
    }
}

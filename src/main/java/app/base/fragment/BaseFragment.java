package app.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renlera.qrcodereader.barcodegenerator.qrscannerapp.base.BaseActivity;

public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever getActivity() returns must be a BaseActivity, otherwise this cast throws
        // ClassCastException.
        activity = (BaseActivity) getActivity();
    }
}

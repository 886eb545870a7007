package tortenia.com.geek.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import tortenia.com.geek.app.AppActivity;

/**
 * Base of the GP file pages: the view comes from setLayout (a view or a layout id), initView runs
 * once it exists, and onFragmentResume tells whether the page shows for the first time.
 */
public abstract class BaseFragment<A extends AppActivity> extends Fragment {

    private boolean loaded;

    protected abstract Object setLayout();

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        return (A) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loaded = false;
        Object layout = setLayout();
        return layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume(!loaded);
        loaded = true;
    }

    protected void onFragmentResume(boolean first) {
    }
}

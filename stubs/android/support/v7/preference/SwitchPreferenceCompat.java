// Stand-in for the support library's SwitchPreferenceCompat: a Preference showing a switch; a
// click offers the other state to the change listener and takes it when the listener agrees.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class SwitchPreferenceCompat extends Preference {
    private boolean checked;

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyChanged();
    }

    @Override
    protected void onClick() {
        if (callChangeListener(!checked)) {
            setChecked(!checked);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        Switch toggle = new Switch(getContext());
        toggle.setClickable(false);
        toggle.setFocusable(false);
        frame.addView(toggle);
        frame.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((Switch) ((ViewGroup) view.findViewById(android.R.id.widget_frame)).getChildAt(0)).setChecked(checked);
    }
}

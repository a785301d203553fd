// Stand-in for the support library's Preference, over the framework Preference; listeners are
// given this Preference.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This extends the framework Preference, which the support library's Preference does not, and each
 * listener is handed this object.
 */
public class Preference extends android.preference.Preference {

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceClickListener(final OnPreferenceClickListener listener) {
        super.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                return listener.onPreferenceClick(Preference.this);
            }
        });
    }

    public void setOnPreferenceChangeListener(final OnPreferenceChangeListener listener) {
        super.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
                return listener.onPreferenceChange(Preference.this, newValue);
            }
        });
    }
}

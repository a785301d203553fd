// Stand-in for the support library's Preference, with its shrunk members, over the framework
// Preference; listeners are given this Preference.
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {

    /** OnPreferenceChangeListener */
    public interface c {
        boolean a(Preference preference, Object newValue);
    }

    /** OnPreferenceClickListener */
    public interface d {
        boolean a(Preference preference);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setSummary */
    public void a(CharSequence summary) {
        setSummary(summary);
    }

    /** setOnPreferenceClickListener */
    public void a(final d listener) {
        setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                return listener.a(Preference.this);
            }
        });
    }

    /** setOnPreferenceChangeListener */
    public void a(final c listener) {
        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(android.preference.Preference preference, Object newValue) {
                return listener.a(Preference.this, newValue);
            }
        });
    }
}

// Stand-in for the support library's DialogFragment under its shrunk name: each shrunk member
// hands on to the framework DialogFragment's member of the same meaning.
package android.support.v4.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class h extends DialogFragment {

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    /** onStart */
    public void d() {
        super.onStart();
    }

    @Override
    public void onStart() {
        d();
    }

    /** onRequestPermissionsResult */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }

    /** getArguments */
    public final Bundle h() {
        return getArguments();
    }

    /** getContext */
    public final Context k() {
        return getContext();
    }

    /** getActivity */
    public final Activity l() {
        return getActivity();
    }

    /** getResources */
    public final Resources m() {
        return getResources();
    }

    /** isAdded */
    public final boolean r() {
        return isAdded();
    }

    /** getDialog */
    public Dialog a() {
        return getDialog();
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** show */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
